package com.dortatra.miumax.service;

import com.dortatra.miumax.model.entity.SerialPortEntity;
import com.dortatra.miumax.service.base.BaseService;

import java.util.List;

public interface SerialPortService extends BaseService<SerialPortEntity> {
    /**
     * Registration is checked by port name, the free state by port id.
     */
    boolean isSerialPortRegistered(String portName);

    boolean isSerialPortFree(String portId);

    List<SerialPortEntity> listAllUsbSerialPortsWithDataToSend();

    List<SerialPortEntity> listAllUsbSerialPortsWithoutDeviceUsed();
}
