/*
 * Specializes the spec ckc proxy for a whole spec channel. The target keeps type PROXY_TYPE_SPEC
 * with the channel id and sub-id 0, but its subtype is switched to PROXY_SUBTYPE_SPEC_CH. The
 * icon, the read permission and the paste check are narrowed to DataSpecChannel.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

public abstract class ProxyDataSpecChannel extends ProxyDataSpecCkc{

	public ProxyDataSpecChannel(int ch_id) {
		super(ch_id, 0);
		// Must run after super, which sets the subtype to PROXY_SUBTYPE_SPEC_CKC.
		targetSubType = ProxySubType.PROXY_SUBTYPE_SPEC_CH;
	}

	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		// Overrides the parent's check, so DataSpecCKC templates are refused here.
		String s = ((DataObject)template).getRealObject().getClassIdent();
		
		if(s.equals("DataSpecChannel")){
			return true;
		}
		return false;
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// overridden from DefaultProxy
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataSpecChannel");
	}
	
	@Override
	public PermissionObject getReadPermRealObject(){
		return new PermissionObject("SPACE_DataSpecChannel", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
}
