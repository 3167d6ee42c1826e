/*
 * Wraps a stored query that sits under a query template and turns a QueryConfig into changes on
 * it. setConfig drives the sequence: state and permission checks, then checkConfig, then
 * applyConfig, then update. When the config names a channel, checkConfig finds it among the
 * template parent's SPC channels. It derives the query name and extractor-key list from that
 * channel and its optional CKC, and writes the keys straight into the data object; applyConfig
 * then copies the channel id, parameter name, unit and CKC id. Without a channel, the config's own
 * name, unit and named filters are used, and getConfig reads stored state back through fillConfig.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataQuery;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.omg.CORBA.UserException;

/**
 * Package-private; every instance has a template parent, which the channel lookups cast to
 * QueryTemplate.
 */
final class Query extends BookmarkableObject implements IQuery {

    /**
     * Set once in the constructor and non-null from then on; checkConfig and applyConfig assume
     * the concrete type QueryTemplate.
     */
    private IQueryTemplate parent = null;
    /**
     * Shared zero-length array for returning no queries without allocating each time.
     */
    public static final IQuery[] NO_QUERIES = new IQuery[0];

    /**
     * The data object goes to the superclass first; a null parent is refused so that every later
     * lookup through parent has a template to use.
     */
    Query(DataObject theDataQuery, IQueryTemplate theParent) throws ServerException, CommunicationException {
        super(theDataQuery);
        if (theParent == null) {
            throw new IllegalArgumentException("The parent of a Query must be a valid IQueryTemplate object!");
        }
        this.parent = theParent;
    }

