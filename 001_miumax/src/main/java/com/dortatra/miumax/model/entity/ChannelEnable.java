/*
 * Records whether a channel is enabled; equality and hashing also cover fields inherited from
 * BaseParamEntity.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChannelEnable extends BaseParamEntity {

    private Integer channelId;

    private Boolean enabled;

}
