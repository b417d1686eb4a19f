/*
 * Keeps one instance of every window the program opens plus the shared notification center, for
 * the whole container. setPrimaryStage must run first: each secondary stage is built lazily by
 * createStage, which makes the primary stage its owner, and is then cached in its field and
 * returned on every later call. The notice stage also loads its mvvmFX view once and afterwards
 * only receives new text and a new close handler per call.
 */
package com.dortatra.miumax.core;

import com.dortatra.miumax.view.notice.NoticeView;
import com.dortatra.miumax.view.notice.NoticeViewModel;
import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.inject.Singleton;

/**
 * The program's windows and notification center, one of each. The secondary stages are created
 * on first use (on the FX thread) and owned by the primary stage; the notice stages are modal.
 */
@Singleton
public class FxProducer {

    /**
     * Built with the producer, so CdiApplication can hand it to mvvmFX before any stage or view
     * exists.
     */
    private final ClearableNotificationCenter notificationCenter = new ClearableNotificationCenter();

    private Stage primaryStage;
    private Stage upgradeStage;
    private Stage saveNoticeStage;
    private Stage resetNoticeStage;
    private Stage mixerStage;
    private Stage noticeStage;
    private NoticeViewModel noticeViewModel;

    public void setPrimaryStage(Stage primaryStage) {
        this.primaryStage = primaryStage;
    }

    public Stage producePrimaryStage() {
        return primaryStage;
    }

    /**
     * Created without modality; the stage is cached, so any scene set on it by a caller stays for
     * the next caller.
     */
    public Stage produceUpgradeStage() {
        if (upgradeStage == null) {
            upgradeStage = createStage(false);
        }
        return upgradeStage;
    }

    public Stage produceSaveNoticeStage() {
        if (saveNoticeStage == null) {
            saveNoticeStage = createStage(true);
        }
        return saveNoticeStage;
    }

    public Stage produceResetNoticeStage() {
        if (resetNoticeStage == null) {
            resetNoticeStage = createStage(true);
        }
        return resetNoticeStage;
    }

    public Stage produceMixerStage() {
        if (mixerStage == null) {
            mixerStage = createStage(false);
        }
        return mixerStage;
    }

    /**
     * The one notice stage, showing text; onCloseRequest replaces the previous handler.
     */
    public Stage produceNoticeStage(String text, EventHandler<WindowEvent> onCloseRequest) {
        // The first call builds the stage, turns off resizing and loads NoticeView through mvvmFX;
        // later calls skip this and reuse the same view model.
        if (noticeStage == null) {
            noticeStage = createStage(true);
            noticeStage.setResizable(false);
            ViewTuple<NoticeView, NoticeViewModel> tuple = FluentViewLoader.fxmlView(NoticeView.class).load();
            noticeViewModel = tuple.getViewModel();
            noticeStage.setScene(new Scene(tuple.getView()));
        }
        // Runs on every call, so a second caller overwrites both the text and the close handler of
        // the first.
        noticeViewModel.setNotice(text);
        noticeStage.setOnCloseRequest(onCloseRequest);
        return noticeStage;
    }

    public ClearableNotificationCenter produceNotificationCenter() {
        return notificationCenter;
    }

    /**
     * Stage construction belongs on the FX thread, and initOwner must precede showing; calling a
     * produce method before setPrimaryStage leaves the stage without an owner.
     */
    private Stage createStage(boolean modal) {
        Stage stage = new Stage();
        stage.initOwner(primaryStage);
        if (modal) {
            stage.initModality(Modality.APPLICATION_MODAL);
        }
        return stage;
    }
}
