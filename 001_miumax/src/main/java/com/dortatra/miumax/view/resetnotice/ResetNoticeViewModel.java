/*
 * Keeps the current device's preset id and hands the reset dialog's answer to a single callback
 * registered by whoever opened the dialog.
 */
package com.dortatra.miumax.view.resetnotice;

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

/**
 * (ViewModel) 重置通知
 */
public class ResetNoticeViewModel implements ViewModel {

    @InjectScope
    private DeviceScope deviceScope;

    @Inject
    private AudioOperationController audioOperationController;

    private IntegerProperty presetId; // 预设id

    private Consumer<NoticeType> onNoticeEvent; // 通知事件

    public void initialize() {
        // Falls back to 0 while no device is present, and follows later device replacements
        // through deviceProperty.
        presetIdProperty().bind(Bindings.createIntegerBinding(() -> deviceScope.getDevice() == null ? 0 : deviceScope.getDevice().getPresetId(), deviceScope.deviceProperty()));
    }

    // 预设id
    public IntegerProperty presetIdProperty() {
        if (presetId == null) {
            presetId = new SimpleIntegerProperty(0);
        }

        return presetId;
    }

    // 配置通知事件
    public void setOnNoticeEvent(Consumer<NoticeType> onNoticeEvent) {
        // Only one callback is kept; each call replaces the earlier one.
        this.onNoticeEvent = onNoticeEvent;
    }

    // 处理
    public void handle(NoticeType noticeType) {
        // If no callback is registered, the answer is dropped without any effect.
        if (onNoticeEvent != null) {
            onNoticeEvent.accept(noticeType);
        }
    }
}
