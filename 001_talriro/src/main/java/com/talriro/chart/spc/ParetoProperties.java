package com.talriro.chart.spc;

import com.talriro.chart.base.Const;
import com.talriro.chart.base.IDataRow;
import com.talriro.chart.base.IParetoFrequency;
import com.talriro.chart.base.IParetoProperties;
import com.talriro.chart.base.ParetoKeyCategories;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.jfc.utility.styles.BarStyle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the IParetoProperties implementation of the specific SPC properties
 * exposed to the ParetoController.
 */
class ParetoProperties implements IParetoProperties {
	/**
	 * Value handed out by getTicLabelKey as the key for the counts tick label.
	 */
	static final String COUNTS_TICK_LABEL_KEY="Counts_tick_label_key";

	private SpcChartSetup crtSetup;

	private Map<String, IParetoFrequency> keyBarStylesAssoc;

	private ParetoKeyCategories hiddenParetoKeyCategories;

	/**
	 * Creates the associated Spc properties object for the selected SpcChartSetup
	 */
	public ParetoProperties(SpcChartSetup theSetup) {
		crtSetup = theSetup;		
	}

	/**
	 * Returns DpKey.COUNTS - the statistically counting value,
	 * always associated with the "Pareto data rows", 
	 * used for filtering Pareto values.
	 */
	@Override
	public Object getCountingKey() {
		return DpKey.COUNTS;
	}

	/**
	 * Returns DpKey.GROUP_ATTRIBUTE - the grouping key,
	 * always associated with the "Pareto data rows", 
	 * used in grouping (splitting) Pareto data rows.
	 */
	public Object getGroupAttributeKey() {
		return DpKey.GROUP_ATTRIBUTE;
	}

	/**
	 * Specifies the condition of a data row acting as Pareto master row.
	 * Rows on the right/top scale are never master rows; a row in match mode
	 * without a K_MATCH_ID is not a master row either. Otherwise the master
	 * Pareto row is [ChartType.MEAN, LineType.VALUE].
	 */
	public boolean isMasterDataRow(IDataRow dr, Const.Scale scaleAssigned) {
		// Rows on the right/top scale are never Pareto master rows, whatever their chart or line
		// type.
		if (scaleAssigned == Const.Scale.SA_RIGHT_TOP) {
			return false;
		} else {
			// Boolean.TRUE.equals also treats a null K_MATCH_MODE as "not in match mode". A
			// match-mode row without a K_MATCH_ID is rejected here.
			if (Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE)) && (dr.get(SpcDataRow.K_MATCH_ID)) == null) {
				return false;
			}
			final ChartType drDestChartType = (ChartType)dr.get(SpcDataRow.K_CHART_TYPE_DEST);
			// This branch and the else branch test the same MEAN/VALUE condition, so in effect any
			// row that gets past the checks above is a master row exactly when it is [MEAN,
			// VALUE].
			if(   Boolean.TRUE.equals(dr.get(SpcDataRow.K_MATCH_MODE)) && (dr.get(SpcDataRow.K_MATCH_ID)) != null //
					&& (drDestChartType == ChartType.MEAN) && dr.get(SpcDataRow.K_LINE_TYPE) == LineType.VALUE){
						return true;
			}else {
				return drDestChartType == ChartType.MEAN && dr.get(SpcDataRow.K_LINE_TYPE) == LineType.VALUE;
			}
		}
	}

	public Object getParetoDataRowTypeKey() {
		return SpcDataRow.K_LINE_TYPE;
	}
	
	public Object getParetoDataRowTypeValue() {
		return LineType.VALUE;
	}

	/**
	 * Builds a new set on each call from the three setup flags. It is empty when no defect
	 * grouping is enabled.
	 */
	public Set<Category> getGroupByKeys() {
		Set<Category> paretoGroupByKeys=new HashSet<>();
		if(crtSetup.isDefectPerType()) {
			paretoGroupByKeys.add(Category.TYPE);
		}
		if(crtSetup.isDefectPerLocation()) {
			paretoGroupByKeys.add(Category.LOCATION);
		}
		if(crtSetup.isDefectPerCause()) {
			paretoGroupByKeys.add(Category.CAUSE);
		}
		return paretoGroupByKeys;
	}

	/**
	 * Keys are compared by identity, so a key that is not one of the three categories changes no
	 * flag. The state change is still fired.
	 */
	public void setGroupByKey(Object key, boolean isAdded) {
		if(key==Category.TYPE) {
			crtSetup.setDefectPerType(isAdded);
		}
		if(key==Category.LOCATION) {
			crtSetup.setDefectPerLocation(isAdded);
		}
		if(key==Category.CAUSE) {
			crtSetup.setDefectPerCause(isAdded);
		}
		crtSetup.fireStateChanged();
	}

	/**
	 * A null category holder means no category is hidden.
	 */
	public boolean isCategoryHidden(String category) {
		if(hiddenParetoKeyCategories==null) {
			return false;
		}
		return hiddenParetoKeyCategories.getCategories().contains(category);
	}

	/**
	 * The grouping is reset before listeners are notified, so they see the grouping for the new
	 * hidden categories.
	 */
	public void setHiddenParetoKeyCategories(ParetoKeyCategories paretoKeyCategories) {
		hiddenParetoKeyCategories=paretoKeyCategories;
		crtSetup.resetParetoGrouping();
		crtSetup.fireStateChanged();
	}

	public ParetoKeyCategories getHiddenParetoKeyCategories() {
		return hiddenParetoKeyCategories;
	}

	@Override
	public List<?> getAllKeys() {
		// Returns a new list on each call, always in the order TYPE, LOCATION, CAUSE.
		List<Category> paretoKeys = new ArrayList<Category>();
		paretoKeys.add(Category.TYPE);
		paretoKeys.add(Category.LOCATION);
		paretoKeys.add(Category.CAUSE);
		return paretoKeys;
	}

	public List<BarStyle> getBarStyles() {
		return crtSetup.getDefectsBarStyles();
	}

	public void setKeyBarStylesAssoc(Map<String, IParetoFrequency> map) {
		keyBarStylesAssoc=map;
	}

	@Override
	public Map<String, IParetoFrequency> getKeyBarStylesAssoc() {
		
		// Null until setKeyBarStylesAssoc has been called.
		return keyBarStylesAssoc;
	}

	public Object getSourceChartTypeKey() {
		return SpcDataRow.K_CHART_TYPE_SOURCE;
	}

	public Object getSourceChartTypeValue() {
		return ChartType.RAW;
	}

	public Object getDestChartTypeKey() {
		return SpcDataRow.K_CHART_TYPE_DEST;
	}

	public Object getDestChartTypeValue() {
		return ChartType.RAW;
	}

	public Object getTicLabelKey() {
		return COUNTS_TICK_LABEL_KEY;
	}

	public int getMinBarWidth() {
		return crtSetup.getMinBarWidth();
	}



}
