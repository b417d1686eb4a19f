/*
 * Serves ChannelPresetType records, keyed by device and channel, through the
 * AbstractParamServiceImpl base. The base gets the device service, the operation service and a
 * matching DAO. The two observer methods take Operation and Device events fired with the respond
 * and status qualifiers and forward them unchanged to the base class. Beyond the base behaviour,
 * the class adds one channel-keyed lookup and its own type key.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.ChannelPresetTypeDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.ChannelPresetType;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.ChannelPresetTypeService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChannelPresetTypeServiceImpl extends AbstractParamServiceImpl<ChannelPresetType> implements ChannelPresetTypeService {
    /**
     * Type key that getParamType returns; it uses a dotted form and is unique among the sibling
     * services' keys.
     */
    private final String paramType="preset.filter.type";
    /**
     * Reference to the concrete DAO type, needed because the base class holds the DAO only through
     * the generic type.
     */
    private final ChannelPresetTypeDao channelPresetTypeDao;

    /**
     * The DAO parameter is passed to the base class and also kept as
     * channelPresetTypeDao for the lookup below.
     */
    @Inject
    public ChannelPresetTypeServiceImpl(DeviceService deviceService, OperationService operationService, ChannelPresetTypeDao channelPresetTypeDao) {
        super(deviceService, operationService, channelPresetTypeDao);
        this.channelPresetTypeDao=channelPresetTypeDao;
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
     * Both values reach the DAO without checks; the outcome for a device and channel with no
     * stored record is decided by that DAO method.
     */
    @Override
    public ChannelPresetType getByDeviceIdAndChannelId(String deviceId, int channelId) {
        return channelPresetTypeDao.getByDeviceIdAndChannelId(deviceId, channelId);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
