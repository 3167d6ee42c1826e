package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.ParameterNameCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import org.omg.CORBA.UserException;

/**
 * The complete editor panel for a parameter name condition.
 * <p>
 * It is implemented with {@link EdPanelPromptTypeTable} and offers
 * the options "one of" and "none of".
 */
public class ParameterEdPanelPrompt2 extends EdPanelPromptTypeTable {

	private static final long serialVersionUID = 0;
	private CamVector<Object> allInfo;

    /**
     * C'tor for the advanced editor panel for additional parameters condition
     * to be worked with an associated prompt editor.
     * 
     * @param adv - if true than a frame with an advanced editor panel for adding of an
     *        parameter will be added.
     * @param addRemove - if true than the buttons for adding and removing from
     *        available/selected list will be added.
     * @param hasFilterEnable - passed on to the base editor panel. 
     */
	public ParameterEdPanelPrompt2(boolean adv, boolean addRemove, boolean hasFilterEnable) {
        // options: one of (2), none of (3), none with an input field
        super(adv, addRemove, hasFilterEnable, new OptionPanel(new short[] {2,
                                                 3},
                               new String [] {CondConsts.STR_ONE_OF ,
                                              CondConsts.STR_NONE_OF},
                               new short[]{0,
                                              0}
                             ));
		// The right title can be set only here, after the superclass has created tamp.
		tamp.setRightTitle(Localizer.localize(this, "label.add_parameters", "Add Parameters"));
	}

	/**
	 * Uses the cached list of available parameters.    
	 * @return the internal CamVector of parameters.
	 */
    @Override
    public CamVector<Object> getAllInfo() {
        // This is null until setParameterCond has fetched the parameters successfully.
        return allInfo;
    }

	public void setParameterCond(ParameterNameCondition pnc) {
		// get all the info from the parameter manager once
		if (allInfo == null) {
		    try {
			    allInfo = new CamVector<Object>(ParametersManager.getParametersFor(pnc));	
		    }
		    catch (UserException ue) {
			    Navigator.getErrorCode().displayException(ue, "errors", null, CommonLocalizedTexts.getErrLabel(), this);
		    }
		}

		selectOption(pnc.getWhichParameter());
		setEntries(new CamVector<Object>(pnc.getParameterNames()));	
	}		
	
	public void applyParameterCond(ParameterNameCondition pnc) {
		// Unlike the owner panel, both the option and the selected names are always written.
		pnc.setWhichParameter(whichOptionIsSelected());
		pnc.setParameterNames(getSelectedInfo());
	}

	/**
	 * Starts the edit. 
	 */
	@Override
	public void beginEdit() {
		ParameterNameCondition origPNC = (ParameterNameCondition) getTarget();
		setParameterCond((ParameterNameCondition) origPNC.clone());
	}
	
	@Override
	public void applyEdit() {
		ParameterNameCondition origPNC = (ParameterNameCondition) getTarget();
		applyParameterCond(origPNC);
	}
	
	/**
	 * This returns null when at least one parameter is selected, otherwise the error text.
	 */
	public String isErrorMessage() { 
		String [] selParameters = getSelectedInfo();	
		if (selParameters == null || selParameters.length == 0) {
			return Localizer.localize(this, "msg.empty_param_list_not_allowed", "Empty parameter list is not allowed.");
		}
		return null;
	}

	@Override
	public void dispose() {
		// The cached list is cleared before the superclass disposes, so a new edit fetches it
		// again.
		allInfo = null;
		super.dispose();
	}
	
}// end ParameterEdPanelPrompt2
