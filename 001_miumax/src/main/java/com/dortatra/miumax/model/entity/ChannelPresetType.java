/*
 * Links a channel id to a type id; equality also compares the inherited BaseParamEntity fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelPresetType extends BaseParamEntity {
    private Integer channelId;
    private Integer typeId;
}
