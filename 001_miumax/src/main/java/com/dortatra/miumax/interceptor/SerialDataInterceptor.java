/*
 * Checks serial data before an intercepted method runs. It looks up the operation by the first
 * argument's operation id, loads that operation's protocol, and asks the protocol whether the data
 * length fits. If any check fails, the string argument becomes null before the call proceeds.
 */
package com.dortatra.miumax.interceptor;

import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.protocol.Protocol;
import com.dortatra.miumax.service.OperationService;

import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import lombok.extern.slf4j.Slf4j;
import org.jboss.weld.environment.se.WeldContainer;

@DataCheck
@Interceptor
@Slf4j
public class SerialDataInterceptor {

    @Inject
    private WeldContainer container;

    @Inject
    @Any
    private Instance<Protocol> protocolInstance;

    @AroundInvoke
    public Object intercept(InvocationContext context) throws Exception {
        // Assumes the intercepted method takes a SerialData first and a String second; any other
        // signature fails here with a cast or index error.
        SerialData serialData = (SerialData) context.getParameters()[0];
        String data = (String) context.getParameters()[1];
        log.info("[CHECK]: {}", data);

        OperationService operationService = container.select(OperationService.class).get();
        Operation operation = operationService.getById(serialData.getOperationId());
        if (null != operation && data.length() != 0) {
            // The protocol name selects the class by convention: "X" loads
            // com.dortatra.miumax.protocol.XProtocol.
            Class<? extends Protocol> protocolClass =
                    Class.forName(Protocol.PROTOCOL_PACKAGE + operation.getProtocol() + "Protocol")
                            .asSubclass(Protocol.class);
            // If no class matches the name, Class.forName has already thrown, so the call never
            // proceeds.
            Protocol protocol = protocolInstance.select(protocolClass).get();
            if (!protocol.checkLength(operation, data)) {
                log.info("[ERROR]: {}", data);
                context.setParameters(new Object[]{serialData, null});
            }
        } else {
            log.info("[ERROR]: {}", data);
            context.setParameters(new Object[]{serialData, null});
        }
        // Every path that does not throw reaches this, so the target method must treat a null
        // string as rejected data.
        return context.proceed();
    }
}
