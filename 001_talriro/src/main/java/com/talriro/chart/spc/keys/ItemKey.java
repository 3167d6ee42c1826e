/*
 * ItemKey wraps one ISpcK key and gives it value identity through the key's integer code from
 * getSpcK(). Two ItemKeys built from different ISpcK objects that report the same code are equal
 * and hash alike, so they can stand in for each other as map or set keys. The class also publishes
 * ALL_KEYS, a fixed array of key constants grouped by kind: data-source info, values and
 * specification limits, normalized, calculated and moving control limits, and sample, flag,
 * comment, violation, annotation and restriction keys. The display name is never stored; it is
 * asked of the wrapped key against a chart setup on each call.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;

import java.io.Serializable;

/**
 * Final, so no subclass can break the symmetry of equals. Serializing an ItemKey also serializes
 * the wrapped key through the non-transient field, so that key must be serializable at runtime or
 * writing fails with NotSerializableException.
 */
public final class ItemKey implements Serializable
{
	/** Serial version uid */
	private static final long serialVersionUID = 1L;
	
	/** All defined keys */
	public static final ISpcK[] ALL_KEYS = new ISpcK[]{
			// LDS info
			DsKey.LDS_NAME,			
			DsKey.LDS_ID,
			DsKey.FOLDER_NAME,
			DsKey.FOLDER_ID,			
			DsKey.PARAM_NAME,
			DsKey.PARAM_UNIT,
			DsKey.QT_CH_ID,
			DsKey.QT_CH_NAME,
			DsKey.QU_CKC_ID,
			DsKey.QU_CKC_NAME,
			DsKey.OBJ_TYPE,
			DsKey.NORMALIZATION_MODE,
			
			// other informative keys
			KeyKey.ALL_FIX_EXKEYS,
			DpKey.GROUP_ATTRIBUTE,
			
			// marks (=values) and spec
			StatisticKey.MV,
			StatisticCLKey.MEAN_UPPER,			
			StatisticCLKey.MEAN_CENTER,
			StatisticCLKey.MEAN_LOWER,
			SpecKey.UPPER,
			SpecKey.TARGET,
			SpecKey.LOWER,
			
			// calculated external limits
			SpecKey.MEAN_EXT_LOWER,
			SpecKey.MEAN_EXT_UPPER,
			SpecKey.RAW_EXT_LOWER,
			SpecKey.RAW_EXT_UPPER,			
			StatisticKey.MIN,
			StatisticKey.MAX,
			StatisticKey.MEDIAN,
							
			// normalized marks (=values) and spec
			StatisticKey.NORM_MV,
			StatisticCLKey.NORM_MEAN_UPPER,			
			StatisticCLKey.NORM_MEAN_CENTER,
			StatisticCLKey.NORM_MEAN_LOWER,			
			SpecKey.NORM_MEAN_UPPER,
			SpecKey.NORM_MEAN_TARGET,
			SpecKey.NORM_MEAN_LOWER,			
			SpecKey.NORM_RAW_UPPER,
			SpecKey.NORM_RAW_TARGET,
			SpecKey.NORM_RAW_LOWER,
			
			SpecKey.NORM_MEAN_EXT_UPPER,
			SpecKey.NORM_MEAN_EXT_LOWER,
			SpecKey.NORM_RAW_EXT_UPPER,
			SpecKey.NORM_RAW_EXT_LOWER,
			StatisticKey.NORM_MIN,
			StatisticKey.NORM_MAX,
			StatisticKey.NORM_MEDIAN,
				
			// calculated control limits
			StatisticCLKey.CALC_MEAN_UPPER,			
			StatisticCLKey.CALC_MEAN_CENTER,
			StatisticCLKey.CALC_MEAN_LOWER,		
			
			StatisticCLKey.CALC_SIGMA_UPPER,			
			StatisticCLKey.CALC_SIGMA_CENTER,
			StatisticCLKey.CALC_SIGMA_LOWER,		
			
			StatisticCLKey.CALC_RANGE_UPPER,			
			StatisticCLKey.CALC_RANGE_CENTER,
			StatisticCLKey.CALC_RANGE_LOWER,		
			
			RawCLKey.CALC_RAW_UPPER,			
			RawCLKey.CALC_RAW_CENTER,
			RawCLKey.CALC_RAW_LOWER,
			
			// moving control limits
			MovingCLKey.CALC_EWMA_MEAN_UPPER,			
			MovingCLKey.CALC_EWMA_MEAN_CENTER,
			MovingCLKey.CALC_EWMA_MEAN_LOWER,
			
			MovingCLKey.CALC_EWMA_SIGMA_UPPER,			
			MovingCLKey.CALC_EWMA_SIGMA_CENTER,
			MovingCLKey.CALC_EWMA_SIGMA_LOWER,
			
			MovingCLKey.CALC_EWMA_RANGE_UPPER,			
			MovingCLKey.CALC_EWMA_RANGE_CENTER,
			MovingCLKey.CALC_EWMA_RANGE_LOWER,
			
			MovingCLKey.CALC_MA_UPPER,			
			MovingCLKey.CALC_MA_CENTER,
			MovingCLKey.CALC_MA_LOWER,
			
			MovingCLKey.CALC_MS_UPPER,			
			MovingCLKey.CALC_MS_CENTER,
			MovingCLKey.CALC_MS_LOWER,
			
			// normalized calculated control limits
			StatisticCLKey.CALC_NORM_MEAN_UPPER,			
			StatisticCLKey.CALC_NORM_MEAN_CENTER,
			StatisticCLKey.CALC_NORM_MEAN_LOWER,
			
			StatisticCLKey.CALC_NORM_SIGMA_UPPER,			
			StatisticCLKey.CALC_NORM_SIGMA_CENTER,
			StatisticCLKey.CALC_NORM_SIGMA_LOWER,
			
			StatisticCLKey.CALC_NORM_RANGE_UPPER,			
			StatisticCLKey.CALC_NORM_RANGE_CENTER,
			StatisticCLKey.CALC_NORM_RANGE_LOWER,
			
			RawCLKey.CALC_NORM_RAW_UPPER,			
			RawCLKey.CALC_NORM_RAW_CENTER,
			RawCLKey.CALC_NORM_RAW_LOWER,
			
			// normalized moving control limits
			MovingCLKey.CALC_NORM_EWMA_MEAN_UPPER,			
			MovingCLKey.CALC_NORM_EWMA_MEAN_CENTER,
			MovingCLKey.CALC_NORM_EWMA_MEAN_LOWER,
			
			MovingCLKey.CALC_NORM_EWMA_SIGMA_UPPER,			
			MovingCLKey.CALC_NORM_EWMA_SIGMA_CENTER,
			MovingCLKey.CALC_NORM_EWMA_SIGMA_LOWER,
			
			MovingCLKey.CALC_NORM_EWMA_RANGE_UPPER,			
			MovingCLKey.CALC_NORM_EWMA_RANGE_CENTER,
			MovingCLKey.CALC_NORM_EWMA_RANGE_LOWER,
			
			MovingCLKey.CALC_NORM_MA_UPPER,			
			MovingCLKey.CALC_NORM_MA_CENTER,
			MovingCLKey.CALC_NORM_MA_LOWER,
			
			MovingCLKey.CALC_NORM_MS_UPPER,			
			MovingCLKey.CALC_NORM_MS_CENTER,
			MovingCLKey.CALC_NORM_MS_LOWER,
			
			// sigma
			StatisticKey.SV,
			StatisticCLKey.SIGMA_UPPER,			
			StatisticCLKey.SIGMA_CENTER,
			StatisticCLKey.SIGMA_LOWER,
			
			StatisticKey.NORM_SV,
			StatisticCLKey.NORM_SIGMA_UPPER,			
			StatisticCLKey.NORM_SIGMA_CENTER,
			StatisticCLKey.NORM_SIGMA_LOWER,
			
			// range
			StatisticKey.RV,
			StatisticCLKey.RANGE_UPPER,			
			StatisticCLKey.RANGE_CENTER,
			StatisticCLKey.RANGE_LOWER,
			
			StatisticKey.NORM_RV, 
			StatisticCLKey.NORM_RANGE_UPPER,			
			StatisticCLKey.NORM_RANGE_CENTER,
			StatisticCLKey.NORM_RANGE_LOWER, 
			
			// INDIVIDUUM
			RawKey.RAWV,
			RawCLKey.RAW_UPPER,			
			RawCLKey.RAW_CENTER,
			RawCLKey.RAW_LOWER,
			
			RawKey.NORM_RAWV,
			RawCLKey.NORM_RAW_UPPER,			
			RawCLKey.NORM_RAW_CENTER,
			RawCLKey.NORM_RAW_LOWER,
			
			// moving
			MovingKey.EWMA_MEAN, 
			MovingCLKey.EWMA_MEAN_UPPER,			
			MovingCLKey.EWMA_MEAN_CENTER,
			MovingCLKey.EWMA_MEAN_LOWER, 
			
			MovingKey.NORM_EWMA_MEAN,
			MovingCLKey.NORM_EWMA_MEAN_UPPER,			
			MovingCLKey.NORM_EWMA_MEAN_CENTER,
			MovingCLKey.NORM_EWMA_MEAN_LOWER,
			
			MovingKey.EWMA_S,
			MovingCLKey.EWMA_SIGMA_UPPER,			
			MovingCLKey.EWMA_SIGMA_CENTER,
			MovingCLKey.EWMA_SIGMA_LOWER,
			
			MovingKey.NORM_EWMA_S,
			MovingCLKey.NORM_EWMA_SIGMA_UPPER,			
			MovingCLKey.NORM_EWMA_SIGMA_CENTER,
			MovingCLKey.NORM_EWMA_SIGMA_LOWER,
			
			MovingKey.EWMA_R,
			MovingCLKey.EWMA_RANGE_UPPER,			
			MovingCLKey.EWMA_RANGE_CENTER,
			MovingCLKey.EWMA_RANGE_LOWER,
			
			MovingKey.NORM_EWMA_R,
			MovingCLKey.NORM_EWMA_RANGE_UPPER,			
			MovingCLKey.NORM_EWMA_RANGE_CENTER,
			MovingCLKey.NORM_EWMA_RANGE_LOWER,
			
			MovingKey.MA,
			MovingCLKey.MA_UPPER,			
			MovingCLKey.MA_CENTER,
			MovingCLKey.MA_LOWER,
			
			MovingKey.NORM_MA,
			MovingCLKey.NORM_MA_UPPER,			
			MovingCLKey.NORM_MA_CENTER,
			MovingCLKey.NORM_MA_LOWER,
			
			MovingKey.MS,
			MovingCLKey.MS_UPPER,			
			MovingCLKey.MS_CENTER,
			MovingCLKey.MS_LOWER,
			
			MovingKey.NORM_MS,
			MovingCLKey.NORM_MS_UPPER,			
			MovingCLKey.NORM_MS_CENTER,
			MovingCLKey.NORM_MS_LOWER,
			
			
			// QUALUS independent control limits
			StatisticCLKey.MEAN_UAL, 
			StatisticCLKey.MEAN_LAL, 
			StatisticCLKey.NORM_MEAN_UAL, 
			StatisticCLKey.NORM_MEAN_LAL,
			
			StatisticCLKey.CALC_MEAN_UAL, 
			StatisticCLKey.CALC_MEAN_LAL,
			StatisticCLKey.CALC_NORM_MEAN_UAL, 
			StatisticCLKey.CALC_NORM_MEAN_LAL,
			
			StatisticCLKey.RANGE_UAL, 
			StatisticCLKey.RANGE_LAL, 
			StatisticCLKey.NORM_RANGE_UAL, 
			StatisticCLKey.NORM_RANGE_LAL,
			
			StatisticCLKey.CALC_RANGE_UAL, 
			StatisticCLKey.CALC_RANGE_LAL,
			StatisticCLKey.CALC_NORM_RANGE_UAL, 
			StatisticCLKey.CALC_NORM_RANGE_LAL,
			
			StatisticCLKey.SIGMA_UAL, 
			StatisticCLKey.SIGMA_LAL, 
			StatisticCLKey.NORM_SIGMA_UAL, 
			StatisticCLKey.NORM_SIGMA_LAL,
			
			StatisticCLKey.CALC_SIGMA_UAL, 
			StatisticCLKey.CALC_SIGMA_LAL,
			StatisticCLKey.CALC_NORM_SIGMA_UAL, 
			StatisticCLKey.CALC_NORM_SIGMA_LAL,
			
			RawCLKey.RAW_UAL, 
			RawCLKey.RAW_LAL, 
			RawCLKey.NORM_RAW_UAL, 
			RawCLKey.NORM_RAW_LAL,
			
			RawCLKey.CALC_RAW_UAL, 
			RawCLKey.CALC_RAW_LAL,
			RawCLKey.CALC_NORM_RAW_UAL, 
			RawCLKey.CALC_NORM_RAW_LAL,
			
			KeyKey.ALL_EXKEYS,			
			KeyKey.ALL_DAKEYS,
						
			// "always shown" keys			
			DpKey.SAMPLE_SIZE,
			DpKey.NUM_RAW_VALUES, 
			DpKey.SAMPLE_ID,
			DpKey.SSAMPLE_DATE,
			
			// CA keys
			DpKey.CA_ID_SELECTED,
			DpKey.CA_SELECTED,
			
			// Flag & comment keys
			DpKey.FLAG_INT,
			DpKey.FLAG_EXT,
			
			DpKey.COMMENT_INT,
			DpKey.COMMENT_EXT,
			DpKey.COMMENT_VIOL,				
			
			// Violation keys
			DpKey.TOP_VIOL_ID,
			DpKey.TOP_VIOL_TEXT,
			DpKey.ADDITIONAL_VIOL_IDS,
			DpKey.ADDITIONAL_VIOL_TEXTS,
			
			// CKC keys
			CkcDpKey.CKC_VIOL_IDS,
			CkcDpKey.CKC_VIOL_TEXTS,
			CkcDpKey.CKC_COMMENT_VIOL,
			CkcDpKey.CKC_CA_SELECTED,
			
			// Additional annotations keys
			DpKey.ADDITIONAL_ANNOTATIONS,
			DpKey.ADDITIONAL_ANNOTATIONS_TAGS,			
			
			// Workflow keys
			DpKey.WE_TEXT,			
			
			// restriction related keys
			DsKey.SSELECT_FROM,
			DsKey.SSELECT_TO,
			DsKey.RESTRICTION_OPTIONS,
			
			// Select count
			DsKey.SELECT_CNT,
			
			// Raw value availability flag
			DpKey.RAW_AVAIL
			};
	
