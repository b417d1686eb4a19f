/*
 * Carries one channel's gain for a device and storage, typed as input for ChannelGain, with
 * Lombok-generated accessors.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelGain;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ChannelGainParam implements InputConverter<ChannelGain> {
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * BigDecimal keeps the decimal gain exact.
     */
    private BigDecimal gain;
}
