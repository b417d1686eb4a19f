/*
 * Serves ChannelPreset records, one lookup per device, through the AbstractParamServiceImpl base.
 * The base is wired with the device service, the operation service and a channel-preset DAO.
 * Qualified operation-respond and device-status events are received here and passed unchanged to
 * the base class. The class also supplies its own parameter type key, which the base class can
 * read through getParamType.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelPresetDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelPreset;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelPresetService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelPresetServiceImpl extends AbstractParamServiceImpl<ChannelPreset> implements  ChannelPresetService{
    /**
     * Type key returned by getParamType; it is not the same string as the preset filter type
     * service's key.
     */
    private final String paramType = "channelPresetInfo";
    /**
     * Kept so the device-keyed finder can be called on the concrete DAO type.
     */
    private final ChannelPresetDao channelPresetDao;
    @Inject
    public ChannelPresetServiceImpl(DeviceService deviceService, OperationService operationService, ChannelPresetDao channelPresetDao) {
        super(deviceService, operationService, channelPresetDao);
        this.channelPresetDao = channelPresetDao;
    }

    @Override
    public void onOperationRespondEvent(@Observes @OperationRespond Operation operation) {
        super.onOperationRespondEvent(operation);
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        super.onDeviceStatusEvent(device);
    }

    /**
     * Keyed by device id alone, unlike the channel-keyed lookups of the sibling services; a
     * missing device is handled however this DAO method handles it.
     */
    @Override
    public ChannelPreset getByDeviceId(String deviceId) {
        return channelPresetDao.getByDeviceId(deviceId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
