package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.MainVolumeDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.MainVolume;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.MainVolumeService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Parameter service for a device's main volume, looked up by device id. getParamType reports
 * "volume".
 */
@Singleton
public class MainVolumeServiceImpl extends AbstractParamServiceImpl<MainVolume> implements MainVolumeService {

    private final MainVolumeDao mainVolumeDao;
    private String paramType = "volume";

    @Inject
    public MainVolumeServiceImpl(DeviceService deviceService, OperationService operationService, MainVolumeDao mainVolumeDao) {
        super(deviceService, operationService, mainVolumeDao);
        this.mainVolumeDao = mainVolumeDao;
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
    public MainVolume getByDeviceId(String deviceId) {
        return mainVolumeDao.getByDeviceId(deviceId);
    }

    @Override
    public String getParamType() {
        return paramType;
    }
}
