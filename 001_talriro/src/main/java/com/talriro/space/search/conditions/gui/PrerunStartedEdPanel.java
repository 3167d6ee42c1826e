package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.PrerunCondition;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Editor panel for a prerun condition, allowing to define only the started flag.
 */
public class PrerunStartedEdPanel
	extends EditorPanel
{
private static final long		serialVersionUID = 0L;
	/** Check box for the started flag. */
	private JCheckBox ckStarted;

	/** Constructor */
	public PrerunStartedEdPanel()
	{
		// Only the started flag is edited. All other fields of the prerun condition are left as
		// they are on the target.
		ckStarted = new JCheckBox(CondConsts.STR_STARTED);
		setLayout(new BorderLayout());
		add(ckStarted, BorderLayout.CENTER);
	}

	/** Sets the prerun condition to be edited. */
	public void setPrerunCondition(PrerunCondition pc)
	{
		ckStarted.setSelected(pc.isStarted());
	}

	/** Applies the started flag to the prerun condition. */
	public void applyPrerunCondition(PrerunCondition pc)
	{
		pc.setStarted(ckStarted.isSelected());
	}

	/**
	 * Initializes the editing of the prerun condition.
	 */
	@Override
	public void beginEdit()
	{
		PrerunCondition origPC = (PrerunCondition) getTarget();
		// The clone is only read. The original target changes only in applyEdit.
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
	
	/** Adds an ActionListener to the started check box. */
	public void addActionListener(ActionListener al)
	{
		// Listeners added here are also stripped in dispose.
		ckStarted.addActionListener(al);
	}

	/** Removes an ActionListener from the started check box. */
	public void removeActionListener(ActionListener al)
	{
		ckStarted.removeActionListener(al);
	}

	/** Retrieves the state if the started check box is selected. */
	public boolean isStarted()
	{
		return ckStarted.isSelected();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		
		removeAll();
		
		// ckStarted is still held by the field after removeAll, so its listeners can still be
		// reached and removed.
		ActionListener []els = ckStarted.getListeners(ActionListener.class);
		for (int k=0; els != null && k < els.length; k++)
			ckStarted.removeActionListener(els[k]);
		
		ckStarted = null;
	}
}
