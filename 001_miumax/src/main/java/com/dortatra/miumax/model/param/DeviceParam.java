/*
 * Unlike the other params it has no deviceId or storage, only port, protocol and status strings
 * for Device.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.Device;
import lombok.Data;

/**
 * 设备注册
 *
 */
@Data
public class DeviceParam implements InputConverter<Device> {

    private String portId;

    private String protocol;

    private String status;

}
