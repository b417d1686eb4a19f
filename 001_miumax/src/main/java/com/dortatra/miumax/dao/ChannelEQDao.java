/*
 * Locates one EQ band, keyed by device, channel and EQ id together, among the ChannelEQ entities
 * held in the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelEQ;

import javax.inject.Singleton;

@Singleton
public class ChannelEQDao extends BaseParamDao<ChannelEQ> {

    /**
     * A value must pass all three filters to be chosen. For example, device "A" with channel 2 and
     * EQ 3 ignores device "A" channel 2 EQ 1. A miss throws.
     */
    public ChannelEQ getByDeviceIdAndChannelIdAndEqId(String deviceId, int channelId, int eqId) {
        return store.values().stream()
                .filter(eq -> eq.getDeviceId().equals(deviceId))
                .filter(eq -> eq.getChannelId() == channelId)
                .filter(eq -> eq.getEqId() == eqId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelEQ not found"));
    }
}
