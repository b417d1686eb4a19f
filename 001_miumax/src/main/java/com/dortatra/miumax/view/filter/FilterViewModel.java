/*
 * Exposes one channel's high-pass and low-pass filter settings as JavaFX properties and writes
 * edits through to the device. The hpf and lpf properties are bound to that channel's entries in
 * FilterScope. Frequency, type and order are derived from them, with defaults while no filter is
 * present. Each setter builds a Filter with one field changed and stores it in FilterScope, so the
 * change flows back through hpf or lpf into the derived properties. Their listeners compare the
 * new value with the filter the controller reports and call the controller only when they differ.
 */
package com.dortatra.miumax.view.filter;

import com.dortatra.miumax.controller.ChannelFilterController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.model.dto.ChannelFilterDTO;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.utils.BeanUtils;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

/**
 * Every property is created lazily by its accessor, so its field stays null until first use; other
 * code must always go through the accessors, never the fields.
 */
public class FilterViewModel implements ViewModel {

  @InjectScope
  private DeviceScope deviceScope;
  @InjectScope
  private FilterScope filterScope;
  @InjectScope
  private ChannelScope channelScope;

  @Inject
  private ChannelFilterController channelFilterController;

  /**
   * Mirror the channel's FilterScope entries by binding and hold null until the scope has a
   * filter, which is why the derived bindings need defaults.
   */
  private ObjectProperty<Filter> hpf;
  private ObjectProperty<Filter> lpf;

  private IntegerProperty hpfFrequency;
  private IntegerProperty lpfFrequency;

  private ObjectProperty<FilterType> hpfType;
  private ObjectProperty<FilterType> lpfType;

  private ObjectProperty<FilterOrder> hpfOrder;
  private ObjectProperty<FilterOrder> lpfOrder;

  private BooleanProperty hpfEnabled;
  private BooleanProperty lpfEnabled;

  /**
   * True when the channel's filter preset type is OFF; it is only ever bound here, never set.
   */
  private BooleanProperty off;
  /**
   * Selects which channel's scope entries off, hpf and lpf follow; it starts at 0.
   */
  private IntegerProperty channelId;

  /**
   * Binds for whatever channel id is current when it runs; later changes are handled by the
   * listener in channelIdProperty.
   */
  public void initialize() {
    offProperty().unbind();
    offProperty().bind(Bindings.createBooleanBinding(() -> {
      return channelScope.getChannel(getChannelId()).getFilterPresetType().equals(FilterPresetType.OFF);
    }, channelScope.channelProperty(getChannelId())));

    hpfProperty().unbind();
    hpfProperty().bind(filterScope.hpfFilterProperty(getChannelId()));

    lpfProperty().unbind();
    lpfProperty().bind(filterScope.lpfFilterProperty(getChannelId()));

    // Derived values are bound to hpfProperty and lpfProperty rather than to scope entries, so
    // when a channel change rebinds hpf or lpf they follow without being rebound themselves.
    hpfFrequencyProperty().bind(Bindings.createObjectBinding(() -> {
      if (hpfProperty().get() != null) {
        return getHpf().getFrequency();
      } else {
        // The defaults 20 and 20000 equal the bounds that setHpfFrequency and setLpfFrequency
        // clamp to.
        return 20;
      }
    }, hpfProperty()));

    hpfTypeProperty().bind(Bindings.createObjectBinding(() -> {
      if (hpfProperty().get() != null) {
        return getHpf().getType();
      } else {
        return FilterType.ButterworthHP;
      }
    }, hpfProperty()));

    hpfOrderProperty().bind(Bindings.createObjectBinding(() -> {
      if (hpfProperty().get() != null) {
        return getHpf().getOrder();
      } else {
        return FilterOrder.OCT_6;
      }
    }, hpfProperty()));

    lpfFrequencyProperty().bind(Bindings.createObjectBinding(() -> {
      if (lpfProperty().get() != null) {
        return getLpf().getFrequency();
      } else {
        return 20000;
      }
    }, lpfProperty()));

    lpfTypeProperty().bind(Bindings.createObjectBinding(() -> {
      if (lpfProperty().get() != null) {
        return getLpf().getType();
      } else {
        return FilterType.ButterworthLP;
      }
    }, lpfProperty()));

    lpfOrderProperty().bind(Bindings.createObjectBinding(() -> {
      if (lpfProperty().get() != null) {
        return getLpf().getOrder();
      } else {
        return FilterOrder.OCT_6;
      }
    }, lpfProperty()));

    // Filter index 0 is the high-pass filter, index 1 the low-pass filter
    deviceScope.subscribe("initParams", (s, os) -> {
      // Reads filter index 0 from the controller and stores it in FilterScope. The bindings then
      // update hpfFrequency, hpfType and hpfOrder, whose listeners find the device value equal and
      // write nothing back.
      ChannelFilterDTO hpfDto = this.channelFilterController.channelFilter(deviceScope.getDevice().getId(), getChannelId(), 0);

      Filter hpfFilter = new Filter();
      hpfFilter.setType(FilterType.fromCode(hpfDto.getType()));
      hpfFilter.setFrequency(hpfDto.getFrequency());
      hpfFilter.setOrder(FilterOrder.fromCode(hpfDto.getOrder()));
      this.filterScope.setHpfFilter(getChannelId(), hpfFilter);

      // Same load for index 1, the low-pass filter.
      ChannelFilterDTO lpfDto = this.channelFilterController.channelFilter(deviceScope.getDevice().getId(), getChannelId(), 1);

      Filter lpfFilter = new Filter();
      lpfFilter.setType(FilterType.fromCode(lpfDto.getType()));
      lpfFilter.setFrequency(lpfDto.getFrequency());
      lpfFilter.setOrder(FilterOrder.fromCode(lpfDto.getOrder()));
      this.filterScope.setLpfFilter(getChannelId(), lpfFilter);
    });
  }

