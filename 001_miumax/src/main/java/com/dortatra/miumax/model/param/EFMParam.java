/*
 * Same shape as DFMParam plus an integer size, carrying a device id, storage, address and a string
 * payload for EFM.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.EFM;
import lombok.Data;

/**
 * 场景
 *
 */
@Data
public class EFMParam implements InputConverter<EFM> {

    private String deviceId;

    private String storage;

    private Integer address;

    private Integer size;

    private String efm;
    
}
