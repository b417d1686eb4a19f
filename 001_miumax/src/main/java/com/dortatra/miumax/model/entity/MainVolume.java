/*
 * Parameter record pairing a mute flag with a decimal volume; Lombok-generated equality also
 * compares the inherited parameter fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

/**
 * MainVolume 主音量
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MainVolume extends BaseParamEntity {

    private Boolean mute;
    private BigDecimal volume;
}
