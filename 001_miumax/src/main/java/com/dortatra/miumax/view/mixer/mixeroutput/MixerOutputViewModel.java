package com.dortatra.miumax.view.mixer.mixeroutput;

import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * View model for one mixer output column; id is the 0-based output channel.
 */
public class MixerOutputViewModel implements ViewModel {

    private IntegerProperty id;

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
}
