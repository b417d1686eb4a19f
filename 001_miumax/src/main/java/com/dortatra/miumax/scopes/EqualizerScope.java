/*
 * Keeps a 31-band peaking equalizer and a bypass flag for each of 16 channels. Every band has its
 * own ObjectProperty, so a view can bind to a single band. Each band starts at its FREQUENCY entry
 * with zero boost, Q 1.41, enabled, and no channel starts bypassed.
 */
package com.dortatra.miumax.scopes;

import de.saxsys.mvvmfx.Scope;
import com.dortatra.miumax.model.vo.Peaking;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.inject.Singleton;

@Singleton
public class EqualizerScope implements Scope {
    /**
     * Holds the band centre values in band order. Band j of every channel's equalizer starts at
     * FREQUENCY[j], and the 31 entries fix the band count.
     */
    public static final int[] FREQUENCY = {
            20, 25, 32, 40, 50, 63, 80, 100, 125,
            160, 200, 250, 315, 400, 500, 630,
            800, 1000, 1250, 1600, 2000, 2500,
            3150, 4000, 5000, 6300, 8000, 10000,
            12500, 16000, 20000
    };

    /**
     * The outer index is the channel (0-15) and the inner index is the band (0-30).
     */
    private final List<List<ObjectProperty<Peaking>>> equalizers = new ArrayList<>();
    private final List<BooleanProperty> bypasses = new ArrayList<>();

    public EqualizerScope() {
        for (int i = 0; i < 16; i++) {
            var list = new ArrayList<ObjectProperty<Peaking>>();
            for (int j = 0; j < 31; j++) {
                Peaking peaking = new Peaking();
                peaking.setFrequency(FREQUENCY[j]);
                peaking.setBoost(BigDecimal.valueOf(0f));
                peaking.setQ(BigDecimal.valueOf(1.41));
                peaking.setEnabled(true);
                list.add(new SimpleObjectProperty<>(peaking));
            }
            equalizers.add(list);
            bypasses.add(new SimpleBooleanProperty(false));
        }
    }

    /**
     * Builds a new list of the current values, so changing the list does not change the scope; the
     * Peaking objects in it are the stored ones, though.
     */
    public List<Peaking> getEqualizer(int index) {
        List<Peaking> peakings = new ArrayList<>();
        for (ObjectProperty<Peaking> peaking : equalizers.get(index)) {
            peakings.add(peaking.get());
        }
        return peakings;
    }

    /**
     * Sets bands 0 to peakings.size()-1 in order. A shorter list leaves the remaining bands as
     * they were. More than 31 entries throws IndexOutOfBoundsException after the first 31 are set.
     */
    public void setEqualizer(int index, List<Peaking> peakings) {
        for (int i = 0; i < peakings.size(); i++) {
            equalizers.get(index).get(i).set(peakings.get(i));
        }
    }

    public ObjectProperty<Peaking> peakingProperty(int channel, int band) {
        return equalizers.get(channel).get(band);
    }

    public void setPeaking(int channel, int band, Peaking peaking) {
        equalizers.get(channel).get(band).set(peaking);
    }

    public Peaking getPeaking(int channel, int band) {
        return equalizers.get(channel).get(band).get();
    }

    public BooleanProperty bypassProperty(int index) {
        return bypasses.get(index);
    }

    public void setBypass(int index, boolean bypass) {
        bypasses.get(index).set(bypass);
    }

    public boolean isBypass(int index) {
        return bypasses.get(index).get();
    }
}
