package com.talriro.space.core;

import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enum wrapping the various effects of a {@link SampleTag}.
 *
 */
public enum SampleTagEffect {
	
	/**
	 * idx equals the ordinal for every member. getEffects maps a position through values(), while
	 * getEffectsForServer writes at idx. Reordering or inserting members without keeping the two
	 * equal breaks the round trip.
	 */
	EXCLUDE_FROM_CL_CALCULATION(Localizer.localize(SampleTagEffect.class, "label.sampletag.xCL", "Exclude from Control Limits calculation"), "xCL", 0),
	EXCLUDE_FROM_PI_CALCULATION(Localizer.localize(SampleTagEffect.class, "label.sampletag.xPI", "Exclude from Process Index calculation"), "xPI", 1),
	EXCLUDE_FROM_EXT_PI_CALCULATION(Localizer.localize(SampleTagEffect.class, "label.sampletag.xExtPI", "Exclude from External Process Index calculation"), "xExtPI", 2),
	EXCLUDE_FROM_VIEW(Localizer.localize(SampleTagEffect.class, "label.sampletag.xV", "Exclude from view"), "xV", 3),
	RESET_MOVING_CHART_AND_VALUATION_WINDOW(Localizer.localize(SampleTagEffect.class, "label.sampletag.RMC", "Reset Moving Charts and Valuation Window"), "RMC", 4),
	SUPPRESS_VIOLATION_WHEN_SENT(Localizer.localize(SampleTagEffect.class, "label.sampletag.SV", "Suppress violation when sent"), "SV", 5),
	SKIP_IN_MOVING_STATS_CALCULATION(Localizer.localize(SampleTagEffect.class, "label.sampletag.SMC", "Skip in Moving Stats Calculation"), "SMC", 6),
	RESET_REPORT_WINDOW(Localizer.localize(SampleTagEffect.class, "label.sampletag.RRW", "Reset Report Window"), "RRW", 7),
	EXCLUDE_FROM_CALCULATED_PARAM(Localizer.localize(SampleTagEffect.class, "label.sampletag.xCP", "Exclude from calculated parameters"), "xCP", 8);
	
	private String name;
	private String abbreviation;
	private int idx;
	
	private static final char EFFECT_ON = 'Y';

	/**
	 * The length must match the number of effects, 9. setCharAt(idx) fails for any idx beyond it.
	 */
	public static final String NO_EFFECT_STR = "NNNNNNNNN";
	
	SampleTagEffect(String aName, String anAbbreviation, int anIdx) {
		this.name = aName;
		this.abbreviation = anAbbreviation;
		this.idx = anIdx;
	}
	
	public String getName() {
		return name;
	}

	public String getFullName() {
		return name + " (" + abbreviation + ")";
	}

	/**
	 * Returns a list with the SampleTagEffects corresponding to the passed string.
	 * @param dbEffects A string coming from the server containing Ys at the position
	 * corresponding to each effect that is active. Position of the effects in the string follow
	 * the idx value that is unique for each effect.
	 * @return The retrieved list of effects, containing one entry for each one of the effects.
	 */
	public static List<SampleTagEffect> getEffects(String dbEffects) {
		// Returns one entry per character, with null for each position that is off. For example,
		// "YNY" gives [xCL, null, xExtPI]. A 'Y' beyond the last effect index throws
		// ArrayIndexOutOfBoundsException.
		List<SampleTagEffect> effects = new ArrayList<SampleTagEffect>();
		if (dbEffects == null)
			return effects;
		for (int i = 0; i < dbEffects.length(); i++) {
			if (dbEffects.charAt(i) == EFFECT_ON)
				effects.add(SampleTagEffect.values()[i]);
			else
				effects.add(null);
		}
		return effects;
	}
	
	/**
	 * Returns a string that can be sent to the server so that it can store the various active effects.
	 * @param effects The sample tag effects from which we want to get the string. 
	 * @return A string of 9 chars containing Y if the effect is set and N otherwise.
	 */
	public static String getEffectsForServer(List<SampleTagEffect> effects) {
		// The list must not be null. Null entries are skipped and repeated effects set the same
		// position.
		StringBuilder sb = new StringBuilder(NO_EFFECT_STR);
		for (int i = 0; i < effects.size(); i++) {
			SampleTagEffect tagEffect = effects.get(i);
			if (tagEffect != null) {
				sb.setCharAt(tagEffect.idx, EFFECT_ON);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns a nice text representing the sample tag effects passed by parameter.
	 * The various effects names are separated by ";".
	 * @param effects
	 * @return A nice text representing the various sample tag effects.
	 */
	public static String getEffectsText(List<SampleTagEffect> effects) {
		StringBuffer sb = new StringBuffer();
		if (effects != null && !effects.isEmpty()) {
			// Null placeholders are removed so that ";" appears only between real effects, for
			// example "xCL;xV".
			List<SampleTagEffect> distinctEffects = new ArrayList<SampleTagEffect>();
			for (SampleTagEffect e : effects)
				if (e != null)
					distinctEffects.add(e);
			for (Iterator<SampleTagEffect> it = distinctEffects.iterator(); it.hasNext();) {
				SampleTagEffect ste = it.next();
				sb.append(ste.toString());
				if (it.hasNext())
					sb.append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a nice text representing the sample tag effects passed by parameter.
	 * The various effects names are separated by ";" .
	 * @param strEffects
	 * @return A nice text representing the various sample tag effects.
	 */
	public static String getEffectsText(String strEffects) {
		List<SampleTagEffect> effects = SampleTagEffect.getEffects(strEffects);
		return SampleTagEffect.getEffectsText(effects);
	}
	/**
	 * Returns the index in the effects string for the given effect.
	 * @param effect The sample tag effect.
	 * @return Index in the string.
	 */
	public static int getEffectIdx(SampleTagEffect effect) {
		return effect.idx;
	}

    /**
     * @param tags A list of sample tags.
     * @return A string where each characters is Y if that effect is active for at least one sample tag, otherwise the character is N.
     */
    public static String getMergedEffectsAsString(List<SampleTag> tags) {
        if (tags == null || tags.size() == 0)
            return NO_EFFECT_STR;
        // Positions are merged by OR. For example, "YNNNNNNNN" and "NNYNNNNNN" give "YNYNNNNNN".
        // Null tags are ignored.
        char[] effectsMerged = NO_EFFECT_STR.toCharArray();
        for (SampleTag sampleTag : tags) {
            if (sampleTag == null)
                continue;
            char[] effects = sampleTag.getEffects().toCharArray();
            for (int i = 0; i < effectsMerged.length && i < effects.length; i++) {
                if (effects[i] == Ch.Y.getChar())
                    effectsMerged[i] = Ch.Y.getChar();
            }
        }
        return new String(effectsMerged);
    }

    /**
     * The abbreviation, not the localized name, is what getEffectsText joins.
     */
    public String toString() {
	    return abbreviation;
	}

}
