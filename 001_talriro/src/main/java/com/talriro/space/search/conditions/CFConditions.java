package com.talriro.space.search.conditions;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.search.Condition;
import com.talriro.space.data.CustomFieldsManager;

import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

/**Global container for all custom fields based assigned to a 
 * condition list.
 *
 */
public class CFConditions extends Condition
{
    transient private static Logger log4j = Logger.getLogger(CFConditions.class);
    
    /** serialVersionUID
     */
    static final long serialVersionUID = -5494058149445679851L;
    
    /** Array with custom based condition objects
     */
    private CFCondition[] cfConds = new CFCondition[0];
    
    /** Array describing which of the custom fields based conditions is prompt
     */
    private boolean[] prompts = new boolean[0];
    
    

    /** Search type. The search type is one of the constants defined in this
     * class and describes how to fetch the corresponding custom fields:
     * 
     * <UL>
     *   <LI> CHANNEL_SEARCH for conditions based on product instances (channels)
     *   <LI> REPDEF_SEARCH for conditions based on report definitions
     *   <LI> QUERY_SEARCH for SQL queries or generic custom fields based
     * </UL>
     */
    public static final short CHANNEL_SEARCH = 0;
    public static final short REPDEF_SEARCH  = 1;
    public static final short QUERY_SEARCH   = 2;
    
    private short searchType = CHANNEL_SEARCH;
    /** Constructor
     * @param name Display name
     * @param type Channels or report definitions
     * @see CFConditions#CHANNEL_SEARCH
     * @see CFConditions#REPDEF_SEARCH
     * @see CFConditions#QUERY_SEARCH
     */
    public CFConditions(String name, short type)
    {
        super(name);
        searchType = type;
    }

    /** Get methods
     */
    public CFCondition[] getCfConditions()
    {
        return cfConds;
    }
    /** Set methods
     */
    public void setCfConditions(CFCondition[] cfConditions)
    {
        this.cfConds = cfConditions;
    }
    /** Get methods
     */
    public boolean[] getPrompts()
    {
        return prompts;
    }
    /** Set methods
     */
    public void setPrompts(boolean[] newPrompts)
    {
        this.prompts = newPrompts;
    }
    
    /** Get a string representation
     * @return String representation
     */
    public String toString()
    {
        StringBuilder res = new StringBuilder();
        if(cfConds != null)
        {
            for(int i=0; i<cfConds.length; i++)
            {
                res.append("[")
                   .append(cfConds[i].getCF().getName())
                   .append(cfConds[i].getOperator());
                if(!cfConds[i].getOperator().isUnary())
                    res.append(cfConds[i].getCondition().toString());
                res.append("]");
                // Requires prompts to be at least as long as cfConds.
                if(prompts[i])
                    res.append("<")
                       .append(CondConsts.STR_PROMPT)
                       .append(">");
                if(i<cfConds.length-1)
                    res.append(", ");
            }
        }
        return res.toString();
    }
    
    /** Clones this object
     * @return Object clone
     */
    public Object clone()
    {
        CFConditions conds = (CFConditions)super.clone();
        // Deep copy; null condition entries stay null in the copy.
        CFCondition[] copyConds = new CFCondition[cfConds != null ? cfConds.length : 0];
        for(int i=0; i<copyConds.length; i++)
        {
            copyConds[i] = cfConds[i] != null ? (CFCondition)cfConds[i].clone() : null;
        }
        boolean[] copyPrompts = new boolean[prompts != null ? prompts.length : 0];
        for(int i=0; i<copyPrompts.length; i++)
        {
            copyPrompts[i] = prompts[i];
        }
        conds.setCfConditions(copyConds);
        conds.setPrompts(copyPrompts);
        return conds;
    }
    
    public String readProperties(Properties prop, boolean onlyPrompts, boolean clear)
    {
        // Bounded by prompts.length, so cfConds must be at least as long.
        for(int i=0; i<prompts.length; i++)
        {
            if(onlyPrompts && !prompts[i])
                continue;
            // Each customer field is responsible for itself
            cfConds[i].readProperties(prop, onlyPrompts, clear);
        }
        if(clear)
        {
            // Clears every prompt flag, including those skipped above.
            Arrays.fill(prompts, false);
        }
        return null;
    }
    
    public void writeProperties(Properties prop)
    {
        // Each custom field is responsible for itself
        for(int i=0; cfConds != null && i<cfConds.length; i++)
        {
            // Null entries would throw here.
            cfConds[i].writeProperties(prop);
        }
        return;
    }

    /** Gets the type of the custom fields this condition read from the server
     * @return Custom field type
     */
    public short getSearchType()
    {
        return searchType;
    }
    
    /** Gets the automation name prefix for this condition
     * @return Name for the automation codes
     */
    public String getAutomationNamePrefix()
    {
        return "customer_fields.";
    }
    
    
    
    /** This method is invoked during deserialization to
     * refresh the custom field names from the current custom field
     * definitions.
     * @return this
     */
    private Object readResolve() {
        if (cfConds == null || cfConds.length == 0)
            return this;
        // Each search type maps to the code passed to CustomFieldsManager; unknown types use the
        // channel code.
        short s = CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL;
        switch (searchType) {
            case CHANNEL_SEARCH:
                s = CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL;
                break;
            case REPDEF_SEARCH:
                s = CustomFieldsManager.OBJ_TYPE_REPORT;
                break;
            case QUERY_SEARCH:
                s = CustomFieldsManager.OBJ_TYPE_QUERY;
                break;
            default:
                s = CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL;
                break;
        }
        CustomField[] cf;
        // Any failure leaves the deserialized names unchanged
        try {
            // Any failure, including errors, keeps the deserialized names unchanged.
            cf = CustomFieldsManager.getCustomFields(s);
            if (cf == null || cf.length == 0)
                return this;
        } catch (Throwable t) {
            log4j.debug("", t);
            return this;
        }
        // outer loop to traverse array of conditions
        for (int k = 0; cfConds != null && k < cfConds.length; k++) {
            // Entries must be non-null.
            CustomField cf1 = cfConds[k].getCF();
            // inner loop to traverse all custom fields
            for (int i = 0; cf1 != null && i < cf.length; i++)
                if (cf1.getId() == cf[i].getId() && cf1.getType() == cf[i].getType()) {
                    cf1.setName(cf[i].getName());
                    break;
                }
        }
        return this;
    }

}
