/*
 * Serves AudioParameter records through the AbstractParamServiceImpl base, built from the device
 * service, the operation service and an audio-parameter DAO. Operation-respond and device-status
 * events reach the two observer methods and go straight to the base class. The one extra piece of
 * logic is a per-device lookup that fails loudly when no record exists. One instance is shared
 * because the class is a javax.inject singleton.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.AudioParameterDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.AudioParameter;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.AudioParameterService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AudioParameterServiceImpl extends AbstractParamServiceImpl<AudioParameter> implements AudioParameterService {

    /**
     * Kept alongside the base class copy so that getByDeviceId can call the DAO's
     * Optional-returning finder directly.
     */
    private final AudioParameterDao audioParameterDao;

    /**
     * Type key that getParamType returns; it is distinct from the keys of the sibling services
     * here.
     */
    private final String paramType = "audio.setting";

    @Inject
    public AudioParameterServiceImpl(DeviceService deviceService, OperationService operationService,AudioParameterDao audioParameterDao) {
        super(deviceService,operationService,audioParameterDao);
        this.audioParameterDao=audioParameterDao;
    }

    @Override
    public void onOperationRespondEvent(@Observes @OperationRespond Operation operation) {
        super.onOperationRespondEvent(operation);
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        super.onDeviceStatusEvent(device);
    }

    /**
     * Never returns null: an empty Optional from the DAO becomes a RuntimeException with the
     * message "AudioParameter not found", so callers must handle the exception rather than check
     * for null.
     */
    @Override
    public AudioParameter getByDeviceId(String deviceId) {
        return audioParameterDao.findByDeviceId(deviceId).orElseThrow(()->new RuntimeException("AudioParameter not found"));
    }


    @Override
    public String getParamType() {
        return this.paramType;
    }
}
