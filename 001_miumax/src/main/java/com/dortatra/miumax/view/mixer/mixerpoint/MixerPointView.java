/*
 * Connects one mixer point's controls to its view model: an enable checkbox, a whole-number gain
 * field and two path labels. Typed gain goes to the view model, and gain changes coming back from
 * the view model refresh the field. Events that the view model publishes repaint the checkbox and
 * the path colors.
 */
package com.dortatra.miumax.view.mixer.mixerpoint;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.view.factory.ControlFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class MixerPointView implements FxmlView<MixerPointViewModel> {

    @InjectViewModel
    private MixerPointViewModel viewModel;
    @FXML
    private StackPane host;
    @FXML
    private CheckBox selectedCheckBox;
    @FXML
    private StackPane textStackPane;
    @FXML
    private TextField textField;
    @FXML
    private Label textLabel;
    @FXML
    private Label inputPath;
    @FXML
    private Label outputPath;

    private ControlFactory.TextFieldStep gainStep;

    public void initialize() {

        // Gain editing stays disabled until the point's checkbox is ticked.
        textStackPane.disableProperty().bind(selectedCheckBox.selectedProperty().not());

        // The regex accepts an empty string or one to three digits, and scale 0 keeps the value a
        // whole number.
        gainStep = ControlFactory.createTextField(textField, textLabel)
                .range(new SimpleObjectProperty<>(BigDecimal.valueOf(100)),
                    new SimpleObjectProperty<>(BigDecimal.ZERO))
                .scale(0)
                .regex("^(\\d{1,3}?)?$")
                .onSubmit(number -> {
                    // The submitted number is rounded half-up to a whole BigDecimal; setGain then
                    // clamps it to 0..100 and stores it.
                    viewModel.setGain(BigDecimal.valueOf(number.doubleValue()).setScale(0, RoundingMode.HALF_UP));
                });
        gainStep.bind();
        // The field is seeded once from the current gain, which getGain already rounds; for
        // example, 42.5 shows as 43.
        gainStep.setValue(viewModel.getGain().setScale(0, RoundingMode.HALF_UP).intValue());

        // The field follows gain changes from the point binding, such as a rebind to another cell,
        // and the value goes through double before rounding.
        viewModel.gainProperty().addListener((observable, oldValue, newValue) ->
                gainStep.setValue(BigDecimal.valueOf(newValue.doubleValue()).setScale(0, RoundingMode.HALF_UP).intValue()));

        // ENABLED carries the new enabled value as args[0]. A selected path turns green, and an
        // unselected one gets a translucent white.
        viewModel.subscribe(MixerPointViewModel.ENABLED, (name, args) -> {
            selectedCheckBox.setSelected((Boolean) args[0]);
            inputPath.setStyle("-fx-background-color: " + (viewModel.isInputSelected() ? "#00ff00;" : "#ffffff40;"));
            outputPath.setStyle("-fx-background-color: " + (viewModel.isOutputSelected() ? "#00ff00;" : "#ffffff40;"));
        });

        viewModel.subscribe(MixerPointViewModel.GAIN, (name, args) -> {
            gainStep.setValue(viewModel.getGain().setScale(0, RoundingMode.HALF_UP).intValue());
        });

        // INDEX follows an input index change and refreshes the gain, checkbox and path colors
        // from the newly bound point.
        viewModel.subscribe(MixerPointViewModel.INDEX, (name, args) -> {
            gainStep.setValue(viewModel.getGain().setScale(0, RoundingMode.HALF_UP).intValue());
            selectedCheckBox.setSelected(viewModel.isEnabled());
            inputPath.setStyle("-fx-background-color: " + (viewModel.isInputSelected() ? "#00ff00;" : "#ffffff40;"));
            outputPath.setStyle("-fx-background-color: " + (viewModel.isOutputSelected() ? "#00ff00;" : "#ffffff40;"));
        });
    }

    /**
     * Checkbox action handler; it hands the new state to the view model rather than setting any
     * property here.
     */
    @FXML
    public void select() {
        viewModel.setEnabled(selectedCheckBox.isSelected());
    }
}
