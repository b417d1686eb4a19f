/*
 * One serial exchange linked by id to a port, device and operation, holding transmitted and
 * received data, a timeout and a processed flag.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * SerialData 串口数据
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class SerialData extends BaseEntity {

    private String portId;
    private String operationId;
    private String deviceId;
    private Boolean processed;
    private String tx;
    private String rx;
    private Integer timeout;
}
