/*
 * Toggles matching on and off for the panel's group chart setup, with state and enablement read
 * from the panel on every query rather than cached. isSelected reports the setup's matching flag,
 * and isEnabled delegates to isMatchingModeAllowed. actionPerformed inverts the current flag and
 * hands it to toggleMatching. When the panel is offline, toggleMatching can first open a
 * MatchingDialog to create a matching definition. It then checks the allowance again before
 * writing the final value with gcs.toggleMatching.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.chart.ui.MatchingDialog;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public final class ToggleMatchingMode extends TAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * Reference to the display panel
	 */
	private SpaceDisplayPanel sdp;

	public ToggleMatchingMode(SpaceDisplayPanel aSdp, JMenu theMenu)
	{
		// The menu item and button come from static helpers because nothing of the instance may be
		// used before the super call completes.
		super(SpecialActionGroup.MATCHING, ActionsSection.MATCHING_VIEW.toString(), theMenu, getLocalizedMenu(), null,
				getLocalizedButton());
		// Every query method dereferences sdp without a null check, so the panel passed in must be
		// non-null.
		sdp = aSdp;
	}


	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ToggleMatchingMode.class, "mn.toggle_matching_on_off",
				new LocalizedMenuText("Toggle Matching On/Off", '\0', "", "", 1));
	}

	private static AbstractButton getLocalizedButton()
	{
		return Localizer.localizeButton(ToggleMatchingMode.class, "bt.matching_group",
				new LocalizedMenuText("", '\0', "Matching On/Off", "", 4));
	}

	public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState)
	{
		Icon icon = null;
		// SELECTED maps to matching_on and UNSELECTED to matching_off. Any other state leaves the
		// icon null, and a null toggleState throws NullPointerException at the switch.
		switch (toggleState)
		{
		case SELECTED:
			icon = Icons.getIcon(ToggleMatchingMode.class, "matching_on", size, state, toggleState);
			break;

		case UNSELECTED:
			icon = Icons.getIcon(ToggleMatchingMode.class, "matching_off", size, state, toggleState);
			break;

		default:
			break;
		}
		return icon;
	}

	@Override
	public KeyStroke[] getKeyStrokes()
	{
		// F2 is the fallback key when no localized binding exists.
		return Localizer.localizeKey(ToggleMatchingMode.class, "key.display.matching", "F2");
	}

	@Override
	public String getName()
	{
		return Localizer.localize(ToggleMatchingMode.class, "lb.toggle_matching_on_off", "Toggle Matching ON/OFF");
	}

	public IActionCategory getCategory()
	{
		return ActionCategory.MATCHING;
	}

	public int getOrdinal()
	{
		return 1;
	}

	@Override
	public boolean isEnabled()
	{
		// Recomputed on every query, so enablement follows chart display and definition changes
		// without an explicit refresh.
		return isMatchingModeAllowed();
	}

	@Override
	public boolean isSelected()
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		return gcs.isMatchingEnabled();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		boolean selected = gcs.isMatchingEnabled();
		// Example: matching currently on gives toggleMatching(false), which skips both the dialog
		// and the allowance check and simply switches matching off.
		toggleMatching(!selected);
	}

	/**
	 * Turns on/off the matching on/off.
	 */
	private void toggleMatching(boolean isSelected)
	{
		boolean matchingEnabled = isSelected;
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		// The dialog is offered only offline, only when switching on, and only when no definition
		// exists yet. After it closes, the definition is checked again, and if the user created
		// none, matching stays off.
		if (sdp.isOffline())
		{
			// Check if matching definition exists
			if (matchingEnabled && !gcs.isMatchingDefinition())
			{
				MatchingDialog md = new MatchingDialog(sdp.getParentFrame(), sdp.getDataSources(), gcs);
				md.display();
				md.dispose();
				// In case we do not have a definition
				if (!gcs.isMatchingDefinition())
				{
					matchingEnabled = false;
				}
			}
		}
		if (matchingEnabled)
		{
			// Even after a definition is created, switching on still requires
			// isMatchingModeAllowed. For example, with no chart displayed the value is forced to
			// false.
			if (!isMatchingModeAllowed())
			{
				matchingEnabled = false;
			}
		}
		// Called in every case, including false, so the setup always ends in the state computed
		// above.
		gcs.toggleMatching(matchingEnabled);
	}
	
	
	/**
	 * Offline, the result depends only on the provider's parent LDS match definition list. Online,
	 * the decision is delegated to the provider itself.
	 */
	public boolean isMatchingModeAllowed()
	{
		if (!sdp.isAnyChartDisplayed())
		{
			return false;
		}
		
		GroupChartSetup gcs = sdp.getGroupChartSetup();
		IMatchingProvider matchingProvider = gcs.getMatchingProvider();
		if (sdp.isOffline())
		{
    		DataLDS lds = matchingProvider.getParentLds();
    		if (lds == null)
    		{
    			return false;
    		}
    		CamVector<DataMatchingDefinition> matchingList = lds.getMatchDefList();
    		// A null list and an empty list both give false. For example, a list of size 0
    		// disables the action even though an LDS exists.
    		return matchingList != null && matchingList.size() > 0;
		}
		else
		{
			return matchingProvider.isMatchingModeAllowed();
		}
	}

}
