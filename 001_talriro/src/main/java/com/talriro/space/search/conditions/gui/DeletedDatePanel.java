package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.DeletedCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Both type of condition <b>Newer Than</b> and <b>Older Than</b> are combined in the editor of <b>DeletedCondition</b><br>
 * Each of these conditions has its own prompt controller.<br>
 * The option for <b>Older Than</b> has also an option for the delete protection.<br>
 */
public class DeletedDatePanel extends EditorPanel
{
    private static final long serialVersionUID = 0;
    
    private JPanel pnCondition = new JPanel();
    private OptionPanel pnOlderThan, pnNewerThan;
    private PromptControllerPanel pnCtrlNewerThan, pnCtrlOlderThan; 
    
    /**
     * DeletedDatePanel creates an editor component for <i>DeletedCondition</i>.
     */
    public DeletedDatePanel()
    {
        Border insideBorder, outsideBorder, compoundBorder;
        
        insideBorder = BorderFactory.createEmptyBorder(5 , 5 , 5 , 5);
        outsideBorder = new TitledBorder(Localizer.localize(this, "label.marked_as_deleted_", "Marked as Deleted")); 
        compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);

        pnCondition.setBorder(compoundBorder);
        
        // Option NEWER_THAN is the newer-than age and OLDER_THAN the older-than age. The older-than panel has a
        // second option, labelled STR_DEL_PROTECTION, which is stored as the longer-than type.
        pnNewerThan = new OptionPanel(new short[]{ AgeCondition.NEWER_THAN }, new String[]{ "" }, new short[]{ Consts.IF_TYPE_AGE });
        pnOlderThan = new OptionPanel(new short[]{ AgeCondition.OLDER_THAN, DeletedCondition.LONGER_THAN_PROTECTION}, new String[]{"", CondConsts.STR_DEL_PROTECTION} , new short[]{Consts.IF_TYPE_AGE, Consts.IF_TYPE_NONE});

        pnCtrlNewerThan = new PromptControllerPanel(CondConsts.STR_WITHIN_THE_LAST, pnNewerThan);
        pnCtrlOlderThan = new PromptControllerPanel(CondConsts.STR_FOR_LONGER_THAN, pnOlderThan);

        pnCondition.setLayout(new BoxLayout(pnCondition, BoxLayout.Y_AXIS));
        pnCtrlNewerThan.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnCtrlOlderThan.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        JPanel pnRight = new JPanel();
        pnRight.setLayout(new BoxLayout(pnRight, BoxLayout.Y_AXIS));
        pnRight.add(pnCtrlNewerThan);
        pnRight.add(Box.createRigidArea(new Dimension(0, 5)));
        pnRight.add(pnCtrlOlderThan);
        pnCondition.add(pnRight);
        
        this.setLayout(new BorderLayout());                
        this.add(pnCondition, BorderLayout.CENTER);
    }
    
    /**
     * Read values from given <i>AgeCondition</i> and sets them to the components of this panel.
     * @param ac source object contains data
     */
    private void setAgeCondition(AgeCondition ac)
    {
        pnCtrlNewerThan.setCondSelected(ac.isNewerThan());
        pnCtrlNewerThan.setPromptSelected(ac.isNewerThanPrompt());
        // Each age goes to the option with its own code, so the codes must match the ones given to
        // the OptionPanel constructors.
        pnNewerThan.setValueFor(AgeCondition.NEWER_THAN, ac.getNewerAge());
        
        pnCtrlOlderThan.setCondSelected(ac.isOlderThan());
        pnCtrlOlderThan.setPromptSelected(ac.isOlderThanPrompt());
        pnOlderThan.setValueFor(AgeCondition.OLDER_THAN, ac.getOlderAge());
    }
    
    /**
     * Store all values which represented by components inside this panel to given <i>AgeCondition</i>  
     * @param ac target object to store data retrieved from compoments on the panel.
     */
    private void applyAgeCondition(AgeCondition ac)
    {
        ac.setNewerThan(pnCtrlNewerThan.isCondSelected());
        ac.setNewerThanPrompt(pnCtrlNewerThan.isPromptSelected());
        // The option panels return short[] for ages, as the cast expects.
        ac.setNewerAge((short[])pnNewerThan.getValueFor(AgeCondition.NEWER_THAN));

        ac.setOlderThan(pnCtrlOlderThan.isCondSelected());
        ac.setOlderThanPrompt(pnCtrlOlderThan.isPromptSelected());
        ac.setOlderAge((short[])pnOlderThan.getValueFor(AgeCondition.OLDER_THAN));
    }
    
    public void beginEdit()
    {
        // Reads straight from the target, not from a clone.
        DeletedCondition cond = (DeletedCondition)getTarget();
        setAgeCondition(cond);
        // Which older-than option is selected comes from the longer-than type, not from the age.
        pnOlderThan.setSelected(cond.getLongerThanType());
    }

    public void applyEdit()
    {
        DeletedCondition cond = (DeletedCondition)getTarget();
        applyAgeCondition(cond);
        // Stores the selected option code of the older-than panel, OLDER_THAN or LONGER_THAN_PROTECTION.
        cond.setLongerThanType(pnOlderThan.whichIsSelected());
    }

    public boolean isInputValidated()
    {
        if(pnCtrlNewerThan.isCondSelected() && pnCtrlOlderThan.isCondSelected() && 
            pnNewerThan.whichIsSelected() == AgeCondition.NEWER_THAN && 
            pnOlderThan.whichIsSelected() == AgeCondition.OLDER_THAN)
        {
            short[] newerThan = (short[])pnNewerThan.getValueFor(AgeCondition.NEWER_THAN);
            short[] olderThan = (short[])pnOlderThan.getValueFor(AgeCondition.OLDER_THAN);
            long newerThanTime = AgeCondition.getTime(newerThan);
            long olderThanTime = AgeCondition.getTime(olderThan);
            // Equal times pass. For example, newer 5,000 ms and older 8,000 ms is rejected,
            // because an entry can't be marked deleted for longer than the window it must fall in.
            if(olderThanTime > newerThanTime)
            {
                setErrorText(Localizer.localize(this, "msg.longer_greater_than_within", "<For longer than> is greater than <Withing the last>."));
                return false;
            }    
        }
        return true;
    }    
}
