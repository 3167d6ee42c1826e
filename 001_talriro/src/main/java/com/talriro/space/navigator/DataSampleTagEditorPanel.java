/*
 * Editor panel for a DataSampleTag, with one tab for the tag fields and one for security.
 * beginEdit gives the sample tag panel a clone of the target, while the security panel gets the
 * target itself. applyEdit then writes the tag panel's values onto the real target and applies the
 * security edits. dispose empties the tabs, then disposes and drops both sub-panels.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.data.DataSampleTag;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class DataSampleTagEditorPanel  extends EditorPanel
{
	private static final long serialVersionUID	= 0L;
	
	private JTabbedPane mainEditorTabbedPane	= new JTabbedPane();
	private SampleTagPanel pnST					= new SampleTagPanel();
	private SecurityEditPanel securityEditPanel	= new SecurityEditPanel();
	
	
	public DataSampleTagEditorPanel()
	{
		super();
		setLayout(new BorderLayout());
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.sampletag",       "Sample Tag"), pnST);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.security",		"Security"),   securityEditPanel);
		add(mainEditorTabbedPane,BorderLayout.CENTER);
	}

	@Override
	public void beginEdit()
	{
		DataSampleTag myTag = (DataSampleTag) getTarget();
		// The tag panel edits the clone, so field changes reach the target only through applyEdit.
		DataSampleTag copyTag = myTag.clone();
		securityEditPanel.setTarget(myTag);
		pnST.setData(copyTag, getMode());
	}
	
	@Override
	public void applyEdit() 
	{
		DataSampleTag myTag = (DataSampleTag) getTarget();
		// The tag panel writes its values into the target itself, not into the clone it was given
		// in beginEdit.
		pnST.applyEdit(myTag,getMode());
		securityEditPanel.applyEdit();		
	}

	@Override
	public boolean isInputValidated()
	{
		return pnST.isValidated(); 
	}
	
	@Override
	public void dispose()
	{
		mainEditorTabbedPane.removeAll();
		// The null checks let a second dispose call skip the sub-panels instead of failing on
		// them.
		if(null != pnST)
		{
			pnST.dispose();
			pnST = null;
		}
		if(null != securityEditPanel)
		{
			securityEditPanel.dispose();
			securityEditPanel = null;
		}
		super.dispose();
	}
}
