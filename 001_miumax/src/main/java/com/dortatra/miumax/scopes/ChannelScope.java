/*
 * Holds shared state for 16 output channels, each in an ObjectProperty so a view can observe a
 * whole Channel being replaced. Each channel starts from a fixed preset for its index. Linking
 * depends on preset names: a channel is link-valid only when another channel has the left/right
 * counterpart of its preset. setChannel keeps the link flags of the old and new counterparts
 * consistent whenever a preset changes.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.enums.FilterPresetType;
import com.dortatra.miumax.model.vo.Channel;
import com.dortatra.miumax.utils.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class ChannelScope implements Scope {
    private final List<ObjectProperty<Channel>> channels = new ArrayList<>();
    /**
     * Gives the initial preset for each channel index; its 16 entries cover every index the
     * constructor creates.
     */
    private final FilterPresetType[] presetType = {
            FilterPresetType.FL_TWEETER,
            FilterPresetType.FR_TWEETER,
            FilterPresetType.FL_MIDRANGE,
            FilterPresetType.FR_MIDRANGE,
            FilterPresetType.FL_LOW,
            FilterPresetType.FR_LOW,
            FilterPresetType.SL_FULL,
            FilterPresetType.SR_FULL,
            FilterPresetType.CEN_MIDRANGE,
            FilterPresetType.SUB_SUBWOOFER,
            FilterPresetType.OFF,
            FilterPresetType.OFF,
            FilterPresetType.OFF,
            FilterPresetType.OFF,
            FilterPresetType.OFF,
            FilterPresetType.OFF
    };

    public ChannelScope() {
        for (int i = 0; i < 16; i++) {
            Channel channel = createChannel(i);
            channels.add(new SimpleObjectProperty<>(channel));
        }
    }

    public List<Channel> getChannels() {
        List<Channel> list = new ArrayList<>();
        for (ObjectProperty<Channel> property : channels) {
            list.add(property.get());
        }
        return list;
    }

    public ObjectProperty<Channel> channelProperty(int index) {
        return channels.get(index);
    }

    public Channel getChannel(int index) {
        return channels.get(index).get();
    }

    /**
     * When the preset changes, the counterpart of the old preset loses its link and its link
     * validity, and the counterpart of the new preset becomes link-valid. The incoming channel is
     * link-valid only if such a counterpart exists, and it always starts unlinked. For example,
     * switching channel 2 from FL_MIDRANGE to FL_LOW clears channel 3 and marks channel 5 (FR_LOW)
     * link-valid. The counterparts are stored before the incoming channel, each through the object
     * returned by BeanUtils.transformFrom. A channel whose preset is unchanged is simply stored.
     */
    public void setChannel(int index, Channel channel) {
        Channel oldChannel = channels.get(index).get();
        if (!oldChannel.getFilterPresetType().equals(channel.getFilterPresetType())) {
            Optional<Channel> opt = getChannels().stream()
                    .filter(c -> c.getIndex() != oldChannel.getIndex())
                    .filter(c -> isLRChannel(oldChannel.getFilterPresetType(), c.getFilterPresetType()))
                    .findFirst();
            if (opt.isPresent()) {
                Channel c = BeanUtils.transformFrom(opt.get(), Channel.class);
                c.setLinkValid(false);
                c.setLinked(false);
                channels.get(c.getIndex()).set(c);
            }
            Optional<Channel> opt2 = getChannels().stream()
                    .filter(c -> c.getIndex() != channel.getIndex())
                    .filter(c -> isLRChannel(channel.getFilterPresetType(), c.getFilterPresetType()))
                    .findFirst();
            if (opt2.isPresent()) {
                Channel c = BeanUtils.transformFrom(opt2.get(), Channel.class);
                c.setLinkValid(true);
                channels.get(c.getIndex()).set(c);
            }
            channel.setLinkValid(opt2.isPresent());
            channel.setLinked(false);
        }
        channels.get(index).set(channel);
    }

    private Channel createChannel(int index) {
        Channel channel = new Channel();
        channel.setIndex(index);
        channel.setFilterPresetType(presetType[index]);
        channel.setPhase(0);
        channel.setGain(BigDecimal.valueOf(0f));
        channel.setDelay(BigDecimal.valueOf(0f));
        channel.setEnabled(true);
        channel.setSynced(false);
        // Only channels 0-7 start link-valid. Channels 8 and up start as CEN_MIDRANGE,
        // SUB_SUBWOOFER or OFF, which have no counterpart.
        channel.setLinkValid(index < 8);
        channel.setLinked(false);
        return channel;
    }

    /**
     * Returns the counterpart only if the channel at index is marked linked. The channel never
     * matches itself, because identical names differ in zero places.
     */
    public Optional<Channel> fetchLinkedChannel(int index) {
        if (!getChannel(index).isLinked()) {
            return Optional.empty();
        }
        return getChannels().stream().filter(c -> isLRChannel(getChannel(index).getFilterPresetType(), c.getFilterPresetType())).findFirst();
    }

    public List<Channel> fetchSyncedChannels() {
        return getChannels().stream().filter(Channel::isSynced).collect(Collectors.toList());
    }

    /**
     * Two presets are counterparts when neither is OFF and their names differ in exactly one
     * position where one side has L or R. So FL_TWEETER and FR_TWEETER match, but FL_TWEETER and
     * SL_FULL do not.
     */
    private boolean isLRChannel(FilterPresetType f1, FilterPresetType f2) {
        if (f1.equals(FilterPresetType.OFF) || f2.equals(FilterPresetType.OFF)) {
            return false;
        }
        boolean isLR = true;
        int differentCount = 0;
        for (int i = 0; i < f1.name().length(); i++) {
            char c1 = f1.name().charAt(i);
            char c2 = f2.name().charAt(i);
            if (c1 != c2) {
                if (!(c1 == 'L' || c1 == 'R' || c2 == 'L' || c2 == 'R')) {
                    isLR = false;
                    break;
                }
                differentCount++;
            }
        }
        return isLR && differentCount == 1;
    }
}
