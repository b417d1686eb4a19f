/*
 * Parameter record for one input channel, with its gain, enabled and reversed flags;
 * Lombok-generated equals and hashCode also include the inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * InputChannel 输入通道
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class InputChannel extends BaseParamEntity {

    private Integer channelId;
    private BigDecimal gain;
    private Boolean enabled;
    private Boolean reversed;
}
