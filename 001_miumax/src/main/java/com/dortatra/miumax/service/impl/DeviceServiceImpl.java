/*
 * Singleton service that tracks devices by a status string ("test", "online" or "removed") and
 * announces changes. Every call through this class's update fires a DeviceStatus CDI event
 * carrying the result, and onlineDevice, testDevice and removeDevice all go through it. A
 * "removed" status deletes the device instead of saving it. Other services observe that event and,
 * for example, delete a removed device's operations and serial data. When a new serial port is
 * announced, one test device is created on it for each configured protocol.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.config.ApplicationConfig;
import com.dortatra.miumax.dao.DeviceDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.NewSerialPort;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.SerialPortEntity;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.base.AbstractServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DeviceServiceImpl extends AbstractServiceImpl<Device> implements DeviceService {

    private static final Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);

    private final DeviceDao deviceDao;
    private final Event<Device> deviceStatusEvent;
    /**
     * Protocol names from the application config; onNewSerialPortEvent creates one test device for
     * each entry.
     */
    private final List<String> protocols;

    @Inject
    public DeviceServiceImpl(DeviceDao deviceDao, @ApplicationConfig(name = "protocols") List<String> protocols, @DeviceStatus Event<Device> deviceStatusEvent) {
        super(deviceDao);
        this.deviceDao = deviceDao;
        this.protocols = protocols;
        this.deviceStatusEvent = deviceStatusEvent;
    }

    @Override
    public Device onlineDevice(Device device) {
        device.setStatus("online");
        return update(device);
    }

    @Override
    public Device testDevice(Device device) {
        device.setStatus("test");
        return update(device);
    }

    @Override
    public Device registerTestDevice(Device device) {
        device.setStatus("test");
        // Reuses a stored test device with the same port and protocol, otherwise creates the given
        // one. The passed device is set to "test" in either case. On the reuse path the stored
        // device is returned, not the argument.
        return deviceDao.findByPortIdAndProtocolAndStatus(device.getPortId(), device.getProtocol(), "test").orElseGet(() -> create(device));
    }

    @Override
    public Device removeDevice(Device device) {
        device.setStatus("removed");
        return update(device);
    }

    @Override
    public List<Device> listAliveDevices() {
        // A device counts as alive only when its status is "test" or "online"; any other status,
        // "removed" included, is left out.
        return deviceDao.listAll().stream().filter(device -> device.getStatus().equals("test") || device.getStatus().equals("online")).collect(Collectors.toList());
    }

    @Override
    public List<Device> listAllNotTest() {
        return this.listAll().stream().filter(device -> !device.getStatus().equals("test")).collect(Collectors.toList());
    }

    @Override
    public List<Device> listAllByStatusAndProtocol(String status, String protocol) {
        // Filters every stored device in memory, keeping only exact protocol and status matches.
        return deviceDao.listAll().stream().filter(device -> device.getProtocol().equals(protocol)).filter(device -> device.getStatus().equals(status)).collect(Collectors.toList());
    }

    @Override
    public void onNewSerialPortEvent(@Observes @NewSerialPort SerialPortEntity serialPortEntity) {
        // Example: with two protocols configured, one new port produces two test devices. Because
        // each is saved through update, two DeviceStatus events fire. An empty list creates
        // nothing.
        protocols.forEach(protocol -> {
            // The device is created blank and filled in afterwards, so its port, protocol and
            // status are only stored by the update call below.
            Device device = this.create(new Device());
            device.setPortId(serialPortEntity.getId());
            device.setProtocol(protocol);
            device.setStatus("test");
            log.info("Test device created: {}", device);
            this.update(device);
        });
    }

    @Override
    public boolean existAliveByPortId(String portId) {
        // True when any alive device sits on the port; SerialPortServiceImpl negates this to
        // decide whether a port is free.
        return this.listAliveDevices().stream().anyMatch(device -> device.getPortId().equals(portId));
    }

    @Override
    public Device update(Device entity) {
        Device result;
        // A "removed" status deletes the entity instead of saving it, so removeDevice ends in a
        // delete.
        if (entity.getStatus().equals("removed")) result = this.remove(entity);
        else result = super.update(entity);
        // Fired on both branches, carrying whatever remove or update returned.
        deviceStatusEvent.fire(result);
        return result;
    }
}
