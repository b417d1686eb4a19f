package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelPhase;
import lombok.Data;

import java.util.Date;

/**
 * <p>
 * 通道 Phase 表
 * </p>
 */
@Data
public class ChannelPhaseDTO implements OutputConverter<ChannelPhaseDTO, ChannelPhase> {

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
     * 通道 Phase 值
     */
    private Integer phase;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;
}
