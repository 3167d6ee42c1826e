package com.talriro.space.api;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataAlarm;
import com.talriro.space.data.DataAlarmNode;
import com.talriro.space.data.DataBookmarkFolder;
import com.talriro.space.data.DataBookmarkRootFolder;
import com.talriro.space.data.DataCA;
import com.talriro.space.data.DataCANode;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCalcParametersNode;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataEventFolder;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCDefNode;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DataRoot;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSPCChannelNode;
import com.talriro.space.data.DataSource;
import com.talriro.space.data.DataSources;
import com.talriro.space.data.DataSpecCKC;
import com.talriro.space.data.DataSpecChannel;
import com.talriro.space.data.DataSpecChannelNode;
import com.talriro.space.data.DataTSG;
import com.talriro.space.data.DataTSGNode;
import com.talriro.space.data.ProxyType;
import com.talriro.space.navigator.NavigatorServersConfig;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.data.DataQueriesNode;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryNode;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.DataReportingNode;
import com.talriro.space.servers.SpaceSearchServerWrapper;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;
import com.talriro.ua.exceptions.AccountDisabledException;
import com.talriro.ua.exceptions.InvalidPasswordException;
import com.talriro.ua.exceptions.NoSuchUserException;
import com.talriro.ua.exceptions.PasswordExpiredException;
import com.talriro.ua.exceptions.PermissionServerException;
import com.talriro.ua.exceptions.UserMustChangePasswordException;
import com.talriro.ua.exceptions.UserShouldChangePasswordException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * The implementation of the interface ISpaceAPISession.
 * Session manager class. Must be used to get an SPACE API session, login an user and get access to SPACE data objects.
 */
final class SpaceAPISession implements ISpaceAPISession {

	/**
	 * The factory that is the base of this session.
	 */
	private Factory<?> factory;
	
	/** The root of the bookmark folders hierarchy. */
	private BookmarkFolder bookmarkRoot;
	
	/** Prototype of the EventFolder object. */
	private DataEventFolder eventFolderPrototype;
	
	/** Prototype of the Source object. */
	private DataSource dataSourcePrototype;
	
	/** Channel candidate custom fields. */
	private CustomerField[] channelsCFs;
	
	/** Object that keeps reference to the SPACE Search server. */
	private SpaceSearchServerWrapper searchServer;
	
	/** The currently active session. */
	private static volatile SpaceAPISession session;
	
	/** The message to throw IllegalStateException in case of passing SPACE basic version. */
	private static String SPACE_BASIC_MESSAGE = 
		"The SPACE Search server is not available. This is OK if you are running SPACE Basic, otherwise please check your client/server configuration";
	
	/**
	 * Creates a session based on the given {@link Factory} object.
	 * @param _factory	The factory object that will be the base of this session.
	 */
	private SpaceAPISession(Factory<?> _factory) {
		this.factory = _factory;
	}
	
