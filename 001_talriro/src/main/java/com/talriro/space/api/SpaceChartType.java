package com.talriro.space.api;

import com.talriro.chart.spc.keys.ChartType;

/**
 * The class represents available Chart types for SPACE users.
 */
public enum SpaceChartType {
    /**
     * A chart of means.
     */
    MEAN(ChartType.MEAN),
    /**
     * A chart of standard deviations.
     */
    SIGMA(ChartType.SIGMA),
    /**
     * A chart of ranges.
     */
    RANGE(ChartType.RANGE),
    /**
     * A chart for raw values.
     */
    RAW(ChartType.RAW),
    /**
     * An exponentially weighted moving average (EWMA) chart for mean values.
     */
    EWMA_MEAN(ChartType.EWMA_MEAN),
    /**
     * An exponentially weighted moving average (EWMA) chart for standard deviations.
     */
    EWMA_SIGMA(ChartType.EWMA_S),
    /**
     * An exponentially weighted moving average (EWMA) chart for ranges.
     */
    EWMA_RANGE(ChartType.EWMA_R),
    /**
     * Moving Average chart for mean values.
     */
    MA(ChartType.MA),
    /**
     * Moving Average chart for sigma values.
     */
    MS(ChartType.MS);
    
    /**
     * The chart type.
     */
    private ChartType type;

    /**
     * Constructs the Enum.
     */
    private SpaceChartType(ChartType chartType) {
       // Each constant wraps an internal chart type; getId and toString delegate to it.
       this.type = chartType;
    }
    
    /**
     * Returns the server ID of this chart type.
     * @return This chart's type ID.
     */
    int getId() {
        return type.getServerId();
    }
    
    /**
     * Returns the corresponding internal Chart Type if available.
     * @return This chart's internal type.
     */
    ChartType getInternalChartType() {
        return type;
    }
    
    /**
     * Returns the original SpaceChartType for the given server type ID. 
     */
    static SpaceChartType valueOf(int serverId) {
        // Overloads Enum.valueOf(String) with a linear search by server id. An unknown id throws
        // IllegalArgumentException, and if two constants shared an id the first declared would
        // win.
        SpaceChartType[] types = values();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getId() == serverId) {
                return types[i];
            }
        }
        throw new IllegalArgumentException("unknown chart server id: " + serverId);
    }

    /**
     * String for this type.
     * @see java.lang.Enum#toString()
     */
    public String toString() {
        // Returns the internal type's text, which may differ from name(), so Enum.valueOf(String)
        // needs name().
        return type.toString();
    }
}
