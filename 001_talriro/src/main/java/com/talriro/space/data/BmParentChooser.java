/*
 * Lets the user pick a bookmark folder in a modal dialog and returns it. chooseParent builds the
 * panel, shows it in a modal JDialog and blocks until a button hides the dialog. valueChanged
 * records each newly selected tree node in choosedParent and enables the File and Create Folder
 * buttons only when that node allows children. actionPerformed sets okPressed for File or creates
 * a folder through createNewBmFolder. After the dialog closes, dispose detaches the listeners, and
 * the caller gets choosedParent only if File was pressed.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpaceTreeModel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.omg.CORBA.UserException;

public class
BmParentChooser
extends JPanel
implements TreeSelectionListener, ActionListener {

	private static final long serialVersionUID = 0L;

	private JDialog     dialog;
	private JTree       tree;
	private JButton     btnFile;
	private JButton     btnCancel;
	private JButton     btnNewFolder;

    private transient IHierarchy choosedParent;
    /**
     * Set only by the File button; it stays false when the dialog is cancelled or closed another
     * way, so chooseParent then returns null.
     */
    private boolean     okPressed                = false;
	
	
	/**
	 * Blocks on the modal dialog and returns the last selected node when File was pressed,
	 * otherwise null.
	 */
	static IHierarchy chooseParent(JFrame aParentFrame) {
	
		BmParentChooser bpc    = new BmParentChooser();
		JDialog dialog = new JDialog(aParentFrame, Localizer.localize(BmParentChooser.class, "label.file_bookmark", "File Bookmark"), true);
		bpc.dialog = dialog;
		dialog.getContentPane().add(bpc);
		dialog.pack();
		SomeUtilities.centerDialog(dialog);
		SomeUtilities.setEscape(dialog,bpc);
		// setVisible on a modal dialog returns only after actionPerformed hides it, so the cleanup
		// below runs once the user has finished.
		dialog.setVisible(true);	//modal
		dialog.dispose();
		bpc.dispose();
		dialog.getContentPane().removeAll();
		return bpc.okPressed ? bpc.choosedParent : null;
	}
	
	
	private BmParentChooser() {
		
		// The tree shows the bookmark hierarchy, starting at the root returned by the navigator
		// factory.
		IHierarchy rDObject = Navigator.getFactory().getBookmarksRoot();
		tree         = new JTree(new SpaceTreeModel(rDObject));
		JScrollPane sp = new JScrollPane(tree);
		sp.setPreferredSize(new Dimension(300, 300));
		
		btnFile      = (JButton)Localizer.localizeButton(this, "bt.file", new LocalizedMenuText("File",          '\0', "", "", 5));
		btnFile.addActionListener(this);           
		btnFile.setActionCommand("FILE");

		
		btnCancel    = CommonLocalizedComponents.getCancelBt();
		btnCancel.setActionCommand("CANCEL");
		btnCancel.addActionListener(this);
			
		btnNewFolder = (JButton)Localizer.localizeButton(this, "bt.create_folder", new LocalizedMenuText("Create Folder",   '\0', "", "", 5));
		btnNewFolder.addActionListener(this);           
		btnNewFolder.setActionCommand("NEW_FOLDER");
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		tree.setCellRenderer(new LocalTreeCellRenderer());
		// A row height of zero lets each row take the height of its rendered label.
		tree.setRowHeight(0);
		// The selection listener is already registered, so selecting the root row here runs
		// valueChanged, which sets choosedParent and the initial button states.
		tree.setSelectionRow(0);

		JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
		btPanel.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		btPanel.add(btnFile);
		btPanel.add(btnCancel);

		JPanel pnTree = new JPanel();
		pnTree.setLayout(new BoxLayout(pnTree,BoxLayout.X_AXIS));
		sp.setAlignmentY(JPanel.TOP_ALIGNMENT);
		pnTree.add(sp);
		pnTree.add(Box.createRigidArea(new Dimension(10,0)));
		btnNewFolder.setAlignmentY(JPanel.TOP_ALIGNMENT);
		pnTree.add(btnNewFolder);
		pnTree.add(Box.createRigidArea(new Dimension(5,0)));
		pnTree.setBorder(new TitledBorder(Localizer.localize(this, "label.bm_folder_selection", "Bookmark Folder Selection")));

		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		this.add(pnTree, BorderLayout.CENTER);
		this.add(btPanel,   BorderLayout.SOUTH);
	}
	
	
	public void valueChanged(TreeSelectionEvent event) {
		// With single selection, a removed path with no added one means nothing is selected, so
		// both buttons are disabled.
		if(event.isAddedPath()) {
			DataObject node = (DataObject)event.getPath().getLastPathComponent();
			// The node is recorded even when it does not allow children, but File is then
			// disabled, so only a node that allows children can be returned.
			choosedParent = node;
				if(node.isCreateChildsAllowed()) {
					btnFile.setEnabled(true);
					btnNewFolder.setEnabled(true);
				} else {
					btnFile.setEnabled(false);
					btnNewFolder.setEnabled(false);
				}
		} else {
			btnFile.setEnabled(false);
			btnNewFolder.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		if("FILE".equals(actionEvent.getActionCommand())) {
			okPressed = true;
			dialog.setVisible(false);
		}
		if("CANCEL".equals(actionEvent.getActionCommand())) {
			dialog.setVisible(false);
		}
		if("NEW_FOLDER".equals(actionEvent.getActionCommand())) {
			createNewBmFolder();
		}
	}

	private void createNewBmFolder() {
		String name = JOptionPane.showInputDialog(this, 
										          Localizer.localize(this, "label.enter_name_for_bm_folder", "Enter the name of the bookmark folder"), 
								   			      Localizer.localize(this, "label.create_bookmark_folder", "Create Bookmark Folder"), 
								   			      JOptionPane.QUESTION_MESSAGE);
		// null comes from cancelling the input dialog; in either case no folder is created.
		if(name == null || name.length() == 0) return;
		// Create Folder is enabled only while a node is selected, so index 0 exists.
		TreePath  path = tree.getSelectionPaths()[0]; //selection mode of the model is single selection
		DataObject  node = (DataObject)path.getLastPathComponent();
		List<DataObject> v = node.getChildPrototypes();
		if(v != null && v.size()>0) {
			// The folder is built by cloning the first child prototype of the selected node; a
			// node without prototypes gets no folder.
			DataObject tmpNode = v.get(0);  //0 position of the child prototypes must be the folder prototype
			DataObject folder = tmpNode.clone();
			folder.setParent(node);
			folder.setName(name);
			try {
				// insert runs before addChild and the tree event, so a failing insert leaves the
				// tree unchanged and only reports the error.
				folder.insert(); //Insert the folder with the given name
				node.addChild(folder);
				//Node inserting event
				TreeModelEvent event = new TreeModelEvent(this, path, new int[] {node.getChildrenInTree().size() - 1}, new Object[] {folder});
				((SpaceTreeModel)tree.getModel()).fireTreeNodesInserted(event); 
				tree.expandPath(path);
				// Selecting the new folder fires valueChanged, so it becomes choosedParent and the
				// buttons follow its own child rule.
				tree.setSelectionPath(path.pathByAddingChild(folder));
				tree.repaint();
			} catch (UserException e) {
				Navigator.getErrorCode().displayException(e, "errors", null, 
						Localizer.localize(this, "label.err_inserting_bm_folder", "Error inserting Bookmark Folder"), 
						Navigator.getNavigator());
			}
		}
	}
	
	/**
	 * A single label is reused for every row, so each call resets the icon, text, border and
	 * colours.
	 */
	private static class LocalTreeCellRenderer extends JLabel implements TreeCellRenderer {

		private static final long serialVersionUID = 0L;

		public LocalTreeCellRenderer() {
			this.setHorizontalTextPosition(SwingConstants.RIGHT);
			this.setIconTextGap(5);
			this.setOpaque(true);
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean 
		selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			DataObject obj = (DataObject)value;
			ImageIcon img;
			img = obj.getIcon(selected, expanded, leaf, hasFocus);
			this.setIcon(img);
			this.setText(obj.toString());
			// Both cases use a one-pixel line border, so focus changes only the colour and never
			// the cell size.
			this.setBorder(BorderFactory.createLineBorder(hasFocus ? Color.yellow : SystemColor.window));
			this.setBackground(selected ? SystemColor.textHighlight : SystemColor.window);
			this.setForeground(selected ? SystemColor.textHighlightText : SystemColor.windowText);
			this.revalidate();
			return this;
		}

	}

	/**
	 * Removes this panel as listener from the buttons and drops the tree and button references;
	 * chooseParent calls it only after the modal dialog has returned, because these fields are
	 * null afterwards.
	 */
	void dispose() {
		btnFile.removeActionListener(this);           
		btnCancel.removeActionListener(this);
		btnCancel.resetKeyboardActions();
		btnNewFolder.removeActionListener(this);

		tree         = null;
		btnFile      = null;
		btnCancel    = null;
		btnNewFolder = null;
	}
}
