/*
 * Holds a six-tab editor for a DataReportDefinition. beginEdit copies the target into the header,
 * process index, cycles, layout, custom field and security sub-panels. isInputValidated checks
 * them and applyEdit writes them back. Every tab switch goes through one shared ChangeListener
 * into mainEditorTabbedPane_stateChanged, which reloads the layout panels when the layout tab
 * (index 3) is shown and saves them when the user leaves it. refreshProcessIndexex keeps the
 * layout panel's process indexes in step with the process index tab, using selProcIndexes0 as the
 * last list it pushed. beginEdit must run before applyEdit, because it sets myTarget and, through
 * refreshProcessIndexex, newIndexes.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.validators.IValidator;
import com.talriro.input.validators.StringLengthValidator;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.jfc.utility.customerFields.CustomerFieldsViewer;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.ui.SecurityEditPanel;
import com.talriro.space.common.ProcessIndexType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataLDS;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The panel used for creation and modification of DataReportDefinition objects.
 * 
 */
public class DataReportDefinitionEditorPanel extends EditorPanel
{
	
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(DataReportDefinitionEditorPanel.class);
	
	/**
	 * Copy of the process index selection last pushed to the layout panel; refreshProcessIndexex
	 * compares the current selection against it to decide whether the layout panel needs the new
	 * list.
	 */
	private List<DataProcessIndex> 
		selProcIndexes0 = new CamVector(); // selected process indexes prior to change of target
	                                       // query group

	private JTabbedPane mainEditorTabbedPane = new JTabbedPane();
	
	private ProcessIndexesEditPanel processIndexesEditPanel = new ProcessIndexesEditPanel();
	/**
	 * The header panel receives processIndexesEditPanel, so that field must be declared above this
	 * one, since field initializers run in declaration order.
	 */
	private ReportDefinitionHeaderEditPanel headerEditPanel = new ReportDefinitionHeaderEditPanel(processIndexesEditPanel);
	private CyclesEditPanel cyclesEditPanel = new CyclesEditPanel();
	/**
	 * Built in the constructor rather than here, because its argument tabIdxChangeListener is set
	 * by a later field declaration and would still be null at this point.
	 */
	private LayoutEditPanel layoutEditPanel;
	private CustomerFieldsViewer customFieldsPanel = new CustomerFieldsViewer();
	
	private SecurityEditPanel securityEditPanel = new SecurityEditPanel();
	
        /** The DataReportDefinition being edited */
	private DataReportDefinition myTarget;
	
	/**
	 * Extra sort columns offered on the process index tab by refreshProcessIndexex; applyEdit
	 * strips them from the selection before saving.
	 */
	private List<DataProcessIndex> newIndexes;
	
	/**
	 * Main tab index as of the last mainEditorTabbedPane_stateChanged call, used there to detect
	 * leaving the layout tab; applyEdit sets it to -1.
	 */
	private int selectedTabIdx = -1;
	
