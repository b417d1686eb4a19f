/*
 * Fetches the preset type assigned to a particular channel of a device from the inherited store,
 * and throws when the pair has no entry.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelPresetType;

import javax.inject.Singleton;

@Singleton
public class ChannelPresetTypeDao extends BaseParamDao<ChannelPresetType> {

    /**
     * Both conditions must hold for an entry to be chosen. A device id with no entry for this
     * channel throws a RuntimeException even if the device has other channels.
     */
    public ChannelPresetType getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(type -> type.getDeviceId().equals(deviceId))
                .filter(type -> type.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("ChannelPresetType not found"));
    }
}
