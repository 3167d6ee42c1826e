/*
 * View-menu action that opens a dialog for arranging the toolbar built from the target action set.
 * When fired, it goes from the target to its display panel, parent frame and GUI generator. It
 * builds a toolbar control panel over the target, shows it in an OK/Apply/Cancel dialog, and
 * disposes both once the dialog's setVisible returns.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ActionGUIGenerator;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.ControlToolbarPanel;
import com.talriro.jfc.actions.IActions;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

public final class CustomizeToolbar extends TAction
{
	private static final long serialVersionUID = 0L;
	private IActions target;

	public CustomizeToolbar(IActions aTarget)
	{
		super(ActionGroup.VIEW, ActionsSection.VIEW_TOOLBAR.name(), getLocalizedMenu(), null, null);
		this.target = aTarget;
	}

	private static JMenuItem getLocalizedMenu()
	{
		return Localizer.localizeMenu(ToggleSampleModeDateMode.class, "cb.customize_toolbar", new LocalizedMenuText("Toolbar",
			'0', "Customize Toolbar", "", 1));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The target must be a SpaceDisplayPanelActions, since any other implementation makes this
		// cast throw ClassCastException.
		SpaceDisplayPanel sdp = ((SpaceDisplayPanelActions) target).getSpaceDisplayPanel();
		SpaceDisplayFrame sdf = sdp.getParentFrame();
		ActionGUIGenerator actionGuiGenerator = sdf.getActionGuiGenerator();
		ControlToolbarPanel pnControlToolbar = new ControlToolbarPanel(target, actionGuiGenerator);

		JDialog d = new OkApplyCancelDialog(sdp.getParentFrame(), "Toolbar Control", pnControlToolbar, false, true);
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		d.pack();
		d.setVisible(true);
		// The panel is disposed before the dialog, after setVisible has returned.
		pnControlToolbar.dispose();
		d.dispose();
	}
}
