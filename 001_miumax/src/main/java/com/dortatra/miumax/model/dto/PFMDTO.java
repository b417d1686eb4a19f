/*
 * Holds one PFM string for a device at an integer address, as a Lombok data class tied to the PFM
 * entity through OutputConverter.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.PFM;
import lombok.Data;

/**
 * PFM数据临时中转实体
 */
@Data
public class PFMDTO implements OutputConverter<PFMDTO, PFM> {
    private String id;

    private String deviceId;

    private String storage;

    private Integer address;

    private String pfm;
}
