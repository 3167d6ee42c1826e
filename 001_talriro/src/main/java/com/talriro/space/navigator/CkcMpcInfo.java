package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataCkcCache;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * This class stores a CKC together with the MPC definition info, its MPC groups, the channel exkeys and the
 * associated sample chart, and the <code>DataCkcCache</code> used to build the MPCs (<code>MpcData</code>)
 * of these CKCs.
 * 
 */
public final class CkcMpcInfo
{
    /**
     * Resolved once when the class loads, so a later locale change does not alter this text.
     */
    private static final String GET_ALL_CKCS_FOR_THIS_MPC_DEFINITION =
        Localizer.localize(MpcInfo.class, "msg.mpc_get_all_ckcs_for_mpc", "Get all CKCs for this MPC definition ");
    /**
     * This header is put first in the list of parameters that have no chart.
     */
    private static final String COULD_NOT_FIND_CHART_FOR_MPC = 
    	Localizer.localize(MpcInfo.class, "msg.could_not_find_chart_for_parameter", "Could not find a chart for the following parameter(s):");

    private MpcInfo mpcInfo;
    private DataCKC ckc;
    private List<MpcGroup> mpcGroups;
    private List<DataCKCkey> channelStarExkeys;
    private ISampleChart sampleChart;
    private DataCkcCache ckcCache;
    
	/**
	 * Constructs a new <code>CkcMpcInfo</code>.
	 * 
	 * @param aMpcInfo a MPC definition info instance.
	 * @param aCkc a CKC
	 * @param theChannelStarExkeys the CKC's channel exkeys
	 * @param aSampleChart a sample chart of a MPC definition
	 * @param aCkcCache the cache of CKC-related data
	 */
	public CkcMpcInfo(MpcInfo aMpcInfo, DataCKC aCkc,
						 List<DataCKCkey> theChannelStarExkeys, ISampleChart aSampleChart, DataCkcCache aCkcCache)
	{
		mpcInfo = aMpcInfo;
		ckc = aCkc;
		channelStarExkeys = theChannelStarExkeys;
		sampleChart = aSampleChart;
		ckcCache = aCkcCache;
		// Starts empty, so hasGroup() stays false until add() is called and getMpcDataList then
		// builds a single MpcData.
		mpcGroups = new ArrayList<>();
	}

	/**
	 * Gets all of MpcData list for this info, i.e. we either get a MpcData for each group, if this info 
	 * has some groups, or we get a single MpcData from all the CKCs of this info.
	 * 
	 * @param dataSourceCache the data source cache
	 * @return all the MpcData for this info or an empty list if the LDS folder or the MPC definition
	 * 			can't be found or there is no chart for the associated MPC definition.
	 * @throws UserException if a UserException has occurred
	 */
	public List<MpcData> getMpcDataList(SpaceDataSourceCache dataSourceCache) throws UserException
	{
        // Never null; it stays empty when the LDS folder or the MPC definition cannot be found.
        List<MpcData> mpcCkcDataList = new ArrayList<>();
        DataLDS lds = ckc.getFetchedLDS();
        DataLdsFolder folder = mpcInfo.getDataLdsFolder(lds);
        if(folder == null)
        {
            return mpcCkcDataList;
        }
        
        DataMPCDef mpcDef = mpcInfo.getDataMpcDef(folder);
        if(mpcDef == null)
        {
            return mpcCkcDataList;
        }
        
        // getMpcData stops this display before each dialog it shows.
        Navigator.startProgressDisplay(GET_ALL_CKCS_FOR_THIS_MPC_DEFINITION + mpcDef);
        // Charts are looked up through the MPC info's sample chart, while this info's own sample
        // chart goes into each MpcData.
        ISampleChart lastSample = mpcInfo.getSampleChart();
        if(!hasGroup())
        {
            MpcData mpcData = getMpcData(null, mpcDef, lastSample, dataSourceCache);
            if(mpcData != null)
            {
                if(!mpcCkcDataList.contains(mpcData))
                {
                    mpcCkcDataList.add(mpcData);
                }
            }
        }
        else
        {
        	// MPC with groups
            List<MpcGroup> selMpcGroups = getMpcGroups();
            // Iterates the live group list, so groups must not be added while this loop runs.
            for(MpcGroup selectedGroup : selMpcGroups)
            {
            	MpcData mpcData = getMpcData(selectedGroup, mpcDef, lastSample, dataSourceCache);
            	if(mpcData != null)
            	{
            		// The contains check runs before the group is set, so the comparison sees the
            		// MpcData without its group. A group whose MpcData equals one already
            		// collected is dropped.
            		if(!mpcCkcDataList.contains(mpcData))
            		{
            			mpcData.setMpcGroup(selectedGroup);
            			mpcCkcDataList.add(mpcData);
            		}
            	}
            }
        }

        return mpcCkcDataList;
	}

