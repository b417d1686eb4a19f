/*
 * Parameter record pairing an address with a text value; Lombok equality also compares inherited
 * fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * PFM
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class PFM extends BaseParamEntity {

    private Integer address;
    private String pfm;
}
