/*
 * Finds the EFM entity recorded for a device, if one exists, by scanning the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.EFM;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class EFMDao extends BaseParamDao<EFM> {
    /**
     * Returns an empty Optional on a miss and the first match otherwise.
     */
    public Optional<EFM> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(efm -> efm.getDeviceId().equals(deviceId))
                .findFirst();
    }
}
