/*
 * Lets the user move entries between a left table of chosen entries and a right table of offered
 * ones, either with the two move buttons or by double-clicking a row. Both routes end in move,
 * which checks the veto listener and the entry limits for each entry, moves it between the models
 * and marks its side. It then fires one event per moved entry and one closing event. updateButtons
 * keeps the buttons in line with the selections and the permanent-disable flags, and layoutPanel
 * rebuilds the layout whenever the titles or the orientation change.
 */
package com.talriro.jfc.utility;

import com.talriro.input.IValidatable;
import com.talriro.input.InvalidValueException;
import com.talriro.input.NotOptionalException;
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

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Two tables side by side: the left one holds the selected entries, the right one the
 * available ones; buttons move the selected rows between them. Listeners get one event per
 * moved entry and one that ends the move; a veto listener may refuse single moves. As an input,
 * it is empty while the left table holds no entry.
 * @param <E> the type of the entries
 */
public class TableAddMovePanel<E extends ICamTableEntry> extends JPanel implements ActionListener, IValidatable
{
	private static final long serialVersionUID = 0L;

	/**
	 * True by default, so an empty left table passes check until setEmptyIsValidState(false) is
	 * called.
	 */
	private boolean emptyIsValid = true;

	private CamTableModel<E> leftModel;
	private CamTableModel<E> rightModel;
	private CamTableViewPanel<E> leftView;
	private CamTableViewPanel<E> rightView;
	private JButton btToLeft = new JButton(Localizer.localize(TableAddMovePanel.class, "bt.add", "<< Add"));
	private JButton btToRight = new JButton(Localizer.localize(TableAddMovePanel.class, "bt.remove", "Remove >>"));
	private JButton btExtra = new JButton(Localizer.localize(TableAddMovePanel.class, "bt.more", "More..."));
	private JPanel pnButtons = new JPanel(new GridBagLayout());
	private String leftTitle = Localizer.localize(TableAddMovePanel.class, "label.selected", "Selected");
	private String rightTitle = Localizer.localize(TableAddMovePanel.class, "label.available", "Available");
	/**
	 * Once set, these flags win over every selection and over setToLeftButtonEnable and
	 * setToRightButtonEnable, and move returns at once for that direction.
	 */
	private boolean addDisabledForever;
	private boolean removeDisabledForever;
	private boolean vertical;
	private IMoveVetoListener vetoListener;
	/**
	 * Both listener lists are copied before each notification, so a listener may add or remove
	 * listeners while it is being told.
	 */
	private final List<TableMovePanelListener> listeners = new ArrayList<TableMovePanelListener>();
	private final List<ActionListener> externalListeners = new ArrayList<ActionListener>();

	/**
	 * @param rightPrototype the prototype of the right table
	 * @param leftPrototype the prototype of the left table
	 */
	public TableAddMovePanel(E rightPrototype, E leftPrototype)
	{
		this(0, rightPrototype, leftPrototype);
	}

	/**
	 * @param flags the CamTableViewPanel flags of both tables
	 * @param rightPrototype the prototype of the right table
	 * @param leftPrototype the prototype of the left table
	 */
	public TableAddMovePanel(int flags, E rightPrototype, E leftPrototype)
	{
		super(new GridBagLayout());
		leftModel = new CamTableModel<E>(new CamVector<E>());
		// an entry shows the columns of the table it stands in
		side(leftPrototype, true);
		side(rightPrototype, false);
		leftModel.setPrototype(leftPrototype);
		rightModel = new CamTableModel<E>(new CamVector<E>());
		rightModel.setPrototype(rightPrototype);
		leftView = new CamTableViewPanel<E>(leftModel, null, flags);
		rightView = new CamTableViewPanel<E>(rightModel, null, flags);
		btToLeft.addActionListener(this);
		btToRight.addActionListener(this);
		btExtra.addActionListener(this);
		// The extra button stays hidden until addOpenExternalDialogListener or
		// setExtraSelectFrame(true) shows it.
		btExtra.setVisible(false);
		// A double click in the left table moves its selection to the right, and one in the right
		// table moves it to the left; a selection change in either table only refreshes the
		// buttons.
		leftView.addCamTableListener(new ICamTableListener()
		{
			public void actionPerformed(CamTableEvent e)
			{
				if (e.getType() == CamTableEvent.SELECTION_CHANGED)
					updateButtons();
				else if (e.getType() == CamTableEvent.DOUBLE_CLICK)
					move(false);
			}
		});
		rightView.addCamTableListener(new ICamTableListener()
		{
			public void actionPerformed(CamTableEvent e)
			{
				if (e.getType() == CamTableEvent.SELECTION_CHANGED)
					updateButtons();
				else if (e.getType() == CamTableEvent.DOUBLE_CLICK)
					move(true);
			}
		});
		// The models are still empty here, so nothing is selected and both move buttons start
		// disabled.
		layoutPanel();
		updateButtons();
	}

