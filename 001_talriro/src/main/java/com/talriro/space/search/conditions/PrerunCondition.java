package com.talriro.space.search.conditions;

import com.talriro.utility.Utilities;

import java.util.Properties;

public class PrerunCondition extends AgeCondition {

	/** IDs and types */
	private static final long serialVersionUID = -3662559450926499229L;
	
	// True means : asset prerun
	private boolean started = true;
	/**
	 * New conditions start prompted.
	 */
	private boolean prompt  = true;

	public PrerunCondition(String name) {
		super(name);
	}

	public String toString(){
		String res = "";
		String startCond = "["; 
		startCond += CondConsts.STR_STARTED + "=" + (started ? "Y" : "N") + "]"; 
		if (prompt)
			startCond += "<" + CondConsts.STR_PROMPT + ">";
		// The age part is shown only when started; the started flag with its optional prompt
		// marker is always shown.
		if (started)
			res = super.toString();
		res = Utilities.getComposedCond(startCond, res, " ");
		return res;
	}

	public boolean isStarted() {
		return started;
	}
	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isPrompt() {
		return prompt;
	}
	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}
	
	public boolean isValid (boolean ignorePrompt){
		// Neither started nor prompted needs no age check and is always valid.
		if ((! started) && (! prompt))
			return true;
		else 
			return super.isValid(ignorePrompt);
	}
	
	/**
	 * Read values of <code>this</code> <code>PrerunCondition</code> object 
	 * from Properties.
	 * @param onlyPrompts if <code>true</code> then only prompt values of 
	 * <code>Condition</code> must be initialized. If <code>false</code> 
	 * then all values may be initialized.
	 * @param clearPrompts if set to <code>true</code> resets all prompt values 
	 * to <code>false</code>.
	 * @return <code>null</code> if the reading operation was successfully 
	 * completed, or a <code>String</code> describing the faulty property 
	 * in case of failure.
	 */
	public String readProperties(Properties prop, boolean onlyPrompts, 
			boolean clearPrompts){

		// load prerun
		String prefix = getAutomationNamePrefix();
		// An error from the age part stops reading before started is touched.
		String retVal = super.readProperties(prop, onlyPrompts, clearPrompts);
		if (retVal != null) {
			return retVal;
		}
		// Read before the prompt flag is cleared below, so onlyPrompts still sees the original
		// flag. Only "True", in any case, gives true; any other present value gives false.
		if ((! onlyPrompts) || prompt){
			String value = prop.getProperty(prefix + "started");
			if (value != null)
				started = "True".equalsIgnoreCase(value);
		}
		// clearPrompts
		if (clearPrompts) {
			prompt = false;
		}
		return null;
	}

	/**
	 * Write values from <code>this</code> <code>PrerunCondition</code> object 
	 * into <code>Properties</code>.
	 */
	public void writeProperties(Properties prop) {
		String prefix = getAutomationNamePrefix();
		// save prerun
		super.writeProperties(prop);
		// Written as True or False to match the parse in readProperties.
		prop.setProperty(prefix + "started", started ? "True" : "False");
	}
	
	/**
	 * The automation name prefix for <code>PrerunCondition</code> is "prerun."
	 * @return "prerun."
	 */
	public String getAutomationNamePrefix(){
		return "prerun.";
	}
}
