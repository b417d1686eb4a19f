/*
 * Serves per-channel gain records of type ChannelGain through the AbstractParamServiceImpl base,
 * built from the device service, the operation service and a channel-gain DAO. One shared instance
 * is created by injection. It observes qualified Operation and Device events and passes each event
 * to the base class without change. The class also offers a lookup by device id and channel
 * number.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelGainDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelGain;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelGainService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelGainServiceImpl extends AbstractParamServiceImpl<ChannelGain> implements ChannelGainService {
    /**
     * Type key returned by getParamType; no sibling service here uses the same value.
     */
    private final String paramType = "channelGain";
    /**
     * Kept next to the base copy so the channel-keyed finder can be called on the concrete DAO
     * type.
     */
    private final ChannelGainDao channelGainDao;
    @Inject
    public ChannelGainServiceImpl(DeviceService deviceService, OperationService operationService, ChannelGainDao channelGainDao) {
        super(deviceService, operationService, channelGainDao);
        this.channelGainDao = channelGainDao;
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
     * Both keys go to the DAO without validation; the result for an unknown device or channel
     * comes from that DAO method.
     */
    @Override
    public ChannelGain getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelGainDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
