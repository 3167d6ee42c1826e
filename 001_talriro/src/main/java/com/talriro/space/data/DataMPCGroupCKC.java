/*
 * Table row for a CKC entry inside an MPC group. The state, target division and column values all
 * come from a `DataMPCGroupEntryData` built in the constructor. `delete` hands off to the parent
 * group, so the entry must be parented to a `DataMPCGroupDef`. A single `ColumnSettings` object
 * serves every column and the table settings, and its background is set from the gray flag each
 * time it is asked for.
 */
package com.talriro.space.data;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;

import java.awt.Color;

import org.omg.CORBA.UserException;

public class DataMPCGroupCKC extends ProxyDataCkc {

  private DataMPCGroupEntryData data;

  DataMPCGroupCKC( int chId , int ckcId , String name , String param , short[] exkeyIds , String[] exkeyFilters , int divId , String state , NormalizationMode normMode , DataLDS lds ) {
    super( chId , ckcId );
    data = new DataMPCGroupEntryData( chId , ckcId , divId , name , param , exkeyIds , exkeyFilters , state , normMode , lds );
  }

  @Override
  public String getClassIdent( ) {
    return "DataMPCGroupCKC";
  }

  @Override
  public PermissionObject getPermissionObject( ) {
    return DataCKC.createPermissionObject( );
  }

  @Override
  public String getState( ) {
    return data.getState( );
  }

  @Override
  public Division getTargetDivision( ) {
    return data.getDivision( );
  }

  @Override
  public Object getColumnValue( int index ) {
    return data.getColumnValue( index );
  }

  @Override
  public int delete( int flags ) throws UserException {
    // The group removes the entry by its channel and CKC id pair; the cast fails unless the parent
    // is a `DataMPCGroupDef`.
    return ( (DataMPCGroupDef)getParent( ) ).deleteChild( data.getChId( ) , data.getCkcId( ) );
  }

  public DataMPCGroupEntryData getEntryData( ) {
    return data;
  }

  private boolean isGray = false;
  /**
   * This one instance is returned for every column and added to the table settings, so a change to
   * its background affects all of them.
   */
  private ColumnSettings columnSettings = new ColumnSettings( "back" );

  @Override
  public ColumnSettings getColumnSettingsFor( int col ) {
    // The background is rewritten on each call, so `setGrayDisplay` takes effect at the next
    // lookup.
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
