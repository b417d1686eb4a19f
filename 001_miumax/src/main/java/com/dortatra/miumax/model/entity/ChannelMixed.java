/*
 * Wraps a single mixed flag; because it is boxed, it may be null rather than false.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelMixed extends BaseParamEntity {
    private Boolean mixed;
}
