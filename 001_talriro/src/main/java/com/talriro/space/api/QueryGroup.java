/*
 * Wraps a stored query group under a query template and applies QueryGroupConfig edits to it.
 * setConfig runs state and permission checks, checkConfig, applyConfig and update, in that order.
 * checkConfig verifies that each listed query is among the template's queries. applyConfig may
 * first create query parameters and queries from the config's charts through the parent template
 * and append the new queries to the config. It then replaces the group's children with the
 * config's full query list; deletion goes through delete and, once the group is marked,
 * permanentlyDelete.
 */
package com.talriro.space.api;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class QueryGroup extends BookmarkableObject implements IQueryGroup {

    static Logger log4j = Logger.getLogger(QueryGroup.class);

    /**
     * Set once in the constructor and never null afterwards; fillConfig and checkConfig cast it to
     * QueryTemplate.
     */
    private IQueryTemplate parent = null;
    public static final IQueryGroup[] NO_QUERY_GROUP = new IQueryGroup[0];

    /**
     * A null parent is refused, so every parent lookup has a template to use.
     */
    QueryGroup(DataObject theDataQueryGroup, IQueryTemplate theParent) throws ServerException, CommunicationException {
        super(theDataQueryGroup);
        if (theParent == null) {
            throw new IllegalArgumentException("The parent of a Query Group must be a valid IQueryTemplate object!");
        }
        this.parent = theParent;
    }

    /**
     * Superclass checks come first. Members are matched by id against the DataQuery children of
     * the template's queries node, other child types are skipped, and an empty list passes.
     */
    void checkConfig(QueryGroupConfig config, boolean insert) throws InvalidConfigException {

        super.checkConfig(config, insert);

        List<DataQuery> queriesInGroup = config.getQueries();
        // check if the query exist
        try {
            List<DataObject> allQueries = ((QueryTemplate) parent).getQueriesNode().getChildren();
            for (DataQuery queryInGroup : queriesInGroup) {
                boolean found = false;
                // The whole child list is scanned for every group member, with no early exit.
                for (Iterator queryIterator = allQueries.iterator(); queryIterator.hasNext();) {
                    IHierarchy hierarchyAll = (DataObject) queryIterator.next();
                    if (hierarchyAll instanceof DataQuery) {
                        DataQuery query = (DataQuery) hierarchyAll;
                        if (query.getId() == queryInGroup.getId()) {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    throw new InvalidConfigException("The query " + queryInGroup.getName() + " with id " + queryInGroup.getId() + " does not exist.");
                }

            }
        } catch (ServerException e) {
            // Lookup failures come back as InvalidConfigException carrying the original message,
            // so callers see one exception type.
            throw new InvalidConfigException(e.getMessage());
        } catch (CommunicationException e) {
            throw new InvalidConfigException(e.getMessage());
        } catch (UserException e) {
            throw new InvalidConfigException(e.getMessage());
        }

    }

    /**
     * Builds the list from every child of the template's queries node, casting each to DataQuery
     * and wrapping it as a new Query with the same parent.
     */
    void fillConfig(QueryGroupConfig config) throws ServerException, CommunicationException, UserException {
        super.fillConfig(config);
        List<IQuery> queriesList = new ArrayList<IQuery>();

        List<DataObject> children = ((QueryTemplate) parent).getQueriesNode().getChildren();

        for (Iterator childIterator = children.iterator(); childIterator.hasNext();) {
            IHierarchy hierarchy = (DataObject) childIterator.next();
            queriesList.add(new Query((DataQuery) hierarchy, parent));
        }

        config.setQueries(queriesList);

    }

    /**
     * Charts are handled before the children are set, so queries created here end up in the group.
     * Creation goes through the parent template as the loop runs; if a later step throws, items
     * already created remain.
     */
    void applyConfig(QueryGroupConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        super.applyConfig(config);

        DataQueryGroup dataQueryGroup = (DataQueryGroup) getDataObject();

        if (config.getChannels() != null) {
            ISPCChannel[] spcChannels = parent.getParent().getAllSPCChannels();
            for (IChart channel : config.getChannels()) {
                // A chart with CKC id 0 also gets a query parameter, built from the template's
                // default parameter config with the chart's name and unit.
                if (channel.getCkcId() == 0) {
                    QueryParameterConfig paramConfig = getParent().getQueryParameterDefaultConfig();
                    paramConfig.setName(channel.getParameterName());
                    paramConfig.setParameterUnit(channel.getParameterUnit());
                    getParent().createQueryParameter(paramConfig);
                }
                // Each SPC channel whose id matches the chart yields one new query from the
                // template's default query config.
                for (ISPCChannel avSpcChannel : spcChannels) {
                    if (channel.getChannelId() == avSpcChannel.getChannelId()) {
                        QueryConfig queryConfig = getParent().getQueryDefaultConfig();
                        queryConfig.setChannelId(channel.getChannelId());
                        // -1 leaves the default CKC id; setCkcId would map it to 0 anyway.
                        if (channel.getCkcId() != -1) {
                            queryConfig.setCkcId(channel.getCkcId());
                        }
                        IQuery newQuery = getParent().createQuery(queryConfig);
                        // The new query's data object is added to the config list, so the children
                        // set below include it.
                        config.addQuery(((Query) newQuery).getDataQuery());
                    }
                }
            }
        }

        // Filled in config order; it replaces the group's existing children entirely.
        CamVector<DataQuery> children = new CamVector();
        for (DataQuery query : config.getQueries()) {
            children.add(query);
        }

        dataQueryGroup.setChildren(children);

    }

    /**
     * Refuses a group that is already marked for deletion, then checks permissions. Returns 0 when
     * the data layer reports 1 and 1 for any other result without cascade; with cascade, any other
     * result raises IllegalStateException.
     */
    public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException {
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query object is already deleted!");
        }
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for SPACE Query object " + getId());
        }
        if (cascade && !isDeleteCascadeAllowed()) {
            throw new NotPermittedException("No delete cascade permission for SPACE Query object " + getId());
        }

        DataQueryGroup dataQueryGroup = (DataQueryGroup) getDataObject();
        try {
            int result = dataQueryGroup.delete(cascade ? 128 : 32);
            if (result == 1) {
                return 0;
            }
            else if (cascade) {
                throw new IllegalStateException("The SPACE Query Group object could no be deleted!");
            }
            else {
                return 1;
            }
        } catch (UserException ue) {
            // If the mapper returns instead of throwing, the NotPermittedException below is
            // raised.
            SpaceAPIExceptionMapper.throwAPIException(ue);
            throw new NotPermittedException("The SPACE Query Group object could no be deleted!");
        }
    }

    public QueryGroupConfig getConfig() throws CommunicationException, ServerException {
        QueryGroupConfig config = null;
        try {
            DataQueryGroup dataQueryGroup = (DataQueryGroup) getDataObject();
            // Details are fetched before owner and division are read.
            dataQueryGroup.fetchDetails();
            config = new QueryGroupConfig(dataQueryGroup.getOwner(), dataQueryGroup.getDivision());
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
     * Only valid after delete has marked the group. Returns 0 when the data layer reports 1; any
     * other result, or a UserException the mapper does not rethrow, ends in NotPermittedException.
     */
    public short permanentlyDelete() throws CommunicationException, ServerException, NotPermittedException {
        if (!isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Group object is not marked for deletion!");
        }
        if (!isPermanentlyDeleteAllowed()) {
            throw new NotPermittedException("No permanently delete permission for SPACE Query Group object " + getId());
        }

        DataQueryGroup dataQueryGroup = (DataQueryGroup) getDataObject();
        try {
            int result = dataQueryGroup.delete(8192);
            if (result == 1) {
                return 0;
            }
        } catch (UserException ue) {
            SpaceAPIExceptionMapper.throwAPIException(ue);
        }
        throw new NotPermittedException("The SPACE Query Group object could no be permanently deleted!");
    }

    /**
     * checkConfig validates only the queries the caller listed; applyConfig then adds the newly
     * created ones before update() saves.
     */
    public void setConfig(QueryGroupConfig config, String revisionComment) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query Group is marked for deletion!");
        }
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for SPACE Query Group object " + getId());
        }

        checkConfig(config, false);

        applyConfig(config);

        update();

    }

}
