package com.talriro.chart.spc;

/**
 * Modes a histogram can be operating in.
 *
 * <p>
 * <span style="color: red;">
 * <b>Do not change existing index numbers</b></span>.
 *
 * Features:
 * <ul>
 *   <li>
 *     DISCR draws bars and no line through the points of the graph,
 *     CONT draws a line through each point
 *   </li>
 *   <li>
 *     CONT switches off bar rendering
 *   </li>
 * </ul>
 */
public enum HistoMode {

    /**
     * The indices map to and from int through getIndex and valueOf(int).
     */
    DISCRETE   (0),
    CONTINUOUS (1),
	UNDECIDED  (2);

    private HistoMode(int anIdx) {

        idx = anIdx;
    }

    public int getIndex() {

        return idx;
    }

    /**
     * Any index outside 0 to 2, such as -1 or 5, gives UNDECIDED.
     */
    public static HistoMode valueOf(int anIdx) {

        switch (anIdx) {
            case 0: return DISCRETE;
            case 1: return CONTINUOUS;
            case 2: return UNDECIDED;
            default: return UNDECIDED;
        }
    }

    /**
     * UNDECIDED is its own reverse. Applying this twice returns the original mode.
     */
    public HistoMode getReverse() {

        switch (this) {
            case DISCRETE   : return CONTINUOUS;
            case CONTINUOUS : return DISCRETE;
            case UNDECIDED  : return UNDECIDED;
		    default: return UNDECIDED;
        }
    }

    /**
     * Stores index number.
     */
    private int idx;
}
