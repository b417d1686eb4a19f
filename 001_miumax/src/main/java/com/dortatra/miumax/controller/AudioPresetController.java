/*
 * Reads and writes a device's active audio preset. Whole-record reads are converted into an
 * AudioPresetDTO. The setter and the getter each build an AudioPresetParam for the chosen storage
 * and exchange only the "presetId" property through the service.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.AudioPresetDTO;
import com.dortatra.miumax.model.param.AudioPresetParam;
import com.dortatra.miumax.service.AudioPresetService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AudioPresetController {
    private static final Logger log = LoggerFactory.getLogger(AudioPresetController.class);

    @Inject 
    private AudioPresetService audioPresetService;
    
    public AudioPresetDTO audioPreset(String deviceId) {  
        return new AudioPresetDTO().convertFrom(audioPresetService.getByDeviceId(deviceId));
    }

    public void setAudioPresetId(String deviceId, String storage, int presetId) {  
        AudioPresetParam param = new AudioPresetParam();
        param.setDeviceId(deviceId);
        param.setPresetId(presetId);
        param.setStorage(storage);
        // Only presetId is named, so this write changes no other preset field.
        audioPresetService.setProperty(param.convertTo(), "presetId");
    }

    public Integer getAudioPresetId(String deviceId, String storage) {  
        AudioPresetParam param = new AudioPresetParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        // The returned Integer comes straight from the service result and is not checked for null.
        return audioPresetService.getProperty(param.convertTo(), "presetId").getPresetId();
    }
}
