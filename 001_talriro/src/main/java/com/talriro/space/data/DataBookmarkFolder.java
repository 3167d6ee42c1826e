package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * This class implements a data model for a bookmark folder.
 *
 */
public class DataBookmarkFolder extends DataObject {

    /**
     * Log4j object.
     */
    static private Logger log4j = Logger.getLogger(DataBookmarkFolder.class);


    /**
     * public constructor. 
     */
    public DataBookmarkFolder() {
        super("");
    }

    /**
     * returns the class identifier for the UI-navigator.
     * @return the class identifier "DataBookmarkFolder".
     */
    @Override
    public String getClassIdent() {
        return "DataBookmarkFolder";
    }

    /**
     * returns the label for the child.
     * @return a value suitable to display.
     */
    public String getClassLabel() {
        return ClassIdentifiers.CLASS_DESC_DATA_BOOKMARK_FOLDER;
    }

    /**
     * returns the PermissionObject for this server-class.
     * @return the PermissionObject for this server-class.
     */
    @Override
    public PermissionObject getPermissionObject() {
        return new PermissionObject(
                                                        "SPACE_BookmarkFolder",       
            new Permission[]{
                PermissionAdapter.READ_PERMISSION, 
                PermissionAdapter.WRITE_PERMISSION, 
                PermissionAdapter.DELETE_PERMISSION,
                PermissionAdapter.DELETE_CASCADE_PERMISSION,
                PermissionAdapter.CREATE_CHILDREN_PERMISSION});
    }

    /**
     * Copies every field from the given folder and then writes the result to the database with
     * update(). The argument must be a DataBookmarkFolder, or the cast throws ClassCastException.
     * Its created, updated, owner and division must be non-null.
     */
    public void update(IHierarchy clone) throws UserException {
        DataBookmarkFolder bmfDef = (DataBookmarkFolder) clone;
        
        setId(bmfDef.getId());
        setName(bmfDef.getName());
        setDescription(bmfDef.getDescription());
        setAuthor(bmfDef.getAuthor());
        // The Date values are cloned so that the two folders never share one mutable Date
        // instance.
        setCreated((Date) bmfDef.getCreated().clone());
        setUpdated((Date) bmfDef.getUpdated().clone());
        setUpdatedBy(bmfDef.getUpdatedBy());
        // A new User is built from the login name alone, so no other User state is carried over
        // from the source folder.
        setOwner(new User(bmfDef.getOwner().getLoginName()));
        // The division is stored by id, narrowed from long to int.
        setDivision((int) bmfDef.getDivision().getId());
        // update in DB
        update();
    }


    @Override
    public String[] getColumnHeaders() {
        return ClassIdentifiers.DATA_FIELDS_DATA_BOOKMARK_FOLDER;
    }

    @Override
    public Object getColumnValue(int index) {
        // Columns are positional and follow getColumnHeaders(). Indices 0 to 10 carry data, 11 to
        // 14 yield an empty string, and anything else yields "wrong index".
        switch (index) {
            case 0:
                return getId();
    
            case 1:
                return getName();
    
            case 2:
                return getDescription();
    
            case 3:
                return getOwner();
    
            case 4:
                return getDivision();
    
            case 5:
                return SpaceIcons.getIcon("DataBookmarkFolder");
    
            case 6:
                // Column 6 is deliberately empty for folders.
                return null;
    
            case 7:
                return getAuthor();
    
            case 8:
                return getCreated();
    
            case 9:
                return getUpdated();
    
            case 10:
                return getUpdatedBy();
    
            default:
                if (index < 15) {
                    return "";
                }
                return "wrong index";
            }
    }


