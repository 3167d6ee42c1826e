/*
 * Each cursor-info entry is bound to one chart key, stored as an integer and turned back into a
 * key through KeyTranslator whenever it is needed. The constructor decides, by key, whether a
 * missing value is printed as "Undefined" or the entry is dropped. For a channel point (no CKC id,
 * or zero) with CKC violations and limits shown in the setup, getName and getValue switch most
 * keys to their C2C counterpart. getValue reads the point, builds violation texts from id arrays,
 * clips comments, then formats the result by its runtime type. Equality and hashing use only the
 * stored integer key.
 */
package com.talriro.chart.spc.cursorinfo;

import com.talriro.chart.base.GroupAttribute;
import com.talriro.chart.base.IDataObject;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.GroupAttributeAdapter;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.CkcDpKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.MovingCLKey;
import com.talriro.chart.spc.keys.RawCLKey;
import com.talriro.chart.spc.keys.StatisticCLKey;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.utility.Localizer;
import com.talriro.utility.NumberFormatter2;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fixed item for {@link CursorInfo}.
 */
public class CursorInfoFixedItem extends CursorInfoItem {

	private static Logger log4j = Logger.getLogger(CursorInfoFixedItem.class);
	
	//tracking UID
	private static final long serialVersionUID = 3290854297330290806L;
	
	/**
	 * Comment values longer than this are clipped: a 130-character comment becomes its first 100
	 * characters plus "...", 103 in all.
	 */
	private static final int MAX_CHARS = 100;
	/** Reference key. It corresponds to {@link IDataObject} key. */
	private Integer referenceKey;	
	
