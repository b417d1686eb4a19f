/*
 * Base for analog filter types. Its static factories build concrete Butterworth, Bessel, Chebyshev
 * type 1 and Linkwitz-Riley filters, and compute evaluates the magnitude response of the transfer
 * function held in num and den.
 */
package com.dortatra.miumax.utils.filter;

import com.dortatra.miumax.utils.math.Complex;

public abstract class Filter {

    /**
     * Subclasses fill order, num and den. Both arrays need at least order + 1 polynomial
     * coefficients with the highest power of s first, because that is how compute reads them.
     */
    protected int order;
    protected double[] num;
    protected double[] den;

    /**
     * @see ButterworthFilter
     */
    public static Filter butter(int order, double cutoff) {
        return new ButterworthFilter(order, cutoff);
    }

    /**
     * @see ButterworthFilter
     */
    public static Filter butter(int order, double cutoff, ButterworthFilter.Type type) {
        return new ButterworthFilter(order, cutoff, type);
    }

    /**
     * @see BesselFilter
     */
    public static Filter bessel(int order, double cutoff) {
        return new BesselFilter(order, cutoff);
    }

    /**
     * @see BesselFilter
     */
    public static Filter bessel(int order, double cutoff, BesselFilter.Type type) {
        return new BesselFilter(order, cutoff, type);
    }

    /**
     * @see Chebyshev1Filter
     */
    public static Filter chebyshev1(int order, double cutoff) {
        return new Chebyshev1Filter(order, cutoff);
    }

    /**
     * @see Chebyshev1Filter
     */
    public static Filter chebyshev1(int order, double cutoff, Chebyshev1Filter.Type type) {
        return new Chebyshev1Filter(order, cutoff, type);
    }

    /**
     * @see LinkwitzRileyFilter
     */
    public static Filter linkwitzRiley(int order, double cutoff) {
        return new LinkwitzRileyFilter(order, cutoff);
    }

    /**
     * @see LinkwitzRileyFilter
     */
    public static Filter linkwitzRiley(int order, double cutoff, LinkwitzRileyFilter.Type type) {
        return new LinkwitzRileyFilter(order, cutoff, type);
    }

    /**
     * Returns the gain in dB at each frequency in x, or null when x is null.
     */
    public Double[] compute(Double[] x) {
        if (x == null) {
            return null;
        }
        Double[] y = new Double[x.length];
        Complex I = new Complex(0, 1);
        for (int i = 0; i < x.length; i++) {
            // Evaluates num and den at s = j2πf by Horner's rule, so order 1 gives num[0]·s +
            // num[1]. The dB value is 20·log10 of the magnitude of their ratio.
            Complex s = I.mul(2 * Math.PI * x[i]);
            Complex num0 = new Complex(0, 0), den0 = new Complex(0, 0);
            for (int j = 0; j < order + 1; j++) {
                num0 = num0.mul(s).add(num[j]);
                den0 = den0.mul(s).add(den[j]);
            }
            y[i] = 20 * Math.log10(num0.div(den0).abs());
        }
        return y;
    }

}
