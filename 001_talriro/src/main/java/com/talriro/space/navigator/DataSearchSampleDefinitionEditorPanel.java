/*
 * Extends the search-definition editor with a Settings tab that has two radio buttons, sample mode
 * and chart mode, which decide how search results are shown. beginEdit runs the base editing and
 * then selects the button that matches isSamplesMode. applyEdit runs the base apply and then
 * stores whether sample mode is selected. The buttons share one ButtonGroup, so exactly one of
 * them reflects the stored mode.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.space.data.DataSearchSampleDefinition;
import com.talriro.ua.Division;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DataSearchSampleDefinitionEditorPanel extends DataSearchDefinitionEditorPanel
{
	private static final long serialVersionUID = 0L;
	private JRadioButton rbSamples;
	private JRadioButton rbCharts;

	public DataSearchSampleDefinitionEditorPanel()
	{
		super();
	}

	/**
	 * Called from the base constructor, so the radio buttons are created here before setNames
	 * names them.
	 */
	void jbInit()
	{
		super.jbInit();
		
		// Index 1 puts Settings between Search Definition and Security, which shifts to index 2.
		mainEditorTabbedPane.insertTab(Localizer.localize(this,"label.settings","Settings"),null, createSettingsPanel(),"",1);
	}
	
	private JPanel createSettingsPanel()
	{
		JPanel pnSettings = new JPanel();
		JLabel lbShowResults = new JLabel(Localizer.localize(this,"label.show_search_results_in","Show search results in "));
		rbSamples =(JRadioButton) Localizer.localizeButton(this, "rb.sample_mode", new LocalizedMenuText("sample mode",'\0',"","", 6));
		rbCharts =(JRadioButton) Localizer.localizeButton(this, "rb.chart_mode", new LocalizedMenuText("chart mode",'\0',"","", 6));
		
		pnSettings.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = gbc.WEST;
		pnSettings.add(lbShowResults, gbc);
		gbc.gridx = 1;
		pnSettings.add(rbSamples, gbc);
		gbc.gridy = 1;
		pnSettings.add(rbCharts, gbc);
		
		// The group makes the buttons exclusive, so applyEdit only reads rbSamples.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbSamples);
		bg.add(rbCharts);

		return pnSettings;
	}
	
	public void beginEdit()
	{
		super.beginEdit();
		
		DataSearchSampleDefinition searchDefinition = (DataSearchSampleDefinition)getTarget();
		
		if (getMode() == EditorMode.NEW)
		{
			// In case private division is defined,
			// this division must be assigned to the new object
			Division div = searchDefinition.getPrivateDivision();
			if(null != div)
				searchDefinition.setDivision(div);
		}
		
		rbSamples.setSelected(searchDefinition.isSamplesMode());
		rbCharts.setSelected(!searchDefinition.isSamplesMode());
	}
	
	/**
	 * Applies any changes that have been made to the model.
	 */
	public void applyEdit()
	{
		super.applyEdit();
		DataSearchSampleDefinition searchDefinition = (DataSearchSampleDefinition)getTarget();
		// Selecting chart mode stores samplesMode as false.
		searchDefinition.setSamplesMode(rbSamples.isSelected());
	}
	
	void setNames()
	{
		super.setNames();
		if(null != rbSamples)
			rbSamples.setName("rbSamples");
		if(null != rbCharts)
			rbCharts.setName("rbCharts");
	}
}
