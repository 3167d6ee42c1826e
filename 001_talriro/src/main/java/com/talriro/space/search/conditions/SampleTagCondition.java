/*
 * Holds a search condition on sample tags with two optional parts, "is marked with" and "is not
 * marked with". Each part has its own active flag, match mode and tag id array, and the two are
 * joined by AND or OR when both are active. Setters check the mode and join values and turn a null
 * id array into the shared empty array, so readers never get null. readProperties and
 * writeProperties map the same state to keys under the "sample_tags." prefix, and toString renders
 * the active parts plus the prompt marker.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.utility.Localizer;

import java.util.Properties;

public class SampleTagCondition extends Condition {
	private static final long serialVersionUID = 2524429665632051374L;

	/**
	 * Match modes for the two parts: the "is marked with" part accepts ONE_OF_TAGS and
	 * ALL_OF_TAGS, and the "is not marked with" part accepts ONE_OF_TAGS and ANY_OF_TAGS. The
	 * values also serve as indexes into UI_STRINGS.
	 */
	public static final short ONE_OF_TAGS  = 1;
	public static final short ALL_OF_TAGS  = 2;
	public static final short ANY_OF_TAGS  = 3;

	/**
	 * Indexed directly by a mode constant, so slot 0 stays null because no mode has the value 0;
	 * ALL_OF_TAGS (2) picks CondConsts.STR_ALL_OF.
	 */
	private static final String[] UI_STRINGS = {null, CondConsts.STR_ONE_OF, CondConsts.STR_ALL_OF, CondConsts.STR_ANY_OF} ;

    /**
     * Key fragments joined after the prefix, so "sample_tags." + "marked" + "_tag_count" gives
     * "sample_tags.marked_tag_count".
     */
    private static final String PROP_MARKED = "marked";
    private static final String PROP_NOT_MARKED = "not_marked";
    private static final String PROP_ACTIVE = "_active";
    private static final String PROP_COND = "_cond";
    private static final String PROP_TAG_COUNT = "_tag_count";
    private static final String PROP_TAG = "_tag.";
    private static final String PROP_JOIN_CONDITION = "join_condition";


	private static final String TXT_IS_MARKED_WITH = Localizer.localize(
	        SampleTagCondition.class, "label.is_marked_with", "is marked with");
	private static final String TXT_IS_NOT_MARKED_WITH = Localizer.localize(
	        SampleTagCondition.class, "label.is_not_marked_with", "is not marked with");

	/** Is prompt box checked ? */
	private boolean prompt = true;

	/** Is marked checkbox checked ? */
	private boolean markedActive = false;
	/**
	 * ONE_OF or ALL_OF, see constants
	 */
	private short markedCondition = ONE_OF_TAGS;
	/**
	 * tag ids used in the "is marked with" condition
	 */
	private int[] markedTagIds = NO_TAG;

	/**
	 * Join values, used only when both parts are active; toString prints OR for JOIN_OR and AND
	 * for anything else.
	 */
	public static final short JOIN_AND = 0;
	public static final short JOIN_OR = 1;

	private short joinCondition = JOIN_AND;

	/** Is not marked checkbox checked ? */
	private boolean notMarkedActive = false;
	/**
	 * ONE_OF or ANY_OF, see constants
	 */
	private short notMakedCondition = ONE_OF_TAGS;
	/**
	 * tag ids used in the "is not marked with" condition
	 */
	private int[] notMarkedTagIds = NO_TAG;


	/**
	 * Shared empty array for unset tag ids; clone leaves it shared because it has no elements that
	 * could change.
	 */
	private static final int[] NO_TAG = new int[0];



	/** Creates this condition with the given name */
	public SampleTagCondition(String name) {
		super(name);
	}


    /**
     * Method to check for "is marked with" option selection
     * 
     * @return Is "is marked with" selected or not
     */
    public boolean isMarkedActive() {
        return markedActive;
    }

    /**
     * marked active ?
     * @param active
     */
    public void setMarkedActive(boolean active) {
        this.markedActive = active;
    }

    public short getMarkedCondition() {
        return markedCondition;
    }

    /**
     * Only ONE_OF_TAGS or ALL_OF_TAGS pass here; ANY_OF_TAGS is refused, though the not-marked
     * setter takes it.
     */
    public void setMarkedCondition(short cond) {
        if ( cond != ONE_OF_TAGS && cond != ALL_OF_TAGS)
            throw new IllegalArgumentException("invalid marked condition " + cond);
        markedCondition = cond;
    }

    public int[] getMarkedTagIds() {
        return markedTagIds;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through; null becomes NO_TAG,
     * so getMarkedTagIds never returns null.
     */
    public void setMarkedTagIds(int[] tagIds) {
        if ( tagIds == null )
            markedTagIds = NO_TAG;
        else
            markedTagIds = tagIds;
    }

    public short getJoinCondition() {
        return joinCondition;
    }
    public void setJoinCondition(short join) {
        if ( join != JOIN_AND && join != JOIN_OR )
            throw new IllegalArgumentException("invalid join condition " + join);
        joinCondition = join;
    }


    public boolean isNotMarkedActive() {
        return notMarkedActive;
    }

    public void setNotMarkedActive(boolean active) {
        this.notMarkedActive = active;
    }

    /** ONE_OF_TAGS or ANY_OF_TAGS */
    public short getNotMarkedCondition() {
        return notMakedCondition;
    }

    /**
     * Only ONE_OF_TAGS or ANY_OF_TAGS pass; ALL_OF_TAGS throws IllegalArgumentException.
     */
    public void setNotMarkedCondition(short excl) {
        if ( excl != ONE_OF_TAGS && excl != ANY_OF_TAGS)
            throw new IllegalArgumentException("invalid not marked condition " + excl);
        this.notMakedCondition = excl;
    }

    public int[] getNotMarkedTagIds() {
        return notMarkedTagIds;
    }

    public void setNotMarkedTagIds(int[] tagIds) {
        if ( tagIds == null )
            notMarkedTagIds = NO_TAG;
        else
            notMarkedTagIds = tagIds;
    }

	/** Sets the "always prompt" checkbox to the given value */
	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}

	/**
	 * Returns the prompt value for this condition. Will be true, if user wants
	 * to enter values for this condition, when doing a search.
	 *
	 * @return true, if this condition is prompt.
	 */
	public boolean isPrompt() {
		return prompt;
	}

	/** Clones this object */
	@Override
	public Object clone() {
		// super.clone copies only the array references, so each non-empty id array is copied to
		// keep the clone's tag ids apart from this object's; empty ones stay the shared NO_TAG.
		SampleTagCondition dc = (SampleTagCondition) super.clone();
		if ( markedTagIds.length > 0 )
		    dc.markedTagIds = markedTagIds.clone();
        if ( notMarkedTagIds.length > 0 )
            dc.notMarkedTagIds = notMarkedTagIds.clone();
		return dc;
	}


    /**
     * Returns true whatever the prompt setting, so even a condition with both parts inactive
     * counts as valid.
     */
    @Override
    public boolean isValid(boolean ignorePrompt) {
        return true; // both part of them are optional
    }

    @Override
	public String toString() {
        // Example: marked part on in ALL_OF_TAGS mode over ids {3, 7}, not-marked part off, prompt
        // false. The result is the localized "is marked with", a space, STR_ALL_OF, a space and
        // "<3, 7>".
        StringBuilder sb = new StringBuilder();
        if ( markedActive ) {
            sb.append(TXT_IS_MARKED_WITH);
            sb.append(' ');
            sb.append(UI_STRINGS[markedCondition]);
            sb.append(' ');
            intArrToStr(markedTagIds, sb);
        }
        // The join word is written only between two active parts, so a single active part reads
        // without AND or OR.
        if ( markedActive && notMarkedActive ) {
            sb.append(' ');
            sb.append(joinCondition == JOIN_OR ? CondConsts.STR_OR:CondConsts.STR_AND);
            sb.append(' ');
        }
        if ( notMarkedActive ) {
            sb.append(TXT_IS_NOT_MARKED_WITH);
            sb.append(' ');
            sb.append(UI_STRINGS[this.notMakedCondition]);
            sb.append(' ');
            intArrToStr(notMarkedTagIds, sb);
        }
		if (prompt)
			sb.append(STR_PROMPT);
		return sb.toString();
	}


    /**
     * Writes ids in angle brackets separated by ", ": {3, 7} gives "<3, 7>" and an empty array
     * gives "<>".
     */
    private static void intArrToStr(int[] arr, StringBuilder sb) {
        sb.append('<');
        for ( int i=0; i<arr.length; i++ ) {
            if ( i > 0 )
                sb.append(", ");
            sb.append(arr[i]);
        }
        sb.append('>');
    }


	@Override
	public String readProperties(Properties props, boolean onlyPrompts, boolean clearPrompts) {
		String prefix = getAutomationNamePrefix();

		try {
			boolean flag = false;

			// With onlyPrompts set, a non-prompted condition keeps its state and reads nothing,
			// yet the finally block still clears prompt when clearPrompts is true.
			if (onlyPrompts && !prompt) { return null; }

			String value = props.getProperty(prefix + PROP_MARKED + PROP_ACTIVE);
			if ( value != null ) {
				flag = Boolean.parseBoolean(value);
				setMarkedActive(flag);
			}

			// Only "One of", in any letter case, selects ONE_OF_TAGS; any other value selects
			// ALL_OF_TAGS.
			value = props.getProperty(prefix + PROP_MARKED + PROP_COND);
			if ( value != null ) {
				if ( "One of".equalsIgnoreCase(value) )
					setMarkedCondition(ONE_OF_TAGS);
				else
					setMarkedCondition(ALL_OF_TAGS);
			}

			// A null result leaves the current ids unchanged rather than clearing them.
			int[] tagIds = readIntArrayProperties(props, prefix + PROP_MARKED + PROP_TAG_COUNT, prefix + PROP_MARKED + PROP_TAG, 1);
			if ( tagIds != null )
				setMarkedTagIds(tagIds);

            // An unknown join value returns a localized message at once, so the not-marked keys
            // after it are not read, while the marked settings already read stay applied.
            value = props.getProperty(prefix + PROP_JOIN_CONDITION);
            if ( value != null ) {
                if ( "AND".equalsIgnoreCase(value) )
                    setJoinCondition(JOIN_AND);
                else if ( "OR".equalsIgnoreCase(value) )
                    setJoinCondition(JOIN_OR);
                else
                    return Localizer.localize( this, "msg.invalid_tags_join", "join condition must be 'AND' or 'OR'");
            }

			value = props.getProperty(prefix + PROP_NOT_MARKED + PROP_ACTIVE);
			if ( value != null ) {
				flag = Boolean.parseBoolean(value);
				setNotMarkedActive(flag);
			}

            // Here "One of" selects ONE_OF_TAGS and anything else selects ANY_OF_TAGS.
            value = props.getProperty(prefix + PROP_NOT_MARKED + PROP_COND);
            if ( value != null ) {
                if ( "One of".equalsIgnoreCase(value) )
                    setNotMarkedCondition(ONE_OF_TAGS);
                else
                    setNotMarkedCondition(ANY_OF_TAGS);
            }

            tagIds = readIntArrayProperties(props, prefix + PROP_NOT_MARKED + PROP_TAG_COUNT, prefix + PROP_NOT_MARKED + PROP_TAG, 1);
            if ( tagIds != null )
                setNotMarkedTagIds(tagIds);

            return null;
		} catch (IllegalArgumentException ex) {
			return ex.getMessage();
		} finally {
			if (clearPrompts)
				prompt = false;
		}
	}

	@Override
	public void writeProperties(Properties props) {
        String prefix = getAutomationNamePrefix();

        // Every key is written whether or not its part is active. The mode texts "One of", "All
        // of" and "Any of" are the ones readProperties maps back, so a written set reads back to
        // the same modes.
        props.setProperty(prefix + PROP_MARKED + PROP_ACTIVE, Boolean.toString(markedActive));
        String key = prefix + PROP_MARKED + PROP_COND;
        if ( markedCondition == ONE_OF_TAGS)
            props.setProperty(key, "One of");
        else
            props.setProperty(key, "All of");
        writeIntArrayProperties(props, prefix + PROP_MARKED + PROP_TAG_COUNT, prefix + PROP_MARKED + PROP_TAG, 1, markedTagIds);

        // The join is written as "AND" or "OR", the only two values readProperties accepts.
        props.setProperty(prefix + PROP_JOIN_CONDITION, (joinCondition == JOIN_AND) ? "AND" : "OR");

        props.setProperty(prefix + PROP_NOT_MARKED + PROP_ACTIVE, Boolean.toString(notMarkedActive));
        key = prefix + PROP_NOT_MARKED + PROP_COND;
        if ( notMakedCondition == ONE_OF_TAGS)
            props.setProperty(key, "One of");
        else
            props.setProperty(key, "Any of");
        writeIntArrayProperties(props, prefix + PROP_NOT_MARKED + PROP_TAG_COUNT, prefix + PROP_NOT_MARKED + PROP_TAG, 1, notMarkedTagIds);
	}

	@Override
	public String getAutomationNamePrefix() {
		return AUTOMATION_PREFIX;
	}

	private static final String AUTOMATION_PREFIX = "sample_tags.";
}