	/**
	 * Shared by the main tab pane and, through the LayoutEditPanel constructor, by the layout
	 * panel's inner tabs, so events from both reach mainEditorTabbedPane_stateChanged.
	 */
	private transient ChangeListener tabIdxChangeListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			mainEditorTabbedPane_stateChanged(e);
		}
	};

	/**
	 * @see com.talriro.navigator.abstractions.EditorPanel#EditorPanel()
	 */
	public DataReportDefinitionEditorPanel()
	{
		/*
		** Create custom fields tab:
		*/
		JPanel pn = new JPanel();
		// A single GridBagLayout cell with the default fill keeps the custom fields viewer at its
		// own size, centred in the tab, instead of stretched to fill it.
		pn.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		pn.add(customFieldsPanel, gbc);

		/*
		** Initialize LayoutEditPanel with change listener in order to be able to handle
		** change events in the inner sub-TabbedPane:
		*/
		
		layoutEditPanel = new LayoutEditPanel(tabIdxChangeListener);
		
		//  Sub-panels of panel used in editor dialog:
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.report_definition", "Report Definition"), headerEditPanel);
		// Tab order fixes the indexes the state-change handler depends on: header 0, process
		// indexes 1, cycles 2, layout 3, custom fields 4, security 5.
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.process_indexes","Process Indexes"), processIndexesEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.cycles_","Cycles"), cyclesEditPanel); //$NON-NLS-1$//$NON-NLS-2$
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.layout","Layout"), layoutEditPanel);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.customer_fields","Customer Fields"), pn);
		mainEditorTabbedPane.addTab(Localizer.localize(this, "label.security","Security"), securityEditPanel);

		mainEditorTabbedPane.setToolTipText(""); //$NON-NLS-1$

		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(840, 650));
		add(mainEditorTabbedPane, java.awt.BorderLayout.CENTER);
		
		validate();
	}

	public void beginEdit()
	{
		JDialog d = null;
		// Error boxes below are parented to the enclosing JDialog if there is one; otherwise d
		// stays null and JOptionPane uses its default frame.
		Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (cParent instanceof JDialog) 
			d = (JDialog)cParent;

		//  Get target object:
		myTarget = (DataReportDefinition) getTarget();
		DataLDS parentLds = myTarget.getParentLds();
		
		selectedTabIdx = 0; // default

		securityEditPanel.setTarget(myTarget);

		// Populate header panel with required data 
		// for proper handling of query group selection
		try
		{
			// A failure here is logged and shown, but the edit goes on, possibly with the header
			// panel lacking keys and root object.
			parentLds.fetchDetails();
			headerEditPanel.setExtKeys(parentLds.getExKeys());
			headerEditPanel.setDataKeys(parentLds.getDatKeys());
			headerEditPanel.setRootObject(parentLds);
		}
		catch (UserException ue)
		{
			log4j.warn("", ue); //$NON-NLS-1$
			JOptionPane.showMessageDialog(d, ue.getMessage(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
        
		headerEditPanel.setId(myTarget.getId());
		headerEditPanel.setReportDefinitionName(myTarget.getName());
		headerEditPanel.setDescription(myTarget.getDescription());
		headerEditPanel.setGroupKeyId(myTarget.getGroupKeyId());

		//set up process indexes panel
		processIndexesEditPanel.init();
		processIndexesEditPanel.setIndexes(myTarget.getProcessIndexes());
		//update query group
		DataQueryGroup dqg = null;
		boolean attributivePI = false;

		

		// An existing definition shows its stored query group; for a new one the process index
		// panel is told that no group is selected.
		if(getMode() == EditorMode.UPDATE || getMode() == EditorMode.VIEW)
		{
			dqg = myTarget.getQueryGroup();
			headerEditPanel.setSelectedTreeObject(dqg);
			//check if the query group has "attributive" queries.
			if(dqg != null)
				attributivePI = dqg.hasAttributiveQueries();;
		}
		else //new report definition to be created
			//make sure that a query group is not selected
			processIndexesEditPanel.queryGroupChanged(null);

		DataVisualReportSetup dataVisualReportSetup = myTarget.getVisualReportSetup();
		layoutEditPanel.setVisualReportSetup(dataVisualReportSetup);
  		List<DataProcessIndex> allProcInds = new CamVector();
		DataProcIndex[] procIndexes = new DataProcIndex[0];
		try
		{
			procIndexes = SpaceCalculator.getProcInds();
		}
		catch (UserException u)
		{
			log4j.warn("", u); //$NON-NLS-1$
			JOptionPane.showMessageDialog(d, u.getMessage(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		for (int i = 0; i < procIndexes.length; i++)
		{
			//if query group is present, we exclude Variable or Attributive indexes 
			//depending on the query group contents
			if(dqg == null)
				allProcInds.add(new DataProcessIndex(procIndexes[i]));
			else if((attributivePI && procIndexes[i].getProcessIndexType() == ProcessIndexType.VARIABLE) 
					|| (!attributivePI && procIndexes[i].getProcessIndexType() == ProcessIndexType.ATTRIBUTIVE));
			//skip attributive or variable indexes
			else
				allProcInds.add(new DataProcessIndex(procIndexes[i]));
		}

		layoutEditPanel.beginEdit(myTarget);

		// The cycles panel is given the layout development sub-panel. The null-event call that
		// follows forces the layout-tab branch of mainEditorTabbedPane_stateChanged whatever tab
		// is selected, which sets newIndexes and loads both layout panels.
		cyclesEditPanel.setReportCycles(myTarget.getReportCycles(), layoutEditPanel.layoutDevelopmentEditPanel);

		//in this call, add all plots to the layout panels, 
		mainEditorTabbedPane_stateChanged(null);

		// VIEW locks the header and security panels, and both VIEW and UPDATE lock query group
		// selection below, so only a new definition can choose its group.
		if(getMode() == EditorMode.VIEW)
		{
			headerEditPanel.setAllFieldsEnabled(false);
            securityEditPanel.setEnabled(false);
			headerEditPanel.disableQgSelect();
		}

		// apply initial settings
		securityEditPanel.applyEdit();

		if(getMode() == EditorMode.UPDATE)
		{
			headerEditPanel.disableQgSelect();
		}

		/*
		** Initialize custom fields:
		*/
		try
		{
			String[] values = myTarget.getCFValues();
			CustomField[] cfs = CustomFieldsManager.getCustomFieldsFor(values, CustomFieldsManager.OBJ_TYPE_REPORT);
			/*
			** Create array of validators to be used for string field types:
			*/
			IValidator[] validators = new IValidator[cfs.length];
			// Only custom fields of type 3 or 4 get a 0 to 160 character length validator; the
			// other slots in validators stay null.
			for (int i = 0; i < cfs.length; i++)
			{
				if (cfs[i].getType() == 3 ||
					cfs[i].getType() == 4)
				{
					validators[i] = new StringLengthValidator(0, 160);;
				}
			}
			customFieldsPanel.setCustomFields(cfs, validators);
		}
		catch (UserException ue)
		{
			// This failure is shown to the user but, unlike the two above, not logged.
			JOptionPane.showMessageDialog(d, ue.getMessage(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		
		customFieldsPanel.setPreferredSize(new Dimension(640, 350));
		customFieldsPanel.setMinimumSize(new Dimension(500, 250));
		customFieldsPanel.setMaximumSize(new Dimension(800, 600));
		// Tab events are handled from here on; applyEdit and dispose remove the listener again.
		mainEditorTabbedPane.addChangeListener(tabIdxChangeListener);
	}

	/**
	 * Fetches the sort columns available for the header's group key and last query template and
	 * offers them as additional indexes. It then pushes the current selection to the layout panel
	 * only if it differs from selProcIndexes0.
	 */
	protected void refreshProcessIndexex()
	{
		//update process indexes
		//finding Process Attribute Indexes
		newIndexes = myTarget.getAvailableSortColumns(headerEditPanel.getGroupKeyId(), headerEditPanel.lastQueryTemplate);

		processIndexesEditPanel.setAdditionalIndexes(newIndexes);
		List<DataProcessIndex> selIndexes = processIndexesEditPanel.getSelectedIndexes();
		// An empty selection always counts as changed. Otherwise a change means different sizes or
		// a selected entry missing from the copy. Order is ignored: saved [A,B] against selected
		// [B,A] leaves the layout alone, while selected [A,C] updates it.
		boolean changed = selIndexes.size() != selProcIndexes0.size();
		if (!changed
			&& selIndexes.size() == 0)
			changed = true;
		for (int i = 0; i < selIndexes.size() && !changed; i++)
		{
			DataProcessIndex procIndex = selIndexes.get(i);
			boolean found = false;
			for (int j = 0; j < selProcIndexes0.size(); j++)
			{
				DataProcessIndex savedIndex = selProcIndexes0.get(j);
				if (savedIndex.equals(procIndex))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				changed = true;
			}
		}
		if (changed)
		{
			selProcIndexes0 = new CamVector(selIndexes);
			layoutEditPanel.setProcessIndexes(selIndexes);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	public void applyEdit()
	{
		//prevent processing events from the inner layout tab panel
		mainEditorTabbedPane.removeChangeListener(tabIdxChangeListener);
		// With the listener removed and the index reset, tab changes during or after saving
		// neither reload nor save layouts; beginEdit adds the listener back.
		selectedTabIdx = -1;
		//display a warning if conversion fails, exit!
		if (!myTarget.getVisualReportSetup().isLoadOK())
		{
			// A setup that failed to load stops the whole save: the message is shown and nothing
			// below is written to the target.
			JOptionPane.showMessageDialog(this, Localizer.localize(this, 
				"msg.problems_loading_settings", 
				"You have had problems loading settings and now\n" + 
				"you have default values for some settings.\n" + 
				"In order to avoid loosing your original settings\n" + 
				"the current settings will not be saved."
				), 
				Localizer.localize(this, "label.report_conversion_error","Report conversion error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//editing objects with direct objects references
		myTarget.setName(headerEditPanel.getReportDefinitionName());
		myTarget.setDescription(headerEditPanel.getDescription());
		myTarget.setGroupKeyId(headerEditPanel.getGroupKeyId());
		// With no query group selected, the target gets -1 for group, template and folder ids;
		// otherwise the ids come from the group, its template and the template's parent folder.
		Object selObj = headerEditPanel.getSelectedTreeObject();
		if (selObj instanceof DataQueryGroup)
		{
			DataQueryGroup qg = (DataQueryGroup)selObj;
			DataQueryTemplate qt = qg.getQueryTemplate();
			myTarget.setQueryGroupId(qg.getId(), qt.getId(), qt.getParentLdsFolder().getId());
		}
		else
			myTarget.setQueryGroupId(-1, -1, -1);

		myTarget.setVisualReportSetup(layoutEditPanel.getVisualReportSetup());

		// newIndexes is set by refreshProcessIndexex during beginEdit, so the removal below relies
		// on beginEdit having run.
		List<DataProcessIndex> v = processIndexesEditPanel.getSelectedIndexes();
		// Remove any non explicitly selected new indexes
		// from selected indexes...
		v.removeAll(newIndexes);
		myTarget.setProcessIndexes(v);
		
		myTarget.setReportCycles(cyclesEditPanel.getReportCycles());

		layoutEditPanel.applyEdit(myTarget);

		securityEditPanel.applyEdit();
        
		/*
		** Update custom fields:
		*/
		CustomField[] cfs = customFieldsPanel.getCustomFields();
		String[] customFieldValues = CustomFieldsManager.getStringValuesFor(cfs);
		myTarget.setCFValues(customFieldValues);

		// Called last, after every other field of the target has been written.
		myTarget.updateSchedules();
	}

	/**
	 * Reloads both layout panels from the target's visual report setup when the layout tab is
	 * current or when beginEdit calls with a null event. It saves them when the previous tab was
	 * the layout tab. Inner layout tab events arrive here too and, while index 3 is shown, cause a
	 * reload.
	 */
	void mainEditorTabbedPane_stateChanged(ChangeEvent e)
	{
		// Example: moving from layout (3) to cycles (2) gives oldIdx 3 and saves both layouts;
		// moving from 1 to 2 does nothing.
		int oldIdx = selectedTabIdx;
		selectedTabIdx = mainEditorTabbedPane.getSelectedIndex();
		if (selectedTabIdx == 3 
			|| e == null) //this happens in beginEdit
		{
			//update process indexex, if necessary
			refreshProcessIndexex();
			layoutEditPanel.getLayoutComparisonEditPanel().loadChoices(myTarget.getVisualReportSetup());
			layoutEditPanel.getLayoutDevelopmentEditPanel().loadChoices(myTarget.getVisualReportSetup());
			layoutEditPanel.getLayoutComparisonEditPanel().displayLayout();
			layoutEditPanel.getLayoutDevelopmentEditPanel().displayLayout();
		}
		else if (oldIdx == 3)
		{
			//save the report settings from the layout panels to the tab panels
			//and to myTarget's ofrkVisualReportSetup object
			layoutEditPanel.getLayoutComparisonEditPanel().saveLayout();
			layoutEditPanel.getLayoutDevelopmentEditPanel().saveLayout();
		}
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#isInputValidated()
	 */
	public boolean isInputValidated()
	{
		// Checks run in a fixed order (name, query group, process indexes, layout), and the first
		// failure sets the error text and returns false.
		String text = headerEditPanel.getReportDefinitionName();
		
		if (text == null || text.equals("")) //$NON-NLS-1$
		{
			setErrorText(Localizer.localize(this, 
				"msg.input_required_in_input_field_name", 
				"input required in input field <Name>"));
			return false;
		}
		
		Object obj = headerEditPanel.getSelectedTreeObject();
		if (obj == null
			|| !(obj instanceof DataQueryGroup))
		{
			setErrorText(Localizer.localize(this, 
				"msg.input_required_in_input_tree_query_group", 
				"input required in input tree <Query Group>"));
			return false;
		}
		
		//process Indexex take imidiate action
		refreshProcessIndexex();
		// The refresh just above gives the layout panel the current selection before the process
		// index and layout panels validate.
		text = processIndexesEditPanel.getInputValidatedMsg();
		if(text != null)
		{
			setErrorText(text);
			return false;
		}

		text = layoutEditPanel.getInputValidatedMsg();
		if (text != null)
		{
			setErrorText(text);
			return false;
		}

		return true;
	}

	public void dispose()
	{
		// The listener is removed first so that removing the tabs fires no state change into
		// panels that are about to be disposed and nulled.
		mainEditorTabbedPane.removeChangeListener(tabIdxChangeListener);
		mainEditorTabbedPane.removeAll();

		super.dispose();
		customFieldsPanel.dispose();
		customFieldsPanel = null;
		cyclesEditPanel.dispose();
		cyclesEditPanel = null;
		headerEditPanel.dispose();
		headerEditPanel = null;
		layoutEditPanel.dispose();
		layoutEditPanel = null;
		mainEditorTabbedPane = null;
		myTarget = null;
		newIndexes = null;
		processIndexesEditPanel.dispose();
		processIndexesEditPanel = null;
		securityEditPanel = null;
		selProcIndexes0 = null;
		tabIdxChangeListener = null;
	}
}
