/*
 * Keeps the mixer screen's gain sliders, for channels 0, 20, 18 and 16, in sync with the mixer
 * scope and the connected device. initialize first loads all 24 input channels and their 16 mixer
 * points from the controllers into MixerScope. It then binds the source status and each gain
 * property to the scope. Each gain property carries a listener that writes the value back to the
 * device when it differs. A setter therefore changes the scope, the binding updates the property,
 * and the listener pushes the new gain to the hardware.
 */
package com.dortatra.miumax.view.mixer;

import com.dortatra.miumax.controller.InputChannelController;
import com.dortatra.miumax.controller.MixerController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.dto.InputChannelDTO;
import com.dortatra.miumax.model.dto.MixerDTO;
import com.dortatra.miumax.model.vo.MixerInput;
import com.dortatra.miumax.model.vo.MixerPoint;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.scopes.SourceScope;
import com.dortatra.miumax.utils.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Inject;

public class MixerViewModel implements ViewModel {
    /* Fields ************************************************************************************/

    protected static final String MODE = "mode";

    @InjectScope
    private MixerScope mixerScope;
    @InjectScope
    private DeviceScope deviceScope;
    @InjectScope
    private SourceScope sourceScope;

    @Inject
    private MixerController mixerController;

    @Inject
    private InputChannelController inputChannelController;

    /**
     * Follows the source scope's coax/optical status once initialize binds it, and reads OPT until
     * then.
     */
    private ObjectProperty<SourceType> inputStatus;

    private ObjectProperty<SourceType> showType;

    /**
     * The four gains follow scope inputs 0, 20, 18 and 16 (the HI-1, LOW, BT and OPT/COAX sections
     * below). Once bound they cannot be set directly, so changes go through setGainN.
     */
    private ObjectProperty<BigDecimal> gain1;
    private ObjectProperty<BigDecimal> gain2;
    private ObjectProperty<BigDecimal> gain3;
    private ObjectProperty<BigDecimal> gain4;

    /* Properties ********************************************************************************/

    public ObjectProperty<SourceType> inputStatusProperty() {
        // Created on first access, so both the binding in initialize and any view that asks first
        // get the same instance.
        if (inputStatus == null) {
            inputStatus = new SimpleObjectProperty<>(SourceType.OPT);
        }
        return inputStatus;
    }

    public SourceType getInputStatus() {
        return inputStatusProperty().get();
    }

    /* Initialize ********************************************************************************/

