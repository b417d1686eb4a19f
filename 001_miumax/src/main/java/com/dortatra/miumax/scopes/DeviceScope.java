/*
 * Holds shared state for the connected device and its global controls: the Device itself, mute,
 * main volume, the index of the displayed channel and a flag for unsaved changes. Each property is
 * created on first access with its default: no device, unmuted, volume zero, channel index 0 and
 * nothing to save. Because every getter and setter goes through the property accessor, none of
 * them ever sees a null property.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.model.vo.Device;

import java.math.BigDecimal;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Singleton;

@Singleton
public class DeviceScope implements Scope {
    private static final Logger log = LoggerFactory.getLogger(DeviceScope.class);

    /**
     * Stays null until deviceProperty is first called, so read it through that accessor.
     */
    private ObjectProperty<Device> device;
    private BooleanProperty mute;
    private ObjectProperty<BigDecimal> mainVolume;
    private IntegerProperty displayChannelIndex;
    private BooleanProperty needSave;

    public ObjectProperty<Device> deviceProperty() {
        if (device == null) {
            device = new SimpleObjectProperty<>(null);
        }
        return device;
    }

    public Device getDevice() {
        return this.deviceProperty().get();
    }

    public void setDevice(Device device) {
        this.deviceProperty().set(device);
    }

    public BooleanProperty muteProperty() {
        if (mute == null) {
            mute = new SimpleBooleanProperty(false);
        }
        return mute;
    }

    public void setMute(boolean mute) {
        this.muteProperty().set(mute);
    }

    public boolean isMute() {
        return this.muteProperty().get();
    }

    public ObjectProperty<BigDecimal> mainVolumeProperty() {
        if (mainVolume == null) {
            mainVolume = new SimpleObjectProperty<>(BigDecimal.ZERO);
        }
        return mainVolume;
    }

    public void setMainVolume(BigDecimal mainVolume) {
        this.mainVolumeProperty().set(mainVolume);
    }

    public BigDecimal getMainVolume() {
        return this.mainVolumeProperty().get();
    }

    public IntegerProperty displayChannelIndexProperty() {
        if (displayChannelIndex == null) {
            displayChannelIndex = new SimpleIntegerProperty(0);
        }
        return displayChannelIndex;
    }

    public void setDisplayChannelIndex(int displayChannelIndex) {
        this.displayChannelIndexProperty().set(displayChannelIndex);
    }

    public int getDisplayChannelIndex() {
        return this.displayChannelIndexProperty().get();
    }

    public BooleanProperty needSaveProperty() {
        if (needSave == null) {
            needSave = new SimpleBooleanProperty(false);
        }
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSaveProperty().set(needSave);
    }

    public boolean isNeedSave() {
        return this.needSaveProperty().get();
    }

    /**
     * Returns the device only when one is set and its status is DeviceStatus.APP. A device in any
     * other status gives the same empty Optional as having no device.
     */
    public Optional<Device> fetchDevice() {
        if (this.getDevice() == null) {
            return Optional.empty();
        }
        if (this.getDevice().getStatus().equals(DeviceStatus.APP)) {
            return Optional.of(this.getDevice());
        }
        return Optional.empty();
    }
}
