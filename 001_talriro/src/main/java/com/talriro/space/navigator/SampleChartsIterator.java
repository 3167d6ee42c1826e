/*
 * Walks every page of the navigator's sample search results and collects the results, their sample
 * charts, the ids of samples with undefined channel/CKC ids, and the distinct CKCs met. When
 * enabled, it also gathers each sample's selection interval under its CKC. iterate must run before
 * the getters, which return the lists filled during that run. getSelectionInterval merges all
 * gathered intervals into one through SpcSelIntMinMaxProvider.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.common.SpcSelIntMinMaxProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.Paths;
import com.talriro.space.data.SampleSearch_Sample_Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Iterator over all samples and their sample charts
 * in a 'page search' result. 
 */
public final class SampleChartsIterator
{
	/**
	 * Taken from the navigator panel when this object is created, not when iterate runs.
	 */
	private PageIterator<SampleSearch_Sample_Result>	pageIter  			= Navigator.getNavigatorPanel().getPageIterator();
	private List<SampleSearch_Sample_Result>			selectedTargets		= new ArrayList<SampleSearch_Sample_Result>();
	private List<ISampleChart> 							samplesInChartRes	= new ArrayList<ISampleChart>();
	private List<Long> 									orphanSampleIds		= new ArrayList<Long>();
	/**
	 * LinkedHashMap keeps the CKCs in first-seen order for getAllCkcs, and getCkc also uses its
	 * keys as a lookup cache.
	 */
	private Map<DataCKC,List<SpcSelectionInterval>>	 	dataCkcsMap 		= new LinkedHashMap<DataCKC,List<SpcSelectionInterval>>();
	
	private boolean	ckcOnly;
	private boolean	isSelIntComputed;
	
	
	///////////////////////////////////////////////////////////////
	// Construction / Initialising
	///////////////////////////////////////////////////////////////
	/**
	 * @param isCkcsOnly determines if the iterator should only return CKC (and never a channel)  
	 * @param isSelIntComputed  determines if the necessary data selection interval is computed
	 */
	public SampleChartsIterator(boolean isCkcsOnly, boolean isSelIntComputed)	
    {
		this.ckcOnly = isCkcsOnly;
		this.isSelIntComputed = isSelIntComputed;
    }

	
	
	///////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////
	/**
	 * Runs the iteration through all sample search result pages
	 * 
	 * @throws UserException	
	 * @throws SystemException
	 */
	public void iterate() throws UserException, SystemException
	{
		// One folder cache per run, shared by CKC lookup and sample-window computation.
		DataLdsFolderCache folderCache = new DataLdsFolderCache();
		
		while(pageIter.hasNext()) 
		{
			List<SampleSearch_Sample_Result> sampleResults = pageIter.nextPage();
			
			for(int i=0; i < sampleResults.size(); i++) 
			{
				SampleSearch_Sample_Result aTarget = sampleResults.get(i);
				List<ChCkcId> chCkcIdList = aTarget.getChCkcIDs();			
				LightSample sample = aTarget.getSample();
				// Every result is recorded, even if none of its ids pass the filter below.
				selectedTargets.add(aTarget);
				
				for(int j=0; j<chCkcIdList.size(); j++)
				{
					ChCkcId chCkcId = chCkcIdList.get(j);
				
					// With ckcOnly set, channel ids are skipped; otherwise every id is processed.
					if(!chCkcId.isChannel() || !ckcOnly)
					{
						if (chCkcId.isUndefined()) 
						{		
							// Added once per undefined id, so a sample with several undefined ids
							// appears several times.
							orphanSampleIds.add( sample.getId());
						}
						else
						{		
							// retrieve CKC object
							DataCKC ckc = getCkc(chCkcId, folderCache);
							
							if( ckc == null) 
							{
								// An id whose CKC cannot be resolved adds neither a chart nor an
								// orphan id.
								continue;
							}	
							// maintain spec lists and charts mapped to the CKC
							List<SpcSelectionInterval> siList = dataCkcsMap.get( ckc );
							
							if(siList == null) 
							{
								siList = new ArrayList<SpcSelectionInterval>();
								dataCkcsMap.put( ckc, siList);
							}
							ISampleChart sampleChart = aTarget.getSampleChart( chCkcId );
							samplesInChartRes.add( sampleChart);
							
							// compute selection interval for sample window 
							if(isSelIntComputed)
							{
								// One interval per sample and CKC pair; these are merged later in
								// getSelectionInterval.
								SampleChCkcId sampleChCkcId = new SampleChCkcId(sample.getId(),chCkcId.getChId(),chCkcId.getCkcId());				
								SampleInfo sampleInfo = sampleChCkcId.getSampleInfo();
								SpcSelectionInterval si = ckc.getSampleWindow(sampleInfo,folderCache);
								siList.add(si);	
							}
						}
					}
				}
			}
		}
	}
	
	public List<DataCKC> getAllCkcs()
	{
		return new ArrayList<DataCKC>( dataCkcsMap.keySet());
	}
	
	/**
	 *  Returns the computed SpcSelectionInterval for the complete set. 
	 *  
	 * @return the selection interval for the samples or null if computation was disabled 
	 */
	public SpcSelectionInterval getSelectionInterval()
	{
		// Returns null when computation was disabled; otherwise it flattens the intervals from all
		// CKCs into one list before joining them.
		if(!isSelIntComputed)
		{
			return null;
		}
		
		List<SpcSelectionInterval> allSi = new ArrayList<SpcSelectionInterval>();
		
		Collection<List<SpcSelectionInterval>> listOfSiList = dataCkcsMap.values();
		
		for(List<SpcSelectionInterval> list : listOfSiList)
		{
			allSi.addAll( list);
		}
				
		SpcSelIntMinMaxProvider minMaxProvider = new SpcSelIntMinMaxProvider( allSi);
		
		return minMaxProvider.join();
	}
	
	
	
	public List<ISampleChart> getSampleCharts()
	{
		// Returns the internal list itself, so changes made by the caller alter this iterator's
		// result.
		return samplesInChartRes;
	}
	
	public List<Long> getOrphanSampleIds()
	{
		return orphanSampleIds;
	}
	
	public List<SampleSearch_Sample_Result> getSelectedTargets()
	{
		return selectedTargets;
	}
	
	/**
	 * Searches the CKCs already seen by ChCkcId, so repeated ids reuse the same map key. Only an
	 * unseen id is loaded through Paths, and the loaded CKC is added to the map by iterate, not
	 * here.
	 */
	private DataCKC getCkc(ChCkcId chCkcId, DataLdsFolderCache folderCache) throws UserException 
	{
		Set<DataCKC> ckcs = dataCkcsMap.keySet();
		
		for(DataCKC ckc : ckcs) 
		{			
			if(chCkcId.equals(ckc.getChCkcId()))
			{
				return ckc;
			}		
		}
		Paths paths = new Paths(chCkcId);
		
		DataCKC ckc = paths.getCKC(folderCache);
		
		return ckc;
	}
}
