package com.talriro.space.common;

import java.util.Collection;

/**
 * Computes max selection interval params from all available sample charts. 
 */
public final class SpcSelIntMinMaxProvider {
	
	private Collection<SpcSelectionInterval> siAll;
	
	/**
	 * @param allSi 
	 *            all samples to determine min/max interval.
	 */
	public SpcSelIntMinMaxProvider(Collection<SpcSelectionInterval> allSi) {
		siAll = allSi;
	}
	
	/**
	 * Join all available selection intervals.
	 * @return A selection interval joined from all. If there were no sample charts 
	 *         registered this methods returns null. 
	 */
	public SpcSelectionInterval join() {
		
		// If every entry is null, no null is returned. The result then has start Integer.MAX_VALUE
		// and end 0.
		int minFrom = Integer.MAX_VALUE;
		// Maxima start at 0, so negative values never lower them and the results are never below
		// 0.
		int maxTo = 0;
		int maxAtLeastSamples = 0;
		int maxAtMostSamples = 0;
		int maxMostDays = 0;
		int maxMostDays2 = 0;
		SpcSelectionInterval.RestrictionOption e = null;
		boolean allSameRestrictionOption = true;
		boolean isFlaggedSamplesNotCount = false;
		
		if (siAll == null || siAll.isEmpty()) {
			return null;
		}

		for (SpcSelectionInterval si : siAll) {
			
			if (si == null) {
				continue;
			}
			
			// The first non-null interval alone decides the restriction option and the
			// flagged-samples setting.
			if (e == null) {
				e = si.getRestrictionOption();
				isFlaggedSamplesNotCount = si.isFlaggedSamplesNotCount();
			}
			
			if (allSameRestrictionOption) {
				// Options are compared by reference. Once one differs, the flag stays false.
				allSameRestrictionOption = (e == si.getRestrictionOption());
			}
			
			minFrom = Math.min(minFrom, si.getStart());
			maxTo = Math.max(maxTo, si.getEnd());
			maxAtLeastSamples = Math.max(maxAtLeastSamples, si.getAtLeastSamples());
			maxAtMostSamples = Math.max(maxAtMostSamples, si.getAtMostSamples());
			maxMostDays = Math.max(maxMostDays, si.getAtMostDays());
			maxMostDays2 = Math.max(maxMostDays2, si.getAtMostDays2());
		}
		
		if (!allSameRestrictionOption) {
			// Mixed restriction options fall back to AT_MOST_SAMPLES.
			e = SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES;
		}
		
		// The third argument is the negated day maximum, so 30 days is passed as -30.
		SpcSelectionInterval siResult = new 
			SpcSelectionInterval(minFrom, maxTo, -maxMostDays, maxAtLeastSamples, true);
		
		siResult.setAllOptions(e, maxMostDays, maxAtMostSamples, 
				maxAtLeastSamples, maxMostDays2, isFlaggedSamplesNotCount);

		return siResult;
	}
}
