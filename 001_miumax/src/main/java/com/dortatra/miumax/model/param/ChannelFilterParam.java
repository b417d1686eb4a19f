/*
 * Holds one filter's settings on one channel of a device and storage, typed as input for
 * ChannelFilter, with Lombok-generated accessors, equals and hashCode.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelFilter;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ChannelFilterParam implements InputConverter<ChannelFilter> {
    private String deviceId;
    private String storage;
    private Integer channelId;
    private Integer filterId;
    /**
     * BigDecimal keeps a fractional boost exact instead of rounding it to binary.
     */
    private BigDecimal boost;
    private Integer frequency;
    private Integer type;
    private Boolean reversed;
    private Boolean enabled;
    private Integer order;
}
