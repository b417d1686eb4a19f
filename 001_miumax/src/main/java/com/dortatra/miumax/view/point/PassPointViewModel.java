/*
 * Holds the high-pass and low-pass filters of the displayed channel for the pass handles, and
 * exposes each filter's frequency and order as derived read-only properties. hpf and lpf are bound
 * to per-channel properties in FilterScope and are rebound when the DeviceScope display channel
 * index changes. Setters build a new Filter and write it to FilterScope for the displayed channel
 * and any linked channel. The bindings then carry the change back here. Before initialize runs,
 * the derived properties hold 0 or null.
 */
package com.dortatra.miumax.view.point;

import com.dortatra.miumax.controller.ChannelFilterController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.CurveScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.utils.BeanUtils;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

public class PassPointViewModel implements ViewModel {

    /**
     * The injected scopes hold the state shared with other views. The display channel comes from
     * DeviceScope, filters are read and written in FilterScope, and linked channels come from
     * ChannelScope.
     */
    @InjectScope
    private CurveScope curveScope;

    @InjectScope
    private DeviceScope deviceScope;

    @InjectScope
    private FilterScope filterScope;

    @InjectScope
    private ChannelScope channelScope;

    @Inject
    private ChannelFilterController channelFilterController;

    /**
     * All six properties are created lazily by their accessors, so read them through the
     * accessors, never the fields.
     */
    private ObjectProperty<Filter> hpf;
    private ObjectProperty<Filter> lpf;
    private IntegerProperty hpfFrequency;
    private ObjectProperty<FilterOrder> hpfOrder;
    private IntegerProperty lpfFrequency;
    private ObjectProperty<FilterOrder> lpfOrder;

