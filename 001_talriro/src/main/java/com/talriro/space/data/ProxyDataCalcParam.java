/*
 * Sets the proxy target to PROXY_TYPE_CALC_PARAM with the given id and a zero subtype and sub-id.
 * It supplies the icon, the read-permission object and the paste-attributes check for that target,
 * and the rest of the behaviour comes from subclasses.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

public abstract class ProxyDataCalcParam extends DefaultProxy implements IPasteAttributes{

	public ProxyDataCalcParam(int calcParamId){
		
		targetType = ProxyType.PROXY_TYPE_CALC_PARAM;
		targetSubType = ProxySubType.ZERO;
		targetId = calcParamId;
		targetSubId = 0;
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// overridden from DefaultProxy	
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataCalculatedParameter");
	}
	
	public boolean isEditable() {
		return true;
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IPasteAttributes#acceptAttributesFrom(IHierarchy)
	 */
	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		// The template must be a DataObject, and the class ident of its real object decides the
		// result, so only a template whose real object is a DataCalculatedParameter is accepted.
		String s = ((DataObject)template).getRealObject().getClassIdent();
		if(s.equals("DataCalculatedParameter")){
			return true;
		}
		return false;
	}
	
	@Override
	public PermissionObject getReadPermRealObject(){
		return new PermissionObject("SPACE_DataCalculatedParameter", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
}