    /**
     * Validates config, but when a channel is set it also fills config's name, parameter name and
     * unit and replaces the data query's extractor keys, so it must run before applyConfig. The
     * insert flag is only passed on to the superclass check.
     */
    void checkConfig(QueryConfig config, boolean insert) throws InvalidConfigException, ServerException, CommunicationException {
        // -1 is the QueryConfig default meaning no channel; channel-free configs go straight to
        // the common checks below.
        if (config.getChannelId() != -1) {

            boolean foundCh = false;
            ISPCChannel spcChannel = null;
            ISPCChannel[] spcChannels = ((QueryTemplate) parent).getParent().getAllSPCChannels();
            for (int i = 0; i < spcChannels.length; i++) {
                if (spcChannels[i].getChannelId() == config.getChannelId()) {
                    foundCh = true;
                    spcChannel = spcChannels[i];
                    break;
                }
            }
            if (foundCh == false || spcChannel == null) {
                throw new InvalidConfigException("the given Channel Id " + config.getChannelId() + " couldn't be found.");
            }
            // Holds a position in getAllCKCs(), not a CKC id, and stays -1 when ckcId is 0. The
            // search loop has no break, so if ids repeat the last match wins.
            int foundCkc = -1;
            if (config.getCkcId() != 0) {
                for (int j = 0; j < spcChannel.getAllCKCs().length; j++) {
                    if (spcChannel.getAllCKCs()[j].getCkcId() == config.getCkcId()) {
                        foundCkc = j;
                    }
                }
                if (foundCkc == -1) {
                    throw new InvalidConfigException("the given Channel Id " + config.getChannelId() + " has no CKC with id " + config.getCkcId());
                }

            }

            StringBuilder nameBuf = new StringBuilder(spcChannel.getParameterName());
            for (int i = 0; i < spcChannel.getFilterKeys().length; i++) {
                if (config.getCkcId() != 0 && "*".equals(spcChannel.getFilterKeys()[i].getFixedValue())) {
                    // The CKC is taken at the index where its id was found in getAllCKCs().
                    nameBuf.append("/").append(spcChannel.getAllCKCs()[foundCkc].getFilterKeys()[0].getFixedValue());
                }
                else
                    nameBuf.append("/").append(spcChannel.getFilterKeys()[i].getFixedValue());
            }
            String name = nameBuf.toString();
            // Both name fields get the derived string, overwriting whatever the caller had set.
            config.setName(name);
            config.setParameterName(name);
            config.setParameterUnit(spcChannel.getParameterUnit());
            DataQuery dataQuery = (DataQuery) getDataObject();
            // Rebuilt from scratch; only keys whose filter in the template's list is * contribute
            // an entry.
            List<DataChannelExkey> qExkeys = new Vector<DataChannelExkey>();
            List<DataExkeyValueExclude> exKeyValueExcludes = ((QueryTemplate) parent).getExkeyVector();
            for (DataExkeyValueExclude qtDeve : exKeyValueExcludes) {
                if ("*".equals(qtDeve.getFilter())) {
                    // Looks the channel key up by its id, not by its position.
                    SPCChExtractorKey scekChannel = getFilterWithIndex(spcChannel, qtDeve.getId());
                    // Without a CKC the channel's own value is taken, even when that value is *.
                    if (config.getCkcId() == 0) {
                        qExkeys.add(new DataChannelExkey(scekChannel.getId(), scekChannel.getFixedValue()));
                    }
                    if (config.getCkcId() != 0) {
                        SPCChExtractorKey scekCKC = getFilterWithIndex(spcChannel.getAllCKCs()[foundCkc], qtDeve.getId());
                        // With a CKC, a channel value of * is replaced by the CKC's value for the
                        // same key id; if the CKC has no key with that id, nothing is added for
                        // it.
                        if ("*".equals(scekChannel.getFixedValue()) && scekCKC != null) {
                            qExkeys.add(new DataChannelExkey(scekCKC.getId(), scekCKC.getFixedValue()));
                        }
                        else if (!"*".equals(scekChannel.getFixedValue())) {
                            qExkeys.add(new DataChannelExkey(scekChannel.getId(), scekChannel.getFixedValue()));
                        }
                    }
                }
            }
            // Written to the data object while still checking; a failure in the checks below does
            // not undo it.
            dataQuery.setExkeyVector(qExkeys);
        }
        // The superclass checks run after the derived name is set, so they see it.
        super.checkConfig(config, insert);

        // A unit is required in both branches; with a channel it was just copied from the channel.
        String pu = config.getParameterUnit();
        if (pu == null || pu.length() == 0) {
            throw new InvalidConfigException("<Parameter Unit> is empty");
        }

        // every filtered extractor key must exist in the parent LDS
        List<DataLDSExKey> keysIdName = ((DataQuery) getDataObject()).getParentLds().getExKeys();
        Map<String, String> filterForKeys = config.getFiltersForKey();
        // Each filter name is compared by exact match against every LDS key name; the first
        // unknown name aborts, and an empty filter map passes.
        for (String keyName : filterForKeys.keySet()) {
            boolean found = false;
            for (DataLDSExKey dataLDSExKey : keysIdName) {
                if (dataLDSExKey.getName().equals(keyName)) {
                    found = true;
                }
            }
            if (!found) {
                throw new InvalidConfigException("Extractor key " + keyName + " doesn't exist");
            }
        }
    }

    /**
     * Copies stored values into a config whose owner and division came from the constructor. The
     * parent LDS key list is kept in config because applyFilters needs it to turn key names into
     * ids.
     */
    void fillConfig(QueryConfig config) throws UserException {
        super.fillConfig(config);
        DataQuery dataQuery = (DataQuery) getDataObject();
        // Loads details before the getters below read them.
        dataQuery.fetchDetails();
        List<DataLDSExKey> keysIdName = ((DataQuery) getDataObject()).getParentLds().getExKeys();
        config.setExKeys(keysIdName);
        config.setParameterName(dataQuery.getParameterName());
        config.setParameterUnit(dataQuery.getParameterUnit());
        // The CKC id is not read back here, so the config keeps its default of 0.
        config.setChannelId(dataQuery.getChId());
    }

    /**
     * Used by QueryGroup to add a newly created query's data object to a group.
     */
    DataQuery getDataQuery() {
        return (DataQuery) getDataObject();
    }

