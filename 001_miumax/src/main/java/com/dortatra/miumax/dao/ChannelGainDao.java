/*
 * Reads the gain entity for a specific device channel from the inherited store, and fails with an
 * exception rather than returning null.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelGain;

import javax.inject.Singleton;

@Singleton
public class ChannelGainDao extends BaseParamDao<ChannelGain> {

    /**
     * Only an entry whose device id and channel number both match qualifies. If several qualify,
     * the store's iteration order decides which one is returned.
     */
    public ChannelGain getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(g -> g.getDeviceId().equals(deviceId))
                .filter(g -> g.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelGain not found"));
    }
}
