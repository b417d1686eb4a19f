/*
 * Bundles a device id, storage, an integer address and a string payload as a Lombok data object
 * typed to DFM.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.DFM;
import lombok.Data;

/**
 * 界面元
 *
 */
@Data
public class DFMParam implements InputConverter<DFM> {

    private String deviceId;

    private String storage;

    private Integer address;

    private String dfm;
    
}
