/*
 * Drives the build hub end to end through WebServer.start on a free port, with storage in a
 * temporary folder. REST calls under /buildhub go through http and json, and Client opens the
 * event socket of one build id. Client.send waits for its own echo, so each event is processed by
 * the hub before the test goes on. build uses it to make a build from the given event keys and
 * then drops the connection. All tests share one server and storage, so most assertions look for
 * their own ids rather than whole lists; the last test starts a second JVM on the same storage.
 */
package net.veltano.neo.cdi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import io.undertow.Undertow;
import net.veltano.neo.buildhub.core.model.ImmutableBuild;
import net.veltano.neo.buildhub.neo.document.BuildSerializer;
import net.veltano.neo.geppaequo.cmis.ECMHelper;

/** The build hub's jobs through the web program's start: HTTP under /buildhub, the event socket under /events. */
class BuildHubTest {
    /**
     * One client for all tests, including the socket connections and the restart check.
     */
    static final HttpClient HTTP = HttpClient.newHttpClient();
    @TempDir
    static Path storage;
    static Undertow server;
    static int port;

    @BeforeAll
    static void start() throws Exception {
        // Must be set before the server starts, so the hub writes under storage/buildhub, where
        // job1 reads the document file.
        System.setProperty(ECMHelper.DIR_PROPERTY, storage.toString());
        server = WebServer.start(0);
        // Port 0 lets the system pick a port; the real one is read back from the first listener.
        port = ((InetSocketAddress) server.getListenerInfo().get(0).getAddress()).getPort();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static HttpResponse<String> http(String method, String path, String accept) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/buildhub/" + path))
                .method(method, HttpRequest.BodyPublishers.noBody());
        // A null accept sends no Accept header, leaving the choice of representation to the
        // server.
        return HTTP.send((accept == null ? request : request.header("Accept", accept)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static String json(String path) throws Exception {
        HttpResponse<String> response = http("GET", path, "application/json");
        // The path is the failure message, showing which request did not answer 200.
        assertEquals(200, response.statusCode(), path);
        return response.body();
    }

    /** A client of a build's event socket; each text it receives goes to its inbox. */
    static class Client {
        /**
         * Filled on the socket's listener thread and drained by the test thread, hence a blocking
         * queue.
         */
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Client(UUID buildId) {
            socket = HTTP.newWebSocketBuilder().buildAsync(URI.create("ws://localhost:" + port + "/events/" + buildId), new WebSocket.Listener() {
                public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                    inbox.add(data.toString());
                    // The Java WebSocket client delivers one more message per request; without
                    // this the inbox would stop after the first text. Returning null lets the
                    // client reuse the data at once.
                    webSocket.request(1);
                    return null;
                }
            }).join();
        }

        String receive() throws InterruptedException {
            // Gives null after ten seconds with no message, which then fails whatever assertion
            // compares it.
            return inbox.poll(10, TimeUnit.SECONDS);
        }

        /** Sends the event and waits until the hub has dealt with it (its echo comes back). */
        String send(String key, String value) throws InterruptedException {
            // This hand-built JSON must equal the hub's re-encoded echo character for character,
            // so keys and values passed here avoid characters JSON would escape.
            String event = "{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}";
            socket.sendText(event, true).join();
            assertEquals(event, receive());
            return event;
        }
    }

    static UUID build(String... keys) throws InterruptedException {
        UUID id = UUID.randomUUID();
        Client client = new Client(id);
        for (String key : keys) {
            client.send(key, "v");
        }
        // abort drops the connection without a close handshake; the build stays open unless a
        // close event was sent.
        client.socket.abort();
        return id;
    }

    @Test
    void job1EveryClientGetsEachEventAndCloseStoresTheBuild() throws Exception {
        UUID id = UUID.randomUUID();
        Client a = new Client(id), b = new Client(id);
        String step = a.send("step", "compile");
        assertEquals(step, b.receive());
        // Before close the events come from the open build in memory, and nothing is stored yet.
        assertEquals("[" + step + "]", json("builds/" + id + "/events"));
        assertFalse(BuildSerializer.exists(id));
        String close = b.send("close", "ok");
        assertEquals(close, a.receive());
        // The close event from the other client makes the hub write the document, whose file holds
        // the same JSON array the socket carried, in sent order.
        assertEquals("[" + step + "," + close + "]", Files.readString(storage.resolve("buildhub/" + id + "/events.json")));
    }

    @Test
    void job2BuildIdsAndBuildsAsJsonAndHtmlAndTheLivePage() throws Exception {
        UUID id = build("step");
        assertTrue(json("buildIds").contains("\"" + id + "\""));
        // Each build in the JSON list starts with its id and then its begin.
        assertTrue(json("builds").contains("{\"id\":\"" + id + "\",\"begin\":"));
        assertTrue(http("GET", "builds", "text/html").body().contains("<h1>Builds</h1>"));
        // The live page carries a script that opens a WebSocket, shown by the constructor call in
        // its text.
        assertTrue(http("GET", "builds/live", "text/html").body().contains("new WebSocket("));
    }

    @Test
    void job3OneBuildAsJsonAndHtmlAndUnknownIs404() throws Exception {
        UUID id = build("step", "close");
        // The stored build's JSON ends with its event list, in the order sent.
        assertTrue(json("builds/" + id).endsWith("\"eventList\":[{\"key\":\"step\",\"value\":\"v\"},{\"key\":\"close\",\"value\":\"v\"}]}"));
        assertTrue(http("GET", "builds/" + id, "text/html").body().contains("<li>step = v</li>"));
        // An unknown id answers 404 for both JSON and HTML.
        assertEquals(404, http("GET", "builds/" + UUID.randomUUID(), "application/json").statusCode());
        assertEquals(404, http("GET", "builds/" + UUID.randomUUID(), "text/html").statusCode());
    }

    @Test
    void job4EventsAreTheStoredDocumentOrTheOpenBuildsEvents() throws Exception {
        UUID id = UUID.randomUUID();
        Client client = new Client(id);
        String step = client.send("step", "compile"), close = client.send("close", "ok");
        // An event sent after close still comes back on the socket, but the stored document below
        // does not contain it.
        client.send("late", "after close");
        HttpResponse<String> stored = http("GET", "builds/" + id + "/events", null);
        assertEquals("[" + step + "," + close + "]", stored.body());
        assertEquals("application/json", stored.headers().firstValue("Content-Type").get());
        // Content-Length equals the body's length in characters, which here equals its bytes
        // because the body is plain ASCII.
        assertEquals(String.valueOf(stored.body().length()), stored.headers().firstValue("Content-Length").get());
        UUID open = UUID.randomUUID();
        new Client(open).send("step", "compile");
        // The new open build's events come from memory; its single event has the same text as
        // step, both being step=compile.
        assertEquals("[" + step + "]", json("builds/" + open + "/events"));
        // An id that is neither stored nor open also gives 404 for its events.
        assertEquals(404, http("GET", "builds/" + UUID.randomUUID() + "/events", null).statusCode());
    }

    @Test
    void job5ReloadHoldsWhatStorageHolds() throws Exception {
        UUID open = build("step"), stored = UUID.randomUUID();
        BuildSerializer.write(new ImmutableBuild(stored, new Date(), List.of()));
        // A document written straight to storage is unknown to the hub until reload.
        assertFalse(json("buildIds").contains(stored.toString()));
        assertEquals(204, http("POST", "reload", null).statusCode());
        assertTrue(json("buildIds").contains(stored.toString()));
        // Reload answers 204 and makes the hub hold what storage holds: the written build appears,
        // and the build that was never closed is gone.
        assertFalse(json("buildIds").contains(open.toString()));
    }

    @Test
    void job6DeleteBuildsOlderThanKeepDaysOrAll() throws Exception {
        UUID old = UUID.randomUUID(), fresh = build("close");
        BuildSerializer.write(new ImmutableBuild(old, new DateTime().minusDays(3).toDate(), List.of()));
        http("POST", "reload", null);
        // keep=2 deletes only the build begun three days ago; the body is the count of deleted
        // builds, here 1.
        assertEquals("1", http("DELETE", "builds?keep=2", null).body());
        assertFalse(BuildSerializer.exists(old));
        assertFalse(json("buildIds").contains(old.toString()));
        assertTrue(BuildSerializer.exists(fresh));
        int stored = BuildSerializer.getUuids().size();
        // keep=0 deletes every stored build, including ones begun today, and returns how many
        // there were.
        assertEquals(String.valueOf(stored), http("DELETE", "builds?keep=0", null).body());
        assertTrue(BuildSerializer.getUuids().isEmpty());
        // Deleted builds are also gone from the hub, so the fresh one now gives 404.
        assertEquals(404, http("GET", "builds/" + fresh, "application/json").statusCode());
        BuildSerializer.write(new ImmutableBuild(old, new Date(), List.of()));
        // Without keep, even a build begun just now is deleted, as with keep=0.
        assertEquals("1", http("DELETE", "builds", null).body());
    }

    @Test
    void job7StoredBuildsAreThereAfterARestart() throws Exception {
        UUID id = build("step", "close");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            // The port is found free by opening and closing a server socket and is passed to the
            // child through -Dport, which WebServer.main reads.
            port = free.getLocalPort();
        }
        // The child JVM gets this test's class path and storage, so its answer can only come from
        // what is on disk; its output goes to restart.log in the storage folder.
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dport=" + port, "-D" + ECMHelper.DIR_PROPERTY + "=" + storage,
                WebServer.class.getName()).redirectErrorStream(true).redirectOutput(storage.resolve("restart.log").toFile()).start();
        try {
            URI uri = URI.create("http://localhost:" + port + "/buildhub/builds/" + id);
            String body = null;
            // Tries up to 120 times, 500 ms apart, about a minute in all, while the connection
            // fails; the first answer of any status ends the loop.
            for (int i = 0; i < 120 && body == null; i++) {
                try {
                    body = HTTP.send(HttpRequest.newBuilder(uri).header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString()).body();
                } catch (java.io.IOException notYetUp) {
                    Thread.sleep(500);
                }
            }
            assertTrue(body.endsWith("\"eventList\":[{\"key\":\"step\",\"value\":\"v\"},{\"key\":\"close\",\"value\":\"v\"}]}"), body);
        } finally {
            // Ends the child JVM and waits for it even when the assertion fails, so no server is
            // left running on the port.
            program.destroy();
            program.waitFor();
        }
    }
}
