package com.talriro.space.data;

import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.Localizer;

import java.util.Date;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Folder for events. Its children are the nodes for alarms, corrective actions
 * and the trouble shooting guide.
 */
public class DataEventFolder extends DataObject {

  /**
   * Constructor, creates a new <code>DataEventFolder</code> instance. It can be used as the temporary object (create dialog)
   * without any label
   */
  public DataEventFolder() {
    this( "" ) ;
  }

  /**
   * Constructor, creates a new <code>DataEventFolder</code> instance, with its label (label).
   * 
   * @param pLabel the given label
   */
  public DataEventFolder( String pLabel ) {
    super( pLabel ) ;
  }

  @Override
  public String getClassIdent() {
    return "DataEventFolder";
  }

  /**
   * This method returns the translatable label for this class.
   * 
   * @return translatable label for this class.
   */
  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_EVENT_FOLDER;
  }

  @Override
  public PermissionObject getPermissionObject() {
    return new PermissionObject( "SPACE_" + getClassIdent(), new Permission[] {
            PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION, PermissionAdapter.DELETE_PERMISSION,
          PermissionAdapter.CREATE_CHILDREN_PERMISSION, } ) ;
  }

  @Override
  public List<DataObject> getChildren() {
    // The three fixed child nodes are built only on the first call.
    if ( isChildrenCached() ) {
      return children ;
    }

    // Each node takes its parent, owner and division from this folder before it is added.
    DataAlarmNode alarmNode = new DataAlarmNode( Localizer.localize( this, "label.alarms", "Alarms" ) );
    alarmNode.setParent( this );
    alarmNode.setOwner( getOwner() ) ;
    alarmNode.setDivision( getDivision() ) ;
    DataCANode caNode = new DataCANode( Localizer.localize( this, "label.corrective_actions", "Corrective Actions" ) );
    caNode.setParent( this );
    caNode.setOwner( getOwner() ) ;
    caNode.setDivision( getDivision() ) ;
    DataTSGNode tsgNode = new DataTSGNode( Localizer.localize( this, "label.trouble_shooting_guide", "Trouble Shooting Guide" ) );
    tsgNode.setParent( this );
    tsgNode.setOwner( getOwner() ) ;
    tsgNode.setDivision( getDivision() ) ;
    
    children.add( alarmNode );
    children.add( caNode );
    children.add( tsgNode );
    // Kept in step by hand with the three nodes added above.
    childrenSize = 3;

    // Set only after all three nodes are added. Without it, every call would append another three.
    setChildrenCached( true );
    return children ;
  }

  /**
   * toString method: creates a String representation of the object
   * 
   * @return the String representation
   */
  public String toString() {
    return getName() ;
  }

  public int getRootObjectId() {
    return 0;
  }

  @Override
  public boolean isBookmarkable() {
    return false ;
  }

// ui stuff starts there 

	@Override
	public String[] getColumnHeaders() {
		return ClassIdentifiers.DATA_FIELDS_DATA_EVENT_FOLDER;
	}

  /**
   * Updates the current object in the database.
   * 
   * @throws UserException exception is thrown is case of the error
   */
  @Override
  public void update() throws UserException {

    // Update passes 1 and insert passes 0 to the same server function.
    short function_flag = 1 ;
    IntHolder folder_id = new IntHolder( getId() ) ;
    int perm_domain_id = (int) getDivision().getId() ;
    String owner = getOwner().getLoginName() ;
    String folder_name = getName() ;
    String folder_description = getDescription() ;
    String author = getAuthor() ;
    // Milliseconds become whole seconds for the server, for example 5,250 ms becomes 5. The server
    // writes the new timestamp back into the holder.
    IntHolder updated = new IntHolder( (int) ( getUpdated().getTime() / 1000 ) ) ;
    String updated_by = getCurrentUser().getLoginName() ;

    SpaceServersWrapper.getAppServer().getFunctions().w_evfo_sdt( function_flag, folder_id,
      perm_domain_id, owner, folder_name, folder_description, author, updated, updated_by ) ;
    // The long literal keeps the multiplication from overflowing int for second values above about
    // 2.1 million.
    setUpdated( new Date( updated.value * 1000L ) ) ;
    setUpdatedBy( getCurrentUser().getLoginName() ) ;
  }

  /**
   * Inserts the current object into the corresponding DB table.
   * 
   * @throws UserException exception is thrown is case of the error
   */
  @Override
  public void insert() throws UserException {

    short function_flag = 0 ;
    // The server returns the new folder id in this holder.
    IntHolder folder_id = new IntHolder( 0 ) ;
    int perm_domain_id = (int) getDivision().getId() ;
    String owner = getOwner().getLoginName() ;
    String folder_name = getName() ;
    String folder_description = getDescription() ;
    String author = getCurrentUser().getLoginName() ;
    IntHolder updated = new IntHolder( 0 ) ;
    String updated_by = getCurrentUser().getLoginName() ;

    SpaceServersWrapper.getAppServer().getFunctions().w_evfo_sdt( function_flag, folder_id,
      perm_domain_id, owner, folder_name, folder_description, author, updated, updated_by ) ;
    setId( folder_id.value ) ;
    setUpdated( new Date( updated.value * 1000L ) ) ;
    // The created time is the server's timestamp from this insert.
    setCreated( getUpdated() ) ;
    setUpdatedBy( getCurrentUser().getLoginName() ) ;
    setAuthor( getCurrentUser().getLoginName() ) ;
  }

  @Override
  public Object getColumnValue( int pIndex ) {

    if ( pIndex == 0 ) {
      return Integer.valueOf( getId() ) ;
    }
    else if ( pIndex == 1 ) {
      return getName() ;
    }
    else if ( pIndex == 2 ) {
      return getDescription() ;
    }
    else if ( pIndex == 3 ) {
      return getAuthor() ;
    }
    else if ( pIndex == 4 ) {
      return getOwner() ;
    }
    else if ( pIndex == 5 ) {
      return getDivision() ;
    }
    else if ( pIndex == 6 ) {
      return getCreated() ;
    }
    else if ( pIndex == 7 ) {
      return getUpdated() ;
    }
    else if ( pIndex == 8 ) {
      return getUpdatedBy() ;
    }

    // An index outside 0 to 8 returns this text instead of null or an exception.
    return "wrong index" ;
  }
  
  public void delete() throws UserException {
    int folder_id = getId() ;
    // Same whole-second conversion as in update.
    int updated = (int) ( getUpdated().getTime() / 1000 ) ;    
    SpaceServersWrapper.getAppServer().getFunctions().w_evfo_del( folder_id, updated ) ;
  }
}
