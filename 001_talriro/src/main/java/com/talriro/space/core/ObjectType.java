/*
 * Defines three data source kinds, each labelled by text that Localizer returns once, when the
 * enum class initializes.
 */
package com.talriro.space.core;

import com.talriro.utility.Localizer;

public enum ObjectType {
    CHANNEL(Localizer.localize(ObjectType.class, "label.datasource.channel", "Ch")),
    CKC(Localizer.localize(ObjectType.class, "label.datasource.ckc", "CKC")),
    QUERY(Localizer.localize(ObjectType.class, "label.datasource.query", "Q"));

    private String name;

    private ObjectType(String aName) {
        this.name = aName;
    }

    /**
     * Returns that label rather than the constant name, so name() and valueOf() must be used for
     * stable identifiers.
     */
    public String toString() {
        return this.name;
    }
}
