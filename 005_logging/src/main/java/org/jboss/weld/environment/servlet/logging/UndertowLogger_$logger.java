/*
 * Implements the Undertow and Weld environment logging interfaces by forwarding each call to the
 * jboss-logging Logger held by DelegatingBasicLogger. Each method reads its fixed message text
 * through a protected, overridable $str() accessor and passes it to logf or logv together with
 * FQCN and a level.
 */
package org.jboss.weld.environment.servlet.logging;

import java.io.Serializable;

import org.jboss.logging.BasicLogger;
import org.jboss.logging.DelegatingBasicLogger;
import org.jboss.logging.Logger;
import org.jboss.weld.environment.logging.WeldEnvironmentLogger;

/**
 * The (generated) delegating log for Weld-Servlet Messages.
 *
 */
public class UndertowLogger_$logger extends DelegatingBasicLogger implements Serializable, BasicLogger, WeldEnvironmentLogger, UndertowLogger {

    private static final long serialVersionUID = 1L;

    /**
     * Passed as the logger class name so the backend can skip this class's frames when it reports
     * the call site.
     */
    private static final String FQCN = UndertowLogger_$logger.class.getName();

    public UndertowLogger_$logger(final Logger log) {
        super(log);
    }

    private static final String undertowDetected = "WELD-ENV-001302: Undertow detected, CDI injection will be available in Servlets, Filters and Listeners.";

    @Override
    public final void undertowDetected( ) {
        // logf is given no arguments and a null throwable, so the text is logged as it stands,
        // with no stack trace.
        log.logf(FQCN, Logger.Level.INFO, null, undertowDetected$str());
    }

    protected String undertowDetected$str() {
        return undertowDetected;
    }

    private static final String catchingDebug = "Catching";

    @Override
    public final void catchingDebug(Throwable throwable) {
        // The throwable goes in the exception slot, so its stack trace follows the plain
        // "Catching" text.
        log.logf(FQCN, Logger.Level.DEBUG, throwable, catchingDebug$str());
    }

    protected String catchingDebug$str() {
        return catchingDebug;
    }

    private static final String installingCdiSupport = "WELD-ENV-001301: Installing CDI support for {0}";

    @Override
    public final void installingCdiSupport(Class clazz) {
        // logv fills {0} in MessageFormat style, so passing String.class yields "...CDI support
        // for class java.lang.String".
        log.logv(FQCN, Logger.Level.DEBUG, null, installingCdiSupport$str(), clazz);
    }

    protected String installingCdiSupport$str() {
        return installingCdiSupport;
    }

    private static final String catchingTrace = "Catching";

    @Override
    public final void catchingTrace(Throwable throwable) {
        log.logf(FQCN, Logger.Level.TRACE, throwable, catchingTrace$str());
    }

    protected String catchingTrace$str() {
        return catchingTrace;
    }

    private static final String undertowDetectedServletOnly = "WELD-ENV-001300: Undertow detected, CDI injection will be available in Servlets.";

    @Override
    public final void undertowDetectedServletOnly( ) {
        log.logf(FQCN, Logger.Level.INFO, null, undertowDetectedServletOnly$str());
    }

    protected String undertowDetectedServletOnly$str() {
        return undertowDetectedServletOnly;
    }

}
