package com.talriro.chart.spc;

import com.talriro.chart.spc.configurablechart.ConfigurableChartLabel;
import com.talriro.chart.spc.configurablechart.KeyLabelRepresentation;
import com.talriro.chart.spc.configurablechart.KeyLabelWrapper;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.views.painters.BoxPlotPainter;
import com.talriro.space.common.BasicChartProperties;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transient definition of a Setup for the Chart module. 
 * 
 * This is a direct dependency on the {@link BasicChartProperties} class. 
 */
final class TransientSpcChartsetup implements Cloneable {
	private boolean cursorInfoVisible = true;
	private short ticLabelNumberOfDecimals = -1;
	/** all the scale limits fixed by the user in the setup's gui */
	private FixedScalingLimits fixedScaleLimits;
	
	private BoxPlotPainter.BwpStyle bwpStyle;	
	private boolean forcedBpw;
	
	/** charts which are DISPLAYED by default, indexed by their spc key */
	private boolean[] defaultCharts2BDisplayed;
	/** charts which are ENABLED, indexed by their spc key */
	private boolean[] charts2BEnabled;
	/** ALL BUT COMMON chart in explicit display order */
	private List<ChartType> chartsDisplayOrder;
	/** names of the database extra keys */
	private String[] exkeyNames;
	private String[] dakeyNames;
	/** whether the Original Scale (COMMON) is hidden on GUI in Normalized mode */
	private boolean originalScaleInNormModeHidden = false;
	/** Default Internal Frame Label configuration */
	private ConfigurableChartLabel defaultInternalFrameTitle;
	/** Default Monitor Button Label configuration */
	private ConfigurableChartLabel defaultMonitorButtonLabel;
	/** Default Vertical Chart Label configuration */
	private ConfigurableChartLabel defaultVerticalChartLabel;
	/** Default Vertical Chart (overview) foreground color */
	private Color defaultVerticalChartLabelFgColor;
	/** Default Vertical Chart (overview) backround color */
	private Color defaultVerticalChartLabelBgColor;
	
	TransientSpcChartsetup(BasicChartProperties basicChartProperties, String[] theExkeyNames, String[] theDakeyNames) {
		this.exkeyNames = theExkeyNames;
		this.dakeyNames = theDakeyNames;
		
		this.fixedScaleLimits = new FixedScalingLimits();
		// These arrays are indexed by ChartType.getSpcK(), so every key must be at most
		// getMaxId().
		final int length = ChartType.getMaxId()+1;
		// ALL charts are displayed by default
		defaultCharts2BDisplayed = new boolean[length];		
		charts2BEnabled = new boolean[length];
		Arrays.fill(defaultCharts2BDisplayed, true);
		Arrays.fill(charts2BEnabled, true);
		
		initChartsDiplayOrder();
		bwpStyle = BoxPlotPainter.BwpStyle.CLASSIC;
		// With no basic properties, the original scale stays shown in normalized mode.
		if (basicChartProperties != null) {
			originalScaleInNormModeHidden = basicChartProperties.isNormOrigScaleHidden();
		}
		defaultInternalFrameTitle = buildDefaultInternalFrameTitle();
		defaultMonitorButtonLabel = buildDefaultMonitorButtonLabel();
		defaultVerticalChartLabel = buildDefaultVerticalChartTitle();
		// AWT system colors for inactive captions, following the desktop settings.
		defaultVerticalChartLabelFgColor = SystemColor.inactiveCaptionText;
		defaultVerticalChartLabelBgColor = SystemColor.inactiveCaption;
	}
	
	FixedScalingLimits getFixedScaleLimits() {
		// Hands out a clone() rather than the held instance.
		return fixedScaleLimits.clone();
	}
	
	void setFixedScaleLimits(FixedScalingLimits theFixedScaleLimits) {
		// Keeps a clone() of the argument rather than the argument itself. A null argument throws
		// NullPointerException.
		this.fixedScaleLimits = theFixedScaleLimits.clone();
	}
	
	boolean isCursorInfoVisible() {
		return cursorInfoVisible;
	}
	
