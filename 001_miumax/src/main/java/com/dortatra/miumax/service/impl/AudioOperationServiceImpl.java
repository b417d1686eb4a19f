/*
 * Wires an audio-operation DAO, the device service and the operation service into the shared
 * AbstractParamServiceImpl base, which does all the real work for AudioOperation records. The
 * container builds one shared instance through the injected constructor. It then delivers
 * qualified Operation and Device events to the two observer methods, which pass each event
 * unchanged to the base class. The class adds only its parameter type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.AudioOperationDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.AudioOperation;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.AudioOperationService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AudioOperationServiceImpl extends AbstractParamServiceImpl<AudioOperation> implements AudioOperationService  {

    /**
     * Type key that getParamType returns as is; no other service in this package uses the same
     * value.
     */
    private final String paramType = "audio.operation";

    /**
     * All three dependencies go straight to the base class; this class keeps no DAO reference of
     * its own, because it needs no lookup beyond what the base offers.
     */
    @Inject
    public AudioOperationServiceImpl(DeviceService deviceService, OperationService operationService, AudioOperationDao audioOperationDao) {
        super(deviceService,operationService,audioOperationDao);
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
