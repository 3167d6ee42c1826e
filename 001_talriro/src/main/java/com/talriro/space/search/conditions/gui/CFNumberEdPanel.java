package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.NumberIntervalPanel;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CFCondition;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * User interface of the CF numeric search criteria editing  
 */
public class CFNumberEdPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;
	private NumberIntervalPanel pnNumInterval;

	public CFNumberEdPanel(short type)
	{
		super();
		// The type is passed to the interval panel unchanged.
		pnNumInterval = new NumberIntervalPanel(type);
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		add(pnNumInterval, BorderLayout.CENTER);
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
		// The panel edits a clone, so the target changes only in applyEdit. The condition must
		// hold a NumberInterval.
		CFCondition cfcOrig = (CFCondition)getTarget();
		CFCondition cfcCopy = (CFCondition)cfcOrig.clone();
		pnNumInterval.setModel((NumberInterval)cfcCopy.getCondition());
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
		CFCondition cfcOrig = (CFCondition)getTarget();
		// Writes into the target's existing NumberInterval instead of replacing it.
		pnNumInterval.applyModel((NumberInterval)cfcOrig.getCondition());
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
		// A non-null message means invalid input and becomes the error text.
		String errMes = pnNumInterval.isErrorMessage();
		if(errMes!=null)
		{
			setErrorText(errMes);
			return false;
		}
		else return true;
		
	}

	/**
	 * Called when the UI (or EU panel) is not used anymore - is closed.
	 * The underlying class normally have to free (nullify) all its references 
	 * and free all other allocated resources.
	 */
	public void dispose()
	{
		pnNumInterval.dispose();
		pnNumInterval = null;
		super.dispose();
	}

}
