/*
 * Reads and writes a channel's preset filter type through the injected service. A read is keyed by
 * device id and channel id and its result is converted to a DTO. A write builds a param, converts
 * it and hands it to setProperty with the property name "typeId".
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.ChannelPresetTypeDTO;
import com.dortatra.miumax.model.param.ChannelPresetTypeParam;
import com.dortatra.miumax.service.ChannelPresetTypeService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 通道预设类型控制器
 */
@Singleton
public class ChannelPresetTypeController {

    @Inject
    private ChannelPresetTypeService channelPresetTypeService;


    public ChannelPresetTypeDTO presetFilterType(String deviceId, int channelId){
        return new ChannelPresetTypeDTO()
                .convertFrom(channelPresetTypeService.getByDeviceIdAndChannelId(deviceId, channelId));

    }

    public void setPresetFilterType(String deviceId, int channelId, String storage, int typeId){
        ChannelPresetTypeParam param = new ChannelPresetTypeParam();
        param.setDeviceId(deviceId);
        param.setChannelId(channelId);
        param.setTypeId(typeId);
        param.setStorage(storage);
        // The property name passed is "typeId", the only value this method sets besides the keys
        // and the storage string.
        channelPresetTypeService.setProperty(param.convertTo(), "typeId");
    }


}
