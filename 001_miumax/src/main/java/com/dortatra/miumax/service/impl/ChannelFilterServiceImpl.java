/*
 * Serves channel filter records of type ChannelFilter, keyed by device, channel and filter number,
 * through the AbstractParamServiceImpl base. The base is built from the device service, the
 * operation service and a channel-filter DAO. Qualified operation-respond and device-status events
 * arrive at the two observer methods and go straight to the base class. The class adds a three-key
 * lookup and supplies its parameter type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelFilterDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelFilter;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelFilterService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelFilterServiceImpl extends AbstractParamServiceImpl<ChannelFilter> implements ChannelFilterService {
    /**
     * Type key that getParamType returns; it is distinct from every sibling key here, including
     * the preset filter type key.
     */
    private final String paramType = "channelFilter";
    /**
     * Kept so the three-key finder can be called on the concrete DAO type.
     */
    private final ChannelFilterDao channelFilterDao;

    @Inject
    public ChannelFilterServiceImpl(DeviceService deviceService, OperationService operationService, ChannelFilterDao channelFilterDao) {
        super(deviceService, operationService, channelFilterDao);
        this.channelFilterDao = channelFilterDao;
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
     * filterId separates the several filters on one channel; all three values reach the DAO
     * unchecked.
     */
    @Override
    public ChannelFilter getByDeviceIdAndChannelIdAndFilterId(String deviceId, int channelId, int filterId) {
        return channelFilterDao.getByDeviceIdAndChannelIdAndFilterId(deviceId, channelId, filterId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
