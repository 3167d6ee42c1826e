/*
 * Holds one serializable snapshot of a chart context and its latest samples as many parallel
 * arrays, and turns parts of it into key-id lists, a violation check and a ViolationEventContext.
 * Callers fill the package-private fields directly; the methods only read them, except setDigits
 * and readObject. getViolationEventContext walks the corrective-action, TSG and alarm arrays by
 * index and builds one object per entry. Corrective-action attributes are stored flat and located
 * with a running offset. readObject upgrades streams written before version 2 so the newer fields
 * are never missing after loading.
 */
package com.talriro.space.visualization;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.common.ViolationEventContext;
import com.talriro.space.data.SpaceAlarm;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.data.SpaceTSG;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Array fields sharing a prefix (ca_, tsg_, alarm_, the sample-level ones) are parallel: index i
 * of each describes the same item. Code that adds or drops an entry must keep every array of its
 * group the same length.
 */
class w_guidis_params implements Serializable
{
	/**
	 * Kept fixed so streams written by the older layout still deserialize into this class;
	 * readObject then brings their fields up to date.
	 */
	private static final long serialVersionUID = 7726742694509410555L;
	
	/**
	 * Java serialization does not run this initializer on deserialization. After defaultReadObject
	 * the field holds the stream's value, and a stream without the field leaves it 0, which makes
	 * readObject upgrade the object.
	 */
	private int versionId = 2;
	int lds_id;
	String lds_name;
	int def_match_def_id;
	String match_mode_flag;
	short lds_exnum;
	short lds_danum;
	int ch_id;
	int ckc_id;
	String ch_name;
	String ckc_name;
	String parameter_name;
	String parameter_unit;
	String comment_req_flag;
	short tsg_display_mode;
	short ckc_routing_num;
	
	byte[] chart_setup_blob;
	short chart_num;
	short sample_num;
	short exkey_value_num;
	short dakey_value_num;
	int raw_tot_l2;
	int raw_exval_tot_l2;
	int raw_datval_tot_l2;
	short ca_attr_tot_num;
	/**
	 * Only written through setDigits, which keeps it within 1 to 34.
	 */
	private short digits;
	
	String exkey_name[];
	String ckc_exkey_values[];
	String datkey_name[];
	String routing_address[];
	int chart_type_id[];
	int display_rule[];
	@Deprecated
	int sample_id[];
	long sample_id64[];
	/**
	 * Index of the newest sample in the sample arrays, with -1 meaning none.
	 * hasHandleableViolation checks for -1, but contains uses it directly and needs a valid index.
	 */
	int max_sample_id_idx = -1;
	int sample_date[];
	String spc_com_extern[];
	String spc_flag_extern[];
	String spc_com_intern[];
	String spc_flag_intern[];
	short viol_count[];
	int top_val_type_id[];
	String viol_comment[];
	int viol_comment_date[];
	String viol_comment_flag[];
	int all_viol_ids[];

	double spec_upper[];
	double spec_target[];
	double spec_lower[];
	String spec_target_origin[];
	String spec_limit_enable[];

	double ext_mv_lcl[];
	double ext_mv_center[];
	double ext_mv_ucl[];

	double ext_sigma_lcl[];
	double ext_sigma_center[];
	double ext_sigma_ucl[];

	double ext_range_lcl[];
	double ext_range_center[];
	double ext_range_ucl[];

	double ext_raw_lcl[];
	double ext_raw_center[];
	double ext_raw_ucl[];

	double mv_alarm_ual[];
	double mv_alarm_lal[];
	double range_alarm_ual[];
	double range_alarm_lal[];
	double sigma_alarm_ual[];
	double sigma_alarm_lal[];
	double raw_alarm_ual[];
	double raw_alarm_lal[];

	String limit_enable[];
	short cl_origin[] ;
	
	double ext_sigma[];
	double ext_mv[];
	double ext_min[];
	double ext_max[];
	double ext_median[];
	
	int ext_sample_size[];
	
	double ewma_mv[];
	double ewma_mv_ucl[];
	double ewma_mv_center[];
	double ewma_mv_lcl[];

	double ewma_s[];
	double ewma_s_ucl[];
	double ewma_s_center[];
	double ewma_s_lcl[];

	double ewma_r[];
	double ewma_r_ucl[];
	double ewma_r_center[];
	double ewma_r_lcl[];
	
