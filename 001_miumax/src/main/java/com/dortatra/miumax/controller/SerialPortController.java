/*
 * Registers, queries and removes serial ports by delegating to SerialPortService and converting
 * entities into SerialPortDTO objects. Ports are addressed by id, except in
 * isSerialPortRegistered, which takes a port name. Lookups that can miss behave differently:
 * serialPort returns null, isSerialPortFree returns false, and remove relies on getById. Of the
 * two list methods, one keeps the USB ports that no device uses and the other keeps those with
 * data waiting to be sent.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.SerialPortDTO;
import com.dortatra.miumax.model.param.SerialPortParam;
import com.dortatra.miumax.service.SerialPortService;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SerialPortController类用于处理与串口相关的操作。
 */
@Singleton
public class SerialPortController {

    private static final Logger log = LoggerFactory.getLogger(SerialPortController.class);

    @Inject
    private SerialPortService serialPortService;

    /**
     * 注册一个新的串口。
     * @param param 串口参数。
     * @return 返回新注册的串口的数据传输对象SerialPortDTO。
     */
    public SerialPortDTO register(SerialPortParam param){
        // The param is converted to an entity and created as given; no check for an existing port
        // is made here.
        return new SerialPortDTO()
                .convertFrom(serialPortService.create(param.convertTo()));
    }

    /**
     * 判断指定串口是否已注册。
     * @param portName 串口名称。
     * @return 如果端口已注册返回true，否则返回false。
     */
    public boolean isSerialPortRegistered(String portName){
        // Unlike isSerialPortFree, this passes the name straight to the service with no existence
        // check first.
        return serialPortService.isSerialPortRegistered(portName);
    }

    /**
     * 判断指定串口是否空闲。
     * @param portId 串口ID。
     * @return 如果端口空闲返回true，否则返回false。
     */
    public boolean isSerialPortFree(String portId){
        // An unknown id yields false, so false means either not registered or not free.
        if (serialPortService.findById(portId).isPresent()){
            return serialPortService.isSerialPortFree(portId);
        }
        return false;
    }

    /**
     * 列出所有未被设备使用的USB串口。
     * @return 返回USB串口列表，每个串口以SerialPortDTO形式表示。
     */
    public List<SerialPortDTO> listAllUsbSerialPortsWithoutDeviceUsed(){
        return serialPortService.listAllUsbSerialPortsWithoutDeviceUsed()
                .stream()
                .map(entity -> new SerialPortDTO().convertFrom(entity))
                .collect(Collectors.toList());
    }


    /**
     * 列出所有有待发送数据的USB串口。
     * @return 返回USB串口列表，每个串口以SerialPortDTO形式表示。
     */
    public List<SerialPortDTO> listAllUsbSerialPortsWithDataToSend(){
        return serialPortService.listAllUsbSerialPortsWithDataToSend()
                .stream()
                .map(entity -> new SerialPortDTO().convertFrom(entity))
                .collect(Collectors.toList());
    }

    /**
     * 根据ID获取串口信息。
     * @param id 串口的唯一标识。
     * @return 返回指定ID的串口数据传输对象SerialPortDTO，如果串口不存在则返回null。
     */
    public  SerialPortDTO serialPort(String id){
        return  serialPortService.findById(id)
                .map(entity -> new SerialPortDTO().convertFrom(entity))
                .orElse(null);

    }

    /**
     * 移除指定ID的串口。
     * @param id 串口的唯一标识。
     */
    public void remove(String id){
        // The port entity is fetched with getById and that instance is passed to remove; what
        // happens for an unknown id depends on getById.
        serialPortService.remove(serialPortService.getById(id));
    }

}
