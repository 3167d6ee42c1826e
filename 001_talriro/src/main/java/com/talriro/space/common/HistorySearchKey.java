/*
 * Holds one history search criterion: a key id and name, a filter pattern defaulting to the "*"
 * wildcard, and whether the value comes from a sample. Equality and hashing use only the id.
 */
package com.talriro.space.common;

import com.talriro.space.data.DataLDSDatKey;

import java.io.Serializable;

/** Class containing ready made data for search criteria as key name-value pairs */
class HistorySearchKey implements Serializable {
    public HistorySearchKey(DataLDSDatKey aKey, String aValue, boolean isExkey) {
        // Exkeys take the key's id; other keys take its conventional id.
        id = isExkey ? aKey.getId() : aKey.getConventionalId();
        name = aKey.getName();
        filter = aValue;
    }

    public HistorySearchKey(boolean isExkey) {
        // A default key with a wildcard filter.
        this(new DataLDSDatKey(), "*", isExkey);
    }

    public boolean equals(Object o) {
        if (!(o instanceof HistorySearchKey)) {
            return false;
        }
        return ((HistorySearchKey)o).id == this.id;
    }

    public int hashCode() {
        return id;
    }

    private static final long serialVersionUID = 3806348747497238542L;

    short id;
    String name = "x";
    String filter = "*";
    Boolean fromSample = Boolean.FALSE;

}
