/*
 * Edits a ReportResultCondition through Swing controls: a cycle panel, two age panels (newer than,
 * older than) each wrapped in a prompt controller, an AND/OR choice for index conditions, a
 * not-reported check box and two tables of process indexes. beginEdit loads a clone of the editor
 * target into the controls, isInputValidated checks and reorders the chosen index rows, and
 * applyEdit writes the control state back into the target itself. Index rows come from the
 * available table on the right, filled once from SpaceCalculator.getProcInds, and are copied into
 * the selected table on the left. The model behind that table, mSelPI, is the only store read by
 * validation and apply. Checking the not-reported box disables every other control.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.ReportResultCondition;
import com.talriro.space.search.conditions.ReportResultCondition.Operator;
import com.talriro.space.search.conditions.ReportResultCondition.PIRow;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class ReportResultsEdPanel extends EditorPanel 
{
    /**
     * Shared by the panel and by SelectedPIEntry, which logs an error here when its operator is
     * not in the available list.
     */
    static Logger log4j = Logger.getLogger(ReportResultsEdPanel.class);

    private static final long serialVersionUID = 0L;
    
    /**
     * Wraps pnCycles; its prompt flag decides whether the cycle list is validated, and it is
     * stored as the condition's cycle-list prompt.
     */
    private PromptControllerPanel pnCtrlCycles;
    private CyclesEdPanelPrompt pnCycles = new CyclesEdPanelPrompt();

    /**
     * Each controller holds two flags for its age panel, condition selected and prompt selected,
     * which are copied one to one to the condition's newer or older flags.
     */
    private PromptControllerPanel pnCtrlNewerThan, pnCtrlOlderThan;
    /**
     * Each holds one age value under the id NEWER_THAN or OLDER_THAN; getValueFor returns it as a
     * short array for AgeCondition.getTime and the condition setters.
     */
    private OptionPanel pnNewerThan, pnOlderThan;

    /**
     * ctvpAv lists every process index offered, ctvpSel the rows the user chose; only ctvpSel gets
     * global editing.
     */
    private CamTableViewPanel<AvailablePIEntry> ctvpAv;
    private CamTableViewPanel<SelectedPIEntry> ctvpSel;

    /**
     * Choose how index rows are joined; the choice is stored as the text AND or OR.
     */
    private JRadioButton rbAND, rbOR;
    private JButton btAdd, btRem;
    
    /**
     * Checked means the condition is not reported; the condition's reported flag is its inverse.
     */
    private JCheckBox cbNotRep;

    /**
     * Model behind ctvpSel; adding, removing, sorting, validating and applying rows all go through
     * it.
     */
    private CamTableModel<SelectedPIEntry> mSelPI;
    
    public ReportResultsEdPanel()
    {
        super();
        // Built with an empty label, unlike the age controllers, which carry a text.
        pnCtrlCycles = new PromptControllerPanel("", pnCycles);
        Border insideBorder = BorderFactory.createEmptyBorder(5,5,5,5);
        Border outsideBorder = BorderFactory.createTitledBorder(CondConsts.STR_CYCLES);
        Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder,insideBorder);
        pnCtrlCycles.setBorder(compoundBorder);
        // Single-option age panels; the id passed here must match the id used later in setValueFor
        // and getValueFor, or the values are not found.
        pnNewerThan = new OptionPanel(
            new short[] {AgeCondition.NEWER_THAN},
            new String[] {""},
            new short[] {Consts.IF_TYPE_AGE});

        pnOlderThan = new OptionPanel(
            new short[] {AgeCondition.OLDER_THAN},
            new String[] {""},
            new short[] {Consts.IF_TYPE_AGE});

        pnCtrlNewerThan = new PromptControllerPanel(CondConsts.STR_NEWER_THAN, pnNewerThan);
        pnCtrlOlderThan = new PromptControllerPanel(CondConsts.STR_OLDER_THAN, pnOlderThan);

        // panel utilitar
        JPanel pnSelTime = new JPanel()
        {
            private static final long serialVersionUID = 0L;

            // Routes enabling of this wrapper to the two age controllers.
            public void setEnabled(boolean enable)
            {
                pnSelTimeSetEnabled(enable);
            }
        };
        pnSelTime.setLayout(new BoxLayout(pnSelTime, BoxLayout.Y_AXIS));
        pnCtrlNewerThan.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnCtrlOlderThan.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnSelTime.add(pnCtrlNewerThan);
        pnSelTime.add(Box.createRigidArea(new Dimension(0, 10)));
        pnSelTime.add(pnCtrlOlderThan);
        // Reuses insideBorder; only the titled outer border differs between groups.
        outsideBorder =
            BorderFactory.createTitledBorder(Localizer.localize(this,
                "label.selection_interval", "Selection Period"));
        compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        pnSelTime.setBorder(compoundBorder);

        //! panel center
        JPanel pnCenter = new JPanel(new BorderLayout());
        pnCenter.add(pnCtrlCycles, BorderLayout.WEST);
        pnCenter.add(pnSelTime, BorderLayout.CENTER);
        // panel south
        JPanel pnOps = createPnOperators();
        pnOps.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel pnProcessIndexes = createPnProcessIndexes();
        pnProcessIndexes.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JPanel pnSouth = new JPanel();
        pnSouth.setLayout(new BoxLayout(pnSouth, BoxLayout.Y_AXIS));
        pnSouth.add(pnOps);
        pnSouth.add(Box.createRigidArea(new Dimension(0, 10)));
        pnSouth.add(pnProcessIndexes);
        pnSouth.setBorder(new TitledBorder(
            Localizer.localize(this, "label.condition_on_indexes",
                "Conditions on Indexes")));
        cbNotRep = new JCheckBox(CondConsts.STR_NOT_REPORTED);
        cbNotRep.addActionListener(new ActionListener() 
        {
            // While checked, every other control is disabled; setEnabled here is the outer panel's
            // override, which leaves cbNotRep itself untouched so the user can uncheck it again.
            public void actionPerformed(ActionEvent e) 
            {
                JCheckBox jcb = (JCheckBox)e.getSource();
                setEnabled(!jcb.isSelected());
            }
        });
        JPanel pnNorth = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnNorth.add(cbNotRep);

        JPanel pnBottom = new JPanel(new BorderLayout());
        pnBottom.add(pnCenter, BorderLayout.NORTH);
        pnBottom.add(pnSouth, BorderLayout.CENTER);
        // The check box sits on top, cycles and selection period side by side below it, then the
        // index section.
        setLayout(new BorderLayout());
        add(pnNorth, BorderLayout.NORTH);
        add(pnBottom, BorderLayout.CENTER);

        outsideBorder =
            BorderFactory.createTitledBorder(Localizer.localize(this, "label.report_results",
                "Report Results"));
        compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
        setBorder(compoundBorder);
    }

    /**
     * Enables or disables the two age controllers together; the age option panels are not touched
     * here.
     */
    void pnSelTimeSetEnabled(boolean enable)
    {
        pnCtrlNewerThan.setEnabled(enable);
        pnCtrlOlderThan.setEnabled(enable);           
    }
    
    private JPanel createPnProcessIndexes()
    {
        JPanel pn = new JPanel();

        // Placeholder index used only to build the two prototype entries below; it never becomes a
        // row of either table.
        DataProcIndex dummyPI = new DataProcIndex("key", "shortName", "name");
        CamVector<AvailablePIEntry> allAvPI = new CamVector<AvailablePIEntry>();
        try
        {
            // A null array gives an empty table; a CORBA failure during the fetch is only logged
            // and also leaves the table empty.
            DataProcIndex[] dpis = SpaceCalculator.getProcInds();
            for(int i = 0; (dpis != null) && (i < dpis.length); i++)
            {
                AvailablePIEntry entry = new AvailablePIEntry(dpis[i]);
                allAvPI.addElement(entry);
            }
        }
        catch(SystemException e)
        {
            log4j.warn("", e);
        }
        catch(UserException e)
        {
            log4j.warn("", e);
        }
        
        CamTableModel<AvailablePIEntry> mAllPI = new CamTableModel<AvailablePIEntry>(allAvPI);
        mAllPI.setPrototype(new AvailablePIEntry(dummyPI));
        ctvpAv = new CamTableViewPanel<AvailablePIEntry>(mAllPI, "", 257);
        ctvpAv.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        mSelPI = new CamTableModel<SelectedPIEntry>(new CamVector<SelectedPIEntry>());
        mSelPI.setPrototype(new SelectedPIEntry(dummyPI, Operator.EQUAL, ""));
        ctvpSel = new CamTableViewPanel<SelectedPIEntry>(mSelPI, "", 257);
        ctvpSel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Global editing lets cells be changed in place; isColumnValueEditable limits it to the
        // operator and value columns.
        ctvpSel.setGlobalEditingEnable(true);
        ctvpSel.setPreferredSize(new Dimension(225, 250));
        ctvpAv.setPreferredSize(new Dimension(275, 250));
        
        JPanel pnButtons = createPnButton();

        // Left to right: selected table, move buttons, available table, which is why adding a row
        // moves it from right to left.
        pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
        pn.add(ctvpSel);
        pn.add(pnButtons);
        pn.add(ctvpAv);
        return pn;
    }

    private JPanel createPnOperators()
    {
        JPanel pn = new JPanel();
        JLabel lbConnectWith =
            new JLabel(Localizer.localize(this, "label.connect_index_cond_with",
                "Connect index conditions with"));
        rbAND = new JRadioButton(CondConsts.STR_AND);
        rbOR = new JRadioButton(CondConsts.STR_OR);
        // The group makes AND and OR exclusive; with neither selected, applyReportResultCond
        // stores OR.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbAND);
        bg.add(rbOR);

        pn.setLayout(new BoxLayout(pn, BoxLayout.X_AXIS));
        pn.add(lbConnectWith);
        pn.add(rbAND);
        pn.add(rbOR);
        return pn;
    }

    private JPanel createPnButton()
    {
        JPanel pn = new JPanel();
        // btAdd shows the move-left icon and copies into the selected table; btRem shows the
        // move-right icon and only removes from it.
        btAdd = new JButton(CommonLocalizedComponents.getMoveToLeftIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        btRem = new JButton(CommonLocalizedComponents.getMoveToRightIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
        pn.add(Box.createVerticalGlue());
        pn.add(btAdd);
        pn.add(Box.createRigidArea(new Dimension(0, 5)));
        pn.add(btRem);
        pn.add(Box.createVerticalGlue());

        // Wrapper adds 5-pixel gaps on both sides of the button column.
        JPanel tmp = new JPanel();
        tmp.setLayout(new BoxLayout(tmp, BoxLayout.X_AXIS));
        tmp.add(Box.createRigidArea(new Dimension(5, 0)));
        tmp.add(pn);
        tmp.add(Box.createRigidArea(new Dimension(5, 0)));
        btAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveFromRightToLeft();
            }
        });
        btRem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                moveFromLeftToRight();
            }
        });
        return tmp;
    }

    /**
     * Move the selected elements from the right to the left listbox
     */
    void moveFromRightToLeft()
    {
        // Each selected available index becomes a new row with operator EQUAL and an empty value;
        // the available table keeps its rows and no duplicate check is made, so adding the same
        // index twice gives two rows, which validation later groups by key.
        CamVector<AvailablePIEntry> selItems = ctvpAv.getSelectedItemsCamVector();
        AvailablePIEntry avEntry = null;
        SelectedPIEntry selEntry = null;
        for(int i = 0; i < selItems.size(); i++)
        {
            avEntry = selItems.elementAt(i);
            selEntry = new SelectedPIEntry(avEntry.getPI(), Operator.EQUAL, "");
            mSelPI.addEntry(selEntry);
        }
        // Revalidate so the table lays out its new rows.
        ctvpSel.revalidate();
    }

    /**
     * Move the selected elements from the left to the right listbox
     */
    void moveFromLeftToRight()
    {
        // Removes only from the selected model; the available table was never changed, so nothing
        // is restored there. A null selection simply skips the loop.
        CamVector<SelectedPIEntry> selItems = ctvpSel.getSelectedItemsCamVector();
        SelectedPIEntry selEntry = null;
        for(int i = 0; (selItems != null) && (i < selItems.size()); i++)
        {
            selEntry = selItems.elementAt(i);
            mSelPI.removeEntry(selEntry);
        }
        ctvpSel.revalidate();
    }

    /**
     * Copies the condition into the controls. The age panels use the same ids, NEWER_THAN and OLDER_THAN, as
     * applyReportResultCond.
     */
    private void setReportResultCond(ReportResultCondition rrc)
    {
        // Index rows are appended to mSelPI below, so this expects the selected table to start
        // empty.
        pnCtrlCycles.setPromptSelected(rrc.isCycleListPrompt());
        pnCycles.setReportResultCond(rrc);

        pnCtrlNewerThan.setCondSelected(rrc.isNewerThan());
        pnCtrlNewerThan.setPromptSelected(rrc.isNewerThanPrompt());
        pnNewerThan.setValueFor(AgeCondition.NEWER_THAN, rrc.getNewerAge());

        pnCtrlOlderThan.setCondSelected(rrc.isOlderThan());
        pnCtrlOlderThan.setPromptSelected(rrc.isOlderThanPrompt());
        pnOlderThan.setValueFor(AgeCondition.OLDER_THAN, rrc.getOlderAge());

        // A concat op other than AND or OR leaves both buttons unselected here.
        rbAND.setSelected("AND".equals(rrc.getConcatOp()));
        rbOR.setSelected("OR".equals(rrc.getConcatOp()));

        // Inverted: a condition that is not reported checks the box.
        cbNotRep.setSelected(!rrc.isReported());

        PIRow[] piRows = rrc.getProcIndexes();
        SelectedPIEntry selEntry = null;
        String value = "";
        for(int i = 0; (piRows != null) && (i < piRows.length); i++)
        {
            // Row values are either String or Double; a Double is shown via toString, e.g. 3
            // becomes "3.0", which applyReportResultCond parses back to 3.0.
            if (piRows[i].value instanceof String )
                value = (String)piRows[i].value;
            else
                value = ((Double)piRows[i].value).toString();
            selEntry = new SelectedPIEntry(piRows[i].dpi, piRows[i].op, value);
            mSelPI.addEntry(selEntry);
        }
        
        // Done last so the enabled state follows the loaded flag, e.g. a condition with isReported
        // false disables everything but the check box.
        setEnabled(!cbNotRep.isSelected());
    }

    /**
     * Cascades the enabled state to the child controls; cbNotRep is left out so it can always turn
     * the rest back on.
     */
    public void setEnabled(boolean enabled) 
    {
        super.setEnabled(enabled);
        pnCtrlCycles.setEnabled(enabled);
        pnCycles.setEnabled(enabled);
        pnCtrlNewerThan.setEnabled(enabled);
        pnCtrlOlderThan.setEnabled(enabled);
        ctvpAv.setEnabled(enabled);
        ctvpSel.setEnabled(enabled);
        rbAND.setEnabled(enabled);
        rbOR.setEnabled(enabled);
        btAdd.setEnabled(enabled);
        btRem.setEnabled(enabled);
    }
    
    private void applyReportResultCond(ReportResultCondition rrc)
    {
        // Mirrors setReportResultCond field by field and writes into the passed object, which
        // applyEdit passes as the target itself.
        rrc.setCycleListPrompt(pnCtrlCycles.isPromptSelected());
        pnCycles.applyReportResultCond(rrc);

        rrc.setNewerThan(pnCtrlNewerThan.isCondSelected());
        rrc.setNewerThanPrompt(pnCtrlNewerThan.isPromptSelected());
        rrc.setNewerAge((short[])pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));

        rrc.setOlderThan(pnCtrlOlderThan.isCondSelected());
        rrc.setOlderThanPrompt(pnCtrlOlderThan.isPromptSelected());
        rrc.setOlderAge((short[])pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));

        // Anything other than a selected AND is stored as OR.
        rrc.setConcatOp(rbAND.isSelected() ? "AND" : "OR");
        rrc.setReported(!cbNotRep.isSelected());

        CamVector<SelectedPIEntry> selEntries = mSelPI.getContentCamVector();
        SelectedPIEntry entry = null;
        PIRow piRow = null;
        // Array size equals the model's row count, so the loop fills every slot.
        PIRow[] piRows = new PIRow[selEntries != null ? selEntries.size() : 0]; 
        for(int i = 0; (selEntries != null) && (i < selEntries.size()); i++)
        {
            entry = selEntries.elementAt(i);
            // Column 2 is the value text; text that parses as a double is stored as a Double, e.g.
            // "12.5" gives 12.5 and "1e3" gives 1000.0, while "abc" is kept as the String "abc".
            String value = (String)entry.getColumnValue(2);
            try
            {
                double d = Double.parseDouble(value);
                piRow = new PIRow(entry.getPI(), entry.getOperator(), new Double(d));
            }
            catch(NumberFormatException e)
            {
                piRow = new PIRow(entry.getPI(), entry.getOperator(), value);
            }
            piRows[i] = piRow;
        }
        // Replaces the whole index list with rows in the table's current order, which a passing
        // isInputValidated leaves sorted.
        rrc.setProcIndexes(piRows);
    }

    public void beginEdit()
    {
        // Loads a clone, so changes in the controls do not reach the target until applyEdit.
        ReportResultCondition origRRC = (ReportResultCondition)getTarget();        
        setReportResultCond((ReportResultCondition)origRRC.clone());        
    }
    
    public void applyEdit()
    {
        // Writes straight into the target object, not into a copy.
        ReportResultCondition origRRC = (ReportResultCondition)getTarget();
        applyReportResultCond(origRRC);
    }

    /* (non-Javadoc)
     * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
     */
    public boolean isInputValidated()
    {
        // check cycle list
        SelectedPIEntry[] dpis = getSelSortedEntries();
        // getSelSortedEntries, called just above, already rewrites the table in sequence-number
        // order, so validation reorders the rows even when it later fails. The cycle list is
        // checked only when its prompt is not selected.
        if (!pnCtrlCycles.isPromptSelected() && !pnCycles.isInputValidated())
        {
            setErrorText(pnCycles.getErrorText());
            return false;
        }
        
        // check at least a condition is selected
        if (!pnCtrlNewerThan.isPromptSelected() && !pnCtrlNewerThan.isCondSelected()
            && !pnCtrlOlderThan.isPromptSelected() && !pnCtrlOlderThan.isCondSelected()
            && ((dpis == null) || (dpis.length == 0)) )
        {
            // Fails only when neither age controller has its condition or prompt flag set and the
            // table holds no rows.
            setErrorText(Localizer.localize(this, "msg.select_one_condition", "Please select at least one condition."));
            return false;
        }
        
        // Compared only when both age conditions are selected; prompted ages are not checked. It
        // fails when AgeCondition.getTime gives a larger value for older-than than for newer-than.
        if ( pnCtrlNewerThan.isCondSelected() && pnCtrlOlderThan.isCondSelected() )
        {
            long newerThan = AgeCondition.getTime((short[])pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));
            long olderThan = AgeCondition.getTime((short[])pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));
            
            if ( olderThan > newerThan )
            {
                setErrorText(Localizer.localize(this, "msg.older_greater_than_newer", "<Older than> is greater than <Newer than>."));
                return false;
            }
        }
        
        // check if the input values from the left table are doble's if needed
        for(int i = 0; i < dpis.length; i++) 
        {
            SelectedPIEntry entry = dpis[i];
            Operator op = entry.getOperator();
            // Only operators flagged arithmetic need numeric values; the message numbers rows from
            // 1 in sorted order, matching the rewritten table, and shows the parse exception's
            // message.
            if (op.isAritmethic())
            {
                try
                {
                    Double.parseDouble((String)entry.getColumnValue(2));
                }
                catch(NumberFormatException e)
                {
                    setErrorText(Localizer.localize(this, "msg.used_an_arithmetic_op", "In the line {0} an arithmetic operator is used,\nbut the given value {1} is not a number", new Object[]{new Integer(i + 1), e.getMessage()}));
                    return false;
                }
            }
        }
        
        // check if the input values from the left table are correct,
        // i.e. if the same is not selected 2 deferent times,
        // and if the arithm. ops are not used more than once
        // and if = <> are not used simultaneously
        // The collection is ordered in order to do this verification
        if (dpis.length == 1)
        {
            // A single row needs no group checks and is already in place.
            return true;
        }
        
        // v collects one run of adjacent rows sharing a key; selEntries receives each run, sorted
        // by operator, at the same positions the run held in dpis.
        Vector<SelectedPIEntry> v = new Vector<SelectedPIEntry>();
        SelectedPIEntry[] selEntries = new SelectedPIEntry[dpis.length];
        for(int i = 0; i < dpis.length; i++)
        {
            // Starts a run with dpis[i]; on later iterations of the same run dpis[i] is already in
            // v, having been added as dpis[i+1].
            if (v.isEmpty())
                v.addElement(dpis[i]);

            // Example with keys A, A, B: at i=0 v becomes [A0, A1]; at i=1 the next key differs,
            // so the run is checked and copied to slots 0 and 1; at i=2 v becomes [B] and, being
            // last, is copied to slot 2.
            if ( (i < dpis.length-1) && (dpis[i].getPI().getKey().equals(dpis[i+1].getPI().getKey())) )
            {
                v.add(dpis[i+1]);
            }
            else
            {   // we got a complete sublist, check if is valid
                String errMes = isCollectionValid(v);
                if (errMes != null)
                {
                    setErrorText(errMes);
                    return false;
                }
                // i is the run's last position, so sort places it from i+1-size through i.
                sort(v, selEntries, i);
                v.clear();
            }
        }
        
        // Reached only when every run is valid; the table then shows rows in sequence-number order
        // with each key's operators sorted.
        mSelPI.removeAllEntries();
        for(int i = 0; i < dpis.length; i++)
        {
            mSelPI.addEntry(selEntries[i]);
        }
        ctvpSel.revalidate();
        
        return true;
    }
        
    /**
     * Sorts one run with the Operator comparator and writes it into selEntries ending at idx, e.g.
     * a run of 3 with idx 4 fills slots 2, 3 and 4. Arrays.sort on objects is stable, so rows with
     * equal operators keep their sequence-number order.
     */
    private static void sort(Vector<SelectedPIEntry> v, SelectedPIEntry[] selEntries, int idx)
    {
        SelectedPIEntry[] toBeSorted = new SelectedPIEntry[v.size()];
        toBeSorted = v.toArray(toBeSorted);

        //! comparator for Operator
        class DPIOpComparator implements Comparator<SelectedPIEntry>
        {
             public int compare(SelectedPIEntry o1, SelectedPIEntry o2) throws ClassCastException
             {
                 ReportResultCondition.Operator.OpComparator comp = new ReportResultCondition.Operator.OpComparator();
                 return comp.compare(o1.getOperator(), o2.getOperator());
             }
        }
        Arrays.sort(toBeSorted, new DPIOpComparator());
        System.arraycopy(toBeSorted, 0, selEntries, (idx+1-toBeSorted.length), toBeSorted.length);
    }

    /**
     * Returns a localized error text, or null when the run is valid. Only operators whose
     * isUsedOnce is true enter the set, so a repeat of such an operator fails at once, and the
     * three paired-operator checks after the loop see only those operators.
     */
    private String isCollectionValid(Vector<SelectedPIEntry> collection)
    {
        if ((collection == null) || (collection.size() == 0) || (collection.size() == 1))
            return null;
        
        // Messages name the index of the last entry read: the repeated one inside the loop, or the
        // run's final entry after it.
        SelectedPIEntry entry = collection.elementAt(0);

        HashSet<Operator> hs = new HashSet<Operator>(collection.size());
        Operator op = null;
        String errMes = null;
        
        for(int i = 0; i < collection.size(); i++) 
        {
            entry = collection.elementAt(i);
            op = entry.getOperator();

            // if the operator is used multiple times
            if (op.isUsedOnce() && !hs.add(op))
            {
                errMes = Localizer.localize(this, "msg.used_multiple_time_op", "The operator {0} is used multiple times for the process index {1}",
                    new Object[] {op, entry.getPI().getShortName()});
                return errMes;
            }
        }
        
        // if = <> are used simultaneously
        if (hs.contains(Operator.EQUAL) && hs.contains(Operator.DIFF))
        {
            errMes = Localizer.localize(this, "msg.op_not_appear_simultan1", "The operators = and <> cannot be used simultaneously\nfor the same process index {0}",
                entry.getPI().getShortName());
            return errMes;
        }
        // if > >= are used simultaneously
        if (hs.contains(Operator.GR) && hs.contains(Operator.GRE))
        {
            errMes = Localizer.localize(this, "msg.op_not_appear_simultan2", "The operators > and >= cannot be used simultaneously\nfor the same process index {0}",
                entry.getPI().getShortName());
            return errMes;
        }
        // if < <= are used simultaneously
        if (hs.contains(Operator.LE) && hs.contains(Operator.LEE))
        {
            errMes = Localizer.localize(this, "msg.op_not_appear_simultan3", "The operators < and <= cannot be used simultaneously\nfor the same process index {0}",
                entry.getPI().getShortName());
            return errMes;
        }
        return null;
    }
    
    /**
     * Sorts the selected entries by process index sequence number and refreshes the table.
     */
    SelectedPIEntry[] getSelSortedEntries()
    {
        // Copies the rows to an array, sorts them by the index's sequence number and rewrites
        // mSelPI in that order; equal numbers keep their relative order because the sort is
        // stable. Callers get the same entry objects the table now holds.
        CamVector<SelectedPIEntry> selEntries = mSelPI.getContentCamVector();
        SelectedPIEntry[] dpis = new SelectedPIEntry[selEntries.size()];
        dpis = selEntries.toArray(dpis);
        //! comparator for DataProcIndex
        class DPISeqComparator implements Comparator<SelectedPIEntry>
        {
             public int compare(SelectedPIEntry o1, SelectedPIEntry o2) throws ClassCastException
             {
                 // Explicit comparisons avoid the overflow that subtracting the numbers could
                 // cause.
                 if (o1.getPI().getSeqNum() > o2.getPI().getSeqNum())
                     return 1;

                 if (o1.getPI().getSeqNum() < o2.getPI().getSeqNum())
                     return -1;
                 
                 return 0;
             }
        }
        Arrays.sort(dpis, new DPISeqComparator());
        // update the table
        mSelPI.removeAllEntries();
        for(int i = 0; i < dpis.length; i++)
        {
            mSelPI.addEntry(dpis[i]);
        }        
        ctvpSel.revalidate();

        return dpis;
    }

    /**
     * Read-only row of the available table showing key and name of one process index; columns past
     * 1 give width 0 and value null.
     */
    private static class AvailablePIEntry extends DefaultCamTableEntry
    {
        private DataProcIndex pi;
        
        AvailablePIEntry(DataProcIndex thePi)
        {
            pi = thePi;
        }
        
        DataProcIndex getPI() { return pi; }

        public int getColumnCount() { return 2; }
        public String getColumnName(int col)
        {
            // Any column other than 0 gets the index-name header.
            return (col == 0 ? 
                Localizer.localize(this, "label._key", "Key") :
                Localizer.localize(this, "label.index_names", "Index Name"));
        }
        public int getDefaultColumnWidth(int col)
        {
            switch(col)
            {
                case 0 : return 45;
                case 1 : return 120;
                default : return 0;
            }
        }
        public Object getColumnValue(int col)
        {
            switch(col)
            {
                case 0 : return pi.getKey();
                case 1 : return pi.getName();
                default : return null;
            }
        }
        public String toString()
        {
            return pi.toString();
        }
    }
    //! end of AvailablePIEntry class

    private static class SelectedPIEntry extends DefaultCamTableEntry
    {
        private DataProcIndex pi;
        private String value;
        /**
         * Per-row operator choice over the available operators, starting at index 0; the row reads
         * its operator from this object's selected index.
         */
        private DefaultVectorTableEntry<Operator> operators
            = new DefaultVectorTableEntry<Operator>(new CamVector<Operator>(Operator.getAvOperators()), 0);
        
        SelectedPIEntry(DataProcIndex thePi, Operator op, String theValue)
        {
            pi = thePi;
            
            // An operator not in the list is logged and replaced by the first one, so the selected
            // index is never -1.
            int idx = operators.getDataVector().indexOf(op);
            if (idx == -1)
                log4j.error("PANIC: the operator " + op.toString() + " was not found !");

            operators.setSelectedIndex((idx == -1 ? 0 : idx));
            
            value = theValue;
        }
        
        DataProcIndex getPI() { return pi; }
        Operator getOperator() { 
            // Reads the current selection, so a change of the selected index through column 1
            // changes the result without setColumnValue.
            int idx = operators.getSelectedIndex();
            return operators.getDataVector().get(idx);
        }
        
        public int getColumnCount() { return 3; }
        public String getColumnName(int col)
        {
            switch(col)
            {
                case 0 : return Localizer.localize(this, "label.index", "Index");
                case 1 : return Localizer.localize(this, "label.op", "Op");
                case 2 : return Localizer.localize(this, "label.value", "Value");
                default : return null;
            }
        }
        public int getDefaultColumnWidth(int col)
        {
            switch(col)
            {
                case 0 : return 55;
                case 1 : return 50;
                case 2 : return 90;
                default : return 0;
            }
        }
        public Object getColumnValue(int col)
        {
            switch(col)
            {
                case 0 : return pi.getShortName();
                // Returns the choice object itself, not the selected operator.
                case 1 : return operators;
                case 2 : return value;
                default : return null;
            }
        }

        /**
         * Only the value column is stored; column 1 changes through the choice object, and writes
         * to other columns are ignored.
         */
        public void setColumnValue(Object theValue, int col)
        {
            if ( col == 2 )
                value = (String)theValue;
        }

        public boolean isColumnValueEditable(int col)
        {
            return (col == 1) || (col == 2);
        }
        
        public String toString()
        {
            // Short name, operator and value separated by single spaces.
            return pi.getShortName() + " " + getOperator() + " " + value;
        }
    }
    //! end of SelectedPIEntry
    
    public void dispose()
    {
        // btAdd & btRem are created here !
        SomeUtilities.removeListeners(btAdd);
        // Listeners on both buttons are removed first; they call back into this panel's move
        // methods.
        SomeUtilities.removeListeners(btRem);
        
        // Each child panel is disposed and its field nulled, so no method using these fields may
        // run after dispose.
        pnCtrlCycles.dispose();
        pnCtrlCycles = null;
        pnCtrlNewerThan.dispose();
        pnCtrlNewerThan = null;
        pnCtrlOlderThan.dispose();
        pnCtrlOlderThan = null;
        pnNewerThan.dispose();
        pnNewerThan = null;
        pnOlderThan.dispose();
        pnOlderThan = null;
        
        ctvpAv.dispose();
        ctvpAv = null;
        
        ctvpSel.dispose();
        ctvpSel = null;
        
        rbAND = null;
        rbOR = null;
        btAdd = null;
        btRem = null;
        cbNotRep = null;
        
        // The parent's dispose runs last, after every child has been released.
        super.dispose();
    }
}