    public void initialize() {
        /* PROPERTY Initialize */
        hpfProperty().bind(filterScope.hpfFilterProperty(getDisplayChannelIndex()));
        // Frequency and order follow hpf. While hpf is null they fall back to 20 Hz and OCT_6,
        // which puts the handle at the left edge of the plot.
        hpfFrequencyProperty().bind(Bindings.createIntegerBinding(
                () -> {
                    if (null != getHpf()) {
                        return getHpf().getFrequency();
                    } else {
                        return 20;
                    }
                },
                hpfProperty()
        ));
        hpfOrderProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (null != getHpf()) {
                        return getHpf().getOrder();
                    } else {
                        return FilterOrder.OCT_6;
                    }
                },
                hpfProperty()
        ));
        // When lpf is null, the bindings below fall back to 20000 Hz and OCT_6, the right edge of
        // the plot.
        lpfProperty().bind(filterScope.lpfFilterProperty(getDisplayChannelIndex()));
        lpfFrequencyProperty().bind(Bindings.createIntegerBinding(
                () -> {
                    if (null != getLpf()) {
                        return getLpf().getFrequency();
                    } else {
                        return 20000;
                    }
                },
                lpfProperty()
        ));
        lpfOrderProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (null != getLpf()) {
                        return getLpf().getOrder();
                    } else {
                        return FilterOrder.OCT_6;
                    }
                },
                lpfProperty()
        ));

        //Channel Change listener
        displayChannelIndexProperty().addListener((observable, oldValue, newValue) -> {
            // A null index is ignored, which leaves the previous channel's filters bound.
            if (null != newValue) {
                // Only hpf and lpf are rebound. The four derived bindings depend on these same
                // property objects, so they follow the new channel unchanged.
                hpfProperty().unbind();
                lpfProperty().unbind();
                hpfProperty().bind(filterScope.hpfFilterProperty(newValue.intValue()));
                lpfProperty().bind(filterScope.lpfFilterProperty(newValue.intValue()));
            }
        });
    }

    /**
     * Delegates to DeviceScope, so an index change made through the scope reaches the listener
     * registered in initialize.
     */
    public IntegerProperty displayChannelIndexProperty() {
        return deviceScope.displayChannelIndexProperty();
    }

    public int getDisplayChannelIndex() {
        return displayChannelIndexProperty().get();
    }

    public ObjectProperty<Filter> hpfProperty() {
        if (hpf == null) {
            hpf = new SimpleObjectProperty<>(null);
        }
        return hpf;
    }

    public Filter getHpf() {
        return hpfProperty().get();
    }

    public ObjectProperty<Filter> lpfProperty() {
        if (lpf == null) {
            lpf = new SimpleObjectProperty<>(null);
        }
        return lpf;
    }

    public Filter getLpf() {
        return lpfProperty().get();
    }

    public IntegerProperty hpfFrequencyProperty() {
        if (hpfFrequency == null) {
            hpfFrequency = new SimpleIntegerProperty();
        }
        return hpfFrequency;
    }

    public int getHpfFrequency() {
        return hpfFrequencyProperty().get();
    }

    /**
     * The filter and frequency properties are bound, so setting them directly would throw. The
     * change goes to FilterScope instead and returns through the binding.
     */
    public void setHpfFrequency(int frequency) {
        // Keeps the cutoff between 20 Hz and the current low-pass cutoff. With lpf at 8000, a
        // request of 9500 becomes 8000 and a request of 5 becomes 20.
        int clampedFrequency = Math.max(20, Math.min(getLpfFrequency(), frequency));
        Filter filter = BeanUtils.transformFrom(getHpf(), Filter.class);
        filter.setFrequency(clampedFrequency);

        filterScope.setHpfFilter(getDisplayChannelIndex(), filter);
        // The same Filter object is also written to the linked channel when fetchLinkedChannel
        // yields one.
        channelScope.fetchLinkedChannel(getDisplayChannelIndex()).ifPresent(
                channel -> filterScope.setHpfFilter(channel.getIndex(), filter)
        );
    }

    public IntegerProperty lpfFrequencyProperty() {
        if (lpfFrequency == null) {
            lpfFrequency = new SimpleIntegerProperty();
        }
        return lpfFrequency;
    }

    public int getLpfFrequency() {
        return lpfFrequencyProperty().get();
    }

    public void setLpfFrequency(int frequency) {
        // Keeps the cutoff between the high-pass cutoff and 20000 Hz. With hpf at 200, a request
        // of 150 becomes 200 and a request of 25000 becomes 20000.
        int clampedFrequency = Math.max(getHpfFrequency(), Math.min(20000, frequency));
        Filter filter = BeanUtils.transformFrom(getLpf(), Filter.class);
        filter.setFrequency(clampedFrequency);

        filterScope.setLpfFilter(getDisplayChannelIndex(), filter);
        channelScope.fetchLinkedChannel(getDisplayChannelIndex()).ifPresent(
                channel -> filterScope.setLpfFilter(channel.getIndex(), filter)
        );
    }

    public ObjectProperty<FilterOrder> hpfOrderProperty() {
        if (hpfOrder == null) {
            hpfOrder = new SimpleObjectProperty<>();
        }
        return hpfOrder;
    }

    public FilterOrder getHpfOrder() {
        return hpfOrderProperty().get();
    }

    /**
     * Order is not clamped, and setting FilterOrder.OFF hides the high-pass handle through the
     * view's visibility binding.
     */
    public void setHpfOrder(FilterOrder order) {
        Filter filter = BeanUtils.transformFrom(getHpf(), Filter.class);
        filter.setOrder(order);

        filterScope.setHpfFilter(getDisplayChannelIndex(), filter);
        channelScope.fetchLinkedChannel(getDisplayChannelIndex()).ifPresent(
                channel -> filterScope.setHpfFilter(channel.getIndex(), filter)
        );
    }

    public ObjectProperty<FilterOrder> lpfOrderProperty() {
        if (lpfOrder == null) {
            lpfOrder = new SimpleObjectProperty<>();
        }
        return lpfOrder;
    }

    public FilterOrder getLpfOrder() {
        return lpfOrderProperty().get();
    }

    /**
     * Writes to the displayed channel and its linked channel just as setHpfOrder does, and OFF
     * hides the low-pass handle.
     */
    public void setLpfOrder(FilterOrder order) {
        Filter filter = BeanUtils.transformFrom(getLpf(), Filter.class);
        filter.setOrder(order);

        filterScope.setLpfFilter(getDisplayChannelIndex(), filter);
        channelScope.fetchLinkedChannel(getDisplayChannelIndex()).ifPresent(
                channel -> filterScope.setLpfFilter(channel.getIndex(), filter)
        );
    }
}
