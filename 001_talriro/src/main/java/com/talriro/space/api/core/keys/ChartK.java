package com.talriro.space.api.core.keys;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ZoneType;
import com.talriro.space.api.core.keysys.IChartK;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KtAccCalc;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtLineType;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;

/**
 * This Enum specifies every Chart.
 * 
 * 
 */
public enum ChartK implements IChartK {
	
    /**
     * Each constant pairs a ChartType, which supplies the display name, with the keys of its own
     * key enum. All lookups return the first match in that enum's declaration order.
     */
    MEAN(ChartType.MEAN, MeanK.values()),
    
    SIGMA(ChartType.SIGMA, SigmaK.values()),
    
    RANGE(ChartType.RANGE, RangeK.values()),
    
    RAW(ChartType.RAW, RawK.values()),
    
    EWMA_MEAN(ChartType.EWMA_MEAN, EwmaMeanK.values()),
    
    /**
     * The constant names and ChartType names differ here: EWMA_S and EWMA_R. Do not feed
     * toString() back into valueOf().
     */
    EWMA_SIGMA( ChartType.EWMA_S, EwmaSigmaK.values() ),
    
    EWMA_RANGE(ChartType.EWMA_R, EwmaRangeK.values()),
    
    MA(ChartType.MA, MaK.values()), 
    
    MS(ChartType.MS, MsK.values());
		

	
	private ChartType ct;
	
	/**
	 * getAllKeys hands out this same array on every call, so callers must not modify it.
	 */
	private IsK[] keys;
	
	
	
	private ChartK(ChartType aCt, IsK[] theKeys)
	{
		ct   = aCt;
		keys = theKeys;
	}
	
	
	/**
	 * Returns an array containing all Keys of this Chart.
	 * @return all keys
	 */
	@Override
	public IsK[] getAllKeys()
	{
		return keys;
	}
	
	
	/**
	 * Retreives the Value Key for the given combination of Real or
	 * Normalized values 
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getValueKeyFor(KtRealNorm ktRealNorm)
	{
		// Only CH keys match, so CKC keys are never returned. Returns null when no key matches.
		// For example, EWMA_MEAN with NORM gives NORM_EWMA_MEAN.
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.VALUE &&
				 key.getChCkcType() == KtChCkc.CH &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
			
	
	
	
	/**
	 * Retreives the accepted Control Limit Key for the given combination of
	 * Upper, Center or Lower and Real or Normalized values
	 * 
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getCLKeyFor(KtPos ktPos, 
						   KtRealNorm ktRealNorm)
	{
		// For example, EWMA_MEAN with UPPER and REAL gives EWMA_MEAN_UPPER, never
		// CALC_EWMA_MEAN_UPPER or CKC_EWMA_MEAN_UPPER.
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.CL &&
				 key.getAccCalcType() == KtAccCalc.ACC &&
				 key.getChCkcType() == KtChCkc.CH &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the Calculated Control Limit Key for the given combination of
	 * Upper, Center or Lower, Real or Normalized values
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getCalcCLKeyFor(KtPos ktPos, KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.CL &&
				 key.getAccCalcType() == KtAccCalc.CALC &&
				 key.getChCkcType() == KtChCkc.CH &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the accepted Alarm Limit Key for the given combination of
	 * Upper, Center or Lower and Real or Normalized values
	 * 
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getAlarmKeyFor(KtPos ktPos,
			                  KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.ALARM &&
				 key.getAccCalcType() == KtAccCalc.ACC &&
				 key.getChCkcType() == KtChCkc.CH &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the Calculated Alarm Limit Key for the given combination of
	 * Upper, Center or Lower and Real or Normalized values
	 * 
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getCalcAlarmKeyFor(KtPos ktPos,
							      KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.ALARM &&
				 key.getAccCalcType() == KtAccCalc.CALC &&
				 key.getChCkcType() == KtChCkc.CH &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the Zone Key of the Mean chart for the given zone type and
	 * Real or Normalized value.
	 * 
	 * @param zoneType ZoneType
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getZoneKeyFor(ZoneType zoneType,
							 KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			// Only keys whose chart is MEAN can match, so every other constant returns null here.
			if ( key.getChart() == MEAN &&
				 key.getLineType() == (zoneType == ZoneType.A_UPPER || zoneType == ZoneType.A_LOWER ? KtLineType.ZONE_A : KtLineType.ZONE_C) &&
				 key.getPos() == (zoneType == ZoneType.A_UPPER || zoneType == ZoneType.C_UPPER ? KtPos.UPPER : KtPos.LOWER) &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the Spec Key for the given combination of Upper, Center or
	 * Lower and Real or Normalized value
	 * 
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getSpecKeyFor(KtPos ktPos,
							 KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			// Neither CH/CKC nor ACC/CALC is filtered here. If several spec keys share a position,
			// the first declared wins.
			if ( key.getLineType() == KtLineType.SPEC &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Retreives the Extended Spec Key for the given combination of Upper,
	 * Center or Lower and Real or Normalized value
	 * 
	 * @param ktPos KtPos
	 * @param ktRealNorm KtRealNorm
	 * @return
	 */
	@Override
	public IsK getExtSpecKeyFor(KtPos ktPos,
								KtRealNorm ktRealNorm)
	{
		for (IsK key : keys) {
			if ( key.getLineType() == KtLineType.EXT_SPEC &&
				 key.getPos() == ktPos &&
				 key.getRealNormType() == ktRealNorm) {
				return key; 
			}
		}
		
		return null;
	}
	
	

	
	/**
	 * Returns the name of this Chart.
	 * @return
	 */
	@Override
	public String toString()
	{
		// The text comes from ChartType, not from the constant name.
		return ct.toString();
	}
}
