/*
 * Runs a navigator action that calculates new control limits for the selected objects and then
 * opens each result as a chart. actionPerformed gathers the selected data objects and passes them
 * to collectTargets, which groups their chart configuration providers by parent LDS id; the map
 * then goes to a CLCalcThread running off the event thread. For each group that thread asks for
 * options in a modal dialog, filters and calculates the targets, and appends the finished data
 * sources to a vector. A CLChartThread drains that vector by opening one chart at a time on the
 * Swing thread. The workers, the cancel dialog and the options dialog share the volatile
 * cLCalcStopped flag through synchronized accessors, along with the shared vectors and static
 * fields such as wizardProps and rejectedTargets. The next LDS group waits until the flag is true
 * again, and rejections are shown and cleared when a group ends.
 */
package com.talriro.space.navigator;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.errcod.SimpleTextException;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableCounter;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.LimitTable;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.ProxyObjectsIterator;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.data.RealObjectsIterator;
import com.talriro.space.navigator.offrk.CalcLimitsState;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.statcalc.CalcLimitsResult;
import com.talriro.ua.Permission;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.nr.NrException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Calculate control-limit wizard action
 */
public final class CLCalcWizardAction extends NavigatorTableAction<DataObject> {

    private static final long serialVersionUID = 0L;
    private static Logger log4j = Logger.getLogger(CLCalcWizardAction.class);
    /**
     * the static localized menu text
     */
    private static final LocalizedMenuText LMT_CALC_LIMITS = Localizer.localizeMenu(CLCalcWizardAction.class,
            "mn.calculate_control_limits",
            "Calculate Control Limits...",
            '\0',
            "L",
            "L",
            1);

    /**
     * flag indicating whether cl calculation has been stopped
     */
    private static volatile boolean cLCalcStopped = true;
    /**
     * Options for the LDS group being processed. getCLCalcOptions replaces it for each group, and
     * the calculation loop and getCalculationOptionsComment read it, so it is null until the first
     * options dialog has been built.
     */
    private static CLCalcWizardProperties wizardProps = null;
    /**
     * Rows for objects that could not be calculated. collectTargets recreates it for each action,
     * the calculation thread appends to it, and displayRejectedTargets empties it after showing
     * it, so each failure is reported once.
     */
    private static CamVector<CLCalcErrorEntry> rejectedTargets = null;
    /**
     * Set from the options dialog when it closes, whether by OK or Cancel. It selects raw values
     * instead of statistics in calculateNewCL.
     */
    private static boolean userOnlyRaw = false;
    /**
     * Whether channels in a group are expanded with their child CKCs. It is forced to false when
     * the checkbox was not offered in the dialog.
     */
    private static boolean includeCKC = false;
    /**
     * Cleared whenever the calculation is marked stopped. Otherwise it changes only through
     * setApplyToAll.
     */
    private static boolean applyToAll = false;
    /**
     * Set by collectTargets when any target is a channel. It decides whether the options dialog
     * adds the include-CKCs panel.
     */
    private static boolean showIncludeCKCcheckbox = false;
    /**
     * Written by the OK listener on the event thread and read by getCLCalcOptions after the modal
     * dialog closes. It is reset to false before each dialog, so Cancel or closing the window
     * yields false.
     */
    private static boolean okPressed = false;
    /**
     * Built lazily by getCancelDialog, then reused for every later group and by both worker
     * threads.
     */
    private static JDialog cancelDialog = null;


