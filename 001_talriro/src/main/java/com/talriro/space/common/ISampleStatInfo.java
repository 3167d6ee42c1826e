/*
 * Normalised minimum, maximum and mean for a set of sample charts, flags for which spec limits are
 * enabled, and the charts themselves.
 */
package com.talriro.space.common;

import com.talriro.space.core.ISampleChart;

import java.util.List;

public interface ISampleStatInfo
{
    public final static double STAT_UPPER_BOUND = 1.2;
    public final static double STAT_LOWER_BOUND = -1.2;
    public double getNormMin ();
    public double getNormMax ();
    public double getNormMeanValue ();
    public boolean isSpecUpperEnabled ();
    public boolean isSpecLowerEnabled ();
    public List<ISampleChart> getSampleChartArray ();
}
