/*
 * Holds a mute flag and a decimal volume for a device and storage, with no channel or index field,
 * typed to MainVolume.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.MainVolume;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 自动混音输出、软解调输出H、软解调输出L
 * 虚拟扬声器输出L、虚拟扬声器输出R
 * 粉红噪声
 *
 */
@Data
public class MainVolumeParam implements InputConverter<MainVolume> {

    private String deviceId;

    private String storage;

    private Boolean mute;

    private BigDecimal volume;

}
