/*
 * Provides a Swing action, labeled Maximize with the expand icon, whose only work on a click is to
 * call maximize() on the plugin view state it was given.
 */
package com.talriro.space.plugins.actions;

import com.talriro.space.plugins.core.ISpaceChartPluginViewState;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NormalizePluginView extends AbstractAction {

	// --- Members ---------------------------------------------------
	private static final long serialVersionUID = 0L;
	/**
	 * Localized through MaximizePluginView's class under the key lb.max_screen, falling back to
	 * Maximize.
	 */
	public static final String MAXIMIZE = Localizer.localize(
			MaximizePluginView.class, "lb.max_screen", "Maximize");
	private ISpaceChartPluginViewState pvState;

	// --- Class Cycles ------------------------------------------------
	/**
	 * Create a new menu action.
	 * 
	 * @pre aPvState != null
	 */
	public NormalizePluginView(ISpaceChartPluginViewState aPvState) {
		super(MAXIMIZE);
		putValue(NAME, MAXIMIZE);
		putValue(SHORT_DESCRIPTION, MAXIMIZE);
		putValue(SMALL_ICON, Icons.getIcon(NormalizePluginView.class, "expand_small"));
		pvState = aPvState;
	}

	// --- Services --------------------------------------------------
	
	/**
	 * @see javax.swing.Action#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// No view state is tracked here, so each click calls maximize() again; a null pvState
		// makes this throw.
		pvState.maximize();
	}
}
