package com.talriro.space.core;

/**
 * Represents all possible types for the s outer chart.
 */
public enum MsChartType {
    /**
     * These codes are the short values exchanged through getTypeAsShort and convertToEnum; a new
     * constant needs a matching case there.
     */
    MS(0), MR(1), D1(2);

    private int msChartType;

    MsChartType(int type) {
        this.msChartType = type;
    }

    public short getTypeAsShort() {
        return (short) msChartType;
    }

    public static MsChartType convertToEnum(short type) {
        switch (type) {
            case 0:
                return MS;
            case 1:
                return MR;
            case 2:
                return D1;
            default:
                // Any code outside 0 to 2 is rejected instead of being mapped to a default.
                throw new IllegalArgumentException("invalid ms chart type: " + type);
        }
    }

    /**
     * Checks whether the specified label is equal to a default ms chart type's
     * name. This is the case for "MS", "MR" and "D1".
     * 
     * @param lbl label
     * @return <code>true</code>, if it is a default name
     */
    public static boolean isDefaultLabel(String lbl) {
        // The match is case-sensitive, and null returns false.
        return MS.name().equals(lbl)
                || MR.name().equals(lbl)
                || D1.name().equals(lbl);
    }
}
