/*
 * Builds the offline chart window's menu, toolbar and key actions, and keeps their enabled and
 * selected states in step with the panel that currently has focus. The constructor creates every
 * action once and attaches submenu items to the refresh, save-visual-setup and calculate menus.
 * getActions then lists these actions, together with inherited ones, in the fixed order the window
 * receives them. Nearly every action forwards to the first entry of the shared targets vector,
 * cast to SpaceOfflineDisplayPanel, so that entry must exist and be of that type before an action
 * fires. targetChanged re-reads the panel's state after each target change and switches actions on
 * or off; registerKeys binds two extra CKC toggles to the same panel.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.jfc.actions.IActionDescriptor;
import com.talriro.jfc.actions.IActionTarget;
import com.talriro.jfc.actions.SpecialAction;
import com.talriro.jfc.actions.StandardGroupAction;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.CommonChartAction;
import com.talriro.space.common.LaunchExternalProgram;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpaceDisplayPanelActions;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.navigator.CLCalcWizardAction;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.omg.CORBA.UserException;

public class SpaceOfflineDisplayPanelActions extends SpaceDisplayPanelActions
{

    /**
     * Lazily created sole instance handed out by getInstance. Nothing in this class clears it, so
     * the menus built by the constructor are shared by every caller.
     */
    private static SpaceOfflineDisplayPanelActions spaceOfflineDPActions;

    private TAction aFileExportSamples;

    private TAction aFileSaveMatchingExcludeList;

    private TAction aFileSaveVisualSetupLds;

    private TAction aFileSaveVisualSetupFolder;

    private TAction aFileSaveVisualSetupChannel;

    private TAction aFileClose;

    private TAction aEditInternalFlag;

    private TAction aEditMPCSetInternalFlags;

    private TAction aEditMPCClearInternalFlags;

    private TAction aEditExclude;

    private TAction aEditOverwriteCA;

    private TAction aEditSelection;

    private TAction aEditMatching;

    private TAction aViewGotoChannel;

    private TAction aViewGotoCKC;

    private TAction aViewRefresh;

    private TAction aViewRefreshAll;

    private TAction aViewRefreshSelInterval;

    private TAction aViewRefreshSelIntervalAll;

    private TAction aCalculateControlLimits;

    private TAction aCalculateAcceptNewLimits;

    private TAction aCalculateRejectNewLimits;

    private TAction aCalculateProcessIndexes;

    private TAction aCalculateKeepOldLimits;

    private TAction aCalculateCancelCLWizard;

    private TAction aCalculateEnableLimits;

    private TAction aSelectAllMatching;

    private TAction aDeselectAllMatching;
    
    /**
     * Assigned in the constructor, which runs after this initializer, so the null is never seen by
     * the methods below.
     */
    private TAction aViewCKCOverview = null;
    
    /**
     * Control-limit strategy submenu. It stays null when no evaluation strategies were found,
     * which is why targetChanged checks it for null before enabling it.
     */
    private JMenu mnuCalcLimitStrat = null;
    
    /**
     * Process-index strategy submenu. Like the control-limit one, it is null when the strategy
     * list is empty.
     */
    private JMenu mnuCalcProcIndStrat = null;

    /**
     * Kept as a field so targetChanged can enable or disable the whole refresh submenu, not only
     * its four items.
     */
    private JMenu menuRefresh;

    /**
     * Private, so getInstance is the only way to get an instance. Each action constructor that
     * takes a JMenu appends its item immediately, so the order of creation here is the order of
     * items in each submenu.
     */
    private SpaceOfflineDisplayPanelActions()
    {
        super();
        aFileExportSamples = new FileExportSamples();
        aFileSaveMatchingExcludeList = new FileSaveMatchingExcludeList();

        // One localized submenu collects the three save-visual-setup actions: LDS, folder and
        // channel, in that order.
        JMenu fileSaveVisualSetup = (JMenu) OfflineChartAction.SAVE_VISUAL_SETUP.getLocalizedMenu();

        aFileSaveVisualSetupLds = new FileSaveVisualSetupLDS(fileSaveVisualSetup);
        aFileSaveVisualSetupFolder = new FileSaveVisualSetupFolder(fileSaveVisualSetup);
        aFileSaveVisualSetupChannel = new FileSaveVisualSetupChannel(fileSaveVisualSetup);

        aFileClose = new FileClose();

        aEditInternalFlag = new EditInternalFlag();
        aEditMPCSetInternalFlags = new EditMPCSetInternalFlags();
        aEditMPCClearInternalFlags = new EditMPCClearInternalFlags();
        aEditExclude = new EditExclude();
        aEditOverwriteCA = new EditAssignCA();
        aEditSelection = new EditSelection();
        aEditMatching = new EditMatching();

        // The refresh submenu receives four items in this order: focused chart, focused chart with
        // selection interval, all charts, then all charts with selection interval.
        menuRefresh = (JMenu) OfflineChartAction.REFRESH.getLocalizedMenu();
        aViewRefresh = new ViewRefresh(menuRefresh);
        aViewRefreshSelInterval = new ViewRefreshSelInterval(menuRefresh);
        aViewRefreshAll = new ViewRefreshAll(menuRefresh);
        aViewRefreshSelIntervalAll = new ViewRefreshSelIntervalAll(menuRefresh);
        aViewCKCOverview = new ViewCKCOverview();
        aViewGotoChannel = new ViewGotoChannel();
        aViewGotoCKC = new ViewGotoCKC();

        Vector<QSEvaluationStrategy> strategies;
        // A UserException while fetching strategies is treated as an empty list. Construction then
        // still succeeds, and both strategy submenus are left out.
        try
        {
            strategies = QSEvaluationStrategy.getQSStrategies();
        } 
        catch (UserException e)
        {
            strategies = new Vector<QSEvaluationStrategy>();
        }
        // Items land in the calculate menu in this order: process indexes, the process-index
        // strategy submenu if there is one, control-limit flags, calculate limits, the limit
        // strategy submenu if there is one, then accept, keep, reject and cancel.
        JMenu calculate = (JMenu) OfflineChartAction.CALCULATE.getLocalizedMenu();
        aCalculateProcessIndexes = new CalculateProcessIndexes(calculate);
        if (strategies.size() == 0)
        {
            mnuCalcProcIndStrat = null;
        }
        else
        {
            mnuCalcProcIndStrat = (JMenu) OfflineChartAction.CALCULATE_PROCESS_INDEXES_STRATEGY.getLocalizedMenu();
            calculate.add(mnuCalcProcIndStrat);
            for (int i = 0; i < strategies.size(); i++)
            {
                // One item per strategy, labelled with its toString. The action object is not kept
                // in a field; its item is added to the submenu, and the same name is passed to the
                // panel as the strategy when it fires.
                new CalculateProcessIndexesStrategy(mnuCalcProcIndStrat, strategies.get(i).toString());
            }
        }
        aCalculateEnableLimits= new ControlLimitsEnable(calculate);
        aCalculateControlLimits = new CalculateControlLimits(calculate);
        if (strategies.size() == 0)
        {
            mnuCalcLimitStrat = null;
        }
        else
        {
            mnuCalcLimitStrat = (JMenu) OfflineChartAction.CALCULATE_CONTROL_LIMITS_WITH_STRATEGY.getLocalizedMenu();
            calculate.add(mnuCalcLimitStrat);
            for (int i = 0; i < strategies.size(); i++)
            {
                // Built from the same strategy vector as the process-index submenu, so both
                // submenus list the same names in the same order.
                new CalculateControlLimitsStrategy(mnuCalcLimitStrat, strategies.get(i).toString());
            }
        }
        aCalculateAcceptNewLimits = new CalculateAcceptNewLimits(calculate);
        aCalculateKeepOldLimits = new CalculateKeepOldLimits(calculate);
        aCalculateRejectNewLimits = new CalculateRejectNewLimits(calculate);
        aCalculateCancelCLWizard = new CalculateCancelCLWizard(calculate);

        aSelectAllMatching = new SelectAllMatching();
        aDeselectAllMatching = new DeselectAllMatching();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SpaceOfflineDisplayPanelActions getInstance()
    {
        if (spaceOfflineDPActions == null)
        {
            spaceOfflineDPActions = new SpaceOfflineDisplayPanelActions();
        }
        return spaceOfflineDPActions;
    }

    /**
     * Returns the inherited targets vector itself. Every action in this class reads element 0 of
     * it.
     */
    @Override
    protected Vector<IActionTarget> getTargets()
    {
        return targets;
    }

    /**
     * Exports samples from the focused panel. Like the other file actions here, it uses group
     * number 1; targetChanged enables it only while a chart is displayed.
     */
    private class FileExportSamples extends StandardGroupAction
    {
        FileExportSamples()
        {
            super(1, OfflineChartAction.EXPORT_SAMPLES.getLocalizedMenu(), null, null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).exportSamples();
        }

    }

    /**
     * Saves the current matching exclusion list. Its enabled state depends only on
     * isCurrExcludedCombination, not on whether a chart is displayed.
     */
    private class FileSaveMatchingExcludeList extends StandardGroupAction
    {
        FileSaveMatchingExcludeList()
        {
            super(1, OfflineChartAction.SAVE_MATCHING_EXCLUDE_LIST.getLocalizedMenu(),
                    null, null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).saveCurrentMatchingExcludedCombinations();
        }
    }

    /**
     * Saves the visual setup to the LDS. It is enabled only when a chart is shown and the panel
     * reports write permission on the LDS.
     */
    private class FileSaveVisualSetupLDS extends StandardGroupAction
    {
        FileSaveVisualSetupLDS(JMenu theMenu)
        {
            super(1, OfflineChartAction.SAVE_VISUAL_SETUP_TO_LDS.getLocalizedMenu(),
                    null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).saveCurrentVisualSetupLDS();
        }
    }

    /**
     * Saves the visual setup to the folder. It is enabled only when a chart is shown and the panel
     * has write permission on the folder.
     */
    private class FileSaveVisualSetupFolder extends StandardGroupAction
    {
        FileSaveVisualSetupFolder(JMenu theMenu)
        {
            super(1, OfflineChartAction.SAVE_VISUAL_SETUP_TO_FOLDER.getLocalizedMenu(),
                    null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).saveCurrentVisualSetupFolder();
        }
    }

    /**
     * Saves the visual setup to the displayed data object. It is enabled only when a chart is
     * shown and the panel has write permission on that object.
     */
    private class FileSaveVisualSetupChannel extends StandardGroupAction
    {
        FileSaveVisualSetupChannel(JMenu theMenu)
        {
            super(1, OfflineChartAction.SAVE_VISUAL_SETUP_TO_CHANNEL.getLocalizedMenu(),
                    null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).saveCurrentVisualSetupObject();
        }
    }

    /**
     * Closes the whole offline display frame through the frame singleton. It does not read the
     * targets vector at all.
     */
    private class FileClose extends StandardGroupAction
    {
        FileClose()
        {
            super(1, OfflineChartAction.FILE_CLOSE_ALL.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            SpaceOfflineDisplayFrame.getInstance().closeFrame();
        }

    }

    /**
     * Toggles the internal flag of the selected sample. targetChanged copies isInternalFlagSet
     * into its selected state and enables it only while a sample is selected.
     */
    private class EditInternalFlag extends StandardGroupAction
    {
        EditInternalFlag()
        {
            super(2, OfflineChartAction.TOGGLE_INTERNAL_FLAG.getLocalizedMenu(),
                    OfflineChartAction.TOGGLE_INTERNAL_FLAG.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).setInternalFlag();
        }
    }

    /**
     * Listed by getActions only in MPC mode. This action and the clear action below call the same
     * panel method, with true and false respectively.
     */
    private class EditMPCSetInternalFlags extends StandardGroupAction
    {
        EditMPCSetInternalFlags()
        {
            super(2, OfflineChartAction.SET_INTERNAL_FLAG.getLocalizedMenu(),
                    OfflineChartAction.SET_INTERNAL_FLAG.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).setMPCInternalFlags(true);
        }
    }

    private class EditMPCClearInternalFlags extends StandardGroupAction
    {
        EditMPCClearInternalFlags()
        {
            super(2, OfflineChartAction.CLEAR_INTERNAL_FLAG.getLocalizedMenu(),
                    OfflineChartAction.CLEAR_INTERNAL_FLAG.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).setMPCInternalFlags(false);
        }
    }

    /**
     * Toggle for the exclude flag. It mirrors isExcludedFlagSet and is enabled only while a sample
     * is selected.
     */
    private class EditExclude extends StandardGroupAction
    {
        EditExclude()
        {
            super(2, OfflineChartAction.EXCLUDE_SAMPLE.getLocalizedMenu(),
                    OfflineChartAction.EXCLUDE_SAMPLE.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).setExcludeFlag();
        }
    }

    /**
     * Enabled by targetChanged from isOverwriteCAEnabled alone, independent of chart or sample
     * selection.
     */
    private class EditAssignCA extends StandardGroupAction
    {
        EditAssignCA()
        {
            super(2, OfflineChartAction.ASSIGN_CA.getLocalizedMenu(),
                    OfflineChartAction.ASSIGN_CA.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).overwriteCA();
        }
    }

    /**
     * Opens the selection interval editor. It is enabled whenever a chart is displayed.
     */
    private class EditSelection extends StandardGroupAction
    {
        EditSelection()
        {
            super(2, OfflineChartAction.EDIT_SAMPLE_SELECTION.getLocalizedMenu(), null, null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).editSelectionInterval();
        }
    }

    /**
     * Shows the matching dialog. It is enabled whenever a chart is displayed.
     */
    private class EditMatching extends StandardGroupAction
    {
        EditMatching()
        {
            super(2, OfflineChartAction.EDIT_MATCHING.getLocalizedMenu(), null, null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).displayMatchingDialog();
        }
    }

    /**
     * Navigates to the channel. targetChanged enables it only for a DataCKC, or a DataQuery with a
     * channel id, whose CKC id is positive.
     */
    private class ViewGotoChannel extends StandardGroupAction
    {
        ViewGotoChannel()
        {
            super(3, OfflineChartAction.GO_TO_CHANNEL.getLocalizedMenu(),
                    OfflineChartAction.GO_TO_CHANNEL.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).gotoChannel();
        }
    }

    /**
     * Navigates to the CKC. It is enabled for a DataCKC with CKC id 0, or for a DataQuery with
     * channel id of 0 or more and CKC id -1.
     */
    private class ViewGotoCKC extends StandardGroupAction
    {
        ViewGotoCKC()
        {
            super(3, OfflineChartAction.GO_TO_CKC.getLocalizedMenu(),
                    OfflineChartAction.GO_TO_CKC.getLocalizedMenu(), null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).gotoCKC();
        }
    }

    /**
     * Starts a control-limit calculation with no named strategy. Every calculate action in this
     * class passes the same localized Calculate text as the first argument.
     */
    private class CalculateControlLimits extends SpecialAction
    {
        CalculateControlLimits(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.CALCULATE_CONTROL_LIMITS.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        /**
         * Passes -1, the same value targetChanged gives isControlLimitsCalculated and
         * hasWritePermision, and null as the strategy name; the strategy variant passes its own
         * name instead.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).calculateControlLimits(-1, null);
        }
    }
    
    /**
     * One instance per evaluation strategy, created by the constructor. The name shown on the menu
     * item is exactly the string sent to the panel.
     */
    private class CalculateControlLimitsStrategy extends SpecialAction
    {
        private String strategyName;

        CalculateControlLimitsStrategy(JMenu theMenu, String name)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), new JMenuItem(name), null, null);
            strategyName = name;
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).calculateControlLimits(-1, strategyName);
        }
    }
    /**
     * Menu item for the control-limit flags. It is enabled along with the other calculate items
     * whenever a chart is displayed.
     */
    private class ControlLimitsEnable extends SpecialAction
    {
        ControlLimitsEnable(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.VIEW_CONTROL_LIMITS_FLAGS.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).enableControlLimits();
        }
    }

    /**
     * Accepts new limits for the current parameter only. Its enabled state comes from the
     * permission and channel-state rules in targetChanged.
     */
    private class CalculateAcceptNewLimits extends SpecialAction
    {
        CalculateAcceptNewLimits(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.ACCEPT_NEW_LIMITS.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).acceptNewLimitsForCurrentParameter();
        }
    }

    /**
     * Rejects new limits for the current parameter. Outside the CL_CHART_DISPLAYED state it needs
     * only calculated limits, not write permission.
     */
    private class CalculateRejectNewLimits extends SpecialAction
    {
        CalculateRejectNewLimits(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.REJECT_NEW_LIMITS.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).rejectNewLimitsForCurrentParameter();
        }
    }

    /**
     * Keeps the old limits for the current parameter. It is enabled under the same rules as
     * accept.
     */
    private class CalculateKeepOldLimits extends SpecialAction
    {
        CalculateKeepOldLimits(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.KEEP_OLD_LIMITS.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).keepOldLimitsForCurrentParameter();
        }
    }

    /**
     * Does not call the panel; it only sets the static stop flag on CLCalcWizardAction. It can be
     * enabled only while the panel is in the CL_CHART_DISPLAYED state.
     */
    private class CalculateCancelCLWizard extends SpecialAction
    {
        CalculateCancelCLWizard(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"), 
                    OfflineChartAction.CANCEL_CONTROL_LIMITS_CALCULATION.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            CLCalcWizardAction.setCLCalcStopped(true);
        }
    }

    /**
     * Calculates process indexes without a strategy, passing null where the strategy variant
     * passes a name.
     */
    private class CalculateProcessIndexes extends SpecialAction
    {
        CalculateProcessIndexes(JMenu theMenu)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"),
                    OfflineChartAction.CALCULATE_PROCESS_INDEXES.getLocalizedMenu(), null, null);
            theMenu.add(menuItem);

        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).calculateProcessIndexes(null);
        }
    }

    /**
     * One per strategy, added under the process-index strategy submenu with the strategy name as
     * its label.
     */
    private class CalculateProcessIndexesStrategy extends SpecialAction
    {
        private String strategyName;

        CalculateProcessIndexesStrategy(JMenu theMenu, String name)
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.calculate", "Calculate"),
                    new JMenuItem(name), null, null);
            
            strategyName = name;
            theMenu.add(menuItem);

        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).calculateProcessIndexes(strategyName);
        }
    }

    /**
     * Toolbar-only action: both menu arguments are null and only a localized button is supplied.
     * It is enabled together with its deselect partner when matching is enabled and a chart is
     * shown.
     */
    private class SelectAllMatching extends SpecialAction
    {

        SelectAllMatching()
        {
            super(
                    Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.matching", "Matching"),
                    null, null, OfflineChartAction.SELECT_ALL_MATCHING_COMBINATIONS.getLocalizedButton());
            
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).showAllMatchingCombinations();
        }

    }

    /**
     * Counterpart of the select action, with the same Matching text and the same enabling rule.
     */
    private class DeselectAllMatching extends SpecialAction
    {
        DeselectAllMatching()
        {
            super(Localizer.localize(SpaceOfflineDisplayPanelActions.class, "label.matching", "Matching"),
                    null, null, OfflineChartAction.DESELECT_ALL_MATCHING_COMBINATIONS.getLocalizedButton());
            
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).hideAllMatchingCombinations();
        }
    }

    /**
     * Toggle for the CKC overview. Its selected state mirrors isCKCOverviewBeShown, and it is
     * enabled only when a chart is shown and the panel reports isChannelOrMpc.
     */
    private class ViewCKCOverview extends StandardGroupAction
    {
        ViewCKCOverview()
        {
            super(3, OfflineChartAction.VIEW_CKC_OVERVIEW.getLocalizedMenu(),
                    null,
                    OfflineChartAction.VIEW_CKC_OVERVIEW.getLocalizedButton());
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).toggleOnOffCKCOverview();
        }
    }

    /**
     * Refreshes the focused chart. The constructor attaches its item to the refresh submenu, and a
     * localized button is also supplied.
     */
    private class ViewRefresh extends StandardGroupAction
    {
        ViewRefresh(JMenu theMenu)
        {
            super(3, OfflineChartAction.REFRESH_FOCUSED_CHART.getLocalizedMenu(),
                    OfflineChartAction.REFRESH_FOCUSED_CHART.getLocalizedButton());
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).refreshCharts();
        }

    }

    /**
     * Refreshes every chart through the frame singleton rather than through the target panel.
     */
    private class ViewRefreshAll extends StandardGroupAction
    {
        ViewRefreshAll(JMenu theMenu)
        {
            super(3, OfflineChartAction.REFRESH_ALL_CHARTS.getLocalizedMenu(), null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            SpaceOfflineDisplayFrame.getInstance().refreshAllCharts();
        }

    }

    private class ViewRefreshSelInterval extends StandardGroupAction
    {
        ViewRefreshSelInterval(JMenu theMenu)
        {
            super(3, OfflineChartAction.REFRESH_FOCUSED_CHART_WITH_SELECTION_INTERVAL
                    .getLocalizedMenu(), null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((SpaceOfflineDisplayPanel) getTargets().get(0)).refreshSelection();
        }

    }

    /**
     * Applies the focused chart's selection interval to all charts by way of refreshAllSelection.
     */
    private class ViewRefreshSelIntervalAll extends StandardGroupAction
    {
        ViewRefreshSelIntervalAll(JMenu theMenu)
        {
            super(3,
                    OfflineChartAction.REFRESH_ALL_FOCUSED_CHARTS_WITH_SELECTION_INTERVAL.getLocalizedMenu(), null);
            theMenu.add(menuItem);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            refreshAllSelection();
        }

    }

    /**
     * Adds two CKC toggles on top of the inherited key bindings. Each listener captures the panel
     * that was target 0 when this method ran, so the bindings act on that panel even if the
     * targets change later.
     */
    @Override
    protected void registerKeys()
    {

        super.registerKeys();
        // Needs target 0 to exist; only the SpaceDisplayPanel toggle methods are used here.
        final SpaceDisplayPanel sdp = (SpaceDisplayPanel) targets.get(0);

        KeyStroke[] kss = OfflineChartAction.CKC_LIMITS_ON_OFF.getKeyStrokes();
        for (int i = 0; i < kss.length; i++)
        {
            // Removing the keystroke first clears any earlier binding for it on this panel, so a
            // repeated call replaces the listener instead of leaving an old one alongside.
            sdp.unregisterKeyboardAction(kss[i]);
            // WHEN_IN_FOCUSED_WINDOW makes the key fire whenever the panel's window has focus, not
            // only when the panel itself does.
            sdp.registerKeyboardAction(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    sdp.toggleCKCLimitsOnOff();
                }
            }, OfflineChartAction.CKC_LIMITS_ON_OFF.getName(), kss[i], JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        
        // The same unregister-then-register pattern, here for the violations toggle.
        kss = OfflineChartAction.CKC_VIOLATIONS_ON_OFF.getKeyStrokes();
        for (int i = 0; i < kss.length; i++)
        {
            sdp.unregisterKeyboardAction(kss[i]);
            sdp.registerKeyboardAction(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    sdp.toggleCKCViolationsOnOff();
                }
            }, OfflineChartAction.CKC_VIOLATIONS_ON_OFF.getName(), kss[i], JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        
    }

    /**
     * Builds a new array on every call, in the order the caller receives the actions. It also
     * reassigns the inherited utility menu and popup menu from LAUNCH_EXTERNAL_PROGRAM and fills
     * them with launch-program entries.
     */
    public TAction[] getActions()
    {
        Vector<TAction> actionsVector = new Vector<TAction>();

        actionsVector.add(aFilePrintPreview);

        utilityMenu = (JMenu) CommonChartAction.LAUNCH_EXTERNAL_PROGRAM.getLocalizedMenu();
        utilityMenu.setName("utilityMenu");
        utilityPopupMenu = (JMenu) CommonChartAction.LAUNCH_EXTERNAL_PROGRAM.getLocalizedMenu();
        utilityPopupMenu.setName("utilityPopupMenu");

        // Id 0 yields one list of program names and getLdsId() another. Each name becomes one
        // LaunchProgram action that appears in both utility menus.
        String[] commonProgrNames = LaunchExternalProgram.getExternalProgramNames(0);
        String[] ldsProgrNames = LaunchExternalProgram.getExternalProgramNames(getLdsId());
        for (int i = 0; i < commonProgrNames.length; i++)
        {
            TAction action = new LaunchProgram(utilityMenu, utilityPopupMenu, commonProgrNames[i], 0);
            actionsVector.add(action);
        }
        // A separator goes between the two groups only when both lists are non-empty; with 2 names
        // for id 0 and none for the LDS id, for example, no separator is added.
        if ((commonProgrNames.length > 0) && (ldsProgrNames.length > 0))
        {
            utilityMenu.addSeparator();
            utilityPopupMenu.addSeparator();
        }
        for (int i = 0; i < ldsProgrNames.length; i++)
        {
            TAction action = new LaunchProgram(utilityMenu, utilityPopupMenu, ldsProgrNames[i], getLdsId());
            actionsVector.add(action);
        }

        actionsVector.add(aFileExportSamples);
        actionsVector.add(aFileSaveMatchingExcludeList);
        actionsVector.add(aFileSaveVisualSetupLds);
        actionsVector.add(aFileSaveVisualSetupFolder);
        actionsVector.add(aFileSaveVisualSetupChannel);
        ((Vector) actionsVector).add(aFilePrint);
        actionsVector.add(aFileCloseChart);
        actionsVector.add(aFileClose);

        actionsVector.add(aEditInternalFlag);
        // MPC mode adds the set and clear flag actions, the MPC x-axis action, the MPC chart
        // actions in place of the mean chart, and the sort-align toggle near the end.
        if (mpcMode)
        {
            actionsVector.add(aEditMPCSetInternalFlags);
            actionsVector.add(aEditMPCClearInternalFlags);
        }
        actionsVector.add(aEditExclude);
        actionsVector.add(aEditOverwriteCA);
        actionsVector.add(aEditSelection);
        actionsVector.add(aEditVisualChartSetup);
        actionsVector.add(aSampleProperties);
        actionsVector.add(aRawValues);
        actionsVector.add(aEditAppendComment);
        actionsVector.addAll(getResetMovingChartsActions());
        actionsVector.add(aEditMatching);
        if (mpcMode)
        {
            actionsVector.add(aEditMPCXAxis);
        }
        if (mpcMode)
        {
            actionsVector.addAll(getMPCChartActions());
        }
        else
        {
            actionsVector.add(aChartsMean);
        }

        actionsVector.add(aCalculateProcessIndexes);
        actionsVector.add(aCalculateEnableLimits);
        actionsVector.add(aCalculateControlLimits);
        actionsVector.add(aCalculateAcceptNewLimits);
        actionsVector.add(aCalculateKeepOldLimits);
        actionsVector.add(aCalculateRejectNewLimits);
        actionsVector.add(aCalculateCancelCLWizard);

        actionsVector.add(aViewRefresh);
        actionsVector.add(aViewRefreshAll);
        actionsVector.add(aViewRefreshSelInterval);
        actionsVector.add(aViewRefreshSelIntervalAll);
        actionsVector.add(aViewYScaleValues);
        actionsVector.add(aViewYScaleSpecificationLimits);
        actionsVector.add(aViewYScaleControlLimits);
        actionsVector.add(aViewYscaleFixLimits);
        actionsVector.add(aViewYScaleFixed);
        actionsVector.add(aViewSpecifications);
        actionsVector.add(aViewFlaggedSamples);
        actionsVector.add(aWindowCascade);
        actionsVector.add(aWindowTile);
        actionsVector.add(aToggleMatchingMode);
        actionsVector.add(aToggleSortedMatchingMode);
        actionsVector.add(aSelectAllMatching);
        actionsVector.add(aDeselectAllMatching);
        ((Vector) actionsVector).add(aHelpContents);
        ((Vector) actionsVector).add(aHelpShortcuts);
        actionsVector.add(aViewZones);
        
        actionsVector.add(aViewCKCOverview);
        actionsVector.add(aViewGotoChannel);
        actionsVector.add(aViewGotoCKC);
        
        actionsVector.add(aHistory);
        actionsVector.add(aViewHistoryCharts);
        actionsVector.add(aHistoryToolbar);
        actionsVector.add(aViewHotkeys);
        actionsVector.add(aHistoryCharts);
        if (mpcMode)
        {
            actionsVector.add(aToggleSortAlign);
        }
        actionsVector.add(aFileLaunchProgramToolbar);
        
        // copyInto fills the array in vector order, so the order of the add calls above is the
        // order callers see.
        TAction actions[] = new TAction[actionsVector.size()];
        actionsVector.copyInto(actions);
        return actions;
    }

    /**
     * Recomputes action states after a target change. Here enabled means a chart is displayed and
     * selected means a sample is selected, and most items key off one of the two. With no target
     * the method returns at once and leaves every state unchanged.
     */
    @Override
    public void targetChanged()
    {
        if (targets == null || targets.size() == 0 ) {
            return;
        }
        SpaceOfflineDisplayPanel odp = (SpaceOfflineDisplayPanel) targets.get(0);
        
        boolean enabled = odp.isAnyChartDisplayed();
        boolean selected = odp.isAnySampleSelected();

        aFileExportSamples.setEnabled(enabled);
        aCalculateProcessIndexes.setEnabled(enabled);
        if (mnuCalcProcIndStrat != null)mnuCalcProcIndStrat.setEnabled(enabled);
        aCalculateControlLimits.setEnabled(enabled);
        aCalculateEnableLimits.setEnabled(enabled);
        if (mnuCalcLimitStrat != null)mnuCalcLimitStrat.setEnabled(enabled);
        // While the wizard's limits chart is displayed, accept, keep, reject and cancel simply
        // follow whether any chart is displayed.
        if (odp.getCalcLimitsState() == SpaceOfflineDisplayPanel.CalcLimitsState.CL_CHART_DISPLAYED)
        {
            aCalculateAcceptNewLimits.setEnabled(enabled);
            aCalculateKeepOldLimits.setEnabled(enabled);
            aCalculateRejectNewLimits.setEnabled(enabled);
            aCalculateCancelCLWizard.setEnabled(enabled);
        }
        else
        {
            // Otherwise the three choices need a displayed chart with calculated limits. Accept
            // and keep also need write permission and, for a CKC, a state allowing both changes
            // and control-limit changes. For example, a CKC with write permission whose state
            // forbids limit changes gets reject on but accept and keep off.
            if (enabled && odp.isControlLimitsCalculated(-1))
            {
                boolean enableAcceptItem = true;
                if (!odp.hasWritePermision(-1))
                {
                    enableAcceptItem = false;
                }
    
                if (enableAcceptItem)
                {
                    // Only a DataCKC source is checked against a channel state; any other source
                    // keeps the result of the permission check.
                    DataObject o = odp.getSourceDataObject();
                    if (o instanceof DataCKC)
                    {
                        // A CKC without its own state falls back to its parent's state. The parent
                        // is cast to DataSPCChannel, so it must be one.
                        Object state = ((DataCKC) o).getChannelState();
                        if (state == null)
                        {
                            state = ((DataSPCChannel) o.getParent()).getChannelState();
                        }
                        enableAcceptItem = (ChannelStates.isChangeableEnabled(state) && ChannelStates
                                .isChangeControlLimitsEnabled(state));
                    }
                }
                aCalculateAcceptNewLimits.setEnabled(enableAcceptItem);
                aCalculateKeepOldLimits.setEnabled(enableAcceptItem);
                aCalculateRejectNewLimits.setEnabled(true);
            }
            else
            {
                aCalculateAcceptNewLimits.setEnabled(false);
                aCalculateKeepOldLimits.setEnabled(false);
                aCalculateRejectNewLimits.setEnabled(false);
            }
            // Cancel is enabled only in the CL_CHART_DISPLAYED branch above.
            aCalculateCancelCLWizard.setEnabled(false);
        }
        // The matching buttons need both a displayed chart and matching enabled on the panel.
        if (odp.isMatchingEnabled() && enabled)
        {
            aSelectAllMatching.setEnabled(true);
            aDeselectAllMatching.setEnabled(true);
        }
        else
        {
            aSelectAllMatching.setEnabled(false);
            aDeselectAllMatching.setEnabled(false);
        }
        DataObject o = odp.getSourceDataObject();

        // Goto CKC is enabled for a DataCKC with CKC id 0, or a DataQuery with channel id 0 or
        // more and CKC id -1; Goto Channel is enabled for a positive CKC id. A query with channel
        // id 7 and CKC id 3 enables only Goto Channel, and a DataCKC with CKC id -1 leaves both
        // off.
        if (enabled
                && (((o instanceof DataCKC) && ((DataCKC) o).getCkcId() == 0) || ((o instanceof DataQuery)
                        && ((DataQuery) o).getChId() > -1 && ((DataQuery) o).getCkcId() == -1)))
        {
            aViewGotoChannel.setEnabled(false);
            aViewGotoCKC.setEnabled(true);
        }
        else if (enabled
                && ((o instanceof DataCKC && ((DataCKC) o).getCkcId() > 0) || (o instanceof DataQuery
                        && ((DataQuery) o).getChId() > -1 && ((DataQuery) o).getCkcId() > 0)))
        {
            aViewGotoChannel.setEnabled(true);
            aViewGotoCKC.setEnabled(false);
        }
        else
        {
            aViewGotoChannel.setEnabled(false);
            aViewGotoCKC.setEnabled(false);
        }
        // This save does not need a displayed chart; the three visual-setup saves below each need
        // a chart plus their own write permission.
        aFileSaveMatchingExcludeList.setEnabled(odp.isCurrExcludedCombination());
        aFileSaveVisualSetupLds.setEnabled(odp.hasWritePermissionOnLds() && enabled);
        aFileSaveVisualSetupFolder.setEnabled(odp.hasWritePermissionOnFolder() && enabled);
        aFileSaveVisualSetupChannel.setEnabled(odp.hasWritePermissionOnDataObject() && enabled);

        // The toggles show the current sample's flags. They and the MPC flag actions are enabled
        // only while a sample is selected, whether or not MPC mode is on.
        aEditInternalFlag.setSelected(odp.isInternalFlagSet());
        aEditExclude.setSelected(odp.isExcludedFlagSet());
        aEditInternalFlag.setEnabled(selected);
        aEditExclude.setEnabled(selected);
        aEditSelection.setEnabled(enabled);
        aEditMatching.setEnabled(enabled);
        aEditOverwriteCA.setEnabled(odp.isOverwriteCAEnabled());
        aEditMPCSetInternalFlags.setEnabled(selected);
        aEditMPCClearInternalFlags.setEnabled(selected);

        // The reset-moving-chart actions apply only to a DataCKC source; the cursor variants also
        // need a selected sample.
        if (o instanceof DataCKC)
        {
            aRMC2Now.setEnabled(true);
            aRMC2Sample.setEnabled(true);
            aRMC2Cursor.setEnabled(selected);
            singleRMC2Now.setEnabled(true);
            singleRMC2Sample.setEnabled(true);
            singleRMC2Cursor.setEnabled(selected);
        }
        else
        {
            aRMC2Now.setEnabled(false);
            aRMC2Sample.setEnabled(false);
            aRMC2Cursor.setEnabled(false);
            singleRMC2Now.setEnabled(false);
            singleRMC2Sample.setEnabled(false);
            singleRMC2Cursor.setEnabled(false);
        }

        // The refresh submenu is switched together with its four items.
        menuRefresh.setEnabled(enabled);
        aViewRefresh.setEnabled(enabled);
        aViewRefreshAll.setEnabled(enabled);
        aViewRefreshSelInterval.setEnabled(enabled);
        aViewRefreshSelIntervalAll.setEnabled(enabled);
        aViewCKCOverview.setSelected(odp.isCKCOverviewBeShown());
        aViewCKCOverview.setEnabled(odp.isAnyChartDisplayed() && odp.isChannelOrMpc());

        // The superclass update runs last, after every setting above.
        super.targetChanged();
    }

    /**
     * Opens the help topic for the offline display frame by its fixed id.
     */
    @Override
    protected void displayHelpContents()
    {
        Navigator.displayHelpFor("OfflineDisplayFrame");
    }

    /**
     * Opens the help topic for offline chart shortcuts by its fixed id.
     */
    @Override
    protected void displayHelpShortcuts()
    {
        Navigator.displayHelpFor("ShortcutsinOfflineCharts");
    }

    /**
     * Reads the selection interval stored under K_SELECTION_INTERVAL in the focused panel's
     * selected data source and pushes it to every chart through the frame. It does nothing if
     * there is no selected data source or the source holds no interval.
     */
    void refreshAllSelection()
    {
        SpaceOfflineDisplayPanel sodp = (SpaceOfflineDisplayPanel) getTargets().get(0);
        IDataSource ds = sodp.getSelectedDataSource();
        if (ds == null)
        {
            return;
        }
        SpcSelectionInterval si = (SpcSelectionInterval) ds.get(SpcConstants.K_SELECTION_INTERVAL);
        if (si == null)
        {
            return;
        }
        SpaceOfflineDisplayFrame.getInstance().setSelectionIntervalToAll(si);
    }

    /**
     * Chooses RESET_MOV_CHART_ALL as the reset-moving-chart type for this window.
     */
    @Override
    protected SpaceDisplayPanel.ResetMovingChartsType getResetMovingChartsActionType()
    {
        return SpaceDisplayPanel.ResetMovingChartsType.RESET_MOV_CHART_ALL;
    }

    /**
     * Reports every OfflineChartAction constant as an additional descriptor. As a HashSet, it
     * holds each constant once and keeps no order.
     */
    @Override
    protected Set<IActionDescriptor> getAdditionalActions()
    {
        return new HashSet<IActionDescriptor>(Arrays.asList(OfflineChartAction.values()));
    }
}
