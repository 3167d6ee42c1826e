package com.talriro.space.inputclient.gui;

import com.talriro.utility.Localizer;

/**
 * Columns names of the parameter table.
 */
enum ParameterColumn {
	/**
	 * Column one
	 */
	NAME(Localizer.localize(ParameterColumn.class, "label.parameter_name", "Parameter Name")), 
	/**
	 * Column two
	 */
	UNIT(Localizer.localize(ParameterColumn.class, "label.unit", "Unit")), 
	
	/**
	 * Column three
	 */
	IS_SPEC(Localizer.localize(ParameterColumn.class, "label.spec", "Spec")), 
	/**
	 * Column four
	 */
	IS_EXT_SPEC(Localizer.localize(ParameterColumn.class, "label.ext_spec","ext. Spec")), 
	/**
	 * Column five
	 */
	IS_RAW(Localizer.localize(ParameterColumn.class, "label.raw", "Raw")), 
	/**
	 * Column six
	 */
	IS_ATTR(Localizer.localize(ParameterColumn.class, "label.attr", "Attr"));
	
	/**
	 * Localized column name.
	 */
	private String locName;

	/**
	 * Constructor.
	 * 
	 * @param aName name of the column.
	 */
	ParameterColumn(final String aName) {
		// Names are localized once, when the enum is initialized.
		locName = aName;
	}
	
	/**
	 * @return Returns the locName.
	 */
	String getLocName() {
		return locName;
	}

	/**
	 * Returns parameter column depending on the column index.
	 * 
	 * @param col column index.
	 * @param isUnitShown "unit" column shown or not.
	 * @param isAttrShown "attr" column shown or not.
	 * @param isSpcInp6 input process version 6 or not.
	 * @return parameter column.
	 */
	static ParameterColumn getColumn(final int col, 
									final boolean isUnitShown, 
									final boolean isAttrShown,
									final boolean isSpcInp6) {
		// Maps a visible column index to its column when optional columns are hidden; IS_EXT_SPEC
		// only appears for version 6. With unit and attr shown and not version 6: NAME, UNIT,
		// IS_SPEC, IS_RAW, IS_ATTR, then null.
		switch (col) {
		case 0:
			return NAME;
			
		case 1:
			return isUnitShown ? UNIT : IS_SPEC;
			
		case 2:
			return isUnitShown ? IS_SPEC : (isSpcInp6 ? IS_EXT_SPEC : IS_RAW);
			
		case 3:
			if(isUnitShown) {
				return (isSpcInp6 ? IS_EXT_SPEC : IS_RAW);
			}
			
			return isSpcInp6 ? IS_RAW : IS_ATTR;
			
		case 4:
			if(isUnitShown) {
				return (isSpcInp6 ? IS_RAW : (isAttrShown ? IS_ATTR : null));
			} 
			
			return isAttrShown ? IS_ATTR : null;
			
		case 5:
			if(isUnitShown && isAttrShown && isSpcInp6) {
				return IS_ATTR;
			}

			return null;
		}
		
		// Any other index, including a negative one, yields null.
		return null;
	}
}
