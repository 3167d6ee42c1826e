package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.common.SampleTagCamTableEntry;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.SampleTagCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * A GUI to set up sample tag search conditions.  The object passed to this class
 * is a SampleTagCondition.  Sample tags are selected in a dual table list.
 */
public class SampleTagEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	private PromptControllerPanel pnController;
	private JComboBox cbAndOr;
	private SampleTagSelectPanel pnlIsMarkedWith;
	private SampleTagSelectPanel pnlIsNotMarkedWith;
    /**
     * When true, pnController stays null, so every use of it is guarded by this flag.
     */
    private boolean forPromptPanel;
    
    /**
     * Creates a new editor panel for sample tag search conditions. 
     */
    public SampleTagEdPanel()
    {
        this(false);
    }

	/**
	 * Creates a new editor panel for sample tag search conditions. 
	 * @param forPrompt  If true, the edit panel may be wrapped into a prompt panel.
	 * Otherwise, we have to present a controller to select whether the condition shall be
	 * prompted upon.
	 */
    public SampleTagEdPanel(boolean forPrompt)
	{
        forPromptPanel= forPrompt;
        if(!forPromptPanel)
        {
            // Only create a border when not used for prompt selection.
    		Border insideBorder= BorderFactory.createEmptyBorder(5, 5, 5, 5);
    		Border outsideBorder= BorderFactory.createTitledBorder(
    				Localizer.localize(this, "label.sample_tags", "Sample Tags"));
    		Border compoundBorder= BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    		setBorder(compoundBorder);
        }
        
        JCheckBox ckIsMarkedWith= (JCheckBox) Localizer.localizeButton(this, "ck.is_marked_with",
				new LocalizedMenuText("is marked with", 'M', "", "", 7));
		JCheckBox ckIsNotMarkedWith= (JCheckBox) Localizer.localizeButton(this, "ck.is_not_marked_with",
				new LocalizedMenuText("is not marked with", 'N', "", "", 7));
		// Both check boxes get the larger width and height of the two, so the option panels and
		// tables in both rows line up. For example, 90x20 and 110x18 give 110x20 for both.
		Dimension d1= ckIsMarkedWith.getPreferredSize();
		Dimension d2= ckIsNotMarkedWith.getPreferredSize();
		Dimension d= new Dimension(d1);
		if(d2.width > d.width)
		    d.width= d2.width;
		if(d2.height > d.height)
		    d.height= d2.height;
		ckIsMarkedWith.setPreferredSize(d);
		ckIsNotMarkedWith.setPreferredSize(d);
		pnlIsMarkedWith= new SampleTagSelectPanel(ckIsMarkedWith, true);
		pnlIsNotMarkedWith= new SampleTagSelectPanel(ckIsNotMarkedWith, false);
		// The item order defines the join condition: index 0 is STR_AND, index 1 is STR_OR. The
		// stored value must stay in that range for setSelectedIndex.
		cbAndOr= new JComboBox(new String[]{CondConsts.STR_AND, CondConsts.STR_OR});
		// Capping the maximum size keeps BoxLayout from stretching the combo box across the panel.
		cbAndOr.setMaximumSize(cbAndOr.getPreferredSize());
		pnlIsMarkedWith.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		pnlIsNotMarkedWith.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		cbAndOr.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		setLayout(new BorderLayout());

		JPanel pnl= new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(pnlIsMarkedWith);
		pnl.add(cbAndOr);
		pnl.add(pnlIsNotMarkedWith);
		
        // In prompt mode the content is added bare. Otherwise PromptControllerPanel wraps it and
        // holds the prompt flag.
        if(forPromptPanel)
            add(pnl, BorderLayout.CENTER);
		else
		{
		    pnController= new PromptControllerPanel("", pnl);
		    add(pnController, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Set the values in this panel based on stc.
	 * @param stc  The values of stc are set in this panel.
	 */
    public void setSampleTagCond(SampleTagCondition stc)
	{
        // In prompt mode the condition's prompt flag is neither shown nor changed.
        if(!forPromptPanel)
            pnController.setPromptSelected(stc.isPrompt());
		pnlIsMarkedWith.setActive(stc.isMarkedActive());
		pnlIsMarkedWith.setCondition(stc.getMarkedCondition());
		// setSelectedSampleTagIds sorts the array it receives in place.
		pnlIsMarkedWith.setSelectedSampleTagIds(stc.getMarkedTagIds());
		cbAndOr.setSelectedIndex(stc.getJoinCondition());
		pnlIsNotMarkedWith.setActive(stc.isNotMarkedActive());
		pnlIsNotMarkedWith.setCondition(stc.getNotMarkedCondition());
		pnlIsNotMarkedWith.setSelectedSampleTagIds(stc.getNotMarkedTagIds());
	}
	
	/**
	 * The content of this panel is applied to stc.
	 * @param stc  The values in this panel are used to set the values in stc.
	 */
    public void applySampleTagCond(SampleTagCondition stc)
	{
        if(!forPromptPanel)
            stc.setPrompt(pnController.isPromptSelected());
		stc.setMarkedActive(pnlIsMarkedWith.getActive());
		stc.setMarkedCondition(pnlIsMarkedWith.getCondition());
		stc.setMarkedTagIds(pnlIsMarkedWith.getSelectedSampleTagIds());		
		stc.setJoinCondition((short)cbAndOr.getSelectedIndex());
		stc.setNotMarkedActive(pnlIsNotMarkedWith.getActive());
		stc.setNotMarkedCondition(pnlIsNotMarkedWith.getCondition());
		stc.setNotMarkedTagIds(pnlIsNotMarkedWith.getSelectedSampleTagIds());
	}
	

	/**
	 * Sets the fields based on the SampleTagCondition of the object.
	 */
	public void beginEdit()
	{
		SampleTagCondition origCond= (SampleTagCondition) getTarget();
		setSampleTagCond((SampleTagCondition) origCond.clone());
	}
	
	/**
	 * Applies the fields to the SampleTagCondition of the object.
	 */
	public void applyEdit()
	{
		SampleTagCondition origCond= (SampleTagCondition) getTarget();
        applySampleTagCond(origCond);
	}
	
	/**
	 * Free up memory.
	 */
	public void dispose()
	{
	    // pnController exists only when not in prompt mode. It is nulled in both cases.
	    if(!forPromptPanel)
	        pnController.dispose();
	    pnController= null;
		pnlIsMarkedWith.dispose();
		pnlIsNotMarkedWith.dispose();
		super.dispose();
	}



	/**
	 * An entry panel for a sample tag list.
	 */
	private static class SampleTagSelectPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		JCheckBox ckEnable;
		OptionPanel pnOpt;
		TableAddMovePanel<SampleTagCamTableEntry> tamp;
		
		/**
		 * Creates an object of this class.
		 * @param ck  The enable/disable check box for this panel.
		 * @param isMarked  True if the condition is for marked samples.  This means
		 * that selection conditions are "one of" and "all of", as opposed to "one of" and "any of".
		 */
		SampleTagSelectPanel(JCheckBox ck, boolean isMarked)
		{
			// Option codes pair with their labels: ONE_OF_TAGS is STR_ONE_OF, and the second is
			// ALL_OF_TAGS with STR_ALL_OF or ANY_OF_TAGS with STR_ANY_OF. getCondition returns
			// these codes and setCondition expects them.
			ckEnable= ck;
			String s= CondConsts.STR_ALL_OF;
			short cond= SampleTagCondition.ALL_OF_TAGS;
			if(! isMarked)
			{
				s= CondConsts.STR_ANY_OF;
				cond= SampleTagCondition.ANY_OF_TAGS;
			}
			pnOpt= new OptionPanel(new short[]{SampleTagCondition.ONE_OF_TAGS, cond},
			        new String[]{CondConsts.STR_ONE_OF, s},
			        new short[]{0, 0});
			SampleTagCamTableEntry leftPrototype= new SampleTagCamTableEntry(SampleTag.ANY_TAG);
			SampleTagCamTableEntry rightPrototype= new SampleTagCamTableEntry(SampleTag.ANY_TAG);
			// The right prototype comes before the left one in this call.
			tamp= new TableAddMovePanel(4, rightPrototype, leftPrototype);
			tamp.setLeftTablePreferredSize(new Dimension(200, 100));
			tamp.setRightTablePreferredSize(new Dimension(200, 100));
			tamp.getLeftViewPanel().setMinimumSize(new Dimension(150, 80));
			tamp.getRightViewPanel().setMinimumSize(new Dimension(150, 80));
			tamp.setLeftGlobalEditingEnable(false);
			tamp.setRightGlobalEditingEnable(false);
			tamp.setLeftTitle(Localizer.localize(this, "label.selected_sample_tags", 
					"Selected Sample Tags"));
			tamp.setRightTitle(Localizer.localize(this, "label.available_sample_tags", 
					"Available Sample Tags"));
			tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// Column 1 is capped at 30 px, so entries need at least two columns.
			tamp.getLeftViewPanel().getTableView().getColumnModel().getColumn(1).setMaxWidth(30);
			tamp.getRightViewPanel().getTableView().getColumnModel().getColumn(1).setMaxWidth(30);
			
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			ckEnable.setAlignmentY(JCheckBox.TOP_ALIGNMENT);
			pnOpt.setAlignmentY(OptionPanel.TOP_ALIGNMENT);
			tamp.setAlignmentY(TableAddMovePanel.TOP_ALIGNMENT);
			add(ckEnable);
			add(pnOpt);
			add(tamp);
		}
		
		/**
		 * Sets the list of selected sample tag ids.  The IDs are translated into SampleTag entries
		 * to be displayed in the dual table list.
		 * @param tagIds An array with the tag IDs of the sample tags.
		 */
		void setSelectedSampleTagIds(int[] tagIds)
		{
		    // Sorting is required by Arrays.binarySearch below. It mutates the caller's array, and
		    // a null array throws.
		    Arrays.sort(tagIds);
		    CamVector<SampleTagCamTableEntry> left= new CamVector();
		    CamVector<SampleTagCamTableEntry> right= new CamVector();
            CamVector<SampleTagCamTableEntry> all= new CamVector();
            Collection<SampleTag> allStandardTags= SampleTagManager.getAllStandardSampleTags();
            SampleTagCamTableEntry ste= null;
            // Only standard tags are listed. A selected id that matches no standard tag appears on
            // neither side and is dropped on the next apply. For example, ids {5, 99} with only
            // tag 5 standard give back {5}.
            for (SampleTag sampleTag : allStandardTags)
            {
                ste= new SampleTagCamTableEntry(sampleTag);
                if(Arrays.binarySearch(tagIds, sampleTag.getTagId()) >= 0)
                    left.add(ste);
                else
                    right.add(ste);
                // The same entry object goes into the complete list and into one side.
                all.add(ste);
            }
		    tamp.setLeftDataVector(left);
		    tamp.setRightDataVector(right);
		    tamp.setCompleteList(all);
		}
		
		/**
		 * Gets the list of selected sample tag ids.  The displayed entries are translated into
		 * their tag IDs and returned sorted.
		 * @return An array with the tag IDs of the sample tags.
		 */
		int[] getSelectedSampleTagIds()
		{
		    List<SampleTagCamTableEntry> leftDataVector= tamp.getLeftDataVector();
		    int[] tagIds= new int[leftDataVector.size()];
		    for(int i= 0; i < tagIds.length; i++)
		        tagIds[i]= leftDataVector.get(i).getSampleTag().getTagId();
		    // The result is sorted, so it does not depend on the order of the selected table rows.
		    Arrays.sort(tagIds);
		    return tagIds;
		}
		
		/**
		 * Sets whether this condition shall be active or not.
		 * @param active  If true, the panel is enabled.
		 */
		void setActive(boolean active)
		{
			ckEnable.setSelected(active);
		}
		
		/**
		 * Gets whether this condition is being active or not.
		 * @return True If the panel is enabled, false otherwise.
		 */
		boolean getActive()
		{
			return ckEnable.isSelected();
		}
		
		/**
		 * Sets the selection criterion, which may be one constants as defined in CondConsts.
		 * @param cond  Which criterion to set.
		 */
		void setCondition(short cond)
		{
			pnOpt.setSelected(cond);
		}
		
		/**
		 * Gets the selection criterion, which may be one constants as defined in CondConsts.
		 * @return  Which criterion is selected.
		 */
		short getCondition()
		{
			return pnOpt.whichIsSelected();
		}

		/**
		 * Free up memory.
		 */
		void dispose()
		{
			ckEnable= null;
			pnOpt.dispose();
			pnOpt= null;
			tamp.dispose();			
			tamp= null;
		}
	}
}
