/*
 * Restyles every slider host found under root. Each host is a StackPane whose first child is a
 * Region used as a filled track and whose second child is the Slider, and the length of the Region
 * is bound to the slider's value.
 */
package com.dortatra.miumax.utils;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.geometry.Orientation;
import javafx.scene.Parent;
import javafx.scene.control.Slider;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class SliderUtils {

    public static void setSliderStyle(Parent root) {
        // Deferred with runLater so that the slider skin exists and its .thumb and .track nodes
        // can be looked up.
        Platform.runLater(() -> root.lookupAll("#complex-slider-host").forEach(h -> {
            StackPane host = (StackPane) h;
            Slider slider = (Slider) host.getChildren().get(1);
            Region track = (Region) host.getChildren().get(0);
            StackPane thumb = (StackPane) slider.lookup(".thumb");
            if (slider.getOrientation().equals(Orientation.HORIZONTAL)) {
                thumb.setPrefWidth(8);
                // Thumb size is set once from the slider's current size and is not bound, so it
                // does not follow later resizes.
                thumb.setPrefHeight(slider.getHeight());

                track.maxWidthProperty().bind(
                        Bindings.createDoubleBinding(() -> {
                            double value = slider.getValue();
                            double min = slider.getMin();
                            double max = slider.getMax();
                            double sliderWidth = slider.getWidth();
                            // The fill grows with the value: with width 200, a range of 0 to 100
                            // and a value of 25, it gives 50.
                            return sliderWidth * (value - min) / (max - min);
                        }, slider.valueProperty(), slider.widthProperty())
                );
            } else {
                thumb.setPrefWidth(slider.getWidth());
                thumb.setPrefHeight(8);
                track.maxHeightProperty().bind(
                        Bindings.createDoubleBinding(() -> {
                            double value = slider.getValue();
                            double min = slider.getMin();
                            double max = slider.getMax();
                            double sliderHeight = slider.getHeight();
                            return sliderHeight * (value - min) / (max - min);
                        }, slider.valueProperty(), slider.heightProperty())
                );
            }

            // Makes the skin's own track 2 pixels thinner than the thumb across the slider.
            StackPane background = (StackPane) slider.lookup(".track");
            if (slider.getOrientation().equals(Orientation.HORIZONTAL)) {
                background.setPrefHeight(thumb.getPrefHeight() - 2);
            } else {
                background.setPrefWidth(thumb.getPrefWidth() - 2);
            }
        }));
    }
}
