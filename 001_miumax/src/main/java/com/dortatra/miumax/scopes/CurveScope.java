/*
 * Tracks which of 16 channel curves is shown, with at most one shown after any setDisplay call,
 * plus a focus id created on first access with the value -3.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

import javax.inject.Singleton;

@Singleton
public class CurveScope implements Scope {
    private final BooleanProperty[] display = new BooleanProperty[16];

    private IntegerProperty focusId;

    public CurveScope() {
        // Channel 0 is the only curve shown at start.
        display[0] = new SimpleBooleanProperty(true);
        for (int i = 1; i < 16; i++) {
            display[i] = new SimpleBooleanProperty(false);
        }
    }

    // 切换通道显示，每次只显示一个

    public BooleanProperty displayProperty(int index) {
        return display[index];
    }

    /**
     * Clears every flag before setting the requested one. So setDisplay(i, false) hides all
     * curves, and setDisplay(i, true) leaves only curve i visible.
     */
    public void setDisplay(int index, boolean display) {
        for (int i = 0; i < 16; i++) {
            this.display[i].set(false);
        }
        this.display[index].set(display);
    }

    public boolean getDisplay(int index) {
        return display[index].get();
    }

    public IntegerProperty focusIdProperty() {
        if (focusId == null) {
            focusId = new SimpleIntegerProperty(-3);
        }
        return focusId;
    }

    public void setFocusId(int focusId) {
        this.focusIdProperty().set(focusId);
    }

    public int getFocusId() {
        return this.focusIdProperty().get();
    }
}
