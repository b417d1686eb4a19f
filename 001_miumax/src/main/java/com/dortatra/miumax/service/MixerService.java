/*
 * Service for Mixer entities, adding a lookup by device id plus an input index and output index
 * pair.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.Mixer;
import com.dortatra.miumax.service.base.BaseParamService;

public interface MixerService extends BaseParamService<Mixer> {
    Mixer getByDeviceIdAndInputIndexAndOutputIndex(String deviceId, int inputIndex, int outputIndex);
}
