/*
 * Swing editor for an alarm, CA or TSG event condition, built from an option panel, a folder combo
 * box and a two-table add/move widget. The left table holds the chosen events and the right table
 * holds the rest of the selected folder's events. beginEdit loads a clone of the target through
 * setEventCond, and applyEdit writes the option, folder id and left-table ids and names back into
 * the target. Event folders are found by climbing the navigator tree to the DataRoot and taking
 * the children of its DataEvents node; that list is cached in allEventFolders. Changing the folder
 * rebuilds only the right table.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataAlarmNode;
import com.talriro.space.data.DataCANode;
import com.talriro.space.data.DataEvent;
import com.talriro.space.data.DataEventFolder;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataTSGNode;
import com.talriro.space.search.conditions.AlarmCondition;
import com.talriro.space.search.conditions.CACondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.EventCondition;
import com.talriro.space.search.conditions.TSGCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This class is the editor for alarm, CA or TSG conditions of class
 * {@link com.talriro.space.search.conditions.EventCondition}.
 *
 */
public class EventEdPanelPrompt extends EditorPanel {
	
	private static Logger log4j = Logger.getLogger(EventEdPanelPrompt.class);
	private static final long serialVersionUID = 0L;
	
	private OptionPanel    pnOpt;
	private TableAddMovePanel<StringCamTableEntry> tamp;
	private JLabel         lbEventFolder;
	private JComboBox	   	cbEventFolders;
	/**
	 * Condition being edited, set first by setEventCond; the folder and event lookups read it to
	 * pick the event kind and the folder to preselect.
	 */
	private EventCondition ec; 
	/**
	 * Cache filled by getAllFolders; a failed lookup returns null without caching, so the next
	 * call searches again.
	 */
	private List<DataObject>     allEventFolders;
	/**
	 * Chooses the label of option 3 and whether isInputValidated rejects an empty left table.
	 */
	private boolean        bNoneOfType;
	
