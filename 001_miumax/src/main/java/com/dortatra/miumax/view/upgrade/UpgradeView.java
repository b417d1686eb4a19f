/*
 * Connects the firmware-upgrade window to UpgradeViewModel. The view-model's properties decide
 * which controls are enabled, which path is shown and what the notice says, and the select and
 * upgrade buttons call its loadFile and upgrade. The resource bundle is handed over first, so the
 * notice's first text, read by the label binding at the end, comes from the injected bundle.
 */
package com.dortatra.miumax.view.upgrade;

import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.enums.DeviceStatus;

import java.io.File;
import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

import javax.inject.Inject;

public class UpgradeView implements FxmlView<UpgradeViewModel> {
    @InjectViewModel
    private UpgradeViewModel viewModel;
    @InjectResourceBundle
    private ResourceBundle resourceBundle;
    @Inject
    private FxProducer fxProducer;

    @FXML
    private TextField pathTextField;
    @FXML
    private Button selectButton;
    @FXML
    private Button upgradeButton;
    @FXML
    private Label noticeLabel;

    public void initialize() {
        // 将资源文件传递给viewModel
        viewModel.setResourceBundle(resourceBundle);

        // While an upgrade runs, consuming the event keeps the window open; otherwise the stage is
        // hidden rather than closed.
        fxProducer.produceUpgradeStage().setOnCloseRequest(event -> {
            if (viewModel.isUpgrading()) {
                event.consume();
            } else {
                fxProducer.produceUpgradeStage().hide();
            }
        });

        // 按钮禁用
        pathTextField.disableProperty().bind(busyBinding());
        selectButton.disableProperty().bind(busyBinding());
        // busyBinding is called once per control, so each gets its own binding over the same three
        // properties; upgrade also needs a non-empty path.
        upgradeButton.disableProperty().bind(busyBinding().or(pathTextField.textProperty().isEmpty()));

        // 升级按钮点击日志
        upgradeButton.setOnMouseClicked(event -> {
            System.out.println("UpgradeView.initialize: upgradeButton.setOnMouseClicked");
        });

        // 绑定文件路径
        pathTextField.textProperty().bind(viewModel.filePathProperty());

        // 选择hex文件
        selectButton.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Hex", "*.hex"));
            File file = fileChooser.showOpenDialog(fxProducer.producePrimaryStage());
            // A cancelled dialog returns null, and nothing is loaded.
            if (file != null) {
                viewModel.loadFile(file);
            }
        });

        // 固件升级
        upgradeButton.setOnAction(event -> viewModel.upgrade());

        // 消息提示
        noticeLabel.textProperty().bind(Bindings.createStringBinding(() -> viewModel.getNotice(), viewModel.noticeProperty()));
    }

    /**
     * True while the status is null, DISCONNECTED or INIT, a file is loading or an upgrade runs;
     * e.g. status APP with neither loading nor upgrading gives false and enables the controls.
     */
    private BooleanBinding busyBinding() {
        return Bindings.createBooleanBinding(() -> {
            DeviceStatus status = viewModel.getDeviceStatus();
            boolean isNotReadyToUpgrade = (status == null) || (status == DeviceStatus.DISCONNECTED) || (status == DeviceStatus.INIT);
            boolean isFileLoading = viewModel.isFileLoading();
            boolean isUpgrading = viewModel.isUpgrading();
            return isNotReadyToUpgrade || isFileLoading || isUpgrading;
        }, viewModel.deviceStatusProperty(), viewModel.fileLoadingProperty(), viewModel.upgradingProperty());
    }
}
