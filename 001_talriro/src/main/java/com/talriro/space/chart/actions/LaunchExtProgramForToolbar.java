package com.talriro.space.chart.actions;

import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.common.Program;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Action to launch an external program for toolbar button.
 *
 */
public final class LaunchExtProgramForToolbar extends LaunchExtProgram {

	/** The serial version UID */
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor. This constructor takes the localized texts for the action.
	 *
	 * @param aSdp the SpaceDisplayPanel
	 * @param ldsId the local site id.
	 * @param aProgram the launch program.
	 * @param aLaunchProps the space application launch properties.
	 */
	public LaunchExtProgramForToolbar( SpaceDisplayPanel aSdp, Integer ldsId, Program aProgram,
			LaunchExtProgramProperties aLaunchProps ) {
		// Only a toolbar button is created. There is no menu or context menu item.
		super(aSdp, ldsId, aProgram, aLaunchProps, null, null, getLocalizedButton());
	}

	/**
	 * @return the localized toolbar item
	 */
	private static AbstractButton getLocalizedButton() {
		// The label text is empty, so the button shows no text of its own.
		return Localizer.localizeButton(
			LaunchExtProgram.class,
			"bt.toolbar_launch",
			new LocalizedMenuText(
				"", '\0',
				"Launch external program",
				"",
				5
			)
		);
	}


	public Icon getIcon( Icons.Size size, Icons.State state, Icons.ToggleState toggleState ) {
		// The icon follows the requested size and state.
		return CommonLocalizedComponents.getLaunchExternalApplicationIcon( size, state );
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		// The program is read from the stored properties on every click, so the button runs the
		// program last launched from the menu. If none is stored, nothing is launched.
		loadLastLaunchedProgram();
		super.actionPerformed( e );
	}

}
