package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelDelay;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 通道延迟 参数封装
 */
@Data
public class ChannelDelayParam implements InputConverter<ChannelDelay> {
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
    /**
     * 通道编号
     */
    private Integer channelId;
    /**
     * 延迟值
     */
    private BigDecimal delay;
}
