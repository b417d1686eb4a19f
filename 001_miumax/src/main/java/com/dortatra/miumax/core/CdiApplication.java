package com.dortatra.miumax.core;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.notifications.NotificationCenterFactory;

import javafx.application.Application;
import javafx.stage.Stage;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * JavaFX application whose views, view models and scopes are created by Weld SE through mvvmFX.
 * Subclasses use initFx, startFx and stopFx instead of init, start and stop.
 */
public abstract class CdiApplication extends Application {

    protected WeldContainer container;

    protected FxProducer producer;

    @Override
    public final void init() throws Exception {
        container = new Weld().initialize();
        MvvmFX.setCustomDependencyInjector(type -> container.select(type).get());
        producer = container.select(FxProducer.class).get();
        // Scopes and view models publish through mvvmFX's notification center; this one can be
        // cleared by the producer.
        NotificationCenterFactory.setNotificationCenter(producer.produceNotificationCenter());
        initFx();
    }

    @Override
    public final void start(Stage primaryStage) throws Exception {
        producer.setPrimaryStage(primaryStage);
        startFx(primaryStage);
    }

    @Override
    public final void stop() throws Exception {
        try {
            stopFx();
        } finally {
            // stop runs on the FX thread, so the beans' @PreDestroy methods run there too.
            container.shutdown();
        }
    }

    protected void initFx() throws Exception {
    }

    protected abstract void startFx(Stage stage) throws Exception;

    protected void stopFx() throws Exception {
    }
}
