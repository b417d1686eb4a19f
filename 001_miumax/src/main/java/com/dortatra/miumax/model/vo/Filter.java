package com.dortatra.miumax.model.vo;

import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterType;
import lombok.Data;

/**
 * @description 滤波器对象
 */
@Data
public class Filter {
    /**
     * 频率
     */
    private int frequency;
    /**
     * 类型
     */
    private FilterType type;
    /**
     * 阶数
     */
    private FilterOrder order;
}
