package com.dortatra.miumax;

import fp16d.Fp16dDevice;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.saxsys.mvvmfx.MvvmFX;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Test harness: the FP16D device stand-in (stubs, {@link Fp16dDevice}) behind socat on a pseudo
 * terminal linked at a free /dev/ttyUSB&lt;n&gt; (needs socat and root), stopped by close; and
 * {@link Program}, the program as Launcher starts it, once per JVM.
 */
public class StandInDevice implements AutoCloseable {

    public final String link;
    private final Path log;
    private final Process socat;

    public StandInDevice() throws Exception {
        this(freeLink());
    }

    public StandInDevice(String link) throws Exception {
        this.link = link;
        log = Files.createTempFile("fp16d", ".log");
        String cp = Path.of(Fp16dDevice.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + ":"
                + Path.of(StandInDevice.class.getResource("/FP-16D.properties").toURI()).getParent();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link,
                "EXEC:" + java + " -cp " + cp.replace(":", "\\:") + " " + Fp16dDevice.class.getName())
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        until(() -> log().contains("ready"), 30);
    }

    /** What the stand-in logged so far: one line per decoded request. */
    public String log() {
        try {
            return Files.readString(log);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() throws Exception {
        socat.descendants().forEach(ProcessHandle::destroy);
        socat.destroy();
        socat.waitFor(10, TimeUnit.SECONDS);
        until(() -> !Files.exists(Path.of(link), LinkOption.NOFOLLOW_LINKS), 10);
    }

    static String freeLink() {
        for (int n = 90; n < 100; n++) {
            if (!Files.exists(Path.of("/dev/ttyUSB" + n), LinkOption.NOFOLLOW_LINKS)) return "/dev/ttyUSB" + n;
        }
        throw new IllegalStateException("no free /dev/ttyUSB90..99");
    }

    /** Waits up to the given seconds for the condition; fails with an AssertionError after. */
    public static void until(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + seconds + " s");
        }
    }

    /** The program (Weld and mvvmFX joined by CdiApplication, the main window shown), launched once per JVM. */
    public static class Program extends FP16DApplication {
        private static final CompletableFuture<Program> started = new CompletableFuture<>();
        private static boolean launched;

        public static synchronized Program start() throws Exception {
            if (!launched) {
                launched = true;
                Thread thread = new Thread(() -> Application.launch(Program.class));
                thread.setDaemon(true);
                thread.start();
            }
            return started.get(60, TimeUnit.SECONDS);
        }

        private final List<Object> made = new CopyOnWriteArrayList<>();

        @Override
        protected void initFx() throws Exception {
            super.initFx();
            MvvmFX.setCustomDependencyInjector(type -> {
                Object made = container.select(type).get();
                this.made.add(made);
                return made;
            });
        }

        /** The views and view models (and scopes) mvvmFX had CDI make so far, of the given type, oldest first. */
        public <T> List<T> made(Class<T> type) {
            return made.stream().filter(type::isInstance).map(type::cast).toList();
        }

        @Override
        protected void startFx(Stage stage) throws Exception {
            super.startFx(stage);
            started.complete(this);
        }

        /** Completed when JavaFX stops the program (Platform.exit, as closing its window does). */
        public static final CompletableFuture<Void> stopped = new CompletableFuture<>();

        @Override
        protected void stopFx() throws Exception {
            stopped.complete(null);
            super.stopFx();
        }

        public <T> T bean(Class<T> type) {
            return container.select(type).get();
        }

        /** Runs on the FX thread and returns the result. */
        public <T> T fx(Callable<T> callable) throws Exception {
            FutureTask<T> task = new FutureTask<>(callable);
            Platform.runLater(task);
            return task.get(10, TimeUnit.SECONDS);
        }

        /** The status text of the main window. */
        public String status() {
            try {
                return fx(() -> ((Label) producer.producePrimaryStage().getScene().lookup("#noticeLabel")).getText());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
