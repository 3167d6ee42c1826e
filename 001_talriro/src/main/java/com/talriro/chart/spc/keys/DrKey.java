/*
 * Enumerates data-row keys and reports them through the ISpcK contract. Each key carries an
 * Integer spcK from SpcDataRow, or from SpcConstants for OVERLAY. None has a CKC or normalized
 * counterpart or a chart type, and all report category ANY. getKeyFor turns a legacy integer code
 * into one of these constants on its own table, without reading the stored spcK values.
 */
package com.talriro.chart.spc.keys;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.utility.Localizer;

public enum DrKey implements ISpcK{

	LINE_TYPE(SpcDataRow.K_LINE_TYPE),
	CHART_TYPE_DEST(SpcDataRow.K_CHART_TYPE_DEST),
	CHART_TYPE_SOURCE(SpcDataRow.K_CHART_TYPE_SOURCE),
	OVERLAY(SpcConstants.K_OVERLAY_EWMA),
	MATCH_MODE(SpcDataRow.K_MATCH_MODE),
	MATCH_ID(SpcDataRow.K_MATCH_ID);
	
	private Integer spcK;

    private DrKey(Integer theSpcK) {
        this.spcK = theSpcK;
    }

	@Override
	public ISpcK getC2CKey() {
		return null;
	}

	@Override
	public ISpcK getN2NKey() {
		return null;
	}

	@Override
	public ChartType getChartType() {
		return null;
	}

	@Override
    public String getName(SpcChartSetup setup) {
        // Only MATCH_ID gets a localized label; the other five constants, and the fallback after
        // the switch, return the enum name.
        switch (this) {
            case LINE_TYPE:
            case CHART_TYPE_DEST:
            case CHART_TYPE_SOURCE:
            case OVERLAY:
            case MATCH_MODE:
                return this.name();
            case MATCH_ID:
            	return Localizer.localize(SpcConstants.class, "label.match_id", "Match ID");
        }
        return this.name();
    }
	
    /**
     * Get the data row key to a given old SpcK value.
     */
    public static ISpcK getKeyFor(int oldSpcK) {
        // -1 and any code without a case both yield null; for example getKeyFor(2905) returns
        // MATCH_MODE while getKeyFor(2904) returns null.
        if (oldSpcK == -1) {
            return null;
        }
        switch (oldSpcK) {
            case 2901:
                return LINE_TYPE;
            case 2902:
            	return MATCH_ID;
            case 2903:
                return CHART_TYPE_DEST;
            case 2905:
            	return MATCH_MODE;
            case 2906:
                return CHART_TYPE_SOURCE;
            case 10008:
            	return OVERLAY;
        }
        return null;
    }

	@Override
	public Integer getSpcK() {
		return spcK;
	}

	@Override
	public boolean isCkcKey() {
		return false;
	}

    @Override
    public KeyCategory getCategory() {
        return KeyCategory.ANY;
    }


}
