/*
 * Drives the top menu bar: the device-status notice and LED, the settings menu, and the main
 * volume and mute controls, all kept in step with MenuViewModel. initialize binds menu enablement
 * and the notice text to the view model's device status and need-save flag. It also links the
 * slider, the text field step and the view model's main volume with listeners running both ways.
 * Switching language rebuilds the whole main scene with a new resource bundle, while the mixer
 * button reuses one stage and loads MixerView only when that stage is not showing. Save and open
 * move the view model's value list to and from a text file.
 */
package com.dortatra.miumax.view.menu;

import de.saxsys.mvvmfx.FluentViewLoader;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.i18n.I18N;
import com.dortatra.miumax.view.LedScheduledService;
import com.dortatra.miumax.view.factory.ControlFactory;
import com.dortatra.miumax.view.main.MainView;
import com.dortatra.miumax.view.mixer.MixerView;
import com.dortatra.miumax.view.mixer.MixerViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.inject.Inject;

public class MenuView implements FxmlView<MenuViewModel> {

    @InjectViewModel
    private MenuViewModel viewModel;
    @Inject
    private FxProducer fxProducer;
    @InjectResourceBundle
    private ResourceBundle resourceBundle;
    @InjectContext
    private Context context;
    @FXML
    private Label noticeLabel;
    @FXML
    private StackPane led;
    @FXML
    private MenuButton settingMenuButton;
    @FXML
    private MenuItem saveMenuItem;
    @FXML
    private MenuItem openMenuItem;
    @FXML
    private MenuItem upgradeMenuItem;
    @FXML
    private Menu languageMenu;
    @FXML
    private CheckMenuItem englishMenuItem;
    @FXML
    private CheckMenuItem chineseMenuItem;
    @FXML
    private Menu delayMenu;
    @FXML
    private CheckMenuItem msMenuItem;
    @FXML
    private CheckMenuItem cmMenuItem;
    @FXML
    private MenuItem resetMenuItem;
    @FXML
    private MenuButton mixerMenuButton;
    @FXML
    private CheckBox muteCheckbox;
    @FXML
    private Slider volumeSlider;
    @FXML
    private TextField volumeTextField;
    @FXML
    private Label volumeTextLabel;

    private ControlFactory.TextFieldStep volumeStep;

