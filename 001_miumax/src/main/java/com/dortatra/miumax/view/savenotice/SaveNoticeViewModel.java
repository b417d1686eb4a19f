/*
 * Exposes the current preset id from the shared DeviceScope for display and relays the chosen
 * NoticeType to one callback set by whoever opened the notice.
 */
package com.dortatra.miumax.view.savenotice;

import com.dortatra.miumax.controller.AudioOperationController;
import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;
import com.dortatra.miumax.enums.NoticeType;
import com.dortatra.miumax.scopes.DeviceScope;

import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import javax.inject.Inject;

public class SaveNoticeViewModel implements ViewModel {
    @InjectScope
    private DeviceScope deviceScope;

    @Inject
    private AudioOperationController audioOperationController;

    private IntegerProperty presetId;

    private Consumer<NoticeType> onNoticeEvent;

    public void initialize() {
        // Shows 0 without a device; depends only on deviceProperty, so it refreshes when a new
        // device object is set, not when the current one changes in place.
        presetIdProperty().bind(Bindings.createIntegerBinding(
                () -> deviceScope.getDevice() == null ? 0 : deviceScope.getDevice().getPresetId(),
                deviceScope.deviceProperty()
        ));
    }


    public IntegerProperty presetIdProperty() {
        if (presetId == null) {
            presetId = new SimpleIntegerProperty(0);
        }
        return presetId;
    }

    /**
     * Only one callback is kept; a later call replaces it.
     */
    public void setOnNoticeEvent(Consumer<NoticeType> onNoticeEvent) {
        this.onNoticeEvent = onNoticeEvent;
    }

    /**
     * Without a callback the choice is dropped.
     */
    public void handle(NoticeType noticeType) {
        if (onNoticeEvent != null) {
            onNoticeEvent.accept(noticeType);
        }
    }
}
