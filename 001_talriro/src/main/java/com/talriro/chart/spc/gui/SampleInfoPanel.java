/*
 * Edits the cursor info configuration of an SpcChartSetup as a three-level JTree: one root node,
 * one node per CursorInfoGroup and one leaf per CursorInfoItem, each wrapped in an ItemData that
 * the renderer and the side controls read and write. setSpcSetup must run before the panel holds
 * data; it stores the setup, fills the chart check boxes and copies the setup's groups into the
 * tree, expanding key sets and adding missing key leaves for fixed key groups. Selecting a node
 * runs setControls, which shows, hides and enables the buttons, chart boxes and MPC radio buttons
 * for that level, group type and read-only flag; the right-click menus copy that enabled state.
 * Button and menu actions change the tree nodes and their ItemData, and apply then writes the tree
 * order back as the setup's cursor info list along with the preferred width; Reset is the
 * exception, as it replaces the setup's list at once. dispose empties the tree and drops the
 * references, after which the panel cannot be used.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.cursorinfo.CursorInfoCustomGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoFixedGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoFixedItem;
import com.talriro.chart.spc.cursorinfo.CursorInfoGroup;
import com.talriro.chart.spc.cursorinfo.CursorInfoItem;
import com.talriro.chart.spc.cursorinfo.CursorInfoKeySet;
import com.talriro.chart.spc.cursorinfo.CursorInfoLdsKey;
import com.talriro.chart.spc.cursorinfo.CursorInfoManager;
import com.talriro.chart.spc.cursorinfo.CursorInfoSeparator;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.GroupKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.ItemKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel for editing the cursor info groups and items of a <code>SpcChartSetup</code>
 * in a tree of <code>ItemData</code> nodes.
 */
