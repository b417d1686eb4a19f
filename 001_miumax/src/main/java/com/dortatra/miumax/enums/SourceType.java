package com.dortatra.miumax.enums;

/**
 * Input source of a channel; the value is the device code. Unknown codes map to OFF.
 */
public enum SourceType {
    OFF(0),
    HI_LEVEL(1),
    LOW_LEVEL(2),
    BT(3),
    OPT(4),
    COAX(5);

    private final int value;

    SourceType(int value) {
        this.value = value;
    }

    public static SourceType fromValue(int value) {
        for (SourceType sourceType : values()) {
            if (sourceType.getValue() == value) return sourceType;
        }
        return OFF;
    }

    public int getValue() {
        return value;
    }
}
