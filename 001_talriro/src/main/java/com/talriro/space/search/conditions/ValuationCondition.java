/*
 * Search condition on valuations with two parts: a rule part listing valuation constants, each
 * with an enabled flag kept in the parallel valStatus array, and an inheritance part choosing
 * inherited or not inherited. Each part has its own prompt flag, which decides whether
 * readProperties fills that part when only prompted values are wanted. readProperties and
 * writeProperties share keys under the "valuations." prefix, and toString joins the two parts'
 * texts with AND.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;
import com.talriro.space.common.ValuationConstants;
import com.talriro.utility.CamVector;
import com.talriro.utility.Utilities;

import java.util.Properties;

import org.apache.log4j.Logger;

public class ValuationCondition extends Condition {
    private static Logger log4j = Logger
            .getLogger(ValuationCondition.class);

    static final long serialVersionUID = 7857067626082622847L;

    /** valPrompt flag value for this condition */
    private boolean valPrompt = true;

    /** valuation rule flag value for this condition */
    private boolean valRule = true;

    /** valuation_id values for this condition */
    private ValuationConstants[] valConsts = new ValuationConstants[0];
    /**
     * Enabled flag for the valuation at the same index in valConsts; toString and writeProperties
     * read it by that index, so it must be at least as long as valConsts.
     */
    private boolean[] valStatus = new boolean[0];

    /** searchInheritance flag value for this condition */
    private boolean searchInheritance = true;

    /** inheritancePrompt flag value for this condition */
    private boolean inheritancePrompt = true;

    /** is_inherited flag value for this condition */
    private boolean inherited = true;

    /** Creates this condition with the given name */
    public ValuationCondition(String name) {
        super(name);
    }

    /**
     * @return The condition description
     */
    @Override
    public String toString() {
        String strValRule = "";
        // Each entry becomes "id=Y" or "id=N", so constants with ids 4 and 9 flagged true and
        // false give "4=Y" and "9=N" in the list.
        String[] tmpStatus = new String[(valConsts == null ? 0
                : valConsts.length)];
        if (valRule) {
            for (int i = 0; valConsts != null && i < valConsts.length; i++) {
                tmpStatus[i] = valConsts[i].getId() + "="
                        + (valStatus[i] ? "Y" : "N");
            }
            strValRule = ("[" + CondConsts.STR_VAL_RULE + "=");
            strValRule += (CondUtil.formatCommaSeparatedList(tmpStatus));
            strValRule += ("]");
            if (valPrompt)
                strValRule += ("<" + CondConsts.STR_PROMPT + ">");
        }

        // The rule part is shown only when valRule is set and the inheritance part only when
        // searchInheritance is set; an inactive part passes an empty string to getComposedCond.
        String strValInh = "";
        if (searchInheritance) {
            strValInh = ("[" + CondConsts.STR_VAL_INH + "=");
            strValInh = strValInh
                    + (inherited ? CondConsts.STR_INHERITED
                            : CondConsts.STR_NOT_INHERITED);
            strValInh = strValInh + ("]");
            if (inheritancePrompt)
                strValInh = strValInh + ("<" + CondConsts.STR_PROMPT + ">");
        }

        return Utilities.getComposedCond(strValRule, strValInh,
                CondConsts.STR_AND);
    }

    public boolean isInherited() {
        return inherited;
    }

    public boolean[] getValStatus() {
        return valStatus;
    }

    public boolean isSearchInheritance() {
        return searchInheritance;
    }

    public void setInherited(boolean isInherited) {
        this.inherited = isInherited;
    }

    public void setValStatus(boolean[] theValStatus) {
        this.valStatus = theValStatus;
    }

    public void setSearchInheritance(boolean isSearchInheritance) {
        this.searchInheritance = isSearchInheritance;
    }

    public boolean isValPrompt() {
        return valPrompt;
    }

    public boolean isValRule() {
        return valRule;
    }

    public void setValPrompt(boolean isValPrompt) {
        this.valPrompt = isValPrompt;
    }

    public void setValRule(boolean theValRule) {
        this.valRule = theValRule;
    }

    public boolean isInheritancePrompt() {
        return inheritancePrompt;
    }

    public void setInheritancePrompt(boolean isInheritancePrompt) {
        this.inheritancePrompt = isInheritancePrompt;
    }

    public ValuationConstants[] getValConsts() {
        return valConsts;
    }

    public void setValConsts(ValuationConstants[] theValConsts) {
        this.valConsts = theValConsts;
    }

    /** deep clone */
    @Override
    public Object clone() {
        ValuationCondition vc = (ValuationCondition) super.clone();
        // Copies both arrays so the clone can be changed apart from this object, while the
        // ValuationConstants elements themselves stay shared; a null array comes out as an empty
        // one.
        ValuationConstants[] copyValConsts = new ValuationConstants[valConsts != null ? valConsts.length
                : 0];
        for (int i = 0; valConsts != null && i < valConsts.length; i++) {
            copyValConsts[i] = valConsts[i];
        }

        boolean[] copyValStatus = new boolean[valStatus != null ? valStatus.length
                : 0];
        for (int i = 0; valStatus != null && i < valStatus.length; i++) {
            copyValStatus[i] = valStatus[i];
        }
        vc.setValConsts(copyValConsts);
        vc.setValStatus(copyValStatus);
        return vc;
    }

    @Override
    public String readProperties(Properties prop, boolean onlyPrompts,
            boolean clearPrompts) {
        String prefix = getAutomationNamePrefix();

        // The rule part is read when all values are wanted or when it is prompted; the inheritance
        // part below follows the same rule using inheritancePrompt.
        if (!onlyPrompts || valPrompt) {
            String value = prop.getProperty(prefix + "num_valuation_id");
            if (value != null) {
                // A count or id that is not a number throws NumberFormatException out of this
                // method, since nothing here catches it.
                int num = Integer.parseInt(value);
                int idx = 0;
                String prefixVal = prefix + "valuation_id.";
                String prefixValEnabled = prefix + "valuation_rule_enabled.";
                CamVector<ValuationConstants> constants = ValuationConstants
                        .getAllConstants();
                ValuationConstants[] vals = new ValuationConstants[num];
                boolean[] statuses = new boolean[num];
                // Entries are 1-based: entry i pairs valuation_id.i with valuation_rule_enabled.i.
                // An entry is kept only when its id matches a known constant and its enabled key
                // is present.
                for (int i = 1; i <= num; i++) {
                    value = prop.getProperty(prefixVal + i);
                    if (value != null) {
                        // find valuation by ID
                        int valId = Integer.parseInt(value);
                        int j = 0;
                        for (; j < constants.size(); j++) {
                            ValuationConstants val = constants
                                    .elementAt(j);
                            if (val.getId() == valId) {
                                // find out if it is enabled or not
                                value = prop.getProperty(prefixValEnabled + i);
                                if (value != null) {
                                    vals[idx] = val;
                                    // "True" in any letter case enables the rule; any other text
                                    // disables it.
                                    statuses[idx] = "True"
                                            .equalsIgnoreCase(value);
                                    ++idx;
                                } else { // cannot find the relation entry in the
                                         // file
                                    log4j.warn("Warning : missing or invalid entry "
                                            + prefixValEnabled
                                            + i
                                            + " --> skipped");
                                }
                                // Stops at the first match, so j stays below the size and the
                                // unsupported-id warning is skipped.
                                break;
                            }
                        }
                        if (j >= constants.size()) { // unsupported valuation ID
                            log4j.warn("Warning : invalid entry " + prefixVal
                                    + i + " --> skipped");
                        }
                    } else {
                        log4j.warn("Warning : missing entry " + prefixVal + i
                                + " --> skipped");
                    }
                }
                // Skipped entries leave idx below num, so both arrays are cut to idx; for example,
                // num=3 with entry 2 missing yields two-element arrays holding entries 1 and 3.
                if (num == idx) {
                    this.valConsts = vals;
                    this.valStatus = statuses;
                } else {
                    this.valConsts = new ValuationConstants[idx];
                    System.arraycopy(vals, 0, this.valConsts, 0, idx);
                    this.valStatus = new boolean[idx];
                    System.arraycopy(statuses, 0, this.valStatus, 0, idx);
                }
            }
        }
        if (!onlyPrompts || inheritancePrompt) {
            String value = prop.getProperty(prefix + "valuation_are");
            if (value != null) {
                // Only the exact text "inherited" sets true; "not inherited" or any other value
                // sets false.
                inherited = "inherited".equals(value);
            }
        }
        // Clearing runs even when onlyPrompts skipped both parts.
        if (clearPrompts) {
            valPrompt = false;
            inheritancePrompt = false;
        }
        return null;
    }

    @Override
    public void writeProperties(Properties prop) {
        String prefix = getAutomationNamePrefix();

        // Writes the count, then one id and one enabled flag per constant; valRule,
        // searchInheritance and the prompt flags are not written. For one enabled constant with id
        // 4, the keys are "valuations.num_valuation_id=1", "valuations.valuation_id.1=4" and
        // "valuations.valuation_rule_enabled.1=True", then "valuations.valuation_are".
        int numValuations = valConsts != null ? valConsts.length : 0;
        prop.setProperty(prefix + "num_valuation_id", Integer
                .toString(numValuations));
        String prefixVal = prefix + "valuation_id.";
        String prefixValEnabled = prefix + "valuation_rule_enabled.";
        for (int i = 1; i <= numValuations; i++) {
            prop.setProperty(prefixVal + i, Integer
                    .toString(valConsts[i - 1].getId()));
            prop.setProperty(prefixValEnabled + i, valStatus[i - 1] ? "True"
                    : "False");
        }
        // Writes "inherited" or "not inherited", which readProperties maps back to the same flag.
        prop.setProperty(prefix + "valuation_are", inherited ? "inherited"
                : "not inherited");
    }

    @Override
    public String getAutomationNamePrefix() {
        return "valuations.";
    }

}
