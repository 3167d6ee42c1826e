package com.talriro.space.api;

import com.talriro.space.core.ChartDisplayMode;

/**
 * The ChartDisplayModeConfig is a container class, which bundles some Configuration settings
 * related to the display mode of charts, depicted for value of a process parameter.
 */
public final class ChartDisplayModeConfig implements Cloneable {

	/** Constant for the case of inheriting the setting for the <i>defaultMatchingDefId</i> parameter */
	public static final int DEFAULT_MATCHING_DEF_INHERITED = -1;

    /** Constant for setting the <i>showChartInitiallyIn</i> parameter to <b>NORMAL</b> mode */
    public static final int SHOW_INITIALLY_NORMAL = 0;

    /** Constant for setting the <i>showChartInitiallyIn</i> parameter to <b>MATCHING</b> mode */
    public static final int SHOW_INITIALLY_IN_MATCHING = 1;

    /**
     * The id starts at DEFAULT_MATCHING_DEF_INHERITED (-1), while the separate inherited flag
     * starts false. The two fields are set independently.
     */
    private int defaultMatchingDefId = DEFAULT_MATCHING_DEF_INHERITED;
    private boolean defaultMatchingDefInherited = false;
    private int showChartInitiallyIn = SHOW_INITIALLY_NORMAL;
    private boolean showChartInitiallyInInherited = false;

    /**
     * Internal constructor.
     */
    ChartDisplayModeConfig() {
        // nothing to do here
    }

    /**
     * @return Returns the defaultMatchingDefId.
     */
    int getDefaultMatchingDefId() {
        return this.defaultMatchingDefId;
    }

    /**
     * @return Returns the showChartInitiallyIn.
     */
    int getShowChartInitiallyIn() {
        return this.showChartInitiallyIn;
    }

    /**
     * @return Returns the defaultMatchingDefInherited.
     */
    boolean isDefaultMatchingDefInherited() {
        return this.defaultMatchingDefInherited;
    }

    /**
     * @return Returns the showChartInitiallyInInherited.
     */
    boolean isShowChartInitiallyInInherited() {
        return this.showChartInitiallyInInherited;
    }

    /**
      * Defines the SPACE Id of the default matching definition used to downsample charts, which are displayed in <b>MATCHING</b> mode. 
      * The value <code>DEFAULT_MATCHING_DEF_INHERITED</code> stands for the inherited value.
      * @param newId SPACE Id of the default matching definition or special default value
     */
	void setDefaultMatchingDef(int newId) { 
		// Any int is accepted, including DEFAULT_MATCHING_DEF_INHERITED.
		this.defaultMatchingDefId = newId;
	}

	/**
	 * Defines if the charts are initially shown in <b>MATCHING</b> mode. If value is not a defined constant, an <code>IllegalArgumentException</code> is thrown...
	 * <table border="1" frame="vsides" rules="rows" cellpadding="3" align="center">
	 * <caption><b>Possible values of the parameter:<b></caption>
	 * <tr> 
	 * <td class="NavBarCell1">
	 * SHOW_INITIALLY_IN_MATCHING
	 * </td>
	 * <td class="NavBarCell1">
     * set the initial mode of the charts to "Matching" mode
	 * </td>
	 * </tr>
	 * <tr> 
	 * <td class="NavBarCell1">
	 * SHOW_INITIALLY_NORMAL
	 * </td>
     * <td class="NavBarCell1">
     * set the initial mode of the charts to "Normal" mode
     * </td>
	 * </tr>
	 * </table>
	 * @param theShowChartInitiallyIn 1 -> initial "Matching" mode, 0 -> initial "Normal" mode
	 */
	void setShowChartInitiallyIn(int theShowChartInitiallyIn) { 
		// Only 0 and 1 are accepted. On rejection the field keeps its previous value.
		if (theShowChartInitiallyIn != SHOW_INITIALLY_IN_MATCHING
				&& theShowChartInitiallyIn != SHOW_INITIALLY_NORMAL) {
			throw new IllegalArgumentException("<theShowChartInitiallyIn> must have only one of the following constants as value\n: " +
					"SHOW_INITIALLY_NORMAL or SHOW_INITIALLY_IN_MATCHING ");
		}
		this.showChartInitiallyIn = theShowChartInitiallyIn;
	}

	/**
	 * Defines whether the default matching definition is inherited.
     * @param inheritDefaultMatchingDef default matching def is (not) inherited
	 */
	void setDefaultMatchingDefInherited(boolean inheritDefaultMatchingDef) {
		this.defaultMatchingDefInherited = inheritDefaultMatchingDef;
	}

	/**
	 * Defines the inheritable status of the <i>showChartInitiallyIn</i> parameter. If this method is called with <i>true</i>
	 * as argument, then the value of the inherited <code>showChartInitiallyIn</code> parameter is used as state for the active object.
	 * @param inheritShowInitiallyIn <i>true</i> means that the inherited value of the <i>showChartInitiallyIn</i> parameter
	 * is used, otherwise the explicitly set value is used.
	 */
	void setShowChartInitiallyInInherited(boolean inheritShowInitiallyIn) { 
		// When true, the inherited value is used and the stored showChartInitiallyIn is ignored.
		this.showChartInitiallyInInherited = inheritShowInitiallyIn;
	}

    /**
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() {
		Object temp= null;
		try {
			// A shallow copy is enough because all fields are primitives.
			temp = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error("Assertion failure!"); // should never happen
		}
		return temp; 
	}

	/**
	 * Maps a <code>ChartDisplayMode</code> constant to the corresponding <code>int</code> value.
	 * @param constant the <code>ChartDisplayMode</code> constant to map
	 * @return the <code>int</code> value. (1=MATCHING, 0=NORMAL)
	 * @throws IllegalArgumentException if <code>constant</code> is null or not one of the two supported modes
	 */
	static int map(ChartDisplayMode constant) {
		if (constant == null) throw new IllegalArgumentException("<constant> argument cannot be null");
		// Modes are compared by identity against the two ChartDisplayMode constants. Together with
		// map(int), this maps MATCHING to 1 and NORMAL to 0 and back again.
		if ( constant == ChartDisplayMode.MATCHING ) {
			return ChartDisplayModeConfig.SHOW_INITIALLY_IN_MATCHING;
		} else if (constant == ChartDisplayMode.NORMAL) {
			return ChartDisplayModeConfig.SHOW_INITIALLY_NORMAL;
		} else {
			throw new IllegalArgumentException("<constant> argument can have one of the following values:\nChartDisplayMode.MATCHING or ChartDisplayMode.NORMAL");
		}
	}

    /**
     * Maps a <code>int</code> value to the corresponding <code>ChartDisplayMode</code> constant.
     * @param constant the <code>int</code> value. (1=MATCHING, 0=NORMAL)
     * @return the <code>ChartDisplayMode</code> constant to map
     * @throws IllegalArgumentException if <code>constant</code> is not one of the two defined values
     */
	static ChartDisplayMode map(int constant) {
		// Only the two SHOW_INITIALLY constants map to a mode; any other int throws.
		switch (constant) {
		case SHOW_INITIALLY_NORMAL:
			return ChartDisplayMode.NORMAL;
		case SHOW_INITIALLY_IN_MATCHING:
			return ChartDisplayMode.MATCHING;
		default:
			throw new IllegalArgumentException(
					"<constant> argument can have one of the following values:" +
					"\nSHOW_INITIALLY_IN_MATCHING or SHOW_CH_INITIALLY_NORMAL");
		}
	}

}
