/*
 * Looks up the AudioParameter belonging to a device in the storage inherited from BaseParamDao,
 * with one shared injected instance.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.AudioParameter;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class AudioParameterDao extends BaseParamDao<AudioParameter> {

    /**
     * Scans every stored value in turn. The result is empty when no entity's device id equals the
     * argument, and a null argument matches nothing.
     */
    public Optional<AudioParameter> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(audioParameter -> audioParameter.getDeviceId().equals(deviceId))
                .findFirst();
    }
}
