/*
 * Reads a channel's gain as a ChannelGainDTO, and writes a gain rounded to one decimal by sending
 * only the "gain" property for the chosen storage.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelGainDTO;
import com.dortatra.miumax.model.param.ChannelGainParam;
import com.dortatra.miumax.service.ChannelGainService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelGainController {

    @Inject 
    private ChannelGainService channelGainService;
    
    public ChannelGainDTO channelGain(String deviceId, int channelId) {  
        return new ChannelGainDTO().convertFrom(channelGainService.getByDeviceIdAndChannelId(deviceId, channelId));
    }

    public void setChannelGain(String deviceId, int channelId, String storage, BigDecimal gain) {  
        ChannelGainParam param = new ChannelGainParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        // Half-up rounding to one place turns 5.25 into 5.3, -5.25 into -5.3 and 5.24 into 5.2. A
        // null gain throws before the service is called.
        param.setGain(gain.setScale(1, RoundingMode.HALF_UP));
        param.setStorage(storage);
        channelGainService.setProperty(param.convertTo(), "gain");
    }
}
