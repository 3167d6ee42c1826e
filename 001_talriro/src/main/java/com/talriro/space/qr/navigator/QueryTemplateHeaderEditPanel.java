package com.talriro.space.qr.navigator;

import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.navigator.NameDescriptionEditPanel;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 *
 * This panel contains the edit panels for name, description, id and exkeyvalues
 * It also contains the edit panel for the sample count
 *
 *
 */
final class QueryTemplateHeaderEditPanel extends JPanel{
	
	private static final long serialVersionUID = 0L;
	/**
	 * Both panels get the same label width, so their labels line up in one column. It is static
	 * because field initializers call it before the constructor runs.
	 */
	private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(getMaxLabelWidth());
	private SampleCountEditPanel sampleCountEditPanel = new SampleCountEditPanel(getMaxLabelWidth());
	private QueryTemplateKeyEditPanel qtKeyEditPanel = new QueryTemplateKeyEditPanel();

	private String qtName = ""; //the name of the query template
	private int id = 0; //the id of the query template
	private String description = ""; //the description of the template

	private List<DataLDSExKey> ldsExKeys = new CamVector(); //all available keys from the LDS
	private List<DataExkeyValueExclude> qtExKeys = new CamVector(); //all selected keys
	private List<DataExkeyValueExclude> excludeKeys = new CamVector(); //all excluded keys
	
