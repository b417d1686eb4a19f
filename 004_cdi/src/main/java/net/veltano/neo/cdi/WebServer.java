/*
 * Assembles one Undertow servlet deployment that hosts the CDI demo, the build hub's JAX-RS
 * resources and Atmosphere event socket, and JSF pages, then serves it on a localhost port. start
 * fills a DeploymentInfo with Weld's servlet initializer and two listeners and lets addServlets
 * register every servlet mapping. It then deploys, starts the deployment manager and puts the
 * resulting handler behind the HTTP listener. BeanManagerBinding runs as one of those listeners
 * and keeps Weld's BeanManager in JNDI for as long as the servlet context lives.
 */
package net.veltano.neo.cdi;

import java.util.Collections;

import javax.faces.webapp.FacesServlet;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.atmosphere.cpr.AtmosphereServlet;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.mvc.freemarker.FreemarkerMvcFeature;
import org.glassfish.jersey.servlet.ServletContainer;
import org.jboss.weld.environment.servlet.EnhancedListener;
import org.jboss.weld.environment.servlet.WeldServletLifecycle;

import com.sun.faces.config.ConfigureListener;

import io.undertow.Undertow;
import io.undertow.server.DefaultByteBufferPool;
import io.undertow.server.handlers.resource.ClassPathResourceManager;
import io.undertow.servlet.Servlets;
import io.undertow.servlet.api.DeploymentInfo;
import io.undertow.servlet.api.DeploymentManager;
import io.undertow.servlet.api.ServletContainerInitializerInfo;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;
import net.veltano.neo.buildhub.web.atmosphere.EventSocket;
import net.veltano.neo.buildhub.web.jaxrs.Resource;
import net.veltano.neo.cdi.jaxrs.Application;
import net.veltano.neo.cdi.servlet.HelloServlet;

/**
 * Starts the web program: one embedded Undertow on localhost, port from the system property "port" (8080).
 * Web resources are served from the class path folder "webapp".
 */
public class WebServer {

    public static void main(String[] args) throws ServletException {
        // Integer.getInteger gives 8080 when the property is missing or not a number; main leaves
        // the server running.
        start(Integer.getInteger("port", 8080));
    }

    /** Port 0 takes a free port; the caller stops the returned server. */
    public static Undertow start(int port) throws ServletException {
        ClassLoader cl = WebServer.class.getClassLoader();
        // The Weld initializer runs before the listeners are called, so BeanManagerBinding finds
        // the bean manager attribute already set. The WebSocketDeploymentInfo attribute enables
        // Undertow's JSR-356 WebSocket support, using direct buffers of 16 * 1024 = 16384 bytes.
        // Static pages come from the webapp folder on this class's loader.
        DeploymentInfo deployment = Servlets.deployment()
                .setClassLoader(cl)
                .setContextPath("/")
                .setDeploymentName("neo")
                .setResourceManager(new ClassPathResourceManager(cl, "webapp"))
                .addInitParameter("com.sun.faces.forceLoadConfiguration", "true")
                .addServletContextAttribute(WebSocketDeploymentInfo.ATTRIBUTE_NAME,
                        new WebSocketDeploymentInfo().setBuffers(new DefaultByteBufferPool(true, 16 * 1024)))
                .addServletContainerInitializer(new ServletContainerInitializerInfo(EnhancedListener.class, Collections.emptySet()))
                .addListener(Servlets.listener(BeanManagerBinding.class))
                .addListener(Servlets.listener(ConfigureListener.class));
        addServlets(deployment);
        DeploymentManager manager = Servlets.defaultContainer().addDeployment(deployment);
        manager.deploy();
        // manager.start() gives the deployment's root handler; binding to localhost keeps the
        // server unreachable from other hosts.
        Undertow server = Undertow.builder().addHttpListener(port, "localhost").setHandler(manager.start()).build();
        server.start();
        return server;
    }

    /** The servlets of all web parts, with their mappings: add new ones here. */
    static void addServlets(DeploymentInfo deployment) {
        // The two Jersey servlets find their resources differently: one through an Application
        // class, the build hub through a comma-separated list of class names in one init
        // parameter. The Atmosphere servlet needs async support for its held connections and loads
        // first with 0, before the others at 1, scanning the package of EventSocket for its
        // handlers.
        deployment.addServlets(
                Servlets.servlet("HelloServlet", HelloServlet.class).addMapping("/HelloCDIServlet"),
                Servlets.servlet("cdi-jaxrs", ServletContainer.class)
                        .addInitParam("javax.ws.rs.Application", Application.class.getName())
                        .addMapping("/api/cdi/*").setLoadOnStartup(1),
                Servlets.servlet("buildhub-jaxrs", ServletContainer.class)
                        .addInitParam("jersey.config.server.provider.classnames", Resource.class.getName() + ","
                                + FreemarkerMvcFeature.class.getName() + "," + JacksonFeature.class.getName())
                        .addMapping("/buildhub/*").setLoadOnStartup(1),
                Servlets.servlet("atmosphere", AtmosphereServlet.class)
                        .addInitParam("org.atmosphere.cpr.packages", EventSocket.class.getPackage().getName())
                        .addMapping("/events/*").setAsyncSupported(true).setLoadOnStartup(0),
                Servlets.servlet("Faces Servlet", FacesServlet.class).addMapping("*.xhtml").setLoadOnStartup(1));
    }

    /** Binds Weld's BeanManager at java:app/BeanManager in the naming context of jndi.properties. */
    public static class BeanManagerBinding implements ServletContextListener {
        private static final String NAME = "java:app/BeanManager";

        @Override
        public void contextInitialized(ServletContextEvent sce) {
            try {
                // rebind replaces any earlier binding under the name, so a second start in the
                // same JVM does not fail on an existing entry; a naming failure aborts startup as
                // IllegalStateException.
                new InitialContext().rebind(NAME, sce.getServletContext().getAttribute(WeldServletLifecycle.BEAN_MANAGER_ATTRIBUTE_NAME));
            } catch (NamingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void contextDestroyed(ServletContextEvent sce) {
            try {
                // Removing the name on shutdown keeps JNDI from handing out the bean manager of a
                // stopped container.
                new InitialContext().unbind(NAME);
            } catch (NamingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
