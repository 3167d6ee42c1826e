/*
 * Targets a spec-type proxy at a channel id and ckc id pair and mirrors ProxyDataCkc's revision
 * settings: revert mode 3, a required comment, parent revisions and change determination. Pasting
 * is allowed only from DataSpecCKC templates, and the icon and read-permission object use the
 * DataSpecCKC name.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

public abstract class ProxyDataSpecCkc extends DefaultProxy2{

	/**
	 * Subclasses such as ProxyDataSpecChannel call this constructor and then overwrite fields it
	 * sets.
	 */
	public ProxyDataSpecCkc(int ch_id, int ckc_id){
		targetType = ProxyType.PROXY_TYPE_SPEC;
		targetSubType = ProxySubType.PROXY_SUBTYPE_SPEC_CKC;
		targetId = ch_id;
		targetSubId = ckc_id;
	}	
	
	/**
	 * Interface implementation for pasting attributes
	 */
	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		// Matching is on the real object's class ident, so this class refuses a DataSpecChannel
		// template, while ProxyDataSpecChannel accepts one.
		String s = ((DataObject)template).getRealObject().getClassIdent();
		if(s.equals("DataSpecCKC")){
			return true;
		}
		return false;
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// overridden from DefaultProxy
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataSpecCKC");
	}
	
	@Override
	public int getSupportedRevertMode() {
		return 3;
	}

	@Override
	public boolean isCommentRequired() {
		return true;
	}
	
	@Override
	public boolean isParentRevisionsSupported() {
		return true;
	}
	
	@Override
	public boolean isChangeDeterminable() {
		return true;
	}
	@Override
	public PermissionObject getReadPermRealObject(){
		return new PermissionObject("SPACE_DataSpecCKC", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
}
