/*
 * Slope steps for a pass filter, with order 1 to 7 for 6 to 42dB/Oct and 0 for OFF.
 */
package com.dortatra.miumax.enums;

public enum PassFilterOctType {
    OCT_6(0x01, "6dB/Oct"),
    OCT_12(0x02, "12dB/Oct"),
    OCT_18(0x03, "18dB/Oct"),
    OCT_24(0x04, "24dB/Oct"),
    OCT_30(0x05, "30dB/Oct"),
    OCT_36(0x06, "36dB/Oct"),
    OCT_42(0x07, "42dB/Oct"),
    OFF(0x00, "OFF");

    private final int order;
    private final String name;

    PassFilterOctType(int order, String name) {
        this.order = order;
        this.name=name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Returns the label such as 6dB/Oct, not the constant name that name() gives.
     */
    public String getName() {
        return name;
    }
}
