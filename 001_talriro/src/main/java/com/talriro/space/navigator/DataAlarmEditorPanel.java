/*
 * Edits a DataAlarm in two tabs, one for alarm fields and one for security. beginEdit loads the
 * target into both panels. applyEdit writes back only in UPDATE, NEW or INSERT mode.
 * isInputValidated checks only the alarm panel and reports its concatenated error text.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataAlarm;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class DataAlarmEditorPanel extends EditorPanel {
	
	private static final long serialVersionUID = 0;
	private JTabbedPane tpMainEditor = new JTabbedPane();
	private DataAlarmPanel pnAlarm = new DataAlarmPanel();
	private SecurityEditPanel pnSecurity = new SecurityEditPanel();
	
	DataAlarmEditorPanel(){
		tpMainEditor.add(Localizer.localize(this, "label.alarm", "Alarm"), pnAlarm);
		tpMainEditor.add(Localizer.localize(this, "label.security", "Security"), pnSecurity);
		
		this.setLayout(new BorderLayout());
		this.add(tpMainEditor,BorderLayout.CENTER);
	}

	@Override
	public void beginEdit() {
		DataAlarm dataAlarm = (DataAlarm)getTarget();
		pnAlarm.setData(dataAlarm, getMode());
		pnSecurity.setTarget(dataAlarm);
        
	}

	@Override
	public void applyEdit() {
		// In other modes, such as VIEW, nothing is written back.
		if(getMode() == EditorMode.UPDATE ||getMode() == EditorMode.NEW 
				|| getMode() == EditorMode.INSERT) {
			DataAlarm dataAlarm = (DataAlarm)getTarget();
			pnAlarm.applyEdit(dataAlarm,getMode());
			pnSecurity.applyEdit();
		}
	}

	@Override
	public boolean isInputValidated() {
		if (!pnAlarm.getValidator().validate()) {
			setErrorText(pnAlarm.getValidator().getConcatErrorText());
			return false;
		}
		return true;
	}

	/**
	 * Has an effect only in VIEW mode; in other modes the panels keep their state.
	 */
	public void setReadOnly() {
		if (getMode() == EditorMode.VIEW) {
			pnAlarm.setEditable(false);
			pnSecurity.setEnabled(false);
		}
	}
	
    /**
     * Both panels are nulled, so this editor cannot be used again afterwards.
     */
    public void dispose(){
        pnAlarm.dispose();
        pnAlarm = null;
        pnSecurity.dispose();
        pnSecurity = null;
    }

}