	/**
	 * Constructor.
	 * @param bNoneOf <b>true</b> if <b>none of</b> type, <b>false</b> 
	 * if <b>not all of</b> type.
	 */
	public EventEdPanelPrompt(boolean bNoneOf) {
		bNoneOfType = bNoneOf;
		setLayout(new GridBagLayout());
		// Option codes 2 and 3 are what whichIsSelected returns and what the condition stores via
		// setWhich; code 3 reads "none of" or "one missing of" depending on bNoneOfType.
		pnOpt	  = new OptionPanel(new short[] { 2, 3 },
							    new String[] { CondConsts.STR_ONE_OF,
						  			    bNoneOfType ? CondConsts.STR_NONE_OF : 
						  				CondConsts.STR_ONE_MISS_OF }, 
							    new short[] { 0, 0 });

		JPanel	pnEventFolder = new JPanel();
		pnEventFolder.setLayout(new BoxLayout(pnEventFolder, BoxLayout.Y_AXIS));
		
		lbEventFolder = new JLabel("");
		cbEventFolders = new JComboBox<>();
		cbEventFolders.setPreferredSize(new Dimension(168, 20));
		pnEventFolder.add(lbEventFolder);
		lbEventFolder.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		cbEventFolders.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		pnEventFolder.add(cbEventFolders);
		
		// The boolean marks a left (true) or right (false) entry, the same flag that
		// transferInTblEntries receives for each table below.
		StringCamTableEntry leftPrototype  = new StringCamTableEntry(new DataEventFolder("DummyLeftUser"), true);
		StringCamTableEntry rightPrototype = new StringCamTableEntry(new DataEventFolder("DummyRightUser"), false);
		
	    // The right prototype is passed before the left one.
	    tamp = new TableAddMovePanel<>(4, rightPrototype, leftPrototype);
	    
	    Dimension dim = new Dimension(150,100);
	    tamp.setLeftTablePreferredSize(dim);
	    tamp.setRightTablePreferredSize(dim);
	    
	    tamp.removeTitle();
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
 
	    GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx  = 0; gbc.gridy = 0; gbc.anchor = GridBagConstraints.WEST;
		add(pnOpt, gbc);

		gbc.gridy = 1; gbc.anchor = GridBagConstraints.EAST;
		add(pnEventFolder, gbc);

		gbc.gridy = 2; 
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(tamp,gbc);
		
		// Switching folders keeps the chosen (left) events and rebuilds only the right table from
		// the newly selected folder.
		cbEventFolders.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshRightTable(getLeftEntries());				
			}
		});
	}
	
	/**
	 * Initializes the editor panel from a condition. 
	 * @param cond event condition
	 */
	public void setEventCond(EventCondition cond) {
		// Stored before loading, because loadCbFolderEvent and loadTableFor both read ec.
		ec = cond;
		if (cond instanceof AlarmCondition) {
			lbEventFolder.setText(Localizer.localize(this, 
					"label.show_alarms_fom_folder", "Show alarms from folder"));
		} 
		else if (cond instanceof CACondition) {
			lbEventFolder.setText(Localizer.localize(this, 
					"label.show_cas_fom_folder", "Show CAs from folder"));
		} 
		else if (cond instanceof TSGCondition) {
			lbEventFolder.setText(Localizer.localize(this,
					"label.show_tsgs_fom_folder", "Show TSGs from folder"));
		}
		else {
			// ec has already been replaced when this is thrown.
			throw new IllegalArgumentException("unrecognized condition: " + cond);
		}
		
		pnOpt.setSelected(cond.getWhich());
		// The combo must be filled first, since loadTableFor ends in refreshRightTable, which
		// reads the selected folder.
		loadCbFolderEvent();
		loadTableFor();
	}

	/**
	 * Applies the settings of the editor to a condition. 
	 * @param cond event condition
	 */
	public void applyEventCond(EventCondition cond) {
		cond.setWhich(pnOpt.whichIsSelected());
		
		// With an empty combo nothing is selected and the condition keeps its previous folder id.
		DataEventFolder currentEvFolder = (DataEventFolder)cbEventFolders.getSelectedItem(); 
		if (currentEvFolder != null)
			cond.setFolderEventId(currentEvFolder.getId());
		
		List<DataEvent> selEvents = getLeftEntries();
		// A null left vector yields empty arrays rather than null, and index i of both arrays
		// always describes the same event.
		int[] eventIds = new int[selEvents != null ? selEvents.size(): 0];
		String[] eventNames = new String[selEvents != null ? selEvents.size(): 0];
		if (selEvents != null) {
			for (int i = 0; i < eventIds.length; i++) {
				eventIds[i] = selEvents.get(i).getId();
				eventNames[i] = selEvents.get(i).getName();
			}
		}
		cond.setIds(eventIds);
		cond.setNames(eventNames);
	}		

	@Override
	public void beginEdit() {
		// Editing a clone leaves the target untouched until applyEdit.
		EventCondition origEC = (EventCondition)getTarget();
		setEventCond((EventCondition)origEC.clone());
	}

	@Override
	public boolean isInputValidated() {
		List<DataEvent> entries = getLeftEntries();
		// option 3 is the "not all of" choice
		if (!bNoneOfType &&
				pnOpt.whichIsSelected() == 3 &&
				(entries == null || entries.size() == 0)) {
			setErrorText(Localizer.localize(this, 
					"msg.not_all_of_and_empty_list_not_allowed",
					"The combination \"not all of\" and empty list is not allowed."));
			return false;
		}
		return true;
	}

	/**
	 * Applies the settings of the panel to the hierarchy node 
	 * that initiated the editing action.
	 */
	@Override
	public void applyEdit() {
		// Writes straight into the original target, not the clone edited since beginEdit.
		EventCondition origEC = (EventCondition)getTarget();
		applyEventCond(origEC);
	}
	
	/*-------------------- private helpers --------------------*/
	
	private void loadCbFolderEvent() {
		// load all event folders and select the one of the condition
		try {
			List<DataObject> folders = getAllFolders();
			// With no folders the combo keeps its previous model, which is empty on first use.
			if (folders == null || folders.size() == 0) return;
			DefaultComboBoxModel<DataEventFolder> m = new DefaultComboBoxModel<>();
			// Holds the last folder whose id matches the condition, falling back to index 0.
			// Example: folder ids 7, 9 and condition id 9 give index 1; condition id 5 gives index
			// 0.
			int selIdx = -1;
			DataEventFolder folder = null;
			for (int i = 0; i < folders.size(); i++) {
				// Assumes every child of the DataEvents node is a DataEventFolder; any other child
				// throws ClassCastException.
				folder = (DataEventFolder)folders.get(i);
				m.addElement(folder);
				
				if (ec.getFolderEventId() == folder.getId())
					selIdx = i;
			}
			DataEventFolder currentFolder = (DataEventFolder)folders.get(selIdx != -1 ? selIdx : 0);
			cbEventFolders.setModel(m);
			m.setSelectedItem(currentFolder);
		} catch (UserException e) {
            // The failure is shown to the user and the combo is left as it was.
            Navigator.getErrorCode().displayException(e, "errors", null, 
            		CommonLocalizedTexts.getErrLabel(), this);
		}
	}
	
	private void refreshRightTable(List<DataEvent> leftEvents) {
		DataEventFolder currentFolder = (DataEventFolder)cbEventFolders.getSelectedItem();
		List<DataObject> rightEvents = null;
		
		if (currentFolder != null)
			rightEvents = getEventsOf(currentFolder, ec);
		
		// the right table works on clones of the events
		List<DataEvent> copyRightEvents = new CamVector<>();
		if (rightEvents != null) {
			for (int i = 0; i < rightEvents.size(); i++) {
				DataEvent ev = (DataEvent)rightEvents.get(i);
				copyRightEvents.add(ev.clone());
			}
		}
		// removeAll matches through equals, so hiding already chosen events depends on
		// DataEvent.equals treating a clone as equal to its original.
		copyRightEvents.removeAll(leftEvents);
		
		tamp.setRightDataVector(StringCamTableEntry.transferInTblEntries(copyRightEvents, false));		
	}

	/* fill up both tables with appropriate events */
	
	private void loadTableFor() {
		// Events of the condition's kind from every folder, so stored ids resolve even if they
		// belong to a folder other than the selected one.
		List<IHierarchy> allEvents = getAllEvents();
		int[] leftIds = ec.getIds();
		
		List<DataEvent> leftEvents = new CamVector<>();
		if (leftIds != null) {
			for (int i = 0; i < leftIds.length; i++) 
				for (int k = 0; k < allEvents.size(); k++) {
					DataEvent ev = (DataEvent)allEvents.get(k);
					// The contains check keeps one entry per event. Example: ids {4, 4} add event
					// 4 once.
					if (leftIds[i] == ev.getId() && !leftEvents.contains(ev)) 
						leftEvents.add(ev);
				}
		}

		tamp.setLeftDataVector(StringCamTableEntry.transferInTblEntries(leftEvents, true));
		
		refreshRightTable(leftEvents);
	}

	private List<DataObject> getAllFolders() throws UserException {
		
		if (allEventFolders != null)
			return allEventFolders;
		
		// we'll need to obtain an external reference to the root node.
		DataRoot root = null;
		// The search starts at the selection model's parent and climbs getParent until it reaches
		// a DataRoot, so the editor relies on the current selection lying inside the navigator
		// tree.
		HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
		// get our container tree
		IHierarchy p = hsm.getParent();
		// find the data node root
		while (p != null && !(p instanceof DataRoot))
			p = p.getParent();
		
		// Each failed step below logs and returns null without filling the cache.
		if (p == null) {
			log4j.error("PANIC: we could not find the root of the navigator tree !!");
			return null;
		}
		root = (DataRoot)p;
		
		List<DataObject> rootChildren = root.getChildren();
		if (rootChildren == null || rootChildren.size() == 0) {
			log4j.error("PANIC: the children's root could not be find !!");
			return null;
		}
		
		// find node that contains event folders
		DataEvents dataEvents = null;
		// Only the first DataEvents child of the root is used.
		for (int i = 0; i < rootChildren.size(); i++)
			if (rootChildren.get(i) instanceof DataEvents) {
				dataEvents = (DataEvents)rootChildren.get(i);
				break;
			}
		
		if (dataEvents == null) {
			log4j.error("PANIC: the children's root does not contain a DataEvents node !!");
			return null;
		}
		
		allEventFolders = dataEvents.getChildren();
		return allEventFolders;
	}
	
	private List<IHierarchy> getAllEvents() {
		List<IHierarchy> all = new CamVector<>();

		try {
			List<DataObject> allFolders = getAllFolders();
			// An empty list instead of null lets loadTableFor loop without checks.
			if (allFolders == null) return new CamVector<>(0);

			for (int i = 0; i < allFolders.size(); i++) {
				DataEventFolder folder = (DataEventFolder)allFolders.get(i);
				List<DataObject> ev = getEventsOf(folder, ec);
				if (ev != null)
					all.addAll(ev);
			}
		} catch (UserException ue) {
			// On a lookup failure the events gathered before it are still returned.
			log4j.warn("", ue);
		}
		return all;
	}
	
	private static List<DataObject> getEventsOf(DataEventFolder evFolder, EventCondition cond) {
		try {
			List<DataObject> events = evFolder.getChildren();
			if (events == null || events.size() == 0) return null;

			List<DataObject> caEvents = new ArrayList<>();
			List<DataObject> alarmEvents = new ArrayList<>();
			List<DataObject> tsgEvents = new ArrayList<>();
			
			// Scans the folder's direct children for the three container nodes; if one kind occurs
			// twice, the later node's children replace the earlier list. A missing kind leaves an
			// empty list, not null.
			for (int i = 0; i < events.size(); i++) {
	        	if (events.get(i) instanceof DataCANode) {
	        		DataCANode caNode = (DataCANode) events.get(i);
	        		caEvents = caNode.getChildren();
	        	}
	    	    if (events.get(i) instanceof DataAlarmNode) {
	    	    	DataAlarmNode alarmNode = (DataAlarmNode)events.get(i);
	    	    	alarmEvents = alarmNode.getChildren();
	    	    }
	        	if (events.get(i) instanceof DataTSGNode) {
	        		DataTSGNode tsgNode = (DataTSGNode) events.get(i);
	        		tsgEvents = tsgNode.getChildren();
	        	}
			}
			
			// The condition's type picks which of the three lists is returned; any other type gets
			// null.
			if (cond instanceof CACondition) 
				return caEvents;
			else if (cond instanceof AlarmCondition) 
				return alarmEvents;
			else if (cond instanceof TSGCondition) 
				return tsgEvents;
			else
				return null;
		} catch (UserException ue) {
			log4j.warn("", ue);
			return null;
		}
	}
	
	private List<DataEvent> getLeftEntries() {
		// Unwraps the left entries in table order; null means the table has no data vector.
		List<StringCamTableEntry> selectedEntries = tamp.getLeftDataVector();	
		if (selectedEntries == null)
			return null;
		
		List<DataEvent> selectedEvents = new CamVector<>();
		for (int i = 0; i < selectedEntries.size(); ++i) {
			StringCamTableEntry entry = selectedEntries.get(i);
			selectedEvents.add((DataEvent)entry.getObj());
		}
		return selectedEvents;
	}
	
	@Override
	public void dispose() {
		// Nulls every field after disposing the children, so the panel cannot be reused
		// afterwards.
		pnOpt.dispose();
		pnOpt = null;
		tamp.dispose();
		tamp = null;
		lbEventFolder = null;
		cbEventFolders = null;
		ec = null; 
		allEventFolders = null;
		
		super.dispose();
	}
}