	double ma_mv[];
	double ma_mv_ucl[];
	double ma_mv_center[];
	double ma_mv_lcl[];

	double ms_mv[];
	double ms_mv_ucl[];
	double ms_mv_center[];
	double ms_mv_lcl[];
	
	String raw_value_flag[];
	String exkey_value[];
	String datkey_value[];
	double raw_value[];
	String raw_exval[];
	String raw_datval[];
	int ca_id[];
	String ca_name[];
	String ca_description[];
	String ca_text[];	
	String ca_author[];
	String ca_cost_section[];
	String ca_department[];
	int ca_created[];
	int ca_updated[];
	String ca_updated_by[];
	short ca_attr_num[];
	int tsg_id[];
	String tsg_name[];
	String tsg_description[];
	String tsg_author[];
	String tsg_cost_section[];
	String tsg_department[];
	int tsg_created[];
	int tsg_updated[];
	String tsg_updated_by[];
	String flowchart_filename[];
	String flowchart_appl[];
	int alarm_id[];
	String alarm_name[];
	String alarm_description[];
	String alarm_text[];	
	String alarm_author[];
	String alarm_cost_section[];
	String alarm_department[];
	int alarm_created[];
	int alarm_updated[];
	String alarm_updated_by[];
	String ca_attribute[];
	String owner;
	int division_id;
	int folder_id;
	String folder_name;
	String viol_mail_addr;
	int server_timestamp;
	int attribute_entry_num;
	
	/**
	 * Returns the 1-based ids 1..lds_exnum. For example, lds_exnum = 3 gives {1, 2, 3}, and 0
	 * gives an empty array.
	 */
	short[] getExkeyIds()
	{
		short[] exkeyIds = new short[lds_exnum];
		for (int i = 0; i < lds_exnum; i++) exkeyIds[i] = (short) (i+1);
		return exkeyIds;
	}
	
	/**
	 * Same numbering as getExkeyIds, but counted by lds_danum.
	 */
	short[] getDakeyIds()
	{
		short[] exkeyIds = new short[lds_danum];
		for (int i = 0; i < lds_danum; i++) exkeyIds[i] = (short) (i+1);
		return exkeyIds;
	}
	
	/**
	 * Keeps the 1-based positions whose ckc_exkey_values entry is neither null nor empty, so
	 * ckc_exkey_values must have at least lds_exnum entries. For example, {"A", null, "", "B"}
	 * gives {1, 4}.
	 */
	short[] getFixExkeyIds()
	{
		List<Integer> fixExkeyIds = new ArrayList<Integer>();
		for (int i = 0; i < lds_exnum; i++)
		{
			if (ckc_exkey_values[i] != null && ckc_exkey_values[i].length() > 0) fixExkeyIds.add(i+1);
		}
		short[] tmpFixExkeyIds = new short[fixExkeyIds.size()];
		for (int i = 0; i < tmpFixExkeyIds.length; i++) tmpFixExkeyIds[i] = fixExkeyIds.get(i).shortValue();;
		return tmpFixExkeyIds;
	}
	
	/**
	 * Applies the same filter as getFixExkeyIds and in the same order, so both results line up by
	 * index. For example, {"A", null, "", "B"} gives {"A", "B"}.
	 */
	String[] getFixExkeyValues()
	{
		List<String> fixExkeyValues = new ArrayList<String>();
		for (int i = 0; i < lds_exnum; i++)
		{
			if (ckc_exkey_values[i] != null && ckc_exkey_values[i].length() > 0) fixExkeyValues.add(ckc_exkey_values[i]);
		}
		String[] tmpFixExkeyValues = new String[fixExkeyValues.size()];
		fixExkeyValues.toArray(tmpFixExkeyValues);
		return tmpFixExkeyValues;
	}
	
	/**
	 * True only when the newest sample has a violation count above zero and either a comment is
	 * required or at least one corrective action, alarm or TSG exists. The && short-circuit means
	 * comment_req_flag is read only when a violation is present.
	 */
	boolean hasHandleableViolation()
	{
		boolean viol = max_sample_id_idx >= 0 && viol_count[max_sample_id_idx] > 0;
		return viol && (comment_req_flag.equalsIgnoreCase("y") || ca_id.length + alarm_id.length + tsg_id.length > 0);
	}
	
