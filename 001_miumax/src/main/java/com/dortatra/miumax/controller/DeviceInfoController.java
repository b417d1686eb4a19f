/*
 * Reads device information and triggers bootloader entry through DeviceInfoService. Writes and
 * property reads both build a DeviceInfoParam from a device id and a storage string, convert it,
 * and pass a property name to the service: "bootloader", "info" or "step". info() instead fetches
 * the whole record by device id.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.DeviceInfoDTO;
import com.dortatra.miumax.model.entity.DeviceInfo;
import com.dortatra.miumax.model.param.DeviceInfoParam;
import com.dortatra.miumax.service.DeviceInfoService;
import com.dortatra.miumax.service.DeviceService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备信息控制器类
 */
@Singleton
public class DeviceInfoController {
    private static final Logger log = LoggerFactory.getLogger(DeviceInfoController.class);

    @Inject
    private DeviceService deviceService;

    @Inject
    private DeviceInfoService deviceInfoService;

    public void intoBootloader(String deviceId){
        DeviceInfoParam param = new DeviceInfoParam();
        param.setDeviceId(deviceId);
        // Storage is fixed to "device" here, whereas the getters below take it from the caller.
        param.setStorage("device");
        deviceInfoService.setProperty(param.convertTo(), "bootloader");
    }


    public DeviceInfoDTO info(String deviceId){
        return new DeviceInfoDTO().convertFrom(deviceInfoService.getByDeviceId(deviceId));

    }

    public String getDeviceInfo(String deviceId, String storage){
        DeviceInfoParam param = new DeviceInfoParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        // The property name chosen here matches the field that is then read back from the returned
        // entity.
        DeviceInfo info = deviceInfoService.getProperty(param.convertTo(), "info");
        return info.getInfo();
    }

    public Integer getDeviceStep(String deviceId, String storage){
        DeviceInfoParam param = new DeviceInfoParam();
        param.setDeviceId(deviceId);
        param.setStorage(storage);
        DeviceInfo info = deviceInfoService.getProperty(param.convertTo(), "step");
        return info.getStep();
    }
}
