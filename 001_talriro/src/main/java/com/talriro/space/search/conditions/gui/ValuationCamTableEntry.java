/*
 * Wraps one valuation constant as a two-column table row showing its id and name, for either side
 * of a two-table panel. Rows compare and hash by valuation id alone. transferInTblEntries turns a
 * plain list of constants into such rows.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.common.ValuationConstants;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.List;

class ValuationCamTableEntry extends DefaultCamTableEntry {

	private ValuationConstants av;
	
	/**
	 * The left flag goes straight to setLeft and records which side of a two-table panel the row
	 * belongs to.
	 */
	ValuationCamTableEntry(ValuationConstants valuation, boolean left) {
		av = valuation;
		setLeft(left);
	}

	ValuationConstants getValuation() {
		return av;
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public String getColumnName(int col) {
		if (col == 0) { return Localizer.localize(this, "label.id", "Id"); }
		return Localizer.localize(this, "label.name", "Name");
	}
	
	public Object getColumnValue(int col) {
		switch (col) {
		// With no valuation, the id column shows 0 and the name column shows a localized unknown
		// label, so an empty row still renders.
		case 0: return av != null ? av.getId() : 0;
		case 1: return av != null ? av.getName() : Localizer.localize(this, "label.unknown", "unknown");
		}
		return null;
	}

	public int getDefaultColumnWidth(int col) {
		switch (col) {
		case 0: return 40;
		case 1: return 155;
		}
		return 0;
	}

	public String toString() { return av.getName(); }
	
	/**
	 * Valuation entries are equal if both have the same id.
	 */
	public boolean equals(Object value) {
		if (value instanceof ValuationCamTableEntry) {
			ValuationConstants val = ((ValuationCamTableEntry)value).getValuation();
			return (av.getId() == val.getId());
		}
		return false;
	}
	
	public int hashCode() {
		return av.getId();
	}

	/**
	 * A null list gives an empty vector. Every element must be a ValuationConstants, or the cast
	 * throws ClassCastException.
	 */
	static CamVector<ValuationCamTableEntry> transferInTblEntries(List<Object> available, boolean left) {
		CamVector<ValuationCamTableEntry> entries = new CamVector<ValuationCamTableEntry>(available != null ? available.size() : 0);
		ValuationCamTableEntry entry = null;
		for (int i=0; available != null && i<available.size(); i++) {
			entry = new ValuationCamTableEntry((ValuationConstants)available.get(i), left);
			entries.addElement(entry);
		}
		return entries;
	}
}
