/*
 * Targets a query proxy by query id and works out which chart configuration the underlying
 * DataQuery draws on. getChartConfigProvider reads the real DataQuery's channel id: an id of zero
 * or more goes through Paths.getCKC to a DataCKC, -1 goes through Paths.getQuery to a DataQuery,
 * and anything else yields null. The paste check is limited to DataQuery templates.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

public abstract class ProxyDataQuery extends DefaultProxy implements IPasteAttributes{

	public ProxyDataQuery(int qId){
		targetType = ProxyType.PROXY_TYPE_QUERY;
		targetSubType = ProxySubType.ZERO;
		targetId = qId;
		targetSubId = 0;
	}
	
	/**
	 * Resolves the DataCKC or DataQuery that the real DataQuery refers to.
	 * @throws UserException 
	 * @see com.talriro.space.core.IChartConfigProvider
	 */
	@Override
	public IChartConfigProvider getChartConfigProvider(DataLdsFolderCache folderCache) throws UserException{
		
		DataObject o = getRealObject();
		
		if(o instanceof DataQuery){
			DataQuery dq = (DataQuery)o;
			
			// For example, chId 4 with ckcId 2 resolves the DataCKC for channel 4 and ckc 2 below
			// the navigator root, using folderCache when one is given.
			if(dq.getChId() > -1){
				Paths paths = new Paths(dq.getChId(), dq.getCkcId());
				DataCKC ckc = paths.getCKC(folderCache);
				return ckc;
			
			}else if(dq.getChId() == -1){
				/*
				 * A chId of -1 marks a reference to another DataQuery,
				 * which is resolved through the id of this query.
				 */
				
				Paths paths = new Paths(dq.getId(), dq.getCkcId());
				// Paths.getQuery ignores the ckc id and uses only this query's id to fetch the
				// query path.
				DataQuery dataQuery = paths.getQuery();
				
				return dataQuery;
			}
		}
		
		// Reached when the real object is not a DataQuery, or when its channel id is below -1,
		// such as -2.
		return null;
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------
	// overridden from DefaultProxy
	
	@Override
	public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus){
		return SpaceIcons.getIcon("DataQuery");
	}
	
	public boolean isEditable() {
		return true;
	}

	/**
	 * @see com.talriro.navigator.hierarchy.IPasteAttributes#acceptAttributesFrom(IHierarchy)
	 */
	@Override
	public boolean acceptAttributesFrom(IHierarchy template) throws UserException {
		String s = ((DataObject)template).getRealObject().getClassIdent();
		if(s.equals("DataQuery")){
			return true;
		}
		return false;
	}
	
	@Override
	public PermissionObject getReadPermRealObject(){
		return new PermissionObject("SPACE_DataQuery", new Permission[] { PermissionAdapter.READ_PERMISSION });
	}
}
