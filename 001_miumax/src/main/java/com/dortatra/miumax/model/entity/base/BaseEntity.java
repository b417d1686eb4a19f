package com.dortatra.miumax.model.entity.base;

import java.util.Date;

import lombok.Data;

/**
 * 基实体类
 */
@Data
public abstract class BaseEntity {
    /**
     * 唯一id
     */
    private String id;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
}
