/*
 * Carries one channel's phase for a device and storage, typed as input for ChannelPhase, with
 * Lombok-generated accessors.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelPhase;
import lombok.Data;

@Data
public class ChannelPhaseParam implements InputConverter<ChannelPhase> {
    private String deviceId;
    private String storage;
    private Integer channelId;
    /**
     * A plain Integer, with no range checked in this class.
     */
    private Integer phase;
}
