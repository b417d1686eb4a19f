/*
 * Reads one input channel by device id and channel id, and changes its enabled, gain and reversed
 * settings. Each setter builds an InputChannelParam holding the keys, the storage string and one
 * value. It then converts the param and calls setProperty, naming just that one property.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.InputChannelDTO;
import com.dortatra.miumax.model.param.InputChannelParam;
import com.dortatra.miumax.service.InputChannelService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 输入通道控制器
 */
@Singleton
public class InputChannelController {

    @Inject
    private InputChannelService inputChannelService;

    public InputChannelDTO input(String deviceId, int channelId){
        return new InputChannelDTO().convertFrom(inputChannelService.getByDeviceIdAndChannelId(deviceId, channelId));

    }

    public void setInputEnabled(String deviceId, int channelId, String storage, boolean enabled){
        InputChannelParam param = new InputChannelParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setEnabled(enabled);
        param.setStorage(storage);
        inputChannelService.setProperty(param.convertTo(), "enabled");
    }

    public void setInputGain(String deviceId, int channelId, String storage, BigDecimal gain){
        InputChannelParam param = new InputChannelParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        // Gain is rounded to a whole number, half up and away from zero: 3.5 becomes 4, 3.4
        // becomes 3 and -3.5 becomes -4. A null gain throws NullPointerException here.
        param.setGain(gain.setScale(0, RoundingMode.HALF_UP));
        param.setStorage(storage);
        inputChannelService.setProperty(param.convertTo(), "gain");

    }

    public void setInputReverse(String deviceId, int channelId, String storage, boolean reverse){
        InputChannelParam param = new InputChannelParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setReversed(reverse);
        param.setStorage(storage);
        // The property name is "reversed", not the parameter name reverse.
        inputChannelService.setProperty(param.convertTo(), "reversed");
    }

}