	/**
	 * Constructor. 
	 * @param newReferenceKey	Reference key of item.
	 * @param setup				Chart setup repository.
	 * @param newAlwaysInMpc	Specifies whether the item is always shown in MultiParam Chart.
	 * @param newShown			Specifies whether the item is normally shown 
	 */
	public CursorInfoFixedItem(ISpcK newReferenceKey, SpcChartSetup setup, boolean newAlwaysInMpc, boolean newShown) {
				
		// The name is resolved once here with the given setup; getName(dp, setup) may later
		// overwrite it with a per-point name.
		super(newReferenceKey.getName(setup), newAlwaysInMpc, newShown);
		// fixed item type
		setType(FIXED);
		// Only the integer form is kept; it is what equals, hashCode and equalsTo compare, and
		// getReferenceKey translates it back on each call.
		this.referenceKey = newReferenceKey.getSpcK();
		// The cases fall through on purpose: each listed key ends at setShownIfNull(false) and
		// then the empty default, so these keys hide the entry when no value exists, while
		// unlisted keys keep the flag the superclass set.
		if (newReferenceKey instanceof DsKey) {
			DsKey dsKey = (DsKey) newReferenceKey;
			switch (dsKey) {
				case QT_CH_ID: 
				case QT_CH_NAME:
				case QU_CKC_NAME:
				case QU_CKC_ID: setShownIfNull(false);
				default: 
			}
		}
		// Flags, comments, annotations and violation ids or texts are likewise hidden when absent
		// rather than shown as "Undefined".
		if (newReferenceKey instanceof DpKey) {
			DpKey dpKey = (DpKey) newReferenceKey;
			switch (dpKey) {
				case FLAG_INT: 
				case FLAG_EXT: 
				case WE_TEXT: 
				case ADDITIONAL_ANNOTATIONS: 
				case COMMENT_INT:
				case COMMENT_EXT:					
				case COMMENT_VIOL: 
				case CA_ID_SELECTED:
				case CA_SELECTED:
				case TOP_VIOL_ID:
				case TOP_VIOL_TEXT:
				case ALL_VIOL_IDS:
				case ALL_VIOL_TEXTS:
				case ADDITIONAL_VIOL_IDS:
				case ADDITIONAL_VIOL_TEXTS:
				case ADDITIONAL_ANNOTATIONS_TAGS: 
					setShownIfNull(false);
				default: 
			}
		}
		if (newReferenceKey instanceof CkcDpKey) {
			CkcDpKey ckcVKey = (CkcDpKey) newReferenceKey;
			switch (ckcVKey) {
				case CKC_VIOL_IDS: 
				case CKC_VIOL_TEXTS: 
				case CKC_CA_SELECTED:
				case CKC_COMMENT_VIOL: setShownIfNull(false);
				default: 
			}
		}
		// Calculated control limits, plain and normalized, are hidden when the point has no value
		// for them; the same rule follows for raw and moving limits.
		if (newReferenceKey instanceof StatisticCLKey) {
			StatisticCLKey statClKey = (StatisticCLKey) newReferenceKey;
			switch (statClKey) {
	           case CALC_MEAN_UPPER: 
	           case CALC_MEAN_CENTER: 
	           case CALC_MEAN_LOWER: 
	           case CALC_MEAN_UAL: 
	           case CALC_MEAN_LAL:
	           case CALC_SIGMA_UPPER:
	           case CALC_SIGMA_CENTER: 
	           case CALC_SIGMA_LOWER: 
	           case CALC_SIGMA_UAL: 
	           case CALC_SIGMA_LAL:
	           case CALC_RANGE_UPPER:
               case CALC_RANGE_CENTER: 
               case CALC_RANGE_LOWER: 
               case CALC_RANGE_UAL: 
               case CALC_RANGE_LAL:
               case CALC_NORM_MEAN_UPPER: 
               case CALC_NORM_MEAN_CENTER:
               case CALC_NORM_MEAN_LOWER:
               case CALC_NORM_MEAN_UAL: 
               case CALC_NORM_MEAN_LAL:
               case CALC_NORM_SIGMA_UPPER:
               case CALC_NORM_SIGMA_CENTER: 
               case CALC_NORM_SIGMA_LOWER:
               case CALC_NORM_SIGMA_UAL:
               case CALC_NORM_SIGMA_LAL:
               case CALC_NORM_RANGE_UPPER:  
               case CALC_NORM_RANGE_CENTER:  
               case CALC_NORM_RANGE_LOWER: 
               case CALC_NORM_RANGE_UAL:  
               case CALC_NORM_RANGE_LAL:
            	   setShownIfNull(false);
	           default: 
			}
		}
		if (newReferenceKey instanceof RawCLKey) {
			RawCLKey rawClKey = (RawCLKey) newReferenceKey;
			switch (rawClKey) {
	           case CALC_RAW_UPPER: 
	           case CALC_RAW_CENTER: 
	           case CALC_RAW_LOWER:
	           case CALC_NORM_RAW_UPPER: 
	           case CALC_NORM_RAW_CENTER:
	           case CALC_NORM_RAW_LOWER:
            	   setShownIfNull(false);
	           default: 
			}
		}
		if (newReferenceKey instanceof MovingCLKey) {
			MovingCLKey movClKey = (MovingCLKey) newReferenceKey;
			switch (movClKey) {
	           case CALC_EWMA_MEAN_UPPER: 
	           case CALC_EWMA_MEAN_CENTER: 
	           case CALC_EWMA_MEAN_LOWER: 
	           case CALC_EWMA_SIGMA_UPPER: 
	           case CALC_EWMA_SIGMA_CENTER: 
	           case CALC_EWMA_SIGMA_LOWER: 
	           case CALC_EWMA_RANGE_UPPER: 
	           case CALC_EWMA_RANGE_CENTER: 
	           case CALC_EWMA_RANGE_LOWER: 
	           case CALC_MA_UPPER: 
	           case CALC_MA_CENTER: 
	           case CALC_MA_LOWER: 
	           case CALC_MS_UPPER: 
	           case CALC_MS_CENTER: 
	           case CALC_MS_LOWER:
	           case CALC_NORM_EWMA_MEAN_UPPER: 
	           case CALC_NORM_EWMA_MEAN_CENTER: 
	           case CALC_NORM_EWMA_MEAN_LOWER: 
	           case CALC_NORM_EWMA_SIGMA_UPPER: 
	           case CALC_NORM_EWMA_SIGMA_CENTER: 
	           case CALC_NORM_EWMA_SIGMA_LOWER: 
	           case CALC_NORM_EWMA_RANGE_UPPER: 
	           case CALC_NORM_EWMA_RANGE_CENTER: 
	           case CALC_NORM_EWMA_RANGE_LOWER: 
	           case CALC_NORM_MA_UPPER: 
	           case CALC_NORM_MA_CENTER: 
	           case CALC_NORM_MA_LOWER: 
	           case CALC_NORM_MS_UPPER: 
	           case CALC_NORM_MS_CENTER: 
	           case CALC_NORM_MS_LOWER:
            	   setShownIfNull(false);
	           default: 
			}
		}		
	}
	