	/**
	 * Assigned only in the constructor and never null afterwards. Because the class has no setter,
	 * an ItemKey's hash stays the same while it sits in a hash-based collection, as long as the
	 * wrapped key's code does not change.
	 */
	private ISpcK spcK;

	/**
	 * Rejecting null here is what lets getItemName, equals and hashCode call methods on spcK
	 * without their own null checks.
	 */
	public ItemKey(ISpcK aSpcK)
	{
		if (aSpcK == null)
		{
			// Failing at construction keeps the error next to the caller that passed null. Without
			// it the failure would surface later as a NullPointerException inside equals or
			// getItemName.
			throw new IllegalArgumentException("aSpcK should not be null. Found null!");
		}		
		
		spcK = aSpcK;
	}
	
	/**
	 * Returns the item's name. 
	 * @param setup
	 */
	public String getItemName(SpcChartSetup setup)
	{
		// Pure delegation: the setup is handed to the wrapped key, and no result is cached here.
		// Calling this again with another setup asks the key again.
		return spcK.getName(setup);
	}

	public ISpcK getSpcK()
	{
		// Returns the wrapped instance itself, the same one equals reads the other side's code
		// from.
		return spcK;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Equal ItemKeys must give equal hashes, so the hash is taken from the getSpcK() number
		// that equals compares. With prime 31 and start 1 the result is 31 plus the number's hash.
		Integer spcKInteger = (spcK == null ? null : spcK.getSpcK());
		// A null code contributes 0, giving 31. For example, a key whose code is 12000 gives 31 *
		// 1 + 12000 = 12031, and any other ItemKey with code 12000 gives the same value.
		result = prime * result + (spcKInteger == null ? 0 : spcKInteger.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The instanceof test also returns false for a null argument, so obj is never null past
		// this point.
		if (!(obj instanceof ItemKey))
		{
			return false;
		}
		
		ItemKey anIk = (ItemKey)obj;
		// Never null, because every ItemKey's constructor refused a null key.
		ISpcK anSpcK = anIk.getSpcK();
		// Two null codes are equal. A null code on only one side gives false.
		Integer anSpcKInteger = anSpcK.getSpcK();
		Integer spcKInteger = this.spcK.getSpcK();
		
		// Only the integer codes are compared, not the ISpcK objects. Two distinct key instances
		// that both report code 12000 make their ItemKeys equal, matching the hash above. A null
		// code equals only another null code.
		return spcKInteger == null ? anSpcKInteger == null : spcKInteger.equals(anSpcKInteger);
	}
}
