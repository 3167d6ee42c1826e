/*
 * Edits a violation condition as a free-text list of valuation ids, backed by a pick table of
 * every valuation constant. beginEdit fills the input field with the clone's ids sorted
 * numerically, and applyEdit parses the field back into constants on the original target. makeJoin
 * and makeDifference override base class hooks. makeJoin merges selected table rows into the field
 * text, and makeDifference reports which table rows the field already names. setAvailableObjects
 * refills the inherited model and ctvp.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.search.conditions.ViolationCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class ViolationEdPanelInputPrompt extends EdPanelPromptTypeInputField<ValuationCamTableEntry> {

	private static final long serialVersionUID = 0L;

	public ViolationEdPanelInputPrompt() {
		super(createCtvp());
	}
	
	private static CamTableViewPanel<ValuationCamTableEntry> createCtvp() {
		// The table starts empty, with a prototype row fixing its two-column layout;
		// setAvailableObjects fills the rows later.
		ValuationCamTableEntry dummyEntry = new ValuationCamTableEntry(ValuationConstants.C_MV_UCL, false);
		CamTableModel<ValuationCamTableEntry> model = new CamTableModel<ValuationCamTableEntry>(new CamVector<ValuationCamTableEntry>());
		model.setPrototype(dummyEntry);
		return new CamTableViewPanel<ValuationCamTableEntry>(model, null, 0);
	}

	public void setViolationCond(ViolationCondition vc) {
		ValuationConstants[] valConsts = vc.getValConsts();
		Vector<Integer> valIds = new Vector<Integer>();
		for (int i=0; i<valConsts.length; i++) {
			valIds.add(Integer.valueOf(valConsts[i].getId()));
		}
		// Ids are sorted as Integers, so 10 follows 2 instead of coming before it as it would in
		// text order.
		Collections.sort(valIds);
		
		String[] tmpValIds = new String[valIds.size()];
		for (int i=0; i<tmpValIds.length; i++) {
			tmpValIds[i] = valIds.get(i).toString();
		}
		
		setInputField(tmpValIds);
	}

	public void applyViolationCond(ViolationCondition vc){
		String[] valIds = getInputField();
		// check user entries must be done, here is just an pure application of given values 
		ValuationConstants[] valConsts = new ValuationConstants[valIds != null ? valIds.length : 0];
		int id = -1;
		for (int i=0; valIds != null && i<valIds.length; i++) {
			if (valIds[i] == null || "".equals(valIds[i].trim())) { continue; }
			id = Integer.parseInt(valIds[i].trim());
			valConsts[i] = ValuationConstants.getConstFor(id);
		}
		
		vc.setValConsts(valConsts);
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
	 */
	public void beginEdit() {
		ViolationCondition origVC = (ViolationCondition) getTarget();
		setViolationCond((ViolationCondition) origVC.clone()); 
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	public void applyEdit() {
		ViolationCondition origPNC = (ViolationCondition) getTarget();
		applyViolationCond(origPNC);
	}

    /**
     * Checks that each non-null entry parses as an integer and maps to a known constant. On the
     * first failure it sets the matching error text and returns false. An entry that is empty
     * after trimming fails the integer check, and an empty or null field passes.
     */
    public boolean isInputValidated() {
    	String[] inputEntries = getInputField();
        int id = -1;
        try {
            for (int i=0; inputEntries != null && i<inputEntries.length; i++) {
            	if (inputEntries[i] == null) { continue; }
                id = Integer.parseInt(inputEntries[i].trim());
                try { 
                    ValuationConstants.getConstFor(id); // the exception will be probably thrown here
                } catch (java.lang.IllegalArgumentException iae) {
                    setErrorText(Localizer.localize(this, "msg.not_suported_valuation", "{0} is not a supported valuation id", "" + id));
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            setErrorText(Localizer.localize(this, "msg.only_integers_can_be_used_in_violation_panel", "Only integers can be used in Violation panel!"));
            return false;
        }
        return true;
    }

    @Override
	protected List<ValuationCamTableEntry> makeDifference() {
		
    	String[] inputEntries = getInputField();
    	// Refills the table with every constant before matching, so the rows compared are the full
    	// set.
    	setAvailableObjects(new CamVector<Object>(ValuationConstants.getAllConstants()));

    	List<ValuationCamTableEntry> tableEntries = getTableEntries();
		
		// the remaining is about removing according to input filters
		List<ValuationCamTableEntry> toBeRemoved = new CamVector<ValuationCamTableEntry>();
		ValuationConstants valConst = null;
		// Returns the rows whose id, written as decimal text, equals some trimmed input entry. For
		// example, entries " 3" and "7" against ids 1 to 10 return rows 3 and 7. An id named twice
		// in the input is returned twice.
		for (int k=0; inputEntries != null && k<inputEntries.length; k++) {
			String inputEntry = inputEntries[k];
			for (int i=0; tableEntries != null && i<tableEntries.size(); i++) {
				ValuationCamTableEntry tableEntry = tableEntries.get(i);
				valConst = tableEntry.getValuation();
				if (inputEntry != null && valConst != null ) {
					if (inputEntry.trim().equals(Integer.toString(valConst.getId()))) {
						toBeRemoved.add(tableEntry); 
					}
				}
			}			
		}

		return toBeRemoved;
	}

	@Override
	protected String[] makeJoin() {
		
		Object[] selEntries = getSelectedObjects();
		String[] oldEntries = getInputField();

		// The set removes only exact-string duplicates, so "2" and " 2" both survive. Its order is
		// undefined, which is why the result is sorted afterwards.
		HashSet<String> hs = new HashSet<String>();
		
		ValuationConstants valConst = null;
		
		// add selected rows
		for (int i=0; selEntries != null && i<selEntries.length; i++) {
			valConst = (ValuationConstants)selEntries[i];
			hs.add("" + valConst.getId());
		}
		
		// add remaining rows
		for (int i=0; oldEntries != null && i<oldEntries.length; i++) {
			hs.add(oldEntries[i]);
		}
		
		String[] combinedEntries = new String[hs.size()];
		combinedEntries = hs.toArray(combinedEntries);
		
		// Example: selected ids 5 and 2 with field entries "10", "abc" and "2" give the set
		// {"5","2","10","abc"}, returned as 2, 5, 10, abc.
		return sortByIds(combinedEntries);
	}
	
	/**
	 * Sorts array by integer values parsed from given entries. Entries that can't be
	 * parsed to integers will be sorted single and will be positioned at the end of
	 * the returned array 
	 */
	private static String[] sortByIds(String[] inputs) {
		int[] ids = new int[inputs != null ? inputs.length : 0];
		String[] fakeIds = new String[inputs != null ? inputs.length : 0];
		int id = -1;
		int noIds = 0;
		int noFakeIds = 0;
		// Null entries are dropped. Entries that parse go to ids; the rest, kept untrimmed, go to
		// fakeIds.
		for (int i=0; inputs != null && i<inputs.length; i++) {
			try {
				if (inputs[i] == null || inputs[i].trim() == null) { continue; }
				id = Integer.parseInt(inputs[i].trim());
				ids[noIds++] = id;
			} catch (NumberFormatException e) {
				fakeIds[noFakeIds++] = inputs[i];
			}
		}

		int[] realIds = new int[noIds];
		String[] realFakeIds = new String[noFakeIds];
		// Trims both buffers to the counts actually filled, since each entry lands in only one of
		// them.
		System.arraycopy(ids, 0, realIds, 0, realIds.length);
		System.arraycopy(fakeIds, 0, realFakeIds, 0, realFakeIds.length);
		
		Arrays.sort(realIds);
		Arrays.sort(realFakeIds);
		
		// Example: "10", "x", "2", "b" give 2, 10, then b, x. Parsed entries come back as plain
		// decimal text, so " 07" becomes "7".
		String[] combinedEntries = new String[noIds + noFakeIds];
		int i = 0;
		for (i=0; i<noIds; i++) {
			combinedEntries[i] = "" + realIds[i];
		}
		for (int k=0; k<noFakeIds; k++) {
			combinedEntries[i++] = realFakeIds[k];
		}
		
		return combinedEntries;
	}
	
	protected void setAvailableObjects(List<Object> available) {
		// A null list leaves the table as it is; otherwise its rows are replaced by left-side
		// entries built from the list.
		if (available == null) { return; }
		CamVector<ValuationCamTableEntry> entries = ValuationCamTableEntry.transferInTblEntries(available, true);
		model.setContentCamVector(entries);
		ctvp.revalidate();
	}
	
	protected Object[] getSelectedObjects() {
		// Returns the ValuationConstants behind the selected rows, in the order the view returns
		// them, or an empty array when that vector is null.
		List<ValuationCamTableEntry> selItems = ctvp.getSelectedItemsCamVector();
		Object[] selObjects = new Object[selItems != null ? selItems.size() : 0];
		ValuationCamTableEntry entry = null;
        for (int i=0; selItems != null && i<selItems.size(); i++) {
        	entry = selItems.get(i);
            selObjects[i] = entry.getValuation();
        }
        return selObjects;
	}
}
