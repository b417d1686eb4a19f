/*
 * Carries a per-channel bypass flag for one device and storage value, with creation and update
 * times; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelEQBypass;
import lombok.Data;

import java.util.Date;

/**
 * 各声道EQ是否绕过DTO
 */
@Data
public class ChannelEQBypassDTO implements OutputConverter<ChannelEQBypassDTO, ChannelEQBypass> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * A boxed Boolean can be null when no value was set, so check it before unboxing.
     */
    private Boolean bypassed;
    private Date createTime;
    private Date updateTime;
}