    /**
     * constructor of this action
     */
    public CLCalcWizardAction(DataObject aTarget) {
        // The super call takes the label, and the lines below also register it as name and
        // tooltip. The first keystroke becomes the accelerator, so LMT_CALC_LIMITS must supply at
        // least one keystroke.
        super(LMT_CALC_LIMITS.getLabel(), aTarget);
        KeyStroke[] kss = LMT_CALC_LIMITS.getKeyStroke();

        putValue(Action.NAME, LMT_CALC_LIMITS.getLabel());
        putValue(Action.SHORT_DESCRIPTION, LMT_CALC_LIMITS.getLabel());
        putValue(Action.ACCELERATOR_KEY, kss[0]);
        // These are the enabled icons. getDisabledIcon supplies the matching disabled icons for
        // the same two keys.
        putValue(Action.SMALL_ICON, CommonLocalizedComponents.getCalcClWizIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getCalcClWizIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
    }


    /**
     * get the calculation target, and execute the calculation 
     */
    public void actionPerformed(ActionEvent e) {
        // Runs on the event thread. Only the gathering and grouping happen here; the slow
        // calculation is handed to a separate thread.
        RealObjectsIterator dataObjsIter = new RealObjectsIterator();

        try {
            // The progress display is also stopped in both catch blocks, because iterate can throw
            // before the stop call is reached.
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
            dataObjsIter.iterate();
            Navigator.stopProgressDisplay();

            List<DataObject> dataObjects = dataObjsIter.getDataObjects();

            // When nothing is found, the error is reported and nothing starts; collectTargets is
            // not called, so rejectedTargets is left as it was.
            if ((dataObjects == null) || (dataObjects.isEmpty())) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(),
                        CommonLocalizedTexts.getNoObjectsFound(),
                        CommonLocalizedTexts.getErrLabel(),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Also rebuilds rejectedTargets, so objects without a chart configuration are already
            // recorded when the map comes back.
            Map<Integer, Vector<IChartConfigProvider>> targetHash = collectTargets(dataObjects);

            // If every object was rejected, the map is empty, no thread starts and the rejections
            // are shown right away. Otherwise a worker thread shows them later.
            if(targetHash.size() > 0) {
                new Thread(new CLCalcThread(targetHash), "Calculate CL Wizard").start();
            }
            else {
                displayRejectedTargets();
            }
        }
        catch (UserException ex) {
            // Server errors raised while collecting the objects go to the shared handler, with the
            // navigator as parent.
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        } catch (SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    } // end of actionPerformed


    /**
     * get the activation policy
     */
    public int getActivationPolicy() {
        return 2;
    }
    
    
    /**
     * enable/disable this action
     */
    public void enable() {
        // setEnabled follows the result of isAtLeastOneValid, checked against both the read and
        // the write permission.
        ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
        boolean allValid = proxyObjsIter.isAtLeastOneValid(true,
                    new Permission[] {PermissionAdapter.READ_PERMISSION,
                                      PermissionAdapter.WRITE_PERMISSION} );
        setEnabled(allValid);
    }


    /**
     * disabled icon handler.
     * @param  iconKey one of Action.SMALL_ICON or Action.LARGE_ICON_KEY
     * @return disabled version of icon
     */
    public Icon getDisabledIcon(String iconKey) {
        // Returns null for any key other than the two icon keys set in the constructor.
        if (Action.SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getCalcClWizIcon(Icons.Size.SMALL, Icons.State.DISABLED);
        } else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
            return CommonLocalizedComponents.getCalcClWizIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
        }
        return null;
    } // end of getDisabledIcon

    
    /**
     * gets the variable cLCalcStopped.
     * @return true if cl calculation is stopped
     *         false otherwise
     */
    private static synchronized boolean isCLCalcStopped() {
        // Synchronized on the class, like setCLCalcStopped, so both worker threads and the cancel
        // button work on the same flag.
        return cLCalcStopped;
    }

    
    /** 
     * sets the variable cLCalcStopped.
     * @param calculationStopped 
     */
    public static synchronized void setCLCalcStopped(boolean calculationStopped) {
        // Marking the run stopped also clears applyToAll, so the apply-to-all choice is reset each
        // time a calculation ends or is cancelled.
        cLCalcStopped = calculationStopped;

        if(cLCalcStopped) {
            applyToAll = false;
        }
    }

    

    /**
     * Collect the targets for CL calculation 
     * by putting all CKC objects with same LDS ID into a Vector, 
     * and putting the Vector into a Hash Map with 
     * LDS ID as key and Vector of CKC objects as value.
     * @param dataObjects List of Data objects
     * @return Map of CKC vectors
     */
    private static Map<Integer, Vector<IChartConfigProvider>> collectTargets(List<DataObject> dataObjects) {

        // A fresh list for each action; any earlier rows are dropped.
        rejectedTargets = new CamVector<CLCalcErrorEntry>();
        IChartConfigProvider chartConfigProvider;
        IChartConfigProvider ckc1;
        Vector<IChartConfigProvider> ckcSameLds = null;
        DataObject o;
        Map<Integer, Vector<IChartConfigProvider>> targetHash = new HashMap<Integer, Vector<IChartConfigProvider>>();
    
        for(int i = 0; i < dataObjects.size(); i++) {
            o = dataObjects.get(i);
            
            chartConfigProvider = null;
            // A UserException is swallowed and treated like a null provider, so the object is
            // listed as rejected instead of aborting the whole collection.
            try {
               chartConfigProvider = o.getChartConfigProvider(null);
            } catch (UserException e) {
            }

            if(chartConfigProvider == null) {
                CLCalcErrorEntry clCalcErrorEntry = new CLCalcErrorEntry(
                                                        o.getId(),
                                                        o.getName(),
                                                        Localizer.localize(CLCalcWizardAction.class,
                                                                           "msg.cannot_obtain_ckc_objects",
                                                                           "Cannot obtain the CKC object"));
                rejectedTargets.add(clCalcErrorEntry);
            } else {
                
                // A single channel among the targets is enough to offer the include-CKCs checkbox
                // in every options dialog that follows.
                if (chartConfigProvider.isChannel()) {
                    showIncludeCKCcheckbox = true;
                }
                // Targets are grouped by the id of their parent LDS. Each group later gets its own
                // options dialog and calculation pass.
                Integer ldsId = chartConfigProvider.getParentLds().getId();
            
                ckcSameLds = targetHash.get(ldsId); 
                // The first provider for this LDS starts a new group vector.
                if (ckcSameLds == null) {
                    ckcSameLds = new Vector<IChartConfigProvider>();
                    ckcSameLds.add(chartConfigProvider);
                    targetHash.put(ldsId, ckcSameLds);
                }
                else {
                    // A linear duplicate check on the channel id and CKC id pair means a chart
                    // selected twice is calculated once. For example, two objects that both have
                    // channel 5 and CKC 2 under LDS 10 give one entry under key 10, while an
                    // object under LDS 11 opens a second key.
                    boolean found = false;
                    int j = 0;
                    
                    while ( !found && j < ckcSameLds.size() ) {
                        ckc1 = ckcSameLds.get(j);
                        found = (ckc1.getChId() == chartConfigProvider.getChId() && 
                                 ckc1.getCkcId() == chartConfigProvider.getCkcId());
                        j++;
                    }

                    if ( !found ) {
                        ckcSameLds.add(chartConfigProvider);
                    }
                }
            }
        }
        return targetHash;
    }
    
    
    /**
     * Display a dialog to obtain the user's options for CL calculation.
     * @return true (if Ok pressed) or false (if Cancel pressed)
     */
    private static boolean getCLCalcOptions(int ldsId) {
        // The dialog is modal, so setVisible below blocks the caller until OK or Cancel disposes
        // it. In this class the caller is CLCalcThread.run, not the event thread.
        final JDialog dialog = new JDialog(
                Navigator.getNavigator(), 
                Localizer.localize(CLCalcWizardAction.class,
                                   "label.calc_cl_for_lds",
                                   "CL settings for LDS Id {0, number, #}",
                                   ldsId),
                true);

        // Each call builds a new properties object from the original properties and this LDS id to
        // supply the dialog's starting values, replacing the previous group's object.
        wizardProps = new CLCalcWizardProperties(SpaceProperties.getOriginalProperties(), ldsId);

        JPanel pSampleSel = new JPanel();
        JPanel pCalculation = new JPanel();
        JPanel pInclude = new JPanel();
        JButtonPanel pButtons = new JButtonPanel();
        JCheckBox jcbSampleNumber = (JCheckBox) Localizer.localizeButton(CLCalcWizardAction.class,
                                                                         "cb.no_of_samples_from_prerun",
                                                                         new LocalizedMenuText("Number of samples from prerun",
                                                                                               '\0', "", "", 7));
        jcbSampleNumber.setSelected(wizardProps.isIntervalFromPrerun());
        
        JLabel jlLast = new JLabel(Localizer.localize(CLCalcWizardAction.class,
                                                      "label.last",
                                                      "Last"));
        // Accepts 1 to 200. The same field holds a sample count or a day count, depending on the
        // radio buttons.
        final CamIntInputField ciifLast = new CamIntInputField(1, 200); // max.200 samples/days
        ciifLast.setValue(wizardProps.getUserSampleNo());
        ciifLast.setColumns(5);

        final JRadioButton jrbSamplesSel = (JRadioButton) Localizer.localizeButton(
            CLCalcWizardAction.class,
            "rb.samples",
            new LocalizedMenuText("Samples",
                                  '\0', "", "", 6));
        jrbSamplesSel.setSelected(wizardProps.isUserSamplesSel());
        
        final JRadioButton jrbDaysSel = (JRadioButton) Localizer.localizeButton(
            CLCalcWizardAction.class,
            "rb.days",
            new LocalizedMenuText("Days",
                                  '\0', "", "", 6));
        jrbDaysSel.setSelected(! wizardProps.isUserSamplesSel());
        
        ButtonGroup bgLast = new ButtonGroup();
        bgLast.add(jrbSamplesSel);
        bgLast.add(jrbDaysSel);
        
        pSampleSel.setBorder(new TitledBorder(Localizer.localize(CLCalcWizardAction.class,
                                                                 "label.sample_selection",
                                                                 "Sample selection")));
        pSampleSel.setLayout(new GridLayout(2,1));
        pSampleSel.add(jcbSampleNumber);
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p1.add(jlLast);
        p1.add(ciifLast);
        p1.add(jrbSamplesSel);
        p1.add(jrbDaysSel);
        pSampleSel.add(p1);
        // The initial enabled state mirrors the checkbox: when the interval comes from the prerun,
        // the manual count and its unit are not used.
        jlLast.setEnabled(! jcbSampleNumber.isSelected());
        ciifLast.setEnabled(! jcbSampleNumber.isSelected());
        jrbSamplesSel.setEnabled(! jcbSampleNumber.isSelected());
        jrbDaysSel.setEnabled(! jcbSampleNumber.isSelected());

        // Keeps that enabled state in step with the checkbox while the dialog is open. The
        // listener is removed again after the dialog closes.
        ActionListener sampleNumberListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jlLast.setEnabled(! jcbSampleNumber.isSelected());
                ciifLast.setEnabled(! jcbSampleNumber.isSelected());
                jrbSamplesSel.setEnabled(! jcbSampleNumber.isSelected());
                jrbDaysSel.setEnabled(! jcbSampleNumber.isSelected());
            }
        };
        jcbSampleNumber.addActionListener(sampleNumberListener);
        
