/*
 * Service for ChannelEQBypass entities, adding a lookup of the record for one channel of one
 * device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelEQBypass;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelEQBypassService extends BaseParamService<ChannelEQBypass> {
    ChannelEQBypass getByDeviceIdAndChannelId(String deviceId, int channelId);
}
