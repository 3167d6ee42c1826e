package com.talriro.space.search.conditions.gui;

import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.FormulaCondition;
import com.talriro.utility.Localizer;

import java.util.List;
import java.util.Vector;

/**
 * Editor for a formula condition: the left table holds the selected formulas, the right one the
 * remaining available formulas, and the option panel picks "one of" or "none of".
 */
public class FormulaEdPanelPrompt extends EdPanelPromptTypeTable {
	private static final long serialVersionUID = 0L;

	public FormulaEdPanelPrompt(boolean extraFrame, boolean hasAddRemove) {
		super(extraFrame, hasAddRemove, new OptionPanel(
			new short[] { 2, 3 },
			new String[] {CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF }, new short [] { 0, 0 } ));
		
		//init left panel
		tamp.getLeftViewPanel().setGlobalEditingEnable(false);
	}
	
	public void setFormulaCond(FormulaCondition fc){
		selectOption(fc.getWhich());

		// Copied into a Vector<Object> to match the List<Object> parameter of setEntries.
		List<Object> selEntries = new Vector<Object>(StatCalcFormulaManager.getFormulasForIds(fc.getIds()));
		setEntries(selEntries);		
	}
 
	public void applyFormulaCond(FormulaCondition fc){
		fc.setWhich(whichOptionIsSelected());
		
		// With nothing selected both stay null, so the condition receives null arrays rather than
		// empty ones.
		int [] ids = null;
		String [] names = null;
		
		Object [] selFormulas = getSelectedEntries();
		if (selFormulas.length != 0){
			ids = new int [selFormulas.length];
			names = new String [selFormulas.length];			
			for (int i = 0; i < ids.length; i++) {
				// Entries are cast to StatCalcFormula, so the left table must only hold formulas;
				// ids[i] and names[i] always describe the same entry.
				ids[i] = ((StatCalcFormula)selFormulas[i]).getId();
				names[i] = ((StatCalcFormula)selFormulas[i]).getName();
			}
		}
		fc.setIds(ids);
		fc.setNames(names);				
	}
	
	//-------------------------------------------------
	//implementation of the abstract methods
	//-------------------------------------------------
	@Override
	public void beginEdit() {
		FormulaCondition origFC = (FormulaCondition) getTarget();
		// The panel is filled from a clone; only applyEdit writes into the target.
		setFormulaCond( (FormulaCondition) origFC.clone() );
	}

	@Override
	public void applyEdit() {
		FormulaCondition origFC = (FormulaCondition) getTarget();
		applyFormulaCond(origFC);
	}

    /**
     * Overrides the base method and checks if the left table is empty.
     * 
     * If it is empty {@code setErrorText(String)} will be called and false
     * returned.
     * 
     * @return {@code true} if the input condition will not produce an empty
     *         query
     */
    @Override
    public boolean isInputValidated() {
		List<StringCamTableEntry> v = tamp.getLeftDataVector();
		// A missing or empty left table fails validation and sets the error text.
		if (v==null||v.size()==0) {
		    setErrorText(Localizer.localize(this, "msg.search_not_possible_for_calculated_parameter",
		    		"Is not possible to search for a calculated parameter\nthat does not have any associated formula."));
			return false;
		} 
		return true;
	}
	
	/**
	 * Fills the left table with the selected entries and the right table with
	 * the remaining available entries (or the complete list if none are known).
	 * The entries of the left table are not edit-able.
	 * 
	 * @param selEntries the selected entries
	 */
	@Override
	public void setEntries(List<Object> selEntries) {
		tamp.setLeftDataVector(StringCamTableEntry.transferInTblEntries(selEntries, true));

		//available entries
		List<Object> avEntries = getAvailableInfo(selEntries);
		// If getAvailableInfo returns null, the right side is filled with the complete list
		// instead.
		if (avEntries != null)
			tamp.setRightDataVector(StringCamTableEntry.transferInTblEntries(avEntries, false));
		else
			tamp.setCompleteList(StringCamTableEntry.transferInTblEntries(getAllInfo(), false));
	}
	
	/**
	 * Returns all available formulas.
	 * 
	 * @return all available formulas
	 */
	@Override
	public List<Object> getAllInfo() {
		return new Vector<Object>(StatCalcFormulaManager.getAvailableFormulas());
	}
	
	//-------------------------------------------
	//dispose() and dispose auxiliary resources
	//-------------------------------------------
	/**
	 * Dispose this object removing top level references to other objects.
	 */
	@Override
	public void dispose(){
		super.dispose();
	}
}
