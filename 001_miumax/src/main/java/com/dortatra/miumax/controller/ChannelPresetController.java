/*
 * Reads and writes a device's channel preset. This is one record that holds the auto and mix
 * modes, a coax/optical status and four name and enabled pairs. Reads are converted into a
 * ChannelPresetDTO.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelPresetDTO;
import com.dortatra.miumax.model.param.ChannelPresetParam;
import com.dortatra.miumax.service.ChannelPresetService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelPresetController {   
    @Inject 
    private ChannelPresetService channelPresetInfoService;

    public ChannelPresetDTO channelPreset(String deviceId) {  // channelPreset
        return new ChannelPresetDTO().convertFrom(channelPresetInfoService.getByDeviceId(deviceId));
    }

    /**
     * Every field is required, so a caller that wants to change one setting must first read the
     * others and pass them back.
     */
    public void setChannelPreset(String deviceId, String storage, boolean autoMode, boolean mixMode, 
            int coaxOptStatus, int name1, boolean enabled1, int name2, boolean enabled2, int name3, boolean enabled3,
            int name4, boolean enabled4) {   // channelPreset
        ChannelPresetParam param = new ChannelPresetParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        param.setAutoMode(autoMode);
        param.setMixMode(mixMode);
        param.setCoaxOptStatus(coaxOptStatus);
        param.setName1(name1);
        param.setEnabled1(enabled1);
        param.setName2(name2);
        param.setEnabled2(enabled2);
        param.setName3(name3);
        param.setEnabled3(enabled3);
        param.setName4(name4);
        param.setEnabled4(enabled4);
        // All eleven fields are named in a single call, so the whole preset is written together
        // and no field keeps an older stored value.
        channelPresetInfoService.setProperty(param.convertTo(), "autoMode", "mixMode",
            "coaxOptStatus", "name1", "enabled1", "name2", "enabled2", "name3", "enabled3",
            "name4", "enabled4");
    }
}
