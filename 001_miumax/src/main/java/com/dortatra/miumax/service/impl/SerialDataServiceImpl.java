/*
 * Singleton service for serial data records, each tied to one operation and holding the received
 * text. A record is created from an operation by copying its port, operation id and device id.
 * updateRx later stores the received text and fires a ReceiveData CDI event. All of a device's
 * records are deleted when a device-status event reports it removed.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.SerialDataDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.ReceiveData;
import com.dortatra.miumax.interceptor.DataCheck;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.SerialDataService;
import com.dortatra.miumax.service.base.AbstractServiceImpl;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SerialDataServiceImpl extends AbstractServiceImpl<SerialData> implements SerialDataService {

    private final SerialDataDao serialDataDao;
    private final OperationService operationService;
    private final Event<SerialData> receiveDataEvent;

    @Inject
    public SerialDataServiceImpl(SerialDataDao serialDataDao, OperationService operationService, @ReceiveData Event<SerialData> receiveDataEvent) {
        super(serialDataDao);
        this.serialDataDao = serialDataDao;
        this.operationService = operationService;
        this.receiveDataEvent = receiveDataEvent;
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        // Only the "removed" status triggers deletion of the device's records; any other status is
        // ignored.
        if (device.getStatus().equals("removed")) {
            this.serialDataDao.batchRemove(serialDataDao.listByDeviceId(device.getId()));
        }
    }

    @Override
    public SerialData createByOperation(Operation operation) {
        SerialData serialData = new SerialData();
        serialData.setPortId(operation.getPortId());
        serialData.setOperationId(operation.getId());
        serialData.setDeviceId(operation.getDeviceId());
        // Created directly through the DAO; rx stays unset until updateRx is called.
        return serialDataDao.create(serialData);
    }

    @Override
    @DataCheck
    public SerialData updateRx(SerialData serialData, String rx) {
        // rx is set on the passed object even when it is null. A null rx is neither saved nor
        // announced, so the same object comes back with rx cleared in memory only. A non-null rx
        // is saved, and the saved instance is fired and returned.
        serialData.setRx(rx);
        if (rx != null) {
            serialData = serialDataDao.update(serialData);
            receiveDataEvent.fire(serialData);
        }
        return serialData;
    }
}
