/*
 * Lets the user pick an LDS folder to store a channel in, shown either as a flat list or as a
 * tree. For SPC use it also offers a template channel, a CKC option and an add-to-query-group
 * option. The constructor keeps only child folders whose matching channel node allows child
 * creation, then builds both views from them. A selection in either view sets selectedFolder and
 * calls folderChanged, which refills the template combo and enables OK. A button press records its
 * BTN_ value and hides the dialog; the caller reads the getters, and may then call resetState to
 * reuse the panel or dispose to release it.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.CamTree;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.common.SpaceTreeModel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.BmDataLdsFolder;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSpecChannelNode;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * A modal panel to use for the selection of a lds folder.
 */
public final class LdsExcludeEntryToChannelPanel extends JPanel implements ActionListener, ICamTableListener,
	TreeSelectionListener
    {
    private static final long serialVersionUID = 0;
    private static Logger log4j = Logger.getLogger(LdsExcludeEntryToChannelPanel.class);
     
	/** The ok button is pressed. */
	public final static int BTN_OK = 0;
	/** The cancel button is pressed. */
	public final static int BTN_CANCEL = 1;
	/** The cancel all button is pressed. */
	public final static int BTN_CANCEL_ALL = 2;

	/**
	 * Folder chosen in whichever view is showing; null when nothing is chosen, or when the tree
	 * node is the LDS or an organizational folder, which keeps OK disabled.
	 */
	private DataLdsFolder selectedFolder = null;
	/**
	 * SPC channels of selectedFolder, in combo order but offset by one, because folderChanged puts
	 * the no-template entry at index 0.
	 */
	private DataSPCChannel[] channelArray = null;
	/** The BTN_x from above. */
	private int buttonPressed = BTN_CANCEL_ALL;

	/**
	 * Hidden by every button press and repacked by resetState.
	 */
	private JDialog parentDialog = null;
	private JPanel pnlUp;
	private CamTableViewPanel<FolderCamTableEntry> ctvpFolders;
	private CamTableModel<FolderCamTableEntry> camTableModel;
	private CamTree treeFolders;
    private JScrollPane scrollPaneFolderTree;
	/**
	 * Holds either ctvpFolders or scrollPaneFolderTree, never both; the radio buttons swap them.
	 */
	private JPanel pnlListOrTree = new JPanel();
	private JRadioButton rbListView = (JRadioButton)Localizer.localizeButton(this, "rb.folder_type_list", new LocalizedMenuText("List", '\0', "", "", 6));
	private JRadioButton rbTreeView = (JRadioButton)Localizer.localizeButton(this, "rb.folder_type_tree", new LocalizedMenuText("Tree", '\0', "", "", 6));
	private ButtonGroup grFolderType = new ButtonGroup();
	/**
	 * Index 0 is the no-template text after every folderChanged; indexes from 1 map to
	 * channelArray.
	 */
	private JComboBox jComboBoxTemplate = new JComboBox();
    private JCheckBox cbCreateCkcs = (JCheckBox)Localizer.localizeButton(this, "cb.create_ckcs", new LocalizedMenuText("Create CKCs", '\0', "", "", 7));
    /**
     * Stays disabled until a real template is picked, and isAddToQueryGroups ignores it while
     * disabled.
     */
    private JCheckBox cbAddToQG = (JCheckBox)Localizer.localizeButton(this, "cb.add_ch_ckc_to_query_groups", new LocalizedMenuText("Add channel/CKCs to query groups", '\0', "", "", 7));
	private JPanel pnlDown;
	private JButton btnOk, btnCancel, btnCancelAll;

	/**
	 * Initial tick state of cbAddToQG, read from the navigator properties and restored by
	 * resetState.
	 */
	private boolean defaultJCheckBox2 = false;

	/** Constructor. */
	public LdsExcludeEntryToChannelPanel(DataLDS lds, JDialog dialog, boolean spc)
	    {
		// The returned list is pruned in place below, so it holds only usable folders by the time
		// both views are built from it.
		List<DataLdsFolder> childFolderList = lds.getChildLdsFolders();
		// remove all folders from the proxy list, that includes no DataSpecChannelNode or
		// a not createChildsAllowed one.
		for (int i = 0; i < childFolderList.size(); i++)
            {
			DataLdsFolder df = childFolderList.get(i);
			@SuppressWarnings("unchecked")
            List<DataObject> nodes = df.getChildren();
			// Keeps the index of the last matching node, so when a folder has several such nodes
			// the last one decides.
			int idx = -1;
			for (int j = 0; j < nodes.size(); j++)
                {
				if (spc)
                    {
					if (nodes.get(j) instanceof DataSPCChannelNode)
                        idx = j;
                    }
				else
                    {
					if (nodes.get(j) instanceof DataSpecChannelNode)
                        idx = j;
                    }
                }
			if (idx == -1)
                {
				// Moves the next folder into slot i; the i-- below makes the loop test it, for
				// example after removing at index 2 the old index 3 is checked next.
				childFolderList.remove(i);
				i--;
                }
			else
                {
				DataObject scn = nodes.get(idx);
				// A folder is dropped when its channel node is null or refuses child creation.
				if (scn == null || !scn.isCreateChildsAllowed())
                    {
					childFolderList.remove(i);
					i--;
                    }
                }
            }
		// With no usable folders the panel stays empty and no components or listeners exist;
		// dispose checks ctvpFolders for this case.
		if (childFolderList.size() == 0)
            return;

		this.parentDialog = dialog;

		setLayout(new BorderLayout());

		// Must run before the listener is added because it creates ctvpFolders, camTableModel,
		// treeFolders and the tree's scroll pane.
		createCamTableViewPanelAndTree(lds, childFolderList);
        ctvpFolders.addCamTableListener(this);

		jComboBoxTemplate.addActionListener(this);
		jComboBoxTemplate.setPreferredSize(new Dimension(230, 23));

        btnOk = CommonLocalizedComponents.getOkBt();
        btnOk.setName("OK");
		btnOk.addActionListener(LdsExcludeEntryToChannelPanel.this);

        btnCancel = CommonLocalizedComponents.getCancelBt();
        btnCancel.setName("Cancel");
		btnCancel.addActionListener(LdsExcludeEntryToChannelPanel.this);
        
        btnCancelAll = (JButton)Localizer.localizeButton(this, "bt.cancel_all", new LocalizedMenuText("Cancel All", '\0', "", "", 5));
        btnCancelAll.setName("Cancel All");
        btnCancelAll.addActionListener(LdsExcludeEntryToChannelPanel.this);

        // Disabled until the template combo leaves index 0; see the combo branch in
        // actionPerformed.
        cbAddToQG.setEnabled(false);
        NavigatorProperties spaceNavProps = SpaceProperties.getNavigatorProperties();
        defaultJCheckBox2 = spaceNavProps.isCreateQueryFromExcludeList();
        cbAddToQG.setSelected(defaultJCheckBox2);

		pnlUp = new JPanel();
		pnlUp.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
		pnlUp.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridy = 0;

		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		JLabel lbDisplayType = new JLabel(Localizer.localize(this, "label.folder_selection_type", "Display Folder Selection as"));
		pnlUp.add(lbDisplayType, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));
		pnl.add(rbListView);
		pnl.add(rbTreeView);
		grFolderType.add(rbListView);
		grFolderType.add(rbTreeView);
		// List view is the default, matching ctvpFolders being the first content of pnlListOrTree.
		rbListView.setSelected(true);
		rbListView.addActionListener(LdsExcludeEntryToChannelPanel.this);
		rbTreeView.addActionListener(LdsExcludeEntryToChannelPanel.this);
		pnlUp.add(pnl, gbc);

		gbc.gridy++;

		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.weighty = 1.0;
		JLabel lbStoreChannel = new JLabel(Localizer.localize(this, "label.store_channel_in_lds_folder", "Store channel in LDS folder"));
		pnlUp.add(lbStoreChannel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		pnlListOrTree.setPreferredSize(new Dimension(400, 200));
		pnlUp.add(pnlListOrTree, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlListOrTree.setLayout(new BorderLayout());
		pnlListOrTree.add(ctvpFolders, BorderLayout.CENTER);

		// The template combo and both check boxes appear only for SPC, and so does Cancel All
		// further down.
		if (spc)
            {
    		gbc.gridy++;
    
    		gbc.gridx = 0;
    		gbc.weightx = 0;
    		gbc.weighty = 0;
    		JLabel lbUseTemplate = new JLabel(Localizer.localize(this, "label.use_template_spc_channel", "Use template SPC channel"));
    		pnlUp.add(lbUseTemplate, gbc);
    
    		gbc.gridx = 1;
    		gbc.weightx = 1.0;
    		pnlUp.add(jComboBoxTemplate, gbc);
    
    		gbc.gridy++;
    
            JPanel jp = new JPanel(new GridLayout(2, 1, 0, 5));
            jp.add(cbCreateCkcs);
            jp.add(cbAddToQG);
    		gbc.gridx = 0;
    		gbc.gridwidth = 2;
    		pnlUp.add(jp, gbc);
            }


		pnlDown = new JPanel();
		pnlDown.setLayout(new FlowLayout());
		pnlDown.add(btnOk);
		pnlDown.add(btnCancel);
		if (spc)
		    pnlDown.add(btnCancelAll);

		add(pnlUp, BorderLayout.CENTER);
		add(pnlDown, BorderLayout.SOUTH);

		// Preselects the first folder so the panel opens with a folder chosen; the list is never
		// empty here because of the early return.
		if (childFolderList.size() > 0)
		    ctvpFolders.getTableView().getSelectionModel().setSelectionInterval(0, 0);
	    }

	@SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e)
		{
		if (e == null)
		    return;
		if (e.getSource() == jComboBoxTemplate)
		    {
            // Index 0 is the no-template entry, so query groups can only be chosen with a real
            // template.
            cbAddToQG.setEnabled(jComboBoxTemplate.getSelectedIndex() > 0);
		    }
		else if (e.getSource() == rbListView)
		    {
			pnlListOrTree.remove(scrollPaneFolderTree);
			pnlListOrTree.add(ctvpFolders, BorderLayout.CENTER);
			// carry the tree selection over to the list
            TreeSelectionModel tsm = treeFolders.getSelectionModel();
            TreePath tp = tsm.getSelectionPath();
            Object lastPathComp = tp == null ? null : tp.getLastPathComponent();
            // With no tree node selected it falls back to selectedFolder; the cast holds because
            // the tree holds only FolderCamTreeEntry nodes.
            DataObject p = lastPathComp == null ? selectedFolder : ((FolderCamTreeEntry)lastPathComp).getRefObject();
            if (p instanceof DataLdsFolder)
                {
                CamVector<FolderCamTableEntry> v = camTableModel.getContentCamVector();
                FolderCamTableEntry fep = null;
                for (int i = 0; i < v.size(); i++)
                    {
                    fep = v.get(i);
                    // Identity match works because the table rows and the tree proxies wrap the
                    // same DataLdsFolder instances from the filtered list.
                    if (fep.folder == p)
                        {
                        ctvpFolders.getTableView().getSelectionModel().setSelectionInterval(i, i);
                        break;
                        }
                    }
                }
            else
                {
                ctvpFolders.getTableView().getSelectionModel().setSelectionInterval(-1, -1);
                }

            // Swapping children of a live container needs revalidate and repaint, or the old view
            // stays on screen.
            pnlListOrTree.revalidate();
			pnlListOrTree.repaint();
		    }
		else if (e.getSource() == rbTreeView)
		    {
			pnlListOrTree.remove(ctvpFolders);
			pnlListOrTree.add(scrollPaneFolderTree, BorderLayout.CENTER);

			// carry the list selection over to the tree
			CamVector<FolderCamTableEntry> v = ctvpFolders.getSelectedItemsCamVector();
			if (v.size() > 0)
			    {
				// Single selection mode means only the first selected row matters.
				DataObject o = v.get(0).folder;
				FolderCamTreeEntry parent = (FolderCamTreeEntry)treeFolders.getModel().getRoot();
				ArrayList<DataObject> al = new ArrayList<DataObject>();
				// Collects the folder's ancestors below the LDS, root-first; for folder F inside
				// organizational folder O this gives [O, F].
				while (o != null && !(o instanceof DataLDS))
				    {
					al.add(0, o);
					o = (DataObject)o.getParent();
				    }
				DataObject[] objArr = al.toArray(new DataObject[0]);
				List<FolderCamTreeEntry> pathEntries = new ArrayList<FolderCamTreeEntry>();
				pathEntries.add(parent);
				// Walks down from the tree root matching each ancestor by identity; if a level has
				// no match, parent becomes null, the loop stops and the path stays partial.
				for (int j = 0; parent != null && j < objArr.length; j++)
				    {
					o = objArr[j];
					List<IHierarchy> children = parent.getChildrenInTree();
					parent = null;
					for (int i = 0; i < children.size(); i++)
					    {
						FolderCamTreeEntry p = (FolderCamTreeEntry)children.get(i);
						if (p.getRefObject() == o)
						    {
							pathEntries.add(p);
							parent = p;
							break;
						    }
					    }
				    }
				// For [O, F] the path is root entry, O entry, F entry; the tree is set to expand
				// selected paths, so F becomes visible.
				TreePath path = new TreePath(pathEntries.toArray(new FolderCamTreeEntry[0]));
				treeFolders.setSelectionPath(path);
                treeFolders.scrollPathToVisible(path);
			    }
			pnlListOrTree.revalidate();
			pnlListOrTree.repaint();
		    }
		else if (e.getSource() == btnOk)
		    {
			// Hides the host dialog; the caller then reads getButtonPressed and the other getters.
			buttonPressed = BTN_OK;
			parentDialog.setVisible(false);
		    }
		else if (e.getSource() == btnCancel)
		    {
			buttonPressed = BTN_CANCEL;
			parentDialog.setVisible(false);
		    }
		else if (e.getSource() == btnCancelAll)
		    {
			buttonPressed = BTN_CANCEL_ALL;
			parentDialog.setVisible(false);
		    }
		}

    public void actionPerformed(CamTableEvent e)
        {
        // 100: selection changed
        if (e.getType() == 100)
            {
            // Column 0 of a row is the DataLdsFolder itself, so the cast below holds.
            CamVector<FolderCamTableEntry> v = ctvpFolders.getSelectedItemsCamVector();
            if (v == null || v.size() == 0)
                selectedFolder = null;
            else
                selectedFolder = (DataLdsFolder)(v.get(0)).getColumnValue(0);
            folderChanged();
            }
        }
		
    public void valueChanged(TreeSelectionEvent e)
        {
        // Cleared first, so picking the LDS root or an organizational folder leaves no folder and
        // disables OK.
        selectedFolder = null;
        Object nodeSelected = treeFolders.getSelectedObject();
        if (nodeSelected instanceof FolderCamTreeEntry)
            {
            FolderCamTreeEntry p = (FolderCamTreeEntry)nodeSelected;
            if (p.getRefObject() instanceof DataLdsFolder)
                selectedFolder = (DataLdsFolder)p.getRefObject();
            }
        folderChanged();
        }

	/**
	 * Rebuilds the template choices for selectedFolder and enables OK only when a folder is set;
	 * called on every selection change in either view and by resetState.
	 */
	private void folderChanged()
	    {
		if (selectedFolder != null)
            {
            try
                {
                @SuppressWarnings("unchecked")
                List<DataSPCChannel> channels2 = selectedFolder.getSPCChannels();
                channelArray = channels2.toArray(new DataSPCChannel[0]);
                }
            catch (UserException e)
                {
                // A failed channel lookup is logged at debug level and treated as a folder with no
                // channels, so only the no-template entry remains.
                log4j.debug("Could not get the channels of selected folder = " + selectedFolder, e);
                channelArray = new DataSPCChannel[0];
                }
            }
		else
			channelArray = new DataSPCChannel[0];

		btnOk.setEnabled(selectedFolder != null);

		// A new model each time drops the old template choice; inserting the text at index 0
		// shifts every channel up by one.
		jComboBoxTemplate.setModel(new DefaultComboBoxModel<Object>(channelArray));
		jComboBoxTemplate.insertItemAt(Localizer.localize(this, "label._no_template_", "<no template>"), 0);
		jComboBoxTemplate.setSelectedIndex(0);
	    }
	
	/**
     * Gets the selected folder.
     * @return the selected LDS folder.
     */
    public DataLdsFolder getSelectedFolder()
	    {
		return selectedFolder;
	    }

	/**
     * Gets the selected template spc channel.
     * @return DataSPCChannel.
     */
    public DataSPCChannel getSelectedTemplateSPCChannel()
	    {
		// Index -1 (nothing) or 0 (no template) gives null; index 2 gives channelArray[1].
		int idx = jComboBoxTemplate.getSelectedIndex();
		if (idx <= 0)
		    return null;
		return channelArray[idx - 1];
	    }

	/**
     * Gets which button was pressed.
     * @return A BTN_ value from above.
     */
    public int getButtonPressed()
	    {
		return buttonPressed;
	    }
	
	/**
     * Determines whether or not all the combinations of CKCs have to be created.
     * @return true if so.
     */
    public boolean isCreateAllCKCCombinations()
	{
		return cbCreateCkcs.isSelected();
	}

	/**
     * Determines whether or not the channel / ckcs have to be added to query groups.
     * @return true if so.
     */
    public boolean isAddToQueryGroups()
	{
		// A ticked but disabled box counts as false, so the default from the properties applies
		// only once a template is chosen.
		return cbAddToQG.isEnabled() && cbAddToQG.isSelected();
	}
		
	/**
	 * Removes this panel's listeners, empties the table and disposes the table panel and the tree;
	 * the getters that use the combo or check boxes must be called before this, since those fields
	 * become null.
	 */
	public void dispose()
		{
		if (ctvpFolders == null) return;
		btnOk.removeActionListener(LdsExcludeEntryToChannelPanel.this);
		btnCancel.removeActionListener(LdsExcludeEntryToChannelPanel.this);
		btnCancelAll.removeActionListener(LdsExcludeEntryToChannelPanel.this);
		ctvpFolders.removeCamTableListener(this);

		jComboBoxTemplate.removeActionListener(this);
		rbListView.removeActionListener(this);
		rbTreeView.removeActionListener(this);

		btnOk = null;
		btnCancel = null;
		btnCancelAll = null;

		camTableModel.setContentCamVector(new CamVector<FolderCamTableEntry>());

		cbCreateCkcs = null;
        cbAddToQG = null;

		ctvpFolders.dispose();
		channelArray = null;
		grFolderType = null;
		jComboBoxTemplate = null;
		parentDialog = null;

		pnlDown.removeAll();
		pnlDown = null;
		pnlListOrTree.removeAll();
		pnlListOrTree = null;
		pnlUp.removeAll();
		pnlUp.setLayout(null);
		pnlUp = null;

		rbListView = null;
		rbTreeView = null;
		scrollPaneFolderTree = null;
		selectedFolder = null;

		treeFolders.dispose();
		treeFolders = null;

		removeAll();
		setLayout(null);
		}
		
	/**
	 * Prepares the same panel for another round: refreshes the combo, repacks the dialog, restores
	 * the Cancel All default and the query-group tick state.
	 */
	public void resetState()
		{
		folderChanged();
		invalidate();
		parentDialog.invalidate();
		parentDialog.pack();
		buttonPressed = BTN_CANCEL_ALL;
        cbAddToQG.setSelected(defaultJCheckBox2);
		}
		
	//
	// Private Methods.
	//
	private void createCamTableViewPanelAndTree(DataLDS lds, List<DataLdsFolder> childFolderList)
	    {
		// create a CamVector with Objects to be configure for the JTable
		// First Column "LDS Folder" are DataLdsFolder
		// Second Column "Path" are Navpath
		CamVector<FolderCamTableEntry> tableEntries = new CamVector<FolderCamTableEntry>();
		// first the treefolders
		Map<DataObject, FolderCamTreeEntry> proxies = new HashMap<DataObject, FolderCamTreeEntry>();
		FolderCamTreeEntry root = new FolderCamTreeEntry(lds);
		proxies.put(lds, root);
		DataObject current = null;
		for (DataLdsFolder folder : childFolderList)
		    {
			current = folder;
			do
			    {
				DataObject p = (DataObject)current.getParent();
				// The LDS itself is neither type, so it is only ever reached as a parent, never
				// added as a child.
				if (current instanceof DataOrganizationalFolder || current instanceof DataLdsFolder)
				    {
					FolderCamTreeEntry proxyChild = proxies.get(current);
					if (proxyChild == null)
					    {
						proxyChild = new FolderCamTreeEntry(current);
						proxies.put(current, proxyChild);
					    }
					FolderCamTreeEntry proxyParent = proxies.get(p);
					// A parent seen for the first time gets its proxy here, before its own turn as
					// current on the next pass.
					if (proxyParent == null)
					    {
						proxyParent = new FolderCamTreeEntry(p);
						proxies.put(p, proxyParent);
					    }
					// Two folders that share an ancestor would otherwise add that ancestor to its
					// parent twice; indexOf relies on FolderCamTreeEntry.equals.
					if (proxyParent.getChildrenInTree().indexOf(proxyChild) < 0)
					    proxyParent.addChild(proxyChild, true);
				    }
				current = p;
			    }
			while (current != null);
			// The proxy exists only to produce the navigation path shown in the Path column.
			BmDataLdsFolder proxy = new BmDataLdsFolder(folder.getId());
			proxy.setTargetObject(folder);
			tableEntries.add(new FolderCamTableEntry(folder, proxy.getTargetNavPath()));
            }
		SpaceTreeModel stm = new SpaceTreeModel(root);
		treeFolders = new CamTree();
		scrollPaneFolderTree = new JScrollPane(treeFolders);
		treeFolders.setModel(stm);
		treeFolders.setExpandsSelectedPaths(true);
		treeFolders.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		treeFolders.addTreeSelectionListener(LdsExcludeEntryToChannelPanel.this);
		camTableModel = new CamTableModel<FolderCamTableEntry>(tableEntries);
		camTableModel.setPrototype(new FolderCamTableEntry(new DataLdsFolder(), null));

        ctvpFolders = new CamTableViewPanel<FolderCamTableEntry>(camTableModel, null, 257);
		ctvpFolders.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
		// Single selection keeps the first-selected-item logic in the listeners unambiguous.
		ctvpFolders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ctvpFolders.setGlobalEditingEnable (false);
		ctvpFolders.getTableView().setUseToolTips(true);
	    }
	

	//
	// Private Classes.
	//
	private static class FolderCamTableEntry extends DefaultCamTableEntry
	    {
		private DataLdsFolder folder;
		private String navPath;

		FolderCamTableEntry(DataLdsFolder fldr, String path)
		    {
			this.folder = fldr;
			this.navPath = path;
		    }

		public int getColumnCount()
			{
			return 2;
			}

		public String getColumnName(int i)
			{
			switch (i)
			    {
			    case 0:
				return Localizer.localize(this, "label.lds_folder", "LDS Folder");
			    case 1:
				return Localizer.localize(this, "label.path", "Path");
			    default:
				return null;
			    }
			}

		public Object getColumnValue(int i)
			{
			switch (i)
			    {
			    case 0:
				return folder;

			    case 1:
				return navPath;

			    default:
				return null;
			    }
			}

		/**
		 * Columns past the second get width 0, matching getColumnCount of 2.
		 */
		public int getDefaultColumnWidth(int i)
			{
			switch (i)
			    {
			    case 0:
				return 30;

			    case 1:
				return 100;

			    default:
				return 0;
			    }
			}

	    }

	/**
	 * Tree node that wraps a data object; equality and hash follow the wrapped object, so two
	 * wrappers of the same object count as one node for indexOf and map lookups.
	 */
	private static class FolderCamTreeEntry extends DefaultIHierarchyImpl<IHierarchy> implements ICamTreeEntry
	    {
		private DataObject ref;

		FolderCamTreeEntry(DataObject ref)
		{
			// The wrapped object must be non-null, because its class ident is read here.
			super(ref.getClassIdent());
			this.ref = ref;
		}

		DataObject getRefObject()
		    {
			return ref;
		    }

		public int getId()
		    {
			return ref.getId();
		    }
		
		public boolean isInTree()
			{
			return true;
			}

		/**
		 * The LDS and organizational folders are branches; LDS folders, the only selectable
		 * targets, are leaves.
		 */
		public boolean isParent()
			{
			return ref instanceof DataLDS || ref instanceof DataOrganizationalFolder;
			}

		public boolean equals(Object obj)
		    {
			if (obj instanceof FolderCamTreeEntry)
			    return ref.equals(((FolderCamTreeEntry)obj).ref);
			return false;
		    }

		public String getClassIdent()
		    {
			return ref.getClassIdent();
		    }

		public int hashCode()
		    {
			// Mixes the wrapped object's class name into its hash, so equal objects still give
			// equal hashes.
			return this.ref.getClass().getName().hashCode() * 10 + ref.hashCode();
		    }

		public String toString()
		    {
			return ref.toString();
		    }

		public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus)
		    {
			return ref.getIcon(isSelected, isExpanded, isLeaf, hasFocus);
		    }

	    }

    }
