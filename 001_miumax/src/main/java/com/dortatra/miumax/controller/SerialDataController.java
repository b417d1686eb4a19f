/*
 * Creates serial data records from operations and stores the reply received for them. makeData
 * resolves the operation by id and asks SerialDataService to build a record from it. receivedData
 * locates an existing record and writes the received string into it.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.SerialDataDTO;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.SerialDataService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * SerialDataController类用于处理与串口数据相关的请求。
 */
@Singleton
public class SerialDataController {

    @Inject
    private SerialDataService serialDataService;

    @Inject
    private OperationService operationService;

    /**
     * 根据操作ID创建串口数据传输对象。
     *
     * @param operationId 操作ID，用于指定创建串口数据的操作。
     * @return 返回创建的串口数据传输对象SerialDataDTO。
     */
    public SerialDataDTO makeData(String operationId){
        return new SerialDataDTO()
                .convertFrom(serialDataService.createByOperation(operationService.getById(operationId)));
    }

    /**
     * 根据串口数据ID更新接收到的数据。
     *
     * @param id 串口数据ID，用于定位需要更新的串口数据对象。
     * @param rx 接收到的数据，用于更新串口数据对象的接收数据字段。
     * @return 如果更新成功，则返回新的串口数据传输对象SerialDataDTO；
     *         如果未找到对应的串口数据，则返回null。
     */
    public SerialDataDTO receivedData(String id, String rx){
        // Null comes back both when no record has this id and when updateRx itself returns null,
        // so callers cannot tell these two cases apart.
        if (serialDataService.findById(id).isPresent()){
            SerialData data = serialDataService.updateRx(serialDataService.findById(id).get(), rx);
            return data == null ? null : new SerialDataDTO().convertFrom(data);
        }
        return null;
    }
}
