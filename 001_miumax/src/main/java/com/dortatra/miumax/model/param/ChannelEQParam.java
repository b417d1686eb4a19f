package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.ChannelEQ;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 通道 均衡器 参数封装
 */
@Data
public class ChannelEQParam implements InputConverter<ChannelEQ> {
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
     * 公式编号
     */
    private Integer eqId;
    /**
     * 调整Q
     */
    private BigDecimal q;
    /**
     * 调整增益
     */
    private BigDecimal boost;
    /**
     * 频率
     */
    private Integer frequency;
    /**
     * 类型
     */
    private Integer type;
    /**
     * 是否开启
     */
    private Boolean enabled;
}
