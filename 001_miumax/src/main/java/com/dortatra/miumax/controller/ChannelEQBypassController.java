/*
 * Reads a channel's EQ bypass state as a ChannelEQBypassDTO, and writes that state by sending only
 * the "bypassed" property for the chosen storage through the service.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelEQBypassDTO;
import com.dortatra.miumax.model.param.ChannelEQBypassParam;
import com.dortatra.miumax.service.ChannelEQBypassService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEQBypassController {   
    @Inject 
    private ChannelEQBypassService channelEQBypassService;
    
    public ChannelEQBypassDTO channelEQBypass(String deviceId, int channelId) {
        return new ChannelEQBypassDTO().convertFrom(channelEQBypassService.getByDeviceIdAndChannelId(deviceId, channelId));
    }

    /**
     * The primitive boolean means a write always carries an explicit true or false, never null.
     */
    public void setChannelEQBypass(String deviceId, int channelId, String storage, boolean bypassed) {
        ChannelEQBypassParam param = new ChannelEQBypassParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setBypassed(bypassed);
        param.setStorage(storage);
        channelEQBypassService.setProperty(param.convertTo(), "bypassed");
    }
}
