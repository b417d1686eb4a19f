/*
 * Units a delay value can be given in: centimetres or milliseconds.
 */
package com.dortatra.miumax.enums;

public enum DelayUnit {
    /**
     * 厘米
     */
    CENTIMETER,
    /**
     * 毫秒
     */
    MILLISECOND;
}
