package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.EFMDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.EFM;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.EFMService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Parameter service for EFM records. The shared parameter handling lives in
 * AbstractParamServiceImpl, and getParamType reports "efm".
 */
@Singleton
public class EFMServiceImpl extends AbstractParamServiceImpl<EFM> implements EFMService {

    private final EFMDao efmDao;
    private final String paramType = "efm";

    @Inject
    public EFMServiceImpl(DeviceService deviceService, OperationService operationService, EFMDao dao) {
        super(deviceService, operationService, dao);
        efmDao = dao;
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
    public EFM getByDeviceId(String deviceId) {
        // Throws a RuntimeException when the device has no EFM record, instead of returning null.
        return efmDao.findByDeviceId(deviceId).orElseThrow(() -> new RuntimeException("EFM not found"));
    }

    @Override
    public List<EFM> listAllByDeviceId(String deviceId) {
        return efmDao.listAllByDeviceId(deviceId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
