/*
 * Starts the program once through StandInDevice.Program and waits until the main window reports
 * that no device is connected. It then runs every UI check in a single task on the FX thread: the
 * main window, the channel role menu, the mixer, and the upgrade, reset, save and equalizer
 * windows. A temporary default uncaught-exception handler gathers errors that FX code throws
 * outside that task, and the test fails if any were gathered. A second test checks that the
 * Chinese language bundle has exactly the same keys as the English one.
 */
package com.dortatra.miumax;

import static com.dortatra.miumax.StandInDevice.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortatra.miumax.core.FxProducer;
import com.dortatra.miumax.enums.NoticeType;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.view.equalizer.EqualizerView;
import com.dortatra.miumax.view.savenotice.SaveNoticeView;
import de.saxsys.mvvmfx.FluentViewLoader;

import java.io.InputStream;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * The program as Launcher starts it (no device): the main window and every window its code opens
 * load their FXML, handlers and bundle keys. A missing one fails a load or reaches the FX thread's
 * uncaught handler.
 */
class MainWindowTest {

    @Test
    void mainWindowAndEveryWindowItOpens() throws Exception {
        // A thread-safe list, because the handler adds to it from the FX thread while the test
        // thread reads it at the end.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The handler that was in place before is kept so the finally block can put it back; later
        // tests in the same JVM then see it again.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            StandInDevice.Program program = StandInDevice.Program.start();
            FxProducer producer = program.bean(FxProducer.class);
            // status() itself reads the label on the FX thread, so this loop polls from the test
            // thread every 100 ms for up to 30 s.
            until(() -> "No device".equals(program.status()), 30);
            fx(() -> {
                Scene main = producer.producePrimaryStage().getScene();
                for (String host : new String[]{"#channelHost", "#eqHost", "#filterHost"}) {
                    // Each of the three hosts must hold exactly 16 children; the host name is
                    // passed as the failure message.
                    assertEquals(16, ((Pane) main.lookup(host)).getChildren().size(), host);
                }

                // Speaker role menu of channel 1: validation titles every role from the bundle.
                Menu alias = ((MenuBar) main.lookup("#aliasMenuBar")).getMenus().get(0);
                // The validation event is fired by hand, because the handler sets the item titles
                // only when it runs; the check reads item 3 of the first submenu.
                alias.getOnMenuValidation().handle(new Event(alias, alias, MenuItem.MENU_VALIDATION_EVENT));
                assertEquals("Woofer", ((Menu) alias.getItems().get(0)).getItems().get(3).getText());

                // Mixer: 16x16 crosspoints on the first page, 6x16 on the second.
                ((MenuButton) main.lookup("#mixerMenuButton")).getOnMousePressed().handle(null);
                // The mixer stage is fetched after the handler has run, so its scene holds what
                // the handler loaded.
                Stage mixer = producer.produceMixerStage();
                Parent root = mixer.getScene().getRoot();
                // 16 × 16 = 256 crosspoint nodes before the page switch and 6 × 16 = 96 after the
                // second source button is clicked.
                assertEquals(256, ((Pane) root.lookup("#pointGridPane")).getChildren().size());
                root.lookup("#sourceButton1").getOnMouseClicked().handle(null);
                assertEquals(96, ((Pane) root.lookup("#pointGridPane")).getChildren().size());
                mixer.close();

                // Upgrade (its menu item is disabled without a device, so its handler is called).
                MenuButton settings = (MenuButton) main.lookup("#settingMenuButton");
                // The item is found by its id and its action handler is called directly, because
                // the disabled item cannot be fired.
                settings.getItems().stream().filter(i -> "upgradeMenuItem".equals(i.getId())).findFirst()
                        .orElseThrow().getOnAction().handle(new ActionEvent());
                Stage upgrade = producer.produceUpgradeStage();
                assertEquals("Please select a firmware file (.hex)", text(upgrade.getScene().getRoot()));
                upgrade.hide();
                // A notice stage made with the text "wait" must show that same text in its notice
                // label.
                assertEquals("wait", text(producer.produceNoticeStage("wait", e -> { }).getScene().getRoot()));

                // Reset EQ asks first; "No" closes the notice.
                button(((Pane) main.lookup("#eqHost")).getChildren().get(0), "Reset EQ").fire();
                Stage reset = producer.produceResetNoticeStage();
                assertEquals("Reset all EQ bands of this channel?", text(reset.getScene().getRoot()));
                button(reset.getScene().getRoot(), "No").fire();
                assertFalse(reset.isShowing());

                // Save notice (close or setup change with unsaved changes): "Cancel" closes it.
                var save = FluentViewLoader.fxmlView(SaveNoticeView.class)
                        .providedScopes(program.bean(DeviceScope.class)).load();
                // The callback asserts the notice type. Because fire() runs the handler
                // synchronously, a wrong type fails inside this task and reaches the test through
                // task.get.
                save.getViewModel().setOnNoticeEvent(type -> assertEquals(NoticeType.CANCEL, type));
                // produceSaveNoticeStage is called three times, so the isShowing check is only
                // meaningful if every call returns the same stage.
                producer.produceSaveNoticeStage().setScene(new Scene(save.getView()));
                producer.produceSaveNoticeStage().show();
                assertEquals("Setup 1 has unsaved changes. Save them?", text(save.getView()));
                button(save.getView(), "Cancel").fire();
                assertFalse(producer.produceSaveNoticeStage().isShowing());

                // An equalizer opened while its channel is bypassed shows the box ticked.
                EqualizerScope equalizers = program.bean(EqualizerScope.class);
                // Bypass is set before the view loads, so the check box must take its state from
                // the scope. It is set back afterwards because the program, and so this scope,
                // lives on for the rest of the JVM.
                equalizers.setBypass(0, true);
                Parent equalizer = FluentViewLoader.fxmlView(EqualizerView.class).providedScopes(program.bean(DeviceScope.class),
                        program.bean(ChannelScope.class), equalizers).load().getView();
                assertTrue(((CheckBox) equalizer.lookup("#bypassedCheckBox")).isSelected());
                equalizers.setBypass(0, false);
                return null;
            });
            // Gives work that the handlers queued with runLater time to run. The empty task after
            // it then returns only once the FX queue has reached it, so any errors thrown by that
            // work are recorded before the check.
            Thread.sleep(500);
            fx(() -> null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // The message is built by a supplier, so the list is turned into text only when the
        // assertion fails.
        assertTrue(errors.isEmpty(), () -> "errors on the FX thread: " + errors);
    }

    @Test
    void chineseBundleHasEveryEnglishKey() throws Exception {
        try (InputStream en = getClass().getResourceAsStream("/i18n/Language_en.properties");
             InputStream zh = getClass().getResourceAsStream("/i18n/Language_zh.properties")) {
            // Equal key sets means no key is missing from either bundle. A resource that cannot be
            // found gives a null stream, and the PropertyResourceBundle constructor throws on it.
            assertEquals(new PropertyResourceBundle(en).keySet(), new PropertyResourceBundle(zh).keySet());
        }
    }

    /** Runs on the FX thread (loading the mixer's 352 views may take a while) and returns the result. */
    private static <T> T fx(Callable<T> callable) throws Exception {
        // The FutureTask wraps any exception or failed assertion in the callable, and get rethrows
        // it as an ExecutionException; after 120 s get throws a TimeoutException instead.
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        return task.get(120, TimeUnit.SECONDS);
    }

    private static String text(Node root) {
        // Every notice window shown here puts its message in a label with the id noticeLabel.
        return ((Label) root.lookup("#noticeLabel")).getText();
    }

    private static Button button(Node root, String text) {
        // Nodes are matched by the .button style class and then filtered with instanceof before
        // the cast. If no button has the text, orElseThrow throws NoSuchElementException.
        return (Button) root.lookupAll(".button").stream()
                .filter(b -> b instanceof Button && text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }
}
