/*
 * A mutable, serializable description of one node in a chart panel's item tree. It holds the
 * referenced key or name, a fallback text, a chart mask, a display condition, a selection mode and
 * an all-charts flag. It has plain getters and setters, and no value is checked.
 */
package com.talriro.chart;

import java.io.Serializable;

/**
 * Describes a node of the tree of items shown by a chart panel: what it refers to, for which
 * charts it is shown and how it is selected. Stored setups of older versions hold these.
 */
public class NodeDescr implements Serializable {

	/**
	 * Kept fixed so setups stored by older versions stay readable; a renamed field would be left
	 * at its default when read.
	 */
	private static final long serialVersionUID = 1L;

	private Object reference;
	/**
	 * Set through setAlternativeText; this class offers no getter for it.
	 */
	private String alternativeText;
	/**
	 * Kept as a plain int; this class gives no meaning to its bits.
	 */
	private int chartComb;
	private int condition;
	private int selection;
	private boolean always;

	/** @return the key or name the node refers to */
	public Object getReference() {
		return reference;
	}

	/** @param theReference the key or name the node refers to */
	public void setReference(Object theReference) {
		reference = theReference;
	}

	/** @param text the text shown when the reference has no name */
	public void setAlternativeText(String text) {
		alternativeText = text;
	}

	/** @return the mask of the charts the node is shown for */
	public int getChartComb() {
		return chartComb;
	}

	/** @param comb the mask of the charts the node is shown for */
	public void setChartComb(int comb) {
		chartComb = comb;
	}

	/** @return the condition under which the node is shown */
	public int getCondition() {
		return condition;
	}

	/** @param theCondition the condition under which the node is shown */
	public void setCondition(int theCondition) {
		condition = theCondition;
	}

	/** @return how the node is selected */
	public int getSelection() {
		return selection;
	}

	/** @param theSelection how the node is selected */
	public void setSelection(int theSelection) {
		selection = theSelection;
	}

	/** @return whether the node is shown for all charts */
	public boolean isAlways() {
		return always;
	}

	/** @param isAlways whether the node is shown for all charts */
	public void setAlways(boolean isAlways) {
		always = isAlways;
	}
}
