/*
 * Shows one mixer input row with a localized name label and a phase-reverse checkbox. The checkbox
 * state and text follow the view model's phased property. Clicking the checkbox sends the new
 * state back through setPhased.
 */
package com.dortatra.miumax.view.mixer.mixerinput;

import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class MixerInputView implements FxmlView<MixerInputViewModel> {
    /**************************************************************************
     *                       class fields
     *************************************************************************/

    @InjectViewModel
    private MixerInputViewModel viewModel;
    @InjectResourceBundle
    private ResourceBundle resources;

    /**************************************************************************
     *                         object fields
     *************************************************************************/

    @FXML
    public GridPane host;
    @FXML
    public Label nameLabel;
    
    @FXML
    private CheckBox phaseCheckBox;

    /**************************************************************************
     *                       public interface
     *************************************************************************/
    public void initialize() {
        /* Phase **************************************************/
        phaseCheckBox.setSelected(viewModel.isPhased());
        // The text key ends in "true" or "false", so the bundle needs both "channel.phase.true"
        // and "channel.phase.false".
        phaseCheckBox.setText(resources.getString("channel.phase." + viewModel.isPhased()));
        // Keeps the checkbox in step when the phase changes from outside, for example after a
        // reload from the device.
        viewModel.phasedProperty().addListener((ob, ov, nv) -> {
            phaseCheckBox.setSelected(nv);
            phaseCheckBox.setText(resources.getString("channel.phase." + nv));
        });
        // The name is split at "-": "HI-3" gives the key "mixer.hi" and the label suffix "-3", and
        // "OPT/COAX-L" gives "mixer.opt/coax" and "-L".
        nameLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String prefix = viewModel.getName().split("-")[0].toLowerCase();
            String name = viewModel.getName().split("-")[1];
            return resources.getString("mixer." + prefix) + "-" + name;
        }, viewModel.inputProperty()));
    }

    /**************************************************************************
     *                       fxml callbacks
     *************************************************************************/

    /* Phase */
    @FXML
    public void phase() {
        // Changes the scope input, and the phased binding and listener then carry the new state to
        // the device and back to this checkbox.
        viewModel.setPhased(phaseCheckBox.isSelected());
    }
}
