/*
 * Pairs a channel number with a BigDecimal delay; Lombok's equals compares it with
 * BigDecimal.equals, so delays of 1.0 and 1.00 count as different, and inherited fields also
 * count.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChannelDelay extends BaseParamEntity {

    private Integer channelId;

    private BigDecimal delay;

}
