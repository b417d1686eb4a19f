/*
 * Pairs a channel id with an integer phase; Lombok equality also covers the inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelPhase extends BaseParamEntity {
    private Integer channelId;
    private Integer phase;
}
