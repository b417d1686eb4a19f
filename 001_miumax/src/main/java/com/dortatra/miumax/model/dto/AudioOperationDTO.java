/*
 * Output shape for an AudioOperation, filled from the entity by convertFrom, with Lombok-generated
 * accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.AudioOperation;

import java.util.Date;

import lombok.Data;

@Data
public class AudioOperationDTO implements OutputConverter<AudioOperationDTO, AudioOperation> {

    private String id;

    private String deviceId;

    private Date createTime;

    private Date updateTime;
}
