/*
 * Wraps a data source and hides samples that have a FLAGGED value or are excluded, unless the
 * chart setup asks to show flagged samples. At construction and after each change, it scans the
 * "STAT" row once. The scan collects the kept samples and their raw values, counts the dropped
 * samples, and sets each dropped sample's VISIBLE flag from the setup. getDataRow serves the
 * filtered "STAT" and "XRAW" rows while flagged samples are hidden, and the wrapped rows
 * otherwise. reinit rescans only when the show setting differs from the one used by the last scan.
 */
package com.talriro.chart.spc.filter;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.DataRowHolder;
import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class FFDataSource extends DataSourceHolder {

    private static final Logger logger = Logger.getLogger(FFDataSource.class);

    private UnflaggedDRHolder drStatHolder;

    private UnflaggedDRHolder drRawsHolder;

    private SpcChartSetup setup;

    private boolean oldState;

    private int numFlaggedSamples = 0;

    public FFDataSource(IDataSource ds, SpcChartSetup theSetup) {
        super(ds);
        setup = theSetup;
        checkFlaggedSamples();
    }

    private void checkFlaggedSamples() {

        long start = System.currentTimeMillis();

        IDataRow drStat = dataSource.getDataRow("STAT");
        IDataRow drRaws = dataSource.getDataRow("XRAW");

        List<IDataPoint> unflaggedSamples = new ArrayList<IDataPoint>();
        List<IDataPoint> unflaggedRaws = new ArrayList<IDataPoint>();
        // The count is reset because each scan rebuilds everything from scratch.
        numFlaggedSamples = 0;

        for (int i = 0; i < drStat.getCount(); i++) {

            // Every point in the "STAT" row must be an SpcSample, or this cast throws.
            SpcSample sample = (SpcSample) drStat.getDataPoint(i);

            boolean isSampleFlagged = sample.get(DpKey.FLAGGED) != null;
            boolean isSampleExcluded = sample.isSampleExcluded();

            // For example, three samples where the second is flagged give a filtered row of two
            // samples and a count of one. The raws of the flagged sample are left out of the
            // filtered "XRAW" row.
            if (!isSampleFlagged && !isSampleExcluded) {

                unflaggedSamples.add(sample);
                SpcRaw[] raws = (SpcRaw[]) sample
                        .get(DpKey.RAW_VALUES);

                if (raws != null) {
                    for (int k = 0; k < raws.length; k++)
                        unflaggedRaws.add(raws[k]);
                }

            } else {
                numFlaggedSamples++;
                // Dropped samples stay in the wrapped rows. Their VISIBLE flag follows the show
                // setting, which is the case where the unfiltered rows are served.
                sample.put(DpKey.VISIBLE, setup.getShowFlaggedSamples());
            }
        }

        drStatHolder = new UnflaggedDRHolder(drStat, unflaggedSamples);
        drRawsHolder = new UnflaggedDRHolder(drRaws, unflaggedRaws);
        
        // Records the setting this scan used, so reinit can detect a toggle.
        oldState = setup.getShowFlaggedSamples();
        long end = System.currentTimeMillis();

        if(logger.isInfoEnabled()) {
			logger.info((end - start) + "msec");
        }
    }

    public Object get(Object o) {

        if (o instanceof DsKey) {

            DsKey dsKey = (DsKey) o;
            // The count comes from the most recent scan.
            if (dsKey == DsKey.NUM_FLAGGED_SAMPLES)
                return numFlaggedSamples;

        }
        return super.get(o);
    }

    public IDataRow getDataRow(String rowName) {

        boolean showFilteredSamples = setup.getShowFlaggedSamples();

        if (!showFilteredSamples) {

            // Only the exact names "STAT" and "XRAW" are replaced. Every other row always comes
            // from the wrapped source.
            if (rowName.compareTo("STAT") == 0) {
                return drStatHolder;
            }
            if (rowName.compareTo("XRAW") == 0) {
                return drRawsHolder;
            }
        }
        return dataSource.getDataRow(rowName);
    }

    public void reinit(ChDsChangeEvent.ChDsEffectType effectType) {

        // For example, if the last scan ran with the setting false and it is now true, the source
        // rescans and fires FILTER_REINIT. If the setting is unchanged, nothing happens.
        if (setup.getShowFlaggedSamples() != oldState) {
            checkFlaggedSamples();
            fireDataSourceChanged(new ChDsChangeEvent(this, effectType,
                    ChDsChangeEvent.ChDsEventType.FILTER_REINIT));
        }
    }
    
    public void dataSourceChanged(ChDsChangeEvent e) {
        // The rescan comes before forwarding, so listeners see filtered rows built from the new
        // data.
        checkFlaggedSamples();
        fireDataSourceChanged(e);
    }

    /**
     * Data row restricted to the given list of data points
     */
    private static class UnflaggedDRHolder
            extends DataRowHolder {

        private List<IDataPoint> points;

        public UnflaggedDRHolder(IDataRow dr, List<IDataPoint> thePoints) {
            super(dr);
            points = thePoints;
        }

        public IDataPoint getDataPoint(int id) {
            // Indices refer to the kept points only, so index i here need not be index i in the
            // wrapped row.
            return points.get(id);
        }

        public int getCount() {
            return points.size();
        }
    }
}
