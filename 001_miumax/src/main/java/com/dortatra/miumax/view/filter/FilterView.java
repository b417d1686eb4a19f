/*
 * Connects the filter panel's controls to FilterViewModel in both directions. The two cutoff
 * editors and four choice boxes write user changes to the view model, and listeners on the view
 * model's properties write its changes back into the controls. Each frequency editor takes the
 * other filter's frequency property as a live bound. This keeps the high-pass cutoff between 20
 * and the current low-pass cutoff, and the low-pass cutoff between the high-pass cutoff and 20000.
 * initialize attaches the selection listeners before loading the initial values, so those first
 * selections also reach the view model setters; view model listeners come last. The whole grid is
 * disabled while the off property is true.
 */
package com.dortatra.miumax.view.filter;

import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.FxmlView;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.view.factory.ControlFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.StringConverter;

public class FilterView implements FxmlView<FilterViewModel> {

    /**
     * Shows a filter type as the resource bundle entry keyed by its nickname. The resources field
     * is read only when toString runs, after injection has filled it.
     */
    private final StringConverter<FilterType> filterTypeStringConverter = new StringConverter<FilterType>() {
        @Override
        public String toString(FilterType object) {
            return resources.getString(object.getNickname());
        }

        @Override
        public FilterType fromString(String string) {
            return null;
        }
    };
    /**
     * Orders show their nickname directly, with no bundle lookup.
     */
    private final StringConverter<FilterOrder> filterOrderStringConverter = new StringConverter<FilterOrder>() {
        @Override
        public String toString(FilterOrder object) {
            return object.getNickname();
        }

        @Override
        public FilterOrder fromString(String string) {
            return null;
        }
    };

    @InjectResourceBundle
    private ResourceBundle resources;

    @InjectViewModel
    private FilterViewModel viewModel;

    @FXML
    private GridPane host;
    @FXML
    private ChoiceBox<FilterType> highPassFilterTypeChoiceBox;
    @FXML
    private TextField highPassFilterFrequencyTextField;
    @FXML
    private Label highPassFilterFrequencyTextLabel;
    @FXML
    private ChoiceBox<FilterOrder> highPassFilterOctTypeChoiceBox;
    @FXML
    private ChoiceBox<FilterType> lowPassFilterTypeChoiceBox;
    @FXML
    private TextField lowPassFilterFrequencyTextField;
    @FXML
    private Label lowPassFilterFrequencyTextLabel;
    @FXML
    private ChoiceBox<FilterOrder> lowPassFilterOctTypeChoiceBox;

    private ControlFactory.TextFieldStep highPassFilterFrequencyStep;
    private ControlFactory.TextFieldStep lowPassFilterFrequencyStep;

