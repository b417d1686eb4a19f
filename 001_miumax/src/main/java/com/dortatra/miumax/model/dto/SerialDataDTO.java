/*
 * Holds one serial exchange record as plain fields; Lombok @Data generates accessors, equals,
 * hashCode and toString, and OutputConverter ties it to the SerialData entity type.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.SerialData;
import lombok.Data;

import java.util.Date;

@Data
public class SerialDataDTO implements OutputConverter<SerialDataDTO, SerialData> {

    private String id;

    private String portId;

    private String operationId;

    private String deviceId;

    private Boolean processed;

    private String tx;

    private String rx;

    private Integer timeout;

    private Date createTime;

    private Date updateTime;

}