    /**
     * Changes only the in-memory data object; setConfig calls update() afterwards to save.
     */
    void applyConfig(QueryConfig config) throws CommunicationException, ServerException {
        super.applyConfig(config);
        DataQuery dataQuery = (DataQuery) getDataObject();
        if (config.getChannelId() != -1) {
            ISPCChannel[] spcChannels = ((QueryTemplate) parent).getParent().getAllSPCChannels();
            ISPCChannel spcChannel = null;
            // No break, so with repeated ids the last matching channel is used; if none matches,
            // no channel field is written.
            for (int i = 0; i < spcChannels.length; i++) {
                if (spcChannels[i].getChannelId() == config.getChannelId()) {
                    spcChannel = spcChannels[i];
                }
            }
            if (spcChannel != null) {
                dataQuery.setChId(config.getChannelId());

                // Name and unit come from the channel itself, not from config.
                dataQuery.setParameterName(spcChannel.getParameterName());
                dataQuery.setParameterUnit(spcChannel.getParameterUnit());
                dataQuery.setCkcId(config.getCkcId());
            }

        }
        else {
            // Turns the name-to-filter map into id-based keys using the LDS key list that
            // fillConfig stored in config.
            config.applyFilters();
            dataQuery.setExkeyVector(config.getExKeysFilter());
            dataQuery.setParameterName(config.getParameterName());
            dataQuery.setParameterUnit(config.getParameterUnit());
        }
    }

    /**
     * Permission checks come first, and the marked-for-deletion state is not checked here. Returns
     * 0 when the data layer reports 1 and 1 for any other result without cascade; with cascade,
     * any other result raises IllegalStateException.
     */
    public short delete(boolean cascade) throws CommunicationException, ServerException, NotPermittedException {
        if (!isDeleteAllowed()) {
            throw new NotPermittedException("No delete permission for SPACE Query object " + getId());
        }
        if (cascade && !isDeleteCascadeAllowed()) {
            throw new NotPermittedException("No delete cascade permission for SPACE Query object " + getId());
        }
        DataQuery dataQuery = (DataQuery) getDataObject();
        try {
            int result = dataQuery.delete(cascade ? 128 : 32);
            if (result == 1) {
                return 0;
            }
            else if (cascade) {
                throw new IllegalStateException("The SPACE Query object could no be deleted!");
            }
            else {
                return 1;
            }
        } catch (UserException ue) {
            // The mapper converts the CORBA exception into an API exception; if it returns, the
            // NotPermittedException below is thrown.
            SpaceAPIExceptionMapper.throwAPIException(ue);
            throw new NotPermittedException("The SPACE Query object could no be deleted!");
        }
    }

    public QueryConfig getConfig() throws CommunicationException, ServerException {
        QueryConfig config = null;
        try {
            DataQuery dataQuery = (DataQuery) getDataObject();
            // Details are fetched before owner and division are read; fillConfig fetches again.
            dataQuery.fetchDetails();
            config = new QueryConfig(dataQuery.getOwner(), dataQuery.getDivision());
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
     * The order matters: state and permission checks, then validation, which also writes derived
     * values, then applying and saving.
     */
    public void setConfig(QueryConfig config, String revisionComment) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
        if (isMarkedForDeletion()) {
            throw new IllegalStateException("The SPACE Query object is marked for deletion!");
        }
        if (!isWriteAllowed()) {
            throw new NotPermittedException("No write permission for SPACE Query object " + getId());
        }

        checkConfig(config, false);

        applyConfig(config);

        update();
    }

    /**
     * Linear search by key id, not by array position; returns the first match or null.
     */
    private static SPCChExtractorKey getFilterWithIndex(ISPCChannel aChannel, int theIdx) {
        for (int i = 0; i < aChannel.getFilterKeys().length; i++) {
            if (aChannel.getFilterKeys()[i].getId() == theIdx) {
                return aChannel.getFilterKeys()[i];
            }
        }
        return null;
    }

    /**
     * Same search over a CKC's filter keys.
     */
    private static SPCChExtractorKey getFilterWithIndex(ICKC aCKC, int theIdx) {
        for (int i = 0; i < aCKC.getFilterKeys().length; i++) {
            if (aCKC.getFilterKeys()[i].getId() == theIdx) {
                return aCKC.getFilterKeys()[i];
            }
        }
        return null;
    }

    public String getType() {
        DataQuery dataQuery = (DataQuery) getDataObject();
        return dataQuery.getTypeString();
    }
}
