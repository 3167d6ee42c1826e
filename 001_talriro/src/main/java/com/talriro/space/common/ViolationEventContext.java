/*
 * Holds the TSGs, corrective actions, alarms, comment flag, TSG display mode and routing list that
 * apply to one violation, plus the corrective action the user selected.
 * setViolationEventContextFor fetches these for a batch of providers in one server call, slices
 * the flat result arrays per violation and attaches one context to each provider.
 * writeTsgCaAlarmData then writes a context as prefixed properties to a writer.
 */
package com.talriro.space.common;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.space.core.WriteUtilities;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.data.SpaceTSG;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.Date;

import org.omg.CORBA.ShortHolder;

public final class ViolationEventContext {
	private SpaceAlarm[] alarms;
	private SpaceTSG[] tsgs;
	private SpaceCorrAction[] cas;
	/**
	 * Not set by the constructor. It is null until setSelectedCA is called, and
	 * writeTsgCaAlarmData then writes -1 as its id.
	 */
	private SpaceCorrAction selectedCA;
	private boolean commReq;
	private short tsgDisplayMode;
	private String[] routingAddress = null;
		
	public ViolationEventContext(SpaceAlarm[] theAlarms, SpaceTSG[] theTsgs, 
										SpaceCorrAction[] theCas, 
										boolean isCommReq, short theTsgDisplayMode, String[] theRoutingAdresses) {
		alarms = theAlarms;
		tsgs = theTsgs;
		cas = theCas;
		commReq = isCommReq;
		tsgDisplayMode = theTsgDisplayMode;
		routingAddress = theRoutingAdresses;
	}
	
	public boolean isViolCommentRequested() {
		return commReq;
	}
	
	public short getTsgDisplayMode() {
		return tsgDisplayMode;
	}

	public SpaceAlarm[] getSpaceAlarms() {
		return alarms;
	}
	
	public SpaceCorrAction[] getSpaceCAs() {
		return cas;
	}
	
	public SpaceTSG[] getSpaceTSGs() {
		return tsgs;
	}
	
	public String[] getRoutingList(){
		return routingAddress;
	}
	
	public SpaceCorrAction getSelectedCA() {
		return selectedCA;
	}
	
	public void setSelectedCA(SpaceCorrAction p) {
		this.selectedCA = p;
	}	
	
