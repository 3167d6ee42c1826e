package com.talriro.space.data;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Iteration through all checked tree elements that should be of type ProxyDataObject,
 * checks if at least one of the elements has permissions set that are defined by parameters
 * the iteration is done through one page only, but is recreated with every Paged table rebuild
 * 
 */
public final class ProxyObjectsIterator
{
	/**
	 * The iterator is taken from the navigator panel once, when the object is built. An instance
	 * therefore walks the pages as they stood then, so build a new one after each paged table
	 * rebuild.
	 */
	private PageIterator<DataObject> pageIter = Navigator.getNavigatorPanel().getPageIterator();

	

	public ProxyObjectsIterator()
	{
		
	}


	/**
	 * Iterates over proxy objects and asks if at least one of its real objects has given permissions, for a page only
	 * @param permissions Permissions (comma separated) to be checked
	 * @return true, if at least one of the permissions was granted
	 */
	public boolean isAtLeastOneValid(Permission ... permissions)
	{
		return isAtLeastOneValid(false, permissions);
	}


	
	
	/**
	 * Iterates over proxy objects and asks if at least one of its real objects has given permissions, for a page only
	 * @param checkStatePermissions Defines if state specific permissions should be checked.
	 * @param permissions Permissions (comma separated) to be checked
	 * @return true, if at least one of the permissions was granted
	 */
	public boolean isAtLeastOneValid(boolean checkStatePermissions, Permission ... permissions)
	{
		SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
		SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
		
		// Only a null array skips the checks. An empty permissions array still enters the loop. If
		// no page yields a match, the result is false.
		if ( permissions != null && !adminServerSettings.isChartAuthentication() )
		{
			// Returns on the first match, so later pages are not visited once any element
			// qualifies.
			while (pageIter.hasNext())
			{
				List<DataObject> nextPage = pageIter.nextPage();
		
				//make a copy for the iteration, since scrollToPage may change the nextPage list and so the for loop 
				//is very uncomforable loop if it changes at the same time 
				List<DataObject> page = new ArrayList<DataObject>(nextPage);
	
				for (int i = 0; i < page.size(); i++)
				{
					DataObject proxyDataObj = page.get(i);
	
					if( proxyDataObj.isDeleted() )
						continue;
	
					// For a bookmark, write permission on its parent is enough. Otherwise the
					// bookmark still gets the normal permission check below.
					if ( proxyDataObj.isBookmark() )
					{
						DataObject proxyParent = (DataObject) proxyDataObj.getParent();
	
						if ( proxyParent.isWriteAllowed() )
							return true;
					}
	
					//check permissions with the real object it represents (if do represent)
					//note: isPermitted will check for RDR permission first, 
					// and if necessary, it will also check other additional permissions
					if ( proxyDataObj.isPermitted(checkStatePermissions, permissions) )
						return true;
				} // for
			} // while
			
			// none of the objects grant the asked permissions..
			
			return false;
		}
		else
		{	//additional parameters is null or during login chart authentication
			// Here true means no restriction applies, not that any element was checked.
			return true;
		}
	} // isAtLeastOneValid
	

}  // ProxyObjectsIterator
