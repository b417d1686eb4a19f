/*
 * Switches the device between presets and copies the working settings into a preset by chaining
 * device operations, each started when the reply to the previous one arrives on DeviceScope's "rx"
 * topic. A new preset id is set as a copied Device in the scope; the setupId binding follows it,
 * and its listener writes the id to the device. That reply then leads either to RAM-to-EEPROM when
 * isCopy was set, or to EEPROM-to-RAM, RAM-to-run and a final reload while a notice stage is
 * shown. isCopy, backupId and canClose carry state between these calls and replies.
 */
package com.dortatra.miumax.view.setup;

import com.dortatra.miumax.controller.AudioOperationController;
import com.dortatra.miumax.controller.AudioPresetController;
import com.dortatra.miumax.controller.DeviceController;
import com.dortatra.miumax.core.FxProducer;
import de.saxsys.mvvmfx.InjectContext;
import de.saxsys.mvvmfx.InjectResourceBundle;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.Context;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.DeviceStatus;
import com.dortatra.miumax.model.dto.OperationDTO;
import com.dortatra.miumax.model.vo.Device;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.utils.BeanUtils;

import java.util.ResourceBundle;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.inject.Inject;

public class SetupViewModel implements ViewModel {
    @InjectScope
    private DeviceScope deviceScope;

    @Inject
    private DeviceController deviceController;

    @Inject
    private AudioPresetController audioPresetController;

    @Inject
    private AudioOperationController audioOperationController;

    @Inject
    private FxProducer fxProducer;

    @InjectResourceBundle
    private ResourceBundle resourceBundle;

    @InjectContext
    private Context context;

    private IntegerProperty setupId;

    /**
     * Set only by copyToSetup and cleared by the next write.presetId reply or by a same-id
     * setSetupId.
     */
    private boolean isCopy;

    /**
     * Preset id used by setupId when no device is present; holds the last id requested through
     * setSetupId.
     */
    private int backupId = 0;

    /**
     * While false, the handler given to produceNoticeStage consumes its events; only the
     * write.RtoR reply sets it true, and setSetupId resets it.
     */
    private boolean canClose = false;

    private Stage getNoticeStage() {
        return fxProducer.produceNoticeStage(resourceBundle.getString("notice.setup"), noticeEvent -> {
            if (!canClose) {
                noticeEvent.consume();
            }
        });
    }

    public void initialize() {
        // Recomputed only when deviceProperty changes, so a later backupId change alone does not
        // reach setupId.
        setupIdProperty().bind(Bindings.createIntegerBinding(() -> {
            if (deviceScope.fetchDevice().isPresent()) {
                return deviceScope.fetchDevice().get().getPresetId();
            }
            return backupId;
        }, deviceScope.deviceProperty()));

        // Switching runs in steps: write preset id, then EEPROM to RAM, then RAM to the running state
        deviceScope.subscribe("rx", (key, args) -> {
            // Replies arriving while the device is in FACTORY_RESET status are ignored.
            if (deviceScope.getDevice() != null && deviceScope.getDevice().getStatus() != null && deviceScope.getDevice().getStatus().equals(DeviceStatus.FACTORY_RESET)) {
                return;
            }
            OperationDTO operationDTO = (OperationDTO) args[0];
            switch (operationDTO.getRequestContent()) {
                case "write.presetId":
                    deviceScope.fetchDevice().ifPresent(device -> {

                        // A copy saves RAM into the newly selected preset and ends there; a switch
                        // shows the notice and loads the preset from EEPROM, and that reply
                        // continues the chain below.
                        if (isCopy) {
                            audioOperationController.RAMToEEPROM(device.getId());
                        } else {
                            getNoticeStage().show();
                            audioOperationController.EEPROMToRAM(device.getId());
                        }
                        isCopy = false;
                    });
                    break;
                case "write.EtoR":
                    deviceScope.fetchDevice().ifPresent(device -> {
                        audioOperationController.RAMToRUN(device.getId());
                        // A copy with status SETUP replaces the scope's device instead of mutating
                        // it, so bindings on deviceProperty recompute.
                        Device deviceCopy = BeanUtils.transformFrom(deviceScope.getDevice(), Device.class);
                        deviceCopy.setStatus(DeviceStatus.SETUP);
                        deviceScope.setDevice(deviceCopy);
                    });

                    break;
                case "write.RtoR":
                    // Set before closing so the stage's handler no longer consumes the request.
                    canClose = true;
                    deviceScope.setNeedSave(false);
                    getNoticeStage().close();
                    deviceScope.publish("loadDevice");
            }
        });

    }

