/*
 * Base class that carries what an export needs: its ExportProperties, an optional progress
 * listener and access to the charts it covers. Subclasses supply the charts and their count, the
 * per-chart DFD blob and filter table, and where the properties are stored. Exporters such as
 * DFXExporter read these by chart index and call done when finished. Shared helpers decide which
 * charts count as ignored attributives under the QS file type and launch the configured
 * application on the exported file.
 */
package com.talriro.space.export;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;
import com.talriro.utility.Utilities;

import java.awt.Component;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Klasse zum Transport der Export-relevanten Informationen in die Applikation.
 */
public abstract class ExportOrder
{
//---------------------------------------------------------------------
// Class variables
//---------------------------------------------------------------------
    private static Logger log4j = Logger.getLogger( ExportOrder.class );

    final static short E_TYPE = 0, D_TYPE = 1,
        S_TYPE = 2, U_TYPE = 3;
    /**
     * Column labels are localized once, when the class is loaded.
     */
    final static String FLAGS_COL     = Localizer.localize(ExportOrder.class, "label.flags", "Flags"),
                        COMMS_COL     = Localizer.localize(ExportOrder.class, "label.comments", "Comments"),
                        SPECS_COL     = Localizer.localize(ExportOrder.class, "label.spec_limits", "Spec Limits"),
                        LIMS_COL      = Localizer.localize(ExportOrder.class, "label.control_limits", "Control Limits"),
                        VIOLS_COL     = Localizer.localize(ExportOrder.class, "label.violations", "Violations"),
                        MOVVALS_COL   = Localizer.localize(ExportOrder.class, "label.moving_values", "Moving Values"),
                        MOVLIMS_COL   = Localizer.localize(ExportOrder.class, "label.moving_limits", "Moving Limits"),
                        NORM_VALS_COL = Localizer.localize(ExportOrder.class, "label.normalized_values", "Normalized Values"),
                        NORM_LIMS_COL = Localizer.localize(ExportOrder.class, "label.normalized_limits", "Normalized Limits"),
                        EXT_SPECS_COL = Localizer.localize(ExportOrder.class, "label.ext_spec_limits", "External Spec Limits"),
                        ALARM_LIMS_COL  = Localizer.localize(ExportOrder.class, "label.alarm_limits", "Alarm Limits");

//---------------------------------------------------------------------
// Instance variables
//---------------------------------------------------------------------
    protected ISpcDataProvider[] mpcDataSources;
    protected boolean wereAttributives       = false;
    /**
     * Starts with default properties; loadExportProperties and setExportProperties replace the
     * object, so a reference taken earlier no longer reflects the current settings after either
     * call.
     */
    protected ExportProperties exProp  = new ExportProperties();

    /**
     * May stay null; DFXExporter checks for null before each progress call.
     */
    private IProgress prog;

//---------------------------------------------------------------------
// Methods
//---------------------------------------------------------------------
    abstract ISpcDataProvider getDisplayContainer( int no )
                    throws UserException;

    abstract int              getDisplayContainerCount();

    abstract byte[]           getDFDBlob( int no )
                    throws UserException;

    abstract void             disposeDisplayContainer( ISpcDataProvider pDisplayContainer );

    /**
     * Every entry offered here carries the short value 2, so removeExKey and removeDaKey in
     * ExportProperties, which only touch entries marked 0 or 1, leave these columns in place.
     */
    List<StringShort> getAvailableItems() {
        List<StringShort> v = new CamVector();
        v.add( new StringShort( FLAGS_COL, (short) 2 ) );
        v.add( new StringShort( COMMS_COL, (short) 2 ) );
        v.add( new StringShort( SPECS_COL, (short) 2 ) );
        v.add( new StringShort( LIMS_COL , (short) 2 ) );
        return v;
    }

    ExportProperties getExportProperties() {
        return exProp;
    }

    void setExportProperties( ExportProperties expProp ) {
        exProp = expProp;
    }

    abstract void saveExportProperties() throws IOException;
    abstract void loadExportProperties();

    /**
     * A null properties object is replaced by defaults first, so defaults are serialized rather
     * than nothing.
     */
    protected void saveExportProperties( String propterty ) throws IOException {
        if( exProp == null ) {
            exProp = new ExportProperties();
        }
        Utilities.serializeToFile( exProp, propterty );
    }

    /**
     * A missing, unreadable or incompatible file yields fresh default properties instead of an
     * error; a readable file passes through ExportProperties.readResolve on the way in.
     */
    protected void loadExportProperties( String property ) {
        try {
            exProp = (ExportProperties)Utilities.deserializeFromFile(property);
        } catch( IOException e ) {
            exProp = new ExportProperties();
        } catch( ClassNotFoundException e ) {
            exProp = new ExportProperties();
        }
    }

