/*
 * Fetches the single ChannelDelay for a device and channel from the inherited store, and fails
 * instead of returning nothing when there is none.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelDelay;

import javax.inject.Singleton;

@Singleton
public class ChannelDelayDao extends BaseParamDao<ChannelDelay> {

    /**
     * A value is kept only if it passes both filters. A miss throws IllegalArgumentException,
     * while most other channel lookups here throw a plain RuntimeException.
     */
    public ChannelDelay getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(d -> d.getDeviceId().equals(deviceId))
                .filter(d -> d.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("ChannelDelay not found"));
    }
}
