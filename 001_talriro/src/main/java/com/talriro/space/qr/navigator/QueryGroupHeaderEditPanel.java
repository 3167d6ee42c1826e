package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.navigator.ExkeyExcludeCamTableEntry;
import com.talriro.space.navigator.ExkeyTableEntry;
import com.talriro.space.navigator.NameDescriptionEditPanel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * 
 * Header panel of a query group: name, description, template keys and queries. 
 *
 */
class QueryGroupHeaderEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel();
	private QueryGroupKeysEditPanel qgQueriesEditPanel = new QueryGroupKeysEditPanel();

	private CamTableModel<ExkeyTableEntry> qtKeysTableModel;
	private CamTableViewPanel<ExkeyTableEntry> ctvpQtKeys;

	private KeyEventDispatcher ked;

	/**
	 * Constructor. Create / compose all subpanels.
	 */
	QueryGroupHeaderEditPanel() 
	{
		setLayout(new BorderLayout());
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The same constraints object is reused. Only gridx and insets change, so the keys table
		// sits right of the name panel in row 0.
		gbc.insets = new Insets(10, 0, 0, 0);
		
		topPanel.add(nameDescriptionEditPanel, gbc);

		gbc.gridx = 1;
		gbc.insets = new Insets(15, 10, 0, 0);
		
		qtKeysTableModel = new CamTableModel<ExkeyTableEntry>();
		// Prototype entry for the keys table model.
		qtKeysTableModel.setPrototype(new ExkeyExcludeCamTableEntry(new DataExkeyValueExclude()));
		ctvpQtKeys = new CamTableViewPanel<ExkeyTableEntry>(qtKeysTableModel, null, 512);
		ctvpQtKeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctvpQtKeys.setPreferredSize(new Dimension(230, 125));
		ctvpQtKeys.setBorder(new TitledBorder(Localizer.localize(this, "label.template_keys_and_values", "Template Keys and Values")));
		topPanel.add(ctvpQtKeys, gbc);
	
		add(topPanel, BorderLayout.NORTH); 
		add(qgQueriesEditPanel, BorderLayout.CENTER);

		// The returned dispatcher is removed from the current KeyboardFocusManager in dispose. If
		// it is not removed, the global manager keeps it and, through it, this panel.
		ked = Utilities.dispatchEscapeKeyEvent(ctvpQtKeys, this);
	}

	/**
	 * @param name new name of the query group
	 */
	void setQueryGroupName(String name)
	{
		nameDescriptionEditPanel.setTextName(name);
	}
		
	/**
	 * @return name of the query group
	 */
	String getQueryGroupName()
	{
		return nameDescriptionEditPanel.getTextName();
	}
		
	/**
	 * @param description description of the query group
	 */
	void setDescription(String description)
	{
		nameDescriptionEditPanel.setDescriptionTextArea(description);
	}

	/**
	 * @return description of the query group
	 */
	String getDescription()
	{
		return nameDescriptionEditPanel.getDescriptionTextArea();
	}
		
	/**
	 * @param id id of the query group
	 */
	void setId(int id)
	{ 
		nameDescriptionEditPanel.setIdNumber(id);
	}
		
	/**
	 * @return id of the query group
	 */
	int getId()
	{
		return nameDescriptionEditPanel.getIdNumber();
	}

	void setQueriesAndKeys(DataQueryTemplate qt, CamVector<DataQuery> queriesAll, CamVector<DataQuery> queriesInGroup, CamVector<DataExkeyValueExclude> qtKeys)
	{
		CamVector<ExkeyTableEntry> all = new CamVector<ExkeyTableEntry>();
		// Each key is wrapped as a table entry with the flag true. The table content is replaced,
		// not appended to.
		for (int j = 0; j < qtKeys.size(); j++)
			all.add(new ExkeyTableEntry(qtKeys.get(j), true));

		qtKeysTableModel.setContentCamVector(all);
		qgQueriesEditPanel.setQueriesAndKeys(qt, queriesAll, queriesInGroup);
	}
		
	/**
	 * @return queries contained in the query group
	 */
	List<Object> getQueriesInGroup()
	{
		return qgQueriesEditPanel.getQueriesInGroup(); 
	}
	
	/**
	 * Sets the name description edit panel enabled/disabled.
	 * If this edit panel is disabled then all input fields are disabled.	
	 * 
	 * @param newEnabled Whether this edit panel should be enabled or disabled.
	 */
	void setAllFieldsEnabled(boolean newEnabled)
	{
		nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
	}

	/**
	 * The key dispatcher is removed first, then the subpanels are disposed and dropped. A second
	 * call fails on the null fields, and the panel cannot be used afterwards.
	 */
	void dispose()
	{
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.removeKeyEventDispatcher(ked);	
		
		ked = null;
				
		qgQueriesEditPanel.dispose();
		qgQueriesEditPanel = null;
		
		nameDescriptionEditPanel.dispose();
		nameDescriptionEditPanel = null;
		
		qtKeysTableModel = null;
		
		ctvpQtKeys.dispose();
		ctvpQtKeys = null;
	}
}
