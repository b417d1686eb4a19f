/*
 * Resolves the EQ-bypass setting for one channel of one device by scanning the inherited store,
 * and treats absence as an error.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelEQBypass;

import javax.inject.Singleton;

@Singleton
public class ChannelEQBypassDao extends BaseParamDao<ChannelEQBypass> {

    /**
     * A value must match both the device id and the channel number. If none does, a
     * RuntimeException is thrown, so callers never receive null.
     */
    public ChannelEQBypass getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(eq -> eq.getDeviceId().equals(deviceId))
                .filter(eq -> eq.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelEQBypass not found"));
    }
}
