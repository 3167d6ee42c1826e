/*
 * Loads the corrective actions, trouble-shooting guides (TSGs), alarms, comment-request flag and
 * TSG display mode for a batch of SPC violation samples, and exposes them through
 * IViolationDataProvider. Callers build one provider per violating sample, pass the whole array to
 * call_i_events2 and read the getters only after it returns; until then the arrays are null. That
 * static method makes one server call and splits its flat result sequences back onto each provider
 * using running offsets. The routing addresses land in a static field shared by every instance,
 * and makeRawValuesAvailable delegates to the wrapped ISpcDataProvider.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.common.IViolationDataProvider;
import com.talriro.space.common.ServerFnctWrapper;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.data.SpaceTSG;

import java.sql.Date;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Each instance holds one violating sample; the three arrays and the two flags are written only by
 * call_i_events2.
 */
public class OverwriteCAProvider implements IViolationDataProvider {
	private SpcSample sample;

	private ISpcDataProvider dataProvider;

	private SpaceAlarm[] alarms;

	private SpaceTSG[] tsgs;

	private SpaceCorrAction[] cas;

	/**
	 * Chosen by the caller through setSelectedCA; stays null until set.
	 */
	private SpaceCorrAction selectedCA = null;

	/**
	 * True when the server's comment flag for this violation was exactly "Y".
	 */
	private boolean commReq;

	private short tsgDisplayMode;

	// routing addresses of the last i_events2 call, shared by all providers
	static String [] routingAddress = null;

	/**
	 * Stores references only; no server data is fetched here.
	 */
	public OverwriteCAProvider(ISpcDataProvider provider, SpcSample violSmpl) {
		this.dataProvider = provider;
		this.sample = violSmpl;
	}

	public SpcSample getSample() {
		return sample;
	}

	public boolean isViolCommentRequested() {
		return this.commReq;
	}

	public short getTsgDisplayMode() {
		return tsgDisplayMode;
	}

	public SpaceAlarm[] getSpaceAlarms() {
		return this.alarms;
	}

	public SpaceCorrAction[] getSpaceCAs() {
		return this.cas;
	}

	public SpaceTSG[] getSpaceTSGs() {
		return this.tsgs;
	}

	public void setSelectedCA(SpaceCorrAction ca) {
		this.selectedCA = ca;
	}

	public SpaceCorrAction getSelectedCA() {
		return this.selectedCA;
	}

	/**
	 * Returns the static array, so every instance reports the addresses from the most recent
	 * batch, not from its own call.
	 */
	public String[] getRoutingList() {
		return routingAddress;
	}

