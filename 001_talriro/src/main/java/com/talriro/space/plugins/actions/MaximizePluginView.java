/*
 * Provides a Swing action, labeled Normalize with the collapse icon, whose only work on a click is
 * to call normalize() on the plugin view state it was given.
 */
package com.talriro.space.plugins.actions;

import com.talriro.space.plugins.core.ISpaceChartPluginViewState;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MaximizePluginView extends AbstractAction {

	// --- Members ---------------------------------------------------
	private static final long serialVersionUID = 0L;
	/**
	 * Localized through NormalizePluginView's class under the key lb.norm_screen, falling back to
	 * Normalize.
	 */
	public static final String NORMALIZE = Localizer.localize(
			NormalizePluginView.class, "lb.norm_screen", "Normalize");
	private ISpaceChartPluginViewState pvState;

	// --- Class Cycles ------------------------------------------------
	/**
	 * Create a new menu action.
	 * 
	 * @pre aPvState != null
	 */
	public MaximizePluginView(ISpaceChartPluginViewState aPvState) {
		super(NORMALIZE);
		putValue(NAME, NORMALIZE);
		putValue(SHORT_DESCRIPTION, NORMALIZE);
		putValue(SMALL_ICON, Icons.getIcon(MaximizePluginView.class, "collapse_small"));
		pvState = aPvState;
	}

	// --- Services --------------------------------------------------
	
	/**
	 * @see javax.swing.Action#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// No view state is tracked here, so each click calls normalize() again; a null pvState
		// makes this throw.
		pvState.normalize();
	}
}
