package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.BootOperation;
import lombok.Data;

/**
 * 启动 参数封装
 */
@Data
public class BootOperationParam implements InputConverter<BootOperation> {

    /**
     * 设备唯一id
     */
    private String deviceId;
    /**
     * 设备存储库
     */
    private String storage;
}
