/*
 * Base for API objects that can be placed in a bookmark folder. setBookmark checks that the data
 * object allows bookmarking and that the folder allows new children, then links the data object
 * under the folder's data object.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;

import org.omg.CORBA.UserException;

abstract class BookmarkableObject extends SpaceAPIObject implements IBookmarkableObject {

	BookmarkableObject(DataObject newDataObject) throws ServerException, CommunicationException {
		super(newDataObject);
	}	
	
	
	public void setBookmark(IBookmarkFolder theParent)
		throws IllegalArgumentException, CommunicationException, ServerException, NotPermittedException {
		
		if (!getDataObject().isBookmarkable()) {
			throw new NotPermittedException("The object is not bookmarkable");
		}		
		
		// Only BookmarkFolder instances are accepted, because the folder's data object is needed;
		// a null folder and any other IBookmarkFolder implementation both get
		// IllegalArgumentException.
		if ( (theParent != null) && (theParent instanceof BookmarkFolder) ) {
			
			BookmarkFolder bmFolder = (BookmarkFolder)theParent;
			if (!bmFolder.getDataObject().isCreateChildsAllowed()) {
				throw new NotPermittedException("No create children permission for bookmark folder " + bmFolder.getId());
			}				
			
			try {
				// The second argument is passed as null.
				getDataObject().setBookmark(bmFolder.getDataObject(), null);
			} catch (UserException ue) {
				SpaceAPIExceptionMapper.throwAPIException(ue);
			} catch (RuntimeException re) {
				SpaceAPIExceptionMapper.throwAPIException(re);
			}
		} else {
			throw new IllegalArgumentException("Parent bookmark folder is null");
		}
	}	
}
