package com.dortatra.miumax.model.vo;

import com.dortatra.miumax.enums.DeviceStatus;
import lombok.Data;

/**
 * @description 设备对象
 */
@Data
public class Device {
    /**
     * 设备ID
     */
    private String id;

    /**
     * 状态
     */
    private DeviceStatus status;

    /**
     * 描述符
     */
    private String description;

    /**
     * 预设ID
     */
    private int presetId = 1;

    /**
     * 总预设数
     */

    private int total;

    /**
     * 当前预设尺寸
     */
    private int size;

    /**
     * 预设参数字符串
     */
    private String params;
}
