/*
 * Wraps a matching line for plugins: the constructor takes the key combination and line style from
 * the line once, and every later getter or setter works on those two stored objects. Visibility
 * and filter flags are read and written straight through the stored combination rather than kept
 * in fields here.
 */
package com.talriro.space.plugins.core;

import com.talriro.chart.deco.LineDecorator;
import com.talriro.chart.spc.filter.MatchingKeyCombination;
import com.talriro.chart.spc.filter.MatchingLine;
import com.talriro.jfc.utility.styles.LineStyle;

import java.util.List;
import java.util.Vector;

/**
 * Defines the basic data for a SPACE matching key combination: 
 * <ul>
 * 	<li>
 * its decoration (color, style, etc)
 * 	<li>
 * each combination is composed of a set of keys (value a,value b,...)
 * </ul>
 *
 */
public final class MatchingCombination {
	
	
	/*
	 * Attributes
	 */
	private LineStyle lineStyle;
	private MatchingKeyCombination mkc;
	
	
	
	/*
	 * Constructors
	 */
	public MatchingCombination(MatchingLine aML) {
		// A null line is rejected before any field is set, so the getters below never see an unset
		// combination taken from a missing line.
		if (aML == null) {
			throw new IllegalArgumentException("Expected aML not null. Found null!");
		}
		
		mkc = aML.getMkc();
		LineDecorator lineDeco = aML.getLineDeco();
		// The style is read once here, and getLineStyle returns this stored value without asking
		// the decorator again.
		lineStyle = lineDeco.getLineDecoration();
	}
	
	public List<String> getKeyNames() {
		return mkc.getKeyNames();
	}
	
	
	public List<String> getKeyValues() {
		return mkc.getKeyValues();
	}
	
	public LineStyle getLineStyle() {
		return lineStyle;
	}
	
	
	public boolean isVisible() {
		return mkc.isVisible();
	}
	
	public void setVisible(boolean isMcVisible) {
		mkc.setVisible(isMcVisible);
	}
	
	
	public boolean isFiltered() {
		return mkc.isFiltered();
	}

	public void setAsFiltered(boolean isFiltered) {
		mkc.setFiltered(isFiltered);
	}
	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// For key values ["A","B"] the result starts "A/B-visible = true filtered = false " and
		// ends with the line style text.
		Vector<String> keyValues = mkc.getKeyValues();
		
		for (int i = 0; i < keyValues.size(); i++) {
			sb.append(keyValues.get(i));
			// The slash goes only between values, so none follows the last one.
			if (i < keyValues.size() - 1) {
				sb.append('/');
			}
		}
		
		sb.append('-');
		sb.append("visible = " + mkc.isVisible());
		sb.append(" ");
		sb.append("filtered = " + mkc.isFiltered());
		sb.append(" ");
		sb.append(lineStyle.toString());
		
		return sb.toString(); 
	}
	
}
