/*
 * Service for ChannelGain entities, adding a lookup of the record for one channel of one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelGain;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelGainService extends BaseParamService<ChannelGain> {
    ChannelGain getByDeviceIdAndChannelId(String deviceId, int channelId);
}
