/*
 * Filter presets named by speaker position and range, each with an integer id; entries sharing a
 * name prefix share the high hex digit, such as 0x10 to 0x13 for FL.
 */
package com.dortatra.miumax.enums;

public enum FilterPresetType {
    OFF(0x00),
    FL_FULL(0x10),
    FL_TWEETER(0x11),
    FL_MIDRANGE(0x12),
    FL_LOW(0x13),
    FR_FULL(0x20),
    FR_TWEETER(0x21),
    FR_MIDRANGE(0x22),
    FR_LOW(0x23),
    SL_FULL(0x30),
    SL_TWEETER(0x31),
    SL_MIDRANGE(0x32),
    SL_LOW(0x33),
    SR_FULL(0x40),
    SR_TWEETER(0x41),
    SR_MIDRANGE(0x42),
    SR_LOW(0x43),
    CEN_FULL(0x50),
    CEN_TWEETER(0x51),
    CEN_MIDRANGE(0x52),
    SUB_SUBWOOFER(0x60),
    SUB_L_SUBWOOFER(0x61),
    SUB_R_SUBWOOFER(0x62),
    BL_FULL(0x70),
    BL_TWEETER(0x71),
    BL_MIDRANGE(0x72),
    BL_LOW(0x73),
    BR_FULL(0x80),
    BR_TWEETER(0x81),
    BR_MIDRANGE(0x82),
    BR_LOW(0x83);

    private final int id;

    FilterPresetType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Unknown ids fall back to OFF rather than null, so callers always get a constant.
     */
    public static FilterPresetType fromId(int id) {
        for (FilterPresetType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return OFF;
    }

    /**
     * Compares against the exact constant name, case included: fromName("fl_full") and null both
     * give OFF.
     */
    public static FilterPresetType fromName(String name){
        for(FilterPresetType filterPresetType : values()){
            if(filterPresetType.name().equals(name)) return filterPresetType;
        }
        return OFF;
    }
}
