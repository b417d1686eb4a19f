/*
 * Service for DeviceInfo entities, adding a lookup by device id and two request calls that take a
 * Device, one for its info and one for its step.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.DeviceInfo;
import com.dortatra.miumax.service.base.BaseParamService;

public interface DeviceInfoService extends BaseParamService<DeviceInfo> {
    void requestDeviceInfo(Device device);

    DeviceInfo getByDeviceId(String deviceId);

    void requestDeviceStep(Device device);
}
