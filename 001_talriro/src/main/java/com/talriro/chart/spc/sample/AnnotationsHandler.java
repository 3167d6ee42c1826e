package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MiscKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.annotations.ChartAnnotation;

import java.util.List;

/**
 * Annotations handler.
 */
final class AnnotationsHandler extends SampleHandler
{
    /**
     * The list of linked annotations to this sample.
     */
    private List<ChartAnnotation> annotations;

    /**
     * Constructs the {@link AnnotationsHandler} instance bound to a particular
     * sample.
     *
     * @param theSampleId
     *            The specified sample id.
     * @param theNormMode
     *            The normalization mode.
     */
    AnnotationsHandler( final int theSampleId,
                        final NormalizationMode theNormMode )
    {
        super( theSampleId, theNormMode );
    }

    /**
     * Initialization method: sets the annotations for this sample.
     *
     * @param theAnnotations
     *            The annotation set that is linked to this {@link Sample}.
     */
    void init( final List<ChartAnnotation> theAnnotations )
    {
        this.annotations = theAnnotations;
    }

    /**
     * Answers only the two annotation keys itself; every other key goes to the successor.
     */
    @Override
    public Object get( final ISpcK key )
    {
        if ( key instanceof MiscKey )
        {
            switch ( (MiscKey) key )
            {
                case HAS_ADDITIONAL_ANNOTATIONS:
                    // Never returns Boolean.FALSE. An absent list gives null, and even an empty
                    // list counts as present and gives TRUE.
                    return annotations != null ? Boolean.TRUE : null;

                case ADDITIONAL_ANNOTATIONS:
                    if ( annotations == null )
                    {
                        return null;
                    }

                    // Every text gets a trailing newline, so the texts "a" and "b" give "a\nb\n";
                    // an empty list gives "".
                    final StringBuffer sb = new StringBuffer();

                    for ( final ChartAnnotation annotation : annotations )
                    {
                        sb.append( annotation.getText() ).append( '\n' );
                    }

                    return sb.toString();

                default:
                    break;
            }
        }

        return ( successor != null ) ? successor.get( key ) : null;
    }

    @Override
    void dispose()
    {
        if ( annotations != null )
        {
            // This is the same list object that was passed to init, so clearing it also empties
            // the caller's list.
            annotations.clear();
            annotations = null;
        }

        super.dispose();
    }
}
