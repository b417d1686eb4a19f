/*
 * Builds the mixer window: 22 input strips, a 22 by 16 grid of crosspoint views, 16 output strips,
 * and four gain text fields bound to MixerViewModel. initialize loads every child view once and
 * gives each view model its input, output or crosspoint indices. Outputs go into their grid for
 * good. Inputs and crosspoints stay in arrays and are swapped in and out of the input and point
 * grids by showHighLevel (inputs 0 to 15) and showOther (inputs 16 to 21). Switching pages
 * therefore reuses the same view instances.
 */
package com.dortatra.miumax.view.mixer;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;
import com.dortatra.miumax.utils.SliderUtils;
import com.dortatra.miumax.view.factory.ControlFactory;
import com.dortatra.miumax.view.mixer.mixerinput.MixerInputView;
import com.dortatra.miumax.view.mixer.mixerinput.MixerInputViewModel;
import com.dortatra.miumax.view.mixer.mixeroutput.MixerOutputView;
import com.dortatra.miumax.view.mixer.mixeroutput.MixerOutputViewModel;
import com.dortatra.miumax.view.mixer.mixerpoint.MixerPointView;
import com.dortatra.miumax.view.mixer.mixerpoint.MixerPointViewModel;

import java.math.BigDecimal;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MixerView implements FxmlView<MixerViewModel> {

    @InjectViewModel
    private MixerViewModel viewModel;
    @InjectContext
    private Context context;
    @InjectResourceBundle
    private ResourceBundle resourceBundle;
    @FXML
    private VBox root;
    @FXML
    private TextField gain1TextField;
    @FXML
    private Label gain1TextLabel;
    @FXML
    private TextField gain2TextField;
    @FXML
    private Label gain2TextLabel;
    @FXML
    private TextField gain3TextField;
    @FXML
    private Label gain3TextLabel;
    @FXML
    private TextField gain4TextField;
    @FXML
    private Label gain4TextLabel;
    @FXML
    private GridPane inputGridPane;
    @FXML
    private GridPane pointGridPane;
    @FXML
    private GridPane outputGridPane;
    @FXML
    private StackPane sourceButton0;
    @FXML
    private StackPane sourceButton1;

    /**
     * Indexed by input number 0 to 21; views not on the current page stay here, detached from the
     * grid.
     */
    private ViewTuple<MixerInputView, MixerInputViewModel>[] inputViews;
    /**
     * Indexed [input][output], 22 by 16; each element's view model already holds both indices.
     */
    private ViewTuple<MixerPointView, MixerPointViewModel>[][] pointViews;
    private ControlFactory.TextFieldStep gain1Step;
    private ControlFactory.TextFieldStep gain2Step;
    private ControlFactory.TextFieldStep gain3Step;
    private ControlFactory.TextFieldStep gain4Step;

    public void initialize() {
        // Generic arrays cannot be created directly, so a raw ViewTuple array is assigned
        // unchecked.
        inputViews = new ViewTuple[22];
        for (int i = 0; i < 22; i++) {
            ViewTuple<MixerInputView, MixerInputViewModel> tuple =
                    FluentViewLoader.fxmlView(MixerInputView.class).resourceBundle(resourceBundle).context(context).load();
            tuple.getViewModel().setIndex(i);
            inputViews[i] = tuple;
        }
        pointViews = new ViewTuple[22][16];
        for (int i = 0; i < 22; i++) {
            for (int j = 0; j < 16; j++) {
                ViewTuple<MixerPointView, MixerPointViewModel> tuple =
                        FluentViewLoader.fxmlView(MixerPointView.class).context(context).load();
                tuple.getViewModel().setInputIndex(i);
                tuple.getViewModel().setOutputIndex(j);
                pointViews[i][j] = tuple;
            }
        }
        for (int i = 0; i < 16; i++) {
            ViewTuple<MixerOutputView, MixerOutputViewModel> tuple =
                    FluentViewLoader.fxmlView(MixerOutputView.class).context(context).resourceBundle(resourceBundle).load();
            // Output i sits in column i of row 0, and page switches never clear the output grid.
            tuple.getViewModel().setId(i);
            outputGridPane.add(tuple.getView(), i, 0);
        }
        // Gains are whole numbers (scale 0) with a range given as 100 and 0; the regex admits
        // empty text or one to three digits, with no sign or decimal point.
        gain1Step = ControlFactory.createTextField(gain1TextField, gain1TextLabel)
                .range(new SimpleDoubleProperty(100), new SimpleDoubleProperty(0))
                .scale(0)
                .regex("^(\\d{1,3}?)?$")
                .onSubmit(data -> viewModel.setGain1(BigDecimal.valueOf(data.doubleValue())));
        gain1Step.bind();
        // View-model changes update the field, and the setValue on the next line shows the value
        // held before any change event.
        viewModel.gain1Property().addListener((observable, oldValue, newValue) ->
                gain1Step.setValue(BigDecimal.valueOf(newValue.doubleValue())));
        gain1Step.setValue(viewModel.getGain1());
        // Gains 2 to 4 repeat the gain 1 wiring with their own properties and setters.
        gain2Step = ControlFactory.createTextField(gain2TextField, gain2TextLabel)
                .range(new SimpleDoubleProperty(100), new SimpleDoubleProperty(0))
                .scale(0)
                .regex("^(\\d{1,3}?)?$")
                .onSubmit(data -> viewModel.setGain2(BigDecimal.valueOf(data.doubleValue())));
        gain2Step.bind();
        viewModel.gain2Property().addListener((observable, oldValue, newValue) ->
                gain2Step.setValue(BigDecimal.valueOf(newValue.doubleValue())));
        gain2Step.setValue(viewModel.getGain2());
        gain3Step = ControlFactory.createTextField(gain3TextField, gain3TextLabel)
                .range(new SimpleDoubleProperty(100), new SimpleDoubleProperty(0))
                .scale(0)
                .regex("^(\\d{1,3}?)?$")
                .onSubmit(data -> viewModel.setGain3(BigDecimal.valueOf(data.doubleValue())));
        gain3Step.bind();
        viewModel.gain3Property().addListener((observable, oldValue, newValue) ->
                gain3Step.setValue(BigDecimal.valueOf(newValue.doubleValue())));
        gain3Step.setValue(viewModel.getGain3());
        gain4Step = ControlFactory.createTextField(gain4TextField, gain4TextLabel)
                .range(new SimpleDoubleProperty(100), new SimpleDoubleProperty(0))
                .scale(0)
                .regex("^(\\d{1,3}?)?$")
                .onSubmit(data -> viewModel.setGain4(BigDecimal.valueOf(data.doubleValue())));
        gain4Step.bind();
        viewModel.gain4Property().addListener((observable, oldValue, newValue) ->
                gain4Step.setValue(BigDecimal.valueOf(newValue.doubleValue())));
        gain4Step.setValue(viewModel.getGain4());
        // The first page is shown before slider styling runs, so styling starts after outputs and
        // inputs 0 to 15 are already under root.
        showHighLevel();
        SliderUtils.setSliderStyle(root);
    }

    @FXML
    public void showHighLevel() {
        // Clearing first is needed: adding a node already in the grid raises a duplicate-children
        // error, and the other page's rows must go.
        inputGridPane.getChildren().clear();
        pointGridPane.getChildren().clear();
        for (int i = 0; i < 16; i++) {
            // Input i goes to row i of the input grid, and its crosspoints fill row i of the point
            // grid, column j for output j.
            inputGridPane.add(inputViews[i].getView(), 0, i);
            for (int j = 0; j < 16; j++) {
                pointGridPane.add(pointViews[i][j].getView(), j, i);
            }
        }
        // Source button 0 is highlighted and button 1 reset, marking this page as active.
        sourceButton0.setStyle("-fx-background-color: #397FF420");
        sourceButton1.setStyle("-fx-background-color: #00000000");
    }

    @FXML
    public void showOther() {
        inputGridPane.getChildren().clear();
        pointGridPane.getChildren().clear();
        // Rows follow a fixed order, not index order: inputs 20, 21, 18, 19, 16 and 17 go to rows
        // 0 to 5, each with its 16 crosspoints in the same row.
        inputGridPane.add(inputViews[20].getView(), 0, 0);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[20][i].getView(), i, 0);
        }
        inputGridPane.add(inputViews[21].getView(), 0, 1);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[21][i].getView(), i, 1);
        }
        inputGridPane.add(inputViews[18].getView(), 0, 2);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[18][i].getView(), i, 2);
        }
        inputGridPane.add(inputViews[19].getView(), 0, 3);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[19][i].getView(), i, 3);
        }
        inputGridPane.add(inputViews[16].getView(), 0, 4);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[16][i].getView(), i, 4);
        }
        inputGridPane.add(inputViews[17].getView(), 0, 5);
        for (int i = 0; i < 16; i++) {
            pointGridPane.add(pointViews[17][i].getView(), i, 5);
        }
        // The highlight is swapped relative to showHighLevel.
        sourceButton1.setStyle("-fx-background-color: #397FF420");
        sourceButton0.setStyle("-fx-background-color: #00000000");
    }

}