	/**
	 * Collects flowchart_filename for each TSG whose name starts with "eCAP:" and ends with ":M".
	 * The LinkedHashSet drops duplicate file names and keeps the order in which they were first
	 * seen.
	 */
	Set<String> getMonitorEcapTemplates()
	{
		Set<String> monitorEcapTemplates = new LinkedHashSet<String>();
		for (int i = 0; i < tsg_name.length; i++) 
		{
			if (tsg_name[i].startsWith("eCAP:") && tsg_name[i].endsWith(":M")) monitorEcapTemplates.add(flowchart_filename[i]);
		}
		return monitorEcapTemplates;
	}
	
	/**
	 * Matches on chart, ckc and the newest sample's 64-bit id; older samples in the arrays are not
	 * compared.
	 */
	public boolean contains(int chId, int ckcId, long sampleId)
	{
		return (this.ch_id == chId && this.ckc_id == ckcId && this.sample_id64[max_sample_id_idx] == sampleId);
	}
	
	public short getDigits()
	{
		return digits;
	}

	/**
	 * Values outside 1..34 become 8. For example, 0 or 40 store 8, while 12 stores 12.
	 */
	public void setDigits(short theDigits)
	{
		if (theDigits < 1 || theDigits > 34) digits = 8;	//Check for unreasonable values and set digits to default value
		else digits = theDigits;
	}

	/**
	 * Each array's length sets its item count, so the matching parallel arrays must be at least as
	 * long. The routing_address array reference is passed through as it is.
	 */
	public ViolationEventContext getViolationEventContext()
	{
		short tsgDisplayMode = tsg_display_mode;
		boolean violCommentRequested = comment_req_flag.equalsIgnoreCase("y");
		String[] routingAddress = routing_address;
		
		SpaceCorrAction[] spaceCorrActions = new SpaceCorrAction[ca_id.length];
		// ca_attribute is one flat list of all attributes. Action i owns the next ca_attr_num[i]
		// entries, starting at offset k. For example, ca_attr_num {2, 1} gives action 0 the
		// entries [0..1] and action 1 the entry [2].
		for (int i = 0, k=0; i < ca_id.length; i++)
		{
			SpaceCAAttribute[] corrAttribs = new SpaceCAAttribute[ca_attr_num[i]];
			for (int j = 0; j < ca_attr_num[i]; j++)
			{
				// Attributes past ca_attr_tot_num are skipped, so their slots in corrAttribs stay
				// null.
				if (k+j < ca_attr_tot_num) 
				{
					corrAttribs[j] = new SpaceCAAttribute(ca_attribute[k+j]);
				}
			}
			// The stored times are whole seconds. Casting to long before multiplying by 1000
			// avoids int overflow: 1,700,000,000 * 1000 does not fit in an int.
			spaceCorrActions[i] = new SpaceCorrAction(ca_id[i], ca_name[i], 
					ca_description[i], ca_text[i], ca_author[i], ca_cost_section[i], ca_department[i], 
					new Date(((long) ca_created[i]) * 1000), new Date(((long) ca_updated[i]) * 1000), ca_updated_by[i],  
					ca_attr_num[i], corrAttribs);
			// The offset moves by the full declared count even when some attributes were skipped,
			// so later actions stay aligned with the flat list.
			k += ca_attr_num[i];
		}
				
		// One SpaceTSG per tsg_id entry, with flowchart_filename and flowchart_appl read at the
		// same index.
		SpaceTSG[] spaceTSGs = new SpaceTSG[tsg_id.length];
		for (int i = 0; i < tsg_id.length; i++)
		{
			spaceTSGs[i] = new SpaceTSG(tsg_id[i], tsg_name[i], 
					tsg_description[i], tsg_author[i], tsg_cost_section[i], tsg_department[i], 
					new Date(((long) tsg_created[i]) * 1000), new Date(((long) tsg_updated[i]) * 1000), tsg_updated_by[i],
					flowchart_filename[i], flowchart_appl[i]);
		}
		
		// Alarm dates use the same seconds-to-milliseconds conversion as the corrective actions.
		SpaceAlarm[] spaceAlarms = new SpaceAlarm[alarm_id.length];
		for (int i = 0; i < alarm_id.length; i++)
		{
			spaceAlarms[i] = new SpaceAlarm(alarm_id[i], alarm_name[i], 
					alarm_description[i], alarm_text[i], alarm_author[i], alarm_cost_section[i], 
					alarm_department[i], new Date(((long) alarm_created[i]) * 1000), new Date(((long) alarm_updated[i]) * 1000), 
					alarm_updated_by[i]);
		}
		
		return new ViolationEventContext(spaceAlarms, spaceTSGs, spaceCorrActions, violCommentRequested, 
                tsgDisplayMode, routingAddress);
	}
	