	/**
	 * Dereferencing. Returns the reference key.	  
	 * @return Reference key.	  
	 */
	public ISpcK getReferenceKey() {
		// Can be null when the integer has no translation; getName then returns "" and getValue
		// falls back to reading the point by the raw integer key.
		ISpcK spcRefKey = KeyTranslator.getKeyFor(referenceKey);
		if (spcRefKey == null) {
			if (log4j.isDebugEnabled())
				log4j.debug("Did not find equivalence for referenceKey = " + referenceKey);
		}
		return spcRefKey;
	}
	
	/**
	 * Returns true if this point is channel 
	 * @param dp	Data point.
	 * @return	true if this point is channel.
	 */
	private static boolean isChannel(IDataPoint dp) {
		// A point counts as a channel when it has no CKC id or the id is 0.
		Integer ckcId = (Integer) dp.get(DsKey.CKC_ID);
		return (ckcId == null || ckcId.intValue() == 0);
	}
	
	/**
	 * Returns the proper name of this item. 
	 * If this point is channel and CKC violations and limits are shown,
	 * the name of the corresponding CKC key replaces the key name.
	 * @param dp	Data point.
	 * @return	proper name.
	 */
	public String getName(IDataPoint dp, SpcChartSetup setup) {
		ISpcK spcRefKey = getReferenceKey();
		if (spcRefKey == null) return "";
		String itemName = spcRefKey.getName(setup);
		// Example: for a channel point with CKC display on, a key whose getC2CKey returns another
		// key is shown under that key's name.
		if (isChannel(dp) && setup.isCKCViolationsAndLimitsShown()) {
			ISpcK ckcCorrespondendKey = null;
			// The CKC violation id and text keys are already CKC keys and are kept as they are; if
			// getC2CKey returns null the original name is used.
			if (spcRefKey == CkcDpKey.CKC_VIOL_IDS || spcRefKey == CkcDpKey.CKC_VIOL_TEXTS)
				ckcCorrespondendKey = spcRefKey;
			else
				ckcCorrespondendKey = spcRefKey.getC2CKey();
			itemName = ckcCorrespondendKey != null ? ckcCorrespondendKey.getName(setup) : spcRefKey.getName(setup);
		}
		// Stores the per-point name so that later getName() calls, such as the ones building
		// SampleContextData in getValue, return it.
		setName(itemName);
		return itemName;
		
	}
	
