/*
 * Each control or alarm limit kind carries two positions and an ISpcK key that supplies its
 * display name for a given chart setup. The enable position and the engineering position are
 * separate numberings, so neither can be derived from the other or from ordinal().
 */
package com.talriro.space.common;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.StatisticCLKey;

public enum LimitConstant
{
    /**
     * Engineering positions cover 0 to 34, each used once, with every group's lower, center and
     * upper limits in ascending order (MEAN 0, 1, 2; RAW 3, 4, 5). Enable positions are also
     * unique but run from 0 to 36, with 5 and 9 unused and no such group ordering.
     */
    MEAN_UCL   ((short)  1, (short)  2, StatisticCLKey.MEAN_UPPER),
    MEAN_CENTER((short)  6, (short)  1, StatisticCLKey.MEAN_CENTER),
    MEAN_LCL   ((short)  0, (short)  0, StatisticCLKey.MEAN_LOWER),
    SIGMA_UCL   ((short) 4, (short)  8, StatisticCLKey.SIGMA_UPPER),
    SIGMA_CENTER((short) 7, (short)  7, StatisticCLKey.SIGMA_CENTER),
    SIGMA_LCL   ((short) 2, (short)  6, StatisticCLKey.SIGMA_LOWER),
    RANGE_UCL   ((short) 3, (short) 11, StatisticCLKey.RANGE_UPPER),
    RANGE_CENTER((short) 8, (short) 10, StatisticCLKey.RANGE_CENTER),
    RANGE_LCL   ((short)28, (short)  9, StatisticCLKey.RANGE_LOWER),
    RAW_UCL   ((short)21, (short) 5, RawCLKey.RAW_UPPER),
    RAW_CENTER((short)20, (short) 4, RawCLKey.RAW_CENTER),
    RAW_LCL   ((short)19, (short) 3, RawCLKey.RAW_LOWER),
    EWMA_MEAN_UCL   ((short)10, (short)14, MovingCLKey.EWMA_MEAN_UPPER),
    EWMA_MEAN_CENTER((short)11, (short)13, MovingCLKey.EWMA_MEAN_CENTER),
    EWMA_MEAN_LCL   ((short)12, (short)12, MovingCLKey.EWMA_MEAN_LOWER),
    EWMA_SIGMA_UCL   ((short)24, (short)20, MovingCLKey.EWMA_SIGMA_UPPER),
    EWMA_SIGMA_CENTER((short)23, (short)19, MovingCLKey.EWMA_SIGMA_CENTER),
    EWMA_SIGMA_LCL   ((short)22, (short)18, MovingCLKey.EWMA_SIGMA_LOWER),
    EWMA_RANGE_UCL   ((short)27, (short)23, MovingCLKey.EWMA_RANGE_UPPER),
    EWMA_RANGE_CENTER((short)26, (short)22, MovingCLKey.EWMA_RANGE_CENTER),
    EWMA_RANGE_LCL   ((short)25, (short)21, MovingCLKey.EWMA_RANGE_LOWER),
    MA_UCL   ((short)13, (short)17, MovingCLKey.MA_UPPER),
    MA_CENTER((short)14, (short)16, MovingCLKey.MA_CENTER),
    MA_LCL   ((short)15, (short)15, MovingCLKey.MA_LOWER),
    MS_UCL   ((short)16, (short)26, MovingCLKey.MS_UPPER),
    MS_CENTER((short)17, (short)25, MovingCLKey.MS_CENTER),
    MS_LCL   ((short)18, (short)24, MovingCLKey.MS_LOWER),
    /**
     * The alarm limits take engineering positions 27 to 34 and enable positions 29 to 36, both in
     * declaration order.
     */
    MEAN_LAL   ((short)29, (short)27, StatisticCLKey.MEAN_LAL),
    MEAN_UAL   ((short)30, (short)28, StatisticCLKey.MEAN_UAL),
    RAW_LAL   ((short)31, (short)29, RawCLKey.RAW_LAL),
    RAW_UAL   ((short)32, (short)30, RawCLKey.RAW_UAL),
    SIGMA_LAL   ((short)33, (short)31, StatisticCLKey.SIGMA_LAL),
    SIGMA_UAL   ((short)34, (short)32, StatisticCLKey.SIGMA_UAL),
    RANGE_LAL   ((short)35, (short)33, StatisticCLKey.RANGE_LAL),
    RANGE_UAL   ((short)36, (short)34, StatisticCLKey.RANGE_UAL),
    ;

    // ***************************************************************************
    // ************************** Instance attributes ****************************
    private short  enablePos;
    private short engPos;
    /**
     * Taken from StatisticCLKey, RawCLKey or MovingCLKey, depending on the kind of limit.
     */
    private ISpcK nameKey;

    // ***************************************************************************
    // *********************************** C'tors ********************************
    LimitConstant (short enablePosition, short engPosition, ISpcK key)
    {
        enablePos = enablePosition;
        engPos = engPosition;
        nameKey = key;
    }

    // ***************************************************************************
    // ************************************* Methods *****************************
    public short getEnablePos ()
    {
        return enablePos;
    }

    public short getEngPos ()
    {
        return engPos;
    }

    public ISpcK getNameKey ()
    {
        return nameKey;
    }

    public String getName (SpcChartSetup setup)
    {
        // The name comes from the key, so the same constant can read differently under different
        // chart setups.
        return nameKey.getName (setup);
    }
}
