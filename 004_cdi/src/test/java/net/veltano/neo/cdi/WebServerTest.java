/*
 * Starts the web program on a free port and checks each part it hosts: the CDI JAX-RS ping, the
 * plain greeting servlet, beans looked up through CDI.current(), Weld's logging, JSF view scope
 * and the bean manager lookup. A handler on the root logger copies every log message into LOG
 * before the server starts, so startup messages are captured too. The HTTP client keeps cookies,
 * so all requests share one session.
 */
package net.veltano.neo.cdi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;
import javax.inject.Inject;

import org.jboss.weld.environment.servlet.logging.UndertowLogger;
import org.jboss.weld.environment.servlet.logging.UndertowLogger_$logger;
import org.jboss.weld.integration.webtier.util.BeanManagers;
import org.jboss.weld.osgi.examples.paint.circle.CircleShape;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.priririo.fim.demo.annotation.Eager;
import io.undertow.Undertow;

class WebServerTest {
    static final String GREETING = "Hello Contexts & Dependency Injection on Java Platform, Standard Edition World!";
    /**
     * Written by logging threads and read by tests, hence a copy-on-write list.
     */
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    static final HttpClient HTTP = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    static Undertow server;
    static String base;

    public interface Shape {}
    @Eager public static class Square implements Shape {}
    /**
     * Circle carries the CircleShape qualifier and so lacks the default qualifier, which leaves
     * Square as the only match for an unqualified Shape.
     */
    @CircleShape public static class Circle implements Shape {}
    public static class Canvas {
        @Inject @CircleShape Shape circle;
        @Inject Shape plain;
    }

    @BeforeAll
    static void start() throws Exception {
        // Only the message text is kept, unformatted, so the tests match on message patterns and
        // not on their parameters.
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        server = WebServer.start(0);
        base = "http://localhost:" + ((InetSocketAddress) server.getListenerInfo().get(0).getAddress()).getPort();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(base + path)));
    }

    @Test
    void pingGreetsThroughJaxRsAndLogs() throws Exception {
        // The ping body ends with the request URI and the servlet version the container reports.
        assertEquals(GREETING + "\nrequest uri: /api/cdi/v1/ping\nservlet version: 4.0", get("/api/cdi/v1/ping").body());
        // Both the request line and the response are logged, so both show up in the captured
        // messages.
        assertTrue(LOG.stream().anyMatch(m -> m.contains("GET " + base + "/api/cdi/v1/ping")));
        assertTrue(LOG.stream().anyMatch(m -> m.contains("Server responded with a response")));
    }

    @Test
    void helloServletGreetsWithoutContentType() throws Exception {
        HttpResponse<String> response = get("/HelloCDIServlet");
        assertEquals("<html><h1>" + GREETING + "</h1></html>", response.body().strip());
        assertTrue(response.headers().firstValue("Content-Type").isEmpty());
    }

    @Test
    void helloHolderCountsTheGreetingWords() {
        // The greeting has 11 words when split on spaces: Hello, Contexts, &, Dependency,
        // Injection, on, Java, Platform, Standard, Edition, World, with & counted as one.
        assertEquals(11, CDI.current().select(HelloHolder.class).get().count());
    }

    @Test
    void weldLogsUndertowThroughTheProjectsLogger() {
        assertTrue(LOG.stream().anyMatch(m -> m.startsWith("WELD-ENV-001302: Undertow detected")));
        // Checks that UndertowLogger and its _$logger implementation are loaded from different
        // class path locations.
        assertNotEquals(UndertowLogger.class.getProtectionDomain().getCodeSource().getLocation(),
                UndertowLogger_$logger.class.getProtectionDomain().getCodeSource().getLocation());
    }

    @Test
    void jsfPageKeepsItsViewScopedBeanAcrossPostback() throws Exception {
        assertTrue(get("/dota.xhtml").body().contains("<p>Hello!</p>"));
        // The first paragraph of the probe page holds the view-scoped bean's value, and the hidden
        // ViewState field carries the state key the postback must send back.
        Pattern bean = Pattern.compile("<p>(.+?)</p>"), state = Pattern.compile("ViewState:0\" value=\"([^\"]+)");
        String page = get("/dota-probe.xhtml").body();
        Matcher b = bean.matcher(page), s = state.matcher(page);
        assertTrue(b.find() && s.find());
        String form = "form=form&javax.faces.ViewState=" + URLEncoder.encode(s.group(1), StandardCharsets.UTF_8);
        String postback = send(HttpRequest.newBuilder(URI.create(base + "/dota-probe.xhtml"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form))).body();
        // The postback with that ViewState sees the same bean value, while a fresh GET makes a new
        // view with a new bean value.
        assertTrue(postback.contains("<p>" + b.group(1) + "</p>"));
        assertFalse(get("/dota-probe.xhtml").body().contains("<p>" + b.group(1) + "</p>"));
    }

    @Test
    void beanManagersFindsTheRunningBeanManagerOrNull() {
        BeanManager bm = BeanManagers.getBeanManager();
        // The running container resolves Greeting to HelloWorld.
        assertEquals(HelloWorld.class, bm.resolve(bm.getBeans(Greeting.class)).getBeanClass());
        // A factory class that does not exist makes the JNDI lookup fail, and getBeanManager must
        // give null rather than throw; the property is cleared afterwards so later lookups work
        // again.
        System.setProperty("java.naming.factory.initial", "no.such.ContextFactory");
        try {
            assertNull(BeanManagers.getBeanManager());
        } finally {
            System.clearProperty("java.naming.factory.initial");
        }
    }

    @Test
    void circleShapeChoosesTheQualifiedBeanAndEagerIsReadByReflection() {
        Canvas canvas = CDI.current().select(Canvas.class).get();
        assertInstanceOf(Circle.class, canvas.circle);
        assertTrue(canvas.plain.getClass().isAnnotationPresent(Eager.class));
        assertFalse(canvas.circle.getClass().isAnnotationPresent(Eager.class));
    }
}
