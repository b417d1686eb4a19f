package com.dortatra.miumax.utils.filter;

/**
 * Bessel filter of the given order, magnitude-normalized: -3.01 dB at the cutoff (Hz).
 */
public class BesselFilter extends Filter {

    public enum Type { low, high }

    public BesselFilter(int order, double cutoff) {
        this(order, cutoff, Type.low);
    }

    public BesselFilter(int order, double cutoff, Type type) {
        // Reverse Bessel polynomial: the coefficient of s^k is (2n-k)! / (2^(n-k)·k!·(n-k)!).
        double[] p = new double[order + 1];
        for (int k = 0; k <= order; k++) {
            p[order - k] = factorial(2 * order - k) / (Math.pow(2, order - k) * factorial(k) * factorial(order - k));
        }
        double gain = p[order];
        // Finds the -3 dB frequency w3 of the delay-normalized polynomial, then substitutes s·w3.
        double lo = 0, hi = order + 1;
        for (int i = 0; i < 100; i++) {
            double w = (lo + hi) / 2;
            if (Prototype.magnitude(p, gain, w) > Math.sqrt(0.5)) {
                lo = w;
            } else {
                hi = w;
            }
        }
        for (int j = 0; j <= order; j++) {
            p[j] *= Math.pow(lo, order - j);
        }
        Prototype.set(this, p, gain, cutoff, type == Type.high);
    }

    private static double factorial(int n) {
        double f = 1;
        for (int i = 2; i <= n; i++) {
            f *= i;
        }
        return f;
    }
}
