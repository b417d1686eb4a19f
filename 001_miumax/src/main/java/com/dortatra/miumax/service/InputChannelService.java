/*
 * Service for InputChannel entities, adding a lookup of the record for one channel of one device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.InputChannel;
import com.dortatra.miumax.service.base.BaseParamService;

public interface InputChannelService extends BaseParamService<InputChannel> {
    InputChannel getByDeviceIdAndChannelId(String deviceId, int channelId);
}
