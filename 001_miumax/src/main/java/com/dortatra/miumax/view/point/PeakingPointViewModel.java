/*
 * Connects one peaking EQ point on screen to the shared equalizer state of the channel being
 * displayed. initialize binds the peaking property both ways to the equalizer scope entry keyed by
 * (displayed channel index, point id), and binds display to the curve scope. Listeners move those
 * bindings whenever the channel index or id changes. The enabled, frequency, boost and q
 * properties are read-only projections of the current Peaking, with defaults when it is null. The
 * setters never change the Peaking in place: they clamp the input, copy the bean, change one field
 * and write the copy into the equalizer scope.
 */
package com.dortatra.miumax.view.point;

import com.dortatra.miumax.controller.ChannelEQController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.model.vo.Peaking;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.CurveScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.utils.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

/**
 * (ViewModel) 点
 *
 */
public class PeakingPointViewModel implements ViewModel {
    @InjectScope
    private DeviceScope deviceScope;
    @InjectScope
    private ChannelScope channelScope;
    @InjectScope
    private CurveScope curveScope;
    @InjectScope
    private EqualizerScope equalizerScope;

    @Inject
    private ChannelEQController channelEQController;

    /**
     * Part of the key used to look up this point's Peaking in the equalizer scope, together with
     * the displayed channel index.
     */
    private IntegerProperty id; // id
    private BooleanProperty display; // 展示
    private ObjectProperty<Peaking> peaking; // 细节

    private BooleanProperty enabled; // 开关
    private IntegerProperty frequency; // 频率
    private ObjectProperty<BigDecimal> boost; // 音量
    private ObjectProperty<BigDecimal> q; // Q值

    /**
     * Derived in initialize from boost; true whenever the rounded boost is non-zero.
     */
    private BooleanProperty changed; // 点有改变
    /**
     * True when the displayed channel's filter preset type is OFF.
     */
    private BooleanProperty off; // 滤波预设关闭

    public void initialize() {
        // The scope properties exist per channel, so a channel switch must unbind from the old
        // channel's entries before binding to the new one. Without the unbind, the local
        // properties would stay linked to the old channel as well.
        displayChannelIndexProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue != null) {
                peakingProperty().unbindBidirectional(equalizerScope.peakingProperty(oldValue.intValue(), getId()));
                displayProperty().unbindBidirectional(curveScope.displayProperty(oldValue.intValue()));
            }

