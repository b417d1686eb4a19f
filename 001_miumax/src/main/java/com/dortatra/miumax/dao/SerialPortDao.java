/*
 * Finds a serial port entity by its port name in the inherited store.
 */
package com.dortatra.miumax.dao;

import com.dortatra.miumax.dao.base.BaseDao;
import com.dortatra.miumax.model.entity.SerialPortEntity;

import java.util.Optional;

import javax.inject.Singleton;

@Singleton
public class SerialPortDao extends BaseDao<SerialPortEntity> {

    /**
     * Names are compared exactly with equals. If two entities share a name, only the first one the
     * store yields is returned.
     */
    public Optional<SerialPortEntity> findByPortName(String portName) {
        return store.values().stream()
                .filter(serialPort -> serialPort.getPortName().equals(portName))
                .findFirst();
    }
}
