/*
 * Lombok @Data holder of a device id, storage, integer address and pfm string; implements
 * InputConverter typed to PFM.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.PFM;
import lombok.Data;

@Data
public class PFMParam implements InputConverter<PFM> {

    private String deviceId;
    private String storage;
    private Integer address;
    private String pfm;
}