  public IntegerProperty channelIdProperty() {
    if (this.channelId == null) {
      this.channelId = new SimpleIntegerProperty(0);
      // A change listener fires only when the value actually changes, so setting the current id
      // again does not rebind anything.
      this.channelId.addListener((observable, oldValue, newValue) -> {
        int chId = newValue.intValue();

        offProperty().unbind();
        offProperty().bind(Bindings.createBooleanBinding(() -> {
          return channelScope.getChannel(chId).getFilterPresetType().equals(FilterPresetType.OFF);
        }, channelScope.channelProperty(chId)));

        hpfProperty().unbind();
        hpfProperty().bind(filterScope.hpfFilterProperty(chId));

        lpfProperty().unbind();
        lpfProperty().bind(filterScope.lpfFilterProperty(chId));
      });
    }
    return this.channelId;
  }

  /**
   * chId must not be null, since it is unboxed into set(int).
   */
  public void setChannelId(Integer chId) {
    channelIdProperty().set(chId);
  }

  public int getChannelId() {
    return channelIdProperty().get();
  }


  public ObjectProperty<Filter> hpfProperty() {
    if (this.hpf == null) {
      this.hpf = new SimpleObjectProperty<>(null);
    }
    return this.hpf;
  }

  public Filter getHpf() {
    return this.hpfProperty().get();
  }

  public ObjectProperty<Filter> lpfProperty() {
    if (this.lpf == null) {
      this.lpf = new SimpleObjectProperty<>(null);
    }
    return this.lpf;
  }

  public Filter getLpf() {
    return this.lpfProperty().get();
  }

  public IntegerProperty hpfFrequencyProperty() {
    if (this.hpfFrequency == null) {
      this.hpfFrequency = new SimpleIntegerProperty();
      // Reads the device's stored frequency for filter index 0 and sends the new one only if it
      // differs. This keeps values that were just loaded by initParams from being written straight
      // back.
      this.hpfFrequency.addListener((observable, oldValue, newValue) -> {
        if (newValue != null) {
          this.deviceScope.fetchDevice().ifPresent(device -> {
            int freq = this.channelFilterController.channelFilter(device.getId(), getChannelId(), 0).getFrequency();
            if (newValue.intValue() != freq) {
              this.channelFilterController.setChannelFilterFrequency(device.getId(), getChannelId(), 0, "device", newValue.intValue());
            }
          });
        }
      });
    }
    return this.hpfFrequency;
  }

  public int getHpfFrequency() {
    return this.hpfFrequencyProperty().get();
  }

  /**
   * Clamps to the range from 20 up to the current low-pass frequency. With lpf at 8000, a request
   * of 10000 becomes 8000 and a request of 5 becomes 20.
   */
  public void setHpfFrequency(int freq) {
    int hFreq = Math.max(20, Math.min(getLpfFrequency(), freq));
    // The changed Filter is stored through FilterScope rather than on hpf directly, because hpf is
    // bound and only the scope entry can drive it.
    Filter value = BeanUtils.transformFrom(getHpf(), Filter.class);
    value.setFrequency(hFreq);
    this.filterScope.setHpfFilter(getChannelId(), value);
  }

  public IntegerProperty lpfFrequencyProperty() {
    if (this.lpfFrequency == null) {
      this.lpfFrequency = new SimpleIntegerProperty();
      // Same compare-then-write as the high-pass listener, using filter index 1.
      this.lpfFrequency.addListener((observable, oldValue, newValue) -> {
        if (newValue != null) {
          this.deviceScope.fetchDevice().ifPresent(device -> {
            int freq = this.channelFilterController.channelFilter(device.getId(), getChannelId(), 1).getFrequency();
            if (newValue.intValue() != freq) {
              this.channelFilterController.setChannelFilterFrequency(device.getId(), getChannelId(), 1, "device", newValue.intValue());
            }
          });
        }
      });
    }
    return this.lpfFrequency;
  }

  public int getLpfFrequency() {
    return this.lpfFrequencyProperty().get();
  }

