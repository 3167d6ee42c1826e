package com.talriro.space.qr.navigator;

import com.talriro.errcod.SimpleTextException;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Editor panel for query groups.
 */
public class DataQueryGroupEditorPanel extends EditorPanel {
	private static Logger log4j = Logger.getLogger(DataQueryGroupEditorPanel.class);

	private static final long serialVersionUID = 0L;
	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	private JPanel jPanel1 = new JPanel();
	private QueryGroupHeaderEditPanel headerEditPanel = new QueryGroupHeaderEditPanel();
	private DataQueryGroup myTarget;
	private DataQueryTemplate myParentTarget;

	/**
	 * constructor
	 */
	public DataQueryGroupEditorPanel() {
		//General Layout
		jPanel1.setLayout(new BorderLayout());
		//Adjustment of the components
		mainEditorTabbedPane.setToolTipText("");
		headerEditPanel.setVisible(true);
	    //Now that we've adjusted the GUI, 
		//we add everything we need into the panes defined at the beginning
		setLayout(new BorderLayout());
		add(mainEditorTabbedPane, BorderLayout.CENTER);
		jPanel1.add(headerEditPanel, BorderLayout.CENTER);
		jPanel1.validate();
		mainEditorTabbedPane.addTab(
			Localizer.localize(this, "label.query_group", "Query Group"),
			jPanel1);
		mainEditorTabbedPane.validate();
	}

	/**
	 * transfers the query group to editor
	 */
	public void beginEdit() {
		myTarget = (DataQueryGroup) getTarget();
		myParentTarget = myTarget.getQueryTemplate();

		headerEditPanel.setId(myTarget.getId());
		headerEditPanel.setQueryGroupName(myTarget.getName());
		headerEditPanel.setDescription(myTarget.getDescription());
		
		setQueriesAndKeys();
	}

	/**
	 * transfers the editor data to the query group
	 */
	public void applyEdit() {
		try {
			myTarget = (DataQueryGroup) getTarget();
			myParentTarget = myTarget.getQueryTemplate();

			if (getMode() == EditorMode.UPDATE
				|| getMode() == EditorMode.NEW) {
				// In NEW mode the id typed in the header panel is never copied, so a new group
				// keeps the id it already has on the target.
				if (getMode() != EditorMode.NEW) {	//Parameter id-Editierung nur im Detailbearbeitungsmodus
					myTarget.setId(headerEditPanel.getId());
				}
				myTarget.setDescription(
					headerEditPanel.getDescription());
				myTarget.setName(
					headerEditPanel.getQueryGroupName());
				List<Object> children = headerEditPanel.getQueriesInGroup();
				List<DataQuery> convertedChildren = createQueriesFromChannels(children);
				myTarget.setChildren(convertedChildren);
			}
		} catch (Exception e) {
			// Failures from creating queries are rethrown unchecked, because applyEdit declares no
			// checked exceptions.
			throw new ExceptionWrapper(e);
		}
	}

	/**
	 * checks that a name and at least one query in the group are given
	 */
	public boolean isInputValidated() {
		String text;
		text = headerEditPanel.getQueryGroupName();
		// The name is checked before the group list, so only the first missing input is reported.
		if (text == null || text.equals("")) {
			setErrorText(
				Localizer.localize(
					this,
					"msg.input_required_in_input_field_name",
					"input required in input field <Name>"));
			return false;
		}
		if (headerEditPanel.getQueriesInGroup().isEmpty()) {
			setErrorText(
				Localizer.localize(
					this,
					"msg.input_required_in_input_table_in_group",
					"input required in input table <In Group>"));
			return false;
		}
		return true;
	}