	/**
	 * Standard constructor
	 */
	QueryTemplateHeaderEditPanel() {
		qtKeyEditPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray));
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 5, 0);
		topPanel.add(nameDescriptionEditPanel, constraints);
		
		constraints.insets = new Insets(0, 0, 10, 0);
		constraints.gridy = 1;
		topPanel.add(sampleCountEditPanel, constraints);
		
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(qtKeyEditPanel, BorderLayout.CENTER);
		// A name must have 1 to 32 characters; a description may be empty and have up to 320.
		nameDescriptionEditPanel.setNameLength(1, 32);
		nameDescriptionEditPanel.setDescriptionLength(0, 320);
	}
	
	/**
	 * Returns the maximum label width.
	 * @return the maximum label width
	 */
	static int getMaxLabelWidth(){
		return Math.max(NameDescriptionEditPanel.getDefaultLabelsMaxDim(), SampleCountEditPanel.getMaxLabelWidth());
	}
	
	/**
	 * Sets the QT name.
	 * @param newQTName
	 */
	void setQTName(String newQTName) {
		this.qtName = newQTName;
		nameDescriptionEditPanel.setTextName(qtName);
	}

	/**
	 * Gets the QT name.
	 * @return the QT name
	 */
	String getQTName() {
		// The getters read the edit panel, so they return what the user typed. The fields only
		// keep the last value passed to a setter.
		return nameDescriptionEditPanel.getTextName();
	}

	/**
	 * Sets the description.
	 * @param newDescription
	 */
	void setDescription(String newDescription) {
		this.description = newDescription;
		nameDescriptionEditPanel.setDescriptionTextArea(description);
	}

	/**
	 * Gets the description.
	 * @return the description
	 */
	String getDescription() {
		return nameDescriptionEditPanel.getDescriptionTextArea();
	}

	/**
	 * Sets the ID.
	 * @param newId
	 */
	void setId(int newId) {
		this.id = newId;
		nameDescriptionEditPanel.setIdNumber(id);
	}

	/**
	 * Gets the ID.
	 * @return the ID
	 */
	int getId() {
		return nameDescriptionEditPanel.getIdNumber();
	}
	
	/**
	 * Sets the inheritance flag for sample count.
	 * @param newInherited
	 */
	void setSampleCountInherited(boolean newInherited){
		sampleCountEditPanel.setSampleCountInherited(newInherited);
	}

	/**
	 * Returns whether the sample count is inherited.
	 * @return the inheritance flag for sample count
	 */
	boolean isSampleCountInherited(){
		return sampleCountEditPanel.isSampleCountInherited();
	}
	
	/**
	 * Sets the sample count.
	 * @param newSampleCount
	 */
	void setSampleCount(int newSampleCount){
		sampleCountEditPanel.setSampleCount(newSampleCount);
	}
	
	/**
	 * Returns the sample count.
	 * @return the sample count
	 */
	int getSampleCount(){
		return sampleCountEditPanel.getSampleCount();
	}
	
	/**
	 * Sets the parent sample count.
	 * @param newParentSampleCount
	 */
	void setParentSampleCount(int newParentSampleCount){
		sampleCountEditPanel.setParentSampleCount(newParentSampleCount);
	}
	
	/**
	 * Returns an array of DataExkeyValueExclude objects marked as excluded and filterAvailable, indexed by exkey id
	 */
	DataExkeyValueExclude[] getExkeyArray(){
		// The array index is the exkey id, so ids must be between 0 and 20. Slots with no key stay
		// null.
		DataExkeyValueExclude[] keyArray = new DataExkeyValueExclude[21]; //maximum exkey is exkey20
		
		// The key objects from the panel have their flags changed in place; no copies are made.
		CamVector<DataExkeyValueExclude> v = qtKeyEditPanel.getLeftDataVector(); //fetch all selected keys and the corresponding values 
		for ( DataExkeyValueExclude dataKey : v ) {
			// Selected keys can be filtered but not excluded.
			keyArray[dataKey.getId()] = dataKey;
			dataKey.setFilterAvail(true);
			dataKey.setExcludeAvail(false);
		}
	
		//join the excluded keys with the selected keys
		//set excludeAvailable to true and filterAvailable to false for keys that were not selected
		v = qtKeyEditPanel.getExcludeVector(); //fetch all excluded keys		
		// Example: keys 3 and 7 are selected, and keys 3 and 5 are excluded. Slot 3 keeps the
		// selected object, with filtering on, and takes over the excluded values of key 3. Slot 5
		// gets the excluded object, with excluding on and filtering off. Slot 7 stays filter-only.
		for ( DataExkeyValueExclude dataKey : v ) {
			dataKey.setExcludeAvail(true);
			if (keyArray[dataKey.getId()] == null){
				keyArray[dataKey.getId()] = dataKey;
				dataKey.setFilterAvail(false);
			}
			// This is set on whichever object ends up in the slot, so a selected key also carries
			// the values excluded for the same id.
			keyArray[dataKey.getId()].setExcludedValues(dataKey.getExcludedValues());
		}
		
		return keyArray;
	}
		
	
	/**
	 * 
	 * Sets all exKeys. 
	 * @param newLdsExKeys
	 * @param newQTKeys
	 * @param newExcludeKeys
	 */
	void setAllKeys(List<DataLDSExKey> newLdsExKeys, List<DataExkeyValueExclude> newQTKeys, List<DataExkeyValueExclude> newExcludeKeys){
		this.excludeKeys = newExcludeKeys;
		this.qtExKeys = newQTKeys;
		this.ldsExKeys = newLdsExKeys;
		// The key panel receives the same list objects that are stored here.
		qtKeyEditPanel.setAllValues(ldsExKeys, qtExKeys, excludeKeys);
	}
	
	/**
	 * Sets the key selection table editable.
	 * @param pEditable
	 */
	void setKeysEditable(boolean pEditable){
		qtKeyEditPanel.setKeysEditable(pEditable);
	}
	
	/**
	 * Enables / disables all fields.
	 * @param newEnabled
	 */
	void setAllFieldsEnabled(boolean newEnabled){
		nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
		qtKeyEditPanel.setAllFieldsEnabled(newEnabled);
	}
	
	/**
	 * Frees all resources.
	 */
	void dispose(){
		// The sub-panels are set to null afterwards, so any further call on this panel throws
		// NullPointerException.
		nameDescriptionEditPanel.dispose();
		nameDescriptionEditPanel = null;
		qtKeyEditPanel.dispose();
		qtKeyEditPanel = null;
		sampleCountEditPanel.dispose();
		sampleCountEditPanel = null;
	}
	
	/**
	 * Returns the error text of the name / description panel.
	 * @return the error text
	 */
	String getErrorText(){
		return nameDescriptionEditPanel.getErrorText();
	}
}
