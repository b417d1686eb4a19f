/*
 * Builds the JavaFX user interface inside a dependency-injection container and starts the periodic
 * background work. The locale and the global resource bundle are set during initialisation, before
 * the main view is loaded, so the view's text is translated. When the stage is shown, the LED
 * refresh service and the serial-port scanner are started. On stop, the secondary and primary
 * stages are closed and then the JavaFX toolkit is shut down.
 */
package com.dortatra.miumax;

import com.dortatra.miumax.core.CdiApplication;
import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.internal.viewloader.ResourceBundleManager;
import com.dortatra.miumax.i18n.I18N;
import com.dortatra.miumax.scanner.SerialPortScanner;
import com.dortatra.miumax.view.LedScheduledService;
import com.dortatra.miumax.view.main.MainView;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.util.Duration;

public class FP16DApplication extends CdiApplication {
    @Override
    protected void initFx() throws Exception {
        // Applies the locale I18N already reports, so that the bundle fetched on the next line is
        // for that locale.
        I18N.setLocale(I18N.getLocale());
        ResourceBundleManager.getInstance().setGlobalResourceBundle(I18N.getBundle());
    }

    @Override
    protected void startFx(Stage stage) throws Exception {
        stage.setScene(new Scene(FluentViewLoader.fxmlView(MainView.class).load().getView()));
        stage.setResizable(false);
        stage.show();
        // The services start only after the window is shown, because this runnable is queued
        // behind the current FX event.
        Platform.runLater(() -> {
            LedScheduledService scheduledService = LedScheduledService.getInstance();
            scheduledService.setPeriod(Duration.millis(100));
            scheduledService.start();
            SerialPortScanner serialPortScanner = container.select(SerialPortScanner.class).get();
            // With a zero delay the first scan runs at once, and later scans run every second.
            serialPortScanner.setDelay(Duration.millis(0));
            serialPortScanner.setPeriod(Duration.seconds(1));
            serialPortScanner.start();
        });
    }

    @Override
    protected void stopFx() throws Exception {
        // The upgrade stage is closed before the primary stage, and the FX toolkit exits only
        // after both are closed.
        producer.produceUpgradeStage().close();
        producer.producePrimaryStage().close();
        Platform.exit();
    }
}
