package com.dortatra.miumax.utils.filter;

/**
 * Butterworth filter of the given order; -3.01 dB at the cutoff (Hz).
 */
public class ButterworthFilter extends Filter {

    public enum Type { low, high }

    public ButterworthFilter(int order, double cutoff) {
        this(order, cutoff, Type.low);
    }

    public ButterworthFilter(int order, double cutoff, Type type) {
        Prototype.set(this, polynomial(order), 1, cutoff, type == Type.high);
    }

    /**
     * Π (s² + 2·sin((2k+1)π/2n)·s + 1), times (s + 1) for an odd order.
     */
    static double[] polynomial(int order) {
        double[] p = order % 2 == 1 ? new double[]{1, 1} : new double[]{1};
        for (int k = 0; k < order / 2; k++) {
            p = Prototype.multiply(p, new double[]{1, 2 * Math.sin((2 * k + 1) * Math.PI / (2 * order)), 1});
        }
        return p;
    }
}
