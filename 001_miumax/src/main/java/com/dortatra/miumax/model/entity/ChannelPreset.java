/*
 * Bundles autoMode, mixMode, coaxOptStatus and four numbered slots into one Lombok bean.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseParamEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class ChannelPreset extends BaseParamEntity {
    private Boolean autoMode;
    private Boolean mixMode;
    private Integer coaxOptStatus;
    /**
     * The slots are four fixed field pairs, nameN with enabledN, rather than a list.
     */
    private Integer name1;
    private Boolean enabled1;
    private Integer name2;
    private Boolean enabled2;
    private Integer name3;
    private Boolean enabled3;
    private Integer name4;
    private Boolean enabled4;

}
