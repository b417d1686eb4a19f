/*
 * Singleton service for DFM entities that relies on the parameter-service base class for its
 * shared work and supplies its DAO, its parameter type and two device lookups. It receives
 * operation-response and device-status CDI events through two observer methods and passes each one
 * unchanged to the base class.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.DFMDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.DFM;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DFMService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DFMServiceImpl extends AbstractParamServiceImpl<DFM> implements DFMService {

    private final DFMDao dfmDao;
    /**
     * Value that getParamType reports for this service.
     */
    private final String paramType = "bootloader.dfm";

    @Inject
    public DFMServiceImpl(DeviceService deviceService, OperationService operationService, DFMDao dao) {
        super(deviceService, operationService, dao);
        dfmDao = dao;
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
    public DFM getByDeviceId(String deviceId) {
        // Throws a RuntimeException rather than returning null when the device has no DFM record.
        return dfmDao.findByDeviceId(deviceId).orElseThrow(() -> new RuntimeException("DFM not found"));
    }

    @Override
    public List<DFM> listAllByDeviceId(String deviceId) {
        return dfmDao.listAllByDeviceId(deviceId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
