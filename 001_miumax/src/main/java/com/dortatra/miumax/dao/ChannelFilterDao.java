/*
 * Finds the single ChannelFilter identified by a device, a channel on it and a filter number. All
 * three keys are needed because a channel can hold several filters.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelFilter;

import javax.inject.Singleton;

@Singleton
public class ChannelFilterDao extends BaseParamDao<ChannelFilter> {

    /**
     * The filters are applied in order: device, then channel, then filter id. The first survivor
     * is returned, and an empty stream throws a RuntimeException.
     */
    public ChannelFilter getByDeviceIdAndChannelIdAndFilterId(String deviceId, int channelId, int filterId) {
        return store.values().stream()
                .filter(filter -> filter.getDeviceId().equals(deviceId))
                .filter(filter -> filter.getChannelId() == channelId)
                .filter(filter -> filter.getFilterId() == filterId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelFilter not found"));
    }
}
