/*
 * Fixed tree node under an LDS folder that lists that folder's MPC definitions. `getChildren`
 * makes one server call, then turns the column arrays it returns into `DataMPCDef` children and
 * caches them until the cache flag is cleared. `getMPCPrototype` builds an empty definition for
 * creating new children. It takes owner and author from the current user and the division from the
 * parent, so the node must already sit in the tree under an owned parent. `acceptChild` only
 * admits MPC definitions that belong to the same LDS as this node.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Container node for the MPC definitions of an LDS folder.
 */
public final class DataMPCDefNode extends FixedNode {

  public DataMPCDefNode( ) {
    this( ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFS_NODE );
  }

  public DataMPCDefNode( String mpcLabel ) {
    super( mpcLabel );
    setId( FixedNodeId.MPC_NODE_ID.getId( ) );
  }

  public String getClassIdent( ) {
    return ( "DataMPCDefNode" );
  }

  public String getClassLabel( ) {
    return ( ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFS_NODE );
  }

  public PermissionObject getPermissionObject( ) {
    return new PermissionObject( "SPACE_DataMPCDefNode" , new Permission[] { PermissionAdapter.CREATE_CHILDREN_PERMISSION , PermissionAdapter.READ_PERMISSION } );
  }

  public List<DataObject> getChildPrototypes( ) {
    // A new prototype is built on each call, so callers never share one instance.
    List<DataObject> v = new ArrayList<DataObject>( );
    DataMPCDef dataMPCDefPrototype = getMPCPrototype( );
    v.add( dataMPCDefPrototype );
    return v;
  }

  public DataMPCDef getMPCPrototype( ) {
    DataMPCDef dataMPCDefPrototype = new DataMPCDef( );
    // These methods will throw a NullPointerException if the node has not been added to the datatree
    dataMPCDefPrototype.setOwner( getCurrentUser( ) );
    // The parent must implement `IOwnedObject`; a new definition inherits the folder's division.
    dataMPCDefPrototype.setDivision( ( (IOwnedObject)getParent( ) ).getDivision( ) );
    dataMPCDefPrototype.setAuthor( getCurrentUser( ).getLoginName( ) );
    dataMPCDefPrototype.setDetailsCached( true );
    dataMPCDefPrototype.setParent( this );
    return dataMPCDefPrototype;
  }

