package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.PrerunCondition;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A control panel allowing to edit Prerun condition parameters.
 */

public class PrerunConditionPanel
	extends EditorPanel
{
private static final long		serialVersionUID = 0L;

	// The panel contains the started check boxes at the top and the search controls
	// under

	/** A panel containing the chart started check boxes*/
	private JPanel pnStarted;
	/** A check box, if selected the chart must have been started*/
	private JCheckBox ckStarted;
	/** A check box, if selected the condition will be prompted to the user*/
	private JCheckBox ckPromptStarted;
	/** Panel wrapping the search panels*/
	private JPanel pnSearch;
	/** Prompt/condition controllers for newer and older than age conditions*/
	private PromptControllerPanel pnCtrlNewerThan, pnCtrlOlderThan;
	/** Age condition option panels*/
	private OptionPanel pnNewerThan, pnOlderThan;

	/**
	 * Main constructor. Having empty components.
	 *
	 */
	public PrerunConditionPanel()
	{
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory.createTitledBorder(
		  Localizer.localize(this, "label.prerun", "Prerun"));

		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		setBorder(compoundBorder);

		// The ids NEWER_THAN and OLDER_THAN given here must match the ids used later in setValueFor and
		// getValueFor, or those calls address no field.
		pnNewerThan = new OptionPanel(
		    new short[] {AgeCondition.NEWER_THAN},
		    new String[]{""},
		    new short[]{Consts.IF_TYPE_AGE});

		pnOlderThan = new OptionPanel(
		    new short[] {AgeCondition.OLDER_THAN},
		    new String[] {""},
		    new short[]{Consts.IF_TYPE_AGE});

		pnCtrlNewerThan = new PromptControllerPanel(CondConsts.STR_NEWER_THAN, pnNewerThan);
		pnCtrlOlderThan = new PromptControllerPanel(CondConsts.STR_OLDER_THAN, pnOlderThan);

		pnSearch = new JPanel();
		pnSearch.setLayout(new BoxLayout(pnSearch, BoxLayout.Y_AXIS));
		pnSearch.add(pnCtrlNewerThan);
		pnSearch.add(Box.createRigidArea(new Dimension(0, 5)));
		pnSearch.add(pnCtrlOlderThan);

		pnStarted = new JPanel();
		pnStarted.setLayout(new BoxLayout(pnStarted, BoxLayout.X_AXIS));

		ckStarted = new JCheckBox(CondConsts.STR_STARTED);
		ckPromptStarted = new JCheckBox(CondConsts.STR_PROMPT);

		// Only clicks on ckStarted change the enabled state of the age controls. Toggling
		// ckPromptStarted does not.
		ckStarted.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
			{
				pnCtrlNewerThan.setEnabled(ckStarted.isSelected());
				pnCtrlOlderThan.setEnabled(ckStarted.isSelected());
			}
		});

		pnStarted.add(ckStarted);
		pnStarted.add(ckPromptStarted);

		// Finishing

		JPanel pnTmpSearch = new JPanel();
		pnTmpSearch.setLayout(new BoxLayout(pnTmpSearch, BoxLayout.X_AXIS));
		pnTmpSearch.add(Box.createRigidArea(new Dimension(15, 0)));
		pnTmpSearch.add(pnSearch);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		pnStarted.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnTmpSearch.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(pnStarted);
		add(pnTmpSearch);

	}

	/**
	 * Sets the prerun condition to be edited.
	 *
	 * @param pc a prerun condition to be edited
	 */
	public void setPrerunCondition(PrerunCondition pc)
	{
		ckStarted.setSelected(pc.isStarted());
		ckPromptStarted.setSelected(pc.isPrompt());

		pnCtrlNewerThan.setCondSelected(pc.isNewerThan());
		// Prompt is applied after the condition flag. A stored prompt of true therefore re-selects
		// the condition even if isNewerThan is false.
		pnCtrlNewerThan.setPromptSelected(pc.isNewerThanPrompt());
		pnNewerThan.setValueFor(
		  AgeCondition.NEWER_THAN, pc.getNewerAge());

		pnCtrlOlderThan.setCondSelected(pc.isOlderThan());
		pnCtrlOlderThan.setPromptSelected(pc.isOlderThanPrompt());
		pnOlderThan.setValueFor(
		  AgeCondition.OLDER_THAN, pc.getOlderAge());

		// When a condition is loaded, the search area is enabled if either started or prompt is
		// set.
		pnSearch.setEnabled(ckPromptStarted.isSelected() || ckStarted.isSelected());
	}

	/**
	 * Applies the editable choices for the edited prerun condition.
	 *
	 * @param pc a prerun condition to be filled with editable
	 */
	public void applyPrerunCondition(PrerunCondition pc)
	{
		pc.setStarted(ckStarted.isSelected());
		pc.setPrompt(ckPromptStarted.isSelected());

		pc.setNewerThan(pnCtrlNewerThan.isCondSelected());
		pc.setNewerThanPrompt(pnCtrlNewerThan.isPromptSelected());
		pc.setNewerAge(
		   (short []) pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));

		pc.setOlderThan(pnCtrlOlderThan.isCondSelected());
		pc.setOlderThanPrompt(pnCtrlOlderThan.isPromptSelected());
		pc.setOlderAge(
		   (short [])pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));
	}

	/**
	 * Initializes the editing of the prerun condition.
	 *
	 */
	@Override
	public void beginEdit()
	{
		PrerunCondition origPC = (PrerunCondition) getTarget();
		// Values are read from a clone. The target itself is written only in applyEdit.
		setPrerunCondition((PrerunCondition) origPC.clone());
	}

	/**
	 * Applies the edit choices to the original target of this dialog.
	 * Intended for being invoked as the editing is finished.
	 */
	@Override
	public void applyEdit()
	{
		PrerunCondition origPC = (PrerunCondition) getTarget();
		applyPrerunCondition(origPC);
	}

	/**
	 * Validates the input from its GUI controls. Used by edit dialog for example.
	 *
	 * @return true when the input is valid, false otherwise
	 */
	@Override
	public boolean isInputValidated()
	{
		// The ages are checked only when started or prompt is set and both limits are active. In
		// every other case the input is accepted.
		if ((ckPromptStarted.isSelected() || ckStarted.isSelected()) &&
	    	    pnCtrlNewerThan.isCondSelected() && pnCtrlOlderThan.isCondSelected())
	    	{
	    		long newerThan = AgeCondition.getTime((short []) pnNewerThan.getValueFor(
	    		                                          AgeCondition.NEWER_THAN));

	    		long olderThan = AgeCondition.getTime((short []) pnOlderThan.getValueFor(
	    		                                          AgeCondition.OLDER_THAN));

	    		// Swapped order?
	    		if (olderThan > newerThan)
	    		{
	    			setErrorText(Localizer.localize(this,
	    						        "msg.older_greater_than_newer",
	    						        "<Older than> is greater than <Newer than>."));

	    			return false;
	    		}
		}
		return true;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		
		// The listener added in the constructor is removed so that ckStarted no longer refers back
		// to the sub-panels.
		ActionListener []els = ckStarted.getListeners(ActionListener.class);
		for (int k=0; els != null && k < els.length; k++)
			ckStarted.removeActionListener(els[k]);

		removeAll();

		// After dispose every method here dereferences null fields, so the panel cannot be reused.
		pnStarted = null;
		ckStarted = null;
		ckPromptStarted = null;
		pnSearch = null;
		pnCtrlNewerThan = null;
		pnCtrlOlderThan = null;
		pnNewerThan = null;
		pnOlderThan = null;

	}
}
