/*
 * Holds a search condition over formulas as parallel id and name arrays, a mode value and a prompt
 * flag, saved and loaded through Properties keys under the "formula." prefix. The getters return
 * copies, while the setters store the given arrays directly. clone copies both arrays, so the
 * clone shares neither array with the original. toString lists the names without removing
 * duplicates.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class FormulaCondition extends Condition {
    static final long serialVersionUID = 2629503153217063226L;
    private boolean prompt = true;
    private short which = 2;
    /**
     * Parallel to names: writeProperties and readProperties pair names[i] with ids[i].
     */
    private int[] ids = new int[0];
    private String[] names = new String[0];

    public FormulaCondition(String name) {
        super(name);
    }

    public boolean isPrompt() {
        return this.prompt;
    }

    public void setPrompt(boolean isPrompt) {
        this.prompt = isPrompt;
    }

    public int[] getIds() {
        // Returns a copy, and a null field yields an empty array; getNames works the same way.
        int[] copyIds = new int[this.ids != null ? this.ids.length : 0];
        for (int i = 0; i < copyIds.length; ++i) {
            copyIds[i] = this.ids[i];
        }
        return copyIds;
    }

    public String[] getNames() {
        String[] copyNames = new String[this.names != null ? this.names.length : 0];
        for (int i = 0; i < copyNames.length; ++i) {
            copyNames[i] = this.names[i];
        }
        return copyNames;
    }

    public short getWhich() {
        return this.which;
    }

    public void setIds(int[] newIds) {
        this.ids = newIds;
    }

    public void setNames(String[] strings) {
        this.names = strings;
    }

    public void setWhich(short newWhich) {
        this.which = newWhich;
    }

    @Override
    public String toString() {
        String res = "";
        // Validity comes from the inherited isValid(false); an invalid condition renders only
        // STR_INVALID_COND.
        if (!this.isValid(false)) {
            res = CondConsts.STR_INVALID_COND;
            return res;
        }
        res = "[";
        // 2 renders with STR_ONE_OF and 3 with STR_NONE_OF; any other mode leaves the brackets
        // empty.
        switch (this.which) {
            case 2: {
                res = res + CondConsts.STR_ONE_OF + " " + CondUtil.formatCommaSeparatedList(this.names);
                break;
            }
            case 3: {
                res = res + CondConsts.STR_NONE_OF + " " + CondUtil.formatCommaSeparatedList(this.names);
            }
        }
        res = res + "]";
        if (this.prompt) {
            res = res + "<" + CondConsts.STR_PROMPT + ">";
        }
        return res;
    }

    @Override
    public Object clone() {
        FormulaCondition fc = (FormulaCondition)super.clone();
        // The arrays are copied before the setters store them, because setIds and setNames keep
        // the reference they are given.
        int[] copyIds = new int[this.ids != null ? this.ids.length : 0];
        for (int i = 0; this.ids != null && i < this.ids.length; ++i) {
            copyIds[i] = this.ids[i];
        }
        String[] copyNames = new String[this.names != null ? this.names.length : 0];
        for (int i = 0; this.names != null && i < this.names.length; ++i) {
            copyNames[i] = this.names[i];
        }
        fc.setIds(copyIds);
        fc.setNames(copyNames);
        return fc;
    }

    @Override
    public String readProperties(Properties prop, boolean onlyPrompts, boolean clearPrompts) {
        readValues : {
            int i;
            String prefix = this.getAutomationNamePrefix();
            // With onlyPrompts, a condition whose prompt flag is false keeps its values;
            // clearPrompts is applied in every case.
            if (onlyPrompts && !this.prompt) break readValues;
            String value = prop.getProperty(prefix + "which");
            if (value != null) {
                this.which = CondConsts.getWhichFromProperty(value);
            }
            // Reads num_formulas pairs from formula_name.N and formula_id.N for N from 1; a pair
            // missing either key is skipped and the arrays are trimmed, so num 2 with only entry 2
            // present yields one formula.
            if ((value = prop.getProperty(prefix + "num_formulas")) != null) {
                int num = Integer.parseInt(value);
                int idx = 0;
                String[] formulaNames = new String[num];
                int[] formulaIds = new int[num];
                String prefixParam = prefix + "formula_name.";
                String prefixParamId = prefix + "formula_id.";
                for (i = 1; i <= num; ++i) {
                    String valueName = prop.getProperty(prefixParam + i);
                    String valueId = prop.getProperty(prefixParamId + i);
                    if (valueName == null || valueId == null) continue;
                    formulaNames[idx] = valueName;
                    formulaIds[idx] = Integer.parseInt(valueId);
                    ++idx;
                }
                if (num == idx) {
                    this.names = formulaNames;
                    this.ids = formulaIds;
                } else {
                    this.names = new String[idx];
                    System.arraycopy(formulaNames, 0, this.names, 0, idx);
                    this.ids = new int[idx];
                    System.arraycopy(formulaIds, 0, this.ids, 0, idx);
                }
            }
        }
        if (clearPrompts) {
            this.prompt = false;
        }
        return null;
    }

    @Override
    public void writeProperties(Properties prop) {
        // Writes the same keys readProperties reads; the count is taken from names, so ids must
        // hold at least as many entries.
        String prefix = this.getAutomationNamePrefix();
        prop.setProperty(prefix + "which", CondConsts.setWhichToProperty(this.which));
        prop.setProperty(prefix + "num_formulas", Integer.toString(this.names != null ? this.names.length : 0));
        String prefixParam = prefix + "formula_name.";
        prop.setProperty(prefix + "num_formulas", Integer.toString(this.names != null ? this.names.length : 0));
        String prefixParamId = prefix + "formula_id.";
        for (int i = 1; this.names != null && i <= this.names.length; ++i) {
            prop.setProperty(prefixParam + i, this.names[i - 1]);
            prop.setProperty(prefixParamId + i, "" + this.ids[i - 1]);
        }
    }

    @Override
    public String getAutomationNamePrefix() {
        return "formula.";
    }
}
