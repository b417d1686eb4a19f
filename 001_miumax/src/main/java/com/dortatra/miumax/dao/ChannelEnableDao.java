/*
 * Retrieves the enable state for a device's channel from the inherited store, and throws when that
 * pair has no entry.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelEnable;

import javax.inject.Singleton;

@Singleton
public class ChannelEnableDao extends BaseParamDao<ChannelEnable> {

    /**
     * The device id is compared with equals and the channel number with ==. When no stored value
     * satisfies both, a RuntimeException is thrown.
     */
    public ChannelEnable getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(c -> c.getDeviceId().equals(deviceId))
                .filter(c -> c.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelEnable not found"));
    }
}
