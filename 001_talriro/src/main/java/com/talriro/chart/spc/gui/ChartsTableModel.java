/*
 * Backs a one-column table with a vector of chart labels, one row per string. setChartsVector
 * swaps the vector in without firing a table change event, and dispose clears it and drops the
 * reference.
 */
package com.talriro.chart.spc.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class ChartsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 0L;
	private Vector<String> chartsVector = new Vector<String>();


	void setChartsVector(final Vector<String> vector) {
		this.chartsVector = vector;
	} //end setChartsVector

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public int getRowCount() {
		return chartsVector.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Only one column exists, so columnIndex is ignored.
		return this.chartsVector.get(rowIndex);
	}


	void dispose() {
		// After dispose the vector is null, so getRowCount and getValueAt must not be called
		// again.
		if (this.chartsVector !=null) {
			this.chartsVector.clear();
			this.chartsVector = null;
		}
	} //end dispose
} //end class
