/*
 * Builds the action list for the online chart display and serves it from one lazily created
 * instance that extends the shared display-panel actions. getActions rebuilds the list on every
 * call. Which entries it holds depends on the printing-disabled flag and on mpcMode. The utility
 * submenus are also rebuilt each call, from the external programs stored under id 0 and under the
 * current LDS id. The overrides supply this display's help topics, its reset-moving-charts default
 * and its extra action descriptors, and the close and focus actions reach the frame through
 * SODConsumer.getConsumer().
 */
package com.talriro.space.visualization;

import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.StandardGroupAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.common.CommonChartAction;
import com.talriro.space.common.LaunchExternalProgram;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.data.SpaceApplProperties;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JMenu;

/**
 *  This class aggregates all the actions used from the Space Online charts.
 */
public class SpaceOnlineDPActions extends SpaceDisplayPanelActions {

	/**
	 * file exit that closes the online charts frame
	 */
	protected class FileExit extends StandardGroupAction {

		FileExit() {
			super(1, OnlineChartAction.EXIT.getLocalizedMenu(), null,
					null);
		}

		public void actionPerformed(ActionEvent e) {
			// Closes the whole online charts frame through its frameClosing routine, not just the
			// current chart, which aFileCloseChart handles.
			SODConsumer.getConsumer().getFrame().frameClosing();
		}
	}

	protected class WindowTaskbar extends StandardGroupAction {

		WindowTaskbar() {
			super(5, OnlineChartAction.FOCUS_CHART_LIST
					.getLocalizedMenu(), null, null);
		}

		public void actionPerformed(ActionEvent e) {
			// The cast throws ClassCastException if the current focus manager is not a
			// DefaultFocusManager.
			DefaultFocusManager f = (DefaultFocusManager) FocusManager.getCurrentManager();
			// Moves focus to the component that follows the frame's window list in focus order.
			f.focusNextComponent(SODConsumer.getConsumer().getFrame().getWindowList());
		}
	}

	private static SpaceOnlineDPActions spaceOnlineDPActions = null;

	private SpaceOnlineDPActions() {

	}

	/**
	 * Constructs (if not constructed yet) and returns the  SpaceOnlineDPActions
	 * object.
	 */
	public static SpaceOnlineDPActions getInstance() {
		// Created on the first call, and every later call returns the same object.
		if (spaceOnlineDPActions == null) {
			spaceOnlineDPActions = new SpaceOnlineDPActions();
		}
		return spaceOnlineDPActions;
	}
	
	/**
	 * the actions collected by getActions()
	 */
	private Vector<TAction> actionsVector = new Vector<TAction>();

