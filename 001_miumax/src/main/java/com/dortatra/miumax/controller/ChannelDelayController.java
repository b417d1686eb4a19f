/*
 * Reads and writes a channel's delay. Reads are converted into a ChannelDelayDTO. Writes round the
 * delay to two decimals and send only the "delay" property for the chosen storage.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelDelayDTO;
import com.dortatra.miumax.model.param.ChannelDelayParam;
import com.dortatra.miumax.service.ChannelDelayService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelDelayController {

    @Inject 
    private ChannelDelayService channelDelayService;
    
    public ChannelDelayDTO channelDelay(String deviceId, int channelId) {  
        return new ChannelDelayDTO().convertFrom(channelDelayService.getByDeviceIdAndChannelId(deviceId, channelId));
    }

    public void setChannelDelay(String deviceId, int channelId, String storage, BigDecimal delay) {  
        ChannelDelayParam param = new ChannelDelayParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        // Half-up rounding to two places turns 1.005 into 1.01 and 12.344 into 12.34. A null delay
        // throws before anything is sent.
        param.setDelay(delay.setScale(2, RoundingMode.HALF_UP));
        param.setStorage(storage);
        channelDelayService.setProperty(param.convertTo(), "delay");
    }
}
