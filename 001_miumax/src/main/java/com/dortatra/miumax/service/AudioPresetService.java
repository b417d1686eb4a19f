/*
 * Service for AudioPreset entities, adding a lookup by device id and a request call that takes the
 * Device whose preset id is wanted.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.AudioPreset;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.service.base.BaseParamService;

public interface AudioPresetService extends BaseParamService<AudioPreset> {
    void requestAudioPresetId(Device device);

    AudioPreset getByDeviceId(String deviceId);
}
