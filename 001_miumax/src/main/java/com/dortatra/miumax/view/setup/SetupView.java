/*
 * Lets the user pick one of six setups, indexed 0 to 5, or copy the current settings into one,
 * handing the work to SetupViewModel. The radio buttons are not the source of truth: their
 * selection is rewritten from the view model's setupId at start, on every change and after a save
 * notice is answered. Picking a setup while there are unsaved changes opens a save notice first,
 * and the switch waits for that notice's callback.
 */
package com.dortatra.miumax.view.setup;

import de.saxsys.mvvmfx.FluentViewLoader;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.view.savenotice.SaveNoticeView;
import com.dortatra.miumax.view.savenotice.SaveNoticeViewModel;

import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

import javax.inject.Inject;

public class SetupView implements FxmlView<SetupViewModel> {
    @InjectContext
    private Context context;

    @InjectViewModel
    private SetupViewModel viewModel;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @Inject
    private FxProducer fxProducer;

    @FXML
    private RadioButton setup0RadioButton;

    @FXML
    private RadioButton setup1RadioButton;

    @FXML
    private RadioButton setup2RadioButton;

    @FXML
    private RadioButton setup3RadioButton;

    @FXML
    private RadioButton setup4RadioButton;

    @FXML
    private RadioButton setup5RadioButton;

    @FXML
    private Button setup0CopyButton;

    @FXML
    private Button setup1CopyButton;

    @FXML
    private Button setup2CopyButton;

    @FXML
    private Button setup3CopyButton;

    @FXML
    private Button setup4CopyButton;

    @FXML
    private Button setup5CopyButton;


    /**
     * Each setupN handler passes its fixed index to changeTo; the saveToSetupN handlers below do
     * the same for saveTo.
     */
    @FXML
    public void setup0() {
        changeTo(0);
    }

    @FXML
    public void setup1() {
        changeTo(1);
    }

    @FXML
    public void setup2() {
        changeTo(2);
    }

    @FXML
    public void setup3() {
        changeTo(3);
    }

    @FXML
    public void setup4() {
        changeTo(4);
    }

    @FXML
    public void setup5() {
        changeTo(5);
    }

    @FXML
    public void saveToSetup0() {
        saveTo(0);
    }

    @FXML
    public void saveToSetup1() {
        saveTo(1);

    }

    @FXML
    public void saveToSetup2() {
        saveTo(2);
    }

    @FXML
    public void saveToSetup3() {
        saveTo(3);
    }

    @FXML
    public void saveToSetup4() {
        saveTo(4);
    }

    @FXML
    public void saveToSetup5() {
        saveTo(5);
    }

    public void initialize() {
        // Exactly one button ends up selected when setupId is within 0..5, none otherwise.
        setup0RadioButton.setSelected(viewModel.getSetupId() == 0);
        setup1RadioButton.setSelected(viewModel.getSetupId() == 1);
        setup2RadioButton.setSelected(viewModel.getSetupId() == 2);
        setup3RadioButton.setSelected(viewModel.getSetupId() == 3);
        setup4RadioButton.setSelected(viewModel.getSetupId() == 4);
        setup5RadioButton.setSelected(viewModel.getSetupId() == 5);

        // Keeps the selection in step with later setupId changes, such as a new device arriving
        // with another preset id or a switch completing.
        viewModel.setupIdProperty().addListener((value, oldValue, newValue) -> {
            setup0RadioButton.setSelected(newValue.intValue() == 0);
            setup1RadioButton.setSelected(newValue.intValue() == 1);
            setup2RadioButton.setSelected(newValue.intValue() == 2);
            setup3RadioButton.setSelected(newValue.intValue() == 3);
            setup4RadioButton.setSelected(newValue.intValue() == 4);
            setup5RadioButton.setSelected(newValue.intValue() == 5);
        });
    }

    private void changeTo(int setupId) {
        // Asks first only when a device is present and the scope flags unsaved changes.
        if (viewModel.isNeedSave()) {
            Stage stage = fxProducer.produceSaveNoticeStage();
            stage.setResizable(false);
            // Loaded with this view's context so the notice's view model is injected with the same
            // DeviceScope and shows this device's preset.
            ViewTuple<SaveNoticeView, SaveNoticeViewModel> view = FluentViewLoader.fxmlView(SaveNoticeView.class)
                    .resourceBundle(resourceBundle)
                    .context(context)
                    .load();

            // YES saves and switches once the save shows up in needSave, NO switches without
            // saving, and CANCEL matches no case and leaves the setup as it was.
            view.getViewModel().setOnNoticeEvent(noticeType -> {
                switch (noticeType) {
                    case YES:
                        viewModel.saveAndSetSetupId(setupId);
                        break;
                    case NO:
                        viewModel.setSetupId(setupId);
                        break;
                }
                stage.close();
                // The clicked radio button has already toggled, so the selection is reset from
                // setupId; after CANCEL this restores the previous button, and after YES it still
                // shows the old id until the deferred switch fires the listener.
                setup0RadioButton.setSelected(viewModel.getSetupId() == 0);
                setup1RadioButton.setSelected(viewModel.getSetupId() == 1);
                setup2RadioButton.setSelected(viewModel.getSetupId() == 2);
                setup3RadioButton.setSelected(viewModel.getSetupId() == 3);
                setup4RadioButton.setSelected(viewModel.getSetupId() == 4);
                setup5RadioButton.setSelected(viewModel.getSetupId() == 5);
            });
            stage.setScene(new Scene(view.getView()));
            // show returns at once; nothing switches until the user answers.
            stage.show();
        } else {
            // No unsaved changes, so the switch happens immediately.
            viewModel.setSetupId(setupId);
        }
    }

    private void saveTo(int setupId) {

        viewModel.copyToSetup(setupId);
    }

}
