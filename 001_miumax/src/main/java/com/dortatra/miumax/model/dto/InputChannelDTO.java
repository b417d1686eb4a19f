/*
 * Records a device input channel's gain, its enabled and reversed flags and its timestamps, tagged
 * with device, storage and channel.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.InputChannel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class InputChannelDTO implements OutputConverter<InputChannelDTO, InputChannel> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * BigDecimal stores the gain as an exact decimal, not a binary float.
     */
    private BigDecimal gain;
    private Boolean enabled;
    private Boolean reversed;
    private Date createTime;
    private Date updateTime;
}
