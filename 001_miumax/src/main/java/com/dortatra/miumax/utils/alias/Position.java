/*
 * Speaker positions with unique codes from 0 to 8 and i18n keys such as channel.horn.bearing.fl.
 */
package com.dortatra.miumax.utils.alias;

public enum Position {

    FL(1), FR(2), SL(3), SR(4), CEN(5), SUB(6), BL(7), BR(8), OFF(0);

    private final int code;

    Position(int code) {
        this.code = code;
    }

    /**
     * Scans the values in order and returns null for an unknown code.
     */
    public static Position getPositionByCode(int code) {
        for (Position position : Position.values()) {
            if (position.getCode() == code) {
                return position;
            }
        }
        return null;
    }

    public String getI18nName() {
        return "channel.horn.bearing." + this.name().toLowerCase();

    }

    public int getCode() {
        return code;
    }

}
