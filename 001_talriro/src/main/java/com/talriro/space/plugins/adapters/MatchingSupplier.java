package com.talriro.space.plugins.adapters;

import com.talriro.chart.spc.filter.MatchingLine;
import com.talriro.space.plugins.core.IMatchingSupplier;
import com.talriro.space.plugins.core.LdsKey;
import com.talriro.space.plugins.core.MatchingCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * A supplier of matching combinations and matching keys for plugins.
 */
public final class MatchingSupplier implements IMatchingSupplier {

	// --- Members ---------------------------------------------------
	private List<MatchingCombination> matchingCombinations;
	private List<LdsKey> matchingKeys;

	// --- Class Cycles ------------------------------------------------
	/**
	 * Constructs a supplier for matching keys. The lines are converted to a
	 * matching combination, so we have a <i>typesafe enumeration</i> for the
	 * type of limits we can process.
	 * 
	 * @param theMatchingLines the list of matching lines
	 * @param theMatchingKeys the list of matching keys
	 * 
	 * @post getMatchingCombinations() <>null ?>
	 *       getMatchingCombinations().size() ==
	 *       theMatchingLines.size()
	 * @post getMatchingKeys() <>null ?> getMatchingKeys().size() ==
	 *       theMatchingKeys.size()
	 * @throws IllegalArgumentException if matching lines are given but no
	 *            matching keys.
	 */
	public MatchingSupplier(List<MatchingLine> theMatchingLines,
			List<LdsKey> theMatchingKeys) {
		// With null or empty lines both fields stay null, so the getters return null rather than
		// empty lists. Keys given without lines are ignored.
		if (theMatchingLines == null || theMatchingLines.size() == 0) {
			// Nothing to match: both lists stay unset.
			return;
		}
		// Lines without keys are rejected, so a non-null combination list always comes with a
		// non-empty key list.
		if (theMatchingKeys == null || theMatchingKeys.size() == 0) {
			throw new IllegalArgumentException(
					"We have some matching combinations, but no matching keys?!, Pfeeeew...");
		}

		// OK, create the list of matching combinations.
		matchingCombinations = new ArrayList<MatchingCombination>();
		// One combination per line, in order: three lines give three combinations.
		for (MatchingLine ml : theMatchingLines) {
			matchingCombinations.add(new MatchingCombination(ml));
		}
		// The caller's list is kept, not copied, so later changes to it show through
		// getMatchingKeys().
		matchingKeys = theMatchingKeys;
	}

	// --- Services --------------------------------------------------
	/** @see IMatchingSupplier#getMatchingCombinations() */
	@Override
	public List<MatchingCombination> getMatchingCombinations() {
		return matchingCombinations;
	}

	/** @see IMatchingSupplier#getMatchingKeys() */
	@Override
	public List<LdsKey> getMatchingKeys() {
		return matchingKeys;
	}

	// --- Object ----------------------------------------------------
	@Override
	public String toString() {
		// Returns an empty string when nothing is set. Otherwise the keys come as "{k1,k2,}" with
		// a trailing comma, followed by one combination per line.
		StringBuffer sb = new StringBuffer();
		if (matchingKeys == null) {
			return sb.toString();
		}
		if (matchingCombinations == null) {
			return sb.toString();
		}
		sb.append("{");
		for (LdsKey ldsKey : matchingKeys) {
			sb.append(ldsKey.toString());
			sb.append(",");
		}
		sb.append("}\n");

		for (MatchingCombination mk : matchingCombinations) {
			sb.append(mk);
			sb.append('\n');
		}
		return sb.toString();
	}

}
