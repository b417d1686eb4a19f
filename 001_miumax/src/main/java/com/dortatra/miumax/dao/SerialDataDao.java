/*
 * Collects the SerialData entries recorded for a device from the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseDao;
import com.dortatra.miumax.model.entity.SerialData;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Singleton;

@Singleton
public class SerialDataDao extends BaseDao<SerialData> {
    /**
     * Returns every matching entry in a new list, which is empty when the device has no data.
     */
    public List<SerialData> listByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(data -> data.getDeviceId().equals(deviceId))
                .collect(Collectors.toList());
    }
}
