/*
 * Decorates serial data creation so that each record built from an operation gets a timeout and a
 * tx value from the operation's protocol before it is saved again through the delegate.
 */
package com.dortatra.miumax.decorator;

import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.model.entity.SerialData;
import com.dortatra.miumax.protocol.Protocol;
import com.dortatra.miumax.service.SerialDataService;

import javax.decorator.Decorator;
import javax.decorator.Delegate;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Decorator
public abstract class SerialDataServiceDecorator implements SerialDataService {

    @Inject
    @Delegate
    @Any
    private SerialDataService service;

    @Inject
    @Any
    private Instance<Protocol> protocolInstance;

    @Override
    public SerialData createByOperation(Operation operation) {
        try{
            SerialData serialData=service.createByOperation(operation);

            Protocol protocol= Protocol.getProtocol(protocolInstance,operation.getProtocol());
            // The protocol is looked up by the name stored on the operation, so each operation
            // gets its own protocol's timeout.
            serialData.setTimeout(protocol.getTimeout(operation));

            String function=operation.getSponsor() + "." + operation.getRequestContent();
            String func = protocol.rewriteRequestContent(function);
            // The tx value comes from the rewritten sponsor-dot-request function plus the request
            // params; update then makes the delegate store both new fields.
            String tx=protocol.getTx(func,operation.getRequestParams());
            serialData.setTx(tx);

            return service.update(serialData);
        }catch (ClassNotFoundException e){
            throw new RuntimeException(e);
        }
    }
}
