package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

/**
 * This Condition refers to an object name or an object description, or a
 * combination of both.
 */
public class NameDescriptionCondition extends Condition {

    static final long serialVersionUID = -8125233909884010716L;

    /**
     * Defaults: the name search is on and prompted; the description search is off and not
     * prompted.
     */
    private boolean nameLike = true;
    
    private boolean nameLikePrompt = true;
    
    private String nameLikeText = "";

    
    private boolean descriptionLike = false;

    private boolean descriptionLikePrompt = false;
    
    private String descriptionLikeText = "";

    public NameDescriptionCondition(String name) {
        super(name);
    }

    public String toString() {
        // Either part may be an empty string; how they are joined is left to CondUtil.
        return CondUtil.getComposedCond(getNameCond(), getDescriptionCond(), CondConsts.STR_AND);
    }

    private String getNameCond() {
        String nameCond = "";

        if (nameLike) {
            nameCond = "[";
            nameCond += CondConsts.STR_NAME_LIKE + "<" + nameLikeText + ">";
            nameCond += "]";
        }

        // The prompt marker is appended whether or not nameLike is set, so a prompted but disabled
        // name part renders as the marker alone.
        if (nameLikePrompt) {
            nameCond += "<" + CondConsts.STR_PROMPT + ">";
        }
        return nameCond;
    }

    private String getDescriptionCond() {
        String descriptionCond = "";

        if (descriptionLike) {
            descriptionCond = "[";
            descriptionCond += CondConsts.STR_DESCRIPTION_LIKE + "<" + descriptionLikeText + ">";
            descriptionCond += "]";
        }

        // The same rule applies as for the name part: the marker does not depend on
        // descriptionLike.
        if (descriptionLikePrompt) {
            descriptionCond += "<" + CondConsts.STR_PROMPT + ">";
        }
        return descriptionCond;
    }

    public boolean isNameLike() {
        return nameLike;
    }

    public void setNameLike(boolean isNameLike) {
        this.nameLike = isNameLike;
    }

    public String getNameLikeText() {
        return nameLikeText;
    }

    public void setNameLikeText(String isNameLikeText) {
        this.nameLikeText = isNameLikeText;
    }

    public boolean isNameLikePrompted() {
        return nameLikePrompt;
    }

    public void setNameLikePrompt(boolean prompt) {
        this.nameLikePrompt = prompt;
    }

    public boolean isDescriptionLike() {
        return descriptionLike;
    }

    public void setDescriptionLike(boolean isDescriptionLike) {
        this.descriptionLike = isDescriptionLike;
    }

    public String getDescriptionLikeText() {
        return descriptionLikeText;
    }

    public void setDescriptionLikeText(String theDescriptionLikeText) {
        this.descriptionLikeText = theDescriptionLikeText;
    }

    public boolean isDescriptionLikePrompted() {
        return descriptionLikePrompt;
    }

    public void setDescriptionLikePrompt(boolean prompt) {
        this.descriptionLikePrompt = prompt;
    }

    /**
     * Reads the properties
     * 
     * @param prop
     *            properties file to read
     * @param onlyPrompts
     *            true if called for prompt purpose only
     * @param clearPrompts
     *            true to cancel prompts flags
     * @return error message or null
     */
    public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
        // Only the texts are read; the nameLike and descriptionLike flags keep their current
        // values.
        String value;
        String prefix = getAutomationNamePrefix();


        if (!onlyPrompts || nameLikePrompt) { // Read if not only for prompt or
            // if prompt is true
            value = prop.getProperty(prefix + "name_text");
            if (value != null) {
                nameLikeText = value;
            }
        }

        if (!onlyPrompts || descriptionLikePrompt) { // Read if not only for
            // prompt or if prompt is
            // true
            value = prop.getProperty(prefix + "description_text");
            if (value != null) {
                descriptionLikeText = value;
            }
        }

        if (clearPrompts) { // Cancel prompt flag
            // Both flags are cleared after reading, so the checks above still use the old flags.
            descriptionLikePrompt = false;
            nameLikePrompt = false;
        }

        return null;
    }

    /**
     * Writes the properties
     * 
     * @param prop
     *            properties file to write
     */
    public void writeProperties(Properties prop) {
        String prefix = getAutomationNamePrefix();

        // Both texts are always written, even when their part is disabled.
        prop.setProperty(prefix + "name_text", this.nameLikeText);

        prop.setProperty(prefix + "description_text", this.descriptionLikeText);
    }

    /**
     * Returns the prefix for the name of the automation exported file for this
     * search condition
     * 
     * @return string containing prefix
     */
    public String getAutomationNamePrefix() {
        // With this prefix, the name text is stored as name_and_description.name_text.
        return "name_and_description.";
    }
}
