package com.talriro.space.navigator;

import com.talriro.input.CamInputFieldValidator;
import com.talriro.input.TextAreaPanel;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.data.DataAlarm;
import com.talriro.utility.Localizer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 *  DataAlarmPanel extends panel to edit/view a DataAlarm object. <br>
 * 
 */
final class DataAlarmPanel extends JPanel {
	private static final long serialVersionUID = 0L;
	private static final String ALARM = Localizer.localize(DataAlarmPanel.class, "label.alarm", "Alarm");
	private static final String ALARM_TEXT = Localizer.localize(DataAlarmPanel.class, "label.alarm_text", "Alarm text");
	
	private DataEventPanel pnDataEvent;
	private TextAreaPanel tep;
	/**
	 * Not a separate validator: this is the event panel's one, so the checks registered there also
	 * cover this panel.
	 */
	private transient CamInputFieldValidator validator;

	/**
	 * Constructor .
	 */
	DataAlarmPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		pnDataEvent = new DataEventPanel(ALARM);
		tep = pnDataEvent.getFactory().createTextAreaPanel(ALARM_TEXT, 80, 2000, true);

		add(pnDataEvent);
		add(tep);

		validator = pnDataEvent.getValidator();
	}

	/**
	 * Sets the data and the mode.
	 * 
	 * @param dataAlarm the alarm to display
	 * @param mode      the editor mode
	 */

	void setData(DataAlarm dataAlarm, EditorMode mode) {
		// Event fields are filled before the alarm text; dataAlarm must not be null because
		// getText is called on it.
		pnDataEvent.setData(dataAlarm, mode);
		tep.setText(dataAlarm.getText());
	}

	/**
	 * Applies the edit.
	 * 
	 * @param dataAlarm the alarm to edit
	 * @param mode      the mode of the edit
	 * 
	 */

	void applyEdit(DataAlarm dataAlarm, EditorMode mode) {
		// Writes the event fields first, then the text area content, into the given alarm.
		pnDataEvent.applyEdit(dataAlarm, mode);
		dataAlarm.setText(tep.getText());
	}

	/**
	 * Returns the input field validator used in the alarm panel.
	 * 
	 * @return the input field validator.
	 */

	CamInputFieldValidator getValidator() {
		return validator;
	}

	/**
	 * Turns on/off editing.
	 * 
	 * @param editable the edit state
	 */

	void setEditable(boolean editable) {
		pnDataEvent.setEditable(editable);
		tep.setEditable(editable);
	}

	/**
	 * Disposes the panel.
	 */
	public void dispose() {
		// The text area reference is cleared, so setData, applyEdit and setEditable must not run
		// after dispose.
		pnDataEvent.dispose();
		tep = null;
	}
}
