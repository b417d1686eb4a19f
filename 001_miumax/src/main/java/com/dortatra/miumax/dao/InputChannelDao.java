/*
 * Retrieves the InputChannel for a device and channel number, and treats a missing entry as an
 * error.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.InputChannel;

import javax.inject.Singleton;

@Singleton
public class InputChannelDao extends BaseParamDao<InputChannel> {

    /**
     * Both conditions are tested in one filter, so the device id is checked first and the channel
     * number only after it matches. A miss throws a RuntimeException.
     */
    public InputChannel getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return store.values().stream()
                .filter(c -> c.getDeviceId().equals(deviceId) && c.getChannelId() == channelId)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Input channel not found"));
    }
}