        final JRadioButton jrbAllSamples = (JRadioButton) Localizer.localizeButton(
            CLCalcWizardAction.class,
            "rb.all_samples",
            new LocalizedMenuText("All samples",
                                  '\0', "", "", 6));
        // Every dialog starts on all samples; the previous value of userOnlyRaw is not preloaded.
        jrbAllSamples.setSelected(true);
        final JRadioButton jrbRawSamples = (JRadioButton) Localizer.localizeButton(
            CLCalcWizardAction.class,
            "rb.samples_with_raw_values_only",
            new LocalizedMenuText("Samples with raw values only",
                                  '\0', "", "", 6));
        jrbRawSamples.setSelected(false);
        ButtonGroup bgSamples = new ButtonGroup();
        bgSamples.add(jrbAllSamples);
        bgSamples.add(jrbRawSamples);

        pCalculation.setBorder(new TitledBorder(Localizer.localize(CLCalcWizardAction.class,
                                                                   "label.calculation_based_on",
                                                                   "Calculation based on")));
        pCalculation.setLayout(new GridLayout(2,1));
        pCalculation.add(jrbAllSamples);
        pCalculation.add(jrbRawSamples);

        // Added to the layout only when showIncludeCKCcheckbox is set, and it starts unchecked.
        JCheckBox jcbIncludeCKC = (JCheckBox) Localizer.localizeButton(CLCalcWizardAction.class,
                                                                       "cb.include_ckc",
                                                                       new LocalizedMenuText("Include CKCs",
                                                                                             '\0', "I", "", 7));

        pInclude.setBorder(new TitledBorder(Localizer.localize(CLCalcWizardAction.class,
                                                               "label.other_options",
                                                               "Other Options")));
        pInclude.setLayout(new GridLayout(1,1));
        pInclude.add(jcbIncludeCKC);

        // Reset before the dialog is shown, so Cancel or closing the window returns false.
        okPressed = false;

        ActionListener okListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                boolean invalidInput = false;

                // The count is validated only when it will be used, that is, when the prerun
                // checkbox is off. An invalid value shows the error message and keeps the dialog
                // open.
                if ((! jcbSampleNumber.isSelected()) && (! ciifLast.isValueValid())) {
                    invalidInput = true;
                    JOptionPane.showMessageDialog(
                            dialog,
                            Localizer.localize(CLCalcWizardAction.class,
                                               "msg.pls_enter_vaid_value",
                                               "Please enter a valid value"),
                            Localizer.localize(CLCalcWizardAction.class,
                                               "label.invalid_value",
                                               "Invalid value"),
                            JOptionPane.ERROR_MESSAGE);
                }
          
