/*
 * Pairs an input index with an output index and carries a decimal gain and an enabled flag for
 * them, typed to Mixer through InputConverter.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.Mixer;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 处理器、输出矩阵
 *
 */
@Data
public class MixerParam implements InputConverter<Mixer> {

    private String deviceId;

    private String storage;

    private Integer inputIndex;

    private Integer outputIndex;

    private BigDecimal gain;

    private Boolean enabled;
    
}
