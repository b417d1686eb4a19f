/*
 * Service for Device records built on the plain BaseService, not the parameter contract, with
 * calls that move a device between online, test and removed states and queries by liveness, status
 * and protocol, or serial port id.
 */
package com.dortatra.miumax.service;

import com.dortatra.miumax.event.NewSerialPort;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.SerialPortEntity;
import com.dortatra.miumax.service.base.BaseService;

import java.util.List;

import javax.enterprise.event.Observes;

public interface DeviceService extends BaseService<Device> {
    Device onlineDevice(Device device);

    Device testDevice(Device device);

    Device registerTestDevice(Device device);

    Device removeDevice(Device device);

    List<Device> listAliveDevices();

    List<Device> listAllNotTest();

    List<Device> listAllByStatusAndProtocol(String status, String protocol);

    /**
     * Declared as a CDI observer of SerialPortEntity events carrying the NewSerialPort qualifier.
     */
    void onNewSerialPortEvent(@Observes @NewSerialPort SerialPortEntity port);

    boolean existAliveByPortId(String portId);
}
