package com.talriro.space.search.conditions;

import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.search.Condition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**Description of a custom field based condition.
 * 
 *
 */
public class CFCondition extends Condition
{
	transient private static Logger log4j = Logger.getLogger(CFCondition.class);
    
    /** serialVersionUID
     */
    static final long serialVersionUID = -1047538033948095902L;
    
    
    /** A choice type, which is an array of strings and an `one of` or
     * `none of` indication.
     */
    public static class Choice implements Serializable, Cloneable
    {
        private static final long serialVersionUID = -8224659360864289051L;
        
        /** Which indication */
        private short which = 2;
        
        /** Array of chosen strings */
        private String[] choices = new String[0];
        
        /** Gets a String representation.
         * @return Human readable string representation
         */
        public String toString()
        {
            // Only 2 displays as "one of"; any other value of which displays as "none of".
            String res = which == 2 ?
                    CondConsts.STR_ONE_OF : CondConsts.STR_NONE_OF;
            res += " " + CondUtil.formatCommaSeparatedList(choices);
            return res;
        }
        
        /** Get methods */
        public String[] getChoices() {
            return choices;
        }
        public short getWhich() {
            return which;
        }
        /** Set methods */
        public void setChoices(String[] newChoices) {
            choices = newChoices;
        }
        public void setWhich(short newWhich) {
            which = newWhich;
        }


        public Object clone()
        {
            try
            {
                Choice ch = (Choice)super.clone();
                // A null choices array becomes an empty array in the clone, so the copy never
                // holds null.
                String[] copyChoices = new String[choices != null ? choices.length : 0];
                for(int i=0; i<copyChoices.length; i++)
                {
                    copyChoices[i] = choices[i];
                }
                ch.setChoices(copyChoices);
                return ch;
            }
            catch(CloneNotSupportedException e)
            {
                // Should not happen
                log4j.debug("Unable to clone Choice object", e);
                // Callers get null if cloning fails.
                return null;
            }
        }
        
        
    }
    
    /** Description of the automation operator, which is used to determine if a
     * custom field has any value attached or no value at all.
     *
     */
    public static class Op implements Serializable
    {
        private static final long serialVersionUID = 4862124135304725524L;
        
        /** Operator name **/
        private String name;
        
        /** Name used in GUIs, to enable localization */
        private String guiName; 
        
        /** Whether the operator is an unary operator */
        private boolean unary;
        
        /** IS comparision operator */
        public static final Op IS = new Op("is", 
                CondConsts.STR_IS, false);
        
        /** IS NOT ASSIGNED comparision operator */
        public static final Op IS_NOT_ASSIGNED = 
            new Op("is not assigned", 
                CondConsts.STR_IS_NOT_ASSIGNED, true);
        
        /** IS ASSIGNED comparision operator */
        public static final Op IS_ASSIGNED = 
            new Op("is assigned", 
                CondConsts.STR_IS_ASSIGNED, true);
        

        /**
         * @param name Internal name used to serialize operator type
         * @param guiName Displayed GUI name
         * @param unary Whether it is unary operator
         */
        private Op(String name, String guiName, boolean unary)
        {
            this.name = name;
            this.guiName = guiName;
            this.unary = unary;
        }
        
        /** Gets the name
         * @return Name
         */
        public String getName()
        {
            return name;
        }
        
        /** Gets if the operator is unary
         * @return If operator is unary
         */
        public boolean isUnary()
        {
            return unary;
        }
        
        /** Prints a strign representation
         * @return String representation
         */
        public String toString()
        {
            // Unary operators take no value, so they get only a leading space; binary ones also
            // get a trailing space before the value.
            if(unary)
                return " " + guiName;
            else
                return " " + guiName + " ";
        }
        
        /** Equals method
         * @param obj Object to compare for equality
         * @return Whether objects are equal
         */
        public boolean equals(Object obj)
        {
            // Equality and hash code use only the internal name, so a deserialized copy equals the
            // matching constant even though it is a different instance.
            if(obj == null || !(obj instanceof Op))
                return false;
            Op op = (Op)obj;
            return name.equals(op.getName());
        }

