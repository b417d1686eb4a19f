/*
 * Backs a single mixer input row, selected by index. The input property is bound to the mixer
 * scope's entry for the current index and is rebound whenever the index changes. The phased flag
 * is derived from that input's reversed field. A listener on phased writes changes to the device
 * only when they differ from what the device reports. Writes go through the scope, because the
 * derived properties are bound.
 */
package com.dortatra.miumax.view.mixer.mixerinput;

import com.dortatra.miumax.controller.InputChannelController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.SourceType;
import com.dortatra.miumax.model.vo.MixerInput;
import com.dortatra.miumax.scopes.DeviceScope;
import com.dortatra.miumax.scopes.MixerScope;
import com.dortatra.miumax.scopes.SourceScope;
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
 * NAMES maps indexes 0-15 to HI-1..HI-16, 16-17 to OPT/COAX, 18-19 to BT and 20-21 to LOW.
 */
public class MixerInputViewModel implements ViewModel {
    /**************************************************************************
     *                       class fields
     *************************************************************************/

    private static final String[] NAMES = {"HI-1", "HI-2", "HI-3", "HI-4", "HI-5", "HI-6", "HI-7", "HI-8", "HI-9", "HI-10", "HI-11", "HI-12", "HI-13", "HI-14", "HI-15", "HI-16", "OPT/COAX-L", "OPT/COAX-R", "BT-L", "BT-R", "LOW-L", "LOW-R"};
    @InjectScope
    private MixerScope mixerScope;
    @InjectScope
    private DeviceScope deviceScope;
    @InjectScope
    private SourceScope sourceScope;
    @Inject
    private InputChannelController inputChannelController;

    /**************************************************************************
     *                         object fields
     *************************************************************************/

    private IntegerProperty index;
    private ObjectProperty<SourceType> inputStatus;
    private ObjectProperty<MixerInput> input;
    private BooleanProperty phased;

    /**************************************************************************
     *                         lifecycle methods
     *************************************************************************/
    public void initialize() {
        inputStatusProperty().bind(Bindings.createObjectBinding(() -> sourceScope.getSource().getCoaxOptStatus(), sourceScope.sourceProperty()));
        // Registered before the first bind, so a later setIndex moves the row to another scope
        // entry.
        indexProperty().addListener((ob, ov, nv) -> {
            if (nv != null) {
                inputProperty().unbind();
                inputProperty().bind(mixerScope.inputProperty(nv.intValue()));
            }
        });
        // Binds to whatever index is set at this point, which is 0 unless setIndex was called
        // earlier.
        inputProperty().bind(mixerScope.inputProperty(getIndex()));

        // Reads false when no input is bound, so the checkbox starts unchecked.
        phasedProperty().bind(Bindings.createBooleanBinding(() -> {
            if (getInput() != null) {
                return getInput().isReversed();
            }
            return false;
        }, inputProperty()));
    }

    /**************************************************************************
     *                         public API
     *************************************************************************/

    public IntegerProperty indexProperty() {
        if (index == null) {
            index = new SimpleIntegerProperty(0);
        }
        return index;
    }

    public int getIndex() {
        return indexProperty().get();
    }

    public void setIndex(int index) {
        this.indexProperty().set(index);
    }

    public ObjectProperty<MixerInput> inputProperty() {
        if (input == null) {
            input = new SimpleObjectProperty<>(null);
        }
        return input;
    }

    public ObjectProperty<SourceType> inputStatusProperty() {
        if (inputStatus == null) {
            inputStatus = new SimpleObjectProperty<>(SourceType.OPT);
        }
        return inputStatus;
    }

    public SourceType getInputStatus() {
        return inputStatusProperty().get();
    }

    public void setInputStatus(SourceType type) {
        inputStatusProperty().set(type);
    }

    public MixerInput getInput() {
        return inputProperty().get();
    }

    /**
     * Reverse Phase
     */
    public BooleanProperty phasedProperty() {
        if (phased == null) {
            phased = new SimpleBooleanProperty(false);
            // The device is only contacted when an input is present and a device is available.
            phased.addListener((ob, ov, nv) -> {
                if (getInput() != null) {
                    deviceScope.fetchDevice().ifPresent(device -> {
                        // The reversed state is read from the device first, so a value that was
                        // just loaded is not sent back to it.
                        boolean reversed = inputChannelController.input(device.getId(), getIndex()).getReversed();
                        if (nv != reversed) {
                            inputChannelController.setInputReverse(device.getId(), getIndex(), "device", nv);
                        }
                    });
                }
            });
        }
        return phased;
    }

    public boolean isPhased() {
        return phasedProperty().get();
    }

    public void setPhased(boolean reversed) {
        // The phased property is bound, so the change is made on the scope input, and the binding
        // then updates phased.
        MixerInput input = BeanUtils.transformFrom(getInput(), MixerInput.class);
        input.setReversed(reversed);
        mixerScope.setInput(getIndex(), input);
    }

    public String getName() {
        // Returns the fixed display name for the current index, which the view splits into a
        // prefix and a suffix.
        return NAMES[getIndex()];
    }

}
