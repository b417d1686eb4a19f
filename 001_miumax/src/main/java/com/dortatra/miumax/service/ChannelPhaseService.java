/*
 * Service for ChannelPhase entities, adding a lookup of the record for one channel of one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelPhase;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelPhaseService extends BaseParamService<ChannelPhase> {
    ChannelPhase getByDeviceIdAndChannelId(String deviceId, int channelId);
}