    /**
     * Builds a channel bookmark with id -1 as the row template. Its details are marked cached so
     * it is never loaded from the server, and the parent must implement IOwnedObject or the
     * division cast throws.
     */
    @Override
    public ICamTableEntry getTableEntryPrototype() {
        // create bookmark element
        DefaultProxy prototype = new BmDataSPCChannel(-1);
        // set target 
        DataSPCChannel ch = new DataSPCChannel();
        ch.setParent(this);
        prototype.setTargetObject(ch);
        // set details cached to avoid loading the details => details get default values
        prototype.setDetailsCached(true);
        // fill required fields    
        prototype.setParent(this);
        prototype.setAuthor(getCurrentUser().getLoginName());
        prototype.setOwner(getCurrentUser());
        // The division is inherited from this folder's parent, not from this folder.
        prototype.setDivision(((IOwnedObject) getParent()).getDivision());
        return prototype;
    }

    
    /**
     * build the structure of all folders and bookmarks below current folder.
     */
    public void getBookmarksTreeFromServer() {
        // remove all children
        forgetChildren();
        // use server functions to get rows for the tree from database
        String inp_owner = getCurrentUser().getLoginName();
        // Folder read divisions come from the root folder's permissions. The count is narrowed to
        // short, so more than 32767 divisions would wrap.
        int[] inp_perm_domain_id = new DataBookmarkRootFolder().getReadDivisions();
        short perm_num = (short) inp_perm_domain_id.length;
        
        // get permission for spc channel and ckc (will be handled together)
        int[] readChannelDivisions = (new DataSPCChannel()).getReadDivisions();
        int[] readCKCDivisions = (new DataCKC()).getReadDivisions();
        int[] readQueryDivisions = (new DataQuery()).getReadDivisions();
        
        // Channel, CKC and query divisions travel to the server as one concatenated array. Each
        // count tells the server where its slice starts. For example, 2 channel, 1 CKC and 3 query
        // divisions give [c0,c1,k0,q0,q1,q2], with the CKC slice at offset 2 and the query slice
        // at 3.
        short ch_perm_num  = (short) readChannelDivisions .length;
        short ckc_perm_num = (short) readCKCDivisions.length;
        short query_perm_num = (short) readQueryDivisions    .length;
        // The sum is also narrowed to short, so the three counts together must stay below 32768.
        short perm_num2 = (short) (ch_perm_num + ckc_perm_num + query_perm_num);
        int[] perm_domain_id2 = new int[perm_num2];
        
        if (perm_num2 > 0) {
            System.arraycopy(readChannelDivisions, 0, perm_domain_id2, 0, ch_perm_num);
            System.arraycopy(readCKCDivisions,     0, perm_domain_id2, ch_perm_num, ckc_perm_num);
            System.arraycopy(readQueryDivisions,     0, perm_domain_id2, ch_perm_num + ckc_perm_num, query_perm_num);
        }

        ShortHolder  bookmark_folder_num = new ShortHolder();
        
        // holders for folder stuff
        long_sequenceHolder id = new long_sequenceHolder();
        string_sequenceHolder bmf_name = new string_sequenceHolder();
        string_sequenceHolder bmf_desc = new string_sequenceHolder();
        string_sequenceHolder owner = new string_sequenceHolder();
        string_sequenceHolder bmf_author = new string_sequenceHolder();
        long_sequenceHolder bmf_created = new long_sequenceHolder();
        long_sequenceHolder bmf_updated = new long_sequenceHolder();
        string_sequenceHolder bmf_updated_by = new string_sequenceHolder();
        long_sequenceHolder perm_domain_id = new long_sequenceHolder();
        long_sequenceHolder parent_folder_id = new long_sequenceHolder();
        
        // holders for bookmark stuff
        ShortHolder bookmark_num = new ShortHolder();
        long_sequenceHolder bookmark_id = new long_sequenceHolder();
        long_sequenceHolder obj_id = new long_sequenceHolder();
        long_sequenceHolder obj_sub_id = new long_sequenceHolder();
        short_sequenceHolder object_type = new short_sequenceHolder();
        short_sequenceHolder object_sub_type = new short_sequenceHolder();
        string_sequenceHolder bm_author = new string_sequenceHolder();
        long_sequenceHolder bm_created = new long_sequenceHolder();
        long_sequenceHolder bm_updated = new long_sequenceHolder();
        string_sequenceHolder bm_updated_by = new string_sequenceHolder();
        
        // holders for source objects
        string_sequenceHolder nav_path = new string_sequenceHolder();
        string_sequenceHolder id_path = new string_sequenceHolder();
        string_sequenceHolder object_description = new string_sequenceHolder();
        string_sequenceHolder object_name = new string_sequenceHolder();
        string_sequenceHolder object_owner = new string_sequenceHolder();
        long_sequenceHolder object_division = new long_sequenceHolder();

        // holder for parent folder id
        long_sequenceHolder bmf_id = new long_sequenceHolder();
        
        // call server function
        try {

            // A single call returns the whole subtree below getId(). It comes as parallel arrays:
            // bookmark_folder_num folder rows and bookmark_num bookmark rows, where index i of
            // every holder describes the same row.
            SpaceServersWrapper.getAppServer().getFunctions().w_bm_get_all(inp_owner, perm_num, getId(), ch_perm_num, 
                ckc_perm_num, query_perm_num, perm_num2, bookmark_folder_num, bookmark_num, inp_perm_domain_id, 
                perm_domain_id2, id, bmf_name, bmf_desc, owner, bmf_author, bmf_created, bmf_updated, bmf_updated_by, 
                perm_domain_id, parent_folder_id, bookmark_id, obj_id, obj_sub_id, object_type, object_sub_type, bm_author, 
                bm_created, bm_updated, bm_updated_by, nav_path, id_path, object_description, 
                object_name, object_owner, object_division, bmf_id );
            
            // remember the previous parent, we expect that the folders are sorted by id and we speed up the search
            DataBookmarkFolder parent = this;
            
            // parent and parent_id act as a one-entry cache across both loops. A map lookup
            // happens only when the parent id changes from the previous row, which pays off when
            // rows arrive grouped by parent.
            int parent_id = parent.getId();
            
            // Maps folder id to folder for every folder built so far, this one included. A folder
            // row can only attach to a parent that appeared earlier in the result.
            Hashtable<Integer, DataBookmarkFolder> bmFolders = new Hashtable<Integer, DataBookmarkFolder>();
            // add parent on first entry
            bmFolders.put(parent_id, parent);
            
            // first create dummy folders
            for (int i = 0; i < bookmark_folder_num.value; i++) {
                
                // get the correct parent folder. 
                if (parent_id != parent_folder_id.value[i]) {
                    // A null result means the parent row was not seen yet or was itself skipped.
                    // That folder is then skipped too, and so is its whole subtree.
                    parent_id = parent_folder_id.value[i];
                    parent = bmFolders.get(parent_id);
                }
                        
                if (parent != null) {
                    // create dummy folder
                    DataBookmarkFolder tmpbmfDef = new DataBookmarkFolder();
                    
                    // set data
                    tmpbmfDef.setId(id.value[i]);
                    tmpbmfDef.setName(bmf_name.value[i]);
                    tmpbmfDef.setDescription(bmf_desc.value[i]);
                    tmpbmfDef.setOwner(new User(owner.value[i]));
                    tmpbmfDef.setDivision(perm_domain_id.value[i]);
                    tmpbmfDef.setAuthor(bmf_author.value[i]);
                    // The server sends seconds since the epoch, converted here to milliseconds.
                    // Multiplying as long avoids int overflow: 1700000000 s becomes 1700000000000
                    // ms, which is beyond int range.
                    tmpbmfDef.setCreated(new Date((long) bmf_created.value[i] * 1000L));
                    tmpbmfDef.setUpdated(new Date((long) bmf_updated.value[i] * 1000L));
                    tmpbmfDef.setUpdatedBy(bmf_updated_by.value[i]);
                    
                    // false is passed to addChild while the tree is built in bulk.
                    parent.addChild(tmpbmfDef, false);
                    
                    // The folder is registered so that later folder rows and bookmark rows can
                    // name it as their parent.
                    bmFolders.put(id.value[i], tmpbmfDef);
                }
            }
            
            // Collects source data for all bookmarks so that SourceProxyData.initializeProxies can
            // load them in one bulk pass after the tree exists.
            List<SourceProxyData> bookmarks = new ArrayList<SourceProxyData>();
            
            // now the bookmarks
            for (int i = 0; i < bookmark_num.value; i++) {
                
                // get the correct parent folder. 
                if (parent_id != bmf_id.value[i]) {
                    // Bookmark rows name their folder through bmf_id. The cached parent from the
                    // folder loop is reused when the first bookmark shares its id.
                    parent_id = bmf_id.value[i];
                    parent = bmFolders.get(parent_id);
                }
                
                // now create the bookmark                
                ProxyType type = ProxyType.getProxyType(object_type.value[i]);
                ProxySubType subType = ProxySubType.getProxySubType(type, object_sub_type.value[i]);
                ProxySubTypeSearch subTypeSearch = ProxySubTypeSearch.getProxySubType(object_sub_type.value[i]);
                // An unknown object type makes createBookmark throw IllegalArgumentException. That
                // is not a UserException, so it escapes this method after forgetChildren() has
                // already cleared the tree.
                DefaultProxy proxy = createBookmark(type, subType, subTypeSearch, obj_id.value[i], obj_sub_id.value[i]);
                
                // set the cachedProxy
                SourceProxyData sourceProxy = new SourceProxyData(proxy, nav_path.value[i], 
                id_path.value[i], object_description.value[i], object_name.value[i], 
                object_owner.value[i], object_division.value[i]);
                
                // add bookmark to tree
                if (proxy != null) {
                    
                    // add to list since we have to initialize the source proxy after 
                    // creating the children for this folder
                    bookmarks.add(sourceProxy);
                    
                    // A bookmark whose folder was not found is still queued for initialization but
                    // is never added to the tree.
                    if (parent != null) {
                        // set data
                        proxy.setId(bookmark_id.value[i]);
                        proxy.setAuthor(bm_author.value[i]);
                        proxy.setCreated(new Date((long) bm_created.value[i] * 1000L));
                        proxy.setUpdated(new Date((long) bm_updated.value[i] * 1000L));
                        proxy.setUpdatedBy(bm_updated_by.value[i]);
                        proxy.setDivision(object_division.value[i]);
                    
                        parent.addChild(proxy, false);
                    }
                }
            }

            // now initialize all sourceproxies (bulk load)            
            SourceProxyData.initializeProxies(bookmarks);
            
            // finally set the children cached for all bookmarks
            Enumeration<DataBookmarkFolder> enumeration = bmFolders.elements();
            // Every folder in the map is marked children- and details-cached, this folder
            // included. Later getChildren() calls then return the lists built here without a
            // server round trip.
            while (enumeration.hasMoreElements()) {
                DataBookmarkFolder bmf = enumeration.nextElement();
                
                bmf.setChildrenCached(true);
                bmf.setDetailsCached(true);
                bmf.getChildrenInTree();
            }
        } 
        catch (UserException ue) {
            // Server errors are only logged at debug level. The folder is then left with whatever
            // children were added before the failure, or none.
            log4j.debug("Could not get the bookmarks from server.", ue);
        }
    }

