package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.AudioPreset;
import lombok.Data;

/**
 * 音频预设 参数封装
 */
@Data
public class AudioPresetParam implements InputConverter<AudioPreset> {
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
    /**
     * 音频预设编号
     */
    private Integer presetId;
}
