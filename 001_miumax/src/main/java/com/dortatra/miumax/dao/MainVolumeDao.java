/*
 * Offers two lookups for a device's MainVolume: one reports absence as an empty Optional, and the
 * other builds on it and throws instead.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.MainVolume;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class MainVolumeDao extends BaseParamDao<MainVolume> {

    /**
     * Linear scan of the inherited store that returns the first volume whose device id matches.
     */
    public Optional<MainVolume> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(mainVolume -> mainVolume.getDeviceId().equals(deviceId))
                .findFirst();
    }

    /**
     * Delegates to findByDeviceId so both methods share one matching rule. A missing volume
     * becomes a RuntimeException rather than null.
     */
    public MainVolume getByDeviceId(String deviceId) {
        return this.findByDeviceId(deviceId)
                .orElseThrow(() -> new RuntimeException("Volume not found"));
    }
}
