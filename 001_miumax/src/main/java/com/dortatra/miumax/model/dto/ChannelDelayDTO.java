/*
 * Output shape for a ChannelDelay, filled from the entity by convertFrom; the delay is held as a
 * BigDecimal, and Lombok generates the accessors.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelDelay;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ChannelDelayDTO implements OutputConverter<ChannelDelayDTO, ChannelDelay> {

    private String id;

    private String deviceId;

    private String storage;

    private Integer channelId;

    private BigDecimal delay;
}
