/*
 * Serves channel EQ records of type ChannelEQ, keyed by device, channel and EQ number, through the
 * AbstractParamServiceImpl base. The base gets the device service, the operation service and a
 * channel-EQ DAO. Qualified operation-respond and device-status events are observed here and
 * handed straight to the base class. The class adds a three-key lookup and supplies its parameter
 * type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelEQDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelEQ;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelEQService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelEQServiceImpl extends AbstractParamServiceImpl<ChannelEQ> implements ChannelEQService {
    /**
     * Type key returned by getParamType; it is a prefix of the EQ-bypass service's key but not
     * equal to it.
     */
    private final String paramType = "channelEQ";
    /**
     * Kept so the three-key finder can be reached on the concrete DAO type.
     */
    private final ChannelEQDao channelEQDao;

    @Inject
    public ChannelEQServiceImpl(DeviceService deviceService, OperationService operationService, ChannelEQDao channelEQDao) {
        super(deviceService, operationService, channelEQDao);
        this.channelEQDao = channelEQDao;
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
     * Needs all three keys, since one channel holds several EQ entries told apart by eqId; values
     * pass to the DAO without any range check.
     */
    @Override
    public ChannelEQ getByDeviceIdAndChannelIdAndEqId(String deviceId, int channelId, int eqId) {
        return channelEQDao.getByDeviceIdAndChannelIdAndEqId(deviceId, channelId, eqId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
