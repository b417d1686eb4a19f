/*
 * Tracks one mixer point, addressed by an input and an output index, and mirrors its enabled flag
 * and gain between the shared mixer scope, the device and the view. The point property is bound to
 * the scope's cell for the current indices and is rebound when either index changes; enabled and
 * gain are derived from that point. Listeners on enabled and gain call the mixer controller only
 * when the device value differs. The setters do not touch these properties directly: they copy the
 * point, change one field and store the copy in the scope.
 */
package com.dortatra.miumax.view.mixer.mixerpoint;

import com.dortatra.miumax.controller.MixerController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.model.vo.MixerPoint;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.utils.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

public class MixerPointViewModel implements ViewModel {

    /**
     * Topic names shared with the view's subscriptions; ENABLED carries the enabled value as its
     * single argument.
     */
    protected static final String INDEX = "index";
    protected static final String ENABLED = "enabled";
    protected static final String GAIN = "gain";

    @InjectScope
    private DeviceScope deviceScope;
    @InjectScope
    private MixerScope mixerScope;
    @Inject
    private MixerController mixerController;

    private IntegerProperty inputIndex;
    private IntegerProperty outputIndex;
    /**
     * Bound in initialize, so it must not be set directly; enabled and gain are computed from it.
     */
    private ObjectProperty<MixerPoint> point;
    private BooleanProperty enabled;
    private ObjectProperty<BigDecimal> gain;
    private boolean inputSelected;
    private boolean outputSelected;

    public void initialize() {

        pointProperty().bind(mixerScope.pointProperty(getInputIndex(), getOutputIndex()));
        // A missing point reads as disabled with zero gain, for example an empty cell at input 3,
        // output 2.
        enabledProperty().bind(Bindings.createBooleanBinding(() -> {
            if (pointProperty().get() != null) {
                return pointProperty().get().isEnabled();
            }
            return false;
        }, pointProperty()));
        gainProperty().bind(Bindings.createObjectBinding(() -> {
            if (pointProperty().get() != null) {
                return pointProperty().get().getGain();
            }
            return BigDecimal.ZERO;
        }, pointProperty()));

        // Rebinds to the cell at the new input index and the current output index, which
        // recomputes enabled and gain and may fire their device-writing listeners.
        inputIndexProperty().addListener((observable, oldValue, newValue) -> {

            if (newValue != null) {
                pointProperty().unbind();
                pointProperty().bind(mixerScope.pointProperty(newValue.intValue(), getOutputIndex()));
            }
        });

        outputIndexProperty().addListener((observable, oldValue, newValue) -> {

            if (newValue != null) {
                pointProperty().unbind();
                pointProperty().bind(mixerScope.pointProperty(getInputIndex(), newValue.intValue()));
            }
        });

        // A "node.enable" broadcast from any point makes this point re-publish ENABLED, so every
        // point view repaints after any enable change.
        mixerScope.subscribe("node.enable", this::onEnableChanged);
    }

    public IntegerProperty inputIndexProperty() {
        if (inputIndex == null) {
            inputIndex = new SimpleIntegerProperty(0);
        }

        return inputIndex;
    }

    public int getInputIndex() {
        return inputIndexProperty().get();
    }

    /**
     * Publishes INDEX so the view reloads its controls; setOutputIndex publishes nothing and
     * relies on the rebinding alone.
     */
    public void setInputIndex(int index) {
        inputIndexProperty().set(index);
        publish(INDEX);
    }

    public IntegerProperty outputIndexProperty() {
        if (outputIndex == null) {
            outputIndex = new SimpleIntegerProperty(0);
        }

        return outputIndex;
    }

    public int getOutputIndex() {
        return outputIndexProperty().get();
    }

    public void setOutputIndex(int index) {
        outputIndexProperty().set(index);
    }

    public ObjectProperty<MixerPoint> pointProperty() {
        if (point == null) {
            point = new SimpleObjectProperty<>(null);
        }

        return point;
    }

    public MixerPoint getPoint() {
        return pointProperty().get();
    }

