/*
 * Looks up the CDI BeanManager by JNDI under the application-scoped name, returning null instead
 * of throwing when the lookup fails.
 */
package org.jboss.weld.integration.webtier.util;

import javax.enterprise.inject.spi.BeanManager;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class BeanManagers {
    public static BeanManager getBeanManager() {
        // get bean manager
        BeanManager bm = null;
        try {
            InitialContext ctx = new InitialContext();
            bm = (BeanManager) ctx.lookup("java:app/BeanManager");
        } catch (NamingException e) {
            // Naming failures are swallowed, so callers must check the result for null.
            bm = null;
        }
        return bm;
    }
}
