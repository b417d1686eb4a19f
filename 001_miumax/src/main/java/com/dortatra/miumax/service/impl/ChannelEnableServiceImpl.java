/*
 * Serves per-channel enable records of type ChannelEnable through the AbstractParamServiceImpl
 * base, wired with the device service, the operation service and a channel-enable DAO. It is one
 * shared injected instance. Its two observer methods take qualified Operation and Device events
 * and forward them unchanged to the base class. The class adds a lookup by device id and channel
 * number and its own type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelEnableDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelEnable;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelEnableService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEnableServiceImpl extends AbstractParamServiceImpl<ChannelEnable> implements ChannelEnableService {
    /**
     * Type key that getParamType returns; no other service here uses this string.
     */
    private final String paramType = "channelEnable";
    /**
     * Stored separately from the base copy so the channel-keyed finder below can be called on the
     * concrete type.
     */
    private final ChannelEnableDao channelEnableDao;

    @Inject
    public ChannelEnableServiceImpl(DeviceService deviceService, OperationService operationService, ChannelEnableDao channelEnableDao) {
        super(deviceService, operationService, channelEnableDao);
        this.channelEnableDao = channelEnableDao;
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
     * Forwards both keys to the DAO as given; whether a missing pair yields null or an error is
     * decided by that DAO method.
     */
    @Override
    public ChannelEnable getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelEnableDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
