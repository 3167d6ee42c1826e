package com.talriro.chart.spc;

/**
 * Orientations a histogram can be operating in.
 *
 * <p>
 * <span style="color: red;">
 * <b>Do not change existing index numbers</b></span>.
 */
public enum HistoOrientation {

    /**
     * The indices map to and from int through getIdx and valueOf(int).
     */
    VERTICAL   (0),
    HORIZONTAL (1),
	UNDECIDED  (2);

    private HistoOrientation(int anIdx) {

        idx = anIdx;
    }

    public int getIdx() {

        return idx;
    }

    /**
     * Any index outside 0 to 2 gives UNDECIDED.
     */
    public static HistoOrientation valueOf(int anIdx) {

        switch (anIdx) {
            case 0: return VERTICAL;
            case 1: return HORIZONTAL;
            case 2: return UNDECIDED;
            default: return UNDECIDED;
        }
    }

    /**
     * UNDECIDED maps to itself. Applying this twice returns the original orientation.
     */
    public HistoOrientation reverse() {

        switch (this) {
            case VERTICAL   : return HORIZONTAL;
            case HORIZONTAL : return VERTICAL;
            case UNDECIDED  : return UNDECIDED;
		    default: return UNDECIDED;
        }
    }

    /**
     * Stores index number.
     */
    private int idx;
}
