package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.CamDialog;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.CamTree;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.nfm.targeteditor.TargetManager;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataAlarm;
import com.talriro.space.data.DataCA;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataEvent;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataTSG;
import com.talriro.space.data.DataValuationEvent;
import com.talriro.space.data.ValuationsManager;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Panel for editing the valuations of a CKC. The upper move panel holds applied valuations on the
 * left and available ones on the right. Below are the events common to the selected applied
 * valuations and the tree of available events. Edits go to clones of the CKC's valuations.
 */
final class ValuationsEditPanel extends JPanel
{
	private static Logger log4j = Logger.getLogger(ValuationsEditPanel.class);
	
	private static final long serialVersionUID = 0L;

	private boolean fieldsEnable;
	private EventTreeModel modelEventTree;
	private HashMap<DataObject, TreePath> nodeToPathMap;
	
    private JPanel pnUpper = new JPanel();

	private JLabel lb1; // header text
	private JLabel lb2; // header text

	private JCheckBox cbInheritValuations;

	/**
	 * Button for adding the selected Events to the selected Valuations.
	 */
	private JButton btLeft;

	/**
	 * Button for removing the selected Events from the selected Valuations.
	 */
	private JButton btRight;

	/**
	 * Button for viewing the selected event of the available events tree.
	 */
	private JButton btViewEvent;

	/**
	 * Button for editing the valuation parameters of the selected Valuations.
	 */
	private JButton btEdit;

	/**
	 * Table containing the selection of applied Valuations and the display of available Valuations.
	 * The table is divided in 2 parts: applied Valuations and available Valuations.
	 */
	private TableAddMovePanel<ValuationsTableEntry> tableMovePanel;

	/**
	 * Tree of available Events.
	 */
	private CamTree eventSelectTree;

	/**
	 * Table showing the Events associated to the selected Valuations in the left table.
	 */
	private CamTableModel<ValuationEventCamTableEntry> eventTableModel;
	private CamTableViewPanel<ValuationEventCamTableEntry> ctvpEvents;

	private boolean inheritValuations;
	
	/**
	 * Valuations set associated to CKC.
	 */
	private List<ValuationsManager.AbstractValuation> ckcValuations;
	/**
	 * Valuations set associated to SPC.
	 */
	private List<ValuationsManager.AbstractValuation> spcValuations;
	
	/**
	 * Disabled valuation constants, as read from the CKC.
	 */
	private List<ValuationConstants> disabledValConsts = new CamVector<ValuationConstants>();

    /** Field instance of dispatcher for key event "Escape". */
    private KeyEventDispatcher ked;

    /** ListSelectionListener register to EventTablePanel. */
    private ListSelectionListener listSelList;
    
    /**
     * Whether the current user may edit the parameters of placed Valuations.
     */
    private boolean editRulePermitted = false;
    
    private SpcChartSetup chartSetup;
	
