package com.talriro.space.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This panel contains different panel's depending on the editor mode. The editor mode may be 
 * either single selection editor mode (1) or MPC editor mode (2).
 * In single selection editor mode it is possible 
 * to change the name of the MPC group. In MPC mode we use this panel to show a list of all 
 * available MPC groups.
 * 
 */
public class MPCGroupListPanel
extends JPanel {
	
	private static Logger log4j = Logger.getLogger( MPCGroupListPanel.class );
	
    private static final long serialVersionUID = 0L;

	private JRadioButton rbChGroup;

	private JRadioButton rbChCksGroup;
	
    private JLabel idLabel;

    private CamIntInputField idField;
    
    private JLabel groupNameLabel;
    
    private JTextField groupNameField;

	private CamTableViewPanel<MpcGroupNameEntry> groupList;

	private CamTableModel<MpcGroupNameEntry> ctm;

	private JButton btNew;

	private JButton btDelete;

	private JButton btSave;

	private int editorMode;

	private int groups;

	private DataMPCGroupDef dataMpcGroupDef;
	
	private CamVector<MpcGroupNameEntry> mpcGroupList;

	private boolean editable;

	MPCGroupListPanel( int newMode ){
		editorMode = newMode;
		this.setPreferredSize(new Dimension(170, 450));
		this.setMinimumSize(new Dimension(170, 450));
		this.setLayout( new BorderLayout() );
		addComponents();
		// editable starts false, so both radio buttons start disabled until setEditable(true).
		setEnabledTypeSelect();
	}
	
	private void addComponents(){
		
        GridBagConstraints gbc = new GridBagConstraints();
        
        // Create panel to select between group and ckc
		rbChGroup = (JRadioButton) Localizer.localizeButton(MPCGroupListPanel.class, "rb.ch_group", new LocalizedMenuText("channels", '\0', "", "", 6) );		
		rbChCksGroup = (JRadioButton) Localizer.localizeButton(MPCGroupListPanel.class, "rb.ch_ckc_group", new LocalizedMenuText("channels and CKCs", '\0', "", "", 6) );
		//ButtonGroup to change only one 
		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(rbChGroup);
		rbGroup.add(rbChCksGroup);
		
		JPanel rbPanel = new JPanel();
		rbPanel.setBorder(new TitledBorder(Localizer.localize(this,"label.group_contains", "Group contains")));
		// The default selection keeps exactly one button selected from the start.
		rbChGroup.setSelected(true);
		rbPanel.setLayout( new GridLayout(2,1) );
		rbPanel.add(rbChGroup);
		rbPanel.add(rbChCksGroup);
		
		JPanel pnRadioBt = new JPanel();
		pnRadioBt.setLayout( new BorderLayout() );
		pnRadioBt.add( rbPanel, BorderLayout.NORTH);
		
		JPanel pnGroupDetail = new JPanel();
		pnGroupDetail.setLayout( new BorderLayout() );
		
		if( editorMode == MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT ){
			
			JPanel id_name = new JPanel();
			id_name.setLayout( new GridBagLayout() );
			id_name.setBorder(new TitledBorder(Localizer.localize(this, "label.group", "Group")));
			
            idLabel = new JLabel( Localizer.localize(this, "label.id", "Id") );
            idField = new CamIntInputField();
            idField.setPreferredSize(new Dimension(110,23));
            idField.setEditable(false);
            // The id is display-only; the matching background makes the field look like a label.
            idField.setBackground( getBackground() );

            groupNameLabel = new JLabel( Localizer.localize(this, "label.name", "Name") );
            groupNameField = new JTextField();
            groupNameField.setPreferredSize(new Dimension(110,23));
            
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(0,0,5,5);
            id_name.add(idLabel, gbc);
            gbc.gridx = 1;
            gbc.insets = new Insets(0,0,5,0);
            id_name.add(idField, gbc);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.insets = new Insets(0,0,5,5);
            id_name.add(groupNameLabel, gbc);
            gbc.gridx = 1;
            gbc.insets = new Insets(0,0,5,0);
            id_name.add(groupNameField, gbc);
            
            pnGroupDetail.add( id_name, BorderLayout.NORTH);
            pnGroupDetail.setBorder(BorderFactory.createEmptyBorder(0,0,157,0));
        }else if( editorMode == MPCGroupDefEditorPanel.MULTIPLE_GROUP_EDIT ){ 

			// The model starts with one placeholder entry on an empty DataMPCGroupDef, which also
			// serves as its prototype. setMpcGroupList replaces the content.
			MpcGroupNameEntry dummyEntry = new MpcGroupNameEntry( new DataMPCGroupDef() );
			CamVector<MpcGroupNameEntry> dummyEntries = new CamVector<MpcGroupNameEntry>();
			dummyEntries.add( dummyEntry );
			ctm = new CamTableModel<MpcGroupNameEntry>( dummyEntries );
			ctm.setPrototype( dummyEntry );
			groupList = new CamTableViewPanel<MpcGroupNameEntry>( ctm, null, 512 );
			groupList.setGlobalEditingEnable(true); 
			groupList.setName("GroupList");
			groupList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			groupList.setBackground( getBackground() );
			groupList.setPreferredSize( new Dimension(150,95) );
			groupList.setMinimumSize( new Dimension(150,95) );
			btNew = CommonLocalizedComponents.getNewBt();
			btDelete = CommonLocalizedComponents.getDeleteBt();
			btDelete.setEnabled( false );
			btSave = CommonLocalizedComponents.getSaveBt();
			btSave.setEnabled( false );
			
			groupList.setAlignmentX( 0.5f );
			btNew.setAlignmentX( 0.5f );
			btDelete.setAlignmentX( 0.5f );
			btSave.setAlignmentX( 0.5f );
			
			JPanel groupsPanel = new JPanel();
			groupsPanel.setLayout( new BorderLayout() );
			groupsPanel.setBorder(new TitledBorder(Localizer.localize(this, "label.groups", "Groups")));
			
			groupsPanel.add(groupList, BorderLayout.CENTER);
			
			JPanel btPanel = new JPanel();
			btPanel.setLayout(new BoxLayout( btPanel, BoxLayout.Y_AXIS));
			
			
			Dimension dim = new Dimension(80,23);
			btNew.setPreferredSize( dim );
	        btNew.setMinimumSize( dim );
	        btNew.setMaximumSize( dim );
	        btDelete.setPreferredSize( dim );
	        btDelete.setMinimumSize( dim );
	        btDelete.setMaximumSize( dim );
	        btSave.setPreferredSize( dim );
	        btSave.setMinimumSize( dim );
	        btSave.setMaximumSize( dim );
	        
	        btPanel.add( Box.createRigidArea( new Dimension(0,10) ) );
			btPanel.add( btNew );
			btPanel.add( Box.createRigidArea( new Dimension(0,10) ) );
			btPanel.add( btDelete );
			btPanel.add( Box.createRigidArea( new Dimension(0,10) ) );
			btPanel.add( btSave );
			btPanel.add( Box.createRigidArea( new Dimension(0,10) ) );
			groupsPanel.add( btPanel, BorderLayout.SOUTH);
			
			pnGroupDetail.add( groupsPanel, BorderLayout.CENTER);	
			pnGroupDetail.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		}	
		
		this.add( pnGroupDetail, BorderLayout.CENTER);
		this.add( pnRadioBt, BorderLayout.SOUTH );
		
	}
		
	/**
	 * Enables/disables the rb Buttons depending on the editable flag.
	 */
	private void setEnabledTypeSelect(){
		rbChCksGroup.setEnabled( isEditable() );
		rbChGroup.setEnabled( isEditable() );
	}
	
	/**
	 * Selects the ckc radio button if the edited group contains CKCs.
	 */
	void setGroupType(){
		// Only switches to CKC and never back to channels; setDataMpcGroupDef sets either button.
		if( dataMpcGroupDef.isChannelCkc() ){
			rbChCksGroup.setSelected( true );
		}
	}
	
	/**
	 * Gets whether the group channel or the group ckc is selected in the radio button group.
	 * @return <tt>true</tt> when the group radio button is selected else <tt>false</tt>.
	 */
	boolean isChannelTypeSelected(){
		// The two buttons share a ButtonGroup and channels start selected, so false means the CKC
		// button is selected.
		return rbChGroup.isSelected();
	}
	
	/**
	 * Gets the dataMPCGroupDef.
	 * @return dataMpcGroupDef
	 */
	DataMPCGroupDef getDataMpc(){
		return dataMpcGroupDef;
	}

	/**
	 * Sets a new dataMPCGroupDef.
	 * @param newDataMpcGroupDef
	 */
	void setDataMpcGroupDef( DataMPCGroupDef newDataMpcGroupDef ){
		dataMpcGroupDef = newDataMpcGroupDef;
		if( editorMode == MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT ){
			// Precondition: the parent is an EditorPanel, or the cast fails. In INSERT and NEW
			// mode the stored name is ignored: a generated name and the id 0 are shown instead.
			if( ((EditorPanel)getParent()).getMode() == EditorMode.INSERT || ((EditorPanel)getParent()).getMode() == EditorMode.NEW ){
				groupNameField.setText( getNameForNewGroup() );
				idField.setValue( 0 );
			}else{
				groupNameField.setText( dataMpcGroupDef.getName() );
				idField.setValue( dataMpcGroupDef.getId() );
			}
			//Sets the complete entry in the text field to selected
			groupNameField.setSelectionStart( 0 );
			// Selecting the whole name lets typing replace it right away.
			groupNameField.setSelectionEnd( groupNameField.getText().length() );			
			groupNameField.requestFocus();
		}		
		if( dataMpcGroupDef.isChannelCkc() ){
			rbChCksGroup.setSelected( true );
		}else{
			rbChGroup.setSelected( true );
		}
	}
	
	/**
	 * Gets the name for a new group -> Group No.
	 * @return the name for a new group
	 */
	String getNameForNewGroup(){
		// Numbering continues from the current count, so with three groups the default text gives
		// "Group 4".
		return Localizer.localize(this,"label.group_", "Group {0}", groups+1 );
	}
	
	/**
	 * Gets the group count.
	 * @return the group count
	 */
	int getGroups(){
		return groups;
	}
	
	/**
	 * Sets the number of groups
	 * @param groups_no
	 */
	void setGroups( int groups_no ){
		groups = groups_no;
	}
	
	/**
	 * Gets a list with all MPC Groups.
	 * @return a list with all MPC Groups
	 */
	List<DataMPCGroupDef> getMpcGroupList(){
		// Returns a fresh list of the defs; changing it does not change the table.
		List<DataMPCGroupDef> mpcGroups = new CamVector<DataMPCGroupDef>();
		for( int i=0; i < mpcGroupList.size(); i++ ){
			mpcGroups.add( mpcGroupList.get(i).getMpcGroupdef() );
		}
		return mpcGroups;
	}
	
	/**
	 * Sets all MPC Groups.
	 * @param newMpcGroupList
	 */
	void setMpcGroupList( List<DataMPCGroupDef> newMpcGroupList ){
		// Every group is wrapped in a new entry, so each old name starts out as the name at load
		// time.
		mpcGroupList = new CamVector<MpcGroupNameEntry>();
		for( int i=0; i < newMpcGroupList.size(); i++ ){
			mpcGroupList.add( new MpcGroupNameEntry( newMpcGroupList.get(i) ) );
		}
		ctm.setContentCamVector(mpcGroupList);	
		if( mpcGroupList==null || mpcGroupList.size() == 0 ){
			btDelete.setEnabled( false );
			btNew.requestFocus();
			groupList.repaint();
		}else{				
			// The count is only taken from a non-empty list; an empty list leaves groups
			// unchanged.
			groups = mpcGroupList.size();
			btDelete.setEnabled( true );
			CamVector<MpcGroupNameEntry> select = new CamVector<MpcGroupNameEntry>();
			select.add( mpcGroupList.get(0) );
			// The first group becomes the current group, and its CKC flag sets the radio buttons,
			// before the row is selected.
			setDataMpcGroupDef( mpcGroupList.get(0).getMpcGroupdef() );
			groupList.setSelectedItems( select );
			groupList.repaint();
		}
		
	}
	
	/**
	 * Sets the table listener for new name entries to the group table.
	 * @param l
	 */
	void setTableListener( ICamTableListener l ){
		groupList.addCamTableListener(l);
	}
	
	/**
	 * In single selection mode the name of the edited entry gets returned.
	 * @return name of the edited entry
	 */
	String getGroupName(){
		if( editorMode == MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT ){
			return groupNameField.getText();
		}else{
			return dataMpcGroupDef.getName();
		}
	}
	
	/**
	 * Deletes the currently selected group from the MPC Groups.
	 */
	void deleteGroup(){
		// Precondition: at least one row is selected, otherwise get(0) fails. This is only usable
		// in MPC mode (2), where groupList and ctm exist.
		MpcGroupNameEntry groupName = groupList.getSelectedItemsCamVector().get(0);
		int pos = mpcGroupList.indexOf( groupName ); 
		// An id of -1 skips delete() and the entry is only dropped from the list. A failing
		// delete() is logged as a warning, and the entry is still removed from the list and the
		// count.
		if( groupName.getMpcGroupdef().getId() != -1 ){
			try {
				groupName.getMpcGroupdef().delete();
			} catch (UserException e) {
				log4j.warn("",e);
			}
		}
		
		groups--;
		mpcGroupList.remove(groupName);
		ctm.setContentCamVector(mpcGroupList);
				
		// An empty list leaves nothing to delete or save, so the buttons and type selection are
		// disabled.
		if( getMpcGroupList().size()==0 ){
			btDelete.setEnabled( false );
			btSave.setEnabled( false );
			setEditable( false );
			setEnabledTypeSelect();
		}else{
			// After the removal, groups is one less and pos is the removed row's old index, so
			// groups==pos means the last row was removed and the row above it is selected.
			// Otherwise the row that moved up into pos is selected. With three groups, deleting
			// index 2 selects index 1, and deleting index 1 also selects index 1. This relies on
			// groups matching the list size.
			int selElem = groups==pos ? pos-1 : pos;
			CamVector<MpcGroupNameEntry> select = new CamVector<MpcGroupNameEntry>();
			select.add( mpcGroupList.get( selElem ) );
			setDataMpcGroupDef( mpcGroupList.get( selElem ).getMpcGroupdef() );
			groupList.setSelectedItems( select );
			groupList.repaint();
		}
		// The override sends focus to the name field, the New button or the table, depending on
		// mode and list size.
		requestFocus();
		groupList.repaint();
	}
	
	/**
	 * Overrides this method in order to request the focus for the correct panel depending on the editor mode.
	 */
	@Override
	public void requestFocus(){
		if( editorMode == MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT ){
			groupNameField.requestFocus();
		}else if( mpcGroupList.size()==0 ){
			btNew.requestFocus();
		}else{
			groupList.requestFocus();
		}
	}
	
	/**
	 * Activates the save button depending on the flag dataMPCGroupDef.isChanged().
	 */
	void activateSave(){
		if( editorMode == MPCGroupDefEditorPanel.MULTIPLE_GROUP_EDIT ){
			// Save stays enabled only while the current group reports unsaved changes.
			btSave.setEnabled( dataMpcGroupDef.isChanged() );
		}
	}
	
	/**
	 * Sets the selectionCamVector of the camTabelViewPanel.
	 */
	void setSelectedItem(){
		// The table row is found by equals() against the current group.
		if( getMpcGroupList().size()!=0 ){
			CamVector<MpcGroupNameEntry> select = new CamVector<MpcGroupNameEntry>();
			select.add( getEntry() );
			groupList.setSelectedItems( select );
			groupList.repaint();
		}
	}
	
	/**
	 * Gets the MpcGroupNameEntry of the current dataMPCGroupDef.
	 * @return the matching entry or <tt>null</tt>
	 */
	private MpcGroupNameEntry getEntry(){
		MpcGroupNameEntry groupName;
		for( int i=0; i < mpcGroupList.size(); i++ ){
			groupName = mpcGroupList.get(i);
			// Matching uses equals(), not identity, so an equal def from another load also
			// matches.
			if( groupName.getMpcGroupdef().equals( dataMpcGroupDef ) ){
				return groupName;
			}
		}
		return null;
	}
	
	/**
	 * Tests whether the MPC Groups are editable.
	 * @return <tt>true</tt> if the MPC Groups are editable else <tt>false</tt>.
	 */
	boolean isEditable(){
		return editable;
	}
	
	/**
	 * Sets the editable flag of MPC Groups.
	 * @param isEditable
	 */
	void setEditable( boolean isEditable ){
		editable = isEditable;
		setEnabledTypeSelect();
	}
		
	/**
	 * Gets the selected item from the group list.
	 * @return The selected item from the group list.
	 */
	DataMPCGroupDef getSelectedItem(){
		// Returns null when no row is selected.
		List<MpcGroupNameEntry> selected = groupList.getSelectedItemsCamVector();
		if( selected.size()==0){
			return null;
		}
		return selected.get(0).getMpcGroupdef();
	}
	
	/**
	 * Gets the old name of the group defined in the TableView of the group list.
	 * @return old name of the group
	 */
	String getSelectedItemOldName(){
		MpcGroupNameEntry groupName;
		for( int i=0; i < mpcGroupList.size(); i++ ){
			groupName = mpcGroupList.get(i);
			if( groupName.getMpcGroupdef().equals( dataMpcGroupDef ) ){
				return groupName.getOldName();
			}
		}
		return null;
	}

	/**
	 * Sets the current name of the group as the old name of its entry in the TableView.
	 */
	void setSelectedItemOldName(){
		// Makes the current name the baseline later returned by getSelectedItemOldName; only the
		// first equal entry is updated.
		MpcGroupNameEntry groupName;
		for( int i=0; i < mpcGroupList.size(); i++ ){
			groupName = mpcGroupList.get(i);
			if( groupName.getMpcGroupdef().equals( dataMpcGroupDef ) ){
				groupName.setOldName(dataMpcGroupDef.getName());
				break;
			}
		}
	}
	
	/**
	 * Gets the id of the currently selected group.
	 * @return The id of the currently selected group. 
	 */
	int getGroupId(){
		// In single selection mode the id comes from the field, which shows 0 for new groups.
		if( editorMode == MPCGroupDefEditorPanel.SINGLE_GROUP_EDIT ){
			return idField.intValue();
		}else{
			return dataMpcGroupDef.getId();
		}
	}
	
	/**
	 * Sets an action also for the rb channel.
	 * @param action
	 */
	void setActionForRbChannel( ActionListener action ){
		rbChGroup.addActionListener( action );
	}
	
	/**
	 * Sets an action also for the rb ckcs.
	 * @param action
	 */
	void setActionForRbChCKC( ActionListener action ){
		rbChCksGroup.addActionListener( action );
	}
	
	/**
	 * Used in MPC mode to set an action also for the bt new.
	 * @param action
	 */
	void setActionForBtNew( ActionListener action ){
		btNew.addActionListener( action );		
	}
	
	/**
	 * Used in MPC mode to set an action also for the bt delete.
	 * @param action
	 */
	void setActionForBtDelete( ActionListener action ){
		btDelete.addActionListener( action );
	}
	
	/**
	 * Used in MPC mode to set an action also for the bt save.
	 * @param action
	 */
	void setActionForBtSave( ActionListener action ){
		btSave.addActionListener( action );
	}
	
	/**
	 * Disposes all components and clears all listeners.
	 *
	 */
	void dispose(){
		
		SomeUtilities.removeListeners(btDelete);
		SomeUtilities.removeListeners(btNew);
		SomeUtilities.removeListeners(btSave);
		SomeUtilities.removeListeners(rbChCksGroup);
		SomeUtilities.removeListeners(rbChGroup);
		
		// groupList exists only in MPC mode.
		if ( groupList != null ) {
			groupList.dispose();
			groupList = null;
		}
		
		dataMpcGroupDef = null;
		mpcGroupList = null;
		
	}
	
	/**
	 * An entry for the MPC group editor panel.
	 *
	 */
	private class MpcGroupNameEntry
	extends DefaultCamTableEntry{

		private DataMPCGroupDef mpcGroupdef;
		private String oldName;
		
		MpcGroupNameEntry( DataMPCGroupDef mpcgroup ){
			mpcGroupdef = mpcgroup;
			// The name at construction is kept as the old name until setOldName replaces it.
			oldName = mpcgroup.getName();
		}

		@Override
		public String getColumnName(int col) {
			if( col == 0 ){
				return Localizer.localize(this, "label.group_name", "Group Name");
			}else{
				return null;
			}
			
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public Object getColumnValue(int col) {
			if( col == 0 ){
				return mpcGroupdef.getName();
			}else{
				return null;
			}
		}
	
	
		/**
		 * Every column is editable; the table has only the name column.
		 */
		public boolean isColumnValueEditable(int col) {
			return true;
		}

		@Override
		public void setColumnValue(Object value, int col) {
	        if( col == 0 ){
	        	// The comparison and the changed flag use the panel's current group rather than
	        	// this entry's own def, so this assumes the edited row is the current one. Writing
	        	// back the same name changes nothing and does not enable save.
	        	if( !getDataMpc().getName().equals( value ) ){
	        		mpcGroupdef.setName( (String)value );
	        		getDataMpc().setChanged( true );
	        		activateSave();
	        	}
	        }
		}
	
		DataMPCGroupDef getMpcGroupdef() {
			return mpcGroupdef;
		}

		String getOldName() {
			return oldName;
		}

		void setOldName(String name) {
			oldName = name;
		}

	}
}
