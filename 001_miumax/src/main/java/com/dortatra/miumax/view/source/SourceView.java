/*
 * Connects a JavaFX source-selection panel to SourceViewModel for four input channels, each with a
 * SourceType and an enabled flag. initialize, which relies on the view model and resource bundle
 * already being injected, keeps each channel checkbox and the model's enabled flag in step in both
 * directions. It also binds each checkbox's label to the localized name of the channel's type and
 * disables the checkbox when that type is OFF or auto mode is on. The menu handlers find which
 * channel a clicked menu item belongs to through the id of the MenuButton that owns its popup,
 * then write the chosen type into the model.
 */
package com.dortatra.miumax.view.source;

import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.enums.SourceType;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;

public class SourceView implements FxmlView<SourceViewModel> {

    @InjectViewModel
    private SourceViewModel viewModel;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @FXML
    private CheckBox mixCheckBox;

    @FXML
    private CheckBox mixedChannelCheckBox;

    @FXML
    private CheckBox label1ChannelCheckBox;

    @FXML
    private CheckBox label2ChannelCheckBox;

    @FXML
    private CheckBox label3ChannelCheckBox;

    @FXML
    private RadioButton manualButton;

    @FXML
    private RadioButton autoButton;

    /**
     * The checkbox-to-channel mapping is offset: mixedChannelCheckBox drives channel 1, label1
     * drives channel 2, label2 drives channel 3, and label3 drives channel 4.
     */
    public void initialize() {
        // Fires only when autoMode changes, not when initialize runs, and sets the two radio
        // buttons as exact opposites.
        viewModel.autoModeProperty().addListener((observable, oldValue, newValue) -> {
            manualButton.setSelected(!newValue);
            autoButton.setSelected(newValue);
        });

        // Mix mode can only be toggled while channel 1 has a source; the binding re-evaluates
        // whenever channel1Type changes.
        mixCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getChannel1Type() == SourceType.OFF, viewModel.channel1TypeProperty()));

        // Paired with the listener on the next line, this gives a two-way sync. The checkbox
        // notifies only on a real change, so a value echoed back from the model stops after one
        // round.
        mixCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> viewModel.setMixMode(newValue));

        viewModel.mixModeProperty().addListener((observable, oldValue, newValue) -> mixCheckBox.setSelected(newValue));

        // Re-evaluates when the channel 1 type, the mix checkbox selection, or auto mode changes.
        // The mix checkbox listener above writes the selection into the model, where isMixMode
        // reads it. For example, ticking mix disables the channel 1 checkbox even when its type is
        // BT.
        mixedChannelCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getChannel1Type() == SourceType.OFF || viewModel.isMixMode() || viewModel.isAutoMode(), viewModel.channel1TypeProperty(), mixCheckBox.selectedProperty(), viewModel.autoModeProperty()));

        // Builds the resource key from the enum constant name, so HI_LEVEL looks up
        // "source.HI_LEVEL". A key missing from the bundle makes getString throw
        // MissingResourceException, and a null type fails on name().
        mixedChannelCheckBox.textProperty().bind(Bindings.createStringBinding(() -> {
            SourceType channel1Type = viewModel.getChannel1Type();
            return resourceBundle.getString("source." + channel1Type.name());
        }, viewModel.channel1TypeProperty()));

        // Ticking or unticking writes channel1Enabled; the model listener on the next line mirrors
        // changes made in the model back into the box.
        mixedChannelCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> viewModel.setChannel1Enabled(newValue));

        viewModel.channel1EnabledProperty().addListener((observable, oldValue, newValue) -> mixedChannelCheckBox.setSelected(newValue));

        // Unlike channel 1, channels 2 to 4 ignore mix mode and are disabled only for an OFF type
        // or auto mode.
        label1ChannelCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getChannel2Type() == SourceType.OFF || viewModel.isAutoMode(), viewModel.channel2TypeProperty(), viewModel.autoModeProperty()));

        // Uses the same "source." + enum name key scheme as channel 1, driven by channel2Type.
        label1ChannelCheckBox.textProperty().bind(Bindings.createStringBinding(() -> {
            SourceType channel2Type = viewModel.getChannel2Type();
            return resourceBundle.getString("source." + channel2Type.name());
        }, viewModel.channel2TypeProperty()));

        label1ChannelCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> viewModel.setChannel2Enabled(newValue));

        viewModel.channel2EnabledProperty().addListener((observable, oldValue, newValue) -> label1ChannelCheckBox.setSelected(newValue));

        // Channel 3 follows the same disable rule as channel 2: an OFF type or auto mode.
        label2ChannelCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getChannel3Type() == SourceType.OFF || viewModel.isAutoMode(), viewModel.channel3TypeProperty(), viewModel.autoModeProperty()));

        label2ChannelCheckBox.textProperty().bind(Bindings.createStringBinding(() -> {
            SourceType channel3Type = viewModel.getChannel3Type();
            return resourceBundle.getString("source." + channel3Type.name());
        }, viewModel.channel3TypeProperty()));

        label2ChannelCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> viewModel.setChannel3Enabled(newValue));

        viewModel.channel3EnabledProperty().addListener((observable, oldValue, newValue) -> label2ChannelCheckBox.setSelected(newValue));

        // Channel 4 is the last checkbox and follows the same rules as channels 2 and 3.
        label3ChannelCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getChannel4Type() == SourceType.OFF || viewModel.isAutoMode(), viewModel.channel4TypeProperty(), viewModel.autoModeProperty()));

        label3ChannelCheckBox.textProperty().bind(Bindings.createStringBinding(() -> {
            SourceType channel4Type = viewModel.getChannel4Type();
            return resourceBundle.getString("source." + channel4Type.name());
        }, viewModel.channel4TypeProperty()));

        label3ChannelCheckBox.selectedProperty().addListener((observable, oldValue, newValue) -> viewModel.setChannel4Enabled(newValue));

        viewModel.channel4EnabledProperty().addListener((observable, oldValue, newValue) -> label3ChannelCheckBox.setSelected(newValue));
    }

    /**
     * Handler for the auto radio button. The model's autoMode listener then updates both radio
     * buttons and re-disables the channel checkboxes.
     */
    @FXML
    public void auto() {
        viewModel.setAutoMode(true);
    }

    /**
     * Handler for the manual radio button, the counterpart of auto; setting false re-enables every
     * channel checkbox whose type is not OFF.
     */
    @FXML
    public void manual() {
        viewModel.setAutoMode(false);
    }

    /**
     * The clicked MenuItem does not know its channel, so the handler walks from the item to its
     * popup and then to the popup's owner node, which must be a MenuButton or the cast throws. The
     * ids source0MenuButton to source3MenuButton map to channels 1 to 4.
     */
    @FXML
    public void onChangeSourceHiLevel(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        // An unrecognized id is ignored. A MenuButton with no id makes the switch on a null String
        // throw NullPointerException.
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.HI_LEVEL);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.HI_LEVEL);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.HI_LEVEL);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.HI_LEVEL);
                break;
            default:
                break;
        }
    }

    /**
     * Same owner lookup and id mapping as the HI_LEVEL handler, but assigns LOW_LEVEL to the
     * chosen channel.
     */
    @FXML
    public void onChangeSourceLowLevel(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.LOW_LEVEL);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.LOW_LEVEL);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.LOW_LEVEL);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.LOW_LEVEL);
                break;
            default:
                break;
        }
    }

    /**
     * Same owner lookup and id mapping as the HI_LEVEL handler, but assigns BT to the chosen
     * channel.
     */
    @FXML
    public void onChangeSourceBt(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.BT);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.BT);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.BT);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.BT);
                break;
            default:
                break;
        }
    }

    /**
     * Same owner lookup and id mapping as the HI_LEVEL handler, but assigns OPT to the chosen
     * channel.
     */
    @FXML
    public void onChangeSourceOpt(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.OPT);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.OPT);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.OPT);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.OPT);
                break;
            default:
                break;
        }
    }

    /**
     * Same owner lookup and id mapping as the HI_LEVEL handler, but assigns COAX to the chosen
     * channel.
     */
    @FXML
    public void onChangeSourceCoax(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.COAX);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.COAX);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.COAX);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.COAX);
                break;
            default:
                break;
        }
    }

    /**
     * Assigning OFF disables that channel's checkbox through the bindings in initialize; for
     * source0MenuButton it also disables the mix checkbox.
     */
    @FXML
    public void onChangeSourceOff(Event event) {
        MenuItem menuItem = (MenuItem) event.getSource();
        ContextMenu parentPopup = menuItem.getParentPopup();
        Node ownerNode = parentPopup.getOwnerNode();
        MenuButton menuButton = (MenuButton) ownerNode;
        String id = menuButton.getId();
        switch (id) {
            case "source0MenuButton":
                viewModel.setChannel1Type(SourceType.OFF);
                break;
            case "source1MenuButton":
                viewModel.setChannel2Type(SourceType.OFF);
                break;
            case "source2MenuButton":
                viewModel.setChannel3Type(SourceType.OFF);
                break;
            case "source3MenuButton":
                viewModel.setChannel4Type(SourceType.OFF);
                break;
            default:
                break;
        }
    }
}
