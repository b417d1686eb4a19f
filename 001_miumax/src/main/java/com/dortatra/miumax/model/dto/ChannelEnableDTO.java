/*
 * Records whether one channel of a device is enabled, with creation and update times; Lombok @Data
 * supplies accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelEnable;
import lombok.Data;

import java.util.Date;

/**
 * 声道是否启用DTO
 */
@Data
public class ChannelEnableDTO implements OutputConverter<ChannelEnableDTO, ChannelEnable> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * A boxed Boolean may be null, so it needs checking before unboxing.
     */
    private Boolean enabled;
    private Date createTime;
    private Date updateTime;
}
