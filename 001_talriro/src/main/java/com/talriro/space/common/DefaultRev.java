/*
 * A value holder for one revision record: id, validity dates, an availability flag, comment,
 * author and an array of change ids, exposed through the IRevision interface. equals, hashCode and
 * clone are kept consistent with each other. Equality compares every field, with the availability
 * flag compared case-insensitively, and the hash uses a matching case-insensitive hash for that
 * flag. clone copies the mutable array and dates so that the copy stands on its own.
 */
package com.talriro.space.common;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;

import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class DefaultRev implements Cloneable,IRevision {
    
    private static Logger log4j = Logger.getLogger(DefaultRev.class);   
    protected short id;
    protected Date validFrom;
    protected Date validTo;
    protected String available;
    protected String comment;
    protected String author;
    protected short[] changeIds;

    
 // ======================================================================
    public DefaultRev() {
    }
    
    // ======================================================================
    public DefaultRev(short theId,Date theValidFrom,Date theValidTo,
            String theAvailable,String theComment,String updatedBy,short[] theChangeIds) {
        id=theId;
        validFrom=theValidFrom;
        validTo=theValidTo;
        available=theAvailable;
        comment=theComment;
        author=updatedBy;
        // The caller's array is copied, so later changes to it do not reach this revision; a null
        // array stays null.
        if(theChangeIds!=null){
            changeIds=new short[theChangeIds.length];
            System.arraycopy(theChangeIds,0,changeIds,0,theChangeIds.length);
        }
    }
    // ======================================================================
    public short[] getChangeIds() {
        return changeIds;
    }
    // ======================================================================
    public String[] getChanges() {
        return null;
    }
    // ======================================================================
    public String getComment() {
        return comment;
    }
    // ======================================================================
    @Override
    public short getId() {
        return id;
    }
    // ======================================================================
    @Override
    public IHierarchy getIHierarchyObject() throws UserException {
        return null;
    }
    // ======================================================================
    public String getParentName() {
        return null;
    }
    // ======================================================================
    public String getUpdatedBy() {
        return author;
    }
    // ======================================================================
    public Date getValidFrom() {
        return validFrom;
    }
    // ======================================================================
    public Date getValidTo() {
        return validTo;
    }
    // ======================================================================
    @Override
    public boolean isCurrent() {
        return false;
    }
    // ======================================================================
    public boolean isDeep() {
        // A revision counts as deep when the availability flag is "Y" in either case, so "y"
        // counts too.
        return available.equalsIgnoreCase("Y");
    }
    //=======================================================================
    @Override
    public boolean equals(Object obj) 
    {
        if(obj == null || !(obj instanceof DefaultRev))
            return false;
        
        DefaultRev rev = (DefaultRev) obj;
        
        // validTo may be null on both sides. Arrays.equals compares changeIds element by element,
        // and a null array matches only another null array.
        return id == rev.getId() &&  validFrom.equals(rev.getValidFrom()) && 
                ((validTo == null && rev.getValidTo() == null) || 
                        (validTo != null && validTo.equals(rev.getValidTo()))) &&
                available.equalsIgnoreCase(rev.available) && comment.equals(rev.getComment()) &&
                author.equals(rev.getUpdatedBy()) && Arrays.equals(changeIds, rev.changeIds);
    }
    
    // ======================================================================
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((author == null) ? 0 : author.hashCode());
        // The flag is hashed case-insensitively because equals compares it with equalsIgnoreCase;
        // a plain String hash would give "Y" and "y" different values.
        result = prime * result + ((available == null) ? 0 : ignoreCaseHash(available));
        result = prime * result + Arrays.hashCode(changeIds);
        result = prime * result + ((comment == null) ? 0 : comment.hashCode());
        result = prime * result + id;
        result = prime * result + ((validFrom == null) ? 0 : validFrom.hashCode());
        result = prime * result + ((validTo == null) ? 0 : validTo.hashCode());
        return result;
    }

    // Hash that agrees with equalsIgnoreCase.
    private static int ignoreCaseHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Upper-casing and then lower-casing each code point maps both cases of a letter to
            // one value, so "Y" and "y" both hash to 121.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            // Advancing by charCount steps over a surrogate pair as a single code point.
            i += Character.charCount(cp);
        }
        return h;
    }

    // ================================================================
    @Override
    public DefaultRev clone() {
        try {
            // super.clone shares references, but the array and both Dates are mutable, so each is
            // copied to keep the clone separate from this revision.
            DefaultRev dr = (DefaultRev)super.clone();
            if (changeIds != null) {
            	dr.changeIds = changeIds.clone();
            }
            if (validFrom != null) {
            	dr.validFrom = (Date)validFrom.clone();
            }
            if (validTo != null) {
            	dr.validTo = (Date)validTo.clone();
            }
            return dr;
        } catch (CloneNotSupportedException e) {
            log4j.debug( "error cloning the object", e );
            return null;
        }
    }

    // ================================================================
    @Override
    public String toString() {
        // Uses the identity hash instead of the overridden hashCode, so two equal revisions still
        // print differently.
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
