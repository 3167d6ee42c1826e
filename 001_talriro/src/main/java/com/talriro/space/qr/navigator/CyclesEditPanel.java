/*
 * Provides a panel that lists report cycles in an editable table and lets the user edit, add or
 * delete them through buttons, a double click, or an in-cell date editor. The table model holds
 * the cycles. setReportCycles fills it and registers the LayoutDevelopmentEditPanel listener.
 * After that, a reload and most button actions push the full array from getReportCycles to that
 * listener through fireCyclesListener. Table selection events decide which buttons are enabled,
 * and this panel does not delete cycles whose interval occurs in "DWMQ". The static helpers
 * accept24HourFormat, addRows and setDimension are format and layout utilities that can be called
 * from elsewhere in the package.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamDateInputField;
import com.talriro.input.DateInputDialog;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.editors.CamDefaultCellEditor;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

final class CyclesEditPanel extends JPanel implements ActionListener, ICamTableListener {

	private static final long serialVersionUID = 0L;
	/**
	 * Receives the full cycle array after each change. It is assigned by setReportCycles and
	 * cleared by dispose, and while it is null no notification is sent.
	 */
	LayoutDevelopmentEditPanel cyclesChangeListener;
	/**
	 * Created lazily on the first edit or new action, reused for later ones, and disposed with the
	 * panel.
	 */
	private CycleEditor cycleEditor;

	private CamTableModel<DataReportCycle> cyclesTableModel;
	private CamTableViewPanel<DataReportCycle> cyclesTable;

	private JPanel pnlButtons;
	private JButton btnEdit;
	private JButton btnNew;
	private JButton btnDelete;

  CyclesEditPanel () {

  	// generate content of cycles tab
  	DataReportCycle prototype = new DataReportCycle ();
  	// The model starts empty; its rows arrive through setReportCycles.
  	this.cyclesTableModel = new CamTableModel<DataReportCycle> ();
  	this.cyclesTableModel.setPrototype (prototype);
  	this.cyclesTableModel.setGlobalEditingEnable (true);
  	// 512: selection mode flag of the table view
  	this.cyclesTable = new CamTableViewPanel<DataReportCycle> (this.cyclesTableModel, null , 512);
	  // Registering this panel routes table double clicks (type 1) and selection changes (type
	  // 100) into actionPerformed(CamTableEvent).
	  this.cyclesTable.addCamTableListener (this);

	  this.cyclesTable.getTableView ().getColumnModel ().getColumn (3);

	  // set the proper autoresize behaviour for the cycles table
	  this.cyclesTable.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
    // Every Date-typed column is edited with the panel's own DateCellEditor, whose label is
    // painted in the table background.
    this.cyclesTable.getTableView ().setDefaultEditor (Date.class, new DateCellEditor (this.cyclesTable.getBackground ()));

    // Switches a date input field to 24-hour input, but only when the default Date editor is a
    // CamDefaultCellEditor wrapping a CamDateInputField; otherwise the block does nothing.
    TableCellEditor tce = this.cyclesTable.getTableView ().getDefaultEditor (Date.class);
    if (tce instanceof CamDefaultCellEditor) {
    	CamDefaultCellEditor cdce = (CamDefaultCellEditor) tce;
    	Component c = cdce.getComponent ();
    	if (c instanceof CamDateInputField) {
    		CamDateInputField cdif = (CamDateInputField) c;
    		accept24HourFormat (cdif);
      }
    }

    this.setLayout (new BorderLayout ());
    // Empty border of 20 pixels on top, 10 on each side and 50 at the bottom.
    this.setBorder (BorderFactory.createEmptyBorder (20, 10, 50, 10));
    this.add (this.cyclesTable, BorderLayout.CENTER);

    this.pnlButtons = new JPanel ();
    // Buttons are centred with 20-pixel gaps horizontally and vertically.
    this.pnlButtons.setLayout (new FlowLayout (FlowLayout.CENTER, 20, 20));
    this.btnEdit = CommonLocalizedComponents.getEditBt ();
    this.pnlButtons.add (this.btnEdit);
    this.btnNew = CommonLocalizedComponents.getNewBt ();
    this.pnlButtons.add (this.btnNew);
    this.btnDelete = CommonLocalizedComponents.getDeleteBt ();
    this.pnlButtons.add (this.btnDelete);
    this.add (this.pnlButtons, BorderLayout.SOUTH);

    this.btnEdit.addActionListener (this);
    this.btnNew.addActionListener (this);
    this.btnDelete.addActionListener (this);

    // now call the standard selection listener to disable/enable the buttons
    this.actionPerformed (new CamTableEvent (this.cyclesTable, 100));

  }

  /**
   * Dispatches on the source button. Each branch that does not return early falls through to
   * fireCyclesListener, so the listener is notified even after a cancelled edit or a delete that
   * removed nothing.
   */
  @Override
  public void actionPerformed (ActionEvent e) {

  	if (e.getSource() == this.btnEdit) {
      List<?> selected = this.cyclesTable.getSelectedItemsCamVector ();
      // With no selection, the edit action ends here without notifying the listener.
      if (selected == null || selected.size() == 0) {
        return;
      }
      if (this.cycleEditor == null) {
        this.cycleEditor = new CycleEditor(this);
      }
      // Only the first selected cycle is edited, and the table is repainted only when showEditor
      // returns true.
      DataReportCycle target = (DataReportCycle)selected.get(0);
      if (this.cycleEditor.showEditor(target)) {
        this.cyclesTable.getTableView().repaint();
      }
    }

    else if (e.getSource() == this.btnNew) {
      ArrayList<String> cycleList = this.getNonAssignedCycles (null);
      // The new cycle is named after the first unassigned letter, so at least one letter must be
      // free; for example, with A and B already used it starts as C.
      DataReportCycle target = new DataReportCycle (cycleList.get(0));
      if (this.cycleEditor == null) {
        this.cycleEditor = new CycleEditor(this);
      }
      // A cancelled editor returns here, so the cycle is not added and no notification is sent.
      if (!this.cycleEditor.showEditor(target)) {
      	return;
      }
      this.cyclesTableModel.addEntry (target);
    }

    else if (e.getSource() == this.btnDelete) {
      List<?> selected = this.cyclesTable.getSelectedItemsCamVector ();
      if (selected != null && selected.size() > 0) {
        DataReportCycle drc = null;
        // Walks the selection from last to first and skips any cycle whose interval occurs in
        // "DWMQ" (for example "D" or "Q"), so those cycles stay even when they are part of a mixed
        // selection.
        for (int i = (selected.size() - 1); i >= 0; i--) {
          drc = (DataReportCycle)selected.get(i);
          if ("DWMQ".indexOf(drc.getInterval()) < 0) {
            this.cyclesTableModel.removeEntry (drc);
          }
        }
      }
    }

    // tell our listener that the cycles have changed
    this.fireCyclesListener ();

  }

  /**
   * Handles table events. Type 1 replays an edit-button event when exactly one row is selected,
   * and type 100 updates the button states.
   */
  @Override
  public void actionPerformed (CamTableEvent e) {
    // the double click directly starts the editor state of the selected item
  	List<?> selected = this.cyclesTable.getSelectedItemsCamVector ();
    if (e.getType() == 1) {
      if (selected != null && selected.size() == 1) {
        // Replaying through the button handler reuses its selection checks and also triggers the
        // listener notification.
        this.actionPerformed (new ActionEvent (this.btnEdit, 0, ""));
      }
    }

    // we need this to enable/disable buttons depending on the current selection
    else if (e.getType() == 100) {
      // Edit is enabled for exactly one selected row. Delete is enabled for one or more rows, but
      // only if none of them has an interval found in "DWMQ".
      this.btnEdit.setEnabled (selected != null && selected.size () == 1);
      boolean enableDelete = false;
      DataReportCycle drc = null;
      if (selected != null && selected.size () > 0) {
        enableDelete = true;
        for (int i = 0; i < selected.size (); i++) {
          drc = (DataReportCycle)selected.get (i);
          if ("DWMQ".indexOf (drc.getInterval()) >= 0) {
            enableDelete = false;
            break;
          }
        }
      }
      this.btnDelete.setEnabled (enableDelete);
    }
  }

  /**
   * Null entries of pCycles are skipped, and pCycles itself must not be null. The listener is
   * stored after the content is set and is then notified at once, so it immediately receives the
   * array without the nulls.
   */
  void setReportCycles (DataReportCycle[] pCycles, LayoutDevelopmentEditPanel listener) {
  	CamVector<DataReportCycle> v = new CamVector<DataReportCycle> ();
  	for (int i = 0; i < pCycles.length; i++) {
    	if (pCycles [i] != null) {
    		v.add (pCycles [i]);
      }
  	}
  	this.cyclesTableModel.setContentCamVector (v);
    this.cyclesChangeListener = listener;
    // tell our listener that the cycles have changed
    this.fireCyclesListener ();
  }

  /**
   * Copies the model content into a new array in table order; an empty model gives an empty array.
   */
  DataReportCycle[] getReportCycles () {
  	List<?> v = this.cyclesTableModel.getContentCamVector ();
    DataReportCycle[] cycles = new DataReportCycle [v.size ()];
    v.toArray (cycles);
    return cycles;
  }

  /**
   * Builds the 25 letters A to Z without F, then removes each letter already used as a row's
   * interval, except editCycle, which stays available for the cycle being edited. Example: rows A
   * and C with editCycle "C" leave B, C, D, E, G through Z. Intervals that are not single letters
   * remove nothing.
   */
  ArrayList<String> getNonAssignedCycles (String editCycle) {
  	ArrayList<String> cycleList = new ArrayList<String> ();
    // we do not need a 'F' cycle for the template
    for (char ch = 'A'; ch <= 'Z'; ch++) {
      if (ch != 'F') {
        cycleList.add (new String (new char [] {ch}));
      }
    }
    List<?> v = this.cyclesTableModel.getContentCamVector ();
    DataReportCycle[] cycles = new DataReportCycle [v.size ()];
    v.toArray (cycles);
    for (int i = 0; i < cycles.length; i++) {
      String s = cycles [i].getInterval();
      if (!s.equals (editCycle)) {
        cycleList.remove (s);
      }
    }
    return cycleList;
  }

  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  // +++++++++++++++++++++   private helper routines      ++++++++++++++++++++++
  // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  private void fireCyclesListener () {
    if (this.cyclesChangeListener != null) {
      // Each notification carries a new array built by getReportCycles.
      this.cyclesChangeListener.cyclesChanged (this.getReportCycles ());
    }
  }

	/**
	 * Table cell editor for Date values that shows the date in a DateCellEditorComponent and opens
	 * a date dialog instead of editing text. One component instance is shared by every cell it
	 * edits.
	 */
	private static class DateCellEditor implements TableCellEditor {

  	private DateCellEditorComponent editorComponent;
    private ChangeEvent changeEvent;
    /**
     * Registered editor listeners, kept free of duplicates by addCellEditorListener.
     */
    private Vector<CellEditorListener> listeners = new Vector<CellEditorListener> ();

    DateCellEditor (Color cyclesTableBackground) {
    	super ();
      this.changeEvent = new ChangeEvent (this);
      this.editorComponent = new DateCellEditorComponent (this, cyclesTableBackground);
    }

    @Override
    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {

      // Non-Date values yield no editor component.
      if (!(value instanceof Date)) {
        return null;
      }
      java.util.Date d = (java.util.Date)value;
      this.editorComponent.setValue (d);
      return this.editorComponent;

    }

    @Override
    public void addCellEditorListener (CellEditorListener lis) {
      if (!this.listeners.contains (lis)) {
      	this.listeners.add (lis);
      }
    }

    @Override
    public void cancelCellEditing () {
      for (int i = 0; i < this.listeners.size (); i++) {
      	(this.listeners.elementAt (i)).editingCanceled (this.changeEvent);
      }
    }

    @Override
    public Object getCellEditorValue () {
      // Returns the date held by the component, which is still the old value if the dialog was
      // cancelled.
      return this.editorComponent.date;
    }

    @Override
    public boolean isCellEditable (EventObject event) {
      return true;
    }

    @Override
    public void removeCellEditorListener (CellEditorListener lis) {
      this.listeners.remove (lis);
    }

    @Override
    public boolean shouldSelectCell (EventObject event) {
      return true;
    }

    @Override
    public boolean stopCellEditing () {
      // Notifies listeners in registration order by index and always reports success.
      for (int i = 0; i < this.listeners.size (); i++) {
      	(this.listeners.elementAt (i)).editingStopped (this.changeEvent);
      }
      return true;
    }
  }

  /**
   * Editor component made of a flat button showing the formatted date plus a "..." button.
   * Clicking either one, or a focus request on the component, opens DateInputDialog.
   */
  private static class DateCellEditorComponent extends JPanel implements ActionListener {

	  private static final long serialVersionUID = 8730269633007604722L;

		JButton label = new JButton ();
    JButton button = new JButton ("...");
    transient DateCellEditor editor;

    /**
     * Current value; it starts as the creation time and is replaced by each setValue.
     */
    Date date = new Date ();

    DateCellEditorComponent (DateCellEditor theEditor, Color cyclesTableBackground) {
    	super ();
      this.setLayout (new BorderLayout ());
      this.add (this.label, BorderLayout.CENTER);
      this.add (this.button, BorderLayout.EAST);
      this.button.addActionListener (this);
      this.button.setMargin (new Insets (0, 3, 5, 3));
      this.button.setFocusPainted (false);
      Insets insets = new Insets (1, 0, 1, 0);
      this.label.setMargin (insets);
      this.label.setHorizontalAlignment (SwingConstants.LEFT);
      this.label.setOpaque (true);
      this.label.setBackground (cyclesTableBackground);
      this.label.setBorder (null);
      this.label.addActionListener (this);
      this.label.setFocusPainted (false);
      this.editor = theEditor;
    }

    void setValue (Date val) {
      this.date = val;
      // Formats with a short date style and a medium time style in the default locale.
      DateFormat dateFormat = DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.MEDIUM);
      this.label.setText (dateFormat.format (this.date));
    }

    private void callEditor () {
      // A null result from the dialog keeps the previous date, but editing is still stopped, so
      // the table commits whatever the component holds.
      Date selectedDate = DateInputDialog.getInputDialogValue (this, this.date);
      if (selectedDate != null) {
      	this.setValue (selectedDate);
      }
      this.editor.stopCellEditing ();
    }

    @Override
    public void actionPerformed (ActionEvent e) {
      this.callEditor ();
    }

    @Override
    public void requestFocus () {
      this.callEditor ();
    }

  }

  /**
   * Explicitly configures the pattern of the editor to be always 24 hours.
   * @param cdif The date editor
   */
  public static void accept24HourFormat (CamDateInputField cdif) {
    // Derives the 24-hour pattern from the default format: every 'h' becomes 'H' and a trailing "
    // a" marker is cut. Example: "M/d/yy h:mm a" becomes "M/d/yy H:mm". Both the original and the
    // derived pattern are handed to setFormat.
    SimpleDateFormat defaultFormat = CamDateInputField.getDefaultFormat (false);
    String pattern1 = defaultFormat.toPattern ();
    String pattern2 = pattern1.replace ('h', 'H');
    if (pattern2.endsWith (" a")) {
      pattern2 = pattern2.substring (0, pattern2.length () - 2);
    }
    cdif.setFormat (pattern1, pattern2);

  }

  /**
   * Add a set of components as rows. The components of a row are added from left
   * to right in a horizontal BoxLayout.
   * @param title The title of the set of rows.
   * @param components The component array with length x length like a 2-dimensional matrix
   * (length: number of rows, length [row-number]: columns of that row, row can have different length).
   */
  static void addRows (JPanel container, String title, JComponent [] [] components) {

  	// Replaces any existing layout of container with a vertical BoxLayout.
  	BoxLayout boxLayoutContainer = new BoxLayout (container, BoxLayout.Y_AXIS);
    container.setLayout (boxLayoutContainer);

    // Each row becomes its own horizontal panel with 5-pixel gaps before and after every
    // component. An empty row still adds a panel and the 10-pixel gap that follows it.
    for (int rowNr = 0; rowNr < components.length; rowNr++) {
      JComponent [] row = components [rowNr];
      JPanel pnl = new JPanel ();
      pnl.setAlignmentY (Component.TOP_ALIGNMENT);
      pnl.setAlignmentX (Component.LEFT_ALIGNMENT);
      BoxLayout boxLayout = new BoxLayout (pnl, BoxLayout.X_AXIS);
      pnl.setLayout (boxLayout);
      // add the initial spacing rigid area
      pnl.add (Box.createRigidArea (new Dimension (5, 0)));
      for (int i = 0; i < row.length; i++) {
        row [i].setAlignmentX (Component.LEFT_ALIGNMENT);
        pnl.add (row [i]);
        // and add our spacing rigid area to the components
        pnl.add (Box.createRigidArea (new Dimension (5, 0)));
      }
      // add glue at the end so that everything is left aligned
      pnl.add (Box.createGlue ());
      container.add (pnl);
      // add space over all columns at the end of the row
      container.add (Box.createRigidArea (new Dimension (0, 10)));
    }

    container.setBorder (new TitledBorder (title));

  }

  /**
   * Set a JComponent Array to the same dimension which can be used for setting
   * up BoxLayouts.
   */
  static void setDimension (Dimension dim, JComponent [] components) {
    // Setting preferred, minimum and maximum to the same size keeps BoxLayout from stretching or
    // shrinking these components.
    for (int i = 0; i < components.length; i++) {
      components [i].setPreferredSize (dim);
      components [i].setMinimumSize (dim);
      components [i].setMaximumSize (dim);
    }
  }

  /**
   * Releases the table, the editor if one was created, and the button panel. The panel cannot be
   * used afterwards because its fields are null.
   */
  void dispose () {
    this.removeAll ();
    this.cyclesChangeListener = null;
    this.cyclesTable.dispose ();
    this.cyclesTable = null;
    if (this.cycleEditor != null) {
      this.cycleEditor.dispose ();
      this.cycleEditor = null;
    }
    this.cyclesTableModel = null;
  	this.pnlButtons.removeAll ();
  	this.pnlButtons = null;
  }

}
