/*
 * Holds a single mixed flag for a device and storage, typed as input for ChannelMixed.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelMixed;
import lombok.Data;

@Data
public class ChannelMixedParam implements InputConverter<ChannelMixed> {
    private String deviceId;
    private String storage;
    /**
     * Unlike the other channel params here, there is no channelId field beside it.
     */
    private Boolean mixed;
}
