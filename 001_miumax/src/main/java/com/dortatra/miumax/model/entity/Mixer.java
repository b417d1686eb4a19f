/*
 * Parameter record for one input-to-output route of the mixer, addressed by the two indexes, with
 * its own gain and enabled flag.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * Mixer 混音器
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class Mixer extends BaseParamEntity {

    private Integer inputIndex;
    private Integer outputIndex;
    private BigDecimal gain;
    private Boolean enabled;
}
