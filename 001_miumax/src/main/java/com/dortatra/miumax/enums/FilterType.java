/*
 * Filter shapes, each with an upper-case display label and a numeric code.
 */
package com.dortatra.miumax.enums;

public enum FilterType {
    Peaking("PEAKING", 0),
    Parametric("PARAMETRIC",1),
    LowShelf("LOW-SHELF",2),
    HighShelf("HIGH-SHELF", 3),
    ButterworthLP("BUTTERWORTH-LP",8),
    ButterworthHP("BUTTERWORTH-HP",9),
    BesselLP("BESSEL-LP",10),
    BesselHP("BESSEL-HP",11),
    LinkwitzRileyLP("LINKWITZ-RILEY-LP",14),
    LinkwitzRileyHP("LINKWITZ-RILEY-HP",15);

    private final String nickname;
    private final int code;

    FilterType(String nickname, int code) {
        this.nickname=nickname;
        this.code=code;
    }

    /**
     * Codes are not contiguous (0 to 3, 8 to 11, 14 and 15), so a gap such as 5 finds no match and
     * returns null, which callers must check.
     */
    public static FilterType fromCode(int code) {
        for(FilterType filterType:values()){
            if(filterType.getCode()==code) return filterType;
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