    /**
     * create a bookmark (DataProxyBookmark) for bookmark
     * editor.
     * @param type bookmark type
     * @param subType subtype
     * @param subTypeSearch subtype for search definitions
     * @param objId source object id
     * @param objSubId possibly sub id (e.g. CKC)
     * @return the proxy object (target is not set)
     */
    private static DefaultProxy createBookmark(ProxyType type, ProxySubType subType, 
                                               ProxySubTypeSearch subTypeSearch, int objId, int objSubId) {
        // Maps server type and subtype to a bookmark class. Within the SPC, SPEC, folder, query
        // template and report definition types, every subtype other than the named one falls to
        // the second branch.
        switch (type) {
            case PROXY_TYPE_SPC:
                if (subType == ProxySubType.PROXY_SUBTYPE_SPC_CH) {
                    return new BmDataSPCChannel(objId);
                }
                else {
                    return new BmDataCkc(objId, objSubId);
                }
            case PROXY_TYPE_SPEC: 
                if (subType == ProxySubType.PROXY_SUBTYPE_SPEC_CH) {
                    return new BmDataSpecChannel(objId);
                }
                else {
                    return new BmDataSpecCkc(objId, objSubId);
                }
            case PROXY_TYPE_FOLDER:
                if (subType == ProxySubType.PROXY_SUBTYPE_FOLDER_LDS_FOLDER){
                    return new BmDataLdsFolder(objId);
                }
                else {
                    // The first BmFixedNode argument tells the three fixed-node families apart: 0
                    // for folders, 1 for query templates, 2 for report definitions.
                    return new BmFixedNode(0, objId, subType);
                }
            case PROXY_TYPE_QUERY_TEMPLATE:
                if (subType == ProxySubType.PROXY_SUBTYPE_QT_QT){
                    return new BmDataQueryTemplate(objId);
                }
                else {
                    return new BmFixedNode(1, objId, subType);
                }          
            case PROXY_TYPE_REPORT_DEFINITION:
                if (subType == ProxySubType.PROXY_SUBTYPE_RD_RD){
                    return new BmDataReportDefinition(objId);
                }
                else {
                    return new BmFixedNode(2, objId, subType);
                }          
            case PROXY_TYPE_RESULTS: 
                return new BmDataResult(objId);
            case PROXY_TYPE_QUERY: 
                return new BmDataQuery(objId);
            case PROXY_TYPE_QUERY_GROUP: 
                return new BmDataQueryGroup(objId);
            case PROXY_TYPE_MPC: 
                return new BmDataMpcDef(objId);
            case PROXY_TYPE_CALC_PARAM: 
                return new BmDataCalcParam(objId);
            case PROXY_TYPE_SEARCH: 
                // Search bookmarks are the only ones that use subTypeSearch. Every other type
                // ignores it.
                return new BmDataSearchDefinition(objId, subTypeSearch);
            case PROXY_TYPE_ORG_FOLDER: 
                return new BmDataOrgFolder(objId);
            default: 
                // Any type not listed here fails fast, so each new ProxyType needs its own case.
                throw new IllegalArgumentException("bookmark type=" + type + ", subtype=" + subType + " not handled");
        }
    }



