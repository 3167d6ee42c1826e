/*
 * Holds three separate comment criteria (violation, internal and external), each with an on/off
 * flag, a prompt flag, a match type and a search string. toString builds a bracketed text for each
 * switched-on criterion through the three private helpers and joins the parts with the AND
 * connector. readProperties and writeProperties map the types and strings to and from keys that
 * all start with getAutomationNamePrefix(). readProperties can limit itself to prompted criteria
 * and then clear every prompt flag, so the prompt flags must be set before it is called.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.utility.Utilities;

import java.util.Properties;

/**
 * This condition refers to all comments of commentable objects
 * ([violation], external, internal comments).
 */
public class CommentsCondition extends Condition {

    static final long serialVersionUID = -3102815438983028748L;
    /**
     * Match-type codes shared by all three criteria; readProperties stores -1 for an unknown type
     * text, and -1 matches none of these codes.
     */
    public static final short EMPTY = 210;
    public static final short EMPTY_AND_REQ = 211;
    public static final short CONTAINS = 212;

    /** Flag of the violation comment condition. */
    private boolean violComment = true;
    /** Flag whether the violation comment should be prompted. */
    private boolean violCommentPrompt = true;
    /** Type of the violation comment condition. */
    private short violCommentType = EMPTY_AND_REQ;
    /** String value of the violation comment condition. */
    private String violCommentString = "";

    /** Flag of the internal comment condition. */
    private boolean internalComment = false;
    /** Flag whether the internal comment should be prompted. */
    private boolean internalCommentPrompt = false;
    /** Type of the internal comment condition. */
    private short internalCommentType = EMPTY;
    /** String value of the internal comment condition. */
    private String internalCommentString = "";

    /** Flag of the external comment condition. */
    private boolean externalComment = false;
    /** Flag whether the external comment should be prompted. */
    private boolean externalCommentPrompt = false;
    /** Type of the external comment condition. */
    private short externalCommentType = EMPTY;
    /** String value of the external comment condition. */
    private String externalCommentString = "";

    /**
     * Constructor of this search condition.
     * @param name name of the condition
     */
    public CommentsCondition(String name) {
        super(name);
    }

    /**
     * This method returns the String representation of the search condition.
     * For example, &quot;[Violation comment is empty] AND [Internal comment contains &lt;failure&gt;]&quot;.
     */
    public String toString() {
        // A helper returns an empty string when its criterion is switched off; how empty parts are
        // joined is left to Utilities.getComposedCond.
        String violCond=getViolCond();
        String intCond=getIntCond();
        String extCond=getExtCond();
        String res="";

        // The parts are composed in a fixed order: violation with internal first, then that result
        // with external.
        res=Utilities.getComposedCond(violCond,intCond,CondConsts.STR_AND);
        res=Utilities.getComposedCond(res,extCond,CondConsts.STR_AND);
        return res;
    }

    /**
     * Builds text such as "[" + STR_VIOL_COMMENT + " " + STR_CONTAINS + " <failure>]<" +
     * STR_PROMPT + ">" for CONTAINS with "failure" and the prompt set; a type outside the switch,
     * for example -1, leaves "[label ]" with nothing after the space.
     */
    private String getViolCond() {
        String violCond="";
        if (violComment) {
            violCond+="[";
            violCond+=CondConsts.STR_VIOL_COMMENT+" ";
            switch (violCommentType) {
            case EMPTY:
                violCond+=CondConsts.STR_IS_EMPTY;
                break;
            // Only the violation criterion has text for EMPTY_AND_REQ; the internal and external
            // helpers have no such case.
            case EMPTY_AND_REQ:
                violCond+=CondConsts.STR_IS_REQUESTED;
                break;
            case CONTAINS:
               // A string that trims to "" (for example "   ") is shown as "is empty"; otherwise
               // the untrimmed string is shown between angle brackets.
               violCond+=("".equals(violCommentString.trim())?CondConsts.STR_IS_EMPTY:CondConsts.STR_CONTAINS+" <"+violCommentString+">");
                break;
            }//switch
            violCond+="]";
            if (violCommentPrompt) {
                violCond+="<"+CondConsts.STR_PROMPT+">";
            }
        }//if violComment
        return violCond;
    }