	private void layoutPanel()
	{
		// This runs again on every title or orientation change, so both panels are emptied first;
		// a component added by setCustomComponent is not put back by it.
		removeAll();
		pnButtons.removeAll();
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(3, 5, 3, 5);
		pnButtons.add(btToLeft, gc);
		pnButtons.add(btToRight, gc);
		pnButtons.add(btExtra, gc);
		// A null title leaves the view with no border at all, not just without a title.
		leftView.setBorder(leftTitle == null ? null : BorderFactory.createTitledBorder(leftTitle));
		rightView.setBorder(rightTitle == null ? null : BorderFactory.createTitledBorder(rightTitle));
		// the two tables share the room, the buttons between them take what they need
		JPanel[] parts = {leftView, pnButtons, rightView};
		for (int i = 0; i < parts.length; i++)
		{
			GridBagConstraints tc = new GridBagConstraints();
			tc.fill = GridBagConstraints.BOTH;
			// Index 1 is the button panel, which gets no weight along the row, so the two tables
			// split the extra room. Horizontally the parts sit in columns 0, 1 and 2 with weightx
			// 1, 0, 1 and weighty 1 each; vertically they sit in rows 0, 1 and 2 with weighty 1,
			// 0, 1.
			tc.gridx = vertical ? 0 : i;
			tc.gridy = vertical ? i : 0;
			tc.weightx = i == 1 && !vertical ? 0 : 1;
			tc.weighty = i == 1 && vertical ? 0 : 1;
			add(parts[i], tc);
		}
		revalidate();
	}

	/** Tells an entry which table it stands in. */
	private static void side(Object e, boolean left)
	{
		if (e instanceof DefaultCamTableEntry)
			((DefaultCamTableEntry) e).setLeft(left);
	}

	private void updateButtons()
	{
		// A button is enabled only when it is not disabled for good, is visible, and the table it
		// moves from has a selected row; the add button reads the right table and the remove
		// button the left.
		btToLeft.setEnabled(!addDisabledForever && btToLeft.isVisible() && rightView.getTableView().getSelectedRowCount() > 0);
		btToRight.setEnabled(!removeDisabledForever && btToRight.isVisible() && leftView.getTableView().getSelectedRowCount() > 0);
	}

	/**
	 * Moves the selected rows of one table to the other.
	 * @param toLeft true to move from right to left
	 */
	private void move(boolean toLeft)
	{
		// Double clicks reach here without passing the buttons, so the permanent-disable flag is
		// checked again.
		if (toLeft ? addDisabledForever : removeDisabledForever)
			return;
		CamTableViewPanel<E> from = toLeft ? rightView : leftView;
		CamTableModel<E> fromModel = toLeft ? rightModel : leftModel;
		CamTableModel<E> toModel = toLeft ? leftModel : rightModel;
		int type = toLeft ? TableMovePanelEvent.MOVED_TO_LEFT : TableMovePanelEvent.MOVED_TO_RIGHT;
		CamVector<E> moved = new CamVector<E>();
		for (E e : from.getSelectedItemsCamVector())
		{
			// A vetoed entry stays where it is, and the loop goes on with the next one.
			if (vetoListener != null && !vetoListener.isMoveAllowed(e, type))
				continue;
			// The limits end the whole move instead of skipping one entry. With a minimum of 1 and
			// all three rows of the source selected, two move and the third stays. With a target
			// maximum of 5 that already holds 4 rows, only one moves. Moves done before the stop
			// are kept and reported.
			if (fromModel.getRowCount() <= from.getMinEntries() || toModel.getRowCount() >= (toLeft ? leftView : rightView).getMaxEntries())
				break;
			// The entry is removed before it is added and gets its new side in between; its event
			// fires only after it is in the target table.
			fromModel.removeEntry(e);
			if (e instanceof DefaultCamTableEntry)
				((DefaultCamTableEntry) e).setLeft(toLeft);
			toModel.addEntry(e);
			moved.add(e);
			fireMoved(type, e);
		}
		if (!moved.isEmpty())
		{
			(toLeft ? leftView : rightView).setSelectedItems(moved);
			// The closing event is sent only when at least one entry moved; a move that was wholly
			// vetoed or stopped by the limits fires nothing.
			fireMoved(toLeft ? TableMovePanelEvent.ADD_FINISHED : TableMovePanelEvent.REMOVE_FINISHED, null);
		}
		updateButtons();
	}

