/*
 * Holds an info string with an integer step; Lombok's toString leaves out the inherited
 * BaseParamEntity fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class DeviceInfo extends BaseParamEntity {
    private String info;
    private Integer step;
}
