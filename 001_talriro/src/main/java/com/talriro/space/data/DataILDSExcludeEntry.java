/*
 * Table row for one exclusion entry of a parameter sample, shown as fixed columns followed by one
 * column per extractor key filter. The package-visible constructor fills the cached row list
 * `values2show` once from the entry's fields, and `getColumnValue` reads straight from that list.
 * Only the exclude flag in column 0 can be edited, and `setColumnValue` keeps the `"Y"`/`"N"` flag
 * and the cached Boolean in step.
 */
package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.ExcludeReason;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DataILDSExcludeEntry extends DataExcludeEntry {

  private short excludeReason;
  private static Logger log4j = Logger.getLogger( DataILDSExcludeEntry.class );

  public DataILDSExcludeEntry( ) {
    this( "" );
  }

  public DataILDSExcludeEntry( String pLabel ) {
    super( pLabel );
  }

  DataILDSExcludeEntry( int pId , String pParamName , String pParamUnit , String pExclFlag , short pExcludeReason , Date pSampleDate , List<DataCKCkey> pExtractorKeyValues ) {
    super( pId , pParamName , pExclFlag , pSampleDate , pExtractorKeyValues );
    setParameterUnit( pParamUnit );
    setExcludeReason( pExcludeReason );
    // Column order is: 0 exclude flag as Boolean, 1 parameter name, 2 unit, 3 sample date, 4
    // reason name, 5 onward one filter per extractor key; with two keys the row has 7 columns.
    values2show = new ArrayList<Object>( );
    values2show.add( Boolean.valueOf( getExcludeFlag( ).equals( "Y" ) ) );
    values2show.add( getParameterName( ) );
    values2show.add( getParameterUnit( ) );
    values2show.add( getSampleDate( ) );
    // A reason code larger than the number of `ExcludeReason` constants is shown as the
    // placeholder text instead of being looked up.
    if ( getExcludeReason( ) <= ExcludeReason.values( ).length ) {
      ExcludeReason exclReason = ExcludeReason.valueOf( getExcludeReason( ) );
      values2show.add( exclReason.getName( ) );
    } else {
      values2show.add( "!!!unknown!!!" );
    }
    for ( int i = 0; i < getExtractorKeyValues( ).size( ); i++ ) {
      values2show.add( getExtractorKeyValues( ).get( i ).getFilter( ) );
    }
  }

  private List<Object> values2show;
  private String parameterUnit = "";

  @Override
  public PermissionObject getPermissionObject( ) {
    return new PermissionObject( "SPACE_DataILDSExclude" , new Permission[] { PermissionAdapter.READ_PERMISSION , PermissionAdapter.WRITE_PERMISSION , PermissionAdapter.DELETE_PERMISSION , PermissionAdapter.CREATE_CHILDREN_PERMISSION } );
  }

  public String getClassIdent( ) {
    return "DataILDSExcludeEntry";
  }

  public Object getColumnValue( int anIndex ) {
    Object retval = null;
    // Indexes past the end of the row return null rather than throwing, e.g. index 7 on a 7-column
    // row.
    if ( anIndex < values2show.size( ) ) {
      retval = values2show.get( anIndex );
    }
    return retval;
  }

  public void setColumnValue( Object newValue , int anIndex ) {
    // Indexes other than 0 are silently ignored, matching `isColumnValueEditable`.
    if ( anIndex == 0 ) {
      if ( newValue instanceof Boolean ) {
        setExcludeFlag( ( (Boolean) newValue ).booleanValue( ) ? "Y" : "N" );
        // The cached Boolean is updated too, so the table shows the new flag without the row being
        // rebuilt.
        values2show.set( 0 , newValue );
      } else
        log4j.error( "Error setting column value !!! " );
    }
  }

  public boolean isColumnValueEditable( int anIndex ) {
    return ( ( anIndex == 0 ) ? true : false );
  }

  public short getExcludeReason( ) {
    return excludeReason;
  }

  public void setExcludeReason( short reason ) {
    excludeReason = reason;
  }

  public String getParameterUnit( ) {
    return parameterUnit;
  }

  public void setParameterUnit( String unit ) {
    parameterUnit = unit;
  }

  public boolean isBookmarkable( ) {
    return ( false );
  }

}
