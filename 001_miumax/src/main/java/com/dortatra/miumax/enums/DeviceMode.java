/*
 * The two modes a device can run in: application or bootloader.
 */
package com.dortatra.miumax.enums;

public enum DeviceMode {
    /**
     * 应用程序模式
     */
    APP,
    /**
     * 启动加载程序模式
     */
    BOOTLOADER;
}
