/*
 * Lombok @Data holder tying port, operation and device ids to tx and rx strings, a processed flag
 * and a timeout; implements InputConverter typed to SerialData.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.SerialData;
import lombok.Data;

@Data
public class SerialDataParam implements InputConverter<SerialData> {

    private String portId;
    private String operationId;
    private String deviceId;
    private Boolean processed;
    private String tx;
    private String rx;
    private Integer timeout;
}
