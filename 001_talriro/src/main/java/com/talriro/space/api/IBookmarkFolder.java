package com.talriro.space.api;

/**
 * Bookmark Folder object representation in the API.
 *  
 * This class is used as a paretn for Bookmarks in the SPACE Navigator
 */
public interface IBookmarkFolder extends ISpaceAPIObject {

        /**
         * Return a snapshot of the current configuration of the interface
         * object.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Bookmark Read</code>.
         * 
         * @return BookmarkFolder configuration object
         * @throws CommunicationException failed to communicate with 
         *                         the SPACE server
         * @throws ServerException 
         */
        public BookmarkFolderConfig getConfig() throws ServerException, CommunicationException;

        /**
         * Change the configuration of the Bookmark Folder.
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Bookmark Change</code>.
         * 
         * @param config the configuration to be applied to this Bookmark Folder
         *
         * @throws CommunicationException failed to communicate with 
         *                           the SPACE server
         * @throws ServerException 
         * @throws InvalidConfigException the configuration could not be applied 
         *                           as it defines an invalid or inconsistent 
         *                           Bookmark Folder
         * @throws NotPermittedException if any object referenced by the 
         *                           configured Bookmark Folder does not exist 
         *                           or if the logged-in user is not allowed to 
         *                           access any object referenced by the 
         *                           configured Bookmark Folder.
         */
        public void setConfig(BookmarkFolderConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
        
    /**
     * Return the default configuration for a Bookmark Folder to be created
     * 
     * This operation requires the logged-in user to have SPACE Permission
     * <code>Bookmark Read</code>.
     * 
     * @return Bookmark Folder configuration object
     * @throws CommunicationException failed to communicate with 
     *                         the SPACE server
     * @throws ServerException 
     */
    public BookmarkFolderConfig getBookmarkFolderDefaultConfig()  throws ServerException, CommunicationException;

        /**
         * Get an array of all direct sub Bookmark Folders
         * 
         * This operation requires the logged-in user to have SPACE Permission
         * <code>Bookmark Read</code>.
         * 
         * @throws CommunicationException failed to communicate with 
         *                         the SPACE server
         * @throws ServerException 
         * 
         * @return All direct child BookmarkFolders without a certain order.
         */
        public IBookmarkFolder[] getAllBookmarkFolders() throws CommunicationException, ServerException;
        
        /**
       * Adds a Bookmark under the uppermost Bookmark Folder in the tree
       * 
       * This operation requires the logged-in user to have SPACE Permission
       * <code>Bookmark Create</code>
       * 
       * @param bo an offered Navigator Bookmarkable Object
       * 
       * @throws CommunicationException failed to communicate with the SPACE server
       * @throws ServerException 
       * @throws NotPermittedException if any object referenced by the configured Bookmark does not exist or if the logged-in user is not allowed to access any object referenced by the configured Bookmark.
       */
      public void addBookmark(IBookmarkableObject bo) throws CommunicationException, ServerException, NotPermittedException;
      
      /**
       * Deletes a Bookmark which overlaps with an offered Navigator Bookmarkable Object
       * 
       * This operation requires the logged-in user to have SPACE Permission
       * <code>Bookmark Delete</code>
       * 
       * @param bo an offered Navigator Bookmarkable Objects
       * 
       * @throws CommunicationException failed to communicate with the SPACE server
       * @throws ServerException 
       * @throws NotPermittedException if any object referenced by the configured Bookmark does not exist or if the logged-in user is not allowed to access any object referenced by the configured Bookmark.
       */
      public void deleteBookmark(IBookmarkableObject bo) throws CommunicationException, ServerException, NotPermittedException;

        /**
         * Move the Bookmark Folder to the Wastebasket
         * 
         * This operation requires the logged-in user to have the SPACE permission
         * <code>Bookmark Permanently Delete</code>
         * 
         * @param recursive when <code>true</code> all objects below the 
         *                  BookmarkFolder object will be deleted as well. If 
         *                  <code>false</code> and if objects are still beneath 
         *                  the BookmarkFolder object, then the BookmarkFolder 
         *                  object will not be changed.
         *                  
         * @return 0 - deleted permanently, 1 - disabled, but there are objects below, 2 - could not be deleted, the object does not exist anymore
         * 
         *
         * @throws CommunicationException failed to communicate with 
         *                                the SPACE server
         * @throws ServerException 
         * @throws NotPermittedException the user is not allowed to delete this 
         *                               object
         */
        public short delete(boolean recursive) throws CommunicationException, ServerException, NotPermittedException;

        /** 
         * Return BookmarkFolder object which is the parent of this BookmarkFolder
         * 
         * @return BookmarkFolder object
         */
        public IBookmarkFolder getParent();

        
    /**
     * Add a new BookmarkFolder below this BookmarkFolder object.
     * 
     * This operation requires the logged-in user to have SPACE Permission
     * <code>Bookmark Create</code>.
     * 
     * @param config the configuration to be applied to the new Bookmark Folder
     * 
     * @return interface object for the new Bookmark Folder
     *
     * @throws CommunicationException failed to communicate with the SPACE server
     * @throws ServerException 
     * @throws InvalidConfigException configuration could not be applied as it defines an invalid or inconsistent Bookmark Folder.
     * @throws NotPermittedException if any object referenced by the configured Bookmark Folderdoes not exist or if the logged-in user is not allowed to access any object referenced by the configured Bookmark Folder.
     */
    public IBookmarkFolder createBookmarkFolder(BookmarkFolderConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException;
        
}
