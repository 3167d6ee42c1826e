package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.common.SpcSelIntMinMaxProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.utility.ExceptionWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/** Collects the chart providers of the navigator's data objects
 * together with their default selection intervals.
 */
public final class ChartProvidersIterator {
	private PageIterator<DataObject> pageIter = Navigator.getNavigatorPanel().getPageIterator();
	/**
	 * Keys keep the page order; a provider met twice keeps its first position but takes the later
	 * interval.
	 */
	private Map<IChartConfigProvider,SpcSelectionInterval> chProviders = new LinkedHashMap<IChartConfigProvider,SpcSelectionInterval>();


	/** Iterates over all pages and collects the chart provider and default
	 * selection interval of every non-deleted data object.
	 * @throws UserException
	 * @throws SystemException
	 */
	public void iterate() throws UserException, SystemException {
		DataLdsFolderCache folderCache = new DataLdsFolderCache();
		while (pageIter.hasNext()) {
			List<DataObject> nextPage = pageIter.nextPage();
			// The loop works on its own copy of the page list.
			List<DataObject> page = new ArrayList<DataObject>(nextPage);
			for (int i=0; i < page.size(); i++) {
				DataObject proxyDataObj = page.get(i);
				// Deleted objects, objects without a real object, and objects lacking a provider
				// or a sample selection add nothing.
				if (proxyDataObj.isDeleted()) {continue;}
				IChartConfigProvider chProvider = null;
				SpcSelectionInterval si = null;
				try {
					DataObject realObj = proxyDataObj.getRealObject();
					if (realObj != null) {
						chProvider = realObj.getChartConfigProvider(folderCache);
						ISampleSelection sampleSelection = realObj.getSampleSelection();
						if ((sampleSelection != null) && (chProvider != null)) {
							si = sampleSelection.getDefaultSelectionInterval(folderCache);
							chProviders.put(chProvider,si);
						}
					}					
				}
				catch(ExceptionWrapper e) {
					// the object is skipped
				}
			}
		}
	}

    /**
     * @return Returns collected chart providers for drawing charts
     */
    public List<IChartConfigProvider> getChartProviders() {
    	// A new list each time, so changes by the caller do not affect the collected map.
    	return new ArrayList<IChartConfigProvider>(chProviders.keySet());
    }

    /** Gets the selection interval that includes the intervals of all chart providers.
     * 
     * @return The joined selection interval.
     */
    public SpcSelectionInterval getSelectionInterval() {
    	// The join covers the intervals of every collected provider, one per key.
    	SpcSelIntMinMaxProvider minMaxProvider = new SpcSelIntMinMaxProvider(chProviders.values());
    	return minMaxProvider.join();
    }
}
