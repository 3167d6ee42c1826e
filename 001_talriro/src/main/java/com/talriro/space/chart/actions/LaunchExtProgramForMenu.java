package com.talriro.space.chart.actions;

import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.common.Program;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Action to launch an external program for menu item.
 *
 */
public final class LaunchExtProgramForMenu extends LaunchExtProgram {

	/** The serial version UID */
	private static final long serialVersionUID = 0L;

	/**
	 * Constructor. The menu items are labelled with the program name.
	 *
	 * @param aSdp the SpaceDisplayPanel
	 * @param ldsId the local site id.
	 * @param aProgram the launch program.
	 * @param aLaunchProps the space application launch properties.
	 */
	public LaunchExtProgramForMenu( SpaceDisplayPanel aSdp, Integer ldsId, Program aProgram,
			LaunchExtProgramProperties aLaunchProps) {
		// aProgram must not be null, because its name labels both the menu item and the context
		// menu item. No toolbar button is created.
		super(aSdp, ldsId, aProgram, aLaunchProps, new JMenuItem( aProgram.getName() ),
			new JMenuItem( aProgram.getName() ), null);
	}

	public Icon getIcon( Icons.Size size, Icons.State state, Icons.ToggleState toggleState ) {
		// Menu entries carry no icon, only the program name.
		return null;
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		// The program is stored as last launched before it runs, so the toolbar action launches it
		// on its next click.
		updateLastLaunchedProgram();
		super.actionPerformed( e );
	}

}
