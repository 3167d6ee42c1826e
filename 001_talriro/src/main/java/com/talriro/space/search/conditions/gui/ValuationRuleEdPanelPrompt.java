/*
 * Edits a valuation rule condition with two tables. The left table lists the chosen valuations,
 * each with an editable Enabled flag, and the right table lists every other known valuation.
 * beginEdit loads a clone of the target condition into the tables through setValuationCond, the
 * user moves rows between sides, and applyEdit writes the left rows back into the original target
 * through applyValuationCond. The order of the left rows becomes the order of the stored constants
 * and status flags, which are kept as two parallel arrays.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.data.ValuationsManager;
import com.talriro.space.search.conditions.ValuationCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Pane for editing the ValuationRuleConditions.
 */
public final class ValuationRuleEdPanelPrompt extends EditorPanel {

	private static final long serialVersionUID = 0L;

	private JLabel lbSelected;
	private JLabel lbAvalilable;
	private TableAddMovePanel<ValuationRuleCamTableEntry> tamp;		

	/**
	 * Constructs a new panel for editing ValuationConditions.
	 */
	public ValuationRuleEdPanelPrompt () {
		
		ValuationsManager.AbstractValuation dummyAV = ValuationsManager.getClass(ValuationConstants.C_RAW_LSL);
		// Prototype rows give each table its column layout: three columns (id, name, Enabled) for
		// the left side and two for the right.
		ValuationRuleCamTableEntry leftPrototype = new ValuationRuleCamTableEntry(dummyAV, true, true);
		ValuationRuleCamTableEntry rightPrototype = new ValuationRuleCamTableEntry(dummyAV, true, false);
		tamp = new TableAddMovePanel<ValuationRuleCamTableEntry>(4, rightPrototype, leftPrototype);  
		tamp.removeTitle();
		tamp.setLeftTablePreferredSize(new Dimension(210,150));
		tamp.setRightTablePreferredSize(new Dimension(170,150));
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Only the left table accepts edits, and there only in the Enabled column, as
		// isColumnValueEditable allows.
		tamp.setLeftGlobalEditingEnable(true);
		
	    lbSelected = new JLabel(Localizer.localize(this, "label.selected_val", "Selected Valuations"));
	    lbAvalilable = new JLabel(Localizer.localize(this, "label.available_val", "Available Valuations"));

		setLayout(new BorderLayout());
        JPanel pnRightLabel = new JPanel();
        pnRightLabel.setLayout(new BoxLayout(pnRightLabel, BoxLayout.X_AXIS));
        pnRightLabel.add(Box.createRigidArea(new Dimension(55, 0)));
        pnRightLabel.add(lbAvalilable);
        
        JPanel pnLabels = new JPanel();
        pnLabels.setLayout(new GridLayout(1, 2));
        pnLabels.add(lbSelected);
        pnLabels.add(pnRightLabel);
        add(pnLabels, BorderLayout.NORTH);
		
		add(tamp, BorderLayout.CENTER);
	}

	/**
	 * Switches left-table cell editing together with the panel, so disabling the editor also
	 * freezes the Enabled values.
	 */
	public void setEnabled(boolean enable) {
		tamp.setLeftGlobalEditingEnable(enable);
		tamp.setEnabled(enable);
	}

	/**
	 * Maps each constant to its manager valuation class and drops constants for which
	 * ValuationsManager returns null. A null array gives an empty vector.
	 */
	private static CamVector<ValuationsManager.AbstractValuation> getSelInfo(ValuationConstants[] valConsts) {
		ValuationsManager.AbstractValuation av = null;
		CamVector<ValuationsManager.AbstractValuation> selValuations = new CamVector<ValuationsManager.AbstractValuation>();
		if (valConsts == null) { return selValuations; }
		
		for (int i=0; i<valConsts.length; i++) {
			av = ValuationsManager.getClass(valConsts[i]);
			if (av == null) { continue; }
			selValuations.addElement(av);
		}
		
		return selValuations;
	}
	
