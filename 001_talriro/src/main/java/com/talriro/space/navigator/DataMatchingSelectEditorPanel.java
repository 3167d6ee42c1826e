/*
 * Lets a user pick a matching definition for a group chart setup and choose which key value
 * combinations to exclude. The left list holds the definitions of the matching provider's parent
 * LDS. Selecting one refills a two-table panel: its left table shows the stored excluded
 * combinations, and its right table shows every other combination of key values found in the data
 * providers' samples. Select hands the choice to the setup and hides the window, Save stores the
 * exclusions, and Save as Default also stores the definition as the provider's default. After
 * dispose the panel must not be used, because it nulls its fields.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.FilteredJList;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.ua.IOwnedObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The editor panel to select a group chart setup matching group.
 *
 * @see GroupChartSetup
 */
public class DataMatchingSelectEditorPanel
	extends JPanel
{

	private static final long serialVersionUID = 0L;
	private static final LocalizedMenuText LMT_SAVE_DEFAULT = new LocalizedMenuText("Save as Default", (char)0, "", "", 5);

	// Instance variables
	private FilteredJList lstMatchingDefinitions = new FilteredJList();
	/**
	 * The left table holds the excluded combinations, and getExcludedCombinations reads only that
	 * side. The right table holds the remaining combinations.
	 */
	private TableAddMovePanel<ExcludedCombinationsTableEntry> ctblExcludedCombinations = null;
	private JButton btSelect = CommonLocalizedComponents.getSelectBt();
	private JButton btSave = CommonLocalizedComponents.getSaveBt();
	private JButton btSaveDefault = (JButton)Localizer.localizeButton(this,"bt.save_as_default", LMT_SAVE_DEFAULT);
	private IMatchingProvider matchingProvider;
	/**
	 * fillCamTableModel sets this to null when nothing or NO_MATCHING_DEF is selected, and the
	 * save and select paths check for that null.
	 */
	private DataMatchingDefinition matchingDef; // this is selected value in matching selection panel
	/**
	 * Holds one data provider per chart element; their order fixes the order of the ids that
	 * getMpcElementIds returns.
	 */
	private ISpcDataProvider[] dss;
	private transient GroupChartSetup gcs;
	/**
	 * Fixed at construction from the provider's write permission, while
	 * saveExcludeCombinationsPermitted is recomputed on every selection.
	 */
	private boolean saveAsDefaultPermitted;
	private boolean saveExcludeCombinationsPermitted;

    /** Creates a new instance of DataMatchingSelectEditorPanel */
    public DataMatchingSelectEditorPanel(
    	ISpcDataProvider[] theDss,
		GroupChartSetup theGcs)
    {
		// Both arguments are required; a null throws IllegalArgumentException before any field is
		// set.
		if (theDss == null) {
			throw new IllegalArgumentException(
				"Expected a valid array with datasources. Found null!");
		}
		if (theGcs == null) {
			throw new IllegalArgumentException(
				"Expected a group chart setup not null. Found null!");
		}
		dss = theDss;
		gcs = theGcs;
		matchingProvider = gcs.getMatchingProvider();
		matchingDef = gcs.getCurrentMatchingDef();
		// The provider must also implement IOwnedObject, or this cast throws ClassCastException.
		saveAsDefaultPermitted = matchingProvider.getPermissionAdapter().isWriteAllowed((IOwnedObject)matchingProvider);

		setLayout(new BorderLayout());
		// combined resize flags of the table add/move panel
		final int flags = 708;
		// These one-column placeholder prototypes are used only until a definition is selected;
		// fillCamTableModel then replaces them with prototypes built from the definition's key
		// names.
		Vector<String> vNames = new Vector<String>();
		vNames.add("xxx");
		ExcludedCombinationsTableEntry leftPrototype = new ExcludedCombinationsTableEntry(vNames, vNames);
		ExcludedCombinationsTableEntry rightPrototype = new ExcludedCombinationsTableEntry(vNames, vNames);

		ctblExcludedCombinations = new TableAddMovePanel<ExcludedCombinationsTableEntry>(
				flags, rightPrototype, leftPrototype);
		ctblExcludedCombinations.setExtraFrameAddButtonText(
			Localizer.localize(this, "label.exclude", "Exclude"));
		ctblExcludedCombinations.setToLeftButtonText(
			Localizer.localize(this, "label.exclude_", "Exclude..."));
		ctblExcludedCombinations.setLeftTablePreferredSize(new Dimension(300, 273));
		ctblExcludedCombinations.setRightTablePreferredSize(new Dimension(300, 250));
		
		ctblExcludedCombinations.removeLeftBorder();
		ctblExcludedCombinations.removeRightBorder();
		
		ctblExcludedCombinations.setRightTitle(
			Localizer.localize(this, "label.exclude_key_val_combination",
			"Exclude Key Value Combinations"));
		ctblExcludedCombinations.setBorder(null);
		ctblExcludedCombinations.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		ctblExcludedCombinations.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN); 
		
		btSelect.setName("pbOk");
		btSelect.setPreferredSize(new Dimension(120, 25));
		btSelect.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectMatchingCombination();
				}
			});
		btSave.setName("btSave");
		btSave.setPreferredSize(new Dimension(120, 25));
		// Save stays disabled until a real definition is selected whose exclusions this user may
		// save.
		btSave.setEnabled(false);
		btSave.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					saveExcludedCombinations();
				}
			});
		
		btSaveDefault.setName("btSaveDefault");
		btSaveDefault.setPreferredSize(new Dimension(120, 25));
		// Save as Default depends only on the provider's write permission, not on the selected
		// definition.
		btSaveDefault.setEnabled(saveAsDefaultPermitted);
		String name = matchingProvider.getName();
		// Falls back to "?" when the provider is none of the four known types; type and name fill
		// the {0} and {1} placeholders of the tooltips below.
		String type = "?";
		if (matchingProvider instanceof DataSPCChannel) {
			type = Localizer.localize(this, "label.channel", "channel");			
		} else if (matchingProvider instanceof DataCKC) {
			type = Localizer.localize(this, "label.ckc", "CKC");			
		} else if (matchingProvider instanceof DataQuery) {
			type = Localizer.localize(this, "label.query", "query");			
		} else if (matchingProvider instanceof DataMPCDef) {
			type = Localizer.localize(this, "label.mpc_definition", "MPC definition");			
		}
		
		btSaveDefault.setToolTipText(
			Localizer.localize(this, "label.set_matching_def_as_default",
			"Sets the selected matching definition as default for {0} \"{1}\"", type, name));
		btSave.setToolTipText(
			Localizer.localize(this, "label.set_matching_def_as_default_and_excl_combs",
			"Sets the selected matching definition and excluded combinations as default for {0} \"{1}\"", type, name));
		btSelect.setToolTipText(
			Localizer.localize(this, "label.select_excl_combs",
			"Select excluded combinations"));
		
		btSaveDefault.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					saveMatchingDefinitionAsDefault();
				}
			});

		JPanel bottomPanel = new JPanel(new FlowLayout());
		bottomPanel.add(btSelect);
		bottomPanel.add(btSave);
		bottomPanel.add(btSaveDefault);

		lstMatchingDefinitions.setName("lstMatchingDefinitions"); //$NON-NLS-1$
		lstMatchingDefinitions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    
		JScrollPane jScrollPane = new JScrollPane(lstMatchingDefinitions);
		jScrollPane.setPreferredSize(new Dimension(200, 300));
	  	// Items are added before the selection listener exists, so selecting the setup's current
	  	// definition after the listener is attached is what first fills the tables.
	  	Vector<DataMatchingDefinition> v = loadMatchingDefinitions();
	   	for (DataMatchingDefinition md : v) {
	    	lstMatchingDefinitions.addItem(md);
	   	} 

		lstMatchingDefinitions.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					fillCamTableModel();
				}
			});
		lstMatchingDefinitions.setSelectedValue(matchingDef, true);
		// A double click in the list works like the Select button.
		lstMatchingDefinitions.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					selectMatchingCombination();
				}
			}
		});
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BorderLayout());
		leftPanel.setName("leftPanel");
		leftPanel.setBorder(new TitledBorder(
			Localizer.localize(this, "label.available_matching_definition",
			"Available Matching Definitions")));
		leftPanel.add(lstMatchingDefinitions.getFilteredField(), BorderLayout.NORTH);
		leftPanel.add(jScrollPane, BorderLayout.CENTER);
		
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		rightPanel.setName("rightPanel");
		rightPanel.setBorder(new TitledBorder(
			Localizer.localize(this, "label.excluded_key_val_combination",
			"Excluded Key Value Combinations")));
		rightPanel.add(ctblExcludedCombinations, BorderLayout.CENTER);		
		add(leftPanel, BorderLayout.WEST);
		add(rightPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
	}
   
    public boolean requestFocusInWindow() {
    	// Focus goes to the definition list rather than to the panel itself.
    	return lstMatchingDefinitions.requestFocusInWindow();
    }
    
    public void setDefaultButton(JDialog d) {
    	// A null dialog is ignored; otherwise pressing Enter in the dialog triggers Select.
    	if (d == null) return;
    	d.getRootPane().setDefaultButton(btSelect);
    }
    
    private void selectMatchingCombination() {
    	// The chosen data is stored on the setup before the parent window is hidden, so the caller
    	// sees the selection once the dialog closes.
    	selectExcludedCombinations();
    	gcs.setPredefinedMatchingDef(true);
    	Window w = SomeUtilities.getParentWindow(this);
    	w.setVisible(false);
    }

    private Vector<DataMatchingDefinition> loadMatchingDefinitions() {
	   	// Copies the parent LDS's definition list, in the same order, into a new Vector for the
	   	// list box.
	   	Vector<DataMatchingDefinition> cvMatchingDef = new Vector<DataMatchingDefinition>();
	   	DataLDS lds = matchingProvider.getParentLds();
	   	List<DataMatchingDefinition> temp = lds.getMatchDefList();
	   	for (int i = 0; i < temp.size(); i++) {
	    	cvMatchingDef.addElement(temp.get(i));
	   	} 
        return cvMatchingDef;
    }
    
    private int[] getMpcElementIds() {
   		// Entry k holds the id of dss[k]'s data object, so the ids follow the provider order.
   		int[] ids = new int[dss.length];
  		IChartConfigProvider chProv = null;
   		for(int k = 0; k < dss.length; k++) {
   			chProv = dss[k].getDataObject();
   			ids[k] = chProv.getId();
   		}
   		return ids;
    }
        
    /**
     * Runs on each list selection change. A null selection or NO_MATCHING_DEF clears matchingDef
     * and disables Save but leaves the tables as they were. Otherwise both tables are emptied,
     * given prototypes with the definition's key names, and refilled. The left table gets the
     * stored exclusions for these element ids and this MPC type, and the right table gets the
     * remaining combinations.
     */
    void fillCamTableModel() {
		DataMatchingDefinition selDataMatchingDef =
			(DataMatchingDefinition)lstMatchingDefinitions.getSelectedValue();
        if (selDataMatchingDef == null || selDataMatchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
    		matchingDef = null;
    		btSave.setEnabled(false);
	    } else {
	    	matchingDef = selDataMatchingDef;
	    	// The result is kept in a field so that saveExcludedCombinations checks the same
	    	// permission later.
	    	saveExcludeCombinationsPermitted = isSaveExcludeCombinationsPermitted();
	    	btSave.setEnabled(saveExcludeCombinationsPermitted);
		    //remove all others tables rows        	        
	    	CamTableModel<ExcludedCombinationsTableEntry> leftModel = ctblExcludedCombinations.getLeftModel();
	        leftModel.removeAllEntries();
	    	CamTableModel<ExcludedCombinationsTableEntry> rightModel = ctblExcludedCombinations.getRightModel();
	        rightModel.removeAllEntries();
	        Vector<String> vNames = matchingDef.getKeyNames();
	        leftModel.setPrototype(new ExcludedCombinationsTableEntry(vNames, vNames));
	        rightModel.setPrototype(new ExcludedCombinationsTableEntry(vNames, vNames));
	        
	        int[] ids = getMpcElementIds();
	        DataMPCDef.Type mpcType = gcs.getMpcType();
		    Vector<Vector<String>> vExValues = GroupChartSetup.loadExcludedMatchingCombinations(
		    	matchingDef, matchingProvider, ids, mpcType);
		    // The stored exclusions are passed in so they can be removed from the full set of
		    // combinations.
		    Vector<Vector<String>> vValues = getMatchingValues(vExValues);
	        //insertintable views
	        for(int i = 0; i < vExValues.size(); i++){
	            leftModel.addEntry(new ExcludedCombinationsTableEntry(vNames, vExValues.elementAt(i)));
	        }
	        CamVector<ExcludedCombinationsTableEntry> rightEntries = new CamVector<ExcludedCombinationsTableEntry>();
	        for(int i = 0; i < vValues.size(); i++){
	            rightEntries.add(new ExcludedCombinationsTableEntry(vNames, vValues.elementAt(i)));
	        }
	        rightModel.setContentCamVector(rightEntries);	        	        
    	    ctblExcludedCombinations.getLeftViewPanel().getTableView().sizeColumnsToFit(-1);
    	    ctblExcludedCombinations.getRightViewPanel().getTableView().sizeColumnsToFit(-1);
		}		
    }

    /**
     * The definition's owner may always save exclusions, while other users need
     * SAVE_EXCLUDE_PERMISSION; NO_MATCHING_DEF is always refused.
     */
    private boolean isSaveExcludeCombinationsPermitted() {
    	boolean permitted = false;
    	if (matchingDef == DataMatchingDefinition.NO_MATCHING_DEF) {
    		permitted = false;
    	} else
    	if (matchingDef.getOwner().equals(matchingDef.getCurrentUser())) {
    		permitted = true;
    	} else {
    		permitted = matchingDef.isPermitted(DataMatchingDefinition.SAVE_EXCLUDE_PERMISSION);
    	}
    	return permitted;
    }
    
    /**
     * Builds every combination of the distinct values each matching key takes in the samples of
     * non-empty providers, then removes the combinations that equal an exclusion. Example: keys A
     * and B with values {a1,a2} and {b1}, plus the exclusion [a2,b1], give [[a1,b1]].
     */
    private Vector<Vector<String>> getMatchingValues(Vector<Vector<String>> vExValues) {
        Vector<Vector<String>> vValues = new Vector<Vector<String>>();
		List<DataLDSDatKey> matchingKeys = matchingDef.getKeys();
        Vector<Vector<String>> distinctValues = new Vector<Vector<String>>();
        for(int i = 0; i < matchingKeys.size(); i++){
        	distinctValues.add(new Vector<String>());
        }
		ISpcDataProvider ds = null;
		DataLDSDatKey key = null;
		String keyValue = null;
		for(int k = 0; k < dss.length; k++) {
			ds = dss[k];
			if (!ds.isEmpty()) {
				List<SpcSample> samples = ds.getSamples();
				for(int i = 0; i < samples.size(); i++) {
					SpcSample sample = samples.get(i);
					for(int j = 0; j < matchingKeys.size(); j++) {
						key = matchingKeys.get(j);
						// Values are collected per key index in first-seen order; a repeat of a
						// value, from the same or another provider, is added only once.
						keyValue = (String)sample.get(key);
						if (!distinctValues.get(j).contains(keyValue)) {
							distinctValues.get(j).add(keyValue);
						}
					}
				}
			}
		}
		// This happens only when the definition has no keys.
		if (distinctValues.size() == 0) {
			return vValues; // empty
		}
		// Seeds one single-element row for each distinct value of the first key; each later key
		// then multiplies these rows.
		for(int i = 0; i < distinctValues.get(0).size(); i++) {
			Vector<String> v = new Vector<String>();			
			v.add(distinctValues.get(0).elementAt(i));
			vValues.add(v);
		}
		for(int i = 1; i < distinctValues.size(); i++) {
			//cartezian mull the two vectors
			cartezianMull(vValues, distinctValues.get(i));
		}
		// Each exclusion removes at most the first row equal to it, compared position by position
		// over the exclusion's length.
		for(int i = 0; i < vExValues.size(); i++) {
			for(int j = 0; j < vValues.size();j++) {
				Vector<String> v1 = vExValues.elementAt(i);
				Vector<String> v2 = vValues.elementAt(j);
				boolean equal = true;
				for(int k = 0; k < v1.size();k++) {
					if (!v1.elementAt(k).equals(v2.elementAt(k))) {
						equal = false;
						break;
					}
				}
				if (equal) {
					vValues.removeElementAt(j);
					break;
				}
			}
		}
		return vValues;	
    }
    
	
	// the cartezian multiplication of the two vectors - the operands will be modified
	private static void cartezianMull(Vector<Vector<String>> op1, Vector<String> op2) {
		// Extends every row of op1 by one value of op2, giving l times op2.size() rows. First,
		// copies of the original l rows are appended op2.size()-1 times; then row i gets op2[i /
		// l]. Example: rows [[x],[y]] with {p,q} become [[x],[y],[x],[y]] and then
		// [[x,p],[y,p],[x,q],[y,q]].
		int l = op1.size();
		for(int i = 1; i < op2.size(); i++) {
			for (int j = 0; j < l; j++) {
				Vector<String> exclComb = new Vector<String>(op1.elementAt(j));
				op1.addElement(exclComb);
			}
		}	
		for (int i = 0; i < op1.size(); i++) {			
			op1.elementAt(i).addElement(op2.elementAt(i / l));			
		}
	}

	void saveExcludedCombinations() {
		// The left table is always read, but the exclusions are written only when a definition is
		// selected and the permission computed at selection allows it.
		Vector<Vector<String>> excludedComb = getExcludedCombinations();
		if (matchingDef != null && saveExcludeCombinationsPermitted) {
			int[] ids = getMpcElementIds();
			gcs.saveExcludedMatchingCombinations(excludedComb, matchingDef, ids);
		}
	}
	
	void saveMatchingDefinitionAsDefault() {
		// save the matching definition
		matchingProvider.saveDefaultMatchingDefinition(matchingDef);
		// and save the excluded combinations
		saveExcludedCombinations();
	}	

	void selectExcludedCombinations() {
		// With no definition selected, the setup receives null for both the definition and the
		// exclusions.
		if (matchingDef == null) {
			gcs.setCurrentMatchingData(null, null);
		} else {
			Vector<Vector<String>> excludedComb = getExcludedCombinations();
			gcs.setCurrentMatchingData(matchingDef, excludedComb);
		}
	}
	
	private Vector<Vector<String>> getExcludedCombinations() {
		// Turns each left-table row into a Vector of its column values in column order.
		Vector<Vector<String>> excludedComb = new Vector<Vector<String>>();
		List<ExcludedCombinationsTableEntry> tblExcl = ctblExcludedCombinations.getLeftDataVector();
		Vector<String> row = null;
		ICamTableEntry tblEntry = null;
		for(int i = 0; i < tblExcl.size(); i++) {
			row = new Vector<String>();
			tblEntry = tblExcl.get(i);
			for(int j = 0; j < tblEntry.getColumnCount(); j++) {
				row.addElement((String)tblEntry.getColumnValue(j));
			}
			excludedComb.addElement(row);			
		}
		return excludedComb;		
	}
	
	public void dispose() {
		// Removes the children and listeners, then nulls the fields, so no method that uses these
		// fields may be called afterwards.
		removeAll();
		if (lstMatchingDefinitions != null) {
			lstMatchingDefinitions.dispose();
			SomeUtilities.removeCompListeners(lstMatchingDefinitions);
		}
		lstMatchingDefinitions = null;
		if (ctblExcludedCombinations != null) {
			ctblExcludedCombinations.dispose();
			ctblExcludedCombinations = null;
		}
		SomeUtilities.removeListeners(btSelect);
		btSelect = null;
		SomeUtilities.removeListeners(btSave);
		btSave = null;
		SomeUtilities.removeListeners(btSaveDefault);
		btSaveDefault = null;
		matchingProvider = null;
		matchingDef = null;
		dss = null;
		gcs = null;
	}
	
	/**
	 * A table row whose columns are named by the key names and hold one combination of key values.
	 * Both vectors are cloned, so later changes to the passed vectors do not reach the row.
	 */
	private static class ExcludedCombinationsTableEntry extends DefaultCamTableEntry
	{
	    
	    private Vector<String> m_vNameOfColumns;
	    private Vector<String> m_vValueOfColumns;
	    
	    /** Creates a new instance of ExcludedCombinationsTableEntry */
	    public ExcludedCombinationsTableEntry(Vector<String> names, Vector<String> values)
	    {
	    	m_vNameOfColumns= (Vector<String>) names.clone();
	    	m_vValueOfColumns=  (Vector<String>) values.clone();
	    }
	    
	    public String getColumnName(int col)
	    {
	        return m_vNameOfColumns.elementAt(col);
	    }
	    
	    public int getColumnCount()
	    {
	        // The column count comes from the values, so it relies on the names vector being at
	        // least as long.
	        return m_vValueOfColumns.size();
	    }
	    
	    public Object getColumnValue(int col)
	    {
	        return m_vValueOfColumns.elementAt(col);
	    }
	    
	    public void setColumnValue(Object value, int col)
	    {
	        m_vValueOfColumns.setElementAt((String)value, col);
	    }

	    /**
	     * Every column starts at a fixed width of 100.
	     */
	    public int getDefaultColumnWidth(int col) { return 100; }

		/**
		 * Cells are read-only, so combinations can only be moved between the tables, not edited.
		 */
		public boolean isColumnValueEditable(int col) { return false;}

		/**
		 * Every column's settings use its key name as the header, drawn in red.
		 */
		public ColumnSettings getColumnSettingsFor(int col){
			//default name column
			return new ColumnSettings(m_vNameOfColumns.elementAt(col), Color.red);
		}
	}
}
