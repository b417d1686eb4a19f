/*
 * Serves AudioPreset records through the AbstractParamServiceImpl base, using the device service,
 * the operation service and an audio-preset DAO. Qualified operation-respond and device-status
 * events go to the base class unchanged. requestAudioPresetId ensures the device has a stored
 * preset row, creating one on first use. It then runs update on that row and issues the
 * "read.presetId" operation for it. The create override only forwards to the base, so first-time
 * records are stored the same way as elsewhere.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.AudioPresetDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.AudioPreset;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.AudioPresetService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import java.util.Optional;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AudioPresetServiceImpl extends AbstractParamServiceImpl<AudioPreset> implements AudioPresetService {
    /**
     * Type key returned by getParamType; unlike most sibling keys here it is not a dotted or
     * channel-prefixed name.
     */
    private final String paramType="audioGroupId";
    /**
     * Kept so this class can call the DAO's device-id finders that the base type does not expose.
     */
    private final AudioPresetDao audioPresetDao;

    @Inject
    public AudioPresetServiceImpl(DeviceService deviceService, OperationService operationService, AudioPresetDao audioPresetDao) {
        super(deviceService, operationService, audioPresetDao);
        this.audioPresetDao=audioPresetDao;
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
    public void requestAudioPresetId(Device device) {
        // device must be non-null, since its id is read here and again inside the fallback.
        Optional<AudioPreset> byDevice=audioPresetDao.findByDeviceId(device.getId());

        // create an empty preset record for the device if none exists yet
        AudioPreset audioPreset=byDevice.orElseGet(()->{
            // orElseGet is lazy, so this block, and the create call in it, runs only when the
            // lookup found nothing for the device.
            AudioPreset preset=new AudioPreset();
            preset.setDeviceId(device.getId());
            return create(preset);
        });
        // update runs on both paths, so a row that was just created is passed through update once
        // more before the operation is sent.
        AudioPreset res=update(audioPreset);
        // The record returned by update, not the one looked up, is what goes out with the
        // "read.presetId" operation name.
        requestOperation(device,"read.presetId",res);
    }

    @Override
    public AudioPreset getByDeviceId(String deviceId) {
        // Unlike requestAudioPresetId, this uses the DAO's non-Optional finder; what happens when
        // no row exists depends on that DAO method.
        return audioPresetDao.getByDeviceId(deviceId);
    }

    /**
     * Plain pass-through to the base create; requestAudioPresetId relies on it for first-time
     * records.
     */
    @Override
    public AudioPreset create( AudioPreset audioPreset){
        return super.create(audioPreset);
    }
    @Override
    public String getParamType() {
        return this.paramType;
    }
}
