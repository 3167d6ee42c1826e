/*
 * Gathers several launch sub-actions into one File-menu action in the miscellaneous section,
 * showing a localized "Launch" entry and the launch icon.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Action composing several launch sub actions.
 */
public final class LaunchComposed extends ComposedAction {

	/** The serial version UID */
	private static final long	serialVersionUID	= 0L;

	public LaunchComposed( List<TAction> theSubActions ) {
		// The menu text is built by two separate calls, one for each of the last two menu item
		// arguments.
		super(
			theSubActions,
			ActionGroup.FILE,
			ActionsSection.FILE_MISC.name(),
			null,
			getLocalizedMenu(),
			getLocalizedMenu()
		);
	}

	/**
	 * @return the localized menu item.
	 */
	private static JMenuItem getLocalizedMenu() {
		// Looks up the key against this class, with the English texts as fallback.
		return Localizer.localizeMenu(
			LaunchComposed.class,
			"mn.external_program_lunch",
			new LocalizedMenuText(
				"Launch",
				'\0',
				"Launch external program",
				"",
				0
			)
		);
	}

	public Icon getIcon( Icons.Size size, Icons.State state, Icons.ToggleState toggleState ) {
		// The requested size and toggle state are ignored, so the small icon registered under
		// LaunchExtProgram is always returned.
		return Icons.getIcon( LaunchExtProgram.class, "launch_ext_app", Icons.Size.SMALL, state, null );
	}

}