	/**
	 * Retrieves value of this point for given cursor position.
	 * 
	 * @param dp		A valid data point.
	 * @param setup		Chart setup repository.
	 * 
	 * @return	Value of item corresponding to reference key, or <code>null</code>. 
	 */
	public Object getValue(IDataPoint dp, SpcChartSetup setup) {		
		ISpcK spcReferenceKey = getReferenceKey();
		// this reference key is for the names - we would like to have different value depending on channels
		ISpcK spcReferenceKeyCopy = spcReferenceKey;
		if (isChannel(dp) && setup.isCKCViolationsAndLimitsShown()) {
			if (spcReferenceKey != null &&
			    spcReferenceKey != CkcDpKey.CKC_VIOL_IDS && spcReferenceKey != CkcDpKey.CKC_VIOL_TEXTS) { 
			    spcReferenceKey = spcReferenceKey.getC2CKey();
			}
		}
		Object value = null;
		// usually it is enough to have a value = dp.get(referenceKey)
		// but there are some exceptions - we would like to have more complicated things
		if (spcReferenceKeyCopy == DpKey.ALL_VIOL_TEXTS) {
			Object allValIds = dp.get(DpKey.ALL_VIOL_IDS);
			if (allValIds instanceof int[]) {
				value = getSpecificViolText(setup, (int[]) allValIds);
			}
		} else if (spcReferenceKeyCopy == DpKey.TOP_VIOL_TEXT) {
			// The top violation is a single Integer, wrapped in a one-element array so the same
			// text builder applies.
			Object topViolIdObj = dp.get(DpKey.TOP_VIOL_ID);
			if (topViolIdObj instanceof Integer) {
				Integer topViolId = (Integer) topViolIdObj;
				int[] topViolIdArr = new int[] {topViolId};
				value = getSpecificViolText(setup, topViolIdArr);
			}
		} else if (spcReferenceKeyCopy == DpKey.ADDITIONAL_VIOL_TEXTS) {
			Object additionalValIds = dp.get(DpKey.ADDITIONAL_VIOL_IDS);
			if (additionalValIds instanceof int[]) {
				value = getSpecificViolText(setup, (int[]) additionalValIds);
			}
		} else if (spcReferenceKeyCopy == CkcDpKey.CKC_VIOL_TEXTS) {
			Object ckcValIds = dp.get(CkcDpKey.CKC_VIOL_IDS);
			if (ckcValIds instanceof int[]) {
				value = getSpecificViolText(setup, (int[]) ckcValIds);
			}
		} else if (spcReferenceKeyCopy == DpKey.COMMENT_EXT ||
				spcReferenceKeyCopy == DpKey.COMMENT_INT || 
				spcReferenceKeyCopy == DpKey.COMMENT_VIOL) {
				// Falls back to the integer key when translation failed, as in the general branch
				// below.
				value = spcReferenceKey != null ? dp.get(spcReferenceKey) : dp.get(referenceKey);
				if (value instanceof String) {
					String valueStr = (String) value;
					int valueStrLength = valueStr.length();
					if (valueStrLength > MAX_CHARS) {
						String clippedValueStr = valueStr.substring(0, MAX_CHARS) + "...";
						value = clippedValueStr;
					}
				}
		} else {
			value = spcReferenceKey != null ? dp.get(spcReferenceKey) : dp.get(referenceKey);
		}
		
		// The IDataObject.NULL marker is treated the same as a missing value.
		if (value == null || value == IDataObject.NULL) {
			return isShownIfNull() ? 
			          Localizer.localize(this, "label.undefined", "Undefined") :
			          null;
		} else if (value instanceof List) {			
			@SuppressWarnings("unchecked")
			List<Object> items = (List<Object>) value;
			List<SampleTag> dpSampleTags = new ArrayList<SampleTag>();
			List<ChartAnnotation> dpAnnotations = new ArrayList<ChartAnnotation>();
			// Elements that are neither tags nor annotations are ignored; when both kinds occur,
			// only the tags are returned.
			for (int k = 0; k < items.size(); k++) {
				Object item = items.get(k);
				if (item instanceof SampleTag) {
					SampleTag sampleTag = (SampleTag) item;
					dpSampleTags.add(sampleTag);
				}
				if (item instanceof ChartAnnotation) {
					ChartAnnotation ca = (ChartAnnotation) item;
					dpAnnotations.add(ca);
				}
			}
			if (!dpSampleTags.isEmpty()) {
				// The entry text is the list's toString, for example "[a, b]" for two tags.
				SampleContextData item = new SampleContextData(getName(), dpSampleTags.toString(), SampleContextType.ITEM);
				return item;
			}
			else if (!dpAnnotations.isEmpty()) {
				SampleContextData item = new SampleContextData(getName(), dpAnnotations.toString(), SampleContextType.ITEM);
				return item;
			}
			return null;
		} else if (value instanceof GroupAttribute[]) {
			GroupAttribute[] gas = (GroupAttribute[]) value;
			List<SampleContextData> sss = new ArrayList<SampleContextData>(gas.length);
			for (int i = 0; i < gas.length; i++) {
				GroupAttributeAdapter gaAdapter = new GroupAttributeAdapter(gas[i]);
				// The flag is true only for a single attribute; the entries from all attributes
				// are added to one flat list.
				sss.addAll(gaAdapter.getComposedKeyAndCountsAndDetails(dp, gas.length == 1));				
			}
			return sss;
		} else if (value instanceof Double) {
			// The point must carry PARAM_DIGITS as a Short; that digit count drives the formatting
			// of the double.
			short digits = ((Short) dp.get(DsKey.PARAM_DIGITS)).shortValue();
			return NumberFormatter2.shapeValue((Double) value, digits);
		} else {
			StringBuilder sb = new StringBuilder();
			// Int arrays are joined with commas, {3, 7} giving "3,7"; String arrays are joined
			// with a comma and a newline; anything else uses toString.
			if (value instanceof int[]) {
				int[] valueAsIntArray = (int[]) value;
				for (int i = 0; i < valueAsIntArray.length; i++) {
					if (i > 0)
						sb.append(",");
					sb.append(valueAsIntArray[i]);
				}
		
			} else if (value instanceof String[]) {
				String[] valueAsStrArray = (String[]) value;
				for (int i = 0; i < valueAsStrArray.length; i++) {
					if (i > 0)
						sb.append(",\n");
					sb.append(valueAsStrArray[i]);
				}
			} else {
				sb.append(value.toString());
			}
			return sb.toString();
		}		
	}

