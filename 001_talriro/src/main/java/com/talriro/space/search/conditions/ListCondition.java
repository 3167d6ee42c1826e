package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

/**
 * Condition holding a free list string and a prompt flag. The string is stored under the
 * "condition" property.
 */
public class ListCondition extends Condition {

    static final long serialVersionUID = 3339115056216106201L;

    /**
     * A new condition starts prompted, with an empty list.
     */
    private boolean prompt = true;

    private String list = "";

    public ListCondition(String name) {
        super(name);
    }

    public String toString() {
        String res = "[" + list + "]";
        if (prompt) {
            res += "<" + CondConsts.STR_PROMPT + ">";
        }

        return res;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public String getList() {
        return list;
    }

    public void setPrompt(boolean aPrompt) {
        this.prompt = aPrompt;
    }

    public void setList(String aList) {
        this.list = aList;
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
        String prefix = getAutomationNamePrefix();

        if (!onlyPrompts || prompt) { // Read if not only for prompts or if prompt flag is true
            String value = prop.getProperty(prefix + "condition");
            if (value != null) {
                list = value;
            }
        }
        if (clearPrompts) { // Cancel prompt flag
            prompt = false;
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

        // The prompt flag is not written; only the list text is stored.
        prop.setProperty(prefix + "condition", list);
    }
}
