package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.PFMDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.PFM;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.PFMService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import java.util.List;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Parameter service for PFM records. The shared parameter handling lives in
 * AbstractParamServiceImpl, and getParamType reports "bootloader.pfm".
 */
@Singleton
public class PFMServiceImpl extends AbstractParamServiceImpl<PFM> implements PFMService {

    private final PFMDao pfmDao;
    private final String paramType = "bootloader.pfm";

    @Inject
    public PFMServiceImpl(DeviceService deviceService, OperationService operationService, PFMDao dao) {
        super(deviceService, operationService, dao);
        pfmDao = dao;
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
    public List<PFM> listAllByDeviceId(String deviceId) {
        return pfmDao.listAllByDeviceId(deviceId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
