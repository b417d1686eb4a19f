/*
 * Holds one device's main volume state as a Lombok data class, tied to the MainVolume entity type
 * through OutputConverter.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.MainVolume;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * MainVolume数据临时中转实体
 */
@Data
public class MainVolumeDTO implements OutputConverter<MainVolumeDTO, MainVolume> {
    private String id;

    private String deviceId;

    private String storage;

    private Boolean mute;

    /**
     * BigDecimal keeps the level without binary rounding.
     */
    private BigDecimal volume;

    private Date createTime;

    private Date updateTime;
}
