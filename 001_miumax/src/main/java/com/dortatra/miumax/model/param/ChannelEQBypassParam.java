package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelEQBypass;
import lombok.Data;

/**
 * 通道是否使用eq 参数封装
 */
@Data
public class ChannelEQBypassParam implements InputConverter<ChannelEQBypass> {
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
    /**
     * 频道编号
     */
    private Integer channelId;
    /**
     * 是否不参与计算
     */
    private Boolean bypassed;
}
