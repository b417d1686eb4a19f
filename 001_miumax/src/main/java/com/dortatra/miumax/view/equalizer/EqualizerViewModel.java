/*
 * Holds one channel's equalizer state: an OFF flag taken from the channel's preset type and a
 * bypass flag bound to the equalizer scope, both rebound whenever the channel index changes. A
 * bypass change is compared with the device's stored value through the bypass controller and
 * written to the device only when the two differ, so loading the device's value into the scope
 * does not cause a write back. On the device scope's initParams message, the device's bypass state
 * is read into the scope, and reset() sets all 31 bands back to flat defaults.
 */
package com.dortatra.miumax.view.equalizer;

import com.dortatra.miumax.controller.ChannelEQBypassController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.model.vo.Peaking;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

import javax.inject.Inject;

public class EqualizerViewModel implements ViewModel {
  @InjectScope
  private DeviceScope deviceScope;
  @InjectScope
  private ChannelScope channelScope;
  @InjectScope
  private EqualizerScope equalizerScope;

  @Inject
  private ChannelEQBypassController channelEQBypassController;

  private IntegerProperty channelId;
  private BooleanProperty bypass;
  private BooleanProperty off;

  public void initialize() {
    // These bindings cover the index held at initialize() time; later index changes are handled by
    // the channelId listener.
    offProperty().unbind();
    offProperty().bind(Bindings.createBooleanBinding(() ->
              channelScope.getChannel(getChannelId()).getFilterPresetType().equals(FilterPresetType.OFF),
            channelScope.channelProperty(getChannelId())));

    bypassProperty().unbind();
    bypassProperty().bind(equalizerScope.bypassProperty(getChannelId()));

    // Reads the device's bypass value into the scope; the binding then carries it into bypass, and
    // because the values match, the listener skips the write.
    deviceScope.subscribe("initParams", (s, o) -> {
      boolean bypassed = channelEQBypassController.channelEQBypass(deviceScope.getDevice().getId(), getChannelId()).getBypassed();
      equalizerScope.setBypass(getChannelId(), bypassed);
    });
  }

  public IntegerProperty channelIdProperty() {
    if (channelId == null) {
      // The index starts at 0, and each change rebinds OFF and bypass to the new channel's scope
      // entries.
      channelId = new SimpleIntegerProperty(0);
      channelId.addListener((observable, oldValue, newValue) -> {
        offProperty().unbind();
        offProperty().bind(Bindings.createBooleanBinding(() ->
          channelScope.getChannel(newValue.intValue()).getFilterPresetType().equals(FilterPresetType.OFF),
          channelScope.channelProperty(newValue.intValue())));

        bypassProperty().unbind();
        bypassProperty().bind(equalizerScope.bypassProperty(newValue.intValue()));
      });
    }
    return channelId;
  }

  public void setChannelId(Integer channelId) { this.channelIdProperty().set(channelId); }

  public int getChannelId() {
    return this.channelIdProperty().get();
  }

  public BooleanProperty bypassProperty() {
    if (bypass == null) {
      bypass = new SimpleBooleanProperty();
      // Acts only when a device is present, and it sends a write with the source label "device"
      // only when the new value differs from the one the controller reports.
      bypass.addListener((observable, oldValue, newValue) -> {
        if (newValue != null) {
          deviceScope.fetchDevice().ifPresent(device -> {
            boolean bypassed = channelEQBypassController.channelEQBypass(device.getId(), getChannelId()).getBypassed();

            if (newValue != bypassed)
              channelEQBypassController.setChannelEQBypass(device.getId(), getChannelId(), "device", newValue);
          });
        }
      });
    }
    return bypass;
  }

  public boolean getBypass() {
    return bypassProperty().get();
  }

  /**
   * Writes to the scope rather than to the bound property; the change comes back through the
   * binding and triggers the device-sync listener.
   */
  public void setBypass(boolean bypassed) {
    equalizerScope.setBypass(getChannelId(), bypassed);
  }
  public BooleanProperty offProperty() {
    if (off == null) off = new SimpleBooleanProperty();
    return off;
  }

  /**
   * Each band gets a new Peaking with 0 boost, Q 1.41, enabled, and the fixed frequency that
   * EqualizerScope.FREQUENCY holds for that band's index.
   */
  public void reset() {
    Peaking peaking;
    for (int i = 0, size = 31; i < size; i ++) {
      peaking = new Peaking();
      peaking.setBoost(BigDecimal.ZERO);
      peaking.setFrequency(EqualizerScope.FREQUENCY[i]);
      peaking.setQ(BigDecimal.valueOf(1.41));
      peaking.setEnabled(true);
      equalizerScope.setPeaking(getChannelId(), i, peaking);
    }
  }
}
