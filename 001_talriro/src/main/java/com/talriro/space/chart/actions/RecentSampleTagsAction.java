/*
 * Groups the per-tag actions into one localized "Recent Tags" submenu of the sample section,
 * passing the sub-action list and menu straight to ComposedAction and keeping the panel only to
 * decide enablement.
 */
package com.talriro.space.chart.actions;

import com.talriro.jfc.actions.ComposedAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This composed action allows to assign recently used (i.e. for the last sample) sample tags
 * to one or more selected samples.
 */
public final class RecentSampleTagsAction extends ComposedAction {
	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	
	public RecentSampleTagsAction(SpaceDisplayPanel aSdp, List<TAction> theSubActions, JMenu theMenu) {
		super(
			theSubActions,
			SpecialActionGroup.SAMPLE,
			ActionsSection.SAMPLE_ASSIGN_FLAGS.name(),
			theMenu,
			getLocalizedMenu(),
			getLocalizedMenu()
		);
		this.sdp = aSdp;
	}


	private static JMenuItem getLocalizedMenu() {
		// The default text "Recent Tags" with mnemonic T and no key stroke is passed along with
		// the key mn.recent_sample_tags to the localizer.
		LocalizedMenuText l = new LocalizedMenuText("Recent Tags", 'T', "", "", 0);
    	return Localizer.localizeMenu(RecentSampleTagsAction.class, "mn.recent_sample_tags", l);
	}
	
	/**
	 * Enablement depends only on whether any sample is selected; the sub-actions and the offline
	 * permissions are not consulted here.
	 */
	public boolean isEnabled() {
		return this.sdp.isAnySampleSelected();
	}
}
