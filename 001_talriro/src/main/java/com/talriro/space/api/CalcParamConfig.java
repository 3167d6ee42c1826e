package com.talriro.space.api;

import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.ua.Division;
import com.talriro.ua.User;

/*
 	<<< - PERSISTENT DOMAIN OBJECTS - >>>
 	CLASS: CalcParamConfig
*/

/**
 * This class is a configuration representation of the DataCalcParam.
 */

public final class CalcParamConfig extends SpaceAPIObjectConfig
{

	//Fields
    
    private String paramName;     
    private String paramUnit;     
    /**
     * Defaults to 1, the neutral value for a multiplying factor.
     */
    private double paramFactor = 1;    
    private boolean useFactor;     
    private StatCalcFormula formula; 
    private String formulaText;     
    private boolean activeCalculation; 
    private String mail;  
    private CalcParamTrigger trigger; 
    private CalcParamReference[] references; 
    private CPKeyIdValue[] availableExtKeys;
    

	//Constructor

    
    /**
     * Constructs a new instance of a CalcParamConfig object with 
     * the given parameters.
     * 
     * @param theOwner       the owner
     * @param theDivision    the defining division
     * @param theAvKeys      the available trigger keys; copied
     * @exception IllegalArgumentException if the keys are null, empty or contain null elements
     */
    CalcParamConfig(User theOwner, Division theDivision,
    										 	CPKeyIdValue[] theAvKeys)
    {
    	super(theOwner, theDivision);
    	
    	// The available keys must be non-empty with no null elements; each is cloned, so later
    	// changes to the caller's array do not reach this config.
    	if (theAvKeys == null || theAvKeys.length == 0)
			throw new IllegalArgumentException("Available Trigger Keys = null or empty!");
    	
    	availableExtKeys = new CPKeyIdValue[theAvKeys.length];
		CPKeyIdValue exkey = null;
		
		for (int i = 0; i < theAvKeys.length; i++)
	   	{
			exkey = theAvKeys[i];
			
			if (exkey == null)
				throw new IllegalArgumentException("Available Trigger Keys array cannot contain null elements!");
			
			availableExtKeys[i] = (CPKeyIdValue)exkey.clone();
	   	}
    }
    
    
	// Methods
    
    
    /**
     * Returns the referenced parameters by an instance of CalcParam Object.
     * 
     * @return references the referenced parameters
     */
    public CalcParamReference[] getReferences()
    {
    	// Null whenever no formula is set or the formula takes zero references, even if references
    	// are stored.
    	if (references == null || formula == null || formula.getRefParamNum() == 0)
			return null;
		
    	CalcParamReference[] copy = new CalcParamReference[references.length];
    				 
    	for (int i = 0; i < references.length; i++)
    		copy[i] = references[i] == null ? null : (CalcParamReference)references[i].clone();
			
    	return copy;
    }
    
    /**
     * Sets the referenced parameters for an instance of CalcParamConfig.
     * 
     * @param newReferences the parameters
     */
    public void setReferences(CalcParamReference[] newReferences)
    {
    	// Null clears the references; null elements are kept as null.
    	if (newReferences == null)
			references = null;
		else
		{
			references = new CalcParamReference[newReferences.length];
				
			for (int i = 0; i < newReferences.length; i++)
				references[i] = newReferences[i] == null ? null : (CalcParamReference)newReferences[i].clone();
		}
    }
    
    
    
    /**
     * Returns a copy of the trigger of the config.
     * 
     * @return the trigger of the given CalcParamConfig instance
     */
    public CalcParamTrigger getTrigger()
    {
    	return trigger == null ? null : (CalcParamTrigger)trigger.clone();
    }
    
    /**
     * Sets a copy of the given trigger in the config.
     * 
     * @param newTrigger the new trigger
     */
    public void setTrigger(CalcParamTrigger newTrigger)
    {
    	trigger = newTrigger == null ? null : (CalcParamTrigger)newTrigger.clone();
    }
    
    
    public boolean isActiveCalculation()
    {
    	return activeCalculation;
    }
    
    
    public void setActiveCalculation(boolean newActiveCalculation)
    {
    	this.activeCalculation = newActiveCalculation;
    }
    
    
    /**
     * Returns the transformation factor of an instance of CalcParam object.
     * 
     * @return paramFactor the calculation paramFactor
     */
    public double getParamFactor()
    {
    	return paramFactor;
    }
    

