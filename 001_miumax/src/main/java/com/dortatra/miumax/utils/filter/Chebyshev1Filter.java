package com.dortatra.miumax.utils.filter;

/**
 * Chebyshev type I filter of the given order with 1 dB passband ripple; the ripple band ends at
 * the cutoff (Hz), where the gain is -1 dB.
 */
public class Chebyshev1Filter extends Filter {

    public enum Type { low, high }

    private static final double RIPPLE_DB = 1;

    public Chebyshev1Filter(int order, double cutoff) {
        this(order, cutoff, Type.low);
    }

    public Chebyshev1Filter(int order, double cutoff, Type type) {
        double eps = Math.sqrt(Math.pow(10, RIPPLE_DB / 10) - 1);
        double a = Math.log(1 / eps + Math.sqrt(1 / (eps * eps) + 1)) / order;
        double[] p = order % 2 == 1 ? new double[]{1, Math.sinh(a)} : new double[]{1};
        for (int k = 0; k < order / 2; k++) {
            double theta = (2 * k + 1) * Math.PI / (2 * order);
            double re = Math.sinh(a) * Math.sin(theta), im = Math.cosh(a) * Math.cos(theta);
            p = Prototype.multiply(p, new double[]{1, 2 * re, re * re + im * im});
        }
        // Unity gain at DC for an odd order; an even order starts at the bottom of the ripple.
        double gain = order % 2 == 1 ? p[order] : p[order] / Math.sqrt(1 + eps * eps);
        Prototype.set(this, p, gain, cutoff, type == Type.high);
    }
}
