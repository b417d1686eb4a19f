/*
 * Service for AudioParameter entities, adding a lookup of the record stored for one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.AudioParameter;
import com.dortatra.miumax.service.base.BaseParamService;

public interface AudioParameterService extends BaseParamService<AudioParameter> {
    AudioParameter getByDeviceId(String id);
}
