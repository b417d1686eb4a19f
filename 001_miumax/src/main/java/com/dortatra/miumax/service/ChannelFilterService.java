/*
 * Service for ChannelFilter entities, adding a lookup of one record by device id, channel id and
 * filter id together.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelFilter;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelFilterService extends BaseParamService<ChannelFilter> {
    ChannelFilter getByDeviceIdAndChannelIdAndFilterId(String deviceId, int channelId, int filterId);
}
