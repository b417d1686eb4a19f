/*
 * Holds the settings of one numbered filter on a device channel; Lombok @Data supplies accessors,
 * equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelFilter;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ChannelFilterDTO implements OutputConverter<ChannelFilterDTO, ChannelFilter> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    private Integer filterId;
    /**
     * BigDecimal keeps the boost value exact rather than rounding it through floating point.
     */
    private BigDecimal boost;
    private Integer frequency;
    private Integer type;
    private Boolean reversed;
    private Boolean enabled;
    /**
     * As a boxed Integer, order is null when it is unset rather than zero.
     */
    private Integer order;
}
