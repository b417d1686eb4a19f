/*
 * Carries a device id, storage, an info string and an integer step, typed to DeviceInfo through
 * InputConverter.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.DeviceInfo;
import lombok.Data;

/**
 * 设备型号
 *
 */
@Data
public class DeviceInfoParam implements InputConverter<DeviceInfo> {

    private String deviceId;

    private String storage;

    private String info;

    private Integer step;
    
}
