/*
 * Looks up the phase setting of one channel on one device in the inherited store, and raises an
 * error when it is absent.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelPhase;

import javax.inject.Singleton;

@Singleton
public class ChannelPhaseDao extends BaseParamDao<ChannelPhase> {

    /**
     * Matches on device id and channel number. A miss throws IllegalArgumentException, which
     * callers catching a different exception type would not intercept.
     */
    public ChannelPhase getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(channelPhase -> channelPhase.getDeviceId().equals(deviceId))
                .filter(channelPhase -> channelPhase.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("ChannelPhase not found"));
    }
}
