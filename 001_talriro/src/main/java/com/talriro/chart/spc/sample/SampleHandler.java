/*
 * Holds one control-chart sample's data and answers lookups for it through get. get maps each
 * known DpKey to a field and passes every other key to the successor handler. The init and set
 * methods fill the fields, and flag strings count as set only when they equal "Y". get turns
 * booleans into Boolean.TRUE or null, derives dates from the stored Unix seconds and builds id and
 * name arrays from the violation lists. dispose empties the held lists and raw values, then calls
 * RootHandler.dispose, after which list-valued keys return null.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.input.CamDateInputField;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.SampleTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SampleHandler extends RootHandler {
    /** Boolean flag string that can be used for string comparisons on the 'YES' situation */
    static final String YES = "Y";
    /** dbId for this sample */
    private long sampleId;
    /** extracted sample size */
    private int sampleSize;
    /** extracted sample timestamp */
    private int sampleTime;
    /** Flag to handle the local side internal flagged */
    private boolean internalFlagged;
    /** Flag to handle the local side external flagged */
    private boolean externalFlagged;
    /** Flag to handle the local side excluded flagged */
    private boolean excludedFlagged;
    /** Flag to handle the local side out of order flagged */
    private boolean outOfOrder;  
    /** Flag to handle the local side isNonMatchingKeyFlagged flagged */
    private boolean nonMatchingKeyFilter;
    /**
     * Comment texts; init and the trimming setters store null instead of empty text, so a non-null
     * value is what the IS_COMMENT_* keys treat as an existing comment.
     */
    private String intComment;
    private String extComment;
    private String violComment;
    private boolean toBeCommented;
    /**
     * Its presence alone decides HAS_VIOLATIONS; the top violation's id and name are read from it
     * on each lookup.
     */
    private ValuationConstants topViol;
    /**
     * Both violation lists are kept by reference as passed, not copied, and are rebuilt into
     * arrays on each get call.
     */
    private List<ValuationConstants> allViols;
    private List<ValuationConstants> additionalViols; 
    private Integer caIdSelected;
    private CorrectiveAction ca;
    private List<ChartAnnotation> annotations;
    private List<SampleTag> tags = new ArrayList<SampleTag>();
    /**
     * Starts as AttributeCount.NO_ATTR_DATA and is replaced only when initAttributive receives a
     * positive entry count.
     */
    private AttributeCount[] attributiveAttributes = AttributeCount.NO_ATTR_DATA;
    /**
     * Stays null until initAttributive runs, so ATTR_ENTRY_COUNT returns null before then.
     */
    private Integer attributiveEntryCount;
    /**
     * Null until initRaws; both raw key initialisers do nothing while it is null.
     */
    private SpcRaw[] spcRaws;
    /** Flag to notify that raw Values contained in this sample are REALLY in the DB */
    private boolean rawValuesInDb;
    
    /**
     * Only the id is set here; until the init methods run, get reports null for flags and comments
     * and 0 for size and time.
     */
    SampleHandler(long theSampleId, NormalizationMode theNormMode) {
		super(theNormMode);
		this.sampleId = theSampleId;
	}
	    
    /**
     * Flags for this sample
     * @param spcFlagIntern
     * @param spcFlagExtern
     * @param outOfOrderFlag
     */
    public void initFlags(String spcFlagIntern, String spcFlagExtern, String outOfOrderFlag) {        
        /* Flags setting  */
        this.internalFlagged =  ((spcFlagIntern != null) && spcFlagIntern.equals(YES));
        // Null or any other text gives false, so a lower-case "y" leaves this flag unset.
        this.externalFlagged = ((spcFlagExtern != null) && spcFlagExtern.equals(YES));
        // Unlike the two flags above, a lower-case "y" also counts for out-of-order.
        this.outOfOrder =  (((outOfOrderFlag != null) && (outOfOrderFlag.equals(YES) || outOfOrderFlag.equals("y"))));
    }
    
    /**
     * Used to initialize the Strings of the comments for this sample
     * @param anIntComment
     * @param anExtComment
     * @param aViolComment
     */
    public void init(String anIntComment, String anExtComment, String aViolComment, String violComFlag) {
    	// Empty text becomes null; text made only of spaces is kept here, whereas setIntComment
    	// and setViolComment trim before testing.
    	this.intComment = (anIntComment != null && anIntComment.length() > 0)? anIntComment : null;
    	this.extComment = (anExtComment != null && anExtComment.length() > 0)? anExtComment : null;
    	this.violComment = (aViolComment != null && aViolComment.length() > 0)? aViolComment : null;
    	// Only exactly "Y" sets toBeCommented, which get reports through IS_UNCOMMENTED.
    	this.toBeCommented = (violComFlag != null && violComFlag.equals(YES));
    }
    
    void init(ValuationConstants theTopViol, List<ValuationConstants> theAllViols, List<ValuationConstants> theAdditionalViols, Integer theCaIdSelected) {
    	this.topViol = theTopViol;
    	this.allViols = theAllViols;
    	this.additionalViols = theAdditionalViols;
    	this.caIdSelected = theCaIdSelected;
    }
    
    void initCorrectiveAction(CorrectiveAction aCa) {
    	this.ca = aCa;
    }
    
    void initAnnotations(List<ChartAnnotation> theAnnotations) {
    	this.annotations = theAnnotations;
    }
    
    /**
     * Appends without the duplicate check that add(SampleTag) makes, so passing the same list
     * twice stores every tag twice; a null list is ignored.
     */
    void initTags(List<SampleTag> theTags) {
    	if(theTags != null) {
    		this.tags.addAll(theTags);
    	}
    }
    
    public void add(SampleTag tag) {
    	// List.contains compares with SampleTag.equals, so equal tags are stored once; the check
    	// is a linear scan.
    	if(!tags.contains(tag)) {
    		tags.add(tag);
    	}
    }
    
    public void add(List<SampleTag> sampleTags) {
    	// sampleTags must not be null, since the loop iterates it directly.
    	for(SampleTag sampleTag : sampleTags) {
    		add(sampleTag);
    	}
    }
    
    /**
     * 
     * @param theAttributiveAttributes
     * @param attrEntryCount number of entries in the entire query for this chart setting
     */
    void initAttributive(AttributeCount[] theAttributiveAttributes, int attrEntryCount) {
    	// With a count of zero or less the previous array, initially NO_ATTR_DATA, is kept even if
    	// a new one is passed; the count itself is stored either way, e.g. 0.
    	if(attrEntryCount > 0 ) {
    		this.attributiveAttributes = theAttributiveAttributes;
    	}
    	this.attributiveEntryCount = attrEntryCount;
    }
    
    /* *********** */
    /* Add helpers */
    /* *********** */
    
    public void setInternalFlagged(Boolean internal) {
        // A null Boolean counts as not flagged.
        this.internalFlagged = internal != null ? internal.booleanValue() : false;
    }
    
    public void setExcludedFlagged(Boolean excluded) {
        this.excludedFlagged = excluded != null ? excluded.booleanValue() : false;
    }
    
    public void setNonMatchingKeyFilter(boolean matchingFilter) {
    	this.nonMatchingKeyFilter = matchingFilter;
    }
    
    public void setOutOfOrder(boolean isOutOfOrder) {
        this.outOfOrder = isOutOfOrder;
    }
    
    public void setIntComment(String anIntComment) {
        this.intComment = anIntComment;
        // Whitespace-only text such as "  " is stored as null, so IS_COMMENT_INT reports no
        // comment.
        if((this.intComment != null) && (this.intComment.trim().length() == 0) ) {
        	this.intComment = null; // ensure that not an empty string is present
        }
    }
    
    public void setExtComment(String anExtComment) {
        // Stored unchanged, so an empty string here makes IS_COMMENT_EXT return TRUE.
        this.extComment = anExtComment;
    }
    
    public void setViolComment(String aViolComment) {
        this.violComment = aViolComment;
        if((this.violComment != null) && (this.violComment.trim().length() == 0) ) {
        	this.violComment = null; // ensure that not an empty string is present
        }
    }
    
    public void setToBeCommentedFlagged(Boolean isToBeCommentedFlagged) {
        this.toBeCommented = isToBeCommentedFlagged != null ? isToBeCommentedFlagged.booleanValue() : false;
    }    
    
    void setCaIdSelected(Integer theCaIdSelected) {
    	this.caIdSelected = theCaIdSelected;
    }
    
    void setAllViols(List<ValuationConstants> theAllViols) {
    	this.allViols = theAllViols;
    }
    
    /**
     * 
     * @param theRaws
     * @param isRawValuesInDb Flag to notify that raw Values contained in this sample are REALLY in the DB
     */
    void initRaws(SpcRaw[] theRaws, boolean isRawValuesInDb) {
    	// Kept by reference; its length is what NUM_RAW_VALUES reports and what the two raw key
    	// initialisers iterate over.
    	this.spcRaws = theRaws;  
    	this.rawValuesInDb = isRawValuesInDb;
    }
    
    /**
     * Initializes the sample size and the sample timestamp (unix seconds).
     * 
     * @param extSampleSize {@link DpKey#SAMPLE_SIZE}
     */
    void initSampleSize(int extSampleSize, int extSampleTime) {
    	this.sampleSize = extSampleSize;
    	this.sampleTime = extSampleTime;
    }
    
    void initRawExkeyValues(String[][] rawExkeyValues) {
    	if(this.spcRaws == null) {
    		return;
    	}
    	// Row i goes to raw i, so rawExkeyValues needs at least as many rows as there are raws;
    	// extra rows are ignored.
    	for (int i = 0; i < spcRaws.length; i++) {
			this.spcRaws[i].initExkeyValues(rawExkeyValues[i]);
		}
    }
    
    void initRawDakeyValues(String[][] rawDakeyValues) {
    	if(this.spcRaws == null) {
    		return;
    	}
    	// Same row-to-raw pairing as for exkeys, applied to the dakey values.
    	for (int i = 0; i < spcRaws.length; i++) {
			this.spcRaws[i].initDakeyValues(rawDakeyValues[i]);
		}
    }
    
    @Override
    public Object get(Object key) {
        /* 
         * Just call the next handler if the key is not known.
         * NOTE: This is for some other object. 
         */
        if(!(key instanceof DpKey)) {
            // Keys of other types belong to handlers further along the chain; with no successor
            // the answer is null.
            return successor != null ? successor.get(key) : null;
        }
        DpKey spcK = (DpKey)key;
        switch(spcK) {
        case SAMPLE_ID:
            return sampleId;
        case FLAG_INT:
        	// Flags come back as "Y", TRUE or null rather than false, so callers test for
        	// presence.
        	return internalFlagged ? YES : null;
        case FLAG_EXT:
        	return externalFlagged ? YES : null;
        case FLAGGED: 
        	// TRUE when either the internal or the external flag is set.
        	return (internalFlagged || externalFlagged) ? Boolean.TRUE : null;
        case EXCLUDED:
        	return excludedFlagged ? Boolean.TRUE : null;
        case NOT_FILTER:
        	return nonMatchingKeyFilter ? Boolean.TRUE : null;
        case COMMENT_INT:
        	return intComment;
        case IS_COMMENT_INT:
        	return intComment != null ? Boolean.TRUE : null;
        case COMMENT_EXT:
        	return extComment;
        case IS_COMMENT_EXT:
        	return extComment != null ? Boolean.TRUE : null;
        case COMMENT_VIOL:
        	return violComment;
        case IS_COMMENT_VIOL:
        	return violComment != null ? Boolean.TRUE : null;
        case IS_UNCOMMENTED:
        	return toBeCommented ? Boolean.TRUE : null;
        case FLAG_OUT_OF_ORDER:
        	return outOfOrder ? Boolean.TRUE : null;
        case HAS_ORDER_VIOL:
        	return outOfOrder ? Boolean.TRUE : null;
        case HAS_ADDITIONAL_ANNOTATIONS:
        	// Any non-null list, even an empty one, counts as having annotations.
        	return annotations != null ? Boolean.TRUE : null;
        case ADDITIONAL_ANNOTATIONS:
        	return annotations;
        case ADDITIONAL_ANNOTATIONS_TAGS:
        	if(annotations == null || annotations.isEmpty()) {
        		return null;
        	}
        	// A fresh list is built on each call by joining every annotation's tags in order; a
        	// tag held by two annotations appears twice.
        	List<SampleTag> annTags = new ArrayList<SampleTag>();
        	for (ChartAnnotation chAnn : annotations) {
				annTags.addAll(chAnn.getSampleTags());
			}
        	return annTags;
        case SAMPLE_TAGS:
        	return tags;
        case COUNTS:
        	return this.attributiveAttributes;
        case ATTR_ENTRY_COUNT:
        	return this.attributiveEntryCount;
        case RAW_AVAIL:
        	return this.rawValuesInDb;
        case NUM_RAW_VALUES:
        	// 0 rather than null when no raws were set.
        	return this.spcRaws != null ? this.spcRaws.length : 0;
        case RAW_VALUES:
        	return this.spcRaws;
        case SAMPLE_SIZE:
        	return this.sampleSize;
        case ISAMPLE_DATE:
        	return this.sampleTime;
        case DSAMPLE_DATE:
        	/* date as Date */
        	Date sampleDate = new Date((long)this.sampleTime * 1000L); // unix timestamp in s --> ms
        	return sampleDate;
        case SSAMPLE_DATE:
        	/* date as string */
        	sampleDate = new Date((long)this.sampleTime * 1000L); // unix timestamp in s --> ms
        	// The boolean passed to CamDateInputField.getDefaultFormat is the only difference from
        	// SSAMPLE_DATE_SHORT, which passes true for the same instant.
        	return CamDateInputField.getDefaultFormat(false).format(sampleDate);
        case SSAMPLE_DATE_SHORT:
        	/* date as string */
        	sampleDate = new Date((long)this.sampleTime * 1000L); // unix timestamp in s --> ms
        	return CamDateInputField.getDefaultFormat(true).format(sampleDate);
        case HAS_VIOLATIONS:
        	return( topViol != null ) ? Boolean.TRUE : null;
        case ALL_VIOL_IDS:
        	if(allViols != null) {
        		// One slot per list entry, but null entries are skipped, so their slots stay 0 at
        		// the end: [A, null, B] yields [idA, idB, 0]. An empty list gives an empty array,
        		// not null.
        		int[] allViolIds = new int[allViols.size()];
        		int k = 0;
        		for (ValuationConstants val : allViols) {
        			if(val != null) {
        				allViolIds[k++] = val.getId();
        			}
                }
        		return allViolIds;
        	}
        	return null;
        case ALL_VIOL_TEXTS:
        	if(allViols != null) {
        		// Skipped null entries leave trailing null slots; unlike ALL_VIOL_IDS, an empty
        		// list yields null.
        		String[] allViolNames = new String[allViols.size()];
        		int k = 0;
        		for (ValuationConstants val : allViols) {
        			if(val != null) {
        				allViolNames[k++] = val.getName();
        			}
                }
        		return allViolNames.length > 0 ? allViolNames : null;
        	}
        	return null;
        case TOP_VIOL_ID:
        	return( topViol != null ) ? topViol.getId() : null;
        case TOP_VIOL_TEXT:
        	return( topViol != null ) ? topViol.getName() : null;
        case ADDITIONAL_VIOL_IDS:
        	if(additionalViols != null) {
        		// Same packing as ALL_VIOL_IDS, except that an empty list yields null.
        		int[] additionalViolIds = new int[additionalViols.size()];
        		int k = 0;
        		for (ValuationConstants val : additionalViols) {
        			if(val != null) {
        				additionalViolIds[k++] = val.getId();
        			}
                }
        		return additionalViolIds.length > 0 ? additionalViolIds : null;
        	}
        	return null;
        case ADDITIONAL_VIOL_TEXTS:
        	if(additionalViols != null) {
        		String[] additionalViolNames = new String[additionalViols.size()];
        		int k = 0;
        		for (ValuationConstants val : additionalViols) {
        			if(val != null) {
        				additionalViolNames[k++] = val.getName();
        			}
                }
        		return additionalViolNames.length > 0 ? additionalViolNames : null;
        	}
        	return null;
        case CA_ID_SELECTED:
        	return caIdSelected;
        case CA_SELECTED:
        	// Formats as the name followed by the id in brackets, e.g. "Adjust tool [7]".
        	return(ca != null) ? ca.getName() + " [" +  ca.getId() + "]" : null; //$NON-NLS-1$ //$NON-NLS-2$
        default:
            return successor != null ? successor.get(key) : null;
        }
    }   
    
    @Override
    void dispose() {
    	// Clearing also empties the list objects handed to initAnnotations and init, since they
    	// are held by reference rather than copied.
    	if(annotations != null) {
    		this.annotations.clear();
    		this.annotations = null;
    	}
    	if(tags != null) {
    		this.tags.clear();
    		this.tags = null;
    	}
    	this.attributiveAttributes = null;
    	this.topViol = null;
    	if(allViols != null) {
    		allViols.clear();
        	allViols = null;
    	}
    	if(additionalViols != null) {
    		additionalViols.clear();
    		additionalViols = null;
    	}
    	if(spcRaws != null) {
    		// Each raw is disposed before RootHandler.dispose runs last.
    		for(SpcRaw spcRaw : spcRaws) {
    			if(spcRaw != null) {
    				spcRaw.dispose();
    				spcRaw = null;
    			}
    		}    		
    	}	
    	super.dispose();
    }
    
}
