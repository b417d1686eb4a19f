/*
 * Turns a label and a hidden text field into one numeric editor. The label shows the value plus an
 * optional unit, and a click swaps in the text field. Enter or losing focus parses the text,
 * rounds it to the scale, clamps it to the range and passes it to the submit callback. Scrolling
 * over the label, or pressing UP or DOWN in the field, steps the value by one unit of its last
 * decimal place. The builder setters must run before bind, which reads the regex once and installs
 * every handler.
 */
package com.dortatra.miumax.view.factory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Consumer;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.util.StringConverter;

public class ControlFactory {

    public static TextFieldStep createTextField(TextField textField, Label label) {
        return new TextFieldStep(textField, label);
    }

    public static class TextFieldStep {

        private final TextField textField;
        private final Label label;
        /**
         * Bounds default to 0 and 100 until range is called. They are read again on every clamp,
         * so live properties passed in move the limits as their values change.
         */
        private Property<Number> max = new SimpleObjectProperty<>(BigDecimal.valueOf(100));
        private Property<Number> min = new SimpleObjectProperty<>(BigDecimal.ZERO);
        private int scale = 0;
        private String regex = "";
        private String unit = "";
        private Consumer<Number> onSubmit;

        TextFieldStep(TextField textField, Label label) {
            this.textField = textField;
            this.label = label;
        }

        /**
         * Takes the maximum first and the minimum second, the reverse of the usual order.
         */
        public TextFieldStep range(Property<Number> max, Property<Number> min) {
            this.max = max;
            this.min = min;
            return this;
        }

        public TextFieldStep scale(int scale) {
            this.scale = scale;
            return this;
        }

        public TextFieldStep regex(String regex) {
            this.regex = regex;
            return this;
        }

        public TextFieldStep unit(String unit) {
            this.unit = unit;
            return this;
        }

        public TextFieldStep onSubmit(Consumer<Number> onSubmit) {
            this.onSubmit = onSubmit;
            return this;
        }

        public void bind() {
            label.setOnMouseClicked(event -> edit(true));
            // A positive scroll delta steps up; any other delta, zero included, steps down.
            label.setOnScroll(event -> offset(event.getDeltaY() > 0));
            textField.setVisible(false);
            textField.setTextFormatter(textFormatter(regex));
            // Scrolling over the open field closes it without submitting the typed text.
            textField.setOnScroll(event -> edit(false));
            textField.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ENTER) {
                    submit();
                    edit(false);
                } else if (event.getCode() == KeyCode.UP) {
                    offset(true);
                } else if (event.getCode() == KeyCode.DOWN) {
                    offset(false);
                }
            });
            textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
                if (!newValue) {
                    textField.setVisible(false);
                    label.setVisible(true);
                    submit();
                    edit(false);
                }
            });
        }


        public void setValue(Number number) {
            // Rounds half up at the configured scale, so with scale 0 a value of 1234.5 shows as
            // 1235. The label gets the unit appended and the field gets the bare number.
            String text = BigDecimal.valueOf(number.doubleValue()).setScale(scale, RoundingMode.HALF_UP).toString();
            label.setText(stringConverter().toString(text));
            textField.setText(text);
        }

        private void edit(boolean editing) {
            if (editing) {
                label.setVisible(false);
                textField.setText(stringConverter().fromString(label.getText()));
                textField.setVisible(true);
                textField.requestFocus();
            } else {
                textField.setVisible(false);
                label.setVisible(true);
            }
        }

        private void submit() {
            try {
                // Empty text, as left after deleting every digit, makes the BigDecimal constructor
                // throw NumberFormatException. On success the label is not touched: it changes
                // only when setValue is called.
                BigDecimal value = limit(new BigDecimal(textField.getText()).setScale(scale, RoundingMode.HALF_UP));
                if (onSubmit != null) {
                    onSubmit.accept(value);
                }
            } catch (NumberFormatException e) {
                // Restores the field to the last value shown on the label, without its unit.
                String text = stringConverter().fromString(label.getText());
                textField.setText(new BigDecimal(text).setScale(scale, RoundingMode.HALF_UP).toString());
            }
        }

        private void offset(boolean up) {
            // Starts from the label, so stepping ignores any unsubmitted text in the field.
            BigDecimal current = new BigDecimal(stringConverter().fromString(label.getText()));
            // With scale 0 the step is 1, and with scale 2 it is 0.01.
            BigDecimal step = BigDecimal.valueOf(1d / Math.pow(10, scale));
            BigDecimal next;
            if (up) {
                next = current.add(step);
            } else {
                next = current.subtract(step);
            }
            BigDecimal limited = limit(next);
            setValue(limited);
            if (onSubmit != null) {
                onSubmit.accept(limited);
            }
        }

        private BigDecimal limit(BigDecimal value) {
            // Clamps to min first, then to max, so if min exceeds max the result is max. With a
            // range of 20 to 1000, 5 becomes 20 and 8000 becomes 1000.
            BigDecimal maxValue = BigDecimal.valueOf(max.getValue().doubleValue()).setScale(scale, RoundingMode.HALF_UP);
            return value.max(BigDecimal.valueOf(min.getValue().doubleValue()).setScale(scale, RoundingMode.HALF_UP)).min(maxValue);
        }

        private StringConverter<String> stringConverter() {
            return new StringConverter<String>() {
                @Override
                public String toString(String object) {
                    // With unit Hz, toString turns 440 into "440 Hz". fromString removes every
                    // match of a space plus the unit, with the unit read as a regex.
                    return object + (unit.isEmpty() ? "" : " " + unit);
                }

                @Override
                public String fromString(String string) {
                    return unit.isEmpty() ? string : string.replaceAll(" " + unit, "");
                }
            };
        }

        private TextFormatter<String> textFormatter(String regex) {
            return new TextFormatter<>(change -> {
                if (change.isContentChange()) {
                    // A change whose result fails the regex keeps its deletion but loses its
                    // inserted text. With ^\d{1,5}$ a sixth digit is dropped, while deleting every
                    // digit still goes through.
                    if (change.getControlNewText().matches(regex)) {
                        return change;
                    } else {
                        change.setText("");
                    }
                }
                return change;
            });
        }

        public TextField getTextField() {
            return textField;
        }

        public Label getLabel() {
            return label;
        }
    }
}
