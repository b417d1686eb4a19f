/*
 * Describes a device by port id, protocol and status strings; unlike the parameter entities, its
 * toString also prints BaseEntity fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class Device extends BaseEntity {
    private String portId;
    private String protocol;
    private String status;

}
