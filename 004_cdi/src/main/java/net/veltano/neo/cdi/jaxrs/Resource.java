/*
 * Exposes a plain-text GET endpoint at v1/ping that joins the injected greeting, the request URI
 * and the servlet container's major and minor version on separate lines.
 */
package net.veltano.neo.cdi.jaxrs;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import net.veltano.neo.cdi.Greeting;

@Path("/v1")
public class Resource {

	@Context
	ServletContext context;

	@Context
	HttpServletRequest request;

	/**
	 * Resolved by type without a qualifier, so the field name does not choose a named bean.
	 */
	@Inject
	Greeting helloWorld;

	public Resource() throws IOException {
	}

	@GET
	@Produces(MediaType.TEXT_PLAIN)
	@Path("ping")
	public String ping() {
		// The request URI includes the context path and the api/cdi/v1/ping segments.
		return helloWorld.getGreeting()
			   + "\nrequest uri: " + request.getRequestURI() 
			   + "\nservlet version: " + context.getMajorVersion()
			   + "." + context.getMinorVersion();
	}
}
