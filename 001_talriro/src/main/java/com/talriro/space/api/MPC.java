package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.ChartDisplayMode;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataRouting;
import com.talriro.utility.CamVector;

import java.util.HashSet;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * NOT Part of the API. Implementation of IMPC.
 * Part of the SPACE application configuration API
 */
final class MPC extends BookmarkableObject implements IMPC
  {
  /**
   * Stored offline flag for an MPC used only offline. When reading back, any stored value other
   * than this one counts as not offline-only.
   */
  final static String           MPC_USED_OFFLINE_ONLY   ="Y";
  final static String           MPC_NOT_ONLY_OFFLINE_USED="N";
  /**
   * Shared empty arrays let lookups that find nothing return an empty result instead of null.
   */
  final static IMPC[]           NO_MPCS                 =new IMPC[0];
  final static IMPCGroup[]      NO_MPC_GROUPS           =new IMPCGroup[0];

  private ILDSFolder            parent                  =null;

/**
   * Constructs an MPC object from a given and already validated DataMPCDef data object
   * 
   *  @param theDataMPC cannot be null, its Id must be  not null.
  * @param theParent parent folder cannot be null 
   */
  MPC(DataMPCDef theDataMPC, ILDSFolder theParent)
    throws ServerException, CommunicationException
    {
    super(theDataMPC);
    // The parent cannot be replaced later, so it must be present when the object is built.
    if (theParent==null) throw new IllegalArgumentException("The parent of an MPC cannot be null");
    parent=theParent;
  }

/**
   * Modifies this <code>IMPC</code>.
   * 
   * @param config cannot be null and must be valid
   * 
   * @throws ServerException if the <code>ISpace</code> identified by the local <code>SessionId</code>
   *                         was disposed by the server
   * @throws CommunicationException if a communication failure of any kind occurs
   * @throws NotPermittedException if this <code>IMPC</code> is not writable
   * @throws InvalidConfigException if <code>config</code> is invalid
   */
  public void setConfig(MPCConfig config) 
  	throws CommunicationException, ServerException,
  	InvalidConfigException, NotPermittedException
    {
    // Steps run in a fixed order: permission, validation, copy into the data object, then update.
    // A rejected config therefore never reaches the data object.
    if (!isWriteAllowed()) throw new NotPermittedException("No write permission for SPACE MPC object "+getId());
    checkConfig(config,false);
    applyConfig(config);
    update();
    }

/**
   * Returns a configuration from this <code>IMPC</code> 
   * 
  * @return a newly constructed <code>MPCConfig</code> containing the real current attributes of this <code>IMPC</code>
   * 
   * @throws CommunicationException if a communication failure of any kind occurs
   * @throws ServerException if the <code>ISpace</code> identified by the local <code>SessionId</code>
   *                                was disposed by the server
  	 */
  public MPCConfig getConfig()
    throws CommunicationException, ServerException
    {
    MPCConfig config          =null;
    try
      {
      DataMPCDef dataMPC=(DataMPCDef)getDataObject();
      // Details are fetched before owner and division are read, so the config reflects the current
      // data object.
      dataMPC.fetchDetails();
      config=new MPCConfig(dataMPC.getOwner(),dataMPC.getDivision(),getAvailableFilterKeys());
      fillConfig(config);
      }
    catch (UserException ue) 
      { SpaceAPIExceptionMapper.throwAPIException(ue); }
		catch (RuntimeException re)
			{ SpaceAPIExceptionMapper.throwAPIException(re); }
    return config;
    }

/**
   * Returns the parent of this bookmarkable object.
   */
	public ILDSFolder getParent()
		{
		return parent;
		}
      
/**
   * Deletes this <code>IMPC</code> from the <code>ISpace</code> referenced by 
   * its local <code>SessionId</code>.
   * 
   * @return 0 if the MPC was deleted
   * @throws NotPermittedException if this <code>IMPC</code> may not be deleted
   * @throws IllegalStateException if the MPC could not be deleted
   */
	public short delete() 
		throws ServerException, CommunicationException, NotPermittedException
    {
    if (!isDeleteAllowed()) throw new NotPermittedException("No delete permission for SPACE MPC object "+getId());
    int answer=-1;
    try { answer=getDataObject().delete(32);}
    catch (UserException ue)
      { SpaceAPIExceptionMapper.throwAPIException(ue); }
		catch (RuntimeException re)
			{ SpaceAPIExceptionMapper.throwAPIException(re); }
    // Only an answer of 1 counts as deleted, and it is reported as 0. Any other answer throws,
    // including the initial -1.
    if (answer==1) return 0;
    else throw new IllegalStateException("The MPC could not be deleted");
    }

/**
   * Applies the specified configuration to this <code>IMPC</code>'s data.
   */
  void applyConfig(MPCConfig config)
    {
    DataMPCDef dataMPC      =(DataMPCDef)getDataObject();
    super.applyConfig(config);
    // Maps the boolean to the stored "Y"/"N" flag.
    dataMPC.setOfflineFlag(config.isForOfflineUseOnly()?MPC_USED_OFFLINE_ONLY:MPC_NOT_ONLY_OFFLINE_USED);
    MPCParameter[] apiParameters  =config.getParameters();
    String[] apiParamNames        =new String[apiParameters.length];
    boolean[] apiParamRequests    =new boolean[apiParameters.length];
    short[] apiParamDisplayRules  =new short[apiParameters.length];
    for (int i=0;i<apiParameters.length;i++)
      {
      apiParamNames[i]      =apiParameters[i].getName();
      apiParamRequests[i]   =apiParameters[i].isRequested();
      apiParamDisplayRules[i]=MPCParameter.map(apiParameters[i].getDisplayRule());
      }
    // Parameter data is kept as parallel arrays: index i of names, requests and display rules all
    // describe the same parameter. The count is cast to short.
    dataMPC.setNoParameters((short)apiParameters.length);
    dataMPC.setParameterNames(apiParamNames);
    dataMPC.setRequests(apiParamRequests);
    dataMPC.setDisplayRules(apiParamDisplayRules);

    // apiKeys may be null (check is performed on checkConfig())
    MPCTriggerKey[] apiKeys       =config.getAttachedTriggerKeys();
    // A null key array leaves the trigger keys already held by the data object unchanged.
    // checkConfig allows the null.
    if (apiKeys!=null)
      { // copy the keys into the parallel data arrays
      // The length is cast to short, so it must stay within Short.MAX_VALUE.
      short numTrKeys           = (short)apiKeys.length;
      short[] triggerIds        = new short[numTrKeys];
      String[] triggerValues    = new String[numTrKeys];
      String[] triggerFlags     = new String[numTrKeys];
      dataMPC.setNoTriggerExkeys(numTrKeys);
      for (int i=0;i<numTrKeys;i++)
        {
        triggerIds[i]           =apiKeys[i].getId();
        triggerValues[i]        = apiKeys[i].getValue();
        triggerFlags[i]         = MPCTriggerKey.map(apiKeys[i].getFilter());
        }
      dataMPC.setTriggerExkeyIds(triggerIds);
      dataMPC.setTriggerExkeyValues(triggerValues);
      dataMPC.setTriggerExkeyFilterFlags(triggerFlags);
      }
    dataMPC.setFolderFlag(config.isTheSameFolderAsMPCDef());
    ChartDisplayModeConfig cdmc=config.getChartDisplayModeConfig();
    // An inherited default matching definition is stored as -1 instead of an id. The configured id
    // is then ignored.
    dataMPC.setDefaultMatchingDefinitionId(cdmc.isDefaultMatchingDefInherited()?-1:cdmc.getDefaultMatchingDefId());
    // The inherited flag takes precedence; the chosen display mode is stored only when it is not
    // inherited.
    dataMPC.setMatchModeFlag(cdmc.isShowChartInitiallyInInherited()?ChartDisplayMode.INHERITED:ChartDisplayModeConfig.map(cdmc.getShowChartInitiallyIn()));
    MPCLayoutConfig layoutConfig=config.getLayoutConfig();
    dataMPC.setMpcSetup(layoutConfig.getMpcChartSetup());
    dataMPC.setXAxisBlobInherit(layoutConfig.isMpcChartSetupInherited());
    dataMPC.setSortAlignRules(layoutConfig.getSortAlignRules());
    dataMPC.setSortAlignInherit(layoutConfig.isSortAlignRulesInherited());
    String[] apiRoutings = config.getRoutingList();
    // A null routing list is stored as an empty list, so the data object never receives null.
    // Inheritance is carried by the separate flag.
    CamVector<DataRouting> dataMPCRouting=apiRoutings==null?
    		new CamVector<DataRouting>():
			new CamVector<DataRouting>(apiRoutings.length);
    if (apiRoutings!=null)
			{
			for (int i=0;i<apiRoutings.length;i++)
				{
				// Routing entries are numbered from 1 in list order, e.g. {"a","b"} becomes
				// (1,"a"), (2,"b").
				DataRouting dr = new DataRouting((short)(i+1),apiRoutings[i]);
				dataMPCRouting.add(dr);
				}
			}
		dataMPC.setDataRouting(dataMPCRouting);
    dataMPC.setRoutingInherit(config.isRoutingListInherited());
    }

/** Fills the specified config with this <code>IMPC</code>'s data.
   */
  void fillConfig(MPCConfig config)
    {
    DataMPCDef dataMPC      =(DataMPCDef)getDataObject();
    super.fillConfig(config);
    config.setForOfflineUseOnly(MPC_USED_OFFLINE_ONLY.equals(dataMPC.getOfflineUsed()));
    // Rebuilds parameters from the parallel arrays. Each array must hold at least
    // getNoParameters() entries.
    MPCParameter[] parameters  =new MPCParameter[dataMPC.getNoParameters()];
    for (int i=0;i<parameters.length;i++)
      parameters[i]=new MPCParameter(dataMPC.getParameterNames()[i],dataMPC.getRequests()[i],MPCParameter.map(dataMPC.getDisplayRules()[i]));
    config.setParameters(parameters);
    short[] triggerKeyIds   =dataMPC.getTriggerExkeyIds();
    // With no stored trigger ids the config gets an empty array, not null.
    if (triggerKeyIds!=null)
      { // build the trigger keys from the parallel data arrays
      int numTriggerKeys          =triggerKeyIds.length;
      MPCTriggerKey[] triggerKeys =new MPCTriggerKey[numTriggerKeys];
      for (int i=0; i<numTriggerKeys;i++)
        {
        triggerKeys[i]          =new MPCTriggerKey(triggerKeyIds[i]);
        triggerKeys[i].setValue(dataMPC.getTriggerExkeyValues()[i]);
        triggerKeys[i].setFilter(MPCTriggerKey.map(dataMPC.getTriggerExkeyFilterFlags()[i]));
        }
      config.setAttachedTriggerKeys(triggerKeys);
      }
    else config.setAttachedTriggerKeys(new MPCTriggerKey[0]);
    config.setTheSameFolderAsMPCDef(dataMPC.isSameFolder());
    ChartDisplayModeConfig cdmc=new ChartDisplayModeConfig();
    // The stored id is copied as-is, even when the inherited flag is set.
    cdmc.setDefaultMatchingDef(dataMPC.getDefaultMatchingDefinitionId());
    cdmc.setDefaultMatchingDefInherited(dataMPC.isDefaultMachingDefinitionInherit());
    cdmc.setShowChartInitiallyIn(ChartDisplayModeConfig.map(dataMPC.getMatchModeFlag()));
    cdmc.setShowChartInitiallyInInherited(dataMPC.isMatchModeFlagInherit());
    config.setChartDisplayModeConfig(cdmc);
    MPCLayoutConfig layoutConfig=new MPCLayoutConfig();
    layoutConfig.setMpcChartSetup(dataMPC.getMpcSetup());
    layoutConfig.setMpcChartSetupInherited(dataMPC.isXAxisBlobInherit());
    layoutConfig.setSortAlignRules(dataMPC.getSortAlignRules());
    layoutConfig.setSortAlignRulesInherited(dataMPC.isSortAlignInherit());
    config.setLayoutConfig(layoutConfig);
    List<DataRouting> dataMPCRouting = dataMPC.getDataRouting();
    String[] apiRoutings = null;
    // A null stored routing list stays null in the config. checkConfig accepts that only while the
    // list is inherited.
    if (dataMPCRouting!=null)
			{
			apiRoutings = new String[dataMPCRouting.size()];
			DataRouting dr=null;
			for (int i=0;i<dataMPCRouting.size();i++)
				{
				dr=dataMPCRouting.get(i);
				// A null element aborts the fill; no partial routing list is kept.
				if (dr==null) throw new IllegalStateException("Routing list cannot contain null elements!");
				apiRoutings[i]=dr.getRoutingAddress();
				}
			}
		config.setRoutingList(apiRoutings);
		config.setRoutingListInherited(dataMPC.isRoutingInherit());
    }

/*inheritdoc*/
  void checkConfig(MPCConfig config, boolean insert)
    throws InvalidConfigException
    {
    super.checkConfig(config, insert);
    MPCParameter[] params=config.getParameters();
    // A null or empty parameter array is rejected; an MPC needs at least one parameter.
    if (params ==null || params.length<1) throw new InvalidConfigException("It is not allowed to define an MPC with less than one parameter");
    HashSet<MPCParameter> hs=new HashSet<MPCParameter>(params.length);
    boolean added=true;
    for (int i=0;i<params.length;i++)
      {
      if (params[i]==null) throw new InvalidConfigException("The MPC parameters cannot contain null elements");
      // Check params correct: unique name
      added=hs.add(params[i]);
      if (!added) throw new InvalidConfigException("It's not allowed to have duplicated parameters ["+params[i]+"]");
      }
    // check trigger keys
    MPCTriggerKey[] keys=config.getAttachedTriggerKeys();
    // A null key array passes; applyConfig then leaves the stored keys alone.
    if (keys!=null)
      {
      HashSet<MPCTriggerKey> hs2=new HashSet<MPCTriggerKey>(keys.length);
      added=true;
      for (int i =0; i<keys.length;i++)
        {
        if (keys[i]==null) throw new InvalidConfigException("The MPC trigger keys cannot contain null elements");
        added=hs2.add(keys[i]);
        if (!added) throw new InvalidConfigException("It is not allowed to define twice an MPC trigger key ["+keys[i]+"]");
        }
      }
    // check chart display mode config
    ChartDisplayModeConfig cdmc=config.getChartDisplayModeConfig();
    // applyConfig dereferences this config without a null check, so it must be rejected here.
    if (cdmc==null) throw new InvalidConfigException("Chart Display Mode Config = null");
    // check layout
    MPCLayoutConfig layoutConfig = config.getLayoutConfig();
    // applyConfig also reads the layout config without a null check.
    if (layoutConfig==null) throw new InvalidConfigException("MPC Layout Config = null");
    // check routing list and inheritance flag
    String[] routingAddresses = config.getRoutingList();
    // A null routing list is only valid together with the inherited flag.
    if (routingAddresses==null && !config.isRoutingListInherited())
			throw new InvalidConfigException("Routing list = null");
		if (routingAddresses!=null)
			{
			HashSet<String> hs3 = new HashSet<String>(routingAddresses.length);
			added=true;
			for (int i=0;i<routingAddresses.length;i++)
				{
				if (routingAddresses[i]==null) throw new InvalidConfigException("Routing list cannot contain null elements");
				// Each routing entry is limited to 100 characters.
				if (routingAddresses[i].length()>100)
					throw new InvalidConfigException("Routing list entry["+i+"] cannot have more than 100 characters");
				// Duplicate entries are found by exact, case-sensitive string equality.
				added=hs3.add(routingAddresses[i]);
				if (!added)
					throw new InvalidConfigException("Routing list cannot contain duplicates ["+routingAddresses[i]+" ]");
				}
			}
    }

/**
   * Returns the current available filter keys
   */
  private MPCTriggerKey[] getAvailableFilterKeys()
    {
    DataMPCDef dataMPC =(DataMPCDef)getDataObject();
    // Available keys come from the parent LDS, so a missing data object or parent is a broken
    // state, not a config error.
    if (dataMPC==null) throw new IllegalStateException("The local dataMPCDef cannot be found");
	  DataLDS dataLDS		=dataMPC.getParentLds();
    if (dataLDS==null) throw new IllegalStateException("The parent DataLDS cannot be found");
    return getTriggerKeys(dataLDS);
    }

/**
   * Returns the available trigger keys
   */ 
  static MPCTriggerKey[] getTriggerKeys(DataLDS lds)
    {
	  List<DataLDSExKey> avKeys =lds.getAvailableNotReferenceExKeys(new CamVector<DataLDSExKey>());  
    // An empty result throws because MPCConfig requires at least one available trigger key.
    if ((avKeys==null)||(avKeys.size()==0)) throw new IllegalStateException("The parent DataLDS does not have 'not reference only' keys");
      
    DataLDSExKey dataExkey=null;
    MPCTriggerKey[] mpcTriggerKeys=new MPCTriggerKey[avKeys.size()];
    for (int i =0; i<avKeys.size();i++)
      {
      dataExkey=avKeys.get(i);
      // Only the key id is taken; value and filter keep the MPCTriggerKey defaults.
      mpcTriggerKeys[i]=new MPCTriggerKey(dataExkey.getId());
      }
    return mpcTriggerKeys;
    }

/*inheritdoc*/
  public IMPCGroup[] getAllMPCGroups()
    throws CommunicationException, ServerException
    {
    DataMPCDef dataMPCDef=(DataMPCDef)getDataObject();
    List<DataObject> children       =null;
    try  
    { 
      // Children are forgotten before reading, so the result is not a list held from an earlier
      // call.
      dataMPCDef.forgetChildren();
      children=dataMPCDef.getChildren();
    }
    catch (UserException ue)
      { SpaceAPIExceptionMapper.throwAPIException(ue); }
    if ((children == null)||(children.size()==0)) return NO_MPC_GROUPS;
    // Every child is cast to DataMPCGroupDef; another child type throws ClassCastException.
    IMPCGroup[] mpcGroups           =new MPCGroup[children.size()];
    DataMPCGroupDef dataMpcGroup          =null;
    for (int i=0;i<children.size();i++)
      {
      dataMpcGroup              =(DataMPCGroupDef)children.get(i);
      mpcGroups[i]=new MPCGroup(dataMpcGroup,this);
      }
    return mpcGroups;
    }

/*inheritdoc*/
  public IMPCGroup createMPCGroup(MPCGroupConfig config)
    throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
    {
    DataMPCDef dataMPCDef           =(DataMPCDef)getDataObject();
    if ((dataMPCDef==null)||(!dataMPCDef.isCreateChildsAllowed())) throw new NotPermittedException("No create MPC Group permission for SPACE MPC object "+getId());
    DataMPCGroupDef dataMpcGroupPrototype =dataMPCDef.getMPCGroupPrototype();
    if (dataMpcGroupPrototype == null) throw new NotPermittedException("No MPC Group prototype could be offered for SPACE MPC object "+getId());

    // The prototype is cloned so that configuring the new group leaves the prototype as it was.
    MPCGroup newApiMpcGroup         =new MPCGroup(dataMpcGroupPrototype.clone(),this);
    newApiMpcGroup.checkConfig(config,true);
    newApiMpcGroup.applyConfig(config);
    // Insert runs only after the config has been checked and applied.
    newApiMpcGroup.insert();

    return newApiMpcGroup;
    }

	/**
	 * Returns a newly constructed MPCGroupConfig taken from the first MPC group prototype
	 * of this MPC. Can be used to plug into createMPCGroup() method
	 * to create new groups underneath this MPC.
	 * @return the default configuration of an MPC group. 
	 * @throws CommunicationException
	 * @throws ServerException
	 */
	public MPCGroupConfig getMPCGroupDefaultConfig()
		throws ServerException, CommunicationException
		{
		DataMPCDef dataMPCDef = (DataMPCDef)getDataObject();
		List<DataObject> mpcChildPrototypes=dataMPCDef.getChildPrototypes();
		if (mpcChildPrototypes==null) throw new IllegalStateException("Could not find the children prototypes of an MPC");
		// Only null is checked; an empty prototype list throws IndexOutOfBoundsException.
		DataMPCGroupDef dataMPCGroupDef = (DataMPCGroupDef)mpcChildPrototypes.get(0);
		MPCGroup mpcGroup                 =new MPCGroup(dataMPCGroupDef,this);  
		return mpcGroup.getConfig();
		}

  }