    public void initialize() {
        initInputs();

        // Recomputed whenever the source scope's source object is replaced.
        inputStatusProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getCoaxOptStatus(), sourceScope.sourceProperty()));

        // Each binding depends only on that index's input property, so gains of other channels
        // never re-trigger it.
        gain1Property().bind(Bindings.createObjectBinding(() -> mixerScope.getInput(0).getGain(), mixerScope.inputProperty(0)));
        gain2Property().bind(Bindings.createObjectBinding(() -> mixerScope.getInput(20).getGain(), mixerScope.inputProperty(20)));

        gain3Property().bind(Bindings.createObjectBinding(() -> mixerScope.getInput(18).getGain(), mixerScope.inputProperty(18)));
        gain4Property().bind(Bindings.createObjectBinding(() -> mixerScope.getInput(16).getGain(), mixerScope.inputProperty(16)));

        // When the device scope publishes "initParams", the scope values are reloaded from the
        // device.
        deviceScope.subscribe("initParams", (s, os) -> initInputs());
    }

    private void initInputs() {
        // With no current device nothing is loaded and the scope keeps its existing values.
        deviceScope.fetchDevice().ifPresent(device -> {
            // Each pass reads one input channel and then its 16 mixer points, so a full load makes
            // 24 input reads and 384 mixer reads.
            for (int i = 0; i < 24; i++) {
                InputChannelDTO dto = inputChannelController.input(device.getId(), i);
                // The updated input is passed to setInput rather than edited in place, which lets
                // bindings on that index recompute.
                MixerInput input = BeanUtils.transformFrom(mixerScope.getInput(i), MixerInput.class);
                input.setGain(dto.getGain());
                input.setReversed(dto.getReversed());
                input.setEnabled(dto.getEnabled());
                mixerScope.setInput(i, input);

                // Mixer points are indexed by input i and output j, and each one stores its own
                // gain and enabled flag.
                for (int j = 0; j < 16; j++) {
                    MixerDTO mixer = mixerController.mixer(device.getId(), i, j);
                    MixerPoint mp = BeanUtils.transformFrom(mixerScope.getPoint(i, j), MixerPoint.class);
                    mp.setGain(mixer.getGain());
                    mp.setEnabled(mixer.getEnabled());
                    mixerScope.setPoint(i, j, mp);
                }
            }
        });
    }

    /* HI-1 **************************************************************************************/

    public ObjectProperty<BigDecimal> gain1Property() {
        if (gain1 == null) {
            gain1 = new SimpleObjectProperty<>(BigDecimal.ZERO);
            // The listener runs on every change of the bound value, whether the change came from
            // setGain1 or from a reload by initInputs.
            gain1.addListener((ob, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // The device's gain is read back first, so values that were just loaded
                        // from the device are not written back to it.
                        if (inputChannelController.input(device.getId(), 0).getGain().compareTo(nv) != 0) {
                            inputChannelController.setInputGain(device.getId(), 0, "device", nv);
                        }
                    });
                }
            });
        }
        return gain1;
    }

    public BigDecimal getGain1() {
        // The value is rounded for display with HALF_UP, so a stored 42.5 reads as 43.
        return gain1Property().get().setScale(0, RoundingMode.HALF_UP);
    }

    public void setGain1(BigDecimal gain) {
        // The gain is clamped to the range 0 to 100 and then rounded, so -3 becomes 0, 150 becomes
        // 100 and 42.5 becomes 43.
        gain = gain.max(BigDecimal.ZERO)
                .min(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP);
        MixerInput input = BeanUtils.transformFrom(mixerScope.getInput(0), MixerInput.class);
        input.setGain(gain);
        // Replacing the scope input updates gain1 through its binding, and gain1's listener then
        // sends the value to channel 0 on the device.
        mixerScope.setInput(0, input);
    }

    /* LOW ***************************************************************************************/

    public ObjectProperty<BigDecimal> gain2Property() {
        if (gain2 == null) {
            gain2 = new SimpleObjectProperty<>(BigDecimal.ZERO);
            // Works the same way as gain1 but for device channel 20.
            gain2.addListener((ob, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        if (inputChannelController.input(device.getId(), 20).getGain().compareTo(nv) != 0) {
                            inputChannelController.setInputGain(device.getId(), 20, "device", nv);
                        }
                    });
                }
            });
        }
        return gain2;
    }

    public BigDecimal getGain2() {
        return gain2Property().get().setScale(0, RoundingMode.HALF_UP);
    }

    public void setGain2(BigDecimal gain) {
        gain = gain.max(BigDecimal.ZERO)
                .min(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP);
        // Writes channel 20 in the scope, which the LOW slider's binding reads.
        MixerInput input = BeanUtils.transformFrom(mixerScope.getInput(20), MixerInput.class);
        input.setGain(gain);
        mixerScope.setInput(20, input);
    }

    /* BT ****************************************************************************************/

    public ObjectProperty<BigDecimal> gain3Property() {
        if (gain3 == null) {
            gain3 = new SimpleObjectProperty<>(BigDecimal.ZERO);
            // Works the same way as gain1 but for device channel 18.
            gain3.addListener((ob, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        if (inputChannelController.input(device.getId(), 18).getGain().compareTo(nv) != 0) {
                            inputChannelController.setInputGain(device.getId(), 18, "device", nv);
                        }
                    });
                }
            });
        }
        return gain3;
    }

    public BigDecimal getGain3() {
        return gain3Property().get().setScale(0, RoundingMode.HALF_UP);
    }

    public void setGain3(BigDecimal gain) {
        gain = gain.max(BigDecimal.ZERO)
                .min(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP);
        // Writes channel 18 in the scope, which the BT slider's binding reads.
        MixerInput input = BeanUtils.transformFrom(mixerScope.getInput(18), MixerInput.class);
        input.setGain(gain);
        mixerScope.setInput(18, input);
    }

    /* OPT/COAX **********************************************************************************/

    public ObjectProperty<BigDecimal> gain4Property() {
        if (gain4 == null) {
            gain4 = new SimpleObjectProperty<>(BigDecimal.ZERO);
            // Works the same way as gain1 but for device channel 16.
            gain4.addListener((ob, ov, nv) -> {
                if (nv != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        if (inputChannelController.input(device.getId(), 16).getGain().compareTo(nv) != 0) {
                            inputChannelController.setInputGain(device.getId(), 16, "device", nv);
                        }
                    });
                }
            });
        }
        return gain4;
    }

    public BigDecimal getGain4() {
        return gain4Property().get().setScale(0, RoundingMode.HALF_UP);
    }

    public void setGain4(BigDecimal gain) {
        gain = gain.max(BigDecimal.ZERO)
                .min(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP);
        // Writes channel 16 in the scope, which the OPT/COAX slider's binding reads.
        MixerInput input = BeanUtils.transformFrom(mixerScope.getInput(16), MixerInput.class);
        input.setGain(gain);
        mixerScope.setInput(16, input);
    }
}
