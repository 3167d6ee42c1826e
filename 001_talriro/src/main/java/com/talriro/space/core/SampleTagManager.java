package com.talriro.space.core;

import com.talriro.space.servers.SpaceServersWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this class acts as a container for sample tags 
 * in order to allow a quick and easy access
 * it is updated by SpaceServer clients
 *
 */
public final class SampleTagManager {

    /**
     * all sample tags available
     */
    private static Map<Integer, SampleTag> sampleTagMap = new HashMap<Integer, SampleTag>();
    
    /**
     * standard sample tags available
     */
    private static Map<Integer, SampleTag> standardSampleTagMap = new HashMap<Integer, SampleTag>();
    
    /**
     * annotation sample tags available
     */
    private static Map<Integer, SampleTag> annotationSampleTagMap = new HashMap<Integer, SampleTag>();

    /**
     * gets all sample tags
     * @param type type of sample tags
     * @param withRefresh 
     * @return all sample tags
     */
    public static synchronized Map<Integer, SampleTag> getSampleTagsMap(SampleTagType type, boolean withRefresh) {
    	// Refreshing first makes the returned view reflect the application server's current list.
    	// Without it the cached maps are returned as they are.
    	if(withRefresh) {
    		refreshSampleTags();
    	}
    	
    	// Any type other than STANDARD or ANNOTATION, including null, falls through to the map of
    	// all tags. The views are read-only but live, so a later refresh or store shows through
    	// them.
    	if(type == SampleTagType.STANDARD) {
    		return Collections.unmodifiableMap(standardSampleTagMap);
    	}
    	else if(type == SampleTagType.ANNOTATION) {
    		return Collections.unmodifiableMap(annotationSampleTagMap);
    	}
        return Collections.unmodifiableMap(sampleTagMap);
    }

    /**
     * gets collection of sample tags
     * @param type type of sample tags
     * @param withRefresh
     * @return all sample tags
     */
    public static synchronized Collection<SampleTag> getAllSampleTags(SampleTagType type, boolean withRefresh) {
    	if(withRefresh) {
    		refreshSampleTags();
    	}
    	
    	if(type == SampleTagType.STANDARD) {
    		return Collections.unmodifiableCollection(standardSampleTagMap.values());
    	}
    	else if(type == SampleTagType.ANNOTATION) {
    		return Collections.unmodifiableCollection(annotationSampleTagMap.values());
    	}
        return Collections.unmodifiableCollection(sampleTagMap.values());
    }
 


    /**
     * Create list of sample tags used for quick calculation
     * @param currentAttachedSampleTags
     * @param type type of sample tags
     * @param max
     * @param withRefresh
     * @return
     */
    public static synchronized List<SampleTag> fillSampleTagsRecentUsed(List<SampleTag> currentAttachedSampleTags, SampleTagType type, int max, boolean withRefresh) {
    	// Builds at most max tags. Tags with lastTimeUsed 0 are dropped, the rest are ordered
    	// newest first, and attached tags not already present go in front. Example: used A(30),
    	// B(10) and attached C give C, A, B; with max 2 the result is C, A.
    	Collection<SampleTag> allSampleTags = getAllSampleTags(type, withRefresh);
    	List<SampleTag> recentUsedSampleTags = new ArrayList<SampleTag>(); 
    	
    	for(SampleTag sampleTag: allSampleTags) {
    		if(sampleTag.getLastTimeUsed() == 0) {
    			continue;
    		}
    		// contains relies on SampleTag.equals, so tags that compare equal are kept once.
    		if(recentUsedSampleTags.contains(sampleTag)) {
    			continue;
    		}
    		recentUsedSampleTags.add(sampleTag);
    	}
    	
    	Collections.sort(recentUsedSampleTags, new LastTimeUsedComparator()); // sort array according dates of attach or detach
    	if(currentAttachedSampleTags != null && currentAttachedSampleTags.size() > 0 ) {
			Iterator<SampleTag> iter = currentAttachedSampleTags.iterator();
    		while(iter.hasNext() == true) {
    			SampleTag sampleTag = iter.next();
    			if(sampleTag == null) {
    				continue;
    			}
        		if(recentUsedSampleTags.contains(sampleTag)) {
        			continue;
        		}
        		// Each insert goes to index 0, so attached tags end up in reverse of their list
        		// order. An attached tag already in the list keeps its sorted position.
        		recentUsedSampleTags.add(0, sampleTag);
        	} 		
    	}

    	if(recentUsedSampleTags.size() > max) {
    		// subList returns a view backed by the sorted list, not a copy.
    		recentUsedSampleTags = recentUsedSampleTags.subList(0,max);
    	}
    	
    	return recentUsedSampleTags;
    }

    /**
     * comparator to sort SampleTag list using the most last used one
     */
    private static class LastTimeUsedComparator implements Comparator<SampleTag>
    {
        /**
         * Orders by lastTimeUsed descending so the most recent use comes first. Equal times
         * compare as 0, and since Collections.sort is stable they keep their iteration order.
         */
        public int compare(final SampleTag st1, final SampleTag st2) {
        	if (st1.getLastTimeUsed() > st2.getLastTimeUsed()) 
        	{
        		return -1;
        	} 	
        	else if (st1.getLastTimeUsed() < st2.getLastTimeUsed()) 
        	{
        		return 1;
        	}
        	return 0; 
        }
    }

