package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The complete editor panel for a parameter name condition.
 * <p>
 * Unlike other editor it inherits from
 * {@link EdPanelPromptTypeInputField} because the parameters have to
 * be displayed as a type table with a right title and a rectangle
 * bounds like an editable input field.
 */
public class ParameterEdPanelPrompt extends EdPanelPromptTypeInputField<StringCamTableEntry> {
	private static Logger log4j = Logger.getLogger(ParameterEdPanelPrompt.class);

	private static final long serialVersionUID = 0;
	private PromptSearchEdPanel pnPrompt;
	private String[] avParameters;
	private ParameterNameCondition pnc;

	/**
	 * Creates parameter editor with excplicit given prompt control panel, some title texts and other
	 * layout components.
	 * <p> 
	 * @param pnPromptSearch refers to a panel that must be filled out before. 
	 */
	public ParameterEdPanelPrompt(PromptSearchEdPanel pnPromptSearch) {
		// fulfills just the setting of all components
		super(ParameterEdPanelPrompt.createCtvp());
		// This may be null; makeApply then logs an error and returns null.
		pnPrompt = pnPromptSearch;
	}
	
	/*
	 * Gets the initial content of the type table model and creates this object.
	 * @return the instance of type table model.
	 */
	private static CamTableViewPanel<StringCamTableEntry> createCtvp() {
		StringCamTableEntry dummyEntry = new StringCamTableEntry("xxx",false);
		CamTableModel<StringCamTableEntry> model = new CamTableModel<StringCamTableEntry>(new CamVector<StringCamTableEntry>());
		model.setPrototype(dummyEntry);
		return new CamTableViewPanel<StringCamTableEntry>(model,null, 257);
	}

	/**
	 * Takes the parameter names of the given condition
	 * and sets them to the input field.
	 * @param thePNC
	 */
	public void setParameterCond(ParameterNameCondition thePNC) {
		// During editing this is the clone from beginEdit; applyEdit writes into the original
		// target instead.
		pnc = thePNC;
		setInputField(pnc.getParameterNames());
	}
	
	/**
	 * Applies the selection from this view to parameter name condition.
	 * @param aPnc - the parameter name condition whose parameter names array will be overwritten.
	 */
	public void applyParameterCond(ParameterNameCondition aPnc) {
		String[] parameters = getInputField();
		aPnc.setParameterNames(parameters);
	}
	
	/**
	 * Starts the edit with the copy of the target.
	 */
	@Override
	public void beginEdit() {
		ParameterNameCondition origPNC = (ParameterNameCondition) getTarget();
		setParameterCond((ParameterNameCondition) origPNC.clone());
	}

	/**
	 * Applies all changes to the original condition.
	 */
	@Override
	public void applyEdit() {
		ParameterNameCondition origPNC = (ParameterNameCondition) getTarget();
		applyParameterCond(origPNC);
	}
	
	/**
	 * To validate input the list must be at least one element otherwise an error
	 * message has to be raised. In other case it must look as a set and not
	 * as a bag.
	 * @return true iff the list has at least 1 element and no duplicates inside 
	 */
    @Override
    public boolean isInputValidated() {
	     String[] parameters = getInputField();
	     
	     // A null or empty list is rejected before the duplicate check.
	     if (parameters == null || parameters.length == 0) {
	    	 setErrorText(Localizer.localize(this, "msg.empty_param_list_not_allowed", "Empty parameter list is not allowed."));
	    	 return false;
	     }
	     
	     if (hasDuplicates()) {
	    	 setErrorText(Localizer.localize(this, "msg.param_list_duplicates_not_allowed", "Duplicates parameter list are not allowed."));
	    	 return false;
	     }

	     return true;
	}

