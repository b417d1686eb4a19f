/*
 * Lombok @Data holder of an operation's port, device, type, protocol, processed flag and request
 * and response content and params; implements InputConverter typed to Operation.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.Operation;
import lombok.Data;

@Data
public class OperationParam implements InputConverter<Operation> {

    private String portId;
    private String deviceId;
    private String type;
    private String protocol;
    /**
     * A boxed Boolean, so an unset flag stays null rather than false.
     */
    private Boolean processed;
    private String requestContent;
    private String requestParams;
    private String responseContent;
    private String responseParams;
}
