/*
 * Shares the chosen locale and delay unit between views, each as a lazily created ObjectProperty
 * that the getters and setters reach through the property method.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.enums.DelayUnit;
import com.dortatra.miumax.i18n.I18N;

import java.util.Locale;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class MainScope implements Scope {

    private ObjectProperty<Locale> locale;

    private ObjectProperty<DelayUnit> delayUnit;

    /**
     * The first call from any accessor copies the locale I18N reports at that moment, so later
     * changes there are not reflected until setLocale is called.
     */
    public ObjectProperty<Locale> localeProperty() {
        if (locale == null) {
            locale = new SimpleObjectProperty<>(I18N.getLocale());
        }
        return locale;
    }

    public Locale getLocale() {
        return localeProperty().get();
    }

    public void setLocale(Locale locale) {
        localeProperty().set(locale);
    }

    public ObjectProperty<DelayUnit> delayUnitProperty() {
        if (delayUnit == null) {
            // Milliseconds remain the unit until setDelayUnit replaces it.
            delayUnit = new SimpleObjectProperty<>(DelayUnit.MILLISECOND);
        }
        return delayUnit;
    }

    public DelayUnit getDelayUnit() {
        return delayUnitProperty().get();
    }

    public void setDelayUnit(DelayUnit delayUnit) {
        delayUnitProperty().set(delayUnit);
    }
}
