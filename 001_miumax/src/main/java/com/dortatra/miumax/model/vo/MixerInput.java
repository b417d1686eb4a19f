package com.dortatra.miumax.model.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @description 混音输入对象
 */
@Data
public class MixerInput {

    /**
     * 序号
     */
    private int index;
    /**
     * 使能
     */
    private boolean enabled;
    /**
     * 增益
     */
    private BigDecimal gain;
    /**
     * 反相
     */
    private boolean reversed;
}
