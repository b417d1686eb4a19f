package com.dortatra.miumax.utils.filter;

/**
 * Linkwitz-Riley filter: for an even order N the square of Butterworth N/2, -6.02 dB at the cutoff
 * (Hz). An odd order has no Linkwitz-Riley form and gives the Butterworth filter of that order.
 */
public class LinkwitzRileyFilter extends Filter {

    public enum Type { low, high }

    public LinkwitzRileyFilter(int order, double cutoff) {
        this(order, cutoff, Type.low);
    }

    public LinkwitzRileyFilter(int order, double cutoff, Type type) {
        double[] p = order % 2 == 1 ? ButterworthFilter.polynomial(order)
                : Prototype.multiply(ButterworthFilter.polynomial(order / 2), ButterworthFilter.polynomial(order / 2));
        Prototype.set(this, p, 1, cutoff, type == Type.high);
    }
}
