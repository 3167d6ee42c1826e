/*
 * Edits a DataSchedule on a single Schedule tab: beginEdit fills the header panel from the target,
 * isInputValidated turns the header panel's message into the error text, and applyEdit copies the
 * values back.
 */
package com.talriro.space.qr.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.qr.data.DataSchedule;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * The panel used for creation and modification of DataSchedule objects.
 * 
 */
public final class DataScheduleEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	
	/** Content panes: */
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private ScheduleHeaderEditPanel headerEditPanel = new ScheduleHeaderEditPanel();

	public DataScheduleEditorPanel()
	{
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.schedule", "Schedule"), headerEditPanel);
		//object normally is added to an another panel after this...
		mainEditorTabbedPane.validate();
		validate();
	}

	public void beginEdit()
	{
		DataSchedule myTarget = (DataSchedule) getTarget();
		headerEditPanel.updateFromTarget(myTarget);
	}
	
	public void applyEdit()
	{
		DataSchedule myTarget = (DataSchedule) getTarget();

		// Only UPDATE and NEW modes write to the target; any other mode, such as VIEW, leaves it
		// unchanged.
		if (getMode() == EditorMode.UPDATE
			|| getMode() == EditorMode.NEW)
			headerEditPanel.updateTarget(myTarget);
	}

	public boolean isInputValidated()
	{
		String msg = headerEditPanel.validateInput();
		if (msg != null)
		{
			setErrorText(msg);
			return false;
		}
		return true;
	}	
}