	private void fireMoved(int type, E e)
	{
		// the listeners take the moved entry as the event's source (the panel at the end of a move)
		TableMovePanelEvent ev = new TableMovePanelEvent(e != null ? e : this, type, e);
		for (TableMovePanelListener l : new ArrayList<TableMovePanelListener>(listeners))
			l.objectMoved(ev);
	}

	/** Handles the buttons. */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btToLeft)
			move(true);
		else if (e.getSource() == btToRight)
			move(false);
		else if (e.getSource() == btExtra)
		{
			for (ActionListener l : new ArrayList<ActionListener>(externalListeners))
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "extra"));
		}
	}

	/** @param l the listener of moves */
	public void addTableMovePanelListener(TableMovePanelListener l)
	{
		listeners.add(l);
	}

	/** @param l the listener to remove */
	public void removeTableMovePanelListener(TableMovePanelListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Shows the extra button, which the listener serves.
	 * @param l the listener of the extra button, which opens an external selection dialog
	 */
	public void addOpenExternalDialogListener(ActionListener l)
	{
		// Adding a listener also shows the button; removing the last one leaves it shown.
		externalListeners.add(l);
		btExtra.setVisible(true);
	}

	/** @param l the listener to remove */
	public void removeOpenExternalDialogListener(ActionListener l)
	{
		externalListeners.remove(l);
	}

	/** @param l the listener that may refuse moves, or null */
	public void setMoveVetoListener(IMoveVetoListener l)
	{
		vetoListener = l;
	}

	/** @param disable true to disable the add button for good */
	public void disableAddButtonPermanently(boolean disable)
	{
		addDisabledForever = disable;
		updateButtons();
	}

	/** @param disable true to disable the remove button for good */
	public void disableRemoveButtonPermanently(boolean disable)
	{
		removeDisabledForever = disable;
		updateButtons();
	}

	/** @param enable false to disable the add button until the selection changes */
	public void setToLeftButtonEnable(boolean enable)
	{
		// This lasts only until updateButtons next runs, on the next selection change or move, and
		// setEnabled(true) here ignores whether anything is selected.
		btToLeft.setEnabled(enable && !addDisabledForever);
	}

	/** @param enable false to disable the remove button until the selection changes */
	public void setToRightButtonEnable(boolean enable)
	{
		btToRight.setEnabled(enable && !removeDisabledForever);
	}

	/** @param text the label of the add button */
	public void setToLeftButtonText(String text)
	{
		btToLeft.setText(text);
	}

	/** @param visible false to hide the add and remove buttons */
	public void setAddRemoveButtons(boolean visible)
	{
		// Hidden buttons count as disabled in updateButtons, so showing them again restores their
		// state from the selections.
		btToLeft.setVisible(visible);
		btToRight.setVisible(visible);
		updateButtons();
	}

	/** @param size the size of the move buttons */
	public void setButtonsPreferredSize(Dimension size)
	{
		btToLeft.setPreferredSize(size);
		btToRight.setPreferredSize(size);
		btExtra.setPreferredSize(size);
	}

	/** @param b a component put below the move buttons */
	public void setCustomComponent(AbstractButton b)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.insets = new Insets(10, 5, 3, 5);
		// gridx 0 with the default relative gridy places the component in column 0 below the last
		// button, with 10 pixels above it.
		pnButtons.add(b, gc);
		pnButtons.revalidate();
	}

	/** @param text the label of the extra button */
	public void setExtraFrameAddButtonText(String text)
	{
		btExtra.setText(text);
	}

	/** @param show true to show the extra button that opens an external selection dialog */
	public void setExtraSelectFrame(boolean show)
	{
		btExtra.setVisible(show);
	}

	/** @param isVertical true to put the tables above each other */
	public void setVertical(boolean isVertical)
	{
		vertical = isVertical;
		layoutPanel();
	}

	/** @param title the title of the left table */
	public void setLeftTitle(String title)
	{
		leftTitle = title;
		layoutPanel();
	}

	/** @param title the title of the right table */
	public void setRightTitle(String title)
	{
		rightTitle = title;
		layoutPanel();
	}

	/** Removes the titles of both tables. */
	public void removeTitle()
	{
		leftTitle = null;
		rightTitle = null;
		layoutPanel();
	}

	/** Removes the frame of the left table. */
	public void removeLeftBorder()
	{
		leftView.setBorder(null);
		// Both the view's border and its scroll pane's border are dropped; a later layoutPanel
		// call sets the view's border from the title again.
		leftView.getScrollPane().setBorder(null);
	}

	/** Removes the frame of the right table. */
	public void removeRightBorder()
	{
		rightView.setBorder(null);
		rightView.getScrollPane().setBorder(null);
	}

	/** @param size the preferred size of the left table */
	public void setLeftTablePreferredSize(Dimension size)
	{
		leftView.setPreferredSize(size);
	}

	/** @param size the preferred size of the right table */
	public void setRightTablePreferredSize(Dimension size)
	{
		rightView.setPreferredSize(size);
	}

	/** @param enable false to make the left table read-only */
	public void setLeftGlobalEditingEnable(boolean enable)
	{
		leftView.setGlobalEditingEnable(enable);
	}

	/** @param enable false to make the right table read-only */
	public void setRightGlobalEditingEnable(boolean enable)
	{
		rightView.setGlobalEditingEnable(enable);
	}

	/** {@inheritDoc} */
	public void check() throws InvalidValueException
	{
		// Only the left table counts; the right table may be empty at any time.
		if (!emptyIsValid && leftModel.getRowCount() == 0)
			throw new NotOptionalException(Localizer.localize(TableAddMovePanel.class, "msg.not_optional", "Select at least one entry."));
	}

	/** {@inheritDoc} */
	public boolean isEmptyIsValidState()
	{
		return emptyIsValid;
	}

	/** {@inheritDoc} */
	public void setEmptyIsValidState(boolean emptyIsValidState)
	{
		emptyIsValid = emptyIsValidState;
	}

	/** @return the entries of the left table */
	public CamVector<E> getLeftDataVector()
	{
		return leftModel.getContentCamVector();
	}

	/** @return the entries of the right table */
	public CamVector<E> getRightDataVector()
	{
		return rightModel.getContentCamVector();
	}

	/** @param v the entries of the left table */
	public void setLeftDataVector(CamVector<E> v)
	{
		// A null vector is walked as an empty one, so no entry is marked, and null is still passed
		// on to the model.
		for (E e : v != null ? v : new CamVector<E>())
			side(e, true);
		leftModel.setContentCamVector(v);
		updateButtons();
	}

	/** @param v the entries of the right table */
	public void setRightDataVector(CamVector<E> v)
	{
		for (E e : v != null ? v : new CamVector<E>())
			side(e, false);
		rightModel.setContentCamVector(v);
		updateButtons();
	}

	/**
	 * Offers all entries of a list: those not in the left table go to the right table.
	 * @param all the complete list
	 */
	public void setCompleteList(CamVector<E> all)
	{
		// Entries already in the left table are left out by contains on its content: a full list
		// A, B, C with B on the left gives a right table of A and C. The right table's old content
		// is replaced, and the left table does not change.
		CamVector<E> right = new CamVector<E>();
		for (E e : all)
			if (!leftModel.getContentCamVector().contains(e))
				right.add(e);
		setRightDataVector(right);
	}

	/** @return the model of the left table */
	public CamTableModel<E> getLeftModel()
	{
		return leftModel;
	}

	/** @return the model of the right table */
	public CamTableModel<E> getRightModel()
	{
		return rightModel;
	}

	/** @return the view of the left table */
	public CamTableViewPanel<E> getLeftViewPanel()
	{
		return leftView;
	}

	/** @return the view of the right table */
	public CamTableViewPanel<E> getRightViewPanel()
	{
		return rightView;
	}

	/** Releases the tables and listeners. */
	public void dispose()
	{
		listeners.clear();
		externalListeners.clear();
		vetoListener = null;
		leftView.dispose();
		rightView.dispose();
		removeAll();
	}
}
