/*
 * Describes a serial port by name and description; Lombok supplies accessors and equality that
 * includes inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * SerialPortEntity 串口信息类
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class SerialPortEntity extends BaseEntity {

    /**
     * 串口名称
     */
    private String portName;

    /**
     * 串口描述
     */
    private String portDescription;

    /**
     * Lombok skips its own toString because one is declared here; this one prefixes
     * super.toString() so inherited fields appear too.
     */
    @Override
    public String toString() {
        return "SerialPortEntity(super=" + super.toString() +
                ", portName=" + getPortName() +
                ", portDescription=" + getPortDescription() +
                ")";
    }
}
