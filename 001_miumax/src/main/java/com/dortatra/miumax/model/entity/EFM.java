/*
 * Holds an address, a size and a text value; Lombok generates accessors, and equality also
 * compares inherited parameter fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * EFM
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class EFM extends BaseParamEntity {

    private Integer address;
    private Integer size;
    private String efm;
}
