/*
 * Common contract for protocols that build outgoing frames and decode incoming ones; getProtocol
 * picks an implementation by name.
 */
package com.dortatra.miumax.protocol;

import com.dortatra.miumax.model.entity.Operation;

import javax.enterprise.inject.Instance;

public interface Protocol {
    String PROTOCOL_PACKAGE = "com.dortatra.miumax.protocol.";

    /**
     * Uses the name to build PROTOCOL_PACKAGE + name + "Protocol", so "FP16D" selects
     * FP16DProtocol. An unknown name throws ClassNotFoundException.
     */
    static Protocol getProtocol(Instance<Protocol> instance, String protocolName) throws ClassNotFoundException {
        return instance.select(Class.forName(PROTOCOL_PACKAGE + protocolName + "Protocol").asSubclass(Protocol.class)).get();
    }

    int getTimeout(Operation operation);

    String getTx(String content, String params);

    boolean checkLength(Operation operation, String hexString);

    String analyzeType(String hexString);

    String analyzeContent(String hexString);

    String analyzeResponseParams(String content, String params);

    String rewriteRequestContent(String content);
}
