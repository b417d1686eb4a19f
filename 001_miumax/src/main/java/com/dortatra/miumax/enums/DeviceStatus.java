package com.dortatra.miumax.enums;

/**
 * Device state; APP and BOOTLOADER mirror the DeviceMode values.
 */
public enum DeviceStatus {
    /**
     * 连接中断
     */
    DISCONNECTED,
    /**
     * 启动初始化
     */
    INIT,
    /**
     * 应用程序模式
     */
    APP,
    /**
     * 启动加载程序模式
     */
    BOOTLOADER,
    /**
     * 执行更新
     */
    UPDATE,
    /**
     * 执行初始化
     */
    SETUP,
    /**
     * 工厂恢复
     */
    FACTORY_RESET;
}
