/*
 * Drives one mixer channel strip. initialize binds the FXML controls to the injected
 * ChannelViewModel and installs listeners that carry view-model changes into the controls. Field
 * submissions, the slider listener and the FXML handlers write user input back. Delay is handled
 * here as milliseconds and shown either as is or as centimetres at 34 per millisecond. The two
 * inner controllers feed the preset menu through MenuUtils.
 */
package com.dortatra.miumax.view.channel;

import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.utils.ColorUtils;
import com.dortatra.miumax.utils.menu.MenuController;
import com.dortatra.miumax.utils.menu.MenuItemController;
import com.dortatra.miumax.utils.menu.MenuUtils;
import com.dortatra.miumax.view.factory.ControlFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ChannelView implements FxmlView<ChannelViewModel> {
	@InjectViewModel
	private ChannelViewModel  viewModel;

	@InjectResourceBundle
	private ResourceBundle resources;

	@FXML
	private GridPane    host;
	@FXML
	private RadioButton displayRadioButton;
	@FXML
	private MenuBar     aliasMenuBar;
	@FXML
	private Menu        aliasMenu;
	@FXML
	private CheckBox    phaseCheckBox;
	@FXML
	private CheckBox    muteCheckBox;
	@FXML
	private CheckBox    linkCheckBox;
	@FXML
	private CheckBox    syncCheckBox;
	@FXML
	private Slider      gainSlider;
	@FXML
	private TextField   gainTextField;
	@FXML
	private Label       gainTextLabel;
	@FXML
	private TextField   delayTextField;
	@FXML
	private Label       delayTextLabel;

	/**
	 * ControlFactory helpers that pair each text field with its label; delayStep is reconfigured
	 * whenever the delay unit changes.
	 */
	private ControlFactory.TextFieldStep   gainStep;
	private ControlFactory.TextFieldStep   delayStep;


	public void initialize() {
		// The border uses this channel's color from ColorUtils at width 2 when isSelected, and
		// translucent white at width 1 otherwise. It recomputes when the displayed channel or this
		// channel's index changes.
		host.styleProperty().bind(Bindings.createStringBinding(
				() -> "-border-color: " + (viewModel.isSelected() ? ColorUtils.colors[viewModel.getIndex()] : "#ffffff30") + ";" +
						"-fx-border-width: " + (viewModel.isSelected() ? 2.0 : 1.0) + "px;",
				viewModel.displayChannelIndexProperty(), viewModel.indexProperty()));

		// The index is zero-based, so index 0 shows the mixer.ch text followed by 1.
		displayRadioButton.textProperty().bind(
				Bindings.createStringBinding(
						() -> resources.getString("mixer.ch") + (viewModel.getIndex() + 1), viewModel.indexProperty()));
		displayRadioButton.setSelected(viewModel.isSelected());
		// The label lookups and the bar's width and height are read later on the FX thread, and
		// the inner label is stretched to fill the bar.
		Platform.runLater(() -> {
			Label label = (Label) aliasMenuBar.lookup(".container").lookup(".menu").lookup(".label");
			label.setPrefWidth(aliasMenuBar.getWidth());
			label.setPrefHeight(aliasMenuBar.getHeight());
		});
		aliasMenu.textProperty().bind(
				Bindings.createStringBinding(() -> {
					// The preset name is split at its first underscore. The part before picks a
					// bearing text, except that SUB or an empty part gives none; the part after
					// picks a type text, and each text gets a leading space. A name SUB_X
					// therefore shows a space plus the type text for x, while a name without an
					// underscore, such as OFF, maps straight to a type key.
					String filterType = viewModel.getFilterPresetType().name();
					if (filterType.contains("_")) {
						var speaker = filterType.substring(0, filterType.indexOf("_"));
						var speakerText = speaker.equals("SUB") ? "" : speaker.isEmpty() ? "" : " " + resources.getString("channel.horn.bearing." + speaker.toLowerCase());
						var type = filterType.substring(filterType.indexOf("_") + 1);
						var typeText = type.isEmpty() ? "" : " " + resources.getString("channel.horn.type." + type.toLowerCase());
						return speakerText + typeText;
					} else {
						return resources.getString("channel.horn.type." + filterType.toLowerCase());
					}
				}, viewModel.filterPresetTypeProperty()));
		// The top menu's controller has a null title, so MenuUtils never overwrites this bound
		// text.
		aliasMenu.setUserData(new FilterPresetMenuController(null));
		// Each item's FXML text is read here as its key before validation replaces it with a
		// localized title, so user data must be assigned before MenuUtils runs. Submenus keep a
		// bearing, and leaf items keep a preset name.
		aliasMenu.getItems().forEach(item -> {
			if (item instanceof Menu) {
				item.setUserData(new FilterPresetMenuController(item.getText()));
				((Menu) item).getItems().forEach(item2 -> item2.setUserData(new FilterPresetMenuItemController(item2.getText())));
			} else {
				item.setUserData(new FilterPresetMenuItemController(item.getText()));
			}
		});
		MenuUtils.setupMenuItemHandlers(aliasMenu);

		// GAIN
		gainStep = ControlFactory.createTextField(gainTextField, gainTextLabel)
				.range(new SimpleObjectProperty<>(BigDecimal.ZERO),
						new SimpleObjectProperty<>(BigDecimal.valueOf(-60)))
				.scale(1)
				.regex("^(-)?((\\d{1,2}?((\\.)?|(\\.\\d)?))?)$")
				.onSubmit(val -> {
					viewModel.setGain(BigDecimal.valueOf(val.doubleValue()));
				});
		// The field accepts an optional minus, up to two digits and at most one decimal digit,
		// bounded by 0 and -60 at scale 1.
		gainStep.bind();
		gainStep.setValue(viewModel.getGain());
		// Slider moves write straight to the view model, and the gainProperty listener below
		// writes the value back to both controls.
		gainSlider.valueProperty().addListener((observableValue, oldVal, newVal) -> {
			viewModel.setGain(BigDecimal.valueOf(newVal.doubleValue()));
		});
		gainSlider.setValue(viewModel.getGain().doubleValue());
		// The gain, mute, phase, sync and delay controls are all disabled while the preset is OFF.
		gainTextField.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));
		gainTextLabel.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));
		gainSlider.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));

		// MUTE
		muteCheckBox.setSelected(!viewModel.isEnabled());
		// The box shows muted, which is the inverse of the view model's enabled flag.
		muteCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));
		// PHASE
		phaseCheckBox.setSelected(viewModel.getPhase() != 0);
		phaseCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));

		// SYNC
		syncCheckBox.setSelected(viewModel.isSynced());
		syncCheckBox.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));

		// LINK
		linkCheckBox.disableProperty().bind(viewModel.linkValidProperty().not());
		linkCheckBox.setSelected(viewModel.isLinked());
		viewModel.linkValidProperty().addListener((observableValue, oldVal, newVal) -> {
			// Only the box is cleared when the link becomes invalid; the linked value in the view
			// model is not written here.
			if(linkCheckBox.isSelected() && !newVal) {
				linkCheckBox.setSelected(false);
			}
		});

		// DELAY
		delayStep = ControlFactory.createTextField(delayTextField, delayTextLabel);
		// The view model's delay is in milliseconds. The centimeter case shows it multiplied by 34
		// and divides input by 34, rounded half up to two decimals.
		switch (viewModel.getDelayUnit()) {
			case MILLISECOND:
				// Milliseconds range from 0 to 20 at two decimals, with up to two digits before
				// the point.
				delayStep
						.range(new SimpleObjectProperty<>(BigDecimal.valueOf(20)),
								new SimpleObjectProperty<>(BigDecimal.ZERO))
						.scale(2).unit("ms")
						.regex("^((\\d{1,2}?((\\.)?|(\\.\\d{1,2})?))?)$")
						.onSubmit(val -> viewModel.setDelay(BigDecimal.valueOf(val.doubleValue())))
						.bind();
				break;
			// Centimeters are whole numbers of up to three digits, from 0 to 680, which equals 20
			// ms. Entering 100 stores 2.94 ms, whose product with 34 is 99.96.
			case CENTIMETER:
				delayStep
						.range(new SimpleObjectProperty<>(BigDecimal.valueOf(680)),
								new SimpleObjectProperty<>(BigDecimal.ZERO))
						.unit("cm").scale(0)
						.regex("^\\d{1,3}$")
						.onSubmit(val -> viewModel.setDelay(BigDecimal.valueOf(val.doubleValue()).divide(BigDecimal.valueOf(34), 2, RoundingMode.HALF_UP)))
						.bind();
		}
		delayStep.setValue(viewModel.getDelayUnit() == DelayUnit.CENTIMETER ? viewModel.getDelay().multiply(BigDecimal.valueOf(34)) : viewModel.getDelay());
		delayTextField.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));
		delayTextLabel.disableProperty().bind(Bindings.createBooleanBinding(() -> viewModel.getFilterPresetType() == FilterPresetType.OFF, viewModel.filterPresetTypeProperty()));

		// SUBSCRIBE
		viewModel.indexProperty().addListener((observableValue, oldVal, newVal) -> {
			displayRadioButton.setSelected(viewModel.isSelected());
		});
		viewModel.displayChannelIndexProperty().addListener((observableValue, oldVal, newVal) -> {
			displayRadioButton.setSelected(viewModel.isSelected());
		});
		// Keeps both gain controls in step with the view model after any change, including changes
		// made by the slider itself.
		viewModel.gainProperty().addListener((observableValue, oldVal, newVal) -> {
			gainStep.setValue(newVal);
			gainSlider.setValue(newVal.doubleValue());
		});
		viewModel.enabledProperty().addListener((observableValue, oldVal, newVal) -> {
			muteCheckBox.setSelected(!newVal);
		});
		viewModel.phaseProperty().addListener((observableValue, oldVal, newVal) -> {
			phaseCheckBox.setSelected(newVal.intValue() != 0);
			// The text comes from channel.phase.true or channel.phase.false; a phase of 180
			// selects true.
			phaseCheckBox.setText(resources.getString("channel.phase." + (newVal.intValue() != 0)));
		});
		viewModel.syncedProperty().addListener((observableValue, oldVal, newVal) -> {
			syncCheckBox.setSelected(newVal);
		});
		viewModel.linkedProperty().addListener((observableValue, oldVal, newVal) -> {
			linkCheckBox.setSelected(newVal);
		});
		viewModel.delayProperty().addListener((observableValue, oldVal, newVal) -> {
			switch (viewModel.getDelayUnit()) {
				case MILLISECOND -> delayStep.setValue(newVal);
				case CENTIMETER -> delayStep.setValue(newVal.multiply(BigDecimal.valueOf(34)));
			}
		});
		// Applies the full range, scale, unit, pattern and submit action for the new unit to the
		// same delayStep, then shows the stored delay converted to that unit.
		viewModel.delayUnitProperty().addListener((observableValue, oldVal, newVal) -> {
			switch (newVal) {
				case MILLISECOND -> {
					delayStep
							.range(new SimpleObjectProperty<>(BigDecimal.valueOf(20)),
									new SimpleObjectProperty<>(BigDecimal.ZERO))
							.scale(2).unit("ms")
							.regex("^((\\d{1,2}?((\\.)?|(\\.\\d{1,2})?))?)$")
							.onSubmit(val -> viewModel.setDelay(BigDecimal.valueOf(val.doubleValue())))
							.bind();
					delayStep.setValue(viewModel.getDelay());
				}
				case CENTIMETER -> {
					delayStep
							.range(new SimpleObjectProperty<>(BigDecimal.valueOf(680)),
									new SimpleObjectProperty<>(BigDecimal.ZERO))
							.unit("cm").scale(0)
							.regex("^\\d{1,3}$")
							.onSubmit(val -> viewModel.setDelay(BigDecimal.valueOf(val.doubleValue()).divide(BigDecimal.valueOf(34), 2, RoundingMode.HALF_UP)))
							.bind();
					delayStep.setValue(viewModel.getDelay().multiply(BigDecimal.valueOf(34)));
				}
			}
		});
		// Published events carry a BigDecimal in args[0]. The delay handler treats it as
		// milliseconds and converts it the same way the delayProperty listener does.
		viewModel.subscribe("gain", (eventName, args) -> {
			gainStep.setValue((BigDecimal) args[0]);
			gainSlider.setValue(((BigDecimal) args[0]).doubleValue());
		});
		viewModel.subscribe("delay", (eventName, args) -> {
			delayStep.setValue((BigDecimal) args[0]);
			switch (viewModel.getDelayUnit()) {
				case MILLISECOND -> delayStep.setValue((BigDecimal) args[0]);
				case CENTIMETER -> delayStep.setValue(((BigDecimal) args[0]).multiply(BigDecimal.valueOf(34)));
			}
		});

	}

	/* FXML */

	@FXML
	public void display() {
		// Makes this channel the displayed one; the border and radio selection react through
		// displayChannelIndexProperty.
		viewModel.setDisplaySelectChannel(viewModel.getIndex());
	}

	@FXML
	public void phase() {
		// Checked means 180 and unchecked means 0, matching the listener that treats any nonzero
		// phase as checked.
		viewModel.setPhase(phaseCheckBox.isSelected() ? 180 : 0);
	}

	@FXML
	public void mute() {
		viewModel.setEnabled(!muteCheckBox.isSelected());
	}

	@FXML
	public void sync() {
		viewModel.setSynced(syncCheckBox.isSelected());
	}

	@FXML
	public void lrLink() {
		viewModel.setLinked(linkCheckBox.isSelected());
	}

	/**
	 * Controller for a bearing submenu, titled by the FXML text it was created with.
	 */
	class FilterPresetMenuController extends MenuController {

		private final String title;

		public FilterPresetMenuController(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			// Null passes through so MenuUtils leaves the text alone; otherwise the lowercased
			// title selects a channel.horn.bearing key.
			return title == null ? null : resources.getString("channel.horn.bearing." + title.toLowerCase());
		}

	}

	/**
	 * Controller for a leaf preset item whose title is a FilterPresetType name as read from FXML.
	 */
	class FilterPresetMenuItemController extends MenuItemController {

		private final String title;

		public FilterPresetMenuItemController(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			// Drops everything up to the first underscore. Without an underscore, indexOf gives
			// -1, so the whole name is kept and OFF reads channel.horn.type.off.
			var title = this.title.substring(this.title.indexOf("_") + 1);
			return resources.getString("channel.horn.type." + title.toLowerCase());
		}

		@Override
		public boolean canPerform() {
			// OFF cannot be chosen while it is already active; any other preset is blocked when
			// the view model reports it as in use.
			if (title.equals("OFF") && isSelected()) return false;
			return !viewModel.isFilterPresetTypeUsed(FilterPresetType.fromName(title));
		}

		@Override
		public void perform() {
			viewModel.setFilterPresetType(FilterPresetType.fromName(title));
		}

		@Override
		public boolean isSelected() {
			// Sets the check mark applied by MenuUtils: true only when the current preset's name
			// equals this title.
			return viewModel.getFilterPresetType().name().equals(title);
		}

	}

}
