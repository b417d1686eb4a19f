/*
 * Presents one channel of the connected device to the view and keeps three places in step: the
 * Channel stored in ChannelScope for the current index, a set of JavaFX properties derived from
 * it, and the device reached through the channel controllers. The user-facing setters build a
 * Channel through transformFrom, change it and write it back into the scope for this index, and
 * the channel property, bound to that scope slot, feeds the derived properties. Listeners on
 * enabled, gain, delay, phase and preset read the device value and write only when it differs.
 * Synced channels share enabled, gain, delay and phase changes, and linking a left/right pair
 * binds their equalizer and crossover filter properties together.
 */
package com.dortatra.miumax.view.channel;

import com.dortatra.miumax.controller.ChannelDelayController;
import com.dortatra.miumax.controller.ChannelEQBypassController;
import com.dortatra.miumax.controller.ChannelEQController;
import com.dortatra.miumax.controller.ChannelEnableController;
import com.dortatra.miumax.controller.ChannelFilterController;
import com.dortatra.miumax.controller.ChannelGainController;
import com.dortatra.miumax.controller.ChannelPhaseController;
import com.dortatra.miumax.controller.ChannelPresetTypeController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ScopeProvider;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.enums.FilterOrder;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.enums.FilterType;
import com.dortatra.miumax.model.vo.Channel;
import com.dortatra.miumax.model.vo.Filter;
import com.dortatra.miumax.scopes.ChannelScope;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.EqualizerScope;
import com.dortatra.miumax.scopes.FilterScope;
import com.dortatra.miumax.scopes.MainScope;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

import static com.dortatra.miumax.utils.BeanUtils.transformFrom;
import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createIntegerBinding;
import static javafx.beans.binding.Bindings.createObjectBinding;

/**
 * Makes this view model the provider of the ChannelScope that it and the views below it receive.
 */
@ScopeProvider(ChannelScope.class)
public class ChannelViewModel implements ViewModel {

    @InjectScope
    private MainScope mainScope;
    @InjectScope
    private DeviceScope deviceScope;
    @InjectScope
    private ChannelScope channelScope;
    @InjectScope
    private FilterScope filterScope;
    @InjectScope
    private EqualizerScope equalizerScope;
    @Inject
    private ChannelEnableController channelEnableController;
    @Inject
    private ChannelPhaseController channelPhaseController;
    @Inject
    private ChannelGainController channelGainController;
    @Inject
    private ChannelDelayController channelDelayController;
    @Inject
    private ChannelFilterController channelFilterController;
    @Inject
    private ChannelPresetTypeController channelPresetTypeController;
    @Inject
    private ChannelEQBypassController channelEQBypassController;
    @Inject
    private ChannelEQController channelEQController;

    /**
     * Slot of ChannelScope this model shows, starting at 0; every controller call and scope write
     * uses it.
     */
    private IntegerProperty index;
    /**
     * Bound to the scope slot for the current index, so it cannot be set directly; setChannel
     * writes through the scope instead.
     */
    private ObjectProperty<Channel> channel;
    /**
     * This and the fields below are created lazily by their accessors, so initialize can bind them
     * whatever the call order.
     */
    private BooleanProperty enabled;
    private ObjectProperty<BigDecimal> gain;
    private ObjectProperty<BigDecimal> delay;
    private IntegerProperty phase;
    private ObjectProperty<FilterPresetType> filterPresetType;
    private BooleanProperty linkValid;
    private BooleanProperty synced;
    private BooleanProperty linked;