    public static synchronized Collection<SampleTag> getAllAnnotationSampleTags() {
        return Collections.unmodifiableCollection(annotationSampleTagMap.values());
    }
    
    public static synchronized Collection<SampleTag> getAllStandardSampleTags() {
        return Collections.unmodifiableCollection(standardSampleTagMap.values());
    }

    /**
     * refresh SampleTags with usind application server
     */
    private static synchronized void refreshSampleTags() {

    	// The old tags are captured before clearing so that their local attach and detach times
    	// can be copied onto the freshly loaded instances.
    	List<SampleTag> oldSampleTags = clearMaps();
    	
    	List<SampleTag> sampleTags = SpaceServersWrapper.getAppServer().getSampleTags();

    	for(SampleTag sampleTag: sampleTags) {
    		// Matching uses SampleTag.equals. Server tags without a match keep the times they were
    		// loaded with.
    		int idx = oldSampleTags.indexOf(sampleTag);
    		if(idx > -1) {
    			SampleTag oldSampleTag = oldSampleTags.get(idx);
    			sampleTag.setLastTimeAttached(oldSampleTag.getLastTimeAttached());
    			sampleTag.setLastTimeDettached(oldSampleTag.getLastTimeDettached());
    		}
    	}

    	for(SampleTag sampleTag: sampleTags) {
    		storeSampleTags(sampleTag);
    	}
    }
    
    /**
     * stores single SampleTag
     * @param sampleTag
     */
    private static void storeSampleTags(SampleTag sampleTag) {
		if(sampleTag == null) {
			return;
		}
		
		Integer id = sampleTag.getTagId();
		sampleTagMap.put(id, sampleTag);

		// Every tag whose type is not STANDARD, including a null type, goes into the annotation
		// map.
		if(sampleTag.getType() == SampleTagType.STANDARD) {
			standardSampleTagMap.put(id, sampleTag);
		}
		else {
			annotationSampleTagMap.put(id, sampleTag);
		}

    }
    /**
     * deletes single SampleTag
     * @param sampleTag
     */
    private static void deleteSampleTag(SampleTag sampleTag) {
		if(sampleTag == null) {
			return;
		}
		
		Integer id = sampleTag.getTagId();
		sampleTagMap.remove(id);
		
		if(sampleTag.getType() == SampleTagType.STANDARD) {
			standardSampleTagMap.remove(id);
		}
		else {
			annotationSampleTagMap.remove(id);
		}
    }

    /**
     * gets specific sample tag
     * @param tagId
     * @param updated updated field
     * @return
     */
    public static synchronized SampleTag getSampleTag(int tagId, Date updated) {
    	// A refresh runs when the id is unknown or its updated date differs. An id the server does
    	// not know still returns null after the refresh.
    	if(isRefreshNeeded(tagId, updated)) {
    		refreshSampleTags();
    	}
        return sampleTagMap.get(tagId);
    }
 
    /**
     * checks if refresh is needed or not
     * @param aTagId tag id
     * @param updated updated field
     * @return
     */
    private static synchronized boolean isRefreshNeeded(int aTagId, Date updated) {
		Integer tagId = aTagId;
    	if(sampleTagMap.containsKey(tagId) == false) {
    		return true;
    	}
    	
    	SampleTag tag = sampleTagMap.get(tagId);
    	// equals is called on the cached date, so a null updated argument counts as a change and
    	// forces a refresh.
    	if(tag != null && tag.getUpdated().equals(updated) == false) {
    		return true;
    	}
    	
    	return false;
    }
    
    private static List<SampleTag> clearMaps() {

    	// The copy is taken before clear, because values() is a live view that would empty
    	// together with the map.
    	List<SampleTag> oldSampleTags = new	ArrayList<SampleTag>(sampleTagMap.values());

    	// clears all the maps
        sampleTagMap.clear();
        standardSampleTagMap.clear();
        annotationSampleTagMap.clear();
        
        return oldSampleTags;
    }
    
    /**
     * Stores or replaces the tag by its id in the all-tags map and in the map for its type.
     */
    public static synchronized void addOrUpdate(SampleTag tag) {
    	storeSampleTags(tag);
    }
    public static synchronized void delete(SampleTag tag) {
    	deleteSampleTag(tag);
    }
    
    /**
     * 
     * @param tagIdList sample tag id ist
     * @return comma separated string list with sample tag ids with are available
     */
    public static String getSampleTagsAsCommaSeparatedList(List<Integer> tagIdList) {
    	StringBuilder sb = new StringBuilder();    			
    	// Names come only from the STANDARD map, without a refresh. Example: ids 3 and 7 give "3,
    	// nameA; 7, nameB".
    	Map<Integer, SampleTag> allSampleTags = SampleTagManager.getSampleTagsMap(SampleTagType.STANDARD, false);
    	for(Integer tagId: tagIdList) {
    		SampleTag tag = allSampleTags.get(tagId);
    		if(tag == null) {
    			continue;
    		}
    		if(sb.length() > 0) {
    			sb.append("; ");
    		}
       		sb.append(tagId);
    		sb.append(", ");
    		sb.append(tag.getName());
    	}						
    	return sb.toString();
    }
}
