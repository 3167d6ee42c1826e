/*
 * Wraps one key representation as a table row in one of two layouts. Left rows show left text, key
 * name, a wrapper choice and right text, and all but the key name are editable. Right rows show
 * only key name and category, and nothing in them is editable. Each entry works on its own copy of
 * the representation, and setColumnValue edits that copy, which getRepresentation returns.
 * Equality rests on the item key alone.
 */
package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.input.CamString;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.utility.CamVector;

/**
 * Representation of {@link KeyLabelRepresentation} to be displayed in a table
 *
 */
public class RepresentationTableEntry extends DefaultCamTableEntry{
	/**
	 * Shared by every instance and filled once by the static block with all KeyLabelWrapper
	 * values; it is the choice list behind the wrapper column.
	 */
	private static CamVector<KeyLabelWrapper> camVector = new CamVector<KeyLabelWrapper>();
	private DefaultVectorTableEntry<KeyLabelWrapper> dvte;
	private KeyLabelRepresentation representation;
	private SpcChartSetup setup;
	
	static {
    	KeyLabelWrapper[] allwrappers = KeyLabelWrapper.values();
    	for (KeyLabelWrapper keyLabelWrapper : allwrappers) {
			camVector.add(keyLabelWrapper);
		}	
	}
	
	/**
	 * Constructor of RepresentationTableEntry
	 * @param isLeft Flag if it is a representation for left (true) or right (false) table
	 * @param aRepresentation Representation as base for table entry
	 * @param aSetup Setup for localization of key names
	 */
	public RepresentationTableEntry(boolean isLeft, KeyLabelRepresentation aRepresentation, SpcChartSetup aSetup) {
		// Because the representation is copied, table edits do not change the one passed in, so
		// discarding the table leaves the caller's configuration as it was.
		this.representation = copyRepresentation(aRepresentation);
		this.setup = aSetup;
		this.dvte = new DefaultVectorTableEntry<KeyLabelWrapper>(camVector, representation.getWrapper());
		setLeft(isLeft);
		
	}
	
	/**
	 * Copy a given representation and return a new instance
	 * @param aRep Representation for copy
	 * @return A copy of the representation instance
	 */
	private static KeyLabelRepresentation copyRepresentation(KeyLabelRepresentation aRep) {
		return new KeyLabelRepresentation(aRep.getItemKey(), aRep.getWrapper(), aRep.getLeftText(), aRep.getRightText());
	}

	@Override
	public int getColumnCount() {
		return isLeft() ? 4 : 2;
	}

	public boolean isColumnValueEditable(int col) {
		if(isLeft()) {
			// Column 1 is the key name, which is fixed for a row; columns 0, 2 and 3 are the ones
			// setColumnValue handles.
			return col != 1;
		}
		else {
			return false;
		}
	}

	@Override
	public String getColumnName(int i) {
		if(isLeft()) {
			switch (i) {
			case 0: return "Left text";
			case 1: return "Key";
			case 2: return "Wrapper";
			case 3: return "Right Text";
			default:
				return null;
			}	
		}
		else {
			switch (i) {
			case 0: return "Key";
			case 1: return "Category";
			default:
				return null;
			}				
		}

	}

	@Override
	public Object getColumnValue(int i) {
		if (representation == null) {
			return null;
		}
		ItemKey itemKey = representation.getItemKey();
		ISpcK spcK = itemKey.getSpcK();
		if(isLeft()) {
			switch (i) {
			case 0: return new CamString(representation.getLeftText());
			case 1: return itemKey.getItemName(setup);
			// The cell holds the shared dvte object, whose selected value is the current wrapper;
			// setColumnValue copies the selection back from the edited object.
			case 2: return dvte;
			case 3: return new CamString(representation.getRightText());
			default:
				return null;
			}	
		}
		else {
			switch (i) {
			case 0: return itemKey.getItemName(setup);
			case 1: return spcK.getCategory().getName();
			default:
				return null;
			}			
		}

	}

	@Override
	public void setColumnValue(Object aValue, int col) {
		if(col == 2) {
			@SuppressWarnings("unchecked")
			DefaultVectorTableEntry<KeyLabelWrapper> newDvte = (DefaultVectorTableEntry<KeyLabelWrapper>) aValue;
			KeyLabelWrapper selectedWrapper = newDvte.getSelectedValue();
			dvte.setSelectedValue(selectedWrapper);
			representation.setWrapper(selectedWrapper);
		}
		if(col == 0) {
			// Columns 0 and 3 take the new value as a String; any other column, including 1, is
			// ignored.
			String leftText = ((String) aValue);
			representation.setLeftText(leftText);
		}
		if(col == 3) {
			String rightText = ((String) aValue);
			representation.setRightText(rightText);
		}
	}
	
	/**
	 * Getter of representation
	 * @return Representation as base for this table entry
	 */
	public KeyLabelRepresentation getRepresentation() {
		return representation;
	}

	public int getDefaultColumnWidth(int col) {
		// A left-row column outside 0 to 3 falls through to the right-row switch, and any
		// unmatched column ends at 0.
		if(isLeft()) {
			switch (col) {
			case 0: return 120; // Left Text
			case 1: return 185; // Key
			case 2: return 60;  // Wrapper
			case 3: return 120; // Right text
			}	
		}
		switch (col) {
		case 0: return 200; // Key
		case 1: return 135; // Category
		}	
		return 0;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((representation == null) ? 0 : representation.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RepresentationTableEntry)) {
			return false;
		}
		RepresentationTableEntry aRepEntry = (RepresentationTableEntry) obj;
		KeyLabelRepresentation aRep = aRepEntry.getRepresentation();
		ItemKey aKey = aRep.getItemKey();
		ItemKey key = representation.getItemKey();
		// Only item keys are compared, not wrapper or texts. For example, two entries for the same
		// key with different left texts are equal, and TemplateEditorDialog relies on this when it
		// calls removeAll on its right list.
		return key.equals(aKey);
	}

}
