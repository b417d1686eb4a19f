/*
 * Describes a device by its port, protocol, status and timestamps; @Data generates accessors,
 * equals, hashCode and toString for these fields.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.Device;
import lombok.Data;

import java.util.Date;

@Data
public class DeviceDTO implements OutputConverter<DeviceDTO, Device> {
    private String id;
    private String portId;
    private String protocol;
    private String status;
    private Date createTime;
    private Date updateTime;
}
