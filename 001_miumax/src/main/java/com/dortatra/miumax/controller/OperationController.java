/*
 * Exposes queued operations and records device responses against them. Pending operations can be
 * listed by port or by device, fetched by id, and marked processed in a batch. Each entity is
 * mapped one to one into an OperationDTO. Responses arrive as CDI events: when a SerialData
 * qualified with @ReceiveData is fired, the container calls onReceiveDataEvent, which stores the
 * received payload on the operation that data belongs to.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.event.ReceiveData;
import com.dortatra.miumax.model.dto.OperationDTO;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.SerialPortService;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 操作控制器类用于处理与设备操作相关的请求。
 */
@Singleton
public class OperationController {

    @Inject
    private DeviceService deviceService;
    @Inject
    private SerialPortService serialPortService;
    @Inject
    private OperationService operationService;


    /**
     * 获取指定串口ID下的所有未处理操作列表。
     * @param portId 串口ID，用于指定查询未处理操作的串口。
     * @return 返回一个包含所有未处理操作的OperationDTO对象列表。
     */
    public List<OperationDTO> unProcessed(String portId){
        return operationService.listAllUnProcessedByPortId(portId)
                .stream()
                .map( operation -> new OperationDTO().convertFrom(operation))
                .collect(Collectors.toList());
    }

    /**
     * 监听并处理接收到的数据事件。
     * @param data 接收到的串口数据对象。
     */
    public void onReceiveDataEvent(@Observes @ReceiveData SerialData data){
        // The operation is found by the operation id carried on the serial data, not by the data's
        // own id; the third argument is passed as null.
        operationService.updateResponse(data.getOperationId(),data.getRx(), null);
    }

    /**
     * 根据操作ID获取操作对象。
     * @param id 操作ID。
     * @return 返回对应ID的OperationDTO对象，如果未找到则抛出运行时异常。
     */
    public OperationDTO operation(String id){
        // Unlike the list methods, a missing id is an error: a RuntimeException with "Operation
        // not found" is thrown.
        Operation operation= operationService.findById(id)
                .orElseThrow(()-> new RuntimeException("Operation not found"));
        return new OperationDTO().convertFrom(operation);
    }

    /**
     * 根据设备ID获取所有未处理操作列表。
     * @param deviceId 设备ID。
     * @return 返回一个包含所有未处理操作的OperationDTO对象列表。
     */
    public   List<OperationDTO> listAllUnProcessedByDeviceId(String deviceId){
        return  operationService.listAllUnProcessedByDeviceId(deviceId)
                .stream()
                .map(operation -> new OperationDTO().convertFrom(operation))
                .collect(Collectors.toList());
    }

    /**
     * 批量处理操作。
     * @param operationIds 操作ID列表。
     */
    public void process(List<String> operationIds){
        operationService.batchProcess(operationIds);
    }
}