    /**
     * returns all possible children for this object.
     * -> creates a prototype element an returns it
     */
    @Override
    public List<DataObject> getChildPrototypes() {
        // there's only one possible child
        List<DataObject> v = new ArrayList<DataObject>();
        // A folder offers only a folder as a creatable child. Its division comes from this
        // folder's parent, which must implement IOwnedObject.
        DataBookmarkFolder bookmarkFolderPrototype = new DataBookmarkFolder();
        // set the parent to find the path from the root to this node
        bookmarkFolderPrototype.setParent(this);
        // fill required fields    
        bookmarkFolderPrototype.setAuthor(getCurrentUser().getLoginName());
        // The parent is set a second time here, so the prototype ends with this folder as its
        // parent.
        bookmarkFolderPrototype.setParent(this);
        bookmarkFolderPrototype.setOwner(getCurrentUser());
        bookmarkFolderPrototype.setDivision(((IOwnedObject) getParent()).getDivision());
        v.add(bookmarkFolderPrototype);
        return v;
    }

    /**
     * get children (folders + bookmarks) of current folder
     * @return the children.
     * @throws UserException get children failed
     */
    @Override
    public List<DataObject> getChildren() throws UserException {
        // When cached, the live children list is returned itself, so callers that change it change
        // this folder's children.
        if (isChildrenCached()) {
            // return cached list
            return children; 
        }
        
        // use server functions to get rows for the tree from database
        String inp_owner = getCurrentUser().getLoginName();
        // Unlike getBookmarksTreeFromServer, this call returns only the direct children of this
        // folder: one level of folders followed by one level of bookmarks.
        int[] inp_perm_domain_id = new DataBookmarkFolder().getReadDivisions();
        short perm_num = (short) inp_perm_domain_id.length;
        int parent_folder_id = getId();
        
        // get permission for spc channel and ckc (will be handled together)
        int[] readChannelDivisions = (new DataSPCChannel()).getReadDivisions();
        int[] readCKCDivisions = (new DataCKC()).getReadDivisions();
        int[] readQueryDivisions = (new DataQuery()).getReadDivisions();

        // These are the same concatenated division slices as in getBookmarksTreeFromServer.
        // System.arraycopy with length 0 is a no-op, so empty lists need no guard here.
        short ch_perm_num  = (short) readChannelDivisions .length;
        short ckc_perm_num = (short) readCKCDivisions.length;
        short query_perm_num = (short) readQueryDivisions    .length;
        short perm_num2 = (short) (ch_perm_num + ckc_perm_num + query_perm_num);
        int[] perm_domain_id2 = new int[perm_num2];
        
        System.arraycopy(readChannelDivisions, 0, perm_domain_id2, 0, ch_perm_num);
        System.arraycopy(readCKCDivisions,     0, perm_domain_id2, ch_perm_num, ckc_perm_num);
        System.arraycopy(readQueryDivisions,     0, perm_domain_id2, ch_perm_num + ckc_perm_num, query_perm_num);

        ShortHolder  bookmark_folder_num = new ShortHolder();
        
        // holders for folder stuff
        string_sequenceHolder bmf_name = new string_sequenceHolder();
        string_sequenceHolder bmf_desc = new string_sequenceHolder();
        string_sequenceHolder owner = new string_sequenceHolder();
        string_sequenceHolder bmf_author = new string_sequenceHolder();
        long_sequenceHolder bmf_created = new long_sequenceHolder();
        long_sequenceHolder bmf_updated = new long_sequenceHolder();
        string_sequenceHolder bmf_updated_by = new string_sequenceHolder();
        long_sequenceHolder bmf_id = new long_sequenceHolder();
        long_sequenceHolder perm_domain_id = new long_sequenceHolder();
        
        // holders for bookmark stuff
        ShortHolder bookmark_num = new ShortHolder();
        long_sequenceHolder bookmark_id = new long_sequenceHolder();
        long_sequenceHolder obj_id = new long_sequenceHolder();
        long_sequenceHolder obj_sub_id = new long_sequenceHolder();
        short_sequenceHolder object_type = new short_sequenceHolder();
        short_sequenceHolder object_sub_type = new short_sequenceHolder();
        string_sequenceHolder bm_author = new string_sequenceHolder();
        long_sequenceHolder bm_created = new long_sequenceHolder();
        long_sequenceHolder bm_updated = new long_sequenceHolder();
        string_sequenceHolder bm_updated_by = new string_sequenceHolder();
        
        // holders for source objects
        string_sequenceHolder nav_path = new string_sequenceHolder();
        string_sequenceHolder id_path = new string_sequenceHolder();
        string_sequenceHolder object_description = new string_sequenceHolder();
        string_sequenceHolder object_name = new string_sequenceHolder();
        string_sequenceHolder object_owner = new string_sequenceHolder();
        long_sequenceHolder object_division = new long_sequenceHolder();
        
        // now call the server function for bookmark folders and create children
        SpaceServersWrapper.getAppServer().getFunctions().w_bmfo_gch(parent_folder_id, 
            inp_owner, perm_num, ch_perm_num, ckc_perm_num, query_perm_num, perm_num2, bookmark_folder_num, bookmark_num, 
            inp_perm_domain_id, perm_domain_id2, bmf_id, bmf_name, bmf_desc, owner, bmf_author, 
            bmf_created, bmf_updated, bmf_updated_by, perm_domain_id, bookmark_id, obj_id, obj_sub_id,
            object_type, object_sub_type, bm_author, bm_created, bm_updated, bm_updated_by, 
            nav_path, id_path, object_description, object_name, object_owner, object_division);
            
        // at first create the folders (if any)
        for (int i = 0; i < bookmark_folder_num.value; i++) {
            // create folder
            DataBookmarkFolder tmpbmfDef = new DataBookmarkFolder();
            // set the parent 
            tmpbmfDef.setParent(this);
            // set data
            tmpbmfDef.setDivision(perm_domain_id.value[i]);
            // Timestamps arrive in seconds and are scaled to milliseconds as long.
            tmpbmfDef.setOwner(new User(owner.value[i]));
            tmpbmfDef.setAuthor(bmf_author.value[i]);
            tmpbmfDef.setCreated(new Date((long) bmf_created.value[i] * 1000L));
            tmpbmfDef.setUpdated(new Date((long) bmf_updated.value[i] * 1000L));
            tmpbmfDef.setUpdatedBy(bmf_updated_by.value[i]);
            tmpbmfDef.setName(bmf_name.value[i]);
            tmpbmfDef.setId(bmf_id.value[i]);
            tmpbmfDef.setDescription(bmf_desc.value[i]);
            // add to vector
            children.add(tmpbmfDef);
        }

        // Source data for all bookmarks is gathered first and initialized in one bulk call after
        // the loop.
        List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
        // at last create the bookmarks (if any)
        for (int i = 0; i < bookmark_num.value; i++) {
            DefaultProxy proxy = null;
            ProxyType type = null;
            ProxySubType subType = null;
            ProxySubTypeSearch subTypeSearch = null;
            
            type = ProxyType.getProxyType(object_type.value[i]);
            subType = ProxySubType.getProxySubType(type, object_sub_type.value[i]);
            subTypeSearch = ProxySubTypeSearch.getProxySubType(object_sub_type.value[i]);
            // createBookmark either returns a proxy or throws IllegalArgumentException for an
            // unhandled type, which propagates to the caller.
            proxy = createBookmark(type, subType, subTypeSearch, obj_id.value[i], obj_sub_id.value[i]);
            // add bookmark to tree
            if (proxy != null) {
                // set data
                proxy.setId(bookmark_id.value[i]);
                proxy.setAuthor(bm_author.value[i]);
                proxy.setCreated(new Date((long) bm_created.value[i] * 1000L));
                proxy.setUpdated(new Date((long) bm_updated.value[i] * 1000L));
                proxy.setUpdatedBy(bm_updated_by.value[i]);
                proxy.setDivision(object_division.value[i]);

                // update cached details of proxy
                proxyList.add(new SourceProxyData(proxy, nav_path.value[i], id_path.value[i], object_description.value[i], 
                                                  object_name.value[i], object_owner.value[i], object_division.value[i]));
                
                // set the parent 
                proxy.setParent(this);
                // add bookmark
                children.add(proxy);
            }
        }

        // After the children are added, childrenSize is set from the two server counts, and the
        // folder is marked cached so the next call skips the server.
        SourceProxyData.initializeProxies(proxyList);

        // correct childrenSize
        childrenSize = bookmark_num.value + bookmark_folder_num.value;
        // set all children => children cached now.
        setChildrenCached(true);
        
        return children;
    }

