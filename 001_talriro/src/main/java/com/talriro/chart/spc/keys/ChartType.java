package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.utility.Localizer;

/**
 * This enumeration contains all defined statistic charts
 */
public enum ChartType{
	
	/** chart of Mean statistic value */
    MEAN(0, 2, 1, Localizer.localize(ChartType.class, "label.statistics.MEAN", "Mean")),
	/** chart of Sigma statistic value */
    SIGMA(1, 3, 2, Localizer.localize(ChartType.class, "label.statistics.SIGMA", "Sigma")),
	/** chart of Range statistic value */
    RANGE(2, 4, 4, Localizer.localize(ChartType.class, "label.statistics.RANGE", "Range")),
	/** chart of Raw statistic value */
    RAW(3, 5, 8, Localizer.localize(ChartType.class, "label.statistics.RAW", "Raw")),
	/** chart of EWMA(Mean) statistic value */
    EWMA_MEAN(4, 6, 16, Localizer.localize(ChartType.class, "label.statistics.EWMA_MEAN", "EWMA(Mean)")),
	/** chart of EWMA(Sigma) statistic value */
	EWMA_S(7, 9, 32, Localizer.localize(ChartType.class, "label.statistics.EWMA_SIGMA", "EWMA(Sigma)")),
	/** chart of EWMA(Range) statistic value */
    EWMA_R(8, 10, 64, Localizer.localize(ChartType.class,"label.statistics.EWMA_RANGE","EWMA(Range)")),
	/** chart of MA statistic value */
	MA(5, 7, 128, Localizer.localize(ChartType.class,"label.statistics.MA","MA")),
	/** chart of MS statistic value */
    MS(6, 8, 256, Localizer.localize(ChartType.class,"label.statistics.MS","MS")),
	/** pseudo type for parameters common to all charts */
    COMMON(10, -1, 0, Localizer.localize(ChartType.class,"label.statistics.COMMON","COMMON"));

	/**
	 * spcK is the operator's chart id (0 to 8, then 10), serverId the server's id, and mask one
	 * bit per chart. None of these follows declaration order: EWMA_S has spcK 7 but is declared
	 * before MA with 5.
	 */
	private int spcK;
	private int serverId;
	private int mask;
	/**
	 * Resolved through Localizer once, when the enum class is initialized, so a later locale
	 * change does not alter it.
	 */
	private String internalName;

	private ChartType(int theSpcK, int aServerId, int aMask,String theInternalName)
	{
		spcK=theSpcK;
		serverId=aServerId;
		internalName=theInternalName;
		mask=aMask;
	}

	/**
	 * user visible chart name in context of application setup
	 * @param setup application setup
	 * @return user visible chart name
	 */
	public String getName(SpcChartSetup setup) {
		// A null setup falls back to the built-in label. Otherwise the setup decides the label.
		if(setup!=null) {
			return setup.getChartLabel(this);
		}
		else {
			return internalName;
		}
	}

	public int getSpcK()
	{
		return spcK;
	}

	/**
	 * @return chart id used by the server
	 */
	public int getServerId()
	{
		return serverId;
	}

	public int getMask()
	{
		return mask;
	}

	/**
	 * All nine chart bits ORed together: 1+2+4+...+256 = 511. COMMON adds nothing since its mask
	 * is 0. A new chart type must be added here as well.
	 */
	public static int getMaskForAnyChart()
	{
		return MEAN.getMask() | RANGE.getMask() | SIGMA.getMask() | RAW.getMask()| EWMA_MEAN.getMask() | EWMA_R.getMask()| EWMA_S.getMask() | MA.getMask() | MS.getMask();
	}

	/**
	 * Highest operator id is COMMON's 10. Id 9 is unassigned, so not every value up to this
	 * maximum maps to a chart.
	 */
	public static int getMaxId()
	{
		return COMMON.getSpcK();
	}

	/**
	 * spc (operator's) chart id to chart
	 * @param anId operator's chart id
	 * @return chart type
	 */
	public static ChartType valueOf(int anId)
	{
		// Must stay in step with the spcK passed to each constant. 9 and any other unlisted id
		// throw IllegalArgumentException. This int overload is unrelated to the enum's
		// valueOf(String).
		switch(anId){
		case 0:
			return MEAN;
		case 1:
			return SIGMA;
		case 2:
			return RANGE;
		case 3:
			return RAW;
		case 4:
			return EWMA_MEAN;
		case 5:
			return MA;
		case 6:
			return MS;
		case 7:
			return EWMA_S;
		case 8:
			return EWMA_R;
		case 10:
			return COMMON;
		default:
			throw new IllegalArgumentException("Unknown chart id = "+anId);
		}
	}