	/**
	 * Does nothing for a null or empty array. The server returns each kind of record as one flat
	 * array covering all violations, plus a per-violation count array. The loop below walks
	 * running offsets to give each provider only its own records.
	 */
	public static void setViolationEventContextFor(OverwriteCAProvider[] providers) throws Exception {
		if (providers == null || providers.length == 0)
			return;

		// Totals filled by the server call: the val_*_num holders give the lengths of the flat
		// record arrays, and ca_attr_tot_num gives the length of the flat attribute array.
		org.omg.CORBA.ShortHolder val_ca_num = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder val_tsg_num = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder val_alarm_num = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder ca_attr_tot_num = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder val_routing_num = new org.omg.CORBA.ShortHolder();
		org.omg.CORBA.ShortHolder val_display_rule_num = new org.omg.CORBA.ShortHolder();

		// Per-violation counts, one entry per provider in provider order, used to slice the flat
		// arrays.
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
		
		// Every violation is sent under the LDS id of the first provider's sample. Each sample's
		// CH_ID and CKC_ID must be non-null Integers, or unboxing throws NullPointerException.
		Integer lds_id = (Integer)providers[0].getSample().get(DsKey.LDS_ID);
		ShortHolder viol_count = new ShortHolder((short)providers.length);
		int[] ch_id = new int[viol_count.value];
		int[] ckc_id = new int[viol_count.value];
		int[] viol_id = new int[viol_count.value];
		for (int i = 0; i < viol_count.value; i++) {
			IDataPoint smpl = providers[i].getSample();
			ch_id[i] = ((Integer)smpl.get(DsKey.CH_ID)).intValue();
			ckc_id[i] = ((Integer)smpl.get(DsKey.CKC_ID)).intValue();
			Integer violId = (Integer)smpl.get(DpKey.TOP_VIOL_ID);
			// A missing, zero or negative top violation id is sent as -1.
			viol_id[i] = violId != null && violId.intValue() > 0 ? violId.intValue() : -1;
		}
		
		SpaceServersWrapper.getAppServer().getFunctions().i_events2(lds_id, viol_count, val_ca_num, 
						val_tsg_num, val_alarm_num, ca_attr_tot_num, val_routing_num, val_display_rule_num, ch_id, ckc_id,
						viol_id, corr_action_num, alarm_num, tsg_num, routing_num, display_rule_num,
						comment_req_flag, tsg_display_mode, ca_id, ca_name,	ca_description, ca_text,
						ca_author, ca_cost_section, ca_department, ca_created, ca_updated,
						ca_updated_by, ca_attr_num, tsg_id, tsg_name, tsg_description,
						tsg_author, tsg_cost_section, tsg_department, tsg_created,
						tsg_updated, tsg_updated_by, flowchart_filename, flowchart_appl, alarm_id,
						alarm_name, alarm_description, alarm_text, alarm_author, alarm_cost_section, 
						alarm_department, alarm_created, alarm_updated, alarm_updated_by,
						ca_attribute, routing_address, chart_type_id, display_rule);
		
		
		// viol_count is passed as a holder, so the call may change it. The loop below indexes the
		// count arrays by provider, so a differing count stops here with an Error.
		if (providers.length != viol_count.value)
			throw new Error("something wrong in i_events2");
		
		// Running offsets into the flat arrays. For example, with corr_action_num {2, 1} and
		// ca_attr_num {1, 0, 2}, the first provider gets actions 0 and 1 with attribute 0, and the
		// second gets action 2 with attributes 1 and 2.
		int countAttr = 0;
		int countCA = 0;
		int countTsg = 0;
		int countAlarm = 0;
		for (int count = 0; count < providers.length; count++) {
			// cas
			SpaceCorrAction[] cas = new SpaceCorrAction[corr_action_num.value[count]];
			for (int i = 0; i < corr_action_num.value[count]; i++) {
				// A flat index at or beyond the reported total is skipped, which leaves that slot
				// of cas null.
				if (i + countCA < val_ca_num.value) {
					SpaceCAAttribute[] corrAttribs = new SpaceCAAttribute[ca_attr_num.value[i + countCA]];
					for (int j = 0; j < ca_attr_num.value[i + countCA]; j++) {
						if (j + countAttr < ca_attr_tot_num.value) {
							corrAttribs[j] = new SpaceCAAttribute(ca_attribute.value[j + countAttr]);
						}
					}
					// Timestamps are multiplied by 1000, turning seconds into the milliseconds
					// that java.sql.Date expects.
					cas[i] = new SpaceCorrAction(ca_id.value[i + countCA],
							ca_name.value[i + countCA], 
							ca_description.value[i + countCA],
							ca_text.value[i + countCA], 
							ca_author.value[i + countCA],
							ca_cost_section.value[i + countCA],
							ca_department.value[i + countCA],
							new Date(ca_created.value[i + countCA] * 1000L),
							new Date(ca_updated.value[i + countCA] * 1000L),
							ca_updated_by.value[i + countCA],
							ca_attr_num.value[i + countCA], 
							corrAttribs);
					// The attribute offset advances only for actions that were built, which keeps
					// it aligned with the flat attribute array.
					countAttr += ca_attr_num.value[i + countCA];
				}
			}
			// Advances by the full per-violation count, even when some slots were skipped, so the
			// next provider starts at the right flat index.
			countCA += corr_action_num.value[count];
	
			// tsgs
			SpaceTSG[] tsgs = new SpaceTSG[tsg_num.value[count]];
			// Sliced like the corrective actions: countTsg is the offset and val_tsg_num bounds
			// the flat index.
			for (int i = 0; i < tsg_num.value[count]; i++) {
				if (i + countTsg < val_tsg_num.value) {
					tsgs[i] = new SpaceTSG(tsg_id.value[i + countTsg],
							tsg_name.value[i + countTsg],
							tsg_description.value[i + countTsg],
							tsg_author.value[i + countTsg],
							tsg_cost_section.value[i + countTsg],
							tsg_department.value[i + countTsg],
							new Date(tsg_created.value[i + countTsg] * 1000L),
							new Date(tsg_updated.value[i + countTsg] * 1000L),
							tsg_updated_by.value[i + countTsg],
							flowchart_filename.value[i + countTsg], flowchart_appl.value[i + countTsg]);
				}
			}
			countTsg += tsg_num.value[count];
	
			// alarms
			SpaceAlarm[] alarms = new SpaceAlarm[alarm_num.value[count]];
			// Alarms follow the same offset and bound pattern, using countAlarm and val_alarm_num.
			for (int i = 0; i < alarm_num.value[count]; i++) {
				if (i + countAlarm < val_alarm_num.value) {
					alarms[i] = new SpaceAlarm(alarm_id.value[i + countAlarm],
							alarm_name.value[i + countAlarm],
							alarm_description.value[i + countAlarm],
							alarm_text.value[i + countAlarm],
							alarm_author.value[i + countAlarm],
							alarm_cost_section.value[i + countAlarm],
							alarm_department.value[i + countAlarm],
							new Date(alarm_created.value[i + countAlarm] * 1000L),
							new Date(alarm_updated.value[i + countAlarm] * 1000L),
							alarm_updated_by.value[i + countAlarm]);
				}
			}
			countAlarm += alarm_num.value[count];

			// others
			boolean commReq = comment_req_flag.value[count].equals("Y");
			// The comment request is true only for a flag equal to "Y". The display mode is taken
			// from the same provider index.
			short tsgDisplayMode = tsg_display_mode.value[count];
			// Not sliced: every context built in this call gets the full routing_address array.
			String[] routingAddress = routing_address.value;
			
			ViolationEventContext violEvCtx = new ViolationEventContext(alarms, tsgs, cas, commReq, tsgDisplayMode, routingAddress);
			// Each provider receives the context built from its own slice, at the same index used
			// for ch_id and the counts.
			providers[count].setViolationEventContext(violEvCtx);
		}
	}
	
