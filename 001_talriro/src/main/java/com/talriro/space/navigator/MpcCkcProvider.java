package com.talriro.space.navigator;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataCkcCache;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.MpcGroupType;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Class to get MPC information from a given CKC, using the server functions
 * i_mpc_grps (MPC with groups) and i_mpc (MPC matching the key values of a
 * sample).
 */
public final class MpcCkcProvider implements IMpcProvider {

	private static final Logger log4j = Logger.getLogger(MpcCkcProvider.class);

	/**
	 * May be null; getSampleChart() then falls back to the last sample of the data source.
	 */
	private DataCKC ckc;
	private ISampleChart sampleChart;

	private DataCkcCache ckcCache;
	private DataLdsFolderCache folderCache;
	private DataMpcCache mpcCache;
	private SpaceDataSourceCache dsCache;

	// /////////////////////////////////////////////////////////////////////////////
	// construction
	// /////////////////////////////////////////////////////////////////////////////
	public MpcCkcProvider(final DataCKC aCkc, final ISampleChart aSampleChart,
			final DataCkcCache aCkcCache,
			final DataLdsFolderCache aFolderCache,
			final DataMpcCache aMpcCache,
			final SpaceDataSourceCache aDsCache) {
		this.ckc = aCkc;
		this.sampleChart = aSampleChart;
		this.ckcCache = aCkcCache;
		this.folderCache = aFolderCache;
		this.mpcCache = aMpcCache;
		this.dsCache = aDsCache;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// IMpcProvider Interface methods
	// /////////////////////////////////////////////////////////////////////////////
	@Override
	public ISampleChart getSampleChart() throws UserException {
		// The given chart takes precedence; otherwise the chart of the data source's last sample,
		// or null when the source has none.
		ISampleChart sample = null;
		if (this.sampleChart != null) {
			sample = this.sampleChart;
		} else {
			final ISpcDataProvider ds = this.dsCache.getDataSource(this.ckc, null);
			final SpcSample lastSample = ds.getLastSample();
			if (lastSample != null) {
				sample = lastSample.getSampleChart();
			}
		}
		return sample;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// package visible methods
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * Method to get the list of CKCmpcInfo. CkcMpcInfo is constructed with a
	 * MpcInfo, a DataCkc and a list of MpcGroup
	 */
	List<CkcMpcInfo> getCkcMpcInfoList() throws UserException {
		// Group entries come first and take precedence: an entry found by key values is appended
		// only when no entry has the same MPC definition id.
		final List<CkcMpcInfo> ckcMpcInfosWithGroups = getMpcGroupList();

		// Then look at the MPC matching the key values of the sample
		final List<DataCKCkey> channelStarExkeys = new ArrayList<DataCKCkey>();
		final List<CkcMpcInfo> ckcMpcInfosForChannels = getMpcInfoList(channelStarExkeys);

		for (final CkcMpcInfo ckcMpcInfo : ckcMpcInfosForChannels) {

			// Check now if the MpcInfo of this CkcMpcInfo is already in the
			// current list with groups
			boolean mpcAlreadyThere = false;
			for (final CkcMpcInfo ckcMpcInfoGroup : ckcMpcInfosWithGroups) {
				if (ckcMpcInfo.getMpcDefId() == ckcMpcInfoGroup.getMpcDefId()) {
					mpcAlreadyThere = true;
					break;
				}
			}

			// See if information from active keys has returned an MPC that was
			// not already in the list
			if (!mpcAlreadyThere) {
				ckcMpcInfosWithGroups.add(ckcMpcInfo);
			}
		}

		return ckcMpcInfosWithGroups;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// private methods
	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * Method to get the array of "MPC Def" read division IDs
	 */
	private int[] getMpcReadDivisions() {
        final PermissionAdapter pa = this.ckc.getPermissionAdapter();
        final PermissionObject mpcPermObj = DataMPCDef.createPermissionObject();
        final Division[] divisions = pa.getReadAllowedDivisions(mpcPermObj);
        // No read divisions gives an empty array, so the server is queried with a permission count
        // of zero.
        if (divisions == null) {
        	return new int[0];
        }
        final int[] divisionIds = new int[divisions.length];
        for (int i = 0; i < divisionIds.length; i++) {
        	divisionIds[i] = (int) (divisions[i].getId());
        }
		return divisionIds;
	}

	/**
     * Method to get a list of objects {@link CkcMpcInfo} that holds
     * information about MPC group(s)
     */
	private List<CkcMpcInfo> getMpcGroupList() throws UserException {
		final int ch_id = this.ckc.getChId();
		final int ckc_id = this.ckc.getCkcId();
		final String user = this.ckc.getCurrentUser().getLoginName();
		final int[] readDivisions = getMpcReadDivisions();
		// The count is narrowed to short for the server call and equals the array length.
		final short perm_num = (short) readDivisions.length;
		final int[] inp_perm_domain_id = readDivisions;

		final IntHolder num_mpc_groups = new IntHolder();
		final long_sequenceHolder mpc_group_id = new long_sequenceHolder();
		final string_sequenceHolder mpc_group_name = new string_sequenceHolder();
		final short_sequenceHolder mpc_group_type = new short_sequenceHolder();
		final long_sequenceHolder mpc_def_id = new long_sequenceHolder();
		final string_sequenceHolder mpc_name = new string_sequenceHolder();
		final long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		final string_sequenceHolder owner = new string_sequenceHolder();

		final string_sequenceHolder folder_name = new string_sequenceHolder();
		final long_sequenceHolder folder_id = new long_sequenceHolder();

		log4j.info("call i_mpc_grps for " + this.ckc.toStringTalriro());
		SpaceServersWrapper.getAppServer().getFunctions().i_mpc_grps(ch_id,
				ckc_id, user, perm_num, num_mpc_groups, inp_perm_domain_id,
				mpc_group_id, mpc_group_name, mpc_group_type, mpc_def_id,
				mpc_name, perm_domain_id, owner, folder_name, folder_id);

		// Rows are folded into one CkcMpcInfo per run of equal mpc_def_id, so rows of one
		// definition must arrive consecutively; -1 forces a new entry on the first row. Example:
		// definition ids 7, 7, 9 give two entries holding two groups and one group.
		int lastMpcDefId = -1;
		final PermissionAdapter pa = this.ckc.getPermissionAdapter();
		CkcMpcInfo ckcMpcInfo = null;
		final List<CkcMpcInfo> ckcMpcInfos = new ArrayList<CkcMpcInfo>();
		for (int i = 0; i < num_mpc_groups.value; i++) {

			if (mpc_def_id.value[i] != lastMpcDefId) {
				final MpcInfo mpcInfo = new MpcInfo(mpc_def_id.value[i], mpc_name.value[i], folder_id.value[i],
						folder_name.value[i], owner.value[i], pa.getNameForDivisionId(perm_domain_id.value[i]), this, this.folderCache, this.mpcCache);
				ckcMpcInfo = new CkcMpcInfo(mpcInfo, this.ckc, null,
						this.sampleChart, this.ckcCache);
				ckcMpcInfos.add(ckcMpcInfo);
				lastMpcDefId = mpc_def_id.value[i];
			}

			// After the first row ckcMpcInfo is always set, so this only fires when the first
			// row's definition id is -1.
			if (ckcMpcInfo == null) {
				throw new IllegalStateException("ckcMpcInfo = null");
			}

			final MpcGroup mpcGroup = new MpcGroup(mpc_group_id.value[i],
					mpc_group_name.value[i],
					MpcGroupType.valueOf(mpc_group_type.value[i]));
			ckcMpcInfo.add(mpcGroup);
		}
		log4j.info("call of i_mpc_grps() getting ckcMpcInfos list with mpcGroups " + ckcMpcInfos);
		return ckcMpcInfos;
	}

	/**
	 * Method to get a list of {@link CkcMpcInfo} for a given DataCKC
	 */
	private List<CkcMpcInfo> getMpcInfoListForCkc(
			final List<DataCKCkey> channelStarExkeys) throws UserException {
		final DataLDS lds = this.ckc.getParentLds();
		final int lds_id = lds.getId();
		final int parent_folder_id = this.ckc.getFolderId();
		final String parameter_name = this.ckc.getParameterName();
		final PermissionAdapter pa = this.ckc.getPermissionAdapter();
		final String inp_owner = pa.getCurrentUser().getLoginName();

		final ShortHolder mpc_num = new ShortHolder();
		final long_sequenceHolder mpc_def_id = new long_sequenceHolder();
		final string_sequenceHolder mpc_name = new string_sequenceHolder();
		final long_sequenceHolder folder_id = new long_sequenceHolder();
		final string_sequenceHolder folder_name = new string_sequenceHolder();
		final string_sequenceHolder owner = new string_sequenceHolder();
		final long_sequenceHolder perm_domain_id = new long_sequenceHolder();

		// Get the sample whose key values are used
		final ISampleChart aSampleChart = getSampleChart();
		// nothing to do if there is no sample
		List<CkcMpcInfo> mpcInfos = new ArrayList<CkcMpcInfo>(0);
		// Without a sample there are no key values to match, so the server is not called and the
		// list stays empty.
		if (aSampleChart == null) {
			return mpcInfos;
		}

		final Map<DataLDSDatKey, String> lastSampleExkeys = aSampleChart
        			.getSample().getExkeys();
		// One slot per key of the sample, narrowed to short for the server; the arrays are filled
		// in the map's iteration order.
		final short lds_exkeynum = (short) lastSampleExkeys.size();
		final short[] exkey_id = new short[lds_exkeynum];
		final String[] exkey_value = new String[lds_exkeynum];
		final String[] exkey_defined = new String[lds_exkeynum];

		// Take the key values of the sample, all marked as not defined
		final Set<Map.Entry<DataLDSDatKey, String>> entries = lastSampleExkeys
        			.entrySet();
		int numKeys = 0;
		for (final Map.Entry<DataLDSDatKey, String> entry : entries) {
			final DataLDSDatKey exkey = entry.getKey();
			exkey_id[numKeys] = exkey.getId();
			exkey_value[numKeys] = entry.getValue();
			exkey_defined[numKeys] = "N";
			numKeys++;
		}

		// Mark the keys defined by the CKC
		final List<DataChannelExkey> exkeys = this.ckc.getExkeyCamVector();
		for (int i = 0; i < exkeys.size(); i++) {
			final DataCKCkey key = exkeys.get(i);
			// With a null list, keys filtered by "*" are skipped and stay "N"; on the channel
			// retry they are collected and marked "Y".
			if ("*".equals(key.getFilter())) {
				// Add channel key star exceptions
				if (channelStarExkeys == null) {
					continue;
				}
				channelStarExkeys.add(key);
			}
			// Key id n maps to slot n-1, so CKC key ids must lie between 1 and the number of
			// sample keys, or this throws ArrayIndexOutOfBoundsException.
			exkey_defined[key.getId() - 1] = "Y";
		}

		// Permission information
		final int[] inp_perm_domain_id = this.ckc.getReadDivisions();
		final short perm_num = (short) inp_perm_domain_id.length;

		// The message is only built when info logging is enabled.
		if (log4j.isInfoEnabled()) {
			final StringBuilder sb = new StringBuilder("call i_mpc for ");
			sb.append(parameter_name);
			sb.append(" /");
			for (int i = 0; i < lds_exkeynum; i++) {
				sb.append(exkey_value[i]);
				sb.append("/");
			}
			sb.append(" /");
			for (int i = 0; i < lds_exkeynum; i++) {
				sb.append(exkey_defined[i]);
				sb.append("/");
			}
			log4j.info(sb.toString());
		}

		SpaceServersWrapper.getAppServer().getFunctions().i_mpc(lds_id,
				parent_folder_id, parameter_name, lds_exkeynum, inp_owner,
				perm_num, mpc_num, exkey_id, exkey_value, exkey_defined,
				inp_perm_domain_id, mpc_def_id, mpc_name, folder_id,
				folder_name, owner, perm_domain_id);

		// Each returned row becomes its own entry carrying the starred channel keys, which are
		// null on the first pass.
		for (int i = 0; i < mpc_num.value; i++) {
			final MpcInfo mpcInfo = new MpcInfo(mpc_def_id.value[i], mpc_name.value[i], folder_id.value[i], folder_name.value[i], owner.value[i], this.ckc.getPermissionAdapter().getNameForDivisionId(perm_domain_id.value[i]), this, this.folderCache, this.mpcCache);
			final CkcMpcInfo ckcMpcInfo = new CkcMpcInfo(mpcInfo, this.ckc, channelStarExkeys, aSampleChart, this.ckcCache);
			mpcInfos.add(ckcMpcInfo);
		}
		log4j.info("call of i_mpc() getting ckcMpcInfo list = " +  mpcInfos);
		return mpcInfos;
	}

	/**
	 * Method to get a list of {@link CkcMpcInfo} for a given DataCKC, merging
	 * the MPC found from the sample key values with the ones from
	 * getMpcGroupList
	 */
	private List<CkcMpcInfo> getMpcInfoList(
			final List<DataCKCkey> channelStarExkeys) throws UserException {
		// Get information from active keys
		List<CkcMpcInfo> mpcInfos = getMpcInfoListForCkc(null);
		// When no MPC def were found, check if we are missing channel starred
		// keys that might have not been resolved
		if (this.ckc.isChannel() && (mpcInfos.size() == 0)) {
			// Retried only for channels that found nothing, this time treating starred channel
			// keys as defined and collecting them.
			mpcInfos = getMpcInfoListForCkc(channelStarExkeys);
		}

		// Merge with CKCmpcInfo object with group information after checking if
		// CkcMpcInfo is already there
		final List<CkcMpcInfo> mpcInfos2 = getMpcGroupList();
		// Entries from key values are appended unless an equal entry, by equals, is already in the
		// group list.
		for (int i = 0; i < mpcInfos.size(); i++) {
			if (!mpcInfos2.contains(mpcInfos.get(i))) {
				mpcInfos2.add(mpcInfos.get(i));
			}
		}

		// The caller receives a new list.
		final List<CkcMpcInfo> allMpcInfos = new ArrayList<CkcMpcInfo>(
				mpcInfos2.size());
		allMpcInfos.addAll(mpcInfos2);
		return allMpcInfos;
	}

}
