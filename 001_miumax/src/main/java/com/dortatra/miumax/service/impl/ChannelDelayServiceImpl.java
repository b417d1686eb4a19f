/*
 * Serves per-channel delay records of type ChannelDelay through the AbstractParamServiceImpl base.
 * The base is built from the device service, the operation service and a channel-delay DAO.
 * Qualified operation-respond and device-status events go through two observer methods straight to
 * the base class. The class adds a lookup by device id and channel number and its own parameter
 * type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelDelayDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelDelay;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelDelayService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelDelayServiceImpl extends AbstractParamServiceImpl<ChannelDelay> implements ChannelDelayService {
    /**
     * Kept alongside the base copy so that the channel-keyed finder below can be called on the
     * concrete DAO type.
     */
    private final ChannelDelayDao channelDelayDao;
    /**
     * Type key returned by getParamType; no sibling service here uses the same string.
     */
    private final String paramType = "channelDelay";

    @Inject
    public ChannelDelayServiceImpl(DeviceService deviceService, OperationService operationService, ChannelDelayDao channelDelayDao){
        super(deviceService, operationService, channelDelayDao);
        this.channelDelayDao = channelDelayDao;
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
     * Both keys go to the DAO as given, with no range check on channelId; the result for a missing
     * pair is whatever that DAO method returns.
     */
    @Override
    public ChannelDelay getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelDelayDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