    IProgress getIProgress() {
        return prog;
    }

    void setIProgress( IProgress p ) {
        prog = p;
    }

    abstract Hashtable<String, String> getFilters( int i );

    /**
     * Empty hook that subclasses may override; DFXExporter calls it from its finally block.
     */
    void done() {
    }

    boolean isIgnoredAttributive( int i ) {
        boolean attributive = false;
        if( exProp.fileType == ExportProperties.TYPE_QS ) {
            String paramUnit = (String)mpcDataSources[i].get( DsKey.PARAM_UNIT );
            if( paramUnit.compareTo( "@p" ) == 0
                || paramUnit.compareTo( "@np" ) == 0
                || paramUnit.compareTo( "@c" ) == 0
                || paramUnit.compareTo( "@u" ) == 0 ) {
                attributive = true;
            }
        }
        return attributive;
    }

    /**
     * The index of the pos-th of count entries that is not an ignored attributive, count if none.
     */
    int keptIndex( int pos, int count ) {
        // Ignored charts are skipped before pos is decremented, because && stops at the first
        // false test. With count 4, chart 1 ignored and pos 1: chart 0 lowers pos to 0, chart 1 is
        // skipped, and chart 2 matches, so 2 is returned.
        for( int i = 0; i < count; i++ ) {
            if( !isIgnoredAttributive( i ) && pos-- == 0 )
                return i;
        }
        return count;
    }

    boolean wereAttributives() {
        return wereAttributives;
    }

    /**
     * Doubles a backslash that is followed by any character other than a backslash, so C:\tmp
     * becomes C:\\tmp, and a trailing backslash is copied once. The result is then compared with
     * Utilities.APP_DEFAULT, and a match is replaced by a cmd.exe start command.
     */
    private static String doubleBackslash( String oldString ) {
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < oldString.length(); i ++ ) {
            if( oldString.charAt( i ) == '\\'
            &&  i+1 < oldString.length()
            &&  oldString.charAt( i+1 ) != '\\' ) {
                sb.append(oldString.charAt( i ));
                sb.append(oldString.charAt( i ));
            } else {
                sb.append(oldString.charAt( i ));
            }
        }
        String newString = sb.toString();
        if( newString.equals( Utilities.APP_DEFAULT ) ) {
            newString = "cmd.exe /X /C start";
        }
        return newString;
    }

    void startApplication( Component parent ) {
        if( exProp.applLink == null || exProp.applLink.equals( "" ) ) {
            return;
        }
        String name = exProp.applLink;
        // Splitting on spaces with the delimiters returned keeps each space as its own token, so
        // appending all tokens rebuilds the command with only whole-token substitutions.
        StringTokenizer strNameTokens = new StringTokenizer( name, " ", true );
        // replace %FILE% by the file name
        StringBuffer strBuf = new StringBuffer();
        while( strNameTokens.hasMoreTokens() ){
            String fileSub = strNameTokens.nextToken();
            // The %FILE% token becomes the quoted export file name; once a DFXExporter has been
            // constructed on these properties, that name ends in .dfd.
            if( fileSub.equals( "%FILE%" ) ){
                fileSub = "\"" + exProp.fileName + "\"";
            }
            // A bare cmd or cmd.exe token, in any letter case, is expanded to cmd.exe /C.
            if( fileSub.equalsIgnoreCase("cmd") || fileSub.equalsIgnoreCase("cmd.exe")) {
                fileSub = "cmd.exe /C";
            }
            strBuf.append( fileSub );
        }
        String applModified = doubleBackslash( strBuf.toString() );
        try {
            Runtime runtime = Runtime.getRuntime();
            runtime.exec( applModified );
        } catch( IOException ex ) {
            // A launch failure is shown in a dialog when a parent component is given, and
            // otherwise only logged.
            if( parent != null ) {
                JOptionPane.showMessageDialog(
                    parent,
                    Localizer.localize(this, "msg.could_not_call_app", "Could not call {0}.\n", applModified)+
                    ex.getMessage(),
                    CommonLocalizedTexts.getErrLabel(),
                    JOptionPane.ERROR_MESSAGE );
            } else {
                log4j.error("Export, could not call "+applModified+".\n", ex );
            }
        }
    }

    /**
     * Clears the properties and data sources; startApplication and isIgnoredAttributive
     * dereference these, so the order cannot be used for them afterwards.
     */
    void dispose() {
        exProp = null;
        mpcDataSources = null;
    }

}
