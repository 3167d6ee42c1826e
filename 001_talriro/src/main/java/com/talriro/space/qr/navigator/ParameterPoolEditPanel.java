/*
 * Shows a parameter selection panel (selected entries left, available right) with an Edit button
 * below it, and edits parameters of the target node in a modal navigator dialog. The button
 * handler works on the entry selected on the left, or, when none is selected, on the first child
 * prototype of the target node. setTargetObject must be called before the button is used, because
 * the handler reads the target's parent as the query template.
 */
package com.talriro.space.qr.navigator;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataParametersNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/** Navigator Panel for the Parameter Pool. */

public class ParameterPoolEditPanel extends JPanel {

	private static final long serialVersionUID = 0L;

	private static Logger log4j = Logger
			.getLogger(ParameterPoolEditPanel.class);

	private ParameterSelectionEditPanel parSelEditPanel = new ParameterSelectionEditPanel();
	private JButton jButtonEdit = CommonLocalizedComponents
			.getEditBt();
	/**
	 * Parameters node being edited; its parent supplies the template id, and its child prototypes
	 * supply new parameters.
	 */
	private DataParametersNode myTarget;

	/**
	 * Initialises all the components and attaches the event listeners.
	 */
	ParameterPoolEditPanel() {
		super();
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(480, 700));
		JPanel callButtonPanel = new JPanel();
		callButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		parSelEditPanel.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.RAISED, Color.white, Color.gray));
		jButtonEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonEdit_actionPerformed(e);
			}
		});
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		add(topPanel, BorderLayout.SOUTH);
		topPanel.add(callButtonPanel, BorderLayout.SOUTH);
		callButtonPanel.add(jButtonEdit, null);
		add(parSelEditPanel, BorderLayout.CENTER);
	}

	void setTargetObject(DataParametersNode newObject) {
		myTarget = newObject;
		return;
	}

	DataParametersNode getTargetObject() {
		return myTarget;
	}

	void setAllValues(CamVector<DataQueryParameter> pInPool,
			CamVector<DataQueryParameter> pAll) {
		parSelEditPanel.setAllValues(pInPool, pAll);
	}

	/**
	 * Get the selected entries. This <b>can</b> return the empty vector, but
	 * <b>never</b> <code>null</code>.
	 */
	CamVector<DataQueryParameter> getSelectedValues() {
		return parSelEditPanel.getLeftDataVector();
	}

	/**
	 * Get the available entries. Attention: This <b>can</b> contain the element
	 * null!
	 */
	CamVector<DataQueryParameter> getAvailableValues() {
		return parSelEditPanel.getRightDataVector();
	}

	void setMovePanelEnabled(boolean enabled) {
		parSelEditPanel.setMovePanelEnabled(enabled);
	}

	/**
	 * <code>actionPerformed</code> processes the action on a component.
	 */
	void jButtonEdit_actionPerformed(ActionEvent e) {
		// The cast needs a target whose parent is a DataQueryTemplate. Otherwise this line throws
		// before any dialog opens.
		DataQueryTemplate qt = (DataQueryTemplate) getTargetObject()
				.getParent();
		// 1. the selected entry on the left side
		// is the element to be edited.
		DataQueryParameter obj = parSelEditPanel.getSelectedEntryOnLeft();
		NavigatorEditDialog editDialog = null;
		DataQueryParameterEditorPanel qpEditorPanel = null;
		if (obj != null) { // 2.1 normal case, usual editing.
			editDialog = new NavigatorEditDialog(Navigator.getNavigator(),
					obj.getClassLabel()
							+ Localizer.localize(this, "label._edit", " Editor"),
					true);
			qpEditorPanel = new DataQueryParameterEditorPanel();
			editDialog.setEditorPanel(qpEditorPanel);
			// The original parent and template id are kept so they can be restored when the user
			// cancels or the dialog throws.
			IHierarchy oldParent = obj.getParent();
			int oldQTId = obj.getQTId();
			try {
				// A parameter with template id -1 and no parent is treated as not yet in the
				// database. It is attached to this template and target for the dialog and opened
				// in NEW mode.
				boolean external = obj.getQTId() == -1
						&& obj.getParent() == null;
				if (external) {
					obj.setQTId(qt.getId());
					obj.setParent(getTargetObject());
					obj.setDetailsCached(true);// ensure isChild() method is
												// working
					editDialog.openOn(obj, EditorMode.NEW);
				} else {
					editDialog.openOn(obj, EditorMode.UPDATE);
				}
				// On cancel the saved values are restored. For an entry that was already attached,
				// this writes back the same values.
				if (!qpEditorPanel.getOkButtonPressed()) {
					obj.setQTId(oldQTId);
					obj.setParent(oldParent);
				}
			} catch (Throwable ex) {
				// Any error is logged, the saved values are restored, and the method returns
				// before the dispose calls at the end.
				log4j.warn("", ex);
				obj.setQTId(oldQTId);
				obj.setParent(oldParent);
				return;
			}
		} else { // 2.2 special case - there is no Parameter in the Database for
					// this Template.
					// The first child prototype is used to create a new
					// parameter.
			List<DataObject> vector = getTargetObject() != null ? getTargetObject()
					.getChildPrototypes() : new ArrayList<DataObject>();
			// With no target, or a target without child prototypes, there is nothing to create, so
			// nothing is opened.
			if (vector.isEmpty()) {
				return;
			}
			obj = (DataQueryParameter) vector.get(0);
			// Success is detected by a change of the update timestamp, with null counted as 0. For
			// example, a prototype with a null timestamp gives 0, and after a save a nonzero time
			// differs, so the new parameter is attached.
			long oldUpdated = obj.getUpdated() != null ? obj.getUpdated()
					.getTime() : 0;
			editDialog = new NavigatorEditDialog(Navigator.getNavigator(),
					obj.getClassLabel()
							+ Localizer.localize(this, "label._edit", " Editor"),
					true);
			qpEditorPanel = new DataQueryParameterEditorPanel();
			editDialog.setEditorPanel(qpEditorPanel);
			editDialog.openOn(obj, EditorMode.NEW);
			long newUpdated = obj.getUpdated() != null ? obj.getUpdated()
					.getTime() : 0;
			if (oldUpdated != newUpdated) { // if the new parameter was successfully
											// acquired
				obj.setQTId(qt.getId());
				obj.setParent(getTargetObject());
				// The created parameter is handed to the selection panel so it appears as the new
				// entry.
				parSelEditPanel.changeNewEntry(obj);
			}
		}
		editDialog.dispose();
		qpEditorPanel.dispose();
	}

	/**
	 * Dispose of all resources.
	 */
	void dispose() {
		// Releases the selection panel and drops the target, after which the edit button can no
		// longer be used.
		parSelEditPanel.dispose();
		myTarget = null;
	}
}
