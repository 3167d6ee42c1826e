/*
 * Holds an ordered list of rule entries, each with a type code, an optional integer parameter, an
 * active flag, a name and a description, and exposes them through index-based getters and setters.
 * The outer class builds the entries from parallel arrays and forwards each accessor to the nested
 * rule at that index. Equality between two lists ignores order, and cloning gives a copy whose
 * entries are independent of the original.
 */
package com.talriro.chart.spc.gui;

import java.io.Serializable;
import java.util.Vector;

public class LocalWERules
implements Serializable, Cloneable {
    static final long serialVersionUID = -1722948634802020597L;
    /**
     * Type codes stored in each rule's type field; the class itself never branches on them.
     */
    public static final int WE_RUN = 0;
    public static final int WE_TREND = 1;
    public static final int WE_LCLVIOLATION = 2;
    public static final int WE_UCLVIOLATION = 3;
    private Vector<LocalWERule> lWEs = new Vector<LocalWERule>();

    /**
     * The arrays are read in parallel up to types.length, so each other array needs at least that
     * many elements or an ArrayIndexOutOfBoundsException is thrown; null params are stored as
     * given.
     */
    public LocalWERules(int[] types, Integer[] params, boolean[] actives, String[] names, String[] descrs) {
        int size = types.length;
        for (int i = 0; i < size; ++i) {
            this.lWEs.addElement(new LocalWERule(types[i], params[i], actives[i], names[i], descrs[i]));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocalWERules))
            return false;
        LocalWERules otherLWERules = (LocalWERules)obj;
        if (this.lWEs == null || otherLWERules.lWEs == null) {
            // Reached only if at least one vector is null: true only when both are null.
            return this.lWEs == null == (otherLWERules.lWEs == null);
        }
        // below, both not null
        if (this.lWEs.size() != otherLWERules.lWEs.size())
            return false;
        // Order-insensitive comparison: after the size check, each list must contain every element
        // of the other under LocalWERule.equals, so [A,B] equals [B,A].
        return (this.lWEs.containsAll(otherLWERules.lWEs) && otherLWERules.lWEs.containsAll(this.lWEs));
    }

    @Override
    public int hashCode() {
        if (this.lWEs == null) {
            return 0;
        }
        else {
            // Delegates to Vector.hashCode, which combines the elements' hash codes in list order.
            return this.lWEs.hashCode();
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies the vector reference, so it is replaced below; without that the
            // copy and the original would edit the same rule objects.
            LocalWERules copy = (LocalWERules)super.clone();
            // deep copy: each rule is cloned into a fresh vector
            copy.lWEs = new Vector<LocalWERule>();
            for (int i = 0; i < this.lWEs.size(); ++i) {
                copy.lWEs.add((LocalWERule)this.lWEs.get(i).clone());
            }
            return copy;
        }
        catch (CloneNotSupportedException cnse) {
            // Unreachable in practice, because this class implements Cloneable.
            throw new Error("Assertion failure");
        }
    }

    /**
     * Valid indexes for every accessor below run from 0 to this size minus one; elementAt throws
     * ArrayIndexOutOfBoundsException outside that range.
     */
    public int getSizeOfVector() {
        return this.lWEs.size();
    }

    public void setType(int index, int newType) {
        this.lWEs.elementAt(index).setType(newType);
    }

    public int getType(int index) {
        return this.lWEs.elementAt(index).getType();
    }

    public void setParam(int index, Integer newParam) {
        this.lWEs.elementAt(index).setParam(newParam);
    }

    /**
     * Returns the rule's Integer param, which may be null, typed as Object.
     */
    public Object getParam(int index) {
        return this.lWEs.elementAt(index).getParam();
    }

    public void setActive(int index, boolean newActive) {
        this.lWEs.elementAt(index).setActive(newActive);
    }

    public boolean isActive(int index) {
        return this.lWEs.elementAt(index).getActive();
    }

    public void setName(int index, String newName) {
        this.lWEs.elementAt(index).setName(newName);
    }

    public String getName(int index) {
        return this.lWEs.elementAt(index).getName();
    }

    public void setDescr(int index, String newDescr) {
        this.lWEs.elementAt(index).setDescr(newDescr);
    }

    public String getDescr(int index) {
        return this.lWEs.elementAt(index).getDescr();
    }

    /**
     * One rule entry, mutable through its setters and compared by field values.
     */
    static class LocalWERule
    implements Serializable, Cloneable {
        private static final long serialVersionUID = 3220093377615752645L;
        private int type; 
        private Integer param; 
        private boolean active; 
        private String name; 
        private String descr; 

        LocalWERule(int theType, Integer aParam, boolean isActive, String aName, String aDescr) {
            this.type = theType;
            this.param = aParam;
            this.active = isActive;
            this.name = aName;
            this.descr = aDescr;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LocalWERule))
                return false;
            LocalWERule otherLWERule = (LocalWERule)obj;
            //
            // here "other" will never be null
            if (this.type != otherLWERule.type) {
                return false;
            }
            // Calls name.equals directly, so this rule's name must be non-null when compared.
            if (!this.name.equals(otherLWERule.getName())) {
                return false;
            }
            if (this.active != otherLWERule.active) {
                return false;
            }
            // The param is compared only when this rule has one; the description is never
            // compared.
            if (this.param != null) {
                if (!this.param.equals(otherLWERule.param)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The active flag contributes 1231 or 1237, the constants Boolean.hashCode uses.
            result = prime * result + (this.active ? 1231 : 1237);
            result = prime * result + (this.name == null ? 0 : this.name.hashCode());
            result = prime * result + (this.param == null ? 0 : this.param.hashCode());
            result = prime * result + this.type;
            return result;
        }

        public void setType(int newType) {
            this.type = newType;
        }

        public int getType() {
            return this.type;
        }

        public void setParam(Integer newParam) {
            this.param = newParam;
        }

        public Integer getParam() {
            return this.param;
        }

        public void setActive(boolean newActive) {
            this.active = newActive;
        }

        public boolean getActive() {
            return this.active;
        }

        public void setName(String newName) {
            this.name = newName;
        }

        public String getName() {
            return this.name;
        }

        public void setDescr(String newDescr) {
            this.descr = newDescr;
        }

        public String getDescr() {
            return this.descr;
        }

        @Override
        public String toString() {
            return this.name;
        }

        @Override
        public Object clone() {
            try {
                // A shallow field copy is enough, since the fields are primitives or immutable
                // String and Integer objects.
                return super.clone();
            }
            catch (CloneNotSupportedException cnse) {
                throw new Error("Assertion failure");
            }
        }
    }
}