        /** Hash code method, computes hash code only on internal name.
         *
         * @return Hash code
         */
        public int hashCode()
        {
            return name.hashCode();
        }
        /** Gets all the valid operators.
         * @return All comparison Operators
         */
        public static CamVector<Op> getAllOperators()
        {
            // The list holds exactly the three constants, in this order.
            CamVector<Op> particularOps = new CamVector<Op>();
            particularOps.addElement(IS);
            particularOps.addElement(IS_ASSIGNED);
            particularOps.addElement(IS_NOT_ASSIGNED);
            return particularOps;
        }
    }
    /** Precess operator
     */
    protected Op operator = Op.IS;
    
    /** Set method
     */
    public void setOperator(Op op)
    {
        this.operator = op;
    }
    /** Get method
     */
    public Op getOperator()
    {
        return operator;
    }
    
    /** Condition object. The condition is created according to the type of
     * the custom field.
     */
    private Object cond;
    
    /** Custom field
     */
    private CustomField cf;
    
    /** Set method
     * @param newCond new condition
     */
   public void setCondition(Object newCond)
    {
        cond = newCond;
    }
    /** Get method
     * @return Condition
     */
    public Object getCondition()
    {
       return cond;
    }
    /** Gets custom field attached to this condition
     * @return custom field
     */
    public CustomField getCF()
    {
        return cf;
    }
    /** Sets custom field attached to this condition. This
     * method will also initialize the condition object.
     * @param newCf custom field
     */
    public void setCF(CustomField newCf)
    {
        cf = newCf;
        // initCond keeps an existing cond, so setting a field of a different type does not replace
        // the current cond object.
        initCond();
    }
    
    /** Initializes the condition object according to the field type
     */
    private void initCond()
    {
        // Nothing is allocated without a field, for a unary operator, or when a cond already
        // exists.
        if(cf == null)
            return;
        if(operator.isUnary())
            return;
        if(cond != null)
            return;
        // Type 1 gets a Boolean, 2 a Choice, 3 and 4 a String, 5 and 6 a NumberInterval; any other
        // type gets an empty String.
        switch(cf.getType())
        {
        case 1:
            cond = Boolean.FALSE;
            break;
        case 2:
            cond = new Choice();
            break;
        case 3:
        case 4:
            cond = "";
            break;
        case 5:
        case 6:
            cond = new NumberInterval();
            break;
        default:
            cond = "";
            break;
        }
    }
    
    /** Constructor
     * @param name Display name
     */
    public CFCondition(String name)
    {
        super(name);
    }
    
    /** Prints a string representation
     * @return String representation
     */
    public String toString()
    {
        // Requires cf to be set.
        StringBuilder sb = new StringBuilder(cf.getName());
        sb.append(' ');
        sb.append(operator);
        if(!operator.isUnary())
            sb.append(cond);
        return sb.toString();
    }
    
    /**
     * cf must be set. setCF on the copy leaves a cond already present from super.clone, so only
     * NumberInterval and Choice values are replaced with copies here; Boolean and String values
     * are immutable.
     */
    public Object clone()
    {
        CFCondition cfCond = (CFCondition)super.clone();
        CustomField copyCF = (CustomField)cf.clone();
        cfCond.setOperator(operator);
        cfCond.setCF(copyCF);
        
        if(cond instanceof NumberInterval)
        {
            NumberInterval ni = (NumberInterval)cond;
            NumberInterval copyNI = (NumberInterval)ni.clone();
            cfCond.setCondition(copyNI);
        }
        if(cond instanceof Choice)
        {
            Choice ch = (Choice)cond;
            cfCond.setCondition(ch.clone());
        }
        return cfCond;
    }

