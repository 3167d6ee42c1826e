package com.talriro.space.data;

/**
 * <pre>
 * This class defines key table for change legend functionality in space.
 * This feature is used to see/configure what changes actually happened
 * on particular property of Calculation Parameter object.
 * </pre>
 */
public class DataCalcParameterChangeLegend {
    /**
     * Each row holds an abbreviation, a description and a numeric id kept as text. The ids run
     * from 1 to 8 with no gaps and no repeats.
     */
    private static final String[][] LEGEND = new String[][] {
        { SPACEChangeLegendUtils.NA,
          SPACEChangeLegendUtils.NAME_CHANGED,
          "1" },
        { SPACEChangeLegendUtils.P,
          SPACEChangeLegendUtils.CP_NAME_CHANGED,
          "2" },
        { SPACEChangeLegendUtils.Ft,
          SPACEChangeLegendUtils.FORMULA_TEXT,
          "3" },
        { SPACEChangeLegendUtils.En,
          SPACEChangeLegendUtils.ENABLE,
          "4" },
        { SPACEChangeLegendUtils.T,
          SPACEChangeLegendUtils.TRIGGER,
          "5" },
        { SPACEChangeLegendUtils.Rf,
          SPACEChangeLegendUtils.REFERENCE,
          "6" },
        { SPACEChangeLegendUtils.E,
          SPACEChangeLegendUtils.NOTIFICATION,
          "7" },
        { SPACEChangeLegendUtils.M,
          SPACEChangeLegendUtils.MOVED,
          "8" }
    };


    /**
     * Returns identifier code for particular abbreviation.
     *
     * @param abbrev the abbreviation
     * @return short the id
     */
    public static short getIdFor(String abbrev) {
        // All lookups pass this table to SPACEChangeLegendUtils, which decides the result when
        // nothing matches.
        return SPACEChangeLegendUtils.getIdFor(LEGEND, abbrev);
    }

    /**
     * Returns description for particular identifier code.
     *
     * @param id the id
     * @return String the description
     */
    public static String getDescriptionFor(short id) {
        return SPACEChangeLegendUtils.getDescriptionFor(LEGEND, id);
    }

    /**
     * Returns abbreviation for particular identifier code.
     *
     * @param id the id
     * @return String the abbreviation
     */
    public static String getAbbreviationFor(short id) {
        return SPACEChangeLegendUtils.getAbbreviationFor(LEGEND, id);
    }

    /**
     * Returns the actual legend
     *
     * @return String[][] the legend
     */
    public static String[][] getLegend() {
        // This returns the array itself, not a copy. Any change a caller makes to it also changes
        // every later lookup.
        return LEGEND;
    }
}