	public void setValuationCond(ValuationCondition vc) {
		ValuationsManager.AbstractValuation av = null;
		CamVector<ValuationsManager.AbstractValuation> allValuations = ValuationsManager.getAllValuations(); 
		// Status flags are read by position, so vc.getValStatus()[i] is paired with the i-th entry
		// of selValuations.
		CamVector<ValuationsManager.AbstractValuation> selValuations = getSelInfo(vc.getValConsts()); 
		
		/* set left entries */
		CamVector<ValuationRuleCamTableEntry> leftEntries = new CamVector<ValuationRuleCamTableEntry>();
		for (int i=0; i<selValuations.size(); i++) {
			av = selValuations.elementAt(i);
			leftEntries.add(new ValuationRuleCamTableEntry(av, vc.getValStatus()[i], true));
		}
		tamp.setLeftDataVector(leftEntries);
		
		/* set right entries: all valuations without the selected ones */
		for (int i=0; i<selValuations.size(); i++) {
			av = selValuations.elementAt(i);
			Iterator<ValuationsManager.AbstractValuation> allIter = allValuations.iterator();
			while (allIter.hasNext()) {
				ValuationsManager.AbstractValuation currAV = allIter.next();
				if (av.getId() == currAV.getId()) {
					allIter.remove();
					break;
				}
			}
		}

		CamVector<ValuationRuleCamTableEntry> rightEntries = new CamVector<ValuationRuleCamTableEntry>();
		for (int i=0; i<allValuations.size(); i++) {
			av = allValuations.elementAt(i);
			// Right rows are built with enabled true; the right side neither shows nor edits that
			// flag.
			rightEntries.add(new ValuationRuleCamTableEntry(av, true, false));
		}
		tamp.setRightDataVector(rightEntries);
		
	}

	/**
	 * Rebuilds both arrays from the left rows in table order, reading each Enabled value through
	 * column 2. A null left vector writes two empty arrays.
	 */
	public void applyValuationCond(ValuationCondition vc) {
		CamVector<ValuationRuleCamTableEntry> leftEntries = tamp.getLeftDataVector();
		ValuationConstants[] selConsts = new ValuationConstants[leftEntries != null ? leftEntries.size() : 0];
		boolean[] valStatus = new boolean[leftEntries != null ? leftEntries.size() : 0];
		
		if (leftEntries != null) {
			for (int i=0; i<leftEntries.size(); i++) {
				ValuationRuleCamTableEntry entry = leftEntries.elementAt(i);
				ValuationsManager.AbstractValuation av = entry.getValuation(); 
				selConsts[i] = av.getConst();
				// Column 2 of a left row always holds a Boolean, so this unboxing cast holds for
				// every row on this side.
				valStatus[i] = (Boolean)entry.getColumnValue(2);
			}
		}
		
		vc.setValConsts(selConsts);
		vc.setValStatus(valStatus);
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
	 */
	public void beginEdit(){
		ValuationCondition origVC = (ValuationCondition) getTarget();
		// Loading from a clone leaves the target unchanged until applyEdit writes into it.
		setValuationCond((ValuationCondition) origVC.clone()); 
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	public void applyEdit() {
		ValuationCondition origVC = (ValuationCondition) getTarget();
		applyValuationCond(origVC);
	}

	public void dispose() {
		// Releases child components and field references after the base class disposes.
		super.dispose();
		removeAll();
		lbSelected = null;
		tamp = null;
	}

	/**
	 * Row type for this editor, holding a manager valuation class and an Enabled flag. Left rows
	 * show and edit the flag in a third column; right rows show only id and name.
	 */
	private static class ValuationRuleCamTableEntry extends DefaultCamTableEntry {
		
		private boolean enabled;
		private ValuationsManager.AbstractValuation av;
		
		public ValuationRuleCamTableEntry(ValuationsManager.AbstractValuation val, boolean enbl, boolean left) { 
			av = val;
			enabled = enbl;
			setLeft(left);
		}

		public ValuationsManager.AbstractValuation getValuation() { return av; }
		
		public int getColumnCount() {
			return isLeft() ? 3 : 2;
		}
		
		public String getColumnName(int col) {
			if (col == 0) { return Localizer.localize(this, "label.id", "Id"); }
			if (col == 1) { return Localizer.localize(this, "label.name", "Name"); }
			return Localizer.localize(this, "label.enabled", "Enabled");
		}
		
		public Object getColumnValue(int col) {
			switch (col) {
			case 0: return av != null ? av.getId() : 0;
			case 1: return av != null ? av.getName() : Localizer.localize(this, "label.unknown", "unknown");
			case 2: return isLeft() ? enabled : null;
			}
			return null;
		}

		/**
		 * Only column 2 on a left row is writable. Any other column, or any right row, ignores the
		 * value.
		 */
		public void setColumnValue(Object value, int col) {
			switch (col) {
				case 2: if (isLeft()) { enabled = ((Boolean)value).booleanValue(); } break;
			}
		}
		
		public int getDefaultColumnWidth(int col) {
			switch (col) {
				case 0: return 30;
				case 1: return 155;
				case 2: return 60;
			}
			return 0;
		}
		
		public boolean isColumnValueEditable(int col) {
			return isLeft() && col == 2;
		}

	}


}
