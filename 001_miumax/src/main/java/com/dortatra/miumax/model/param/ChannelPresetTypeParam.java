/*
 * Holds request values for a ChannelPresetType; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelPresetType;
import lombok.Data;

/**
 * 推子及通道类型参数
 *
 */
@Data
public class ChannelPresetTypeParam implements InputConverter<ChannelPresetType> {

    private String deviceId;

    private String storage;

    /**
     * Boxed type, so it is null when unset.
     */
    private Integer channelId;

    private Integer typeId;

}
