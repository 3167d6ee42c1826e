package com.talriro.space.core;

import com.talriro.utility.Localizer;

/**
 * <pre>
 * Space Spec Change Cut Off.  This setting allows the user to define what to use
 * as "old" values for Spec Drift violations 
 * 
 * 
 * </pre> 
 * 
 *
 */
public enum SpecChangeCutOff {
	
	SPEC(Localizer.localize(SpecChangeCutOff.class, "label.spec_change_cutoff.spec", "spec")),
	TARGET(Localizer.localize(SpecChangeCutOff.class, "label.spec_change_cutoff.target", "target"));

	private String guiText;
	
	/**
	 * The GUI text is localized once when the enum initializes. Because toString returns that
	 * text, it differs by locale, so name() is what must be used for storage or parsing.
	 */
	SpecChangeCutOff(String txt) {
		guiText = txt;
	}
	
	@Override
	public String toString() {
		return guiText;
	}
}
