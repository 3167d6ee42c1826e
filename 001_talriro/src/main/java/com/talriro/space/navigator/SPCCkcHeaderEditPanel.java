/*
 * A Swing panel for editing a control chart header. It combines name, description and email fields
 * with a read-only parameter name and unit and, when built for SPC use, a channel state panel and
 * a moving-chart reset panel. A table below lists the channel keys. setAllKeys fills the table
 * from channel keys, LDS keys and CKC keys, and only rows whose channel filter was "*" can have
 * their value edited. getCkcKeys and trimFilterKeys read those editable rows back. After dispose,
 * the table model and several subpanels are null, so the getters and setters that use them can no
 * longer be called.
 */
package com.talriro.space.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

/**
 * Panel which contains the header for a new, edited or duplicated control chart.  
 */
final class SPCCkcHeaderEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;
	/**
	 * Holds one CkcKeyCamTableEntry per channel key, in the order setAllKeys built them; dispose
	 * sets it to null.
	 */
	private CamTableModel<CkcKeyCamTableEntry> tableModel;
	private CamTableViewPanel<CkcKeyCamTableEntry> ctvpKeys;
	private CamStringInputField ckcKeyField;
	
	
	private JPanel 							  topPanel 				  = new JPanel();  
	NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(Localizer.localize(this,"label.ckc_name","CKC name")); 
	/**
	 * Takes its label width from the name panel, so this field must stay declared after
	 * nameDescriptionEditPanel, because field initialisers run in declaration order.
	 */
	private ParameterEditPanel 				  parameterEditPanel 	  = new ParameterEditPanel(nameDescriptionEditPanel.getLabelsMaxDim().width); 
	private ChannelStateEditPanel 			  chStateEditPanel        = new ChannelStateEditPanel();	
	private MovingChartResetPanel 			  movChartsResetPanel     = new MovingChartResetPanel();
	
	
	private JPanel   bottomPanel	 = new JPanel(new BorderLayout());
	/**
	 * When false, the state and reset panels are never placed in the layout, but their setters and
	 * getters still act on the detached components.
	 */
	private boolean  usedForSpc		 = true;
	/**
	 * Kept so that dispose can unregister the same dispatcher from the KeyboardFocusManager.
	 */
	private KeyEventDispatcher ked;
	///////////////////////////////////////////////////////////////
	// Construction / Initialising
	///////////////////////////////////////////////////////////////
	SPCCkcHeaderEditPanel(boolean isUsedForSpc)
	{		
		this.usedForSpc= isUsedForSpc;		
		JPanel pnlStateReset = new JPanel();
			
		setLayout(new BorderLayout());
		
		nameDescriptionEditPanel.setNameLength     (0,256);		
		nameDescriptionEditPanel.setEmailVisible   (true);
		
		// Stacks the state panel above the reset panel with a 10-pixel gap; both are left-aligned
		// so BoxLayout lines them up.
		if(usedForSpc)
		{
			chStateEditPanel.setAlignmentX    (Component.LEFT_ALIGNMENT);
			movChartsResetPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
			
			pnlStateReset.setLayout(new BoxLayout(pnlStateReset,BoxLayout.Y_AXIS));
			pnlStateReset.add(chStateEditPanel);
			pnlStateReset.add(Box.createRigidArea(new Dimension(0, 10)));
			pnlStateReset.add(movChartsResetPanel);
		}
				
		topPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused. The name panel goes at (0,0), the SPC state/reset
		// block at (1,0), and the parameter panel at (0,1).
		gbc.gridx = 0;       // set gridx to 0
		gbc.gridy = 0;       // set gridy to 0
		gbc.anchor=GridBagConstraints.WEST;
		topPanel.add(nameDescriptionEditPanel,gbc);
		
		if(usedForSpc)
		{
			gbc.gridx = 1;
			topPanel.add(pnlStateReset,gbc);
			// Resets the column so the parameter panel lands under the name panel and not under
			// the state block.
			gbc.gridx = 0;
		}		
		gbc.gridy = 1;
		topPanel.add(parameterEditPanel,gbc);
					
		add(topPanel,BorderLayout.NORTH);
		add(bottomPanel,BorderLayout.CENTER);
		
		tableModel = new CamTableModel<CkcKeyCamTableEntry>();
		// The prototype row uses an empty key and is marked CKC-level.
		tableModel.setPrototype(new CkcKeyCamTableEntry(new DataExkeyValueExclude(),true));
		ctvpKeys = new CamTableViewPanel<CkcKeyCamTableEntry>(tableModel,null,512);
	
		ctvpKeys.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		bottomPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray));
		bottomPanel.add(new JLabel(Localizer.localize(this, "label.channel_keys_and_values", "Channel Keys and Values")),BorderLayout.NORTH);
		bottomPanel.add(ctvpKeys,BorderLayout.CENTER);
		
		// Parameter name and unit can only be set in code here, never typed by the user.
		parameterEditPanel.setParamNameEditable(false);
		parameterEditPanel.setParamUnitEditable(false);
		
		// Global editing is only the outer switch; isColumnValueEditable further limits edits to
		// column 1 of CKC-level rows.
		tableModel.setGlobalEditingEnable(true);
		ckcKeyField = new CamStringInputField(0,80);
		
		ctvpKeys.getTableView().setDefaultEditor(String.class, new DefaultCellEditor(ckcKeyField));
		// The returned dispatcher must be kept, because dispose removes it; otherwise it would
		// stay registered with the global focus manager.
		ked = Utilities.dispatchEscapeKeyEvent(ctvpKeys, this);
	}

	
	
	///////////////////////////////////////////////////////////////
	// Public/Internal methods
	///////////////////////////////////////////////////////////////
	void setChannelName(String newChannelName){
		nameDescriptionEditPanel.setTextName(newChannelName);
	}	
	String getChannelName(){
		return nameDescriptionEditPanel.getTextName();
	}	
	void setDescription(String newDescription){
		nameDescriptionEditPanel.setDescriptionTextArea(newDescription);		
	}	
	String getDescription(){
		return nameDescriptionEditPanel.getDescriptionTextArea();
	}	
	String getEmail(){
		return nameDescriptionEditPanel.getEmail();
	}
	boolean isInheritEmail(){
		return nameDescriptionEditPanel.isInheritEmail();
	}
	void setInheritEmail(boolean newInherit){
		nameDescriptionEditPanel.setInheritEmail(newInherit);
	}
	void setEmail(String email){
		nameDescriptionEditPanel.setEmail(email);
	}
	void setParentEmail(String email){
		nameDescriptionEditPanel.setParentEmail(email);
	}
	void setParameterName(String newParameterName){
		parameterEditPanel.setParamName(newParameterName);	
	}
	String getParameterName(){
		return parameterEditPanel.getParamName();
	}
	void setUnit(String newUnit){
		parameterEditPanel.setParamUnit(newUnit);	
	}
	String getUnit(){
		return parameterEditPanel.getParamUnit();
	}
	void setId(int newId){
		nameDescriptionEditPanel.setIdNumber(newId);
	}
	int getId(){
		return nameDescriptionEditPanel.getIdNumber();
	}
	
	
	/**
	 * Returns the values of the CKC channel keys as <tt>List</tt> of <tt>DataCKCkey</tt> instances.
	 * <p>
	 * This method only returns the CKC level keys not including values of LDS channel keys and values. 
	 * 
	 * @return  the CKC channel keys as <code>DataCKCkey</code> instances.
	 */
	List<DataCKCkey> getCkcKeys(){
		// The result is built from the table's current rows, so values edited in column 1 are
		// included. Rows that are not CKC-level are skipped, and an empty table gives an empty
		// list.
		List<DataCKCkey> ckcKeys = new CamVector<DataCKCkey>();
		List<CkcKeyCamTableEntry> contentEntries = tableModel.getContentCamVector();
		CkcKeyCamTableEntry entry;
		DataExkeyValueExclude key=null;
		for(int i=0;i<contentEntries.size();i++){
			entry = contentEntries.get(i);
			if(entry.isCkcLevelKey()){
				key = entry.getData();
				ckcKeys.add(new DataCKCkey(key.getId(), key.getFilter()));
			}
		}
		return ckcKeys;
	}
	
	
	
	
	/**
	 * Sets the content of table for the CKC chanel key/value pairs.
	 * <p>
	 * The introduced value lists are combined in one table. Channel keys shown in greyish background cannot be modified.
	 * 
	 * @param newLDSExkeys  LDS level channel keys as <code>DataLDSExKey</code> instances 
	 * @param newChExkeys   LDS channel keys as <code>DataChannelExKey</code> instances
	 * @param newCkcKeys 	CKC channel key/values as <code>DataCKCKey</code> instances
	 */
	void setAllKeys(
			List<DataLDSExKey> newLDSExkeys, 
			List<DataChannelExkey> newChExkeys, 
			List<DataCKCkey> newCkcKeys)
	{				
		// Null lists are treated as empty, so no argument is required.
		if(newLDSExkeys==null){
			newLDSExkeys = new CamVector<DataLDSExKey>(); 					
		}
		if(newChExkeys==null){
			newChExkeys = new CamVector<DataChannelExkey>(); 		
		}
				
		List<DataCKCkey> ckcKeys;
		if(newCkcKeys==null){
			ckcKeys = new CamVector<DataCKCkey>();
		}else{
			ckcKeys = newCkcKeys;
		}
		
		// create aggregate key value list and add to table model
		CkcKeyCamTableEntry entry=null;	
		CamVector<CkcKeyCamTableEntry> contentEntries= new CamVector<CkcKeyCamTableEntry>();
		DataExkeyValueExclude tmpChVal;
		DataLDSExKey tmpLds;
		// Each channel key becomes one row, in newChExkeys order. The row wraps a fresh
		// DataExkeyValueExclude, so table edits never change the caller's DataChannelExkey
		// objects.
		for(int i=0;i<newChExkeys.size();i++)
		{
			DataChannelExkey tmpOrg = newChExkeys.get(i);
			tmpChVal = new DataExkeyValueExclude();
			tmpChVal.setId(tmpOrg.getId());
			tmpChVal.setFilter(tmpOrg.getFilter());
			// only keys with the match-all filter can be set on CKC level
			entry = new CkcKeyCamTableEntry(tmpChVal,tmpChVal.getFilter().equals("*"));
			contentEntries.add(entry);
			
			// The name and description come from the first LDS key with the same id. With no match
			// they stay as the new DataExkeyValueExclude left them.
			for(int j=0;j<newLDSExkeys.size();j++){
				tmpLds = newLDSExkeys.get(j);
				if(tmpLds.getId()==tmpChVal.getId()){
					tmpChVal.setName(tmpLds.getName());
					tmpChVal.setDescription(tmpLds.getDescription());
					break;
				}
			}	
		}
		
		
		// A CKC key overrides the filter of the editable row with the same id. For example,
		// channel key 7 with "*" and CKC key 7 with "X" give a row showing "X". The row stays
		// editable because ckcLevelKey was fixed when the row was created. CKC keys that match no
		// editable row are dropped.
		if(ckcKeys.size()>0){
			// change value from member entries
			for(int i=0;i<contentEntries.size();i++)
			{
				entry = contentEntries.get(i);
								
				if(entry.isCkcLevelKey()){
					DataExkeyValueExclude tmpCh = entry.getData();
					for(int j=0;j<ckcKeys.size();j++){
						DataCKCkey tmpCkc = ckcKeys.get(j);
						if(tmpCh.getId() == tmpCkc.getId()){
							tmpCh.setFilter(tmpCkc.getFilter());
							break;
						}
					}	
				}
				
			}	
		}
		
		ctvpKeys.getTableView().setSettingsMode(3);
		
		// Replaces the whole table content, discarding any earlier rows and unsaved edits.
		tableModel.setContentCamVector(contentEntries);
	}
	
	void setEditableKeys(boolean newEditable){
		tableModel.setGlobalEditingEnable(newEditable);
	}
	
	boolean isEditableKeys(){
		return tableModel.isGlobalEditingEnable();
	}
	
	
	
	
	

	void setInheritChannelState(boolean b){
		chStateEditPanel.setInheritState(b);
	}
	boolean isInheritChannelState(){
		return chStateEditPanel.isInheritState();		
	}
	
	String getChannelState(){
		return chStateEditPanel.getState();
	}	
	 
	void setChannelState(String channelState,String[] availableStates, String inhState){
		chStateEditPanel.setPossibleStates(availableStates);
		chStateEditPanel.setState(channelState);	
		chStateEditPanel.setInheritStateVisible(true,inhState);		
	}
	
	
	
	
	Date getResetDate(){
		return movChartsResetPanel.getResetDate();
	}
	
	void setResetDate(Date newResetDate){
		movChartsResetPanel.setResetDate(newResetDate);
	}
		
	
	
	
	/**
	 * Only the moving-chart reset fields are switched; the key table and the other subpanels keep
	 * their state.
	 */
	void setAllFieldsEnabled(boolean newEnabled){
		movChartsResetPanel.setAllFieldsEnabled(newEnabled);
	}
	
	
	/**
	 * Returns false if saving should stop (cancel, dialog closed, or a filter that would trim to
	 * empty), otherwise true. Only CKC-level rows whose getFilterWithWhitespaces is non-null are
	 * considered. The LinkedHashSet shows each distinct filter string once, in row order.
	 */
	boolean trimFilterKeys()
	{
		List<DataExkeyValueExclude> wsKeys 	= new ArrayList<DataExkeyValueExclude>();
		Set<String> wsStrings				= new LinkedHashSet<String>();
		String filter;

		List<CkcKeyCamTableEntry> contentEntries = tableModel.getContentCamVector();
		CkcKeyCamTableEntry entry=null;	
		for(int i=0;i<contentEntries.size();i++){
			entry = contentEntries.get(i);
			if(entry.isCkcLevelKey()){
				DataExkeyValueExclude key = entry.getData();

				filter = key.getFilterWithWhitespaces();
				if(filter!=null){
					wsKeys.add(key);
					wsStrings.add(filter);
				}
			}
		}
		
		// With no whitespace found, the method succeeds without showing any dialog.
		if(wsKeys.size()==0){
			return true;
		}
		
		int res = SPCChannelHeaderEditPanel.askTrimWhitespaces(this,wsStrings);
		// Closing the dialog (CLOSED_OPTION) counts as cancel. NO keeps the
		// whitespace and still reports success.
		if(res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION){
			return false;
		}else if(res==JOptionPane.NO_OPTION){
			return true;
		}

		// make sure that no key filters will be trimmed to an empty string
		for(DataExkeyValueExclude key : wsKeys)
		{
			String wsFilter = key.getFilterWithWhitespaces();
			if(wsFilter!=null && wsFilter.trim().length()==0) 
			{
				JOptionPane.showMessageDialog(this,
						Localizer.localize(this,"msg.filter_trim_empty","The trimmed filter value for key ''{0}'' is empty", key.getName()),
						CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		// perform the actual filter trim
		for(DataExkeyValueExclude key : wsKeys){
			// Trims the stored filter itself, the same object that getCkcKeys later reads.
			key.setFilter(key.getFilter().trim());
		}
		return true;
	}
	
		
	
	
	/**
	 * The dispatcher is removed first, then the components and model are released. Afterwards
	 * tableModel, movChartsResetPanel, parameterEditPanel and nameDescriptionEditPanel are null,
	 * so, for example, getCkcKeys throws NullPointerException.
	 */
	void dispose()
	{		
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
		ked=null;
		removeAll();
		setLayout(null);
		
		SomeUtilities.removeCompListeners(ckcKeyField);
		ckcKeyField.dispose();
		SomeUtilities.removeCompListeners(ctvpKeys);
		tableModel.dispose();
		tableModel = null;
		
		movChartsResetPanel = null;
		parameterEditPanel = null;
		
		nameDescriptionEditPanel.dispose();		
		nameDescriptionEditPanel=null;
		
	}
	

	///////////////////////////////////////////////////////////////
	// Other classes
	///////////////////////////////////////////////////////////////
	static class CkcKeyCamTableEntry extends DefaultCamTableEntry
	{
		/**
		 * Shared by all instances; it gives every non-CKC row the same grey inactiveCaption
		 * background.
		 */
		static ColumnSettings channelFixedKeyRowSettings = new ColumnSettings("");
		static {
			channelFixedKeyRowSettings.setBackground(SystemColor.inactiveCaption);
		}
		
		
		///////////////////////////////////////////////////////////////
		// Fields
		///////////////////////////////////////////////////////////////
		private DataExkeyValueExclude deve;
		/**
		 * Fixed at construction. Later filter changes, such as the overrides in setAllKeys, never
		 * change whether a row is editable.
		 */
		private boolean ckcLevelKey;
		
		///////////////////////////////////////////////////////////////
		// Constructor/Initialising
		///////////////////////////////////////////////////////////////
		/**
		 * Creates a new entry for the channel key/value table.
		 * 
		 * @param exkey  key/value pair
		 * @param ckcKey a true value defines this key as CKC level key; false defines it as channel level key   
		 */
		CkcKeyCamTableEntry(DataExkeyValueExclude exkey,boolean ckcKey){
			this.deve = exkey;
			this.ckcLevelKey = ckcKey;
		}

		public int getColumnCount() {
			return 3;
		}
		
		/**
		 * Column 0 is the key name, column 1 the filter value, and column 2 the description;
		 * getColumnValue and setColumnValue use the same indices.
		 */
		public String getColumnName(int pCol) {						
			switch(pCol){
				case 0:return Localizer.localize(this,"label.key_name","Key Name");  
				case 1:return Localizer.localize(this,"label.key_value","Key Value");
				case 2:return Localizer.localize(this,"label.description","Description");  
				default:return "wrong index";
			}
		}

		public Object getColumnValue(int pCol) {
			switch(pCol){
				case 0:return deve.getName();
				case 1:return deve.getFilter();
				case 2:return deve.getDescription();
				default:return "false";
			}
		}

		/**
		 * Only column 1 writes back, casting the new value to String and storing it in the shared
		 * key object. Writes to other columns are ignored.
		 */
		public void setColumnValue(Object pNew, int pCol) {
			switch(pCol){				
				case 1:deve.setFilter((String)pNew);break;				
			}
		}
		
		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getDefaultColumnWidth(int)
		 */
		public int getDefaultColumnWidth(int col) {
			// Default widths are 80, 120 and 320 pixels for the three columns, and 60 for any
			// other index.
			switch(col){
				case 0: return 80;
				case 1: return 120;
				case 2: return 320;
			}
			return 60;
		}
		

		public boolean isColumnValueEditable(int col)
		{
			if(col==1 && ckcLevelKey) {
				return true;
			}else{
				return false;
			}
		}		
		
		DataExkeyValueExclude getData(){
			return deve;
		}
		
		boolean isCkcLevelKey(){
			return ckcLevelKey;
		}
		
		/* (non-Javadoc)
		 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnSettingsFor(int)
		 */
		public ColumnSettings getColumnSettingsFor(int col)
		{
			// CKC-level rows keep the inherited settings; all other rows get the shared grey
			// settings.
			if(ckcLevelKey)
			{
				return super.getColumnSettingsFor(col);
			}else{
				return channelFixedKeyRowSettings;
			}
		}
	}



}
