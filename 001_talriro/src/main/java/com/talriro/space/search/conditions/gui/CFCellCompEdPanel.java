package com.talriro.space.search.conditions.gui;

import com.talriro.input.CamCheckBox;
import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CFCondition;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Composite editor panel specified for editing some basic types of customer fields.
 */
public class CFCellCompEdPanel extends EditorPanel {
    /** serializable stamp */
    private static final long serialVersionUID = 0;
    private static Logger log4j = Logger.getLogger(CFCellCompEdPanel.class);

    private CamCheckBox ckBox;
    private JTextField cif;
    private JButton btBrowser;
    private transient ActionListener currentAl;
    private EditorPanel currentEd;
    /**
     * Table cell editor the panel belongs to when used inside a table, otherwise null.
     */
    private TableCellEditor tableCellEd;
    private JComboBox cbOperator;
    
    /** It points to the customer field in this panel (the right-part composite panel). */
    private CFCondition cfCond;

    /**
     * Creates the composite editor
     * @param type customer field type (1 bool, 2 choice, 3 text, 4 file, 5 integer, 6 double);
     * for other types only the operator box is shown.
     * @param cellEd parent table cell editor, otherwise, null.
     */
    CFCellCompEdPanel(int type, TableCellEditor cellEd) {

        // A non-null cell editor means the panel sits in a table. It then has no operator box and
        // no gap before the browse button, and every browse ends cell editing.
        tableCellEd = cellEd;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Only outside a table is there an operator box; inside a table applyCFCond keeps the
        // operator already in the condition.
        if (cellEd == null) {

            cbOperator = new JComboBox(CFCondition.Op.getAllOperators().toArray());

            cbOperator.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cbOperatorActionPerformed();
                }
            });
            

            // All three sizes are equal so BoxLayout keeps the box at exactly 100x20.
            cbOperator.setPreferredSize(new Dimension(100, 20));
            cbOperator.setMinimumSize(new Dimension(100, 20));
            cbOperator.setMaximumSize(new Dimension(100, 20));

            add(cbOperator);
        }

        // file, choice, integer, double: text field with browse button
        if (type == 4 || type == 2 || type == 5 || type == 6) {

            // The gap is added only when the operator box precedes the value widgets.
            if (cbOperator != null)
                add(Box.createRigidArea(new Dimension(5, 0)));

            cif = new CamStringInputField();

            cif.setPreferredSize(new Dimension(120, 20));
            cif.setMinimumSize(new Dimension(120, 20));
            // The width may grow without limit while the height stays 20, so BoxLayout gives spare
            // horizontal space to the field.
            cif.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));

            btBrowser = new JButton("...");

            btBrowser.setPreferredSize(new Dimension(20, 20));
            btBrowser.setMinimumSize(new Dimension(20, 20));
            btBrowser.setMaximumSize(new Dimension(20, 20));

            add(cif);

            // Inside a table the button sits directly against the field.
            if (cellEd == null)
                add(Box.createRigidArea(new Dimension(5, 0)));

            add(btBrowser);
        }

        // text: editable text field only
        if (type == 3) {

            if (cbOperator != null)
                add(Box.createRigidArea(new Dimension(5, 0)));

            cif = new CamStringInputField();

            // 145 = 120 field + 5 gap + 20 button, so a text field lines up with the
            // field-plus-button row of the other types.
            cif.setPreferredSize(new Dimension(145, 20));
            cif.setMinimumSize(new Dimension(145, 20));
            cif.setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
            cif.setEditable(true);

            add(cif);
        }

        // bool: check box
        if (type == 1) {

            if (cbOperator != null)
                add(Box.createRigidArea(new Dimension(5, 0)));

            ckBox = new CamCheckBox();

            ckBox.setMinimumSize(new Dimension(145, 20));
            ckBox.setMaximumSize(new Dimension(145, 20));
            ckBox.setPreferredSize(new Dimension(145, 20));

            add(ckBox);
        }

        // choice, integer, double are edited only via the browse dialog
        if (type == 2 || type == 5 || type == 6)
            cif.setEditable(false);

        // Only types 2, 4, 5 and 6 have a browse button. Its handler is chosen later in setCFCond
        // from the condition's field type, so that type must agree with the constructor's type.
        if (btBrowser != null) {
            btBrowser.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    btBrowseActionPerformed(e);
                }
            });
        }
    }

    /**
     * Updates this panel (enabled/disabled text fields, radio buttons, etc.) in response to changing of condition operator.
     */
    void cbOperatorActionPerformed() {

        CFCondition.Op op = (CFCondition.Op) cbOperator.getSelectedItem();
        // Unary operators take no value, so all value widgets are hidden for them.
        boolean vis = !op.isUnary();

        if (cif != null) cif.setVisible(vis);
        if (btBrowser != null) btBrowser.setVisible(vis);
        if (ckBox != null) ckBox.setVisible(vis);

        // change left part to be the same translated in corresponding right one
        cfCond.setOperator(op);
        
        if (vis) cfCond.setCF(cfCond.getCF()); //to reinitialize condition

        revalidate();
        
    } // end of cbOperatorActionPerformed method

    /**
     * Reaction on a pressed button <i>Browse</i> : depending on type of
     * customer filed the activated button can have/display different sync buddy.
     * 
     * @param e Event object passed from the widgets which was activated.
     */
    void btBrowseActionPerformed(ActionEvent e) {

        // Types without a browse handler only log here.
        if (currentAl != null)
            currentAl.actionPerformed(e);
        else
            log4j.error("PANIC: the action listener has been not created !");

        // In a table, editing is stopped after the browse action so the table takes the new value.
        if (tableCellEd != null)
            tableCellEd.stopCellEditing();

    } // end of btBrowseActionPerformes method

    /**
     * Fills into this panel specified customer field and condition. In addition,
     * the button <i>Browse</i> is given a handler corresponding to type of customer field.
     * 
     * @param cond new customer field and condition in this panel
     */
    void setCFCond(CFCondition cond) {

        // cfCond is assigned first because setSelectedItem below fires the combo's action
        // listener, which reads cfCond and writes the operator back into it.
        cfCond = cond;

        // The handler follows the field type of the condition, not the type passed to the
        // constructor.
        switch (cfCond.getCF().getType()) {

        case 2: // choice
            currentAl = new ActionChoice(cfCond);
            break;

        case 4: // file
            currentAl = new ActionFile(cfCond);
            break;

        case 5: // integer
            currentAl = new ActionInteger(cfCond);
            break;

        case 6: // double
            currentAl = new ActionDouble(cfCond);
            break;

        default:
            currentAl = null;
            break;
        }

        CFCondition.Op operator = cfCond.getOperator();

        if (cbOperator != null)
        	cbOperator.setSelectedItem(operator);
        	
        	// For a unary operator this returns whether or not the operator box exists, leaving
        	// the value widgets with their previous content.
        	if (operator.isUnary()) return;

        // The text field takes precedence; the check box is used only when there is no field, and
        // the condition must then be a Boolean.
        if (cif != null)
            cif.setText(cfCond.getCondition().toString());

        else if (ckBox != null)
            ckBox.setSelected(((Boolean)cfCond.getCondition()).booleanValue());
        
    } // end of setCFCond method

    void applyCFCond(CFCondition cond) {

    	// Inside a table there is no operator box, so the operator already stored in cond is used.
    	CFCondition.Op operator = null;
    	
        if (cbOperator != null) {

            operator = (CFCondition.Op) cbOperator.getSelectedItem();
            cond.setOperator(operator);
        }
        else
        	operator = cond.getOperator();
        
        if (operator.isUnary()) {
        	// A unary operator stores a null condition.
        	cond.setCondition(null);
        }
        else {
        	
            // text or file
            if (cond.getCF().getType() == 3 || cond.getCF().getType() == 4) {

                cond.setCondition(cif.getText());
            }

            // bool
            if (cond.getCF().getType() == 1) {
                cond.setCondition(ckBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            }
        }
    }

    /**
     * Implements abstract method from super class.
     */
    @Override
    public void beginEdit() {

        CFCondition cfCondOrig = (CFCondition) getTarget();
        setCFCond((CFCondition) cfCondOrig.clone());
    }

    /**
     * Implements abstract method from super class.
     */
    @Override
    public void applyEdit() {

        // Widget values go into the working copy first. Only its operator and condition are then
        // copied to the target; nothing else on the target changes.
        applyCFCond(cfCond);

        CFCondition cfCondOrig = (CFCondition) getTarget();
        cfCondOrig.setOperator(cfCond.getOperator());
        cfCondOrig.setCondition(cfCond.getCondition());
    }

    /**
     * A unary operator is always valid. Value checks run only when there is a text field and a
     * condition has been set.
     */
    public boolean isInputValidated() {

        // this section verifies unary operators which need no more acceptable verifications (see trailing code of that method)
        if (cbOperator != null) {

            CFCondition.Op operator = (CFCondition.Op) cbOperator.getSelectedItem();

            if (operator.isUnary())
                return true;
        }

        if (cif != null) {

            if (cfCond != null) {

            	CustomField cf = cfCond.getCF();
                String str = cif.getText();

                if (cfCond.getCondition() instanceof CFCondition.Choice) {

                    // A choice text containing "<>" counts as empty.
                    if (str == null || "".equals(str) || str.indexOf("<>") > -1) {

                        setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
                        return false;
                    }
                }

                if (cfCond.getCondition() instanceof String) {

                    if (cf.getType() == 3) {
                    	
                        // For text fields, whitespace-only input passes. For file fields (below),
                        // it is rejected after trimming.
                        if (str == null || "".equals(str)) {

                        	setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
                        	return false;
                        }
                    }
                    else if (cf.getType() == 4) {
                    	
                        if (str == null || "".equals(str.trim())) {

                        	setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
                            return false;
                        }
                    }
                }
                else if (cfCond.getCondition() instanceof NumberInterval) {
                	
                    // An interval is rejected when blank or exactly "*".
                    if ("".equals(cif.getText().trim()) || "*".equals(cif.getText())) {

                    	setErrorText(Localizer.localize(this, "msg.empty_customer_field_not_allowed", "Empty customer field {0} is not allowed.", cf.getName()));
                    	return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Overrides superclass method. Removes from this panel all possible actions.
     */
    @Override
    public void dispose() {

        // Children and browse listeners are removed, and the widget fields are nulled. Methods
        // that check these fields for null then skip the widgets.
        super.dispose();

        removeAll();

        // remove action listeners from the browse button
        if (btBrowser != null) {

            ActionListener[] els = btBrowser.getListeners(ActionListener.class);

            for (int i = 0; (els != null) && (i < els.length); ++i)
                btBrowser.removeActionListener(els[i]);
        }

        ckBox = null;
        cif = null;
        btBrowser = null;
        cbOperator = null;
    }
    private class ActionFile implements ActionListener {

        private CFCondition cfCondition;

        public ActionFile(CFCondition cond) {
            cfCondition = cond;
        }

        public void actionPerformed(ActionEvent e) {
            fileActionPerformed(cfCondition);
        }
    } // end of FileAction class declaration

    /**
     * Is called by <code>ActionFile</code> action listener. Actually this is
     * action performer for button "Browse" in case the customer field is of type
     * file.
     *
     * @param cfCondition customer field in this panel
     */
    void fileActionPerformed(CFCondition cfCondition) {

        // The chooser starts at the current condition text, which is taken as a directory path.
        JFileChooser filechooser = new JFileChooser(cfCondition.getCondition().toString());
        filechooser.resetChoosableFileFilters();

        if (filechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            File file = filechooser.getSelectedFile();

            String oldText = cif.getText();
            // A chosen path is appended comma-separated: "/a" followed by choosing "/b" gives "/a,
            // /b". A blank field just gets the path, with any blanks kept in front.
            oldText = oldText + (("".equals(oldText.trim())) ? file.getPath() : ", " + file.getPath());
            cfCondition.setCondition(oldText);

            cif.setText(cfCondition.getCondition().toString());
        }
    }
    private class ActionInteger implements ActionListener {

        private CFCondition cfCondition;

        public ActionInteger(CFCondition cond) {
            cfCondition = cond;
        }

        public void actionPerformed(ActionEvent e) {
            integerActionPerformed(cfCondition);
        }
    } // end of class ActionInteger

    /**
     * Is called by <code>ActionInteger</code> action listener. Actually this is
     * action performer for button "Browse" in case the customer field is of type
     * integer.
     *
     * @param cfCondition customer field in this panel
     */
    void integerActionPerformed(CFCondition cfCondition) {

        // ConditionEditDialog is owned by a frame if the parent window is one, otherwise by the
        // window as a dialog. That is null when the window is neither.
        Window w = SomeUtilities.getParentWindow(this);

        JFrame f = (w instanceof JFrame) ? (JFrame) w : null;
        JDialog d = (w instanceof JDialog) ? (JDialog) w : null;

        ConditionEditDialog dialog = null;

        if (f != null)
            dialog = new ConditionEditDialog(f, Localizer.localize(this, "label.numeric_interval_int", "Numeric interval for integers"), true);
        else
            dialog = new ConditionEditDialog(d, Localizer.localize(this, "label.numeric_interval_int", "Numeric interval for integers"), true);

        currentEd = new CFNumberEdPanel((short) 0);
        currentEd.setTarget(cfCondition);

        dialog.setEditorPanel(currentEd);

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The editor is disposed and the field refreshed as soon as openOn returns. The field
        // shows whatever the dialog left in the condition.
        dialog.openOn(cfCondition);

        currentEd.dispose();

        cif.setText(cfCondition.getCondition().toString());
    }

    private class ActionDouble implements ActionListener {

        private CFCondition cfCondition;

        public ActionDouble(CFCondition cond) {
            cfCondition = cond;
        }

        public void actionPerformed(ActionEvent e) {
            doubleActionPerformed(cfCondition);
        }
    } // end of class ActionDouble

    /**
     * Is called by <code>ActionDouble</code> action listener. Actually this is
     * action performer for button "Browse" in case the customer field is of type
     * double.
     *
     * @param cfCondition customer field in this panel
     */
    void doubleActionPerformed(CFCondition cfCondition) {

        Window w = SomeUtilities.getParentWindow(this);

        JFrame f = (w instanceof JFrame) ? (JFrame) w : null;
        JDialog d = (w instanceof JDialog) ? (JDialog) w : null;

        ConditionEditDialog dialog = null;

        if (f != null)
            dialog = new ConditionEditDialog(f, Localizer.localize(this, "label.numeric_interval_double", "Numeric interval for doubles"), true);
        else
            dialog = new ConditionEditDialog(d, Localizer.localize(this, "label.numeric_interval_double", "Numeric interval for doubles"), true);

        currentEd = new CFNumberEdPanel((short) 1);

        currentEd.setTarget(cfCondition);
        dialog.setEditorPanel(currentEd);

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.openOn(cfCondition);

        currentEd.dispose();

        cif.setText(cfCondition.getCondition().toString());
    }

    private class ActionChoice implements ActionListener {

        private CFCondition cfCondition;

        public ActionChoice(CFCondition theCfCond) {
            cfCondition = theCfCond;
        }

        public void actionPerformed(ActionEvent e) {
            choiceActionPerformed(cfCondition);
        }
    } // end of class ActionChoice

    /**
     * Is called by <code>ActionChoice</code> action listener. Actually this is
     * action performer for button "Browse" in case the customer field is of type
     * choice.
     *
     * @param cfCondition customer field in this panel
     */
    void choiceActionPerformed(CFCondition cfCondition) {

        Window w = SomeUtilities.getParentWindow(this);

        JFrame f = (w instanceof JFrame) ? (JFrame) w : null;
        JDialog d = (w instanceof JDialog) ? (JDialog) w : null;

        ConditionEditDialog dialog = null;

        if (f != null)
            dialog = new ConditionEditDialog(f, Localizer.localize(this, "label.choice_condition", "Choice condition"), true);
        else
            dialog = new ConditionEditDialog(d, Localizer.localize(this, "label.choice_condition", "Choice condition"), true);

        currentEd = new CFChoiceEdPanel(false, false);

        currentEd.setTarget(cfCondition);
        dialog.setEditorPanel(currentEd);

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.openOn(cfCondition);

        currentEd.dispose();

        // The field shows the choice condition's toString; it is not editable for this type.
        cif.setText(cfCondition.getCondition().toString());
    }
    
} // end of CFCellCompEdPanel
