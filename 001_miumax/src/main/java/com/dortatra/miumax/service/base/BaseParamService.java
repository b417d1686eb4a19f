/*
 * Contract for services owning device parameter entities: getProperty and setProperty read or
 * write named properties, while observer methods react to device status and operation response
 * events.
 */
package com.dortatra.miumax.service.base;

import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.base.BaseParamEntity;

import javax.enterprise.event.Observes;

public interface BaseParamService<T extends BaseParamEntity> extends BaseService<T> {
    /**
     * Compared with an Operation's sponsor to decide which service applies a response, and sent as
     * the param type when operations are created.
     */
    String getParamType();

    T getProperty(T param, String... propertyNames);

    void setProperty(T param, String... propertyNames);

    void onDeviceStatusEvent(@Observes @DeviceStatus Device device);

    void onOperationRespondEvent(@Observes @OperationRespond Operation operation);
}
