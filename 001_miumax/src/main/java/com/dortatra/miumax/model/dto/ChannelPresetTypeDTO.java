/*
 * Carries a preset type for one channel of a device and storage as a plain record; Lombok's @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelPresetType;
import lombok.Data;

import java.util.Date;

@Data
public class ChannelPresetTypeDTO implements OutputConverter<ChannelPresetTypeDTO, ChannelPresetType> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    private Integer typeId;
    private Date createTime;
    private Date updateTime;
}
