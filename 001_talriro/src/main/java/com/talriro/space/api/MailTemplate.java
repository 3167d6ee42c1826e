package com.talriro.space.api;

import com.talriro.utility.StringInt;

/**
 * A class that represents a SPACE Mail Template.
 */
public final class MailTemplate {
	
	private StringInt nameId;
	
	// the int value of the <code>StringInt</code> represents the id of the <code>MailTemplate</code><br>
	// the string value of the <code>StringInt</code> represents the caption of the <code>MailTemplate</code>

	public MailTemplate(StringInt template) {
		if(template == null) {
			throw new IllegalArgumentException("template = null");
		}
		
		// The StringInt is kept as given, not copied.
		nameId = template;
	}
	
	/**
	 * Returns the id of the <code>MailTemplate</code>.
	 * @return the id of the <code>MailTemplate</code>
	 */
	public int getId() {
		return nameId.getIntValue();
	}
	
	/**
	 * Returns the caption of the <code>MailTemplate</code>. 
	 * @return the caption of the <code>MailTemplate</code>
	 */
	public String getName() {
		return nameId.getStringValue();
	}
	
	/**
	 * Returns the caption, as the template combo boxes of the editors show it.
	 * @return the caption of the <code>MailTemplate</code>
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Retrieves a <code>MailTemplate</code> by an id among a given list of <code>MailTemplate</code>s.
	 * @param templates the list of SPACE <code>MailTemplate</code>s
	 * @param id the id of the mail template
	 * @return The <code>MailTemplate</code> which has the specified id or null if a mail template with the specified id has not been found.
	 */
	static MailTemplate getTemplateById(MailTemplate[] templates, int id) {
		// Linear search returning the first match; an empty array gives null. templates must be
		// non-null and hold no null elements, or a NullPointerException follows.
		for(int i = 0; i < templates.length; i++) {
			if(templates[i].getId() == id) {
				return templates[i];
			}
		}
		
		return null;
	}

}
