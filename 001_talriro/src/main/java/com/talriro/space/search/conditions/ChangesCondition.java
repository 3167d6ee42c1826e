/*
 * Describes a search condition on recorded changes: who made them, the revision comment, and which
 * kinds of change, on top of the age limits inherited from AgeCondition. toString starts from the
 * parent text and joins the made-by, revision-comment and change-type pieces with the AND
 * connector; each piece is an empty string while its flag is off. The search type given at
 * construction picks which change legend turns change ids into letters, and whose legend length
 * counts as a full selection. readProperties and writeProperties keep the same settings under the
 * "changes." prefix, with the change ids stored as a count plus a 1-based numbered list.
 */
package com.talriro.space.search.conditions;

import com.talriro.space.common.SpcSampleChangeLegend;
import com.talriro.space.data.DataCKCChangeLegend;
import com.talriro.space.data.DataCalcParameterChangeLegend;
import com.talriro.space.data.DataSpecCKCChangeLegend;
import com.talriro.utility.Utilities;

import java.util.Properties;

public class ChangesCondition extends AgeCondition {

	private static final long serialVersionUID = 8797966053663650597L;

	// search types
	public static final short SAMPLE_SEARCH = 250;
	public static final short CKC_SEARCH = 251;
	public static final short SPEC_SEARCH = 252;
	public static final short CALC_PARAM_SEARCH = 253;

	// users
	public static final short USER_THAT_EXECUTES_SEARCH = 260;
	public static final short USER_SELECTED = 261;

	/**
	 * Chooses the legend used by getChangeLetters and isFullList. A value other than the four
	 * search constants gives an array of nulls from getChangeLetters and false from isFullList.
	 */
	private short whichSearchType = CKC_SEARCH;

	// made by fields
	private boolean madeBy;
	/**
	 * Each of the three parts has an enable flag and a prompt flag; while prompting, the stored
	 * value is ignored and the text shows a prompt placeholder.
	 */
	private boolean promptMadeBy = true;
	private String madeByString = "";
	private String currentUser = "";
	/**
	 * Consulted only when madeBy is on and promptMadeBy is off.
	 */
	private short whichUser = USER_THAT_EXECUTES_SEARCH;

	// revision comment
	private boolean revComment;
	private boolean promptRevComment = true;
	private String revCommentString = "";

	// type of change
	private boolean typeOfChange;
	private boolean typeOfChangePrompt = true;
	/**
	 * 2 adds STR_ONE_OF and 3 adds STR_NONE_OF to the text; any other value adds neither word but
	 * still lists the letters.
	 */
	private short whichChangeType = 2;
	/**
	 * Starts as an empty array, but setChangeIds accepts null, so every reader checks for null.
	 */
	private short[] changeIds = new short[0];

	/**
	 * Constructor of condition.
	 * 
	 * @param name - the name of the condition.
	 * @param searchType - one of SAMPLE_SEARCH, CKC_SEARCH, SPEC_SEARCH or CALC_PARAM_SEARCH.
	 */
	public ChangesCondition(String name, short searchType) {
		super(name);
		whichSearchType = searchType;
	}

	@Override
	public String toString() {

		// The parent's age text comes first, and each part below is appended to the text built so
		// far, in a fixed order.
		String res = super.toString();

		// add changes by
		res = Utilities.getComposedCond(res, getMadeByCond(), CondConsts.STR_AND);

		// add revision comments
		res = Utilities.getComposedCond(res, getRevCommentCond(), CondConsts.STR_AND);

		// add type of change
		res = Utilities.getComposedCond(res, getTypeOfChangeCond(), CondConsts.STR_AND);

		return res;
	}

	/**
	 * Changes by condition.
	 * 
	 * @return condition as string.
	 */
	@SuppressWarnings("incomplete-switch")
	protected String getMadeByCond() {

		String madeByCond = "";

		if (madeBy) {
			// A prompted value always wins over whichUser and madeByString.
			if (promptMadeBy) {
				madeByCond = "<" + CondConsts.STR_PROMPT + ">";
			} else {
				madeByCond = "[";

				// Example: USER_SELECTED with madeByString "ops" gives "[ops]"; an unknown
				// whichUser value gives "[]".
				switch (whichUser) {
				case USER_THAT_EXECUTES_SEARCH:
					madeByCond += CondConsts.STR_CURRENT_USER;
					break;

				case USER_SELECTED:
					madeByCond += madeByString;
					break;
				}

				madeByCond += "]";
			}
		}
		return madeByCond;
	}