    /**
     * Same layout as the violation text, but with only EMPTY and CONTAINS cases, so EMPTY_AND_REQ
     * or -1 shows the label alone.
     */
    private String getIntCond() {
        String intCond="";
        if (internalComment) {
            intCond+="[";
            intCond+=CondConsts.STR_INT_COMMENT+" ";
            switch (internalCommentType) {
            case EMPTY:
                intCond+=CondConsts.STR_IS_EMPTY;
                break;
            case CONTAINS:
                intCond+=("".equals(internalCommentString.trim())?CondConsts.STR_IS_EMPTY:CondConsts.STR_CONTAINS+" <"+internalCommentString+">");
                break;
            }
            intCond+="]";
            if (internalCommentPrompt) {
                intCond+="<"+CondConsts.STR_PROMPT+">";
            }
        }
        return intCond;
    }

    /**
     * Mirrors getIntCond for the external comment; the prompt marker is added after the closing
     * bracket only when the prompt flag is set.
     */
    private String getExtCond() {
        String extCond="";
        if (externalComment) {
            extCond+="[";
            extCond+=CondConsts.STR_EXT_COMMENT+" ";
            switch (externalCommentType) {
            case EMPTY:
                extCond+=CondConsts.STR_IS_EMPTY;
                break;
            case CONTAINS:
                extCond+=("".equals(externalCommentString.trim())?CondConsts.STR_IS_EMPTY:CondConsts.STR_CONTAINS+" <"+externalCommentString+">");
                break;
            }
            extCond+="]";
            if (externalCommentPrompt) {
                extCond+="<"+CondConsts.STR_PROMPT+">";
            }
        }//if externalComment
        return extCond;
    }

    public boolean isExternalComment() {
        return externalComment;
    }
    public String getExternalCommentString() {
        return externalCommentString;
    }
    public short getExternalCommentType() {
        return externalCommentType;
    }
    public boolean isInternalComment() {
        return internalComment;
    }
    public String getInternalCommentString() {
        return internalCommentString;
    }
    public short getInternalCommentType() {
        return internalCommentType;
    }
    public boolean isViolComment() {
        return violComment;
    }
    public String getViolCommentString() {
        return violCommentString;
    }
    public short getViolCommentType() {
        return violCommentType;
    }

    /**
     * Setters store values unchecked; a type other than the three constants shows no match text in
     * toString, and a null string would later fail in the trim calls above.
     */
    public void setExternalComment(boolean isExternalComment) {
        this.externalComment = isExternalComment;
    }
    public void setExternalCommentString(String isExternalCommentString) {
        this.externalCommentString = isExternalCommentString;
    }
    public void setExternalCommentType(short isExternalCommentType) {
        this.externalCommentType = isExternalCommentType;
    }
    public void setInternalComment(boolean isInternalComment) {
        this.internalComment = isInternalComment;
    }
    public void setInternalCommentString(String isInternalCommentString) {
        this.internalCommentString = isInternalCommentString;
    }
    public void setInternalCommentType(short isInternalCommentType) {
        this.internalCommentType = isInternalCommentType;
    }
    public void setViolComment(boolean isViolComment) {
        this.violComment = isViolComment;
    }
    public void setViolCommentString(String theViolCommentString) {
        this.violCommentString = theViolCommentString;
    }
    public void setViolCommentType(short theViolCommentType) {
        this.violCommentType = theViolCommentType;
    }
    public boolean isViolCommentPrompted() {
        return violCommentPrompt;
    }
    public void setViolCommentPrompted(boolean prompt) {
        this.violCommentPrompt=prompt;
    }
    public boolean isExternalCommentPrompted() {
        return externalCommentPrompt;
    }
    public void setExternalCommentPrompted(boolean prompt) {
        this.externalCommentPrompt=prompt;
    }
    public boolean isInternalCommentPrompted() {
        return internalCommentPrompt;
    }
    public void setInternalCommentPrompted(boolean prompt) {
        this.internalCommentPrompt=prompt;
    }

