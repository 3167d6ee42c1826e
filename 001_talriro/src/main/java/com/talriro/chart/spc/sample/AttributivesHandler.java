package com.talriro.chart.spc.sample;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.MiscKey;
import com.talriro.chart.spc.keys.NormalizationMode;

/**
 * Attributives handler.
 */
final class AttributivesHandler extends SampleHandler
{
    /**
     * The attribute data is initialized to empty dummy data.
     */
    private AttributeCount[] attributiveAttributes = AttributeCount.NO_ATTR_DATA;

    /**
     * The attribute entries.
     */
    private Integer attributiveEntryCount;

    /**
     * Constructs the {@link AttributivesHandler}.
     *
     * @param theSampleId
     *            The specified sample id.
     * @param theNormMode
     *            The normalization mode.
     */
    AttributivesHandler( final int theSampleId,
                         final NormalizationMode theNormMode )
    {
        super( theSampleId, theNormMode );
    }

    /**
     * Initialization method. The attribute data is only taken over if the
     * entry count is positive.
     *
     * @param theAttributiveAttributes
     *            Attribute data array.
     * @param attrEntryCount
     *            The number of attribute entries corresponding to this sample.
     */
    void init( final AttributeCount[] theAttributiveAttributes,
               final int attrEntryCount )
    {
        // A zero or negative count ignores the array argument and keeps NO_ATTR_DATA, so COUNTS
        // then returns the empty dummy data.
        if ( attrEntryCount > 0 )
        {
            this.attributiveAttributes = theAttributiveAttributes;
        }

        // The count is stored whatever its sign, so ATTR_ENTRY_COUNT is null only before init.
        this.attributiveEntryCount = new Integer( attrEntryCount );
    }

    @Override
    public Object get( final ISpcK key )
    {
        if ( key instanceof MiscKey )
        {
            switch ( (MiscKey) key )
            {
                case COUNTS:
                    // This returns the stored array itself, so any change a caller makes is seen
                    // by later calls.
                    return attributiveAttributes;

                case ATTR_ENTRY_COUNT:
                    return attributiveEntryCount;

                default:
                    break;
            }
        }

        return ( successor != null ) ? successor.get( key ) : null;
    }

    @Override
    void dispose()
    {
        // After this COUNTS returns null, while ATTR_ENTRY_COUNT still returns the stored count.
        attributiveAttributes = null;

        super.dispose();
    }
}
