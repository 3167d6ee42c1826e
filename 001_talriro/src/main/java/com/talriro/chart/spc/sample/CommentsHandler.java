/*
 * Holds one sample's internal, external and violation comments and answers lookups for them,
 * passing any key it does not handle to the inherited successor so that handlers are queried in
 * turn. The DpKey comment constants yield only a Boolean.TRUE presence marker, while the matching
 * CommentKey constants yield the text itself.
 */
package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.CommentKey;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.NormalizationMode;

final class CommentsHandler extends SampleHandler {
    private String intComment, extComment, violComment;

    CommentsHandler( int theSampleId, NormalizationMode theNormMode ) {
        super( theSampleId, theNormMode );
    }

    /**
     * Only null and zero-length inputs become null here; a whitespace-only string such as " " is
     * kept and reported as present.
     */
    public void init( String anIntComment, String anExtComment, String aViolComment ) {
        this.intComment = anIntComment != null && anIntComment.length() > 0 ? anIntComment: null;
        this.extComment = anExtComment != null && anExtComment.length() > 0 ? anExtComment: null;
        this.violComment = aViolComment != null && aViolComment.length() > 0 ? aViolComment: null;
    }

    /**
     * Whitespace-only input is also treated as absent, so "  " is stored as null and both key
     * kinds then return null.
     */
    public void setIntComment( String anIntComment ) {
        intComment = anIntComment;
        if( intComment != null && intComment.trim().length() == 0 ) {
            intComment = null;
        }
    }

    /**
     * Stores the value unchanged, so an empty or blank string counts as a present comment.
     */
    public void setExtComment( String anExtComment ) {
        extComment = anExtComment;
    }

    public void setViolComment( String aViolComment ) {
        violComment = aViolComment;
        if( violComment != null && violComment.trim().length() == 0 ) {
            violComment = null;
        }
    }

    @Override
    public Object get( final ISpcK key ) {
        if( key instanceof DpKey ) {
            final DpKey spcK = (DpKey) key;
            switch( spcK ) {
                case COMMENT_INT:
                    return intComment != null ? Boolean.TRUE: null;
                case COMMENT_EXT:
                    return extComment != null ? Boolean.TRUE: null;
                case COMMENT_VIOL:
                    return violComment != null ? Boolean.TRUE: null;
                default:
                    return successor != null ? successor.get( key ): null;
            }
        }
        else if( key instanceof CommentKey ) {
            final CommentKey spcK = (CommentKey) key;
            // CommentKey constants other than these three leave the switch and reach the successor
            // below.
            switch( spcK ) {
                case COMMENT_INT:
                    return intComment;
                case COMMENT_EXT:
                    return extComment;
                case COMMENT_VIOL:
                    return violComment;
            }
        }
        return successor != null ? successor.get( key ): null;
    }
}