	/**
	 * Does nothing unless trace logging is on, so the dump is never built otherwise. The scalars
	 * are logged first as one trace entry, then each array as its own entry through the typed
	 * overloads. chart_setup_blob must be non-null here because its length is read.
	 */
	void debugPrint()
	{
		if (SODConsumer.logger.isTraceEnabled()) 
		{
			StringBuilder dbgMsg = new StringBuilder();
			dbgMsg.append("dump w_guidis_params"); 
			dbgMsg.append("\nversion = " + versionId);
			dbgMsg.append("\nlds_id = " + lds_id);
			dbgMsg.append("\nlds_name = " + lds_name);
			dbgMsg.append("\ndef_match_def_id = " + def_match_def_id);
			dbgMsg.append("\nmatch_mode_flag = " + match_mode_flag);

			dbgMsg.append("\nlds_exnum = " + lds_exnum);
			dbgMsg.append("\nlds_danum = " + lds_danum);
			dbgMsg.append("\nch_id = " + ch_id);
			dbgMsg.append("\nch_name = " + ch_name);
			dbgMsg.append("\nckc_id = " + ckc_id);
			dbgMsg.append("\nckc_name = " + ckc_name);
			dbgMsg.append("\nfolder_id = " + folder_id);
			dbgMsg.append("\nfolder_name = " + folder_name);
			dbgMsg.append("\nowner = " + owner);
			dbgMsg.append("\ndivision_id = " + division_id);

			dbgMsg.append("\nparameter_name = " + parameter_name);
			dbgMsg.append("\nparameter_unit = " + parameter_unit);
			dbgMsg.append("\ncomment_req_flag = " + comment_req_flag);
			dbgMsg.append("\ntsg_display_mode = " + tsg_display_mode);
			dbgMsg.append("\nckc_routing_num = " + ckc_routing_num);
			dbgMsg.append("\nchart_setup_blob = array of lenght " +
					chart_setup_blob.length);
			dbgMsg.append("\nchart_num = " + chart_num);
			dbgMsg.append("\nsample_num = " + sample_num);
			dbgMsg.append("\nexkey_value_num = " + exkey_value_num);
			dbgMsg.append("\ndakey_value_num = "
					+ dakey_value_num);
			dbgMsg.append("\nraw_val_tot_l2 = " + raw_tot_l2);
			dbgMsg.append("\nraw_exval_tot_l2 = " +
					raw_exval_tot_l2);
			dbgMsg.append("\nraw_datval_tot_l2 = " +
					raw_datval_tot_l2);
			dbgMsg.append("\nca_attr_tot_num = " + ca_attr_tot_num);
			dbgMsg.append("\ndigits = " + digits);
			dbgMsg.append("\nviol_mail_addr = " + viol_mail_addr);
			// mpc_def_id is declared further down, with the fields that readObject may leave at
			// their defaults.
			dbgMsg.append("\nmpc_def_id = " + mpc_def_id);
			SODConsumer.logger.trace(dbgMsg);
			debugPrint("exkey_name", exkey_name);
			debugPrint("ckc_exkey_values", ckc_exkey_values);
			debugPrint("datkey_name", datkey_name);
			debugPrint("routing_address", routing_address);
			debugPrint("chart_type_id", chart_type_id);
			debugPrint("display_rule", display_rule);
			// The 64-bit ids are logged under the name "sample_id"; the deprecated int array is
			// not dumped.
			debugPrint("sample_id", sample_id64);
			debugPrint("sample_date", sample_date);
			debugPrint("spc_com_extern", spc_com_extern);
			debugPrint("spc_flag_extern", spc_flag_extern);
			debugPrint("spc_com_intern", spc_com_intern);
			debugPrint("spc_flag_intern", spc_flag_intern);
			debugPrint("viol_count", viol_count);
			debugPrint("top_val_type_id", top_val_type_id);
			debugPrint("viol_comment", viol_comment);
			debugPrint("viol_comment_date", viol_comment_date);
			debugPrint("viol_comment_flag", viol_comment_flag);
			debugPrint("spec_upper", spec_upper);
			debugPrint("spec_target", spec_target);
			debugPrint("spec_lower", spec_lower);
			debugPrint("spec_limit_enable", spec_limit_enable);
			debugPrint("ext_mv_lcl", ext_mv_lcl);
			debugPrint("ext_mv_center", ext_mv_center);
			debugPrint("ext_mv_ucl", ext_mv_ucl);
			debugPrint("ext_sigma_lcl", ext_sigma_lcl);
			debugPrint("ext_sigma_center", ext_sigma_center);
			debugPrint("ext_sigma_ucl", ext_sigma_ucl);
			debugPrint("ext_range_lcl", ext_range_lcl);
			debugPrint("ext_range_center", ext_range_center);
			debugPrint("ext_range_ucl", ext_range_ucl);
			debugPrint("limit_enable", limit_enable);
			debugPrint("cl_origin", cl_origin);
			debugPrint("ext_sigma", ext_sigma);
			debugPrint("ext_mv", ext_mv);
			debugPrint("ext_min", ext_min);
			debugPrint("ext_max", ext_max);
			debugPrint("ext_median", ext_median);
			debugPrint("ext_sample_size", ext_sample_size);
			debugPrint("raw_value_flag", raw_value_flag);
			debugPrint("exkey_value", exkey_value);
			debugPrint("datkey_value", datkey_value);
			debugPrint("raw_value", raw_value);
			debugPrint("raw_exval", raw_exval);
			debugPrint("raw_datval", raw_datval);
			debugPrint("ca_id", ca_id);
			debugPrint("ca_name", ca_name);
			debugPrint("ca_description", ca_description);
			debugPrint("ca_text", ca_text);
			debugPrint("ca_author", ca_author);
			debugPrint("ca_cost_section", ca_cost_section);
			debugPrint("ca_department", ca_department);
			debugPrint("ca_created", ca_created);
			debugPrint("ca_updated", ca_updated);
			debugPrint("ca_updated_by", ca_updated_by);
			debugPrint("ca_attr_num", ca_attr_num);
			debugPrint("tsg_id", tsg_id);
			debugPrint("tsg_name", tsg_name);
			debugPrint("tsg_description", tsg_description);
			debugPrint("tsg_author", tsg_author);
			debugPrint("tsg_cost_section", tsg_cost_section);
			debugPrint("tsg_department", tsg_department);
			debugPrint("tsg_created", tsg_created);
			debugPrint("tsg_updated", tsg_updated);
			debugPrint("tsg_updated_by", tsg_updated_by);
			
			debugPrint("flowchart_filename", flowchart_filename);
			debugPrint("flowchart_appl", flowchart_appl);
			
			debugPrint("alarm_id", alarm_id);
			debugPrint("alarm_name", alarm_name);
			debugPrint("alarm_description",
					alarm_description);
			debugPrint("alarm_text", alarm_text);
			debugPrint("alarm_author", alarm_author);
			debugPrint("alarm_cost_section", alarm_cost_section);
			debugPrint("alarm_department", alarm_department);
			debugPrint("alarm_created", alarm_created);
			debugPrint("alarm_updated", alarm_updated);

			debugPrint("ca_attribute", ca_attribute);
		}
	}

