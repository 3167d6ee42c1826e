package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpcSelIntMinMaxProvider;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.space.navigator.MpcGroup;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Definition of an MPC group.
 */
public class DataMPCGroupDef
   extends DataObject
   implements ISampleSelection
{
   /** caching children mode */
   private static final int GET_CHILDREN_MODE = 0;
   /** caching details mode */
   private static final int FETCH_DETAILS_MODE = 1;

   /** the name of the Mpc group */
   private String name;

   /** the group type of this Mpc group: channel or channel/CKC */
   private MpcGroupType groupType;

   /** ID of all CHs that belong to this MPC group */
   private int[] chIds = new int[0];

   /** ID of all CKCs that belong to this MPC group */
   private int[] ckcIds = new int[0];

   /** column headers for CamTable */
   private String[] columnHeaders = null;

   /** whether the object has been changed after edit/creation */
   private boolean changed = false;

   /** whether this is a new mpc group not yet stored on server */
   private boolean newGroup = false;

   /**
    * Constructs an empty MPC group.
    */
   public DataMPCGroupDef()
   {
      // An empty name is passed on to the superclass, so a new group starts with an empty name
      // until one is set.
      this("");
   }

   /**
    * Constructs an MPC group with the given name.
    *
    * @param theName the name of the MPC group
   */
   public DataMPCGroupDef(String theName)
   {
      super(theName);
   }

   /**
    * Returns the class ident as needed for UA services.
    */
   public String getClassIdent()
   {
      return "DataMPCGroupDef";
   }

   /**
    * Returns the class label as it is visible for the user.
    *
    * @return label
    */
   public String getClassLabel()
   {
      return ClassIdentifiers.CLASS_DESC_DATA_MPC_GROUP_DEFINITION;
   }

   /**
    * Get the permission object of this type.
    *
    * @return permission object of this type
    */
   public PermissionObject getPermissionObject()
   {
      return new PermissionObject("SPACE_DataMPCDef",
                                       new Permission[] {PermissionAdapter.READ_PERMISSION,
                                                         PermissionAdapter.WRITE_PERMISSION,
                                                         PermissionAdapter.DELETE_PERMISSION,
                                                         PermissionAdapter.CREATE_CHILDREN_PERMISSION} );
   }

   /**
    * Returns true if an object of this type is bookmarkable
    *
    * @return false, the object is never bookmarkable
    */
   public boolean isBookmarkable()
   {
      return false;
   }

   /**
    * Returns the data value of a given table column.
    *
    * @param index the table column index
    * @return value
    */
   public Object getColumnValue(int index)
   {
      switch (index)
      {
         case 0: return getId();
         case 1: return name;
         case 2:
            if (groupType == MpcGroupType.CHANNEL_CKC)
            {
               return Localizer.localize(this, "label.ch_ckc_group", "channel/ckc group");
            }
            else
            {
               return Localizer.localize(this, "label.ch_group", "channel group");
            }
         default:
            return null;
      }
   }

   /**
    * Returns the number, the name and all possible extended keys as column headers.
    *
    * @return header names
    */
   public String[] getColumnHeaders()
   {
      // The headers are built once and cached, so later changes to the LDS exkeys are not
      // reflected. Fixed member fields come first, then the non-reference-only exkey names in LDS
      // order. This is the same order DataMPCGroupEntryData uses for its exkey filter columns.
      if (columnHeaders == null)
      {
         List<DataLDSExKey> notRefOnlyExkeysLds = getParentLds().getNotReferenceOnlyExKeys();
         int exkeyNum = notRefOnlyExkeysLds.size();

         int insertAt = ClassIdentifiers.DATA_FIELDS_MPC_GROUP_MEMBERS.length;
         String[] result = new String[exkeyNum + ClassIdentifiers.DATA_FIELDS_MPC_GROUP_MEMBERS.length];
         
         int k = 0;
         int i;

         for (i = 0; i < insertAt; i++)
         {
            // Here k always equals i.
            result[i] = ClassIdentifiers.DATA_FIELDS_MPC_GROUP_MEMBERS[k++];
         }
         
         for (i = insertAt; i < insertAt + exkeyNum; i++)
         {
            result[i] = notRefOnlyExkeysLds.get(i - insertAt).getName();
         }
         
         columnHeaders = result;
      }
      return columnHeaders;
   }

   /**
    * Returns a prototype for table entries.
    *
    * @return table entry prototype
    */
   public ICamTableEntry getTableEntryPrototype()
   {
      return DataMPCGroupChannel.getPrototypeForCamTable(this);
   }

   /**
    * Returns all children and takes them from the cache if possible.
    *
    * @return children
    * @throws UserException if operation failed
    */
   public List<DataObject> getChildren()
      throws UserException
   {
      if (isChildrenCached())
      {
         return children;
      }
      else
      {
         // Children are marked cached even when fetch returns early for an unstored group (id 0),
         // so no server call is repeated.
         fetch(GET_CHILDREN_MODE);

         setChildrenCached(true);
      }
      return children;
   }

   /**
    * Fetches details (here channels)
    *
    * <p>Fetches the mpcs sources without caching their properties</p>

    * @throws UserException if fetching operation failed.
    */
   public void fetchDetails()
      throws UserException
   {
      if (isDetailsCached())
      {
         return;
      }

      fetch(FETCH_DETAILS_MODE);

      setDetailsCached(true);
   }

   /**
    * Fetch from server.
    *
    * @param mode the fetch mode (cache children or cache children and details)
    */
   private void fetch(int mode)
      throws UserException
   {
      int mpc_group_id = getId();
      // Id 0 means the group is not stored yet. Nothing is fetched, and the children and id arrays
      // keep their current values.
      if (mpc_group_id == 0)
      {
         return;
      }

      IntHolder mpc_ckc_num         = new IntHolder();
      long_sequenceHolder ch_id              = new long_sequenceHolder();
      String inp_owner              = getCurrentUser().getLoginName();
      int[] inp_perm_domain_id_ch   = new DataSPCChannel().getReadDivisions();
      int[] inp_perm_domain_id_ckc  = new DataCKC().getReadDivisions();
      long_sequenceHolder ckc_id             = new long_sequenceHolder();
      long_sequenceHolder folder_id          = new long_sequenceHolder();
      string_sequenceHolder ckc_name         = new string_sequenceHolder();
      string_sequenceHolder parameter_name   = new string_sequenceHolder();
      string_sequenceHolder ch_state         = new string_sequenceHolder();
      short_sequenceHolder norm_type         = new short_sequenceHolder();
      short_sequenceHolder num_keys          = new short_sequenceHolder();
      IntHolder tot_num_keys        = new IntHolder();
      short_sequenceHolder exkey_id          = new short_sequenceHolder();
      string_sequenceHolder exkey_value      = new string_sequenceHolder();
      long_sequenceHolder perm_domain_ids    = new long_sequenceHolder();

      // get MPC group sources
      SpaceServersWrapper.getAppServer().getFunctions().i_mpc_grp_gch (mpc_group_id, inp_owner,
         (short)inp_perm_domain_id_ch.length,  (short)inp_perm_domain_id_ckc.length, mpc_ckc_num, tot_num_keys,
         inp_perm_domain_id_ch, inp_perm_domain_id_ckc, ch_id, ckc_id, folder_id, ckc_name,
         parameter_name, ch_state, norm_type, num_keys, perm_domain_ids, exkey_id, exkey_value);

      // setChIds resets ckcIds to zeros, so setCkcIds must come after it or the CKC ids are lost.
      setChIds(ch_id.value);
      setCkcIds(ckc_id.value);

      // Details mode refreshes only the member id arrays and leaves the children list untouched.
      if (mode == FETCH_DETAILS_MODE)
      {
         return;
      }

      children = new ArrayList<DataObject>();

      int counter         = 0;
      String idPathPref = "";
      String navPathPref = "";

      DataLDS lds = getParentLds();
      // Id paths use " , " and navigation paths use " / ". For example, parent 3, LDS 7, folder
      // 12, channel 40 and CKC 5 give "3 , 7 , 12 , 40 , 5" and "3 / 7 / 12 / 40 / 5".
      idPathPref += ((DataObject)lds.getParent()).getId();
      navPathPref += ((DataObject)lds.getParent()).getId();
      idPathPref += (" , " + lds.getId() );
      navPathPref += (" / " + lds.getId() );

      // read all the sources of the group (array of exkey+channel)
      DefaultProxy proxy = null;
      List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
      // Exkey ids and values arrive flattened for all sources. counter walks them, taking
      // num_keys[i] entries per source. With num_keys {2, 1}, source 0 gets entries 0 and 1, and
      // source 1 gets entry 2.
      for (int i = 0; i < mpc_ckc_num.value; i++)
      {
         short[] exkeyIds = new short[num_keys.value[i]];
         String[] exkeyFilters = new String[num_keys.value[i]];

         String idPath = idPathPref;
         String navPath = navPathPref;
         for (int j = 0; j < num_keys.value[i]; j++)
         {
            exkeyIds[j] = exkey_id.value[counter];
            exkeyFilters[j] = exkey_value.value[counter];
            counter++;
         }

         idPath += (" , " + folder_id.value[i] );
         navPath += (" / " + folder_id.value[i] );
         idPath += (" , " + ch_id.value[i] );
         navPath += (" / " + ch_id.value[i] );

         // A CKC id of 0 marks a plain channel entry. Only CKC entries get the CKC id appended to
         // their paths.
         if (ckc_id.value[i] == 0)
         {
            proxy = new DataMPCGroupChannel(ch_id.value[i], ckc_name.value[i], parameter_name.value[i],
                  exkeyIds, exkeyFilters, perm_domain_ids.value[i], ch_state.value[i], NormalizationMode.values()[norm_type.value[i]], lds);
         }
         else
         {
            proxy = new DataMPCGroupCKC(ch_id.value[i], ckc_id.value[i], ckc_name.value[i], parameter_name.value[i],
                  exkeyIds, exkeyFilters, perm_domain_ids.value[i], ch_state.value[i], NormalizationMode.values()[norm_type.value[i]], lds);
            idPath += (" , " + ckc_id.value[i] );
            navPath += (" / " + ckc_id.value[i] );
         }
         
         proxy.setParent(this);
         children.add(proxy);

         proxyList.add(new SourceProxyData(
                                proxy,
                                navPath,
                                idPath,
                                "",
                                this.getName(),
                                this.getOwner().getLoginName(),
                                (int)this.getDivision().getId()
                          ));
      }

      // Proxies are initialized together, once the whole list is built.
      SourceProxyData.initializeProxies(proxyList);
   }
   
   /**
    * Backend inserting of the mpc channel group.
    *
    * @throws UserException if inserting operation failed
    */
   public void insert()
      throws UserException
   {
      setDetails();
   }

   /**
    * Deleting of the mpc group and all of its childen from the server.
    *
    * @throws UserException if deleting operation failed
    */
   public void delete()
      throws UserException
   {
      // Deleting stores an empty member list through the same server call as insert and update.
      chIds  = new int[0];
      ckcIds = new int[0];

      setDetails();
   }

   /**
    * Backend updating of the mpc channel group.
    *
    * @throws UserException if updating operation failed
    */
   public void update()
      throws UserException
   {
      setDetails();
   }

   /**
    * Store the MPC group in the backend.
    */
   private void setDetails()
      throws UserException
   {
      int mpc_def_id = ((DataObject)getParent()).getId();
      IntHolder mpc_group_id  = new IntHolder(getId());
      // An unstored group is sent with id -1. The id the server returns in the holder is then
      // adopted as this group's id.
      if (getId() == 0)
      {
         mpc_group_id  = new IntHolder(-1);
      }
      String mpc_group_name   = getName();
      short mpc_group_type    = groupType.getId();
      // The server receives chIds.length as the entry count, so ckcIds must have the same length.
      int num_mpc_ckc         = chIds.length;
      int[] ch_id             = getChIds();
      int[] ckc_id            = getCkcIds();

      // store MPC group in backend
      SpaceServersWrapper.getAppServer().getFunctions().i_mpc_grp_sdt(mpc_def_id, mpc_group_id, mpc_group_name,
         mpc_group_type, num_mpc_ckc, ch_id, ckc_id);
      
      setId(mpc_group_id.value);
      // Drops the children cache so the next getChildren reads the stored state from the server.
      setChildrenCached(false);
   }
   
   /**
    * Returns the name of the group.
    *
    * @return name
    */
   public String toString()
   {
      return name;
   }

   /**
    * Returns the name of the group
    *
    * @return the name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Sets the name of the MPC group.
    *
    * @param theName The name to set
    */
   public void setName(String theName)
   {
      this.name = theName;
   }

   /**
    * Sets the group type of this mpc group.
    *
    * @param aGroupType the group type to set
    */
   public void setGroupType(MpcGroupType aGroupType)
   {
      groupType = aGroupType;
   }

   /**
    * Returns true if the group type is channel/CKC.
    *
    * @return true if the group type is channel/CKC
    */
   public boolean isChannelCkc()
   {
      return groupType == MpcGroupType.CHANNEL_CKC;
   }

   /**
    * Sets the channel/CKC group type when using booleans.
    * 
    * @param isChannelCkc true means channel/CKC group type, otherwise channel
    */
   public void setChannelCkc(boolean isChannelCkc)
   {
      groupType = isChannelCkc ? MpcGroupType.CHANNEL_CKC : MpcGroupType.CHANNEL;
   }

   /**
    * Returns the group type of this mpc group.
    *
    * @return the group type
    */
   public MpcGroupType getGroupType()
   {
      return groupType;
   }

   /**
    * Returns IDs of all SPC channels that belong to this MPC group.
    *
    * @return IDs
    */
   public int[] getChIds()
   {
      return chIds;
   }

   /**
    * Updates IDs of all SPC channels that belong to this MPC group.
    * 
    * @param ch_ids the mpc channel entry ids
    */
   public void setChIds(int[] ch_ids)
   {
      chIds = ch_ids;
      // Replaces the CKC ids with zeros of the same length, or null when ch_ids is null. This
      // keeps both arrays the same length; call setCkcIds afterwards to keep real CKC ids.
      ckcIds = chIds != null ? new int[chIds.length] : null;
   }

   /**
    * Returns IDs of all CKCs that belong to this MPC group.
    *
    * @return IDs
    */
   public int[] getCkcIds()
   {
      return ckcIds;
   }

   /**
    * Updates IDs of all CKCs that belong to this CKC group.
    * 
    * @param ckc_ids the mpc ckc group entry ids
    */
   public void setCkcIds(int[] ckc_ids)
   {
      ckcIds = ckc_ids;
   }
   
   /**
    * True if the object has been changed after edit/creation.
    *
    * @return true if so.
    */
   public boolean isChanged()
   {
      return changed;
   }
   
   /**
    * Set whether the object has been changed after edit/creation
    *
    * @param isChanged true if changed
    */
   public void setChanged(boolean isChanged)
   {
      this.changed = isChanged;
   }

   /**
    * True if this is a new mpc group not stored on server yet.
    *
    * @return true if not stored already
    */
   public boolean isNewGroup()
   {
      return newGroup;
   }

   /**
    * Set whether this is a new group not stored on server yet.
    *
    * @param isNewGroup true if not stored already
    */
   public void setNewGroup(boolean isNewGroup)
   {
      this.newGroup = isNewGroup;
   }
  
   /**
    * Returns the proxy data object for the selection dialog.
    * Proxy object should be as small as possible!!!
    *
    * @return proxy object for selections
    */
   public MpcGroup getMpcGroup()
   {
      return new MpcGroup(getId(), getName(), groupType);
   }

   /**
    * {@inheritDoc}
    */
   public DataMPCGroupDef clone()
   {
      DataMPCGroupDef copy = (DataMPCGroupDef)super.clone();

      // The id and header arrays are copied, so edits on the clone do not reach the original.
      copy.chIds = this.chIds != null ? new int[this.chIds.length] : null;
      if (copy.chIds != null)
      {
         System.arraycopy(this.chIds, 0, copy.chIds, 0, copy.chIds.length);
      }

      copy.ckcIds = this.ckcIds != null ? new int[this.ckcIds.length] : null;
      if (copy.ckcIds != null)
      {
         System.arraycopy(this.ckcIds, 0, copy.ckcIds, 0, copy.ckcIds.length);
      }

      copy.columnHeaders = this.columnHeaders != null ? new String[this.columnHeaders.length] : null;
      if (copy.columnHeaders != null)
      {
         System.arraycopy(this.columnHeaders, 0, copy.columnHeaders, 0, copy.columnHeaders.length);
      }

      return copy;
   }

   /**
    * Delete a particular child.
    *
    * @return an error code.
    */
  int deleteChild(int chId, int ckcId)
      throws  UserException

   {
      // Expects the (chId, ckcId) pair to occur exactly once and the group to have at least one
      // entry, since the new arrays are one shorter than the old ones.
      int[] old_channels = chIds;
      int[] old_ckc = ckcIds;
      int[] new_ch  = new int[old_channels.length - 1];
      int[] new_ckc = new int[old_channels.length - 1];
      for (int i = 0, j = 0; i < old_channels.length; i++)
      {
         if ((old_channels[i] != chId) || (old_ckc[i] != ckcId))
         {
            new_ch[j] = old_channels[i];
            new_ckc[j++] = old_ckc[i];
         }
      }
      chIds = new_ch;
      ckcIds = new_ckc;
      // Removing the last entry deletes the group on the server and detaches it from its parent.
      // Otherwise the shortened lists are stored. The result is always 1.
      if (new_ch.length == 0)
      {
         delete();
         ((DataObject)getParent()).removeChild(this);
      }
      else
      {
          update();
      }
      return 1;
   }

   // code for parameter selection: START
   
   /**
    * Returns the CKCs of this group, ordered by the parameter names of the MPC definition;
    * CKCs whose parameter is not listed there come last.
    */
   public List<IChartConfigProvider> getCkcs() throws UserException
   {
      DataMPCDef mpcDef = (DataMPCDef)getParent();
      List<String> params = mpcDef.getParameterNamesAsList();
      List<DataCKC> allCKCs = new ArrayList<DataCKC>();
      // Children whose real object lookup throws ExceptionWrapper are skipped silently.
      List<DataObject> childs = getChildren();
      for (int i = 0; i < childs.size(); i++)
      {
         DataObject obj = childs.get(i);
         try
         {
            DataCKC ckc = (DataCKC)obj.getRealObject();
            allCKCs.add(ckc);
         }
         catch(ExceptionWrapper e)
         {
            // do nothing
         }

      }

      List<IChartConfigProvider> ckcInMpc = new ArrayList<IChartConfigProvider>();
      
      for (int i = 0; i < params.size(); i++)
      {
         String aParam = params.get(i);
         
         // Iterating backwards lets remove(j) run without skipping unvisited elements. CKCs
         // sharing one parameter end up in reverse child order, and a repeated parameter name adds
         // nothing the second time.
         for (int j = allCKCs.size() - 1; j >= 0; j--)
         {
            DataCKC aCkc = allCKCs.get(j);
            if (aCkc.getParameterName().equals(aParam))
            {
               ckcInMpc.add(aCkc);
               allCKCs.remove(j);
            }
         }

      }
      
      // CKCs with no matching parameter are appended in their remaining child order.
      ckcInMpc.addAll(allCKCs);
      
      return ckcInMpc;
   }
   
   // code for parameter selection: END

   /**
    * {@inheritDoc}
    */
   @Override
   public ISampleSelection getSampleSelection()
   {
      return this;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache folderCache)
      throws UserException
   {
      List<IChartConfigProvider> chConfs = this.getCkcs();
      List<SpcSelectionInterval> siAll = new ArrayList<SpcSelectionInterval>();
      
      for(IChartConfigProvider chConf : chConfs)
      {
         // The cast holds because getCkcs returns only DataCKC objects. A CKC's own sample
         // selection takes precedence over its chart config.
         ISampleSelection sampleSelection = ((DataCKC)chConf).getSampleSelection();
         SpcSelectionInterval si = null;
         if (sampleSelection != null)
         {
            si = sampleSelection.getDefaultSelectionInterval(folderCache);
         }
         else
         {
            si = chConf.getDefaultSelectionInterval(folderCache);
         }
         siAll.add(si);
      }

      // The group default interval is the join of the default intervals of all its CKCs.
      SpcSelIntMinMaxProvider minMaxProvider = new SpcSelIntMinMaxProvider(siAll);
      
      return minMaxProvider.join();
   }
   
   /**
    * Returns the entry data of a group channel or group CKC, otherwise null.
    */
   public static DataMPCGroupEntryData getGroupEntryData(Object obj)
   {
      // Returns null for any other object, including null.
      if (obj instanceof DataMPCGroupChannel)
      {
         return ((DataMPCGroupChannel)obj).getEntryData();
      }
      else if (obj instanceof DataMPCGroupCKC)
      {
         return ((DataMPCGroupCKC)obj).getEntryData();
      }
      else return null;
   }
}
