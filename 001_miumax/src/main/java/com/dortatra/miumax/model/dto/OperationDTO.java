/*
 * Carries one request to a device port and its response, with a processed flag, tied to the
 * Operation entity through OutputConverter.
 */
package com.dortatra.miumax.model.dto;

import com.dortatra.miumax.model.base.OutputConverter;
import com.dortatra.miumax.model.entity.Operation;
import lombok.Data;

import java.util.Date;

/**
 * Operation数据临时中转实体
 */
@Data
public class OperationDTO implements OutputConverter<OperationDTO, Operation> {
    private String id;

    private String sponsor;

    private String portId;

    private String deviceId;

    private String sponsorId;

    private String protocol;

    private Boolean processed;

    private String requestContent;

    private String requestParams;

    private String responseContent;

    private String responseParams;

    private Date createTime;

    private Date updateTime;

    /**
     * 判断两次请求是否相同
     * @param other dto
     * @return 是否相同
     */
    public boolean isSame(OperationDTO other)
    {
        // Matches on these six request fields only, unlike the Lombok equals, which compares every
        // field. The other object and these six fields here must be non-null, or a
        // NullPointerException is thrown; a null field in other just gives false.
        return portId.equals(other.getPortId())
                && deviceId.equals(other.getDeviceId())
                && sponsor.equals(other.getSponsor())
                && sponsorId.equals(other.getSponsorId())
                && protocol.equals(other.getProtocol())
                && requestContent.equals(other.getRequestContent());
    }
}
