package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.common.SpcSelIntMinMaxProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.utility.ExceptionWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * This class is responsible for iterating through the proxy objects and getting the default
 * selection interval of the real object they represent.
 * After the iteration you can get the collected real objects and the joined selection interval.
 */
public final class RealObjectsIterator {

	/**
	 * The iterator is captured at construction, so an instance covers only the pages as they stood
	 * then.
	 */
	private PageIterator<DataObject> pageIter = Navigator.getNavigatorPanel().getPageIterator();
	
	/**
	 * Insertion order is kept, so getDataObjects returns real objects in page order. A real object
	 * reached through two proxies keeps its first position but takes the later interval.
	 */
	private Map<DataObject, SpcSelectionInterval> dataObjsMap = 
    new LinkedHashMap<DataObject, SpcSelectionInterval>();

	public RealObjectsIterator() {
	}

	/**
	 * Iterates all proxy objects and collects their real objects.
	 * Note: if all objects are selected, the navigator panel is scrolled to 
	 * the first page afterwards
	 * 
	 * @throws SystemException
	 * @throws UserException
	 */
	public void iterate() throws UserException, SystemException 
  {

    // One folder cache is shared by all objects of this iteration.
    DataLdsFolderCache folderCache = new DataLdsFolderCache();

		while (pageIter.hasNext()) {
			List<DataObject> nextPage = pageIter.nextPage();
			
			//make a copy for the iteration, since scrollToPage may change the nextPage list and so the for loop 
			//is very uncomforable loop if it changes at the same time 
			List<DataObject> page = new ArrayList<DataObject>(nextPage);

			for (int i = 0; i < page.size(); i++) 
      {
				DataObject proxyDataObj = page.get(i);

				// Deleted proxies are skipped and contribute no interval.
				if( proxyDataObj.isDeleted() )
					continue;

				// the real object could be void because of permission policy, so we need to check...
				try 
        {
					DataObject realObj = proxyDataObj.getRealObject();
					
					if (realObj!=null) 
          {
						ISampleSelection sampleSelection = realObj.getSampleSelection();

            SpcSelectionInterval si = null;

            // A sample selection, when present, takes precedence over the chart configuration
            // provider.
            if(sampleSelection!=null)
              si = sampleSelection.getDefaultSelectionInterval(folderCache);
            else
              si = realObj.getChartConfigProvider(
                  folderCache).getDefaultSelectionInterval(folderCache);

						dataObjsMap.put(realObj, si);
					}
					
				} 
        catch(ExceptionWrapper e) 
        {
					// the user does not have permission for this Chart, do nothing
				}
			}
		}
		
		// since the iteration has happened, there are active objects that are also displayed in
		// another part of the application (maybe) so make sure they are visible too.
		if ( isAllSelected() )
		{
			Navigator.getNavigatorPanel().scrollToFirstPage();
		}
	}

	public boolean isAllSelected() {
		return pageIter.isAllSelected();
	}

	/**
	 * The interval is joined over all collected objects. Before iterate() runs, the collection is
	 * empty.
	 */
	public SpcSelectionInterval getSpcSelectionIterval() 
  {
    SpcSelIntMinMaxProvider minMaxProvider = new SpcSelIntMinMaxProvider(dataObjsMap.values());
		return minMaxProvider.join();
	}

	public List<DataObject> getDataObjects() {
		// Returns a copy, so changes by the caller do not touch the collected map.
		return new ArrayList<DataObject>(dataObjsMap.keySet());
	}
}
