/*
 * Service for ChannelEQ entities, adding a lookup of one record by device id, channel id and eqId
 * together.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelEQ;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelEQService extends BaseParamService<ChannelEQ> {
    ChannelEQ getByDeviceIdAndChannelIdAndEqId(String deviceId, int channelId, int eqId);
}
