/*
 * Reads and changes one cell of a device's mixer, addressed by input index and output index. Each
 * setter fills a MixerParam with the device id, both indices, the storage string and one value. It
 * then calls setProperty, naming that value.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.MixerDTO;
import com.dortatra.miumax.model.param.MixerParam;
import com.dortatra.miumax.service.MixerService;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MixerController {

    @Inject
    private MixerService mixerService;


    /**
     * The two indices together with the device id select one input-to-output crossing.
     */
    public MixerDTO mixer(String deviceId, int inputIndex, int outputIndex) {
        return new MixerDTO()
                .convertFrom(mixerService.getByDeviceIdAndInputIndexAndOutputIndex(deviceId, inputIndex, outputIndex));

    }

    public void setMixerEnabled(String deviceId, int inputIndex, int outputIndex, String storage, boolean enabled) {
        MixerParam param = new MixerParam();
        param.setDeviceId(deviceId);
        param.setInputIndex(inputIndex);
        param.setOutputIndex(outputIndex);
        param.setEnabled(enabled);
        param.setStorage(storage);
        mixerService.setProperty(param.convertTo(), "enabled");
    }

    public void setMixerGain(String deviceId, int inputIndex, int outputIndex, String storage, BigDecimal gain) {
        MixerParam param = new MixerParam();
        param.setDeviceId(deviceId);
        param.setInputIndex(inputIndex);
        param.setOutputIndex(outputIndex);
        // Mixer gain is rounded like input gain, to zero decimals half up: 1.5 becomes 2, -0.5
        // becomes -1 and 0.4 becomes 0.
        param.setGain(gain.setScale(0, RoundingMode.HALF_UP));
        param.setStorage(storage);
        mixerService.setProperty(param.convertTo(), "gain");
    }
}
