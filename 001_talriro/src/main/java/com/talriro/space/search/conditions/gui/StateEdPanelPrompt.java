package com.talriro.space.search.conditions.gui;

import com.talriro.space.data.ChannelStates;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.StateCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

public class StateEdPanelPrompt extends EdPanelPromptTypeTable
{
	private static final long serialVersionUID = 0L;

	public StateEdPanelPrompt(boolean extraFrame, boolean hasAddRemove)
	{
		// The arrays are parallel: option code 2 has the label "one of" and code 3 has the label
		// "none of".
		super(extraFrame, hasAddRemove, new OptionPanel(
			new short[] {2,
				 3},
			new String[] {CondConsts.STR_ONE_OF,
				 CondConsts.STR_NONE_OF},
			new short[] {0,
				0})
		);
	}

	@Override
    public CamVector<Object> getAllInfo()
    {
		CamVector<Object> allInfo;

        //Get all available entries.
        Object[] chStates = ChannelStates.getStates();

        //Create CamVector.
        if (chStates != null)
        {
            // When there are no channel states, null is returned rather than an empty vector.
            allInfo = new CamVector<Object>(chStates);
        }
        else
        {
            allInfo = null;
        }

        //Return ChannelStates entries.
        return allInfo;
    }

	public void setStateCond(StateCondition sc)
	{
		// The option is selected before the entries are loaded.
		selectOption(sc.getWhichState());

		setEntries(new CamVector<Object>(sc.getStates()));
	}

	public void applyStateCond(StateCondition sc)
	{
		sc.setWhichState(whichOptionIsSelected());
		sc.setStates(getSelectedInfo());
	}

	@Override
	public void beginEdit()
	{
		StateCondition origSC = (StateCondition)getTarget();

		setStateCond((StateCondition)origSC.clone());
	}

	@Override
	public void applyEdit()
	{
		StateCondition origSC = (StateCondition)getTarget();

		applyStateCond(origSC);
	}

	/**
	 * Checks if at least one state is selected.
	 */
	@Override
	public boolean isInputValidated()
	{
		String[] selStates = getSelectedInfo();

		// At least one state must be selected, whichever option is chosen.
		if ( (selStates == null) || (selStates.length == 0) )
		{
			setErrorText(Localizer.localize(this, "msg.empty_state_list_not_allowed",
					"Empty state list is not allowed."));
			return false;
		}

		return true;
	}
}