	/**
	 * Revision comment condition.
	 * 
	 * @return	condition as string
	 */
	protected String getRevCommentCond() {

		String revCommentCond = "";
		if (revComment) {
			revCommentCond = CondConsts.STR_REV_COMMENT + " ";

			// Example: revCommentString "recal" gives STR_REV_COMMENT followed by " <recal>".
			revCommentCond += promptRevComment ? "<" + CondConsts.STR_PROMPT
					+ ">" : "<" + revCommentString
					+ ">";
		}
		return revCommentCond;
	}

	/**
	 * Type of change condition.
	 * 
	 * @return condition as string.
	 */
	@SuppressWarnings("incomplete-switch")
	protected String getTypeOfChangeCond() {

		String typeOfChangeCond = "";

		if (typeOfChange) {

			typeOfChangeCond = CondConsts.STR_CHANGES_LIKE;

			if (typeOfChangePrompt) {
				typeOfChangeCond += "<" + CondConsts.STR_PROMPT + ">";
			} else {

				// Example: whichChangeType 2 with two selected ids gives STR_CHANGES_LIKE +
				// STR_ONE_OF + " " + the two letters formatted by
				// CondUtil.formatCommaSeparatedList.
				switch (whichChangeType) {
				case 2:
					typeOfChangeCond += CondConsts.STR_ONE_OF;
					break;

				case 3:
					typeOfChangeCond += CondConsts.STR_NONE_OF;
					break;
				}

				typeOfChangeCond += " "
						+ CondUtil.formatCommaSeparatedList(getChangeLetters());
			}
		}
		return typeOfChangeCond;
	}

	/**
	 * Get the letters of the changes selected by the user.
	 * 
	 * @return configuration changes as letters for use in condition string captions.
	 */
	protected String[] getChangeLetters() {

		// A null id list yields an empty array, so the caption shows no letters.
		String[] abbrevs = new String[changeIds != null ? changeIds.length : 0];

		switch (whichSearchType) {

		case SAMPLE_SEARCH:
			// The sample legend is queried through getAbbreviationsFor, while the three other
			// legends use getAbbreviationFor.
			for (int i = 0; changeIds != null && i < changeIds.length; i++)
				abbrevs[i] = SpcSampleChangeLegend.getAbbreviationsFor(changeIds[i]);
			break;

		case CKC_SEARCH:
			for (int i = 0; changeIds != null && i < changeIds.length; i++)
				abbrevs[i] = DataCKCChangeLegend.getAbbreviationFor(changeIds[i]);
			break;

		case SPEC_SEARCH:
			for (int i = 0; changeIds != null && i < changeIds.length; i++)
				abbrevs[i] = DataSpecCKCChangeLegend.getAbbreviationFor(changeIds[i]);
			break;

		case CALC_PARAM_SEARCH:
			for (int i = 0; changeIds != null && i < changeIds.length; i++)
				abbrevs[i] = DataCalcParameterChangeLegend.getAbbreviationFor(changeIds[i]);
			break;
		}

		return abbrevs;
	}

	public short[] getChangeIds() {
		return changeIds;
	}

	public boolean isMadeBy() {
		return madeBy;
	}

	public String getMadeByString() {
		return madeByString;
	}

	@Override
	public short[] getNewerAge() {
		return newerAge;
	}

	@Override
	public boolean isNewerThan() {
		return newerThan;
	}

	@Override
	public short[] getOlderAge() {
		return olderAge;
	}

	@Override
	public boolean isOlderThan() {
		return olderThan;
	}

	public boolean isPromptMadeBy() {
		return promptMadeBy;
	}

	public boolean isPromptRevComment() {
		return promptRevComment;
	}

	public boolean isRevComment() {
		return revComment;
	}

