/*
 * Maps frequency and gain values to and from pixel positions on a plot with a log2 frequency axis
 * and a linear gain axis, and computes the response of a peaking filter in dB.
 */
package com.dortatra.miumax.utils;

import javafx.scene.shape.Rectangle;

public class FilterMathUtils {

    public static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    /**
     * Places f on a log2 axis: with w 800, min 20 and max 20000, f 20 maps to 0 and f 20000 maps
     * to 800; transformXToFrequency inverts it.
     */
    public static double transformFrequencyToX(double w, double maxFrequency, double minFrequency, double f) {
        return (log2(f) - log2(minFrequency)) * (w / (log2(maxFrequency) - log2(minFrequency)));
    }

    public static double transformXToFrequency(double w, double maxFrequency, double minFrequency, double x) {
        return Math.pow(2, x / (w / (log2(maxFrequency) - log2(minFrequency)))
                + log2(minFrequency));
    }

    /**
     * Zero gain sits at mid-height: with h 200 and gains from -15 to 15, gain 0 gives 100 and gain
     * 15 gives 0.
     */
    public static double transformGainToY(double h, double maxGain, double minGain, double gain) {
        return h / 2 - gain * (h / (maxGain - minGain));
    }

    public static double transformYToBoost(Rectangle rect, double maxGain, double minGain, double y) {
        double h = rect.getHeight();
        return (h / 2 - y) / (h / (maxGain - minGain));
    }

    /**
     * The sign of boost is dropped, so 6 and -6 both give about 1.995; transformFrequencyToGain
     * puts the sign back afterwards.
     */
    public static double transformBoostToMultiple(double boost) {
        return Math.pow(10, Math.abs(boost / 20));
    }

    public static double transformMultipleToBoost(double multiple) {
        return 20 * Math.log10(multiple);
    }

    /**
     * Takes the ratio of the numerator and denominator magnitudes at frequency/centerFrequency. At
     * the centre frequency this ratio reduces to h, so a boost of 6 returns 6 dB, and a boost of 0
     * gives h = 1 and 0 dB.
     */
    public static double transformFrequencyToGain(double frequency, double centerFrequency, double q, double boost) {

        double h = transformBoostToMultiple(boost);

        double res = Math.log10(
                Math.sqrt(
                        ((1 - (frequency / centerFrequency) * (frequency / centerFrequency)) * (1 - (frequency / centerFrequency) * (frequency / centerFrequency)) +
                                ((h / (2 * q)) * (frequency / centerFrequency)) * ((h / (2 * q)) * (frequency / centerFrequency))) /
                                ((1 - (frequency / centerFrequency) * (frequency / centerFrequency)) * (1 - (frequency / centerFrequency) * (frequency / centerFrequency)) +
                                        ((1 / (2 * q)) * (frequency / centerFrequency)) * ((1 / (2 * q)) * (frequency / centerFrequency)))));
        if (boost <= 0) {
            return -20 * res;
        }
        return 20 * res;
    }
}
