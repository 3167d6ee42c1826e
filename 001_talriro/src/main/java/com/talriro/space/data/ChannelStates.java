package com.talriro.space.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** Provides methods to be invoked for a channel to
 * check if an action is enabled or not, according to the channel's 
 * current state.
 * <p>
 * Note: If <i>state = ""</i>, all actions return <i>false</i>. 
 */
public final class ChannelStates {
	/**
	 * Set by setDisabledActions; read by printDebug only when debug logging is on.
	 */
	private static Logger log4j = Logger.getLogger(ChannelStates.class);

	/**
	 * A state equal to this string makes isDefaultState and every isXxxEnabled check return false
	 * before any lookup.
	 */
	public static final String UNDEFINED_STATE = "";
	/**
	 * This state is matched by name before any lookup, so every isXxxEnabled check returns true
	 * for it even when it was never registered.
	 */
	public static final String ALL_ACTIONS_PERMITTED = "all_actions_permitted";
	/**
	 * Maps each state to its disabled actions; setting a state again replaces its whole list.
	 */
	private static Hashtable<String, List<StateAction>> stateDisabledActions = new Hashtable<String, List<StateAction>>();
	private static String[] states;

    /** Sets the current disabled actions of a state.
     * 
     * @param state
     * @param disActions
     */
    public static void setDisabledActions(String state, short[] disActions) {
        // sort actions
        Arrays.sort(disActions);
        // store disabled actions
        List<StateAction> actions = new ArrayList<StateAction>();
        // The list follows the sorted order because the caller's array is sorted in place; a
        // repeated code gives a repeated entry.
        for (int i = 0; i < disActions.length; i++) {
            actions.add(StateAction.valueOf(disActions[i]));
        }
        stateDisabledActions.put(state, actions);
    }

	/** Returns disabled actions of a channel.
	 * 
	 * @param state
	 * @return
	 */
	private static List<StateAction> getDisabledActions(String state) {
	    return stateDisabledActions.get(state);
	}

    /**
     * @return Returns all known channel states, sorted alphabetically.
     */
    public static synchronized String[] getStates() {
        // Built on the first call and then reused, so states registered afterwards are not
        // included; every caller gets the same array.
        if (states == null) {
            Set<String> stateSet = stateDisabledActions.keySet();
            states = new String[stateSet.size()];
            stateSet.toArray(states);
            Arrays.sort(states);
        }
        return states;
    }

	/** Returns the default states among all known channel states.
	 * 
	 * @return
	 */
	public static String[] getDefaultStates() {
		List<String> defaultStates = new ArrayList<String>();
        String[] st = getStates();
		for (int i=0; i < st.length; i++) {
			// A state is a default one when DEFAULT_STATE is among its disabled actions.
			if (isDefaultState(st[i])) {defaultStates.add(st[i]);};
		}
		String[] tmpDefaultStates = new String[defaultStates.size()];
		defaultStates.toArray(tmpDefaultStates);		
		return tmpDefaultStates;
	}

	/**
	 * Prints the states along with their disabled actions
	 * when debug logging is enabled.
	 */
	public static void printDebug()
	{
	    if (log4j.isDebugEnabled()) {
			String[] st = getStates();
			for (int i=0; i < st.length; i++) {
				log4j.debug("state = " + st[i]);
				List<StateAction> actions = getDisabledActions(st[i]);
				for (int j=0; j < actions.size(); j++) {
					log4j.debug("Disabled action = " + actions.get(j));
				}
				log4j.debug("--------------------");
			}
	    }
	}	

	/** Checks if a state is the default one.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isDefaultState(String state) {
		// The empty state is never a default one.
		if ("".equals(state)) {return false;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions.contains(StateAction.DEFAULT_STATE);
	}

	/** Checks if "applyValuations" action is enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isApplyValuationsEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.APPLY_VALUATIONS);
	}

	/** Checks if "sendNotifications" action is enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isSendNotificationsEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.SEND_NOTIFICATIONS);
	}

	/** Checks if "showOnlineCharts" action is enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isShowOnlineChartsEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.SHOW_ONLINE_CHARTS);
	}

	/** Checks if "acceptSamples" action is enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isAcceptSamplesEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.ACCEPT_SAMPLES);
	}

	/** Checks if "change settings" action is enabled.
	 * Unknown states are treated as not enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isChangeSettingsEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.CHANGE_SETTINGS);
	}	

	/** Checks if "change CL action" is enabled.
	 * 
	 * @param state
	 * @return
	 */
	public static boolean isChangeCLEnabled(String state) {
		if ("".equals(state)) {return false;}
		if (ALL_ACTIONS_PERMITTED.equals(state)) {return true;}
		List<StateAction> disActions = getDisabledActions(state);
		return disActions != null && !disActions.contains(StateAction.CHANGE_CL);
	}
}
