/*
 * Singleton service for operations, which are requests queued for a device on a serial port and
 * answered later. An operation is created unprocessed, with port, device id and protocol copied
 * from its device. Its response arrives through updateResponse, which fires an OperationRespond
 * CDI event that the parameter services observe. Operations are marked processed in batches by id.
 * Pending work is read per device or per port, and all of a device's operations are deleted when
 * its status event reports it removed.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.OperationDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.base.BaseEntity;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractServiceImpl;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationServiceImpl extends AbstractServiceImpl<Operation> implements OperationService {

    private final OperationDao operationDao;
    private final Event<Operation> respondOperationEvent;

    @Inject
    public OperationServiceImpl(OperationDao operationDao, @OperationRespond Event<Operation> respondOperationEvent) {
        super(operationDao);
        this.operationDao = operationDao;
        this.respondOperationEvent = respondOperationEvent;
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        // Only the "removed" status, which DeviceServiceImpl.update fires after deleting a device,
        // causes deletion; any other status leaves operations untouched.
        if (device.getStatus().equals("removed")) {
            operationDao.batchRemove(operationDao.listByDeviceId(device.getId()));
        }
    }

    @Override
    public Operation createOperationForDevice(Device device, String sponsor, String sponsorId, String command, String params) {
        Operation operation = new Operation();
        // Port, device id and protocol are copied from the device at creation. The command becomes
        // the request content and the operation starts with processed set to false.
        operation.setPortId(device.getPortId());
        operation.setDeviceId(device.getId());
        operation.setSponsor(sponsor);
        operation.setSponsorId(sponsorId);
        operation.setProcessed(false);
        operation.setProtocol(device.getProtocol());
        operation.setRequestContent(command);
        operation.setRequestParams(params);
        return create(operation);
    }

    @Override
    public Operation updateResponse(String operationId, String response, String params) {
        // Loads the operation by id and overwrites any earlier response content and params. The
        // processed flag is not changed here; batchProcess handles that.
        Operation operation = operationDao.getById(operationId);
        operation.setResponseContent(response);
        operation.setResponseParams(params);
        Operation updatedOperation = operationDao.update(operation);
        // The event fires only after the DAO update, carrying the instance the update returned.
        respondOperationEvent.fire(updatedOperation);
        System.out.println("fire operation: " + updatedOperation);
        return updatedOperation;
    }

    @Override
    public boolean existByPortId(String portId) {
        return operationDao.existByPortId(portId);
    }

    @Override
    public List<Operation> listAllUnProcessedByDeviceId(String deviceId) {
        return operationDao.listAllByDeviceIdAndProcessed(deviceId, false);
    }

    @Override
    public List<Operation> listAllUnProcessedByPortId(String portId) {
        // Sorted by creation time, oldest first, so a port's pending requests come back in the
        // order they were created.
        return operationDao.listAllByPortIdAndProcessed(portId, false).stream()
                .sorted(Comparator.comparing(BaseEntity::getCreateTime))
                .collect(Collectors.toList());
    }

    @Override
    public void batchProcess(List<String> ids) {
        // Every loaded operation gets processed set to true and a new update time, then all are
        // saved in a single batch update.
        List<Operation> operations = operationDao.listByIds(ids);
        operations.forEach(t -> {
            t.setProcessed(true);
            t.setUpdateTime(new Date());
        });
        operationDao.batchUpdate(operations);
    }
}
