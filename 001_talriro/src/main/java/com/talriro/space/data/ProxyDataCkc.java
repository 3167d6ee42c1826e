/*
 * Targets an SPC-type proxy at a channel id and ckc id pair and reports the DataCKC behind it as
 * the chart config provider. It accepts pasted attributes only from DataCKC templates and requires
 * a comment. It declares parent revisions and change determination as supported, and getState is
 * left to subclasses.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

public abstract class ProxyDataCkc extends DefaultProxy2 {

	public ProxyDataCkc(int ch_id, int ckc_id){
		targetType = ProxyType.PROXY_TYPE_SPC;
		targetSubType = ProxySubType.PROXY_SUBTYPE_SPC_CKC;
		targetId = ch_id;
		targetSubId = ckc_id;
	}	
	
	public abstract String getState();
	
	/**
	 * Returns the real object if it is a DataCKC, otherwise null.
	 * @see com.talriro.space.core.IChartConfigProvider
	 */
	@Override
	public IChartConfigProvider getChartConfigProvider(DataLdsFolderCache folderCache){
		// folderCache is not used here: the result comes from getRealObject, returned as is when
		// it is a DataCKC and null for any other object.
		DataObject o = getRealObject();
		if(o instanceof DataCKC){
			DataCKC ckc = (DataCKC)o;
			return ckc;
		}else{
			return null;
		}
	}
	
	/**
	 * Interface implementation for pasting attributes
	 */
	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		// Decides on the class ident of the template's real object, not on the template itself.
		String s = ((DataObject)template).getRealObject().getClassIdent();
		
		if(s.equals("DataCKC")){
			return true;
		}
		return false;
	}
	
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// overridden from DefaultProxy
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataCKC");
	}
	
	@Override
	public int getSupportedRevertMode() {
		// Returns 3, the same revert mode that ProxyDataSpecCkc reports.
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
		return new PermissionObject("SPACE_DataCKC", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
}