    public boolean isNeedSave() {
        // False without a device, even if the scope's flag is set.
        return deviceScope.fetchDevice().isPresent() && deviceScope.isNeedSave();
    }

    public IntegerProperty setupIdProperty() {
        if (setupId == null) {
            setupId = new SimpleIntegerProperty(0);
            // Writes a setupId change to the device unless the device already reports that id.
            // Example: the device is at 2; setSetupId(4) sets a copied device with id 4, and the
            // binding makes setupId 4. The controller still reports 2, so setAudioPresetId writes
            // 4, and the device's write.presetId reply drives the rest.
            setupId.addListener((value, oldValue, newValue) -> {
                if (newValue != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        int id = audioPresetController.audioPreset(device.getId()).getPresetId();
                        if (newValue.intValue() != id) {
                            audioPresetController.setAudioPresetId(device.getId(), "device", newValue.intValue());
                        }
                    });
                }
            });
        }
        return setupId;
    }

    public int getSetupId() {
        return setupIdProperty().get();
    }

    /**
     * Saves RAM to EEPROM, then switches on the next change of needSave in either direction; the
     * listener removes itself after that one call. Without a device nothing is saved, but the
     * listener still waits.
     */
    public void saveAndSetSetupId(int setupId) {
        deviceScope.fetchDevice().ifPresent(d -> {
            audioOperationController.RAMToEEPROM(d.getId());
        });

        ChangeListener<Boolean> needSaveListener = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                setSetupId(setupId);
                deviceScope.needSaveProperty().removeListener(this);
            }
        };

        deviceScope.needSaveProperty().addListener(needSaveListener);
    }

    public void setSetupId(int setupId) {
        // A different id starts a switch: canClose is reset for the coming notice and backupId is
        // recorded. The same id only saves RAM to EEPROM, which is how copying into the current
        // preset completes, e.g. copyToSetup(1) while on preset 1.
        if (setupId != getSetupId()) {
            deviceScope.fetchDevice().ifPresent(device -> {
                canClose = false;
                backupId = setupId;
                Device d = BeanUtils.transformFrom(device, Device.class);
                d.setPresetId(setupId);
                deviceScope.setDevice(d);
            });
        } else {
            deviceScope.fetchDevice().ifPresent(device -> audioOperationController.RAMToEEPROM(device.getId()));
            isCopy = false;
        }
    }

    private void handleCloseRequest(WindowEvent event) {
        if (!canClose) {
            event.consume();
        }
    }

    public void saveAndCopyToSetup(int setupId) {
        deviceScope.fetchDevice().ifPresent(d -> {
            audioOperationController.RAMToEEPROM(d.getId());
        });

        // Unlike saveAndSetSetupId, the copy runs only if needSave turned false; either way the
        // listener removes itself after the first change.
        ChangeListener<Boolean> needSaveListener = new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (!newValue) {
                    copyToSetup(setupId);
                }
                deviceScope.needSaveProperty().removeListener(this);
            }
        };

        deviceScope.needSaveProperty().addListener(needSaveListener);
    }

    public void copyToSetup(int setupId) {
        // Set before the switch, so the write.presetId reply saves RAM into the target preset.
        // Without a device there is no switch, so nothing is left set for a later one.
        isCopy = deviceScope.fetchDevice().isPresent();
        setSetupId(setupId);
    }

}