	void setCursorInfoVisible(boolean visible) {
		this.cursorInfoVisible = visible;
	}
		
	short getTicLabelNumberOfDecimals() {
		return ticLabelNumberOfDecimals;
	}
	
	void setTicLabelNumberOfDecimals(short numberOfDecimals) {
		this.ticLabelNumberOfDecimals = numberOfDecimals;
	}
	
	boolean isDefaultCharts2BDisplayed(ChartType ct) {
		return defaultCharts2BDisplayed[ct.getSpcK()];
	}

	void setDefaultCharts2BDisplayed(ChartType ct, boolean b) {
		defaultCharts2BDisplayed[ct.getSpcK()] = b ;
	}

	/**
	 * Returns the live array, so writes by the caller change this setup.
	 */
	boolean[] getDefaultCharts2BDisplayed() {
		return defaultCharts2BDisplayed;
	}

	/**
	 * The index must be a ChartType spc key, as used by setCharts2BEnabled.
	 */
	boolean isCharts2BEnabled(int index) {
		return charts2BEnabled[index];
	}
	

	void setCharts2BEnabled(ChartType ct, boolean b) {
		charts2BEnabled[ct.getSpcK()] = b ;
	}
	
	/**
	 * Also the live array.
	 */
	boolean[] getCharts2BEnabled() {
		return charts2BEnabled;
	}

	KeyKey getSpcK(String keyName) {
		if (keyName == null) {
			return null ;
		}
		
		// Exkey names are searched first, so a name present in both arrays resolves to an exkey.
		// Position i maps to the i-th KeyKey, so the name arrays must line up with
		// KeyKey.getExkeyNames() and KeyKey.getDakeyNames(). A null name or no match gives null.
		for (int i = 0; i < exkeyNames.length; i++) {
			if (keyName.equals(exkeyNames[i])) {
				return KeyKey.getExkeyNames()[i] ;
			}
		}
		
		for (int i = 0; i < dakeyNames.length; i++) {
			if (keyName.equals(dakeyNames[i])) {
				return KeyKey.getDakeyNames()[i] ;
			}
		}
		
		return null ;
	}
	
	/** @return the names of database extra keys. {@link #exkeyNames} */
	String[] getExkeyNames() {
		return exkeyNames;
	}

	/**
	 * @param names the names of database extra keys.
	 * @see #exkeyNames
	 */
	void setExkeyNames(String[] names) {
		// Stored as given, not copied.
		this.exkeyNames = names;
	}

	/** @return the dakey names. {@link #dakeyNames} */
	String[] getDakeyNames() {
		return dakeyNames;
	}

	/**
	 * @param names the dakey names.
	 * @see #dakeyNames
	 */
	void setDakeyNames(String[] names) {
		// Stored as given, not copied.
		this.dakeyNames = names;
	}
	
	//---- charts display order related methods
	
	/** Just builds up the order defined in the {@link ChartType}, skipping COMMON */
	private void initChartsDiplayOrder() {
		// Enum declaration order without COMMON. getChartsDisplayOrder returns this list live, so
		// reordering it changes the display order.
		chartsDisplayOrder = new ArrayList<ChartType>();
		for (ChartType ct: ChartType.values()) {
			if (ct != ChartType.COMMON) {
				chartsDisplayOrder.add(ct);
			}
		}
	}

	List<ChartType> getChartsDisplayOrder() {
		return chartsDisplayOrder;
	}

	/** check what ChartType is at place n */
	ChartType getChartFor(int pos) {
		if (pos >= 0 && pos < chartsDisplayOrder.size()) {
			return chartsDisplayOrder.get(pos);
		}
		// Valid positions are 0 to size - 1.
		throw new IllegalArgumentException("Expected a position between 0 and chartsDisplayOrder.size() - 1.\n Found pos = " + pos);
	}
	
	List<ChartType> getChartsFor(int[] positions) {
		List<ChartType> charts = new ArrayList<ChartType>();
		// Null positions give an empty list. One invalid position throws, and no partial list is
		// returned.
		if (positions != null) {
			for (int i = 0; i < positions.length; i++) {
				charts.add(getChartFor(positions[i]));
			}
		}
		return charts;
	}
	
