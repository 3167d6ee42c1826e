/*
 * Filters a table column by a DataExcludeReason value, shown in a combo box that is created only
 * when first rendered. Choosing a combo item sets the filter value. Any other action event opens a
 * modal dialog where the reason is edited, and each panel action updates the filter value.
 * setFilterValue keeps the combo in step with the value, and match compares rows by their string
 * form.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.jfc.utility.FilterComboBoxUI;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.navigator.ExcludeReasonPanel;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ExcludeReasonFilter extends ColumnFilter implements ActionListener {

    /**
     * Stays null until getRendererComponent first asks for it, so every combo update checks for
     * null.
     */
    private JComboBox comboBox;
    /**
     * Kept separately so a setting made before the combo exists is applied when it is created.
     */
    private boolean editable;

    public ExcludeReasonFilter() {
        // At construction the combo does not exist yet, so this only stores the default value.
        setFilterValue(new DataExcludeReason());
    }

    public JComponent getRendererComponent() {
        if (comboBox == null){
            createComboBox();
        }
        return comboBox;
    }

    public void setEditable(boolean isEditable) {
        editable = isEditable;
        if (comboBox != null) {
            comboBox.setEditable(isEditable);
        }
    }

    /**
     * Events are switched off while the combo is built and reset, then switched back on.
     */
    private void createComboBox() {
        // save status
      setEnableEvents(false);


      // create the component
        comboBox = new JComboBox();

        FilterComboBoxUI ui = new FilterComboBoxUI();
        comboBox.setUI(ui);
        comboBox.setEditable(editable);
        ui.exchangePopupListeners(this);

        // just to keep the filter value
        comboBox.addItem(new DataExcludeReason());
        // reset goes through setFilterValue, which replaces the placeholder item with a fresh
        // default and selects it.
        reset();
        // adjust status
        setEnableEvents(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Events from any other source, such as the swapped-in popup listener, open the properties
        // dialog instead.
        if (e.getSource() == comboBox) {
            setFilterValue((Serializable)comboBox.getSelectedItem());
        }
        else {
            CamDialog d =
                new CamDialog(SomeUtilities.getParentFrame(comboBox),
                              Localizer.localize(this, "label.exclude_reason_filter_prop",
                                                 "Exclude Reason Filter Properties"),
                                                 true);
            final ExcludeReasonPanel rp = new ExcludeReasonPanel(d);
            rp.setExcludeReason((DataExcludeReason)getFilterValue());
            d.getContentPane().setLayout(new BorderLayout());
            d.getContentPane().add(rp, BorderLayout.CENTER);
            d.setSize(200, 200);
            d.pack();
            SomeUtilities.centerDialog(d);
            rp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each action from the panel updates the filter value while the modal dialog
                    // is still open.
                    setFilterValue(rp.getExcludeReason());
                }
            });
            d.setVisible(true);
            // Runs only after the modal dialog closes.
            rp.removeActionListener();
            d.getContentPane().removeAll();
            d.dispose();
        }
    }

    public void setFilterValue(final Serializable newValue) {
        if (comboBox != null) {
            // When not editable, the combo holds a single item: the old value is removed and the
            // new one added. For example, going from reason X to reason Y leaves only Y.
            if (editable != true){
                comboBox.removeItem(getFilterValue());
                comboBox.addItem(newValue);
            }
            comboBox.setSelectedItem(newValue);
            // newValue must not be null while the combo exists, because toString is called on it.
            comboBox.setToolTipText(newValue.toString());
            comboBox.repaint();
        }

        super.setFilterValue(newValue);
    }

    public boolean match(Object o) {
        DataExcludeReason der = (DataExcludeReason)getFilterValue();
        // Rows match when their string form equals the reason's string form.
        return o.toString().equals(der.toString());
    }

    public void reset() {
    	setFilterValue(new DataExcludeReason());
    }

    public boolean isDefault() {
      // An id of 0 counts as the default, unfiltered state.
      return ((DataExcludeReason)getFilterValue()).getId() == 0;
    }
}
