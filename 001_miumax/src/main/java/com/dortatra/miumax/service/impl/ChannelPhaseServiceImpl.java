/*
 * Serves per-channel phase records of type ChannelPhase through the AbstractParamServiceImpl base.
 * The base is built from the device service, the operation service and a channel-phase DAO. Two
 * observer methods receive Operation and Device events carrying the respond and status qualifiers
 * and forward them to the base class. The class adds a lookup by device id and channel number and
 * its own parameter type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelPhaseDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelPhase;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelPhaseService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelPhaseServiceImpl extends AbstractParamServiceImpl<ChannelPhase> implements ChannelPhaseService {

    /**
     * Type key that getParamType returns; it differs from all sibling keys here.
     */
    private final String paramType = "channelPhase";
    /**
     * Held so the channel-keyed finder below can be called on the concrete DAO type.
     */
    private final ChannelPhaseDao channelPhaseDao;

    @Inject
    public ChannelPhaseServiceImpl(DeviceService deviceService, OperationService operationService, ChannelPhaseDao channelPhaseDao) {
        super(deviceService, operationService, channelPhaseDao);
        this.channelPhaseDao = channelPhaseDao;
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
     * Passes device id and channel number straight through; what a missing pair produces depends
     * on the DAO method.
     */
    @Override
    public ChannelPhase getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelPhaseDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
