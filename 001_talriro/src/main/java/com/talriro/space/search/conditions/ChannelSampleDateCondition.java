/*
 * Describes when the samples of a channel were taken, in one of three modes: channels with no
 * samples, channels whose samples fall within newer-than/older-than limits, or channels with fewer
 * than a given number of samples. It extends SampleDateCondition. It reports the offline-database
 * and still-in-online-chart options as false, and it adds an older-than mode that is measured by
 * the collection interval. readResolve upgrades serialized objects whose stored class version is
 * older, turning the old boolean into a search mode.
 */
package com.talriro.space.search.conditions;

import com.talriro.utility.Utilities;

import java.util.Properties;

public class ChannelSampleDateCondition extends SampleDateCondition {

	private static final long serialVersionUID = 3088157079072538925L;

	/**
	 * Objects serialized without this field get 0 on reading, which is below this value, so
	 * readResolve upgrades them.
	 */
	private final static short CLASS_VERSION_STELLA = 6;
	private short currentClassVersion = CLASS_VERSION_STELLA;

	public static final short OLDER_THAN_COLL_INTERVAL = 232;
	
	public static final ChSearchType SEARCH_EMPTY_CHANNELS = ChSearchType.EMPTY_CHANNELS;
	public static final ChSearchType SEARCH_CHANNELS = ChSearchType.CHANNELS;
	public static final ChSearchType SEARCH_LESS_SAMPLES_CHANNELS = ChSearchType.LESS_SAMPLES_CHANNELS;

	public enum ChSearchType {

		EMPTY_CHANNELS(CondConsts.STR_NO_SAMPLES_CH), CHANNELS(CondConsts.STR_SAMPLES_CH), LESS_SAMPLES_CHANNELS(
				CondConsts.STR_LESS_SAMPLES_CH);

		private String locText;

		ChSearchType(String text) {
			locText = text;
		}

		@Override
		public String toString() {
			return locText;
		}
	}

	private short olderThanType = OLDER_THAN_COLL_INTERVAL;
	/**
	 * Read only by readResolve, to convert objects from older versions.
	 */
	private boolean searchChNoSamples;
	private ChSearchType whichSearch = ChannelSampleDateCondition.SEARCH_CHANNELS;
	private int noOfSamples;

	public ChannelSampleDateCondition(String name) {
		super(name);
	}

	@Override
	public String toString() {

		String res;
		// Each mode builds its own text; only SEARCH_CHANNELS uses the newer/older limits.
		if (whichSearch == SEARCH_EMPTY_CHANNELS) {
			res = SEARCH_EMPTY_CHANNELS.toString();
		} else if (whichSearch == SEARCH_CHANNELS) {

			String newerThanCond = getNewerThanCondition();
			newerThanCond = !"".equals(newerThanCond) ? CondConsts.STR_NEWER_THAN + " " + newerThanCond
					: "";

			String olderThanCond = getOlderThanCondition();

			olderThanCond = !"".equals(olderThanCond) ? CondConsts.STR_OLDER_THAN + " " + olderThanCond
					: "";

			// When older-than is on and not prompted, the collection-interval type replaces the
			// text built from the older age with STR_COLL_INTER.
			if (olderThan && !olderThanPrompt && olderThanType == OLDER_THAN_COLL_INTERVAL)
				olderThanCond = CondConsts.STR_OLDER_THAN + " " + CondConsts.STR_COLL_INTER;

			res = Utilities.getComposedCond(newerThanCond, olderThanCond, CondConsts.STR_AND);
		} else {
			// Example: 5 samples gives the STR_LESS_SAMPLES_CH text followed by " 5".
			res = SEARCH_LESS_SAMPLES_CHANNELS.toString() + " " + noOfSamples;
		}

		// isSearchInOfflineDB returns false in this class, so nothing is appended unless a
		// subclass overrides it.
		res = Utilities.getComposedCond(res, isSearchInOfflineDB() ? CondConsts.STR_IN_OFF_DB : "", CondConsts.STR_AND);
		return res;
	}

	@Override
	public boolean isSearchInOfflineDB() {
		return false;
	}

	@Override
	public boolean isStillInOnlineChart() {
		return false;
	}

	public void setOlderThanType(short type) {
		olderThanType = type;
	}

	public short getOlderThanType() {
		return olderThanType;
	}

	public void setWhichSearch(ChSearchType which) {
		whichSearch = which;
	}

	public void setNoOfSamples(int number) {
		noOfSamples = number;
	}

	public ChSearchType getWhichSearch() {
		return whichSearch;
	}

	public int getNoOfSamples() {
		// The other modes report 1, whatever value is stored.
		return whichSearch == SEARCH_LESS_SAMPLES_CHANNELS ? noOfSamples : 1;
	}

	@Override
	public boolean isValid(boolean ignorePrompt) {

		if (whichSearch == SEARCH_EMPTY_CHANNELS) {
			return true;
		} else if (whichSearch == SEARCH_LESS_SAMPLES_CHANNELS) {
			// The range is inclusive: 1 and 2000 pass, while 0 and 2001 fail.
			return noOfSamples >= 1 && noOfSamples <= 2000;
		} else if (olderThanType == OLDER_THAN_COLL_INTERVAL) {
			return true;
		}
		return super.isValid(ignorePrompt);
	}

	@Override
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {

		String prefix = getAutomationNamePrefix();
		// Saved before the parent reads, so the test below uses the prompt state from entry even
		// if the parent's read changes it.
		boolean origOlderThanPrompt = olderThanPrompt;
		String retVal = super.readProperties(prop, onlyPrompts, clearPrompts);

		// This also requires olderThan, taken after the parent's read, so the type is loaded only
		// when older-than is in use.
		if ((!onlyPrompts || origOlderThanPrompt) && olderThan) {
			String value = prop.getProperty(prefix + "older_than_collection_interval");
			if (value != null)
				olderThanType = "True".equalsIgnoreCase(value) ? OLDER_THAN_COLL_INTERVAL : 0;
		}
		return retVal;
	}

	@Override
	public void writeProperties(Properties prop) {
		super.writeProperties(prop);
		String prefix = getAutomationNamePrefix();
		// Both options are fixed to false in this class, so their keys are removed from the
		// properties.
		prop.remove(prefix + "still_in_online_chart");
		prop.remove(prefix + "search_in_offline_db");
		prop.setProperty(prefix + "older_than_collection_interval",
				olderThanType == OLDER_THAN_COLL_INTERVAL ? "True" : "False");
	}

	@Override
	public String getAutomationNamePrefix() {
		return "channel_sample_date.";
	}

	private Object readResolve() {
		// Old objects get a mode from the boolean: no samples maps to SEARCH_EMPTY_CHANNELS, and
		// anything else to SEARCH_CHANNELS. The version is then raised so the conversion runs only
		// once.
		if (this.currentClassVersion < CLASS_VERSION_STELLA) {
			whichSearch = searchChNoSamples ? ChannelSampleDateCondition.SEARCH_EMPTY_CHANNELS
					: ChannelSampleDateCondition.SEARCH_CHANNELS;
			this.currentClassVersion = CLASS_VERSION_STELLA;
		}
		return this;
	}
}
