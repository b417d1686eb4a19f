/*
 * Holds one notice string in a lazily created property, so the getter, the setter and the bindings
 * share one instance, starting as null.
 */
package com.dortatra.miumax.view.notice;

import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class NoticeViewModel implements ViewModel {

    private StringProperty notice;

    public StringProperty noticeProperty() {

        if (notice == null) {
            notice = new SimpleStringProperty();
        }

        return notice;
    }

    public void setNotice(String notice) {
        noticeProperty().set(notice);
    }

    public String getNotice() {
        return noticeProperty().get();
    }
}
