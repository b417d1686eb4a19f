package com.dortatra.miumax.model.vo;

import com.dortatra.miumax.enums.FilterPresetType;
import lombok.Data;

import java.math.BigDecimal;

/**
 * @description 声道对象
 */
@Data
public class Channel {
    /**
     * 序号
     */
    private int index;
    /**
     * 滤波器预设名称类型
     */
    private FilterPresetType filterPresetType;
    /**
     * 相位
     */
    private int phase;
    /**
     * 增益
     */
    private BigDecimal gain;
    /**
     * 延迟
     */
    private BigDecimal delay;
    /**
     * 使能
     */
    private boolean enabled;
    /**
     * 同步
     */
    private boolean synced;
    /**
     * 链接有效
     */
    private boolean linkValid;
    /**
     * 链接
     */
    private boolean linked;
}
