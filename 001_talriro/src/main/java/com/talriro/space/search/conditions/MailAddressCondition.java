package com.talriro.space.search.conditions;

import java.util.Properties;

/**
 * Class which represents <code>mail_address</code> condition in search queries.
 * Extends the class <code>ListCondition</code>
 */
public class MailAddressCondition extends ListCondition {

	/** ID */
	private static final long serialVersionUID = 8314300273355349393L;

	/** Either No value or Only value. */
	private short which = 2;

	public MailAddressCondition(String name) {
		super(name);
	}

	/**
	 * which equal to 2 prints the one-of text; any other value prints the none-of text.
	 */
	public String toString(){
		String res = "[";
		res += (which == 2 ? CondConsts.STR_ONE_OF : CondConsts.STR_NONE_OF);
		res = res + " ...]";
		if (isPrompt())
			res += "<" + CondConsts.STR_PROMPT + ">";
		return res;
	}

	public short getWhich() {
		return which;
	}

	public void setWhich(short which) {
		this.which = which;
	}

	/**
	 * Read values of <code>this</code> <code>MailAddressCondition</code> object 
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
			boolean clearPrompts) {
		// The superclass result is ignored; this method always returns null.
		super.readProperties(prop, onlyPrompts, clearPrompts);
		// which is read only when all values are requested or this condition is prompted.
		if ((! onlyPrompts) || isPrompt()){
			String prefix = getAutomationNamePrefix();
			String value = prop.getProperty(prefix + "which");
			if (value != null){
				which = CondConsts.getWhichFromProperty(value);
			}
		}
		return null;
	}

	/**
	 * Write values from <code>this</code> <code>MailAddressCondition</code> 
	 * object into <code>Properties</code>.
	 */
	public void writeProperties(Properties prop){
		// The superclass keys are written first under the same prefix; which is added after them.
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		// save which
		prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(which));
	}
	
	/**
	 * The automation name prefix for <code>MailAddressCondition</code> is 
	 * "mail_address."
	 * @return "mail_address."
	 */
	public String getAutomationNamePrefix(){
		return "mail_address.";
	}
}
