/*
 * Labels a mixer channel with the localized "mixer.ch" prefix followed by a one-based channel
 * number.
 */
package com.dortatra.miumax.view.mixer.mixeroutput;

import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

public class MixerOutputView implements FxmlView<MixerOutputViewModel> {

    @InjectViewModel
    private MixerOutputViewModel viewModel;
    @InjectResourceBundle
    private ResourceBundle resources;
    @FXML
    private Label nameLabel;

    public void initialize() {

        // The id is zero-based, so id 0 shows as the prefix plus 1; because the binding depends on
        // idProperty, the text updates whenever the id changes.
        nameLabel.textProperty().bind(Bindings.createStringBinding(() ->
            resources.getString("mixer.ch") + (viewModel.getId() + 1), viewModel.idProperty()));
    }
}
