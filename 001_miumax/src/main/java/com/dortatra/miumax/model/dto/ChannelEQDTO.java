/*
 * Holds the settings of one numbered EQ entry on a device channel; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelEQ;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ChannelEQDTO implements OutputConverter<ChannelEQDTO, ChannelEQ> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer channelId;
    private Integer eqId;
    /**
     * BigDecimal, used here and for boost, keeps decimal values exact instead of rounding them
     * through binary floating point.
     */
    private BigDecimal q;
    private BigDecimal boost;
    private Integer frequency;
    private Integer type;
    private Boolean enabled;
}
