/*
 * Edits a DataCA in two tabs: a DataCAPanel for the event fields, text, attributes and sample
 * tags, and a security panel. beginEdit passes the target and mode to both tabs. applyEdit writes
 * both back only in UPDATE, NEW or INSERT mode. Validation relies on the CA panel's shared
 * validator, and setReadOnly locks the fields only in VIEW mode.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataCA;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * DataCAEditorPanel is the editor for DataCA objects. <br>
 * 
 */

public class DataCAEditorPanel extends EditorPanel {
	private static final long serialVersionUID = 0L;

	private JTabbedPane tpMainEditor;
	private DataCAPanel pnCA;
	private SecurityEditPanel pnSecurity;

	/**
	 * Contructor
	 */

	DataCAEditorPanel() {
		super();

		tpMainEditor = new JTabbedPane();
		pnCA = new DataCAPanel();
		pnSecurity = new SecurityEditPanel();
		
		tpMainEditor.add(Localizer.localize(this, "label.ca_", "CA "), pnCA);
		tpMainEditor.add(Localizer.localize(this, "label.security", "Security"), pnSecurity);
		
		setLayout(new BorderLayout());
		add(tpMainEditor, java.awt.BorderLayout.CENTER);

	}

	@Override
	public void beginEdit() {
		// The target must be a DataCA, or the cast throws.
		DataCA dataCA = (DataCA) getTarget();

		pnCA.setData(dataCA, getMode());
		
		pnSecurity.setTarget(dataCA);

	}

	@Override
	public void applyEdit() {
	    
		// Unlike the bookmark folder editor, the security tab here is also applied only in these
		// three modes.
		if (getMode() == EditorMode.UPDATE
			|| getMode() == EditorMode.NEW
			|| getMode() == EditorMode.INSERT) {
			DataCA dataCA = (DataCA) getTarget();
			
			pnCA.applyEdit(dataCA, getMode());
			pnSecurity.applyEdit();
		}
	}

	@Override
	public boolean isInputValidated() {
		// A single validator covers the event fields, attributes and tag table; on failure, all of
		// its messages are joined into the error text.
		if(!pnCA.getValidator().validate()){
			setErrorText(pnCA.getValidator().getConcatErrorText());
			return false;
		}
		return true;
	}

	/**
	 * Sets read only edit mode
	 */
	public void setReadOnly() {
		// Has no effect outside VIEW mode.
		if(getMode() == EditorMode.VIEW){
			pnCA.setEditable(false);
			pnSecurity.setEnabled(false);
		}
	}

	@Override
	public void dispose(){
		if(pnCA != null){
			pnCA.dispose();
			pnCA = null;
		}
		pnSecurity.dispose();
		pnSecurity = null;
	}
}