            if (newValue != null) {
                peakingProperty().bindBidirectional(equalizerScope.peakingProperty(newValue.intValue(), getId()));
                displayProperty().bindBidirectional(curveScope.displayProperty(newValue.intValue()));

                // From the first channel change onward, off follows the new channel's filter
                // preset and is recomputed whenever that channel property changes. Before that,
                // off holds only the value computed when offProperty was first created.
                offProperty().unbind();
                offProperty().bind(Bindings.createBooleanBinding(() -> channelScope.getChannel(newValue.intValue()).getFilterPresetType().equals(FilterPresetType.OFF), channelScope.channelProperty(newValue.intValue())));
            }
        });

        // A new id selects a different Peaking within the same channel, so only peaking is
        // rebound; display is keyed by channel alone and stays as it is.
        idProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue != null) {
                peakingProperty().unbindBidirectional(equalizerScope.peakingProperty(displayChannelIndexProperty().get(), oldValue.intValue()));
            }

            if (newValue != null) {
                peakingProperty().bindBidirectional(equalizerScope.peakingProperty(displayChannelIndexProperty().get(), newValue.intValue()));
            }
        });

        // The listeners above react only to later changes, so the initial channel and id are bound
        // here directly.
        peakingProperty().bindBidirectional(equalizerScope.peakingProperty(getDisplayChannelIndex(), getId()));
        displayProperty().bindBidirectional(curveScope.displayProperty(getDisplayChannelIndex()));

        // When no Peaking is bound, the point reads as disabled, at 20 Hz, with 0 boost and Q
        // 1.41.
        enabledProperty().bind(Bindings.createBooleanBinding(() -> peakingProperty().get() != null && peakingProperty().get().isEnabled(), peakingProperty()));
        frequencyProperty().bind(Bindings.createIntegerBinding(() -> peakingProperty().get() != null ? peakingProperty().get().getFrequency() : 20, peakingProperty()));
        boostProperty().bind(Bindings.createObjectBinding(() -> peakingProperty().get() != null ? peakingProperty().get().getBoost() : BigDecimal.ZERO, peakingProperty()));
        qProperty().bind(Bindings.createObjectBinding(() -> peakingProperty().get() != null ? peakingProperty().get().getQ() : BigDecimal.valueOf(1.41), peakingProperty()));

        // Compares the value rounded by getBoost, so 0.04 rounds to 0.0 and gives false, while
        // 0.05 rounds to 0.1 and gives true.
        changedProperty().bind(Bindings.createBooleanBinding(() -> getBoost().compareTo(BigDecimal.ZERO) != 0, peakingProperty()));
    }

    // 展示的通道索引
    public IntegerProperty displayChannelIndexProperty() {
        return deviceScope.displayChannelIndexProperty();
    }

    // 展示的通道索引
    public int getDisplayChannelIndex() {
        return displayChannelIndexProperty().get();
    }

    // 焦点id
    public IntegerProperty focusIdProperty() {
        return curveScope.focusIdProperty();
    }

    // 设置焦点
    public void setFocus(boolean focus) {
        // true gives focus to this point's id; false writes the fixed value -3, whichever point
        // held focus before.
        focusIdProperty().set(focus ? getId() : -3);
    }

    // id
    public IntegerProperty idProperty() {
        // Created lazily, so the property exists even if a binding or listener asks for it before
        // any value is set.
        if (id == null) {
            id = new SimpleIntegerProperty(0);
        }

        return id;
    }

    // id
    public int getId() {
        return idProperty().get();
    }

    // 设置id
    public void setId(int id) {
        idProperty().set(id);
    }

    // 展示
    public BooleanProperty displayProperty() {
        if (display == null) {
            display = new SimpleBooleanProperty(true);
        }

        return display;
    }

    // 展示
    public boolean isDisplay() {
        return displayProperty().get();
    }

    // 设置展示
    public void setDisplay(boolean display) {
        displayProperty().set(display);
    }

    // 细节
    public ObjectProperty<Peaking> peakingProperty() {
        if (peaking == null) {
            peaking = new SimpleObjectProperty<>(null);
        }

        return peaking;
    }

    // 细节
    public Peaking getPeaking() {
        return peakingProperty().get();
    }

    // 设置细节
    public void setPeaking(Peaking peaking) {
        peakingProperty().set(peaking);
    }

    // 开关
    public BooleanProperty enabledProperty() {
        if (enabled == null) {
            enabled = new SimpleBooleanProperty(false);
        }

        return enabled;
    }

    // 开关
    public boolean isEnabled() {
        return enabledProperty().get();
    }

    // 设置开关
    public void setEnabled(boolean enabled) {
        // Works on a copy, so the current Peaking object is never changed; the new state reaches
        // the view model only through the equalizer scope.
        Peaking dup = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        dup.setEnabled(enabled);
        equalizerScope.setPeaking(getDisplayChannelIndex(), getId(), dup);
    }

    // 频率
    public IntegerProperty frequencyProperty() {
        if (frequency == null) {
            frequency = new SimpleIntegerProperty(0);
        }

        return frequency;
    }

    // 频率
    public int getFrequency() {
        return frequencyProperty().get();
    }

    // 设置频率
    public void setFrequency(int frequency) {
        // Clamps to 20–20000 before storing: 25000 becomes 20000 and 5 becomes 20.
        int value = Math.max(20, Math.min(20000, frequency));

        Peaking dup = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        dup.setFrequency(value);
        equalizerScope.setPeaking(getDisplayChannelIndex(), getId(), dup);
    }

    // 音量
    public ObjectProperty<BigDecimal> boostProperty() {
        if (boost == null) {
            boost = new SimpleObjectProperty<>(BigDecimal.ZERO);
        }

        return boost;
    }

    // 音量
    public BigDecimal getBoost() {
        // Rounds only the value returned; the stored BigDecimal keeps its full scale.
        return boostProperty().get().setScale(1, RoundingMode.HALF_UP);
    }

    // 设置音量
    public void setBoost(BigDecimal boost) {
        // Clamps to ±24 and then rounds to one decimal: 30 becomes 24.0, and -3.46 becomes -3.5.
        boost = boost.max(BigDecimal.valueOf(-24)).min(BigDecimal.valueOf(24)).setScale(1, RoundingMode.HALF_UP);

        Peaking dup = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        dup.setBoost(boost);
        equalizerScope.setPeaking(getDisplayChannelIndex(), getId(), dup);
    }

    // Q
    public ObjectProperty<BigDecimal> qProperty() {
        if (q == null) {
            q = new SimpleObjectProperty<>(BigDecimal.valueOf(1.41));
        }

        return q;
    }

    // Q
    public BigDecimal getQ() {
        // Rounds only the value returned, to two decimals.
        return qProperty().get().setScale(2, RoundingMode.HALF_UP);
    }

    // 设置Q
    public void setQ(BigDecimal q) {
        // Clamps to 0.01–16 and then rounds to two decimals: 20 becomes 16.00, and 1.414 becomes
        // 1.41.
        q = q.max(BigDecimal.valueOf(0.01)).min(BigDecimal.valueOf(16)).setScale(2, RoundingMode.HALF_UP);

        Peaking dup = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        dup.setQ(q);
        equalizerScope.setPeaking(getDisplayChannelIndex(), getId(), dup);
    }

    // 有改变
    public BooleanProperty changedProperty() {
        if (changed == null) {
            changed = new SimpleBooleanProperty(false);
        }

        return changed;
    }

    // 滤波预设关闭
    public BooleanProperty offProperty() {
        if (off == null) {
            // Starts from a one-time reading of the displayed channel's filter preset type.
            off = new SimpleBooleanProperty(channelScope.getChannel(getDisplayChannelIndex()).getFilterPresetType().equals(FilterPresetType.OFF));
        }

        return off;
    }
}
