package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamCheckBox;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.data.DataChartSetup;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Panel to edit SPC charts.
 */
public final class ChartEditPanel2 extends JPanel
	{

	private static final long serialVersionUID = 0;


	/** Specifies that a chart can always be displayed. */
	private static final String ALWAYS = Localizer.localize(ChartEditPanel2.class, "label.always", "always");
	/** Specifies that a chart can only be displayed if there is an out-of-control condition. */
	private static final String VIOLATION_ONLY = Localizer.localize(ChartEditPanel2.class, "label.only_with_violations", "only with violations"); 
	/** Specifies that a chart never can be displayed. */
	private static final String NEVER = Localizer.localize(ChartEditPanel2.class, "label.never", "never");
	/** Specifies that the chart can be displayed on user request. */
	private static final String ON_DEMAND = Localizer.localize(ChartEditPanel2.class, "label.on_demand", "on demand");

	
	/** this component holds the chart data. */
	private CamTableViewPanel<ChartTableEntry> ctvp;

	/** when inheritChart-Setup is active: Use parent chart-setup? */
	private CamCheckBox ckInheritCharts;

	/** Preferred dimension for the table. */
	private Dimension dim = new Dimension(700, 150);

	/** Whether the online display rule and MPC columns are shown. */
	private boolean includingOnlineDR = true;

	/** when inheritSetup is active: Use parent Validation setting? */
	private boolean inheritVS = true;

	
	/**
	 * Charts coming from the parent, this setup will be used, if 
	 * "inheritCharts" is <code>true</code>.
	 */
	private CamVector<DataChartSetup> parentCharts; 
		
	/** privateCharts this setup will be used, if 
	 * "inheritCharts" is <code>false</code>. */
	private CamVector<DataChartSetup> privateCharts;

	/** Chart labels of the private setup. */
	private SpcChartSetup privateChartSetup;

	/** Chart labels of the parent setup. */
	private SpcChartSetup parentChartSetup;
	
	/**
	 * Setup used to mix the chart labels of the private and the parent setup.
	 */
	private SpcChartSetup newSpcChartSetup;

	/** possible online chart display rules */
	private static final CamVector<String> onRules = new CamVector<String>(
		new String[]
		{
		ALWAYS, NEVER, VIOLATION_ONLY, ON_DEMAND
		}
	);

	/** possible offline chart display rules */
	private static final CamVector<String> offRules = new CamVector<String>(
		new String[]
		{ALWAYS, NEVER, ON_DEMAND}
	);

	
	
	
	/** 
	 * If <code>true</code>, SIGMA, RANGE, EWMA_R and EWMA_S charts are left
	 * out of the table as they are not used in attributive data mode.
	 */
	private boolean attributive;	

	
	
	
	/** Creates the chart edit panel. */
	public ChartEditPanel2(boolean includeOnlineDR)
		{

		includingOnlineDR = includeOnlineDR;

		// filling a table with "dummy" values
		setBorder(new TitledBorder(Localizer.localize(this,"label.spc_charts","SPC Charts")));
		
		ChartTableEntry dummyEntry;
		// The prototype decides the column layout: four columns with online rule and MPC, two
		// columns without them.
		if(includingOnlineDR)
			dummyEntry = new ChartTableEntry(ChartType.MEAN, "yyy", "zzz", Boolean.TRUE);
		else
			dummyEntry = new ChartTableEntry(ChartType.MEAN, "yyy", null, null);

		CamVector<ChartTableEntry> dummyEntries = new CamVector<ChartTableEntry>();
		dummyEntries.add(dummyEntry);

		CamTableModel<ChartTableEntry> ctm = new CamTableModel<ChartTableEntry>(dummyEntries);
		ctm.setPrototype(dummyEntry);
		ctvp = new CamTableViewPanel<ChartTableEntry>(ctm, null, 512);
		ctvp.setGlobalEditingEnable(true);
		ctvp.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		ctvp.setBackground(getBackground());

		// creating check boxes
		LocalizedMenuText lmt = Localizer.localizeMenu(this, "cb.inherit", "Inherit", 't', "", "", 7);
		ckInheritCharts = new CamCheckBox(lmt.getLabel());
		ckInheritCharts.setMnemonic(lmt.getMnemonic());
		// Hidden until setInheritChartsVisible(true). While it is hidden, the charts count as not
		// inherited everywhere, even if the box is checked.
		ckInheritCharts.setVisible(false);

		ckInheritCharts.addActionListener(new ActionListener()
			{ public void actionPerformed(ActionEvent e) { inheritChartsChanged(); }});
		

		// GUI handling--------------------------------------------------------
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		ckInheritCharts.setAlignmentX(Component.LEFT_ALIGNMENT);		
		add(ckInheritCharts);
		
		ctvp.setPreferredSize(dim);
		ctvp.setMinimumSize(dim);
		ctvp.setMaximumSize(new Dimension(Short.MAX_VALUE,(int)dim.getHeight()));
		ctvp.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(ctvp);

		} // end of ChartEditPanel2

	
	/**
	 * Called when the ChartInheritCheckbox changes. 
	 */
	void inheritChartsChanged()
		{
		
		// check box is visible AND selected
		if (ckInheritCharts.isVisible() && ckInheritCharts.isSelected())
			setInheritCharts(true);
		else
			setInheritCharts(false);
			
		// editing is only allowed when the charts are not inherited
		ctvp.setGlobalEditingEnable(
			!ckInheritCharts.isVisible() 
			|| !ckInheritCharts.isSelected()
		);

		// the table is disabled while the charts are inherited
		ctvp.setEnabled(
			!ckInheritCharts.isVisible() 
			|| !ckInheritCharts.isSelected()
		);

		} // end of inheritChartsChanged


	/**
	 * Sets preferred dimension of table.
	 * @param theDim
	 */
	public void setPreferredDim(Dimension theDim)
		{
		// Only stored. The panel's size was set in the constructor, so a later call only affects
		// the default column widths.
		dim = theDim;
		} // end of setPreferredDim


	/**
	 * Sets the private and parent chart setups and shows either of them,
	 * depending on the inherit check box.
	 * 
	 * @param dataChartSetupList list of private DataChartSetup entries
	 * @param parentDataChartSetupList list of parent DataChartSetup entries,
	 * used if "inheritCharts" is selected
	 * */
	public void setCharts(
		List<DataChartSetup> dataChartSetupList, 
		List<DataChartSetup> parentDataChartSetupList,
		SpcChartSetup aChartSetup,
		SpcChartSetup aParentChartSetup,
		SpcChartSetup aNewSpcChartSetup
	)
		{
		// A null private list is treated as empty.
		if(dataChartSetupList == null)
			{
			// prepare storage
			dataChartSetupList = new CamVector<DataChartSetup>();
			}

		// fill private storage
		privateCharts = new CamVector<DataChartSetup>(dataChartSetupList.size());
		// Copied into a new vector, so saveRule replacing elements leaves the caller's list
		// unchanged.
		privateCharts.addAll(dataChartSetupList);
		privateChartSetup = aChartSetup;

		parentChartSetup = aParentChartSetup;
		newSpcChartSetup = aNewSpcChartSetup;

		// store the parent in parentCharts
		if(parentDataChartSetupList != null)
			{
			// With a null parent list, parentCharts keeps whatever it held before.
			parentCharts = new CamVector<DataChartSetup>(parentDataChartSetupList.size());
			parentCharts.addAll(parentDataChartSetupList);
			}
		
		// check box is present AND selected
		// uses the parent data chart setup and data chart setup vector
		if (ckInheritCharts.isVisible() && ckInheritCharts.isSelected())
			changeModel(parentDataChartSetupList, parentChartSetup);
		else
			changeModel(privateCharts, privateChartSetup);

		} // end of setCharts


	/**
	 * Returns a vector of chart parameters. 
	 * @return List<DataChartSetup>
	 * */
	public List<DataChartSetup> getCharts()
		{
		// Returns the live vector that saveRule updates, not a copy.
		return ckInheritCharts.isVisible() && ckInheritCharts.isSelected() ? parentCharts : privateCharts;
		}


	/**
	 * Shows or hides the inherit checkbox for charts.
	 * @param visible
	 */
	public void setInheritChartsVisible(boolean visible)
		{
		ckInheritCharts.setVisible(visible);
		} // end of setInheritChartsVisible


	/**
	 * Selects or deselects inheriting the charts from the parent and
	 * shows the matching charts and labels.
	 * @param inherit
	 */
	public void setInheritCharts(boolean inherit)
		{
		// Returns right after the checkbox update until setCharts has supplied a private setup.
		ckInheritCharts.setSelected(inherit);
		
		// "setCharts" not yet called
		if(privateChartSetup == null)
			return;
		
		// uses the parent data chart setup and data chart setup vector
		if (ckInheritCharts.isVisible() && ckInheritCharts.isSelected() )  {
			// the "new" mix-Setup
			if (inheritVS == false) {
				// The shared newSpcChartSetup is changed in place. Parent charts get the private
				// labels, and these labels stay set for later calls.
				SpcChartSetup mixsetup = newSpcChartSetup;
				
				// parent charts shown with the private labels
				for(int i = 0; i < parentCharts.size(); i++)	{
					int chartId =  parentCharts.get(i).getId() ;
					ChartType ct = ChartType.valueOfServerId(chartId);
					mixsetup.setChartLabel(ct, privateChartSetup.getChartLabel(ct) );
				}
				changeModel(parentCharts, mixsetup);		
			}
			else 
			{
				changeModel(parentCharts, parentChartSetup);					
			}
		} // end of inherit-settings active
		else  {
			if (inheritVS ) {
				// Private charts are shown with the parent labels whenever validation settings are
				// inherited, using the same shared setup.
				SpcChartSetup mixsetup = newSpcChartSetup;
				// private charts shown with the parent labels
				for(int i = 0; i < privateCharts.size(); i++)	{
					int chartId =  privateCharts.get(i).getId() ;
					ChartType ct = ChartType.valueOfServerId(chartId);
					mixsetup.setChartLabel(ct, parentChartSetup.getChartLabel(ct) );
				}
				changeModel(privateCharts, mixsetup);				
			}
			else {
				changeModel(privateCharts, privateChartSetup);				
			}

		}
		
		ctvp.setEnabled(!inherit);
		ctvp.setGlobalEditingEnable(!inherit);		
		
		} // end of setInheritCharts

	
	/**
	 * @return <code>true</code> if we inherit the charts from the parent 
	 * aggregat.
	 * */
	public boolean isInheritCharts()
		{
		return ckInheritCharts.isVisible() && ckInheritCharts.isSelected();
		}


	/**
	 * Sets whether validation settings are inherited from the parent.
	 * 
	 * @param inherit
	 */
	public void setInheritVS(boolean inherit)
		{
		inheritVS = inherit;
		}


	/**
	 * @return  the inherit flag of the validation settings
	 * */
	public boolean isInheritVS()
		{
		return inheritVS;
		}


	/**
	 * Updates the table.
	 * */
	void updateGUI()
		{
		// Re-applies the current checkbox state so the table is rebuilt, for example after
		// inheritVS changed.
		setInheritCharts(isInheritCharts());
		} // end of updateGUI


	/**
	 * Clears the table and fills it with the given charts.
	 * MA and MS charts are put at the end of the table.
	 * @param charts charts to be shown
	 * @param chartsSetup setup holding the chart labels
	 * */
	private void changeModel(List<DataChartSetup> charts, SpcChartSetup chartsSetup)
		{
		// If either argument is null, the table keeps its current rows.
		if(charts == null || chartsSetup == null)
			return;

		CamTableModel<ChartTableEntry> ctm = (CamTableModel<ChartTableEntry>)ctvp.getTableView().getModel();

		// delete "old" entries
		ctm.removeAllEntries();

		DataChartSetup dcs = null;
		ChartTableEntry entry = null;
		ChartTableEntry maEntry = null;
		ChartTableEntry msEntry = null;
		// Rows follow the list order, except that MA and MS are held back and appended last. If
		// one type appears twice, only its last entry is appended.
		for(int i = 0; i < charts.size(); i++) {

			dcs = charts.get(i);
			Boolean inMpc = dcs.isDisplayedInMPC();
			ChartType ct = ChartType.valueOfServerId(dcs.getId());

			// in attributive mode SIGMA, RANGE, EWMA_R and EWMA_S charts are left out
			if (!(  attributive 	
				&& ((ct == ChartType.SIGMA)  
				|| (ct == ChartType.RANGE)
				|| (ct == ChartType.EWMA_R) 
				|| (ct == ChartType.EWMA_S))
				))
			{

			// A null online rule makes a two-column entry with no online rule or MPC value.
			if(includingOnlineDR)
				entry  = new ChartTableEntry(ct, getOfflineDR(dcs), getOnlineDR(dcs) ,inMpc) ;
			else
				entry = new ChartTableEntry(ct, getOfflineDR(dcs), null, inMpc) ;

			// MA and MS charts should be at the end of the table
			if (ct == ChartType.MA)
				maEntry = entry;
			else if (ct == ChartType.MS)
				msEntry = entry;
			else
				ctm.addEntry(entry);
			}

			} // end of for

		// insert entry MA and MS at the end if the table
		if (maEntry != null)
			ctm.addEntry(maEntry);
		if (msEntry != null)
			ctm.addEntry(msEntry);

		} // end of changeModel


	/**
	 * @param dcs
	 * @return label of the offline display rule
	 */
	private static String getOfflineDR(DataChartSetup dcs)
		{
		// Offline codes map 256, 512 and 1024 to always, on demand and never. Any other code shows
		// as on demand and is saved back as 512.
		switch(dcs.getOFFDisplayRule())
			{
		case 256: 	return ALWAYS;
		case 512:   return ON_DEMAND;
		case 1024: 	return NEVER;
		default: 			return ON_DEMAND;
			} // end of switch (dcs.getOFFDisplayRule())
		} // end of getOfflineDR


	/**
	 * @param dcs
	 * @return label of the online display rule
	 */
	private static String getOnlineDR(DataChartSetup dcs)
		{
		// Online codes map 0, 1, 2 and 4 to never, always, only with violations and on demand. Any
		// other code shows as on demand.
		switch(dcs.getONDisplayRule())
			{
		case 1: 	return ALWAYS;
		case 4:   return ON_DEMAND;
		case 0: 	return NEVER;
		case 2: return VIOLATION_ONLY;
		default: 			return ON_DEMAND;
			} // end of switch (dcs.getONDisplayRule())
		} // end of getOnlineDR


	/**
	 * @param dr label of the offline display rule
	 * @return offline display rule, -1 if unknown
	 */
	static int getOfflineDRIndex(String dr)
		{
		// Matches the localized label text, so only the constants of this class are recognized.
		if(ALWAYS.equals(dr))
			return 256;

		if(ON_DEMAND.equals(dr))
			return 512;

		if(NEVER.equals(dr))
			return 1024;

		return -1;
		} // end of getOfflineDRIndex


	/**
	 * @param dr label of the online display rule
	 * @return online display rule, -1 if unknown
	 */
	static int getOnlineDRIndex(String dr)
		{
		if(ALWAYS.equals(dr))
			return 1;

		if(NEVER.equals(dr))
			return 0;

		if(VIOLATION_ONLY.equals(dr))
			return 2;

		if(ON_DEMAND.equals(dr))
			return 4;


		return -1;
		} // end of getOnlineDRIndex


	/**
	 * Sets the attributive data mode, which leaves out SIGMA, RANGE, EWMA_R
	 * and EWMA_S charts. */
	public void setAttributive(boolean isAttributive)
		{
		// Takes effect on the next table rebuild.
		attributive = isAttributive;
		}

	
	
	/** Returns an error message if all offline display rules are set to
	 * "never", otherwise <code>null</code>.
	 * */
	String getInputValidatedMsg() {
		// Inherited charts are not checked. An empty private list also yields the message, because
		// no chart has a rule other than never.
		if ( !isInheritCharts()) {
			boolean ok = false;
			List<DataChartSetup> ch = getCharts();
			for(int i = 0; !ok && i < ch.size(); i++)
			{
				DataChartSetup dcs = ch.get(i) ;			
				if(dcs.getOFFDisplayRule() != 1024)
					ok = true ;
			}
			
			if(!ok)
				return Localizer.localize(this,"msg.all_offline_rules_never","All \"Display in Offline Chart\" rules are set to \"Never\"") ;
		}
		return null;		
	}


	/*-----------------------------------------------------------------------------------*/
	/**
	 * Table Entry for chart types.
	 */
	private class ChartTableEntry extends DefaultCamTableEntry
		{

		private ChartType chartType ;
		private boolean hasOnDR = false ;
		private Boolean inMpc = Boolean.TRUE;
		private DefaultVectorTableEntry<String> dvteOffDR ;
		private DefaultVectorTableEntry<String> dvteOnDR ;

		/**
		 * Creates new table entry.
		 * @param chType chart type
		 * @param offDR offline display rule 
		 * @param onDR  online display rule string
		 * @param inmpc <code>true</code> to display this chart in MPCs 
		 * */
		ChartTableEntry(ChartType chType, String offDR, String onDR, Boolean inmpc)
			{
			chartType = chType ; 
			hasOnDR = (onDR != null) ;
			inMpc = inmpc ;
			// Both labels come from getOfflineDR and getOnlineDR, so they are always found in
			// offRules and onRules.
			dvteOffDR = new DefaultVectorTableEntry<String>(offRules, offRules.indexOf(offDR));
			if (hasOnDR)
				dvteOnDR = new DefaultVectorTableEntry<String>(onRules, onRules.indexOf(onDR));

			
			} // end of ChartTableEntry


		/*
		 * @see com.talriro.jfc.utility.CamTableEntry#getColumnCount()
		 */
		public int getColumnCount()
			{
			return hasOnDR ? 4 : 2 ;
			} // end of getColumnCount


		/*
		 * @see com.talriro.jfc.utility.CamTableEntry#getColumnName(int)
		 */
		public String getColumnName(int col)
			{
			switch(col)
				{
			case 0: return Localizer.localize(this,"label.chart_type","Chart Type");
			case 1: return Localizer.localize(this,"label.display_in_offline_charts","Display in Offline Charts");
			case 2: return hasOnDR ? Localizer.localize(this,"label.display_in_online_charts","Display in Online Charts") : null;
			case 3: return hasOnDR ? Localizer.localize(this,"label.display_in_mpcs","Display in MPCs") : null;
			} // end of switch getColumnName
			
			return null;
			} // end of getColumnName


		/*
		 * @see com.talriro.jfc.utility.CamTableEntry#getColumnValue(int)
		 */
		public Object getColumnValue(int col)
			{
			switch(col)
				{
			case 0: 
				String s = chartType.name();
				// The label source follows inheritVS, not the inherit checkbox. Without the chosen
				// setup, the enum name is shown.
				if (isInheritVS())  {
					if (parentChartSetup != null) {
						s = parentChartSetup.getChartLabel(chartType);
					}
				}
				else {
					if (privateChartSetup != null) {
						s =  privateChartSetup.getChartLabel(chartType) ;	
					}
				}
				return s;
				
			case 1: return dvteOffDR ;
			case 2: return hasOnDR ? dvteOnDR : null ;
			case 3: return hasOnDR ? inMpc : null;
			} // end of switch getColumnValue
			
			return null;
			} // end of getColumnValue


		/*
		 * @see com.talriro.jfc.utility.CamTableEntry#setColumnValue(java.lang.Object, int)
		 */
		public void setColumnValue(Object value, int col)
			{
			// Set before saveRule so that the stored rule uses the new MPC flag. Columns 1 and 2
			// ignore the value, and saveRule reads the current selections instead.
			if(hasOnDR && col == 3)
				inMpc = (Boolean)value;
				
			switch(col)
				{
			// Not reachable from editing, because column 0 is never editable.
			case 0: chartType = (ChartType)value; // ein chart-type
				return;
			case 1: saveRule();
				return;
			case 2: case 3: if(hasOnDR)
				saveRule();
			return;
			} // end of switch setColumnValue
			
			} // end of setColumnValue


		/*
		 * @see com.talriro.jfc.utility.CamTableEntry#isColumnValueEditable(int)
		 */
		public boolean isColumnValueEditable(int col)
			{
			// column 0 (chart type) is not editable
			int colCount = hasOnDR ? 4 : 2;

			return col > 0 && col < colCount;
			} // end of isColumnValueEditable


		public int getDefaultColumnWidth(int col)
			{
			int colCount = hasOnDR ? 4 : 2;
			// A 700-pixel table gives 175 pixels per column with four columns and 350 with two.
			return col < colCount ? (int)(dim.getWidth() / colCount) : 0;
			}


		/** Stores the edited display rules in the private chart setups. */
		private void saveRule()
			{
			int idx = dvteOffDR.getSelectedIndex();
			int offlineDRIdx = getOfflineDRIndex(dvteOffDR.getDataVector().get(idx));
		    
			// Without an online column, the online part contributes 0.
			int onlineDRIdx = 0 ;
			if(hasOnDR)
				{
				idx = dvteOnDR.getSelectedIndex();
				onlineDRIdx = getOnlineDRIndex(dvteOnDR.getDataVector().get(idx));
				} // end of hasOnDR
			
			// bit 128 marks a chart that is not displayed in MPCs
			int inMpcRule = inMpc.booleanValue() ? 0 : 128;
		
			// replace the setup of the edited chart type
			for(int i = 0; i < privateCharts.size(); i++)
				{
				DataChartSetup dcsOld = privateCharts.get(i);
				// Only the first chart of this type is replaced, with a new object. If none
				// matches, the edit is not stored. Example: offline always (256), online on demand
				// (4), not in MPCs (128) gives 256 | 4 | 128 = 388.
				if(chartType == ChartType.valueOfServerId(dcsOld.getId())) {
					DataChartSetup dcs  = new DataChartSetup(dcsOld.getId(), offlineDRIdx | onlineDRIdx | inMpcRule );
					privateCharts.setElementAt(dcs, i);
					break;
				}
				} // end of for i
			
			} // end of saveRule

		} // end of CLASS ChartTableEntry

	
	/**
	 * Dispose method according to the "dispose contract".
	 */
	void dispose()
		{

		parentChartSetup = null ;
		privateChartSetup = null ;
		
		parentCharts = null ;
		privateCharts = null ;

		// After this the table is gone, so no other method may be called on this panel.
		ctvp.dispose();
		ctvp =  null ;
		
		SomeUtilities.removeListeners(ckInheritCharts);
		} // end of dispose

	} // end of CLASS ChartEditPanel2
// end of source
