/*
 * Shows the low-pass cutoff as an "L" button over a log-frequency plot, drawn at a fixed boost of
 * -24, and turns horizontal drags into new cutoff frequencies. It shares PassPointViewModel with
 * the high-pass handle. It moves only when the low-pass frequency property changes, so the model
 * keeps it between the high-pass cutoff and 20000 Hz.
 */
package com.dortatra.miumax.view.point;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import com.dortatra.miumax.enums.FilterOrder;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Button;

public class LowPassPointView extends Button implements JavaView<PassPointViewModel> {

    @InjectViewModel
    private PassPointViewModel viewModel;

    private double mark_x;
    private double start_x;

    public void initialize() {
        Platform.runLater(() -> {
            setText("L");
            setPrefSize(20.0, 20.0);
            setAlignment(Pos.CENTER);
            setPickOnBounds(false);
            setLayoutX(transformFrequencyToX(20000, 20, viewModel.getLpfFrequency()) - getWidth() / 2);
            // With a parent height of 300, y = 150 + 24 × 5 = 270 before half the button height is
            // subtracted.
            setLayoutY(transformBoostToY(30, -30, -24) - getHeight() / 2);
            getStyleClass().addAll("h2", "clean-control");
        });

        // The binding tracks lpfOrderProperty, so switching the order to OFF hides the handle and
        // disables its press and drag handlers.
        visibleProperty().bind(Bindings.createBooleanBinding(
                () -> viewModel.getLpfOrder() != FilterOrder.OFF,
                viewModel.lpfOrderProperty()
        ));

        // Captures the anchors the drag is measured from: the layout x and the pointer's screen x.
        setOnMousePressed(event -> {
            if (isVisible()) {
                mark_x = getLayoutX();
                start_x = event.getScreenX();
            }
        });
        setOnMouseDragged(event -> {
            if (!event.isStillSincePress() && isVisible()) {
                // The new center is the screen offset since the press, plus the pressed left edge,
                // plus half the width. Its frequency is truncated here, then clamped by
                // setLpfFrequency.
                double frequency = transformXToFrequency(20000, 20, event.getScreenX() - start_x + mark_x + getWidth() / 2);
                viewModel.setLpfFrequency((int) frequency);
            }
        });

        // Repositions from the model's value, not the dragged x, so a clamped frequency keeps the
        // handle at the limit.
        viewModel.lpfFrequencyProperty().addListener(((observable, oldValue, newValue) -> {
            Platform.runLater(() -> {
                setLayoutX(transformFrequencyToX(20000, 20, newValue.intValue()) - getWidth() / 2);
            });
        }));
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
        // At x = 0 this gives 2^log2(20) = 20 Hz, and at x equal to the parent width it gives
        // 20000 Hz.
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
        // Math.log returns -Infinity for zero and NaN for negatives, so every frequency passed in
        // must be positive.
        return Math.log(value) / Math.log(2);
    }
}
