/*
 * Holds an owner-based search condition: a whichUser selector choosing the current user or an
 * inclusion or exclusion list of user names, plus a prompt flag. toString renders this state as
 * bracketed text with an optional prompt marker, while readProperties and writeProperties move
 * whichUser and the names to and from a Properties object under keys starting with "owner.".
 * currentUser is never written or read there; only refresh sets it. clone gives each copy its own
 * userNames array.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.utility.Localizer;

import java.util.Properties;

public class OwnerCondition extends Condition {

    static final long serialVersionUID = -8334647367630694539L;

    private boolean prompt = true;

    // 0 = current user, 2 = one of, 3 = none of
    private short whichUser = 0;

    private String currentUser = "";

    private String[] userNames = new String[0];

    public OwnerCondition(String name) {
        super(name);
    }

    public String toString() {
        String res = "[";

        // Any whichUser value other than 0, 2 or 3 adds nothing between the brackets, giving "[]".
        switch (whichUser) {
        case 0:
            res += CondConsts.STR_CURRENT_USER + " ";
            break;
        case 2:
            res += CondConsts.STR_ONE_OF + " " + CondUtil.formatCommaSeparatedList(userNames);
            break;
        case 3:
            res += CondConsts.STR_NONE_OF + " " + CondUtil.formatCommaSeparatedList(userNames);
            break;
        }

        res += "]";
        if (prompt) {
            res += "<" + CondConsts.STR_PROMPT + ">";
        }

        return res;
    }

    public String[] getUserNames() {
        return userNames;
    }

    public short getWhichUser() {
        return whichUser;
    }

    public void setUserNames(String[] theUserNames) {
        this.userNames = theUserNames;
    }

    public void setWhichUser(short theWhichUser) {
        this.whichUser = theWhichUser;
    }

    /**
     * The current user
     * 
     * @return Returns the currentUser.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * @param theCurrentUser
     *            The currentUser to set.
     */
    public void setCurrentUser(String theCurrentUser) {
        this.currentUser = theCurrentUser;
    }

    public void setPrompt(boolean isPrompt) {
        this.prompt = isPrompt;
    }

    public boolean isPrompt() {
        return this.prompt;
    }

    public void refresh() {
        super.refresh();

        // Refresh current user
        currentUser = Util.getUserThatExecuteCurrentSearch();
    }

    public Object clone() {
        OwnerCondition oc = (OwnerCondition) super.clone();

        // A null userNames becomes an empty array in the copy. Only the array is new; its String
        // elements are the same objects.
        String[] copyUserNames = new String[userNames != null ? userNames.length : 0];
        for (int i = 0; userNames != null && i < userNames.length; i++) {
            copyUserNames[i] = userNames[i];
        }

        oc.setUserNames(copyUserNames);

        return oc;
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

        if (!onlyPrompts || prompt) { // Read if not exclusively for prompts or
            // if prompt flag is true

            String value = prop.getProperty(prefix + "which");

            if (value != null) {
                // "Current User" is matched case-insensitively and maps to 0. Any other text goes
                // through CondConsts.getWhichFromProperty, mirroring the two branches in
                // writeProperties.
                if ("Current User".equalsIgnoreCase(value)) {
                    whichUser = 0;
                } else {
                    whichUser = CondConsts.getWhichFromProperty(value);
                }
            }

            // When clearPrompts is set, a current-user selector is rejected. The localized message
            // is returned before user names are read and before the prompt flag is cleared, so
            // prompt stays true.
            if (clearPrompts && whichUser == 0) {
                return Localizer.localize(this, "msg.user_condition","user condition must have 'one of' or 'none of' user type");
            }

            value = prop.getProperty(prefix + "num_user_name");
            if (value != null) {
                // Non-numeric text throws NumberFormatException, and a negative count makes the
                // array allocation throw NegativeArraySizeException.
                int num = Integer.parseInt(value);

                int idx = 0;
                String[] owners = new String[num];
                String prefixParam = prefix + "user_name.";
                // Keys are 1-based, and missing keys are skipped. For example, num=3 with only
                // user_name.2 present leaves idx=1 and owners as {name2, null, null}.
                for (int i = 1; i <= num; i++) {
                    value = prop.getProperty(prefixParam + i);
                    if (value != null) {
                        owners[idx++] = value;
                    }
                }

                // avoid empty elements
                if (num == idx) {
                    userNames = owners;
                } else {
                    // Trims the array to the names actually found, so no null slots remain; in the
                    // example userNames becomes {name2}.
                    userNames = new String[idx];
                    System.arraycopy(owners, 0, this.userNames, 0, idx);
                }
            }
        }

        // Runs even when the read block was skipped, so a prompts-only call on a non-prompt
        // condition still clears the flag.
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

        if (whichUser == 0) {
            prop.setProperty(prefix + "which", "Current User");
        } else {
            prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(whichUser));
        }

        // Writes the count with 1-based name keys, the layout readProperties expects. A null array
        // is written as 0 with no name keys.
        prop.setProperty(prefix + "num_user_name", Integer.toString(userNames != null ? userNames.length : 0));

        String prefixParam = prefix + "user_name.";
        for (int i = 1; userNames != null && i <= userNames.length; i++) {
            prop.setProperty(prefixParam + i, userNames[i - 1]);
        }
    }

    /**
     * Returns the prefix for the name of the automation exported file for this
     * search condition
     * 
     * @return string containing prefix
     */
    public String getAutomationNamePrefix() {
        // Keys therefore look like "owner.which" and "owner.user_name.1".
        return "owner.";
    }
}
