package com.talriro.space.api;

/**
 * A class that represents the configuration of an <code>IMPCGroup</code>.
 *
 */
public final class MPCGroupConfig {

	/**
	 * Not validated here; MPCGroup.checkConfig rejects a null or empty name.
	 */
	private String name = null;
	//- isChannelGroup: true -> channels, false -> charts
	private boolean isChannelGroup = true;
	
	/**
	 * Only one of channelIds and channelCKCIds is exposed at a time, chosen by isChannelGroup. The
	 * other keeps its last value, but its getter returns null.
	 */
	private int[] channelIds = null; // only if isChannelGroup is true 

	//- channelCKCIds: pairs of channel id and CKC id
	private int[][] channelCKCIds = (int[][])null; // only if isChannelGroup is false 


	/**
	 * Constructs a new <code>MPCGroupConfig</code> object.
	 */
	MPCGroupConfig() {
	}	

	/**
	 * Getter method
	 * @return the name of the <code>MPCGroup</code>
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter method
	 * @param aName - the new name of the <code>MPCGroup</code>
	 */
	public void setName(String aName) {
		name = aName;
	}
	
	/**
	 * Indicates whether this <code>MPC Group</code> includes channels (true) or charts (false).
	 */
	public boolean isChannelGroup() {
		return isChannelGroup;
	}
	
	/**
	 * Defines the list of channels that belong to this <code>MPC Group</code>.
	 * When this method is called, the "isChannelGroup" flag will be automatically set. 
	 * @param theChannelIds 
	 */
	public void setChannelsInGroup(int[] theChannelIds) {
		isChannelGroup = true;
		// Copied so later changes to the caller's array do not alter this config; null stays null.
		channelIds = (theChannelIds != null) ? new int[theChannelIds.length] : null;
		if(channelIds != null) System.arraycopy(theChannelIds, 0, channelIds, 0, channelIds.length);
	}

	/**
	 * Defines the list of charts that belong to this <code>MPC Group</code>.
	 * The charts will be identified by channelCKCIds: pairs of channel id and CKC id.
     * When this method is called, the "isChannelGroup" flag will be automatically cleared.
	 * @param theChannelCKCIds
	 */
	public void setChartsInGroup(int[][] theChannelCKCIds) {
		isChannelGroup = false;
		if(theChannelCKCIds == null) { channelCKCIds = (int[][])null; return; }

		// Each row is copied into a fresh two-element row. Entries past index 1 are dropped, and a
		// row shorter than two throws ArrayIndexOutOfBoundsException.
		channelCKCIds = new int[theChannelCKCIds.length][2];
		for(int i=0; i<theChannelCKCIds.length; i++) {
			channelCKCIds[i][0] = theChannelCKCIds[i][0];
			channelCKCIds[i][1] = theChannelCKCIds[i][1];
		}
	}
	
	/**
	 * Returns the list of channels belonging to this <code>MPC Group</code> only if isChannelGroup() == true, null in the opposite case
	 */
	public int[] getChannelsInGroup() {
		if(!isChannelGroup)
			return null;
		
		// Returns a copy, so callers cannot change the stored ids.
		int[] tmpChannelIds = (channelIds != null) ? new int[channelIds.length] : null;
		if(channelIds != null)
			System.arraycopy(channelIds, 0, tmpChannelIds, 0, channelIds.length);
			
		return tmpChannelIds;
	}
	
	/**
	 * Returns the array of charts belonging to this <code>MPC Group</code> or null in the opposite case
	 */
	public int[][] getChartsInGroup() {
		if(isChannelGroup) {
			return (int[][]) null;
		}
		
		// Deep copy of the pairs, for the same reason as getChannelsInGroup.
		int[][] tmpChannelCKCIds = (channelCKCIds != null) ? new int[channelCKCIds.length][2] : (int[][])null;

		if(tmpChannelCKCIds != null) {
			for(int i=0; i<tmpChannelCKCIds.length; i++) {
				tmpChannelCKCIds[i][0] = channelCKCIds[i][0];
				tmpChannelCKCIds[i][1] = channelCKCIds[i][1];
			}
		}
		return tmpChannelCKCIds;
	}
	
}
