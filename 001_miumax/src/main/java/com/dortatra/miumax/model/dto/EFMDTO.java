/*
 * Holds an efm string with an integer address and size for one device and storage, typed against
 * the EFM entity.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.EFM;
import lombok.Data;

@Data
public class EFMDTO implements OutputConverter<EFMDTO, EFM> {
    private String id;
    private String deviceId;
    private String storage;
    private Integer address;
    private Integer size;
    private String efm;
}
