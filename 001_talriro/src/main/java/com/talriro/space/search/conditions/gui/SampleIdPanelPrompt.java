/*
 * Edits the id array of a SampleIdCondition as comma-separated text in the inherited ifString
 * field. beginEdit formats a clone's ids, isInputValidated checks that each token parses as a
 * long, and applyEdit parses the tokens into the target.
 */
package com.talriro.space.search.conditions.gui;

import com.talriro.space.search.conditions.SampleIdCondition;
import com.talriro.utility.Localizer;

import java.util.StringTokenizer;

public class SampleIdPanelPrompt extends com.talriro.space.search.conditions.gui.StringPanelPrompt
{
    private static final long serialVersionUID = 0L;

    public SampleIdPanelPrompt()
    {
    }

    /**
     * Checks whether the user has specified a valid list of Ids.
     * @return False, if the Id list is invalid.
     */
    public boolean isInputValidated()
    {
        if(!super.isInputValidated())
            return false;
        
        // StringTokenizer skips empty tokens, so "4,,9" passes as 4 and 9. A blank token, as in
        // "4, ,9", trims to "" and fails to parse.
        String str= ifString.getText();
        StringTokenizer st= new StringTokenizer(str, ",");
        while(st.hasMoreTokens())
        {
            try
            {
                Long.parseLong(st.nextToken().trim());
            }
            catch(NumberFormatException nfe)
            {
                setErrorText(Localizer.localize(this, "msg.id_list_invalid", 
                            "The input field does not contain comma separated integers."));
                return false;
            }
        }
        
        return true;
    }
    
    /**
     *  Transfer the values from the passed condition into this panel, so that the values
     *  can be edited.
     */
    public void beginEdit()
    {
        SampleIdCondition sic= (SampleIdCondition)((SampleIdCondition)getTarget()).clone();
        
        long[] ids= sic.getIds();
        StringBuffer strb= new StringBuffer();
        for(int i= 0; i < ids.length; i++)
        {
            strb.append(ids[i]);
            // Appends a comma after every id except the last, so ids {5, 12, 7} become "5,12,7".
            if(i <= ids.length - 2)
                strb.append(",");
        }
        ifString.setText(strb.toString());
    }

    public void applyEdit()
    {
        String str= ifString.getText();
        StringTokenizer st= new StringTokenizer(str, ",");
        // countTokens runs before any token is consumed, so there is one array slot per id. This
        // method does no checking, so a non-numeric token throws NumberFormatException.
        long[] ids= new long[st.countTokens()];
        int i= 0;
        while(st.hasMoreTokens())
            ids[i++]= Long.parseLong(st.nextToken().trim());
        
        SampleIdCondition sic= (SampleIdCondition)getTarget();
        sic.setIds(ids);
    }

}
