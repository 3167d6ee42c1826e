/*
 * Resolves a channel id and ckc id pair to live navigator objects. getCKC asks the application
 * server for the channel's comma-separated id path and parses four ids from it. It then descends
 * from the nearest DataRoot through the data source, the LDS and the folder to the DataCKC.
 * getQuery does the same for a query path, walking a variable chain of folder ids before it picks
 * the query template and the query. Both return null when the path is missing, an id does not
 * parse or a level has no matching child.
 */
package com.talriro.space.data;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * This class is used as a container for all infos required to access
 * a SPC channel or spec channel somewhere in a DataTree. In order to
 * retrieve the infos it is also used as a helper class.
 */
public final class Paths {

	private static Logger log4j = Logger.getLogger(Paths.class);
	
	/**
	 * getCKC treats this as a channel id, while getQuery passes it as the id of a query object
	 * when it fetches the query id path.
	 */
	private int chId;
	/**
	 * Passed unchanged to DataLdsFolder.getCkcForId; getQuery does not use it.
	 */
	private int ckcId;
	
	public Paths(ChCkcId chCkcId){
		this(chCkcId.getChId(), chCkcId.getCkcId());
	}
	
	public Paths(int aChId, int aCkcId){
		chId    = aChId;
		ckcId   = aCkcId;
	}
	
	/**
	 * Looks up the DataCKC below the hierarchy root of the navigator.
	 * 
	 * @param  folderCache Can be null.
	 * @return The DataCKC or null if not found.
	 * @throws UserException
	 */
	public DataCKC getCKC(DataLdsFolderCache folderCache) throws UserException{
		// The cast assumes the navigator's factory is a SpaceCAPSFactory; with no factory the
		// lookup yields null.
		SpaceCAPSFactory spaceFactory = (SpaceCAPSFactory)Navigator.getFactory();
		if(spaceFactory == null){
			return null;
		}
		IHierarchy root = spaceFactory.getHierarchyRoot();
		return getCKC(root, folderCache);
	}
	
	/**
	 * Looks up the DataCKC below the DataRoot that contains the given object.
	 * 
	 * @param  dataObject A DataObject of the navigator.
	 * @param  folderCache Can be null.
	 * @return The DataCKC or null if not found.
	 * @throws CORBA.UserException
	 */
	public DataCKC getCKC(IHierarchy dataObject, DataLdsFolderCache folderCache) throws UserException{
		
		// The path is read as four comma-separated ids. For example "3, 7, 12, 45" gives data
		// source 3, LDS 7, folder 12 and SPC channel 45, and spaces are trimmed before parsing.
		String idPath = SpaceServersWrapper.getAppServer().getChannelPath(chId);
		
		if(idPath == null){
			return null;
		}
		
		int dataSourceId = 0;
		int dataLDSId = 0;
		int dataLDSFolderId = 0;
		int dataSPCChannelId = 0;
		
		StringTokenizer tokenizer = new StringTokenizer(idPath, ",");
	
		String str = null;
		
		try{
		
			str = tokenizer.nextToken().trim();
			dataSourceId = Integer.parseInt(str);
			
			str = tokenizer.nextToken().trim();
			dataLDSId = Integer.parseInt(str);
			
			str = tokenizer.nextToken().trim();
			dataLDSFolderId = Integer.parseInt(str);

			str = tokenizer.nextToken().trim();
			dataSPCChannelId = Integer.parseInt(str);
			
		}catch(NumberFormatException e){
			log4j.debug("Could not parse " + str + " into int.", e);
			return null;
		}
		
		DataRoot root = null;
		
		// root stays null if dataObject is not below a DataRoot
		do{
			// Walks upward via getParent, so a DataRoot passed in is used directly and any
			// descendant resolves to its own root.
			if(dataObject instanceof DataRoot){
				root = (DataRoot)dataObject;
				break;
			}
			dataObject = dataObject.getParent();
		}while(dataObject != null);

		if(root == null) return null;
		
		DataSource ds = root.getDataSourceForId(dataSourceId);
		if(ds == null) return null;
		
		DataLDS lds = ds.getDataLDSForId(dataLDSId);
		if(lds == null) return null;

		DataLdsFolder folder;
		
		// With a cache the folder is fetched through it; otherwise it comes straight from the LDS.
		if(folderCache != null){
			folder = folderCache.getDataLdsFolder(lds, dataLDSFolderId);	
		}else{
			folder = lds.getFolderForId(dataLDSFolderId);
		}
			
		if(folder == null) return null;
		
		// The channel id from the path and this object's ckcId together select the DataCKC.
		return folder.getCkcForId(dataSPCChannelId, ckcId);
	}
	