	ValuationsEditPanel()
	{
		this.fieldsEnable = true;

		this.lb1 = new JLabel(Localizer.localize(this, "label.valuations_to_apply",
				"Valuations to Apply"));
		this.lb2 = new JLabel(Localizer.localize(this, "label.available_viol",
				"Available Valuations"));

		this.cbInheritValuations = (JCheckBox) Localizer.localizeButton(this, "cb.inherit_val",
				new LocalizedMenuText("Inherit", '\0', "", "", 7));
		
		this.btLeft = new JButton(
				CommonLocalizedComponents.getMoveToLeftIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		this.btRight = new JButton(CommonLocalizedComponents.getMoveToRightIcon(Icons.Size.SMALL,
				Icons.State.ENABLED));

		this.btViewEvent = CommonLocalizedComponents.getViewBt();
		this.btEdit = CommonLocalizedComponents.getEditBt();
		// The two prototypes differ only in the third flag, just as right and left entries do in
		// setValuationsData.
		this.tableMovePanel = new TableAddMovePanel<ValuationsTableEntry>(262149, 
				new ValuationsTableEntry(null, new ValuationsManager.ValuationMvLsl(), false),
				new ValuationsTableEntry(null, new ValuationsManager.ValuationMvLsl(), true));
		this.eventSelectTree = new CamTree(); // available events are filled later
		// this.eventTableModel and ctvpEvents are filled later

		// the left column has too much space, so the width is reduced, the column need to be changed.
		tableMovePanel.removeLeftBorder();
		tableMovePanel.removeRightBorder();
		TableColumnModel columnModel = tableMovePanel.getLeftViewPanel().getTableView()
				.getColumnModel();
		columnModel.getColumn(0).setMaxWidth(30);

		// column resize behaviour and sizes of both tables
		tableMovePanel.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableMovePanel.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableMovePanel.getLeftViewPanel().setPreferredSize(new Dimension(350, 120));
		tableMovePanel.getRightViewPanel().setPreferredSize(new Dimension(180, 120));

		tableMovePanel.setLeftGlobalEditingEnable(true);
		
		// setup button dimensions
		final Dimension dimAssoc = new Dimension(100, 25);
		tableMovePanel.setButtonsPreferredSize(dimAssoc);
		btRight.setPreferredSize(dimAssoc);
		btLeft.setPreferredSize(dimAssoc);
		btViewEvent.setPreferredSize(dimAssoc);

		btRight.setMinimumSize(dimAssoc);
		btLeft.setMinimumSize(dimAssoc);
		btViewEvent.setMinimumSize(dimAssoc);

		btRight.setMaximumSize(dimAssoc);
		btLeft.setMaximumSize(dimAssoc);
		btViewEvent.setMaximumSize(dimAssoc);

		this.btEdit.setEnabled(false);
		this.btRight.setEnabled(false);
		this.btLeft.setEnabled(false);
		this.btViewEvent.setEnabled(false);

		pnUpper.setLayout(new BoxLayout(pnUpper, BoxLayout.X_AXIS));
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(lb1, BorderLayout.WEST);
		// Header widths 350 and 180 match the preferred widths of the left and right tables.
		p1.setPreferredSize(new Dimension(350, 25));
		pnUpper.add(p1);
		pnUpper.add(Box.createRigidArea(new Dimension(130, 0)));
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(lb2, BorderLayout.WEST);
		p2.setPreferredSize(new Dimension(180, 25));
		pnUpper.add(p2);

		final JPanel pnEdit = new JPanel();
		pnEdit.setLayout(new FlowLayout());
		pnEdit.add(btEdit);

		final JLabel lbSelectedEv = new JLabel(Localizer.localize(this, "label.ev_assigned_to_selected_val",
		    "Events Assigned to Selected Valuations "));
		lbSelectedEv.setAlignmentX( Component.LEFT_ALIGNMENT);

		// label and event table about events assigned to selected valuations
		final JPanel pnPaneName = new JPanel();
		pnPaneName.setLayout(new BoxLayout(pnPaneName, BoxLayout.Y_AXIS));
		pnPaneName.add(lbSelectedEv);

		eventTableModel = new CamTableModel<ValuationEventCamTableEntry>();
		eventTableModel.setPrototype(new ValuationEventCamTableEntry(new DataValuationEvent()));
		ctvpEvents = new CamTableViewPanel<ValuationEventCamTableEntry>(eventTableModel, null,
		    512);

		ctvpEvents.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctvpEvents.setPreferredSize(new Dimension(350, 300));
	  ctvpEvents.setAlignmentX( Component.LEFT_ALIGNMENT);
	  final TableColumnModel cm = ctvpEvents.getTableView().getColumnModel();
		cm.getColumn(0).setPreferredWidth(35);
		cm.getColumn(0).setResizable(false);
	  cm.getColumn(0).setMaxWidth(40);
	  pnPaneName.add(ctvpEvents);
	  // The dispatcher is kept so dispose can remove it from the KeyboardFocusManager.
	  ked = Utilities.dispatchEscapeKeyEvent(ctvpEvents, this);

	  // Left block
	  final JPanel pnLeftBlock = new JPanel();
		pnLeftBlock.setLayout(new BorderLayout());
		pnLeftBlock.add(pnEdit, BorderLayout.NORTH);
		pnLeftBlock.add(pnPaneName, BorderLayout.CENTER);

		// Buttons Row
		final JPanel pnButtonsAssoc = new JPanel();
		pnButtonsAssoc.setLayout(new BoxLayout(pnButtonsAssoc, BoxLayout.Y_AXIS));
		pnButtonsAssoc.add(btLeft);
		pnButtonsAssoc.add(Box.createRigidArea(new Dimension(0, 10)));
		pnButtonsAssoc.add(btRight);
		pnButtonsAssoc.add(Box.createRigidArea(new Dimension(0, 10)));
		pnButtonsAssoc.add(btViewEvent);

	  // row with top space, label of available events
	  final JPanel pnTopSpace = new JPanel();
		pnTopSpace.setLayout(new BoxLayout(pnTopSpace, BoxLayout.Y_AXIS));
		// Empty space
		pnTopSpace.add(Box.createRigidArea(new Dimension(0, 40)));
		// label of the available events
		final JLabel lbAvailableEv = new JLabel(Localizer.localize(this, "label.available_ev",
		    "Available Events"));
		pnTopSpace.add(lbAvailableEv);

		final JPanel pnRightBlock = new JPanel();
		pnRightBlock.setLayout(new BorderLayout());

		// Insert all elements
		pnRightBlock.add(pnTopSpace, BorderLayout.NORTH);
		final JScrollPane treeScrollPane = new JScrollPane(eventSelectTree);
		treeScrollPane.setPreferredSize(new Dimension(180, 300));
		pnRightBlock.add(treeScrollPane, BorderLayout.CENTER);

	  // Lower block
	  final JPanel pnLowerBlock = new JPanel();
		pnLowerBlock.setLayout(new BoxLayout(pnLowerBlock, BoxLayout.X_AXIS));

		// Insert all elements
		pnLowerBlock.add(pnLeftBlock);
		pnLowerBlock.add(Box.createRigidArea(new Dimension(10, 0)));
		pnLowerBlock.add(pnButtonsAssoc);
		pnLowerBlock.add(Box.createRigidArea(new Dimension(10, 0)));
		pnLowerBlock.add(pnRightBlock);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(pnUpper);
		add(tableMovePanel);
		add(pnLowerBlock);

		// listens to selection changes of the left table
		tableMovePanel.getLeftViewPanel().addCamTableListener(new ICamTableListener()
				{
					public void actionPerformed(CamTableEvent e)
					{
						if (e.getType() == 100)
						{
							// the selection has changed
							ValuationsEditPanel.this.tableMovePanel_SelectionChanged();
						}
					}
				});

		tableMovePanel.getLeftViewPanel().getTableView().addMouseListener(
				new MouseAdapter()
					{
						public void mouseClicked(MouseEvent e)
						{
							if (e.getClickCount() == 2)
								ValuationsEditPanel.this.btEdit_actionPerformed();
						}
					});

		tableMovePanel.addTableMovePanelListener(new TableMovePanelListener()
		{
			public void objectMoved(TableMovePanelEvent e)
			{
				// fires when a Valuation has been moved between the tables (right and left)
				ValuationsEditPanel.this.valuationMoved(e);
			}
		});

		ListSelectionModel listselectionmodel = ctvpEvents.getTableView().getSelectionModel();
		listSelList = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				ValuationsEditPanel.this.eventListSelectionChanged();
			}
		};
		// The listener is kept so dispose can detach it from the selection model.
		listselectionmodel.addListSelectionListener(listSelList);

		eventSelectTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				ValuationsEditPanel.this.eventTreeSelectionChanged();
			}
		});

		/*
		 * When button is enabled, the events selected in the tree are added to the selected valuations.
		 */
		btLeft.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ValuationsEditPanel.this.btLeft_actionPerformed();
			}
		});

		/*
		 * When button is enabled, the events selected in the event table are removed.
		 */
		btRight.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ValuationsEditPanel.this.btRight_actionPerformed();
			}
		});

		/*
		 * When button is enabled, the event selected in the tree is shown.
		 */
		btViewEvent.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ValuationsEditPanel.this.btViewEvent_actionPerformed();
			}
		});

		/*
		 * When button is enabled, the parameters of the selected valuations are edited.
		 */
		btEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ValuationsEditPanel.this.btEdit_actionPerformed();
			}
		});

		cbInheritValuations.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setInheritValuations(cbInheritValuations.isSelected());
				validate();
			}
		});
	}

	/**
	 * Returns a list of the events from blue table in the form of DataEvent.
	 * 
	 * @param selectedRows are the rows (which the user has selected) from the blu table.
	 * @return the selected events as DataEvent instances
	 */
	private ArrayList<DataEvent> getSelectedEvents(int[] selectedRows)
	{
		ArrayList<DataEvent> selectedEvents = new ArrayList<DataEvent>();
		List<ValuationEventCamTableEntry> eventTableEntries = eventTableModel.getContentCamVector();
		for (int i = 0; i < selectedRows.length; i++)
		{
			// all the events from blue table are in the form of DataValuationEvent
			DataValuationEvent tmpEvent = eventTableEntries.get(selectedRows[i]).getData();
			DataEvent tmpObject;
			// transform the event of the blue table into a DataEvent.
			switch (tmpEvent.getType())
			{
			// Event type codes 1, 2 and 3 map to DataCA, DataTSG and DataAlarm. The same mapping
			// is used in convertEvents and in the icon column. Any other code throws
			// IllegalStateException.
			case DataValuationEvent.TYPE_CA:
				tmpObject = new DataCA();
				break;
			case DataValuationEvent.TYPE_TSG:
				tmpObject = new DataTSG();
				break;
			case DataValuationEvent.TYPE_ALARM:
				tmpObject = new DataAlarm();
				break;
			default:
				throw new IllegalStateException("Not known type of DataEvent: "+tmpEvent.getType());
			}
			// Only id and name are carried into the new object. The tree nodes are not looked up
			// here.
			tmpObject.setId(tmpEvent.getId());
			tmpObject.setName(tmpEvent.getName());
			// add them to the vector
			selectedEvents.add(tmpObject);
		}
		return selectedEvents;
	}

	/**
	 * Records the tree path of every node of the events tree below the given node.
	 * 
	 * @param currentNode is a Pointer to the Node of the Event-Tree to be explored further.
	 * @param currentPath is the actual TreePath.
	 */
	private void exploreEventsTree(DataObject currentNode, TreePath currentPath)
	{
		// The node is mapped before its children, so it stays in the map even if reading its
		// children fails. A UserException shows an error and stops only the remaining children at
		// that level. Recursion depth equals tree depth.
		nodeToPathMap.put(currentNode, currentPath);

		try
		{
			List<DataObject> children = currentNode.getChildren();
			if (children == null)
				return;

			Iterator<DataObject> it = children.iterator();
			while (it.hasNext())
			{
				DataObject child = it.next();

				// recursively calls exploreEventsTree in order to get the event's tree.
				TreePath newPath = currentPath.pathByAddingChild(child);
				this.exploreEventsTree(child, newPath);
			}
		}
		catch (UserException e)
		{
			Navigator.getErrorCode().displayException(e, "errors", null,
					CommonLocalizedTexts.getErrLabel(), this);
		}
	}

	/**
	 * Sets valuations data into both tables. The left table is filled only with the given
	 * valuations, the right table with the remaining available ones.
	 * 
	 * @param pData is a Vector of Valuations. These Valuations are the current valuations picked from
	 *          the current rule. That have been put on the table (Valuations to Apply).
	 */
	private void setValuationsData(List<ValuationsManager.AbstractValuation> pData)
	{
		if (pData == null) pData = new CamVector<ValuationsManager.AbstractValuation>();
		// contains all the 'Valuations to apply'
		List<ValuationsManager.AbstractValuation> left = new CamVector<ValuationsManager.AbstractValuation>(pData);
		// set MailAddress and TargetName in the ABSTR Valuation
		// Get it across a Sequence of mail-adresses.
		List<String> tAddress = new ArrayList<String>();
		for (int i = 0; i < left.size(); i++)
		{
			// set the MailAddress
			ValuationsManager.AbstractValuation abstrVal = left.get(i);
			// Disabled valuations are dropped before their mail address is collected, so tAddress
			// and later tNames stay index-aligned with left. The i-- makes the element shifted
			// into slot i get checked instead of skipped.
			if (disabledValConsts.contains(abstrVal.getConst()))
			{
				// kick this one off, the left valuations are a clone anyway
				left.remove(i);
				i--;
				continue;
			}
			tAddress.add(abstrVal.getMailAddress());
		}

		// Get it across on a correspondig list of nfm-targetnames
		final Factory<?> factory = Navigator.getFactory();
		User crtUser = factory.getPermissionAdapter().getCurrentUser();

		// make target names
		String[] tAddr = tAddress.toArray(new String[tAddress.size()]);
		// tNames is read by position against left, so it relies on getTargetNames returning one
		// name per address in the same order. On UserException every entry becomes the localized
		// error text. On SystemException the array keeps its initial nulls, so each valuation gets
		// a null target name.
		String[] tNames = new String[tAddr.length];
		try
		{
			tNames = TargetManager.getTargetNames(crtUser.getLoginName(), "",
					SpaceServersWrapper.getAppServer().getNFMIorString(), tAddr);
		}
		catch (UserException ex)
		{
			log4j.warn("Could not get the NFM target names", ex);
			Arrays.fill(tNames, Localizer.localize(this, "label.nfm_error", "NFM Error"));
		}
		catch (SystemException ex)
		{
			ServerExceptionHandler.handle(ex, this);
		}

		// Now set the corresponding names to valuations
		for (int i = 0; i < left.size(); i++)
		{
			// set the TargetName
			ValuationsManager.AbstractValuation abstrVal = left.get(i);
			abstrVal.setTargetNames(tNames[i]);
		}

		// Cast the selected for the table
		CamVector<ValuationsTableEntry> sel = new CamVector<ValuationsTableEntry>();
		for (ValuationsManager.AbstractValuation val : left)
		{
			sel.add(new ValuationsTableEntry(chartSetup, val, true));
		}
		tableMovePanel.setLeftDataVector(sel);

		// now get the available valuations
		List<ValuationConstants> allValConsts = ValuationConstants.getAllConstants();
		allValConsts = new CamVector<ValuationConstants>(allValConsts); // now, these are editable

		// remove disabled one's
		for (int i = 0; i < allValConsts.size(); i++)
		{
			ValuationConstants valConst = allValConsts.get(i);
			if(!disabledValConsts.contains(valConst))
				continue; // still editable one
			allValConsts.remove(i); // the constant is disabled, thus not available for valuation
			i--; // adjust index
		}

		// the right part of the list is filled only with the available valuations
		// fill the rest of the list with valuations not already edited.
		List<ValuationsManager.AbstractValuation> right = new CamVector<ValuationsManager.AbstractValuation>(
				allValConsts.size());
		ValuationConstants valConst = null;
		for (int i = 0; i < allValConsts.size(); i++ )
		{
			valConst = allValConsts.get(i);
			right.add(ValuationsManager.getClass(valConst));
		}
		// The spare valuations array is used to fill the right panel, i.e. the eventual valuations can be
		// added.
		// The valuation could be reduced by the already edited valuations
		for (int i = 0; i < left.size(); i++)
		{
			ValuationsManager.AbstractValuation abstrVal = left.get(i);

			for (int j = 0; j < right.size(); j++)
			{
				// delete the duplication of this valuation in the available valuations
				ValuationsManager.AbstractValuation val = right.get(j);
				if (abstrVal.getConst().equals(val.getConst()))
				{
					right.remove(j); // remove it from the right (=available) valuation table
					break; // the duplicate is deleted, no need to iterate further
				}
			}
		}

		CamVector<ValuationsTableEntry> avail = new CamVector<ValuationsTableEntry>();
		for (ValuationsManager.AbstractValuation object : right)
		{
			avail.add(new ValuationsTableEntry(chartSetup, object, false));
		}
		tableMovePanel.setRightDataVector(avail);

		// fetch the event names and descriptions of the applied valuations
		try
		{
			SpaceServersWrapper.getAppServer().getEventNameDescription(left);
		}
		catch (UserException e)
		{
			ServerExceptionHandler.handle(e, this);
		}
		catch (SystemException e)
		{
			ServerExceptionHandler.handle(e, this);
		}

		// After a reload no event selection is assumed, so the event buttons start disabled.
		btRight.setEnabled(false);
		btLeft.setEnabled(false);
		btViewEvent.setEnabled(false);
	} // end of setValuationsData

	/**
	 * Return the data from the left table (which contains the Valuations to Apply on the Rule).
	 * 
	 * @return CamVector - containing the valuations of the left table.
	 */
	CamVector<ValuationsManager.AbstractValuation> getLeftDataCamVector()
	{
		// return the values of the left table into a CamVector.
		CamVector<ValuationsTableEntry> sel = tableMovePanel.getLeftDataVector();
		// Cast the selected for the table
		CamVector<ValuationsManager.AbstractValuation> valuations = new CamVector<ValuationsManager.AbstractValuation>();
		// A new list is built on each call, holding the valuations of the left table in table
		// order.
		for (ValuationsTableEntry entry : sel)
		{
			valuations.add(entry.getValuation());
		}
		return valuations;
	}

	/**
	 * When the selection of the left table changes, the event table is filled with the events
	 * common to all selected valuations.
	 */

	private void tableMovePanel_SelectionChanged()
	{
		// get the selected object from the left (blue) table.
		List<ValuationsTableEntry> selection = tableMovePanel.getLeftViewPanel()
				.getSelectedItemsCamVector();
		// With no applied valuation selected, the event table is emptied and edit, add and remove
		// are disabled.
		if (selection.size() == 0)
		{
			eventTableModel.setContentCamVector(new CamVector<ValuationEventCamTableEntry>());

			this.btEdit.setEnabled(false);
			this.btRight.setEnabled(false);
			this.btLeft.setEnabled(false);
		}
		else
		{
			this.btEdit.setEnabled(fieldsEnable);
			// Removing needs selected event rows. Adding needs a non-null tree selection row
			// array.
			boolean b1 = (ctvpEvents.getTableView().getSelectedRows().length > 0);
			this.btRight.setEnabled(fieldsEnable && b1);
			boolean b2 = eventSelectTree.getSelectionRows() != null;
			this.btLeft.setEnabled(fieldsEnable && b2);

			// start with the events of the first selected valuation
			ValuationsManager.AbstractValuation selEntry = selection.get(0).getValuation();

			CamVector<ValuationEventCamTableEntry> commonEvents = new CamVector<ValuationEventCamTableEntry>();
			// The copy keeps the removals below from changing the first valuation's own event
			// list.
			List<DataValuationEvent> eventList = new CamVector<DataValuationEvent>(
					selEntry.getEventList());
			// The loop runs backwards so remove(i) shifts only already-visited entries. Example:
			// first selection [E1,E2,E3], second [E2], third [E2,E3] gives [E2]. Matching uses
			// contains on each event list.
			for (int i = eventList.size() - 1; i >= 0; i--)
			{
				// Check whether this is part of each selected valuation as well
				DataValuationEvent o = eventList.get(i);
				for (int j = 1; j < selection.size(); j++)
				{
					// the whole selection except the first one (already filled in)
					ValuationsManager.AbstractValuation selEntry2 = selection.get(j).getValuation();
					if (!selEntry2.getEventList().contains(o))
					{
						eventList.remove(i); // no match, this is exclusive, thus it is not common
						break;
					}
				}
			}
			for (int i = 0; i < eventList.size(); i++)
			{
				commonEvents.add(new ValuationEventCamTableEntry(eventList.get(i)));
			}
			eventTableModel.setContentCamVector(commonEvents);
		}
	}

	/**
	 * When button is enabled, the events selected in the event table are removed from all selected
	 * valuations.
	 */

	private void btRight_actionPerformed()
	{
		int[] removeRow = ctvpEvents.getTableView().getSelectedRows();
		if (removeRow == null)
			return;

		List<ValuationsTableEntry> selection = tableMovePanel.getLeftViewPanel()
				.getSelectedItemsCamVector();
		if (selection.size() == 0)
			return;

		CamVector<ValuationEventCamTableEntry> contentCamVector = eventTableModel
				.getContentCamVector();
		/*
		 * Removes all selected rows from the used vector.
		 */
		for (int i = removeRow.length - 1; i > -1; i--)
		{
			// get the event from the table
			ValuationEventCamTableEntry o = contentCamVector.get(removeRow[i]);
			// next contentCamVector is update
			contentCamVector.remove(removeRow[i]);

			// remove the event from all selected valuations
			for (int j = 0; j < selection.size(); j++)
			{
				ValuationsManager.AbstractValuation selEntry = selection.get(j).getValuation();
				selEntry.getEventList().remove(o.getData());
			}
		}
		// the contentCamVector is updated and set as new table content
		eventTableModel.setContentCamVector(contentCamVector);
	}

	/**
	 * Sets whether the parameters of placed Valuations may be edited.
	 * 
	 * @param edit Set to true, if the user may edit rule parameters and false else.
	 */
	private void setEditRulePermission(boolean edit)
	{
		this.editRulePermitted = edit;
	}

	/**
	 * Returns whether the edit rule permission is set.
	 * 
	 * @return true if editing rule parameters is permitted.
	 */
	private boolean isEditRulePermitted()
	{
		return (this.editRulePermitted);
	}


	/**
	 * Returns the nearest Dialog above the parent of c, or null if there is none.
	 */
	private static Dialog getOwnerDialog(Component c)
	{
		Component p = c.getParent();
		while (p != null)
		{
			p = p.getParent();
			if (p instanceof Dialog)
				return (Dialog) p;
		}
		return null;
	}

	/**
	 * When btEdit is enabled, the action performed is showing the ValuationParameterEditPanel.
	 */
	private void btEdit_actionPerformed()
	{
		// Inherited valuations are not edited here.
		if (cbInheritValuations.isSelected())
			return;

		List<ValuationsTableEntry> selections = tableMovePanel.getLeftViewPanel()
				.getSelectedItemsCamVector();
		int totSelRows = selections.size();
		if (totSelRows == 0)
			return;

		/*
		 * I create the edit panel that opens the parameters dialog of the selected valuation.
		 */
		final ValuationParameterEditPanel editor = new ValuationParameterEditPanel(
				getOwnerDialog(this));
		editor.setLocationRelativeTo(btEdit);
		// Status and values are read right after setVisible, so setVisible has to return only
		// after the editor closes.
		editor.setModal(true);

		/*
		 * Creates arrays that will report to the edit panel the status of the selected valuation.
		 */

		Boolean commRequestedArr[] = new Boolean[totSelRows];
		String tIds[] = new String[totSelRows];
		String tStrs[] = new String[totSelRows];
		Boolean sendChartArr[] = new Boolean[totSelRows];

		/*
		 * For everyone of the selected valuation I get the mail address, the target address and some
		 * boolean to set the status of the fields in the editor.
		 */
		for (int i = 0; i < totSelRows; i++)
		{
			ValuationsManager.AbstractValuation selVal = selections.get(i).getValuation();
			tIds[i] = selVal.getMailAddress();
			tStrs[i] = selVal.getTargetNames();
			commRequestedArr[i] = selVal.isCommentRequest() ? Boolean.TRUE : Boolean.FALSE;
			sendChartArr[i] = selVal.isSendChart() ? Boolean.TRUE : Boolean.FALSE;
		}

		// To show a single Valuation if I have selected only one.
		final boolean singleSel = selections.size() == 1;
		ValuationsManager.AbstractValuation selVal = selections.get(0).getValuation();

		// only a single selection with rule edit permission passes the valuation itself to the editor
		if (singleSel && isEditRulePermitted())
		{// the rule, too
			editor.setValues(selVal, tIds, tStrs, commRequestedArr, sendChartArr);
		}
		else
		{
			editor.setValues(null, tIds, tStrs, commRequestedArr, sendChartArr);
		}

		editor.setVisible(true);
		if (editor.getStatus())
		{
			// save values back into the Valuation
			if (singleSel && isEditRulePermitted())
				editor.getValues(selVal, true);
			else
				for (int sel = 0; sel < selections.size(); sel++)
				{
					selVal = selections.get(sel).getValuation();
					editor.getValues(selVal, false);
				}
		}
		editor.dispose();
		this.repaint(); // show edit status in the param columns in table
	}


	private void valuationMoved(TableMovePanelEvent e)
	{
		// For event type 2 the source valuation loses its events, mail address, target names,
		// comment request and parameters. The right table is then re-sorted by valuation id.
		if (e.getType() == 2)
		{
			ValuationsManager.AbstractValuation src = ((ValuationsTableEntry) e.getSource()).getValuation();
			src.setEventList(new CamVector<DataValuationEvent>());
			src.setMailAddress("");
			src.setTargetNames("");
			src.setCommentRequest(false);
			src.setParameters((String) null);

			// re-sort the right table
			tableMovePanel.getRightDataVector().sort(new ValuationsComparator());
		}
	}

	private void eventListSelectionChanged()
	{
		int[] selectedRows = ctvpEvents.getTableView().getSelectedRows();
		if (selectedRows.length == 0)
		{
			btRight.setEnabled(false);
			return;
		}

		btRight.setEnabled(this.fieldsEnable);

		ArrayList<DataEvent> selectedEvents = this.getSelectedEvents(selectedRows);

		eventSelectTree.clearSelection();
		TreePath[] paths = new TreePath[selectedEvents.size()];
		for (int i = 0; i < selectedEvents.size(); i++)
		{
			// These are newly built events, so a path is found only where DataObject key equality
			// matches them with the tree nodes. A missing key leaves a null entry in paths.
			paths[i] = nodeToPathMap.get(selectedEvents.get(i));
		}
		eventSelectTree.setSelectionPaths(paths);
		if (paths.length > 0)
			eventSelectTree.scrollPathToVisible(paths[0]);
	}


	/**
	 * Enables/disables the subordinate button because an event of the events tree is selected.
	 */
	private void eventTreeSelectionChanged()
	{
		Object obj = eventSelectTree.getSelectedObject();
		if (obj instanceof DataObject == false)
		{
			this.btLeft.setEnabled(false);
			return;
		}

		DataObject selDataObject = (DataObject) obj;
		int[] selRows = eventSelectTree.getSelectionRows();

		{
			// Viewing needs read permission and exactly one selected row. If fetchDetails fails,
			// viewing stays disabled.
			boolean enabled = selDataObject.isReadAllowed() && selRows != null
					&& selRows.length == 1;
			if (enabled)
			{
				try
				{
					selDataObject.fetchDetails();
				}
				catch (UserException ue)
				{
					Navigator.getErrorCode().displayException(ue, "errors", null,
							CommonLocalizedTexts.getErrLabel(), this);
					enabled = false;
				}
			}

			this.btViewEvent.setEnabled(enabled);
		}

		// Adding events needs both a tree selection and at least one selected applied valuation.
		if (selRows != null && selRows.length >= 1 && fieldsEnable)
		{
			boolean enabled = tableMovePanel.getLeftViewPanel().getSelectedItemsCamVector().size() > 0;
			this.btLeft.setEnabled(enabled);
		}
		else
		{
			this.btLeft.setEnabled(false);
		}
	}

	/**
	 * When the button is enabled, pressing it will add the selected events into the Rule-Table.
	 */
	private void btLeft_actionPerformed()
	{

		TreePath[] addRows = eventSelectTree.getSelectionPaths();
		if (addRows == null || addRows.length == 0) return;

		List<DataObject> parents = new ArrayList<DataObject>();
		List<DataEvent> children = new ArrayList<DataEvent>();
		// search on the addRows the children and the parents objects.
		for (int i = 0; i < addRows.length; i++)
		{
			DataObject tmpElement = (DataObject) addRows[i].getLastPathComponent();
			if (tmpElement instanceof DataEvent)
				// the addItem can contain only DataEvent
				children.add((DataEvent) tmpElement);
			else
				// a node containing further events
				parents.add(tmpElement);
		}

		// collect all events below the selected parent nodes into the children list
		try
		{
			for (int i = 0; i < parents.size(); i++)
			{
				List<DataObject> tmpChildren = parents.get(i).getChildren();
				if (tmpChildren != null)
				{
					// Copy so that draining the worklist does not modify the node's own children
					// list.
					tmpChildren = new ArrayList<DataObject>(tmpChildren);
					// Breadth-first walk over a worklist. Non-event nodes add their children to
					// the end, so every event below a selected parent is collected.
					while (tmpChildren.size() > 0)
					{
						// get a child to visit as first
						DataObject firstChild = tmpChildren.get(0);
						// removes it
						tmpChildren.remove(0);
						// analyze the chosen object
						if (firstChild instanceof DataEvent)
						{
							children.add((DataEvent) firstChild);
						}
						else
						{
							// not an event: visit its children as well
							List<DataObject> tmp = firstChild.getChildren();
							if (tmp != null)
								for (int j = 0; j < tmp.size(); j++)
								{
									tmpChildren.add(tmp.get(j));
								}
						}
					}
				}
			}
		}
		catch (UserException ex)
		{
			// On failure the events collected so far are still inserted below.
			log4j.error("Get the event children, of a selected Parent", ex);
		}

		// now do the insertion of all children
		insertEvents(convertEvents(children));
	} // end btLeft_actionPerformed


	/**
	 * When the button is selected pressing it will view the event selected.
	 */

	private void btViewEvent_actionPerformed()
	{
		Object selObj = eventSelectTree.getSelectedObject();
		// For a selected object that is not an alarm, CA or TSG, the dialog shows only the close
		// button.
		if (selObj == null)
			return;

		// Create dialog which contains the selected event panel
		final CamDialog dViewEvent = new CamDialog((JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this), null, true);

		final JPanel pnCloseViewEvent = new JPanel();
		final JButton btCloseViewEvent = CommonLocalizedComponents.getCloseBt();
		pnCloseViewEvent.add(btCloseViewEvent);
		dViewEvent.getContentPane().add(pnCloseViewEvent, BorderLayout.SOUTH);

		DataAlarmEditorPanel pnAlarm = null;
		DataCAEditorPanel pnCA = null;
		DataTSGEditorPanel pnTSG = null;

		/*
		 * Checks the dynamic type of selObj: DataAlarm, DataCA, DataTSG .. and shows
		 * the selected object (alarm, TSG, CA).
		 */
		if (selObj instanceof DataAlarm)
		{
			DataAlarm alarm = (DataAlarm) selObj;
			pnAlarm = new DataAlarmEditorPanel();
			pnAlarm.setTarget(alarm);
			pnAlarm.beginEdit();
			pnAlarm.setReadOnly();

			dViewEvent.setTitle(alarm.getName());
			dViewEvent.getContentPane().add(pnAlarm, BorderLayout.CENTER);
		}
		else
		{
			if (selObj instanceof DataCA)
			{
				DataCA ca = (DataCA) selObj;
				pnCA = new DataCAEditorPanel();
				pnCA.setTarget(ca);
				pnCA.beginEdit();
				pnCA.setReadOnly();

				dViewEvent.setTitle(ca.getName());
				dViewEvent.getContentPane().add(pnCA, BorderLayout.CENTER);
			}
			else
			{
				if (selObj instanceof DataTSG)
				{
					DataTSG tsg = (DataTSG) selObj;
					pnTSG = new DataTSGEditorPanel();
					pnTSG.setTarget(tsg);
					pnTSG.beginEdit();
					pnTSG.setReadOnly();

					dViewEvent.setTitle(tsg.getName());
					dViewEvent.getContentPane().add(pnTSG, BorderLayout.CENTER);
				}
			}
		}

		dViewEvent.setCancelButton(btCloseViewEvent);
		btCloseViewEvent.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dViewEvent.setVisible(false);
			}
		});

		dViewEvent.pack();
		SomeUtilities.centerDialog(dViewEvent);
		dViewEvent.setVisible(true);

		// release the editorPanels
		if (pnAlarm != null)
			pnAlarm.dispose();
		if (pnCA != null)
			pnCA.dispose();
		if (pnTSG != null)
			pnTSG.dispose();
		SomeUtilities.removeListeners(btCloseViewEvent);
		dViewEvent.dispose();
	}

	private static List<DataValuationEvent> convertEvents(List<DataEvent> pEvents)
	{
		List<DataValuationEvent> newEvents = new CamVector<DataValuationEvent>();
		// create a new DataValuationEvent for all events in the list
		for (int i = 0; i < pEvents.size(); i++)
		{
			DataValuationEvent tmpEvent = new DataValuationEvent();
			// the add item is in the form of DataEvent, but to be added
			// I need to be in the form of DataValuationEvent
			DataEvent tmpChild = pEvents.get(i);
			tmpEvent.setId(tmpChild.getId());
			tmpEvent.setName(tmpChild.getName());
			// Types must agree with the codes read in getSelectedEvents. An unknown class is
			// logged and the event is still added, with the type left as constructed.
			if (tmpChild instanceof DataAlarm)
				tmpEvent.setType(DataValuationEvent.TYPE_ALARM);
			else
			if (tmpChild instanceof DataTSG)
				tmpEvent.setType(DataValuationEvent.TYPE_TSG);
			else
			if (tmpChild instanceof DataCA)
				tmpEvent.setType(DataValuationEvent.TYPE_CA);
			else
			{
				log4j.error("Define the event type, unknown event class!!");
			}
			newEvents.add(tmpEvent);
		}

		return newEvents;
	}

	/**
	 * Inserts the given events into all selected valuations, skipping events already present, and
	 * shows the resulting events in the event table.
	 * 
	 * @param pAddEvents is a List of DataValuationEvent that may be included as common event into all
	 *          the valuations.
	 */
	private void insertEvents(List<DataValuationEvent> pAddEvents)
	{
		// handle all selected Valuations and add to all selections the selected event
		List<ValuationsTableEntry> selections = tableMovePanel.getLeftViewPanel()
				.getSelectedItemsCamVector();
		List<DataValuationEvent> refEvents = null;

		// The same DataValuationEvent instances from pAddEvents are added to every selected
		// valuation's list, not copies. An event reached both directly and through a selected
		// parent is added once per valuation, because later candidates are checked against the
		// list that already holds the earlier ones.
		for (int j = 0; j < selections.size(); j++)
		{
			// all the selection have to be handled
			refEvents = selections.get(j).getValuation().getEventList();
			for (int ix = 0; ix < pAddEvents.size(); ix++)
			{
				boolean exist = false;
				DataValuationEvent newOne = pAddEvents.get(ix);
				for (int i = 0; i < refEvents.size(); i++)
				{
					// duplication control
					DataValuationEvent tmpOrg = refEvents.get(i);
					if (tmpOrg.isEqualEvent(newOne))
					{
						exist = true;
						break; // match found
					}
				}
				// add the event if it is not yet assigned
				if (!exist)
					refEvents.add(newOne);
			}
		}

		// The table shows the full event list of the last selected valuation. With no selection,
		// refEvents stays null and the table is left unchanged.
		if (refEvents != null)
		{
			// and set the already assigned, out-filtered events into the table.
			CamVector<ValuationEventCamTableEntry> contentCamVector = new CamVector<ValuationEventCamTableEntry>();
			for (int i = 0; i < refEvents.size(); i++)
			{
				contentCamVector.add(new ValuationEventCamTableEntry(refEvents.get(i)));
			}
			eventTableModel.setContentCamVector(contentCamVector);
		}
	}


	void setAllFieldsEnabled(boolean newEnabled)
	{
		// Edit additionally needs at least one selected applied valuation.
		this.btEdit.setEnabled(newEnabled && isOneEntrySelected());
		this.btLeft.setEnabled(newEnabled);
		this.btRight.setEnabled(newEnabled);
		this.btViewEvent.setEnabled(newEnabled);

		// Selection handlers read fieldsEnable to decide whether buttons may be enabled.
		this.fieldsEnable = newEnabled;
		this.tableMovePanel.setEnabled(newEnabled); // set also the table itself
	}

	private boolean isOneEntrySelected()
	{
		List<ValuationsTableEntry> selection = tableMovePanel.getLeftViewPanel()
				.getSelectedItemsCamVector();
		return selection.size() > 0;
	}

	/**
	 * Inits the panel before 'Edit' can be selected.
	 * 
	 * @param ckc The CKC to be edited, current, original data used to initialize.
	 */
	void beginEdit(DataCKC ckc)
	{
		// chartSetup must be set before the tables are filled, because every ValuationsTableEntry
		// built in setValuationsData receives it.
		chartSetup = ckc.getSpcChartSetup();
		
		// reload the events tree from the events root
		DataEvents eventsRoot = ckc.getRoot().getEventsRoot();
		eventsRoot.forgetChildren();

		this.modelEventTree = new EventTreeModel(eventsRoot);
		eventSelectTree.setModel(modelEventTree);

		// map every node of the events tree to its path
		DataObject root = modelEventTree.getRoot();
		// The map is rebuilt for every beginEdit and must exist before any event-table selection
		// is handled.
		this.nodeToPathMap = new HashMap<DataObject, TreePath>();
		TreePath rootPath = new TreePath(root);
		this.exploreEventsTree(root, rootPath);
		
		DataSPCChannel channel = ckc.getChannel();
		// The inherit check box is shown only for CKCs that are not themselves SPC channels.
		if (!(ckc instanceof DataSPCChannel))
		{
			this.setInheritVisible();
		}
		// fill the valuations data into the table, from ckcValuations:
		disabledValConsts = ckc.getDisabledValConsts();
		List<ValuationsManager.AbstractValuation> origValuations = ckc.getValuations();
		List<ValuationsManager.AbstractValuation> clonedValuations = new CamVector<ValuationsManager.AbstractValuation>(
				origValuations.size());
		// Clones, so that edits in the panel do not touch the CKC's own valuations.
		for (int i = 0; i < origValuations.size(); i++)
		{
			// make a copy of this list to edit it later
			clonedValuations.add(origValuations.get(i).clone());
		}

		this.spcValuations = channel.getValuations();
		this.ckcValuations = clonedValuations;
		this.setInheritValuations(ckc.isInheritValuations());
		
		// This is read only by btEdit_actionPerformed, which decides whether the valuation itself
		// goes to the editor.
		this.setEditRulePermission(channel.isPermitted(DataSPCChannel.EDIT_RULE_PARAMETERS_PERMISSION));		
	}

	private void setInheritValuations(boolean newInheritValuations)
	{
		// Fields are enabled or disabled before the tables are refilled. setValuationsData then
		// disables the add, remove and view buttons in both cases.
		this.tableMovePanel.setLeftGlobalEditingEnable(!newInheritValuations);
		this.inheritValuations = newInheritValuations;
		this.cbInheritValuations.setSelected(inheritValuations);
		this.setAllFieldsEnabled(!inheritValuations); // no editing while the valuations are inherited
		if (inheritValuations)
		{
			// set valuations to SPC set and copy
			this.setValuationsData(spcValuations);
			List<ValuationsManager.AbstractValuation> copy = new CamVector<ValuationsManager.AbstractValuation>(
					spcValuations.size());
			for (int i = 0; i < spcValuations.size(); i++)
			{
				// make a copy of this list to edit it later
				copy.add(spcValuations.get(i).clone());
			}
			// Any earlier CKC-specific valuations are dropped from the panel. For example,
			// checking and then unchecking the box shows the channel's valuations, not the ones
			// the CKC had before.
			ckcValuations = copy;
		}
		else
			this.setValuationsData(ckcValuations);
		
		this.validate();
	}

	/**
	 * Rebuilds the header panel so that it also shows the inherit check box.
	 */
	private void setInheritVisible()
	{
		this.pnUpper.removeAll();
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(lb1, BorderLayout.WEST);
		p1.setPreferredSize(new Dimension(350, 25));
		pnUpper.add(p1);
		pnUpper.add(Box.createRigidArea(new Dimension(130, 0)));
		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(lb2, BorderLayout.WEST);
		// The spacer pushes the check box to the east edge of the 180-wide header.
		p2.add(Box.createRigidArea(new Dimension(70, 0)), BorderLayout.CENTER);
		p2.add(cbInheritValuations, BorderLayout.EAST);
		p2.setPreferredSize(new Dimension(180, 25));
		pnUpper.add(p2);
		this.validate();
	}

	/**
	 * Tells if this CKC wants the SPC's parameters for the valuations
	 * 
	 * @return <code>true</code> if the CKC wants to map to SPC's parameters
	 */
	boolean isInheritValuations()
	{
		// Same as inheritValuations, since setInheritValuations keeps the check box in step with
		// it.
		return cbInheritValuations.isSelected();
	}

	/**
	 * Used on the table for sorting the added Valuation on the table.
	 */
	private static class ValuationsComparator implements Comparator<ValuationsTableEntry>, Serializable
	{
		private static final long serialVersionUID = 3246972312188923643L;

		ValuationsComparator()
		{
			super();
		}

		/**
		 * Entries are ordered by ascending valuation id. A null entry compares equal to anything.
		 */
		public int compare(ValuationsTableEntry o1, ValuationsTableEntry o2)
		{
			if (o1 == null || o2 == null)
				return 0;

			ValuationsManager.AbstractValuation vm1 = o1.getValuation();
			ValuationsManager.AbstractValuation vm2 = o2.getValuation();

			if (vm1.getId() > vm2.getId())
				return 1;

			if (vm1.getId() < vm2.getId())
				return -1;

			return 0;
		}
	}

	/**
	 * All references are cleared here, so the panel cannot be used after dispose.
	 */
	void dispose()
	{
		ckcValuations = null;
		spcValuations = null;
		disabledValConsts = null;

		tableMovePanel.dispose();
		tableMovePanel = null;
	
	    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    kfm.removeKeyEventDispatcher(ked);
	    ked = null;
	    // remove listSelList from ctvpEvents
	    ListSelectionModel lsm = ctvpEvents.getTableView().getSelectionModel();
	    lsm.removeListSelectionListener(listSelList);
	    listSelList = null;
	    SomeUtilities.removeCompListeners(ctvpEvents);
	    ctvpEvents.dispose();
	    ctvpEvents = null;
	    eventTableModel = null;
	    
	    eventSelectTree.dispose();
	    eventSelectTree = null;
	    modelEventTree = null;
	
		SomeUtilities.removeListeners(btEdit);
		SomeUtilities.removeListeners(btViewEvent);
		SomeUtilities.removeListeners(btLeft);
		SomeUtilities.removeListeners(btRight);
		SomeUtilities.removeListeners(cbInheritValuations);
	}


	private static class ValuationEventCamTableEntry extends DefaultCamTableEntry implements
	    Comparable<ValuationEventCamTableEntry>
	{
		private DataValuationEvent dve;

		ValuationEventCamTableEntry(DataValuationEvent dve)
		{
			this.dve = dve;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int col)
		{
			switch (col)
			{
				case 0:
					return Localizer.localize(this, "label.type", "Type");
				case 1:
					return Localizer.localize(this, "label.name", "Name");
			}
			return "false";
		}

		public Object getColumnValue(int col)
		{
			switch (col)
			{
				case 0:
					switch (dve.getType())
					{
						case DataValuationEvent.TYPE_CA:
							return SpaceIcons.getIcon("DataCA");
						
						case DataValuationEvent.TYPE_TSG:
							return SpaceIcons.getIcon("DataTSG");
						
						case DataValuationEvent.TYPE_ALARM:
							return SpaceIcons.getIcon("DataAlarm");
					}
					return "false";
				case 1:
					return dve.getName();
			}
			return "false";
		}

		/**
		 * compareTo, equals and hashCode all use the event id only, so two events with the same id
		 * but different names count as equal.
		 */
		public int compareTo(ValuationEventCamTableEntry o)
		{
			if (o == null) return 1;
			if (dve.getId() > o.dve.getId()) return 1;
			return dve.getId() == o.dve.getId() ? 0 : -1;
		}
		
		public int getDefaultColumnWidth(int col)
		{
			// Narrow icon column, wide name column.
			return col == 0 ? 20 : 300;
		}
		
		/**
		 * Return the DataValuationEvent associated to the current table entry.
		 * @return the DataValuationEvent associated to the current table entry.
		 */
		DataValuationEvent getData()
		{
		  return dve;
		}
		
		public int hashCode()
		{
		  return dve.getId();
		}
		
		public boolean equals(Object obj)
		{
			if (!(obj instanceof ValuationEventCamTableEntry))
				return false;
			return dve.getId() == ((ValuationEventCamTableEntry) obj).dve.getId();
		}
		
		public String toString()
		{
		  return dve.toString();
		}
	}
}
