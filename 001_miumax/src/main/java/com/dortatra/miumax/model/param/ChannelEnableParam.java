/*
 * Carries one channel's enabled flag for a device and storage, typed as input for ChannelEnable;
 * Lombok generates its accessors.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelEnable;
import lombok.Data;

@Data
public class ChannelEnableParam implements InputConverter<ChannelEnable> {
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * A boxed Boolean, so it stays null when never set.
     */
    private Boolean enabled;
}
