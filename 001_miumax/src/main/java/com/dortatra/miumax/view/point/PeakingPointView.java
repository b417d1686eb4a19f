/*
 * Shows one peaking band as a numbered button inside an HBox over the frequency/boost plot, and
 * turns drags in both directions into frequency and boost. Hovering widens the HBox and flanks the
 * button with two sliders that edit the band's Q. Leaving removes the sliders and their listeners.
 * Frequency and boost changes in the view model trigger reLayout, which centers the HBox on the
 * model's point, so the button follows the model rather than the pointer.
 */
package com.dortatra.miumax.view.point;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;

public class PeakingPointView extends HBox implements JavaView<PeakingPointViewModel> {
    
    /**
     * The draggable handle. The HBox around it is what gets positioned, and the button sits
     * centered inside it.
     */
    private final Button point = new Button();

    @InjectViewModel
    private PeakingPointViewModel viewModel;

    private double mark_x;
    private double mark_y;
    private double start_x;
    private double start_y;
    /**
     * Kept so removeSlider can detach the edge-visibility listener that createSlider adds.
     */
    private ChangeListener<Number> sliderLayoutListener;

    public void initialize() {
        Platform.runLater(() -> {
            setPrefSize(20.0, 20.0);
            setAlignment(Pos.CENTER);
            setPickOnBounds(false);
            getStylesheets().add("/css/PointView.css");
            reLayout();
        });

        point.getStyleClass().addAll("h2", "clean-control");
        // The label is the one-based band number, so id 0 shows "1".
        point.textProperty().bind(Bindings.createStringBinding(
                () -> String.valueOf(viewModel.getId() + 1),
                viewModel.idProperty()
        ));
        // When offProperty is true the button is hidden, and the hover and mouse handlers check
        // its visibility. An off band therefore gets no sliders and ignores drags.
        point.visibleProperty().bind(viewModel.offProperty().not());
        viewModel.changedProperty().addListener(((observable, oldValue, newValue) -> {
            if (newValue) {
                point.getStyleClass().add("enable");
            } else {
                point.getStyleClass().remove("enable");
            }
        }));

        setOnMouseEntered(event -> {
            if (point.isVisible()) {
                viewModel.setFocus(true);
                createSlider();
            }
        });
        setOnMouseExited(event -> {
            if (point.isVisible()) {
                viewModel.setFocus(false);
                removeSlider();
            }
        });

        point.setOnMousePressed(event -> {
            if (point.isVisible()) {
                // Stores the button's position in the parent's coordinates: the HBox offset plus
                // the button's offset inside it.
                mark_x = getLayoutX() + point.getLayoutX();
                mark_y = getLayoutY() + point.getLayoutY();
                start_x = event.getScreenX();
                start_y = event.getScreenY();
            }
        });
        point.setOnMouseDragged(event -> {
            if (!event.isStillSincePress() && point.isVisible()) {
                // The screen delta added to the pressed position, minus the button's offset, gives
                // the new HBox corner. Adding half the HBox size then gives its center, which is
                // mapped to frequency and boost.
                double x = event.getScreenX() - start_x + mark_x - point.getLayoutX();
                double y = event.getScreenY() - start_y + mark_y - point.getLayoutY();

                double frequency = transformXToFrequency(20000, 20, x + getWidth() / 2);
                // With a parent height of 300, a center at y = 100 gives a boost of (150 - 100) /
                // 5 = 10.
                double boost = transformYToBoost(30, -30, y + getHeight() / 2);

                viewModel.setFrequency((int) frequency);
                viewModel.setBoost(BigDecimal.valueOf(boost));
            }
        });
        getChildren().add(point);

        //Property Change
        viewModel.frequencyProperty().addListener((observable, oldValue, newValue) ->
                reLayout()
        );
        viewModel.boostProperty().addListener((observable, oldValue, newValue) ->
                reLayout()
        );
    }