    /**
     * Created lazily, with its listener attached once; the first call can come from the binding in
     * initialize, which needs deviceScope and mixerController already injected.
     */
    public BooleanProperty enabledProperty() {

        if (enabled == null) {
            enabled = new SimpleBooleanProperty(false);
            enabled.addListener((observable, oldValue, newValue) -> {

                if (newValue != null) {

                    deviceScope.fetchDevice().ifPresent(device -> {

                        boolean deviceEnabled = mixerController.mixer(device.getId(), getInputIndex(), getOutputIndex()).getEnabled();

                        // The device is written only when it disagrees, so rebinding to a point
                        // that already matches the device sends nothing.
                        if (newValue != deviceEnabled) {
                            mixerController.setMixerEnabled(
                                    device.getId(),
                                    getInputIndex(),
                                    getOutputIndex(),
                                    "device",
                                    newValue);
                        }
                    });

                    // Published even when no device is present, so the view still repaints.
                    publish(ENABLED, newValue);
                }
            });
        }

        return enabled;
    }

    public boolean isEnabled() {
        return enabledProperty().get();
    }

    public void setEnabled(boolean enabled) {

        // IMPORTANT the return value of observable.getvalue() will change when the binding expression changes.
        // so here we need to generate a new instance to avoid overwriting
        MixerPoint newPoint = BeanUtils.transformFrom(getPoint(), MixerPoint.class);
        newPoint.setEnabled(enabled);

        // Replaces the scope's cell, which this point's binding follows; the broadcast then makes
        // every point re-publish ENABLED.
        mixerScope.setPoint(getInputIndex(), getOutputIndex(), newPoint);
        mixerScope.publish("node.enable");
    }

    public ObjectProperty<BigDecimal> gainProperty() {

        if (gain == null) {
            gain = new SimpleObjectProperty<>(BigDecimal.ZERO);

            gain.addListener((observable, oldValue, newValue) -> {

                if (newValue != null) {

                    deviceScope.fetchDevice().ifPresent(device -> {

                        BigDecimal deviceGain = mixerController.mixer(device.getId(), getInputIndex(), getOutputIndex()).getGain();

                        // compareTo ignores scale, so 50 and 50.0 count as equal and cause no
                        // write.
                        if (deviceGain.compareTo(newValue) != 0) {
                            mixerController.setMixerGain(
                                    device.getId(),
                                    getInputIndex(),
                                    getOutputIndex(),
                                    "device",
                                    newValue);
                        }
                    });
                }
            });
        }

        return gain;
    }

    /**
     * Rounded half-up for display; 49.5 becomes 50.
     */
    public BigDecimal getGain() {
        return gainProperty().get().setScale(0, RoundingMode.HALF_UP);
    }

    public void setGain(BigDecimal gain) {

        // Clamps before rounding: 130 becomes 100, -5 becomes 0, and 42.6 becomes 43.
        gain = gain.max(BigDecimal.ZERO).min(BigDecimal.valueOf(100));
        gain = gain.setScale(0, RoundingMode.HALF_UP);

        // IMPORTANT the return value of observable.getvalue() will change when the binding expression changes.
        // so here we need to generate a new instance to avoid overwriting
        MixerPoint newPoint = BeanUtils.transformFrom(getPoint(), MixerPoint.class);
        newPoint.setGain(gain);

        mixerScope.setPoint(getInputIndex(), getOutputIndex(), newPoint);
    }

    /**
     * The message and its arguments are ignored; only the current enabled value is republished.
     */
    private void onEnableChanged(String message, Object[] args) {
        publish(ENABLED, isEnabled());
    }

    /**
     * Scans from the end and returns the index of the last enabled point, or -1 for an empty list
     * or when no point is enabled.
     */
    private int getMaxIndex(List<MixerPoint> mixerPointList) {

        for (int i = mixerPointList.size() - 1; i >= 0; i--) {
            if (mixerPointList.get(i).isEnabled()) {
                return i;
            }
        }

        return -1;
    }

    public boolean isInputSelected() {
        return inputSelected;
    }

    public boolean isOutputSelected() {
        return outputSelected;
    }
}
