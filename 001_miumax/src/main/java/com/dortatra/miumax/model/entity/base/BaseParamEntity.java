package com.dortatra.miumax.model.entity.base;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 基操作参数实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public abstract class BaseParamEntity extends BaseEntity{
    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;

    /**
     * 是否记录类操作
     */
    private boolean isCount;
}
