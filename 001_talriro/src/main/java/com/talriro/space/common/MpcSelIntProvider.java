package com.talriro.space.common;

import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Computes the joined selection interval for multi-parameter charts
 * over several chart configurations.
 */
public final class MpcSelIntProvider {

    /**
     * Both lists are kept as given, not copied.
     */
    private List<IChartConfigProvider> chProviders;
    private List<ISampleChart> sampleCharts;
    
    /**
     * Prepares the input.
     * @param theChProviders The chart configurations.
     * @param theSampleCharts The sample charts to assign to the configurations.
     */
    public MpcSelIntProvider(List<IChartConfigProvider> theChProviders,
                             List<ISampleChart> theSampleCharts) {
        chProviders = theChProviders;
        sampleCharts = theSampleCharts;
    }

    /**
     * Computes selection interval for all parameters.
     * Note: The returned object is null if all chart configurations
     * are completely in the BLOB.
     * @return The computed SelectionInterval
     * @throws UserException 
     * @throws SystemException 
     */
    public SpcSelectionInterval computeSelectionInterval() 
                                      throws UserException, SystemException {
        List<SpcSelectionInterval> allSi =
            new ArrayList<SpcSelectionInterval>(chProviders.size());
        // Stays true for an empty configuration list, so that case also returns null.
        boolean allInBlob = true;
        for (IChartConfigProvider chProv : chProviders) {
            SpcSelIntProvider siProvider = new SpcSelIntProvider(chProv,
                getChProvSampleCharts(chProv));
            // The interval of every configuration goes into the join, including those reported as
            // all in the BLOB.
            SpcSelectionInterval si = siProvider.computeSelectionInterval();
            if  (!siProvider.isAllInBlob())
                allInBlob = false;
            allSi.add(si);
        }
    
        if (allInBlob)
            return null;
        SpcSelIntMinMaxProvider minMaxProvider = new SpcSelIntMinMaxProvider(allSi);
        return minMaxProvider.join();
    }

    /**
     * Gets the ISampleCharts matching the channel and ckc of a chart configuration.
     */
    private List<ISampleChart> getChProvSampleCharts(IChartConfigProvider chProv) {
        // Both channel and ckc id must match. A configuration without a matching sample chart gets
        // an empty list. One sample chart goes to every configuration with the same pair.
        List<ISampleChart> chProvSampleCharts = new ArrayList<ISampleChart>();
        for (ISampleChart sc : sampleCharts) {
            ChCkcId chCkcId = sc.getChCkcId();
            if (chProv.getChId() == chCkcId.getChId() &&
               (chProv.getCkcId() == chCkcId.getCkcId())) {
                chProvSampleCharts.add(sc);
            }
        }
        return chProvSampleCharts;
    }
}
