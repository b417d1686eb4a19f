/*
 * Adds three integer counts and a string of params to BaseParamEntity; equality and hashing also
 * cover the inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AudioParameter extends BaseParamEntity {

    private Integer total;

    private Integer size;

    private Integer single;

    private String params;

}
