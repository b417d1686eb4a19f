/*
 * Describes one filter on a channel: boost, frequency, type, reversed and enabled flags, and an
 * order value.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelFilter extends BaseParamEntity {
    private Integer channelId;
    private Integer filterId;
    private BigDecimal boost;
    private Integer frequency;
    private Integer type;
    private Boolean reversed;
    private Boolean enabled;
    /**
     * All fields are boxed, so unset values stay null.
     */
    private Integer order;
}
