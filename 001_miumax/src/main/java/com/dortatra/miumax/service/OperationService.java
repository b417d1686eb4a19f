/*
 * Service for Operation records sent to devices: created per device, given a response through
 * updateResponse, listed while unprocessed by device or port, and marked processed in batches.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.base.BaseService;

import java.util.List;

import javax.enterprise.event.Observes;

public interface OperationService extends BaseService<Operation> {
    void onDeviceStatusEvent(@Observes @DeviceStatus Device device);

    Operation create(Operation operation);

    /**
     * AbstractParamServiceImpl passes its param type, the entity id, an operation string such as
     * "write.gain&delay" (prefix plus property names joined by &), and the entity serialized as
     * JSON.
     */
    Operation createOperationForDevice(Device device, String param, String paramId, String operation, String params);

    Operation updateResponse(String operationId, String responseContent, String responseParams);

    Operation getById(String operationId);

    boolean existByPortId(String portId);

    List<Operation> listAllUnProcessedByDeviceId(String deviceId);

    List<Operation> listAllUnProcessedByPortId(String portId);

    void batchProcess(List<String> processedOperationIds);
}
