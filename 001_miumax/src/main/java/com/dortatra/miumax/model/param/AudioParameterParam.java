package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.AudioParameter;
import lombok.Data;

/**
 * 音频参数 参数封装
 */
@Data
public class AudioParameterParam implements InputConverter<AudioParameter> {
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
    /**
     * 当前歌单共多频道
     */
    private Integer total;
    /**
     * 每次构造的频道数
     */
    private Integer size;
    /**
     * 当前第几个
     */
    private Integer single;
    /**
     * 实际的参数
     */
    private String params;

}
