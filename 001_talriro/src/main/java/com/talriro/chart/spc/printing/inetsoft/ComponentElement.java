/*
 * Wraps a Swing component so it is added to the style sheet as-is, ignoring the squeeze factor.
 */
package com.talriro.chart.spc.printing.inetsoft;

import inetsoft.report.StyleSheet;

import javax.swing.JComponent;

final class ComponentElement implements IStyleSheetElement {
	private JComponent comp;
	
	ComponentElement(JComponent aComp) {
		this.comp = aComp;
	}
	
	@Override
	public void add(StyleSheet styleSheet, double squeezeFactor) {
		styleSheet.addComponent(this.comp);
	}

}
