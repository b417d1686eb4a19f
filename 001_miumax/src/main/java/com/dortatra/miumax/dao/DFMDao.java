/*
 * Finds the DFM entity recorded for a device, if one exists, by scanning the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.DFM;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class DFMDao extends BaseParamDao<DFM> {
    /**
     * Returns an empty Optional on a miss and the first match otherwise.
     */
    public Optional<DFM> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(dfm -> dfm.getDeviceId().equals(deviceId))
                .findFirst();
    }
}
