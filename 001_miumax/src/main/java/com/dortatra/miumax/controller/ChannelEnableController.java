/*
 * Reads a channel's enabled state as a ChannelEnableDTO, and writes it by sending only the
 * "enabled" property for the chosen storage through the service.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelEnableDTO;
import com.dortatra.miumax.model.param.ChannelEnableParam;
import com.dortatra.miumax.service.ChannelEnableService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEnableController {   
    @Inject 
    private ChannelEnableService channelEnableService;

    public ChannelEnableDTO channelEnable(String deviceId, int channelId) {  // channelEnable
        return new ChannelEnableDTO().convertFrom(channelEnableService.getByDeviceIdAndChannelId(deviceId, channelId));
    }

    /**
     * The enabled flag is a primitive, so a write always carries an explicit true or false, never
     * null.
     */
    public void setChannelEnable(String deviceId, int channelId, String storage, boolean enabled) {   // channelEnable
        ChannelEnableParam param = new ChannelEnableParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEnabled(enabled);
        param.setStorage(storage);
        channelEnableService.setProperty(param.convertTo(), "enabled");
    }
}
