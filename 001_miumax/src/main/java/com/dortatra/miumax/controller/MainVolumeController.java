/*
 * Reads a device's main volume record and changes its mute flag or volume level. Both setters
 * build a MainVolumeParam from the device id, the storage string and one value. They convert it
 * and call setProperty with the name of that value.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.MainVolumeDTO;
import com.dortatra.miumax.model.param.MainVolumeParam;
import com.dortatra.miumax.service.MainVolumeService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 主音量控制器
 */
@Singleton
public class MainVolumeController {

    @Inject
    private MainVolumeService mainVolumeService;

    public MainVolumeDTO volume(String deviceId){
        return new MainVolumeDTO().convertFrom(mainVolumeService.getByDeviceId(deviceId));

    }

    public void setMute(String deviceId, String storage, boolean mute){
        MainVolumeParam param = new MainVolumeParam();
        param.setDeviceId(deviceId);
        param.setMute(mute);
        param.setStorage(storage);

        // The param carries no volume here; only "mute" is named.
        mainVolumeService.setProperty(param.convertTo(), "mute");
    }

    public void setVolume(String deviceId, String storage, BigDecimal volume){
        MainVolumeParam param = new MainVolumeParam();
        param.setDeviceId(deviceId);
        // Kept to two decimals, half up: 0.125 becomes 0.13 and 5 becomes 5.00. Input and mixer
        // gains are rounded to whole numbers instead.
        param.setVolume(volume.setScale(2, RoundingMode.HALF_UP));
        param.setStorage(storage);
        // A null volume would already have thrown NullPointerException at setScale above.
        mainVolumeService.setProperty(param.convertTo(), "volume");
    }
}
