/*
 * Binds one peaking EQ band's controls to a PeakingViewModel. The frequency, gain and Q text
 * fields come from ControlFactory, each with limits, a decimal scale and an input regex, and each
 * submission goes to a view-model setter. Current values are written into the controls once. After
 * that, view-model listeners keep the controls updated, so an edit reaches the screen only after a
 * round trip through the view model.
 */
package com.dortatra.miumax.view.peaking;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.view.factory.ControlFactory;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;

public class PeakingView implements FxmlView<PeakingViewModel> {

    @InjectViewModel
    private PeakingViewModel viewModel;

    @FXML
    private TextField freqTextField;
    @FXML
    private Label freqTextLabel;
    @FXML
    private TextField gainTextField;
    @FXML
    private Label gainTextLabel;
    @FXML
    private TextField qTextField;
    @FXML
    private Label qTextLabel;
    @FXML
    private CheckBox enabledCheckBox;
    @FXML
    private CheckBox changedCheckBox;
    @FXML
    private Slider gainSlider;

    private ControlFactory.TextFieldStep freqStep;
    private ControlFactory.TextFieldStep gainStep;
    private ControlFactory.TextFieldStep qStep;

    /**
     * The view model is injected before this runs, so its current values can be read here.
     */
    public void initialize() {
        // The label shows the zero-based band id plus one, so id 0 reads "1". The tick follows
        // changed, which is true when the boost is nonzero.
        changedCheckBox.textProperty().bind(Bindings.createStringBinding(
                () -> String.valueOf(viewModel.getId() + 1), viewModel.idProperty()));
        changedCheckBox.selectedProperty().bind(viewModel.changedProperty());

        // Frequency accepts one to five digits with scale 0, with limits 20000 and 20, the same
        // bounds setFrequency clamps to.
        freqStep = ControlFactory.createTextField(freqTextField, freqTextLabel)
                .range(new SimpleIntegerProperty(20000), new SimpleIntegerProperty(20)).scale(0).regex("^\\d{1,5}$").onSubmit((n) -> viewModel.setFrequency(n.intValue()));
        freqStep.bind();
        // Gain allows an optional minus sign, up to two digits and at most one decimal, for
        // example -12.5.
        gainStep = ControlFactory.createTextField(gainTextField, gainTextLabel).range(new SimpleIntegerProperty(24), new SimpleIntegerProperty(-24))
                .scale(1).regex("^(-)?((\\d{1,2}?((\\.)?|(\\.\\d)?))?)$").onSubmit((n) -> viewModel.setBoost(BigDecimal.valueOf(n.doubleValue())));
        gainStep.bind();
        // Each slider move sets the boost. The boost listener below then writes the same value
        // back to the slider, which raises no further change event.
        gainSlider.valueProperty().addListener((o, ov, nv) -> viewModel.setBoost(BigDecimal.valueOf(nv.doubleValue())));
        // Q allows up to two digits and up to two decimals, such as 1.41.
        qStep = ControlFactory.createTextField(qTextField, qTextLabel).range(new SimpleDoubleProperty(16d), new SimpleDoubleProperty(0.05))
                .scale(2).regex("^((\\d{1,2}?((\\.)?|(\\.\\d{1,2})?))?)$").onSubmit((n) -> viewModel.setQ(BigDecimal.valueOf(n.doubleValue())));
        qStep.bind();

        // The controls are seeded before the listeners are added, because listeners fire only on
        // later changes.
        enabledCheckBox.setSelected(viewModel.isEnabled());
        freqStep.setValue(viewModel.getFrequency());
        gainStep.setValue(viewModel.getBoost());
        gainSlider.setValue(viewModel.getBoost().doubleValue());
        qStep.setValue(viewModel.getQ());

        viewModel.enabledProperty().addListener((o, ov, nv) -> enabledCheckBox.setSelected(nv));
        viewModel.frequencyProperty().addListener((o, ov, nv) -> freqStep.setValue(nv.intValue()));
        viewModel.boostProperty().addListener((o, ov, nv) -> {
            gainStep.setValue(nv.doubleValue());
            gainSlider.setValue(nv.doubleValue());
        });
        viewModel.qProperty().addListener((o, ov, nv) -> qStep.setValue(nv.doubleValue()));
    }

    /**
     * Ticking restores the band saved by the last untick. Unticking resets the band to a
     * zero-boost, disabled one.
     */
    @FXML
    public void enable() {
        if (enabledCheckBox.isSelected()) {
            viewModel.backup();
        } else {
            viewModel.setEnabled(false);
        }
    }
}