	/**
	 * Creates the session manager and logs the user in.
	 * @param user - the user name.
	 * @param password - a password.
	 * @param clientPropsFilePath - the full path of the client properties file (space.cfg).
	 * @param appName - the name of the client application.
	 * @throws CommunicationException - if a communication problem with a server occurs.
	 * @throws ServerException - if the SPACE server reports an error.
	 * @throws NotPermittedException - if:
	 * <ul>
	 * <li>NoSuchUserException</li>
	 * <li>PermissionServerException</li>
	 * <li>InvalidPasswordException</li>
	 * <li>ApplicationException</li>
	 * <li>UserException</li>
	 * <li>AccountDisabledException</li>
	 * <li>PasswordExpiredException</li>
	 * <li>UserMustChangePasswordException</li>
	 * <li>UserShouldChangePasswordException</li>
	 * </ul>
	 */
	private SpaceAPISession(String user, String password, String clientPropsFilePath, String appName) throws CommunicationException, ServerException, NotPermittedException {

		try {
			// Any failure building the factory is translated by the mapper into an API exception.
			this.factory = new SpaceAPIFactory(clientPropsFilePath);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		// Registers this factory with Navigator before the login. Each later session replaces it.
		Navigator.setFactory(this.factory);
		
		PermissionAdapter pa = this.factory.getPermissionAdapter();

		// searchServer is fetched only after a successful login. Every login failure becomes
		// NotPermittedException carrying only a message; the original exception is not chained as
		// the cause.
		try {
			pa.login(new User(user), password, appName);
			this.searchServer = SpaceServersWrapper.getSearchServer();	
		} catch (NoSuchUserException e) {
			throw new NotPermittedException("The user \"" + user + "\" could not be found");
		} catch (PermissionServerException e) {
			throw new NotPermittedException(e.getMessage());
		} catch (InvalidPasswordException e) {
			throw new NotPermittedException("The specified password is invalid");
		} catch (ApplicationException e) {
			throw new NotPermittedException(e.getMessage());
		} catch (UserException e) {
			throw new NotPermittedException(e.getMessage());
		} catch (UserShouldChangePasswordException e) {
			throw new NotPermittedException(e.getMessage());
		}  catch (AccountDisabledException e) {
			throw new NotPermittedException(e.getMessage());
		} catch (PasswordExpiredException e) {
			throw new NotPermittedException(e.getMessage());
		} catch (UserMustChangePasswordException e) {
			throw new NotPermittedException(e.getMessage());
		}
		
		// Initialize channels custom fields and the prototypes
		initializeCFs();
		// Both reads go through the factory set above. Neither calls checkSessionInitialized,
		// because session is still null while a constructor runs.
		initializePrototypes();	
	}

	/**
	 * Creates the session from the given client properties file and logs in through SSO.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 */
	private SpaceAPISession(String clientPropsFilePath) throws CommunicationException, ServerException, UserException, NoSuchUserException, PermissionServerException, InvalidPasswordException {
		
		try {
			this.factory = new SpaceAPIFactory(clientPropsFilePath);
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		
		Navigator.setFactory(this.factory);
		// Login failures here propagate as the declared exceptions and are not turned into
		// NotPermittedException.
		Navigator.performLoginInSSO();
		this.searchServer = SpaceServersWrapper.getSearchServer();
		
		initializeCFs();
		initializePrototypes();
	}
	
	/**
	 * Initializes the only session.
	 * @param userName	The name of the user that accesses SPACE.
	 * @param userPwd	The password of the user that accesses SPACE.
	 * @param clientPropsFilePath	The full path to space.cfg file.
	 * @param appName	The name of the client application.
	 * @return the initialized session.
	 * @throws CommunicationException
	 * @throws ServerException
	 * @throws NotPermittedException
	 */
	static synchronized SpaceAPISession initialize(String userName, String userPwd, String clientPropsFilePath, String appName) throws CommunicationException, ServerException, NotPermittedException, SystemException {
		
		// Only one such session per process. A second call fails until terminate clears the field.
		if (session != null) {
			throw new IllegalStateException("The session is already initialized");
		}
		
		// Assigned only after the constructor completes, so a failed login leaves session null and
		// a retry is allowed. For the same reason, helpers run from the constructor must not call
		// checkSessionInitialized.
		session = new SpaceAPISession(userName, userPwd, clientPropsFilePath, appName);
		return session;
	}
	
	
	/**
	 * Initializes the only session, logging in through SSO.
	 * @param clientPropsFilePath
	 * @return the initialized session.
	 * @throws CommunicationException
	 * @throws ServerException
	 * @throws UserException
	 * @throws NoSuchUserException
	 * @throws PermissionServerException
	 * @throws InvalidPasswordException 
	 */
	static synchronized SpaceAPISession initialize(String clientPropsFilePath) throws CommunicationException, ServerException, SystemException, UserException, NoSuchUserException, PermissionServerException, InvalidPasswordException {
		if (session != null) {
			throw new IllegalStateException("The session is already initialized");
		}
		
		session = new SpaceAPISession(clientPropsFilePath);
		return session;
	}
	
	/**
	 * Uses the given factory as it is: there is no login, no search server, no custom fields and
	 * no prototypes. The default-config and create methods therefore throw IllegalStateException
	 * on this session, and getSearchServer returns null.
	 */
	static synchronized SpaceAPISession initialize(Factory<?> spaceApiFactory) {
		if (session != null) {
			throw new IllegalStateException("The session is already initialized");
		}
		
		session = new SpaceAPISession(spaceApiFactory);
		return session;
	}
	
	/**
	 * Synchronized on the class like initialize, so the check sees a completed assignment. The
	 * field is also volatile, so isTerminated and getReportDefinitions read it without the lock.
	 */
	private synchronized static void checkSessionInitialized() {
		if (session == null) {
			throw new IllegalStateException("The session is not initialized");
		}
	}
	
	
	SpaceSearchServerWrapper getSearchServer() {
		return this.searchServer;
	}
	
	/**
	 * Initializes the prototypes for the EventFolder and Source object. The prototype of an EventFolder 
	 * object is used in
	 * {@link #createEventFolder(EventFolderConfig)} and
	 * {@link #getEventFolderDefaultConfig()}.
	 * The prototype of an Source object is used in
	 * {@link #createSource(SourceConfig)} and
	 * {@link #getSourceDefaultConfig()}.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 */
	private void initializePrototypes() throws ServerException, CommunicationException {
		// Every root child is scanned without a break, so the last DataEvents and the last
		// DataSources win. Within each, the first matching prototype is taken. If a node or
		// prototype is missing, the field stays null, and the matching default-config and create
		// methods throw IllegalStateException.
		DataEvents events = null;
		DataSources dss = null;
		try {
			List<DataObject> children = this.getDataRoot().getChildren();
			
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataEvents) {
					events = (DataEvents) children.get(i);
				} else if (children.get(i) instanceof DataSources) {
					dss = (DataSources) children.get(i);
				}
			}
			
			if (events != null) {
				List<DataObject> chPrototypes = events.getChildPrototypes();
				if (chPrototypes != null && chPrototypes.size() > 0) {
					for (int i = 0; i < chPrototypes.size(); i++) {
						if (chPrototypes.get(i) instanceof DataEventFolder) {
							this.eventFolderPrototype = (DataEventFolder) chPrototypes.get(i);
							break;
						}
					}
				}
			}
			
			if (dss != null) {
				List<DataObject> dsChPrototypes = dss.getChildPrototypes();
				if (dsChPrototypes != null && dsChPrototypes.size() > 0) {
					for (int i = 0; i < dsChPrototypes.size(); i++) {
						if (dsChPrototypes.get(i) instanceof DataSource) {
							this.dataSourcePrototype = (DataSource) dsChPrototypes.get(i);
							break;
						}
					}
				}
			}
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
	}

	/**
	 * Returns the session instance.
	 * @return the already initialized session.
	 */
	synchronized static SpaceAPISession getInstance() {
		checkSessionInitialized();
		return session;
	}
	
	/**
	 * Gets the object that represents the SPACE database root node.
	 * @return the data root object.
	 */
	private DataRoot getDataRoot() {
		return (DataRoot) this.factory.getHierarchyRoot();
	}
	
	/**
	 * Retrieves the {@link PermissionAdapter} associated with the current client application.
	 * @return a permission adapter.
	 */
	synchronized static PermissionAdapter getPermissionAdapter() {
		
		checkSessionInitialized();
		// Static: uses the current session's factory, so during an execute task it belongs to that
		// task's session.
		return session.factory.getPermissionAdapter();
	}
	
	/**
	 * Obtains a collection of all LDSes existing in the system.
	 * @return a list of all LDSes or null if there is no DataSources node.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 */
	private List<ILDS> getAllExistingDataLDSes() throws CommunicationException, ServerException {
		
		// Returns null, not an empty list, when the root has no DataSources node.
		checkSessionInitialized();
		List<ILDS> allLDSes = new LinkedList<ILDS>();
		DataSources dataSourcesNode = null;
		// Search for DataSources node
		try {
			List<DataObject> children = this.getDataRoot().getChildren();
			
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataSources) {
					dataSourcesNode = (DataSources) children.get(i);
					break;
				}
			}
			
			if (dataSourcesNode == null) {
				return null;
			}
			
			// forgetChildren comes before getChildren here and in the other lookups, so each call
			// lists the children again instead of reusing an earlier list.
			dataSourcesNode.forgetChildren();
			children = dataSourcesNode.getChildren();
			// Now for every Data Source get its LDSes
			if (children != null && children.size() > 0) {
				
				DataSource dataSource = null;
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DataSource) {
						dataSource = (DataSource) children.get(i);
						allLDSes.addAll(getAllLdsesForDataSource(dataSource));
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		return allLDSes;
	}
	
	/**
	 * Obtains all LDSes within the provided data source.
	 * @param dataSource the DataSource node.
	 * @return a list of all LDSes under the provided data source.
	 * @throws CommunicationException
	 * @throws ServerException 
	 */
	private static List<ILDS> getAllLdsesForDataSource(DataSource dataSource) throws CommunicationException, ServerException {
		
		if (dataSource == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		checkSessionInitialized();
		List<DataLDS> dataLDSes = new LinkedList<DataLDS>();
		List<ILDS> iLDSes = new LinkedList<ILDS>();
		dataSource.forgetChildren();
		List<DataObject> children = null;
		try {
			children = dataSource.getChildren();
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DataLDS) {
						dataLDSes.add((DataLDS) children.get(i));
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		for (Iterator<DataLDS> it = dataLDSes.iterator(); it.hasNext();) {
			// Each LDS gets its own Source wrapper around the same data source.
			iLDSes.add(new LDS(it.next(), new Source(dataSource)));
		}
		
		return iLDSes;
	}
	
	/**
	 * Obtains all <code>LDS</code>, if there are any.
	 * @return all <code>LDS</code>es, if any, or {@link LDS#NO_LDS}.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllLDSes()
	 */
	public ILDS[] getAllLDSes() throws CommunicationException, ServerException {

		List<ILDS> dataLDSes = getAllExistingDataLDSes();
		if (dataLDSes.size() > 0) {
			ILDS[] ldses = new ILDS[dataLDSes.size()];
			dataLDSes.toArray(ldses);
			return ldses;
		}
		return LDS.NO_LDS;
	}
	
	/**
	 * Gets the <code>LDS</code> with the given Id, if such exists.
	 * @param ldsId the Id of the <code>LDS</code>.
	 * @return the {@link ILDS} or null, if not found.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#getLDS(int)
	 */
	public ILDS getLDS(int ldsId) throws CommunicationException, ServerException {
		
		// Linear scan over every LDS of every source; the first id match wins.
		List<ILDS> dataLDSes = getAllExistingDataLDSes();
		
		if (dataLDSes.size() > 0) {
			ILDS lds = null;
			for (Iterator<ILDS> iterator = dataLDSes.iterator(); iterator.hasNext();) {
				lds = iterator.next();
				if (lds.getId() == ldsId) {
					return lds;
				}
			}
		}
		return null;
	}
	
	/**
	 * Obtains all LDSes that match the given name.
	 * @param ldsName the name of the LDS
	 * @return the array of LDSes that match the given filter, or {@link LDS#NO_LDS} if none.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllLDSesNamed(java.lang.String)
	 */
	public ILDS[] getAllLDSesNamed(String ldsName) throws CommunicationException, ServerException {
		
		if (ldsName == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		List<ILDS> dataLDSes = this.getAllExistingDataLDSes();
		
		if (dataLDSes.size() > 0) {
			
			List<ILDS> matchingLDSes = new LinkedList<ILDS>();
			ILDS lds = null;
			for (Iterator<ILDS> iterator = dataLDSes.iterator(); iterator.hasNext();) {
				lds = iterator.next();
				if (match(lds.getConfig().getName(), ldsName)) {
					matchingLDSes.add(lds);
				}
			}
			
			if (matchingLDSes.size() > 0) {
				ILDS[] retArray = new ILDS[matchingLDSes.size()];
				matchingLDSes.toArray(retArray);
				return retArray;
			}
		}
		
		return LDS.NO_LDS;
	}
	
	/**
	 * Retrieves the root node of the Bookmark hierarchy.
	 * @return the root bookmark folder.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getBookmarksRoot()
	 */
	public IBookmarkFolder getBookmarksRoot() throws CommunicationException, ServerException {

		// Cached after the first non-null result. A null root is not cached, so it is requested
		// again on every call. Not synchronized: two threads may each build a root wrapper.
		if (this.bookmarkRoot != null) {
			return this.bookmarkRoot;
		}

		DataBookmarkFolder br = (DataBookmarkFolder) this.factory.getBookmarksRoot();
		if (br == null) {
			return null;
		}
		this.bookmarkRoot = new BookmarkFolder(br, null);
		return this.bookmarkRoot;
	}
	
	/**
	 * Generates the path to the bookmark folder with the provided ID. The path
	 * will exclude the bookmark folder hierarchy root.
	 * @param path - a list of data objects. To be populated.
	 * @param rootDataBMF - the hierarchy root for the data objects.
	 * @param id - the id of the bookmark folder.
	 * @return find outcome. True means successful find.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see SpaceAPISession#getBookmarksRoot()
	 */
	private static boolean findBookmarkFolderPath(List<DataBookmarkFolder> path, DataBookmarkRootFolder rootDataBMF, int id) throws CommunicationException, ServerException {
		
		// f_bmfo_num goes in as 1 and comes back as the number of folders the server returned. On
		// 0 the method returns false and leaves path untouched.
		IntHolder f_bmfo_num = new IntHolder(1);
        long_sequenceHolder bmf_id = new long_sequenceHolder();
		string_sequenceHolder bmf_name = new string_sequenceHolder();
		string_sequenceHolder bmf_desc = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		long_sequenceHolder parent_folder_id = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder bmf_author = new string_sequenceHolder();
		long_sequenceHolder bmf_created = new long_sequenceHolder();
		string_sequenceHolder bmf_updated_by = new string_sequenceHolder();
		long_sequenceHolder bmf_updated = new long_sequenceHolder();
		
		try {
			
			SpaceServersWrapper.getAppServer().getFunctions().i_bmfo(
					       id, 
					       f_bmfo_num,
                           bmf_id, 
                           bmf_name, 
                           bmf_desc, 
                           perm_domain_id, 
                           parent_folder_id, 
                           owner, 
                           bmf_author, 
                           bmf_created, 
                           bmf_updated_by, 
                           bmf_updated);
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
        
		if (f_bmfo_num.value == 0) {
			return false;
		}
		
		// Create data model objects for bookmark hierarchy
        DataBookmarkFolder parentDataBMF = rootDataBMF;
        DataBookmarkFolder dataBMF;
		// The arrays run from the requested folder at index 0 up to the topmost folder at the last
		// index. Walking backwards therefore hangs each folder under the one before it, starting
		// at the root, and path ends with the requested folder. getBookmarkFolder relies on that
		// last position.
		for (int i = f_bmfo_num.value - 1; i >= 0; i--) {
			dataBMF = new DataBookmarkFolder();
			dataBMF.setId(bmf_id.value[i]);
			dataBMF.setName(bmf_name.value[i]);
			dataBMF.setDescription(bmf_desc.value[i]);
			dataBMF.setOwner(new User(owner.value[i]));
			dataBMF.setDivision(perm_domain_id.value[i]);
			dataBMF.setAuthor(bmf_author.value[i]);
			// The server times are seconds held in int arrays, and 1000L makes the product a long.
			// In int arithmetic any value of 2,147,484 or more would overflow, because
			// 2,147,484,000 exceeds Integer.MAX_VALUE.
			dataBMF.setCreated(new Date(bmf_created.value[i] * 1000L));
			dataBMF.setUpdated(new Date(bmf_updated.value[i] * 1000L));
			dataBMF.setUpdatedBy(bmf_updated_by.value[i]);
			
			// Add object to the hierarchy
			parentDataBMF.addChild(dataBMF, false);
			// Each folder is both attached to the previous one and appended to path. The caller
			// rebuilds the API wrappers from path in the same order.
			path.add(dataBMF);
			parentDataBMF = dataBMF;
		}
		return true;
	}

	/**
	 * Returns the bookmark with the specified Id, or null, if the bookmark folder does not exist or the user does not have read permission. 
	 * @param id of the bookmark.
	 * @return The Bookmark with the specified id, or null in case of read permission denied.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getBookmarkFolder(int)
	 */
	 public IBookmarkFolder getBookmarkFolder(int id) throws CommunicationException, ServerException {
		 BookmarkFolder bmRoot = (BookmarkFolder) this.getBookmarksRoot();
		 
		 // No bookmark folders
		 if (bmRoot == null) {
			 return null;
		 }
		 
		 // The root is matched here because findBookmarkFolderPath builds paths that exclude it.
		 if (bmRoot.getId() == id) {
			 return bmRoot;
		 }

		 List<DataBookmarkFolder> path = new LinkedList<DataBookmarkFolder>();
		 if (findBookmarkFolderPath(path, (DataBookmarkRootFolder) bmRoot.getDataObject(), id)) {
			 // restore objects
			 BookmarkFolder parentFolder = bmRoot;
			 BookmarkFolder currentFolder = null;
			 Iterator<DataBookmarkFolder> iterator = path.iterator();
			 DataBookmarkFolder dataBMF;
			 while (iterator.hasNext()) {
				 dataBMF = iterator.next();
				 currentFolder = new BookmarkFolder(dataBMF, parentFolder);
				 parentFolder = currentFolder;
			 }
			 // Return last since it will be the one with the specified id
			 return currentFolder;
		 }

		 return null;
	}

	/**
	 * Retrieves a list of {@link IBookmarkFolder} objects, representing a path to particular hierarchy. The input <code>list</code> contains the
	 * id's of each hierarchy node. If some of the nodes cannot be found, the output list will contain the bookmark folders up to the last one found.
	 * If for example, the provided id list was: [123, 456, 789, 1234] but the bookmark folder with ID 789 does not exist anymore, the output list would be:
	 * [123, 456].
	 * @param idsPath	The list of folders that will be examined for existence.
	 * @return A list of {@link IBookmarkFolder}. The list might be empty.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getBookmarkFolders(java.util.List)
	 */
	public List<IBookmarkFolder> getBookmarkFolders(List<Integer> idsPath) throws CommunicationException, ServerException {
		
		if (idsPath == null || idsPath.size() == 0) {
			return Collections.emptyList();
		}

		// Get bookmark folders root item
		IBookmarkFolder bmRoot = this.getBookmarksRoot();
		if (bmRoot == null) {
			return Collections.emptyList();
		}

		List<IBookmarkFolder> bmfsPath = new ArrayList<IBookmarkFolder>();

		// check if the id is that of the bookmarks root folder Id === -1
		if (idsPath.size() == 1 && idsPath.get(0).intValue() == -1) {
			return Collections.emptyList();
		}

		// Ignore the bookmarks root Id and step to the children folder Ids
		List<Integer> pathIdsNoRoot = idsPath;
		if (idsPath.get(0).intValue() == -1) {
			pathIdsNoRoot = idsPath.subList(1, idsPath.size());
		}

		for (int i = 0; i < pathIdsNoRoot.size(); i++) {
			Integer bmfId = pathIdsNoRoot.get(i);
			// Get folders with the parent as the currently found bookmark folder
			IBookmarkFolder bmfs[] = bmRoot.getAllBookmarkFolders();
			// Obtain the folder object that matches the next id in the path
			for (int k = 0; k < bmfs.length; k++) {
				if (bmfs[k].getId() == bmfId.intValue()) {
	                bmfsPath.add(bmfs[k]);
	                bmRoot = bmfs[k];
	                break;
	            }
			}
			// The lack of an element with id indicates that such folder with the current id does not exist
			if (bmfsPath.size() != (i + 1)) {
				return bmfsPath;
			}
		}

		return bmfsPath;
	}
	
	/**
	 * Returns all bookmark folders with the given name and within the specified <code>IBookmarkFolder parentFolder</code>. The parent folder could be retrieved 
	 * by invoking {@link #getBookmarkFolders(List)}.
	 * @param parentFolder The parent folder of the hierarchy.
	 * @param name	The name of the bookmark folder. Wildcards are interpreted by {@link #match(String, String)}.
	 * @return All bookmarks with the given name and within the provided <code>IBookmarkFolder</code>
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllBookmarkFoldersNamed(com.talriro.space.api.IBookmarkFolder, java.lang.String)
	 */
	public IBookmarkFolder[] getAllBookmarkFoldersNamed(IBookmarkFolder parentFolder, String name) throws CommunicationException, ServerException {
		
		if (parentFolder == null || name == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}

		try {
			DataBookmarkFolder currDbf = null;
			// parentFolder must be a BookmarkFolder from this API; other implementations fail the
			// cast.
			DataBookmarkFolder dbf = (DataBookmarkFolder) ((BookmarkFolder) parentFolder).getDataObject();
			dbf.forgetChildren();
			List<DataObject> children = dbf.getChildren();
			if (children != null && children.size() > 0) {
				List<BookmarkFolder> matchingBFs = new LinkedList<BookmarkFolder>();
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DataBookmarkFolder) {
						currDbf = (DataBookmarkFolder) children.get(i);
	                    if (match(currDbf.getName(), name)) {
	                    	matchingBFs.add(new BookmarkFolder(currDbf, parentFolder));
	                    }
					}
				}
				// A folder with children but no match gives a new empty array, and one without
				// children gives NO_BM_FOLDERS. Both are empty.
				IBookmarkFolder[] retArray = new IBookmarkFolder[matchingBFs.size()];
				matchingBFs.toArray(retArray);
				return retArray;
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		return BookmarkFolder.NO_BM_FOLDERS;
	}
	
	/**
	 * Obtains the path of object Ids.
	 * @param objId the object Id
	 * @param objSubId the sub object Id
	 * @param objType the object type
	 * @param objSubType the subtype of the object
	 * @return int array of object Ids that lead to the object in context, or null if the object was not found.
	 * The last item refers to the object Id, the previous items are the Ids of its ancestors.
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private static int[] getObjectIdPath(int objId, short objSubId, ProxyType objType, short objSubType) 
		throws CommunicationException, ServerException {
		
        checkSessionInitialized();
		
		// Asks for the path of exactly one object. f_obj_num comes back as the number of paths
		// found, and 0 makes the method return null.
		ShortHolder f_obj_num = new ShortHolder((short)1);
		
		short f_obj_type = objType.getId();
		short f_obj_sub_type = objSubType;
        long_sequenceHolder object_id = new long_sequenceHolder(new int[]{ objId });
        short_sequenceHolder object_sub_id = new short_sequenceHolder(new short[]{ objSubId });
        
        string_sequenceHolder nav_path = new string_sequenceHolder();
        string_sequenceHolder id_path = new string_sequenceHolder();
		
		try {			
			SpaceServersWrapper.getAppServer().getFunctions().i_obj_path(f_obj_num, f_obj_type, f_obj_sub_type, object_id, 
			               object_sub_id, nav_path, id_path);

		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		if (f_obj_num.value > 0) {
			// Only the first returned path is read. It is a comma-separated id list, ancestors
			// first and the object last: "5, 17, 42" gives {5, 17, 42}. Tokens are trimmed, and a
			// token that is not an int makes parseInt throw NumberFormatException.
			StringTokenizer tokenizer = new StringTokenizer(id_path.value[0], ",");
			int[] idPath = new int[tokenizer.countTokens()];
			
			for (int i = 0; i < idPath.length; i++) {
				idPath[i] = Integer.parseInt(tokenizer.nextToken().trim());
			}
			return idPath;
		}
		
		return null;
	}
		
	static List<LDSFolder> getLDSFolders(List<DataLdsFolder> dataLdsFolders, FolderParent folderParent) throws UserException, ServerException, CommunicationException {
		return getFolders(dataLdsFolders, folderParent);
	}
	
	static List<OrganizationalFolder> getOrgFolders(List<DataOrganizationalFolder> dataOrgFolders, FolderParent folderParent) throws UserException, ServerException, CommunicationException {
		return getFolders(dataOrgFolders, folderParent);
	}
	
	/**
	 * Builds wrapper folders for the given data folders with a single server call that returns
	 * every folder's ancestor ids. parent_folder_id is one flat array. Folder i owns the next
	 * num_parent_folders[i] entries, nearest parent first and topmost ancestor last, and idx
	 * always points at the start of the current folder's block. Ancestors are shared through
	 * orgFoldersMap, so folders under the same parent get the same OrganizationalFolder. The
	 * unchecked casts to AF hold only when AF matches the input type, as in the two callers above.
	 */
	@SuppressWarnings("unchecked")
	private static <AF, F extends DataObject> List<AF> getFolders(List<F> dataFolders, FolderParent folderParent) throws UserException, ServerException, CommunicationException {
        
		checkSessionInitialized();
		int num = dataFolders.size();
		
		IntHolder folder_num = new IntHolder(num);
		IntHolder num_all_parent_folders = new IntHolder();
		int[] folder_id = new int[num];
        long_sequenceHolder num_parent_folders = new long_sequenceHolder();
        long_sequenceHolder parent_folder_id = new long_sequenceHolder();
        string_sequenceHolder folder_name = new string_sequenceHolder();
		
		for (int i = 0; i < num; i++) {	
			folder_id[i] = dataFolders.get(i).getId();			
		}
        
        // folder_num carries the input count into the call, and the server fills the other
        // holders. The call is made even for an empty list.
        SpaceServersWrapper.getAppServer().getFunctions().i_parent_folders(folder_num, num_all_parent_folders, folder_id, num_parent_folders, parent_folder_id, folder_name);
        
        Map<Integer, OrganizationalFolder> orgFoldersMap = new HashMap<Integer, OrganizationalFolder>();
        Map<Integer, AF> foldersMap = new HashMap<Integer, AF>();
        List<AF> folders = new LinkedList<AF>();

        
        // Worked example: folder_id {40, 41}, counts {2, 0}, parent ids {31, 30}. For 40, idx
        // moves 0 → 1 (id 30, hung under folderParent) → 0 (id 31, hung under 30) → 2, and 40 is
        // hung under 31. Folder 41 has no ancestors, so it hangs directly under folderParent and
        // idx stays at 2.
        int idx = 0;
        for (int i = 0; i < num; i++) {
        	
        	AF folder = foldersMap.get(folder_id[i]);
        	
        	// A repeated folder id reuses the wrapper built for its first occurrence and is added
        	// to the result again. idx must still skip this occurrence's block, or every later
        	// folder would read the wrong ancestors.
        	if (folder != null) {
        		
            	folders.add(folder);
            	idx += (num_parent_folders.value[i]);
        		
        	} else {

        		F dataFolder = dataFolders.get(i);
        		
        		// No ancestors: the folder sits directly under folderParent and idx does not move.
        		if (num_parent_folders.value[i] == 0) {
        			
        			dataFolder.setParent(folderParent.getDataObject());
                	if (dataFolder instanceof DataLdsFolder) {
                		folder = (AF) (new LDSFolder((DataLdsFolder)dataFolder, folderParent));
                	} else if (dataFolder instanceof DataOrganizationalFolder) {
                		folder = (AF) (new OrganizationalFolder((DataOrganizationalFolder)dataFolder, folderParent));
                	}
                	folders.add(folder);
                	foldersMap.put(folder_id[i], folder);
        		
        		} else {
        			
            		// Jump to the last entry of this block, the topmost ancestor, which is hung
            		// under folderParent.
            		idx += (num_parent_folders.value[i] - 1);
            		OrganizationalFolder orgFolder = orgFoldersMap.get(parent_folder_id.value[idx]);
            		
            		if (orgFolder == null) {
                		DataOrganizationalFolder dataOrgFolder = new DataOrganizationalFolder();
                		dataOrgFolder.setId(parent_folder_id.value[idx]);
                		dataOrgFolder.setParent(folderParent.getDataObject());
                		orgFolder = new OrganizationalFolder(dataOrgFolder, folderParent);
                		orgFoldersMap.put(parent_folder_id.value[idx], orgFolder);
            		}
            		
            		OrganizationalFolder orgFolder2;
            		// Walk back toward the nearest parent, covering the remaining n - 1 entries.
            		// Each new ancestor is hung under the previous one, and one already built is
            		// reused.
            		for (int j = 0; j <= (num_parent_folders.value[i] - 2); j++) {
                		idx--;
                		orgFolder2 = orgFoldersMap.get(parent_folder_id.value[idx]);
                		
                		if (orgFolder2 == null) {
                    		DataOrganizationalFolder dataOrgFolder = new DataOrganizationalFolder();
                    		dataOrgFolder.setId(parent_folder_id.value[idx]);
                    		dataOrgFolder.setParent(orgFolder.getDataObject());
                    		orgFolder = new OrganizationalFolder(dataOrgFolder, orgFolder);
                    		orgFoldersMap.put(parent_folder_id.value[idx], orgFolder);
                		} else {
                			orgFolder = orgFolder2;
                		}
            		}
            		
                	// After the walk, idx is back at the start of this block, so adding n moves it
                	// to the next folder's block.
                	idx += num_parent_folders.value[i];
                	dataFolder.setParent(orgFolder.getDataObject());
                	if (dataFolder instanceof DataLdsFolder) {
                		folder = (AF) (new LDSFolder((DataLdsFolder)dataFolder, orgFolder));
                	} else if (dataFolder instanceof DataOrganizationalFolder) {
                		folder = (AF) (new OrganizationalFolder((DataOrganizationalFolder)dataFolder, orgFolder));
                	}
                	folders.add(folder);
                	foldersMap.put(folder_id[i], folder);
        		}
        	}	
        }

        return folders;
        
	}
	
	private static LDSFolder[] getLDSFolders(LDS lds, int[] folderIds) throws ServerException, CommunicationException {
        
		List<DataLdsFolder> dataFolders = new LinkedList<DataLdsFolder>();
		
		for (int i = 0; i < folderIds.length; i++) {
			DataLdsFolder dataFolder = new DataLdsFolder(Integer.toString(folderIds[i]));
			dataFolder.setId(folderIds[i]);

			// Repeated folder ids are dropped here, judged by DataLdsFolder.equals, before the
			// server call.
			if (!dataFolders.contains(dataFolder)) {
				dataFolders.add(dataFolder);
			}
		}
		
		try {
			List<LDSFolder> folders = getLDSFolders(dataFolders, lds);
			return folders.toArray(new LDSFolder[folders.size()]);
		} catch (UserException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		}
		
		// Reached only if the mapper returns instead of throwing. The callers treat null as
		// folders that could not be obtained.
		return null;
	}	
	
    private static LDSFolder getLDSFolder(ILDS lds, int[] folderPath) throws ServerException, CommunicationException {

    	// Rebuilds the chain from ids alone. The last id becomes the LDS folder and every earlier
    	// id an organizational folder, the first of them under the LDS. Only ids are set on the
    	// data objects. folderPath must hold at least one id, and lds must be an LDS because it is
    	// cast.
    	checkSessionInitialized();

        DataLdsFolder dataFolder = new DataLdsFolder();
        dataFolder.setId(folderPath[folderPath.length - 1]);

        // With a single id, the LDS folder sits directly under the LDS.
        if (folderPath.length == 1) {
        	dataFolder.setParent(((LDS)lds).getDataObject());
            return new LDSFolder(dataFolder, lds);
        }
        
        DataOrganizationalFolder dataOrgFolder = new DataOrganizationalFolder();
        dataOrgFolder.setId(folderPath[0]);
        dataOrgFolder.setParent(((LDS)lds).getDataObject());
        OrganizationalFolder orgFolder = new OrganizationalFolder(dataOrgFolder, lds);

        for (int idx = 1; idx <= folderPath.length - 2; idx++) {
        	dataOrgFolder = new DataOrganizationalFolder();
        	dataOrgFolder.setId(folderPath[idx]);
        	dataOrgFolder.setParent(orgFolder.getDataObject());
        	orgFolder = new OrganizationalFolder(dataOrgFolder, orgFolder);
        }
        dataFolder.setParent(orgFolder.getDataObject());
        
        return new LDSFolder(dataFolder, orgFolder);
    }
    
    /**
     * Builds the LDS folder from an id path whose second item is the LDS id.
     * @param folderPath the id path of the folder
     * @return the LDS folder, or null if the LDS was not found
     * @throws ServerException
     * @throws CommunicationException
     */
    private LDSFolder getLDSFolder(int[] folderPath) throws ServerException, CommunicationException {
    	
        // folderPath[1] is the LDS id and folderPath[0] is skipped; the items from index 2 on are
        // the chain down to the folder, so the path needs at least three items. Each call rebuilds
        // the full LDS list of every data source.
        List<ILDS> allDataLDSes = getAllExistingDataLDSes();
        ILDS lds = null;
        for (Iterator<ILDS> iterator = allDataLDSes.iterator(); iterator.hasNext();) {
			lds = iterator.next();
			if (lds.getId() == folderPath[1]) {
				break;
			}
			// Reset on each miss, so lds is non-null after the loop only on a match.
			lds = null;
		}
        
        if (lds == null) {
        	return null;
        }
        
        // Example: {3, 8, 20, 21, 22} finds LDS 8 and passes {20, 21, 22}. Ids 20 and 21 become
        // organizational folders, and 22 becomes the LDS folder.
        int[] path = new int[folderPath.length - 2];
        System.arraycopy(folderPath, 2, path, 0, folderPath.length - 2);
        return getLDSFolder(lds, path);
    }

    /**
     * Retrieves the LDS folder with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getLDSFolder(int)
	 */
    public ILDSFolder getLDSFolder(int folderId) throws CommunicationException, ServerException {
        // A folder path holds at least the skipped first item, the LDS and the folder itself,
        // hence the minimum of three.
        int[] idPath = getObjectIdPath(folderId, (short)0, ProxyType.PROXY_TYPE_FOLDER, (short)0);
        if (idPath == null) {
        	return null;
        }
        if (idPath.length < 3) {
        	throw new Error("Possible wrong data in database");
		}
        
        // The server must return the path of the requested object. Any other last id is treated as
        // inconsistent data and raised as Error rather than as a checked exception.
        if (folderId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        return getLDSFolder(idPath);
    }
    
    /**
     * Builds the organizational folder from its path within the given LDS.
     * @param lds the LDS containing the folder
     * @param folderPath the ids of the folders below the LDS
     * @return the organizational folder
     * @throws ServerException
     * @throws CommunicationException
     * @throws IllegalArgumentException
     */
    private static OrganizationalFolder getOrgFolder(ILDS lds, int[] folderPath) throws ServerException, CommunicationException {

        if (lds == null || folderPath == null || folderPath.length == 0) {
            throw new IllegalArgumentException("invalid parameters");
        }

        checkSessionInitialized();

        // Same chain as for an LDS folder, except that the last id also becomes an organizational
        // folder.
        DataOrganizationalFolder dataFolder = new DataOrganizationalFolder();
        dataFolder.setId(folderPath[folderPath.length - 1]);

        if (folderPath.length == 1) {
        	dataFolder.setParent(((LDS)lds).getDataObject());
            return new OrganizationalFolder(dataFolder, lds);
        }
        
        DataOrganizationalFolder dataOrgFolder = new DataOrganizationalFolder();
        dataOrgFolder.setId(folderPath[0]);
        dataOrgFolder.setParent(((LDS)lds).getDataObject());
        OrganizationalFolder orgFolder = new OrganizationalFolder(dataOrgFolder, lds);

        for (int idx = 1; idx <= folderPath.length - 2; idx++) {
        	dataOrgFolder = new DataOrganizationalFolder();
        	dataOrgFolder.setId(folderPath[idx]);
        	dataOrgFolder.setParent(orgFolder.getDataObject());
        	orgFolder = new OrganizationalFolder(dataOrgFolder, orgFolder);
        }
        dataFolder.setParent(orgFolder.getDataObject());
        
        return new OrganizationalFolder(dataFolder, orgFolder);
    }
    
	/**
	 * Builds the organizational folder from an id path whose second item is the LDS id.
	 * @param folderPath the id path of the folder
	 * @return the organizational folder, or null if the LDS was not found
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private OrganizationalFolder getOrganizationalFolder(int[] folderPath) throws ServerException, CommunicationException {
    	
        List<ILDS> allDataLDSes = getAllExistingDataLDSes();
        ILDS lds = null;
        for (Iterator<ILDS> iterator = allDataLDSes.iterator(); iterator.hasNext();) {
			lds = iterator.next();
			// As in getLDSFolder(int[]): folderPath[1] is the LDS id, folderPath[0] is skipped,
			// and the chain starts at index 2.
			if (lds.getId() == folderPath[1]) {
				break;
			}
			lds = null;
		}
        
        if (lds == null) {
        	return null;
        }
        
        int[] path = new int[folderPath.length - 2];
        System.arraycopy(folderPath, 2, path, 0, folderPath.length - 2);
        return getOrgFolder(lds, path);
    }
	
	/**
	 * Returns the organizational folder with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getOrganizationalFolder(int)
	 */
	public IOrganizationalFolder getOrganizationalFolder(int folderId) throws CommunicationException, ServerException {
        int[] idPath = getObjectIdPath(folderId, (short)0, ProxyType.PROXY_TYPE_ORG_FOLDER, (short)0);
        if (idPath == null) {
        	return null;
        }
        if (idPath.length < 3) {
        	throw new Error("Possible wrong data in database");
		}

        if (folderId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        return getOrganizationalFolder(idPath);		
	}
	
	/**
	 * Retrieves the SPC channels with the given IDs from the given LDS folders.
	 * @param lds
	 * @param ldsFolderIds
	 * @param chIds
	 * @return the SPC channels, or null if the folders could not be obtained.
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	static ISPCChannel[] getSPCChannels(LDS lds, int[] ldsFolderIds, int[] chIds) throws ServerException, CommunicationException {
        
		LDSFolder[] folders = getLDSFolders(lds, ldsFolderIds);
		if (folders == null) {
			return null;
		}
		
		return getSpcChannels(chIds, folders);
	}

	/**
	 * Obtains all CKC objects from the given LDS Folders and SPC Channel IDs, if any.
	 * The sequence of the retrieved datasets is not guaranteed to be the same as <i>chCkcIds</i>.
	 * @param lds the LDS
	 * @param ldsFolderIds the ldsFolderIds
	 * @param chIds	the <code>SPCChannel</code> IDs.
	 * @param ckcIds the CKC IDs
	 * @return all CKC objects from the given LDS Folders.
	 * @throws CommunicationException
	 * @throws IllegalArgumentException
	 */
	static ICKC[] getCKCs(LDS lds, int[] ldsFolderIds, int[] chIds, int[] ckcIds) throws ServerException, CommunicationException {
		
		// The three id arrays are parallel: entry i names one CKC by folder, channel and CKC id,
		// so their lengths must match.
		if (lds == null 
				|| chIds == null 
				|| ldsFolderIds == null 
				|| chIds.length != ldsFolderIds.length || chIds.length != ckcIds.length) {
			throw new IllegalArgumentException("invalid parameters");
		}
		
		// Grouping sends one request per folder and channel instead of one per CKC.
		Map<Integer, Map<Integer, List<Integer>>> // folder IDs map to a map of channel IDs and ckc IDs
		folderChCkcMap = getFolderChCkcMap(ldsFolderIds, chIds, ckcIds);
		
		
		List<ICKC> allCkcs = new ArrayList<ICKC>();
		
		Set<Map.Entry<Integer, 
		Map<Integer, List<Integer>>>> 
		folderChCkcMapEntrySet = folderChCkcMap.entrySet();
		
		try {
			for (Iterator<Map.Entry<Integer, Map<Integer, List<Integer>>>> iterator = folderChCkcMapEntrySet.iterator()
					; iterator.hasNext();) {
				Map.Entry<Integer, Map<Integer, List<Integer>>> entry = iterator.next();
				Integer folderId = entry.getKey();
				// Folders are resolved through the static current session, so this works only
				// while a session is set. A folder that cannot be found is skipped, so the result
				// may be shorter than ckcIds.
				LDSFolder ldsFolder = (LDSFolder) session.getLDSFolder(folderId.intValue());
				if (ldsFolder == null) {
					continue;
				}
				
				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();
				Map<Integer, List<Integer>> chCkcMap = entry.getValue();
				Set<Map.Entry<Integer,List<Integer>>> chCkcEntrySet = chCkcMap.entrySet();
				for (Iterator<Map.Entry<Integer,List<Integer>>> it2 = chCkcEntrySet.iterator(); it2.hasNext();) {
					Map.Entry<Integer, List<Integer>> chCkcEntry = it2.next();
					Integer chId = chCkcEntry.getKey();
					List<Integer> ckcIdsList = chCkcEntry.getValue();

					Map<DataSPCChannel, List<DataCKC>> 
					dataChCkcsMap = dataLdsFolder.getCKCs(chId, ckcIdsList);

					Set<Map.Entry<DataSPCChannel,List<DataCKC>>>
					dataChCkcMapEntrySet = dataChCkcsMap.entrySet();

					for (Iterator<Map.Entry<DataSPCChannel,List<DataCKC>>> it3 = dataChCkcMapEntrySet.iterator(); it3.hasNext();) {
						Map.Entry<DataSPCChannel, List<DataCKC>> chCkcE = it3.next();
						DataSPCChannel dataSpcChannel = chCkcE.getKey();
						// One channel wrapper per returned channel, shared by all of its CKCs.
						ISPCChannel spcChannel = new SPCChannel(dataSpcChannel, ldsFolder);
						
						List<DataCKC> ckcs = chCkcE.getValue();
						for (DataCKC dataCKC : ckcs) {
							ICKC ckc = new CKC(dataCKC, spcChannel);
							allCkcs.add(ckc);
							
						}
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		
		
		CKC[] ckcs = new CKC[allCkcs.size()];
		allCkcs.toArray(ckcs);

		return ckcs;
	}

	/**
	 * Maps LDS Folder ID to a SPC Channel ID to a list of CKC IDs.
	 * @param ldsFolderIds	LDSFolder IDs used to create the keys of the map.
	 * @param chIds			The SPC Channel IDs used to create the keys of the second level map.
	 * @param ckcIds		The CKC IDs are accumulated into a list of Integers. 
	 * @return a nested map.
	 */
	private static Map<Integer, Map<Integer, List<Integer>>>	getFolderChCkcMap(
			int[] ldsFolderIds,
			int[] chIds, 
			int[] ckcIds
	) { 
		// The outer map keeps folders in first-seen order, while the inner HashMap gives no
		// channel order. Example: folders {10, 10, 11}, channels {1, 1, 2} and CKCs {5, 6, 7} give
		// {10: {1: [5, 6]}, 11: {2: [7]}}. A repeated triple stays repeated in the CKC list.
		Map<Integer, Map<Integer, List<Integer>>> folderChCkcMap = 
			new LinkedHashMap<Integer, Map<Integer,List<Integer>>>();
		
		for (int i = 0; i < ldsFolderIds.length; i++) {
			Integer folderId = Integer.valueOf(ldsFolderIds[i]);
			Map<Integer, List<Integer>> chCkcMap = folderChCkcMap.get(folderId);
			if (chCkcMap == null) {
				chCkcMap = new HashMap<Integer, List<Integer>>();
			}
			folderChCkcMap.put(folderId, chCkcMap);
			
			Integer chId = Integer.valueOf(chIds[i]);
			List<Integer> chCkcIdsList = chCkcMap.get(chId);
			if (chCkcIdsList == null) {
				chCkcIdsList = new ArrayList<Integer>();
				chCkcMap.put(chId, chCkcIdsList);
			}
			chCkcIdsList.add(Integer.valueOf(ckcIds[i]));
		}
		return folderChCkcMap;
	}

	/**
	 * Retrieves all <code>SpecChannel</code>s from the given <code>LDSFolder</code>s, if such exist.
	 * @param lds the LDS
	 * @param ldsFolderIds the ldsFolderIds
	 * @param chIds the chIds
	 * @return the <code>SpecChannel</code>s from the given <code>LDSFolder</code>s, or null if the folders could not be obtained.
	 * @throws CommunicationException the communication exception
	 */
	static ISpecChannel[] getSpecChannels(LDS lds, int[] ldsFolderIds, int[] chIds) throws ServerException, CommunicationException {
        
		LDSFolder[] folders = getLDSFolders(lds, ldsFolderIds);
		if (folders == null) {
			return null;
		}
		
		return getSpecChannels(chIds, folders);
	}
	
	/**
	 * Obtains all SpecCKC objects from the given LDS Folders and SpecChannel IDs, if any.
	 * The sequence of the retrieved datasets is not guaranteed to be the same as <i>chCkcIds</i>.
	 * @param lds the LDS
	 * @param ldsFolderIds the ldsFolderIds
	 * @param specChIds	the <code>SpecChannel</code> IDs.
	 * @param ckcIds the CKC IDs
	 * @return all SpecCKC objects from the given LDS Folders.
	 * @throws CommunicationException
	 * @throws IllegalArgumentException
	 */
	static ISpecCKC[] getSpecCKCs(LDS lds, int[] ldsFolderIds, int[] specChIds, int[] ckcIds) throws ServerException, CommunicationException {
		if (lds == null 
				|| specChIds == null 
				|| ldsFolderIds == null 
				|| specChIds.length != ldsFolderIds.length || specChIds.length != ckcIds.length) {
			throw new IllegalArgumentException("invalid parameters");
		}
		
		Map<Integer, Map<Integer, List<Integer>>> // folder IDs map to a map of channel IDs and ckc IDs
		folderChCkcMap = getFolderChCkcMap(ldsFolderIds, specChIds, ckcIds);
		
		Set<Map.Entry<Integer, 
		Map<Integer, List<Integer>>>> 
		folderChCkcMapEntrySet = folderChCkcMap.entrySet();
		
		List<ISpecCKC> allSpecCkcs = new ArrayList<ISpecCKC>();
		
		try {
			for (Iterator<
					Map.Entry<Integer, 
					Map<Integer, List<Integer>>>> 
			iterator = folderChCkcMapEntrySet.iterator(); iterator.hasNext();) {
				Map.Entry<Integer, Map<Integer, List<Integer>>> entry = iterator.next();
				Integer folderId = entry.getKey();
				// Resolved through the static current session. A folder that cannot be found is
				// skipped, so the result may be shorter than ckcIds.
				LDSFolder ldsFolder = (LDSFolder) session.getLDSFolder(folderId.intValue());
				if (ldsFolder == null) {
					continue;
				}
				
				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();
				Map<Integer, List<Integer>> chCkcMap = entry.getValue();
				Set<Map.Entry<Integer,List<Integer>>> chCkcEntrySet = chCkcMap.entrySet();
				for (Iterator<Map.Entry<Integer,List<Integer>>> it2 = chCkcEntrySet.iterator(); it2.hasNext();) {
					Map.Entry<Integer, List<Integer>> chCkcEntry = it2.next();
					Integer chId = chCkcEntry.getKey();
					List<Integer> ckcIdsList = chCkcEntry.getValue();

					Map<DataSpecChannel, List<DataSpecCKC>> 
					dataChCkcsMap = dataLdsFolder.getSpecCKCs(chId, ckcIdsList);

					Set<Map.Entry<DataSpecChannel,List<DataSpecCKC>>>
					dataChCkcMapEntrySet = dataChCkcsMap.entrySet();

					for (Iterator<Map.Entry<DataSpecChannel,List<DataSpecCKC>>> it3 = dataChCkcMapEntrySet.iterator(); it3.hasNext();) {
						Map.Entry<DataSpecChannel, List<DataSpecCKC>> chCkcE = it3.next();
						DataSpecChannel dataSpecChannel = chCkcE.getKey();
						ISpecChannel spcChannel = new SpecChannel(dataSpecChannel, ldsFolder);
						
						List<DataSpecCKC> specCkcs = chCkcE.getValue();
						for (DataSpecCKC dataSpecCKC : specCkcs) {
							ISpecCKC ckc = new SpecCKC(dataSpecCKC, spcChannel);
							allSpecCkcs.add(ckc);
						}
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		
		SpecCKC[] specCkcs = new SpecCKC[allSpecCkcs.size()];
		allSpecCkcs.toArray(specCkcs);

		return specCkcs;
	}
	
	/**
	 * Obtains all SPC channels within the specified folders and with the given IDs. 
	 * @param chIds the channel Ids.
	 * @param ldsFolders the LDS folders array. 
	 * @return the <code>SPCChannel</code>s.
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private static ISPCChannel[] getSpcChannels(int[] chIds, LDSFolder[] ldsFolders) throws ServerException, CommunicationException {
		
        checkSessionInitialized();
        
        // Keyed by channel id, so a channel found in several folders is returned once, with the
        // first folder in array order. The result order follows HashMap iteration and is
        // unspecified.
        HashMap<Integer, ISPCChannel> channelsMap = new HashMap<Integer, ISPCChannel>();
        
        try {
			for (int i = 0; i < ldsFolders.length; i++) {
				
				LDSFolder ldsFolder = ldsFolders[i];
				DataLdsFolder dataFolder = (DataLdsFolder) ldsFolder.getDataObject();

				List<DataSPCChannel> dataSpcChannels = dataFolder.getSPCChannels(chIds);
				for (DataSPCChannel dataSPCChannel : dataSpcChannels) {
					Integer chId = dataSPCChannel.getChId();
					if (channelsMap.get(chId) == null) {
						DataSPCChannel dataSpcChannel = dataFolder.getSPCChannel(chId);
						SPCChannel channel = new SPCChannel(dataSpcChannel, ldsFolders[i]);
						channelsMap.put(chId, channel);
					}
				}
			}
		} catch (UserException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
        
        List<ISPCChannel> channelsList = new ArrayList<ISPCChannel>(channelsMap.values());
        
        SPCChannel[] channels = new SPCChannel[channelsList.size()];
        channelsList.toArray(channels);
        
        return channels;
	}
	
	/**
	 * Obtains all Spec channels within the specified folders and with the given IDs.
	 * @param specChIds the Spec channel Ids.
	 * @param ldsFolders the LDS folders array. 
	 * @return the <code>SpecChannel</code>s.
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private static ISpecChannel[] getSpecChannels(int[] specChIds, LDSFolder[] ldsFolders) throws ServerException, CommunicationException {
		
        checkSessionInitialized();
        
        // Keyed by spec channel id: first folder wins, and the result order is unspecified.
        HashMap<Integer, ISpecChannel> specChsMap = new HashMap<Integer, ISpecChannel>();
        
        try {
			for (int i = 0; i < ldsFolders.length; i++) {
				
				LDSFolder ldsFolder = ldsFolders[i];
				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();

				List<DataSpecChannel> dataSpecChannels = dataLdsFolder.getSpecChannels(specChIds);
				for (DataSpecChannel dataSpecChannel : dataSpecChannels) {
					Integer specChId = dataSpecChannel.getChId();
					if (specChsMap.get(specChId) == null) {
						ISpecChannel specChannel = new SpecChannel(dataSpecChannel, ldsFolders[i]);
						specChsMap.put(specChId, specChannel);
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
        
        List<ISpecChannel> specChannelsList = new ArrayList<ISpecChannel>(specChsMap.values());
        
        SpecChannel[] specChs = new SpecChannel[specChannelsList.size()];
        specChannelsList.toArray(specChs);
        
        return specChs;
	}
	
	/**
	 * Returns the SPC Channel with the specified SPC Channel Id or null, if the SPC Channel does not exist or the user does not have read permission assigned.
	 * @see com.talriro.space.api.ISpaceAPISession#getSPCChannel(int)
	 */
	public ISPCChannel getSPCChannel(int chId) throws CommunicationException, ServerException {
		
        int[] idPath = getObjectIdPath(chId, (short)0, ProxyType.PROXY_TYPE_SPC, (short)0);
        if (idPath == null) {
        	return null;
        }
        // Four items at least: the skipped first item, the LDS, one folder and the channel.
        // Dropping the channel id leaves a folder path of at least three.
        if (idPath.length < 4) {
        	throw new Error("Possible wrong data in database");
		}
        
        if (chId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
                
        int folderPath[] = new int[idPath.length - 1];
        System.arraycopy(idPath, 0, folderPath, 0, idPath.length - 1);
        LDSFolder folder = getLDSFolder(folderPath);
        
        if (folder == null) {
        	return null;
        }
		
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataSPCChannelNode dataSpcChannelNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataSPCChannelNode) {
				dataSpcChannelNode = (DataSPCChannelNode) children.get(i);
				break;
			}
		}
		
		if (dataSpcChannelNode == null) {
			return null;
		}
		
		// A placeholder carrying only the channel id, attached under the folder's SPC channel
		// node; the read check then runs on it. null is returned both when the channel is missing
		// and when reading is not allowed.
		DataSPCChannel dataSpcChannel = new DataSPCChannel();
		dataSpcChannel.setId(chId);
		dataSpcChannelNode.addChild(dataSpcChannel, false);
		
		ISPCChannel channel = new SPCChannel(dataSpcChannel, folder);
		
		if (dataSpcChannel.isReadAllowed()) {
			return channel;
		}
		
		return null;
	}
	
	/**
	 * Returns the CKC with the specified SPC Channel Id and CKC Id or null, if the SPC Channel does not exist or the user does not have read permission assigned.
	 * @param spcChannelId The SPC Channel Id.
	 * @param ckcId The CKC Id.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getCKC(int, int)
	 */
	public ICKC getCKC(int spcChannelId, int ckcId) throws CommunicationException, ServerException {
		
		SPCChannel channel = (SPCChannel) this.getSPCChannel(spcChannelId);
		if (channel == null) {
			return null;
		}
		DataObject dataChannel = channel.getDataObject();
		
		// Construct placeholder object with only the id set
		DataCKC dataCKC = new DataCKC();
		dataCKC.setId(ckcId);
		// The CKC is neither loaded nor checked here; only the channel's read check above applies.
		dataChannel.addChild(dataCKC, false);
		
		return new CKC(dataCKC, channel);
	}
	
	/**
	 * Obtains all MPC objects from the given LDS Folders and MPC IDs, if any.
	 * @param mpcIds the MPC IDs
	 * @param ldsFolders the LDS folders array. 
	 * @return all mpc definitions from all available folders.
	 * @throws ServerException
	 * @throws CommunicationException
	 */
	private static MPC[] getMPCs(int[] mpcIds, LDSFolder[] ldsFolders) throws ServerException, CommunicationException {
		
		if (mpcIds == null || ldsFolders == null) {
			throw new IllegalArgumentException("invalid parameters");
		}
		
        checkSessionInitialized();
        
        List<MPC> mpcList = new ArrayList<MPC>();
        
        try {
			for (LDSFolder ldsFolder : ldsFolders) {

				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();
				List<DataMPCDef> dataMpcDefs = dataLdsFolder.getMpcDefinitions(mpcIds);
				for (DataMPCDef dataMpc : dataMpcDefs) {
					MPC mpc = new MPC(dataMpc, ldsFolder);
					// Duplicates across folders are judged by MPC.equals.
					if (!mpcList.contains(mpc)) {
						mpcList.add(mpc);
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
        
        MPC[] mpcs = new MPC[mpcList.size()];
        mpcList.toArray(mpcs);

        return mpcs;
	}
	
	/**
	 * @param lds the LDS
	 * @param ldsFolderIds the ldsFolderIds
	 * @param mpcIds the mpcIds
	 * @return the mpcs, or null if the folders could not be obtained
	 * @throws ServerException the server exception
	 * @throws CommunicationException the communication exception
	 */
	static MPC[] getMPCs(LDS lds, int[] ldsFolderIds, int[] mpcIds) throws ServerException, CommunicationException {
 
		LDSFolder[] folders = getLDSFolders(lds, ldsFolderIds);
		if (folders == null) {
			return null;
		}
		
		return getMPCs(mpcIds, folders);
	}
	
	/**
	 * Returns the MPC with the specified MPC Id or null, if MPC does not exist or the user does not have read permission assigned.
	 * @see com.talriro.space.api.ISpaceAPISession#getMPC(int)
	 */
	public IMPC getMPC(int mpcId) throws CommunicationException, ServerException {
		
        int[] idPath = getObjectIdPath(mpcId, (short)0, ProxyType.PROXY_TYPE_MPC, (short)0);
        if (idPath == null) {
        	return null;
        }
        if (idPath.length < 4) {
        	throw new Error("Possible wrong data in database");
		}

        if (mpcId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        int folderPath[] = new int[idPath.length - 1];
        System.arraycopy(idPath, 0, folderPath, 0, idPath.length - 1);
        LDSFolder folder = getLDSFolder(folderPath);
        
        if (folder == null) {
        	return null;
        }
		
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataMPCDefNode dataMPCNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataMPCDefNode) {
				dataMPCNode = (DataMPCDefNode) children.get(i);
				break;
			}
		}
		
		if (dataMPCNode == null) {
			return null;
		}
		
		// A placeholder carrying only the MPC id. The read check below is made on the MPC node.
		DataMPCDef dataMPC = new DataMPCDef();
		dataMPC.setId(mpcId);
		dataMPCNode.addChild(dataMPC, false);
		IMPC mpc = new MPC(dataMPC, folder);
		
		if (dataMPCNode.isReadAllowed()) {
			return mpc;
		}
		
		return null;

	}
	
	/**
	 * Obtains a list of all EventFolders existing in the system.
	 * @return a list of all EventFolders or empty list if there is no Events node.
	 * @throws ServerException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @throws CommunicationException for instance, since {@link DataEvents#getChildren()} is invoked.
	 */
	private List<DataEventFolder> getAllExistingDataEventFolders() throws CommunicationException, ServerException {
		
		checkSessionInitialized();
		List<DataEventFolder> eventFolders = new LinkedList<DataEventFolder>();
		DataEvents events = null;
		// Search for DataEvents node
		try {
			List<DataObject> children = this.getDataRoot().getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataEvents) {
					events = (DataEvents) children.get(i);
					break;
				}
			}
			
			if (events == null) {
				return eventFolders;
			}
			
			events.forgetChildren();
			children = events.getChildren();
			// Collect the event folders among the children
			if (children != null && children.size() > 0) {
				
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DataEventFolder) {
						eventFolders.add((DataEventFolder) children.get(i));
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		return eventFolders;
	}
	
	/**
	 * Obtains all <code>EventFolder</code>, if there are any.
	 * @return all <code>EventFolder</code>s, if any, or empty array.
	 * @throws ServerException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @throws CommunicationException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllEventFolders()
	 */
	public IEventFolder[] getAllEventFolders() throws CommunicationException, ServerException {
		
		List<DataEventFolder> dataEvFolders = getAllExistingDataEventFolders();
		if (dataEvFolders.size() > 0) {
			IEventFolder[] eventFolders = new IEventFolder[dataEvFolders.size()];
			Iterator<DataEventFolder> iterator = dataEvFolders.iterator();
			int counter = 0;
			while (iterator.hasNext()) {
				eventFolders[counter++] = new EventFolder(iterator.next());					
			}
			return eventFolders;
		}
		return EventFolder.NO_EVENT_FOLDERS;
	}
	
	/**
	 * Gets the <i>EventFolder</i> with the given Id, if such exists.
	 * @param evFolderId	the event folder ID.
	 * @return the EventFolder object or null if it does not exist.
	 * @throws ServerException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @throws CommunicationException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getEventFolder(int)
	 */
	public IEventFolder getEventFolder(int evFolderId) throws CommunicationException, ServerException {
		
		List<DataEventFolder> dataEvFolders = getAllExistingDataEventFolders();
		if (dataEvFolders.size() > 0) {
			DataEventFolder evFolder = null;
			for (Iterator<DataEventFolder> iterator = dataEvFolders.iterator(); iterator.hasNext();) {
				evFolder = iterator.next();				
				if (evFolder.getId() == evFolderId) {
					return new EventFolder(evFolder);
				}
			}
		}
		return null;
	}

	/**
	 * Obtains all <code>EventFolder</code>s that match the given name.
	 * @param evName	the name of <code>EventFolder</code>s.
	 * @return the array of <code>EventFolder</code>s that match the given filter, empty array, if none exists.
	 * @throws ServerException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @throws CommunicationException for instance, since {@link DataEvents#getChildren()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllEventFoldersNamed(java.lang.String)
	 */
	public IEventFolder[] getAllEventFoldersNamed(String evName) throws CommunicationException, ServerException {
		
		if (evName == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		List<DataEventFolder> dataEvFolders = getAllExistingDataEventFolders();
		if (dataEvFolders.size() > 0) {
			List<IEventFolder> matchingEventFolders = new LinkedList<IEventFolder>();
			DataEventFolder evFolder = null;
			for (Iterator<DataEventFolder> iterator = dataEvFolders.iterator(); iterator.hasNext();) {
				evFolder = iterator.next();				
                if (match(evFolder.getName(), evName)) {
                	matchingEventFolders.add(new EventFolder(evFolder));
                }
			}
			if (matchingEventFolders.size() > 0) {
				IEventFolder[] retArray = new IEventFolder[matchingEventFolders.size()];
				matchingEventFolders.toArray(retArray);
				return retArray;
			}
		}
		
		return EventFolder.NO_EVENT_FOLDERS;
	}
	
	/**
	 * Obtains all <code>CorrectiveAction</code>s available, if there are any.
	 * @return all <code>CorrectiveAction</code>s available, if any, or empty array.
	 * @throws ServerException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @throws CommunicationException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllCorrectiveActions()
	 */
	public ICorrectiveAction[] getAllCorrectiveActions() throws CommunicationException, ServerException {
		
		IEventFolder[] eventFolders = this.getAllEventFolders();
		List<ICorrectiveAction> allCA = new LinkedList<ICorrectiveAction>();
		// The result follows event folder order, then the order each folder returns.
		for (int i = 0; i < eventFolders.length; i++) {
			allCA.addAll(Arrays.asList(eventFolders[i].getAllCorrectiveActions()));
		}
		
		ICorrectiveAction[] retArray = new ICorrectiveAction[allCA.size()];
		allCA.toArray(retArray);
		return retArray;		
	}
	
	/**
	 * Obtains all the data objects of the supplied type that are children of the fixed node of the specified type.
	 * @param eventFolder the <code>EventFolder</code> in context
	 * @param fixedNodeClass the fixed node class
	 * @param grandchildClass the class of the grand children elements
	 * @return the grandchildren of the specified type.
	 * @throws ServerException for instance, since {@link DataEventFolder#getChildren()} is invoked.
	 * @throws CommunicationException for instance, since {@link DataEventFolder#getChildren()} is invoked.
	 */
	private static <E extends IHierarchy> List<E> getEvFolderGrandchOfType(DataEventFolder eventFolder, Class<? extends IHierarchy> fixedNodeClass, Class<E> grandchildClass) throws CommunicationException, ServerException {
		
		if (eventFolder == null || fixedNodeClass == null || grandchildClass == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		// Search for the fixed node with the needed type
		try {
			List<DataObject> children = eventFolder.getChildren();
			
			DataObject parentNode = null;
			for (int i = 0; i < children.size(); i++) {
				// Exact class comparison, not instanceof, so subclasses of the fixed node or
				// grandchild class are not matched.
				if (fixedNodeClass.equals(children.get(i).getClass())) {
					parentNode = children.get(i);
					break;
				}
			}
			
			if (parentNode == null) {
				// An event folder without such a node yields an empty, immutable list.
				return Collections.emptyList();
			}
			
			// Now for the parent node get its children of the needed type
			parentNode.forgetChildren();
			children = parentNode.getChildren();
			if (children != null && children.size() > 0) {
				List<E> grandchildren = new LinkedList<E>();
				
				for (int i = 0; i < children.size(); i++) {
					if (grandchildClass.equals(children.get(i).getClass())) {
						grandchildren.add(grandchildClass.cast(children.get(i)));
					}
				}
				return grandchildren;
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		return Collections.emptyList();
	}
	
	/**
	 * Gets the <i>CorrectiveAction</i> with the given Id, if such exists.
	 * @param caId	the ID of the <code>CorrectiveAction</code>.
	 * @return the <code>CorrectiveAction</code> or null if it does not exist.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getCorrectiveAction(int)
	 */
	public ICorrectiveAction getCorrectiveAction(int caId) throws CommunicationException, ServerException {
		
		// Reads the CA node of each event folder in turn until the id is found, so a miss costs
		// one read per event folder.
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataCA> allCAs = null;
		while (folderIt.hasNext()) {
			
			evFolder = folderIt.next();
			allCAs = getEvFolderGrandchOfType(evFolder, DataCANode.class, DataCA.class);
			
			for (Iterator<DataCA> caIt = allCAs.iterator(); caIt.hasNext();) {
				DataCA ca = caIt.next();
				if (ca.getId() == caId) {
					EventFolder eventFolder = new EventFolder(evFolder);
					CorrectiveAction correctiveAction = new CorrectiveAction(ca, eventFolder);
					return correctiveAction;
				}
			}
		}
		
		return null;
	}

	/**
	 * Obtains all <code>CorrectiveAction</code>s that match the given name.
	 * @param caName	the name of <code>CorrectiveAction</code>(s).
	 * @return the array of <code>CorrectiveAction</code>s that match the given filter, empty array, if none exists.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllCorrectiveActionsNamed(java.lang.String)
	 */
	public ICorrectiveAction[] getAllCorrectiveActionsNamed(String caName) throws CommunicationException, ServerException {
		
		if (caName == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataCA> allCAs = null;
		EventFolder eventFolder = null;
		List<ICorrectiveAction> allMatchCAs = new LinkedList<ICorrectiveAction>();
		while (folderIt.hasNext()) {
			
			// Reset per folder, so matches share one EventFolder wrapper within a folder but never
			// across folders.
			eventFolder = null;			
			evFolder = folderIt.next();
			allCAs = getEvFolderGrandchOfType(evFolder, DataCANode.class, DataCA.class);
			
			for (Iterator<DataCA> caIt = allCAs.iterator(); caIt.hasNext();) {
				DataCA ca = caIt.next();
                if (match(ca.getName(), caName)) {
                	if (eventFolder == null) {
                		eventFolder = new EventFolder(evFolder);
                	}
                	allMatchCAs.add(new CorrectiveAction(ca, eventFolder));
                }
			}
		}
		
		if (allMatchCAs.size() > 0) {
			
			ICorrectiveAction[] retArray = new ICorrectiveAction[allMatchCAs.size()];
			allMatchCAs.toArray(retArray);
			return retArray;
		}
		
		return CorrectiveAction.NO_CAS;
	}
	
	/**
	 * Obtains all Alarm objects available, if any.
	 * @return all Alarm objects available, if any, or empty array.
	 * @throws ServerException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @throws CommunicationException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllAlarms()
	 */
	public IAlarm[] getAllAlarms() throws CommunicationException, ServerException {
		
		IEventFolder[] eventFolders = this.getAllEventFolders();
		List<IAlarm> allAlarms = new LinkedList<IAlarm>();
		for (int i = 0; i < eventFolders.length; i++) {
			allAlarms.addAll(Arrays.asList(eventFolders[i].getAllAlarms()));
		}
		
		IAlarm[] retArray = new IAlarm[allAlarms.size()];
		allAlarms.toArray(retArray);
		return retArray;		
	}
	
	/**
	 * Gets the Alarm object with the given Id, if such exists.
	 * @param alarmId	the ID of the Alarm
	 * @return the Alarm object or null if it does not exist.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAlarm(int)
	 */
	public IAlarm getAlarm(int alarmId) throws CommunicationException, ServerException {
		
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataAlarm> allAlarms = null;
		while (folderIt.hasNext()) {
			
			evFolder = folderIt.next();
			allAlarms = getEvFolderGrandchOfType(evFolder, DataAlarmNode.class, DataAlarm.class);
			
			for (Iterator<DataAlarm> alarmIt = allAlarms.iterator(); alarmIt.hasNext();) {
				DataAlarm dataAlarm = alarmIt.next();
				if (dataAlarm.getId() == alarmId) {
					EventFolder eventFolder = new EventFolder(evFolder);
					Alarm alarm = new Alarm(dataAlarm, eventFolder);
					return alarm;
				}
			}
		}
		
		return null;
	}	
	
	/**
	 * Obtains all <code>Alarm</code>s that match the given name.
	 * @param alarmName	the name of <code>Alarm</code>(s).
	 * @return the array of <code>Alarm</code>s that match the given filter, empty array, if none exists.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllAlarmsNamed(java.lang.String)
	 */	 
	public IAlarm[] getAllAlarmsNamed(String alarmName) throws CommunicationException, ServerException {
		
		if (alarmName == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataAlarm> allAlarms = null;
		EventFolder eventFolder = null;
		List<IAlarm> allMatchAlarms = new LinkedList<IAlarm>();
		while (folderIt.hasNext()) {
			
			eventFolder = null;			
			evFolder = folderIt.next();
			allAlarms = getEvFolderGrandchOfType(evFolder, DataAlarmNode.class, DataAlarm.class);
			
			for (Iterator<DataAlarm> alarmIt = allAlarms.iterator(); alarmIt.hasNext();) {
				DataAlarm dataAlarm = alarmIt.next();
                if (match(dataAlarm.getName(), alarmName)) {
                	if (eventFolder == null) {
                		eventFolder = new EventFolder(evFolder);
                	}
                	allMatchAlarms.add(new Alarm(dataAlarm, eventFolder));
                }
			}
		}
		if (allMatchAlarms.size() > 0) {

			IAlarm[] retArray = new IAlarm[allMatchAlarms.size()];
			allMatchAlarms.toArray(retArray);
			return retArray;
		}

		return Alarm.NO_ALARMS;
	}
	
	/**
	 * Obtains all TSG objects available, if any.
	 * @return all TSG objects available, if any, or empty array.
	 * @throws ServerException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @throws CommunicationException for instance, since {@link #getAllEventFolders()} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllTSGs()
	 */
	public ITSG[] getAllTSGs() throws CommunicationException, ServerException {
		
		IEventFolder[] eventFolders = this.getAllEventFolders();
		List<ITSG> allTSGs = new LinkedList<ITSG>();
		for (int i = 0; i < eventFolders.length; i++) {
			allTSGs.addAll(Arrays.asList(eventFolders[i].getAllTSGs()));
		}
		
		ITSG[] retArray = new ITSG[allTSGs.size()];
		allTSGs.toArray(retArray);
		return retArray;		
	}
	
	/**
	 * Gets the TSG object with the given Id, if such exists.
	 * @param tsgId	the ID of the TSG object
	 * @return the TSG object or null if it does not exist.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getTSG(int)
	 */
	public ITSG getTSG(int tsgId) throws CommunicationException, ServerException {
		
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataTSG> allTSGs = null;
		while (folderIt.hasNext()) {
			
			evFolder = folderIt.next();
			allTSGs = getEvFolderGrandchOfType(evFolder, DataTSGNode.class, DataTSG.class);
			
			for (Iterator<DataTSG> tsgIt = allTSGs.iterator(); tsgIt.hasNext();) {
				DataTSG dataTSG = tsgIt.next();
				if (dataTSG.getId() == tsgId) {
					EventFolder eventFolder = new EventFolder(evFolder);
					TSG tsg = new TSG(dataTSG, eventFolder);
					return tsg;
				}
			}
		}
		
		return null;
	}

	
	/**
	 * Obtains all TSG objects that match the given name.
	 * @param tsgName	the name of TSG(s).
	 * @return the array of TSG objects that match the given filter, empty array, if none exists.
	 * @throws ServerException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @throws CommunicationException for instance, since {@link #getEvFolderGrandchOfType(DataEventFolder, Class, Class)} is invoked.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllTSGsNamed(java.lang.String)
	 */	 
	public ITSG[] getAllTSGsNamed(String tsgName) throws CommunicationException, ServerException {
		
		if (tsgName == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
		List<DataEventFolder> allEvFolders = getAllExistingDataEventFolders();
		Iterator<DataEventFolder> folderIt = allEvFolders.iterator();
		DataEventFolder evFolder = null;
		List<DataTSG> allTSGs = null;
		EventFolder eventFolder = null;
		List<ITSG> allMatchTSGs = new LinkedList<ITSG>();
		while (folderIt.hasNext()) {
			
			eventFolder = null;			
			evFolder = folderIt.next();
			allTSGs = getEvFolderGrandchOfType(evFolder, DataTSGNode.class, DataTSG.class);
			
			for (Iterator<DataTSG> tsgIt = allTSGs.iterator(); tsgIt.hasNext();) {
				DataTSG dataTSG = tsgIt.next();
                if (match(dataTSG.getName(), tsgName)) {
                	if (eventFolder == null) {
                		eventFolder = new EventFolder(evFolder);
                	}
                	allMatchTSGs.add(new TSG(dataTSG, eventFolder));
                }
			}
		}
		
		if (allMatchTSGs.size() > 0) {
			ITSG[] retArray = new ITSG[allMatchTSGs.size()];
			allMatchTSGs.toArray(retArray);
			return retArray;
		}
		
		return TSG.NO_TSGS;
	}	
	
	/**
	 * Gets all custom fields applicable to the specified type of objects.
	 * @param type the object type
	 * @return all custom fields for the specified object type, available to the current user,
	 * or empty array, if none.
	 * @throws CommunicationException in case of error in communication with the SPACE servers
	 * @throws ServerException in case of server-side error.
	 */
	private static CustomerField[] getAllCustomerFields(short type) throws CommunicationException, ServerException {
		try {
			CustomField[] cf = CustomFieldsManager.getCustomFields(type);
			// A null array from the manager becomes the shared empty constant.
			if (cf == null) {
				return CustomerField.NO_CFS;
			}
			CustomerField[] apiCFS = new CustomerField[cf.length];
			for (int i = 0; i < cf.length; i++) {
				apiCFS[i] = new CustomerField(cf[i]);
			}
			return apiCFS;
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		// Reached only if the mapper returns without throwing.
		return CustomerField.NO_CFS;
	}
	
	/**
	 * Loads the customer fields for SPC Channels.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 */
	private void initializeCFs() throws CommunicationException, ServerException {
		
		// Loaded once and kept until terminate clears it.
		if (this.channelsCFs == null) {
			// object type 1: channels
			this.channelsCFs = getAllCustomerFields((short) 1);
		}
	}
	
	/**
	 * 
	 * @return all available channels fields for the current user, or empty array, if none.
	 */
	CustomerField[] getAllChannelsCustomerFields() {
		
		if (this.channelsCFs == null) {
			return CustomerField.NO_CFS;
		}
		
		// Each field is cloned, so callers cannot change the cached fields.
		CustomerField[] copy = new CustomerField[this.channelsCFs.length];
		
		for (int i = 0; i < this.channelsCFs.length; i++) {
			copy[i] = (CustomerField) this.channelsCFs[i].clone();
		}
		
		return copy;
	}
	
	/**
	 * Retrieves all available EventFolder's configuration properties.
	 * @return the default EventFolder's configuration properties.
	 * @see com.talriro.space.api.ISpaceAPISession#getEventFolderDefaultConfig()
	 */
	public EventFolderConfig getEventFolderDefaultConfig() {

		if (this.eventFolderPrototype == null) {
			throw new IllegalStateException("EventFolder prototype is null");
		}
		// Reading a config from the prototype is not expected to fail. If it throws anyway, the
		// failure is raised as Error and the cause is dropped.
		try {
			EventFolder folder = new EventFolder(this.eventFolderPrototype);
			return folder.getConfig();
		} catch (ServerException e) {
			throw new Error("Assertion failure");
		} catch (CommunicationException e) {
			throw new Error("Assertion failure");
		}
	}
	
	/**
	 * Creates a new <code>EventFolder</code> object with settings specified by the <code>EventFolderConfig</code> object.
	 * The <code>EventFolderConfig</code> instance should be obtained by
	 * {@link #getEventFolderDefaultConfig()}.
	 * This method performs the same checks as
	 * {@link EventFolder#checkConfig(EventFolderConfig, boolean)} with the value of the
	 * second parameter hard-coded to <b>true</b>.
	 * The caller must have create children permission for the events node.
	 * @return the new event folder.
	 * @param config - an EventFolder configuration object specifying settings of the EventFolder.
	 * @exception InvalidConfigException - if the configuration is invalid.
	 * @throws NotPermittedException - if there is no create children permission.
	 * @throws ServerException - if the SPACE server reports an error.
	 * @throws CommunicationException - if a communication problem with a server occurs.
	 * @see com.talriro.space.api.ISpaceAPISession#createEventFolder(com.talriro.space.api.EventFolderConfig)
	 */
	public IEventFolder createEventFolder(EventFolderConfig config) throws InvalidConfigException,
			NotPermittedException, ServerException, CommunicationException {
		
		if (config == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
        checkSessionInitialized();
        
		if (this.eventFolderPrototype == null) {
			throw new IllegalStateException("EventFolder prototype is null");
		}
		// Permission is checked on the prototype's parent, which is cast to DataEvents.
		DataEvents events = (DataEvents) this.eventFolderPrototype.getParent();
		if (!events.isCreateChildsAllowed()) {
			throw new NotPermittedException("No create children permission for SPACE Root object");
		}
		
		// A clone, so the shared prototype stays unchanged for later calls.
		EventFolder newEventFolder = new EventFolder(
				(DataEventFolder) this.eventFolderPrototype.clone());
		
		// Validate first, apply next and insert last, so an invalid config throws before anything
		// is written.
		newEventFolder.checkConfig(config, true);
		newEventFolder.applyConfig(config);
		newEventFolder.insert();
		return newEventFolder;
	}
	
	/**
	 * Retrieves all available SourceConfig's configuration properties.
	 * @return the default Source's configuration properties.
	 * @see com.talriro.space.api.ISpaceAPISession#getSourceDefaultConfig()
	 */
	public SourceConfig getSourceDefaultConfig() {
		
		checkSessionInitialized();
		
		if (this.dataSourcePrototype == null) {
			throw new IllegalStateException("Source prototype is null");
		}
		try {
			Source ds = new Source(this.dataSourcePrototype);
			return ds.getConfig();
		} catch (ServerException e) {
			throw new Error("Assertion failure");
		} catch (CommunicationException e) {
			throw new Error("Assertion failure");
		}
	}
	

	/**
	 * Creates a new data source in SPACE according to the specified configuration object.
	 * The <code>SourceConfig</code> instance should be obtained by
	 * {@link #getSourceDefaultConfig()}.
	 * This method performs the same checks as
	 * {@link Source#checkConfig(SourceConfig, boolean)} with the value of the second
	 * parameter hard-coded to <b>true</b>.
	 * The caller must have create children permission for the data sources node.
	 * @param config - a source configuration object specifying settings of the new data source.
	 * @return the new Source object.
	 * @throws InvalidConfigException - if the configuration is invalid.
	 * @throws NotPermittedException - if there is no create children permission.
	 * @throws ServerException - if the SPACE server reports an error.
	 * @throws CommunicationException - if a communication problem with a server occurs.
	 * @see com.talriro.space.api.ISpaceAPISession#createSource(com.talriro.space.api.SourceConfig)
	 */
	public ISource createSource(SourceConfig config) throws CommunicationException, InvalidConfigException,
			NotPermittedException, ServerException {
		
		if (config == null) {
			throw new IllegalArgumentException("Null value is not allowed");
		}
		
        checkSessionInitialized();
        
		if (this.dataSourcePrototype == null) {
			throw new IllegalStateException("Source prototype is null");
		}
		DataSources dss = (DataSources) this.dataSourcePrototype.getParent();
		if (!dss.isCreateChildsAllowed()) {
			throw new NotPermittedException("No create children permission for SPACE Root object");
		}
		
		// A clone, so the shared prototype stays unchanged. Validation precedes applyConfig, and
		// insert comes last.
		Source newSource = new Source(this.dataSourcePrototype.clone());		
		newSource.checkConfig(config, true);
		newSource.applyConfig(config);
		newSource.insert();
		return newSource;

	}
	
	
	/**
	 * Checks if revisioning is enabled.
	 * @see com.talriro.space.api.ISpaceAPISession#isRevisioningEnabled()
	 */
	public boolean isRevisioningEnabled() {
		return Navigator.isRevisioningEnabled();
	}
	
	/**
	 * Checks if 'undelete' support is enabled.
	 * @see com.talriro.space.api.ISpaceAPISession#isUndeleteSupportEnabled()
	 */
	public boolean isUndeleteSupportEnabled() {
		return Navigator.isUndeleteSupportEnabled();
	}
		
	/**
	 * Returns the Source with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getSource(int)
	 */
	public ISource getSource(int sourceId) throws CommunicationException, ServerException {
		
		List<DataSource> dataSources = getAllExistingDataSources();
		if (dataSources.size() > 0) {
			DataSource ds = null;
			for (Iterator<DataSource> iterator = dataSources.iterator(); iterator.hasNext();) {
				ds = iterator.next();
				if (ds.getId() == sourceId) {
					return new Source(ds);
				}
			}
		}
		return null;
	}
	
	/**
	 * Obtains a collection of all Data Sources existing in the system.
	 * @return a list of all data sources or null if there is no DataSources node.
	 * @throws ServerException since {@link DataSources#getChildren()} is invoked.
	 * @throws CommunicationException 
	 */
	private List<DataSource> getAllExistingDataSources() throws CommunicationException, ServerException {
		
		checkSessionInitialized();
		List<DataSource> allDataSources = new LinkedList<DataSource>();
		DataSources dataSourcesNode = null;
		// Search for DataSources node
		try {
			List<DataObject> children = this.getDataRoot().getChildren();
			
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataSources) {
					dataSourcesNode = (DataSources) children.get(i);
					break;
				}
			}
			
			// null, not an empty list, when the root has no DataSources node.
			if (dataSourcesNode == null) {
				return null;
			}
			
			dataSourcesNode.forgetChildren();
			children = dataSourcesNode.getChildren();
			// Collect the data sources among the children
			if (children != null && children.size() > 0) {
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof DataSource) {
						allDataSources.add((DataSource) children.get(i));
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		
		return allDataSources;
	}	
	
	/**
	 * Obtains all available data sources in the SPACE system.
	 * @return all available data sources, or empty array, if none.
	 * @throws ServerException since {@link DataSources#getChildren()} is invoked.
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllSources()
	 */
	public ISource[] getAllSources() throws CommunicationException, ServerException {
		
		List<DataSource> dataSources = getAllExistingDataSources();
		if (dataSources.size() > 0) {
			ISource[] dss = new ISource[dataSources.size()];
			Iterator<DataSource> iterator = dataSources.iterator();
			int counter = 0;
			while (iterator.hasNext()) {
				dss[counter++] = new Source(iterator.next());
			}
			return dss;
		}
		
		return Source.NO_SOURCE;
	}
	
	/**
	 * Retrieves all data sources having the specified name.
	 * @param sourceName - the name of data source to search for.
	 * @return all sources that match the provided name.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllSourcesNamed(java.lang.String)
	 */
	public ISource[] getAllSourcesNamed(String sourceName) throws CommunicationException, ServerException {
		
		List<DataSource> dataSources = getAllExistingDataSources();
		if (dataSources.size() > 0) {
			List<ISource> matchingSources = new LinkedList<ISource>();
			DataSource ds = null;
			for (Iterator<DataSource> iterator = dataSources.iterator(); iterator.hasNext();) {
				ds = iterator.next();
                if (match(ds.getName(), sourceName)) {
                	matchingSources.add(new Source(ds));
                }
			}
			if (matchingSources.size() > 0) {
				ISource[] dss = new ISource[matchingSources.size()];
				matchingSources.toArray(dss);
				return dss;
			}
		}
        
		return Source.NO_SOURCE;
	}
	
	/**
	 * Retrieves all process indexes.
	 * @return all processes, if any.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#getAllProcessIndexes()
	 */
	public ProcessIndex[] getAllProcessIndexes() throws CommunicationException, ServerException {

		try {
			DataProcIndex[] allDpi = SpaceCalculator.getProcInds();
			ProcessIndex[] allProcessIndexes = new ProcessIndex[allDpi.length];
			for (int i = 0; i < allDpi.length; i++) {
				allProcessIndexes[i] = new ProcessIndex(allDpi[i]);
			}
			return allProcessIndexes;
		} catch (UserException ex) {
			SpaceAPIExceptionMapper.throwAPIException(ex);
		}
		return ProcessIndex.NO_PROCESS_INDEX;
	}

	/**
	 * Checks if SPACE Basic is being run (without SPACE Search server installed).
	 * @see com.talriro.space.api.ISpaceAPISession#isSPACEBasic()
	 */
	public boolean isSPACEBasic() {
		
		// Requires the factory to be a SpaceAPIFactory; a session built from another Factory fails
		// this cast.
		NavigatorServersConfig serversConfig = 
				((SpaceAPIFactory) this.factory).getSpaceNavigatorProperties().getServersConfig();
		return serversConfig.isSpaceBasic();
	}
	
	/**
	 * Checks that SPACE Basic is not being run.
	 * @throws IllegalStateException - if:
	 * <ul>
	 * <li>the session is not initialized</li>
	 * <li>SPACE Basic is being run</li>
	 * </ul>
	 */
	void checkSPACEBasic() {
		
		checkSessionInitialized();
		
		// Also fails when no session is set, before the SPACE Basic check.
		if (this.isSPACEBasic()) {
            throw new IllegalStateException(SPACE_BASIC_MESSAGE);
		}
	}
	
	/**
	 * Checks whether deleted objects are shown.
	 * @return true if deleted objects will be shown, otherwise false.
	 * @see com.talriro.space.api.ISpaceAPISession#isViewDeletedObjects()
	 */
	public boolean isViewDeletedObjects() {
		// Always false while undelete support is off, whatever Navigator's flag holds.
		return this.isUndeleteSupportEnabled() && Navigator.isViewDeletedObjects();
	}
	
	/** 
	 * Set flag for viewing deleted objects. Has no effect if 'undelete' support is disabled.
	 * @param view - true if deleted objects will be shown, otherwise false.
	 * @see com.talriro.space.api.ISpaceAPISession#setViewDeletedObjects(boolean)
	 */
	public void setViewDeletedObjects(boolean view) {
		if (this.isUndeleteSupportEnabled()) {
			Navigator.setViewDeletedObjects(view);
		}
	}
	
	/**
	 * Returns the Spec Channel with the specified Spec Channel Id or null, if the Spec Channel does not exist or the user does not have read permission assigned.
	 * @param chId Spec Channel ID.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getSpecChannel(int)
	 */
	public ISpecChannel getSpecChannel(int chId) throws CommunicationException, ServerException {
		
        int[] idPath = getObjectIdPath(chId, (short)0, ProxyType.PROXY_TYPE_SPEC, (short)0);
        if (idPath == null) {
        	return null;
        }
        if (idPath.length < 4) {
        	throw new Error("Possible wrong data in database");
		}

        if (chId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        int folderPath[] = new int[idPath.length - 1];
        System.arraycopy(idPath, 0, folderPath, 0, idPath.length - 1);
        LDSFolder folder = getLDSFolder(folderPath);
        
        if (folder == null) {
        	return null;
        }
		
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataSpecChannelNode dataSpecChannelNode = null;
		
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataSpecChannelNode) {
				dataSpecChannelNode = (DataSpecChannelNode) children.get(i);
				break;
			}
		}
		
		if (dataSpecChannelNode == null) {
			return null;
		}
		
		// A placeholder carrying only the id, attached under the spec channel node. null covers
		// both a missing channel and a denied read.
		DataSpecChannel dataSpecChannel = new DataSpecChannel("");
		dataSpecChannel.setId(chId);
		dataSpecChannelNode.addChild(dataSpecChannel, false);
		
		ISpecChannel channel = new SpecChannel(dataSpecChannel, folder);
		
		if (dataSpecChannel.isReadAllowed()) {
			return channel;
		}
		
		return null;
	}
	
	/**
	 * Returns the SpecCKC with the specified Spec Channel Id and CKC Id or null, if the Spec Channel does not exist or the user does not have read permission assigned.
	 * @param chId The Spec Channel Id.
	 * @param ckcId The SpecCKC Id.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @see com.talriro.space.api.ISpaceAPISession#getSpecCKC(int, int)
	 */
	public ISpecCKC getSpecCKC(int chId, int ckcId) throws CommunicationException, ServerException {
		
		SpecChannel subSpcChannel = 
			(SpecChannel) this.getSpecChannel(chId);
		
		if (subSpcChannel == null) {
			return null;
		}
		
		DataObject dataChannel = subSpcChannel.getDataObject();
		
		// Construct placeholder object with only the id set
		DataSpecCKC dataCKC = new DataSpecCKC();
		dataCKC.setId(ckcId);
		// The CKC is neither loaded nor checked here; only the spec channel's read check applies.
		dataChannel.addChild(dataCKC, false);
		
		return new SpecCKC(dataCKC, subSpcChannel);
	}
	
	/**
	 * Returns the calculated parameter with the specified calculated parameter Id or null, if the the calculated parameter does not exist or the user does not have read permission assigned.
	 * @param calcParamId the calculated parameter Id.
	 * @return the calculated parameter, or null.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 */
	public ICalcParam getCalculatedParameter(int calcParamId) throws CommunicationException, ServerException {
		
        int[] idPath = getObjectIdPath(calcParamId, (short)0, ProxyType.PROXY_TYPE_CALC_PARAM, (short)0);
        if (idPath == null) {
        	return null;
        }
        if (idPath.length < 4) {
        	throw new Error("Possible wrong data in database");
		}

        if (calcParamId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        int folderPath[] = new int[idPath.length - 1];
        System.arraycopy(idPath, 0, folderPath, 0, idPath.length - 1);
        LDSFolder folder = getLDSFolder(folderPath);
        
        if (folder == null) {
        	return null;
        }
		
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataCalcParametersNode dataCPNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataCalcParametersNode) {
				dataCPNode = (DataCalcParametersNode) children.get(i);
				break;
			}
		}
		
		if (dataCPNode == null) {
			return null;
		}
		
		// Unlike the other single-object lookups, the parameter is searched among the loaded
		// children of the calc-params node instead of being attached as a placeholder, and no
		// separate read check is made.
		children = null;
		dataCPNode.forgetChildren();
		try {
			children = dataCPNode.getChildren();
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DataCalculatedParameter) {
					DataCalculatedParameter dataCP = (DataCalculatedParameter) children.get(i);
					if (dataCP.getId() == calcParamId) {
						return new CalculatedParameter(dataCP, folder);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @param lds the LDS
	 * @param ldsFolderIds the ldsFolderIds
	 * @param cpIds the cpIds
	 * @return the calculated parameters, or null if the folders could not be obtained
	 * @throws ServerException the server exception
	 * @throws CommunicationException the communication exception
	 */
	static CalculatedParameter[] getCalcParams(LDS lds, int[] ldsFolderIds, int[] cpIds) throws ServerException, CommunicationException {
 
		LDSFolder[] folders = getLDSFolders(lds, ldsFolderIds);
		if (folders == null) {
			return null;
		}
		
		return getCalcParams(cpIds, folders);
	}
	
	/**
	 * @param cpIds the cpIds
	 * @param ldsFolders the ldsFolders
	 * @return the calc params
	 * @throws ServerException the server exception
	 * @throws CommunicationException the communication exception
	 */
	private static CalculatedParameter[] getCalcParams(int[] cpIds, LDSFolder[] ldsFolders) throws ServerException, CommunicationException {
		
		if (cpIds == null || ldsFolders == null) {
			throw new IllegalArgumentException("invalid parameters");
		}
		
        checkSessionInitialized();
        
        List<CalculatedParameter> calcParamList = new ArrayList<CalculatedParameter>();
        
        try {
			for (LDSFolder ldsFolder : ldsFolders) {

				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();
				List<DataCalculatedParameter> dataCalcParams = dataLdsFolder.getCalcParameters(cpIds);
				for (DataCalculatedParameter dataCalcParam : dataCalcParams) {
					CalculatedParameter calcParam = new CalculatedParameter(dataCalcParam, ldsFolder);
					// Duplicates are judged by CalculatedParameter.equals. The contains check is
					// linear, so the loop is quadratic in the result size.
					if (!calcParamList.contains(calcParam)) {
						calcParamList.add(calcParam);
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
        
        CalculatedParameter[] cps = new CalculatedParameter[calcParamList.size()];
        calcParamList.toArray(cps);

        return cps;
	}
	
	/**
	 * Terminates the session. After this method is called there will be no way to recover the session.
	 * @throws ServerException 
	 * @throws CommunicationException 
	 * @see com.talriro.space.api.ISpaceAPISession#terminate()
	 */
	public void terminate() throws ServerException, CommunicationException {
		
        try {
			// If factory.terminate fails and the mapper throws, the fields below and the static
			// session keep their values.
			this.factory.terminate();
		} catch (Exception e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		
		this.factory = null;
		this.bookmarkRoot = null;
		this.eventFolderPrototype = null;
		this.dataSourcePrototype = null;
		this.channelsCFs = null;
		if (this.searchServer != null) {
			this.searchServer.dispose();
		}
		
		// Clears the process-wide field whichever instance is terminated, so initialize can run
		// again.
		session = null;
	}
	
	/**
	 * Checks if the current session has been terminated.
	 * @return true if terminated, otherwise false.
	 * @see com.talriro.space.api.ISpaceAPISession#isTerminated()
	 */
	public boolean isTerminated() {
		// Reads the static field, not this instance's state. During an execute task it reflects
		// the session installed for that task.
		return session == null;
	}
	
	// one thread shared among all threaded sessions
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Creates a session that is specified for executing tasks in a separate thread. The session is
	 * created on the single shared executor thread.
	 * @param userName
	 *            the user name.
	 * @param userPwd
	 *            the user password.
	 * @param clientPropsFilePath
	 *            the full path of the client properties file (space.cfg).
	 * @param appName
	 *            the name of the client application.
	 * @return the SPACE API Session.
	 * @throws CommunicationException 
	 * @throws ServerException 
	 * @throws NotPermittedException 
	 */
	static SpaceAPISession createThreadSession(final String userName, final String userPwd, final String clientPropsFilePath, final String appName)
			throws CommunicationException, ServerException, NotPermittedException {
		
		// The session is constructed on the shared executor thread, like every task passed to
		// execute. Unlike initialize, the result is not stored in the static field, so any number
		// of thread sessions can exist and none of them blocks initialize.
		Callable<SpaceAPISession> createSessionTask = new Callable<SpaceAPISession>() {
			public SpaceAPISession call() throws Exception {
				final SpaceAPISession threadSession;

				threadSession = new SpaceAPISession(userName, userPwd, clientPropsFilePath, appName);

				return threadSession;
			}
		};
		return submitSerializedTask(createSessionTask);
	}
	
	static SpaceAPISession createThreadSession(final String userName, final String userPwd, final String clientPropsFilePath)
	throws CommunicationException, ServerException, NotPermittedException {
		
		// "-" is used as the application name when none is given.
		return createThreadSession(userName, userPwd, clientPropsFilePath, "-");
	}
	
	/**
	 * Executes the given task in a separate thread and returns the result when the task completes.
	 * @param task
	 *            the task to be executed.
	 * @return the result of the task.
	 * @throws CommunicationException
	 * @throws ServerException
	 */
	public synchronized <V> V execute(final Callable<V> task) throws ServerException, CommunicationException {
		
		// The task is wrapped so that, on the executor thread, this session is the static current
		// session while the task runs. Static helpers such as getPermissionAdapter and the folder
		// lookups then act on this session.
		Callable<V> sessionTask = new Callable<V>() {
			public V call() throws Exception {
				return executeSerializedTask(SpaceAPISession.this, task);
			}
		};
		
		return submitSerializedTask(sessionTask);
	}

	/**
	 * Invokes the task with the given session set as the current session, and clears it afterwards.
	 * @param aSession	The session that is going to invoke the task.
	 * @param task		The task to be executed.
	 * @return The result of the task.
	 * @throws Exception In case the task throws an exception, it is propagated.
	 * @throws IllegalStateException If another session is currently set.
	 */
	private synchronized static <V> V executeSerializedTask(SpaceAPISession aSession, Callable<V> task) throws Exception {
		// Fails while a session created by initialize is active. Both kinds of session use the
		// same static field, so they cannot be mixed.
		if (session != null) {
			throw new IllegalStateException(
			"Invalid session.\n" +
			"You should use SpaceAPISessionFactory.createThreadSpaceAPISession() instead" +
			" of SpaceAPISessionFactory.createSpaceAPISession()."
			);
		}
		
		// Cleared in finally, so a task that throws does not leave this session installed for the
		// next task.
		session = aSession;
		V result;
		try {
			result = task.call();
		} finally {
			session = null;
		}
		return result;
	}

	/*
	 * Submits the task to the single shared executor thread and waits for its result,
	 * so all submitted tasks run one after another.
	 */
	private static <V> V submitSerializedTask(Callable<V> sessionTask)
	throws ServerException, CommunicationException {
		
		// The executor has exactly one thread, so tasks from all thread sessions run one at a time
		// in submission order. The caller blocks until its own task finishes. An exception thrown
		// by the task arrives wrapped in ExecutionException and is handed to the mapper.
		Future<V> result = executor.submit(sessionTask);
		try {
			return result.get();
		} catch (InterruptedException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (ExecutionException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		
		// Reached only if the mapper returns without throwing.
		return null;
	}

	/**
	 * Returns the QueryTemplate with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getQueryTemplate(int)
	 */
	public IQueryTemplate getQueryTemplate(int queryTemplateId) throws CommunicationException,
			ServerException {
		LDSFolder folder = getLDSFolder(ProxyType.PROXY_TYPE_QUERY_TEMPLATE, queryTemplateId);
		if (folder == null) {
			return null;
		}
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataQueryNode dataQueryTemplateNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataQueryNode) {
				dataQueryTemplateNode = (DataQueryNode) children.get(i);
				break;
			}
		}
		
		if (dataQueryTemplateNode == null) {
			return null;
		}
		
		// A placeholder carrying only the template id. null covers both a missing node and a
		// denied read.
		DataQueryTemplate dataQueryTemplate = new DataQueryTemplate();
		dataQueryTemplate.setId(queryTemplateId);
		dataQueryTemplateNode.addChild(dataQueryTemplate, false);
			
		IQueryTemplate template = new QueryTemplate(dataQueryTemplate, folder);
		if (dataQueryTemplate.isReadAllowed()) {
			return template;
		}
		return null;
	}

	/**
	 * @param objType the obj type
	 * @param objId the obj id
	 * @return the LDS folder containing the object, or null if not found
	 * @throws CommunicationException the communication exception
	 * @throws ServerException the server exception
	 * @throws Error if the id path is inconsistent
	 */
	private LDSFolder getLDSFolder(ProxyType objType, int objId) 
		throws CommunicationException,
			   ServerException,
			   Error {
        int[] idPath = getObjectIdPath(objId, (short)0, objType, (short)0);
        if (idPath == null) {
        	return null;
        }
        // The default minimum of three covers the skipped first item, the LDS and a folder;
        // PROXY_TYPE_QUERY requires four. The object's own id is removed before the folder lookup.
        int minPathLen = 3;
        
        switch (objType) {
        case PROXY_TYPE_QUERY:
        	minPathLen = 4;
        break;
        default:
        break;
        }
        
        if (idPath.length < minPathLen) {
        	throw new Error("Possible wrong data in database");
        }

        if (objId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        int folderPath[] = new int[idPath.length - 1];
        System.arraycopy(idPath, 0, folderPath, 0, idPath.length - 1);
        return getLDSFolder(folderPath);
	}
	
	/**
	 * @param repDefIds the repDefIds
	 * @param ldsFolders the ldsFolders
	 * @return the report definitions
	 * @throws ServerException the server exception
	 * @throws CommunicationException the communication exception
	 */
	static ReportDefinition[] getReportDefinitions(int[] repDefIds, LDSFolder[] ldsFolders) 
	throws ServerException, CommunicationException {
        
        // Same test as checkSessionInitialized, made without taking the class lock.
        if (session == null) {
            throw new IllegalStateException("The session is not initialized");
        }
		
        List<ReportDefinition> reportDefinitions = new ArrayList<ReportDefinition>();
        
        try {
			for (LDSFolder ldsFolder : ldsFolders) {

				DataLdsFolder dataLdsFolder = (DataLdsFolder) ldsFolder.getDataObject();
				List<DataReportDefinition> repDefinitions = dataLdsFolder.getReportDefinitions(repDefIds);
				for (DataReportDefinition dataReportDefinition : repDefinitions) {
					ReportDefinition repDef = 
						new ReportDefinition(dataReportDefinition, ldsFolder);
					// Duplicates across folders are judged by ReportDefinition.equals.
					if (!reportDefinitions.contains(repDef)) {
						reportDefinitions.add(repDef);
					}
				}
			}
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
        
        ReportDefinition[] repDefs = new ReportDefinition[reportDefinitions.size()];
        reportDefinitions.toArray(repDefs);

        return repDefs;
	}
	
	/**
	 * @param lds the lds
	 * @param ldsFolderIds the ldsFolderIds
	 * @param reportDefinitionIds the reportDefinitionIds
	 * @return the report definitions, or null if the folders could not be obtained
	 * @throws ServerException the server exception
	 * @throws CommunicationException the communication exception
	 */
	static ReportDefinition[] getReportDefinitions(LDS lds, int[] ldsFolderIds, int[] reportDefinitionIds)
			throws ServerException, CommunicationException {
		LDSFolder[] folders = getLDSFolders(lds, ldsFolderIds);
		if (folders == null) {
			return null;
		}
		
		return getReportDefinitions(reportDefinitionIds, folders);
	}

	/**
	 * Returns the ReportDefinition with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getReportDefinition(int)
	 */
	public IReportDefinition getReportDefinition(int repDefId) throws CommunicationException,
			ServerException {
		LDSFolder folder = getLDSFolder(ProxyType.PROXY_TYPE_REPORT_DEFINITION, repDefId);
		if (folder == null) {
			return null;
		}
		DataLdsFolder dataFolder = (DataLdsFolder) folder.getDataObject();
		List<DataObject> children = null;
		try {
			children = dataFolder.getChildren();
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null) {
			return null;
		}
		
		DataReportingNode dataRdNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataReportingNode) {
				dataRdNode = (DataReportingNode) children.get(i);
				break;
			}
		}
		
		if (dataRdNode == null) {
			return null;
		}
		
		// A placeholder carrying only the id. null covers both a missing reporting node and a
		// denied read.
		DataReportDefinition dataReportDefinition = new DataReportDefinition();
		dataReportDefinition.setId(repDefId);
		dataRdNode.addChild(dataReportDefinition, false);
			
		IReportDefinition reportDefinition = new ReportDefinition(dataReportDefinition, folder);
		if (dataReportDefinition.isReadAllowed()) {
			return reportDefinition;
		}
		return null;
	}

	/**
	 * Returns the Query with the specified id.
	 * @see com.talriro.space.api.ISpaceAPISession#getQuery(int)
	 */
	public IQuery getQuery(int queryId) throws CommunicationException, ServerException {
		
        int[] idPath = getObjectIdPath(queryId, (short)0, ProxyType.PROXY_TYPE_QUERY, (short)0);
        if (idPath == null) {
        	return null;
        }
        // Five items at least: the skipped first item, the LDS, a folder, the query template and
        // the query. The template id sits just before the query id.
        if (idPath.length < 5) {
        	throw new Error("Possible wrong data in database");
		}
        
        if (queryId != idPath[idPath.length - 1]) {            
        	throw new Error("wrong id path");
        }
        
        int queryTemplateId = idPath[idPath.length - 2];
        
        IQueryTemplate queryTemplate = getQueryTemplate(queryTemplateId);
        if (queryTemplate == null) {
        	return null;
        }
        DataQueryTemplate dataQueryTempl = (DataQueryTemplate) ((QueryTemplate)queryTemplate).getDataObject();
		
		List<DataObject> children = dataQueryTempl.getChildren();
		if (children == null) {
			return null;
		}
		
		DataQueriesNode dataQueriesNode = null;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DataQueriesNode) {
				dataQueriesNode = (DataQueriesNode) children.get(i);
				break;
			}
		}
		
		if (dataQueriesNode == null) {
			return null;
		}
		
        DataQuery dataQuery = new DataQuery();
        dataQuery.setId(queryId);
        dataQueriesNode.addChild(dataQuery, false);
		
		IQuery query = new Query(dataQuery, queryTemplate);
		if (dataQuery.isReadAllowed()) {
			return query;
		}
		
		return null;
	}

	/**
	 * Retrieves a list with the standard <code>SampleTag</code>s.
	 * @see com.talriro.space.api.ISpaceAPISession#getAllStandardSampleTags(boolean)
	 */
	public List<ISampleTag> getAllStandardSampleTags(boolean refresh) {
		
		Collection<com.talriro.space.core.SampleTag> allCoreTags = SampleTagManager.getAllSampleTags(SampleTagType.STANDARD, refresh);
		List<ISampleTag> allApiTags = new ArrayList<ISampleTag>();
		for (Iterator<com.talriro.space.core.SampleTag> iterator = allCoreTags.iterator(); iterator.hasNext();) {
			com.talriro.space.core.SampleTag sampleTag = iterator.next();
			allApiTags.add(new SampleTag(sampleTag));
		}
		return allApiTags;
	}

	/**
	 * Compares a target string against a filter string. The function returns true if the filter pattern matches the whole target string.
	 * In the filter, '*' matches any sequence of characters and '?' matches any single character;
	 * the characters ( ) + . [ \ ] { } | are matched literally.
	 * @param target String to examine.
	 * @param filter String to compare with.
	 * @return True if match, otherwise false.
	 */
	static boolean match(String target, String filter) {
		
		// Set up variables and constants
		boolean  bMatch = false;
		
		// Turns the glob filter into a Java regex. Example: "A?C*" becomes "A.C(.*)", which
		// matches "ABC" and "AXCdef" but not "AC". "v1.0" becomes "v1\.0", so the dot is literal.
		StringBuffer sb = new StringBuffer(300);

		// Construct Java regular expression to evaluate filter
		for (int i = 0; i < filter.length(); i++) {
			char c = filter.charAt(i);
			switch (c) {
				case '?':
					sb.append('.');
					break;

				case '*':
					sb.append("(.*)");
					break;
				// special sequences		
				case '[':
				case ']': 
				case '|': 
				case '\\':
				case '(': 
				case ')':						
				case '+': 
				case '.':						
				case '{': 
				case '}':
					sb.append('\\').append(c); // escape these characters
					break;

				// Characters not listed above, such as ^ and $, pass through unchanged and keep
				// their regex meaning.
				default:
					sb.append(c);
			}
		}

		try {
			// Pattern.matches requires the whole target to match and is case-sensitive. A filter
			// that does not compile matches nothing instead of throwing.
			bMatch = Pattern.matches(sb.toString(), target);
		} catch (PatternSyntaxException e) {
			bMatch = false;
		}

		return bMatch;
	}
	
	/**
	 * Returns "Application Name / Current API user".
	 * @return current application name and API user.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		// A terminated session has no factory and prints as an empty string.
		if (this.factory == null) {
            return "";
		}
		PermissionAdapter pa = this.factory.getPermissionAdapter();
		String currentAppName = this.factory.getApplicationShortName();
		String info = currentAppName;
		if (pa != null) {
			User currentUser = pa.getCurrentUser();
			if (currentUser != null) {
				info = info + " / " + currentUser.getLoginName();
			}
		}
		return info;
	}
	
}