	/**
	 * Gets associated text for given valuation constants.
	 * 
	 * @param setup			Chart setup repository.
	 * @param allValIds		Notification constant identifiers from data source.
	 * 
	 * @return Associated text for given identifiers.
	 */
	private static String getSpecificViolText(SpcChartSetup setup, int[] allValIds) {
		// Each id is mapped to its ValuationConstants name, joined by the system line separator
		// with none after the last; an empty array yields "".
		String valueStr = "";
		int valsLength = allValIds.length;
		for (int i = 0; i < valsLength; i++) {
			int valId = allValIds[i];
			ValuationConstants val = ValuationConstants.getConstFor(valId);
			// Two ids whose names are A and B give A, then the separator, then B.
			valueStr = valueStr.concat(val.getName(setup));
			if (i < valsLength - 1) {
				valueStr = valueStr.concat(SpaceSystemProperties.LINE_SEPARATOR);
			}
		}
		return valueStr;
	}
	
	
	/**
	 * {@inheritDoc} 
	 */
	public boolean equals(Object o) {
		// Name, type and shown flags are ignored here, which keeps equals consistent with
		// hashCode.
		if (!(o instanceof CursorInfoFixedItem)) return false;
		return this.referenceKey.equals(((CursorInfoFixedItem) o).referenceKey);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		return referenceKey.hashCode();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean equalsTo(CursorInfoFixedItem cif) {
		// Stricter than equals: the superclass comparison must also hold before the keys are
		// compared.
		if (!super.equalsTo(cif)) return false;
		return referenceKey.equals(cif.referenceKey);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public void debug() {
		super.debug();
		log4j.debug("referenceKey = " + referenceKey);
	}
	
}
