/*
 * Wraps the operation service as a CDI decorator so that recording a reply first runs through the
 * protocol named by the stored operation. Only updateResponse is overridden; the class is
 * abstract, so every other call goes straight to the delegate.
 */
package com.dortatra.miumax.decorator;

import com.dortatra.miumax.model.entity.Operation;
import com.dortatra.miumax.protocol.Protocol;
import com.dortatra.miumax.service.OperationService;

import javax.decorator.Decorator;
import javax.decorator.Delegate;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Decorator
public abstract class OperationServiceDecorator implements OperationService {

    @Inject
    @Delegate
    @Any
    private OperationService service;

    @Inject
    @Any
    private Instance<Protocol> protocolInstance;

    @Override
    public Operation updateResponse(String id, String responseContent, String responseParams) {
        try{
            Operation operation=service.getById(id);
            Protocol protocol=Protocol.getProtocol(protocolInstance, operation.getProtocol());
            String requestContent = operation.getRequestContent();
            String content = "reply." + operation.getRequestContent();
            // With sponsor app and request content volume, the protocol rewrites app.volume into
            // the key; the delegate then receives content reply.volume and the params parsed from
            // the response.
            String key = protocol.rewriteRequestContent(operation.getSponsor() + "." + requestContent);
            String originContent = protocol.analyzeType(responseContent) + "." + key;
            String params = protocol.analyzeResponseParams(originContent,responseContent);
            operation.setResponseContent(content);
            operation.setResponseParams(originContent);
            return service.updateResponse(id,content,params);
        }catch (ClassNotFoundException e){
            throw new RuntimeException(e);
        }
    }
}
