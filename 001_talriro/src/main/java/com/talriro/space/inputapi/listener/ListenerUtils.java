package com.talriro.space.inputapi.listener;

import com.talriro.caps.ServerConfig;
import com.talriro.caps.exceptions.AlreadyExistsException;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.ApplicationWarningException;
import com.talriro.caps.exceptions.ChildExistsException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.exceptions.DoesNotExistException;
import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.ParentNotFoundException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.listener4.functions;
import com.talriro.server.space.listener4.functionsHelper;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public final class ListenerUtils { 
	
	private static Logger log4j = Logger.getLogger(ListenerUtils.class);
	

	static final String EMPTY = "";
	
	/**
	 * Mutable state shared by the static methods: properties, ORB, offline config and the cached
	 * listener IOR.
	 */
	public static class ListenerContext {
		public Logger logger;
		public Properties props;
		public ORB orb;
		public ServerConfig spaceOfflineConfig;
		
		public String spaceListenerIorFileName;
		/**
		 * -1 marks the IOR as not read yet; see getListenerFunctions.
		 */
		public long spaceListenerIorFileLastModified = -1;
		public String spaceListenerIorStr;
	}
	
	public static void call_w_ca_selected(List<ListenerViolationData> allViols, ListenerContext context, int ldsId, Date sampleDate) throws ApplicationWarningException, InvalidParameterValueException, ChildExistsException, AlreadyExistsException, 
	 DefaultException, DoesNotExistException, ParentNotFoundException, ApplicationException {
		
		// Nothing is called on null or empty input.
		if (allViols == null || allViols.size() == 0) return;
		// Seconds since the epoch, truncated to int; e.g. 1,700,000,000,500 ms becomes
		// 1,700,000,000. This runs only after the empty check, so a null date goes unnoticed for
		// an empty list.
		int sampleDateInt = (int) (sampleDate.getTime()/1000);
		
		// Groups violations by the natural ordering of ListenerViolationData: entries that compare
		// equal share one list, and the first of them becomes the key. A TreeMap without a
		// comparator needs its keys to be Comparable.
		Map<ListenerViolationData, List<ListenerViolationData>> map = new TreeMap();
		
		ListenerViolationData lvd = null;
		
		for(int i = 0; i < allViols.size(); i++) {
			lvd = allViols.get(i);
			if (map.containsKey(lvd) == false) {
				map.put(lvd, new ArrayList<ListenerViolationData>());
			}
			// The key itself is also added, so every list holds at least one sample and the key is
			// its first entry.
			map.get(lvd).add(lvd);
		}

		try {
			// callIEvents fills caList, chState, parameterName and the attribute arrays of the
			// keys, and callWCaIdSelected reads them, so this order must stay. When the offline
			// server reports no CAs, nothing is sent.
			if (callIEvents(map, context, ldsId) == true) {
				callWCaIdSelected(map, context, ldsId, sampleDateInt);
			}
		} catch (RuntimeException e) {
			context.logger.error("RuntimeException", e);
			throw e;
		} catch (Error e) {
			context.logger.error("Error", e);
			throw e;			
		} catch (ApplicationException e) {
			// Each handler logs the first entry of aptext and rethrows the same exception, so
			// callers still see the declared type.
			context.logger.error(e.aptext[0]);
			throw e;			
		} catch (ApplicationWarningException e) {
			context.logger.error(e.aptext[0]);
			throw e;
		} catch (InvalidParameterValueException e) {
			context.logger.error(e.aptext[0]);
			throw e;			
		} catch (ChildExistsException e) {
			context.logger.error(e.aptext[0]);
			throw e;
		} catch (AlreadyExistsException e) {
			context.logger.error(e.aptext[0]);
			throw e;			
		} catch (DefaultException e) {
			context.logger.error(e.aptext[0]);
			throw e;
		} catch (DoesNotExistException e) {
			context.logger.error(e.aptext[0]);
			throw e;						
		} catch (ParentNotFoundException e) {
			context.logger.error(e.aptext[0]);
			throw e;
		} catch (UserException e) {
			context.logger.error(e);
			throw new RuntimeException(e);
		} 
	}
	
	
	/**
	 * Sends one row per (distinct violation, sample, CA) as flat parallel arrays. The
	 * variable-length parts (CA attributes, value type ids, attributes, key values) are
	 * concatenated in row order, and the per-row counts tell where each row's entries start. The
	 * fill loop below must therefore visit rows in the same order as the counting loop.
	 */
	private static void callWCaIdSelected(Map<ListenerViolationData, List<ListenerViolationData>> map, ListenerContext context, int ldsId, int sampleDate) throws UserException {
		
		List<ListenerViolationData> keyList = new ArrayList(map.keySet());
		
		ListenerViolationData vd = keyList.get(0);
		ListenerViolationData.CA ca = null;

		int violCount = 0;
		int caNum = 0;
		int caAttrNum = 0;
		int attrNum = 0;
		int totViolNum = 0;
		// The map has at least one key because the caller returns early on empty input. Key counts
		// come from the first key only, so every sample must carry at least this many exvals and
		// davals or the fill loop fails with an index error.
		int ldsExkeyNum = vd.exvals.length;
		int ldsDakeyNum = vd.davals.length;
		int sampleCount = 0;
		for(int i = 0; i < keyList.size(); i++) {
			vd = keyList.get(i);
			sampleCount = (map.get(vd)).size();
			caNum = vd.caList.size();
			// Example: two keys, the first with 3 samples and 2 CAs, the second with 1 sample and
			// 1 CA, give violCount = 3*2 + 1*1 = 7 rows.
			violCount += caNum * sampleCount;
			for(int j = 0; j < caNum; j++) {
				ca = vd.caList.get(j);
				caAttrNum += ca.caAttributes.length * sampleCount;
			}
			attrNum += caNum * vd.attrValue.length * sampleCount;
			totViolNum += caNum * sampleCount * vd.allValTypeIds.length; 
		}
					

//		IN  num      lds_id
//	    IN  char(*)  user_name
//	    IN  num      viol_comm_date
//	    IN  num      tot_smp_num
//	    IN  num      tot_ca_attr_num
//	    IN  num      exkey_recnum
//	    IN  num      datkey_recnum
//	    IN  num      tot_viol_count
//	    IN  num      tot_attributives_num -> 0
//	    IN  num      tot_attr_num      how many attributes in all
//	    IN  num      tag_num           -> 0
//	    IN  num      ca_tag_num        -> 0
//	    IN  string   viol_comment;      -> 		String[] viol_comment
//	    IN  string   parameter_name     -> String[] parameter_names
//	    IN  num      sample_id          -> long[]   sample_ids
//	    IN  num      sample_date        -> int[]    sample_dates
//	    IN  num      prio_val_type_id   -> int[]    prio_val_type_ids
//	    IN  num      ch_id;             -> int[]    ch_ids
//	    IN  num      ckc_id;            -> int[]    ckc_ids
//	    IN  string   ch_state;          -> String[] ch_states
//	    IN  char(*)  set_spc_flag       -> String[] set_spc_flags
//	    IN  char(*)  spc_flag_extern;   -> String[] spc_flag_externs
//	    IN  char(*)  spc_com_extern;    -> String[] spc_com_externs
//	    IN  num      ca_id_selected     -> int[]    ca_ids
//	    IN  char(*)  ca_name;           -> String[] ca_names
//	    IN  num      smp_ca_attr_num    -> short[]  smp_ca_attr_nums
//		IN  num      smp_viol_num       -> short[]  smp_viol_nums
//		IN  num      prev_ca_id         -> int[]    prev_ca_ids
//		IN  num      smp_attributives_num -> int[]  smp_attributives_nums
//		IN  num      smp_attr_num
//		IN  num      smp_tag_count
//		IN  num      ca_tag_count
//		IN  char(*)  ca_attribute[]   -> String[] ca_attributes (per CA, all the ca-attribute-values > ca_attr_num: 
//		                                   ca_attr_num => sum of all ca_attributes.length for all referenced cas)	
//		IN  num      exkey_id[]       -> short[]  exkey_idsr
//		IN  char(*)  exkey_name[]     -> String[] exkey_names
//	    IN  char(*)  exkey_value[]    -> String[] exkey_values
//	    IN  num      datkey_id
//	    IN  char(*)  datkey_name
//	    IN  char(*)  datkey_value
//	    IN  num      val_type_id[]   	 ->			int[] val_type_ids;
//	    IN  string   attr_type
//	    IN  string   attr_location
//	    IN  string   attr_cause
//	    IN  num      attr_cnt[]
//	    IN  char     attr_name[]        -> String[] attr_names
//	    IN  char     attr_value[]       -> String[] attr_values
//	    IN  num      tag_id
//	    IN  num      ca_tag_id


		int lds_id = ldsId;
		String station_user = "INPUT";
		// Commit time in whole seconds since the epoch, the same unit as sampleDate.
		int viol_comm_date = (int) (System.currentTimeMillis() / 1000);
		// These totals are narrowed to short and also size the arrays below, so they must stay
		// within 32767.
		short tot_smp_num = (short) violCount;
		short tot_ca_attr_num = (short) caAttrNum;
		// Key values repeat for every row, so each row contributes ldsExkeyNum entries; e.g. 3 ex
		// keys and 7 rows give 21 entries.
		short exkey_recnum = (short)(ldsExkeyNum * violCount);
		short datkey_recnum = (short)(ldsDakeyNum * violCount);
		int tot_viol_count = totViolNum;
		int tot_attributives_num = 0;
		int tot_attr_num = attrNum;
		
		String[] viol_comment = new String[violCount]; // always ""
		String[] parameter_name = new String[violCount];
		long[] sample_id = new long[violCount];
		int[] sample_date = new int[violCount];
		int[] prio_val_type_id = new int[violCount];
		int[] ch_id = new int[violCount];
		int[] ckc_id = new int[violCount];
		String[] ch_state = new String[violCount];
		
		String[] set_spc_flag = new String[violCount];
		
		String[] spc_flag_extern = new String[violCount];
		String[] spc_com_extern = new String[violCount];
		int[] ca_id_selected = new int[violCount]; // ca id
		String[] ca_name = new String[violCount];
		short[] smp_ca_attr_num = new short[violCount];
		short[] smp_viol_num = new short[violCount]; // # of allValTypeIds
		int[] prev_ca_id = new int[violCount];
		int[] smp_attributives_num = new int[violCount]; // = 0, always
		
		short[] smp_attr_num = new short[violCount];
		
		String[] ca_attribute = new String[tot_ca_attr_num]; // e.g. [FLAG]
		
		short[] exkey_id = new short[exkey_recnum];
		String[] exkey_name = new String[exkey_recnum];
		String[] exkey_value = new String[exkey_recnum];
		short[] datkey_id = new short[datkey_recnum];
		String[] datkey_name = new String[datkey_recnum];
		String[] dakey_value = new String[datkey_recnum];
		int[] val_type_id = new int[tot_viol_count];
		
		String[] attr_type = new String[0]; // always empty
		String[] attr_location = new String[0]; // always empty
		String[] attr_cause = new String[0]; // always empty
		int[] attr_count = new int[0]; // always empty
		
		String[] attr_name = new String[attrNum];
		String[] attr_value = new String[attrNum];
		
		int[] smp_tag_count = new int[violCount]; // always 0
		int tag_num = 0;
		int[] tag_id = new int[0];
		
		int[] ca_tag_count = new int[violCount]; // always 0
		int ca_tag_num = 0;
		int[] ca_tag_id = new int[0];

		int violIdx = 0;
		int caAttrIdx = 0;
		int attrIdx = 0;
		int totViolIdx = 0;
		int exkeyIdx = 0;
		int dakeyIdx = 0;
		
		// over distinct violations
		for(int i = 0; i < keyList.size(); i++) {
			vd = keyList.get(i);
			
			caNum = vd.caList.size();
			List<ListenerViolationData> sampleList = map.get(vd);
			sampleCount = sampleList.size();
			// over samples of a violation -> the same values repeated per sample, except sample_id and key values
			for(int samplePos = 0; samplePos < sampleCount; samplePos++) {
				ListenerViolationData vdSample = sampleList.get(samplePos);
				// Only keys got parameterName from callIEvents; the other samples in the group
				// take it from their key before it is read below.
				vdSample.parameterName = vd.parameterName;
				for(int caPos = 0; caPos < caNum; caPos++) {
					
					ca = vd.caList.get(caPos);
					
					viol_comment[violIdx] = EMPTY;
					parameter_name[violIdx] = vdSample.parameterName;
					sample_id[violIdx] = vdSample.sampleIdViol;
					sample_date[violIdx] = sampleDate;
					prio_val_type_id[violIdx] = vd.valTypeId;
					ch_id[violIdx] = vd.chId;
					ckc_id[violIdx] = vd.ckcId;
					ch_state[violIdx] = vd.chState;
					
					// flagSample is set in callIEvents when the CA has a "FLAG" attribute.
					set_spc_flag[violIdx] = ca.flagSample == true ? "Y" : "N";
					spc_flag_extern[violIdx] = vd.spcFlagExtern;
					spc_com_extern[violIdx] = vd.spcComExtern;
					
					ca_id_selected[violIdx] = ca.caId;
					ca_name[violIdx] = ca.caName;
					smp_ca_attr_num[violIdx] = (short) ca.caAttributes.length;
					smp_viol_num[violIdx] = (short) vd.allValTypeIds.length;
					prev_ca_id[violIdx] = -1;
					smp_attributives_num[violIdx] = 0;
					smp_tag_count[violIdx] = 0;
					ca_tag_count[violIdx] = 0;
					
					// attrName and attrValue are built together in callIEvents with equal length,
					// so attrNum, counted from attrValue, matches the entries written here.
					smp_attr_num[violIdx] = (short) vd.attrName.length;
										
					for(int caAttrPos = 0; caAttrPos < ca.caAttributes.length; caAttrPos++) {
						ca_attribute[caAttrIdx] = ca.caAttributes[caAttrPos];
						caAttrIdx++;
					}
					
					for(int valTypePos = 0; valTypePos < vd.allValTypeIds.length; valTypePos++) {
						val_type_id[totViolIdx] = vd.allValTypeIds[valTypePos];
						totViolIdx++;
					}
											
					for(int attrPos = 0; attrPos < vd.attrName.length; attrPos++) {
						attr_name[attrIdx] = vd.attrName[attrPos];
						attr_value[attrIdx] = vd.attrValue[attrPos];
						attrIdx++;
					}
									
					// Key ids are 1-based positions and names are sent empty; only the values vary
					// per sample.
					for(int exkeyPos = 0; exkeyPos < ldsExkeyNum; exkeyPos++) {
						exkey_id[exkeyIdx] = (short) (exkeyPos + 1);
						exkey_name[exkeyIdx] = EMPTY;
						exkey_value[exkeyIdx] = vdSample.exvals[exkeyPos];
						exkeyIdx++;
					}
					
					for(int dakeyPos = 0; dakeyPos < ldsDakeyNum; dakeyPos++) {
						datkey_id[dakeyIdx] = (short) (dakeyPos + 1);
						datkey_name[dakeyIdx] = EMPTY;
						dakey_value[dakeyIdx] = vdSample.davals[dakeyPos];
						dakeyIdx++;
					}
					
					violIdx++;
					
				} // for caPos (over cas)
			} // for samplePos
		} // for i (over distinct violations)

		context.logger.debug("call w_ca_selected4");
		
		if (context.logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("\n");
			sb.append("lds_id=" + lds_id);
			sb.append("tot_smp_num=" + tot_smp_num);
			sb.append("param_name=" + Arrays.toString(parameter_name));
			sb.append("sample_id=" + Arrays.toString(sample_id));
			sb.append("sample_date=" + Arrays.toString(sample_date));
			sb.append("ch_id=" + Arrays.toString(ch_id));
			sb.append("ckc_id=" + Arrays.toString(ckc_id));
			sb.append("ch_state=" + Arrays.toString(ch_state));
			sb.append("prio_viol_id=" + Arrays.toString(prio_val_type_id));
			sb.append("smp_viol_num=" + Arrays.toString(smp_viol_num));
			sb.append("tot_viol_count=" + tot_viol_count);
			sb.append("viol_id=" + Arrays.toString(val_type_id));
			sb.append("flag=" + Arrays.toString(set_spc_flag));
			sb.append("ca_id=" + Arrays.toString(ca_id_selected));
			sb.append("ca_name=" + Arrays.toString(ca_name));
			sb.append("smp_ca_attr_num=" + Arrays.toString(smp_ca_attr_num));
			sb.append("tot_ca_attr_num=" + tot_ca_attr_num);
			sb.append("ca_attribute=" + Arrays.toString(ca_attribute));
			sb.append("exkey_num=" + exkey_recnum);
			sb.append("exkey_value=" + Arrays.toString(exkey_value));
			sb.append("dakey_num=" + datkey_recnum);
			sb.append("dakey_value=" + Arrays.toString(dakey_value));
			sb.append("smp_attr_num=" + Arrays.toString(smp_attr_num));
			sb.append("tot_attr_cnt=" + tot_attr_num);
			sb.append("attr_name=" + Arrays.toString(attr_name));
			sb.append("attr_value=" + Arrays.toString(attr_value));
						
			context.logger.debug(sb);
		} // if isDebugEnabled
		
		// Rereads the IOR file if it changed and never asks for null on failure.
		functions listenerFunctions = ListenerUtils.getListenerFunctions(context, true, false);
		listenerFunctions.w_ca_selected4(lds_id, station_user, viol_comm_date, tot_smp_num, tot_ca_attr_num, exkey_recnum, datkey_recnum, tot_viol_count, 
					tot_attributives_num, tot_attr_num, tag_num, ca_tag_num, viol_comment, parameter_name, sample_id, sample_date, prio_val_type_id, ch_id, ckc_id, ch_state, set_spc_flag, 
					spc_flag_extern, spc_com_extern, ca_id_selected, ca_name, smp_ca_attr_num, smp_viol_num, prev_ca_id, smp_attributives_num, smp_attr_num,
					smp_tag_count, ca_tag_count, ca_attribute, exkey_id, exkey_name, exkey_value, datkey_id, datkey_name, dakey_value, val_type_id, attr_type,
					attr_location, attr_cause, attr_count, attr_name, attr_value, tag_id, ca_tag_id);
		
	}

	
	/**
	 * Asks the offline server which CAs and attributes apply to each distinct violation and stores
	 * them on the key objects. Returns false when the server reports no CAs at all, and in that
	 * case the keys are left unchanged.
	 */
	private static boolean callIEvents(Map<ListenerViolationData, List<ListenerViolationData>> map, ListenerContext context, int ldsId) throws UserException {
//		lds_id       the given lds_id
//	    viol_count   number of violations which were given as input-parameter
//	    val_ca_num   gives an overview for further processing
//	                 = 0 => no processing for this violation 
//	    val_tsg_num  number of referenced tasks
//	    val_alarm_num number of referenced alarms
//	    attribut_num  number of violation-attributes
//	    val_routing_num number of referenced routing components
//	    val_display_rule_num number of referenced displayrules
//	    attr_cnt[]   number of attributes per violation
//	    ch_id        characteristic
//	    ckc_id       characterisic class characteristic
//	    val_type_id  the violation
//	    ca_num[]     number of content attributes per violation
//	    alarm_num[]  number of alarm per violation
//	    tsg_num[]    number of task-serial-sequences per alarm
//	    routing_num[] number of referenced routing components per tsg
//	    display_rule_num[] number of referenced displayrules per tsg
//	    comment_req_flag[] flag if comment is required
//	    tsg_display_mode[] display mode of task-serial-sequence
//	    ch_state[]   current characteristic-state from offline
//
//	    IN  num      viol_count
//	    IN  num      lds_id
//	    IN  num      ch_id
//	    IN  num      ckc_id
//	    IN  num      val_type_id
//	    OUT num      val_ca_num
//	    OUT num      val_tsg_num
//	    OUT num      val_alarm_num
//	    OUT num      attribut_num
//	    OUT num      val_routing_num
//	    OUT num      val_display_rule_num
//	    OUT num      attr_cnt[]
//	    OUT num      ch_id
//	    OUT num      ckc_id
//	    OUT num      val_type_id
//	    OUT num      ca_num[]
//	    OUT num      alarm_num[]
//	    OUT num      tsg_num[]
//	    OUT num      routing_num[]
//	    OUT num      display_rule_num[]
//	    OUT char(*)  comment_req_flag[]
//	    OUT num      tsg_display_mode[]
//	    OUT char(*)  ch_state[]
//	    OUT num      smp_attr_val_count
//		OUT  num     ca_id
//		OUT  char(*) ca_name
//		OUT  varchar(*) ca_description
//		OUT  varchar(*) ca_text; 
//		OUT  char(*) ca_author
//		OUT  char(*) ca_cost_section
//		OUT  char(*) ca_department
//		OUT  num	 ca_created
//		OUT  num	 ca_updated_
//		OUT  char(*) ca_updated_by
//		OUT  num	 ca_attr_num[]
//		OUT  num	 tsg_id
//		OUT  char(*) tsg_name
//    	OUT  varchar(256) tsg_description
//		OUT  char(*) tsg_author        
//		OUT  char(*) tsg_cost_section  
//		OUT  char(*) tsg_department    
//		OUT  num	 tsg_created       
//		OUT  num 	 tsg_updated       
//		OUT  char(*) tsg_updated_by 
//		OUT varchar(*) flowchart_filename;
//		OUT varchar(*) flowchart_appl;
//	    OUT  num     alarm_id
//		OUT  char(*) alarm_name
//		OUT  varchar(*) alarm_description
//		OUT  varchar(*) alarm_text
//		OUT  char(*) alarm_author
//		OUT  char(*) alarm_cost_section
//		OUT  char(*) alarm_department
//		OUT  num	 alarm_created
//		OUT  num	 alarm_updated
//		OUT  char(*) alarm_updated_by
//		OUT  char(*) ca_attribute[]
//	    OUT  char(*) routing_address[]
//	    OUT  num     chart_type_id
//	    OUT  num     display_rule_id
//	    OUT  char(*) attr_name
//	    OUT  varchar(*) attr_value

		
		ShortHolder viol_count = new ShortHolder();
		ShortHolder val_ca_num = new ShortHolder();
		ShortHolder val_tsg_num = new ShortHolder();
		ShortHolder val_alarm_num = new ShortHolder();
		ShortHolder attribut_num = new ShortHolder();
		ShortHolder val_routing_num = new ShortHolder();
		ShortHolder val_display_rule_num = new ShortHolder();
		IntHolder attr_cnt = new IntHolder();
		short_sequenceHolder ca_num = new short_sequenceHolder();
		short_sequenceHolder alarm_num = new short_sequenceHolder();
		short_sequenceHolder tsg_num = new short_sequenceHolder();
		short_sequenceHolder routing_num = new short_sequenceHolder();
		short_sequenceHolder display_rule_num = new short_sequenceHolder();
		string_sequenceHolder comment_req_flag = new string_sequenceHolder();
		short_sequenceHolder tsg_display_mode = new short_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		short_sequenceHolder smp_attr_val_count = new short_sequenceHolder();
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
		string_sequenceHolder attr_name = new string_sequenceHolder();
		string_sequenceHolder attr_value = new string_sequenceHolder();
		
		// Built from the same TreeMap keySet as in callWCaIdSelected, so both see the keys in the
		// same ascending order and index i of the out sequences matches the key at i.
		List<ListenerViolationData> iEventsInput = new ArrayList(map.keySet());
		
		ListenerViolationData vd = null;
		
		int lds_id = ldsId;
		int violCnt = iEventsInput.size();
		viol_count.value = (short) violCnt;
		
		int[] ch_id = new int[violCnt];
		int[] ckc_id = new int[violCnt];
		int[] val_type_id = new int[violCnt];
		
		for(int i = 0; i < violCnt; i++) {
			vd = iEventsInput.get(i);
			ch_id[i] = vd.chId;
			ckc_id[i] = vd.ckcId;
			val_type_id[i] = vd.valTypeId;
		}
		
		context.logger.debug("call i_events3");
		com.talriro.server.space.offline.functions offlineFunctions = ListenerUtils.getOfflineFunctions(context);
		offlineFunctions.i_events3(lds_id, viol_count, val_ca_num, val_tsg_num, val_alarm_num, attribut_num, val_routing_num, val_display_rule_num, 
				attr_cnt, ch_id, ckc_id, val_type_id, ca_num, alarm_num, tsg_num, routing_num, display_rule_num, comment_req_flag, tsg_display_mode, ch_state,
				smp_attr_val_count, ca_id, ca_name, ca_description, ca_text, ca_author, ca_cost_section, ca_department, ca_created, ca_updated, ca_updated_by,
				ca_attr_num, tsg_id, tsg_name, tsg_description, tsg_author, tsg_cost_section, tsg_department, tsg_created, tsg_updated, tsg_updated_by, 
				flowchart_filename, flowchart_appl, alarm_id, alarm_name, alarm_description, alarm_text, alarm_author, alarm_cost_section, alarm_department, 
				alarm_created, alarm_updated, alarm_updated_by, ca_attribute, routing_address, chart_type_id, display_rule, attr_name, attr_value);
		
		if (val_ca_num.value == 0) {
			return false;
		}
		
		// CA values
		int attrIdx = 0;
		int attrNum = 0;
		int caIdx = 0;
		int caAttrIdx = 0;
		int caAttrNum = 0;

		ListenerViolationData.CA ca = null;
		List<String> cfNames = new ArrayList();
		List<String> cfValues = new ArrayList();
		String attrName = null;
		String attrValue = null;
		for(int i = 0; i < violCnt; i++) {
			
			vd = iEventsInput.get(i);
			vd.chState = ch_state.value[i];
			
			// over the CAs of the violation
			for(int caPos = 0; caPos < ca_num.value[i]; caPos++) {
				// The CA out sequences are flat: ca_num[i] gives how many consecutive entries of
				// ca_id, ca_name and ca_attr_num belong to violation i, and caIdx runs on across
				// all violations.
				ca = new ListenerViolationData.CA();
				ca.caId = ca_id.value[caIdx];
				ca.caName = ca_name.value[caIdx];
				
				// ca_attr_num gives how many consecutive ca_attribute entries this CA takes;
				// caAttrIdx runs on across all CAs.
				caAttrNum = ca_attr_num.value[caIdx];
				ca.caAttributes = new String[caAttrNum];
				for(int caAttrPos = 0; caAttrPos < caAttrNum; caAttrPos++) {
					ca.caAttributes[caAttrPos] = ca_attribute.value[caAttrIdx];
					if ("FLAG".equals(ca.caAttributes[caAttrPos])) {
						ca.flagSample = true;
					}
					caAttrIdx++;
				}	
				// caList is appended to, not replaced.
				vd.caList.add(ca);
				caIdx++;				
			}
			
			// attr values: keep the parameter name and custom attributes only
			attrNum = smp_attr_val_count.value[i];
			// Attribute entries are flat as well, smp_attr_val_count[i] of them per violation.
			// attrIdx must advance over skipped entries too, or the next violation would read the
			// wrong attributes.
			cfNames.clear();
			cfValues.clear();
			for(int attrPos = 0; attrPos < attrNum; attrPos++) {
				attrName = attr_name.value[attrIdx];
				attrValue = attr_value.value[attrIdx];
				// Only PARAMETER_NAME and names with the CH_CUSTOM_ prefix are kept. A null
				// attribute name would throw here.
				if (attrName.equals("PARAMETER_NAME")) {
					vd.parameterName = attrValue;
					cfNames.add(attrName);
					cfValues.add(attrValue);
				} else if (attrName.startsWith("CH_CUSTOM_")) {
					cfNames.add(attrName);
					cfValues.add(attrValue);				
				}
				attrIdx++;
			}
			vd.attrName = cfNames.toArray(new String[0]);
			vd.attrValue = cfValues.toArray(new String[0]);
			
		}
		
		return true;
	}


	/**
	 * Builds the offline server config from the properties. A missing host or port aborts with a
	 * RuntimeException, while the timeout falls back to a default.
	 */
	private static void readOfflineConfig(ListenerContext context) {
		String spaceListenerIorFileName = context.props.getProperty("space_listener_ior_path");
		if (spaceListenerIorFileName == null) {
			throw new RuntimeException("property space_listener_ior_path must be defined");
		}
		
		String spaceOfflineNode = context.props.getProperty("space_offline_host");
		String numberStr = context.props.getProperty("space_offline_port");
		short spaceOfflinePort = 0;
		try {
			// A missing property reaches here as null, which Integer.parseInt rejects with
			// NumberFormatException. The port then stays 0 and the check below fails. The port is
			// kept in the short as ServerConfig keeps it, so a port above 32767 is negative.
			spaceOfflinePort = (short) Integer.parseInt(numberStr);
		} catch (NumberFormatException e) {
			log4j.warn("Error parsing the number: " + numberStr + ", port remains 0.", e);
		}

		if (spaceOfflineNode == null || numberStr == null || spaceOfflinePort == 0) {
			numberStr = "space_offline_host and space_offline_port properties must be defined";
			context.logger.error(numberStr);
			throw new RuntimeException(numberStr);
		}

		numberStr = context.props.getProperty("space_offline_timeout");
        // Used when space_offline_timeout is missing or not a valid short.
        short spaceOfflineTimeout = 120;
        try {
        	spaceOfflineTimeout = Short.parseShort(numberStr);
        } catch (NumberFormatException e) {
            log4j.warn("Error parsing the number: " + numberStr + ", timeout remains 120", e);
        }

		context.spaceOfflineConfig = new ServerConfig(spaceOfflineNode, spaceOfflinePort, spaceOfflineTimeout);
		
	}
	
	
	/**
	 * Resolves the listener server from the IOR string cached in the context. The file is reread
	 * only when checkIorForChange is set and its modification time differs from the stored one.
	 */
	private static functions getListenerFunctions(ListenerContext context, boolean checkIorForChange, boolean nullIfFail) {
		//context.spaceListenerIorFileName should be already set and not empty
		if (checkIorForChange) {
			// File.lastModified returns 0 for a missing file. The initial stored value -1 never
			// equals a real result, so the first call always reads.
			long lastModified = (new File(context.spaceListenerIorFileName)).lastModified();
			if (context.spaceListenerIorFileLastModified != lastModified) {
				//read the new ior:
				FileReader fr = null;
				try {
					fr = new FileReader(context.spaceListenerIorFileName);
					// A single read of at most 1000 chars; any longer IOR would be cut.
					char[] buf = new char[1000]; //the ior is expected to be shorter than 1000 chars
					int len = fr.read(buf);
					if (len < 0) {
						throw new IOException("ior file is empty: " + context.spaceListenerIorFileName);
					}
					context.spaceListenerIorStr = new String(buf, 0, len).trim();					
				} catch (IOException e) {
					context.logger.error("ior file not found: " + context.spaceListenerIorFileName, e); 
					// With nullIfFail false, execution continues with the previously cached IOR
					// string.
					if (nullIfFail) {
						return null;
					}
				} finally {
					if (fr != null) {
						try {
							fr.close();
						} catch (IOException e) {
							context.logger.error("error closing reader", e);
						}
					}
				}
			}
		}
		org.omg.CORBA.Object obj = context.orb.string_to_object(context.spaceListenerIorStr);
		return functionsHelper.narrow(obj);
	}
	
	
	/**
	 * Builds and initialises a new SpaceAdminServer on every call; nothing is kept in the context.
	 */
	private static com.talriro.server.space.offline.functions getOfflineFunctions(ListenerContext context) throws UserException {
		SpaceAdminServer spaceAdminServer = new SpaceAdminServer(context.spaceOfflineConfig, false);
		SpaceServersWrapper.initSpaceAdminServers(spaceAdminServer, null, null);
		return spaceAdminServer.getFunctions();
	}
	
	
	/**
	 * Order: properties first, then the IOR check, then the offline config. The IOR check passes
	 * nullIfFail true, so an unreadable IOR file is only logged here, while a missing offline host
	 * or port throws. The stream is closed even when loading fails.
	 */
	public static void loadProperties(ListenerContext context, String propFileName) throws IOException {
		context.props = new Properties();
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(propFileName);
			context.props.load(inStream);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		
		context.spaceListenerIorFileName = context.props.getProperty("space_listener_ior_path");
		if (context.spaceListenerIorFileName == null) {
			throw new RuntimeException("property space_listener_ior_path must be defined");
		}
		//read the ior now to check
        getListenerFunctions(context, true, true);
        
        readOfflineConfig(context);
	}
	
}
