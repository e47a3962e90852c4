/*
 * Extends RankUser with a date-room seat's layout, audio and decoration state. The static sizes
 * come from AppPaths.screenWidth, and getX and getY map a seat's index to a pixel centre in that
 * grid. clear and reset empty a seat in place but keep its slot, and copy returns a clone.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.util.CommonUtils;

/**
 * A user on a date room seat (or in its rankings): the room user plus the seat, audio and
 * date-room values. An empty seat has no user (id 0). The seats sit in a grid of four columns
 * and two rows over the date area (3/4 of the screen's width high); the sponsor's seat (type 1,
 * the tyrant seat) sits above the grid's middle, a side seat (type 2) in its last column.
 */
public class SeatInfo extends RankUser implements Cloneable {
    /** A grid cell (and a seat's view) of the date area. */
    public static final int cellWidth = AppPaths.screenWidth / 4;
    /**
     * Computed once when the class loads. With a screen width of 1080, cellWidth is 270 and
     * cellHeight is (int)(1080*3/4/2) = 405. A later change to screenWidth does not change these
     * values.
     */
    public static final int cellHeight = (int) (AppPaths.screenWidth * 3f / 4 / 2);
    public static final int seatWidth = cellWidth;
    public static final int seatHeight = cellHeight;
    /** Where the grid starts in the gift area over it (the two share their top). */
    public static final int topOffset = 0;
    /**
     * Converted from dp when the class loads, so the tyrant seat keeps a fixed physical size while
     * the grid cells scale with the screen width.
     */
    public static final int tyrantSeatWidth = CommonUtils.dpToPx(90);
    public static final int tyrantSeatHeight = CommonUtils.dpToPx(110);
    /** The index of a seat shown in the middle, out of the grid. */
    public static final int CENTER_INDEX = 2147483646;

    /** The seat's slot in the grid (index % 4 its column, index / 4 its row). */
    public int index;
    /** The user's state on the seat, as the date's guide shows it. */
    public int status;
    /** The microphone's level (0 silent) as the voice engine last reported it. */
    public int volume;
    public int speakState;
    /** The seat is the room's top-ranked one (its heat), and may wear its hat. */
    public boolean topRank;
    public boolean showHat;
    /** The picks show on the seat (the picking stage): pickedSeat is whom its user picked. */
    public boolean showPick;
    public SeatInfo pickedSeat;
    /** How many picked this seat's user. */
    public int pickValue;
    public long itemId;
    /** A hat and a frame the seat's user wears: their images. */
    public Decoration hat;
    public Decoration frame;

    public static class Decoration {
        public String url;
    }

    private int richValue;

    /** Seat index; -1 until a position is known. */
    public int position = -1;
    public int type;
    public boolean locked;
    public int audioState;
    public long weekRichValue;
    public int liveState;
    public boolean isTalking;

    /** How the lucky id is shown on the seat. */
    public int idType;
    public int newIdType;
    public int isLight;
    public String backIcon;
    public int iconType;

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    public boolean isEmpty() {
        return getUserId() <= 0;
    }

    public boolean isSelf() {
        // The emptiness check comes first so an empty seat never matches a logged-out user whose
        // id is also 0.
        return !isEmpty() && getUserId() == AppConfig.getInstance().getUserId();
    }

    /** The sponsor's seat (the tyrant seat). */
    public boolean isTyrantSeat() {
        return type == 1;
    }

    public boolean isSideSeat() {
        return type == 2;
    }

    /** The user's microphone is off (audioState 0). */
    public boolean isMicClosed() {
        return audioState == 0;
    }

    /** The user's voice is heard now. */
    public boolean isSpeaking() {
        return volume > 0 || isTalking;
    }

    public void setSex(int sex) {
        setGender(sex);
    }

    public boolean hasHat() {
        // Needs both the decoration and its url, so a Decoration with a null url counts as no hat.
        return hat != null && hat.url != null;
    }

    public Decoration getHat() {
        return hat;
    }

    public boolean hasFrame() {
        return frame != null && frame.url != null;
    }

    public Decoration getFrame() {
        return frame;
    }

    /** The seat's centre in the gift area (px). */
    public int getX() {
        if (index == CENTER_INDEX) {
            return AppPaths.screenWidth / 2;
        }
        // A side seat always takes column 3 whatever its index; other seats use index % 4. With
        // cellWidth 270, index 5 gives 270*1 + 135 = 405, and a side seat gives 810 + 135 = 945.
        return cellWidth * (isSideSeat() ? 3 : index % 4) + cellWidth / 2;
    }

    public int getY() {
        if (index == CENTER_INDEX) {
            // Half the tyrant seat's height, negated, so the centre seat sits above the top edge
            // of the grid.
            return -tyrantSeatHeight / 2;
        }
        // The row is index / 4. With cellHeight 405, index 5 lies in row 1 and gives 405 + 202 + 0
        // = 607.
        return cellHeight * (index / 4) + cellHeight / 2 + topOffset;
    }

    /** The seat's heat level: one more for each digit past three of its heat value. */
    public int getHeatLevel() {
        // Negative heat counts as 0. For example, 12345 has five digits and gives 2, while 999 or
        // less gives 0.
        return Math.max(0, String.valueOf(Math.max(heatValue, 0)).length() - 3);
    }

    /** The user leaves the seat: it keeps its place, kind and lock. */
    public void clear() {
        // Keeps index, position, type, locked, status and the id styling fields, so the seat stays
        // in its slot for the next user.
        setUserId(0);
        setNickname(null);
        setPortrait(null);
        setGender(0);
        audioState = 0;
        volume = 0;
        isTalking = false;
        heatValue = 0;
        topRank = false;
        showPick = false;
        pickedSeat = null;
        pickValue = 0;
        hat = null;
        frame = null;
    }

    /** Back to an empty, open seat. */
    public void reset() {
        clear();
        locked = false;
        status = 0;
    }

    public Object copy() {
        // Wraps clone so callers need no checked-exception handling; a failure becomes an
        // IllegalStateException.
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
