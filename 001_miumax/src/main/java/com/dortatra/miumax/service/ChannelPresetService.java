/*
 * Service for ChannelPreset entities, adding a lookup keyed by device id alone rather than by
 * device and channel.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.ChannelPreset;
import com.dortatra.miumax.service.base.BaseParamService;

public interface ChannelPresetService extends BaseParamService<ChannelPreset> {
    /**
     * The argument is a device id.
     */
    ChannelPreset getByDeviceId(String deviceId);
}
