package com.talriro.space.api;

/**
 * Bookmarkable object representation in the API.
 * 
 * This class extends ISpaceAPIObject and is used by Bookmarkable objects in the SPACE Navigator tree.
 *  
 */
public interface IBookmarkableObject extends ISpaceAPIObject {

      /**
       * Bookmark the offered Navigator object
       * 
       * This operation requires the logged-in user to be the Owner of the object.
       * 
       * @param bmf Bookmark Folder Offer
       */
      public void setBookmark(IBookmarkFolder bmf) throws CommunicationException, ServerException, NotPermittedException;
        
}
