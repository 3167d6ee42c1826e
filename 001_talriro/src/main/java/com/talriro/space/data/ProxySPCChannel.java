package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

/**
 * Data class, defined as a part of the data hierarchy
 * 
 * Single Working Parameter Channel
 *
 */
public abstract class ProxySPCChannel extends ProxyDataCkc
{
  // constructor for Data Tree (Nodes)
  public ProxySPCChannel(int ch_id)
  {
    // The proxy is fixed to SPC type with the channel subtype. This matches
    // ProxySubType.getProxySubType(PROXY_TYPE_SPC, 0).
    super(ch_id, 0);
    this.targetType = ProxyType.PROXY_TYPE_SPC;
    this.targetSubType = ProxySubType.PROXY_SUBTYPE_SPC_CH;
  }

 /**
  * check if an object is acceptable to transfer its attributes into this object, this in the
  * Space implementation it is needed, that the underlaying real objects are the same
  *
  */
  public boolean acceptAttributesFrom( IHierarchy template ) throws UserException
  {
    // The template must be a DataObject, or the cast throws ClassCastException. Only a real object
    // whose class ident is exactly "DataSPCChannel" is accepted.
    String s = ((DataObject) template).getRealObject().getClassIdent();

    if(s.equals("DataSPCChannel"))
    {
      return true;
    }
    return false;
  }

	protected DataSPCChannel getTargetChannel() 
	{
		// Throws ClassCastException if the real object is not a DataSPCChannel.
		return (DataSPCChannel) getRealObject();
	}

/**
 * Returns the icon that should be used to represent the object in the hierarchy
 */
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus)
	{
		return SpaceIcons.getIcon("DataSPCChannel");
	}
	
	 /**
   * Returns the permission object used for checking permissions
   */
	public PermissionObject getReadPermRealObject()
	{
		// A new object is built on every call, and it carries only the read permission.
		return new PermissionObject("SPACE_DataSPCChannel", 
				new Permission[] {PermissionAdapter.READ_PERMISSION});
	}
	
	
} // ProxySPCChannel