	/**
	 * One overload per element type, because Java arrays of different primitive types cannot share
	 * a parameter. Each overload writes "name.length = n" and then one "name[i] = value" line per
	 * element, or "name = null" for a null array.
	 */
	private static void debugPrint(String varName, short out[])
	{
		StringBuilder message = new StringBuilder();
		if (out != null) {
			message.append("\n" + varName + ".length = " +
					out.length);
			for (int i = 0; i < out.length; i++) {
				message.append("\n" + varName + "[" + i + "] = "
						+ out[i]);
			}
		} else {
			message.append("\n" + varName + " = null");
		}
		SODConsumer.logger.trace(message);
	}

	/**
	 * Same output format as the short[] overload.
	 */
	private static void debugPrint(String varName, int out[])
	{
		StringBuilder message = new StringBuilder();
		if (out != null) {
			message.append("\n" + varName + ".length = " +
					out.length);
			for (int i = 0; i < out.length; i++) {
				message.append("\n" + varName + "[" + i + "] = "
						+ out[i]);
			}
		} else {
			message.append("\n" + varName + " = null");
		}
		SODConsumer.logger.trace(message);
	}
	
	/**
	 * Used for sample_id64; same format as the other overloads.
	 */
	private static void debugPrint(String varName, long out[])
	{
		StringBuilder message = new StringBuilder();
		if (out != null) {
			message.append("\n" + varName + ".length = " +
					out.length);
			for (int i = 0; i < out.length; i++) {
				message.append("\n" + varName + "[" + i + "] = "
						+ out[i]);
			}
		} else {
			message.append("\n" + varName + " = null");
		}
		SODConsumer.logger.trace(message);
	}