    /**
     * Sets the transformation factor of an instance of CalcParam object.
     * 
     * @param newParamFactor the new transformation factor
     */
    public void setParamFactor(double newParamFactor)
    {
    	this.paramFactor = newParamFactor;
    }
    
    
	/**
     * Returns the name of the calculation parameter.
     *
     * @return the name of the object
     */
	public String getParamName()
	{
		return paramName;
	}


	/**
     *  Specifies a new name for the given config object; replaces any old name.
     *
     *  @param newParamName the new name of the object
     */
	public void setParamName(String newParamName)
	{
		paramName = newParamName;
	}
	
	
	/**
     * Returns the unit of the calculation parameter.
     *
     * @return the unit of the object
     */
    public String getParamUnit()
    {
    	return paramUnit;
    }


	/**
     *  Specifies a new unit for the given config object; replaces any old unit.
     *
     *  @param newParamUnit the new unit of the object
     */
    public void setParamUnit(String newParamUnit)
    {
    	paramUnit = newParamUnit;
    }
	
    
    /**
     * Returns the id of the calculation formula that is used in the instance of CalcParam object.
     * 
     * @return the Id of the Formula, or -1 if no formula is set
     */
    public short getFormulaId()
    {
    	// Returns -1 when no formula is set; the formula id is narrowed to short.
    	return (short)(formula == null ? -1 : formula.getId());
    }
    
    /**
     * Sets the calculation formula with the given id for the instance of CalcParam object.
     * 
     * @param newFormulaId the id of the new formula
     */
    public void setFormulaId(short newFormulaId)
    {
    	// Only the id is given; the formula object is looked up through StatCalcFormulaManager.
    	formula = StatCalcFormulaManager.getFormulasForId(newFormulaId);
    }
    
    
    /**
     * Returns the name of the calculation formula that is used in the instance of CalcParam object.
     * 
     * @return formulaText the name of the formula
     */
    public String getFormulaText()
    {
    	return formulaText;
    }
    
    /**
     * Sets the name of the calculation formula that is used in the instance of CalcParam object.
     * 
     * @param newFormulaText the name of the new formula
     */
    public void setFormulaText(String newFormulaText)
    {
    	formulaText = newFormulaText;
    }
    
    
    /**
     * Returns the number of the referenced parameters by an instance of CalcParam object.
     * 
     * @return referencesNo the number of the referenced parameters
     */
    public short getReferenceParametersNo()
    {
    	// A non-negative count from the formula wins over the stored references. Example: a
    	// formula count of 2 with 3 stored references gives 2. A negative formula count falls back
    	// to the array length, and 0 if there are no references.
    	if (formula != null && formula.getRefParamNum() >=0)
    		return formula.getRefParamNum();
    	if (references == null)
    		return 0;
    	return (short)references.length;
    }
    
    /** 
     * Method to keep the value object complete
     */
    public void setReferenceParametersNo(short newRefParamNo)
    {
    	// refCount is calculated dynamically and should not change
    }
                  
    public CPKeyIdValue[] getAvailableExtKeys()
    {
    	if (availableExtKeys == null || availableExtKeys.length == 0)
			throw new IllegalStateException("Available Trigger Keys  = null or empty!");
    	
    	// Returns clones, so callers cannot change the stored keys.
    	CPKeyIdValue[] copy = new CPKeyIdValue[availableExtKeys.length];
		for (int i = 0; i < availableExtKeys.length; i++)
			copy[i] = availableExtKeys[i] == null ? null : (CPKeyIdValue)availableExtKeys[i].clone();
		return copy;
    }
    
    public boolean isUseFactor()
    {
    	return this.useFactor;
    }
    
    public void setUseFactor(boolean newUseFactor)
    {
    	this.useFactor = newUseFactor;
    }
    
    public String getMail()
    {
    	return this.mail;
    }
    
    public void setMail(String mail)
    {
    	this.mail = mail;
    }
    
    /**
     * This method is for internal usage only.
     */
    StatCalcFormula getFormula()
    {
    	// Returns the shared formula instance, not a copy.
    	return formula;
    }
    
    void setFormula(StatCalcFormula form)
    {
    	formula = form;
    }
}
