/*
 * Ranked modes with a strict flag that covers() compares. A lower rank always covers a higher one.
 * An equal rank covers only when this mode is not strict or is the FOUR instance itself. VALUES
 * lists twelve instances in rank order from 0 to 10, with two at rank 10.
 */
package app.style;

public class Mode {
    public static final Mode NONE = new Mode(0, false);
    public static final Mode ONE;
    public static final Mode TWO;
    public static final Mode THREE;
    public static final Mode FOUR;
    public static final Mode[] VALUES;

    static {
        // Odd ranks 1, 3, 5 and 7 are strict and unnamed, ONE to THREE take the even ranks 2, 4
        // and 6, and FOUR is strict at rank 9.
        Mode rank1Strict = new Mode(1, true);
        ONE = new Mode(2, false);
        Mode rank3Strict = new Mode(3, true);
        TWO = new Mode(4, false);
        Mode rank5Strict = new Mode(5, true);
        THREE = new Mode(6, false);
        Mode rank7Strict = new Mode(7, true);
        Mode rank8 = new Mode(8, false);
        FOUR = new Mode(9, true);
        VALUES = new Mode[]{
            NONE,
            rank1Strict,
            ONE,
            rank3Strict,
            TWO,
            rank5Strict,
            THREE,
            rank7Strict,
            rank8,
            FOUR,
            new Mode(10, false),
            new Mode(10, true)};
    }

    public final int rank;
    public final boolean strict;

    public Mode(int rank, boolean strict) {
        this.rank = rank;
        this.strict = strict;
    }

    /**
     * @return true if this mode ranks below the given one, or ranks equal to it
     *         while not strict or being {@link #FOUR}
     */
    public boolean covers(Mode mode) {
        // Example: a Mode(3, true) does not cover another Mode(3, true), while FOUR covers FOUR.
        // The check uses ==, so new Mode(9, true) does not get FOUR's exception.
        return (this.rank < mode.rank) || ((!this.strict || FOUR == this)
                                            && (this.rank == mode.rank));
    }
}
