/*
 * Service for MainVolume entities, adding a lookup of the record for one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.MainVolume;
import com.dortatra.miumax.service.base.BaseParamService;

public interface MainVolumeService extends BaseParamService<MainVolume> {
    MainVolume getByDeviceId(String deviceId);
}
