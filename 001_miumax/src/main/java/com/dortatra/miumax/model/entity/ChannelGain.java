/*
 * Carries a gain value for one channel id; Lombok generates the accessors, and equality includes
 * the inherited BaseParamEntity fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelGain extends BaseParamEntity {
    private Integer channelId;
    private BigDecimal gain;
}
