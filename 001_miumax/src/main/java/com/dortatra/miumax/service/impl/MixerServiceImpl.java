package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.MixerDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Mixer;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.MixerService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Parameter service for mixer entries, each keyed by device id plus input and output index.
 * getParamType reports "mixer".
 */
@Singleton
public class MixerServiceImpl extends AbstractParamServiceImpl<Mixer> implements MixerService {

    private final String paramType = "mixer";
    private final MixerDao mixerDao;

    @Inject
    public MixerServiceImpl(DeviceService deviceService, OperationService operationService, MixerDao mixerDao) {
        super(deviceService, operationService, mixerDao);
        this.mixerDao = mixerDao;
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
    public Mixer getByDeviceIdAndInputIndexAndOutputIndex(String deviceId, int inputIndex, int outputIndex) {
        return mixerDao.getByDeviceIdAndInputIndexAndOutputIndex(deviceId, inputIndex, outputIndex);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
