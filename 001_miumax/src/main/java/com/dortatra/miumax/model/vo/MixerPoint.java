/*
 * Describes one mixer input/output crossing, with Lombok accessors except the clamping gain
 * setter.
 */
package com.dortatra.miumax.model.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @description 混音交汇点对象
 */
@Data
public class MixerPoint {

    private int inputIndex;
    private int outputIndex;
    private boolean enabled;
    private BigDecimal gain;

    /**
     * 增益限制在0到100之间
     */
    public void setGain(BigDecimal _gain) {
        // Example: 120 stores 100, -5 stores 0.
        gain = _gain.max(BigDecimal.valueOf(0)).min(BigDecimal.valueOf(100));
    }
}