  /**
   * Clamps to the range from the current high-pass frequency up to 20000. With hpf at 500, a
   * request of 100 becomes 500 and a request of 30000 becomes 20000.
   */
  public void setLpfFrequency(int freq) {
    int lFreq = Math.max(getHpfFrequency(), Math.min(20000, freq));
    Filter value = BeanUtils.transformFrom(getLpf(), Filter.class);
    value.setFrequency(lFreq);
    this.filterScope.setLpfFilter(getChannelId(), value);
  }

  public ObjectProperty<FilterType> hpfTypeProperty() {
    if (this.hpfType == null) {
      this.hpfType = new SimpleObjectProperty<>();
      // Converts the device's stored type code with FilterType.fromCode and compares the enum by
      // identity. It sends newValue's code only when the two differ.
      this.hpfType.addListener((observable, oldValue, newValue) -> {
        this.deviceScope.fetchDevice().ifPresent(device -> {
          FilterType type = FilterType.fromCode(this.channelFilterController.channelFilter(device.getId(), getChannelId(), 0).getType());
          if (newValue != type) {
            this.channelFilterController.setChannelFilterType(device.getId(), getChannelId(), 0, "device", newValue.getCode());
          }
        });
      });
    }
    return this.hpfType;
  }

  public FilterType getHpfType() {
    return this.hpfTypeProperty().get();
  }

  /**
   * Like the frequency setters, it stores a changed Filter in the scope, and the new type reaches
   * the device through the hpfType listener.
   */
  public void setHpfType(FilterType type) {
    Filter value = BeanUtils.transformFrom(getHpf(), Filter.class);
    value.setType(type);
    this.filterScope.setHpfFilter(getChannelId(), value);
  }

  public ObjectProperty<FilterType> lpfTypeProperty() {
    if (this.lpfType == null) {
      this.lpfType = new SimpleObjectProperty<>();
      // Low-pass counterpart of the type listener, using filter index 1.
      this.lpfType.addListener((observable, oldValue, newValue) -> {
        this.deviceScope.fetchDevice().ifPresent(device -> {
          FilterType type = FilterType.fromCode(this.channelFilterController.channelFilter(device.getId(), getChannelId(), 1).getType());
          if (newValue != type) {
            this.channelFilterController.setChannelFilterType(device.getId(), getChannelId(), 1, "device", newValue.getCode());
          }
        });
      });
    }
    return this.lpfType;
  }

  public FilterType getLpfType() {
    return this.lpfTypeProperty().get();
  }

  public void setLpfType(FilterType type) {
    Filter value = BeanUtils.transformFrom(getLpf(), Filter.class);
    value.setType(type);
    this.filterScope.setLpfFilter(getChannelId(), value);
  }

  public ObjectProperty<FilterOrder> hpfOrderProperty() {
    if (this.hpfOrder == null) {
      this.hpfOrder = new SimpleObjectProperty<>();
      // Converts the stored order code with FilterOrder.fromCode and writes only on a difference,
      // the same way as the type listener.
      this.hpfOrder.addListener((observable, oldValue, newValue) -> {
        this.deviceScope.fetchDevice().ifPresent(device -> {
          FilterOrder order = FilterOrder.fromCode(this.channelFilterController.channelFilter(device.getId(), getChannelId(), 0).getOrder());
          if (newValue != order) {
            this.channelFilterController.setChannelFilterOrder(device.getId(), getChannelId(), 0, "device", newValue.getCode());
          }
        });
      });
    }
    return this.hpfOrder;
  }

  public FilterOrder getHpfOrder() {
    return this.hpfOrderProperty().get();
  }

  public void setHpfOrder(FilterOrder order) {
    // A null order is ignored, leaving the scope entry and the device unchanged.
    if (order == null) return;

    Filter value = BeanUtils.transformFrom(getHpf(), Filter.class);
    value.setOrder(order);
    this.filterScope.setHpfFilter(getChannelId(), value);
  }

  public ObjectProperty<FilterOrder> lpfOrderProperty() {
    if (this.lpfOrder == null) {
      this.lpfOrder = new SimpleObjectProperty<>();
      // Low-pass counterpart of the order listener, using filter index 1.
      this.lpfOrder.addListener((observable, oldValue, newValue) -> {
        this.deviceScope.fetchDevice().ifPresent(device -> {
          FilterOrder order = FilterOrder.fromCode(this.channelFilterController.channelFilter(device.getId(), getChannelId(), 1).getOrder());
          if (newValue != order) {
            this.channelFilterController.setChannelFilterOrder(device.getId(), getChannelId(), 1, "device", newValue.getCode());
          }
        });
      });
    }
    return this.lpfOrder;
  }

  public FilterOrder getLpfOrder() {
    return this.lpfOrderProperty().get();
  }

  public void setLpfOrder(FilterOrder order) {
    // A null order is ignored here as well.
    if (order == null) return;
    Filter value = BeanUtils.transformFrom(getLpf(), Filter.class);
    value.setOrder(order);
    this.filterScope.setLpfFilter(getChannelId(), value);
  }

  /**
   * off is bound in initialize and rebound on every channel change; unbinding happens there first.
   */
  public BooleanProperty offProperty() {
    if (this.off == null) {
      this.off = new SimpleBooleanProperty();
    }
    return this.off;
  }
}