	/**
	 * Fills the arrays and flags of every provider in violEvts from one i_events2 round trip;
	 * entries in violEvts and in the per-violation result sequences share the same index.
	 */
	public static void call_i_events2(OverwriteCAProvider violEvts[])
	throws Exception {
		// Null or empty input returns before any server call and leaves routingAddress as it was.
		if (violEvts == null || violEvts.length == 0) {
			return;
		}

		// out-values
		ShortHolder val_ca_num = new ShortHolder();
		ShortHolder val_tsg_num = new ShortHolder();
		ShortHolder val_alarm_num = new ShortHolder();
		ShortHolder ca_attr_tot_num = new ShortHolder();
		ShortHolder val_routing_num = new ShortHolder();
		ShortHolder val_display_rule_num = new ShortHolder();
		short_sequenceHolder corr_action_num = new short_sequenceHolder();
		short_sequenceHolder alarm_num = new short_sequenceHolder();
		short_sequenceHolder tsg_num = new short_sequenceHolder();
		short_sequenceHolder routing_num = new short_sequenceHolder();
		short_sequenceHolder display_rule_num = new short_sequenceHolder();
		string_sequenceHolder comment_req_flag = new string_sequenceHolder();
		short_sequenceHolder tsg_display_mode = new short_sequenceHolder();

		long_sequenceHolder ca_id = new long_sequenceHolder();
		string_sequenceHolder ca_name = new string_sequenceHolder();
		string_sequenceHolder ca_description = new string_sequenceHolder();
		string_sequenceHolder ca_text = new string_sequenceHolder();
		string_sequenceHolder ca_author = new string_sequenceHolder();
		string_sequenceHolder ca_cost_section = new string_sequenceHolder();
		string_sequenceHolder ca_department = new string_sequenceHolder();
		long_sequenceHolder ca_created = new long_sequenceHolder();
		long_sequenceHolder ca_updated = new long_sequenceHolder();
		string_sequenceHolder ca_updated_by = new string_sequenceHolder();
		short_sequenceHolder ca_attr_num = new short_sequenceHolder();

		long_sequenceHolder tsg_id = new long_sequenceHolder();
		string_sequenceHolder tsg_name = new string_sequenceHolder();
		string_sequenceHolder tsg_description = new string_sequenceHolder();
		string_sequenceHolder tsg_author = new string_sequenceHolder();
		string_sequenceHolder tsg_cost_section = new string_sequenceHolder();
		string_sequenceHolder tsg_department = new string_sequenceHolder();
		long_sequenceHolder tsg_created = new long_sequenceHolder();
		long_sequenceHolder tsg_updated = new long_sequenceHolder();
		string_sequenceHolder tsg_updated_by = new string_sequenceHolder();
		string_sequenceHolder flowchart_filename = new string_sequenceHolder();
		string_sequenceHolder flowchart_appl = new string_sequenceHolder();

		long_sequenceHolder alarm_id = new long_sequenceHolder();
		string_sequenceHolder alarm_name = new string_sequenceHolder();
		string_sequenceHolder alarm_description = new string_sequenceHolder();
		string_sequenceHolder alarm_text = new string_sequenceHolder();
		string_sequenceHolder alarm_author = new string_sequenceHolder();
		string_sequenceHolder alarm_cost_section = new string_sequenceHolder();
		string_sequenceHolder alarm_department = new string_sequenceHolder();
		long_sequenceHolder alarm_created = new long_sequenceHolder();
		long_sequenceHolder alarm_updated = new long_sequenceHolder();
		string_sequenceHolder alarm_updated_by = new string_sequenceHolder();

		string_sequenceHolder ca_attribute = new string_sequenceHolder();
		string_sequenceHolder routing_address = new string_sequenceHolder();
		long_sequenceHolder chart_type_id = new long_sequenceHolder();
		long_sequenceHolder display_rule = new long_sequenceHolder();

		// input values
		// assume all samples are from the same opt_set!
		Integer lds_id = (Integer) violEvts[0].getSample().get(
				SpcConstants.K_LDS_ID);

		// Passed as an in/out holder, so the server can rewrite the count; it is checked against
		// the array length after the call.
		ShortHolder viol_count = new ShortHolder((short) violEvts.length);
		// The three input arrays are parallel, one slot per violation in violEvts order.
		int[] ch_id = new int[viol_count.value];
		int[] ckc_id = new int[viol_count.value];
		int[] viol_id = new int[viol_count.value];
		for (int i = 0; i < viol_count.value; i++) {
			IDataPoint smpl = violEvts[i].getSample();
			ch_id[i] = ((Integer) smpl.get(SpcConstants.K_CH_ID)).intValue();
			ckc_id[i] = ((Integer) smpl.get(SpcConstants.K_CKC_ID)).intValue();
			Integer violId = (Integer) smpl.get(SpcConstants.K_TOP_VIOL_ID);
			// A missing or non-positive top-violation id is sent as -1, e.g. an id of 0 becomes
			// -1.
			viol_id[i] = (violId != null && violId.intValue() > 0) ? violId
					.intValue() : -1;
		}
		ServerFnctWrapper.getAppServerFunctions().i_events2(
				lds_id, viol_count, val_ca_num, val_tsg_num, val_alarm_num,
				ca_attr_tot_num, val_routing_num, val_display_rule_num, ch_id,
				ckc_id, viol_id, corr_action_num, alarm_num, tsg_num,
				routing_num, display_rule_num, comment_req_flag,
				tsg_display_mode, ca_id, ca_name, ca_description, ca_text,
				ca_author, ca_cost_section, ca_department, ca_created,
				ca_updated, ca_updated_by, ca_attr_num, tsg_id, tsg_name,
				tsg_description, tsg_author, tsg_cost_section, tsg_department,
				tsg_created, tsg_updated, tsg_updated_by, flowchart_filename,
				flowchart_appl, alarm_id, alarm_name, alarm_description,
				alarm_text, alarm_author, alarm_cost_section, alarm_department,
				alarm_created, alarm_updated, alarm_updated_by, ca_attribute,
				routing_address, chart_type_id, display_rule);

		// A count changed by the server would break the per-violation indexing below, so the batch
		// is rejected with an Error.
		if (violEvts.length != viol_count.value) {
			throw new Error("something wrong in i_events2");
		}

		// extract the contents of the sequences ...

		// ... the flat sequences hold the entries of all violations one after
		// another; the counters are the running offsets into them
		int countAttr = 0;
		int countCA = 0;
		int countTsg = 0;
		int countAlarm = 0;
		// For violation count, its entries start at the running offset and span its per-violation
		// count; e.g. corr_action_num {2,1} puts violation 0 at CA indices 0 and 1 and violation 1
		// at index 2.
		for (int count = 0; count < violEvts.length; count++) {
			// --- CAs
			violEvts[count].cas = new SpaceCorrAction[corr_action_num.value[count]];
			for (int i = 0; i < corr_action_num.value[count]; i++) {
				// Slots at or beyond the server's total CA count are skipped and stay null in the
				// array.
				if (i + countCA < val_ca_num.value) {
					// The attributes of this CA come from the flat ca_attribute sequence starting
					// at countAttr.
					SpaceCAAttribute[] corrAttribs = new SpaceCAAttribute[ca_attr_num.value[i
							+ countCA]];
					for (int j = 0; j < ca_attr_num.value[i + countCA]; j++) {
						// Attributes past the total attribute count are left null in corrAttribs.
						if (j + countAttr < ca_attr_tot_num.value) {
							corrAttribs[j] = new SpaceCAAttribute(
									ca_attribute.value[j + countAttr]);
						}
					}
					// Timestamps arrive in seconds; the cast makes the multiply by 1000 run in
					// long arithmetic, e.g. 1000 s becomes 1,000,000 ms.
					violEvts[count].cas[i] = new SpaceCorrAction(
							ca_id.value[i + countCA],
							ca_name.value[i + countCA],
							ca_description.value[i + countCA],
							ca_text.value[i + countCA],
							ca_author.value[i + countCA],
							ca_cost_section.value[i + countCA],
							ca_department.value[i + countCA], new Date(
									(long) 1000 * ca_created.value[i
											+ countCA]), new Date(
									(long) 1000 * ca_updated.value[i
											+ countCA]),
							ca_updated_by.value[i + countCA],
							(short) ca_attr_num.value[i + countCA], corrAttribs);
					// The attribute offset advances only for CAs that were actually built.
					countAttr += ca_attr_num.value[i + countCA];
				}
			}
			// The CA offset moves by the full per-violation count even when some slots were
			// skipped, keeping the next violation aligned.
			countCA += corr_action_num.value[count];

			// --- TSGs
			violEvts[count].tsgs = new SpaceTSG[tsg_num.value[count]];
			// Same offset scheme as the CAs, using countTsg and the total TSG count.
			for (int i = 0; i < tsg_num.value[count]; i++) {
				if (i + countTsg < val_tsg_num.value) {
					violEvts[count].tsgs[i] = new SpaceTSG(
							tsg_id.value[i + countTsg],
							tsg_name.value[i + countTsg],
							tsg_description.value[i + countTsg],
							tsg_author.value[i + countTsg],
							tsg_cost_section.value[i + countTsg],
							tsg_department.value[i + countTsg], new Date(
									(long) 1000 * tsg_created.value[i
											+ countTsg]), new Date(
									(long) 1000 * tsg_updated.value[i
											+ countTsg]),
							tsg_updated_by.value[i + countTsg],
							flowchart_filename.value[i + countTsg],
							flowchart_appl.value[i + countTsg]);
				}
			}
			countTsg += tsg_num.value[count];
			// --- Alarms
			violEvts[count].alarms = new SpaceAlarm[alarm_num.value[count]];
			// Same offset scheme again, using countAlarm and the total alarm count.
			for (int i = 0; i < alarm_num.value[count]; i++) {
				if (i + countAlarm < val_alarm_num.value) {
					violEvts[count].alarms[i] = new SpaceAlarm(
							alarm_id.value[i + countAlarm],
							alarm_name.value[i + countAlarm],
							alarm_description.value[i + countAlarm],
							alarm_text.value[i + countAlarm],
							alarm_author.value[i + countAlarm],
							alarm_cost_section.value[i + countAlarm],
							alarm_department.value[i + countAlarm], new Date(
									(long) 1000 * alarm_created.value[i
											+ countAlarm]), new Date(
									(long) 1000 * alarm_updated.value[i
											+ countAlarm]),
							alarm_updated_by.value[i + countAlarm]);
				}
			}
			countAlarm += alarm_num.value[count];
			// --- single values
			violEvts[count].commReq = comment_req_flag.value[count].equals("Y");
			violEvts[count].tsgDisplayMode = tsg_display_mode.value[count];
		}

		// keep the routing addresses for getRoutingList()
		routingAddress = routing_address.value;
	}

	/**
	 * Asks the wrapped provider to load raw values for this sample and returns true only when it
	 * reports RAWS_RETURNED.
	 */
	public boolean makeRawValuesAvailable() throws UserException { // inherited
		// from interface
		ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval = this.dataProvider
				.makeRawValuesAvailable(this.sample);
		// Any outcome other than NOT_CALLED fires a raw-values-available change event, so
		// listeners hear about it even when no raws were returned.
		if (retval != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED) {
			// notify again that the data source has changed
			ChDsChangeEvent dsEvent = new ChDsChangeEvent(this.dataProvider,
					DsEventType.DS_RAW_VALUES_MADE_AVAILABLE);
			this.dataProvider.fireDataSourceChanged(dsEvent);
		}
		return (retval == ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED ? true
				: false);
	}
}
