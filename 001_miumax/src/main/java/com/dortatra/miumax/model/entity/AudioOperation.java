/*
 * Audio-operation entity adding nothing to BaseParamEntity; Lombok equality also compares
 * inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class AudioOperation extends BaseParamEntity {

}
