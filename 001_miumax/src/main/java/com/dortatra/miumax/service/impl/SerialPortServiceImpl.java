/*
 * Singleton service that registers serial ports under unique names and answers questions about
 * them by combining stored ports with device and operation state. A port is free when
 * DeviceService has no alive device on it. The two USB lists keep ports that pass the
 * host-specific name check and then either have operations recorded or have no alive device.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.SerialPortDao;
import com.dortatra.miumax.model.entity.SerialPortEntity;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.SerialPortService;
import com.dortatra.miumax.service.base.AbstractServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class SerialPortServiceImpl extends AbstractServiceImpl<SerialPortEntity> implements SerialPortService {

    private static final Logger log = LoggerFactory.getLogger(SerialPortServiceImpl.class);

    private final DeviceService deviceService;
    private final OperationService operationService;
    private final SerialPortDao serialPortDao;

    @Inject
    public SerialPortServiceImpl(DeviceService deviceService, OperationService operationService, SerialPortDao serialPortDao) {
        super(serialPortDao);
        this.deviceService = deviceService;
        this.operationService = operationService;
        this.serialPortDao = serialPortDao;
    }

    @Override
    public boolean isSerialPortRegistered(String portName) {
        // A port counts as registered purely by name.
        return serialPortDao.findByPortName(portName).isPresent();
    }

    @Override
    public boolean isSerialPortFree(String portId) {
        // Free means no device with status "test" or "online" is on the port; removed devices do
        // not hold it.
        return !deviceService.existAliveByPortId(portId);
    }

    @Override
    public List<SerialPortEntity> listAllUsbSerialPortsWithDataToSend() {
        return this.listAll().stream()
                .filter(this::isUsb)
                .filter(entity -> operationService.existByPortId(entity.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<SerialPortEntity> listAllUsbSerialPortsWithoutDeviceUsed() {
        // Keeps USB ports that no alive device holds, so a port whose devices were all removed
        // appears here again.
        return this.listAll().stream()
                .filter(this::isUsb)
                .filter(entity -> !deviceService.existAliveByPortId(entity.getId()))
                .collect(Collectors.toList());
    }

    @Override
    public SerialPortEntity create(SerialPortEntity entity) {
        // Port names are unique: a create with a name that is already stored throws a
        // RuntimeException before anything is saved.
        if (serialPortDao.findByPortName(entity.getPortName()).isPresent()) {
            throw new RuntimeException("Port name already registered");
        }
        return serialPortDao.create(entity);
    }

    /**
     * Recognises USB ports on Windows (name containing "COM") and macOS (name containing
     * "cu.usb"), both also needing "USB" in the description, and on Linux (name containing
     * "ttyUSB" or "ttyACM"). Any other system returns false, so both USB lists come back empty.
     */
    private boolean isUsb(SerialPortEntity entity) {
        // os.name is lowercased, so "Windows 10" matches "win" and "Linux" matches "linux".
        // Example: on Windows, "COM3" described as "USB Serial Device" passes, while "COM1"
        // described as "Communications Port" fails. On Linux, "/dev/ttyACM0" passes whatever its
        // description.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win")) {
            return entity.getPortName().contains("COM") && entity.getPortDescription().contains("USB");
        } else if (os.contains("mac")) {
            return entity.getPortName().contains("cu.usb") && entity.getPortDescription().contains("USB");
        } else if (os.contains("linux")) {
            return entity.getPortName().contains("ttyUSB") || entity.getPortName().contains("ttyACM");
        } else return false;
    }

}