	public DataQuery getQuery()throws UserException{
		String queryIdPath = SpaceServersWrapper.getAppServer().getIdPath(ProxyType.PROXY_TYPE_QUERY, chId);
		
		if(queryIdPath == null){
			return null;
		}
		
		int dataSourceId = 0;
		int dataLDSId = 0;
		int dataQTId = 0;
		int dataQueryId = 0;
		
		StringTokenizer tokenizer = new StringTokenizer(queryIdPath, ",");
		ArrayList<String> idPathList = new ArrayList<String>();
	
		String str = tokenizer.nextToken().trim();
		
		try{
		
			dataSourceId = Integer.parseInt(str);
			
			str = tokenizer.nextToken().trim();
			dataLDSId = Integer.parseInt(str);

			// After the data source and LDS ids, every remaining token is collected; for
			// "3,7,20,21,5,9" the list becomes [20, 21, 5, 9].
			while(tokenizer.hasMoreElements()){
				idPathList.add(tokenizer.nextToken().trim());
			}
			
			// The last token is the query id and the one before it the template id, which leaves
			// [20, 21] as the folder chain.
			str = idPathList.remove(idPathList.size() - 1);
			dataQueryId = Integer.parseInt(str);
			
			str = idPathList.remove(idPathList.size() - 1);
			dataQTId = Integer.parseInt(str);
			
		}catch(NumberFormatException e){
			log4j.debug("Unable to parse " + str + " into Int.", e);
			return null;
		}

		// Unlike getCKC, this starts at the navigator's hierarchy root, cast to DataRoot, rather
		// than at an object passed in.
		DataRoot root = (DataRoot)Navigator.getFactory().getHierarchyRoot();
		
		DataSource ds = root.getDataSourceForId(dataSourceId);
		if(ds == null) return null;
		
		DataLDS lds = ds.getDataLDSForId(dataLDSId);
		if(lds == null) return null;

		DataLdsFolder folder = null;
		DataObject lastFolderParent = lds;
		String s = "";
		
		try{
			
			// Descends one level per remaining id, matching it against getId of the current node's
			// children. Starting from the LDS, 20 selects a child and 21 selects a child of that;
			// an id with no match ends with null.
			while(idPathList.size() > 0){
				s = idPathList.remove(0);
				int id = Integer.parseInt(s);
				List<DataObject> children = lastFolderParent.getChildren();
				lastFolderParent = null;
				for(int i=0; i<children.size(); i++){
					if(children.get(i).getId() == id){
						lastFolderParent = children.get(i);
						break;
					}
				}
				if(lastFolderParent == null){
					return null;
				}
			}
			// The node reached last must be a DataLdsFolder, because the query node is taken from
			// the folder.
			if(lastFolderParent instanceof DataLdsFolder) {
				folder = (DataLdsFolder)lastFolderParent;
			}else{
				return null;
			}
		}catch(UserException e){
			log4j.debug("", e);
			return null;
		}catch(NumberFormatException e){
			log4j.debug("Unable to parse " + s + " into int.", e);
			return null;
		}
	
		DataQueryNode qn = folder.getQueryNode();
		if(qn == null){
			return null;
		}
	
		List<DataObject> children = qn.getChildren();
		DataQueryTemplate qt = null;
	
		// Among the query node's children, only DataQueryTemplate instances with the template id
		// count, and the first match wins.
		for(int i=0; i<children.size(); i++){
			if(children.get(i) instanceof DataQueryTemplate
				&& ((DataQueryTemplate)children.get(i)).getId() == dataQTId){
				qt = (DataQueryTemplate)children.get(i);				
				break;
			}
		}
		
		if(qt == null){
			return null;
		}
		
		DataQuery query = null;
		// The query is searched for in the same way under the template's queries node; null is
		// returned when none has the query id.
		children = qt.getQueriesNode().getChildren();
		
		for(int i=0; i<children.size(); i++){
			if(children.get(i) instanceof DataQuery 
				&& ((DataQuery)children.get(i)).getId() == dataQueryId){
					query = (DataQuery)children.get(i);
					break;
			}
		}
		
		return query;
	}
	
	@Override
	public String toString(){
		return new StringBuilder()
			.append("chId=" + chId)
			.append(", ")
			.append("ckcId=" + ckcId)
			.toString();
	}
}
