/*
 * Edits a violation condition by moving valuation constants between a selected table on the left
 * and an available table on the right. An option panel chooses between the one-of and none-of
 * modes. beginEdit loads a clone of the target through setViolationCond, and applyEdit writes the
 * option and the left constants back into the original target. After each move the panel,
 * registered as its own listener, re-sorts both tables by id, and applyViolationCond sorts the
 * left rows again before storing them.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.ValuationConstants;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.ViolationCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * An editor panel for editing ViolationCondition.
 */
public class ViolationEdPanelPrompt extends EditorPanel implements TableMovePanelListener {

	private static final long serialVersionUID = 0L;
	
	private TableAddMovePanel<ValuationCamTableEntry> tamp;
	private OptionPanel pnOpt;
	
	/**
	 * Constructs a new panel for editing violation conditions.
	 */
	public ViolationEdPanelPrompt() {
		
		ValuationConstants dummyAV = ValuationConstants.C_MV_UCL;
		// Prototype rows give both tables their two-column id and name layout.
		ValuationCamTableEntry leftPrototype = new ValuationCamTableEntry(dummyAV, true);
		ValuationCamTableEntry rightPrototype = new ValuationCamTableEntry(dummyAV, false);
		tamp = new TableAddMovePanel<ValuationCamTableEntry>(4, rightPrototype, leftPrototype);  
		tamp.removeTitle();
		tamp.setLeftTablePreferredSize(new Dimension(200,100));
		tamp.setRightTablePreferredSize(new Dimension(200,100));
		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Registering as listener makes objectMoved run after each move, which keeps both tables
		// ordered by id.
		tamp.addTableMovePanelListener(this);
		
	    JLabel lbSelected = new JLabel(Localizer.localize(this, "label.selected_viol", "Selected Violations"));
	    JLabel lbAvalilable = new JLabel(Localizer.localize(this, "label.available_viol", "Available Violations"));
        
        // Codes 2 and 3 pair with the one-of and none-of labels. setViolationCond and
        // applyViolationCond pass these codes between the panel and the condition.
        pnOpt = new OptionPanel(
        		new short[]{2, 3},
        		new String[]{CondConsts.STR_ONE_OF, CondConsts.STR_NONE_OF},
        		new short[]{0, 0});

		setLayout(new BorderLayout());
		
        JPanel pnRightLabel = new JPanel();
        pnRightLabel.setLayout(new BoxLayout(pnRightLabel, BoxLayout.X_AXIS));
        pnRightLabel.add(Box.createRigidArea(new Dimension(35, 0)));
        pnRightLabel.add(lbAvalilable);
        
        JPanel pnLabels = new JPanel();
        pnLabels.setLayout(new GridLayout(1, 2));
        pnLabels.add(lbSelected);
        pnLabels.add(pnRightLabel);
        
        JPanel pnBottom = new JPanel();
        pnBottom.setLayout(new BorderLayout());
        pnBottom.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        pnBottom.add(pnLabels, BorderLayout.NORTH);
        pnBottom.add(tamp, BorderLayout.CENTER);
        
        add(pnOpt, BorderLayout.NORTH);
        add(pnBottom, BorderLayout.CENTER);
	}

	/**
	 * Copies the constants into a new list in array order, keeping any duplicates.
	 */
	static private List<ValuationConstants> getSelInfo(ValuationConstants[] valConsts) {
		ValuationConstants ac = null;
		List<ValuationConstants> selValuations = new CamVector<ValuationConstants>();
		for (int i=0; i<valConsts.length; i++) {
			ac = valConsts[i];
			selValuations.add(ac);
		}
		
		return selValuations;
	}
	
