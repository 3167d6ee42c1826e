/*
 * Serializable settings for an export: which columns and sample interval to export, which extras
 * to include, the output file type, the file name and the application to launch. ExportOrder saves
 * and reloads this object, and readResolve upgrades objects written by older class versions before
 * they are used.
 */
package com.talriro.space.export;

import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;
import com.talriro.utility.StringShort;

import java.io.Serializable;
import java.util.List;

/**
 * Class to store the export properties
 */
public class ExportProperties
    implements Serializable {
//---------------------------------------------------------------------
// Class variables
//---------------------------------------------------------------------
    static final long serialVersionUID = -4276835584009656597L;
    /**
     * Marks the version from which spcSelectionInterval replaced selectionInterval; readResolve
     * compares currentClassVersion against it.
     */
    private static final short CLASS_VERSION_STELLA = 6;

//---------------------------------------------------------------------
// Instance variables
//---------------------------------------------------------------------
    private short currentClassVersion = 6;

    /**
     * Selected columns; readers here treat entries marked 0 as external keys and entries marked 1
     * as data acquisition keys.
     */
    List<StringShort>          columnSelect           = new CamVector();
    private SelectionInterval  selectionInterval;        // A V O I D : property-Version < 6
    private SpcSelectionInterval spcSelectionInterval;

    boolean         exportFlaggedSamples;
    boolean         exportRawValues        = false;
    boolean         exportRawLevelFlags    = false;
    boolean         exportAttributiveDetails = false;
    boolean         generateHeader;
    boolean         generateColumnHeaders;
    /**
     * Defaults to CKC_ALSO.
     */
    int             exportCKCs   = 2;
    String          fileName               = null;
    String          applLink               = null;

    static final int TYPE_QS = 1, TYPE_CSV = 2, TYPE_ASCII = 3;
    static final int CKC_NOT = 1, CKC_ALSO = 2, CKC_ONLY = 3;
    /** type of the export file */
    int fileType = TYPE_CSV;

//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------
    /**
     * Konstruktor.
     */
	public ExportProperties() {
        // The default interval uses the navigator's select-from-days value together with the
        // AT_MOST_SAMPLES restriction.
        int daysLimit = SpaceProperties.getNavigatorProperties().getSelectFromDays();
        spcSelectionInterval = new SpcSelectionInterval( 0, 0, daysLimit, false );
        spcSelectionInterval.setRestrictionOption( SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES );
	}

    void setSelectionInterval (SpcSelectionInterval si) {
        spcSelectionInterval = si;
    }

    SpcSelectionInterval getSelectionInterval () {
        return spcSelectionInterval;
    }

    void dispose() {
        spcSelectionInterval = null;
    }

    /**
     * Read object back from file.
     *
     * @return Object
     */
    private Object readResolve(){
        // Deserialization runs neither this constructor nor the field initializers, so
        // currentClassVersion holds the stored value, or 0 if the stored form had no such field.
        // Any value below 6 converts the old interval and marks the object current.
        if( currentClassVersion < CLASS_VERSION_STELLA ) {
            spcSelectionInterval = SpcSelectionInterval.convertToSpcSelectionInterval( selectionInterval, false );
            selectionInterval = null;
            currentClassVersion = CLASS_VERSION_STELLA;
        }
        return this;
    }

	/**
	 * Remove stored columns of Exterble Keys.
	 * @param	exKeys			extere Schlüssel aus LDS
	 */
	void removeExKey( List<DataLDSExKey> exKeys ) {
        // Removing an entry shifts the next one to index i, so i is decremented to examine it too.
        // With entries marked 0 named "A" and "B" and only a key named "B", "A" is removed and "B"
        // is then examined at the same index.
        for( int i = 0; i < columnSelect.size(); i++ ) {
            StringShort ss = columnSelect.get( i );
            if( ss.getShortValue() == 0 ) {
				boolean found = false;
                for( int j = 0; !found && j < exKeys.size(); j++ ) {
                	found = ss.getStringValue().equals( (exKeys.get( j )).getName() );
                }
                if( !found ) {
                	columnSelect.remove( i );
                	i--;
                }
            }
        }
	}

	/**
	 * Remove stored columns of Data Acqisition Keys.
	 * @param	daKeys			DA-Schlüssel aus LDS
	 */
	void removeDaKey( List<DataLDSDatKey> daKeys ) {
        // Same pass for entries marked 1, matched against data acquisition key names; entries with
        // other marks are kept.
        for( int i = 0; i < columnSelect.size(); i++ ) {
            StringShort ss = columnSelect.get( i );
            if( ss.getShortValue() == 1 ) {
				boolean found = false;
                for( int j = 0; !found && j < daKeys.size(); j++ ) {
                	found = ss.getStringValue().equals( daKeys.get( j ).getName() );
                }
                if( !found ) {
                	columnSelect.remove( i );
                	i--;
                }
            }
        }
	}

}
