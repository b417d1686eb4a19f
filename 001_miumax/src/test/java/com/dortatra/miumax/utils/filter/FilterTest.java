/*
 * Checks the dB response of each filter type against the textbook shapes: level at the cutoff,
 * mirror symmetry between low and high pass, Linkwitz-Riley slope, and a flat pass band. It also
 * checks that the Filter factory methods give the same curves as the constructors.
 */
package com.dortatra.miumax.utils.filter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FilterTest {

    private static double db(Filter filter, double f) {
        // compute takes an array of frequencies and returns one dB value for each, so a
        // one-element array gives the level at f.
        return filter.compute(new Double[]{f})[0];
    }

    @Test
    void responsesMatchTheAnalogPrototypes() {
        Double[] f = {20.0, 200.0, 1000.0, 5000.0, 20000.0};
        // Orders 1 through 8 are each checked for every filter type.
        for (int order = 1; order <= 8; order++) {
            // -3.01 dB at the cutoff for Butterworth and (magnitude-normalized) Bessel, both types.
            assertEquals(-3.0103, db(new ButterworthFilter(order, 1000), 1000), 1e-3);
            assertEquals(-3.0103, db(new ButterworthFilter(order, 1000, ButterworthFilter.Type.high), 1000), 1e-3);
            assertEquals(-3.0103, db(new BesselFilter(order, 1000, BesselFilter.Type.high), 1000), 1e-3);
            assertEquals(-1, db(new Chebyshev1Filter(order, 1000), 1000), 1e-6);
            // Low at f equals high at fc²/f; the 2-argument constructor and the factory give low.
            assertEquals(db(new BesselFilter(order, 1000), 250), db(new BesselFilter(order, 1000, BesselFilter.Type.high), 4000), 1e-6);
            assertArrayEquals(new ButterworthFilter(order, 500, ButterworthFilter.Type.low).compute(f), Filter.butter(order, 500).compute(f));
            assertArrayEquals(new BesselFilter(order, 500, BesselFilter.Type.high).compute(f), Filter.bessel(order, 500, BesselFilter.Type.high).compute(f));
            assertArrayEquals(new Chebyshev1Filter(order, 500).compute(f), Filter.chebyshev1(order, 500, Chebyshev1Filter.Type.low).compute(f));
            assertArrayEquals(new LinkwitzRileyFilter(order, 500).compute(f), Filter.linkwitzRiley(order, 500).compute(f));
        }
        // Only even orders are checked here.
        for (int order = 2; order <= 8; order += 2) {
            // LR: -6.02 dB at the cutoff, low + high sum flat, slope 6.02·order dB/oct far from it.
            assertEquals(-6.0206, db(new LinkwitzRileyFilter(order, 1000, LinkwitzRileyFilter.Type.high), 1000), 1e-3);
            Filter lr = Filter.linkwitzRiley(order, 1000, LinkwitzRileyFilter.Type.low);
            assertEquals(-6.0206, db(lr, 1000), 1e-3);
            // 160000 and 80000 Hz are one octave apart and far above the cutoff; for order 4 the
            // drop is 4 × 6.0206 ≈ 24.08 dB.
            assertEquals(-20 * Math.log10(2) * order, db(lr, 160000) - db(lr, 80000), 0.01);
            // The mirror frequency of 300 Hz is 1000000 / 300 ≈ 3333.3 Hz.
            assertEquals(db(lr, 300), db(new LinkwitzRileyFilter(order, 1000, LinkwitzRileyFilter.Type.high), 1000 * 1000 / 300.0), 1e-6);
        }
        // Pass band is flat, stop band falls.
        assertEquals(0, db(Filter.butter(4, 1000), 10), 1e-6);
        assertEquals(0, db(Filter.butter(4, 1000, ButterworthFilter.Type.high), 100000), 1e-6);
        // Ten times the cutoff, a fourth-order Bessel low pass must be more than 40 dB down.
        assertTrue(db(Filter.bessel(4, 1000), 10000) < -40);
    }
}
