package com.talriro.space.api;

import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * A configuration for an {@link com.talriro.space.api.IMPC} or an
 * {@link com.talriro.space.api.IMPCGroup}. 
 * 
 * Part of the SPACE application configuration API
 */
public final class MPCConfig extends SpaceAPIObjectConfig
  {
  // general attributes
  private MPCParameter[]     parameters;
  /**
   * Trigger keys chosen for this MPC, a subset of the available keys below.
   */
  private MPCTriggerKey[] attachedTriggerKeys;
  /**
   * Set once in the constructor and never empty afterwards.
   */
  private MPCTriggerKey[] allAvTriggerKeys;
  // "Offline only" flag
  private boolean         offlineUsedOnly         =true;
  private boolean         tkInTheSameFolder       =true; 
  private MPCLayoutConfig          layoutConfig;
  private ChartDisplayModeConfig   chartDMConfig;
  private String[] routingList;	
  private boolean routingListInherited=true;
  private boolean allRequiredParamsOnline=true; // all parameter need to match for matching
  private MPCGroupConfig[] mpcGroupConfigs;
        
/**
* Constructs an <code>MPCConfig</code>.
* 
* @param theOwner owner or creator for the MPC
* @param theDivision the division of the object
* @param theAvTriggerKeys the available trigger keys; each one is cloned
* 
* @throws IllegalArgumentException if <code>theAvTriggerKeys</code> = null,
*         <code>theAvTriggerKeys.length</code> = 0 or it contains a null element<p>
*/
  MPCConfig(User theOwner,
            Division theDivision, MPCTriggerKey[] theAvTriggerKeys)
    {
    super(theOwner,theDivision);
    // The available keys must be non-empty; getAllAvTriggerKeys throws otherwise.
    if ((theAvTriggerKeys == null)||(theAvTriggerKeys.length==0))
      throw new IllegalArgumentException("Available Trigger Keys = null or empty!");
    allAvTriggerKeys=new MPCTriggerKey[theAvTriggerKeys.length];
    MPCTriggerKey exkey = null;
    for (int i =0; i<theAvTriggerKeys.length;i++)
      {
			exkey=theAvTriggerKeys[i];
      if (exkey==null) throw new IllegalArgumentException("Available Trigger Keys array cannot contain null elements!");
      // Each key is cloned, so later changes to the caller's keys do not reach this config.
      this.allAvTriggerKeys[i]=(MPCTriggerKey)exkey.clone();
      }    
    }

/**
   * Returns the parameters of this mpc.
   * 
  * @return a copy of the array with cloned elements, or null if no parameters are set
   */
  public MPCParameter[] getParameters()
    {
    MPCParameter[] copy= null;
    // Getters return copies with cloned elements. To change a value, modify the copy and set it
    // back.
    if (parameters != null)
      { 
      copy=new MPCParameter[parameters.length];
      for (int i=0;i<parameters.length;i++)
				copy[i]=	parameters[i]==null?
						null:
						(MPCParameter)parameters[i].clone();
      }
    return copy;
    }

/**
   * Sets the parameters of this mpc.
   * Sets the parameters of this config as a copy of the specified array with cloned elements.
   * 
   * @param newParameters may be null; must not be empty, contain a null element or a
   * duplicated parameter to pass the MPC's config check
   */
  public void setParameters(MPCParameter[] newParameters)
    {
    // Null and null elements are kept as given so that checkConfig can reject them, rather than
    // losing them silently.
    parameters  =newParameters == null?null:new MPCParameter[newParameters.length];
    if (newParameters!=null)
      for (int i=0;i<newParameters.length;i++)
				parameters[i]= newParameters[i]==null?
								null:
								(MPCParameter)newParameters[i].clone();
    }

/**
   * Returns an array with all available trigger keys for the parent folder of
   * this mpc.
   * 
   * @return an array of keys
   */
  public MPCTriggerKey[] getAllAvTriggerKeys()
    {
    MPCTriggerKey[] copy= null;
    // The constructor guarantees a non-empty array, so the copy normally succeeds.
    if ((allAvTriggerKeys != null)&&(allAvTriggerKeys.length!=0))
      {
      copy=new MPCTriggerKey[this.allAvTriggerKeys.length];
      for (int i =0; i<allAvTriggerKeys.length;i++)
				copy[i]=	allAvTriggerKeys[i]==null?
							null:
							(MPCTriggerKey)allAvTriggerKeys[i].clone();
      }
    else
      throw new IllegalStateException("Available Trigger Keys  = null or empty!");
    return copy;
    }

/**
   * Returns the current defined trigger keys
   * 
  * @return a copy of the array with cloned elements, or null
   */
  public  MPCTriggerKey[] getAttachedTriggerKeys()
    {
    MPCTriggerKey[] copy = null;
    if (attachedTriggerKeys != null)
      {
      copy=new MPCTriggerKey[attachedTriggerKeys.length];
      for (int i =0; i<attachedTriggerKeys.length;i++)
				copy[i]= attachedTriggerKeys[i]== null?
					null:
					(MPCTriggerKey)attachedTriggerKeys[i].clone();
      }
    return copy;
    }

/**
   * Replaces the existing trigger keys with new ones.
   * Sets the Trigger keys as a copy of the specified array with cloned elements.
   * 
   * @param newKeys may be null; must not contain any null element or a
   * trigger key defined twice to pass the MPC's config check
   */
  public void setAttachedTriggerKeys(MPCTriggerKey[] newKeys) 
    {
    // Null stays null; MPC.applyConfig then keeps the previously stored keys.
    attachedTriggerKeys=newKeys == null?null:new MPCTriggerKey[newKeys.length];
    if (newKeys!=null)
      for (int i=0;i<newKeys.length;i++)
				attachedTriggerKeys[i]=newKeys[i]==null?
						null:
						(MPCTriggerKey)newKeys[i].clone();
    }

/**
   * Returns the "Offline only" flag
   */
  public boolean isForOfflineUseOnly()
    {
    return offlineUsedOnly;
    }

/**
   * Sets the "Offline only" flag
   * 
   * @param newOfflineUseOnly
   */
  public void setForOfflineUseOnly(boolean newOfflineUseOnly)
    {
    this.offlineUsedOnly=newOfflineUseOnly;
    }

/**
   * Specifies whether the matching identifications will be searched in the same
   * folder where the identification is, or in the same folder where the the
   * definition for the match is.
   * 
   * Defaults to true.
   * 
   * @return true if the definition related key has to be found in the same
   *         folder as the identification to be matched, or false if has to be
   *         found in the same folder as the definition for the match
   */
  public boolean isTheSameFolderAsMPCDef()
    {
    return tkInTheSameFolder;
    }

/**
   * Specifies whether the matching identifications will be searched in the same
   * folder where the identification is, or in the same folder where the the
   * definition for the match is.
   * 
   * @param theSameFolder true if the definition related key has to be found in the same
   *         folder as the identification to be matched, or false if has to be
   *         found in the same folder as the definition for the match
   */
  public void setTheSameFolderAsMPCDef(boolean theSameFolder)
    {
    tkInTheSameFolder=theSameFolder;
    }

/**
   * Returns the settings indicating how the matches found by
   * SPACE when running this MPC will be presented in the SPACE graphical user
   * interfaces.
   * 
  * @return a clone of the chart display mode config, or null if none is set
   */
  public ChartDisplayModeConfig getChartDisplayModeConfig()
    {
    // A new clone is returned on every call.
    return (ChartDisplayModeConfig)(chartDMConfig==null?null:chartDMConfig.clone());
    }

	/**
	 * Sets the <code>newConfig</code> of this <code>MPCConfig</code>.
	 * 
	 * @param newConfig the chart display mode config; a clone of it is stored
	 */
    public void setChartDisplayModeConfig(ChartDisplayModeConfig newConfig)
    {
     chartDMConfig=(ChartDisplayModeConfig)(newConfig==null?null:newConfig.clone());
    }

/**
   * Sets the <code>newConfig</code> of this <code>MPCConfig</code>.
   * 
   * @param newConfig the MPC layout config; a clone of it is stored
   * 
   */
    public void setLayoutConfig(MPCLayoutConfig newConfig)
    {
    this.layoutConfig=(MPCLayoutConfig)(newConfig==null?null:newConfig.clone());
    }

    /**
     * Returns the layout setup
     */
  public MPCLayoutConfig getLayoutConfig()
    {
    return (MPCLayoutConfig)(layoutConfig==null?null:layoutConfig.clone());
    }  

  /**
   * Returns a copy of the routing list
   * @return array of 0..n strings, or null if no routing list is set
   */
  public String[] getRoutingList()
    {
		// A plain array copy is enough because String is immutable.
		String[] copy =	routingList==null?null:
				new String[routingList.length];
		if (routingList!=null)
    	System.arraycopy(routingList,0,copy,0,routingList.length);
    return copy;
    }
  
  /**
   * Set routing list to a NEW ARRAY containing the elements from the specified array
   * @param newRoutingList 
   * array of 0..n strings; may be null only if the routing list is inherited,
   * cannot have null elements or duplicates, every entry must have max 100 chars
   */
  public void setRoutingList(String[] newRoutingList)
    {
		this.routingList=newRoutingList==null?null:
				new String[newRoutingList.length];
		if (newRoutingList!=null)
			System.arraycopy(newRoutingList,0,this.routingList,0,routingList.length);
    }
  
  /**
   * Returns whether the routing list is inherited
   * @return Returns the routingListInherited.
   */
  public boolean isRoutingListInherited()
    {
    return routingListInherited;
    }
  
  /**
   * Sets whether the routing list is inherited
   * @param newInherited The routingListInherited to set.
   */
  public void setRoutingListInherited(boolean newInherited)
    {
    this.routingListInherited = newInherited;
    }


/**
 * Whether all parameters needed by the MPC must be present for status calculation; defaults to
 * true.
 */
public boolean isRequiringAllParameters()
	{
	return allRequiredParamsOnline;
	}

/**
 * wether for status calculation all parameters needed by the mpcs must be present
 * @param allRequired
 */
public void setRequiringAllParameters(boolean allRequired)
	{
    allRequiredParamsOnline=allRequired; 
	}

public void setMPCGroupConfigs(MPCGroupConfig[] theMPCGroupConfigs)
	{
	// Only the array is copied; the MPCGroupConfig elements are shared with the caller.
	this.mpcGroupConfigs = theMPCGroupConfigs!=null?new MPCGroupConfig[theMPCGroupConfigs.length]:null;
	if (mpcGroupConfigs!=null)
		{
		System.arraycopy(theMPCGroupConfigs, 0, this.mpcGroupConfigs, 0, mpcGroupConfigs.length);
		}
	}
  }
