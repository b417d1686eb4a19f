/*
 * Picks out one Mixer entry, the routing between a given input index and output index on a device,
 * from the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.Mixer;

import javax.inject.Singleton;

@Singleton
public class MixerDao extends BaseParamDao<Mixer> {

    /**
     * Input and output indexes must both match, so input 1 to output 2 is distinct from input 2 to
     * output 1. A miss throws a RuntimeException.
     */
    public Mixer getByDeviceIdAndInputIndexAndOutputIndex(String deviceId, int inputIndex, int outputIndex) {
        return store.values().stream()
                .filter(mixer -> mixer.getDeviceId().equals(deviceId))
                .filter(mixer -> mixer.getInputIndex() == inputIndex)
                .filter(mixer -> mixer.getOutputIndex() == outputIndex)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("Mixer not found"));
    }
}
