/*
 * Speaker band types, each with a numeric code and an i18n key; the codes repeat, since FULL,
 * CEN_FULL and SUBWOOFER all share 0.
 */
package com.dortatra.miumax.utils.alias;

public enum Band {

    FULL(0),
    TWEETER(1),
    MIDRANGE(2),
    WOOFER(3),
    CEN_FULL(0),
    SUBWOOFER(0),
    L_SUBWOOFER(2),
    R_SUBWOOFER(3);

    private final int code;


    Band(int code) {
        this.code = code;
    }


    public String getI18nName() {
        return "channel.horn.type." + this.name().toLowerCase();
    }

    public int getCode() {
        return code;
    }

}
