/*
 * Queries the Operation records in the inherited BaseDao store by port or device, optionally
 * narrowed by the processed flag. Each list method returns a new list holding the matches, and
 * existByPortId only reports whether any operation uses a port.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseDao;
import com.dortatra.miumax.model.entity.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Singleton;

@Singleton
public class OperationDao extends BaseDao<Operation> {

    /**
     * Filters by port id and processed flag using a plain loop. The Boolean parameter is compared
     * with equals, so passing null matches no operation whose flag is non-null.
     */
    public List<Operation> listAllByPortIdAndProcessed(String portId, Boolean processed) {
        List<Operation> result = new ArrayList<>();
        // Iterate over a snapshot of the stored values
        for (Operation op : new ArrayList<>(store.values())) {
            // The port check runs first, and the processed flag is read only for operations on the
            // requested port.
            if (op.getPortId().equals(portId) && op.getProcessed().equals(processed)) {
                result.add(op);
            }
        }
        // The returned ArrayList is separate from the store, so callers may add to or remove from
        // it without changing the stored operations.
        return result;
    }

    /**
     * Collects every operation for the device regardless of its processed flag. An unknown device
     * id yields an empty list.
     */
    public List<Operation> listByDeviceId(String deviceId) {
        return store.values().stream()
                .filter(operation -> operation.getDeviceId().equals(deviceId))
                .collect(Collectors.toList());
    }

    /**
     * Applies the device filter and then the processed filter. The flag is compared with ==, so
     * the method returns either all pending or all handled operations for that device.
     */
    public List<Operation> listAllByDeviceIdAndProcessed(String deviceId, boolean processed) {
        return store.values().stream()
                .filter(operation -> operation.getDeviceId().equals(deviceId))
                .filter(operation -> operation.getProcessed() == processed)
                .collect(Collectors.toList());
    }

    /**
     * Short-circuits on the first operation with this port id, and returns false when the store is
     * empty.
     */
    public boolean existByPortId(String portId) {
        return store.values().stream()
                .anyMatch(operation -> operation.getPortId().equals(portId));
    }
}
