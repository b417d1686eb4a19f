/*
 * Service for ChannelPresetType entities, adding a lookup of the record for one channel of one
 * device.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelPresetType;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelPresetTypeService extends BaseParamService<ChannelPresetType> {
    ChannelPresetType getByDeviceIdAndChannelId(String deviceId, int channelId);
}