    public void initialize() {
        // Adding the LED is deferred with runLater, so it runs after initialize returns; the pane
        // is handed to the shared LedScheduledService singleton.
        Platform.runLater(() -> LedScheduledService.getInstance().addLed(led));
        // Upgrade is disabled while status is INIT or DISCONNECTED and recomputed whenever
        // deviceStatusProperty changes.
        upgradeMenuItem.disableProperty().bind(Bindings.createBooleanBinding(
                () -> viewModel.getDeviceStatus().equals(DeviceStatus.INIT) || viewModel.getDeviceStatus().equals(DeviceStatus.DISCONNECTED),
                viewModel.deviceStatusProperty()));
        // Factory reset is enabled only in APP status; for example, in BOOTLOADER or SETUP it
        // stays disabled.
        resetMenuItem.disableProperty().bind(
                Bindings.createBooleanBinding(() -> !viewModel.getDeviceStatus().equals(DeviceStatus.APP),
                        viewModel.deviceStatusProperty()));
        // Validation runs before the menu shows, so the check marks are refreshed from the view
        // model each time instead of being bound; for a locale other than English or Chinese,
        // neither item is checked.
        languageMenu.setOnMenuValidation(event -> {
            englishMenuItem.setSelected(viewModel.getLocale().equals(Locale.ENGLISH));
            chineseMenuItem.setSelected(viewModel.getLocale().equals(Locale.CHINESE));
        });
        // Same refresh for the delay unit; a unit other than these two leaves both unchecked.
        delayMenu.setOnMenuValidation(event -> {
            msMenuItem.setSelected(viewModel.getDelayUnit().equals(DelayUnit.MILLISECOND));
            cmMenuItem.setSelected(viewModel.getDelayUnit().equals(DelayUnit.CENTIMETER));
        });
        upgradeMenuItem.setOnAction(event -> fxProducer.produceUpgradeStage().show());
        // The mixer stage comes from fxProducer; if it is already showing it only gets focus, so a
        // second press never reloads MixerView and its 22 by 16 grid.
        mixerMenuButton.setOnMousePressed(event -> {
            Stage stage = fxProducer.produceMixerStage();
            if (stage.isShowing()) {
                stage.requestFocus();
            } else {
                // The mixer view is loaded with the same resource bundle and context as this view.
                ViewTuple<MixerView, MixerViewModel> tuple =
                        FluentViewLoader.fxmlView(MixerView.class).resourceBundle(resourceBundle).context(context).load();
                Scene scene = new Scene(tuple.getView());
                stage.setScene(scene);
                stage.setResizable(false);
                stage.show();
            }
        });
        // Both status and need-save are listed as dependencies, so the text is recomputed when
        // either changes; in APP with unsaved changes it reads "* " followed by the status.app
        // string. Statuses not listed give an empty label.
        noticeLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                    switch (viewModel.getDeviceStatus()) {
                        case APP:
                            String appStatus = resourceBundle.getString("status.app");
                            return viewModel.getNeedSave() ? "* " + appStatus : appStatus;
                        case INIT:
                            return resourceBundle.getString("status.init");
                        case BOOTLOADER:
                            return resourceBundle.getString("status.needUpgrade");
                        case UPDATE:
                            return resourceBundle.getString("status.upgrade");
                        case DISCONNECTED:
                            return resourceBundle.getString("status.emptyApp");
                        case SETUP:
                            return resourceBundle.getString("status.setup");
                        default:
                            return "";
                    }
                },
                viewModel.deviceStatusProperty(), viewModel.needSaveProperty()));
        // Mute flows both ways: the checkbox writes to the view model here, and the muteProperty
        // listener further down pushes view-model changes back to the checkbox.
        muteCheckbox.selectedProperty().addListener(((observable, oldValue, newValue) -> viewModel.setMute(newValue)));
        // BigDecimal.valueOf(double) uses the double's shortest string form, so a slider value of
        // -12.5 becomes the decimal -12.5.
        volumeSlider.valueProperty().addListener((observable, oldValue, newValue) ->
                viewModel.setMainVolume(BigDecimal.valueOf(newValue.doubleValue())));
        // The slider listener is already attached, so setting the initial position here can call
        // setMainVolume with the value just read.
        volumeSlider.setValue(viewModel.getMainVolume().doubleValue());
        // The field works in dB with one decimal (scale 1) and a range given as 6 and -90. The
        // regex admits partial input while typing, such as "-", "-1" or "12.", with at most two
        // integer digits and one fractional digit. Submitted numbers go to setMainVolume.
        volumeStep = ControlFactory.createTextField(volumeTextField, volumeTextLabel)
                .range(new SimpleDoubleProperty(6), new SimpleDoubleProperty(-90))
                .scale(1)
                .unit("dB")
                .regex("^(-)?((\\d{1,2}?((\\.)?|(\\.\\d)?))?)$")
                .onSubmit(number -> viewModel.setMainVolume(BigDecimal.valueOf(number.doubleValue())));
        volumeStep.bind();
        volumeStep.setValue(viewModel.getMainVolume());
        viewModel.muteProperty().addListener((observable, oldValue, newValue) -> muteCheckbox.setSelected(newValue));
        // Every main-volume change, whether from the slider, the text field or elsewhere, is
        // mirrored to both controls and recolors them.
        viewModel.mainVolumeProperty().addListener((observable, oldValue, newValue) -> {
            volumeSlider.setValue(newValue.doubleValue());
            volumeStep.setValue(newValue.doubleValue());
            // positive gain is highlighted in red
            if (newValue.doubleValue() > 0) {
                volumeTextLabel.setStyle("-fx-text-fill: red");
                volumeTextField.setStyle("-fx-text-fill: red");
                // The color goes on the thumb node found by its CSS style class; exactly 0 dB
                // takes the white branch.
                volumeSlider.lookup(".thumb").setStyle("-fx-background-color: red");
            } else {
                volumeTextLabel.setStyle("-fx-text-fill: white");
                volumeTextField.setStyle("-fx-text-fill: white");
                volumeSlider.lookup(".thumb").setStyle("-fx-background-color: white");
            }
        });
    }

    @FXML
    public void english() {
        // Steps: set the locale globally in I18N and in the view model, clear notifications, then
        // load a fresh MainView with the English bundle and make it the primary stage's scene.
        I18N.setLocale(Locale.ENGLISH);
        viewModel.setLocale(Locale.ENGLISH);
        fxProducer.produceNotificationCenter().clear();
        ViewTuple<MainView, ?> tuple =
                FluentViewLoader.fxmlView(MainView.class).resourceBundle(I18N.getBundle(Locale.ENGLISH)).context(context).load();
        fxProducer.producePrimaryStage().setScene(new Scene(tuple.getView()));
    }

    @FXML
    public void chinese() {
        // Same sequence as english with Locale.CHINESE; the new MainView is loaded only after I18N
        // already holds the new locale.
        I18N.setLocale(Locale.CHINESE);
        viewModel.setLocale(Locale.CHINESE);
        fxProducer.produceNotificationCenter().clear();
        ViewTuple<MainView, ?> tuple =
                FluentViewLoader.fxmlView(MainView.class).resourceBundle(I18N.getBundle(Locale.CHINESE)).context(context).load();
        fxProducer.producePrimaryStage().setScene(new Scene(tuple.getView()));
    }

    @FXML
    public void millisecond() {
        // Only the view model changes here; the delayMenu validation handler shows the new check
        // mark the next time the menu opens.
        viewModel.setDelayUnit(DelayUnit.MILLISECOND);
    }

    @FXML
    public void centimeter() {
        viewModel.setDelayUnit(DelayUnit.CENTIMETER);
    }

    /**
     * Writes the configuration values, 256 per line, separated by spaces.
     */
    @FXML
    public void saveFile() {
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("FP-16 config", "*.fp");
        fileChooser.getExtensionFilters().addAll(extFilter);
        File file = fileChooser.showSaveDialog(fxProducer.producePrimaryStage());
        if (file != null) {
            // Uses contains, not endsWith, so "a" becomes "a.fp" while a name such as "a.fp.bak"
            // is kept as is.
            if (!file.getName().contains(".fp")) {
                file = new File(file.getAbsolutePath() + ".fp");
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                PrintWriter printWriter = new PrintWriter(fileOutputStream);
                List<String> values = viewModel.getValues();
                // Chunking example: 600 values give lines of 256, 256 and 88 values, and trim
                // drops each line's trailing space. An empty list writes no lines, so the file is
                // empty.
                for (int i = 0; i < values.size(); i += 256) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = i; j < i + 256 && j < values.size(); j++) {
                        builder.append(values.get(j)).append(" ");
                    }
                    printWriter.println(builder.toString().trim());
                }
                // Closing the PrintWriter flushes its buffered text to the stream.
                printWriter.close();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @FXML
    public void openFile() {
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("FP-16 config", "*.fp");
        fileChooser.getExtensionFilters().addAll(extFilter);
        File file = fileChooser.showOpenDialog(fxProducer.producePrimaryStage());
        try {
            if (file != null) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                // Each file line becomes one list element, so a file written by saveFile yields
                // one string of up to 256 space-separated values per element, passed to updateData
                // as raw lines.
                List<String> newList = bufferedReader.lines().collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
                viewModel.updateData(newList);
                bufferedReader.close();
            }
        } catch (IOException ignored) {
        }
    }

    @FXML
    public void factory() {
        // Reachable only in APP status because of the disable binding set in initialize.
        viewModel.factory();
    }

}
