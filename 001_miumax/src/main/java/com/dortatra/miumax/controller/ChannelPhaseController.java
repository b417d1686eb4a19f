/*
 * Reads a channel's phase setting as a ChannelPhaseDTO, and writes it by sending only the "phase"
 * property for the chosen storage through the service.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelPhaseDTO;
import com.dortatra.miumax.model.param.ChannelPhaseParam;
import com.dortatra.miumax.service.ChannelPhaseService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelPhaseController {   
    @Inject 
    private ChannelPhaseService channelPhaseService;
    
    public ChannelPhaseDTO channelPhase(String deviceId, int channelId) {  // channelPhase
        return new ChannelPhaseDTO().convertFrom(channelPhaseService.getByDeviceIdAndChannelId(deviceId, channelId));
    }

    /**
     * The phase is a raw int passed through unchanged, and this method neither rounds it nor
     * checks its range.
     */
    public void setChannelPhase(String deviceId, int channelId, String storage, int phase) {   // channelPhase
        ChannelPhaseParam param = new ChannelPhaseParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setPhase(phase);
        param.setStorage(storage);
        channelPhaseService.setProperty(param.convertTo(), "phase");
    }
}