	/**
	 * Returns a list of queries: Either the existing once if an existing query
	 * has been dropped on the in-group table, or, if a channel descriptor has
	 * been dropped, a newly created once.
	 * <p>
	 * Creating queries from channels can be a time consuming operation,
	 * so the progress is shown to the operator in a dialog window.
	 * 
	 * @param     channels  the list of channels that have been dropped
	 * @return    the resulting list of queries
	 * @throws       Exception
	 * 
	 */
	private List<DataQuery> createQueriesFromChannels(
		List<Object> channels)
		throws Exception {

		// Declared outside the loop so the finally block can reach the last query handled and
		// invalidate its template's query cache.
		DataQuery query = null;
		// Running total of the addParameter results; any value above zero triggers the
		// unit-mismatch warning.
		int warn = 0;
		JDialog dialog     = null;
		JLabel  label      = null;
		int     cnt        = 1;		
		CamVector<DataQuery> retval = new CamVector<DataQuery>();

		try {
			for (int i = 0; i < channels.size(); i++) {
				Object o = channels.get(i);
				// Reset on each pass so an element that is neither a query nor a channel
				// descriptor adds nothing and does not re-add the previous query.
				query = null;
				
				if (o instanceof DataQuery) {
					query = (DataQuery) o;
				} else if (o instanceof DataCKCDescr) {
					
					// on first creating, display a dialog and add a label to it
					// that shows what the app is currently up to...				
					
					if (dialog == null) {
						// Created only at the first channel descriptor, so a list of existing
						// queries never shows a dialog. It is non-modal so the loop keeps running.
						dialog = 
							new JDialog(
								(JDialog)SomeUtilities.getParentWindow(this),
								Localizer.localize(
									this,
									"label.create_queries",
									"Create Queries"), false /*non modal*/);
	
						label = new JLabel(
								Localizer.localize(
									this,
									"label.creating_ch_query_",
									"Creating channel-based query... {0}",
									cnt));
	
						dialog.getContentPane().add(label);
						label.setFont(label.getFont().deriveFont(Font.BOLD).deriveFont(15.0f));
						label.setHorizontalAlignment(SwingConstants.CENTER);
						label.setPreferredSize(
							new Dimension(
								label.getPreferredSize().width + 100, 80));
						dialog.pack();
						SomeUtilities.centerDialog(dialog);
						dialog.setVisible(true);
						// Paints at once instead of waiting for a queued repaint, so the label is
						// visible before the slow work starts.
						dialog.paintAll(dialog.getGraphics());
					}

					// make sure, adding a query would be allowed!
					
					if (!myParentTarget.getQueriesNode().isCreateChildsAllowed()) 
						throw new SimpleTextException("Cannot create queries from channels.\nNo \"Create Children\" permission in queries node.");

					// visualize what's going on!
					if (label != null) {
						// The post-increment shows the current number before advancing it. For
						// example, the first descriptor shows 1 (cnt becomes 2) and the second
						// shows 2.
						label.setText(
							Localizer.localize(
								this,
								"label.creating_ch_query_",
								"Creating channel-based query... {0}",
								cnt++));
						dialog.paintAll(dialog.getGraphics());
					}

					// Now create the query.					
					query = ((DataCKCDescr) o).createQuery(myParentTarget);
					DataQueryParameter p =
						new DataQueryParameter(
							query.getParameterName(),
							query.getParameterUnit());
					p.setDetailsCached(true);
					p.setParent(myParentTarget.getParametersNode());
					// The parameter is registered before the query is inserted. If an exception is
					// thrown later, queries inserted so far stay inserted.
					warn += myParentTarget.getParametersNode().addParameter(p);
					query.insert();
				}

				if (query != null) {
					retval.add(query);
				}
			}
		} finally {
			// Runs even when an exception is thrown. If the last element was of neither type,
			// query is null and the cache is left as is.
			if (query != null) {
				query.getQueryTemplate().getQueriesNode().setChildrenCached(
					false); //invalidate
			}
				
			// Shown before the progress dialog is hidden, and also while an exception is
			// propagating.
			if (warn > 0) {
				// parameter(s) with same name, but different unit/type have been
				// found in the pool
				JOptionPane.showMessageDialog(
					Navigator.getNavigator(),
					Localizer.localize(
						this,
						"msg.parameters_have_been_found_no_match_units",
						"Parameters have been found which units do not match\nthe units of parameters that have already been in pool."),
					Localizer.localize(
						this,
						"label.parameter_unit_mismatch",
						"Parameter Unit Mismatch"),
						JOptionPane.WARNING_MESSAGE);
			}

			// close the dialog again...
			if (dialog != null) {
				dialog.setVisible(false);
			}
		}
		
		return retval;
	}

	//EditorPanel is capable to give us notice when the editor panel
	//can be released. Implement those cleanup actions here:
	public void dispose() {
		super.dispose();
		// After dispose all fields are null, so the panel cannot be edited again.
		jPanel1 = null;
		headerEditPanel.dispose();
		headerEditPanel = null;
		mainEditorTabbedPane.removeAll();
		mainEditorTabbedPane = null;
		myTarget = null;
		myParentTarget = null;
	}

	//extend EditorPanel's workflow to update dependant display fields! 
	public void updateGUIAfterTargetUpdate() {
		super.updateGUIAfterTargetUpdate();
		headerEditPanel.setId(myTarget.getId()); // a new group's id, given by the server
		setQueriesAndKeys();
	}

	/**
	 * Notifies header editor panel of its data... 
	 */
	private void setQueriesAndKeys() {
		try {
			IHierarchy query;
			CamVector<DataQuery> queriesAll     = new CamVector<DataQuery>();
			// Needs myTarget and myParentTarget from beginEdit. A CORBA UserException is only
			// logged and leaves the header panel unchanged.
			List<DataObject> qa        = 
				myParentTarget.getQueriesNode().getChildren();
			Iterator queriesAllIterator  = qa.iterator();
			while (queriesAllIterator.hasNext()) {
				// A child that is not a DataQuery throws ClassCastException, which the catch below
				// does not handle.
				query = (DataObject)queriesAllIterator.next();
				queriesAll.add((DataQuery)query);
			}
			CamVector<DataQuery> queriesInGroup = new CamVector<DataQuery>();
			qa = myTarget.getChildren();
			Iterator queriesInGroupIterator = qa.iterator();
			while (queriesInGroupIterator.hasNext()) {
				query = (DataObject) queriesInGroupIterator.next();
				queriesInGroup.add((DataQuery)query);
			}
			CamVector<DataExkeyValueExclude> qtKeys = 
				myParentTarget.getExkeyVector();
			headerEditPanel.setQueriesAndKeys(
				myParentTarget, 
				queriesAll, 
				queriesInGroup,
				qtKeys);
		} catch (UserException e) {
			log4j.warn("Corba Exception: ", e);
		}
	}
}
