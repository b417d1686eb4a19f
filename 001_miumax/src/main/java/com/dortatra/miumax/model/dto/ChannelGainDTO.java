package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelGain;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 通道 Gain 表
 * </p>
 */
@Data
public class ChannelGainDTO implements OutputConverter<ChannelGainDTO, ChannelGain> {

    /**
     * 主键
     */
    private String id;

    /**
     * 设备 id
     */
    private String deviceId;

    /**
     * 配置状态
     */
    private String storage;

    /**
     * 通道 id
     */
    private Integer channelId;

    /**
     * 通道 Gain 值
     */
    private BigDecimal gain;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;
}