	//---- BOXPLOT specific
		
	BoxPlotPainter.BwpStyle getBwpStyle() {
		return bwpStyle;
	}

	void setBwpStyle(BoxPlotPainter.BwpStyle aBwpStyle) {
		this.bwpStyle = aBwpStyle;
	}

	void setBpwByForce(boolean isBpwForced) {
		forcedBpw = isBpwForced;
	}

	boolean isBpwForced() {
		return forcedBpw;
	}

	/**
	 * @return whether the Original Scale (COMMON) is hidden on GUI in Normalized mode
	 */
	public boolean isOriginalScaleInNormModeHidden() {
		return originalScaleInNormModeHidden;
	}

	public void setOriginalScaleInNormModeHidden(boolean isOriginalScaleHidden) {
		this.originalScaleInNormModeHidden = isOriginalScaleHidden;
	}
		
	/**
	 * @return the DEFAULT INTERNAL FRAME TITLE config
	 */
	private static ConfigurableChartLabel buildDefaultInternalFrameTitle() {
		// Default The Internal Frame Title
		//PARAM_NAME [PARAM_UNIT] [OBJ_TYPE] (NORMALIZATION_MODE)
		ItemKey ikParamName = new ItemKey(DsKey.PARAM_NAME);
		ItemKey ikUnit = new ItemKey(DsKey.PARAM_UNIT);
		ItemKey ikObjType = new ItemKey(DsKey.OBJ_TYPE);
		ItemKey ikNormMode = new ItemKey(DsKey.NORMALIZATION_MODE);
		
		KeyLabelRepresentation paramRep = new KeyLabelRepresentation(ikParamName, KeyLabelWrapper.NONE, "");
		KeyLabelRepresentation unitRep = new KeyLabelRepresentation(ikUnit, KeyLabelWrapper.SQUARE_BRACKETS, " ");
		KeyLabelRepresentation objTypeRep = new KeyLabelRepresentation(ikObjType, KeyLabelWrapper.SQUARE_BRACKETS, " ");
		KeyLabelRepresentation objNormModeRep = new KeyLabelRepresentation(ikNormMode, KeyLabelWrapper.PARENTHESIS, " ");
		
		// building up the default representation
		List<KeyLabelRepresentation> defaultRepresentation = new ArrayList<KeyLabelRepresentation>(); 
		// The adding order is the display order of the template above.
		defaultRepresentation.add(paramRep);
		defaultRepresentation.add(unitRep);
		defaultRepresentation.add(objTypeRep);
		defaultRepresentation.add(objNormModeRep);
		
		return new ConfigurableChartLabel(defaultRepresentation);
	}

	/**
	 * @return the DEFAULT VERTICAL CHART TITLE config
	 */
	private static ConfigurableChartLabel buildDefaultVerticalChartTitle() {
		// Default The Vertical Chart Label
		//PARAM_NAME [PARAM_UNIT] [OBJ_TYPE]
		ItemKey ikParamName = new ItemKey(DsKey.PARAM_NAME);
		ItemKey ikUnit = new ItemKey(DsKey.PARAM_UNIT);
		ItemKey ikObjType = new ItemKey(DsKey.OBJ_TYPE);
		
		KeyLabelRepresentation paramRep = new KeyLabelRepresentation(ikParamName, KeyLabelWrapper.NONE, "");
		KeyLabelRepresentation unitRep = new KeyLabelRepresentation(ikUnit, KeyLabelWrapper.SQUARE_BRACKETS, " ");
		KeyLabelRepresentation objTypeRep = new KeyLabelRepresentation(ikObjType, KeyLabelWrapper.SQUARE_BRACKETS, " ");

		// building up the default representation
		List<KeyLabelRepresentation> defaultRepresentation = new ArrayList<KeyLabelRepresentation>(); 
		// The adding order is the display order of the template above.
		defaultRepresentation.add(paramRep);
		defaultRepresentation.add(unitRep);
		defaultRepresentation.add(objTypeRep);
		
		return new ConfigurableChartLabel(defaultRepresentation);
	}

