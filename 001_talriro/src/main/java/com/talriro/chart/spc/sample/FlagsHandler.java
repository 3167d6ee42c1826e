/*
 * Holds one sample's yes/no markers and answers DpKey lookups for them, with each true flag giving
 * a non-null result and each false one giving null. Values arrive either as "Y" strings through
 * init or through the typed setters. Keys it does not handle, including every key that is not a
 * DpKey, go to the inherited successor.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.NormalizationMode;

final class FlagsHandler extends SampleHandler {
    private static final String YES = "Y";
    private boolean internalFlagged, externalFlagged, excludedFlagged;
    private boolean toBeCommented; // used for filtering uncommented samples only
    private boolean outOfOrder;
    private boolean nonMatchingKeyFilter;

    FlagsHandler( int theSampleId, NormalizationMode theNormMode ) {
        super( theSampleId, theNormMode );
    }

    /**
     * Only the exact string "Y" sets the first three flags, while the out-of-order flag also
     * accepts "y"; null or text such as "N" or "yes" gives false. The excluded and key-filter
     * flags are left as they are.
     */
    public void init( String spcFlagIntern, String spcFlagExtern, String violComFlag, String outOfOrderFlag ) {
        this.internalFlagged = spcFlagIntern != null && spcFlagIntern.equals( YES );
        this.externalFlagged = spcFlagExtern != null && spcFlagExtern.equals( YES );
        this.toBeCommented = violComFlag != null && violComFlag.equals( YES );
        this.outOfOrder = outOfOrderFlag != null && (outOfOrderFlag.equals( YES ) || outOfOrderFlag.equals( "y" ));
    }

    /**
     * As in the next two setters, a null Boolean counts as false instead of failing on unboxing.
     */
    public void setInternalFlagged( Boolean internal ) {
        internalFlagged = internal != null ? internal: false;
    }

    public void setToBeCommentedFlagged( Boolean isToBeCommentedFlagged ) {
        toBeCommented = isToBeCommentedFlagged != null ? isToBeCommentedFlagged: false;
    }

    public void setExcludedFlagged( Boolean excluded ) {
        excludedFlagged = excluded != null ? excluded: false;
    }

    /**
     * Reported by get under NOT_FILTER.
     */
    public void setNonMatchingKeyFilter( boolean matchingFilter ) {
        nonMatchingKeyFilter = matchingFilter;
    }

    public void setOutOfOrder( boolean isOutOfOrder ) {
        this.outOfOrder = isOutOfOrder;
    }

    @Override
    public Object get( final ISpcK key ) {
        if( key instanceof DpKey ) {
            final DpKey spcK = (DpKey) key;
            switch( spcK ) {
                case FLAG_INT:
                    // These two keys return the "Y" string itself while the rest return
                    // Boolean.TRUE, so callers cannot assume one result type.
                    return internalFlagged ? YES: null;
                case FLAG_EXT:
                    return externalFlagged ? YES: null;
                case FLAGGED:
                    // True when at least one flag is set: internal only gives TRUE, neither gives
                    // null.
                    return (!internalFlagged && !externalFlagged) ? null: Boolean.TRUE;
                case UNCOMMENTED:
                    return toBeCommented ? Boolean.TRUE: null;
                case EXCLUDED:
                    return excludedFlagged ? Boolean.TRUE: null;
                case NOT_FILTER:
                    return nonMatchingKeyFilter ? Boolean.TRUE: null;
                // Both order keys read the same field, so they always agree.
                case FLAG_OUT_OF_ORDER:
                    return outOfOrder ? Boolean.TRUE: null;
                case HAS_ORDER_VIOL:
                    return outOfOrder ? Boolean.TRUE: null;
                default:
                    return successor != null ? successor.get( key ): null;
            }
        }
        return successor != null ? successor.get( key ): null;
    }
}
