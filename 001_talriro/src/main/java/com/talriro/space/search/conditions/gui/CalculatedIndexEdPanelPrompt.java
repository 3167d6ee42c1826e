package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.search.conditions.CalculatedIndexCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class CalculatedIndexEdPanelPrompt extends EditorPanel
{
	static Logger log4j = Logger.getLogger(CalculatedIndexEdPanelPrompt.class);

	private static final long serialVersionUID = 0L;
	private TableAddMovePanel<CalculatedIndexEntry> tamp;
	private OptionPanel pnOpt;
	private boolean indexesLoaded;
	
	private List<DataProcIndex> cacheIndexes;
	
	CalculatedIndexEdPanelPrompt()
	{
		int flags = 260;
		
		// The dummy index only shapes the prototype rows. Both sides use the same two columns.
		DataProcIndex dummyDPI = new DataProcIndex(-1, "-1", "short name", "name");
		
		CalculatedIndexEntry leftPrototype = new CalculatedIndexEntry(dummyDPI, true);
		CalculatedIndexEntry rightPrototype = new CalculatedIndexEntry(dummyDPI, false);

		this.tamp = new TableAddMovePanel<CalculatedIndexEntry>(flags, rightPrototype, leftPrototype);
		
		this.tamp.removeTitle();
		this.tamp.setLeftTablePreferredSize(new Dimension(250,250));
		this.tamp.setRightTablePreferredSize(new Dimension(250,250));
		
		this.tamp.getLeftViewPanel().setMinimumSize(new Dimension(100,10));
		this.tamp.getRightViewPanel().setMinimumSize(new Dimension(100,10));
		
		this.tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		this.tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// Two options with codes 2 and 3, labelled with the one-of and one-missing-of texts.
		this.pnOpt = new OptionPanel(new short[]{2, 3}, new String[]{CondConsts.STR_ONE_OF,CondConsts.STR_ONE_MISS_OF}, new short[]{0, 0});

		JPanel pn = new JPanel();

		pn.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		// The options stay at the top without stretching. The table below takes all extra space.
		pn.add(this.pnOpt, gbc);
		
		gbc.gridy=1;
		gbc.weightx=0.75;
		gbc.weighty=0.75;
		gbc.fill=GridBagConstraints.BOTH;		
		pn.add(this.tamp,gbc);

		setLayout(new BorderLayout());
		add(pn,BorderLayout.CENTER);
	}

	/**
	 * Gets the original target entity from command and copies the entity's 
	 * data into the UI. If needed performs additional initialization of the UI.
	 * <strong>NOTE:</strong> EditorPanel do not enforce that method and 
	 * it can be left blank (empty method), 
	 * if you do not need to do anything in addition to the data copy.   
	 */
	public void beginEdit()
	{
		// The UI works on a clone, so the target changes only in applyEdit.
		CalculatedIndexCondition origCIC = (CalculatedIndexCondition)getTarget();
		setCalculatedIndexCond((CalculatedIndexCondition)origCIC.clone());
	}
	
	/**
	 * Gets the original target entity from command 
	 * and applies the data from the UI into the entity.
	 * <strong>NOTE:</strong> EditorPanel do not enforce that method and 
	 * it can be left blank (empty method), 
	 * if you do not need to do anything in addition to the data copy.
	 */
	public void applyEdit()
	{
		CalculatedIndexCondition origCIC = (CalculatedIndexCondition)getTarget();
		applyCalculatedIndexCond(origCIC);
	}
	
	/**
	 * Validates the user input data and sets the "error message"
	 * - in case when the user input data are not valid. 
	 * The "error message" is accessible using getErrorText() method.
	 * @return true if UI data are valid, 
	 *         false if the data are invalid, i.e. contain errors.    
	 */
	public boolean isInputValidated()
	{

		List<CalculatedIndexEntry> v = this.tamp.getLeftDataVector();
		// At least one selected index is required. A null list counts as empty.
		if(v==null || v.size()==0)
		{
			setErrorText(Localizer.localize(this, "msg.err_on_report_search", "Is not possible to search for a report definition\nthat does not have any associated process index."));
			return false;
		}
		return true;
		
		
	}

	void setCalculatedIndexCond(CalculatedIndexCondition cic)
	{
		this.pnOpt.setSelected(cic.getWhichIndex());
		List<DataProcIndex> selEntries = new CamVector<DataProcIndex>(cic.getIndexes());
		setEntries(selEntries);//I have to create a copy of this.
	}

	void applyCalculatedIndexCond(CalculatedIndexCondition cic)
	{
		// Indexes are stored in left-table order. No rows give an empty array.
		cic.setWhichIndex(this.pnOpt.whichIsSelected());
		List<CalculatedIndexEntry> selEntries = this.tamp.getLeftDataVector();
		DataProcIndex[] selIndexes = new DataProcIndex[selEntries!=null?selEntries.size():0];
		DataProcIndex dpi = null;
		CalculatedIndexEntry entry = null;
		for (int i = 0; (selEntries!=null && i < selEntries.size()); i++)
 		{
			entry = selEntries.get(i);
			dpi = entry.getIndex();
			selIndexes[i]=dpi;
		}
		cic.setIndexes(selIndexes);
	}
	
	private void setEntries(List<DataProcIndex> selEntries)
	{
		// A null list leaves the left table as it was.
		if(selEntries!=null)
		{
			//Left...
			CamVector<CalculatedIndexEntry> left;
			left = new CamVector<CalculatedIndexEntry>();
			for(int i=0; i<selEntries.size(); i++)
			{
				left.add(new CalculatedIndexEntry(selEntries.get(i), true));
			}
			this.tamp.setLeftDataVector(left);
		}
		//Right...
		List<DataProcIndex> avEntries = getAllInfo();
				
		// Without loaded indexes, the right table and complete list are left unchanged.
		if (avEntries != null)
		{
			CamVector<CalculatedIndexEntry> complete;

			complete = new CamVector<CalculatedIndexEntry>();
			for(int i=0; i<avEntries.size(); i++)
			{
				complete.add(new CalculatedIndexEntry(avEntries.get(i), false));
			}
			// The complete list gets every index, before the selected ones are taken out.
			this.tamp.setCompleteList(complete);

			if (selEntries != null)
			{
				// Removal relies on DataProcIndex equality, since the cached entries are clones
				// and not the condition's own objects.
				avEntries = new ArrayList<DataProcIndex>(avEntries);
				avEntries.removeAll(selEntries);
			}
			
			CamVector<CalculatedIndexEntry> right;

			right = new CamVector<CalculatedIndexEntry>();
			for(int i=0; i<avEntries.size(); i++)
			{
				right.add(new CalculatedIndexEntry(avEntries.get(i), false));
			}
			this.tamp.setRightDataVector(right);
		}
	}

	/**
	 * Returns copies of all process indexes, loaded once and then cached.
	 */
	private List<DataProcIndex> getAllInfo()
	{
		// Loaded once. Later calls return the same cached list object.
		if(indexesLoaded)
		{
			return cacheIndexes;
		}
		else
		{
			try
			{
				List<DataProcIndex> allIndexes = getAllDPIs();
				if (allIndexes == null)
				{
					return null;
				}
				
				cacheIndexes = new CamVector<DataProcIndex>();
				DataProcIndex dpi = null;
				for (int i = 0; i < allIndexes.size(); i++)
				{
					dpi = allIndexes.get(i);
					// The cache stores clones, not the calculator's own objects.
					cacheIndexes.add(dpi.clone());
				}
				indexesLoaded = true;
			}
			catch(Exception e)
			{
				// A failure leaves the flag false, so the next call tries again. The value
				// returned may then be null.
				indexesLoaded = false;
				log4j.warn("Indexes! ", e);
			}
		}
		
		return cacheIndexes;
	}
	
	/**
	 * Collects all process indexes known to the calculator into a list.
	 */
	private static List<DataProcIndex> getAllDPIs() throws Exception
	{
		// A null array from the calculator yields an empty list, never null.
		DataProcIndex[] dpis = SpaceCalculator.getProcInds();
		List<DataProcIndex> allAvPI = new ArrayList<DataProcIndex>();
		if (dpis != null)
		{
			for (int i = 0; i < dpis.length; i++)
			{
				allAvPI.add(dpis[i]);
			}
		}
		return allAvPI;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#dispose()
	 */
	public void dispose()
	{
		// After dispose the panel cannot be used again.
		cacheIndexes = null;
		pnOpt.dispose();
		pnOpt 	= null;
		tamp.dispose();
		tamp 	= null;
		super.dispose();
	}	
	
	/*
	 * Table entry showing one process index.
	 */
	private static class CalculatedIndexEntry extends DefaultCamTableEntry
	{
		private DataProcIndex dpi;
		public CalculatedIndexEntry(DataProcIndex pi, boolean left)
		{
			this.dpi=pi;
			setLeft(left);
		}

		public String getColumnName(int c)
		{
			switch (c)
			{
				case 0 : return Localizer.localize(this, "label._key", "Key");
				case 1 : return Localizer.localize(this, "label.short_name", "Short Name");
			}
			return "";
		}

		public int getColumnCount() { return 2; }

		public Object getColumnValue(int c)
		{
			switch (c)
			{
			case 0: 
				
				String s = this.dpi.getKey();
				// Numeric keys are returned as Integer, others as the plain key
				try
				{
					// The Key column can therefore hold both Integer and String values.
					return Integer.valueOf(s);
				}
				catch (NumberFormatException e)
				{
					log4j.debug("Unable to parse: " + s + " into Integer.", e);
					return this.dpi.getKey();
				}
				
			case 1: return this.dpi.getShortName();
			}
			return null;
		}


		public DataProcIndex getIndex()
		{
			return this.dpi;
		}

		public int getDefaultColumnWidth(int c)
		{
			return (c==0) ? 75 : 175;
		}
	}
}