public class SampleInfoPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	/** Width of the input field for the preferred width. */
	private static final int PREF_WIDTH = 25;
	
	/** Vertical distance between controls. */
	private static final int VERT_DIST		= 5;

	/**
	 * Set by setSpcSetup and null until then; the constructor and loadButtons both run while it is
	 * still null.
	 */
	private SpcChartSetup			setup;
	/**
	 * When true, setControls disables the move, new, add, delete and reset buttons, the check
	 * boxes and the MPC radio buttons for every selected level; changed through setReadOnly.
	 */
	private boolean 				readOnly;

	// hold the tree component
	private JTree					jSampleTree;
	/**
	 * Its children are the group nodes and their children the item nodes; apply reads only these
	 * two levels, so the root's own group is never written to the setup.
	 */
	private DefaultMutableTreeNode	root = null;
	/**
	 * setControls makes the tree editable only for custom groups outside read-only mode, so this
	 * editor only renames custom groups in practice.
	 */
	private SampleTreeCellEditor	editor = null;
	
	private SampleInfoRenderer		jSampleRenderer = new SampleInfoRenderer();

	/**
	 * Structural changes go through this model (reload, nodeChanged, removeNodeFromParent) so the
	 * JTree is notified; where nodes are changed directly, a reload of the parent follows.
	 */
	private DefaultTreeModel		treeModel = null;

	// hold the controls at the right side of tree
	private CamIntInputField		ifWidth 	= new CamIntInputField(0, 100, false);
	/**
	 * Only its label text and mnemonic are used, for the width label built in loadButtons.
	 */
	private LocalizedMenuText		lmtPrefWidth= Localizer.localizeMenu(this, "bt.pref_width", "Preferred Width", 'P', "", "", 5);
	private JButton					jUp 		= (JButton) Localizer.localizeButton(this, "bt.up", new LocalizedMenuText("Up", 'U', "", "", 5));
	private JButton					jDown 		= (JButton) Localizer.localizeButton(this, "bt.down", new LocalizedMenuText("Down", 'D', "", "", 5));
	private JButton					btNewGroup 	= (JButton) Localizer.localizeButton(this, "bt.new_group", new LocalizedMenuText("New Group", 'N', "", "", 5));
	private JButton					btAddItem 	= (JButton) Localizer.localizeButton(this, "bt.add_items", new LocalizedMenuText("Add Items", 'I', "", "", 5));
	private JButton					btAddSep 	= (JButton) Localizer.localizeButton(this, "bt.add_sep", new LocalizedMenuText("Add Separator", 'p', "", "", 5));
	/**
	 * Shared delete button from CommonLocalizedComponents instead of a button localized here.
	 */
	private JButton					jDelete 	= CommonLocalizedComponents.getDeleteBt();
	/**
	 * setControls shows this button only while the root is selected.
	 */
	private JButton					jReset 		= (JButton) Localizer.localizeButton(this, "bt.reset", new LocalizedMenuText("Reset", 'R', "Set the entries back to the default values", "", 5));
	/**
	 * Show and Tooltip start hidden; setControls makes them visible only when a leaf is selected.
	 */
	private JCheckBox				jShow 		= (JCheckBox) Localizer.localizeButton(this, "cb.show", new LocalizedMenuText("Show", 'S', "", "", 7));
	private JCheckBox				jTooltip 	= (JCheckBox) Localizer.localizeButton(this, "cb.tooltip", new LocalizedMenuText("Tooltip", 'T', "", "", 7));
	
	// checkbuttons for alignment
	private static final String     VISIBLE_IN  = Localizer.localize(SampleInfoPanel.class, "label.visible_in", "Visible in");
	/**
	 * Holds the nine chart check boxes added by loadChartCheckBoxes; setControls shows it only for
	 * groups.
	 */
	private JPanel                  pnAlign     		= new JPanel();
    private JCheckBox               jMean       		= new JCheckBox();
    private JCheckBox               jSigma      		= new JCheckBox();
    private JCheckBox               jRange      		= new JCheckBox();
    private JCheckBox               jRaw        		= new JCheckBox();
    private JCheckBox               jEWMA_M    			= new JCheckBox();
	private JCheckBox               jEWMA_S      		= new JCheckBox();
	private JCheckBox               jEWMA_R        		= new JCheckBox();
	private JCheckBox               jMA        			= new JCheckBox();
	private JCheckBox               jMS        			= new JCheckBox();

    /**
     * Panel for the two MPC radio buttons below; they are not put into a ButtonGroup in this
     * class, so setMPCMode keeps them exclusive by setting both.
     */
    private CamPanel                cpMPC 	    		= new CamPanel(Localizer.localize(this, "label.show_in_mpc", "Show in MPC"));
	private JRadioButton            rbAlways            = (JRadioButton) Localizer.localizeButton(this, "rb.show_mpc_always", new LocalizedMenuText("Always", 'y', "", "", 6));
    private JRadioButton            rbSelect            = (JRadioButton) Localizer.localizeButton(this, "rb.show_mpc_select", new LocalizedMenuText("Selected", 'e', "", "", 6));

	// the popup menus for right mouse click
	private JPopupMenu 				datasourcePopup = null;
	/**
	 * TreeMouseListener picks one of the three menus by path depth: datasourcePopup for the root,
	 * this one for groups and itemPopup for leaves.
	 */
	private JPopupMenu 				groupPopup 		= null;
	private JPopupMenu 				itemPopup 		= null;
	
	// the help attributes for creating the popup menus
	private JMenuItem 				addDownItemGroup 	= null;
	/**
	 * Each action exists as two menu items, one for the group menu and one for the item menu,
	 * because a Swing component can sit in only one parent container at a time.
	 */
	private JMenuItem 				addDownItemItem 	= null;
	private JMenuItem 				addUpItemGroup 		= null;
	private JMenuItem 				addUpItemItem 		= null;
	private JMenuItem 				addDeleteItemGroup 	= null;
	private JMenuItem 				addDeleteItemItem 	= null;
	private JMenuItem 				addGroupItemData 	= null;
	private JMenuItem 				addGroupItemGroup 	= null;
	private JMenuItem 				addItemItemGroup 	= null;
	private JMenuItem 				addItemItemItem 	= null;
	private JMenuItem 				addItemSepGroup 	= null;
	private JMenuItem 				addItemSepItem 		= null;

	/**
	 * Default Constructor.
	 * Creates a new <code>SampleInfoPanel</code> with all controls but no data from set up.
	 */
	SampleInfoPanel() {
		super();
		// The popups are built first so they exist before the tree and its mouse listener are
		// created.
		loadPopups();
		// The root wraps a fixed group created with the setup field, which is still null here;
		// this group never reaches the list that apply writes.
		root = new DefaultMutableTreeNode(new ItemData(new CursorInfoFixedGroup(GroupKey.GROUP_ROOT, setup, true, CursorInfoGroup.ALWAYS), ItemData.TREE_ROOT, ItemData.ROOT));
		jSampleRenderer.setBackgroundSelectionColor(SystemColor.controlShadow);
		jSampleRenderer.setTextSelectionColor(SystemColor.textHighlightText);
		jSampleRenderer.setBackground(SystemColor.control);
		jSampleRenderer.setTextNonSelectionColor(SystemColor.windowText);
		treeModel = new DefaultTreeModel(root);

		jSampleTree = new JTree(treeModel);

		// set cell editor
		editor = new SampleTreeCellEditor(jSampleTree);
		// The editor is bound to the tree it edits; whether editing can start still depends on the
		// setEditable calls in setControls.
		jSampleTree.setCellEditor(editor);
		
		// Client property read by the Metal look and feel to draw angled connecting lines between
		// nodes.
		jSampleTree.putClientProperty("JTree.lineStyle", "Angled");
		jSampleTree.setForeground(SystemColor.windowText);
		jSampleTree.setFont(jSampleTree.getFont().deriveFont(Font.BOLD));
		jSampleTree.setCellRenderer(jSampleRenderer);
		jSampleTree.setAutoscrolls(true);
		jSampleTree.setBorder(BorderFactory.createEtchedBorder());
		jSampleTree.setEditable(true);
		jSampleTree.setRowHeight(18);
		// The handlers read only getSelectionPath and the first entry of getSelectionRows, which
		// is why single selection is enforced.
		jSampleTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		jSampleTree.addMouseListener(new TreeMouseListener());
		jSampleTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node;
				node = (DefaultMutableTreeNode)jSampleTree.getLastSelectedPathComponent();

				// The last selected component is null when the selection is cleared; setControls
				// needs a real path, so that case is ignored.
				if (node == null)
					return;
				setControls(jSampleTree.getSelectionPath());
			}
		});

		
		// Selecting row 0 fires the listener above, so setControls runs once for the root;
		// loadButtons below then turns the up, down, new, add and delete buttons off again, and
		// they stay off until the next selection change or setReadOnly.
		jSampleTree.setSelectionRow(0);
		JScrollPane jScrollPane = new JScrollPane(jSampleTree);

		JPanel pnButtons = loadButtons();
		
		// Hidden until a leaf is selected; the toggle handler flips the stored flag of the
		// selected node.
		jShow.setVisible(false);
		jShow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jShow_actionPerformed(e);
			}
		});
		jTooltip.setVisible(false);
		jTooltip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jTooltip_actionPerformed(e);
			}
		});
		
		// Shared by both radio buttons; showMPC_actionPerformed tells them apart by the event
		// source.
		ActionListener cpMPCListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMPC_actionPerformed(e);
            }
        };

		rbAlways.addActionListener(cpMPCListener);
        rbSelect.addActionListener(cpMPCListener);

		// Nothing but the root is selected at this point, so the MPC panel and the chart boxes
		// start hidden.
		setMPCVisible(false);
		setChartCheckBoxesVisibility(false);
		setLayout(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		add(jScrollPane, BorderLayout.CENTER);
		add(pnButtons, BorderLayout.EAST);
	}

	private void setMPCVisible(boolean bVisible) {
	    cpMPC.setVisible(bVisible);
        rbAlways.setVisible(bVisible);
        rbSelect.setVisible(bVisible);
	}

	private void setMPCEnabled(boolean bEnable) {
	    cpMPC.setEnabled(bEnable);
        rbAlways.setEnabled(bEnable);
        rbSelect.setEnabled(bEnable);
	}

    /** Loads the checkboxes for the chart type alignment */
	void loadChartCheckBoxes() {
		// Needs a non-null setup for the chart labels. setSpcSetup calls it on every load,
		// including after Reset; re-adding a box that is already in pnAlign moves it to the end,
		// so the panel still holds nine boxes.
		pnAlign.setLayout(new BoxLayout(pnAlign, BoxLayout.Y_AXIS));
		jMean.setText(setup.getChartLabel(ChartType.MEAN));
		pnAlign.add(jMean);

		jSigma.setText(setup.getChartLabel(ChartType.SIGMA));
		pnAlign.add(jSigma);

		jRange.setText(setup.getChartLabel(ChartType.RANGE));
		pnAlign.add(jRange);

		jRaw.setText(setup.getChartLabel(ChartType.RAW));
		pnAlign.add(jRaw);

		jEWMA_M.setText(setup.getChartLabel(ChartType.EWMA_MEAN));
		pnAlign.add(jEWMA_M);

		jEWMA_S.setText(setup.getChartLabel(ChartType.EWMA_S));
		pnAlign.add(jEWMA_S);

		jEWMA_R.setText(setup.getChartLabel(ChartType.EWMA_R));
		pnAlign.add(jEWMA_R);

		jMA.setText(setup.getChartLabel(ChartType.MA));
		pnAlign.add(jMA);

		jMS.setText(setup.getChartLabel(ChartType.MS));
		pnAlign.add(jMS);
		
		// One listener for all nine boxes; the handler rebuilds the whole mask from every box, not
		// just from the one clicked.
		ActionListener chartListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				jChart_actionPerformed(e);
			}
		};
		
		jMean.addActionListener(chartListener);
		jSigma.addActionListener(chartListener);
		jRange.addActionListener(chartListener);
		jRaw.addActionListener(chartListener);
		jEWMA_M.addActionListener(chartListener);
		jEWMA_S.addActionListener(chartListener);
		jEWMA_R.addActionListener(chartListener);
		jMA.addActionListener(chartListener);
		jMS.addActionListener(chartListener);
	}

	/**
	 * A box is checked when all bits of its chart flag are set in the mask; for a mask of
	 * CursorInfoGroup.MEAN | CursorInfoGroup.RAW only jMean and jRaw end up checked. The MPC mode
	 * is set first from the second argument.
	 */
	private void setCheckBoxes(int enaledCharts, boolean alwaysInMpc) {
		setMPCMode(alwaysInMpc);
	    
        jMean.setSelected((enaledCharts & CursorInfoGroup.MEAN) == CursorInfoGroup.MEAN);
        jRange.setSelected((enaledCharts & CursorInfoGroup.RANGE) == CursorInfoGroup.RANGE);
        jSigma.setSelected((enaledCharts & CursorInfoGroup.SIGMA) == CursorInfoGroup.SIGMA);
        jRaw.setSelected((enaledCharts & CursorInfoGroup.RAW) == CursorInfoGroup.RAW);
        jEWMA_M.setSelected((enaledCharts & CursorInfoGroup.EWMA_M) == CursorInfoGroup.EWMA_M);
        jEWMA_S.setSelected((enaledCharts & CursorInfoGroup.EWMA_S) == CursorInfoGroup.EWMA_S);
        jEWMA_R.setSelected((enaledCharts & CursorInfoGroup.EWMA_R) == CursorInfoGroup.EWMA_R);
        jMA.setSelected((enaledCharts & CursorInfoGroup.MA) == CursorInfoGroup.MA);
        jMS.setSelected((enaledCharts & CursorInfoGroup.MS) == CursorInfoGroup.MS);
	}

	/**
	 * Sets both buttons so exactly one is selected: true selects Always, false selects Selected.
	 */
	private void setMPCMode(boolean bMPC) {
	    rbAlways.setSelected(bMPC);
	    rbSelect.setSelected(!bMPC);
	}

	/**
	 * Sets the controls depending on the <code>ItemData</code> of the selected <code>DefaultMutableTreeNode</code>.
	 * @param selPath	selected <code>TreePath</code>
	 */
	private void setControls(TreePath selPath) {
		// selPath must not be null; this method reads its last component without a check.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		jShow.setSelected(itemData.isShown());
		jTooltip.setSelected(itemData.isShownInTooltip());
		
		// Chart flags are loaded only for groups, the only level at which the chart boxes are
		// shown.
		if (itemData.getLevel() == ItemData.TREE_GROUP) {
			setCheckBoxes(itemData.getEnabledCharts(), itemData.isVisibleMpcMode());
		}

		// set control up/down
		if (this.readOnly) {
			jUp.setEnabled(false);
			jDown.setEnabled(false);
		} else if (itemData.getLevel() == ItemData.TREE_ROOT) {
			jUp.setEnabled(false);
			jDown.setEnabled(false);
		} else {
			// getPreviousNode walks in preorder, so for a first child it returns the parent and
			// for a later group it returns the last node of the group before it; it is never null
			// here because the root precedes any other node.
			DefaultMutableTreeNode prev = node.getPreviousNode();
			ItemData itemDataPrev = (ItemData) prev.getUserObject();
			// Up is turned off when the predecessor's level value is below this node's; for a
			// first child the predecessor is its parent.
			if (itemDataPrev.getLevel() < itemData.getLevel()) {
				jUp.setEnabled(false);
			} else {
				jUp.setEnabled(true);
			}
			
			// Preorder successor taken from the model, ignoring expansion: the first child if
			// there is one, otherwise the next sibling or a following node; null only for the last
			// node of the whole tree.
			DefaultMutableTreeNode next = node.getNextNode();

			if (next == null) {
				jDown.setEnabled(false);
			} else {
				ItemData itemDataNext = (ItemData) next.getUserObject();
				if (itemDataNext.getLevel() >= itemData.getLevel()) {
	

					// check if possible to go down in logical tree
					int[] iSel = jSampleTree.getSelectionRows();
					int nIndex = 1;
					TreePath tp = null;
					
					// iSel is null only with no selection, and then tp stays null. Past the last
					// row getPathForRow returns null, which ends the loop and turns Down off.
					while (iSel != null) {
						tp = jSampleTree.getPathForRow(iSel[0]+nIndex);
						if ((tp != null) && !(tp.getPathCount() == selPath.getPathCount())) {
							nIndex++;
						} else {
							break;
						}
					}
					
					if (tp == null) {
						jDown.setEnabled(false);
					} else {
						jDown.setEnabled(true);
					}
				} else {
					jDown.setEnabled(false);
				}
			}
		}

		// set control new
		if (itemData.getLevel() == ItemData.TREE_ROOT) {
			// The root cannot be renamed; only custom groups are made editable further down.
			jSampleTree.setEditable(false);	

			jShow.setVisible(false);				// invisible for roots
			jTooltip.setVisible(false);				// invisible for roots
			jReset.setVisible(true);				// only shown in root level

			jReset.setEnabled(!this.readOnly);
			jShow.setEnabled(!this.readOnly);
			jTooltip.setEnabled(!this.readOnly);
			setMPCVisible(false);
			setChartCheckBoxesVisibility(false);
			btNewGroup.setEnabled(!this.readOnly);
			jDelete.setEnabled(false);
			btAddItem.setEnabled(false);
			btAddSep.setEnabled(false);
		} else if (itemData.getLevel() == ItemData.TREE_GROUP) {
			jReset.setVisible(false);				// only shown in root level

			jShow.setVisible(false);				// invisible for groups
			jShow.setEnabled(!this.readOnly);
			
			jTooltip.setVisible(false);				// invisible for groups
			jTooltip.setEnabled(!this.readOnly);
			// Groups show the MPC mode and the chart boxes, whose values were loaded above through
			// setCheckBoxes.
			setMPCVisible(true);
			setMPCEnabled(!this.readOnly);
			setChartCheckBoxesVisibility(true);
			setcpVisibleEnabled(!this.readOnly);
		    btNewGroup.setEnabled(!this.readOnly);
			
			// Only custom groups can be renamed in the tree, deleted, or receive new items and
			// separators; fixed and virtual groups keep these controls off.
			if (itemData.getType() != ItemData.CUSTOM_GROUP) {
				jSampleTree.setEditable(false);
				jDelete.setEnabled(false);
				btAddItem.setEnabled(false);
				btAddSep.setEnabled(false);
			} else {
				jSampleTree.setEditable(!this.readOnly);
				jDelete.setEnabled(!this.readOnly);
				btAddItem.setEnabled(!this.readOnly);
				btAddSep.setEnabled(!this.readOnly);
			}
		} else {	// on leafs
			jReset.setVisible(false);				// only shown in root level

			// on leafs the group settings decide about delete and add
			TreePath selPathParent = selPath.getParentPath();
			node = (DefaultMutableTreeNode) selPathParent.getLastPathComponent();
			itemData = (ItemData) node.getUserObject();
			ItemData itemDataLeaf = (ItemData) ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getUserObject();
			
			// new and delete is not possible in leaf level (only in parent level)
			jSampleTree.setEditable(false);

			jShow.setVisible(true);				// visible for chart selection
			jShow.setEnabled(!this.readOnly);             
			jTooltip.setVisible(true);			// visible for chart selection
			
			jTooltip.setEnabled(!this.readOnly);
			setMPCVisible(true);
			// The MPC choice is editable only for an item that is shown; jShow was synced from the
			// item's flag at the top of this method.
			if (this.readOnly) {
                setMPCEnabled(false);
			} else {
                setMPCEnabled(jShow.isSelected());
			}
			setMPCMode(itemDataLeaf.isVisibleMpcMode());
			setChartCheckBoxesVisibility(false);
	        btNewGroup.setEnabled(false);
	        if (itemData.getType() != ItemData.CUSTOM_GROUP) {
	            jDelete.setEnabled(false);
	            btAddItem.setEnabled(false);
	            btAddSep.setEnabled(false);
	        } else {
	            jDelete.setEnabled(!this.readOnly);
	            btAddItem.setEnabled(!this.readOnly);
	            btAddSep.setEnabled(!this.readOnly);
	        }
		}
		return;
	}


	/**
	 * Sets the visibility arguments for the alignment checkboxes.
	 * @param bVis	<code>true</code> if chartcheckboxes are visible, otherwise <code>false</code>
	 */
	private void setChartCheckBoxesVisibility(boolean bVis) {
		// pnAlign and each box are toggled together, so the boxes follow the panel's visibility.
		pnAlign.setVisible(bVis);
	    jMean.setVisible(bVis);
		jSigma.setVisible(bVis);
		jRange.setVisible(bVis);
		jRaw.setVisible(bVis);
		jEWMA_M.setVisible(bVis);
		jEWMA_S.setVisible(bVis);
		jEWMA_R.setVisible(bVis);
		jMA.setVisible(bVis);
		jMS.setVisible(bVis);
	}

	/**
	 * Called only for groups, where the read-only flag decides whether the chart boxes can be
	 * changed.
	 */
	private void setcpVisibleEnabled(boolean bEn) {
		jMean.setEnabled(bEn);
		jSigma.setEnabled(bEn);
		jRange.setEnabled(bEn);
		jRaw.setEnabled(bEn);
		jEWMA_M.setEnabled(bEn);
		jEWMA_S.setEnabled(bEn);
		jEWMA_R.setEnabled(bEn);
		jMA.setEnabled(bEn);
		jMS.setEnabled(bEn);
	}

	/**
	 * Sets the panel to read only mode.
	 * @param readOnlyValue	boolean value 
	 */
	public void setReadOnly(boolean readOnlyValue) {
		// setControls runs at once with the current selection and reads its path, so a node must
		// be selected when this is called.
		this.readOnly = readOnlyValue;
		// The width field is the only control that setControls does not handle, so read-only mode
		// is applied to it here.
		this.ifWidth.setEnabled(!this.readOnly);
		
		setControls(jSampleTree.getSelectionPath());
	}
	
	/**
	 * Loads the information of the parameter into the tree component.
	 * @param newSetup	<code>SpcChartSetup</code> the setup to get the data from
	 */
	public void setSpcSetup(SpcChartSetup newSetup) {
		// A null setup is ignored and leaves the previous setup and tree in place.
		if (newSetup == null)
			return;
		
		this.setup = newSetup;
		// The renderer gets the same setup as the panel before any node of the new data is drawn.
		jSampleRenderer.setSpcChartSetup(setup);
		
		// set the checkboxes for child alignment
		loadChartCheckBoxes();

		
		// get the information of the cursorinfo entries
		List<CursorInfoGroup> infoEntries = setup.getCursorInfoList();

		DefaultMutableTreeNode newGroupNode = null;
		DefaultMutableTreeNode newNode = null;
	    CursorInfoItem ciItem;
	    CursorInfoGroup ciGroup;
	    CursorInfoLdsKey ciKey;
		CursorInfoKeySet ciks;
	    CursorInfoFixedItem cifi;
		CursorInfoFixedGroup cifg;
		ISpcK spcRefKey;
		ItemData data = null;

		// iterate over groups and add group with subitems    	
		for (int i = 0; i < infoEntries.size(); i++) {
			// The loop works on the setup's own group objects, so the renames and key set
			// expansions below change the setup's list directly.
			ciGroup = infoEntries.get(i);
			// Custom groups keep their own name; fixed groups take their display name from the
			// reference key, and isShownIfNull decides whether the node is typed FIXED_GROUP or
			// VIRTUAL_GROUP.
			if (!ciGroup.isFixedNode()) {
				data = new ItemData(ciGroup, ItemData.TREE_GROUP, ItemData.CUSTOM_GROUP);
			} else {
				// get the real name out of the referenced node
				cifg = (CursorInfoFixedGroup) ciGroup;
				spcRefKey = cifg.getReferenceKey();
				ciGroup.setName(spcRefKey.getName(setup));

				if (ciGroup.isShownIfNull()) {
					data = new ItemData(ciGroup, ItemData.TREE_GROUP, ItemData.FIXED_GROUP);
				} else {
					data = new ItemData(ciGroup, ItemData.TREE_GROUP, ItemData.VIRTUAL_GROUP);
				}
			}

            // Group nodes are appended to the root without clearing it; jReset empties the root
            // before it calls this method again.
            newGroupNode = new DefaultMutableTreeNode(data);
            root.add(newGroupNode);

			// iterate over the item info
			for (int j = 0; j < ciGroup.size(); j++) {
				// Reset for each item, so an item that matches no branch, or a dirty key, gets no
				// node.
				data = null;
				ciItem = ciGroup.getItem(j);
				if (ciItem.getType() == CursorInfoItem.KEY_SET) {
					ciks = (CursorInfoKeySet) ciItem;
					// An expandable key set is replaced by one key item per key name, both in the
					// group and in the tree; a key set that is not expandable stays as a single
					// node.
					if (ciks.isExpandInSetup()) {
						// Stays empty when the key type is neither an exkey nor a dakey type, in
						// which case the key set is removed and nothing replaces it.
						CursorInfoLdsKey[] expandedKeys = new CursorInfoLdsKey[0];

						if (ciks.getKeysType() == CursorInfoKeySet.FIX_EXKEYS || ciks.getKeysType() == CursorInfoKeySet.EXKEYS) {
							expandedKeys = ciks.expand(setup.getExkeyNames(), setup);
						} else if (ciks.getKeysType() == CursorInfoKeySet.DAKEYS) {
							expandedKeys = ciks.expand(setup.getDakeyNames(), setup);
						}	
						// remove current KeySet as node from cursorinfolist and fill with new entries
						ciGroup.removeItem(j);
						for (int k = 0; k < expandedKeys.length; k++) {
							ciGroup.addItem(j+k, expandedKeys[k]);
							data = new ItemData(expandedKeys[k], ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
				            newNode = new DefaultMutableTreeNode(data);
							newGroupNode.add(newNode);
						}
						// Moves j onto the last inserted key so the loop's j++ lands on the next
						// original item. Example: items [S, X] with S expanding to three keys
						// become [k0, k1, k2, X], j goes 0 to 2, then 3 is X; with no keys j goes
						// to -1 and then 0, which is X.
						j+=expandedKeys.length-1;
                        continue;
					} else {
						// Not expanded: one node named after the reference key; with no reference
						// key ciks.debug runs and the node keeps its current name.
						spcRefKey = ciks.getReferenceKey();
						if (spcRefKey != null) {
							ciks.setName(spcRefKey.getName(setup));
						} else {
							ciks.debug();
						}
						data = new ItemData(ciks, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
					}
				} else if(ciItem.getType() == CursorInfoItem.KEY) {
					// Exkey types get the exkey names from the setup and every other key type gets
					// the dakey names.
					ciKey = (CursorInfoLdsKey) ciItem;
					if (ciKey.getKeyType() == CursorInfoLdsKey.EXKEY || ciKey.getKeyType() == CursorInfoLdsKey.FIX_EXKEY) {
						ciKey.setKeyNames(setup.getExkeyNames());
					} else {
						ciKey.setKeyNames(setup.getDakeyNames());
					} 
					// A dirty key gets no tree node, so apply leaves it out when it rebuilds the
					// group from the tree.
					if (!ciKey.isDirty()) {
						data = new ItemData(ciKey, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
					}
				} else if(ciItem.getType() == CursorInfoItem.FIXED) {
					// Fixed items take their display name from their reference key when there is
					// one.
					cifi = (CursorInfoFixedItem) ciItem;
					spcRefKey = cifi.getReferenceKey();
					if (spcRefKey != null) {
					    ciItem.setName(spcRefKey.getName(setup));
					}
					data = new ItemData(ciItem, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
				} else if(ciItem.getType() == CursorInfoItem.SEPARATOR) {
					data = new ItemData(ciItem, ItemData.TREE_ITEM, ItemData.SEPARATOR_ITEM);
				}
				if (data != null) {
					newNode = new DefaultMutableTreeNode(data);
					newGroupNode.add(newNode);
				}
			}

			// fixed key groups get nodes for the keys not yet in the group
			if (ciGroup.isFixedNode()) {
				// Key groups get one extra leaf for each key name beyond the group's current size,
				// read after the expansion above. Example: five exkey names and a group holding
				// three items add leaves for exkey values 3 and 4; with as many items as names or
				// more nothing is added.
				CursorInfoFixedGroup ciFixedGroup = (CursorInfoFixedGroup) ciGroup;
				if (ciFixedGroup.getReferenceKey().equals(GroupKey.GROUP_EXKEY)) {
					String[] keyNames = setup.getExkeyNames();
					int size = ciFixedGroup.size();
					for (int j = 0; j < keyNames.length - size; j++) {
						// These keys exist only in the tree for now; they join the group's item
						// list when apply runs.
						ciKey = new CursorInfoLdsKey(CursorInfoLdsKey.EXKEY, KeyKey.getExkeyVals()[j + size], setup, false, true);
						data = new ItemData(ciKey, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
						newNode = new DefaultMutableTreeNode(data);
						newGroupNode.add(newNode);
					}
				} else if (ciFixedGroup.getReferenceKey().equals(GroupKey.GROUP_DATAKEY)) {
					String[] keyNames = setup.getDakeyNames();
					int size = ciFixedGroup.size();
					for (int j = 0; j < keyNames.length - size; j++) {
						ciKey  = new CursorInfoLdsKey(CursorInfoLdsKey.DAKEY, KeyKey.getDakeyVals()[j + size], setup, false, true);
						data = new ItemData(ciKey, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
						newNode = new DefaultMutableTreeNode(data);
						newGroupNode.add(newNode);
					}
				}
			}
		}

		// The root is expanded so the group nodes are visible right after loading.
		TreePath tp = new TreePath(root.getPath());
		if (!jSampleTree.isExpanded(tp)) {
			jSampleTree.expandPath(tp);
		}

		// The width field shows the setup's stored value; apply writes the field's value back.
		ifWidth.setValue(setup.getRealPreferredCursorInfoWidth());
	}

	/**
	 * Translates the Tree and its items through the content of the tree into the SpcChartSetup.
	 */
	public void apply() {

	    CursorInfoItem ciItem;
	    CursorInfoGroup ciGroup;
	    DefaultMutableTreeNode groupNode;
	    DefaultMutableTreeNode itemNode;
	    ItemData itemData;
	    
		List<CursorInfoGroup> result =  new ArrayList<CursorInfoGroup>();
		int nCountChildren = root.getChildCount();
		for (int i = 0; i < nCountChildren; i++) {
			// read the group
			groupNode = (DefaultMutableTreeNode) root.getChildAt(i);
			itemData = (ItemData) groupNode.getUserObject();
			// The group object held by the node is reused and emptied, then refilled in tree
			// order, so moves, deletes and additions made in the tree become its new contents.
			ciGroup = (CursorInfoGroup) itemData.getInfoHolder();
			ciGroup.removeAllItems();

			// read the children
			int nCountInternalChildren = groupNode.getChildCount();
			for (int j = 0; j < nCountInternalChildren; j++) {
				itemNode = (DefaultMutableTreeNode) groupNode.getChildAt(j);
				itemData = (ItemData) itemNode.getUserObject();
				ciItem = (CursorInfoItem) itemData.getInfoHolder();

				ciGroup.addItem(ciItem);
			}
			// Groups are collected in the root's child order, which becomes the new order of the
			// setup's list.
			result.add(ciGroup);
		}

		// Only here do tree edits reach the setup, together with the preferred width on the next
		// line.
		setup.setCursorInfoList(result);
		setup.setPreferredCursorInfoWidth(ifWidth.intValue());
	}

	/**
	 * Adds a separator to the end of the subnodes of the given node.
	 * @param node  node to add the separator
	 */
	private void addSeparator(DefaultMutableTreeNode node) {
		// The separator is always appended as the last child of the given group node, never after
		// the selected item.
		ItemData data = null;
		
		// create ItemData
		data = new ItemData(new CursorInfoSeparator(false, true), ItemData.TREE_ITEM, ItemData.SEPARATOR_ITEM);
		
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(data);
		node.add(newNode);

		// The node was changed directly rather than through the model, so the subtree is reloaded
		// to make the JTree show the new child.
		treeModel.reload(node);
		jSampleTree.revalidate();
		jSampleTree.repaint();
	}

	/**
	 * Adds a new item to the subnodes of the given node.
	 * @param node  the group node
     * @param refKey reference key of the item to add
	 */
	private void addFixedItem(DefaultMutableTreeNode node, ISpcK refKey) {
	    // Builds the cursor info item that fits the key and appends it as the last child of the
	    // group node; a null or unmatched key adds nothing.
	    CursorInfoItem ciItem = null;

	    KeyKey kk = null;
	    
	    // Only KeyKey instances can be a single key or one of the key set constants; any other key
	    // type falls through to the fixed item branch.
	    if (refKey instanceof KeyKey) {
	        kk = (KeyKey) refKey;
	    }
	    // create cursorinfo item
	    if (kk != null && kk.isKeyForExkeyValue()) {
	        // Single key values are checked before the key set constants, so a key that passes
	        // isKeyForExkeyValue becomes one exkey item even if it would also match a later
	        // branch.
	        ciItem = new CursorInfoLdsKey(CursorInfoLdsKey.EXKEY, refKey, setup, false, true);
	    } else if (kk != null && kk.isKeyForDakeyValue()) {
            ciItem = new CursorInfoLdsKey(CursorInfoLdsKey.DAKEY, refKey, setup, false, true);
	    } else if (kk != null && kk == KeyKey.ALL_FIX_EXKEYS) {
            // Key sets added here have expansion off, so a later setSpcSetup keeps each as one
            // node instead of replacing it with its keys.
            ciItem = new CursorInfoKeySet(CursorInfoKeySet.FIX_EXKEYS, refKey, setup, false, true);
            ((CursorInfoKeySet)ciItem).setExpandInSetup(false);
	    } else if (kk != null && kk == KeyKey.ALL_EXKEYS) {
            ciItem = new CursorInfoKeySet(CursorInfoKeySet.EXKEYS, refKey, setup, false, true);
            ((CursorInfoKeySet)ciItem).setExpandInSetup(false);
	    } else if (kk != null && kk == KeyKey.ALL_DAKEYS) {
            ciItem = new CursorInfoKeySet(CursorInfoKeySet.DAKEYS, refKey, setup, false, true);
            ((CursorInfoKeySet)ciItem).setExpandInSetup(false);
	    } else if (refKey != null) {
	        // Any other non-null key becomes a fixed item named after its reference key.
	        ciItem = new CursorInfoFixedItem(refKey, setup, false, true);
			CursorInfoFixedItem cifi = (CursorInfoFixedItem) ciItem;
			ISpcK spcRefKey = cifi.getReferenceKey();
			ciItem.setName(spcRefKey.getName(setup));
	    }

		// create ItemData for treeModel
		if (ciItem != null) {
		    // Every added item is typed FIXED_ITEM, the type setSpcSetup also gives keys and key
		    // sets.
		    ItemData data = new ItemData(ciItem, ItemData.TREE_ITEM, ItemData.FIXED_ITEM);
	
	        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(data);
	        node.add(newNode);
	
	        treeModel.reload(node);
	        jSampleTree.revalidate();
	        jSampleTree.repaint();
		}
	}

	/**
	 * Adds a new Group to the subnodes of the given node and starts editing its name.
	 * @param node  the parent node
	 * @param selPath  the <code>TreePath</code> of the parent node
	 */
	private void addGroup(DefaultMutableTreeNode node, TreePath selPath) {
		// create a CursorInfo
		ItemData data = new ItemData(new CursorInfoCustomGroup(Localizer.localize(this, "label.new_group", "New Group"), false, CursorInfoGroup.ALWAYS), ItemData.TREE_GROUP, ItemData.CUSTOM_GROUP);

        // New groups are always custom groups, so they can be renamed, deleted and given items.
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(data);
        // Appended as the last child, so the new group comes after all existing groups.
        node.add(newNode);

        treeModel.reload(node);
		jSampleTree.revalidate();
		jSampleTree.repaint();

        // The new node's path is its parent's path plus the node. Editing is switched on just
        // before startEditingAtPath so the name editor opens, and setControls then resets all
        // controls for the new group.
        jSampleTree.setSelectionPath(selPath.pathByAddingChild(newNode));
        jSampleTree.scrollPathToVisible(selPath.pathByAddingChild(newNode));
        jSampleTree.requestFocus();
		jSampleTree.setEditable(true);
        jSampleTree.startEditingAtPath(selPath.pathByAddingChild(newNode));
        setControls(selPath.pathByAddingChild(newNode));
	}

	// ####################### Action Listener
	/**
	 * Implements an ActionListener for the "Add Items" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jNewItem_actionPerformed(ActionEvent e) {
		// The parent window is cast to JDialog, so this panel must be placed inside a dialog.
		JDialog parentDlg = (JDialog)SomeUtilities.getParentWindow(this);
		SampleInfoItemSelection siis = new SampleInfoItemSelection(parentDlg, Localizer.localize(this, "label.add_items", "Add Items"), true, this.setup, true);
		siis.pack();
		SomeUtilities.centerDialog(siis);
		siis.setVisible(true);
		// A non-zero return is treated as confirmation; only then are the chosen items read and
		// the dialog disposed.
		if (siis.getReturn() != 0) {
			CamVector<SampleInfoItemSelection.ItemEntry> items = null;
			items = siis.getSelectedItem();
			siis.dispose();
			if (items == null || items.isEmpty()) {
				return;
			}
			jSampleTree.setEditable(true);
			TreePath selPath = jSampleTree.getSelectionPath();
			if (selPath == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
			ItemData itemData = (ItemData) node.getUserObject();

			// With a group selected the items go to that group; with an item selected they go to
			// the item's group. In both cases they are appended at the end.
			if (itemData.getLevel() == ItemData.TREE_GROUP) {
				SampleInfoItemSelection.ItemEntry ie;
				ItemKey ik;
				for (int k = 0; k < items.size(); k++) {
					ie = items.get(k);
					ik = ie.getItemKey();
					// Each selected entry maps through its item key to an SPC key; entries that
					// addFixedItem cannot match add no node.
					addFixedItem(node, ik.getSpcK());
				}
				if (!jSampleTree.isExpanded(selPath)) {
					jSampleTree.expandPath(selPath);
				}
				
				// Selects the group's last child, which is the last item added, or an older last
				// child if nothing was added.
				TreeNode newNode = node.getLastChild();
		        jSampleTree.setSelectionPath(selPath.pathByAddingChild(newNode));
		        jSampleTree.scrollPathToVisible(selPath.pathByAddingChild(newNode));
			} else if (itemData.getLevel() == ItemData.TREE_ITEM) {
				selPath = selPath.getParentPath();
				if (selPath == null) {
					return;
				}
				node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
				itemData = (ItemData) node.getUserObject();
				if (itemData.getLevel() == ItemData.TREE_GROUP) {
					SampleInfoItemSelection.ItemEntry ie;
					ItemKey ik;
					for (int k = 0; k < items.size(); k++) {
						ie = items.get(k);
						ik = ie.getItemKey();
						addFixedItem(node, ik.getSpcK());
					}
					TreeNode newNode = node.getLastChild();
			        jSampleTree.setSelectionPath(selPath.pathByAddingChild(newNode));
			        jSampleTree.scrollPathToVisible(selPath.pathByAddingChild(newNode));
				}
			}
        }
	}

	/**
	 * Implements an ActionListener for the "Add Separator" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jNewSep_actionPerformed(ActionEvent e) {
		// Works on the selected group, or on the parent group of a selected item; other levels are
		// ignored.
		jSampleTree.setEditable(true);
		TreePath selPath = jSampleTree.getSelectionPath();
		if (selPath == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		if (itemData.getLevel() == ItemData.TREE_GROUP) {
			addSeparator(node);
			if (!jSampleTree.isExpanded(selPath)) {
				jSampleTree.expandPath(selPath);
			}
		} else if (itemData.getLevel() == ItemData.TREE_ITEM) {
			TreePath selPathParent = selPath.getParentPath();
			if (selPathParent == null) {
				return;
			}
			node = (DefaultMutableTreeNode) selPathParent.getLastPathComponent();
			itemData = (ItemData) node.getUserObject();
			if (itemData.getLevel() == ItemData.TREE_GROUP) {
				addSeparator(node);
		        // The separator was appended to the item's group, and the selection goes back to
		        // the item the user had chosen.
		        jSampleTree.setSelectionPath(selPath);
			}
		}
	}

	/**
	 * Implements an ActionListener for the "New" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jNew_actionPerformed(ActionEvent e) {
		// New groups always go under the root: on the root itself, or as the last sibling when a
		// group is selected; a selected leaf does nothing.
		TreePath selPath = jSampleTree.getSelectionPath();
		if (selPath == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();
		if (itemData.getLevel() == ItemData.TREE_ROOT) {
		    if (!jSampleTree.isExpanded(selPath)) {
				jSampleTree.expandPath(selPath);
			}
		    
			addGroup(node, selPath);
		} else if (itemData.getLevel() == ItemData.TREE_GROUP) {
			selPath = selPath.getParentPath();
			node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
			itemData = (ItemData) node.getUserObject();
			if (itemData.getLevel() == ItemData.TREE_ROOT) {
				addGroup(node, selPath);
			}
		}
	}

	/**
	 * Implements an ActionListener for the "Delete" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jDelete_actionPerformed(ActionEvent e) {
		// The root has no parent and cannot be removed. The model call notifies the tree, and
		// selecting the parent path runs setControls for the parent.
		TreePath currentSelection = jSampleTree.getSelectionPath();
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			TreePath parentPath = currentSelection.getParentPath();
			if (currentNode.getParent() != null) {
				treeModel.removeNodeFromParent(currentNode);
				jSampleTree.setSelectionPath(parentPath);
			}
	    }
	}

	/**
	 * Implements an ActionListener for the "Reset" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jReset_actionPerformed(ActionEvent e) {
		// remove all elements to reset
		TreePath currentSelection = jSampleTree.getSelectionPath();
		// setControls shows Reset only while the root is selected, so this clears all group nodes
		// before setSpcSetup appends the defaults again.
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			currentNode.removeAllChildren();
		}
		jSampleTree.repaint();
		
		// The default list comes from two CursorInfoManager calls, the second extending the
		// first's list, and is stored in the setup at once, without waiting for apply.
		List<CursorInfoGroup> groupList = CursorInfoManager.initCursorInfoForSpace5(setup);
		groupList = CursorInfoManager.addCursorInfoForSpace6(groupList, setup);
		setup.setCursorInfoList(groupList);

        // reset all elements
		setSpcSetup(setup);
		jSampleTree.revalidate();
		jSampleTree.repaint();
		
		// The root's children were replaced directly, so the node is reloaded through the model
		// before it is selected again.
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentSelection.getLastPathComponent();
			treeModel.reload(currentNode);
			jSampleTree.setSelectionPath(currentSelection);
		}
	}

	/**
	 * Implements an ActionListener for the "Down" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jDown_actionPerformed(ActionEvent e) {
		// Moves the selected node below the next visible row of the same depth; the root and a
		// missing selection are left alone.
		TreePath ctp = jSampleTree.getSelectionPath();
		if (ctp == null) {
			return;
		}
		
		// Reloading the parent can drop the moved node's expansion, so its state is saved here and
		// restored at the end.
		boolean bExpanded = false;
		// check if node is expanded
		if (jSampleTree.isExpanded(ctp)) {
			bExpanded = true;
		}

		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) ctp.getLastPathComponent();
		// Only the root has no parent, and the root cannot be moved.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
		if (parent == null) {
			return;
		}
		
		// check if possible to go down in logical tree
		int[] iSel = jSampleTree.getSelectionRows();
		// Same row scan as in setControls: rows of a different depth are skipped until a row at
		// the selection's depth, or null past the end.
		int nIndex = 1;
		TreePath tp = null;

		while (iSel != null) {
			tp = jSampleTree.getPathForRow(iSel[0]+nIndex);
			if ((tp != null) && !(ctp.getPathCount() == tp.getPathCount())) {
				nIndex++;
			} else {
				break;
			}
		}
		
		if (tp == null) {
			return;
		}

		// move the node to the position of the next sibling row
		DefaultMutableTreeNode nextPos = (DefaultMutableTreeNode) tp.getLastPathComponent();
		// The index is taken before insert removes the node from the same parent. Example:
		// children [A, B, C], moving A down: nextPos is B at index 1, insert removes A giving [B,
		// C], then puts it at 1 giving [B, A, C].
		parent.insert(currentNode, parent.getIndex(nextPos));

		treeModel.reload(parent);
		jSampleTree.revalidate();
		jSampleTree.repaint();
		// ctp stays valid because the path holds the same node objects, still under the same
		// parent.
		jSampleTree.setSelectionPath(ctp);
		
		if (bExpanded) {
			jSampleTree.expandPath(ctp);
		}
	}

	/**
	 * Implements an ActionListener for the "Up" Button.
	 * @param e <code>ActionEvent</code>
	 */
	private void jUp_actionPerformed(ActionEvent e) {
		// Mirror of the down move: the node goes to the position of the previous visible row of
		// the same depth.
		TreePath ctp = jSampleTree.getSelectionPath();
		if (ctp == null) {
			return;
		}
		boolean bExpanded = false;
		// check if node is expanded
		if (jSampleTree.isExpanded(ctp)) {
			bExpanded = true;
		}
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) ctp.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
		if (parent == null) {
			return;
		}

		// check if possible to go up in logical tree
		int[] iSel = jSampleTree.getSelectionRows();
		// Scans upward; for the first group the scan passes the root row at depth 1 and then asks
		// for row -1, which gives null and ends the move.
		int nIndex = -1;
		TreePath tp = null;

		while (iSel != null) {
			tp = jSampleTree.getPathForRow(iSel[0]+nIndex);
			if ((tp != null) && !(ctp.getPathCount() == tp.getPathCount())) {
				nIndex--;
			} else {
				break;
			}
		}
		
		if (tp == null) {
			return;
		}

		// move the node to the position of the previous sibling row
		DefaultMutableTreeNode nextPos = (DefaultMutableTreeNode) tp.getLastPathComponent();
		// Example: children [A, B, C], moving C up: nextPos is B at index 1, insert removes C
		// giving [A, B], then puts it at 1 giving [A, C, B].
		parent.insert(currentNode, parent.getIndex(nextPos));

		treeModel.reload(parent);
		jSampleTree.revalidate();
		jSampleTree.repaint();
		jSampleTree.setSelectionPath(ctp);

		if (bExpanded) {
			jSampleTree.expandPath(ctp);
		}
	}

	/**
	 * Implements an ActionListener for the "Show" Button for the selected item.
	 * @param e <code>ActionEvent</code>
	 */
	private void jShow_actionPerformed(ActionEvent e) {
		// Flips the stored flag instead of reading the box; setControls synced the box with the
		// same flag when the node was selected. A node must be selected.
		TreePath selPath = jSampleTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		itemData.setShown(!itemData.isShown());

		// nodeChanged makes the renderer redraw the node with its new flag.
		treeModel.nodeChanged(node);

		// set enabled status for mpc
		setMPCEnabled(itemData.isShown());
	}

	/**
	 * Implements an ActionListener for the "Tooltip" Button for the selected item.
	 * @param e <code>ActionEvent</code>
	 */
	private void jTooltip_actionPerformed(ActionEvent e) {
		// Flips the tooltip flag of the selected node the same way Show does; no other control
		// depends on it.
		TreePath selPath = jSampleTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		itemData.setShownInTooltip(!itemData.isShownInTooltip());

		treeModel.nodeChanged(node);
	}
	
	/**
	 * Implements an ActionListener for the "Show in MPC" radio buttons for the selected item.
	 * @param e <code>ActionEvent</code>
	 */
	private void showMPC_actionPerformed(ActionEvent e) {
		TreePath selPath = jSampleTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		if (itemData.getLevel() == ItemData.TREE_GROUP || itemData.getLevel() == ItemData.TREE_ITEM) {
			boolean bMPC = itemData.isVisibleMpcMode(); 

			// check if only user clicks a button (view)
			if ((bMPC && e.getSource() == rbAlways) || (!bMPC && e.getSource() == rbSelect)) {
				setMPCMode(bMPC);
				return;
			}
			setMPCMode(!bMPC);
			itemData.setVisibleMpcMode(!bMPC);
		}

		// Also reached for the root, where nothing was changed and the node is only redrawn.
		treeModel.nodeChanged(node);
	}
	
	/**
	 * Toggles the shown state of the selected item (double click on an item).
	 */
	private void changeShow() {
		// Double-click path for leaves; unlike jShow_actionPerformed, the box was not clicked, so
		// its state is synced here afterwards.
		TreePath selPath = jSampleTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		itemData.setShown(!itemData.isShown());

		treeModel.nodeChanged(node);

		jShow.setSelected(itemData.isShown());
		
		// set enabled status for mpc
		setMPCEnabled(jShow.isSelected());
	}
	
	/**
	 * Implements an ActionListener for the alignment chart checkboxes.
	 * @param e <code>ActionEvent</code>
	 */
	private void jChart_actionPerformed(ActionEvent e) {
		// The mask is rebuilt from all nine boxes and replaces the group's previous value.
		// Example: with only Mean and Range checked it is CursorInfoGroup.MEAN |
		// CursorInfoGroup.RANGE.
		int enabledCharts = 0;
		if (jMean.isSelected()) {
		    enabledCharts |= CursorInfoGroup.MEAN;
		}
		if (jRange.isSelected()) {
		    enabledCharts |= CursorInfoGroup.RANGE;
		}
		if (jSigma.isSelected()) {
		    enabledCharts |= CursorInfoGroup.SIGMA;
		}
		if (jRaw.isSelected()) {
		    enabledCharts |= CursorInfoGroup.RAW;
		}
		if (jEWMA_M.isSelected()) {
		    enabledCharts |= CursorInfoGroup.EWMA_M;
		}
		if (jEWMA_S.isSelected()) {
		    enabledCharts |= CursorInfoGroup.EWMA_S;
		}
		if (jEWMA_R.isSelected()) {
		    enabledCharts |= CursorInfoGroup.EWMA_R;
		}
		if (jMA.isSelected()) {
		    enabledCharts |= CursorInfoGroup.MA;
		}
		if (jMS.isSelected()) {
		    enabledCharts |= CursorInfoGroup.MS;
		}
		// The boxes are visible only for groups, so the selected node here is a group.
		TreePath selPath = jSampleTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		ItemData itemData = (ItemData) node.getUserObject();

		itemData.setEnabledCharts(enabledCharts);
		treeModel.nodeChanged(node);
	}		

	/**
	 * Loads the Popups for <code>SampleInfoPanel</code> for different usage.
	 */
	private void loadPopups() {
		// down
		addDownItemGroup = Localizer.localizeMenu(this, "mn.sample_info_down", new LocalizedMenuText("Down", (char)0, "", "", 1));
		// Each menu item gets its own listener object, but every copy calls the same handler
		// method as the matching button.
		addDownItemGroup.addActionListener(new DownActionListener());
		
		addDownItemItem = Localizer.localizeMenu(this, "mn.sample_info_down", new LocalizedMenuText("Down", (char)0, "", "", 1));
		addDownItemItem.addActionListener(new DownActionListener());
		
		// up
		addUpItemGroup = Localizer.localizeMenu(this, "mn.sample_info_up", new LocalizedMenuText("Up", (char)0, "", "", 1));
		addUpItemGroup.addActionListener(new UpActionListener());
		
		addUpItemItem = Localizer.localizeMenu(this, "mn.sample_info_up", new LocalizedMenuText("Up", (char)0, "", "", 1));
		addUpItemItem.addActionListener(new UpActionListener());
		
		// delete
		addDeleteItemGroup = Localizer.localizeMenu(this, "mn.sample_info_delete", new LocalizedMenuText("Delete", (char)0, "", "", 1));
		addDeleteItemGroup.addActionListener(new DeleteActionListener());
		
		addDeleteItemItem = Localizer.localizeMenu(this, "mn.sample_info_delete", new LocalizedMenuText("Delete", (char)0, "", "", 1));
		addDeleteItemItem.addActionListener(new DeleteActionListener());
		
		// new
		addGroupItemData = Localizer.localizeMenu(this, "mn.sample_info_new", new LocalizedMenuText("New", (char)0, "", "", 1));
		addGroupItemData.addActionListener(new NewActionListener());
		
		addGroupItemGroup = Localizer.localizeMenu(this, "mn.sample_info_new", new LocalizedMenuText("New", (char)0, "", "", 1));
		addGroupItemGroup.addActionListener(new NewActionListener());
		
		addItemItemGroup = Localizer.localizeMenu(this, "mn.sample_info_new_item", new LocalizedMenuText("New Item", (char)0, "", "", 1));
		addItemItemGroup.addActionListener(new NewItemActionListener());
		
		addItemItemItem = Localizer.localizeMenu(this, "mn.sample_info_new_item", new LocalizedMenuText("New Item", (char)0, "", "", 1));
		addItemItemItem.addActionListener(new NewItemActionListener());
		
		addItemSepGroup = Localizer.localizeMenu(this, "mn.sample_info_new_sep", new LocalizedMenuText("New Separator", (char)0, "", "", 1));
		addItemSepGroup.addActionListener(new NewSepActionListener());
		
		addItemSepItem = Localizer.localizeMenu(this, "mn.sample_info_new_sep", new LocalizedMenuText("New Separator", (char)0, "", "", 1));
		addItemSepItem.addActionListener(new NewSepActionListener());
		
		// datasource group
		datasourcePopup = new JPopupMenu();
		// The root menu only offers a new group.
		datasourcePopup.add(addGroupItemData);

		// group
		groupPopup = new JPopupMenu();
		// The group menu holds add item, add separator, new group, delete, then down and up after
		// a separator line.
		groupPopup.add(addItemItemGroup);
		groupPopup.add(addItemSepGroup);
		groupPopup.add(addGroupItemGroup);
		groupPopup.add(addDeleteItemGroup);
		groupPopup.addSeparator();
		groupPopup.add(addDownItemGroup);
		groupPopup.add(addUpItemGroup);

		// item
		itemPopup = new JPopupMenu();
		// The item menu matches the group menu without the new group entry.
		itemPopup.add(addItemItemItem);
		itemPopup.add(addItemSepItem);
		itemPopup.add(addDeleteItemItem);
		itemPopup.addSeparator();
		itemPopup.add(addDownItemItem);
		itemPopup.add(addUpItemItem);
	}
	
	/**
	 * Loads the <code>JButton</code>s and CheckBoxes for the right hand side of <code>SampleInfoPanel</code>.
	 */
	private JPanel loadButtons() {
		// create buttons
		jUp.setForeground(SystemColor.windowText);
		// The buttons share listener classes with the popup items, so both lead to the same
		// handler methods.
		jUp.addActionListener(new UpActionListener());
		// Up, down, new, add and delete start disabled; setControls enables them for the selected
		// node.
		jUp.setEnabled(false);

		jDown.setForeground(SystemColor.windowText);
		jDown.addActionListener(new DownActionListener());
		jDown.setEnabled(false);
		
		btNewGroup.setForeground(SystemColor.windowText);
		btNewGroup.addActionListener(new NewActionListener());				
		btNewGroup.setEnabled(false);

		btAddItem.setForeground(SystemColor.windowText);
		btAddItem.addActionListener(new NewItemActionListener());				
		btAddItem.setEnabled(false);

		btAddSep.setForeground(SystemColor.windowText);
		btAddSep.addActionListener(new NewSepActionListener());				
		btAddSep.setEnabled(false);

		jDelete.setForeground(SystemColor.windowText);
		jDelete.addActionListener(new DeleteActionListener());
		jDelete.setEnabled(false);

		jReset.setForeground(SystemColor.windowText);
		// Reset is not disabled here; its visibility and enabled state are set by setControls.
		jReset.addActionListener(new ResetActionListener());

		// set the field for preferred cursorinfowidth
		this.ifWidth.setSelectionColor(SystemColor.textHighlight);
		this.ifWidth.setSelectedTextColor(SystemColor.textHighlightText);
		this.ifWidth.setColumns(3);
		
		JLabel lWidth = new JLabel(lmtPrefWidth.getLabel());
		lWidth.setLabelFor(this.ifWidth);

		lWidth.setDisplayedMnemonic(lmtPrefWidth.getMnemonic());
		
		// set layout equal on this panel
		JPanel pn = new JPanel();
		pn.setLayout(new BoxLayout(pn, BoxLayout.Y_AXIS));
		
		// get biggest control
		int maxW = Math.max(jUp.getPreferredSize().width, jDown.getPreferredSize().width);
		// All buttons get the widest preferred width, which also counts the width row: label width
		// plus PREF_WIDTH plus twice VERT_DIST. Example: a 90 pixel label needs 90 + 25 + 10 = 125
		// pixels.
		maxW = Math.max(maxW, btNewGroup.getPreferredSize().width);
		maxW = Math.max(maxW, btAddItem.getPreferredSize().width);
		maxW = Math.max(maxW, btAddSep.getPreferredSize().width);
		maxW = Math.max(maxW, jDelete.getPreferredSize().width);
		maxW = Math.max(maxW, jReset.getPreferredSize().width);
		maxW = Math.max(maxW, lWidth.getPreferredSize().width + PREF_WIDTH + 2 * VERT_DIST);

		// set biggest size
		Dimension dim = new Dimension(maxW, jUp.getPreferredSize().height);

		// Minimum, preferred and maximum sizes are all set so BoxLayout cannot stretch or shrink
		// the buttons.
		jUp.setMinimumSize(dim);
		jUp.setPreferredSize(dim);
		jUp.setMaximumSize(dim);
		
		jDown.setMinimumSize(dim);
		jDown.setPreferredSize(dim);
		jDown.setMaximumSize(dim);
		
		btNewGroup.setMinimumSize(dim);
		btNewGroup.setPreferredSize(dim);
		btNewGroup.setMaximumSize(dim);

		btAddItem.setMinimumSize(dim);
		btAddItem.setPreferredSize(dim);
		btAddItem.setMaximumSize(dim);

		btAddSep.setMinimumSize(dim);
		btAddSep.setPreferredSize(dim);
		btAddSep.setMaximumSize(dim);

		jDelete.setMinimumSize(dim);
		jDelete.setPreferredSize(dim);
		jDelete.setMaximumSize(dim);
		
		jReset.setMinimumSize(dim);
		jReset.setPreferredSize(dim);
		jReset.setMaximumSize(dim);
		
		// set buttons on left aligend area
		jUp.setAlignmentX(Component.LEFT_ALIGNMENT);
		jDown.setAlignmentX(Component.LEFT_ALIGNMENT);
		btNewGroup.setAlignmentX(Component.LEFT_ALIGNMENT);
		btAddItem.setAlignmentX(Component.LEFT_ALIGNMENT);
		btAddSep.setAlignmentX(Component.LEFT_ALIGNMENT);
		jDelete.setAlignmentX(Component.LEFT_ALIGNMENT);
		jReset.setAlignmentX(Component.LEFT_ALIGNMENT);

		// build the panel
		Dimension vertEmptySpace = new Dimension(0,VERT_DIST);
		// Each button is followed by a VERT_DIST gap, and a double gap follows the last one.
		pn.add(jUp);			pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(jDown);			pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(btNewGroup);		pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(btAddItem); 		pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(btAddSep);		pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(jDelete);		pn.add(Box.createRigidArea(vertEmptySpace));
		pn.add(jReset);
		Dimension doubleVertEmptySpace = new Dimension(0, 2 * VERT_DIST);
		pn.add(Box.createRigidArea(doubleVertEmptySpace));

		// set JTextfield on left aligend area
		JPanel jpPreferredSize = new JPanel();
		jpPreferredSize.setLayout(new BoxLayout(jpPreferredSize, BoxLayout.X_AXIS));
		// The field is fixed to PREF_WIDTH pixels wide at its own preferred height.
		Dimension lDim = new Dimension(PREF_WIDTH, this.ifWidth.getPreferredSize().height);
		this.ifWidth.setMinimumSize(lDim);
		this.ifWidth.setPreferredSize(lDim);
		this.ifWidth.setMaximumSize(lDim);
		
		jpPreferredSize.add(lWidth);
		jpPreferredSize.add(this.ifWidth);
		// The width field's value is shown followed by a % label.
		jpPreferredSize.add(new JLabel("%"));
		jpPreferredSize.setAlignmentX(Component.LEFT_ALIGNMENT);
		pn.add(jpPreferredSize);

		// set mpc radio buttons
		pn.add(Box.createRigidArea(doubleVertEmptySpace));
		cpMPC.setLayout(new BoxLayout(cpMPC, BoxLayout.X_AXIS));
		cpMPC.add(rbAlways);
		cpMPC.add(rbSelect);
		cpMPC.setAlignmentX(Component.LEFT_ALIGNMENT);
		pn.add(cpMPC);

		// loadButtons is only called from the constructor, where setup is still null, so the chart
		// boxes are filled later by setSpcSetup.
		if (setup != null) {
		    loadChartCheckBoxes();
		}
		pnAlign.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnAlign.setBorder(BorderFactory.createTitledBorder(VISIBLE_IN));
		// The chart boxes, then Show and Tooltip, sit below the MPC panel and are shown or hidden
		// by setControls.
		pn.add(pnAlign);

		// set checkbutton properties on left aligend area
		pn.add(jShow);
		pn.add(jTooltip);

		// return the panel with the controls
		return pn;
	}
	
	// ########## action listener classes
	/**
	 * Mouse Listener class for double click and right mouse popup actions
	 */
	class TreeMouseListener extends MouseAdapter {
		/**
		 * Uses the node under the mouse, not the selection, to choose the menu; the menu actions
		 * themselves work on the current selection.
		 */
		public void mouseClicked(MouseEvent e) {
			TreePath selPath = jSampleTree.getPathForLocation(e.getX(), e.getY());
			if (selPath != null) {
				// Path depth maps to the level: 1 is the root, 2 a group, 3 an item.
				int level = selPath.getPathCount();

				// In AWT isMetaDown is true for right-button clicks, so this branch opens the
				// popups.
				if (e.isMetaDown()) {
					if (level == 1) {
						datasourcePopup.show(e.getComponent(), e.getX(), e.getY());
					} else if (level == 2) {
						// The menu entries copy the enabled state of the matching buttons, which
						// setControls set for the current selection.
						addDownItemGroup.setEnabled(jDown.isEnabled());
						addUpItemGroup.setEnabled(jUp.isEnabled());
						addDeleteItemGroup.setEnabled(jDelete.isEnabled());
						addItemItemGroup.setEnabled(btAddItem.isEnabled());
						addItemSepGroup.setEnabled(btAddSep.isEnabled());
						groupPopup.show(e.getComponent(), e.getX(), e.getY());
					} else if (level == 3) {
						addDownItemItem.setEnabled(jDown.isEnabled());
						addUpItemItem.setEnabled(jUp.isEnabled());
						addItemItemItem.setEnabled(btAddItem.isEnabled());
						addItemSepItem.setEnabled(btAddSep.isEnabled());
						addDeleteItemItem.setEnabled(jDelete.isEnabled());
						itemPopup.show(e.getComponent(), e.getX(), e.getY());
					}
				} else {
					// A double click on an item toggles its Show flag; double clicks on the root
					// or a group do nothing here.
					if (e.getClickCount() == 2) {
						if (level == 3) {
							changeShow();
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Down-ActionListener for "Down" JMenuItem
	 */
	private class DownActionListener implements ActionListener {
		/**
		 * Each listener class forwards to one handler method so buttons and menu items share the
		 * same code.
		 */
		public void actionPerformed(ActionEvent e) {
			jDown_actionPerformed(e);
        }
	}
	
	/**
	 * Up-ActionListener for "Up" JMenuItem
	 */
	private class UpActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jUp_actionPerformed(e);
        }		
	}

	/**
	 * Delete-ActionListener for "Delete" JMenuItem
	 */
	private class DeleteActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jDelete_actionPerformed(e);
        }		
	}

	/**
	 * New-ActionListener for "New" JMenuItem
	 */
	private class NewActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jNew_actionPerformed(e);
        }		
	}

	/**
	 * New-Item-ActionListener for "New Item" JMenuItem
	 */
	private class NewItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jNewItem_actionPerformed(e);
        }		
	}

	/**
	 * New-Separator-ActionListener for "New Separator" JMenuItem
	 */
	private class NewSepActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jNewSep_actionPerformed(e);
        }		
	}

	/**
	 * Reset-ActionListener for the "Reset" Button
	 */
	private class ResetActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			jReset_actionPerformed(e);
        }		
	}

	/**
	 * Drops the setup, tree, model, renderer and editor references and empties the tree, so no
	 * other method of the panel may run afterwards.
	 */
	void dispose() {
		this.setup = null;
		jSampleTree = null;
		treeModel = null;
		DefaultMutableTreeNode group, item;
		// Always removes child 0 until none remain, clearing each item's and group's user object
		// before unlinking the node.
		while (root.getChildCount() > 0) {
			group = (DefaultMutableTreeNode) root.getChildAt(0);
			while (group.getChildCount() > 0) {
				item = (DefaultMutableTreeNode) group.getChildAt(0);
				item.setUserObject(null);
				group.remove(0);
			}
			group.setUserObject(null);
			root.remove(0);
		}
		root.setUserObject(null);
		root = null;
		jSampleRenderer = null;
		editor = null;	
		// Removes the scroll pane and the button panel from this panel last, after the tree data
		// has been cleared.
		removeAll();
	}
}