	public String getRevCommentString() {
		return revCommentString;
	}

	public boolean isTypeOfChange() {
		return typeOfChange;
	}

	public short getWhichChangeType() {
		return whichChangeType;
	}

	public void setChangeIds(short[] theChangeIds) {
		this.changeIds = theChangeIds;
	}

	public void setMadeBy(boolean isMadeBy) {
		this.madeBy = isMadeBy;
	}

	public void setMadeByString(String theMadeByString) {
		this.madeByString = theMadeByString;
	}

	@Override
	public void setNewerAge(short[] theNewerAge) {
		this.newerAge = theNewerAge;
	}

	@Override
	public void setNewerThan(boolean isNewerThan) {
		this.newerThan = isNewerThan;
	}

	@Override
	public void setOlderAge(short[] theOlderAge) {
		this.olderAge = theOlderAge;
	}

	@Override
	public void setOlderThan(boolean theOlderThan) {
		this.olderThan = theOlderThan;
	}

	public void setPromptMadeBy(boolean isPromptMadeBy) {
		this.promptMadeBy = isPromptMadeBy;
	}

	public void setPromptRevComment(boolean isPromptRevComment) {
		this.promptRevComment = isPromptRevComment;
	}

	public void setRevComment(boolean isRevComment) {
		this.revComment = isRevComment;
	}

	public void setRevCommentString(String theRevCommentString) {
		this.revCommentString = theRevCommentString;
	}

	public void setTypeOfChange(boolean isTypeOfChange) {
		this.typeOfChange = isTypeOfChange;
	}

	public void setWhichChangeType(short theWhichChangeType) {
		this.whichChangeType = theWhichChangeType;
	}

	public void setWhichSearchType(short searchType) {
		this.whichSearchType = searchType;
	}

	public short getWhichSearchType() {
		return this.whichSearchType;
	}

	public short getWhichUser() {
		return whichUser;
	}

	public void setWhichUser(short theWhichUser) {
		this.whichUser = theWhichUser;
	}

	public void setTypeOfChangePrompt(boolean prompt) {
		this.typeOfChangePrompt = prompt;
	}

	public boolean isPromptTypeOfChange() {
		return this.typeOfChangePrompt;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String theCurrentUser) {
		this.currentUser = theCurrentUser;
	}

	/**
	 * Checks if the list of changes on which the condition is running is a full list
	 * of items that can change.
	 * 
	 * @return true if all possible configuration changes are selected.
	 */
	@SuppressWarnings({
			"incomplete-switch", "OverlyComplexBooleanExpression"
	})
	public boolean isFullList() {

		// Only the count of selected ids is compared with the legend length; the ids themselves
		// are not checked.
		switch (whichSearchType) {

		case SAMPLE_SEARCH:
			return changeIds != null && changeIds.length == SpcSampleChangeLegend.getLegend().length;

		case CKC_SEARCH:
			return changeIds != null && changeIds.length == DataCKCChangeLegend.getLegend().length;

		case SPEC_SEARCH:
			return changeIds != null && changeIds.length == DataSpecCKCChangeLegend.getLegend().length;

		case CALC_PARAM_SEARCH:
			return changeIds != null && changeIds.length == DataCalcParameterChangeLegend.getLegend().length;
		}
		return false;
	}

	/**
	 * Checks if the list of changes on which the condition is running is empty.
	 * 
	 * @return true if no change items are selected.
	 */
	public boolean isEmptyList() {
		return changeIds == null || changeIds.length == 0;
	}

