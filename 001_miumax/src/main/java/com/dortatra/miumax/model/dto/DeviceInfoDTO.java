/*
 * Carries an info string with an integer step for one device and storage, plus creation and update
 * times; @Data generates its accessors.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.DeviceInfo;
import lombok.Data;

import java.util.Date;

@Data
public class DeviceInfoDTO implements OutputConverter<DeviceInfoDTO, DeviceInfo> {
    private String id;
    private String deviceId;
    private String storage;
    private String info;
    private Integer step;
    private Date createTime;
    private Date updateTime;
}
