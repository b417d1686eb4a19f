/*
 * Identifies a channel by its Position and Band. Equality ignores the band when the position is
 * OFF, and getPartnerAlias looks up the mirrored channel on the other side.
 */
package com.dortatra.miumax.utils.alias;

public class ChannelAlias {

    private final Position position;
    private final Band band;

    public ChannelAlias(Position position, Band band) {
        this.position = position;
        this.band = band;
    }

    /**
     * Positions must match. A null position, or a null band on this alias, ends in the caught
     * NullPointerException and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (!(obj instanceof ChannelAlias)
                    || !this.position.equals(((ChannelAlias) obj).position)) {
                return false;
            }
            // 位置为offCen，不管speakerType是什么
            if (position.equals(Position.OFF)) {
                return true;
            }
            return band.equals(((ChannelAlias) obj).band);
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Swaps left and right for the front, side and back pairs and keeps the band, so FL WOOFER
     * gives FR WOOFER. SUB swaps L_SUBWOOFER and R_SUBWOOFER, other SUB bands fall through to
     * null, and CEN and OFF give null.
     */
    public static ChannelAlias getPartnerAlias(ChannelAlias alias) {
        switch (alias.getPosition()) {
            case FL:
                return new ChannelAlias(Position.FR, alias.getBand());
            case FR:
                return new ChannelAlias(Position.FL, alias.getBand());
            case SL:
                return new ChannelAlias(Position.SR, alias.getBand());
            case SR:
                return new ChannelAlias(Position.SL, alias.getBand());
            case BL:
                return new ChannelAlias(Position.BR, alias.getBand());
            case BR:
                return new ChannelAlias(Position.BL, alias.getBand());
            case SUB:
                switch (alias.getBand()) {
                    case L_SUBWOOFER:
                        return new ChannelAlias(Position.SUB, Band.R_SUBWOOFER);
                    case R_SUBWOOFER:
                        return new ChannelAlias(Position.SUB, Band.L_SUBWOOFER);
                }
            default:
                return null;
        }
    }

    public Position getPosition() {
        return position;
    }

    public Band getBand() {
        return band;
    }


}