    /**
     * Gets the <code>MpcData</code> built from the charts of the specified MPC definition.
     * 
     * @param selectedGroup the MPC group to display. Can be null.
     * @param mpcDef the definition of the MPC
     * @param lastSampleChart the sample chart used to find the charts of the MPC
     * @param dataSourceCache the data source cache
     * @return the <code>MpcData</code> of the MPC
     * or null if there were no charts to build the <code>MpcData</code> with or the user declined to proceed
     * @throws UserException if a UserException has occurred
     */
    private MpcData getMpcData(MpcGroup selectedGroup, DataMPCDef mpcDef, ISampleChart lastSampleChart,
    						   SpaceDataSourceCache dataSourceCache) throws UserException
    {
        ChCkcId[] chCkcIdsList = null;
        // Without a sample chart no IDs are looked up, and null is returned.
        if(lastSampleChart != null)
        {
            // With no group, IDs are found from the LDS ID, the folder ID and the channel exkeys.
            // With a group, they are found from the group and this CKC.
            if(selectedGroup == null)
            {
            	chCkcIdsList = mpcDef.getChCkcIdsList(ckc.getLdsId(), mpcInfo.getFolderId(), lastSampleChart, channelStarExkeys);
            }
            else
            {
            	chCkcIdsList = mpcDef.getChCkcIdsList(selectedGroup, lastSampleChart, ckc);
            }
        }

        if(chCkcIdsList == null || chCkcIdsList.length == 0)
        {
        	return null;
        }
        
        int charts_in_mpc_limit = SpaceProperties.getNavigatorProperties().getChartsInMpcLimit();
        // Only a count strictly above the limit asks the user. With a limit of 50, 51 charts
        // prompt and 50 proceed silently.
        if(chCkcIdsList.length > charts_in_mpc_limit)
        {
            Navigator.stopProgressDisplay();
            // The "#" pattern prints numbers without grouping separators, for example 12345 rather
            // than 12,345.
            String msg = Localizer.localize(this, "msg.ckcs_in_mpc_limit_reached",
                                             "The display of this MPC (name/ID: \"{0}\"/{1, number," +
                                             								" #}, LDS Folder name/ID: \"{2}\"/{3, number," +
                                             								" #})\nwill contain {4, number," +
                                             								" #} charts and" +
                                             								" could go out of Navigator memory.\n" +
                                            		 						"You can refine your MPC definition" +
                                            		 						" or put less charts into an MPC group.\n" +
                                            		 						"Proceed anyway?",
                                             new Object[]{mpcDef.getName(),
            						                          Integer.valueOf(mpcDef.getId()),
            						                          mpcDef.getParentLdsFolder().getName(),
            						                          Integer.valueOf(mpcDef.getParentLdsFolder().getId()),
            						                          Integer.valueOf(chCkcIdsList.length)});
            int reponse = JOptionPane.showConfirmDialog(Navigator.getNavigator(), msg,
            											CommonLocalizedTexts.getWarnLabel(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            					
            // Only Yes proceeds; closing the dialog counts as No.
            if(reponse != JOptionPane.YES_OPTION)
            {
                return null;
            }
        }
		
        List<String> missingParams = new ArrayList<>();
        // missingParams is an output list filled with the parameters for which no chart was found.
        List<IChartConfigProvider> ckcsInMPC = mpcDef.getDataCkcsList(missingParams, chCkcIdsList, selectedGroup, ckcCache);
		if(missingParams.size() > 0)
		{
			// JOptionPane shows each element of an Object[] message on its own line, with this
			// header on top.
			missingParams.add(0, COULD_NOT_FIND_CHART_FOR_MPC);
            Navigator.stopProgressDisplay();
            JOptionPane.showMessageDialog(Navigator.getNavigator(), missingParams.toArray(), "",
                            			  JOptionPane.INFORMATION_MESSAGE);
        }
        
        // The MpcData is still built from the charts that were found. The missing-parameter
        // message only informs.
        MpcData mpcData = new MpcData(mpcInfo, mpcDef, ckcsInMPC, sampleChart, dataSourceCache);

        return mpcData;
    }

	/**
	 * Adds the specified <code>MpcGroup</code> to this <code>CkcMpcInfo</code>.
	 * 
	 * @param aMpcGroup a <code>MpcGroup</code>
	 */
	public void add(MpcGroup aMpcGroup)
	{
        // Duplicates are not rejected; each copy yields its own getMpcData call.
        mpcGroups.add(aMpcGroup);
	}
    
	/**
	 * Returns the <code>MpcGroup</code>s of this <code>CkcMpcInfo</code>.
	 * 
	 * @return the <code>MpcGroup</code>s of this <code>CkcMpcInfo</code>.
	 */
	public List<MpcGroup> getMpcGroups()
	{
		// Returns the live list, so a caller's changes affect hasGroup() and getMpcDataList.
		return mpcGroups;
	}
    
	/**
	 * Checks whether this info has some <code>MpcGroup</code>s.
	 * 
	 * @return true if this info has some <code>MpcGroup</code>s; false otherwise
	 */
	boolean hasGroup()
	{
		return !mpcGroups.isEmpty();
	}

	/**
	 * Check whether this info contains the specified <code>MpcGroup</code>.
	 * @param mpcGroup a <code>MpcGroup</code>
	 * @return true whether this info contains the specified <code>MpcGroup</code>; false otherwise
	 */
	boolean isInGroup(MpcGroup mpcGroup)
	{
		return mpcGroups.contains(mpcGroup);
	}
    
	/**
	 * Returns the MPC definition ID.
	 * 
	 * @return the MPC definition ID
	 */
	public int getMpcDefId()
	{
		return mpcInfo.getMpcId();
	}
	
	/**
	 * Returns the MPC defintion info: information necessary to retrieve the definition of a MPC.
	 * 
	 * @return the MPC defintion info
	 */
	public MpcInfo getMpcInfo()
	{
		return mpcInfo;
	}

    /**
     * Returns the sample-chart stored in this info.
     * 
     * @return the sample-chart stored in this info.
     */
    public ISampleChart getSampleChart()
    {
        return sampleChart;
    }
    
    /**
     * Checks whether specified object is equal to this <code>CkcMpcInfo</code>.
     * Two <code>CkcMpcInfo</code>s are equal if their <code>MPcInfo</code> are equals and
     * their <code>DataCKC</code> have the same CHID and CKC ID, respectively.
     * 
     * @param obj an object
     * @return true whether specified object is equal to this <code>CkcMpcInfo</code>; false otherwise
     */
    @Override
    public boolean equals(Object obj)
	{
    	// A null argument fails instanceof and yields false.
    	if(!(obj instanceof CkcMpcInfo))
    	{
    		return false;
    	}
    	
    	CkcMpcInfo otherMpcInfo = (CkcMpcInfo)obj;
		// Groups, sample chart and cache are ignored; only the MPC info and the CHID and CKC ID
		// count.
		return mpcInfo.equals(otherMpcInfo.mpcInfo) && ckc.getChId() == otherMpcInfo.ckc.getChId()
															&& ckc.getCkcId() == otherMpcInfo.ckc.getCkcId();
	}
    
    /**
     * Gets a hash code for this <code>CkcMpcInfo</code>.
     * 
     * @return a hash code for this <code>CkcMpcInfo</code>
     */
	@Override
	public int hashCode()
	{
		// Hashes on the MPC ID only. Infos that differ only by CKC share a bucket and are told
		// apart by equals.
		return mpcInfo.getMpcId();
	}
	
	/**
	 * Returns a <code>String</code> that represents the value of this <code>CkcMpcInfo</code>.
	 */
	@Override
	public String toString()
	{
		return mpcInfo + ", " + ckc + " Groups: " + mpcGroups;
	}
}
