/*
 * Holds one mixer entry for a device, pairing an input and an output index with a gain and an
 * enabled flag, tied to the Mixer entity through OutputConverter.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.Mixer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Mixer数据临时中转实体
 */
@Data
public class MixerDTO implements OutputConverter<MixerDTO, Mixer> {
    private String id;

    private String deviceId;

    private String storage;

    private Integer inputIndex;

    private Integer outputIndex;

    private BigDecimal gain;

    private Boolean enabled;

    private Date createTime;

    private Date updateTime;
}
