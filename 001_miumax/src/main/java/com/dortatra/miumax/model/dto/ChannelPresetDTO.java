package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.ChannelPreset;
import lombok.Data;

import java.util.Date;

/**
 * <p>
 * 通道预设配置表
 * </p>
 */
@Data
public class ChannelPresetDTO implements OutputConverter<ChannelPresetDTO, ChannelPreset> {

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
     * 自动通道模式
     */
    private Boolean autoMode;

    /**
     * 混合模式
     */
    private Boolean mixMode;

    /**
     * 光调协议
     */
    private Integer coaxOptStatus;

    /**
     * 通道1名称
     */
    private Integer name1;

    /**
     * 通道1激活状态
     */
    private Boolean enabled1;

    /**
     * 通道2名称
     */
    private Integer name2;

    /**
     * 通道2激活状态
     */
    private Boolean enabled2;

    /**
     * 通道3名称
     */
    private Integer name3;

    /**
     * 通道3激活状态
     */
    private Boolean enabled3;

    /**
     * 通道4名称
     */
    private Integer name4;

    /**
     * 通道4激活状态
     */
    private Boolean enabled4;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

}