    /** Reads the condition propertes
     *
     */
    public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts)
    {
        // The prefix is built from the field name, so cf must be set before reading.
        String prefix = getAutomationNamePrefix();
        String value = prop.getProperty(prefix + "operator");
        // An unknown operator name leaves the current operator unchanged.
        if(value != null)
        {
            if(value.equals(Op.IS_NOT_ASSIGNED.getName()))
                operator = Op.IS_NOT_ASSIGNED;
            else if(value.equals(Op.IS_ASSIGNED.getName()))
                operator = Op.IS_ASSIGNED;
            else if(value.equals(Op.IS.getName()))
                operator = Op.IS;
        }
        
        // Allocate the cond object
        initCond();
        
        
        // Read if unary, no property
        if(operator.isUnary())
            return null;

        short type = cf.getType();
        Choice ch; // In case selection
        
        // Now read cond property
        switch(type)
        {
        case 1:
            // Only "True", in any case, gives TRUE; any other present value gives FALSE.
            value = prop.getProperty(prefix + "which");
            if(value != null)
                cond = "True".equalsIgnoreCase(value) ?  Boolean.TRUE : Boolean.FALSE;
            break;
        
        case 2:
            ch = (Choice)cond;
            value = prop.getProperty(prefix + "which");
            if(value != null)
            {
                ch.setWhich(CondConsts.getWhichFromProperty(value));
            }
            value = prop.getProperty(prefix + "num_value");
            if(value != null)
            {
                String prefixValue = prefix + "value.";
                // A non-numeric count throws NumberFormatException to the caller.
                int num = Integer.parseInt(value);
                CamVector<String> v = new CamVector<String>();
                int i;
                // Missing numbered entries are skipped. For example, num_value=3 with value.2
                // absent gives two choices.
                for(i=1; i<=num; i++)
                {
                    value = prop.getProperty(prefixValue + i);
                    if(value != null)
                        v.add(value);
                }
                String[] chs = new String[v.size()];
                for(i=0; i<v.size(); i++)
                    chs[i] = v.elementAt(i);
                ch.setChoices(chs);
            }
            break;
        case 3:
        case 4:
            value = prop.getProperty(prefix + "value");
            if(value != null)
            {
                cond = value;
            }
            break;
        case 5:
        case 6:
            // Only the numeric types can report an error message to the caller.
            return setNumericalIntervalSettings(prop, prefix);
        default:
            break;
        }
        return null;
    }
    
    
    
    private static final short CLASS_VERSION_STELLA = 6;
    
    private static final String ERR_STRING =
       Localizer.localize(CFCondition.class,
        "msg.null_value", "Null value");
    
    /** Reads the second part of the properties for numerical intervals
     *
     */
    private String setNumericalIntervalSettings(Properties prop, String prefix)
    {
        // All three operators are parsed and checked before any is applied, so a bad operator
        // leaves the interval unchanged.
        NumberInterval ni = (NumberInterval)cond;
        
        // Set first prop operator
        NumberInterval.Operator[] op = new NumberInterval.Operator[3];
        String value = prop.getProperty(prefix + "op1");
        if(value == null)
            return ERR_STRING;
        // Input is lowercased before it is compared with getSqlOp.
        value = value.toLowerCase();
        if(NumberInterval.Operator.EQUAL.getSqlOp().equals(value))
            op[0] = NumberInterval.Operator.EQUAL;
        else if(NumberInterval.Operator.GR.getSqlOp().equals(value))
            op[0] = NumberInterval.Operator.GR;
        else if(NumberInterval.Operator.GRE.getSqlOp().equals(value))
            op[0] = NumberInterval.Operator.GRE;
        else if(NumberInterval.Operator.LE.getSqlOp().equals(value))
            op[0] = NumberInterval.Operator.LE;
        else if(NumberInterval.Operator.LEE.getSqlOp().equals(value))
            op[0] = NumberInterval.Operator.LEE;
        else
            return Localizer.localize(this,
                "msg.op1_permitted", "for <op1> only the operators =, <, <=, >, >= are permitted");
        
        // Set second prop operator
        value = prop.getProperty(prefix + "op2");
        if(value == null)
            return ERR_STRING;
        value = value.toLowerCase();
        // Unlike op1, op2 does not accept EQUAL.
        if(NumberInterval.Operator.GR.getSqlOp().equals(value))
            op[1] = NumberInterval.Operator.GR;
        else if(NumberInterval.Operator.GRE.getSqlOp().equals(value))
            op[1] = NumberInterval.Operator.GRE;
        else if(NumberInterval.Operator.LE.getSqlOp().equals(value))
            op[1] = NumberInterval.Operator.LE;
        else if(NumberInterval.Operator.LEE.getSqlOp().equals(value))
            op[1] = NumberInterval.Operator.LEE;
        else
            return Localizer.localize(this,
                "msg.op2_permitted", "for <op2> only the operators <, <=, >, >= are permitted");
        
        // Set concat operator
        value = prop.getProperty(prefix + "concat_op");
        if(value == null)
            return ERR_STRING;
        value = value.toLowerCase();
        if(NumberInterval.Operator.AND.getSqlOp().equals(value))
            op[2] = NumberInterval.Operator.AND;
        else if(NumberInterval.Operator.OR.getSqlOp().equals(value))
            op[2] = NumberInterval.Operator.OR;
        else
            return Localizer.localize(this,
                "msg.op_concat_permitted", "for <concat_op> only the operators AND and OR are permitted");
        
        // All operators set
        ni.setFirstOp(op[0]);
        ni.setSecondOp(op[1]);
        ni.setConcatOp(op[2]);
        
        // Read the values
        value = prop.getProperty(prefix + "value1");
        // Absent values keep the interval's current values.
        if(value != null)
            ni.setFirstValue(value);
        value = prop.getProperty(prefix + "value2");
        if(value != null)
            ni.setSecondValue(value);
        
        value = prop.getProperty(prefix + "second_cond_activated");
        if(value != null)
            ni.setSecondCondActivated("True".equalsIgnoreCase(value));
        
        return null;
    }
    
    /** Writes the condition propertes
     *
     */
    public void writeProperties(Properties prop)
    {
        String prefix = getAutomationNamePrefix();
        
        // Write 'operator'
        prop.setProperty(prefix + "operator", operator.getName());
        
        // A unary operator is stored by its operator key alone.
        if(operator.isUnary())
            return;
        
        short type = cf.getType();
        Choice ch;
        
        // Now write cond property
        switch(type)
        {
        case 1:
            // Writes "true" or "false"; readProperties accepts either case.
            prop.setProperty(prefix + "which", 
                    "" + ((Boolean)cond).booleanValue());
            break;
        
        case 2:
            ch = (Choice)cond;
            prop.setProperty(prefix + "which", 
                    CondConsts.setWhichToProperty(ch.getWhich()));
            
            // An absent choices array is written as a count of 0 with no entries.
            prop.setProperty(prefix + "num_value", 
                    Integer.toString(ch.getChoices() != null ? ch.getChoices().length : 0 ));
            String prefixValue = prefix + "value.";
            for(int i=1; ch.getChoices() != null && i<=ch.getChoices().length; i++)
            {
                // Entry keys are 1-based to match readProperties, for example value.1 for
                // choices[0].
                prop.setProperty(prefixValue + i, ch.getChoices()[i-1]);
            }
            break;
            
        case 3:
        case 4:
            prop.setProperty(prefix + "value", cond.toString());
            break;
            
        case 5:
        case 6:
            NumberInterval ni = (NumberInterval)cond;
            // Properties rejects null values, so the interval's operators and both values must be
            // set.
            prop.setProperty(prefix + "op1", ni.getFirstOp().getSqlOp());
            prop.setProperty(prefix + "op2", ni.getSecondOp().getSqlOp());
            prop.setProperty(prefix + "second_cond_activated",
                    ni.isSecondCondActivated() ? "True" : "False");
            prop.setProperty(prefix + "concat_op", ni.getConcatOp().getSqlOp());
            prop.setProperty(prefix + "value1", ni.getFirstValue());
            prop.setProperty(prefix + "value2", ni.getSecondValue());
            break;
        default:
            break;
        }
        return;
    }


    /** Gets the automation name prefix for this condition
     * @return Name for the automation codes
     */
    public String getAutomationNamePrefix()
    {
        // For a field named "Lot" this gives "customer_fields.Lot.".
        return "customer_fields." + cf.getName() + ".";
    }
    
    
    
    /** Current version of serialized class.
     */
    private short currentClassVersion = CLASS_VERSION_STELLA;
    
    /** Method used when a new class definition is serialized and we need to
     * read an old definition 
     * @return Updated object for the new class
     */
    private Object readResolve()
    {
        // Field initializers do not run on deserialization, so a stream written before this field
        // existed yields version 0 and a null operator; both are reset here.
        if(currentClassVersion < CLASS_VERSION_STELLA)
        {
            operator = Op.IS;
            currentClassVersion = CLASS_VERSION_STELLA;
        }
        return this;
    }
    
}