	/**
	 * @return the DEFAULT MONITOR BUTTON config
	 */
	private static ConfigurableChartLabel buildDefaultMonitorButtonLabel() {
		// The default monitor Button Label
		//PARAM_NAME [OBJ_TYPE]
		ItemKey ikParamName = new ItemKey(DsKey.PARAM_NAME);
		ItemKey ikObjType = new ItemKey(DsKey.OBJ_TYPE);
		KeyLabelRepresentation paramRep = new KeyLabelRepresentation(ikParamName, KeyLabelWrapper.NONE, "");
		KeyLabelRepresentation objTypeRep = new KeyLabelRepresentation(ikObjType, KeyLabelWrapper.SQUARE_BRACKETS, " ");

		// building up the default representation
		List<KeyLabelRepresentation> defaultRepresentation = new ArrayList<KeyLabelRepresentation>(); 
		// The adding order is the display order of the template above.
		defaultRepresentation.add(paramRep);
		defaultRepresentation.add(objTypeRep);
		
		return new ConfigurableChartLabel(defaultRepresentation);
	}

	/** @see #defaultInternalFrameTitle */
	public ConfigurableChartLabel getDefaultInternalFrameTitle() {
		return defaultInternalFrameTitle;
	}

	/** @see #defaultMonitorButtonLabel*/
	public ConfigurableChartLabel getDefaultMonitorButtonLabel() {
		return defaultMonitorButtonLabel;
	}

	/** @see #defaultVerticalChartLabelFgColor */
	public Color getDefaultVerticalChartLabelFgColor() {
		return defaultVerticalChartLabelFgColor;
	}
	
	/** @see #defaultVerticalChartLabelBgColor */
	public Color getDefaultVerticalChartLabelBgColor() {
		return defaultVerticalChartLabelBgColor;
	}
	
	/** @see #defaultVerticalChartLabel */
	public ConfigurableChartLabel getDefaultVerticalChartLabel() {
		return defaultVerticalChartLabel;
	}

	@Override
	protected TransientSpcChartsetup clone() {
		try {
			// super.clone() copies fields shallowly. The flag arrays, the name arrays and the
			// order list get fresh instances below; strings and colors stay shared.
			TransientSpcChartsetup copy = (TransientSpcChartsetup) super.clone();
			copy.fixedScaleLimits = fixedScaleLimits.clone();
			copy.bwpStyle = bwpStyle;
			
			if (defaultCharts2BDisplayed != null) {
				copy.defaultCharts2BDisplayed = new boolean[defaultCharts2BDisplayed.length];
				System.arraycopy(defaultCharts2BDisplayed, 0, copy.defaultCharts2BDisplayed, 0, defaultCharts2BDisplayed.length);				
			}
			
			if (charts2BEnabled != null) {
				copy.charts2BEnabled = new boolean[charts2BEnabled.length];
				System.arraycopy(charts2BEnabled, 0, copy.charts2BEnabled, 0, charts2BEnabled.length);				
			}
			
			if (chartsDisplayOrder != null) {
				copy.chartsDisplayOrder = new ArrayList<ChartType>(chartsDisplayOrder.size());
				copy.chartsDisplayOrder.addAll(chartsDisplayOrder);
			}
			
			if (exkeyNames != null) {
				copy.exkeyNames = new String[exkeyNames.length];
				System.arraycopy(exkeyNames, 0, copy.exkeyNames, 0, exkeyNames.length);
			}
			if (dakeyNames != null) {
				copy.dakeyNames = new String[dakeyNames.length];
				System.arraycopy(dakeyNames, 0, copy.dakeyNames, 0, dakeyNames.length);
			}
			
			// The constructor always sets these labels, so they are not null here.
			copy.defaultInternalFrameTitle = defaultInternalFrameTitle.clone();
			copy.defaultMonitorButtonLabel = defaultMonitorButtonLabel.clone();
			copy.defaultVerticalChartLabel = defaultVerticalChartLabel.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			throw new Error("TransientSpcChartSetup should implement Cloneable!");
		}
	}
}
