/*
 * Wraps a server-side organizational folder data object as an API folder whose parent is either an
 * LDS or another organizational folder. The constructor records a non-null parent, and getLDS
 * walks those parent links upward until it reaches an ILDS. Reading the config fetches details
 * from the data object before building the result. Writing it checks permission, then runs
 * checkConfig, applyConfig and update in that order. Child folder listings can first drop the data
 * object's known children, and data-layer failures are handed to SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataOrganizationalFolder;

import java.util.Collections;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * 
 * Represents a SPACE Organizational Folder object and gives access to all the
 * configuration data and public methods of an Organizational Folder object. 
 * 
 */
final class OrganizationalFolder 
                extends FolderParent implements IOrganizationalFolder {

    /** A constant zero-length Organizational Folder array. */
    static final IOrganizationalFolder[] NO_ORG_FOLDERS = new IOrganizationalFolder[0];
    
    /**
     * Fixed at construction; getLDS treats any parent that is not an ILDS as an
     * IOrganizationalFolder.
     */
    private final IFolderParent parentObject;
    
    /**
     * Constructs an instance of this class with the given input arguments.
     *
     * @param newDataObject
     * @param parent the object to be set as parent for this folder
     * 
     * @throws com.talriro.space.api.CommunicationException 
     * @throws com.talriro.space.api.ServerException 
     * 
     */
    OrganizationalFolder(
            final DataOrganizationalFolder newDataObject, 
            final IFolderParent parent) 
                    throws ServerException, CommunicationException 
    {
        // may throw ServerException & CommunicationException
        super(newDataObject);
        // The super constructor has already run at this point, so the data object is set up before
        // a null parent is rejected; rejecting it here keeps getFolderParent and getLDS from ever
        // seeing null.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent set");
        }
        this.parentObject = parent;
    }
    
    /**
     * @see com.talriro.space.api.IOrganizationalFolder#getFolderParent()
     */
    public IFolderParent getFolderParent() {
        return this.parentObject;
    }
    
    /**
     * @see com.talriro.space.api.IOrganizationalFolder#getLDS()
     */
    public ILDS getLDS() {
        // Recursion up the parent chain; for a folder inside a folder inside an LDS, the first
        // call delegates once and the second call returns the LDS.
        if (this.parentObject instanceof ILDS) {
            return (ILDS) this.parentObject;
        }
        return ((IOrganizationalFolder)this.parentObject).getLDS();
    }     
    
    /**
     * @see com.talriro.space.api.IOrganizationalFolder#delete()
     */
    public short delete() throws CommunicationException, ServerException,
                                                    NotPermittedException {
        
        // The permission check comes before any call on the data object, so a refused delete
        // leaves the server untouched.
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for "
                    + "SPACE Organizational Folder object " + getId());
        }
        try {
            getDataObject().delete(32);
        } catch (final UserException ue) {
            // An ApplicationException carrying aplerr 72 is turned into the return value 1 instead
            // of an exception; any other UserException goes to the mapper.
            if (ue instanceof ApplicationException) {
                final ApplicationException ae = (ApplicationException)ue;
                if (ae.aplerr == 72) {
                    return 1;
                }
            }
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // 0 is the normal result; 1 only comes from the aplerr 72 branch above.
        return 0;
    }
    
    /**
     * @see com.talriro.space.api.IOrganizationalFolder#getConfig()
     */
    public OrganizationalFolderConfig getConfig() throws CommunicationException,
                                                         ServerException {
        OrganizationalFolderConfig config = null;
        try {
            final DataOrganizationalFolder orgFolder = 
                        (DataOrganizationalFolder) getDataObject();
            // Details are fetched first so that owner and division come from the server rather
            // than from stale fields.
            orgFolder.fetchDetails();
            config = new OrganizationalFolderConfig(orgFolder.getOwner(), 
                                                    orgFolder.getDivision());
            // Owner and division go into the constructor, and fillConfig then fills the remaining
            // attributes.
            fillConfig(config);
        } catch (final UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return config;
    }

    /**
     * @see com.talriro.space.api.IOrganizationalFolder#setConfig(
     *                          com.talriro.space.api.OrganizationalFolderConfig)
     */
    public void setConfig(final OrganizationalFolderConfig config)
                                throws CommunicationException, ServerException,
                                       InvalidConfigException,
                                       NotPermittedException {

        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for "
                    + "SPACE Organizational Folder object " + getId());
        }

        // Validation comes before applyConfig, so a config rejected here never reaches the data
        // object or the update call.
        checkConfig(config, false);
        applyConfig(config);
        update();
    }
    
    /**
     * @see com.talriro.space.api.FolderParent#getAllExistingDataLDSFolders(boolean)
     */
    @Override
    List<DataLdsFolder> getAllExistingDataLDSFolders(final boolean refreshChildren) 
                                                throws CommunicationException, ServerException {
        final DataOrganizationalFolder orgFolder = (DataOrganizationalFolder) getDataObject();
        if (refreshChildren) {
            // Asks the data object to forget its children so that the following getChildLdsFolders
            // call has to obtain them again.
            orgFolder.forgetChildren();
        }
        try {
            return orgFolder.getChildLdsFolders();
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // Reached only if the mapper returns instead of throwing, so callers get an empty list
        // rather than null.
        return Collections.emptyList();
    }
    
    /**
     * @see com.talriro.space.api.FolderParent#getAllExistingDataOrgFolders(boolean)
     */
    @Override
    List<DataOrganizationalFolder> getAllExistingDataOrgFolders(final boolean refreshChildren)
                                        throws CommunicationException, ServerException {
        final DataOrganizationalFolder orgFolder = (DataOrganizationalFolder) getDataObject();
        if (refreshChildren) {
            // The same forgetChildren call as in the LDS variant, so refreshing either listing
            // clears the children the data object knows of.
            orgFolder.forgetChildren();
        }
        try {
            return orgFolder.getChildOrgFolders();
        } catch (final RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return Collections.emptyList();
    }
}
