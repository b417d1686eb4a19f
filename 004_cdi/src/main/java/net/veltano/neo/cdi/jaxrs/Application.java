/*
 * Configures the Jersey application under /api/cdi, registering request logging and the Resource
 * endpoints.
 */
package net.veltano.neo.cdi.jaxrs;

import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.filter.LoggingFilter;
import org.glassfish.jersey.server.ResourceConfig;

@ApplicationPath("/api/cdi")
public class Application extends ResourceConfig {

    public Application() {
        register(LoggingFilter.class);
		register(Resource.class);
    }
    
}
