package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.KeysCondition;
import com.talriro.space.search.conditions.SampleKeysCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

/**
 * Keys editor for sample searches, with an extra "include raw value keys" check box in the south
 * area.
 */
public class SampleKeysEdPanel extends KeysEdPanel
{
	private static final long serialVersionUID = 0L;

	private JCheckBox ckbIncludeRaw;

	public SampleKeysEdPanel()
	{
		ckbIncludeRaw = (JCheckBox)Localizer.localizeButton(this,
				"cb.include_raw_values_for_sample",
				new LocalizedMenuText("Include raw value keys for sample search", (char)0, "", "", 7));
		add(ckbIncludeRaw, BorderLayout.SOUTH);
	}


	@Override
	public CamVector<KeysCondition.Op> getOperators()
	{
		return KeysCondition.Op.getAllOperators(KeysCondition.BASIC_OPERATOR);
	}

	@Override
	public void beginEdit()
	{
		SampleKeysCondition origSKC = (SampleKeysCondition)getTarget();

		// The widgets are loaded from a clone, so the target is changed only in applyEdit.
		SampleKeysCondition copySKC = (SampleKeysCondition)origSKC.clone();

		ckbIncludeRaw.setSelected(copySKC.isIncludeRawValKeys());

		setEntries(copySKC);
	}

	@Override
	public void applyEdit()
	{
		SampleKeysCondition origSKC = (SampleKeysCondition)getTarget();

		// The target condition is modified in place.
		origSKC.setIncludeRawValKeys(ckbIncludeRaw.isSelected());

		setKeys(origSKC);
	}

	@Override
	public boolean isInputValidated()
	{
		//Get all keyentries.
		CamVector<KeyEntry> entries = tamp.getLeftDataVector();

		// A null or empty key list is rejected before the base validation runs.
		if ( (entries == null) || (entries.size() == 0) )
		{
			setErrorText(Localizer.localize(this, "msg.empty_key_list_not_allowed",
					"Empty key list is not allowed."));
			return false;
		}

		return super.isInputValidated();
	}

	@Override
	public void dispose()
	{
		super.dispose();

		removeAll();

		ckbIncludeRaw = null;
	}
}
