/*
 * Complex arithmetic used by the filter prototypes; every operation returns a new instance and
 * leaves both operands unchanged.
 */
package com.dortatra.miumax.utils.math;

/**
 * Immutable complex number re + j·im.
 */
public class Complex {

    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex mul(double d) {
        return new Complex(re * d, im * d);
    }

    public Complex mul(Complex c) {
        return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
    }

    public Complex add(double d) {
        return new Complex(re + d, im);
    }

    /**
     * Multiplies by the conjugate and divides by |c|²; a zero divisor makes d zero, giving NaN or
     * infinite parts.
     */
    public Complex div(Complex c) {
        double d = c.re * c.re + c.im * c.im;
        return new Complex((re * c.re + im * c.im) / d, (im * c.re - re * c.im) / d);
    }

    /**
     * Math.hypot avoids overflow from squaring large parts.
     */
    public double abs() {
        return Math.hypot(re, im);
    }
}
