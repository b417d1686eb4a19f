/*
 * Record of one operation tied to a port, device and sponsor by id, keeping request and response
 * both as content and as params, plus a processed flag; Lombok equality includes inherited fields.
 */
package com.dortatra.miumax.model.entity;

import com.dortatra.miumax.model.entity.base.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Operation 操作
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class Operation extends BaseEntity {

    private String sponsor;
    private String portId;
    private String deviceId;
    private String sponsorId;
    private String protocol;
    private Boolean processed;
    private Boolean count;
    private String requestContent;
    private String requestParams;
    private String responseContent;
    private String responseParams;
}