	public static ChartType valueOfServerId(int aServerId)
	{
		// Server ids are a separate numbering: mostly spcK + 2 (MEAN 0 gives 2), with COMMON at
		// -1. Here 10 means EWMA_R, while spcK 10 means COMMON, so the two lookups must not be
		// mixed.
		switch(aServerId){
		case -1:
			return COMMON;
		case 2:
			return MEAN;
		case 3:
			return SIGMA;
		case 4:
			return RANGE;
		case 5:
			return RAW;
		case 6:
			return EWMA_MEAN;
		case 7:
			return MA;
		case 8:
			return MS;
		case 9:
			return EWMA_S;
		case 10:
			return EWMA_R;
		default:
			throw new IllegalArgumentException("Unknown chart server id = "+aServerId);
		}
	}
	
	/**
	 * Checks if a chart type can admit overlays
	 * @param ct chart type 
	 * @return true if chart type accepts overlay, false otherwise
	 */
	public static boolean admitsOverlay(ChartType ct) {
		// Only the EWMA charts accept overlays. RAW and COMMON reach the default. A null argument
		// makes the switch throw NullPointerException.
		switch(ct) {
		case MEAN: return false;
		case SIGMA: return false;
		case RANGE: return false;
		case EWMA_MEAN: return true;
		case EWMA_S: return true;
		case EWMA_R: return true;
		case MA: return false;
		case MS: return false;
		default: return false;
		}
	}
	
	/**
	 * Returns the overlay chart type for pure chart
	 * @param aCt chart type
	 * @return overlay chart type
	 */
	public static ChartType getOverlayChartFor(ChartType aCt) {
		// An EWMA chart overlays its underlying statistic (EWMA_MEAN over MEAN). Every other chart
		// maps to itself. COMMON has no case and yields null.
		switch(aCt) {
		case MEAN: return ChartType.MEAN;
		case SIGMA: return ChartType.SIGMA;
		case RANGE: return ChartType.RANGE;
		case EWMA_MEAN: return ChartType.MEAN;
		case EWMA_S: return ChartType.SIGMA;
		case EWMA_R: return ChartType.RANGE;
		case MA: return ChartType.MA;
		case MS: return ChartType.MS;
		case RAW: return ChartType.RAW;
		}
		return null;
	}
	
