/*
 * Carries one channel's gain and its enabled and reversed flags, addressed by device id, storage
 * and channel id, for InputChannel.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.InputChannel;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 模拟输入通道
 *
 */
@Data
public class InputChannelParam implements InputConverter<InputChannel> {

    private String deviceId;

    private String storage;

    private Integer channelId;

    private BigDecimal gain;

    /**
     * Boxed, so it may be null as well as true or false.
     */
    private Boolean enabled;

    private Boolean reversed;

}
