/*
 * Supplies matching data for an online MPC from its w_mpc_params. Key IDs and excluded value
 * combinations are loaded lazily from the application server, with one w_ch_match_gdt call per
 * parameter channel. Key IDs come from the first parameter only. The excluded combinations are the
 * first parameter's set, plus, when it differs, the intersection of the first parameter's set with
 * the sets of all the other parameters. The save methods do nothing, and the parent, permission
 * and default-definition getters return null.
 */
package com.talriro.space.visualization;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.IMatchingProvider;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public class OnlineMatchingProvider implements IMatchingProvider {
	private w_mpc_params mpcParams;
	/**
	 * A null value means not yet loaded. Either lazy getter triggers loadMatchingData, which fills
	 * both fields.
	 */
	private short[] matchingKeyIds = null;
	private Vector<Vector<String>> matchingExclCombs = null;
	private final static Logger logger = SODConsumer.logger;

	public OnlineMatchingProvider(w_mpc_params theMPCParams) {
		if (theMPCParams == null) {
			throw new IllegalArgumentException("Expected mpcParams not null. Found null!");
		}
		mpcParams = theMPCParams;
	}
	
	public String getName() {
		return mpcParams.getMpcName();
	}
	public PermissionAdapter getPermissionAdapter() {
		return null;
	}
	public DataLDS getParentLds() {
		return null;
	}
	public MpcChartSetup getMpcSetup() {
		return mpcParams.getMpcChartSetup();
	}
	public List<SortAlignRule> getSortAlignRules() {
		return mpcParams.getSortAlignRules();
	}
	public boolean isMatchingModeRequired() {
		return mpcParams.isMatchingModeRequired();
	}
	public boolean isMatchingModeAllowed() {
		return mpcParams.isMatchingModeAllowed();
	}
	/**
	 * If the server call fails on the first parameter, this stays null, and each later call tries
	 * the load again.
	 */
	public short[] getMatchingKeyIds() {
		if (matchingKeyIds == null) {
			loadMatchingData();
		}
		return matchingKeyIds;
	}
	/**
	 * The arguments are not used; the cached result from mpcParams is returned.
	 */
	public Vector<Vector<String>> getExcludedMatchingCombinations(DataMatchingDefinition aMatchingDef, int[] ids, DataMPCDef.Type mpcType) {
		if (matchingExclCombs == null) {
			loadMatchingData();
		}
		return matchingExclCombs;
	}
	public void saveExcludeMatchingCombinations(Vector<Vector<String>> exclCombinations,
			DataMatchingDefinition aMatchingDef, int[] ids, DataMPCDef.Type mpcType) {
	}
	public DataMatchingDefinition getDefaultMatchingDefinition() {
		return null;
	}
	public void saveDefaultMatchingDefinition(DataMatchingDefinition defaultMatchingDefinition) {
	}

	public void loadMatchingData() {
		Vector<String> commonExclCombs = new Vector<String>();
		// Replaced on every load, so calling loadMatchingData again discards earlier results.
		matchingExclCombs = new Vector<Vector<String>>();
		for (int paramIndex = 0; paramIndex < mpcParams.getParamsNum(); paramIndex++) {
			// The matching definition is the same for every parameter; only the channel ID changes
			// per iteration.
			int match_def_id = mpcParams.getMatchingDefId();
			int local_ch_id = mpcParams.getChIds()[paramIndex];
			org.omg.CORBA.IntHolder lds_id = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.IntHolder ilds_id = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.StringHolder match_def_name = new org.omg.CORBA.StringHolder();
			org.omg.CORBA.StringHolder match_def_desc = new org.omg.CORBA.StringHolder();
			org.omg.CORBA.IntHolder perm_domain_id = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.StringHolder owner = new org.omg.CORBA.StringHolder();
			org.omg.CORBA.StringHolder author = new org.omg.CORBA.StringHolder();
			org.omg.CORBA.IntHolder created = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.IntHolder updated = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.StringHolder updated_by = new org.omg.CORBA.StringHolder();
			org.omg.CORBA.IntHolder matching_row_num = new org.omg.CORBA.IntHolder();
			org.omg.CORBA.IntHolder match_excl_num = new org.omg.CORBA.IntHolder();
			com.talriro.caps.types.short_sequenceHolder key_id = new com.talriro.caps.types.short_sequenceHolder();
			com.talriro.caps.types.short_sequenceHolder key_order = new com.talriro.caps.types.short_sequenceHolder();
			com.talriro.caps.types.short_sequenceHolder exkey_id_excl =	new com.talriro.caps.types.short_sequenceHolder();
			com.talriro.caps.types.short_sequenceHolder comb_id = new com.talriro.caps.types.short_sequenceHolder();
			com.talriro.caps.types.string_sequenceHolder key_value = new com.talriro.caps.types.string_sequenceHolder();
			try {
				long start = System.currentTimeMillis(), end = 0;
				// Each Holder is an out parameter that the server call fills. Only
				// matching_row_num, match_excl_num, key_id and key_value are read afterwards.
				SpaceServersWrapper
					.getAppServer()
					.getFunctions()
					.w_ch_match_gdt(match_def_id, local_ch_id, lds_id,
						ilds_id, match_def_name, match_def_desc,perm_domain_id,
						owner,author, created,updated,updated_by,
						matching_row_num,match_excl_num,key_id,	key_order,
						exkey_id_excl,comb_id,key_value);
				if (logger.isInfoEnabled()) {
					end = System.currentTimeMillis();
					logger.info("w_ch_match_gdt: " + (end - start) + " msec");
				}
			} catch (UserException e) {
				logger.error(e);
				// Returns with whatever was built so far. Because matchingExclCombs is then
				// non-null, getExcludedMatchingCombinations will not reload it.
				return;
			}
			if (paramIndex == 0) { // Extract the key IDs
				// The array length is matching_row_num, and that many entries are copied from
				// key_id.
				matchingKeyIds = new short[matching_row_num.value];
				for (int i = 0; i < matching_row_num.value; i++) {
					matchingKeyIds[i] = key_id.value[i];
				}
			}
			Vector<String> tempSet = new Vector<String>();
			// The first match_excl_num entries of key_value form this parameter's excluded set.
			// Zero gives an empty set.
			if (match_excl_num.value > 0) {
				for (int i = 0; i < match_excl_num.value; i++) {
					tempSet.add(key_value.value[i]);
				}
			}
			if (paramIndex == 0) { // MP combinations for parameter 1 are added directly to the matchingMPCombs
				matchingExclCombs.add(tempSet);
			} else { // MP combinations for parameters 2..n: these must be common with the first parameter to be
				//used
				if (paramIndex == 1) {
					// The common list is seeded with the first parameter's set once, at the second
					// parameter. Each retainAll then narrows it. For example, {A,B,C}, {B,C,D} and
					// {C} leave {C}.
					commonExclCombs.addAll(matchingExclCombs.get(0));
				}
				commonExclCombs.retainAll(tempSet);
			}
		}
		// Added as a second entry only when non-empty and not the first set again, so the result
		// holds one or two sets.
		if (!commonExclCombs.isEmpty() && !matchingExclCombs.contains(commonExclCombs)) { // Any common combinations derived from parameters 2..n are added now
			// With a single parameter, the common list is never filled, so only the first set is
			// returned.
			matchingExclCombs.add(commonExclCombs);
		}
	}
}
