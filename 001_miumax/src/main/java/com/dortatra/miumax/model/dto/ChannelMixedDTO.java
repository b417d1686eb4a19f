package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelMixed;
import lombok.Data;

import java.util.Date;

/**
 * <p>
 * 通道 Mixed 配置表
 * </p>
 */
@Data
public class ChannelMixedDTO implements OutputConverter<ChannelMixedDTO, ChannelMixed> {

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
     * 通道混合状态
     */
    private Boolean mixed;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;
}
