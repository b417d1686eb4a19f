/*
 * Lombok @Data holder of a port name and description; implements InputConverter typed to
 * SerialPortEntity.
 */
package com.dortatra.miumax.model.param;

import com.dortatra.miumax.model.base.InputConverter;
import com.dortatra.miumax.model.entity.SerialPortEntity;
import lombok.Data;

@Data
public class SerialPortParam implements InputConverter<SerialPortEntity> {

    private String portName;
    private String portDescription;
}
