/*
 * Wraps a stored query parameter, a name and unit pair under a query template. setConfig checks
 * state and write permission, requires a non-empty name and unit, copies both onto the data object
 * and saves. getConfig reads them back after fetching details. delete marks the parameter, with or
 * without cascade, and permanentlyDelete removes one that is already marked.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataQueryParameter;

import org.omg.CORBA.UserException;

public final class QueryParameter extends SpaceAPIObject implements IQueryParameter {

    /**
     * Set once in the constructor and never null afterwards.
     */
    private IQueryTemplate parent = null;
    /**
     * Shared zero-length array for returning no parameters without allocating each time.
     */
    public static final IQueryParameter[] NO_QUERY_PARAMETER = new IQueryParameter[0];

    QueryParameter(DataObject theDataQueryParameter, IQueryTemplate theParent) throws ServerException, CommunicationException {
        super(theDataQueryParameter);
        if (theParent == null) {
            throw new IllegalArgumentException("The parent of a Query Parameter must be a valid IQueryTemplate object!");
        }
        this.parent = theParent;
    }

    /**
     * Superclass checks first; then the name and the unit must each be non-null and non-empty.
     */
    void checkConfig(QueryParameterConfig config, boolean insert) throws InvalidConfigException {
        super.checkConfig(config, insert);
        String pn = config.getName();
        if (pn == null || pn.length() == 0) {
            throw new InvalidConfigException("<Parameter Name> is empty");
        }

        String pu = config.getParameterUnit();
        if (pu == null || pu.length() == 0) {
            throw new InvalidConfigException("<Parameter Unit> is empty");
        }
    }

    /**
     * The data layer calls the unit getUnit, while the config calls it parameter unit.
     */
    void fillConfig(QueryParameterConfig config) throws UserException {
        super.fillConfig(config);
        DataQueryParameter dataQueryParameter = (DataQueryParameter) getDataObject();
        dataQueryParameter.fetchDetails();
        config.setName(dataQueryParameter.getName());
        config.setParameterUnit(dataQueryParameter.getUnit());
    }

    /**
     * Changes only the in-memory data object; setConfig saves with update().
     */
    void applyConfig(QueryParameterConfig config) {
        super.applyConfig(config);
        DataQueryParameter dataQueryParameter = (DataQueryParameter) getDataObject();
        dataQueryParameter.setName(config.getName());
        dataQueryParameter.setUnit(config.getParameterUnit());
    }

    /**
     * Refuses an already marked parameter, then checks permissions. Returns 0 when the data layer
     * reports 1 and 1 otherwise without cascade; with cascade, any other result raises
     * IllegalStateException.
     */
    public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException {
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Parameter object is already deleted!");
        }
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for SPACE Query Parameter object " + getId());
        }
        if (cascade && !isDeleteCascadeAllowed()) {
            throw new NotPermittedException("No delete cascade permission for SPACE Query Parameter object " + getId());
        }

        DataQueryParameter dataQueryParameter = (DataQueryParameter) getDataObject();
        try {
            int result = dataQueryParameter.delete(cascade ? 128 : 32);
            if (result == 1) {
                return 0;
            }
            else if (cascade) {
                throw new IllegalStateException("The SPACE Query Parameter object could no be deleted!");
            }
            else {
                return 1;
            }
        } catch (UserException ue) {
            // If the mapper returns instead of throwing, the NotPermittedException below is
            // raised.
            SpaceAPIExceptionMapper.throwAPIException(ue);
            throw new NotPermittedException("The SPACE Query Parameter object could no be deleted!");
        }
    }

    public QueryParameterConfig getConfig() throws CommunicationException, ServerException {
        QueryParameterConfig config = null;
        try {
            DataQueryParameter dataQueryParameter = (DataQueryParameter) getDataObject();
            dataQueryParameter.fetchDetails();
            config = new QueryParameterConfig(dataQueryParameter.getOwner(), dataQueryParameter.getDivision());
            fillConfig(config);
        } catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        return config;
    }

    public IQueryTemplate getParent() {
        return parent;
    }

    /**
     * Returns 0 whenever delete(8192) completes without exception, whatever its result, whereas
     * QueryGroup requires a result of 1.
     */
    public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException {
        if (!isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Parameter object is not marked for deletion!");
        }
        if (!isPermanentlyDeleteAllowed()) {
            throw new NotPermittedException("No permanently delete permission for SPACE Query Parameter object " + getId());
        }

        DataQueryParameter dataQueryParameter = (DataQueryParameter) getDataObject();
        try {
            dataQueryParameter.delete(8192);
            return 0;
        } catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
            throw new NotPermittedException("The SPACE Query Parameter object could no be permanently deleted!");
        }
    }

    /**
     * The order matters: state check, write permission, validation, then applying and saving with
     * update().
     */
    public void setConfig(QueryParameterConfig config, String revisionComment) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Parameter object is marked for deletion!");
        }
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for SPACE Query Parameter object " + getId());
        }

        checkConfig(config, false);

        applyConfig(config);

        update();
    }

}
