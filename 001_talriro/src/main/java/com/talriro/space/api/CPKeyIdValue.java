/*
 * Pairs a short id with a String value, with public accessors for both and a clone that copies the
 * two fields into a new object.
 */
package com.talriro.space.api;

/**
 * Implements a keyid value
 * store.
 */


public class CPKeyIdValue implements Cloneable {

    /********************************************************************************************************
     * field declaration
     ********************************************************************************************************/


    private short  id     = 0;
    /**
     * Stays the empty string when only the id is passed to the constructor.
     */
    private String value  = "";


    CPKeyIdValue(short theId) {
        id = theId;
    }

    CPKeyIdValue(short theId, String theValue) {
        id    = theId;
        // theValue is stored as given, so a null here is kept and later returned by getValue.
        value = theValue;
    }

    public short getId          () { return id; }
    public void setId           (short theId)  { id = theId; }

    public String getValue      () { return value; }
    public void setValue        (String theValue)  { value = theValue; }


    public Object clone() {
        try {
            // super.clone copies both fields; the copy shares the same String, which cannot change
            // because String is immutable.
            CPKeyIdValue cpIdVal = (CPKeyIdValue) super.clone();
            return cpIdVal;

        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable, since super.clone then does not
            // throw.
            throw new Error("Assertion failure");
        }
    }
}
