/*
 * Represents one node of a bookmark folder tree around a DataBookmarkFolder; each instance keeps
 * its parent, and one built with a null parent is treated as the root. The root returns a null
 * config, refuses setConfig and delete, and silently skips checkConfig, insert and update. Default
 * configs and new subfolders start from the data object's first child prototype. Listing
 * subfolders and removing bookmarks both drop the cached children and re-read them, and adding a
 * bookmark is handed to the target object's setBookmark. UserException and RuntimeException from
 * the data layer are routed through SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataBookmarkFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DefaultProxy;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

final class BookmarkFolder extends SpaceAPIObject implements IBookmarkFolder {


	/**
	 * Set once in the constructor; null here is what marks this instance as the root.
	 */
	private final IBookmarkFolder parentObject;
	private boolean isRootFolder;

	/**
	 * Shared empty result, so callers get an empty array rather than null when there are no
	 * subfolders.
	 */
	static final IBookmarkFolder[] NO_BM_FOLDERS = new IBookmarkFolder[0];


	BookmarkFolder(DataBookmarkFolder newDataBmFolder, IBookmarkFolder parentBmFolder) throws ServerException, CommunicationException {
		super(newDataBmFolder);
		parentObject = parentBmFolder;
		isRootFolder = parentBmFolder == null;
	}


	public BookmarkFolderConfig getConfig() throws ServerException, CommunicationException {
		if (isRootFolder) return null;

		try {
			// Details are refreshed before owner and division are read, so the config reflects the
			// current server data.
			getDataObject().fetchDetails();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		BookmarkFolderConfig config = new BookmarkFolderConfig(getDataObject().getOwner(), getDataObject().getDivision());
		fillConfig(config);
		return config;
	}


	/**
	 * Order matters: permission, then validation, then apply, then update, so a config that fails
	 * checkConfig leaves the data object untouched and nothing is persisted.
	 */
	public void setConfig(BookmarkFolderConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
		if (isRootFolder) {
			throw new UnsupportedOperationException("Bookmark root folder is not configurable");
		}

		if (!isWriteAllowed()) {
			throw new NotPermittedException("No write permission for SPACE EventFolder object " + getId());
		}
		checkConfig(config, false);
		applyConfig(config);
		update();
	}


	/**
	 * The temporary wrapper gets this folder as its parent, so it is not treated as the root and
	 * getConfig returns the prototype's values instead of null.
	 */
	public BookmarkFolderConfig getBookmarkFolderDefaultConfig() throws ServerException, CommunicationException {

		BookmarkFolder bmFolderPrototype = new BookmarkFolder(getDataBmFolderPrototype(), this);
		return bmFolderPrototype.getConfig();
	}


	public IBookmarkFolder[] getAllBookmarkFolders() throws CommunicationException, ServerException {

		// Drops the cached child list so that getChildren reads it again instead of returning a
		// stale list.
		getDataObject().forgetChildren();
		List<DataObject> children = null;
		try {
			children = getDataObject().getChildren();
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		if (children == null || children.size() == 0) {
			return NO_BM_FOLDERS;
		}

		ArrayList<BookmarkFolder> bmFolderList = new ArrayList<BookmarkFolder>();

		for (int i = 0; i < children.size(); i++) {
			// Children of other types, such as bookmark proxies, are skipped, so only subfolders
			// are returned.
			if (children.get(i) instanceof DataBookmarkFolder) {
				DataBookmarkFolder bmFolder = (DataBookmarkFolder)children.get(i);
				bmFolderList.add(new BookmarkFolder(bmFolder, this));
			}
		}

		IBookmarkFolder[] bmFolders = new BookmarkFolder[bmFolderList.size()];
		bmFolders = bmFolderList.toArray(bmFolders);
		return bmFolders;
	}


	public void addBookmark(IBookmarkableObject bookmarkableObject) throws CommunicationException, ServerException, NotPermittedException {

		if (bookmarkableObject == null) {
			throw new IllegalArgumentException("Bookmarkable object is null");
		}

		bookmarkableObject.setBookmark(this);
	}


	/**
	 * No children returns silently; otherwise the first DefaultProxy child whose target id equals
	 * the object's id is permission-checked and deleted with flag 32; when no proxy matches, a
	 * ServerException is thrown.
	 */
	public void deleteBookmark(IBookmarkableObject bookmarkableObject) throws CommunicationException, ServerException, NotPermittedException {

		if (bookmarkableObject == null) {
			throw new IllegalArgumentException("Bookmarkable object is null");
		}

		getDataObject().forgetChildren();
		List<DataObject> children = null;
		try {
			children = getDataObject().getChildren();
		} catch (UserException e) {
			SpaceAPIExceptionMapper.throwAPIException(e);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		if (children == null || children.size() == 0) {
			return;
		}

		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof DefaultProxy) {
				DefaultProxy bookmark = (DefaultProxy)children.get(i);
				if(bookmark.getTargetId() == bookmarkableObject.getId()) {
					if (!bookmark.isDeleteAllowed()) {
						throw new NotPermittedException ("No delete permission for SPACE bookmark object " + bookmark.getId());
					}
					try {
						bookmark.delete(32);
						return;
					} catch (UserException ue) {
						SpaceAPIExceptionMapper.throwAPIException(ue);
						break;
					} catch (RuntimeException re) {
						SpaceAPIExceptionMapper.throwAPIException(re);
						break;
					}
				}
			}
		}
		throw new ServerException("No bookmark found");
	}


	/**
	 * Cascade needs cascade permission and returns 0; a non-cascade delete returns 1 when the data
	 * layer reports 2 and 0 for any other result.
	 */
	public short delete(boolean cascade) throws ServerException, CommunicationException, NotPermittedException {
		if (isRootFolder) {
			throw new UnsupportedOperationException("Cannot delete bookmark root folder");
		}
		if (!isDeleteAllowed()) {
			throw new NotPermittedException("No delete permission for SPACE Bookmark Folder object " + getId());
		}

		try {
			DataBookmarkFolder bmFolderObject = (DataBookmarkFolder)getDataObject();
			if (cascade) {
				if (isDeleteCascadeAllowed()) {
					bmFolderObject.delete(true);
					return 0;
				}
				throw new NotPermittedException("No delete cascade permission for SPACE Bookmark Folder object " + getId());
			} else {
				int result = bmFolderObject.delete(false);
				if (result != 2) {
					return 0;
				}
				return 1;
			}
		} catch (UserException ue) {
			// Returns 0 only if the mapper comes back without throwing.
			SpaceAPIExceptionMapper.throwAPIException(ue);
			return 0;
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
			return 0;
		}
	}


	public IBookmarkFolder getParent() {
		if (isRootFolder) return null;
		return parentObject;
	}


	public IBookmarkFolder createBookmarkFolder(BookmarkFolderConfig config)
	throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {

		if (!isCreateChildrenAllowed()) {
			throw new NotPermittedException("No create children permission for SPACE Bookmark Folder object " + getId());
		}

		// The prototype is cloned so that applying the config does not alter the shared prototype;
		// validation runs on the new wrapper before anything is inserted.
		BookmarkFolder newApiBmFolder = new BookmarkFolder(getDataBmFolderPrototype().clone(), this);
		newApiBmFolder.checkConfig(config, true);
		newApiBmFolder.applyConfig(config);
		newApiBmFolder.insert();
		return newApiBmFolder;
	}


	void fillConfig(BookmarkFolderConfig config) {
		super.fillConfig(config);
	}


	void checkConfig(BookmarkFolderConfig config, boolean insert) throws InvalidConfigException {
		// The root folder accepts any config without validation.
		if (isRootFolder) return;
		super.checkConfig(config, insert);
	}


	void applyConfig(BookmarkFolderConfig config) {
		super.applyConfig(config);
	}


	@Override
	void insert() throws ServerException, CommunicationException {
		if (isRootFolder) return;
		super.insert();
	}


	@Override
	void update() throws ServerException, CommunicationException {
		if (isRootFolder) return;
		super.update();
	}


	/**
	 * Refreshes details first, then uses the first child prototype as a DataBookmarkFolder; an
	 * empty prototype list makes get(0) throw IndexOutOfBoundsException.
	 */
	private DataBookmarkFolder getDataBmFolderPrototype() throws ServerException, CommunicationException {
		try {
			getDataObject().fetchDetails();
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		return (DataBookmarkFolder)getDataObject().getChildPrototypes().get(0);
	}
}
