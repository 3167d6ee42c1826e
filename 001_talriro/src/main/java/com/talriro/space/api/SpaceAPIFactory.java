/*
 * Connects the API to the SPACE servers and acts as the factory for the data-object hierarchy.
 * Construction runs init, which initializes the version tables, starts the servers from the
 * multi-server properties and checks the server version. init then enables navigator features,
 * loads channel states on the admin server and builds a permission adapter from the user
 * permission manager. One DataRoot is created lazily and shared by hierarchy and bookmark access.
 * terminate drops the root and the properties and clears the global navigator properties.
 */
package com.talriro.space.api;

import com.talriro.navigator.abstractions.AbstractFactory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.space.data.DataBookmarkFolder;
import com.talriro.space.data.DataBookmarkRootFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRoot;
import com.talriro.space.navigator.NavigatorServersConfig;
import com.talriro.space.navigator.SpaceNavigatorProperties;
import com.talriro.space.navigator.SpacePermissionAdapter;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.CapsUserPermissionManager;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class SpaceAPIFactory extends AbstractFactory<DataObject> {
	
	private static final Logger	log4j = Logger.getLogger(SpaceAPIFactory.class);
	private DataRoot			root;
	private SpaceNavigatorProperties	spaceNavigatorProperties;

	/**
	 * SpaceAPIFactory constructor.
	 * @param propFilePath The path to the properties file
	 * @throws Exception If SPACE connection cannot be established.
	 */
	SpaceAPIFactory(String propFilePath) throws Exception
	{
		// Wraps the given properties file path in SpaceNavigatorProperties and delegates to the
		// other constructor.
		this(new SpaceNavigatorProperties("", propFilePath, false));
	}

	/**
	 * SpaceAPIFactory constructor.
	 * @param theSpaceNavigatorProperties The navigator properties to use
	 * @throws Exception If SPACE connection cannot be established.
	 */
	public SpaceAPIFactory(SpaceNavigatorProperties theSpaceNavigatorProperties) throws Exception
	{
		spaceNavigatorProperties = theSpaceNavigatorProperties;
		// The properties must be assigned before init, which reads them.
		init();
	}

	public void init() throws Exception
	{
		SpaceVersions2.initializeVersions();
		
		NavigatorServersConfig serversConfig = spaceNavigatorProperties.getServersConfig();
				
		try
		{
			// initServers returns the server name whose version is checked next.
			String		serverName	= serversConfig.initServers(spaceNavigatorProperties.getMultiServerProperties());

			String message = SpaceVersions2.checkServerVersion(serverName);
			// A non-null message means the version check failed, and it is raised as a plain
			// Exception.
			if (message != null) {
				throw new Exception(message);
			}
			
			SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
			
			SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
			adminServerSettings.enableNavigatorFeatures();
			
			spaceAdminServer.loadChannelStates();
			
			// getPermissionAdapter returns the inherited userPermissionAdapter, which is set only
			// once init reaches this point.
			CapsUserPermissionManager upm = spaceNavigatorProperties.getUpm();
			
			// the permission adapter for the DataObjects filtering
			userPermissionAdapter = new SpacePermissionAdapter(upm);
			
		}
		catch(UserException e)
		{
			log4j.error("Error getting server settings info. ", e);
			// CORBA user exceptions are logged and then wrapped with their cause kept.
			throw new Exception("Error getting server settings info. ", e);
		}
		catch(IllegalStateException e)
		{
			// IllegalStateException is rethrown with only its message and without the original as
			// cause.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Implementation of abstract method from abstract class AbstractFactory.
	 * @see com.talriro.navigator.abstractions.AbstractFactory
	 */
	public DataRoot getHierarchyRoot()
	{
		// The root is created on the first call and reused, so hierarchy and bookmark access share
		// one instance.
		if (root == null)
			root = new DataRoot();
		
		return root;
	}

	/**
	 * Implementation of abstract method from abstract class AbstractFactory.
	 * @see com.talriro.navigator.abstractions.AbstractFactory
	 */
	public DataBookmarkRootFolder getBookmarksRoot()
	{
		return getHierarchyRoot().getBookmarkRoot();
	}

	public void getAllBookmarksFromServer(IHierarchy parent)
	{
		// Bookmarks load only when enabled in the navigator properties. A null parent defaults to
		// the bookmark root, and any parent must be a DataBookmarkFolder or the cast fails.
		if(spaceNavigatorProperties.getNavProperties().isLoadBookmarks()){
			if (parent == null)
				parent = getBookmarksRoot();
	
			((DataBookmarkFolder)parent).getBookmarksTreeFromServer();
		}
	}

	/**
	 * Implementation of abstract method from abstract class AbstractFactory.
	 * @see com.talriro.navigator.abstractions.AbstractFactory
	 */
	public PermissionAdapter getPermissionAdapter() {
		return userPermissionAdapter;
	}

	public String getApplicationShortName() {
		// Short and long application names return the same text.
		return "SPACE 7.0.0b4 API Session";
	}

	public String getApplicationName() {
		return "SPACE 7.0.0b4 API Session";
	}

	SpaceNavigatorProperties getSpaceNavigatorProperties() {
		return spaceNavigatorProperties;
	}

	public void terminate() throws Exception {
		// Base-class termination runs first, then the local references are dropped and the global
		// navigator properties are cleared.
		super.terminate();
		root = null;
		spaceNavigatorProperties = null;
		SpaceProperties.setSpaceNavigatorProperties(null);
	}
}
