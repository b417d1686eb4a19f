/*
 * Service for SerialData records, created from an Operation and later updated with the received rx
 * text, and an observer of device status events.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.service.base.BaseService;

import javax.enterprise.event.Observes;

public interface SerialDataService extends BaseService<SerialData> {
    void onDeviceStatusEvent(@Observes @DeviceStatus Device device);

    SerialData createByOperation(Operation operation);

    SerialData updateRx(SerialData serialData, String rx);
}