    /**
     * With onlyPrompts true, only criteria whose prompt flag is set are read and the rest keep
     * their values; a missing type key leaves the type unchanged. Example:
     * "comments.violation_comment_type"="contains" with "comments.violation_comment"="x" sets
     * CONTAINS and "x".
     */
    public String readProperties(Properties prop,boolean onlyPrompts,boolean clearPrompts) {
        String prefix=getAutomationNamePrefix();
        String value=null;

        // Read when not limited to prompts, or when this criterion is prompted.
        if (!onlyPrompts || violCommentPrompt) {
            value=prop.getProperty(prefix+"violation_comment_type");
            if (value!=null) {
                if ("contains".equals(value)) {
                    violCommentType=CONTAINS;
                    // The search string is read only for "contains"; if its key is missing, the
                    // previous string stays.
                    value=prop.getProperty(prefix+"violation_comment");
                    if (value!=null)
                        violCommentString=value;
                }
                else if ("empty".equals(value)) {
                    violCommentType=EMPTY;
                }
                else if ("empty and requested".equals(value)) {
                    violCommentType=EMPTY_AND_REQ;
                }
                else {
                    // Unknown text stores -1, which toString shows without match text and
                    // writeProperties writes no violation type for.
                    violCommentType=-1;
                }
            }
        }
        if (!onlyPrompts || externalCommentPrompt) {
            value=prop.getProperty(prefix+"external_comment_type");
            if (value!=null) {
                if ("contains".equals(value)) {
                    externalCommentType=CONTAINS;
                    value=prop.getProperty(prefix+"external_comment");
                    if (value!=null)
                        externalCommentString=value;
                }
                else if ("empty".equals(value)) {
                    externalCommentType=EMPTY;
                }
                else {
                    externalCommentType=-1;
                }
            }
        }
        if (!onlyPrompts || internalCommentPrompt) {
            value=prop.getProperty(prefix+"internal_comment_type");
            if (value!=null) {
                if ("contains".equals(value)) {
                    internalCommentType=CONTAINS;
                    value=prop.getProperty(prefix+"internal_comment");
                    if (value!=null)
                        internalCommentString=value;
                }
                else if ("empty".equals(value)) {
                    internalCommentType=EMPTY;
                }
                else {
                    internalCommentType=-1;
                }
            }
        }
        // Clearing comes after all reads, because the prompt flags above decide which criteria are
        // read.
        if (clearPrompts) {
            externalCommentPrompt=false;
            internalCommentPrompt=false;
            violCommentPrompt=false;
        }
        // The result is always null.
        return null;
    }//readProperties

    /**
     * Writes types and strings but not the on/off or prompt flags, so a later readProperties
     * restores only what it can read back from these keys.
     */
    public void writeProperties(Properties prop) {
        String prefix=getAutomationNamePrefix();
        // For a violation type of -1 no type key is set, so any value already in prop stays.
        if (violCommentType==EMPTY)
            prop.setProperty(prefix+"violation_comment_type","empty");
        else if (violCommentType==EMPTY_AND_REQ)
            prop.setProperty(prefix+"violation_comment_type","empty and requested");
        else if (violCommentType==CONTAINS)
            prop.setProperty(prefix+"violation_comment_type","contains");
        // Properties.setProperty throws NullPointerException for a null value, so the three
        // strings must be non-null here.
        prop.setProperty(prefix+"violation_comment",violCommentString);
        // Any type other than CONTAINS, including -1, is written as "empty", so reading it back
        // gives EMPTY.
        prop.setProperty(prefix+"external_comment_type",externalCommentType==CONTAINS?"contains":"empty");
        prop.setProperty(prefix+"external_comment",externalCommentString);
        prop.setProperty(prefix+"internal_comment_type",internalCommentType==CONTAINS?"contains":"empty");
        prop.setProperty(prefix+"internal_comment",internalCommentString);
    }
    /**
     * Every key starts with this prefix, for example "comments.internal_comment_type".
     */
    public String getAutomationNamePrefix() {
        return "comments.";
    }
}
