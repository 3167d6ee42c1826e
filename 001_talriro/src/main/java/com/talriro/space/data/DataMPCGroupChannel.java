/*
 * Table row for a channel entry inside an MPC group, built like the group's CKC entries but with
 * CKC id 0. State, division and column values come from a `DataMPCGroupEntryData`. `delete` goes
 * through the parent `DataMPCGroupDef`. `getPrototypeForCamTable` builds an empty row parented to
 * a group, so the group can supply the column headers for its table. Gray or white display works
 * through one shared `ColumnSettings` that is updated whenever it is requested.
 */
package com.talriro.space.data;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;

import java.awt.Color;
import java.util.List;

import org.omg.CORBA.UserException;

public class DataMPCGroupChannel extends ProxySPCChannel {

  private DataMPCGroupEntryData data;

  DataMPCGroupChannel( int chId , String name , String param , short[] exkeyIds , String[] exkeyFilters , int divId , String state , NormalizationMode normMode , DataLDS lds ) {
    super( chId );
    // CKC id 0 marks this entry as a channel rather than a CKC when it is passed to the group's
    // `deleteChild`.
    data = new DataMPCGroupEntryData( chId , 0 , divId , name , param , exkeyIds , exkeyFilters , state , normMode , lds );
  }

  @Override
  public String getClassIdent( ) {
    return "DataMPCGroupChannel";
  }

  @Override
  public PermissionObject getPermissionObject( ) {
    return DataSPCChannel.createPermissionObject( );
  }

  @Override
  public Object getColumnValue( int index ) {
    return data.getColumnValue( index );
  }

  /**
   * The columns of the group's entries, which the group names (the table prototype of a group is
   * a group channel).
   */
  @Override
  public String[] getColumnHeaders( ) {
    return getParent( ) instanceof DataMPCGroupDef ? ( (DataMPCGroupDef)getParent( ) ).getColumnHeaders( ) : super.getColumnHeaders( );
  }

  @Override
  public int delete( int flags ) throws UserException {
    // Deletion needs the parent to be a `DataMPCGroupDef`, otherwise the cast throws.
    return ( (DataMPCGroupDef)getParent( ) ).deleteChild( data.getChId( ) , data.getCkcId( ) );
  }

  public DataMPCGroupEntryData getEntryData( ) {
    return data;
  }

  @Override
  public String getState( ) {
    return data.getState( );
  }

  @Override
  public Division getTargetDivision( ) {
    return data.getDivision( );
  }

  public static DataMPCGroupChannel getPrototypeForCamTable( DataMPCGroupDef group ) {
    DataLDS lds = group.getParentLds( );
    // The prototype gets one exkey slot per extractor key that is not reference-only, in the LDS's
    // order; three such keys give arrays of length 3 with empty filters.
    List<DataLDSExKey> nonRefOnlyKeys = lds.getNotReferenceOnlyExKeys( );
    int nonRefOnlyKeyCount = nonRefOnlyKeys.size( );
    short[] exkeyIds = new short[nonRefOnlyKeyCount];
    String[] exkeyFilters = new String[nonRefOnlyKeyCount];
    for ( int i = 0; i < nonRefOnlyKeys.size( ); i++ ) {
      exkeyIds[i] = nonRefOnlyKeys.get( i ).getId( );
      exkeyFilters[i] = "";
    }
    // Ids and division of -1 and empty name, parameter and state mark an entry that has not been
    // stored yet.
    DataMPCGroupChannel retval = new DataMPCGroupChannel( -1 , "" , "" , exkeyIds , exkeyFilters , -1 , "" , NormalizationMode.NOT_NORMALIZED , lds );
    // Setting the group as parent makes `getColumnHeaders` return the group's headers for this
    // prototype.
    retval.setParent( group );
    return retval;
  }

  private boolean isGray = false;
  private ColumnSettings columnSettings = new ColumnSettings( "back" );

  @Override
  public ColumnSettings getColumnSettingsFor( int col ) {
    // The shared settings object is changed in place on each call, so every column shows the
    // current gray state.
    if ( isGray )
      columnSettings.setBackground( Color.lightGray );
    else
      columnSettings.setBackground( Color.white );
    return columnSettings;
  }

  public TableSettings getTableSettings( ) {
    TableSettings ts = new TableSettings( null , null , 3 , null , null , null );
    ts.setRowHeight( null );
    ts.addColumnSettings( columnSettings );
    return ts;
  }

  public void setGrayDisplay( boolean gray ) {
    isGray = gray;
  }

}