    public void initialize() {

        // Binds to the slot for the index at initialization time; the index listener further down
        // rebinds when the index changes.
        channelProperty().bind(channelScope.channelProperty(getIndex()));
        // A channel counts as enabled only when its flag is set and its preset is not OFF, so an
        // enabled channel with preset OFF reads false here and the enabled listener then sends
        // false to the device if the device still reports true.
        enabledProperty().bind(createBooleanBinding(() -> {
            Channel channel = getChannel();
            return channel != null && channel.isEnabled() && !channel.getFilterPresetType().equals(FilterPresetType.OFF);
        }, channelProperty()));
        // With no channel, the derived values fall back to zero gain, zero delay, phase 0, preset
        // OFF and all flags false.
        gainProperty().bind(createObjectBinding(() -> {
            Channel channel = getChannel();
            return channel != null ? channel.getGain() : BigDecimal.ZERO;
        }, channelProperty()));
        delayProperty().bind(createObjectBinding(() -> {
            Channel channel = getChannel();
            return channel != null ? channel.getDelay() : BigDecimal.ZERO;
        }, channelProperty()));
        phaseProperty().bind(createIntegerBinding(() -> {
            Channel channel = getChannel();
            return channel != null ? channel.getPhase() : 0;
        }, channelProperty()));
        filterPresetTypeProperty().bind(createObjectBinding(() -> {
            Channel channel = getChannel();
            return channel != null ? channel.getFilterPresetType() : FilterPresetType.OFF;
        }, channelProperty()));
        linkedProperty().bind(createBooleanBinding(() -> {
            Channel channel = getChannel();
            return channel != null && channel.isLinked();
        }, channelProperty()));
        syncedProperty().bind(createBooleanBinding(() -> {
            Channel channel = getChannel();
            return channel != null && channel.isSynced();
        }, channelProperty()));
        linkValidProperty().bind(createBooleanBinding(() -> {
            Channel channel = getChannel();
            return channel != null && channel.isLinkValid();
        }, channelProperty()));

        // Linking ties the equalizer and crossover filters of this channel to its left/right counterpart
        linkedProperty().addListener((observable, oldValue, newValue) -> {
            // This view model's own preset is compared with every channel in the scope; a channel
            // with the same preset never matches, so the search cannot pick this channel itself.
            Optional<Channel> lrChannel = channelScope.getChannels().stream()
                    .filter(other -> isLRChannel(getFilterPresetType(), other.getFilterPresetType()))
                    .findFirst()
                    .map(other -> {
                        // The counterpart is marked link-valid and given the same linked state as
                        // this channel before it is stored back.
                        Channel lr = transformFrom(other, Channel.class);
                        lr.setLinkValid(true);
                        lr.setLinked(newValue);
                        return lr;
                    });
            // With no matching counterpart, linking changes nothing beyond this channel's own
            // flag.
            if (lrChannel.isPresent()) {
                Channel counterpart = lrChannel.get();
                int source = getIndex();
                int target = counterpart.getIndex();
                if (newValue) {
                    // bindBidirectional first replaces the target's value with the source's, so on
                    // linking the counterpart takes this channel's bypass, band and filter
                    // settings.
                    equalizerScope.bypassProperty(target).bindBidirectional(equalizerScope.bypassProperty(source));
                    // Covers the 31 peaking bands, indexes 0 to 30, one binding per band.
                    for (int i = 0; i < 31; i++) {
                        equalizerScope.peakingProperty(target, i).bindBidirectional(equalizerScope.peakingProperty(source, i));
                    }
                    filterScope.hpfFilterProperty(target).bindBidirectional(filterScope.hpfFilterProperty(source));
                    filterScope.lpfFilterProperty(target).bindBidirectional(filterScope.lpfFilterProperty(source));
                } else {
                    // Unbinding keeps the values both channels had at that moment; they simply
                    // stop following each other.
                    equalizerScope.bypassProperty(target).unbindBidirectional(equalizerScope.bypassProperty(source));
                    for (int i = 0; i < 31; i++) {
                        equalizerScope.peakingProperty(target, i).unbindBidirectional(equalizerScope.peakingProperty(source, i));
                    }
                    filterScope.hpfFilterProperty(target).unbindBidirectional(filterScope.hpfFilterProperty(source));
                    filterScope.lpfFilterProperty(target).unbindBidirectional(filterScope.lpfFilterProperty(source));
                }
                // Stored so the counterpart's own linked and link-valid flags match this
                // channel's.
                channelScope.setChannel(counterpart.getIndex(), counterpart);
            }
        });

        // Rebinding on a new index makes every derived property, and therefore its device
        // listener, follow the new slot.
        indexProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                channelProperty().unbind();
                channelProperty().bind(channelScope.channelProperty(newValue.intValue()));
            }
        });
        // On the device scope's "initParams" notification, each value is read back from the device
        // for this index and stored; linked and synced are cleared. As long as the device reports
        // the same values again, the listeners find no difference and send nothing back.
        deviceScope.subscribe("initParams", (String s, Object[] objects) -> {
                    Channel channel = transformFrom(getChannel(), Channel.class);
                    // Uses getDevice directly instead of fetchDevice, so it depends on a device
                    // being set when this notification is published.
                    channel.setEnabled(channelEnableController.channelEnable(deviceScope.getDevice().getId(), getIndex()).getEnabled());
                    channel.setGain(channelGainController.channelGain(deviceScope.getDevice().getId(), getIndex()).getGain());
                    channel.setDelay(channelDelayController.channelDelay(deviceScope.getDevice().getId(), getIndex()).getDelay());
                    channel.setPhase(channelPhaseController.channelPhase(deviceScope.getDevice().getId(), getIndex()).getPhase());
                    channel.setFilterPresetType(FilterPresetType.fromId(channelPresetTypeController.presetFilterType(deviceScope.getDevice().getId(), getIndex()).getTypeId()));
                    channel.setLinked(false);
                    channel.setSynced(false);
                    setChannel(channel);
                }
        );
    }

    public IntegerProperty indexProperty() {
        if (index == null) index = new SimpleIntegerProperty(0);
        return index;
    }

    public int getIndex() {
        return indexProperty().get();
    }

    public void setIndex(int index) {
        indexProperty().set(index);
    }

    /**
     * The selected channel lives in DeviceScope and is shared by all channel view models.
     */
    public IntegerProperty displayChannelIndexProperty() {
        return deviceScope.displayChannelIndexProperty();
    }

    public int getDisplaySelectChannel() {
        return displayChannelIndexProperty().get();
    }

    public void setDisplaySelectChannel(int displaySelectChannel) {
        displayChannelIndexProperty().set(displaySelectChannel);
    }

    /**
     * Computed on each call, not observable; true when the device scope's displayed channel equals
     * this index.
     */
    public boolean isSelected() {
        return getDisplaySelectChannel() == getIndex();
    }

    public ObjectProperty<Channel> channelProperty() {
        if (channel == null) channel = new SimpleObjectProperty<>(null);
        return channel;
    }

    public Channel getChannel() {
        return channelProperty().get();
    }

    /**
     * Writes into the scope slot rather than the local property, which is bound and would reject a
     * direct set.
     */
    public void setChannel(Channel channel) {
        channelScope.setChannel(getIndex(), channel);
    }

    public BooleanProperty enabledProperty() {
        if (enabled == null) {
            enabled = new SimpleBooleanProperty(false);
            // Reaches the device only when fetchDevice returns one and the device's reported state
            // differs, so rebinding to a slot that already matches the device sends no write.
            enabled.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        boolean deviceEnabled = channelEnableController.channelEnable(device.getId(), getIndex()).getEnabled();
                        if (newValue != deviceEnabled) {
                            channelEnableController.setChannelEnable(device.getId(), getIndex(), "device", newValue);
                        }
                    });
                }
            });
        }
        return enabled;
    }

    public boolean isEnabled() {
        return enabledProperty().get();
    }

    /**
     * The new flag goes to this channel first; when synced, every other synced channel gets the
     * same flag, skipping this index.
     */
    public void setEnabled(boolean enabled) {
        Channel channel = transformFrom(getChannel(), Channel.class);
        channel.setEnabled(enabled);
        setChannel(channel);
        if (isSynced()) {
            for (int channelId : channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getIndex)
                    .collect(Collectors.toSet())) {
                if (channelId == getIndex()) continue;
                channel = transformFrom(channelScope.getChannel(channelId), Channel.class);
                channel.setEnabled(enabled);
                channelScope.setChannel(channelId, channel);
            }
        }
    }

    public ObjectProperty<BigDecimal> gainProperty() {
        if (gain == null) {
            gain = new SimpleObjectProperty<>(BigDecimal.ZERO);
            gain.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // compareTo ignores scale, so -3.0 and -3.00 count as equal and cause no
                        // write.
                        if (channelGainController.channelGain(device.getId(), getIndex()).getGain().compareTo(newValue) != 0) {
                            channelGainController.setChannelGain(device.getId(), getIndex(), "device", newValue);
                        }
                    });
                }
            });
        }
        return gain;
    }

    public BigDecimal getGain() {
        // Rounds half away from zero to one decimal, so -3.25 reads as -3.3.
        return gainProperty().get().setScale(1, RoundingMode.HALF_UP);
    }

    public void setGain(BigDecimal value) {
        // Clamps to the range -60 to 0 with one decimal: 5 gives 0.0, -72 gives -60.0, -3.14 gives
        // -3.1.
        BigDecimal newGain = value.max(BigDecimal.valueOf(-60)).min(BigDecimal.ZERO).setScale(1, RoundingMode.HALF_UP);
        if (isSynced()) {
            Set<Integer> indexes = channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getIndex)
                    .collect(Collectors.toSet());
            // Only the extremes of this set are used, so repeated gains collapsing into one entry
            // changes nothing.
            Set<BigDecimal> gains = channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getGain)
                    .collect(Collectors.toSet());
            // Shift measured from this channel's rounded gain, applied equally to all synced
            // channels to keep their spacing.
            BigDecimal delta = newGain.subtract(getGain());
            Optional<BigDecimal> max = gains.stream().max(BigDecimal::compareTo);
            Optional<BigDecimal> min = gains.stream().min(BigDecimal::compareTo);
            // Shrinks the shift so the loudest synced channel stops at 0: gains -2 and -10, this
            // at -10 and target -5 give delta 5, cut to 2, ending at 0 and -8.
            if (max.isPresent() && max.get().add(delta).compareTo(BigDecimal.ZERO) >= 0) {
                delta = BigDecimal.ZERO.subtract(max.get());
            }
            // Checked after the upper bound, so this limit wins when both apply: gains 0 and -55
            // with delta -10 give -5, ending at -5 and -60.
            if (min.isPresent() && min.get().add(delta).compareTo(BigDecimal.valueOf(-60)) <= 0) {
                delta = BigDecimal.valueOf(-60).subtract(min.get());
            }
            // Includes this channel, so when the shift is cut this channel ends at its old gain
            // plus the cut shift rather than at the requested value.
            for (int id : indexes) {
                Channel channel = transformFrom(channelScope.getChannel(id), Channel.class);
                channel.setGain(delta.add(channel.getGain()));
                channelScope.setChannel(id, channel);
            }
        } else {
            Channel channel = transformFrom(getChannel(), Channel.class);
            channel.setGain(newGain);
            channelScope.setChannel(getIndex(), channel);
        }
        // Notifies this view model's subscribers under "gain" with the stored value, rounded to
        // one decimal.
        publish("gain", getGain());
    }

    public ObjectProperty<BigDecimal> delayProperty() {
        if (delay == null) {
            delay = new SimpleObjectProperty<>(BigDecimal.ZERO);
            delay.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // As with gain, compareTo avoids writes that differ only in scale.
                        if (newValue.compareTo(channelDelayController.channelDelay(device.getId(), getIndex()).getDelay()) != 0) {
                            channelDelayController.setChannelDelay(device.getId(), getIndex(), "device", newValue);
                        }
                    });
                }
            });
        }
        return delay;
    }

    public BigDecimal getDelay() {
        // Rounds half away from zero to two decimals, so 1.005 reads as 1.01.
        return delayProperty().get().setScale(2, RoundingMode.HALF_UP);
    }

    public void setDelay(BigDecimal value) {
        // Clamps to 0 through 20 with two decimals, in whatever unit the shared delay unit
        // selects: 25 gives 20.00, -1 gives 0.00.
        BigDecimal newDelay = value.max(BigDecimal.ZERO).min(BigDecimal.valueOf(20)).setScale(2, RoundingMode.HALF_UP);
        if (isSynced()) {
            Set<Integer> indexes = channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getIndex)
                    .collect(Collectors.toSet());
            Set<BigDecimal> delays = channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getDelay)
                    .collect(Collectors.toSet());
            BigDecimal delta = newDelay.subtract(getDelay());
            Optional<BigDecimal> max = delays.stream().max(BigDecimal::compareTo);
            Optional<BigDecimal> min = delays.stream().min(BigDecimal::compareTo);
            // Keeps the largest synced delay at 20 at most: delays 5 and 18, this at 5 and target
            // 10 give delta 5, cut to 2, ending at 7 and 20.
            if (max.isPresent() && max.get().add(delta).compareTo(BigDecimal.valueOf(20)) >= 0) {
                delta = BigDecimal.valueOf(20).subtract(max.get());
            }
            // Checked second, so it wins when both bounds are reached; the smallest synced delay
            // then lands exactly on 0.
            if (min.isPresent() && min.get().add(delta).compareTo(BigDecimal.ZERO) <= 0) {
                delta = BigDecimal.ZERO.subtract(min.get());
            }
            for (int id : indexes) {
                Channel channel = transformFrom(channelScope.getChannel(id), Channel.class);
                channel.setDelay(delta.add(channel.getDelay()));
                channelScope.setChannel(id, channel);
            }
        } else {
            Channel channel = transformFrom(getChannel(), Channel.class);
            channel.setDelay(newDelay);
            channelScope.setChannel(getIndex(), channel);
        }
        publish("delay", getDelay());
    }

    public IntegerProperty phaseProperty() {
        if (phase == null) {
            phase = new SimpleIntegerProperty(0);
            phase.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        if (newValue.intValue() != channelPhaseController.channelPhase(device.getId(), getIndex()).getPhase()) {
                            channelPhaseController.setChannelPhase(device.getId(), getIndex(), "device", newValue.intValue());
                        }
                    });
                }
            });
        }
        return phase;
    }

    public int getPhase() {
        return phaseProperty().get();
    }

    public void setPhase(int degrees) {
        // Clamps to 0 through 360 degrees, so 400 gives 360 and -10 gives 0.
        int newPhase = Math.max(0, Math.min(360, degrees));
        Channel channel = transformFrom(getChannel(), Channel.class);
        channel.setPhase(newPhase);
        setChannel(channel);
        if (isSynced()) {
            for (int channelId : channelScope.getChannels().stream()
                    .filter(Channel::isSynced)
                    .map(Channel::getIndex)
                    .collect(Collectors.toSet())) {
                if (channelId == getIndex()) continue;
                channel = transformFrom(channelScope.getChannel(channelId), Channel.class);
                // Other synced channels do not take the new angle; each flips between 0 and 180,
                // and any angle other than 0 becomes 0, so 90 becomes 0.
                channel.setPhase(channel.getPhase() == 0 ? 180 : 0);
                channelScope.setChannel(channelId, channel);
            }
        }
    }

    public ObjectProperty<FilterPresetType> filterPresetTypeProperty() {
        if (filterPresetType == null) {
            filterPresetType = new SimpleObjectProperty<>(FilterPresetType.OFF);
            filterPresetType.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // The device reports a type id, turned into a preset with fromId before
                        // comparing, and the write sends the preset's id.
                        if (!newValue.equals(FilterPresetType.fromId(channelPresetTypeController.presetFilterType(deviceScope.getDevice().getId(), getIndex()).getTypeId()))) {
                            channelPresetTypeController.setPresetFilterType(deviceScope.getDevice().getId(), getIndex(), "device", newValue.getId());
                        }
                    });
                }
            });
        }
        return filterPresetType;
    }

    public FilterPresetType getFilterPresetType() {
        return filterPresetTypeProperty().get();
    }

    public void setFilterPresetType(FilterPresetType type) {
        // Choosing the current preset again does nothing, not even selecting the channel for
        // display.
        if (getFilterPresetType().equals(type)) return;
        // Setting a preset also makes this channel the displayed one.
        setDisplaySelectChannel(getIndex());
        Channel rawChannel = transformFrom(getChannel(), Channel.class);
        rawChannel.setFilterPresetType(type);
        setChannel(rawChannel);
        // Filters for this index are read before the switch and written only after a matching case
        // sets both of them.
        Filter hpf = transformFrom(filterScope.getHpfFilter(getIndex()), Filter.class);
        Filter lpf = transformFrom(filterScope.getLpfFilter(getIndex()), Filter.class);
        switch (type) {
            // Full-range presets span 20 Hz to 20 kHz with filter order OFF on both sides.
            case FL_FULL, FR_FULL, BL_FULL, BR_FULL, SL_FULL, SR_FULL, CEN_FULL -> {
                hpf.setFrequency(20);
                hpf.setType(FilterType.ButterworthHP);
                hpf.setOrder(FilterOrder.OFF);
                lpf.setFrequency(20000);
                lpf.setType(FilterType.ButterworthLP);
                lpf.setOrder(FilterOrder.OFF);
            }
            // Tweeter presets: high-pass at 5 kHz, low-pass at 20 kHz, both OCT_12.
            case FL_TWEETER, FR_TWEETER, BL_TWEETER, BR_TWEETER, SL_TWEETER, SR_TWEETER, CEN_TWEETER -> {
                hpf.setFrequency(5000);
                hpf.setType(FilterType.ButterworthHP);
                hpf.setOrder(FilterOrder.OCT_12);
                lpf.setFrequency(20000);
                lpf.setType(FilterType.ButterworthLP);
                lpf.setOrder(FilterOrder.OCT_12);
            }
            // Midrange presets: 500 Hz to 5 kHz, both OCT_12.
            case FL_MIDRANGE, FR_MIDRANGE, BL_MIDRANGE, BR_MIDRANGE, SL_MIDRANGE, SR_MIDRANGE, CEN_MIDRANGE -> {
                hpf.setFrequency(500);
                hpf.setType(FilterType.ButterworthHP);
                hpf.setOrder(FilterOrder.OCT_12);
                lpf.setFrequency(5000);
                lpf.setType(FilterType.ButterworthLP);
                lpf.setOrder(FilterOrder.OCT_12);
            }
            // Low presets: 20 Hz to 500 Hz, both OCT_12.
            case FL_LOW, FR_LOW, BL_LOW, BR_LOW, SL_LOW, SR_LOW -> {
                hpf.setFrequency(20);
                hpf.setType(FilterType.ButterworthHP);
                hpf.setOrder(FilterOrder.OCT_12);
                lpf.setFrequency(500);
                lpf.setType(FilterType.ButterworthLP);
                lpf.setOrder(FilterOrder.OCT_12);
            }

            // Subwoofer presets: 20 Hz to 80 Hz, both OCT_12.
            case SUB_SUBWOOFER, SUB_L_SUBWOOFER, SUB_R_SUBWOOFER -> {
                hpf.setFrequency(20);
                hpf.setType(FilterType.ButterworthHP);
                hpf.setOrder(FilterOrder.OCT_12);
                lpf.setFrequency(80);
                lpf.setType(FilterType.ButterworthLP);
                lpf.setOrder(FilterOrder.OCT_12);
            }
            // Any preset not listed, OFF included, returns here: the new preset is already stored
            // but the filters keep their previous settings.
            default -> {
                return;
            }
        }
        filterScope.setHpfFilter(getIndex(), hpf);
        filterScope.setLpfFilter(getIndex(), lpf);
    }

    public boolean isFilterPresetTypeUsed(FilterPresetType type) {
        // OFF is never reported as in use; any other preset counts if any channel, this one
        // included, holds it.
        if (type.equals(FilterPresetType.OFF)) return false;
        return channelScope.getChannels().stream().anyMatch(channel -> channel.getFilterPresetType().equals(type));
    }

    public BooleanProperty linkValidProperty() {
        if (linkValid == null) {
            linkValid = new SimpleBooleanProperty(false);
            linkValid.addListener((observable, oldValue, newValue) -> {
                if (newValue != null) {
                    // Sets the flag on the Channel object currently bound, without writing a new
                    // Channel into the scope.
                    getChannel().setLinkValid(newValue);
                }
            });
        }
        return linkValid;
    }

    public boolean isLinkValid() {
        return linkValidProperty().get();
    }

    public void setLinkValid(boolean linkValid) {
        Channel channel = transformFrom(getChannel(), Channel.class);
        channel.setLinkValid(linkValid);
        setChannel(channel);
    }

    public BooleanProperty syncedProperty() {
        // Has no device listener; the synced flag exists only in the channel data and drives the
        // group updates in the setters.
        if (synced == null) {
            synced = new SimpleBooleanProperty(false);
        }
        return synced;
    }

    public boolean isSynced() {
        return syncedProperty().get();
    }

    public void setSynced(boolean synced) {
        Channel channel = transformFrom(getChannel(), Channel.class);
        channel.setSynced(synced);
        setChannel(channel);
        // When another synced channel exists, this channel is stored once more at its own index;
        // the loop stops at the first such channel.
        if (isSynced()) {
            for (Channel chan : channelScope.fetchSyncedChannels()) {
                if (chan.getIndex() == getIndex()) continue;
                setChannel(transformFrom(getChannel(), Channel.class));
                break;
            }
        }
    }

    public BooleanProperty linkedProperty() {
        if (linked == null) {
            // Has no device listener; changes reach the pairing listener set up in initialize.
            linked = new SimpleBooleanProperty(false);
        }
        return linked;
    }

    public boolean isLinked() {
        return linkedProperty().get();
    }

    public void setLinked(boolean linked) {
        Channel channel = transformFrom(getChannel(), Channel.class);
        channel.setLinked(linked);
        setChannel(channel);
    }

    public ObjectProperty<DelayUnit> delayUnitProperty() {
        // Delay unit is shared through MainScope by all channels.
        return mainScope.delayUnitProperty();
    }

    public DelayUnit getDelayUnit() {
        return delayUnitProperty().get();
    }

    public void setDelayUnit(DelayUnit delayUnit) {
        delayUnitProperty().set(delayUnit);
    }

    // Two presets form a left/right pair when their names differ in exactly one position, and only by L/R
    private boolean isLRChannel(FilterPresetType type1, FilterPresetType type2) {
        // OFF pairs with nothing, even another OFF.
        if (type1.equals(FilterPresetType.OFF) || type2.equals(FilterPresetType.OFF)) return false;
        boolean onlyLRDiffers = true;
        int diffCount = 0;
        // Walks the first name's characters: FL_TWEETER and FR_TWEETER differ only at 'L' versus
        // 'R', so they pair; FL_TWEETER and BL_TWEETER differ at 'F' versus 'B' and do not.
        for (int i = 0; i < type1.name().length(); i++) {
            char c1 = type1.name().charAt(i);
            char c2 = type2.name().charAt(i);

            if (c1 != c2) {
                // A differing position counts only when at least one of the two characters is L or
                // R; any other difference rejects the pair at once.
                if (c1 == 'L' || c1 == 'R' || c2 == 'L' || c2 == 'R') {
                    diffCount++;
                } else {
                    onlyLRDiffers = false;
                    break;
                }
            }
        }
        // Exactly one L/R difference is needed, so identical presets, with a count of 0, never
        // pair.
        return onlyLRDiffers && diffCount == 1;
    }
}
