/*
 * Returns the ChannelPreset stored for a device, or null when the device has none.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.ChannelPreset;

import javax.inject.Singleton;

@Singleton
public class ChannelPresetDao extends BaseParamDao<ChannelPreset> {

    /**
     * This is a linear scan over all stored presets. Callers must handle the null returned when no
     * preset matches.
     */
    public ChannelPreset getByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(channelPreset -> channelPreset.getDeviceId().equals(deviceId))
                .findFirst()
                .orElse(null);
    }
}
