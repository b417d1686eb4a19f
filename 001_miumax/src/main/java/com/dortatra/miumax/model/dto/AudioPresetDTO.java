/*
 * Output shape for an AudioPreset, filled from the entity by convertFrom, with Lombok-generated
 * accessors, equals, hashCode and toString.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.AudioPreset;

import java.util.Date;

import lombok.Data;

@Data
public class AudioPresetDTO implements OutputConverter<AudioPresetDTO, AudioPreset> {

    private String id;

    private String deviceId;

    private String storage;

    private Integer presetId;

    private Date createTime;

    private Date updateTime;
}
