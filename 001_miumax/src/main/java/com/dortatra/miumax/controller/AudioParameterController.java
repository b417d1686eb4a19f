/*
 * Reads and writes a device's audio parameter block. The controller fills an AudioParameterParam
 * with the device ID, the storage and the relevant field, then asks the service to read or write
 * the named properties and unwraps one field from the result. Whole-record reads are converted
 * into an AudioParameterDTO.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.AudioParameterDTO;
import com.dortatra.miumax.model.param.AudioParameterParam;
import com.dortatra.miumax.service.AudioParameterService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AudioParameterController {
    private static final Logger log = LoggerFactory.getLogger(AudioParameterController.class);

    @Inject 
    private AudioParameterService audioParameterService;
    
    public AudioParameterDTO audioParameter(String deviceId) {  
        return new AudioParameterDTO().convertFrom(audioParameterService.getByDeviceId(deviceId));
    }

    public Integer getAudioParameterTotal(String deviceId, String storage) {  
        AudioParameterParam param = new AudioParameterParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        // Total and size are both requested, but only the total is returned. getAudioParameterSize
        // makes the same request and keeps the size, so reading both values costs two service
        // calls.
        return audioParameterService.getProperty(param.convertTo(), "total", "size").getTotal();
    }

    public Integer getAudioParameterSize(String deviceId, String storage) {  
        AudioParameterParam param = new AudioParameterParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        return audioParameterService.getProperty(param.convertTo(), "total", "size").getSize();
    }

    public String getAudioParameterParams(String deviceId, String storage, int single) {  
        AudioParameterParam param = new AudioParameterParam();
        param.setDeviceId(deviceId);
        // The single value selects which entry's params to fetch, and "params" is the only field
        // read back.
        param.setSingle(single);
        param.setStorage(storage);
        return audioParameterService.getProperty(param.convertTo(), "single", "params").getParams();
    }

    public void setAudioParameterParams(String deviceId, String storage, String params) {  
        AudioParameterParam param = new AudioParameterParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        param.setParams(params);
        // Only the "params" property is written, so any other fields of the parameter are not
        // sent.
        audioParameterService.setProperty(param.convertTo(), "params");
    }
}
