/*
 * Shows a non-modal, always-on-top dialog listing the hotkeys of the display panel's actions
 * together with every ChartAreaAction value. Each run first tears down any dialog from a previous
 * run, so this action keeps at most one dialog open at a time. The dialog sits near the
 * bottom-right corner of the screen. Closing it, or closing the parent frame, calls dispose, which
 * releases the panel and the dialog and resets both fields to null.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.views.ChartAreaAction;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.HotkeysPanel;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * An action to display the chart panel hotkeys.
 */
public final class ShowHotkeys extends TAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	/**
	 * Non-null only while a hotkeys dialog built by this action exists; dispose resets it.
	 */
	private JDialog d = null;
	private HotkeysPanel pnHotkeysPanel;

	public ShowHotkeys(final SpaceDisplayPanel aSdp) {
		super(ActionGroup.HELP, ActionsSection.HELP.name(), getLocalizedMenu(), getLocalizedMenu(),
				null);
		this.sdp = aSdp;
	}

	private static JMenuItem getLocalizedMenu() {
		return Localizer.localizeMenu(ShowHotkeys.class, "mn.view_hotkeys", new LocalizedMenuText(
				"Shortcuts", '0', "", "CONTROL SHIFT K", 1));
	}

	@Override
	public String getName() {
		return Localizer.localize(ShowHotkeys.class, "lb.this_page", "This Page");
	}

	public IActionCategory getCategory() {
		return ActionCategory.SYSTEM;
	}

	public int getOrdinal() {
		return 3;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// Reopening replaces the old dialog instead of stacking a second one.
		if (this.d != null) {
			this.dispose();
		}
		List<IActionDescriptor> chartActions = this.sdp.getIActions().getActions();
		ChartAreaAction[] actions = ChartAreaAction.values();
		List<IActionDescriptor> allActions = new ArrayList<IActionDescriptor>(chartActions);
		// The panel's own actions come first, followed by all chart-area actions in enum order.
		allActions.addAll(Arrays.asList(actions));
		this.pnHotkeysPanel = new HotkeysPanel(allActions);
		// wrap the hotkeys panel in the dialog
		String title = Localizer.localize(this, "lb.charts_hotkeys", "Chart Hotkeys");
		SpaceDisplayFrame frame = this.sdp.getParentFrame();
		this.d = new CamDialog(frame, title, false);
		this.d.setAlwaysOnTop(true);
		SomeUtilities.setEscape(this.d);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension pnSize = this.pnHotkeysPanel.getPreferredSize();
		// Places the panel's preferred size 10 pixels from the right edge and 50 from the bottom.
		// For example, a 1920x1080 screen and a 400x300 panel give a location of (1510, 730).
		Point brp = new Point(screenSize.width - pnSize.width - 10, screenSize.height - pnSize.height - 50);
		this.d.setLocation(brp);
		this.d.getContentPane().add(this.pnHotkeysPanel);
		this.d.pack();
		this.d.setVisible(true);
		this.d.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(final WindowEvent we) {
						ShowHotkeys.this.dispose();
					}
				});
		// Closing the main frame also tears down the dialog, so it does not outlive its owner.
		frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(final WindowEvent we) {
						ShowHotkeys.this.dispose();
					}
				});
	}

	/**
	 * Guarded by the null check, so repeated calls from either listener, or a later reopen, are
	 * harmless.
	 */
	private void dispose() {
		if (this.d == null) {
			return;
		}
		this.pnHotkeysPanel.dispose();
		this.pnHotkeysPanel = null;
		// Clears the content pane and the root pane before disposing, and drops the references so
		// the panel and dialog can be collected.
		this.d.getContentPane().removeAll();
		this.d.getRootPane().removeAll();
		this.d.dispose();
		this.d = null;
	}
}
