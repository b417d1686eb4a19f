package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.AudioOperation;
import lombok.Data;

/**
 * 音频相关操作 参数封装
 */
@Data
public class AudioOperationParam implements InputConverter<AudioOperation> {
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
}