    public void initialize() {

        host.disableProperty().bind(viewModel.offProperty());

        // 截止频率文本框
        highPassFilterFrequencyStep = ControlFactory.createTextField(highPassFilterFrequencyTextField, this.highPassFilterFrequencyTextLabel)
                .range(viewModel.lpfFrequencyProperty(), new SimpleObjectProperty<>(BigDecimal.valueOf(20)))
                .scale(0)
                .regex("^\\d{1,5}$")
                .onSubmit(number -> viewModel.setHpfFrequency(number.intValue()));
        // The chain above passes max then min to range, so the high-pass maximum is the live
        // low-pass frequency. With the low-pass at 5000, an entry of 8000 is clamped to 5000
        // before setHpfFrequency receives it. Scale 0 makes intValue exact here.
        highPassFilterFrequencyStep.bind();
        // Mirrors the high-pass editor with the bounds swapped: the minimum is the live high-pass
        // frequency and the maximum is fixed at 20000. With the high-pass at 300, an entry of 100
        // becomes 300. The regex admits one to five digits only, so no sign or decimal point can
        // be typed.
        lowPassFilterFrequencyStep = ControlFactory.createTextField(lowPassFilterFrequencyTextField, this.lowPassFilterFrequencyTextLabel)
                .range(new SimpleObjectProperty<>(BigDecimal.valueOf(20000)), viewModel.hpfFrequencyProperty())
                .scale(0)
                .regex("^\\d{1,5}$")
                .onSubmit(number -> viewModel.setLpfFrequency(number.intValue()));
        lowPassFilterFrequencyStep.bind();

        // 高通滤波器类型
        highPassFilterTypeChoiceBox.getItems().addAll(FilterType.ButterworthHP, FilterType.BesselHP, FilterType.LinkwitzRileyHP);
        highPassFilterTypeChoiceBox.setConverter(filterTypeStringConverter);
        // Every selection change reaches the view model, whether the user made it or code did,
        // including the initial select further down.
        highPassFilterTypeChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            viewModel.setHpfType(newValue);
        });
        // 高通滤波器阶数
        highPassFilterOctTypeChoiceBox.getItems().addAll(FilterOrder.values());
        highPassFilterOctTypeChoiceBox.setConverter(filterOrderStringConverter);
        highPassFilterOctTypeChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            viewModel.setHpfOrder(newValue);
        });
        // 低通滤波器类型
        lowPassFilterTypeChoiceBox.getItems().addAll(FilterType.ButterworthLP, FilterType.BesselLP, FilterType.LinkwitzRileyLP);
        lowPassFilterTypeChoiceBox.setConverter(filterTypeStringConverter);
        lowPassFilterTypeChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            viewModel.setLpfType(newValue);
        });
        // 低通滤波器阶数
        lowPassFilterOctTypeChoiceBox.getItems().addAll(FilterOrder.values());
        lowPassFilterOctTypeChoiceBox.setConverter(filterOrderStringConverter);
        lowPassFilterOctTypeChoiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            viewModel.setLpfOrder(newValue);
        });

        // 赋值高通滤波器类型
        highPassFilterTypeChoiceBox.getSelectionModel().select(viewModel.getHpfType());
        // setValue writes the label and field without calling onSubmit, so loading the initial
        // frequencies does not write them back to the view model.
        highPassFilterFrequencyStep.setValue(viewModel.getHpfFrequency());
        highPassFilterOctTypeChoiceBox.getSelectionModel().select(viewModel.getHpfOrder());
        // 赋值低通滤波器类型
        lowPassFilterTypeChoiceBox.getSelectionModel().select(viewModel.getLpfType());
        lowPassFilterFrequencyStep.setValue(viewModel.getLpfFrequency());
        lowPassFilterOctTypeChoiceBox.getSelectionModel().select(viewModel.getLpfOrder());


        // 绑定高通滤波器类型
        viewModel.hpfFrequencyProperty().addListener((observable, oldValue, newValue) -> {
            // Only this listener updates the label after a submit, because the editor's submit
            // reports to the view model without writing the label itself.
            highPassFilterFrequencyStep.setValue(newValue.intValue());
        });
        // Linkwitz-Riley offers only OCT_12 to OCT_48 and OFF; the filter keeps its order when the
        // list has it (a loaded LR 24 stays 24), otherwise OCT_12. Leaving it restores every order
        // and keeps the filter's order. Switching between other types keeps the list and the
        // selection. A change event carries two different values, so both branches never run
        // together.
        viewModel.hpfTypeProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.equals(FilterType.LinkwitzRileyHP)) {
                List<FilterOrder> list = Arrays.asList(FilterOrder.OCT_12, FilterOrder.OCT_24, FilterOrder.OCT_36, FilterOrder.OCT_48, FilterOrder.OFF);
                highPassFilterOctTypeChoiceBox.getItems().clear();
                highPassFilterOctTypeChoiceBox.getItems().addAll(list);
                highPassFilterOctTypeChoiceBox.getSelectionModel().select(list.contains(viewModel.getHpf().getOrder()) ? viewModel.getHpf().getOrder() : FilterOrder.OCT_12);
            }
            if (oldValue.equals(FilterType.LinkwitzRileyHP)) {
                highPassFilterOctTypeChoiceBox.getItems().clear();
                highPassFilterOctTypeChoiceBox.getItems().addAll(FilterOrder.values());
                highPassFilterOctTypeChoiceBox.getSelectionModel().select(viewModel.getHpf().getOrder());
            }
            // Keeps the type box in step when the type was changed in the view model rather than
            // through the box. When the box caused the change, the item is already selected.
            highPassFilterTypeChoiceBox.getSelectionModel().select(newValue);
        });
        viewModel.hpfOrderProperty().addListener((observable, oldValue, newValue) -> {
            // Pushes order changes made in the view model into the order box.
            highPassFilterOctTypeChoiceBox.getSelectionModel().select(newValue);
        });
        // 绑定低通滤波器类型
        viewModel.lpfFrequencyProperty().addListener((observable, oldValue, newValue) -> {
            // Same path as the high-pass frequency: the low-pass label shows a submitted value
            // only after the view model property changes.
            lowPassFilterFrequencyStep.setValue(newValue.intValue());
        });
        // Handles the low-pass type the same way as the high-pass listener above, using the
        // low-pass order box and the Linkwitz-Riley list.
        viewModel.lpfTypeProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.equals(FilterType.LinkwitzRileyLP)) {
                List<FilterOrder> list = Arrays.asList(FilterOrder.OCT_12, FilterOrder.OCT_24, FilterOrder.OCT_36, FilterOrder.OCT_48, FilterOrder.OFF);
                lowPassFilterOctTypeChoiceBox.getItems().clear();
                lowPassFilterOctTypeChoiceBox.getItems().addAll(list);
                lowPassFilterOctTypeChoiceBox.getSelectionModel().select(list.contains(viewModel.getLpf().getOrder()) ? viewModel.getLpf().getOrder() : FilterOrder.OCT_12);
            }
            if (oldValue.equals(FilterType.LinkwitzRileyLP)) {
                lowPassFilterOctTypeChoiceBox.getItems().clear();
                lowPassFilterOctTypeChoiceBox.getItems().addAll(FilterOrder.values());
                lowPassFilterOctTypeChoiceBox.getSelectionModel().select(viewModel.getLpf().getOrder());
            }
            lowPassFilterTypeChoiceBox.getSelectionModel().select(newValue);
        });
        viewModel.lpfOrderProperty().addListener((observable, oldValue, newValue) -> {
            lowPassFilterOctTypeChoiceBox.getSelectionModel().select(newValue);
        });

    }

}
