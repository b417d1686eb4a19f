/*
 * Finds the AudioPreset for a device with two lookups that each do the same linear scan of the
 * inherited store. They differ only in how a miss is reported.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.AudioPreset;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class AudioPresetDao extends BaseParamDao<AudioPreset> {

    /**
     * Returns an empty Optional when no preset has this device id. If several match, whichever the
     * store's iteration yields first wins.
     */
    public Optional<AudioPreset> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(audioPreset -> audioPreset.getDeviceId().equals(deviceId))
                .findFirst();
    }

    /**
     * Runs the same scan as findByDeviceId but returns null on a miss, so callers must check for
     * null before using the result.
     */
    public AudioPreset getByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(audioPreset -> audioPreset.getDeviceId().equals(deviceId))
                .findFirst()
                .orElse(null);
    }
}
