/*
 * Keeps one band of a channel's equalizer, addressed by channel id and band id, in step with the
 * shared EqualizerScope and with the device. The peaking property is bound to the scope's band,
 * and enabled, frequency, boost, q and changed are derived from it. Setters never set the derived
 * properties directly. Each setter writes a changed Peaking to the scope, the binding refreshes,
 * and the change listeners on the derived properties push the new value to the device through
 * ChannelEQController, but only when it differs from what the device reports. An "initParams"
 * event from DeviceScope loads the device's values into the scope the same way.
 */
package com.dortatra.miumax.view.peaking;

import com.dortatra.miumax.controller.ChannelEQController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.model.dto.ChannelEQDTO;
import com.dortatra.miumax.model.vo.Peaking;
import com.dortatra.miumax.scopes.ChannelScope;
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

public class PeakingViewModel implements ViewModel {

    @InjectScope
    private DeviceScope deviceScope;

    @InjectScope
    private ChannelScope channelScope;

    @InjectScope
    private EqualizerScope equalizerScope;

    @Inject
    private ChannelEQController channelEQController;

    /**
     * The band currently held by the scope for this channel and id. Every derived property reads
     * it.
     */
    private ObjectProperty<Peaking> peaking;
    /**
     * The band saved by setEnabled(false) and written back by backup().
     */
    private Peaking backup;
    private IntegerProperty channelId;
    private IntegerProperty id;
    private BooleanProperty enabled;
    private IntegerProperty frequency;
    private ObjectProperty<BigDecimal> boost;
    private ObjectProperty<BigDecimal> q;
    /**
     * True when the boost is nonzero. Setters use it to decide whether to switch the band on.
     */
    private BooleanProperty changed;

