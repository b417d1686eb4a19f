/*
 * Output shape for a BootOperation, filled from the entity by convertFrom, with Lombok-generated
 * accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.BootOperation;

import java.util.Date;

import lombok.Data;

@Data
public class BootOperationDTO implements OutputConverter<BootOperationDTO, BootOperation> {

    private String id;

    private String deviceId;

    private Date createTime;

    private Date updateTime;
}