    @Override
    public void fetchDetails() {
        // Nothing is fetched here. All folder fields arrive with the child rows, so details only
        // need to be flagged as present.
        setDetailsCached(true);
    }
    
    /**
     * delete this object with or without cascading deletion.
     * @param forceCascade can the objects on server be deleted on bookmark deletion?
     * @return exit code: 1 .. deletion successful, 2 .. deletion failed
     */
    public int delete(boolean forceCascade) throws UserException {
        // use server functions to delete row in database
        int bmf_id = getId();
        // The last-update time goes to the server in whole seconds, and the milliseconds are
        // dropped: 1700000000999 ms becomes 1700000000.
        int inp_updated = (int) (getUpdated().getTime() / 1000L);
        // The server flag is the inverse of the parameter: 1 asks the server to check for
        // cascades, and 0 (forceCascade) skips that check.
        short check_cascade = 1;
        
        if (forceCascade){
            check_cascade = 0;
        }
        
        // The server reports through exist_flag whether the folder still exists after the call. 0
        // means it was deleted.
        ShortHolder exist_flag = new ShortHolder();
        String inp_owner = getCurrentUser().getLoginName();
        int[] inp_perm_domain_id = new DataBookmarkFolder().getReadDivisions();
        short perm_num = (short) inp_perm_domain_id.length;
 
        SpaceServersWrapper.getAppServer().getFunctions().w_bmfo_del(bmf_id, inp_updated,
            check_cascade, inp_owner, perm_num, exist_flag, inp_perm_domain_id);
        
        // at last check if deletion was successful
        if (exist_flag.value == 0) {
            // Return codes are 1 for deleted and 2 for not deleted. delete(int) relies on these
            // two values.
            return 1;
        }
        else {
            return 2;
        }
    }

    
    /**
     * delete this object on server
     * @param flags deletion flags; bit 0x80 forces cascading deletion
     * @return return code (2: deletion failed, 1: deletion ok)
     * @throws UserException if delete request failed.
     */
    @Override
    public int delete(int flags) throws UserException {

        // 1st try, cascading only if forced by the flags.
        int ret = delete(0 != (flags & 0x80));
        // The first attempt cascades only when bit 0x80 is set, for example flags 0x81. The user
        // is asked only after that attempt fails.
        if (ret == 1) {
            return ret;
        }
        
        // only if user has delete_cascading permission => delete on server.
        if (isDeleteCascadeAllowed()) {
            // ask user if he wants to delete it on server
            String mesg = Localizer.localize(this, "msg.standard_deletion_failed_on_bmrk_folder", 
                                             "Standard deletion failed on bookmark folder <{0}>" + "\n" +
                                             "This object has cascades." + "\n" +
                                             "Do you want to delete cascading?", 
                                             getName());
    
            // This is a modal dialog. Only an explicit YES triggers the cascading retry, and any
            // other answer falls through to return 2.
            boolean deleteCascade = (JOptionPane.showConfirmDialog(Navigator.getNavigator(), mesg,
                                                                   Localizer.localize(this, "label.delete_cascading_", 
                                                                                      "Delete cascading?"), 
                                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) ==
                                     JOptionPane.YES_OPTION);
            
            if (deleteCascade) {
                // try to delete cascading on the server
                return delete(true);
            }
        }
        else{
            // Without cascade permission the user is only informed, and the folder stays in place.
            JOptionPane.showMessageDialog(
                Navigator.getNavigator(), 
                Localizer.localize(this, "msg.bookmark_folder_needs_cascade", 
                                   "The bookmark folder \"{0}\" has cascades that need to be deleted, but you do not" + "\n" +
                                   "have sufficient permissions.", 
                                   getName()),
                Localizer.localize(this, "label.error_deleting_object", 
                                   "Error deleting object"),
                JOptionPane.OK_OPTION);
        }
        // Reached whenever no deletion succeeded, including when the user declined.
        return 2;
    }

    
    /**
     * can this node have children?
     * @return true .. this node can have children.
     */
    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * is moving of this element possible?
     * @return true .. this object can be moved to another location.
     */
    public boolean isMoveable() {
        return true;
    }

