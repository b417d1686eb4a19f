package com.dortatra.miumax.model.vo;

import lombok.Data;

import java.math.BigDecimal;

/**
 * @description 峰值对象
 */
@Data
public class Peaking {

    /**
     * 频率
     */
    private int frequency;
    /**
     * 升压
     */
    private BigDecimal boost;
    /**
     * q值
     */
    private BigDecimal q;
    /**
     * 是否使能
     */
    private boolean enabled;
}
