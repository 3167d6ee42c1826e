/*
 * Lets the user choose process indexes for a report in a two-table add/move panel: the left table
 * holds the chosen indexes and the right table the remaining available ones. init fetches every
 * process index from SpaceCalculator and sorts the wrappers into three lists: all indexes, indexes
 * usable with variable queries, and indexes usable with attributive queries. setIndexes fills the
 * left table but leaves out "additional" indexes; setAdditionalIndexes keeps those aside, and
 * getSelectedIndexes appends them again. queryGroupChanged trims both tables to the kind of
 * queries in the group. Expected order is init, setIndexes and setAdditionalIndexes before
 * queryGroupChanged, getSelectedIndexes, getInputValidatedMsg or dispose, since those read fields
 * that start out null or empty.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.common.ProcessIndexType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Panel for choosing process indexes: available indexes on the right, selected ones on the left.
 */
final class ProcessIndexesEditPanel extends JPanel 
{
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(ProcessIndexesEditPanel.class );
	private int flags  = 901;   
	/**
	 * Prototype row with empty strings and zero numbers, filled in the constructor and passed as
	 * both the second and third TableAddMovePanel arguments.
	 */
	private transient DataProcessIndex p = new DataProcessIndex();

	private TableAddMovePanel<DataProcessIndex> tamp;
	
	private CamVector<DataProcessIndex> leftDataVector;
	private List<DataProcessIndex> addIndexes;


	/**
	 * The variable and attributive lists are not disjoint: any type other than ATTRIBUTIVE goes
	 * into the variable list, and any type other than VARIABLE goes into the attributive list, so
	 * other types appear in both.
	 */
	private Vector<DataProcessIndex> allAvailableProcIndexes,
									 allAvailableVarProcIndexes, 
									 allAvailableAttrProcIndexes; 

	ProcessIndexesEditPanel()
	{
		String e = "";

		p.setShortName(e);
		p.setIndexName(e);
		p.setKey(e);

		Double z = new Double(0);
		p.setLimit1(z);
		p.setLimit2(z);
		p.setLimit3(z);
		p.setMin(z);
		p.setMax(z);
		tamp = new TableAddMovePanel<DataProcessIndex>(flags, p, p);
				
		allAvailableProcIndexes 		= new Vector<DataProcessIndex>();
		allAvailableVarProcIndexes 		= new Vector<DataProcessIndex>();
		allAvailableAttrProcIndexes 	= new Vector<DataProcessIndex>();   
		
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(5, 5, 0, 5)); // top/left/bottom/right
		