	/**
	 * Makes data management to create available parameter list to be shown.
	 * It has to send the Apply signal to the upper panel 
	 * so that it can update the management of parameters. Then the corresponding
	 * list of parameters can be fetched from the global parameter manager.
	 * @return array of parameters that are returned by the parameter managers. 
	 *         It can be null result in case something goes wrong.
	 */
	@Override
	protected String[] makeApply() {
		if (pnPrompt == null) {
			log4j.error("PANIC: the reference to pnPrompt panel has been not set !"); return null;
		}
		// The prompt panel applies its edits and sets up the parameter manager before the fetch,
		// so the list reflects what is entered there now.
		pnPrompt.applyEdit(); // update the parameters if needed
		pnPrompt.initParameterManager();
        String[] params = null;
        try {
             // Parameters are fetched for the original target, not the clone. On failure the error
             // is displayed and null is returned.
             params = ParametersManager.getParametersFor((ParameterNameCondition) getTarget());
        } catch (UserException ue) {
            Navigator.getErrorCode().displayException(ue, "errors", null, CommonLocalizedTexts.getErrLabel(), this);
        }
        return params;
	}
	
	/**
	 * Refreshes the available parameters and returns those table entries
	 * that are already contained in the input field.
	 */
	@Override
	protected List<StringCamTableEntry> makeDifference() {
		String[] inputEntries = getInputField();
		// A null result stops here, leaving the table as it was.
		avParameters = makeApply();
		if (avParameters == null) {
			return null; // we got panic state due to previous error messages.
		}
		
		// The table is refilled first, so position i in the table matches avParameters[i] in the
		// loop below.
		setAvailableObjects(new CamVector<Object>(avParameters));

        // collect those parameters that have been selected yet
		List<StringCamTableEntry> tableEntries = getTableEntries();
		List<StringCamTableEntry> toBeRemoved = new CamVector<StringCamTableEntry>();
		for (int k = 0; inputEntries!=null && k < inputEntries.length; k++) {
			String inputEntry = inputEntries[k];
			for (int i = 0; avParameters!=null && i < avParameters.length; i++) {
				StringCamTableEntry tableEntry = tableEntries.get(i);
				if (inputEntry!=null && tableEntry != null && tableEntry.getObj() != null
						&& inputEntry.trim().equals(tableEntry.getObj().toString())) {
					toBeRemoved.add(tableEntry);
				}
			}
		}
		return toBeRemoved;
	}

	/**
	 * Joins the selected entries and the entries of the input field
	 * without duplicates. This is a part of adding of an object.
	 */
	@Override
	protected String[] makeJoin() {
		Object[] selEntries = getSelectedObjects();
		String[] oldEntries = getInputField();
	
		// return all parameters of the input field and the selected ones
		HashSet<String> hs = new HashSet<String>();
		// The HashSet drops duplicates, but the result does not keep the order of either source.
		for (int i = 0; selEntries != null && i < selEntries.length; i++) {
			hs.add(selEntries[i].toString());
		}
		
		for (int i = 0; oldEntries != null && i < oldEntries.length; i++) {
			hs.add(oldEntries[i]);
		}
		
		return hs.toArray(new String[0]); 
	}
	
	/**
	 * Takes simple strings from the list and transform them into entries.
	 * @param available list of strings, ignored if null.
	 */
	@Override
	protected void setAvailableObjects(List<Object> available) {
		// The new entries replace the whole table content.
		if (available == null) {
			return;
		}
	    CamVector<StringCamTableEntry> entries = StringCamTableEntry.transferInTblEntries(available, true);
		model.setContentCamVector(entries);
		ctvp.revalidate();
	}
	
	/*
	 * Extracts the selected entries from the table and returns
	 * their objects.
	 */
	@Override
	protected Object[] getSelectedObjects() {
		List<StringCamTableEntry> selItems = ctvp.getSelectedItemsCamVector();
		// When there is no selection list, the result is an empty array, not null.
		Object[] selObjects = new Object[(selItems != null) ? selItems.size() : 0];
		StringCamTableEntry entry = null;

		for (int i = 0; selItems!=null && i < selItems.size(); i++) {
			entry = selItems.get(i);
			selObjects[i] = entry.getObj();
		}
		return selObjects;
	}
	
	/**
	 * Disposes instances of this class.
	 */
	@Override
	public void dispose() {
		super.dispose();
		removeAll();
		pnPrompt = null;
	}
	
} // end ParameterEdPanelPrompt