  public List<DataObject> getChildren( ) throws UserException {
    // The LDS and folder are looked up before the cache check, so both must be reachable even when
    // cached children are returned.
    DataLDS lds = getParentLds( );
    DataLdsFolder folder = getParentLdsFolder( );
    if ( isChildrenCached( ) )
      return ( children );
    children.clear( );
    int lds_id = lds.getId( );
    int folder_id = folder.getId( );
    String inp_owner = getCurrentUser( ).getLoginName( );
    // The read divisions of a fresh `DataMPCDef` are passed as the permission domains, with their
    // count as `perm_num`.
    int[] readDivisions = new DataMPCDef( ).getReadDivisions( );
    short perm_num = (short) readDivisions.length;
    int[] inp_perm_domain_id = readDivisions;
    IntHolder mpc_num = new IntHolder( );
    IntHolder num_exvals_tot = new IntHolder( );
    long_sequenceHolder mpc_def_id = new long_sequenceHolder( );
    long_sequenceHolder perm_domain_id = new long_sequenceHolder( );
    string_sequenceHolder owner = new string_sequenceHolder( );
    string_sequenceHolder mpc_name = new string_sequenceHolder( );
    string_sequenceHolder mpc_desc = new string_sequenceHolder( );
    string_sequenceHolder mpc_offline_flag = new string_sequenceHolder( );
    string_sequenceHolder mpc_folder_flag = new string_sequenceHolder( );
    long_sequenceHolder def_match_def_id = new long_sequenceHolder( );
    string_sequenceHolder match_mode_flag = new string_sequenceHolder( );
    string_sequenceHolder author = new string_sequenceHolder( );
    long_sequenceHolder created = new long_sequenceHolder( );
    long_sequenceHolder updated = new long_sequenceHolder( );
    string_sequenceHolder updated_by = new string_sequenceHolder( );
    long_sequenceHolder mpc_row_num = new long_sequenceHolder( );
    short_sequenceHolder exkey_id = new short_sequenceHolder( );
    string_sequenceHolder exkey_value = new string_sequenceHolder( );
    string_sequenceHolder exkey_filter_flag = new string_sequenceHolder( );
    // The server fills every holder; each per-definition array has `mpc_num` entries, while the
    // exkey arrays hold the trigger keys of all definitions back to back.
    SpaceServersWrapper.getAppServer( ).getFunctions( ).w_ilfo_mpc_gch( lds_id , folder_id , inp_owner , perm_num , mpc_num , num_exvals_tot , inp_perm_domain_id , mpc_def_id , perm_domain_id , owner , mpc_name , mpc_desc , mpc_offline_flag , mpc_folder_flag , def_match_def_id , match_mode_flag , author , created , updated , updated_by , mpc_row_num ,
        exkey_id , exkey_value , exkey_filter_flag );
    // build one MPC definition per returned row; trigger exkeys are stored consecutively
    DataMPCDef curMpcDefinition = null;
    int idxFilterExkeys = 0;
    // Entry i of each per-definition array describes the same MPC definition.
    for ( int i = 0; i < mpc_num.value; i++ ) {
      curMpcDefinition = new DataMPCDef( );
      curMpcDefinition.setParent( this );
      curMpcDefinition.setId(  mpc_def_id.value[i]  );
      curMpcDefinition.setDivision( perm_domain_id.value[i] );
      curMpcDefinition.setOwner( new User( owner.value[i] ) );
      curMpcDefinition.setName( mpc_name.value[i] );
      curMpcDefinition.setDescription( mpc_desc.value[i] );
      curMpcDefinition.setOfflineFlag( mpc_offline_flag.value[i] );
      curMpcDefinition.setFolderFlag( mpc_folder_flag.value[i].equals( "Y" ) );
      curMpcDefinition.setDefaultMatchingDefinitionId( def_match_def_id.value[i] );
      curMpcDefinition.setMatchModeFlag( ChartDisplayMode.getValueOf( match_mode_flag.value[i] ) );
      curMpcDefinition.setAuthor( author.value[i] );
      // The server returns seconds, so they are multiplied by 1000 for `Date`, which expects
      // milliseconds.
      curMpcDefinition.setCreated( new Date( created.value[i] * 1000L ) );
      curMpcDefinition.setUpdated( new Date( updated.value[i] * 1000L ) );
      curMpcDefinition.setUpdatedBy( updated_by.value[i] );
      short[] exkeyIds = new short[(short) mpc_row_num.value[i]];
      String[] exkeyValues = new String[(short) mpc_row_num.value[i]];
      String[] exkeyFilterFlags = new String[(short) mpc_row_num.value[i]];
      // `mpc_row_num[i]` says how many consecutive exkey entries belong to definition i, starting
      // at the running offset.
      for ( int k = 0; k < (short) mpc_row_num.value[i]; k++ ) {
        exkeyIds[k] = exkey_id.value[idxFilterExkeys + k];
        exkeyValues[k] = exkey_value.value[idxFilterExkeys + k];
        // `"Y"` maps to `FILTER_YES` and `"N"` to `FILTER_NO`; any other flag becomes an empty
        // string.
        if ( exkey_filter_flag.value[idxFilterExkeys + k].equals( "Y" ) ) {
          exkeyFilterFlags[k] = DataMPCDef.FILTER_YES;
        } else if ( exkey_filter_flag.value[idxFilterExkeys + k].equals( "N" ) ) {
          exkeyFilterFlags[k] = DataMPCDef.FILTER_NO;
        } else {
          exkeyFilterFlags[k] = "";
        }
      }
      // Advancing the offset by this definition's count: counts 2 and 3 give the first definition
      // entries 0–1 and the second entries 2–4.
      idxFilterExkeys += mpc_row_num.value[i];
      curMpcDefinition.setNoTriggerExkeys( (short) mpc_row_num.value[i] );
      curMpcDefinition.setTriggerExkeyIds( exkeyIds );
      curMpcDefinition.setTriggerExkeyValues( exkeyValues );
      curMpcDefinition.setTriggerExkeyFilterFlags( exkeyFilterFlags );
      children.add( curMpcDefinition );
    }
    // Marking the cache here means later calls return this list until the flag is reset.
    setChildrenCached( true );
    childrenSize = children.size( );
    return children;
  }

  public String[] getColumnHeaders( ) {
    return ClassIdentifiers.DATA_FIELDS_DATA_MPC_DEFS_NODE;
  }

  public Object getColumnValue( int pIndex ) {
    // Only column 0 has a value, the node's class label; every other index gets the text "wrong
    // index".
    if ( pIndex == 0 )
      return ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFS_NODE;
    else
      return "wrong index";
  }

  public boolean isEditable( ) {
    return ( false );
  }

  public boolean isRemoveable( ) {
    return ( false );
  }

  public Division getDivision( ) {
    // The division is always read from the parent, which must implement `IOwnedObject`.
    return ( ( (IOwnedObject)getParent( ) ).getDivision( ) );
  }

  public void setBookmark( IHierarchy theParent , Hashtable<String , IHierarchy> mementoHolder ) throws UserException {
    // The bookmark records the parent folder's id with the folder-MPC subtype, not this node's own
    // id.
    BmFixedNode fn = new BmFixedNode( 0 , ( (DataObject)getParent( ) ).getId( ) , ProxySubType.PROXY_SUBTYPE_FOLDER_MPC_NODE );
    fn.insertBookmark( this , theParent , mementoHolder );
  }

  public boolean acceptChild( IHierarchy child ) {
    // The child must be an MPC definition, must pass the base class checks, and must have the very
    // same LDS instance as this node (compared with `==`).
    if ( !( child instanceof DataMPCDef ) )
      return ( false );
    boolean accpt = super.acceptChild( child );
    if ( accpt == false )
      return ( false );
    if ( ( (DataObject)child ).getParentLds( ) == getParentLds( ) )
      return ( true );
    else
      return ( false );
  }
}
