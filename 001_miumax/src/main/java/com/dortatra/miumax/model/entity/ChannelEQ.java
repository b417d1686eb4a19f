/*
 * Holds the settings for one eqId on one channel: a decimal boost, an integer frequency and type,
 * and an enabled flag; Lombok includes the inherited BaseParamEntity fields in equality and
 * hashing.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChannelEQ extends BaseParamEntity {

    private Integer channelId;

    private Integer eqId;

    private BigDecimal q;

    private BigDecimal boost;

    private Integer frequency;

    private Integer type;

    private Boolean enabled;

}