	/**
	 * Override of clone method. Makes a deep copy of the change IDs array.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public Object clone() {

		// The id array is copied so the clone and the original do not share it. A null list
		// becomes an empty array in the clone.
		ChangesCondition cc = (ChangesCondition) super.clone();
		short[] copyChangeIds = new short[changeIds != null ? changeIds.length : 0];
		for (int i = 0; changeIds != null && i < changeIds.length; i++)
			copyChangeIds[i] = changeIds[i];
		cc.setChangeIds(copyChangeIds);
		return cc;
	}

	@Override
	public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {

		String prefix = getAutomationNamePrefix();

		// read base class stuff
		String retVal = super.readProperties(prop, onlyPrompts, clearPrompts);
		// A non-null result from the parent is returned at once, and none of this class's keys are
		// read.
		if (retVal != null)
			return retVal;

		// changes by condition
		if (!onlyPrompts || promptMadeBy) {
			// With onlyPrompts set, only parts whose value is prompted are read; otherwise all
			// parts are read. An absent key leaves the current value.
			String value = prop.getProperty(prefix + "made_by_user_type");
			// Any value other than "made_by_user_selected" (case ignored) selects the executing
			// user; this includes the "Current User" that writeProperties stores.
			if (value != null)
				this.whichUser = "made_by_user_selected".equalsIgnoreCase(value) ? USER_SELECTED
						: USER_THAT_EXECUTES_SEARCH;

			value = prop.getProperty(prefix + "made_by_user");
			if (value != null)
				madeByString = value;
		}

		// revision comment condition
		if (!onlyPrompts || promptRevComment) {
			String value = prop.getProperty(prefix + "revision_comment");
			if (value != null)
				revCommentString = value;
		}

		// type of change condition
		if (!onlyPrompts || typeOfChangePrompt) {

			String value = prop.getProperty(prefix + "whichChangeType");
			if (value != null)
				whichChangeType = CondConsts.getWhichFromProperty(value);

			value = prop.getProperty(prefix + "change_id_num");
			if (value != null) {

				// A non-numeric count makes parseInt throw NumberFormatException, and a negative
				// count makes the array allocation throw NegativeArraySizeException.
				int change_id_num = Integer.parseInt(value);
				String pref = prefix + "change_id.";

				short[] chg_ids = new short[change_id_num];
				int idx = 0;
				// Keys run from 1 to the count, and missing keys are skipped. Example: count 3
				// with only keys .1 and .3 present gives idx 2, so the result is a two-element
				// array.
				for (int i = 1; i <= change_id_num; i++) {

					value = prop.getProperty(pref + i);
					if (value != null)
						chg_ids[idx++] = Short.parseShort(value);
				}

				// When some keys were missing, the array is trimmed to the ids actually found.
				if (idx == change_id_num) {
					changeIds = chg_ids;
				} else {
					changeIds = new short[idx];
					System.arraycopy(chg_ids, 0, changeIds, 0, idx);
				}
			}
		}

		// reset prompt flags if requested
		if (clearPrompts) {
			// The prompt flags are cleared only after all three parts have been read, because the
			// reads above test them.
			typeOfChangePrompt = promptMadeBy = promptRevComment = false;
		}
		// Null means the read succeeded.
		return null;
	}

	@Override
	public void writeProperties(Properties prop) {

		String prefix = getAutomationNamePrefix();

		// write base class stuff
		super.writeProperties(prop);

		// changes by condition
		prop.setProperty(prefix + "made_by_user_type",
				whichUser == USER_SELECTED ? "made_by_user_selected" : "Current User");
		// A prompted part still stores its last value, so a later full read gets it back.
		prop.setProperty(prefix + "made_by_user", madeByString);

		// revision comment condition
		prop.setProperty(prefix + "revision_comment", revCommentString);

		// type of change condition
		prop.setProperty(prefix + "whichChangeType", CondConsts.setWhichToProperty(whichChangeType));

		// The count is written even for a null list (as "0") so that readProperties always finds
		// it.
		prop.setProperty(prefix + "change_id_num", Integer.toString(changeIds != null ? changeIds.length : 0));
		String pref = prefix + "change_id.";
		// Numbering starts at 1, the same numbering readProperties reads.
		for (int i = 1; changeIds != null && i <= changeIds.length; i++)
			prop.setProperty(pref + i, Integer.toString(changeIds[i - 1]));
	}

	@Override
	public void refresh() {
		super.refresh();
		// Refreshed on every call, after the parent's refresh.
		currentUser = Util.getUserThatExecuteCurrentSearch();
	}

	@Override
	public String getAutomationNamePrefix() {
		// All keys this class reads and writes start with this prefix.
		return "changes.";
	}
}
