/*
 * Holds a dfm string at an integer address for one device and storage, paired with the DFM entity
 * type.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.DFM;
import lombok.Data;

@Data
public class DFMDTO implements OutputConverter<DFMDTO, DFM> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer address;
    private String dfm;
}
