/*
 * Service for ChannelEnable entities, adding a lookup of the record for one channel of one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelEnable;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelEnableService extends BaseParamService<ChannelEnable> {
    ChannelEnable getByDeviceIdAndChannelId(String deviceId, int channelId);
}