    public void removeSlider() {
        // Sliders are gathered first and removed after the loop, so the child list isn't changed
        // while forEach walks it.
        List<Node> nodes = new ArrayList<>();
        getChildren().forEach(node -> {
            if (node instanceof Slider) {
                nodes.add(node);
                // The slider's Q listener goes with it.
                viewModel.qProperty().removeListener((ChangeListener<BigDecimal>) node.getUserData());
            }
        });
        if (sliderLayoutListener != null) layoutXProperty().removeListener(sliderLayoutListener);
        // Back to the button's 20×20 size, and reLayout then recenters because the half width
        // drops from 90 to 10.
        setPrefSize(20.0, 20.0);
        getChildren().removeAll(nodes);
        reLayout();
    }

    public void createSlider() {
        // 180 px wide, the same width the layout listener below uses for its right-edge check.
        setPrefSize(100.0 * 1.8, 20.0);
        Slider minus = slider();
        Slider plus = slider();

        //Slider Layout
        minus.setLayoutX(0.0);
        plus.setLayoutX(100.0);
        // Rotated so its value grows toward the button, mirroring minus, whose maximum sits at its
        // right end next to the button.
        plus.setRotate(180);
        // Hides a slider whose side would cross the plot edge. With a parent width of 600, layoutX
        // 450 gives 450 + 180 = 630, so plus hides. A layoutX below 1 truncates to 0, so minus
        // hides.
        sliderLayoutListener = (observable, oldValue, newValue) -> {
            minus.setVisible(newValue.intValue() > 0);
            plus.setVisible(newValue.intValue() + 100.0 * 1.8 < getParent().prefWidth(-1));
        };
        layoutXProperty().addListener(sliderLayoutListener);
        // Index 0 puts minus before the button, which moves the button to index 1. Index 2 then
        // puts plus after it, giving minus, button, plus.
        getChildren().add(0, minus);
        getChildren().add(2, plus);
        reLayout();
    }

    private void reLayout() {
        Platform.runLater(() -> {
            // Uses prefWidth and prefHeight, which reflect setPrefSize immediately. The laid-out
            // size would only catch up after a layout pass.
            setLayoutX(transformFrequencyToX(20000, 20, viewModel.getFrequency()) - prefWidth(-1) / 2);
            setLayoutY(transformBoostToY(30, -30, viewModel.getBoost().doubleValue()) - prefHeight(-1) / 2);
        });
    }

    private Slider slider() {
        Slider slider = new Slider();
        // Q ranges from 0.05 to 16, and each slider starts at the model's current Q.
        slider.setMin(0.05);
        slider.setMax(16.0);
        slider.setPrefSize(80.0, 20.0);
        slider.setValue(viewModel.getQ().doubleValue());
        slider.setLayoutY(0.0);

        // Both sliders write the one Q and each listens to it, so moving either slider moves the
        // other.
        slider.valueProperty().addListener((observable, oldValue, newValue) ->
                viewModel.setQ(BigDecimal.valueOf(newValue.doubleValue()))
        );
        // Setting the slider to its current value fires no change, which ends the slider/view
        // model round trip. Kept as the slider's user data so removeSlider can remove it.
        ChangeListener<BigDecimal> qListener = (observable, oldValue, newValue) -> slider.setValue(newValue.doubleValue());
        slider.setUserData(qListener);
        viewModel.qProperty().addListener(qListener);
        return slider;
    }

    /*
     * Frequency maps to x on a log2 scale between the min and max frequency;
     * boost maps to y with 0 at the vertical center and positive boost upwards.
     */
    private double transformFrequencyToX(double maxFrequency, double minFrequency, double frequency) {
        double prefWidth = getParent().prefWidth(-1);
        return (log2(frequency) - log2(minFrequency)) * (prefWidth / (log2(maxFrequency) - log2(minFrequency)));
    }

    private double transformXToFrequency(double maxFrequency, double minFrequency, double x) {
        return Math.pow(2, x / (getParent().prefWidth(-1) / (log2(maxFrequency) - log2(minFrequency))) + log2(minFrequency));
    }

    private double transformBoostToY(double max, double min, double boost) {
        double prefHeight = getParent().prefHeight(-1);
        return prefHeight / 2 - boost * (prefHeight / (max - min));
    }

    private double transformYToBoost(double max, double min, double y) {
        double prefHeight = getParent().prefHeight(-1);
        return (prefHeight / 2 - y) / (prefHeight / (max - min));
    }

    private double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
