/*
 * Output shape for an AudioParameter with storage, count and params fields, filled from the entity
 * by convertFrom, with accessors, equals, hashCode and toString from Lombok.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.AudioParameter;

import java.util.Date;

import lombok.Data;

@Data
public class AudioParameterDTO implements OutputConverter<AudioParameterDTO, AudioParameter> {

    private String id;

    private String deviceId;

    private String storage;

    private Integer total;

    private Integer size;

    private Integer single;

    private String params;

    private Date createTime;

    private Date updateTime;
}
