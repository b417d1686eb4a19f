/*
 * Service for ChannelDelay entities, adding a lookup of the record for one channel of one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelDelay;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelDelayService extends BaseParamService<ChannelDelay> {
    ChannelDelay getByDeviceIdAndChannelId(String deviceId, int channelId);
}