    public void initialize() {
        // The derived bindings below read getPeaking(), so the band binding has to be in place
        // before them.
        peakingProperty().unbind();
        peakingProperty().bind(equalizerScope.peakingProperty(getChannelId(), getId()));

        enabledProperty().bind(Bindings.createBooleanBinding(() -> getPeaking().isEnabled(), peakingProperty()));
        frequencyProperty().bind(Bindings.createIntegerBinding(() -> getPeaking().getFrequency(), peakingProperty()));
        boostProperty().bind(Bindings.createObjectBinding(() -> getPeaking().getBoost(), peakingProperty()));
        qProperty().bind(Bindings.createObjectBinding(() -> getPeaking().getQ(), peakingProperty()));
        // Recomputed only when the band changes, using getBoost(). A boost of 0.0 gives false
        // because compareTo ignores scale.
        changedProperty().bind(Bindings.createBooleanBinding(() -> getBoost().compareTo(BigDecimal.ZERO) != 0, peakingProperty()));

        // Moving to another band index rebinds to that band within the same channel.
        idProperty().addListener((o, ov, nv) -> {
            if (nv != null) {
                peakingProperty().unbind();
                peakingProperty().bind(equalizerScope.peakingProperty(getChannelId(), nv.intValue()));
            }
        });

        // Reads this band from the device and writes it into the scope, which updates every
        // control through the bindings. The device keeps Q in hundredths, so 141 becomes 1.41,
        // rounded half up to two places.
        deviceScope.subscribe("initParams", (x, y) -> {
            ChannelEQDTO eqdto = channelEQController.channelEQ(deviceScope.getDevice().getId(), getChannelId(), getId());
            Peaking peaking = BeanUtils.transformFrom(equalizerScope.getPeaking(getChannelId(), getId()), Peaking.class);
            peaking.setEnabled(eqdto.getEnabled());
            peaking.setFrequency(eqdto.getFrequency());
            peaking.setBoost(eqdto.getBoost());
            peaking.setQ(eqdto.getQ().divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
            equalizerScope.setPeaking(getChannelId(), getId(), peaking);
        });
    }

    /**
     * Properties are created on first access, so getters work even before initialize(). The id
     * starts at 0.
     */
    public IntegerProperty idProperty() {
        if (id == null) {
            id = new SimpleIntegerProperty(0);
        }
        return id;
    }

    public int getId() {
        return idProperty().get();
    }

    public void setId(int id) {
        idProperty().set(id);
    }

    public ObjectProperty<Peaking> peakingProperty() {
        if (peaking == null) {
            peaking = new SimpleObjectProperty<>(null);
        }
        return peaking;
    }

    public IntegerProperty channelIdProperty() {
        if (channelId == null) {
            channelId = new SimpleIntegerProperty(0);
            // Changing the channel rebinds to the same band index in the new channel.
            channelId.addListener((o, ov, nv) -> {
                peakingProperty().unbind();
                peakingProperty().bind(equalizerScope.peakingProperty(nv.intValue(), getId()));
            });
        }
        return channelId;
    }

    public int getChannelId() {
        return channelIdProperty().get();
    }

    public void setChannelId(int id) {
        channelIdProperty().set(id);
    }

    public Peaking getPeaking() {
        return peakingProperty().get();
    }

    public BooleanProperty enabledProperty() {
        if (enabled == null) {
            enabled = new SimpleBooleanProperty(false);
            // Sends enabled to the device, passing "device", only when a device is present and it
            // reports a different value.
            enabled.addListener((o, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(d -> {
                        boolean deviceEnabled = channelEQController.channelEQ(d.getId(), getChannelId(), getId()).getEnabled();
                        if (nv != deviceEnabled) {
                            channelEQController.setChannelEQEnable(d.getId(), getChannelId(), getId(), "device", nv);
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

    public void setEnabled(boolean enabled) {
        // Only false has an effect. The current band is saved to backup and replaced by a disabled
        // one with boost 0, Q 1.41 and the frequency EqualizerScope.FREQUENCY lists for this
        // index. Passing true changes nothing.
        if (!enabled) {
            backup = getPeaking();
            Peaking peaking = new Peaking();
            peaking.setFrequency(EqualizerScope.FREQUENCY[getId()]);
            peaking.setEnabled(false);
            peaking.setBoost(BigDecimal.ZERO);
            peaking.setQ(BigDecimal.valueOf(1.41));
            equalizerScope.setPeaking(getChannelId(), getId(), peaking);
        }
    }

    public IntegerProperty frequencyProperty() {
        if (frequency == null) {
            frequency = new SimpleIntegerProperty(0);
            frequency.addListener((o, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(d -> {
                        int deviceFrequency = channelEQController.channelEQ(d.getId(), getChannelId(), getId()).getFrequency();
                        if (nv.intValue() != deviceFrequency) {
                            channelEQController.setChannelEQFrequency(d.getId(), getChannelId(), getId(), "device", nv.intValue());
                        }
                    });
                }
            });
        }
        return frequency;
    }

    public int getFrequency() {
        return frequencyProperty().get();
    }

    public void setFrequency(int frequency) {
        // For example, 25000 becomes 20000 and 5 becomes 20.
        int clampedFrequency = Math.max(20, Math.min(20000, frequency));
        Peaking peaking = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        peaking.setFrequency(clampedFrequency);  // 频率
        // A band with zero boost is switched on by any edit. A band that already has boost keeps
        // its enabled flag.
        if (!isChanged()) {
            peaking.setEnabled(true); // 启用
        }
        // Writing to the scope is what updates peaking, then the derived properties, and from
        // there the device.
        equalizerScope.setPeaking(getChannelId(), getId(), peaking);
    }

    public ObjectProperty<BigDecimal> boostProperty() {
        if (boost == null) {
            boost = new SimpleObjectProperty<>(BigDecimal.ZERO);
            boost.addListener((o, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(d -> {
                        BigDecimal deviceBoost = channelEQController.channelEQ(d.getId(), getChannelId(), getId()).getBoost();
                        // The device is compared against, and sent, the boost rounded half up to
                        // one decimal, so 3.25 becomes 3.3.
                        BigDecimal roundedBoost = nv.setScale(1, RoundingMode.HALF_UP);
                        if (deviceBoost.compareTo(roundedBoost) != 0) {
                            channelEQController.setChannelEQBoost(d.getId(), getChannelId(), getId(), "device", roundedBoost);
                        }
                    });
                }
            });
        }
        return boost;
    }

    public BigDecimal getBoost() {
        return boostProperty().get();
    }

    public void setBoost(BigDecimal boost) {
        // Clamped to -24..24, the same limits the gain field uses.
        BigDecimal clampedBoost = boost.max(BigDecimal.valueOf(-24)).min(BigDecimal.valueOf(24));
        Peaking peaking =  BeanUtils.transformFrom(getPeaking(), Peaking.class);
        peaking.setBoost(clampedBoost);
        if (!isChanged()) {
            peaking.setEnabled(true);
        }
        equalizerScope.setPeaking(getChannelId(), getId(), peaking);
    }

    public ObjectProperty<BigDecimal> qProperty() {
        if (q == null) {
            q = new SimpleObjectProperty<>(BigDecimal.ZERO);
            q.addListener((o, ov, nv) -> {
                if (nv != null) {
                    if (!isEnabled()) {
                        setEnabled(true);
                    }
                    deviceScope.fetchDevice().ifPresent(d -> {
                        BigDecimal deviceQ = channelEQController.channelEQ(d.getId(), getChannelId(), getId()).getQ();
                        // The device keeps Q in hundredths, so 1.414 becomes 141.4 and is rounded
                        // to 141 before comparing.
                        BigDecimal qInHundredths = nv.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP);
                        if (deviceQ.compareTo(qInHundredths) != 0) {
                            channelEQController.setChannelEQQ(d.getId(), getChannelId(), getId(), "device", qInHundredths);
                        }
                    });
                }
            });
        }
        return q;
    }

    public BigDecimal getQ() {
        return qProperty().get();
    }

    public void setQ(BigDecimal q) {
        // Clamped to 0.01..16, so a Q of 20 is stored as 16.
        BigDecimal clampedQ = q.max(BigDecimal.valueOf(0.01)).min(BigDecimal.valueOf(16));
        Peaking peaking = BeanUtils.transformFrom(getPeaking(), Peaking.class);
        peaking.setQ(clampedQ);
        if (!isChanged()) {
            peaking.setEnabled(true);
        }
        equalizerScope.setPeaking(getChannelId(), getId(), peaking);
    }

    public BooleanProperty changedProperty() {
        if (changed == null) {
            changed = new SimpleBooleanProperty(false);
        }
        return changed;
    }

    public boolean isChanged() {
        return changedProperty().get();
    }

    public void backup() {
        // Restores the band saved by setEnabled(false); a band that was never unticked here (for
        // example loaded disabled) is switched on as it is.
        if (backup == null) { backup = BeanUtils.transformFrom(getPeaking(), Peaking.class); backup.setEnabled(true); }
        // Whatever backup holds is written as it is, so it reaches the device through the same
        // listeners.
        equalizerScope.setPeaking(getChannelId(), getId(), backup);
    }
}
