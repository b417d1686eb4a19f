package com.dortatra.miumax.utils.filter;

import com.dortatra.miumax.utils.math.Complex;

/**
 * Low-pass prototypes normalized to ωc = 1 rad/s (denominator, highest power of s first) and their
 * scaling to a cutoff in Hz, as a low-pass or, by s → ωc/s, a high-pass.
 */
final class Prototype {

    private Prototype() {
    }

    static double[] multiply(double[] a, double[] b) {
        double[] c = new double[a.length + b.length - 1];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < b.length; j++) {
                c[i + j] += a[i] * b[j];
            }
        }
        return c;
    }

    /**
     * |gain / p(jω)| at ω rad/s.
     */
    static double magnitude(double[] p, double gain, double w) {
        Complex s = new Complex(0, w), d = new Complex(0, 0);
        for (double c : p) {
            d = d.mul(s).add(c);
        }
        return new Complex(gain, 0).div(d).abs();
    }

    /**
     * Fills order, num and den of the filter with gain / p(s/ωc) (low) or gain / p(ωc/s) (high).
     */
    static void set(Filter filter, double[] p, double gain, double cutoff, boolean high) {
        int n = p.length - 1;
        double wc = 2 * Math.PI * cutoff;
        filter.order = n;
        filter.num = new double[n + 1];
        filter.den = new double[n + 1];
        for (int i = 0; i <= n; i++) {
            filter.den[i] = (high ? p[n - i] : p[i]) * Math.pow(wc, i);
        }
        if (high) {
            filter.num[0] = gain;
        } else {
            filter.num[n] = gain * Math.pow(wc, n);
        }
    }
}
