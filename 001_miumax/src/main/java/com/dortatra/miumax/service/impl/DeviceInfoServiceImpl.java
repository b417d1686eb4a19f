/*
 * Singleton service for per-device DeviceInfo records, built on the parameter-service base class.
 * Its create refuses a second record for a device id that already has one. Each request method
 * first makes sure a record exists for the device, saves it again, and then asks the base class to
 * issue a read operation with a fixed command. Operation-response and device-status events are
 * observed here and forwarded to the base class.
 */
package com.dortatra.miumax.service.impl;

import com.dortatra.miumax.dao.DeviceInfoDao;
import com.dortatra.miumax.event.DeviceStatus;
import com.dortatra.miumax.event.OperationRespond;
import com.dortatra.miumax.model.entity.Device;
import com.dortatra.miumax.model.entity.DeviceInfo;
import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.service.DeviceInfoService;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.OperationService;
import com.dortatra.miumax.service.base.AbstractParamServiceImpl;

import java.util.Optional;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceInfoServiceImpl extends AbstractParamServiceImpl<DeviceInfo> implements DeviceInfoService {

    private final DeviceInfoDao deviceInfoDao;
    /**
     * Value that getParamType reports for this service.
     */
    private final String paramType = "info";

    @Inject
    public DeviceInfoServiceImpl(DeviceService deviceService, OperationService operationService, DeviceInfoDao deviceInfoDao) {
        super(deviceService, operationService, deviceInfoDao);
        this.deviceInfoDao = deviceInfoDao;
    }

    @Override
    public void onOperationRespondEvent(@Observes @OperationRespond Operation operation) {
        super.onOperationRespondEvent(operation);
    }

    @Override
    public void onDeviceStatusEvent(@Observes @DeviceStatus Device device) {
        super.onDeviceStatusEvent(device);
    }

    @Override
    public DeviceInfo create(DeviceInfo entity) {
        // The lookup uses the entity's device id. If that device already has any record, the
        // create fails with a RuntimeException before the base create runs.
        Optional<DeviceInfo> optionalDeviceInfo = deviceInfoDao.findByDeviceId(entity.getDeviceId());
        if (optionalDeviceInfo.isPresent()){
            throw new RuntimeException("device info already exists");
        }
        return super.create(entity);
    }

    @Override
    public void requestDeviceInfo(Device device) {
        // Find-or-create: when the device has no record yet, a blank one holding only the device
        // id is made through this class's create. Its duplicate check passes because the lookup
        // has just come back empty.
        DeviceInfo deviceInfo = deviceInfoDao.findByDeviceId(device.getId()).orElseGet(() -> {
            DeviceInfo newDeviceInfo = new DeviceInfo();
            newDeviceInfo.setDeviceId(device.getId());
            return create(newDeviceInfo);
        });
        // The record is saved through update whether it was found or just created, and the
        // instance update returns is the one passed on.
        deviceInfo = update(deviceInfo);
        // Asks the base class to request a "read.info" operation for the device, together with
        // this record.
        this.requestOperation(device, "read.info", deviceInfo);
    }

    @Override
    public DeviceInfo getByDeviceId(String deviceId) {
        // Throws a RuntimeException when the device has no record, so callers never receive null.
        return deviceInfoDao.findByDeviceId(deviceId).orElseThrow(() -> new RuntimeException("device info not found"));
    }

    @Override
    public void requestDeviceStep(Device device) {
        // Same find-or-create and save steps as requestDeviceInfo; the only difference is that the
        // command sent is "read.step".
        DeviceInfo deviceInfo = deviceInfoDao.findByDeviceId(device.getId()).orElseGet(() -> {
            DeviceInfo newDeviceInfo = new DeviceInfo();
            newDeviceInfo.setDeviceId(device.getId());
            return create(newDeviceInfo);
        });
        deviceInfo = update(deviceInfo);
        this.requestOperation(device, "read.step", deviceInfo);
    }

    @Override
    public String getParamType() {
        return this.paramType;
    }
}
