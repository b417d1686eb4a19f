/*
 * Holds a serial port's name, description and timestamps; Lombok @Data generates accessors,
 * equals, hashCode and toString, and OutputConverter pairs it with SerialPortEntity.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.SerialPortEntity;
import lombok.Data;

import java.util.Date;

@Data
public class SerialPortDTO implements OutputConverter<SerialPortDTO, SerialPortEntity> {

    private String id;

    private String portName;

    private String portDescription;

    private Date createTime;

    private Date updateTime;

}
