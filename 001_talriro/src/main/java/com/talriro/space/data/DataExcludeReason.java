package com.talriro.space.data;

import com.talriro.space.core.ExcludeReason;

import java.io.Serializable;

/**
 * Class for Exclude reason.
**/

public class DataExcludeReason implements Serializable {
	private static final long serialVersionUID = 1002475337491834057L;

	/**
	 * Reason id.
	 */
	private short id;
	/**
	 * Reason description text.
	 */
	private String text;
	
	/**
	 * With no argument, the reason defaults to ExcludeReason.NOT_EXCLUDED.
	 */
	public DataExcludeReason() {
		// Get default ExcludeReason
		this(ExcludeReason.NOT_EXCLUDED);
	}

	/**
	 * Converts an ExcludeReason into a DataExclueReason
	 * @param exclReason
	 */
	public DataExcludeReason( ExcludeReason exclReason) {
		id = exclReason.getId();
		text = exclReason.getName();
	}
	
	private String getText(){
		return text;
	} 

	/**
	 * Getter
	 * @return id
	 */
	public short getId(){ return id; }
	
	/**
	 * returns the exclude reason
	 * @return exclude reason
	 */
	public ExcludeReason getExcludeReason() {
		// Only the id is stored; the enum value is looked up again from it on each call.
		return ExcludeReason.valueOf(id);
	}
	
	/**
	 * Gets textual representation for viewing.
	 */
	public String toString() {
		String result;
		// Id 0 is shown as "*". Every other id shows the stored name.
		if(getId() == 0) result = "*";
		else result = getText();
		return result;
	}
	
}