		tamp.setLeftGlobalEditingEnable(true);
		tamp.setLeftTablePreferredSize(new Dimension(670, 400));
		tamp.setLeftTitle(Localizer.localize(this, "label.process_indexes_available_for_report", "Process Indexes Available for Report Layout"));
		tamp.setRightTablePreferredSize(new Dimension(700, 500));
		tamp.setRightTitle(Localizer.localize(this, "label.available_process_indexes", "Available Process Indexes"));
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			
		add(tamp, BorderLayout.CENTER);
	}

	void init()
	{
		JDialog d = null;
		// Finds an enclosing dialog only to parent the error message; d stays null when the panel
		// is not inside a JDialog.
		Container cParent = SwingUtilities.getAncestorOfClass(JDialog.class, this);
		if (cParent instanceof JDialog) 
			d = (JDialog)cParent;
			
		// An empty default means that when the fetch fails the loop adds nothing and all three
		// lists stay empty.
		DataProcIndex[] procIndexes = new DataProcIndex[0];
		
		try
		{
			procIndexes = SpaceCalculator.getProcInds();
		}
		catch (UserException e)
		{
			log4j.warn("", e);
			JOptionPane.showMessageDialog(d, e.getMessage(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		}
		
		DataProcessIndex dpi = null;
		DataProcIndex pi = null;
		
		for (int i = 0; i < procIndexes.length; i++)
		{
			pi = procIndexes[i];
			dpi = new DataProcessIndex(pi);
			// One wrapper object is added to up to three lists, so the lists share the same
			// instances.
			dpi.initFromDefaults();
			
			allAvailableProcIndexes.add(dpi);
			if (pi.getProcessIndexType() != ProcessIndexType.ATTRIBUTIVE)
				allAvailableVarProcIndexes.add(dpi);
			
			if (pi.getProcessIndexType() != ProcessIndexType.VARIABLE)
				allAvailableAttrProcIndexes.add(dpi);
		}	
	}

	void setIndexes(List<DataProcessIndex> pSelected)
	{
		// Additional indexes are kept separately, see setAdditionalIndexes
		leftDataVector = new CamVector<DataProcessIndex>();
		for (int i = 0; i < pSelected.size(); i++)
		{
			DataProcessIndex dpi = pSelected.get(i);
			// Additional indexes are dropped here; getSelectedIndexes re-adds them from
			// addIndexes.
			if (!DataProcess.isAdditionalPI(dpi.getKey()))
				leftDataVector.add(dpi);
		}
		
		tamp.setLeftDataVector(leftDataVector);
		// The right table stays empty until queryGroupChanged fills it.
		tamp.setRightDataVector(new CamVector<DataProcessIndex>());
	}

	void queryGroupChanged(DataQueryGroup qg)
	{
		CamVector<DataProcessIndex> avail;
		
		if (qg == null)
		{
			// With no group, the left table is kept unchanged and every available index not
			// already selected is offered.
			avail = new CamVector<DataProcessIndex>(allAvailableProcIndexes);
		}		
		else if (qg.hasAttributiveQueries())
		{	
			CamVector<DataProcessIndex> v = tamp.getLeftDataVector();
			// Drops selected indexes that are not allowed for attributive queries, matched by
			// DataProcessIndex equality.
			v.retainAll(allAvailableAttrProcIndexes);
			tamp.setLeftDataVector(v); 
			avail = new CamVector<DataProcessIndex>(allAvailableAttrProcIndexes);
		}
		else
		{
			CamVector<DataProcessIndex> v = tamp.getLeftDataVector();
			v.retainAll(allAvailableVarProcIndexes);
			tamp.setLeftDataVector(v);  
			avail = new CamVector<DataProcessIndex>(allAvailableVarProcIndexes);
		}
			
		// Offers only what is not already selected; for example, allowed {A,B,C} with left {B}
		// gives right {A,C}.
		avail.removeAll(tamp.getLeftDataVector());
		tamp.setRightDataVector(avail);
	}
	
	void setAdditionalIndexes(List<DataProcessIndex> indexes)
	{
		addIndexes = indexes;
	}
	
	List<DataProcessIndex> getSelectedIndexes()
	{
		List<DataProcessIndex> leftDataVectorComplex = new CamVector<DataProcessIndex>();
		leftDataVectorComplex.addAll(tamp.getLeftDataVector());
		// addIndexes must have been set, since addAll on null throws; additional indexes always
		// come after the table rows.
		leftDataVectorComplex.addAll(addIndexes);
		
		return leftDataVectorComplex;
	}

	String getInputValidatedMsg()
	{	
		// Validates the leftDataVector field built by setIndexes rather than calling
		// tamp.getLeftDataVector().
		if (leftDataVector.size() == 0)
			return Localizer.localize(this, "msg.input_required_in_table_selected_process_index", "input required in input table <Selected Process Indexes:>");
		
		for (int i = 0; i < leftDataVector.size(); i++)
		{
			DataProcessIndex dpi = leftDataVector.get(i);
			
			// Limits must be filled in order: a limit needs every earlier limit set. Missing
			// limit1 with limit2 or limit3 set reports column 4; limit1 and limit3 set without
			// limit2 reports column 5.
			boolean set2 = (dpi.getLimit1() != null) ? true : false;
			boolean set3 = (dpi.getLimit2() != null) ? true : false;
			boolean set4 = (dpi.getLimit3() != null) ? true : false;
	
			int colx = -1;
			
			if (set3 && !set2) 
				colx = 4;
			else if (set4 && !set2) 
				colx = 4; 
			else if (set4 && !set3) 
				colx = 5;

			if (colx >= 0)
			{					
				StringBuffer buf = new StringBuffer();
				buf.append("input required in input table <Selected Process Indexes:( ");
				buf.append(dpi.getIndexName());
				buf.append(", ");
				buf.append(dpi.getColumnName(colx));
				buf.append(" )>");
		
				// Reports only the first offending index; a null return means the input is valid.
				return new String(buf);
			}
		}
				
		return null;
	} 
	
	void dispose()
	{
		// The field holds the caller's own list from setAdditionalIndexes, so clear() empties that
		// list too; the panel cannot be reused afterwards.
		addIndexes.clear();
		addIndexes = null;
		
		leftDataVector.clear();
		leftDataVector = null;
		
		p = null;
		tamp.dispose();
		
		allAvailableAttrProcIndexes 	= null;
		allAvailableVarProcIndexes 		= null;
		allAvailableProcIndexes     	= null;
	}	
}
