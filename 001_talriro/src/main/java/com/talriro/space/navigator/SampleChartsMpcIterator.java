/*
 * Walks every remaining page of the navigator's page iterator and sorts each sample result's
 * channel/CKC hits into three outputs: orphan sample ids, sample charts, and per-CKC lists of
 * selection intervals. iterate fills the lists and the insertion-ordered map, and the getters read
 * them afterwards. Repeated iterate calls add to the same collections. One DataLdsFolderCache is
 * shared by every CKC lookup and window computation within a single iterate call. Intervals are
 * gathered only when the constructor flag is true, and getSelectionInterval joins all of them into
 * one.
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

public final class SampleChartsMpcIterator {

    /**
     * Taken from the navigator panel when the object is constructed; iterate consumes its pages
     * through hasNext and nextPage.
     */
    private PageIterator <SampleSearch_Sample_Result> pageIter =
        Navigator.getNavigatorPanel().getPageIterator();
    
    /**
     * Every result visited, whether or not any of its hits yields a chart.
     */
    private List<SampleSearch_Sample_Result> selectedTargets =
        new ArrayList<SampleSearch_Sample_Result>();

    private List<ISampleChart>samplesInChartRes = 
        new ArrayList<ISampleChart>();

    /**
     * One entry per undefined hit, so a sample with several undefined hits appears several times.
     */
    private List<Long> orphanSampleIds =
        new ArrayList<Long>();

    /**
     * Keeps insertion order, so CKCs come out in the order first met. A value stays empty unless
     * intervals are computed, in which case it holds one interval per chart added for that CKC.
     */
    private Map<DataCKC, List<SpcSelectionInterval>> dataCkcsMap = 
        new LinkedHashMap<DataCKC, List<SpcSelectionInterval>>();

    /** Indicate whether SpcSelectionInterval's of each CKC has been computed */
    private boolean isSelIntComputed;
    
    /**
     * @param computeSelInt whether the selection intervals are computed
     */
    public SampleChartsMpcIterator (boolean computeSelInt) {
        isSelIntComputed = computeSelInt;
    }
    
    public void iterate ()
    throws UserException, SystemException {
        DataLdsFolderCache folderCache = new DataLdsFolderCache ();
        while (pageIter.hasNext()) {
            List <SampleSearch_Sample_Result> sampleResults = 
                pageIter.nextPage ();
            for (int i = 0; i < sampleResults.size (); i++) {
                SampleSearch_Sample_Result aTarget =
                    sampleResults.get (i);
                List <ChCkcId> chCkcIdList = aTarget.getChCkcIDs ();
                LightSample sample = aTarget.getSample ();
                selectedTargets.add (aTarget);
                for (int j = 0; j < chCkcIdList.size (); j++) {
                    ChCkcId chCkcId = chCkcIdList.get (j);
                    // A channel hit is kept only when every hit sharing its channel id is also a
                    // channel. For example, with hits [channel 5, channel 5 with a CKC], the bare
                    // channel hit is dropped and the CKC hit is processed.
                    if (!chCkcId.isChannel () || isOnlyChannelsHit(chCkcId.getChId(), chCkcIdList)) {
                        if (chCkcId.isUndefined ()) {
                            orphanSampleIds.add (Long.valueOf (sample.getId ()));
                        }
                        else {
                            // A CKC that loads as null skips the hit, with no chart and no orphan
                            // entry.
                            DataCKC ckc =
                                getCkc(chCkcId, folderCache);
                            if (ckc != null) {
                                List<SpcSelectionInterval> siList = dataCkcsMap.get(ckc);
                                if (siList == null) {
                                    siList = new ArrayList<SpcSelectionInterval>();
                                    dataCkcsMap.put (ckc, siList);
                                }
                                ISampleChart sampleChart =
                                    aTarget.getSampleChart (chCkcId);
                                samplesInChartRes.add(sampleChart);
                                if (isSelIntComputed) {
                                    SampleChCkcId sampleChCkcId = 
                                        new SampleChCkcId(
                                            Long.valueOf(sample.getId()),
                                            Integer.valueOf(chCkcId.getChId()),
                                            Integer.valueOf(chCkcId.getCkcId()));
                                    SampleInfo sampleInfo = 
                                        sampleChCkcId.getSampleInfo();
                                    SpcSelectionInterval si =
                                        ckc.getSampleWindow(sampleInfo, folderCache);
                                    siList.add (si);
                                }
                            } 
                        }
                    }
                } // for (int j = 0; j < chCkcIdList.size (); j++) {
            } // for (int i = 0; i < sampleResults.size (); i++) {
        } // while (pageIter.hasNext()) {
    }

    /**
     * Returns true when all non-null hits with this channel id are channels. The caller passes an
     * id taken from the list itself, so at least one hit matches.
     */
    private static boolean isOnlyChannelsHit(int chId, List<ChCkcId> chCkcIdList) {
    	List<ChCkcId> subList = new ArrayList<ChCkcId>();
    	
    	for (ChCkcId chCkcId : chCkcIdList) {
			if (chCkcId != null && !chCkcIdList.isEmpty() && chId == chCkcId.getChId()) {
				subList.add(chCkcId);
			}
		}
    	
    	for (ChCkcId chCkcId : subList) {
			if (!chCkcId.isChannel()) {
				return false;
			}
		}
    	
    	return true;
	}

	public List<DataCKC>getAllCkcs () {
        return new ArrayList<DataCKC> (dataCkcsMap.keySet ());
    }
    
    /**
     * Returns null unless intervals were computed. Otherwise all intervals of all CKCs, in map
     * order, go to SpcSelIntMinMaxProvider and its join result is returned.
     */
    public SpcSelectionInterval getSelectionInterval () {
    	if (!isSelIntComputed) {
    		return null;
    	}
    	List<SpcSelectionInterval> allSi= new ArrayList<SpcSelectionInterval>();
       	Collection<List<SpcSelectionInterval>>
    	 listOfSiList = dataCkcsMap.values();
    	for (List<SpcSelectionInterval> list : listOfSiList) {
			allSi.addAll(list);
		}
    	SpcSelIntMinMaxProvider minMaxProvider =
    		new SpcSelIntMinMaxProvider (allSi);
    	return minMaxProvider.join ();
    }

    /**
     * This getter and the two below return the live lists, not copies.
     */
    public List<ISampleChart>getSampleCharts () {
        return samplesInChartRes;
    }

    public List<Long>getOrphanSampleIds () {
        return orphanSampleIds;
    }

    public List<SampleSearch_Sample_Result> getSelectedTargets () {
        return selectedTargets;
    }

    /**
     * Reuses a map key whose ChCkcId equals the hit, found by linear scan, so the instance matches
     * for dataCkcsMap.get. A CKC that loads as null is never stored, so it is loaded again for
     * each later hit.
     */
    private DataCKC getCkc (ChCkcId chCkcId,
                            DataLdsFolderCache folderCache)
    throws UserException {
        DataCKC ckc = null;
        Set <DataCKC> ckcs =
            dataCkcsMap.keySet (); 
        for (DataCKC ckcIter: ckcs) {
            if (chCkcId.equals (ckcIter.getChCkcId ())) {
                ckc = ckcIter;
                break;
            }
        }
        if (ckc == null) {
            Paths paths = new Paths (chCkcId);
            ckc = paths.getCKC(folderCache);
        }
        return ckc;
    }

}//:~