	public TAction[] getActions() {
		// Cleared first so that repeated calls do not pile up duplicates, and so the list matches
		// the current printing and mpcMode settings.
		actionsVector.clear();
		if (!SODConsumer.isPrintingDisabled()) {
			actionsVector.addElement(aFilePrintPreview);
			actionsVector.addElement(aFilePrint);
		}

		// Fresh menu-bar and popup submenus are made on each call and handed to every
		// LaunchProgram, so the menus built by earlier calls no longer receive entries.
		utilityMenu = (JMenu) CommonChartAction.LAUNCH_EXTERNAL_PROGRAM.getLocalizedMenu();
		utilityMenu.setName("utilityMenu");
		utilityPopupMenu = (JMenu) CommonChartAction.LAUNCH_EXTERNAL_PROGRAM.getLocalizedMenu();
		utilityPopupMenu.setName("utilityPopupMenu");
		// Id 0 selects the programs common to all LDS, and getLdsId() selects those for this one.
		// With 2 common and 1 LDS program, three LaunchProgram actions are added and each menu
		// gets one separator.
		String[] commonProgrNames = LaunchExternalProgram.getExternalProgramNames(0);
		String[] ldsProgrNames = LaunchExternalProgram.getExternalProgramNames(getLdsId());
		for (int i = 0; i < commonProgrNames.length; i++) {
			TAction action = new LaunchProgram(utilityMenu, utilityPopupMenu, commonProgrNames[i],
					0);
			actionsVector.addElement(action);
		}
		//add a separator between general utilities and user-defined utilities
		if (commonProgrNames.length > 0 && ldsProgrNames.length > 0) {
			// Added only when both groups are non-empty, so an empty group leaves no stray
			// separator.
			utilityMenu.addSeparator();
			utilityPopupMenu.addSeparator();
		}
		for (int i = 0; i < ldsProgrNames.length; i++) {
			TAction action = new LaunchProgram(utilityMenu, utilityPopupMenu, ldsProgrNames[i],
					getLdsId());
			actionsVector.addElement(action);
		}

		actionsVector.addElement(aFileCloseChart);
		actionsVector.addElement(new FileExit());
		actionsVector.addElement(aEditVisualChartSetup);
		actionsVector.addElement(aSampleProperties);
		actionsVector.addElement(aRawValues);
		actionsVector.addElement(aEditAppendComment);
		actionsVector.addAll(getResetMovingChartsActions());
		// In mpcMode the MPC x-axis, MPC chart and sort-align actions are added, and the
		// mean-chart action is left out.
		if (mpcMode) {
			actionsVector.addElement(aEditMPCXAxis);
		}

		// only one of the following actions is present
		if (mpcMode)
			actionsVector.addAll(getMPCChartActions());
		else
			actionsVector.addElement(aChartsMean);

		actionsVector.addElement(aViewYScaleValues);
		actionsVector.addElement(aViewYScaleSpecificationLimits);
		actionsVector.addElement(aViewYScaleControlLimits);
		actionsVector.addElement(aViewYscaleFixLimits);
		actionsVector.addElement(aViewYScaleFixed);
		actionsVector.addElement(aViewSpecifications);
		actionsVector.addElement(aViewFlaggedSamples);
		actionsVector.addElement(aViewZones);
		actionsVector.addElement(aHistory);
		actionsVector.addElement(aViewHistoryCharts);
		actionsVector.addElement(aViewHotkeys);
		actionsVector.addElement(aHistoryToolbar);
		if (mpcMode) {
			actionsVector.addElement(aToggleSortAlign);
		}
		actionsVector.addElement(aWindowCascade);
		actionsVector.addElement(aWindowTile);
		actionsVector.addElement(new WindowTaskbar());
		actionsVector.addElement(aToggleMatchingMode);
		actionsVector.addElement(aToggleSortedMatchingMode);
		actionsVector.addElement(aFileLaunchProgramToolbar);
		actionsVector.addElement(aHelpContents);
		actionsVector.addElement(aHelpShortcuts);
		// The returned array keeps the order in which the actions were added above.
		TAction actions[] = new TAction[actionsVector.size()];
		actionsVector.copyInto(actions);
		return actions;
    }
	@Override
	protected void displayHelpContents()
    {
		SODConsumer.getHelpManager().displayHelpFor(".SODDisplayFrame");

    }
	@Override
	protected void displayHelpShortcuts()
    {
		SODConsumer.getHelpManager().displayHelpFor(".ShortcutsinOnlineCharts");
    }
	
	@Override
	protected SpaceDisplayPanel.ResetMovingChartsType getResetMovingChartsActionType(){
		SpaceApplProperties spaceProps = SODConsumer.getProperties();
	    Properties props = spaceProps.getProperties();
		// A missing key yields null, which is handled first.
		String resetProperty = props.getProperty("reset_date_default");
		
		if (resetProperty == null) {
			return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_ALL;
		}
		// The comparisons are case-sensitive, so "Now" or any unknown value falls through to
		// RESET_MOV_CHART_ALL.
		if ((resetProperty.equals("now"))) {
			return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_2_NOW;
		}
		if ((resetProperty.equals("last"))) {
			return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_2_LAST;
		}
		if ((resetProperty.equals("cursor"))) {
			return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_2_CURSOR;
		}
		return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_ALL;		
	}

	@Override
	protected Set<IActionDescriptor> getAdditionalActions(){
		// Returns a new set holding every OnlineChartAction value on each call, so callers may
		// change it without affecting later calls.
		return new HashSet<IActionDescriptor>(Arrays.asList(OnlineChartAction.values()));
	}

}
