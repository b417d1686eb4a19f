/*
 * Handles BootOperation records by giving the AbstractParamServiceImpl base a boot-operation DAO
 * together with the device and operation services. One shared instance is built by injection. It
 * receives qualified Operation and Device events through two observer methods and passes each
 * event on to the base class unchanged. Apart from that wiring, it only supplies its own parameter
 * type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.BootOperationDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.BootOperation;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.BootOperationService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BootOperationServiceImpl extends AbstractParamServiceImpl<BootOperation> implements BootOperationService {
    /**
     * Type key that getParamType returns; it differs from every sibling service's key here.
     */
    private final String paramType = "boot.operation";

    /**
     * The DAO is handed only to the base class; no field keeps it because this class does no
     * lookups of its own.
     */
    @Inject
    public BootOperationServiceImpl(DeviceService deviceService, OperationService operationService, BootOperationDao bootOperationDao) {
        super(deviceService,operationService,bootOperationDao);
    }

    @Override
    public void onOperationRespondEvent(@Observes @OperationRespond Operation operation) {
        super.onOperationRespondEvent(operation);
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        super.onDeviceStatusEvent(device);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
