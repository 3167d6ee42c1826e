/*
 * Defines the selectable point-decoration themes, each holding a localized display name, a
 * localized recommendation text and a small icon, all looked up once when the enum constants are
 * initialized. NO_THEME supplies only a name.
 */
package com.talriro.chart.spc.vtsd;

import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import javax.swing.ImageIcon;

public enum Theme {
	
	DEFAULT (Localizer.localize(Theme.class, "label.pointDecos.default_theme", "Default Theme"), 
			 Localizer.localize(Theme.class, "msg.pointDecos.default_theme_recomandation", "Fastest for many points."),
			 Icons.getIcon(Theme.class, "info_small") )
	,VIOLATION_IDS (Localizer.localize(Theme.class, "label.pointDecos.violation_ids_theme", "Violation Ids Theme"), 
					Localizer.localize(Theme.class, "msg.pointDecos.violation_ids_theme_recomandation", "Slower for many points!"),
					Icons.getIcon(Theme.class, "warning_small") )
	,VIOLATION_TYPES (Localizer.localize(Theme.class, "label.pointDecos.violation_types_theme", "Violation Types Theme"), 
					  Localizer.localize(Theme.class, "msg.pointDecos.violation_types_theme_recomandation", "Slower for many points!"),
					  Icons.getIcon(Theme.class, "warning_small") )
	
	,NO_THEME (Localizer.localize(Theme.class, "label.pointDecos.no_theme", "Unknown Theme"));

	private String locName;
	private String recomandation;
	private ImageIcon image;
	
	private Theme(String aName, String aRecommandation, ImageIcon anImage) {
		locName = aName;
		recomandation = aRecommandation;
		image = anImage;
	}
	
	/**
	 * Used only by NO_THEME, which leaves the recommendation and image null, so callers of
	 * getImage and getRecomandation must handle null.
	 */
	private Theme(String aName) {
		this(aName, null, null);
	}
	
	public ImageIcon getImage() {
		return image;
	}
	
	public String getRecomandation() {
		return recomandation;
	}
	
	/**
	 * Returns the localized label, not the constant name; use name() where the identifier itself
	 * is needed.
	 */
	@Override
	public String toString() {
		return locName;
	}
	
}
