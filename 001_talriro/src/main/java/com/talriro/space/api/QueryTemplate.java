package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataParametersNode;
import com.talriro.space.qr.data.DataQueriesNode;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryGroupsNode;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.space.qr.data.DataQueryTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * A Query Template object provides access to the SPACE Query, Query Group and Query Parameter objects below it.
 * <p>
 * A Query Template object offers the possibility to create new SPACE Queries, Query Groups or Query Parameters (based on the existing prototypes)
 * and to get a list of all SPACE Query, Query Group or Query Parameter objects below it.
 *
 */
public final class QueryTemplate extends BookmarkableObject implements IQueryTemplate {
    
    /**
     * Query Template array used in case no Query Templates exist to avoid too many identical arrays.
     * 
     */
    static final IQueryTemplate[] NO_QUERY_TEMPLATE = new IQueryTemplate[0];
    
    /**
     * Creates a Query Template for the given data object and parent.
     * 
     * @param newDataObject new data object
     * @param theParent the parent, must not be <code>null</code>
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    QueryTemplate(DataObject newDataObject, ILDSFolder theParent) throws ServerException, CommunicationException {
        // The parent is checked only after the superclass has been built from the data object,
        // because Java requires the super call first. A null parent fails with an unchecked
        // IllegalArgumentException.
        super(newDataObject);
        if (theParent == null) {
            throw new IllegalArgumentException("No suitable parent set"); //$NON-NLS-1$
        }
        parent = theParent;
    }

    /**
     * Add a new query parameter.
     * 
     * @param param query parameter to be added
     * @return the result returned by the parameters node
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws UserException if necessary to maintain exception/throw fidelity,
     *         thus could also be a SPACE {@link ActionError} exception ({@link SpaceAPIException})
     */
    int addParameter(DataQueryParameter param) throws ServerException, CommunicationException, UserException {
        // This goes through getDataQueryTemplate, so details are fetched again before the
        // parameter is added. A UserException from the node is passed on unmapped, which is why
        // this method declares it.
        return getDataQueryTemplate().getParametersNode().addParameter(param);
    }
    
    /**
     * Get the parameters node of this object.
     * 
     * @return the parameters node
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    DataParametersNode getDataParametersNode() throws ServerException, CommunicationException {
        return getDataQueryTemplate().getParametersNode();
    }
    
    /**
     * Get the data of Queries node specific to this object.
     * 
     * @return the queries node data
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    DataObject getQueriesNode() throws ServerException, CommunicationException {
        return getDataQueryTemplate().getQueriesNode();
    }
    
    /**
     * Apply the config to this query template parent class.
     * 
     * @param config QueryTemplateConfig
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    void applyConfig(QueryTemplateConfig config) throws ServerException, CommunicationException {
        // The superclass part of the config is applied before the Extractor Key array is handled.
        super.applyConfig(config);
        DataQueryTemplate dataQueryTemplate = (DataQueryTemplate)getDataObject();
        // findNamesForKeys changes the data object's own array in place and returns it. After this
        // line the config and the data object hold the same array instance.
        config.setExkeyArray(findNamesForKeys(((DataQueryTemplate)getDataObject()).getExkeyArray()));
        dataQueryTemplate.setExkeyArray(config.getExkeyArray());
    }
    
    /**
     * Fill the parent class with query template config. Called each time {@link #getConfig()} is called.
     * 
     * @param config QueryTemplateConfig
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    void fillConfig(QueryTemplateConfig config) throws ServerException, CommunicationException {
        super.fillConfig(config);
        // Because findNamesForKeys writes into the array it is given, filling a config also
        // overwrites the Extractor Key entries held by the data object.
        config.setExkeyArray(findNamesForKeys(((DataQueryTemplate)getDataObject()).getExkeyArray()));
    }
    
    /**
     * Get the exclusion vector corresponding to the relevant Extractor Keys.
     * 
     * @return list of exclusion vectors
     */
    List<DataExkeyValueExclude> getExkeyVector() {
        // No fetch happens here. The vector comes from whatever state the data object already
        // holds.
        DataQueryTemplate dataQueryTemplate = (DataQueryTemplate)getDataObject();
        return dataQueryTemplate.getExkeyVector();
    }
    
