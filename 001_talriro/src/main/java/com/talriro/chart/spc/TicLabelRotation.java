/*
 * Maps each tick-label rotation to a fixed int index and back again, so the rotation can be held
 * as a plain number.
 */
package com.talriro.chart.spc;

/**
 * <ul>
 *   <li>ROT90      : 0
 *   <li>ROT45      : 1
 *   <li>UNDECIDED   : 2
 * </ul>
 */

public enum TicLabelRotation {
    ROT90(0),
    ROT45(1), 
    UNDECIDED(2);
    
    private int idx;
    
    TicLabelRotation(int anIdx) {
        this.idx = anIdx;
    }
    
    public int getIndex() {
        return this.idx;
    }
    
    public static TicLabelRotation valueOf(int idx) {
        switch(idx) {
        case 0 : return ROT90;
        case 1 : return ROT45;
        case 2 : return UNDECIDED;
        }
        // Any index other than 0, 1 or 2, such as -1 or 7, falls back to UNDECIDED rather than
        // throwing.
        return UNDECIDED;
    }
}
