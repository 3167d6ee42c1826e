package com.talriro.space.api;

import java.util.Date;

/**
 * Contains the prerun
 * configuration of a CKC.
 */
public class CKCPrerunConfig implements Cloneable {

    /*******************************************************************************************
     * field declaration
     ******************************************************************************************/

    private Date prerunStart = null;
    /**
     * 0 is reachable only as the initial value, because setPrerunLength rejects 0 and negative
     * lengths.
     */
    private short prerunLength = 0;
    private boolean prerunLengthInherited = false;
    private boolean sendPrerunMail = false;
    private boolean prerunMailInherited = false;

    /*******************************************************************************************
     * package private constructors
     ******************************************************************************************/
    /**
     * package private constructor.
     */
    CKCPrerunConfig (){
    }

    /*******************************************************************************************
     * package private getter methods
     ******************************************************************************************/
    /**
     * Returns the prerunLength.
     *
     * @return the prerun (chart) length. For inherited prerun length see {@link #isPrerunLengthInherited}
     */
    short getPrerunLength () {
        return prerunLength;
    }

    /**
     * Returns true if the prerun length is inherited from the parent parameter.
     *
     * @return a <code>boolean</code> <code>true</code> if prerun length is inherited,
     *         <code>false</code> otherwise.
     */
    boolean isPrerunLengthInherited () {
        return prerunLengthInherited;
    }

    /**
     * Returns true if the the 'Send Prerun Data' setting is inherited
     * by the parent parameter, otherwise false.
     *
     * @return a <code>boolean</code> <code>true</code> if prerun mail is inherited,
     *         <code>false</code> otherwise.
     */
    boolean isPrerunMailInherited () {
        return prerunMailInherited;
    }

    /**
     * Returns the start of the last or next prerun.
     *
     * @return the <code>Date</code> when the last prerun was started or is to be started,
     * or null if the <code>CKC</code> is (was) not in a prerun.
     */
    Date getPrerunStart () {
        // Returns a copy so callers cannot change the stored date. Null means the CKC is not in a
        // prerun and was not in one.
        if( prerunStart == null ) return null ;
        return (Date)prerunStart.clone();
    }

    /**
     * Returns true if prerun data mail should be sent, otherwise false.
     *
     * @return a <code>boolean</code> if prerun data mail should be sent.
     */
    boolean isSendPrerunMail () {
        return sendPrerunMail;
    }


    /********************************************************************************************************
     * package private setter methods
     ********************************************************************************************************/
    /**
     * Sets the prerunLength.
     *
     * @param newPrerunLength the new prerun(chart) length.
     * For inherited prerun length see {@link #setPrerunLengthInherited}
     */
    void setPrerunLength(short newPrerunLength){
        // Only positive lengths are accepted. Example: 5 is stored, while 0 or -3 throw
        // IllegalArgumentException.
        if (newPrerunLength <= 0) {
            throw new IllegalArgumentException("The prerun length must be greater than 0.");
        }
        prerunLength = newPrerunLength;
    }

    /**
     * Set true if the prerun length is inherited from the parent parameter.
     *
     * @param b true if the prerun length is inherited from the parent parameter.
     */
    void setPrerunLengthInherited (boolean b) {
        prerunLengthInherited = b;
    }

    /**
     * Sets to <code>true</code> if the 'Send Prerun Data' setting is inherited
     * from the parent parameter.
     *
     * @param b <code>true</code> if the prerun mail setting is inherited.
     */
    void setPrerunMailInherited (boolean b) {
        prerunMailInherited = b;
    }

    /**
     * Sets the start of the last or next prerun.
     *
     * @param d the <code>Date</code> when the last prerun was started or is to be started.
     */
    void setPrerunStart (Date d) {
        // Stores a copy, so later changes to d do not affect this config.
        if (d == null) {
            prerunStart = null ;
        }
        else {
            prerunStart = (Date)d.clone();
        }
    }

    /**
     * Sets to <code>true</code> if prerun data mail should be sent.
     *
     * @param b <code>true</code> if prerun data mail should be sent.
     */
    void setSendPrerunMail (boolean b) {
        sendPrerunMail = b;
    }

    /**
     * Overrides the method in Object.
     * Creates a new object of @see CKCPrerunConfig class and
     * copies the values of the fields.
     *
     * @return a deep copy of the calling object.
     */
    protected Object clone(){
        try{
            // super.clone copies every field, including the Date reference. The date is then
            // replaced by a copy so the two configs do not share a mutable Date.
            CKCPrerunConfig copy = (CKCPrerunConfig)super.clone();
            copy.setPrerunStart(getPrerunStart());
            return copy ;
        }
        catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run.
            throw new Error("Assertion failure");
        }
    }
}
