package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IRevisions;

/**
 * Legend for the SPECS view change.
 */
public class DataSpecCKCChangeLegend {

	/**
	 * Each row is abbreviation, description and ID string. IDs run 1 to 7 in row order and must
	 * stay unique for the lookups to work.
	 */
	private static final String[][] LEGEND = { { SPACEChangeLegendUtils.NA, SPACEChangeLegendUtils.NAME_CHANGED, "1" // $NON-NLS-1$
		}, { SPACEChangeLegendUtils.F, SPACEChangeLegendUtils.FILTER, "2" // $NON-NLS-1$
		}, { SPACEChangeLegendUtils.SL, SPACEChangeLegendUtils.SPEC_LIMITS, "3" // $NON-NLS-1$
		}, { SPACEChangeLegendUtils.AccL, SPACEChangeLegendUtils.ACCEPT_LIMITS, "4" // $NON-NLS-1$
		}, { SPACEChangeLegendUtils.M, SPACEChangeLegendUtils.MOVED, "5" // $NON-NLS-1$
		}, { IRevisions.DE, IRevisions.DELETED, "6" // $NON-NLS-1$
		}, { IRevisions.RE, IRevisions.RESTORED, "7" // $NON-NLS-1$
		} };

	/**
	 * @param abbrev the abbreviation
	 * @return the ID for a given abbreviation
	 */
	public static short getIdFor(String abbrev) {
		// The lookup uses this class's table; other legends pass their own.
		return SPACEChangeLegendUtils.getIdFor(LEGEND, abbrev);
	}

	/**
	 * @param id the internal ID
	 * @return the legend text for a given ID
	 */
	public static String getDescriptionFor(short id) {
		return SPACEChangeLegendUtils.getDescriptionFor(LEGEND, id);
	}

	/**
	 * Get the abbreviation for a given ID.
	 * @param id the abbreviation ID
	 * @return the corresponding Abbreviation
	 */
	public static String getAbbreviationFor(short id) {
		return SPACEChangeLegendUtils.getAbbreviationFor(LEGEND, id);
	}

	/**
	 * @return the Legend
	 */
	public static String[][] getLegend() {
		// This returns the shared array itself, so any change a caller makes affects every later
		// lookup.
		return LEGEND;
	}
}
