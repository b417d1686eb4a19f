/*
 * Slope choices for a filter, each pairing a display label with a numeric code from 0 for OFF up
 * to 8 for 48dB/Oct.
 */
package com.dortatra.miumax.enums;

public enum  FilterOrder {
    OCT_6("6dB/Oct", 1),
    OCT_12("12dB/Oct", 2),
    OCT_18("18dB/Oct", 3),
    OCT_24("24dB/Oct", 4),
    OCT_30("30dB/Oct", 5),
    OCT_36("36dB/Oct", 6),
    OCT_42("42dB/Oct", 7),
    OCT_48("48dB/Oct", 8),
    OFF("OFF", 0);

    private final String nickname;
    private final int code;

    FilterOrder(String nickname,int code) {
        this.nickname = nickname;
        this.code=code;
    }

    /**
     * Linear scan over the constants; fromCode(4) gives OCT_24, and a code outside 0 to 8 gives
     * null.
     */
    public static FilterOrder fromCode(int code) {
        for (FilterOrder filterOrder:values()){
            if (filterOrder.getCode()==code) return filterOrder;
        }
        return null;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCode() {
        return code;
    }
}
