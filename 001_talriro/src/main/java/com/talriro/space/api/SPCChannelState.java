package com.talriro.space.api;

import com.talriro.space.data.ChannelStates;

/**
 * {@code SPCChannelState} represents a state of a channel.
 * This class provides methods for obtaining the channel's state name 
 * and what is enabled in the given state.
 */
public final class SPCChannelState {
	
	/**
	 * This is the only state held. It is final and never null after construction, so instances
	 * cannot change.
	 */
	private final String state;		/* name of the channel's state */
	

	/**
	 * Constructs a new {@code SPCChannelState} instance. 
	 * @param theState		The name of the state.
	 * @throws IllegalArgumentException if {@code theState} is null.
	 */
	/* package private */ SPCChannelState(String theState) {
		// Rejecting null here means getState and toString never return null, and every
		// ChannelStates lookup gets a name.
		if (theState == null) {
			throw new IllegalArgumentException("The state can not be null !");
		}
		
		this.state = theState;
	}


	/**
	 * Returns the name of this {@code SPCChannelState}.
	 * @return The name of this {@code SPCChannelState}.
	 */
	public String getState() {
		return this.state;
	}
	
	
	/**
	 * Indicates whether the valuation of samples is enabled in this state.
	 * @return <code>true</code> if the valuation of samples is enabled in this 
	 * state, otherwise <code>false</code>
	 */
	public boolean isValuationsEnabled() {
		// Nothing is cached: each flag is looked up by name in ChannelStates on every call.
		return ChannelStates.isApplyValuationsEnabled(this.state);
	}
	

	/**
	 * Indicates whether sending notifications is enabled in this state.
	 * @return <code>true</code> if sending notifications is enabled 
	 * in this state, otherwise <code>false</code>
	 */
	public boolean isMailEnabled() {
		return ChannelStates.isSendNotificationsEnabled(this.state);
	}
	
	
	/**
	 * Return whether online charts are shown for this state.
	 * @return <code>true</code> if the given channel is under the monitor; 
	 * 		   <code>false</code> if not.
	 */
	public boolean isMonitorEnabled() {
		// The answer depends on the online chart setting for this state name.
		return ChannelStates.isShowOnlineChartsEnabled(this.state);
	}
	
	
	/**
	 * Indicates whether adding new samples to this channel is enabled in 
	 * this state.
	 * @return <code>true</code> if adding new samples to this channel is 
	 * enabled in this state, otherwise <code>false</code>
	 */
	public boolean isAcceptSamplesEnabled() {
		return ChannelStates.isAcceptSamplesEnabled(this.state);
	}
	

	/**
	 * Indicates whether changing the channel settings is enabled in this state.
	 * @return <code>true</code> if changing the channel is enabled in this state, 
	 * 		   otherwise <code>false</code>
	 */
	public boolean isChangeableEnabled() {
		return ChannelStates.isChangeSettingsEnabled(this.state);
	}
	
	
	/**
	 * Indicates whether changing the control limits is enabled in this state.
	 * @return <code>true</code> if changing the channel's control limits is 
	 * 		   enabled in this state, otherwise <code>false</code>
	 */
	public boolean isChangeControlLimitsEnabled() {
		return ChannelStates.isChangeCLEnabled(this.state);
	}
	
	
	@Override
	public String toString() {
		// This returns the same string as getState.
		return this.state;
	}
}