    /**
     * Creates a new SPACE {@link IQuery} below this object according to the given query configuration. The new object is derived from the first Query
     * prototype of the Query Template; an exception is thrown in case no such prototype exists.
     * <p>
     * The configuration object is checked for validity. An exception is thrown, if the configuration object is inconsistent.
     * 
     * @param queryConfig configuration object applied to the new SPACE Query object
     * @return new SPACE Query object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws InvalidConfigException if the given configuration object is invalid
     * @throws NotPermittedException - no suitable prototype exists or no permission to create such a child object
     */
    @Override
    public IQuery createQuery(QueryConfig queryConfig)
        throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        // Deletion and permission are checked before the prototype is fetched, so a refused call
        // does not reach the server for prototypes.
        checkBeforeCreateChild();
        // get prototype
        DataQuery dataQueryPrototype = getDataQueryPrototype();
        if (dataQueryPrototype == null) {
            // no prototype available
            throw new NotPermittedException("Not allowed to create Queries!"); //$NON-NLS-1$
        }
        // The prototype is cloned so that applying the config does not change the shared
        // prototype. The same prototype is used again by later creates and by
        // getQueryDefaultConfig.
        Query newQuery = new Query(dataQueryPrototype.clone(), this);

        // The config is validated and applied before insert. An invalid config throws before
        // anything is created on the server.
        newQuery.checkConfig(queryConfig, true);
        newQuery.applyConfig(queryConfig);
        newQuery.insert();
        // the template's queries are read again, so that they hold the new query
        getQueriesNode().forgetChildren();
        return newQuery;
    }

    /**
     * Creates a new SPACE {@link IQueryGroup} below this object according to the given query group configuration. The new object is derived from the
     * first Query Group prototype of the Query Template; an exception is thrown in case no such prototype exists.
     * <p>
     * The configuration object is checked for validity. An exception is thrown, if the configuration object is inconsistent.
     * 
     * @param queryGroupConfig configuration object applied to the new SPACE Query Group object
     * @return new SPACE Query Group object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws InvalidConfigException if the given configuration object is invalid
     * @throws NotPermittedException - no suitable prototype exists or no permission to create such a child object
     */
    @Override
    public IQueryGroup createQueryGroup(QueryGroupConfig queryGroupConfig)
        throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        checkBeforeCreateChild();
        // get prototype
        DataQueryGroup dataQueryGroupPrototype = getDataQueryGroupPrototype();
        if (dataQueryGroupPrototype == null) {
            // no prototype available
            throw new NotPermittedException("Not allowed to create Query Groups!"); //$NON-NLS-1$
        }
        // The same order as createQuery applies: clone the prototype, check, apply, then insert.
        QueryGroup newQueryGroup = new QueryGroup(dataQueryGroupPrototype.clone(), this);
        newQueryGroup.checkConfig(queryGroupConfig, true);
        newQueryGroup.applyConfig(queryGroupConfig);
        newQueryGroup.insert();
        return newQueryGroup;
    }
    
    /**
     * Creates a new SPACE {@link IQueryParameter} below this object according to the given query parameter configuration. The new object is derived
     * from the first Query Parameter prototype of the Query Template; an exception is thrown in case no such prototype exists.
     * <p>
     * The configuration object is checked for validity. An exception is thrown, if the configuration object is inconsistent.
     * 
     * @param queryParamConf configuration object applied to the new SPACE Parameter object
     * @return new SPACE Query Parameter object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws InvalidConfigException if the given configuration object is invalid
     * @throws NotPermittedException - no suitable prototype exists or no permission to create such a child object
     */
    @Override
    public IQueryParameter createQueryParameter(QueryParameterConfig queryParamConf)
        throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        checkBeforeCreateChild();
        // get prototype
        DataQueryParameter dataQueryParameterPrototype = getDataQueryParameterPrototype();
        if (dataQueryParameterPrototype == null) {
            // no prototype available
            throw new NotPermittedException("Not allowed to create Query Parameters!"); //$NON-NLS-1$
        }
        // The same order as createQuery applies: clone the prototype, check, apply, then insert.
        QueryParameter newQueryParameter = new QueryParameter(dataQueryParameterPrototype.clone(), this);
        newQueryParameter.checkConfig(queryParamConf, true);
        newQueryParameter.applyConfig(queryParamConf);
        newQueryParameter.insert();
        return newQueryParameter;
    }

    /**
     * Deletes the SPACE Query Template object.
     * 
     * @param cascade if set to <code>true</code> a cascading delete is performed
     * @return 0 if the object was deleted, 1 if it could not be deleted (non-cascading delete only)
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws NotPermittedException if deletion is not allowed for the current oid or when cascade delete not allowed and cascade mode is true
     */
    @Override
    public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException {
        // Plain delete permission is checked first. Cascade permission is only required when
        // cascade is true.
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for SPACE Query Template object " + getId()); //$NON-NLS-1$
        }
        if (cascade && !isDeleteCascadeAllowed()) {
            throw new NotPermittedException("No delete cascade permission for SPACE Query Template object " + getId()); //$NON-NLS-1$
        }
        DataQueryTemplate dataQueryTemplate = (DataQueryTemplate)getDataObject();
        try {
            // delete mode: 128 for cascading, 32 otherwise
            int result = dataQueryTemplate.delete(cascade ? 128 : 32);
            // A result of 1 means the object was deleted. Without cascade any other result is
            // reported as 1 to the caller; with cascade it becomes an exception.
            if (result != 1) {
                if (cascade) {
                    // This is thrown inside the try, so the RuntimeException handler below catches
                    // it and hands it to the exception mapper.
                    throw new IllegalStateException("The SPACE Query Template object could no be deleted!"); //$NON-NLS-1$
                }
                return 1;
            }
            return 0;
        }
        catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch (RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // Reached only if the mapper returns instead of throwing. It also gives the method the
        // return or throw Java requires after the catch blocks.
        throw new NotPermittedException("The SPACE Query Template object could no be deleted!"); //$NON-NLS-1$
    }

    /**
     * Returns all Queries of the Query Template object.
     * 
     * @return array of all Queries of the Query Template object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public IQuery[] getAllQueries() throws CommunicationException, ServerException {
        // The child list is reloaded from the server on each call, so the result reflects the
        // current server state. A new wrapper is created for every query each time.
        List<DataObject> children = getChildrenFromDataObject();
        if ((children == null) || (children.size() == 0)) {
            return Query.NO_QUERIES;
        }
        List<IQuery> queryList = new ArrayList<IQuery>(children.size());
        DataQueriesNode dataQueriesNode = null;
        DataQuery dataQuery = null;
        DataObject obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = children.get(i);
            // Only DataQueriesNode children are read. Any other child type of the template is
            // skipped.
            if (obj instanceof DataQueriesNode) {
                dataQueriesNode = (DataQueriesNode)obj;
                List<DataObject> childrenQueries = null;
                try {
                    childrenQueries = dataQueriesNode.getChildren();
                }
                catch (UserException ue) {
                    SpaceAPIExceptionMapper.throwAPIException(ue);
                }
                catch (RuntimeException re) {
                    SpaceAPIExceptionMapper.throwAPIException(re);
                }
                if ((childrenQueries == null) || (children.size() == 0)) {
                    return Query.NO_QUERIES;
                }
                Iterator iterator = childrenQueries.iterator();
                while (iterator.hasNext()) {
                    // Every child of a queries node is cast to DataQuery. A child of another type
                    // ends in a ClassCastException.
                    dataQuery = (DataQuery)iterator.next();
                    queryList.add(new Query(dataQuery, this));
                }
            }
        }
        // The array's runtime type is Query[]. Storing any other IQuery implementation into the
        // returned array throws ArrayStoreException.
        IQuery[] queries = new Query[queryList.size()];
        queries = queryList.toArray(queries);
        return queries;
    }

    /**
     * Returns all Query Groups of the Query Template object.
     * 
     * @return array of all Query Groups of the Query Template object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public IQueryGroup[] getAllQueryGroups() throws CommunicationException, ServerException {
        List<DataObject> children = getChildrenFromDataObject();
        if ((children == null) || (children.size() == 0)) {
            return QueryGroup.NO_QUERY_GROUP;
        }
        List<IQueryGroup> queryGroupList = new ArrayList<IQueryGroup>(children.size());
        DataQueryGroupsNode dataQueryGroupsNode = null;
        DataQueryGroup dataQueryGroup = null;
        DataObject obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = children.get(i);
            // Only DataQueryGroupsNode children are read. The children of each such node are cast
            // to DataQueryGroup.
            if (obj instanceof DataQueryGroupsNode) {
                dataQueryGroupsNode = (DataQueryGroupsNode)obj;
                List<DataObject> childrenQueryGroups = null;
                try {
                    childrenQueryGroups = dataQueryGroupsNode.getChildren();
                }
                catch (UserException ue) {
                    SpaceAPIExceptionMapper.throwAPIException(ue);
                }
                catch (RuntimeException re) {
                    SpaceAPIExceptionMapper.throwAPIException(re);
                }
                if ((childrenQueryGroups == null) || (children.size() == 0)) {
                    return QueryGroup.NO_QUERY_GROUP;
                }
                Iterator iterator = childrenQueryGroups.iterator();
                while (iterator.hasNext()) {
                    dataQueryGroup = (DataQueryGroup)iterator.next();
                    queryGroupList.add(new QueryGroup(dataQueryGroup, this));
                }
            }
        }
        // The result is built as IQueryGroup[], so callers may store any IQueryGroup
        // implementation in it.
        IQueryGroup[] queryGroups = new IQueryGroup[queryGroupList.size()];
        queryGroups = queryGroupList.toArray(queryGroups);
        return queryGroups;
    }
    
    /**
     * Returns all Query Parameters of the Query Template object.
     * 
     * @return array of all Query Parameters of the Query Template object
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public IQueryParameter[] getAllQueryParameters() throws CommunicationException, ServerException {
        List<DataObject> children = getChildrenFromDataObject();
        if ((children == null) || (children.size() == 0)) {
            return QueryParameter.NO_QUERY_PARAMETER;
        }
        List<IQueryParameter> queryParameterList = new ArrayList<IQueryParameter>(children.size());
        DataParametersNode dataParametersNode = null;
        DataQueryParameter dataQueryParameter = null;
        DataObject obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = children.get(i);
            // Only DataParametersNode children are read. The children of each such node are cast
            // to DataQueryParameter.
            if (obj instanceof DataParametersNode) {
                dataParametersNode = (DataParametersNode)obj;
                List<DataObject> childrenQueryParameters = null;
                try {
                    childrenQueryParameters = dataParametersNode.getChildren();
                }
                catch (UserException ue) {
                    SpaceAPIExceptionMapper.throwAPIException(ue);
                }
                catch (RuntimeException re) {
                    SpaceAPIExceptionMapper.throwAPIException(re);
                }
                if ((childrenQueryParameters == null) || (children.size() == 0)) {
                    return QueryParameter.NO_QUERY_PARAMETER;
                }
                Iterator iterator = childrenQueryParameters.iterator();
                while (iterator.hasNext()) {
                    dataQueryParameter = (DataQueryParameter)iterator.next();
                    queryParameterList.add(new QueryParameter(dataQueryParameter, this));
                }
            }
        }
        IQueryParameter[] queryParameters = new IQueryParameter[queryParameterList.size()];
        queryParameters = queryParameterList.toArray(queryParameters);
        return queryParameters;
    }
    
    /**
     * Returns a configuration object of the Query Template object, filled from the freshly fetched details of the Query Template.
     * <p>
     * The returned configuration object is independent of the Query Template, it is not checked for validity, as well as it is not automatically applied
     * if the Query Template object is modified.
     * 
     * @return configuration object of Query Template
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public QueryTemplateConfig getConfig() throws CommunicationException, ServerException {
        QueryTemplateConfig config = null;
        try {
            DataQueryTemplate dataQueryTemplate = (DataQueryTemplate) getDataObject();
            // Details are fetched before owner and division are read, so the config reflects the
            // server state at this call.
            dataQueryTemplate.fetchDetails();
            config = new QueryTemplateConfig(dataQueryTemplate.getOwner(), dataQueryTemplate.getDivision());
            fillConfig(config);
        }
        catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch (RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        // The config is still null here if the mapper returned instead of throwing.
        return config;
    }
    
    /**
     * Get the parent of this query template.
     * 
     * @return ILDSFolder
     */
    @Override
    public ILDSFolder getParent() {
        return parent;
    }
    
    /**
     * Get the default Query configuration object, derived from the Query prototype.
     * 
     * @return default Query configuration object or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public QueryConfig getQueryDefaultConfig() throws CommunicationException, ServerException {
        DataQuery dataQuery = getDataQueryPrototype();
        if (dataQuery == null) {
            return null;
        }
        // Unlike the create methods, this wraps the prototype itself and not a clone. Nothing must
        // be applied or inserted through this wrapper.
        Query queryPrototype = new Query(dataQuery, this);
        return queryPrototype.getConfig();
    }

    /**
     * Get the default QueryGroup configuration object, derived from the Query Group prototype.
     * 
     * @return default QueryGroup configuration object or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public QueryGroupConfig getQueryGroupDefaultConfig() throws CommunicationException, ServerException {
        DataQueryGroup dataQueryGroup = getDataQueryGroupPrototype();
        if (dataQueryGroup == null) {
            return null;
        }
        // This wraps the prototype itself, not a clone, and is used only to derive a config.
        QueryGroup queryGroupPrototype = new QueryGroup(dataQueryGroup, this);
        return queryGroupPrototype.getConfig();
    }
    
    /**
     * Get the default QueryParameter configuration object, derived from the Query Parameter prototype.
     * 
     * @return default QueryParameter configuration object or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public QueryParameterConfig getQueryParameterDefaultConfig() throws CommunicationException, ServerException {
        DataQueryParameter dataQueryParameter = getDataQueryParameterPrototype();
        if (dataQueryParameter == null) {
            return null;
        }
        // This wraps the prototype itself, not a clone, and is used only to derive a config.
        QueryParameter queryParameterPrototype = new QueryParameter(dataQueryParameter, this);
        return queryParameterPrototype.getConfig();
    }
    
    /**
     * Checks the given query template configuration, applies it to this Query Template object and updates it.
     * 
     * @param config configuration object applied to the SPACE Query Template object
     * @param revisionComment the revision comment
     * @throws InvalidConfigException if the supplied configuration is invalid
     * @throws NotPermittedException if method is not allowed
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    @Override
    public void setConfig(QueryTemplateConfig config, String revisionComment)
        throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        // Checks run in this order: deletion state (unchecked exception), then write permission,
        // then validation. Only after all three is the config applied and then written with
        // update.
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Channel object is marked for deletion!"); //$NON-NLS-1$
        }
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for SPACE Query Template object " + getId()); //$NON-NLS-1$
        }
        // Validation comes before applyConfig, so an invalid config leaves the local data object
        // unchanged.
        checkConfig(config, false);
        applyConfig(config);
        update();
    }
    
    /**
     * Replaces the entries of the given array with the Extractor Keys of the parent LDS (id, name and description), indexed by key id.
     * 
     * @param exkeyArray array of node exclude keys
     * @return node exclude keys
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    private DataExkeyValueExclude[] findNamesForKeys(DataExkeyValueExclude[] exkeyArray) throws ServerException, CommunicationException {
        // Each call fetches the template's details again before the parent LDS keys are read.
        List<DataLDSExKey> keysIdName = getDataQueryTemplate().getParentLds().getExKeys();
        for (int j = 0; j < keysIdName.size(); j++) {
            DataLDSExKey dldse = keysIdName.get(j);
            // Each key's id is used as the array index, so the array must be longer than the
            // largest key id, or this throws ArrayIndexOutOfBoundsException. For example, keys
            // with ids 0 and 2 overwrite slots 0 and 2 and leave slot 1 as it was. The value part
            // of each new entry is null.
            exkeyArray[dldse.getId()] = new DataExkeyValueExclude(dldse.getId(), null, dldse.getName(), dldse.getDescription());
        }
        return exkeyArray;
    }
    
    /**
     * Fetch details for data Query Template.
     * 
     * @return DataQueryTemplate
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    private DataQueryTemplate getDataQueryTemplate() throws ServerException, CommunicationException {
        DataQueryTemplate dataQueryTemplate = (DataQueryTemplate)getDataObject();
        try {
            // Every caller of this method triggers a details fetch. The returned object is the
            // same data object this wrapper holds, not a copy.
            dataQueryTemplate.fetchDetails();
        }
        catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        catch (RuntimeException re) {
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return dataQueryTemplate;
    }
    
    /**
     * Get the {@link DataQuery} prototype object.
     * 
     * @return DataQuery or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    private DataQuery getDataQueryPrototype() throws CommunicationException, ServerException {
        // get prototype
        DataQueryTemplate dataQueryTemplate = getDataQueryTemplate();
        // The queries node is expected to be a DataQueriesNode; any other type gives a
        // ClassCastException.
        DataQueriesNode dataQueriesNode = (DataQueriesNode)dataQueryTemplate.getQueriesNode();
        List<DataObject> prototypes = dataQueriesNode.getChildPrototypes();
        if ((prototypes == null) || (prototypes.size() == 0)) {
            return null;
        }
        // Only the first prototype is used. Any further prototypes are ignored.
        return (DataQuery)prototypes.get(0);
    }

    /**
     * Get the {@link DataQueryGroup} prototype object.
     * 
     * @return DataQueryGroup or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    private DataQueryGroup getDataQueryGroupPrototype() throws CommunicationException, ServerException {
        // get prototype
        DataQueryTemplate dataQueryTemplate = getDataQueryTemplate();
        DataQueryGroupsNode dataQueryGroupsNode = (DataQueryGroupsNode)dataQueryTemplate.getQueryGroupsNode();
        List<DataObject> prototypes = dataQueryGroupsNode.getChildPrototypes();
        if ((prototypes == null) || (prototypes.size() == 0)) {
            return null;
        }
        // Only the first prototype is used. Any further prototypes are ignored.
        return (DataQueryGroup)prototypes.get(0);
    }
    
    /**
     * Get the {@link DataQueryParameter} prototype object.
     * 
     * @return DataQueryParameter or <code>null</code> if no prototype exists
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     */
    private DataQueryParameter getDataQueryParameterPrototype() throws CommunicationException, ServerException {
        // get prototype
        DataQueryTemplate dataQueryTemplate = getDataQueryTemplate();
        DataParametersNode dataParametersNode = dataQueryTemplate.getParametersNode();
        List<DataObject> prototypes = dataParametersNode.getChildPrototypes();
        if ((prototypes == null) || (prototypes.size() == 0)) {
            return null;
        }
        // Only the first prototype is used. Any further prototypes are ignored.
        return (DataQueryParameter)prototypes.get(0);
    }
    
    /**
     * Before creating a child, check if the object is marked for delete and permission has been given.
     * 
     * @throws NotPermittedException if method is not allowed
     */
    private void checkBeforeCreateChild() throws NotPermittedException {
        // The deletion state is checked before permission and raises an unchecked
        // IllegalStateException rather than NotPermittedException.
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Template object is marked for deletion!"); //$NON-NLS-1$
        }
        if (!isCreateChildrenAllowed()) {
            throw new NotPermittedException("No create children permission for SPACE Query Template " + getId()); //$NON-NLS-1$
        }
    }

    /**
     * Get children from data object, after discarding the cached children.
     * 
     * @return List of children
     * @throws ServerException if a SPACE (server side・OutAPI) exception occurs
     * @throws CommunicationException in case of a communication error (NameServer, ORB, …)
     */
    private List<DataObject> getChildrenFromDataObject() throws ServerException, CommunicationException {
        DataQueryTemplate dataQueryTemplate = (DataQueryTemplate)getDataObject();
        // The cached children are discarded first so that getChildren loads them again and does
        // not return a stale list.
        dataQueryTemplate.forgetChildren();
        List<DataObject> children = null;
        try {
            children = dataQueryTemplate.getChildren();
        }
        catch (RuntimeException re) {
            // Only runtime exceptions are mapped here. If the mapper returns, null is returned,
            // and the callers treat null as no children.
            SpaceAPIExceptionMapper.throwAPIException(re);
        }
        return children;
    }

    /** Parent. */
    private ILDSFolder parent;

}