	/**
	 * Doubles print through string concatenation, so NaN and infinities appear as such.
	 */
	private static void debugPrint(String varName, double out[])
	{
		StringBuilder message = new StringBuilder();
		if (out != null) {
			message.append("\n" + varName + ".length = " +
					out.length);
			for (int i = 0; i < out.length; i++) {
				message.append("\n" + varName + "[" + i + "] = "
						+ out[i]);
			}
		} else {
			message.append("\n" + varName + " = null");
		}
		SODConsumer.logger.trace(message);
	}

	/**
	 * Null elements print as "null", the same way as a null array name line.
	 */
	private static void debugPrint(String varName, String out[])
	{
		StringBuilder message = new StringBuilder();
		if (out != null) {
			message.append("\n" + varName + ".length = " +
					out.length);
			for (int i = 0; i < out.length; i++) {
				message.append("\n" + varName + "[" + i + "] = "
						+ out[i]);
			}
		} else {
			message.append("\n" + varName + " = null");
		}
		SODConsumer.logger.trace(message);
	}
	
	/**
	 * defaultReadObject fills every non-transient field found in the stream by name. Fields the
	 * stream lacks keep their Java defaults: null, 0 or false.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
	{
		ois.defaultReadObject();
		
		// Streams that lack versionId read it as 0, so they take this branch too.
		if (versionId < 2) // update to version 2
		{
			// Widens each int id to long without changing its value. sample_id must be non-null
			// here.
			int num = sample_id.length;
			sample_id64 = new long[num];
			for (int i = 0; i < num; i++) sample_id64[i] = sample_id[i];
			
			// The new per-sample arrays are sized to the sample count so index access by sample
			// stays in range. Spec-limit enable flags get "NNNN", and the alarm limits start at
			// 0.0.
			ext_spec_lim_enable = new String[num]; 
			Arrays.fill(ext_spec_lim_enable, "NNNN");
			ext_spec_lower = new double[num];
			ext_spec_upper = new double[num]; 
			mv_alarm_lal = new double[num]; 
			mv_alarm_ual = new double[num]; 
			raw_alarm_lal = new double[num]; 
			raw_alarm_ual = new double[num]; 
			sigma_alarm_lal = new double[num]; 
			sigma_alarm_ual = new double[num]; 
			range_alarm_lal = new double[num]; 
			range_alarm_ual = new double[num];
			
			smp_tag_count = new int[num];
			
			// Set to empty rather than null, so code reading their length works on upgraded
			// objects.
			tag_id = new int[0];
			tag_updated = new int[0];
			

			// After the upgrade only sample_id64 carries the ids.
			sample_id = null;
			
			// Marks the object as upgraded, so writing it out again stores version 2 and a later
			// read skips this branch.
			versionId = 2;			
		}
	}


	/**
	 * Serialization matches fields by name, not by where they are declared, so these fields after
	 * readObject are serialized like the rest.
	 */
	int attribute_count[] ;
	int tag_id[];
	int tag_updated[];
	int smp_attributes_count[];
	int smp_tag_count[];
	
	double ext_spec_upper[];
	double ext_spec_lower[];
	String ext_spec_lim_enable[];
	long local_timestamp;
	
	int mpc_def_id;
	
	String attribute_type[];
	String attribute_location[];
	String attribute_cause[];
	
	NormalizationMode normalizationMode;
	String fixedScaleLimits;
	
	/**
	 * Transient, so it is never written out and reads back as 0 until it is set again.
	 */
	transient int chart_design_id;
}
