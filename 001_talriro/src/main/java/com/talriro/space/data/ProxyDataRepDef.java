/*
 * Sets the proxy target to PROXY_TYPE_REPORT_DEFINITION with the given id and a zero subtype and
 * sub-id. It supplies the DataReportDefinition icon, the matching read-permission object and an
 * editable flag that is always true.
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

public abstract class ProxyDataRepDef extends DefaultProxy implements IPasteAttributes {
	
	public ProxyDataRepDef(int rdId){
		targetType = ProxyType.PROXY_TYPE_REPORT_DEFINITION;
		targetSubType = ProxySubType.ZERO;
		targetId = rdId;
		targetSubId = 0;
	}
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataReportDefinition");
	}
	
	public boolean isEditable(){
		return true;
	}
	
	@Override
	public PermissionObject getReadPermRealObject(){
		return new PermissionObject("SPACE_DataReportDefinition", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
	
	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		// The template is cast to DataObject first, and only one whose real object reports the
		// class ident DataReportDefinition may paste its attributes here.
		String s = ((DataObject)template).getRealObject().getClassIdent();
		if(s.equals("DataReportDefinition")){
			return true;
		}
		return false;
	}
}
