package com.talriro.space.common;

/**
 * Each constant carries a fixed numeric id; BOTH is 0, not 2.
 */
public enum ProcessIndexType {

    /** Variable-attributive node with id=1. */
    VARIABLE(1),
    /** Variable-attributive node with id=2. */
    ATTRIBUTIVE(2),
    /** Variable-attributive node with id=0. */
    BOTH(0);

    private int id;

    private ProcessIndexType(int oldId) {
        this.id = oldId;
    }

    /**
     * This method returns the related variable-attributive node for a ckcId.
     *
     * @param attrTypeStr attrType property of a ckcId.
     * @return variable-attributive node with corresponding id.
     */
    public static ProcessIndexType getValueOf(String attrTypeStr) {
        if ("V".equals(attrTypeStr)) { //NOI18N
            return VARIABLE;
        }
        if ("A".equals(attrTypeStr)) { //NOI18N
            return ATTRIBUTIVE;
        }
        // Any string other than exactly "V" or "A" gives BOTH, including null and lower case.
        return BOTH;
    }

    /**
     * This method returns the related variable-attributive node with specific  id.
     *
     * @param oldId old id of a variable-attributive node.
     * @return variable-attributive node with corresponding id.
     */
    public static ProcessIndexType getValueOf(int oldId) {
        switch (oldId) {
            case 0: return BOTH;
            case 1: return VARIABLE;
            case 2: return ATTRIBUTIVE;
            // Unlike the string lookup, an unknown numeric id throws and does not fall back to
            // BOTH.
            default: throw new IllegalArgumentException("Not known process index id = " + oldId); //NOI18N
        }
    }

    /**
     * Returns id of the variable-attributive node.
     *
     * @return id of the variable-attributive node.
     */
    public int getId() {
        return id;
    }
}
