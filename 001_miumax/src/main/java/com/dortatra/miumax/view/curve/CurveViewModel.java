/*
 * Exposes the curve view's state for 16 channels by delegating to shared scopes: display flags
 * come from the curve scope, bypass and 31 peaking bands per channel come from the equalizer
 * scope, and high- and low-pass filters come from the filter scope. initialize() turns changes in
 * those scope properties into published notifications that carry the channel index, and the band
 * index for peaking changes, so subscribers can redraw only what changed. It also keeps an OFF
 * flag tied to the displayed channel's preset type and marks that channel visible whenever the
 * displayed index changes.
 */
package com.dortatra.miumax.view.curve;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.model.vo.Peaking;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.CurveScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.scopes.FilterScope;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class CurveViewModel implements ViewModel {
  /**
   * Notification names sent through publish(): the bypass message carries the channel and its new
   * value, the channel-select message carries the new index, the filter messages carry the
   * channel, and the peaking message adds the band index.
   */
  protected static final String SELECTED_CHANNEL_BYPASSED_CHANGED = "selected.channel.bypassed.changed";
  protected static final String SELECT_CHANNEL_CHANGED = "select.channel.changed";
  protected static final String PEAKING_FILTER_CHANGED = "peaking.filter.changed";
  protected static final String HIGH_PASS_FILTER_CHANGED = "high.pass.filter.changed";
  protected static final String LOW_PASS_FILTER_CHANGED = "low.pass.filter.changed";

  @InjectScope
  private ChannelScope channelScope;
  @InjectScope
  private DeviceScope deviceScope;
  @InjectScope
  private CurveScope curveScope;
  @InjectScope
  private FilterScope filterScope;
  @InjectScope
  private EqualizerScope equalizerScope;



  /**
   * Created lazily on the first isNoDisplayProperty() call and then kept bound to all 16 display
   * flags.
   */
  private BooleanProperty isNoDisplay;
  private BooleanProperty off;

  public void initialize() {
    // The OFF flag follows the displayed channel: bound to it now and rebound on each display
    // change below.
    offProperty().bind(Bindings.createBooleanBinding(() ->
      channelScope.getChannel(getDisplayChannelIndex()).getFilterPresetType().equals(FilterPresetType.OFF),
      channelScope.channelProperty(getDisplayChannelIndex())));
    // A newly selected channel is forced visible before listeners hear of it, and OFF is rebound
    // to a binding that captures newValue, so it reads the new channel's preset.
    displayChannelIndexProperty().addListener((observable, oldValue, newValue) -> {
      curveScope.setDisplay(newValue.intValue(), true);
      publish(SELECT_CHANNEL_CHANGED, newValue);
      offProperty().unbind();
      offProperty().bind(Bindings.createBooleanBinding(() -> channelScope.getChannel(newValue.intValue()).getFilterPresetType().equals(FilterPresetType.OFF), channelScope.channelProperty(newValue.intValue())));
    });

    // The final copies give each lambda its own channel and band, so 16 bypass, 496 peaking and 32
    // filter listeners each report the indexes they were registered for.
    for (int channel = 0; channel < 16; channel ++) {
      final int finalChannel = channel;
      bypassedProperty(channel).addListener((observable, oldValue, newValue) ->
              publish(SELECTED_CHANNEL_BYPASSED_CHANGED, finalChannel, newValue));

      for (int band = 0; band < 31; band ++) {
        final int finalBand = band;
        peakingProperty(channel, band).addListener((observable, oldValue, newValue) ->
                publish(PEAKING_FILTER_CHANGED, finalChannel, finalBand));
      }

      highPassFilterProperty(channel).addListener((observable, oldValue, newValue) ->
              publish(HIGH_PASS_FILTER_CHANGED, finalChannel));
      lowPassFilterProperty(channel).addListener((observable, oldValue, newValue) ->
              publish(LOW_PASS_FILTER_CHANGED, finalChannel));
    }
  }

  public BooleanProperty isNoDisplayProperty() {
    // The binding depends on all 16 display properties, so it is recomputed whenever any one of
    // them changes.
    if (isNoDisplay == null) {
      isNoDisplay = new SimpleBooleanProperty();
      isNoDisplay.bind(Bindings.createBooleanBinding(
        () -> {
          // Stops at the first visible channel: if only channel 3 is shown, the loop checks 0 to 3
          // and returns false; it returns true only when all 16 are hidden.
          boolean allFalse = true;
          for (int i = 0; i < 16; i ++) {
            allFalse = allFalse && !displayProperty(i).get();
            if (!allFalse) break;
          }

          return allFalse;
        }, displayProperty(0),
        displayProperty(1),
        displayProperty(2),
        displayProperty(3),
        displayProperty(4),
        displayProperty(5),
        displayProperty(6),
        displayProperty(7),
        displayProperty(8),
        displayProperty(9),
        displayProperty(10),
        displayProperty(11),
        displayProperty(12),
        displayProperty(13),
        displayProperty(14),
        displayProperty(15)
      ));
    }
    return isNoDisplay;
  }

  public boolean isNoDisplay() { return isNoDisplayProperty().get(); }

  /**
   * The selected index lives in the device scope, so every view sharing that scope sees the same
   * selection.
   */
  public IntegerProperty displayChannelIndexProperty() { return deviceScope.displayChannelIndexProperty(); }

  public int getDisplayChannelIndex() { return displayChannelIndexProperty().get(); }

  public BooleanProperty displayProperty(int channel) { return curveScope.displayProperty(channel); }

  public BooleanProperty bypassedProperty(int channel) { return equalizerScope.bypassProperty(channel); }

  public boolean isBypassed(int channel) { return bypassedProperty(channel).get(); }

  public ObjectProperty<Peaking> peakingProperty(int channel, int band) { return equalizerScope.peakingProperty(channel, band); }

  /**
   * These getters read the property's current Peaking value on each call, so they reflect the
   * latest object held in the scope.
   */
  public boolean isPeakingFilterEnabled(int channel, int band) { return peakingProperty(channel, band).get().isEnabled(); }

  public int getPeakingFilterFrequency(int channel, int band) { return peakingProperty(channel, band).get().getFrequency(); }

  public BigDecimal getPeakingFilterGain(int channel, int band) { return peakingProperty(channel, band).get().getBoost(); }

  public BigDecimal getPeakingFilterQ(int channel, int band) { return peakingProperty(channel, band).get().getQ(); }

  /**
   * High- and low-pass accessors mirror the peaking ones but hold a single Filter per channel
   * rather than one value per band.
   */
  public ObjectProperty<Filter> highPassFilterProperty(int channel) { return filterScope.hpfFilterProperty(channel); }

  public FilterType getHighPassFilterType(int channel) { return highPassFilterProperty(channel).get().getType(); }

  public int getHighPassFilterFrequency(int channel) { return highPassFilterProperty(channel).get().getFrequency(); }

  public FilterOrder getHighPassFilterOctType(int channel) { return highPassFilterProperty(channel).get().getOrder(); }

  public ObjectProperty<Filter> lowPassFilterProperty(int channel) { return filterScope.lpfFilterProperty(channel); }

  public FilterType getLowPassFilterType(int channel) { return lowPassFilterProperty(channel).get().getType(); }

  public int getLowPassFilterFrequency(int channel) { return lowPassFilterProperty(channel).get().getFrequency(); }

  public FilterOrder getLowPassFilterOctType(int channel) { return lowPassFilterProperty(channel).get().getOrder(); }


  /**
   * Acts as a toggle: if no channel is shown, all 16 are shown; otherwise all 16 are hidden, even
   * when only some were visible, for example 5 shown leads to all hidden.
   */
  public void setAllDisplay() {
    if (this.isNoDisplay()) {
      for (int i = 0, SIZE = 16; i < SIZE; i ++) {
        displayProperty(i).set(true);
      }
    } else {
      for (int i = 0, SIZE = 16; i < SIZE; i ++) {
        displayProperty(i).set(false);
      }
    }
  }

  public BooleanProperty offProperty() {
    // Created on first use and bound in initialize(), so callers should treat it as read-only.
    if (off == null) off = new SimpleBooleanProperty();
    return off;
  }

}
