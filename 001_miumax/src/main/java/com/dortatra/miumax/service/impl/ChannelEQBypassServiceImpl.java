/*
 * Serves per-channel EQ bypass records of type ChannelEQBypass through the
 * AbstractParamServiceImpl base. The base is built from the device service, the operation service
 * and a matching DAO. Two observer methods receive qualified operation-respond and device-status
 * events and pass them to the base class unchanged. The class adds a lookup by device id and
 * channel number and supplies its own parameter type key for the base class to read.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelEQBypassDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelEQBypass;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelEQBypassService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEQBypassServiceImpl extends AbstractParamServiceImpl<ChannelEQBypass> implements ChannelEQBypassService {
    /**
     * Type key that getParamType returns; it shares the "channelEQ" prefix with another service's
     * key but is a different string.
     */
    private final String paramType = "channelEQBypass";
    /**
     * Held so that the channel-keyed finder can be called on the concrete DAO type, not just the
     * generic one the base receives.
     */
    private final ChannelEQBypassDao channelEQBypassDao;

    @Inject
    public ChannelEQBypassServiceImpl(DeviceService deviceService, OperationService operationService, ChannelEQBypassDao channelEQBypassDao) {
        super(deviceService, operationService, channelEQBypassDao);
        this.channelEQBypassDao = channelEQBypassDao;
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
     * Passes device id and channel number to the DAO unchecked; behaviour for an unknown pair
     * depends on that DAO method.
     */
    @Override
    public ChannelEQBypass getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelEQBypassDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