    /**
     * is copying of this element possible?
     * @return true .. this object can be copied to another location.
     */
    public boolean isCopyable() {
        return true;
    }

    /**
     * is the creation of bookmarks possible for this object?
     * @return true .. a bookmark can be created for this object.
     */
    @Override
    public boolean isBookmarkable() {
        return false;
    }


    /**
     * update data in database.
     * @throws UserException if no permissions, no connection
     */
    @Override
    public void update() throws UserException {
        setDetails((short) 1);
    }

    /**
     * insert data into database.
     * @throws UserException if no permissions, no connection
     */
    @Override
    public void insert() throws UserException {
        setDetails((short) 0);
    }
    
    /**
     * insert or update data in database.
     * @param functionFlag 0..insert, 1..update
     * @throws UserException if no permissions, no connection
     */
    private void setDetails(short functionFlag) throws UserException {
        // use server functions to insert/update row in database
        short function_flag = functionFlag;
        // The id and the updated seconds are sent in holders. The server writes back the id it
        // assigned (on insert) and the new update time.
        IntHolder bmf_id = new IntHolder(getId());
        IntHolder updated = new IntHolder((int) (getUpdated().getTime() / 1000L));
        
        // parent folder at root? re-map -1
        int parent_folder_id;
        // The server expects -1 as the parent id for folders directly under the root folder. Any
        // other parent is taken to be a DataObject, and its id is sent.
        if (getParent() instanceof DataBookmarkRootFolder) {
          parent_folder_id = -1;
        } 
        else {
          parent_folder_id = ((DataObject) getParent()).getId();
        }
        
        String bmf_name = getName();
        String bmf_desc = getDescription();
        String owner = getOwner().getLoginName();
        String author = getAuthor();
        // The creation time goes out in whole seconds, with milliseconds truncated.
        int created = (int) (getCreated().getTime() / 1000L);
        String updated_by  = getCurrentUser().getLoginName();
        // The updater is always the current user, both in the request and in the local object.
        setUpdatedBy(getCurrentUser().getLoginName());
        
        int perm_domain_id = (int) getDivision().getId();

        SpaceServersWrapper.getAppServer().getFunctions().w_bmfo_sdt(
            function_flag, bmf_id, updated, parent_folder_id,
            bmf_name, bmf_desc, owner, author, created, updated_by, perm_domain_id);
        
        // fill id, creation date and update date
        setId(bmf_id.value);
        // Local id and update time are replaced by the server's values. On insert the creation
        // time is set to the same server time, so created equals updated for a new folder.
        setUpdated(new Date((long) updated.value * 1000L));
        if (functionFlag == 0){
            setCreated(new Date((long) updated.value * 1000L));
        }
    }
    