	public void setViolationCond(ViolationCondition vc){
		pnOpt.setSelected(vc.getWhichViolation());
		ValuationConstants val = null;
		// The right side is all constants minus the selected ones, matched by id. Each selected
		// constant removes at most one entry, so ids 1 to 5 with 2 and 5 selected leave 1, 3 and
		// 4.
		List<ValuationConstants> allValuations = new CamVector<ValuationConstants>(ValuationConstants.getAllConstants());
		List<ValuationConstants> selValuations = getSelInfo(vc.getValConsts()); 
		
		/* set left entries */
		CamVector<ValuationCamTableEntry> leftEntries = new CamVector<ValuationCamTableEntry>();
		for (int i=0; i<selValuations.size(); i++) {
			val = selValuations.get(i);
			leftEntries.add(new ValuationCamTableEntry(val, true)); 
		}
		tamp.setLeftDataVector(leftEntries);
		
		/* set right entries: all valuations without the selected ones */
		for (int i=0; i<selValuations.size(); i++) {
			val = selValuations.get(i);
			Iterator<ValuationConstants> allIter = allValuations.iterator();
			while (allIter.hasNext()) {
				ValuationConstants currVal = allIter.next();
				if (val.getId() == currVal.getId()) {
					allIter.remove();
					break;
				}
			}
		}

		CamVector<ValuationCamTableEntry> rightEntries = new CamVector<ValuationCamTableEntry>();
		for (int i=0; i<allValuations.size(); i++) {
			val = allValuations.get(i);
			rightEntries.add(new ValuationCamTableEntry(val, false));
		}
		tamp.setRightDataVector(rightEntries);
	}

	public void applyViolationCond(ViolationCondition vc){
		vc.setWhichViolation(pnOpt.whichIsSelected());

		// sort by id order
		List<ValuationCamTableEntry> leftEntries = tamp.getLeftDataVector();
		List<ValuationCamTableEntry> valLeftEntries = new CamVector<ValuationCamTableEntry>();
		Iterator iter = leftEntries.iterator();
		while (iter.hasNext()){
			ICamTableEntry entry = (ValuationCamTableEntry) iter.next();
			valLeftEntries.add((ValuationCamTableEntry)entry);
		}
		Collections.sort(valLeftEntries, new ValuationsComparator());
		
		// set order
		ValuationConstants[] selValConsts = new ValuationConstants[leftEntries.size()];
		for (int i=0; i<leftEntries.size(); i++) {
			ValuationCamTableEntry entry = valLeftEntries.get(i);
			selValConsts[i] = entry.getValuation();
		}
		
		vc.setValConsts(selValConsts);
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#beginEdit()
	 */
	public void beginEdit(){
		ViolationCondition origVC = (ViolationCondition) getTarget();
		setViolationCond((ViolationCondition) origVC.clone()); 
	}

	/* (non-Javadoc)
	 * @see com.talriro.navigator.abstractions.EditorPanel#applyEdit()
	 */
	public void applyEdit() {
		ViolationCondition origVC = (ViolationCondition) getTarget();
		applyViolationCond(origVC);
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.utility.TableMovePanelListener#objectMoved(com.talriro.jfc.utility.TableMovePanelEvent)
	 */
	public void objectMoved(TableMovePanelEvent e) {
		// Sorts the vectors the panel returns for both sides by ascending id, since a move changes
		// both of them.
		ValuationsComparator c = new ValuationsComparator(); 
		Collections.sort(tamp.getLeftDataVector(), c);
		Collections.sort(tamp.getRightDataVector(), c);
	}

	private static class ValuationsComparator implements Comparator<ValuationCamTableEntry>, Serializable {
		
		private static final long serialVersionUID = 1L;

		/**
		 * ValuationsComparator class default constructor
		 */
		public ValuationsComparator(){
		}

		/**
		 * Orders rows by ascending valuation id.
		 */
		public int compare(ValuationCamTableEntry entry1, ValuationCamTableEntry entry2) {
			ValuationConstants valC1 = entry1.getValuation(); 
			ValuationConstants valC2 = entry2.getValuation();
			return (valC1.getId() < valC2.getId()) ? -1 : 1;
		}
	}

	public void dispose() {
		// Disposes the option panel and the move panel and clears their fields before the base
		// class disposes.
		pnOpt.dispose(); 
		pnOpt = null;
		tamp.dispose();
		tamp = null;
		
		super.dispose();
	}

}
