/*
 * Offers a Swing menu action that toggles a chart plugin on or off within one plugin context and
 * relabels itself to match. The constructor takes the plugin's current state, setPluginConfigured
 * gates the action, and each click flips the remembered activation. Both paths push configured &&
 * activated to the plugin and then refresh the name, tooltip and icon through putValues.
 */
package com.talriro.space.plugins.actions;

import com.talriro.space.plugins.adapters.ISpaceChartPluginAdaptee;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public final class ActivateDeactivate extends AbstractAction {

	// --- Members ---------------------------------------------------
	private static final long serialVersionUID = 0L;
	private static final String ACTIVATE = Localizer.localize(
			ActivateDeactivate.class, "lb.activate_plugin", "Activate Plugin");
	private static final String DEACTIVATE = Localizer.localize(
			ActivateDeactivate.class, "lb.deactivate_plugin",
			"Deactivate Plugin");
	private ISpaceChartPluginAdaptee plugin;
	private ISpaceChartPluginContext pluginCtx;
	/**
	 * Until setPluginConfigured(true) is called this stays false, so a click in that time only
	 * flips activated and pushes false to the plugin.
	 */
	private boolean configured = false;
	private boolean activated = false;

	// --- Class Cycles ------------------------------------------------
	/**
	 * Create a new menu action.
	 * 
	 * @pre aPlugin != null
	 */
	public ActivateDeactivate(ISpaceChartPluginAdaptee aPlugin,
			ISpaceChartPluginContext aPluginCtx) {
		// The initial label follows the plugin's state at construction.
		super(aPlugin.isEnabled(aPluginCtx) ? DEACTIVATE : ACTIVATE);
		// Keep the current state of the viewer
		activated = aPlugin.isEnabled(aPluginCtx);
		plugin = aPlugin;
		pluginCtx = aPluginCtx;
	}

	// --- Services --------------------------------------------------
	/**
	 * Inform the actions on the configuration status. The plugin can only be
	 * activate after a call with <tt>isConfigured == true</tt>
	 * 
	 * @pre true;
	 * @post isEnabled() == isConfigured;
	 */
	public void setPluginConfigured(boolean isConfigured) {
		configured = isConfigured;
		setEnabled(configured);
		// The wanted state is kept apart from configuration: with activated true,
		// setPluginConfigured(false) disables the plugin and a later setPluginConfigured(true)
		// enables it again.
		boolean isEnabled = (configured) && (activated);
		plugin.setEnabled(isEnabled, pluginCtx);
		putValues(isEnabled);
	}

	/**
	 * @see javax.swing.Action#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		activated = !activated;
		boolean isEnabled = (configured) && (activated);
		plugin.setEnabled(isEnabled, pluginCtx);
		putValues(isEnabled);
	}

	/**
	 * The label names the next step, so an enabled plugin shows Deactivate and the deactivate
	 * icon.
	 */
	private void putValues(boolean isEnabled) {
		putValue(NAME, isEnabled ? DEACTIVATE : ACTIVATE);
		putValue(SHORT_DESCRIPTION, isEnabled ? DEACTIVATE : ACTIVATE);
		putValue(SMALL_ICON, getIcon(isEnabled));
	}

	// --- Internals -------------------------------------------------

	private static Icon getIcon(boolean isPluginEnabled) {
		if (!isPluginEnabled) {
			return Icons.getIcon(ActivateDeactivate.class, "activate_small");
		}
		return Icons.getIcon(ActivateDeactivate.class, "deactivate_small");
	}
}
