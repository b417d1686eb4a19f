package com.dortatra.miumax.utils;

import org.junit.jupiter.api.Test;

import javafx.scene.shape.Rectangle;

import static com.dortatra.miumax.utils.FilterMathUtils.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FilterMathUtilsTest {

    @Test
    void curveAxesMapBothWays() {
        // log2 frequency axis: the ends at 0 and w, a decade in the middle at equal steps
        assertEquals(0, transformFrequencyToX(1000, 20000, 20, 20), 1e-9);
        assertEquals(1000, transformFrequencyToX(1000, 20000, 20, 20000), 1e-9);
        assertEquals(transformFrequencyToX(1000, 20000, 20, 2000) - transformFrequencyToX(1000, 20000, 20, 200),
                transformFrequencyToX(1000, 20000, 20, 200) - transformFrequencyToX(1000, 20000, 20, 20), 1e-9);
        assertEquals(1234, transformXToFrequency(1000, 20000, 20, transformFrequencyToX(1000, 20000, 20, 1234)), 1e-6);
        // gain axis: 0 dB in the middle, up is positive
        assertEquals(50, transformGainToY(200, 12, -12, 6), 1e-9);
        assertEquals(6, transformYToBoost(new Rectangle(10, 200), 12, -12, 50), 1e-9);
        assertEquals(-12, transformYToBoost(new Rectangle(10, 200), 12, -12, 200), 1e-9);
    }

    @Test
    void peakingBandIsExactAtItsCentreAndFlatFarAway() {
        assertEquals(6, transformMultipleToBoost(transformBoostToMultiple(6)), 1e-9);
        assertEquals(transformBoostToMultiple(6), transformBoostToMultiple(-6), 1e-12);
        assertEquals(6, transformFrequencyToGain(1000, 1000, 1.41, 6), 1e-9);
        assertEquals(-9.5, transformFrequencyToGain(250, 250, 4, -9.5), 1e-9);
        assertEquals(0, transformFrequencyToGain(20, 10000, 1.41, 12), 0.01);
        // a narrower band (higher Q) falls faster off the centre, symmetric on a log axis
        assertTrue(transformFrequencyToGain(1500, 1000, 4, 6) < transformFrequencyToGain(1500, 1000, 0.7, 6));
        assertEquals(transformFrequencyToGain(2000, 1000, 1.41, 6), transformFrequencyToGain(500, 1000, 1.41, 6), 1e-9);
        assertEquals(0, transformFrequencyToGain(300, 1000, 1.41, 0), 1e-12);
    }
}
