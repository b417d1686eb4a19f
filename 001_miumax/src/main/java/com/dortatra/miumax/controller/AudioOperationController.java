/*
 * Sends memory-transfer commands to a device. Each method builds an operation parameter for the
 * device ID, fixes its storage to "device" and passes the converted parameter to the service with
 * a command name. The three methods differ only in that name: EtoR, RtoE or RtoR.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.param.AudioOperationParam;
import com.dortatra.miumax.service.AudioOperationService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AudioOperationController {
    private static final Logger log = LoggerFactory.getLogger(AudioOperationController.class);

    @Inject 
    private AudioOperationService audioOperationService;
    
    public void EEPROMToRAM(String deviceId) {  
        AudioOperationParam param = new AudioOperationParam();
        param.setDeviceId(deviceId);
        // The storage target is fixed here, whereas the channel and parameter controllers let the
        // caller choose it.
        param.setStorage("device");
        audioOperationService.setProperty(param.convertTo(), "EtoR");
    }

    public void RAMToEEPROM(String deviceId) {  
        AudioOperationParam param = new AudioOperationParam();
        param.setDeviceId(deviceId);
        param.setStorage("device");
        audioOperationService.setProperty(param.convertTo(), "RtoE");
    }

    public void RAMToRUN(String deviceId) {  
        AudioOperationParam param = new AudioOperationParam();
        param.setDeviceId(deviceId);
        param.setStorage("device");
        audioOperationService.setProperty(param.convertTo(), "RtoR");
    }
}
