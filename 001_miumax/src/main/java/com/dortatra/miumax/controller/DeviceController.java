/*
 * Exposes device lookup, state changes and listing by wrapping DeviceService and SerialPortService
 * results in DeviceDTO objects. Most single-device methods first resolve the id with findById and
 * act only when a device comes back. They differ on a miss: isDeviceAlive returns false, device
 * and removeDevice return null, and onlineDevice and testDevice throw a RuntimeException. The list
 * methods map each entity one to one, so an empty service list yields an empty list.
 */
package com.dortatra.miumax.controller;

import com.dortatra.miumax.model.dto.DeviceDTO;
import com.dortatra.miumax.model.param.DeviceParam;
import com.dortatra.miumax.service.DeviceService;
import com.dortatra.miumax.service.SerialPortService;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备控制器类，用于处理设备相关的操作。
 */
@Singleton
public class DeviceController {

    private static final Logger log = LoggerFactory.getLogger(DeviceController.class);

    /**
     * 依赖注入的串口服务接口。
     */
    @Inject
    private SerialPortService serialPortService;

    /**
     * 依赖注入的设备服务接口。
     */
    @Inject
    private DeviceService deviceService;


    /**
     * 判断指定ID的设备是否存在。
     *
     * @param id 设备的唯一标识。
     * @return 如果设备存在返回true，否则返回false。
     */
    public boolean isDeviceAlive(String id) {
        // Only checks that a record with this id exists; no status is examined here.
        return deviceService.findById(id).isPresent();
    }

    /**
     * 将指定ID的设备上线。
     *
     * @param id 设备的唯一标识。
     * @return 返回上线设备的数据传输对象DeviceDTO，如果设备不存在则抛出运行时异常。
     */
    public DeviceDTO onlineDevice(String id){
        // The entity found is passed to onlineDevice, and the entity that call returns, not the
        // looked-up one, is what gets converted.
        return deviceService.findById(id)
                .map(device -> new DeviceDTO()
                        .convertFrom(deviceService.onlineDevice(device)))
                .orElseThrow(() -> new RuntimeException("Device not found"));

    }

    /**
     * 测试指定ID的设备。
     *
     * @param id 设备的唯一标识。
     * @return 返回测试设备的数据传输对象DeviceDTO，如果设备不存在则抛出运行时异常。
     */
    public DeviceDTO testDevice(String id){
        return deviceService.findById(id)
                .map(device -> new DeviceDTO()
                        .convertFrom(deviceService.testDevice(device)))
                .orElseThrow(() -> new RuntimeException("Device not found"));

    }

    /**
     * 注册一个新的测试设备。
     *
     * @param portId  串口ID。
     * @param protocol 设备协议。
     * @return 返回注册成功的设备数据传输对象DeviceDTO，如果端口不存在则返回null。
     */
    public DeviceDTO registerTestDevice(@NonNull String portId, @NonNull String protocol) {
        // The port must be known before a device can be registered on it. An unknown port is
        // logged and yields null rather than an exception. Lombok's @NonNull makes a null portId
        // or protocol throw NullPointerException before this check.
        if (serialPortService.findById(portId).isEmpty()) {
            log.error("Port {} not found", portId);
            return null;
        }
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setPortId(portId);
        deviceParam.setProtocol(protocol);
        return new DeviceDTO().convertFrom(deviceService.registerTestDevice(deviceParam.convertTo()));
    }

    /**
     * 注册一个新的测试设备。
     *
     * @param deviceParam  设备参数。
     * @return 返回注册成功的设备数据传输对象DeviceDTO。
     */
    public DeviceDTO registerTestDevice(DeviceParam deviceParam) {
        // Unlike the overload above, no port lookup is made, so the caller's param goes to the
        // service as given.
        return new DeviceDTO().convertFrom(deviceService.registerTestDevice(deviceParam.convertTo()));
    }

    /**
     * 列出所有存活的设备。
     *
     * @return 返回存活设备列表，每个设备以DeviceDTO形式表示。
     */
    public List<DeviceDTO> listAliveDevices(){
        return deviceService.listAliveDevices().stream()
                .map(device -> new DeviceDTO().convertFrom(device))
                .collect(Collectors.toList());
    }

    /**
     * 列出所有指定协议的测试设备。
     *
     * @param protocol 设备协议。
     * @return 返回符合条件的测试设备列表，每个设备以DeviceDTO形式表示。
     */
    public  List<DeviceDTO> listAllTestDeviceByProtocol(String protocol) {
        // Test devices are picked by the literal status "test"; devices() below lists the others
        // through listAllNotTest.
        return deviceService.listAllByStatusAndProtocol("test", protocol).stream()
                .map(device -> new DeviceDTO().convertFrom(device))
                .collect(Collectors.toList());
    }

    /**
     * 根据ID获取设备信息。
     *
     * @param id 设备的唯一标识。
     * @return 返回指定ID的设备数据传输对象DeviceDTO，如果设备不存在则返回null。
     */
    public  DeviceDTO device(String id){
        return  deviceService.findById(id)
                .map(device -> new DeviceDTO().convertFrom(device))
                .orElse(null);

    }

    /**
     * 列出所有非测试设备。
     *
     * @return 返回非测试设备列表，每个设备以DeviceDTO形式表示。
     */
    public  List<DeviceDTO> devices(){
        return  deviceService.listAllNotTest()
                .stream()
                .map(device -> new DeviceDTO().convertFrom(device))
                .collect(Collectors.toList());

    }

    /**
     * 根据ID移除设备。
     *
     * @param id 设备的唯一标识。
     * @return 返回移除的设备数据传输对象DeviceDTO，如果设备不存在则返回null。
     */
    public  DeviceDTO removeDevice(String id){
        // A missing id returns null without calling removeDevice; otherwise the DTO wraps the
        // service's return value.
        return  deviceService.findById(id)
                .map(device -> new DeviceDTO().convertFrom(deviceService.removeDevice(device)))
                .orElse(null);
    }
}