	/**
	 * Writes the selected action id, then for TSGs, corrective actions and alarms a count key
	 * followed by indexed field keys. With prefix "v.", the first TSG's name goes under
	 * "v.tsg.0.name". Every element of the three arrays must be non-null, because its getters are
	 * called.
	 */
	public void writeTsgCaAlarmData(BufferedWriter writer, String prefix) throws IOException{
		WriteUtilities.writeProperty(writer, prefix + "ca_id_selected",
				selectedCA == null ? Integer.valueOf(-1) : Integer.valueOf(selectedCA.getId()));
		
		WriteUtilities.writeProperty(writer, prefix + "tsg_num", tsgs.length);
		for (int i = 0; i < tsgs.length; i++) {
			SpaceTSG tsg = tsgs[i];
			String tsgPrefix = prefix + "tsg." + i + ".";
			WriteUtilities.writeProperty(writer, tsgPrefix + "id", tsg.getId());
			WriteUtilities.writeProperty(writer, tsgPrefix + "name", tsg.getName());
			WriteUtilities.writeProperty(writer, tsgPrefix + "description", tsg.getDescription());
			WriteUtilities.writeProperty(writer, tsgPrefix + "author", tsg.getAuthor());
			WriteUtilities.writeProperty(writer, tsgPrefix + "cost_section", tsg.getCostSection());
			WriteUtilities.writeProperty(writer, tsgPrefix + "department", tsg.getDepartment());
			WriteUtilities.writeProperty(writer, tsgPrefix + "created", tsg.getCreated());
			WriteUtilities.writeProperty(writer, tsgPrefix + "updated", tsg.getUpdated());
			WriteUtilities.writeProperty(writer, tsgPrefix + "updated_by", tsg.getUpdatedBy());
			WriteUtilities.writeProperty(writer, tsgPrefix + "flowchart_filename", tsg.getFlowchartFileName());
			WriteUtilities.writeProperty(writer, tsgPrefix + "flowchart_appl", tsg.getFlowchartFileAppl());
		}
		
		WriteUtilities.writeProperty(writer, prefix + "ca_num", cas.length);
		for (int i = 0; i < cas.length; i++) {
			SpaceCorrAction ca = cas[i];
			String caPrefix = prefix + "ca." + i + ".";
			WriteUtilities.writeProperty(writer, caPrefix + "id", ca.getId());
			WriteUtilities.writeProperty(writer, caPrefix + "name", ca.getName());
			WriteUtilities.writeProperty(writer, caPrefix + "description", ca.getDescription());
			WriteUtilities.writeProperty(writer, caPrefix + "text", ca.getText());
			WriteUtilities.writeProperty(writer, caPrefix + "author", ca.getAuthor());
			WriteUtilities.writeProperty(writer, caPrefix + "cost_section", ca.getCostSection());
			WriteUtilities.writeProperty(writer, caPrefix + "department", ca.getDepartment());
			WriteUtilities.writeProperty(writer, caPrefix + "created", ca.getCreated());
			WriteUtilities.writeProperty(writer, caPrefix + "updated", ca.getUpdated());
			WriteUtilities.writeProperty(writer, caPrefix + "updated_by", ca.getUpdatedBy());
			
			// Attributes nest under their action's key, for example "v.ca.0.ca_attr.1" after
			// "v.ca.0.ca_attr_num".
			SpaceCAAttribute[] caAttributes = ca.getCaAttributes();
			WriteUtilities.writeProperty(writer, caPrefix + "ca_attr_num", caAttributes.length);
			for (int j = 0; j < caAttributes.length; j++) {
				WriteUtilities.writeProperty(writer, caPrefix + "ca_attr." + j, caAttributes[j].getAttribute());
			}
		}
		
		WriteUtilities.writeProperty(writer, prefix + "alarm_num", alarms.length);
		for (int i = 0; i < alarms.length; i++) {
			SpaceAlarm alarm = alarms[i];
			String alarmPrefix = prefix + "alarm." + i + ".";
			WriteUtilities.writeProperty(writer, alarmPrefix + "id", alarm.getId());
			WriteUtilities.writeProperty(writer, alarmPrefix + "name", alarm.getName());
			WriteUtilities.writeProperty(writer, alarmPrefix + "description", alarm.getDescription());
			WriteUtilities.writeProperty(writer, alarmPrefix + "text", alarm.getText());
			WriteUtilities.writeProperty(writer, alarmPrefix + "author", alarm.getAuthor());
			WriteUtilities.writeProperty(writer, alarmPrefix + "cost_section", alarm.getCostSection());
			WriteUtilities.writeProperty(writer, alarmPrefix + "department", alarm.getDepartment());
			WriteUtilities.writeProperty(writer, alarmPrefix + "created", alarm.getCreated());
			WriteUtilities.writeProperty(writer, alarmPrefix + "updated", alarm.getUpdated());
			WriteUtilities.writeProperty(writer, alarmPrefix + "updated_by", alarm.getUpdatedBy());			
		}
	}
}