                if (! invalidInput) {
                    okPressed = true;
                    dialog.dispose();
                }
           }
        };
        JButton btnOk = CommonLocalizedComponents.getOkBt();
        pButtons.addButton(btnOk);
        btnOk.addActionListener(okListener);
        // Pressing Enter anywhere in the dialog runs the same validation as clicking OK.
        btnOk.registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        ActionListener cancelListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        };
        JButton btnCancel = CommonLocalizedComponents.getCancelBt();
        btnCancel.addActionListener(cancelListener);
        pButtons.addButton(btnCancel);
        pButtons.equalizeButtonsToMax();
        
        JPanel pnl = new JPanel();
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
        pnl.add(pSampleSel);
        pnl.add(pCalculation);
        if (showIncludeCKCcheckbox) {
            pnl.add(pInclude);
        }
        pnl.add(pButtons);
        
        dialog.getContentPane().add(pnl);
        dialog.pack();
        SomeUtilities.setEscape(dialog, pnl);
        SomeUtilities.centerDialog(dialog);

        // Blocks here until OK or Cancel disposes the dialog.
        dialog.setVisible(true);

        // The widgets are read back even after Cancel. The caller acts on them only when okPressed
        // is true, but wizardProps, userOnlyRaw and includeCKC are overwritten either way.
        wizardProps.setIntervalFromPrerun(jcbSampleNumber.isSelected());
        // With the prerun option, the stored count and unit are kept here. The calculation loop
        // later replaces them with each provider's prerun length.
        if (! wizardProps.isIntervalFromPrerun()) {
            wizardProps.setUserSampleNo((short) ciifLast.intValue());
            wizardProps.setUserSamplesSel(jrbSamplesSel.isSelected());
        }

        userOnlyRaw = jrbRawSamples.isSelected();
        includeCKC = (showIncludeCKCcheckbox? jcbIncludeCKC.isSelected() : false);

        // Removes every listener and key binding added above before returning.
        jcbSampleNumber.removeActionListener(sampleNumberListener);

        btnOk.removeActionListener(okListener);
        btnOk.resetKeyboardActions();
        btnCancel.removeActionListener(cancelListener);
        btnCancel.resetKeyboardActions();
        
        return okPressed;
    }


    /**
     * inner class CLCalcErrorEntry
     *
     */
    private static class CLCalcErrorEntry extends VetoDescription {

        private Integer objId = null;
        private String objName = null;
        private String reason = null;
        /**
         * One counter object is shared by every entry and returned as the value of column 0 in
         * every row.
         */
        private static TableCounter counter = new TableCounter(1, false, false, true);

        /**
         * The int id is boxed into objId, which is the value of column 1.
         */
        public CLCalcErrorEntry(int id, String name, String theReason) {
            objId = id;
            objName = name;
            reason = theReason;
        }


        /**
         * @see com.talriro.navigator.abstractions.VetoDescription#getColumnCount()
         * @return the number of columns that this veto description knows about
         */
        public int getColumnCount() {
            // Four columns: counter, object id, object name and reason. Names, values and widths
            // all use this order.
            return 4;
        }


        /**
         * @see com.talriro.navigator.abstractions.VetoDescription#getColumnName(int)
         * @return the localized column names
         */
        public String getColumnName(int col) {
            // Any index outside 0 to 3 gets null.
            switch(col) {
                case 0:
                    return " ";
                case 1:
                    return Localizer.localize(CLCalcWizardAction.class,
                                              "label.object_id",
                                              "Object Id");
                case 2:
                    return Localizer.localize(CLCalcWizardAction.class,
                                              "label.object_name",
                                              "Object Name");
                case 3:
                    return Localizer.localize(CLCalcWizardAction.class,
                                              "label.object_reason",
                                              "Reason");
            }
            return null;
        }


        /**
         * @see com.talriro.navigator.abstractions.VetoDescription#getColumnValue(int)
         * @return the column values
         */
        public Object getColumnValue(int col) {
            switch(col) {
                case 0:
                    return counter;
                case 1:
                    return objId;
                case 2:
                    return objName;
                case 3:
                    return reason;
            }
            return null;
        }


        /**
         * @see com.talriro.navigator.abstractions.VetoDescription#getDefaultColumnWidth(int)
         * @param  col the column index
         * @return the default column width
         */
        public int getDefaultColumnWidth(int col) {
            // The widths in column order add up to 620, which fits inside the 700-pixel preferred
            // width set in displayRejectedTargets.
            switch(col) {
                case 0:
                    return 30;
                case 1:
                    return 70;
                case 2:
                    return 170;
                case 3:
                    return 350;
            }
            return 0;
        }
    } // end of CLCalcErrorEntry


    /**
     * display all rejected targets for which the CL calculation could not be started 
     * in a message dialog
     */
    private static void displayRejectedTargets() {
        // There is nothing to show for a null or empty list. This guard also makes the
        // elementAt(0) call below valid.
        if(rejectedTargets == null || rejectedTargets.size() == 0) {
            return;
        }

        CamTableModel<CLCalcErrorEntry> model = new CamTableModel<CLCalcErrorEntry>(rejectedTargets);
        // The first entry is passed to the model as its prototype.
        model.setPrototype(rejectedTargets.elementAt(0));

        CamTableViewPanel<CLCalcErrorEntry> ctvp = new CamTableViewPanel<CLCalcErrorEntry>(model, "", JTable.AUTO_RESIZE_OFF);
        ctvp.setPreferredSize(new Dimension(700, 150));
        // The table is created with AUTO_RESIZE_OFF and then switched to AUTO_RESIZE_LAST_COLUMN,
        // so only the last column, the reason, absorbs width changes.
        ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        ctvp.getTableView().setUseToolTips(true);

        Object[] objs = {
            Localizer.localize(CLCalcWizardAction.class,
                               "msg.for_following_objects_cl_could_not_be_started",
                               "For the following objects the CL calculation could not be started:"),
            ctvp
        };
        // The message dialog is modal and returns once the user closes it. Only then are the panel
        // disposed and the list emptied.
        JOptionPane.showMessageDialog(Navigator.getNavigatorPanel(),
                                      objs,
                                      Localizer.localize(CLCalcWizardAction.class,
                                                         "label.cl_calculation_errors",
                                                         "Control Limit Calculation Errors"),
                                      JOptionPane.PLAIN_MESSAGE);

        ctvp.dispose(); 
        rejectedTargets.clear();
    } // end of displayRejectedTargets


    /**
     * Create a thread for CL calculation
     *
     */
    private static class CLCalcThread implements Runnable {
        /**
         * Maps each LDS id to its provider vector; each vector is changed in place while it is
         * processed.
         */
        private Map<Integer, Vector<IChartConfigProvider>> targetHash;
        /**
         * The number of targets for the current group, lowered for each failed calculation. Its
         * value when the chart thread starts becomes that thread's total.
         */
        private int totalCalcSize;

        /**
         * Constructor of the thread.
         * @param hashListsOfCkcs map of LDS IDs to the chart config providers to calculate
         */
        public CLCalcThread(Map<Integer, Vector<IChartConfigProvider>> hashListsOfCkcs) {
            targetHash = hashListsOfCkcs;
        }

        
        /**
         * Calculate new control limits.
         * Create and display the charts with new control limits.
         */
        public void run() {
            // Starts in the stopped state so the wait below passes for the first group. This also
            // clears applyToAll.
            setCLCalcStopped(true);

            Set<Integer> setKeys = targetHash.keySet();
            Iterator<Integer> it1 = setKeys.iterator ();
            while (it1.hasNext()) {

                // Waits for the previous group to finish, that is, until the chart thread, this
                // thread or the cancel button sets the flag back to true. The flag is polled every
                // half second.
                while ( ! isCLCalcStopped() ) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        log4j.warn("", ex);
                    }
                }

                Integer ldsId = it1.next();
                Vector<IChartConfigProvider> calcList = targetHash.get(ldsId);
                // A group whose options dialog is cancelled is skipped without any calculation.
                if (calcList != null && calcList.size() > 0 &&
                    getCLCalcOptions(ldsId.intValue())) {

                    // The size is re-read on every pass because the loop both inserts children and
                    // removes rejected entries.
                    for (int i = 0; i < calcList.size(); i++) {
                        IChartConfigProvider ckc = calcList.get(i);
                        // With include-CKCs on, each channel's undeleted CKC children that are not
                        // already in the group are inserted directly after it, in child order. A
                        // UserException while reading the children is logged, and the channel is
                        // kept as it is.
                        if (includeCKC && ckc instanceof DataSPCChannel) {
                            boolean found;
                            int j, k, childrenAdded;
                            IChartConfigProvider ckc1;
                            try {
                                childrenAdded = 0;
                                List<DataObject> children = ckc.getChildren();
                                j=0;
                                while (j < children.size()) {
                                    IHierarchy child = children.get(j);
                                    if (child instanceof DataCKC && ! child.isDeleted()) {
                                        found = false;
                                        k = 0;
                                        while ( !found && k < calcList.size() ) {
                                            ckc1 = calcList.get(k);
                                            found = (ckc1.getChId() == ((DataCKC) child).getChId() &&
                                                     ckc1.getCkcId() == ((DataCKC) child).getCkcId());
                                            k++;
                                        }
                                        if ( !found ) {
                                            // Worked example: the group [ch, X], where ch has
                                            // children c1 and c2, becomes [ch, c1, c2, X]. The
                                            // loop then visits c1 and c2 for the check below.
                                            calcList.add(i+1+childrenAdded, (DataCKC) child);
                                            childrenAdded++;
                                        }
                                    }
                                    j++;
                                }
                            }
                            catch (UserException ex) {
                                log4j.warn("", ex);
                            }
                        }

                        // The state is fetched before the check only so it can be named in the
                        // rejection message.
                        String chState = ckc.getDataObjectState();
                        // Removed entries are reported. i is stepped back so the element that
                        // shifts into slot i is not skipped.
                        if (! ckc.isControlLimitChangeAllowed()) {
                            calcList.remove(i);
                            i--;
                            rejectedTargets.add(new CLCalcErrorEntry(ckc.getId(), ckc.getName(),
                                                                Localizer.localize(CLCalcWizardAction.class,
                                                                                   "msg.ch_state_does_not_allow_cl_calc",
                                                                                   "Channel state \"{0}\" does not allow CL calculation",
                                                                                   new Object[] { chState })));
                        }
                    }  // for all objects with same parent ID

                    // Every target was rejected, so the reasons are shown and the loop moves to
                    // the next LDS. The flag is still true, so the next group does not wait.
                    if (calcList.size() == 0) {
                        displayRejectedTargets();
                        continue;
                    }

                    // From here the group counts as running. This holds off the next group and
                    // keeps the chart thread's loop going.
                    setCLCalcStopped(false);
                    totalCalcSize = calcList.size();

                    // A queue shared with the chart thread: this thread appends calculated
                    // sources, and the chart thread removes each one once its chart has been dealt
                    // with.
                    Vector<ISpcDataProvider> chartList = new Vector<ISpcDataProvider>();
                    Thread chartThread = null;

                    // The dialog is non-modal, so this thread carries on while it is showing. Its
                    // Cancel button sets the flag that ends both loops.
                    JDialog theCancelDialog = getCancelDialog(Navigator.getNavigator());
                    theCancelDialog.setVisible(true);

                    // Takes targets one at a time from the head of the group until the group is
                    // empty or a cancel arrives.
                    while ( (calcList.size() > 0) && ! isCLCalcStopped() ) {
                        // wait until the chart queue has room again
                        if (chartList.size() >= wizardProps.getCalcQueueSize()) {
                            // Back-pressure: at most getCalcQueueSize calculated sources wait
                            // ahead of the chart thread, including the chart currently on screen.
                            // A cancel during the wait ends the group.
                            while ( (chartList.size() >= wizardProps.getCalcQueueSize()) 
                                        && ! isCLCalcStopped() ) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException ex) {
                                    log4j.warn("", ex);
                                }
                            }
                            if (isCLCalcStopped())
                                break;
                        }

                        // The wait cursor covers only the fetch and calculation of one target and
                        // is reset after each.
                        Navigator.getNavigatorPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        IChartConfigProvider chartConfigProv = calcList.get(0);
                        // The details are fetched before the prerun length and the limits are
                        // read.
                        chartConfigProv.fetchDetailsExt();

                        // With the prerun option, each target uses its own prerun length as a
                        // sample count. That length is written into the shared wizardProps before
                        // the interval is built.
                        if (wizardProps.isIntervalFromPrerun()) {
                            wizardProps.setUserSampleNo(chartConfigProv.getPrerunLength());
                            wizardProps.setUserSamplesSel(true);
                        }

                        SpcSelectionInterval si;
                        // The count is either a sample limit or a day limit. For example, 50 with
                        // Samples restricts the interval to at most 50 samples, and 50 with Days
                        // restricts it to at most 50 days.
                        if (wizardProps.isUserSamplesSel()) {
                            si = new SpcSelectionInterval(0, 0, -1, wizardProps.getUserSampleNo(), true);
                            si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
                        } else {
                            si = new SpcSelectionInterval(0, 0, wizardProps.getUserSampleNo(), true);
                            si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_DAYS);
                        }
                        
                        ISpcDataProvider ds = null;

                        try {
                            // The data source is chosen by target kind. A CKC or a channel uses
                            // the CKC source; a query with channel id -1 uses the plain query
                            // source, and a query with any other channel id uses the CKC-query
                            // source.
                            if (chartConfigProv.isCkc() || chartConfigProv.isChannel()) {
                                ds = new SpaceOfflineCKCDataSource(chartConfigProv, si);
                            } else if (chartConfigProv.isQuery()) {
                                if (chartConfigProv.getChId() == -1) {
                                    ds = new SpaceQueryDataSource((DataQuery) chartConfigProv, si);
                                } else {
                                    ds = new SpaceCKCQueryDataSource((DataQuery) chartConfigProv, si);
                                }
                            }
                            // Only a source whose calculation returns without an exception is
                            // queued for charting.
                            calculateNewCL(ds, userOnlyRaw);
                            chartList.add(ds);
                        }
                        catch (ApplicationException aex) {
                            // Every failure branch lowers totalCalcSize. An ApplicationException
                            // is recorded as rejected only when it carries a text.
                            if (aex.aptext != null && aex.aptext.length > 0) { 
                                log4j.error(aex.aptext[0], aex);
                                rejectedTargets.add(new CLCalcErrorEntry(chartConfigProv.getId(), chartConfigProv.getName(), aex.aptext[0]));
                            }
                            totalCalcSize--;
                        }
                        catch (UserException uex) {
                            // Server-side failures get a generic localized reason instead of the
                            // exception text.
                            log4j.error("Calculation Server Error", uex);
                            rejectedTargets.add(new CLCalcErrorEntry(chartConfigProv.getId(), chartConfigProv.getName(),
                                                                    Localizer.localize(this,
                                                                                       "label.calc_server_error",
                                                                                       "Error in Calculation Server")));
                            totalCalcSize--;
                        }
                        catch (Exception ex) { //NrException, Exception, ...
                            log4j.error("", ex);
                            rejectedTargets.add(new CLCalcErrorEntry(chartConfigProv.getId(), chartConfigProv.getName(), ex.getMessage()));
                            totalCalcSize--;
                        }

                        // The head is removed whether or not it succeeded, so failures do not
                        // stall the loop.
                        calcList.remove(0);
                        // The progress dialog is hidden after each target. The chart thread shows
                        // it again while it waits for more work.
                        theCancelDialog.setVisible(false);
                        Navigator.getNavigatorPanel().setCursor(Cursor.getDefaultCursor());  

                        // A cancel arriving during this target ends the group here.
                        if(isCLCalcStopped())
                        break;

                        // start a thread for creating and displaying the charts
                        if (chartThread == null && chartList.size() > 0) {
                            // The chart thread is started once, after the first successful
                            // calculation, with the current totalCalcSize copied in; later
                            // decrements do not reach it. If nothing is queued and nothing is left
                            // to calculate, the group ends in the branch below.
                            chartThread = new Thread(
                                new CLChartThread(chartList, calcList, totalCalcSize),
                                "Display Charts");
                            chartThread.start();
                        } 
                        else if (calcList.size() == 0 && chartList.size() == 0) {
                            setCLCalcStopped(true);
                        }
                    } // End while

                    // No chart thread means no target succeeded, or a cancel came before the first
                    // success. In that case this thread reports the rejections and releases the
                    // next group itself; otherwise the chart thread does both when it finishes.
                    if(chartThread == null) {
                        displayRejectedTargets();
                        setCLCalcStopped(true);
                    }
                }
            }
            return;
        } // end of run


        // execute calculation depending on settings

        /**
         * Calculate a new set of control limits with the data source and limits provided
         * @param ds Data source containing samples and old control limits, or not
         * @param useOnlyRaw Flag for using only the raw values or the statistics
         * @throws UserException  A {@link UserException  UserException} is thrown 
         *         if an error occurs while obtaining control limits or 
         *         excluded combinations from the database.
         * @throws SimpleTextException  A SimpleTextException is thrown if an error occurs during calculation.
         * @throws NrException
         */
        private static void calculateNewCL(ISpcDataProvider ds, boolean useOnlyRaw) 
                throws UserException, SimpleTextException, NrException {
            // The source is wrapped in a StatCalcDs, which is disposed in the finally block
            // whether or not calcLimits throws.
            StatCalcDs dsSelMatchCombs = new StatCalcDs(ds);
            IChartConfigProvider chartConfigProv = ds.getDataObject();
            // The calculation fills the table returned by clone(). The provider's own table is
            // read again below only for its enable flag.
            LimitTable lt = chartConfigProv.getLimits().clone();
            QSEvaluationStrategy strategy = chartConfigProv.getStatSetup().getStrategy();
            // A missing evaluation strategy is passed on as an empty name.
            String strategyName = (strategy != null ? strategy.getName() : "");
            SpcChartSetup setup = chartConfigProv.getSpcChartSetup();
            // The calculator takes the chart setup, the statistics setup id and either raw values
            // or stored statistics as its input, following the dialog choice.
            SpaceCalculator sc = new SpaceCalculator(
                                    dsSelMatchCombs,
                                    setup, 
                                    chartConfigProv.getStatSetup().getSetupId(),
                                    useOnlyRaw ? CalculationType.FROM_RAW_VALUES 
                                               : CalculationType.FROM_STATISTICS,
                                    strategyName);
            CalcLimitsResult clr = null;
            try {
                clr = sc.calcLimits(lt, chartConfigProv.isExtClMode());
            } finally {
                dsSelMatchCombs.dispose();
            }
            // A null result leaves ds without calculated data, but the caller still queues it for
            // charting.
            if (clr == null) {
                return;
            }

            // keep the original limit enable flag
            lt.setLimitEnable(chartConfigProv.getLimits().getLimitEnable());

            // update the SPC chart data source with the new limits
            ds.setCalculatedData(lt, clr);
        } // end of calculateNewCL
    } // end of CLCalcThread
    


    /**
     * Create a thread for creating and displaying the charts
     *
     */
    private static class CLChartThread implements Runnable {
        /**
         * The same vector as the calculation thread's chartList; its head is the chart currently
         * being shown.
         */
        private Vector<ISpcDataProvider> chartQueue;
        /**
         * The same vector as the calculation thread's calcList. It is read here only to tell
         * whether more targets are still coming.
         */
        private Vector<IChartConfigProvider> calcQueue;
        /**
         * Fixed when the thread is created and used as the denominator of the progress text.
         */
        private int totalNoCharts;
        /**
         * Incremented on the event thread by CLDisplayChartThread for each chart created, and used
         * as the numerator of the progress text.
         */
        private int createdChartsCounter;

        /**
         * Constructor of this class.
         * @param chQueue queue of data sources with calculated limits
         * @param clQueue queue of chart config providers still to be calculated
         * @param total total number of charts to be displayed
         */
        CLChartThread(Vector<ISpcDataProvider> chQueue, Vector<IChartConfigProvider> clQueue, int total) {
            chartQueue = chQueue;
            calcQueue = clQueue;
            createdChartsCounter = 0;
            totalNoCharts = total;
        }


        /**
         * Create and display the desired charts
         */
        public void run() {
            SpcChartSetup[] setups;
            GroupChartSetup gcs;
            
            // Every chart of the run opens in the frame returned by getInstance.
            final SpaceOfflineDisplayFrame sodf = SpaceOfflineDisplayFrame.getInstance();

            // use data providers to generate the custom views
            while ( ! isCLCalcStopped() ) {
                // When the queue is empty, the loop stops if nothing is left to calculate.
                // Otherwise it shows the progress dialog and polls again after half a second.
                if (chartQueue.size() <= 0) {

                    if(calcQueue.size() == 0) {
                        // Setting the flag ends this loop and lets the calculation thread start
                        // the next LDS group.
                        setCLCalcStopped(true);
                        continue;
                    }
                    else
                    if(calcQueue.size() > 0) {
                        JDialog theCancelDialog = getCancelDialog(Navigator.getNavigator());
                        theCancelDialog.setVisible(true);
                        theCancelDialog.toFront();
                    }

                    try {
                        Thread.sleep(500);
                    } 
                    catch (InterruptedException ex) {
                        log4j.warn("", ex);
                    }
                    continue;
                }    

                // The head is read but not removed until its chart is finished, so it still counts
                // against the calculation queue limit.
                ISpcDataProvider ds = chartQueue.get(0);
                IChartConfigProvider chartConfigProv = ds.getDataObject();

                setups = new SpcChartSetup[] {chartConfigProv.getSpcChartSetup()};

                // Looks up the excluded combinations for the default matching definition, using an
                // empty int array and the CKC type. They are passed into the group setup for the
                // chart.
                Vector<Vector<String>> exclCombs = chartConfigProv.getExcludedMatchingCombinations(
                                                        chartConfigProv.getDefaultMatchingDefinition(), 
                                                        new int[0],
                                                        DataMPCDef.Type.CKC);  
                    
                gcs = new GroupChartSetup(setups, chartConfigProv, exclCombs);

                final CLDisplayChartThread createChart = new CLDisplayChartThread(sodf, gcs, ds);
                boolean chartFailed = false;
                try {
                    // Chart creation runs on the event thread while this thread waits for it. An
                    // exception inside it marks the chart as failed, which ends the wait below
                    // after one pass.
                    SwingUtilities.invokeAndWait(createChart);
                } 
                catch (InterruptedException ex1) {
                    log4j.warn("", ex1);
                } 
                catch (InvocationTargetException ex1) {
                    log4j.warn("", ex1);
                    chartFailed = true;
                }
                SpaceDisplayPanel sdp = null;

                // Polls every half second until the panel exists and has left the
                // CL_WIZARD_CHART_DISPLAYED state set when it was created, or until a cancel
                // arrives. As a result, charts are shown one after another rather than all at
                // once.
                do {
                    try { 
                        Thread.sleep(500);
                    } 
                    catch (InterruptedException ex) {
                        log4j.warn("", ex);
                    }
                    sdp = createChart.getCreatedChart();

                    // if the first window called from a CL wizard with a same LDS ID is showing,
                    // then don't continue with the calculation of the next CKC
                } while ( ! chartFailed && ! isCLCalcStopped() &&
                          (sdp == null || sdp.getCalcLimitsState() == CalcLimitsState.CL_WIZARD_CHART_DISPLAYED) );

                // A cancel drops every queued source without showing it.
                if(isCLCalcStopped()) {
                    chartQueue.clear();
                    break;
                }
                else
               if ( chartQueue.size() > 0 ) {
                    chartQueue.remove(0);
                }
            }

            // Reports the group's rejections once charting has ended or been cancelled.
            displayRejectedTargets();

            return;
        } //end of run


        /**
         * Create and display a chart for the given data source.
         */
        private class CLDisplayChartThread implements Runnable {
            private SpaceOfflineDisplayFrame frame;
            private GroupChartSetup groupChartSetup;
            private ISpcDataProvider ds;
            /**
             * Null until run has executed; the polling loop reads it through getCreatedChart.
             */
            private SpaceDisplayPanel sdp = null;


            CLDisplayChartThread(final SpaceOfflineDisplayFrame aFrame,
                         final GroupChartSetup setup, 
                         ISpcDataProvider source) {
                frame = aFrame;
                groupChartSetup = setup;
                ds = source;
            }


            /**
             * Create a new chart frame.
             */
            public void run() {
                // Runs on the event thread through invokeAndWait. The state marker set here is
                // what the polling loop waits to see change.
                sdp = frame.createChartFrame(groupChartSetup, new ISpcDataProvider[] { ds }, null, false);
                sdp.setCalcLimitsState(CalcLimitsState.CL_WIZARD_CHART_DISPLAYED);
                // The counter belongs to the enclosing CLChartThread. For example, the second
                // chart out of a total of 3 shows the text Control Limit Calculation 2/3.
                createdChartsCounter++;
                frame.textProgressDisplay(Localizer.localize(CLCalcWizardAction.class,
                                                      "label.cl_calculation_progress",
                                                      "Control Limit Calculation {0}/{1}",
                                                      createdChartsCounter,
                                                      totalNoCharts));
                return;
            } // end of run

                
            SpaceDisplayPanel getCreatedChart() {
                return sdp;
            }
        }
    }// end of CLChartThread



    /**
     * Returns the cancel dialog with its progress bar
     * @param fr the parent frame
     */
    private static JDialog getCancelDialog(Frame fr) {
        // The dialog is built once and kept in the static field. Later calls from either worker
        // thread return the same dialog, even after its Cancel button has disposed it, and showing
        // it again reopens it.
        if (cancelDialog != null) {
            return cancelDialog;
        }

        final ProgressIndicator progressBar = new ProgressIndicator(false);

        cancelDialog = new JDialog(fr, 
                                   Localizer.localize(CLCalcWizardAction.class,
                                                      "label.pls_wait_",
                                                      "Please wait..."),
                                   false) {

            private static final long serialVersionUID = 0L;


            // Starts the progress animation when shown and stops it when hidden, so every
            // setVisible call from the workers also drives the bar.
            public void setVisible(boolean b) {
                if(b) {
                    progressBar.startProgressDisplay("");
                }
                else {
                    progressBar.stopProgressDisplay();
                }
                super.setVisible(b);
            }
        };

        // The window's close button is ignored, so the dialog is meant to be closed through
        // Cancel.
        cancelDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        cancelDialog.setSize(250, 120);
        SomeUtilities.centerDialog(cancelDialog);

        JLabel cancelLabel = new JLabel(Localizer.localize(CLCalcWizardAction.class,
                                                           "label.calcuating_cl_",
                                                           "Calculating Control Limits..."),
                                        SwingConstants.CENTER);
        JPanel cancelPanel = new JPanel();
        cancelPanel.add(cancelLabel);

        ActionListener cancelListener = new ActionListener() {

            // Sets the shared stop flag that both worker loops poll, and clears applyToAll through
            // setCLCalcStopped. A calculation already in progress finishes before the loops notice
            // the flag.
            public void actionPerformed(ActionEvent ae) {
                setCLCalcStopped(true);
                cancelDialog.dispose();
            }
        };
        JButton cancelButton = CommonLocalizedComponents.getCancelBt();
        cancelButton.addActionListener(cancelListener);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);

        JPanel progressPanel = new JPanel();
        progressPanel.add(progressBar);

        JPanel panel = new JPanel( new BorderLayout());
        panel.add(cancelPanel, BorderLayout.NORTH);
        panel.add(progressPanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        cancelDialog.getContentPane().add(panel);

        SomeUtilities.setEscape(cancelDialog, panel);

        return cancelDialog;
    } // end of getCancelDialog


    /**
     * get the given calculation options as a string
     * @return a string that describes the calculation options
     */
    public static String getCalculationOptionsComment() {
        String comment;

        // Needs wizardProps, so it works only after an options dialog has been built, and it
        // describes that most recent dialog's settings. When the prerun option is set, only the
        // prerun wording is used for the sample part.
        if(wizardProps.isIntervalFromPrerun()) {
            comment = Localizer.localize(CLCalcWizardAction.class, "label.sample_sel_prerun", "Sample selection: Prerun");
        } 
        else
        if(wizardProps.isUserSamplesSel()) {
            comment = Localizer.localize(CLCalcWizardAction.class, "msg.sample_sel_samples_no", "Sample selection: {0} Samples", wizardProps.getUserSampleNo());
        } 
        else {
             comment = Localizer.localize(CLCalcWizardAction.class, "msg.sample_sel_days_no", "Sample selection: {0} Days", wizardProps.getUserSampleNo());
        }

        // Example with the default texts: 25 Samples with raw values only gives Sample selection:
        // 25 Samples, then a line break and Calculation based on "samples with raw values only".
        if(userOnlyRaw) {
            comment += Localizer.localize(CLCalcWizardAction.class, "msg.calc_on_samples_with_raw_values_only", "\nCalculation based on \"samples with raw values only\"");
        }
        else {
             comment += Localizer.localize(CLCalcWizardAction.class, "msg.calc_on_all_samples", "\nCalculation based on \"all samples\"");
        }

        return comment;
    } // end of getCalculationOptionsComment


    /**
     * set the value for the static property applyToAll
     * this property indicates whether the user options for CL calculation choosen
     * in the first dialog should be applied for all further calculations for all
     * selected objects
     * @param b true means apply to all
     *          false means don't apply to all
     */
    public static void setApplyToAll(boolean b) {
        // A plain static write with no synchronization; setCLCalcStopped(true) clears the value
        // again.
        applyToAll = b;
    }


    /**
     * get the value of the static property applyToAll
     * this property indicates whether the user options for CL calculation choosen
     * in the first dialog should be applied for all further calculations for all
     * selected objects
     * @return true means apply to all
     *         false means don't apply to all
     */
    public static boolean isApplyToAll() {
        return applyToAll;
    }

} // end of CLCalcWizardAction
