/*
 * Stores a preset number on top of BaseParamEntity, whose fields also count in equality and
 * hashing.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class AudioPreset extends BaseParamEntity {

    private Integer presetId;

}
