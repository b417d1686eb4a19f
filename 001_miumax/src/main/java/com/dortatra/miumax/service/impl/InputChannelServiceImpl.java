package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.InputChannelDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.InputChannel;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.InputChannelService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Parameter service for input channels, each looked up by device id and channel id. getParamType
 * reports "input".
 */
@Singleton
public class InputChannelServiceImpl extends AbstractParamServiceImpl<InputChannel> implements InputChannelService {

    private final String paramType = "input";
    private final InputChannelDao inputChannelDao;

    @Inject
    public InputChannelServiceImpl(DeviceService deviceService, OperationService operationService, InputChannelDao inputChannelDao) {
        super(deviceService, operationService, inputChannelDao);
        this.inputChannelDao = inputChannelDao;
    }

    @Override
    public void onOperationRespondEvent(@Observes @OperationRespond Operation operation) {
        super.onOperationRespondEvent(operation);
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        super.onDeviceStatusEvent(device);
    }

    @Override
    public InputChannel getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return inputChannelDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
