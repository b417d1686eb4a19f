/*
 * Queries Device records in the inherited BaseDao store, either to test whether a port is already
 * in use or to find a device by port, protocol and status together.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseDao;
import com.dortatra.miumax.model.entity.Device;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class DeviceDao extends BaseDao<Device> {

    /**
     * Returns true as soon as any device uses this port id, and false for an empty store. Unlike
     * findByPortIdAndProtocolAndStatus, protocol and status are ignored here.
     */
    public boolean existsByPortId(String portId) {
        return store.values().stream()
                .anyMatch(device -> device.getPortId().equals(portId));
    }

    /**
     * All three fields must equal the arguments exactly. A device on the right port with a
     * different status is skipped, giving an empty Optional.
     */
    public Optional<Device> findByPortIdAndProtocolAndStatus(String portId, String protocol, String status) {
        return store.values().stream()
                .filter(device -> device.getPortId().equals(portId))
                .filter(device -> device.getProtocol().equals(protocol))
                .filter(device -> device.getStatus().equals(status))
                .findFirst();
    }
}
