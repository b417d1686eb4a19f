/*
 * Retrieves the DeviceInfo belonging to a device from the inherited store, if any is present.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseParamDao;
import com.dortatra.miumax.model.entity.DeviceInfo;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class DeviceInfoDao extends BaseParamDao<DeviceInfo> {
    /**
     * Scans each value and returns the first whose device id equals the argument. The result is
     * empty when nothing matches.
     */
    public Optional<DeviceInfo> findByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(deviceInfo -> deviceInfo.getDeviceId().equals(deviceId))
                .findFirst();
    }
}
