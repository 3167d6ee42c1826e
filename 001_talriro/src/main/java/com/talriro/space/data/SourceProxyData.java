/*
 * Holds one proxy's raw path strings and target attributes, and turns them into full navigator id
 * and name paths. The constructor splits the " / " name path and the " , " id path into lists.
 * initializeProxies first inserts the fixed nodes into every path with fixIdAndNamePath. It then
 * fetches parent folders for all folder-or-child proxies in a single server call. Only after that
 * does it copy the paths and attributes onto each DefaultProxy. The folder lookup reads the id at
 * index 3, counted after the data-sources node has been prepended at index 0.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.User;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

final class SourceProxyData {

    /**
     * Slot 0 is null so that a sub-type id can index these arrays directly; only ids above 0 are
     * used.
     */
    private static final String[] RD_CHILDREN  = {
        null,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_RESULTS_NODE,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_SCHEDULE_NODE,
    };

    private static final String[] QT_CHILDREN  = {
        null,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_PARAMETERS_NODE,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE,
    };

    private static final String[] FOLDER_CHILDREN  = {
        null,
        ClassIdentifiers.CLASS_DESC_DATA_SPC_CHANNEL_NODE,
        ClassIdentifiers.CLASS_DESC_DATA_SPEC_CHANNEL_NODE,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERY_NODE,
        com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_REPORTING_NODE,
        ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETERS_NODE,
        ClassIdentifiers.CLASS_DESC_DATA_MPC_DEFS_NODE,
    };


    private DefaultProxy proxy;
    /**
     * Mutable lists that fixIdAndNamePath and addOrgFolderToPath insert into in place.
     */
    private List<String> navPath;
    private List<Integer> idPath;
    private String description;
    private String name;
    private String owner;
    private int permissionDomainId;


    SourceProxyData(
            DefaultProxy theProxy,
            String       theNavPath,
            String       theIdPath,
            String       theDescription,
            String       theName,
            String       theOwner,
            int          thePermissionDomainId)
    {
        this.proxy              = theProxy;
        this.navPath            = parseNamePath(theNavPath);
        this.idPath             = parseIdPath(theIdPath);
        this.description        = theDescription;
        this.name               = theName;
        this.owner              = theOwner;
        this.permissionDomainId = thePermissionDomainId;
    }


    /**
     * Splits on " / ". "A / B / C" gives [A, B, C], an empty string gives an empty list, and a
     * trailing " / " adds no empty last entry. A null argument throws NullPointerException at
     * length().
     */
    private static
    List<String> parseNamePath(String strNames) {
        String s = strNames;
        int    len = s.length();

        ArrayList<String> names = new ArrayList<String>();

        for (int fromIndex = 0, idx; fromIndex < len; fromIndex = idx+3) {
            idx = s.indexOf(" / ", fromIndex);
            if (idx < 0) {
                idx = len;
            }
            names.add(s.substring(fromIndex, idx));
        }

        return names;
    }


    /**
     * Same scheme with " , " as the separator. "1 , 22" gives [1, 22], and any non-numeric part
     * throws NumberFormatException from Integer.valueOf.
     */
    private static
    List<Integer> parseIdPath(String strIds) {
        String s = strIds;
        int    len = s.length();

        ArrayList<Integer> ids = new ArrayList<Integer>();

        for (int fromIndex = 0, idx; fromIndex < len; fromIndex = idx+3) {
            idx = s.indexOf(" , ", fromIndex);
            if (idx < 0) {
                idx = len;
            }
            ids.add(Integer.valueOf(s.substring(fromIndex, idx)));
        }

        return ids;
    }


    static
    void initializeProxies(List<SourceProxyData> proxies)
        throws UserException
    {
        int             i = 0;
        SourceProxyData data = null;
        DefaultProxy    proxy = null;

        List<SourceProxyData> folderOrChild = new ArrayList<SourceProxyData>();

        // This first pass completes every path's fixed nodes before the folder batch, because
        // addOrgFolderToPath reads index 3 of the fixed paths.
        for (i = 0; i < proxies.size(); i++) {
            data = proxies.get(i);
            proxy = data.proxy;

            fixIdAndNamePath(
                    proxy.getTargetType(),
                    proxy.getTargetSubType(),
                    data.idPath,
                    data.navPath);

            if (proxy.isFolderOrChildProxy()) {
                folderOrChild.add(data);
            }
        }

        // The server is called only when at least one folder-or-child proxy exists.
        if (folderOrChild.size() > 0) {
            addOrgFolderToPath(folderOrChild);
        }

        for (i = 0; i < proxies.size(); i++) {
            data  = proxies.get(i);
            proxy = data.proxy;

            proxy.setIdAndNamePath(data.idPath, data.navPath);
            proxy.setTargetOwner(data.owner);
            proxy.setOwner( new User(data.owner) );
            proxy.setTargetDivision(data.permissionDomainId);
            proxy.setTargetName(data.name);
            proxy.setTargetDescription(data.description);
            // The target timestamps and author are copied from the proxy's own values.
            proxy.setTargetCreated(proxy.getCreated());
            proxy.setTargetUpdated(proxy.getUpdated());
            proxy.setTargetUpdatedBy(proxy.getUpdatedBy());
            proxy.setTargetAuthor(proxy.getAuthor());
        }
    }


    /**
     * Sends the id at index 3 of every path in one call. The reply is flat: num_parent_folders[i]
     * says how many entries of parent_folder_id and folder_name belong to proxy i, and idx walks
     * through them across all proxies. Each parent is inserted at index 3, which pushes earlier
     * ones back. So for delivered parents 10 then 20, the path reads ..., 20, 10, folder. Every
     * path needs at least 4 entries.
     */
    private static
    void addOrgFolderToPath(List<SourceProxyData> proxies)
        throws UserException
    {
        int num = proxies.size();

        IntHolder                 folder_num         = new IntHolder(num);
        IntHolder                 all_parent_folders = new IntHolder();
        int[]                     folder_id          = new int[num];
        long_sequenceHolder        num_parent_folders = new long_sequenceHolder();
        long_sequenceHolder        parent_folder_id   = new long_sequenceHolder();
        string_sequenceHolder     folder_name        = new string_sequenceHolder();

        SourceProxyData sourceProxy = null;

        for (int i = 0; i < num; i++) {
            sourceProxy = proxies.get(i);

            folder_id[i] = sourceProxy.idPath.get(3).intValue();
        }

        SpaceServersWrapper
            .getAppServer()
            .getFunctions()
            .i_parent_folders(
                folder_num,
                all_parent_folders,
                folder_id,
                num_parent_folders,
                parent_folder_id,
                folder_name);

        int idx = 0;
        for (int i = 0; i < num; i++) {
            sourceProxy = proxies.get(i);
            for (int j = 0; j < num_parent_folders.value[i]; j++) {
                sourceProxy.idPath.add(3, Integer.valueOf(parent_folder_id.value[idx]));
                sourceProxy.navPath.add(3, folder_name.value[idx]);
                ++idx;
            }
        }
    }


    /**
     * Always prepends the data-sources node. Category nodes go to index 4, sub-nodes to index 6
     * and the search node to index 3, while folder sub-types are appended at the end. Sub-type
     * nodes use the negated sub-type id, so folder sub-type 2 adds id -2 with the spec channel
     * node name. A path shorter than an insert index throws IndexOutOfBoundsException.
     */
    public static
    void fixIdAndNamePath(
            ProxyType    targetType,
            ProxySubType targetSubType,
            List<Integer> ids,
            List<String>  names)
    {
        ids.add(0, Integer.valueOf(FixedNodeId.DATA_SOURCE_NODE_ID.getId()));
        names.add(0, ClassIdentifiers.CLASS_DESC_DATA_SOURCES);

        if (targetType == ProxyType.PROXY_TYPE_SPC) {
            ids.add(4, Integer.valueOf(FixedNodeId.CHANNELS_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[1]);
        }

        if (targetType == ProxyType.PROXY_TYPE_SPEC) {
            ids.add(4, Integer.valueOf(FixedNodeId.SPEC_CHANNELS_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[2]);
        }

        // A query template with a sub-type gets both this index-4 insert and the index-6 insert
        // below. That later insert must run after this one, since its position counts the node
        // added here.
        if (targetType == ProxyType.PROXY_TYPE_QUERY_TEMPLATE ||
            targetType == ProxyType.PROXY_TYPE_QUERY ||
            targetType == ProxyType.PROXY_TYPE_QUERY_GROUP)
        {
            ids.add(4, Integer.valueOf(FixedNodeId.QUERY_TEMPLATE_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[3]);
        }

        if (targetType == ProxyType.PROXY_TYPE_REPORT_DEFINITION ||
            targetType == ProxyType.PROXY_TYPE_RESULTS)
        {
            ids.add(4, Integer.valueOf(FixedNodeId.REPORT_DEFINITIONS_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[4]);
        }

        if (targetType == ProxyType.PROXY_TYPE_CALC_PARAM) {
            ids.add(4, Integer.valueOf(FixedNodeId.CALCULATED_PARAMETERS_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[5]);
        }

        if (targetType == ProxyType.PROXY_TYPE_MPC) {
            ids.add(4, Integer.valueOf(FixedNodeId.MPC_NODE_ID.getId()));
            names.add(4, FOLDER_CHILDREN[6]);
        }

        // The folder sub-type id also indexes FOLDER_CHILDREN, so an id above 6 throws
        // ArrayIndexOutOfBoundsException.
        if (targetType == ProxyType.PROXY_TYPE_FOLDER &&
            targetSubType.getId() > 0)
        {
            ids.add(Integer.valueOf(-targetSubType.getId()));
            names.add(FOLDER_CHILDREN[targetSubType.getId()]);
        }

        if (targetType == ProxyType.PROXY_TYPE_QUERY_TEMPLATE &&
            targetSubType.getId() > 0)
        {
            ids.add(6, Integer.valueOf(-targetSubType.getId()));
            names.add(6, QT_CHILDREN[targetSubType.getId()]);
        }

        if (targetType == ProxyType.PROXY_TYPE_QUERY) {
            ids.add(6, Integer.valueOf(FixedNodeId.QUERIES_NODE_ID.getId()));
            names.add(6, com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERIES_NODE);
        }

        if (targetType == ProxyType.PROXY_TYPE_QUERY_GROUP) {
            // The -3 follows the negated sub-type scheme, matching the query groups entry at index
            // 3 of QT_CHILDREN.
            ids.add(6, Integer.valueOf(-3));
            names.add(6, com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_QUERY_GROUPS_NODE);
        }

        if (targetType == ProxyType.PROXY_TYPE_REPORT_DEFINITION &&
            targetSubType.getId() > 0)
        {
            ids.add(6, Integer.valueOf(-targetSubType.getId()));
            names.add(6, RD_CHILDREN[targetSubType.getId()]);
        }

        if (targetType == ProxyType.PROXY_TYPE_RESULTS) {
            ids.add(6, Integer.valueOf(FixedNodeId.REPORT_RESULT_NODE_ID.getId()));
            names.add(6, com.talriro.space.qr.data.ClassIdentifiers.CLASS_DESC_DATA_RESULTS_NODE);
        }

        if (targetType == ProxyType.PROXY_TYPE_SEARCH) {
            ids.add(3, Integer.valueOf(FixedNodeId.SEARCHES_NODE_ID.getId()));
            names.add(3, ClassIdentifiers.CLASS_DESC_DATA_SEARCH_DEFS_NODE);
        }
    }


    @Override
    public
    String toString() {
        // Shows only the id path.
        return this.idPath.toString();
    }
}