	/**
	 * Gives chart value key by chart type
	 * @param aCt chart type
	 * @param normMode normalization mode
	 * @return chart key
	 */
	public static ISpcK getValueKeyFor(ChartType aCt, NormalizationMode normMode) {
		// The key family follows the chart group: plain statistics, moving charts, raw values.
		// COMMON has no value key and yields null.
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return StatisticKey.getKeyFor(aCt, normMode);
		case EWMA_MEAN:
		case EWMA_S:
		case EWMA_R:
		case MA:
		case MS:
			return MovingKey.getKeyFor(aCt, normMode);
		case RAW:
			return RawKey.getKeyFor(aCt, normMode);
		}
		return null;
	}
	
	/**
	 * Get chart value key for chart type 
	 * @param aCt chart type
	 * @param normMode normalization mode 
	 * @param isForBPW used to decide which key is in chart
	 * @return chart value key
	 */
	public static ISpcK getValueKeyFor(ChartType aCt, NormalizationMode normMode, boolean isForBPW){
		// For BPW a RAW chart takes its value key from StatisticKey instead of RawKey. Every
		// normalization mode other than NOT_NORMALIZED selects the normalized key.
		if(isForBPW && aCt == ChartType.RAW){
			return normMode!=NormalizationMode.NOT_NORMALIZED ? StatisticKey.NORM_MV_RAW : StatisticKey.MV;
		}
		return getValueKeyFor(aCt, normMode);
	}
	
	/**
	 * Gives CL control limit key by chart type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return control limit key
	 */
	public static ISpcK getCLKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return StatisticCLKey.getKeyFor(aCt, posType, normMode);
		case EWMA_MEAN:
		case EWMA_S:
		case EWMA_R:
		case MA:
		case MS:
			return MovingCLKey.getKeyFor(aCt, posType, normMode);
		case RAW:
			return RawCLKey.getKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Gives alarm control limit key by chart type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return alarm limit key
	 */
	public static ISpcK getAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// Alarm keys exist only for MEAN, SIGMA, RANGE and RAW. The moving charts and COMMON yield
		// null.
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return StatisticCLKey.getAlarmKeyFor(aCt, posType, normMode);
		case RAW:
			return RawCLKey.getAlarmKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Gives CKC chart control limit key by chart type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return control limit key
	 */
	public static ISpcK getCkcCLKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return CkcStatisticCLKey.getKeyFor(aCt, posType, normMode);
		case EWMA_MEAN:
		case EWMA_S:
		case EWMA_R:
		case MA:
		case MS:
			return CkcMovingCLKey.getKeyFor(aCt, posType, normMode);
		case RAW:
			return CkcRawCLKey.getKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Gives CKC alarm control limit key by chart type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return alarm limit key
	 */
	public static ISpcK getCkcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// Same coverage as getAlarmKeyFor: the moving charts and COMMON yield null.
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return CkcStatisticCLKey.getAlarmKeyFor(aCt, posType, normMode);
		case RAW:
			return CkcRawCLKey.getAlarmKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Get calculated control limits key for chart type 
	 * @param aCt chart type 
	 * @param posType position type 
	 * @param normMode normalization mode
	 * @return calculated control limit key
	 */
	public static ISpcK getCalcCLKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return StatisticCLKey.getCalcKeyFor(aCt, posType, normMode);
		case EWMA_MEAN:
		case EWMA_S:
		case EWMA_R:
		case MA:
		case MS:
			return MovingCLKey.getCalcKeyFor(aCt, posType, normMode);
		case RAW:
			return RawCLKey.getCalcKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Get calculated alarm control limits key for chart type
	 * @param aCt chart type 
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return calculated alarm limit key
	 */
	public static ISpcK getCalcAlarmKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// Same coverage as getAlarmKeyFor: the moving charts and COMMON yield null.
		switch(aCt) {
		case MEAN:
		case SIGMA:
		case RANGE:
			return StatisticCLKey.getCalcAlarmKeyFor(aCt, posType, normMode);
		case RAW:
			return RawCLKey.getCalcAlarmKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Get specification key for chart type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return spec key
	 */
	public static ISpcK getSpecKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		// Specification limits apply only to MEAN and RAW. Every other chart yields null.
		switch(aCt) {
		case MEAN:
		case RAW:
			return SpecKey.getKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Get extended specification key for chart type and position type
	 * @param aCt chart type
	 * @param posType position type
	 * @param normMode normalization mode
	 * @return spec key
	 */
	public static ISpcK getExtSpecKeyFor(ChartType aCt, PosType posType, NormalizationMode normMode) {
		switch(aCt) {
		case MEAN:
		case RAW:
			return SpecKey.getExtKeyFor(aCt, posType, normMode);
		}
		return null;
	}
	
	/**
	 * Get Zone-Key for chart type and zone type 
	 * @param aCt chart type
	 * @param zoneType zone type
	 * @param normMode normalization mode
	 * @return zone key
	 */
	public static ISpcK getZoneKeyFor(ChartType aCt, ZoneType zoneType, NormalizationMode normMode) {
		// Zones exist only for the MEAN chart. Other types yield null.
		switch(aCt) {
		case MEAN:
			return StatisticCLKey.getZoneKeyFor(aCt, zoneType, normMode);
		}
		return null;
	}
	
	/**
	 * Get CKC-Zone-Key for chart type and zone type 
	 * @param aCt chart type
	 * @param zoneType zone type
	 * @param normMode normalization mode
	 * @return zone key
	 */
	public static ISpcK getCkcZoneKeyFor(ChartType aCt, ZoneType zoneType, NormalizationMode normMode) {
		switch(aCt) {
		case MEAN:
			return CkcStatisticCLKey.getZoneKeyFor(aCt, zoneType, normMode);
		}
		return null;
	}
	
	@Override
	public String toString(){
		// Returns the label, not the constant name. Use name() where a stable identifier is
		// needed.
		return internalName;
	}

}