    /**
     * returns the string representation of this object.
     * @return the name of this folder.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * clones the object.
     * @return a cloned DataBookmarkFolder object.
     */
    @Override
    public DataBookmarkFolder clone() {
        // The copy is whatever super.clone() produces. No field is copied deeply here.
        return (DataBookmarkFolder) super.clone();
    }
    
    /**
     * - if dragNode is a bookmark or bookmark folder then accept it as child if
     * it is not the parent.
     *
     * note: if dragNode == ModelBookmarks.CLIPBOARD_BOOKMARK_FOLDER, then dragNode
     * is a bookmark -> see in clipboard for dragged bookmarks or bookmark folder
     * maybe refactor this.
     *
     * @param child accept this node as child?
     * @param displayReason if true error message is displayed when child is not accepted
     * @return true if this object accepts dragNode as child
     */
    public boolean acceptChild(IHierarchy child, boolean displayReason) {
        // Only bookmarks (DefaultProxy) and bookmark folders can be dropped into a folder.
        // Anything else is refused without a message.
        String mesg = null;
        
        // child must be a bookmark or a bookmark folder
        if (!((child instanceof DefaultProxy) || (child instanceof DataBookmarkFolder))) {
            return false;
        }
        
        // target must not self
        if (this == child) {
            if (displayReason) {
                mesg = Localizer.localize(this, "msg.cannot_move_folder", 
                                          "Cannot move folder <{0}>:" + "\n" +
                                          " The destination folder is the same as the source folder", 
                                          getName());
                
                JOptionPane.showMessageDialog(Navigator.getNavigator(), mesg,
                                              Localizer.localize(this, "label.cut_error", 
                                              "Cut error"), 
                                              JOptionPane.OK_OPTION);
            }
            return false;
        }
        
        // target may not be a parent
        IHierarchy prnt = getParent();
        // Walks up from this folder to the root. A folder must not be moved into itself or into
        // any of its own descendants, which would form a cycle.
        while (prnt != null) {
            if (prnt == child) {
                if (displayReason) {
                    mesg = Localizer.localize(this, "msg.cannot_move_folder", 
                                              "Cannot move folder <{0}>:" + "\n" +
                                              " The destination folder is the same as the source folder", 
                                              ((DataObject) child).getName());
                    JOptionPane.showMessageDialog(Navigator.getNavigator(), mesg,
                                                  Localizer.localize(this, "label.cut_error", 
                                                                     "Cut error"), JOptionPane.OK_OPTION);
                }
                return false;
            }
            // The loop ends at the root, where getParent() returns null.
            prnt = prnt.getParent();
        }
       
        // everything is ok => accept
        return true;
    }
    
}
