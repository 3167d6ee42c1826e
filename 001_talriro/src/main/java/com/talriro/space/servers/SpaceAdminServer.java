/*
 * Wraps one remote CORBA object and turns its many holder-based calls into plain Java results for
 * the client. Every call goes through getFunctions(), which narrows the remote reference on first
 * use and attaches a round-trip timeout policy to it. Most methods follow the same pattern:
 * allocate in and out holders, make one remote call, then walk the returned parallel arrays.
 * Nested data arrives flattened, with a per-item count array saying how many consecutive entries
 * belong to each item. Server settings, module versions and the notification-manager IOR are
 * fetched once and cached in fields; everything else is fetched fresh on every call.
 */
package com.talriro.space.servers;

import com.talriro.caps.CORBAFactory;
import com.talriro.caps.DefaultServer;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequence_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.sample.SpcRaw;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.server.space.offline.functions;
import com.talriro.server.space.offline.functionsHelper;
import com.talriro.space.chart.ui.TagCommentDialog;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.IHistorySupportProvider;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.SampleInfo;
import com.talriro.space.core.Alarm;
import com.talriro.space.core.Ch;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightRaw;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.core.SpaceVersions2;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.data.ChannelStates;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataValuationEvent;
import com.talriro.space.data.ProxyType;
import com.talriro.space.data.ValuationsManager;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;
import com.talriro.version.IVersionInfo;
import com.talriro.version.VersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;
import org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE;

/**
 * SPACE admin server where methods realise the communication through Corba with the i_*, w_* and x_* methods of the SPACE admin-server.
 */
public final class SpaceAdminServer extends DefaultServer {
	private static Logger log4j = Logger.getLogger(SpaceAdminServer.class);
	/**
	 * Unit used for the relative round-trip timeout policy. CORBA Messaging expresses that timeout
	 * in 100-nanosecond units, so 10,000,000 units is one second.
	 */
	private static final long ONE_SECOND = 10000000; // TIMEOUT 1s
	
    /**
     * Lazily narrowed remote reference. Once a timeout policy has been applied it holds the
     * policy-overridden copy. Read it only through getFunctions().
     */
    private functions serverfuncs = null; 

    /**
     * Round-trip timeout in seconds, taken from the server configuration and converted by
     * applyTimeout.
     */
    private int timeout;

    /**
     * Set to -1 until call_x_get_versions succeeds. The -1 marks "not fetched yet", so a failed
     * fetch is retried on the next getter call. The three holders below are filled by the same
     * remote call.
     */
    private final ShortHolder x_modules_tot = new ShortHolder((short) -1);
	private final string_sequenceHolder x_module_name = new string_sequenceHolder();
	private final string_sequenceHolder x_module_version = new string_sequenceHolder();
	private final short_sequenceHolder x_num_submodules = new short_sequenceHolder();
	
	/**
	 * Stays null unless the constructor was told to load the settings; getAdminSettings and
	 * isSampleTagCommentRequired read it.
	 */
	private SpaceAdminServerSettings serverSettings;
	/**
	 * Cached result of getNFMIorString; null means it has not been fetched yet.
	 */
	private String nfmIorString;
	
    /**
     * Loads the server settings at once only when isInitSettingsCalled is true. In that case a
     * failing remote call makes construction throw.
     */
    public SpaceAdminServer(ServerConfig serverConfig, boolean isInitSettingsCalled) throws UserException {
        super(serverConfig);
        init(serverConfig.getTimeout(), isInitSettingsCalled);
    }

    /**
     * Same as the other constructor, but the ORB is created with the given properties and an empty
     * argument array.
     */
    public SpaceAdminServer(ServerConfig serverConfig, Properties orbProperties, boolean isInitSettingsCalled) throws UserException {
        super(serverConfig, new String[] {}, orbProperties);
        init(serverConfig.getTimeout(), isInitSettingsCalled);
    }
    
    /**
     * Stores the timeout before initSettings runs, so the first getFunctions() call made by
     * initSettings already applies the configured timeout.
     */
    private void init(int timeout, boolean isInitSettingsCalled) throws UserException {
        this.timeout = timeout;
        if (isInitSettingsCalled) {
        	initSettings();
        }
    }

    @Override
    protected String getRepositoryID() {
        // The repository id comes from the generated helper, so the base class can resolve an
        // object of the expected interface.
        return functionsHelper.id();
    }

    /**
     * Narrows the base object once and then applies the timeout. Because applyTimeout replaces
     * serverfuncs, every later call returns the reference that carries the timeout policy. Not
     * synchronized: two threads making the first call at the same time may each narrow.
     */
    public functions getFunctions() {
        if (serverfuncs == null) {
            serverfuncs = functionsHelper.narrow(getCorbaObject());
            applyTimeout(timeout);
        }
        return serverfuncs;
    }
    
    /**
     * Does nothing before the first narrow. For example, 30 seconds becomes 30 * 10,000,000 =
     * 300,000,000 units of 100 ns. The multiplication is done in long because ONE_SECOND is a
     * long, so it cannot overflow int.
     */
    private void applyTimeout(int seconds) {
        if (serverfuncs == null) {
            return;
        }
        ORB orb = CORBAFactory.getInstance().getORB();
        Any any = orb.create_any();
        any.insert_ulonglong(seconds * ONE_SECOND);
        Policy policy;
        try {
            // Builds a RELATIVE_RT_TIMEOUT policy from the Any. If the ORB rejects it, the
            // reference is left without a timeout and only a debug message is logged.
            policy = orb.create_policy(RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, any);
        } catch (PolicyError e) {
            log4j.debug("Could apply the timeout", e);
            return;
        }
        // _set_policy_override returns a new object reference rather than changing the old one, so
        // the result has to be narrowed again and stored.
        serverfuncs = functionsHelper.narrow(serverfuncs._set_policy_override(new Policy[] {policy}, SetOverrideType.ADD_OVERRIDE));
    }

    // method x_get_versions(out short modules:tot,
	// out string<256>* modules:name,
	// out string<256>* modules:version,
	// out short* modules:sub_num);
	public int getXModulesTot() {
		// Each getter makes sure the shared holders are filled first. It then returns the holder
		// itself, not a copy, so callers see the same arrays.
		call_x_get_versions();
		return x_modules_tot.value;
	}

	public string_sequenceHolder getXModuleName() {
		call_x_get_versions();
		return x_module_name;
	}

	public string_sequenceHolder getXModuleVersion() {
		call_x_get_versions();
		return x_module_version;
	}

	public short_sequenceHolder getXNumSubModules() {
		call_x_get_versions();
		return x_num_submodules;
	}

	/**
	 * Fetches the versions at most once per instance while the call succeeds. On a UserException
	 * the sentinel stays -1, and the getters return whatever the holders contain, typically
	 * unfilled values.
	 */
	private void call_x_get_versions() {
		if (x_modules_tot.value != -1) {
			return;
		}
		try {
			getFunctions().x_get_versions(x_modules_tot, x_module_name, x_module_version, x_num_submodules);
		} catch (UserException e) {
            log4j.debug("Could not get the version of the server", e);
		}
	}

	/**
	 * Static and independent of any connection. The version table is initialized before a
	 * VersionInfo is built for the named server, and the "SPACE" entry is read from it.
	 */
	public static String getServerVersion(String serverName) throws Exception {
		SpaceVersions2.initializeVersions();
		IVersionInfo versionInfo = new VersionInfo(serverName);
		return versionInfo.getVersionInfo("SPACE");
	}
	
	public SpaceAdminServerSettings getAdminSettings() {
		return serverSettings;
	}
	
	/**
	 * Called at most once, from init. The remote call returns parallel name and value arrays; they
	 * are paired by index, and a duplicated name keeps the value that comes later.
	 */
	private void initSettings() throws UserException {
		// call i_server_settings
		IntHolder attr_cnt = new IntHolder();
		string_sequenceHolder attr_name = new string_sequenceHolder();
		string_sequenceHolder attr_value = new string_sequenceHolder();
		getFunctions().i_server_settings(attr_cnt, attr_name, attr_value);

		Map<String, String> attributes = new HashMap<String, String>();
		for (int i = 0; i < attr_name.value.length; i++) {
			attributes.put(attr_name.value[i], attr_value.value[i]);
		}
		serverSettings = new SpaceAdminServerSettings(attributes);
	}
	
	/**
	 * @throws IllegalStateException if no channel state are defined or no default state
	 */
	public void loadChannelStates() throws UserException, IllegalStateException {
		// call i_ch_state_effect
		ShortHolder ch_state_count = new ShortHolder();
		// The disabled actions of all states come back in one flat array. dis_act_per_state gives
		// how many belong to each state, in state order.
		ShortHolder dis_act_count = new ShortHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		short_sequenceHolder dis_act_per_state = new short_sequenceHolder();
		short_sequenceHolder ch_disabled_action = new short_sequenceHolder();
		getFunctions().i_ch_state_effect(ch_state_count, dis_act_count, ch_state, dis_act_per_state, ch_disabled_action);

		// ChannelStates is static shared state, so an empty answer is rejected before anything is
		// registered.
		if (ch_state_count.value == 0) {
			throw new IllegalStateException("No channel states defined in SPACE system");
		}

		// pos walks the flat action array. With counts {2, 0, 3}, state 0 gets entries 0-1, state
		// 1 gets an empty array, and state 2 gets entries 2-4.
		int pos = 0;
		for (int i = 0; i < ch_state_count.value; i++) {
			short[] disActions = new short[dis_act_per_state.value[i]];
			System.arraycopy(ch_disabled_action.value, pos, disActions, 0, dis_act_per_state.value[i]);
			pos += dis_act_per_state.value[i];
			ChannelStates.setDisabledActions(ch_state.value[i], disActions);
		}

		ChannelStates.printDebug();

		// The default-state check runs after the states have been registered. When it throws,
		// ChannelStates has still been filled with the states just read.
		String[] states = ChannelStates.getStates();
		boolean atLeastOneDefaultState = false;
		for (int i = 0; i < states.length; i++) {
			if (ChannelStates.isDefaultState(states[i])) {
				atLeastOneDefaultState = true;
				break;
			}
		}

		if (!atLeastOneDefaultState) {
			throw new IllegalStateException("No default channel state defined in SPACE system");
		}
	}
	
	/**
	 * @return a list of customer formulas stored in the database.
	 */
	public List<StatCalcFormula> getCustomerFormulas() throws UserException {
		// call i_customer_calc
		ShortHolder calc_par_num = new ShortHolder();
		// Same flattening as the channel states: the min/max sample arrays hold |ref_param_num[j]|
		// consecutive entries for formula j.
		long_sequenceHolder formula_id = new long_sequenceHolder();
		string_sequenceHolder calc_operation = new string_sequenceHolder();
		short_sequenceHolder ref_param_num = new short_sequenceHolder();
		ShortHolder ref_param_nr = new ShortHolder();
		long_sequenceHolder ref_param_min_smp = new long_sequenceHolder();
		long_sequenceHolder ref_param_max_smp = new long_sequenceHolder();
		getFunctions().i_customer_calc(calc_par_num, ref_param_nr, formula_id, calc_operation, ref_param_num,
				ref_param_min_smp, ref_param_max_smp);

		// build formula
		List<StatCalcFormula> formulas = new Vector<StatCalcFormula>();
		int ind = 0;
		StatCalcFormula formula = null;
		for (int j = 0; j < calc_par_num.value; j++) {
			formula = new StatCalcFormula(formula_id.value[j], calc_operation.value[j], ref_param_num.value[j]);
			// The signed count is kept in the formula, but its magnitude is used to slice the
			// arrays. With ref_param_num {-2, 3}, formula 0 takes min/max entries 0-1 and formula
			// 1 takes entries 2-4.
			int smpNum = Math.abs(ref_param_num.value[j]);
			int[] min = new int[smpNum];
			int[] max = new int[smpNum];
			System.arraycopy(ref_param_min_smp.value, ind, min, 0, smpNum);
			System.arraycopy(ref_param_max_smp.value, ind, max, 0, smpNum);
			formula.setMinMaxSmp(min, max);
			ind += smpNum;
			formulas.add(formula);
		}
		return formulas;
	}	

	/**
	 * @throws UserException
	 */
	public List<CustomField> getCustomerFields(short objType) throws UserException {
		// Returns one CustomField per field the server reports for objType, in the server's order,
		// each with its choices already attached.
		List<CustomField> cfs = new ArrayList<CustomField>();
		short object_type = objType;
		ShortHolder cf_num = new ShortHolder();
		ShortHolder cf_choice_num_tot = new ShortHolder();
		short_sequenceHolder cf_seq_num = new short_sequenceHolder();
		string_sequenceHolder cf_name = new string_sequenceHolder();
		short_sequenceHolder cf_type = new short_sequenceHolder();
		short_sequenceHolder cf_choice_num = new short_sequenceHolder();
		string_sequenceHolder cf_choice = new string_sequenceHolder();
		getFunctions().i_custom_fields(object_type, cf_num, cf_choice_num_tot, cf_seq_num, cf_name, cf_type, cf_choice_num,
				cf_choice);

		// idx walks the flat cf_choice array. A field with cf_choice_num 3 consumes the next three
		// strings, and fields with 0 choices consume none.
		int idx = 0;
		for (int i = 0; i < cf_num.value; i++) {
			// only fields of type 2 may have choices
			if (cf_type.value[i] != 2 && cf_choice_num.value[i] > 0) {
				// org.omg.CORBA.UserException is abstract, hence the anonymous subclass. Throwing
				// here aborts the whole list, so no partial result is returned.
				throw new UserException("Database inconsistency: the custom field "+cf_name.value[i]+" of type "+cf_type.value[i]+
						" should have 0 choices not "+cf_choice_num.value[i]) {
					private static final long serialVersionUID = 0L;
				};
			}
			String[] choices = new String[cf_choice_num.value[i]];
			for (int j = 0; j < cf_choice_num.value[i]; j++) {
				choices[j] = cf_choice.value[idx + j];
			}
			idx += cf_choice_num.value[i];
			CustomField cf = new CustomField(cf_type.value[i], cf_seq_num.value[i], cf_name.value[i], null, choices);
			cfs.add(cf);
		}
		return cfs;
	}
	
	/** this method calls i_sample_check; determines if the given sample hits a control limit
	 * and if it is stored in the blob.
	 * 
	 * @param sampleId Sample id
	 * @param chId Channel id
	 * @param ckcId CKC id
	 * @throws UserException when the server call fails
	 */	
	public SampleInfo getSampleInfo(long sampleId, int chId, int ckcId) throws UserException {
		// call i_sample_check
		StringHolder ckc_hit_flag = new StringHolder();
		// Out parameters of i_sample_check. The two dates come back as seconds since the epoch in
		// an int.
		StringHolder is_oob_flag = new StringHolder();
		IntHolder sample_date = new IntHolder();
		IntHolder first_sample_date = new IntHolder();
		getFunctions().i_sample_check(sampleId, chId, ckcId, ckc_hit_flag, is_oob_flag, sample_date, first_sample_date);
		
		// The whole message is built only when INFO is enabled. The dates are multiplied by 1000L
		// so the seconds-to-milliseconds conversion is done in long and cannot overflow int.
		if (log4j.isInfoEnabled()) {
			StringBuilder sb = new StringBuilder("call i_sample_check for (smpId/chId/ckcId) ");
			sb.append(sampleId);
			sb.append("/");
			sb.append(chId);
			sb.append("/");
			sb.append(ckcId);
			sb.append(" -> ");
			sb.append(ckc_hit_flag.value);
			sb.append("/");
			sb.append(is_oob_flag.value);
			sb.append("/");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
			sb.append(sdf.format(new Date(sample_date.value * 1000L)));
			sb.append(" , first_sample_date=");
            sb.append(sdf.format(new Date(first_sample_date.value * 1000L)));
			log4j.info(sb.toString());
		}
		
		// Each flag is a string compared with the string form of the matching Ch constant. Any
		// other value, including an unexpected one, gives false.
		boolean sampleHitCKC = ckc_hit_flag.value.equals(Ch.Y.toString());
		boolean sampleIsInBlob = is_oob_flag.value.equals(Ch.N.toString());
		int sampleDate = sample_date.value; 
		
		return new SampleInfo(sampleId, 
				sampleHitCKC, 
				sampleIsInBlob, sampleDate, 
				first_sample_date.value);
	}
	
	// ------------------------------------------------------------------------
	// ****Corrective Actions methods: i_viol_ca and w_ca_gdt--------------------------
	/** 
	 * @return the ids of the corrective actions selected for the top violation of the sample;
	 * an empty holder if the sample has no violation
	 * @throws UserException
	 * @throws SystemException 
	 */
	public long_sequenceHolder getCaIdSelected(ISampleChart sampleChart) throws UserException, SystemException {
		// call i_viol_ca
		ChCkcId chCkcId = sampleChart.getChCkcId();
		
		// Only the sample, the chart's ids and its top violation are sent, as one-element arrays
		// with num_samples set to 1.
		LightSample sample = sampleChart.getSample();
		long sample_id = sample.getId();
		int ch_id = chCkcId.getChId();
		int ckc_id = chCkcId.getCkcId();
		
		Integer violId = sampleChart.getTopViolId();
		// A sample without a top violation skips the remote call, and the caller gets a fresh,
		// unfilled holder.
		if (violId == null) {
			return new long_sequenceHolder();
		}
		int viol_id = violId.intValue();

		ShortHolder num_samples = new ShortHolder((short) 1);
		
		long_sequenceHolder ca_id_selected = new long_sequenceHolder();						// list of  CA_IDs, result from server
			      
		string_sequenceHolder viol_comment = new string_sequenceHolder();					// the following out parameters are not used here
		long_sequenceHolder   viol_comment_date = new long_sequenceHolder();
		string_sequenceHolder viol_comment_flag = new string_sequenceHolder();	
		getFunctions().i_viol_ca(num_samples, 
				                new int[] {viol_id }, 
				                new long[] { sample_id },
				                new int[] {ch_id },
				                new int[] { ckc_id },
				                ca_id_selected,
				                viol_comment,
				                viol_comment_date,
				                viol_comment_flag );
		
		// The server can return several CA ids for the single violation. The three comment holders
		// are discarded.
		return ca_id_selected;
	}
	
	/**
	 * @param caId Id of the corrective action
	 * @return a corrective action defined by the given id or null if the defined id equals -1
	 * @throws UserException when the server call fails
	 * @throws SystemException 
	 */
	public CorrectiveAction getCorrectiveAction(int caId) throws UserException, SystemException {
		// -1 is the "no corrective action" value and never reaches the server.
		if (caId == -1) {
			return null;
		}
		
		String inp_owner = "_INTERNAL_";  // used as owner, as default 
		// No permission domains are sent (count 0 and an empty array). perm_domain_id and
		// folder_id are received but not used to build the result.
		short perm_num = 0;	
		int inp_perm_domain_id[] = new int[0];		
		IntHolder perm_domain_id = new IntHolder(); 	
		StringHolder owner = new StringHolder();					
		IntHolder folder_id = new IntHolder();
		StringHolder ca_name = new StringHolder();
		StringHolder ca_description = new StringHolder();
		StringHolder ca_text = new StringHolder();
		StringHolder department = new StringHolder();
		StringHolder cost_section = new StringHolder();
		StringHolder anAuthor = new StringHolder();	
		IntHolder created = new IntHolder();
		IntHolder updated = new IntHolder();
		StringHolder updated_by = new StringHolder();
		ShortHolder attribut_num = new ShortHolder();
		short_sequenceHolder ca_attr_nr = new short_sequenceHolder();
		string_sequenceHolder ca_attribute = new string_sequenceHolder();
		IntHolder ca_tag_count = new IntHolder();
		long_sequenceHolder tag_id = new long_sequenceHolder();

		// Timing is measured around the call and logged in finally, so the duration is also logged
		// when w_ca_gdt throws.
		long start = System.currentTimeMillis();
		try  {
			getFunctions().w_ca_gdt(caId, 
					inp_owner, 
					perm_num,
					perm_domain_id,
					owner,					// OUT as default
					folder_id,
					ca_name,
					ca_description,
					ca_text,
					department,
					cost_section,
					anAuthor,
					created,
					updated,
					updated_by,
					attribut_num,
					ca_tag_count,
					inp_perm_domain_id,
					ca_attr_nr,
					ca_attribute,
					tag_id);
			
			CorrectiveAction ca = new CorrectiveAction(caId, ca_name.value);
			ca.setAuthor(anAuthor.value);
			ca.setDepartament(department.value);
			ca.setCost(cost_section.value);
			ca.setDescription(ca_description.value);
			ca.setText(ca_text.value);
			// attribut_num and ca_tag_count bound how many entries of ca_attribute and tag_id are
			// read.
			for (int i = 0; i < attribut_num.value; i++) {
				ca.addAttr(ca_attribute.value[i]);
			}
			for (int i = 0; i < ca_tag_count.value; i++) {
				ca.addSampleTagId(tag_id.value[i]);
			}
			
			return ca;
		} finally {
			if (log4j.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				log4j.info("w_ca_gdt() for CA_id: " + caId + " ;execution time: "+(end-start)+" msec");
			}
		}
	}
	
	/**
	 * @return list of all corrective action attributes of type String
	 */
	public List<String> getCaAttributes() {
		// Failures are logged at debug level only, so an error and "no attributes" both give an
		// empty list.
		List<String> attributes = new ArrayList<String>();
		ShortHolder recnum_ca_id = new ShortHolder();
		string_sequenceHolder ca_attribute = new string_sequenceHolder();
		
		try {
			//calls method w_ca_attr with output on parameters recnum_ca_id and ca_attribute
			getFunctions().w_ca_attr(recnum_ca_id, ca_attribute);
			if (recnum_ca_id.value > 0) {
				attributes.clear();
				for (int i = 0; i < recnum_ca_id.value; i++) {
					attributes.add(ca_attribute.value[i]);
				}
			}
		} catch (UserException e) {
			log4j.debug("Error getting Corrective Actions attributes", e);
		}
		
		return attributes;
	}
	
	/**
	 * @param sampleChCkc Sample to save comment
	 * @param internalComment Internal comment to be saved into sample
	 * @param author User's name
	 * @throws UserException
	 */
	public void saveInternalComment(SampleChCkcId sampleChCkc, String internalComment, String author) throws UserException {
		// A null comment is treated as "nothing to save". An empty string is still sent.
		if (internalComment == null) {
			return;
		}
		// Arguments are: no violation comment (N, id 0, empty text), flag "*", internal comment Y
		// with the text. The "*" is passed for the flag in all comment saves, while flagSample
		// sends Y or N there.
		call_w_flg_com(sampleChCkc, "N", 0, "", "*", "Y", internalComment, author);
	}

	/**
	 * @param sampleChCkc Sample to save comment
	 * @param violId Id of the violation where the comment should be saved
	 * @param violComment violation comment to be saved
	 * @param author User's name
	 * @throws UserException
	 */
	public void saveViolationComment(SampleChCkcId sampleChCkc, int violId, String violComment, String author) throws UserException {
		// Same null rule as saveInternalComment.
		if (violComment == null) {
			return;
		}

		// Mirror image of saveInternalComment: the violation comment is set (Y, violId, text) and
		// the internal comment is not (N, empty).
		call_w_flg_com(sampleChCkc, "Y", violId, violComment, "*", "N", "", author);
	}

	/**
	 * @param sampleChCkc Sample to save comment
	 * @param violation True if it is a violation comment, otherwise it is saved as internal comment
	 * @param violId Id of the violation
	 * @param comment Comment to be saved
	 * @param author User's name
	 * @throws UserException
	 */
    public void saveCommentEx(SampleChCkcId sampleChCkc, boolean violation, int violId, String comment, String author) throws UserException {
    	// Chooses between the two comment layouts above in one call. Unlike the dedicated methods,
    	// a null comment is passed through to the server.
    	call_w_flg_com(sampleChCkc,
                   violation ? "Y" : "N",
                   violation ? violId : 0,
                   violation ? comment : "",
                   "*",
                   violation ? "N" : "Y",
                   violation ? "" : comment, 
                   author);
    }

	/**
	 * @param sampleChCkc Sample to flag
	 * @param setFlag True to flag, false to remove flag
	 * @param author User's name
	 * @throws UserException
	 */
    public void flagSample(SampleChCkcId sampleChCkc, Boolean setFlag, String author) throws UserException {
		// Only the flag field changes here: Y when setFlag is true, N otherwise; both comment
		// parts are N. setFlag is unboxed, so it must not be null.
		call_w_flg_com(sampleChCkc, 
				       "N",
		               0,
		               "",
		               setFlag ? "Y" : "N",
		               "N",
		               "", 
		               author);
    }

    /**
     * Shared sender for comments and flags; every caller fixes the combination of set flags and
     * texts.
     */
    private void call_w_flg_com(SampleChCkcId sampleChCkc, 
    		String set_viol_comment, int val_type_id, String viol_comment,
    		String set_spc_flag, String set_com_intern, String spc_com_intern, 
    		String author) throws UserException {
    	long sampleId = sampleChCkc.getSampleId();
    	int chId = sampleChCkc.getChId();
    	int ckcId = sampleChCkc.getCkcId();
		// The comment date is the current time in whole seconds since the epoch, as an int.
		int viol_comment_date = (int)(System.currentTimeMillis() / 1000L);
    	getFunctions().w_flg_com3(sampleId, chId, ckcId,
		               set_viol_comment,
		               val_type_id,
		               viol_comment,
		               viol_comment_date,
		               set_spc_flag,
		               set_com_intern,
		               spc_com_intern,
		               author);
    }

	/**
	 * @return sample tags defined for current system connection
	 */
	public List<SampleTag> getSampleTags() {
    	// initialize the result list
    	List<SampleTag> sampleTags = new ArrayList<SampleTag>();
    	
		// w_tag_gch returns every tag as parallel arrays indexed by tag position; tags_num bounds
		// how many are read.
		IntHolder tags_num = new IntHolder();
		long_sequenceHolder tagId = new long_sequenceHolder();
		long_sequenceHolder permDomainId = new long_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		string_sequenceHolder name = new string_sequenceHolder();
		string_sequenceHolder description = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updatedBy = new string_sequenceHolder();
		string_sequenceHolder effects = new string_sequenceHolder();
		string_sequenceHolder type = new string_sequenceHolder();
		string_sequenceHolder commentReq = new string_sequenceHolder();
		octet_sequence_sequenceHolder iconBlob = new octet_sequence_sequenceHolder();
		octet_sequence_sequenceHolder pointDecoBlob = new octet_sequence_sequenceHolder();

		try {
			getFunctions().w_tag_gch(tags_num,
					tagId, 
					name, 
					description, 
					effects, 
					type,
					commentReq,
					iconBlob,
					pointDecoBlob,
					permDomainId, 
					owner, 
					author, 
					created, 
					updated, 
					updatedBy);

			// A UserException from the call leaves the list empty. The loop itself is not guarded,
			// so a bad array length from the server propagates.
			for (int i=0; i<tags_num.value; i++) {
				SampleTag sampleTag = new SampleTag(tagId.value[i], name.value[i]);
				sampleTag.setDescription(description.value[i]);
				sampleTag.setEffects(effects.value[i]);
				sampleTag.setType(SampleTagType.getValue(type.value[i]));
				sampleTag.setCommentReq(commentReq.value[i]);
				// An empty icon blob means "no icon". A non-empty one is passed to ImageIcon as
				// image bytes.
				if (iconBlob.value[i].length > 0) {
					ImageIcon icon = new ImageIcon(iconBlob.value[i]);
					sampleTag.setIcon(icon);
				} else {
					sampleTag.setIcon(null);
				}
				PointStyle ps = getPointStyle(pointDecoBlob.value[i]);
				sampleTag.setPointStyle(ps);
				sampleTag.setDivision(permDomainId.value[i]);
				sampleTag.setOwner(new User(owner.value[i]));
				sampleTag.setAuthor(author.value[i]);
				// Created and updated arrive as seconds and are converted to milliseconds in long
				// arithmetic.
				sampleTag.setCreated(new Date(created.value[i] * 1000L));
				sampleTag.setUpdated(new Date(updated.value[i] * 1000L));
				sampleTag.setUpdatedBy(updatedBy.value[i]);
				
				sampleTags.add(sampleTag);
			}
		} catch (UserException e) {
			log4j.error("Error refreshing sample tags", e);
		}
		return sampleTags;
	}
    
    /**
     * A null blob yields a default PointStyle. Otherwise the blob is deserialized, and the default
     * object is discarded.
     */
    private static PointStyle getPointStyle(byte[] pointDecoBlob) {
    	PointStyle ps = new PointStyle(null);
		if (pointDecoBlob == null) {
			return ps;
		}
		ps = (PointStyle)Utilities.deserializeFromByteArrayNoEx(pointDecoBlob);
		return ps;
	}
    
	/**
	 * Assign sample tags attached or detached
	 */
	public void assignTags(IHistorySupportProvider hsp, boolean applyToAll, List<SampleTag> attachedTags, List<SampleTag> detachedTags, String author) throws UserException {
		// Without an author nothing is sent or changed.
		if (author == null) {
			return;
		}
		
		// The message is built before any dialog, so it can be shown in the comment dialog. Both
		// lists are read there, so attachedTags must not be null even though the loop below allows
		// it.
		String automatedMessage = computeAutomatedMessage(attachedTags, detachedTags);
		List<SampleTag> sampleTagsReqComments = new ArrayList<SampleTag>();

		// prepare details about attached tags
		int numTagAssigned = 0;
		// Tags that need a comment are collected from both lists. A single such tag is enough to
		// require the dialog.
		int assignedTagIds[] = new int[0];
		if (attachedTags != null) {
			numTagAssigned = attachedTags.size();
			assignedTagIds = new int[numTagAssigned];
			for (int i=0; i<numTagAssigned; i++) {
				SampleTag attachedTag = attachedTags.get(i);
				if (isSampleTagCommentRequired(attachedTag)) {
					sampleTagsReqComments.add(attachedTag);
				}
				assignedTagIds[i] = attachedTag.getTagId();
				attachedTag.setLastTimeAttached();
			}
		}
		
		// prepare details about detached tags
		int numTagDetached = 0;
    	// detachedTags has no null guard, unlike attachedTags.
    	numTagDetached = detachedTags.size();
    	int detachedTagIds[] = new int[numTagDetached];
		for (int i=0; i<numTagDetached; i++) {
			SampleTag detachedTag = detachedTags.get(i);
			if (isSampleTagCommentRequired(detachedTag)) {
				sampleTagsReqComments.add(detachedTag);
			}
			detachedTagIds[i] = detachedTag.getTagId();
			detachedTag.setLastTimeDettached();
		}
		
		// prepare the samples list
		Collection<ISampleChart> sampleCharts = new HashSet<ISampleChart>();
		// applyToAll takes all selected samples in all charts; otherwise only the last clicked
		// chart sample is used, wrapped in the set.
		if (applyToAll) { // apply to all selected samples in all charts
			// get sample charts
			sampleCharts = hsp.getSelectedSamplesInCharts(null, false);
		} else { // apply to last clicked sample chart
			sampleCharts.add(hsp.getSelectedChartSample());
		}
		
		String comment=null;
		// The dialog is shown only when some tag needs a comment. Cancelling, or confirming with
		// an empty comment, returns before any remote call, so nothing is assigned.
		if (sampleTagsReqComments.isEmpty()) { // no comment is needed
			comment = "";
		} else { // there are some tags that requires comment -> show dialog
			TagCommentDialog d = new TagCommentDialog(hsp.getParentFrame(), sampleCharts, automatedMessage);
			d.display();
			if (d.isCancelPressed()) { // user gave up -> do no changes
				return;
			}
			comment = d.getComment();
			if (comment == null || comment.isEmpty()) {
				// attached tags requires comment 
				String message = Localizer.localize(SpaceServersWrapper.class, "msg.could_not_attach_detach_sample_tags",
						"Sorry, the operation could not be performed because the following sample tags need comment.\nPlease see list: " + sampleTagsReqComments);
				JOptionPane.showMessageDialog(hsp.getParentFrame(), message);
				return;
			}
		}
		
		// call w_tag_assign
		call_w_tag_assign(sampleCharts, assignedTagIds, detachedTagIds, comment, author);

		hsp.setSampleTagsToTarget(sampleCharts, attachedTags, detachedTags, comment);
	}
	
	/**
	 * @param sampleCharts list of samples for which to assign/de-assign the tags
	 * @param assignedTagIds list of the ids of the new attached sample tags that can be assigned to samples from the list charts
	 * @param detachedTagIds list of the ids of the new detached sample tags
	 * @param author the samples's tags details author
	 * @param comment the samples's tags details comment
	 * @throws UserException when an error arrives during action from the parameter list
	 */
	public void call_w_tag_assign(Collection<ISampleChart> sampleCharts, int[] assignedTagIds, int[] detachedTagIds, String comment, String author) throws UserException {
		// One remote call per sample, each with the same id arrays. If one call fails, the samples
		// already processed keep their new tags and the rest are skipped.
		for (ISampleChart sampleChart : sampleCharts) {
			getFunctions().w_tag_assign(sampleChart.getSample().getId(), assignedTagIds.length, detachedTagIds.length, 
					comment, 
					author, 
					assignedTagIds, 
					detachedTagIds);
		}
	}
	
	/**
	 * A tag needs a comment when it requires an internal comment, or when it requires a revision
	 * comment and revisioning is enabled. Relies on serverSettings having been loaded at
	 * construction.
	 */
	private boolean isSampleTagCommentRequired(SampleTag sampleTag) throws TRANSIENT {
		SpaceAdminServerSettings settings = getAdminSettings();
		return sampleTag.isInternalCommentReq() ||
			   (settings.isRevisioningEnabled() && sampleTag.isRevisionCommentReq());
	}

	/**
	 * Joins the two parts with a newline only when both lists are non-empty. Each list is rendered
	 * with its own toString, for example "Attached sample tags: [A, B]", then on the next line
	 * "Detached sample tags: [C]".
	 */
	private static String computeAutomatedMessage(List<SampleTag> attachedTags, List<SampleTag> detachedTags) {
		String msgAttach = Localizer.localize(SpaceServersWrapper.class, "msg.attach_sample_tags", "Attached sample tags: ");
		String msgDetach = Localizer.localize(SpaceServersWrapper.class, "msg.detach_sample_tags", "Detached sample tags: ");
		String msg = "";
		if (!attachedTags.isEmpty()) {
			msg = msgAttach + attachedTags; 
		}
		if (!detachedTags.isEmpty()) {
			if (!msg.isEmpty()) {
				msg = msg + '\n';
			}
			msg = msg + msgDetach + detachedTags;
		}
		return msg;
	}
	
	/**
	 * resets the last OOB sampleId for a list of channels 
	 * @param ckcNum the number of channels to be reset; if the given parameter is '0' then all channels will be reset; 
	 * the chId and ckcId lists must be of equals size or null in case 0 value given for the first parameter
	 * @param chId the list of channel ids for which the last OOB sampleId would be reset
	 * @param ckcId the list of ckc ids for which the last OOB sampleId would be reset
	 * @param resetDate Date of the reset
	 * @param revisionComment comment for this reset
	 * @param updatedBy the admin user for this reset
	 * @throws UserException when any error occurs
	 */
	public void call_w_reset_date(short ckcNum, int[] chId, int[] ckcId, Date resetDate, String revisionComment, String updatedBy) throws UserException {
		// The reset date is sent as whole seconds since the epoch, truncated to int.
		getFunctions().w_reset_date2(ckcNum, (int)(resetDate.getTime()/1000), revisionComment, updatedBy, chId, ckcId);
	}
	
	/**
	 * @param chIds Channels wanted to obtain info
	 * @param chNames Names of the channels returned on output
	 * @param owners Owners of the channels
	 * @param divisions Divisions of the channels
	 * @return false if the server returned another number of channels than requested
	 * @throws UserException
	 */
	public boolean getChInfo(int[] chIds, String[] chNames, String[] owners, int[] divisions) throws UserException {
		// prepare IN params
		ShortHolder channel_number = new ShortHolder((short) chIds.length);
		// channel_number is in/out: it goes out as the requested count and comes back as the count
		// the server answered.
		long_sequenceHolder ch_id = new long_sequenceHolder(chIds);

		// prepare OUT params
		IntHolder ch_keys_num = new IntHolder();

		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();

		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();

		string_sequenceHolder ch_name = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();

		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();

		long_sequenceHolder folder_id = new long_sequenceHolder();

		IntHolder cf_num = new IntHolder();
		string_sequenceHolder cf_values = new string_sequenceHolder();

		long_sequenceHolder ch_id_key = new long_sequenceHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder exkey_filter = new string_sequenceHolder();

		getFunctions().i_ch_info(channel_number, cf_num, ch_keys_num, ch_id, parameter_name, parameter_unit, owner,
				perm_domain_id, ch_name, ch_state, author, created, updated, updated_by, folder_id, cf_values, ch_id_key,
				exkey_id, exkey_filter);

		// A count mismatch is reported as false instead of an exception, and the output arrays are
		// left untouched.
		if (channel_number.value != chIds.length) {
            log4j.error("input channels != output channels");
			return false;
		}

		// fill the results
		System.arraycopy(ch_name.value, 0, chNames, 0, chNames.length);
		System.arraycopy(owner.value, 0, owners, 0, owners.length);
		System.arraycopy(perm_domain_id.value, 0, divisions, 0, divisions.length);
		return true;
	}
	
	/**
	 * Fills name, owner and division of the given channel/ckc ids which have no owner yet.
	 * @param chCkcIdList channel/ckc ids to complete
	 * @return false if the list holds only an undefined id or the channel info could not be read
	 * @throws UserException
	 */
	public boolean getChInfo(List<ChCkcId> chCkcIdList) throws UserException {
		// Nothing to complete counts as success.
		if (chCkcIdList == null || chCkcIdList.isEmpty()) {
			return true;
		}
		
		// chCkcIdList check
		if (chCkcIdList.size() == 1) {
			ChCkcId chCkcId = chCkcIdList.get(0);
			if (chCkcId.isUndefined()) {
				return false;
			}
		}
		
		// compute idsSequence and the idsSequence check
		Set<Integer> chIds = new TreeSet<Integer>();
		for (int i=0; i<chCkcIdList.size(); i++) {
			if (chCkcIdList.get(i).getOwner() == null) {
				chIds.add(chCkcIdList.get(i).getChId());
			}
		}
		if (chIds.size() == 0) { // all ChCkcId-s already contain an owner -> nothing to do
			return true; 
		}
		
		int[] ids = new int[chIds.size()];
		int counter = 0;
		for(Integer chId : chIds) {
			ids[counter++] = chId.intValue();
		}
		
		String[] names = new String[ids.length];
		String[] owners = new String[ids.length];
		int[] div = new int[ids.length];
		
		if (!getChInfo(ids, names, owners, div)) {
			return false;
		}
		
		// compute the result
		for (int i=0; i<chCkcIdList.size(); i++) {
			for(int j=0; j<ids.length; j++) {
				if (chCkcIdList.get(i).getChId() == ids[j]) {
					// found a match
					if (chCkcIdList.get(i).getCkcId()==0) {
						chCkcIdList.get(i).setName(names[j]);
					} else {
						chCkcIdList.get(i).setName("");
					}
					chCkcIdList.get(i).setOwner(owners[j]);
					chCkcIdList.get(i).setDivision(Long.valueOf(div[j]));
					break;
				}
			}
		}
		
		return true;
	}
	
	public List<ChCkcId> getChInfo2(List<ChCkcId> ckcs) {
		// prepare IN params
		IntHolder channel_number = new IntHolder(ckcs.size());
		// The request is built from the list in its given order; channel and ckc ids are sent as
		// parallel arrays.
		int[] chIds = new int[channel_number.value];
		int[] ckcIds = new int[channel_number.value];
		for (int i=0; i<channel_number.value; i++) {
			chIds[i] = ckcs.get(i).getChId();
			ckcIds[i] = ckcs.get(i).getCkcId();
		}
		long_sequenceHolder ch_id = new long_sequenceHolder(chIds);
		long_sequenceHolder ckc_id = new long_sequenceHolder(ckcIds);

		// prepare OUT params
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		IntHolder cf_num = new IntHolder();
		string_sequenceHolder cf_values = new string_sequenceHolder();

		String methodName = "i_ch_info2";
		long start = System.currentTimeMillis();
		// Errors are logged and turned into an empty list. The timing is logged in finally for
		// both outcomes.
		try {
			getFunctions().i_ch_info2(channel_number, cf_num, ch_id, ckc_id, parameter_name, 
					parameter_unit, 
					ch_state, 
					folder_id, 
					cf_values);
		} catch (UserException e) {
            log4j.error(methodName, e);
            return new ArrayList<ChCkcId>();
		} finally {
			if (log4j.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				log4j.info(methodName+": "+(end-start)+ "msec");
			}
		}
		
		List<ChCkcId> resultCkcs = new ArrayList<ChCkcId>();
		// process results
		int cfIdx=0;
		for(int i=0; i<channel_number.value; i++) {
			ChCkcId ckc = new ChCkcId(ch_id.value[i], ckc_id.value[i]);
			ckc.setState(ch_state.value[i]);
			
			String[] cfs = new String[50];
			System.arraycopy(cf_values.value, cfIdx, 
					cfs, 0, cfs.length);
			cfIdx += cfs.length;
			ckc.setCfValues(cfs);
			
			resultCkcs.add(ckc);
		}
		// The result is rebuilt from the server's ids, not from the input objects, and sorted by
		// the natural order of ChCkcId.
		Collections.sort(resultCkcs);
		return resultCkcs;
	}
	
	/**
	 * Kind of data last applied to the samples by getRawData
	 */
	public enum RawData{ RAWS, QUARTILES, ATTRIBUTIVES }
	/**
	 * Returns null for an empty list or when nothing needs reloading; otherwise the kind of data
	 * that was applied.
	 */
	public RawData getRawData(List<SpcSample> samples) throws UserException {
		if (samples == null || samples.size() == 0) {
			return null;
		}
		
		// check if raw / attributes must be updated for each sample and other supporting data which will help to check afterwards which updates were done
		long[] sampleIds = new long[samples.size()];
		int sumRawValues = 0;
		boolean mustUpdate = false;
		// A sample needs reloading when it has stored raws (RAW_AVAIL true) but none fetched yet,
		// or when its attribute count is negative. sumRawValues adds SAMPLE_SIZE only for samples
		// whose raws are stored.
		for (int i=0; i<samples.size(); i++) {
			SpcSample spcSample = samples.get(i);
			sampleIds[i] = spcSample.getId();
			
			int smpNumRawsInDb = 0;
			Boolean rvStoreFlag = (Boolean) spcSample.get(DpKey.RAW_AVAIL);
			if (Boolean.TRUE.equals(rvStoreFlag)) {
				smpNumRawsInDb = (Integer) spcSample.get(DpKey.SAMPLE_SIZE);
			}
			sumRawValues += smpNumRawsInDb;
					
			Integer numRawsFetched = (Integer) spcSample.get(DpKey.NUM_RAW_VALUES);
			Integer numAttrData = (Integer) spcSample.get(DpKey.ATTR_ENTRY_COUNT);
			
			mustUpdate = mustUpdate || 
			         (numRawsFetched == 0 && Boolean.TRUE.equals(rvStoreFlag)) ||
			         (numAttrData < 0);
		}
		
		if (!mustUpdate) {
			return null;
		}
				
		// update samples
		ISpcK[] exArr = (ISpcK[]) samples.get(0).get(KeyKey.ALL_EXKEYS);
		short[] exkeyIds = new short[exArr.length];
		for (int i=0; i<exkeyIds.length; i++) {
			exkeyIds[i] = (short) (i+1);
		}

		ISpcK[] daArr = (ISpcK[]) samples.get(0).get(KeyKey.ALL_DAKEYS);
		short[] dakeyIds = new short[daArr.length];
		for (int i=0; i<dakeyIds.length; i++) {
			dakeyIds[i] = (short) (i+1);
		}
				
		// Quartiles are asked for instead of raws when a positive chart limit is exceeded. For
		// example, a limit of 1000 and 1500 stored raws selects quartiles; a limit of 0 never
		// does.
		int maxRawsInChart = SpaceProperties.getNavigatorProperties().getMaxRawValuesInChart();
		boolean selectIqr = maxRawsInChart > 0 && maxRawsInChart < sumRawValues; 
				
		short select_iqr = (short) (selectIqr ? 1 : 0);
		short select_attr = 1;
		IntHolder sample_num = new IntHolder(samples.size());
		long[] sample_id = sampleIds;
		short exkey_num = (short) exkeyIds.length;
		short dakey_num = (short) dakeyIds.length;
		short[] exkey_id = exkeyIds;
		short[] dakey_id = dakeyIds;
		// out
		IntHolder num_raw_values_tot = new IntHolder();
		IntHolder num_raw_exvals_l = new IntHolder();
		IntHolder num_raw_datvals_l = new IntHolder();
		IntHolder attr_entry_num = new IntHolder();
		IntHolder quartile_num = new IntHolder();
		
		long_sequenceHolder num_raw_values_l = new long_sequenceHolder();
		long_sequenceHolder smp_attributes_count = new long_sequenceHolder();
		double_sequenceHolder raw_value = new double_sequenceHolder();
		string_sequenceHolder raw_exval = new string_sequenceHolder();
		string_sequenceHolder raw_daval = new string_sequenceHolder();
		string_sequenceHolder attribute_type = new string_sequenceHolder();
		string_sequenceHolder attribute_location = new string_sequenceHolder();
		string_sequenceHolder attribute_cause = new string_sequenceHolder();
		long_sequenceHolder attribute_count = new long_sequenceHolder();
		double_sequenceHolder q1 = new double_sequenceHolder();
		double_sequenceHolder q3 = new double_sequenceHolder();

		getFunctions().w_get_raw_data(select_iqr, select_attr, sample_num, exkey_num, dakey_num, 
				num_raw_values_tot, 
				num_raw_exvals_l, 
				num_raw_datvals_l, 
				attr_entry_num, 
				quartile_num, 
				sample_id,
				num_raw_values_l, 
				smp_attributes_count, 
				exkey_id, 
				dakey_id, 
				raw_value, 
				raw_exval, 
				raw_daval, 
				attribute_type, 
				attribute_location, 
				attribute_cause, 
				attribute_count, 
				q1, q3);
		
		// Quartiles and raws exclude each other, but attributes may be applied on top. When any
		// attribute entries arrive, the result is ATTRIBUTIVES even though raws or quartiles were
		// also updated.
		RawData rawData = null;
		if (selectIqr) {
			updateQuartiles(samples, q1, q3);
			rawData = RawData.QUARTILES;
		} else {
			updateRaws(samples, num_raw_values_l, raw_value, raw_exval, raw_daval);
			rawData = RawData.RAWS;
		}
		if (attr_entry_num.value > 0) {
			updateAttributes(samples, smp_attributes_count, attribute_type, attribute_location, attribute_cause, attribute_count);
			rawData = RawData.ATTRIBUTIVES;
		}
		return rawData;
	}
	/**
	 * Attributes come back flat. smp_attributes_count[i] says how many consecutive entries,
	 * starting at attrIdx, belong to sample i. Samples with zero attributes keep whatever COUNTS
	 * they already had.
	 */
	private static void updateAttributes(List<SpcSample> samples, 
			long_sequenceHolder smp_attributes_count,
			string_sequenceHolder attribute_type,
			string_sequenceHolder attribute_location,
			string_sequenceHolder attribute_cause,
			long_sequenceHolder attribute_count) {
		int attrIdx = 0;
		int smpAttrCount = 0;
		for (int i=0; i<samples.size(); i++) {
			SpcSample currSample = samples.get(i);
			smpAttrCount = smp_attributes_count.value[i];
			if (smpAttrCount>0) {
				AttributeCount attrData[] = new AttributeCount[smpAttrCount];
				for (int j=0; j<smpAttrCount; j++) {
					attrData[j] = new AttributeCount(attribute_count.value[attrIdx], 
							attribute_type.value[attrIdx], 
							attribute_location.value[attrIdx], 
							attribute_cause.value[attrIdx]);
					attrIdx++;
				}
				currSample.put(DpKey.COUNTS, attrData);
			}
		}
	}
	/**
	 * One q1/q3 pair per sample, by position. Only samples with stored raws get the box-plot
	 * whiskers set.
	 */
	private static void updateQuartiles(List<SpcSample> samples, double_sequenceHolder q1, double_sequenceHolder q3) {
		for (int i=0; i<samples.size(); i++) {
			SpcSample currSample = samples.get(i);
			Boolean rvStoreFlag = (Boolean) currSample.get(DpKey.RAW_AVAIL);
			if (Boolean.TRUE.equals(rvStoreFlag)) {
				currSample.setBPW(q1.value[i], q3.value[i]);
			}
		}
	}
	
	/**
	 * Three independent cursors walk the flat arrays: rawIdx over values, and one cursor each over
	 * the exkey and dakey values. The key cursors advance for every key slot of every raw, because
	 * every key id was requested.
	 */
	private static void updateRaws(List<SpcSample> samples, 
			long_sequenceHolder num_raw_values_l, 
			double_sequenceHolder raw_value,
			string_sequenceHolder raw_exval,
			string_sequenceHolder raw_daval) {
		int rawExkeyIdx = 0;
		int rawDakeyIdx = 0;
		int rawIdx = 0;
		for (int i=0; i<samples.size(); i++) {
			SpcSample currSample = samples.get(i);
			String[] exkeyValues = (String[]) currSample.get(KeyKey.SAMPLE_ALL_EXKEY_VALUES);
			String[] dakeyValues = (String[]) currSample.get(KeyKey.SAMPLE_ALL_DAKEY_VALUES);
			int numRaws = num_raw_values_l.value[i];
			SpcRaw[] raws = new SpcRaw[numRaws];
			// A key whose sample-level value is "." varies per raw, so its value is taken from the
			// server array; other keys copy the sample value. With sample exkeys {"A", "."} and 3
			// raws, the cursor runs 0-5 and the raws read entries 1, 3 and 5 for the second key.
			for (int r=0; r<numRaws; r++) { // for each raw value
				String[] rawExkeys = new String[exkeyValues.length];
				
				raws[r] = new SpcRaw(currSample, raw_value.value[rawIdx++]);
				for (int j=0; j<exkeyValues.length; j++, rawExkeyIdx++) {
					if (".".equals(exkeyValues[j])) {
						rawExkeys[j] = raw_exval.value[rawExkeyIdx];
					} else {
						rawExkeys[j] = exkeyValues[j];
					}
				}
				
				String[] rawDakeys = new String[dakeyValues.length];
				for (int j=0; j<dakeyValues.length; j++, rawDakeyIdx++) {
					if (".".equals(dakeyValues[j])) {
						rawDakeys[j] = raw_daval.value[rawDakeyIdx];
					} else {
						rawDakeys[j] = dakeyValues[j];
					}
				}
				raws[r].initExkeyValues(rawExkeys);
				raws[r].initDakeyValues(rawDakeys);
			}
			currSample.put(DpKey.RAW_VALUES, raws);
		}
	}

	/**
	 * Single-sample convenience form; it has the same null-return rules as the list version.
	 */
	public RawData getRawData(SpcSample spcSample) throws UserException {
		// simple conversion
		List<SpcSample> sampleList = new ArrayList<SpcSample>();
		sampleList.add(spcSample);
        return getRawData(sampleList);
	}
    /**
     * Set raw data details for the passed sample
     * @param lightSample
     * @throws UserException
     */
    public void setRawData(LightSample lightSample) throws UserException {
        // Unlike getRawData, only keys whose value is "." are requested, so the server returns
        // exactly exkey_num and dakey_num values per raw.
        if (lightSample==null) {
            return;
        }
        
        short rawLevelExkeyNum=0;
        Map<DataLDSDatKey, String> exkeys = lightSample.getExkeys();
        // The id arrays are sized to all keys, filled only with the "." ones, then trimmed by the
        // arraycopy below. The id order follows the map's iteration order.
        short rawExIds[] = new short[exkeys.size()];
        Set<Map.Entry<DataLDSDatKey, String>> exkeySet = exkeys.entrySet();
        for (Map.Entry<DataLDSDatKey, String> entry : exkeySet) {
            DataLDSDatKey key = entry.getKey();
            String keyValue = entry.getValue();
            
            if (".".equals(keyValue)) {
                rawExIds[rawLevelExkeyNum++] = key.getId();
            }
        }
        
        Map<DataLDSDatKey, String> dakeys = lightSample.getDakeys();
        short rawDaIds[] = new short[dakeys.size()];
        short rawLevelDakeyNum=0;
        Set<Map.Entry<DataLDSDatKey, String>> dakeySet = dakeys.entrySet();
        for (Map.Entry<DataLDSDatKey, String> entry : dakeySet) {
            DataLDSDatKey key = entry.getKey();
            String keyValue = entry.getValue();
            
            if (".".equals(keyValue)) {
                rawDaIds[rawLevelDakeyNum++] = key.getId();
            }
        }
        
        short rawExkeyIds[] = new short[rawLevelExkeyNum];
        System.arraycopy(rawExIds, 0, rawExkeyIds, 0, rawLevelExkeyNum);

        short rawDakeyIds[] = new short[rawLevelDakeyNum];
        System.arraycopy(rawDaIds, 0, rawDakeyIds, 0, rawLevelDakeyNum);
        
        // Quartiles are never asked for here; attributes always are.
        short select_iqr = 0;
        short select_attr = 1;
        IntHolder sample_num = new IntHolder(1);
        long[] sample_id = new long[] { lightSample.getId() };
        short exkey_num = rawLevelExkeyNum;
        short dakey_num = rawLevelDakeyNum;
        short[] exkey_id = rawExkeyIds;
        short[] dakey_id = rawDakeyIds;
        // out
        IntHolder num_raw_values_tot = new IntHolder();
        IntHolder num_raw_exvals_l = new IntHolder();
        IntHolder num_raw_datvals_l = new IntHolder();
        IntHolder attr_entry_num = new IntHolder();
        IntHolder quartile_num = new IntHolder();
        
        long_sequenceHolder num_raw_values_l = new long_sequenceHolder();
        long_sequenceHolder smp_attributes_count = new long_sequenceHolder();
        double_sequenceHolder raw_value = new double_sequenceHolder();
        string_sequenceHolder raw_exval = new string_sequenceHolder();
        string_sequenceHolder raw_daval = new string_sequenceHolder();
        string_sequenceHolder attribute_type = new string_sequenceHolder();
        string_sequenceHolder attribute_location = new string_sequenceHolder();
        string_sequenceHolder attribute_cause = new string_sequenceHolder();
        long_sequenceHolder attribute_count = new long_sequenceHolder();
        double_sequenceHolder q1 = new double_sequenceHolder();
        double_sequenceHolder q3 = new double_sequenceHolder();
        
        
        getFunctions().w_get_raw_data(select_iqr, select_attr, sample_num, exkey_num, dakey_num, 
                num_raw_values_tot, 
                num_raw_exvals_l, 
                num_raw_datvals_l, 
                attr_entry_num, 
                quartile_num, 
                sample_id,
                num_raw_values_l, 
                smp_attributes_count, 
                exkey_id, 
                dakey_id, 
                raw_value, 
                raw_exval, 
                raw_daval, 
                attribute_type, 
                attribute_location, 
                attribute_cause, 
                attribute_count, 
                q1, q3);
        
        short exkeyIdx = 0;
        short dakeyIdx = 0;
        
        // Raw i takes value i and the next exkey_num and dakey_num key values. For example, with 2
        // exkeys and 3 raws, raw 1 reads exkey entries 2 and 3.
        if (num_raw_values_tot.value > 0) {
            List<LightRaw> lightRaws = new ArrayList<LightRaw>();
            for (int i = 0; i < num_raw_values_tot.value; i++) {
                List<String> rawExkeyValues = new ArrayList<String>();
                for (short j = 0; j < exkey_num; j++, exkeyIdx++) {
                    rawExkeyValues.add(raw_exval.value[exkeyIdx]);
                }
                
                List<String> rawDakeyValues = new ArrayList<String>();
                for (short j = 0; j < dakey_num; j++, dakeyIdx++) {
                    rawDakeyValues.add(raw_daval.value[dakeyIdx]);
                }
                
                LightRaw lightRawValue = new LightRaw(lightSample, raw_value.value[i], rawExkeyValues, rawDakeyValues);
                lightRaws.add(lightRawValue);
            }
            lightSample.setLightRaws(lightRaws);
        }
        
        // Only one sample was sent, so its attribute count is element 0 and the attribute arrays
        // are read from index 0.
        if (attr_entry_num.value > 0) {
            List<AttributeCount> attributes = new ArrayList<AttributeCount>();
            for (int i = 0; i < smp_attributes_count.value[0]; i++) {
                AttributeCount attr = new AttributeCount(attribute_count.value[i], 
                        attribute_type.value[i], 
                        attribute_location.value[i], 
                        attribute_cause.value[i]);
                attributes.add(attr);
            }
            lightSample.setAttributes(attributes);
        }
    }

    public List<Integer> getAlarmIds(List<ISampleChart> sampleChartList, int ldsId) throws UserException {
    	// prepare IN params
        int lds_id = ldsId;
        // 0 asks for all save templates of the given LDS.
        int ilds_id = 0;  // means all LDS-Save Template IDs
        ShortHolder viol_count = new ShortHolder((short) sampleChartList.size());
        
        // prepare OUT params
        ShortHolder val_ca_num = new ShortHolder();
        ShortHolder val_tsg_num = new ShortHolder();
        ShortHolder val_alarm_num = new ShortHolder();
        ShortHolder ca_num = new ShortHolder();
        ShortHolder val_routing_num = new ShortHolder();
        ShortHolder val_display_rule_num = new ShortHolder();
        short_sequenceHolder corr_action_num = new short_sequenceHolder();
        short_sequenceHolder alarm_num = new short_sequenceHolder();
        short_sequenceHolder tsg_num = new short_sequenceHolder();
        short_sequenceHolder routing_num = new short_sequenceHolder();
        short_sequenceHolder display_rule_num = new short_sequenceHolder();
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
        
        // to be set in the following; these are the IN fields of i_events:
        int ch_id[] = new int[viol_count.value];
        int ckc_id[] = new int[viol_count.value];
        int viol_id[] = new int[viol_count.value];
        
        for (int i=0; i<viol_count.value; i++) {
        	ISampleChart sampleChart = sampleChartList.get(i);
        	ChCkcId chCkcId = sampleChart.getChCkcId();
        	ch_id[i] = chCkcId.getChId();
        	ckc_id[i] = chCkcId.getCkcId();
        	viol_id[i] = sampleChart.getTopViolId();
        }
        // call i_events
        getFunctions().i_events(lds_id, ilds_id, viol_count, val_ca_num, val_tsg_num, val_alarm_num, ca_num, 
        		val_routing_num, val_display_rule_num,
        		ch_id, ckc_id, viol_id, corr_action_num, alarm_num, tsg_num, 
        		routing_num, display_rule_num,
        		ca_id, ca_name, ca_description, ca_text, ca_author, ca_cost_section, ca_department, 
        		ca_created, ca_updated, ca_updated_by, ca_attr_num, 
        		tsg_id, tsg_name, tsg_description, tsg_author, tsg_cost_section, tsg_department, 
        		tsg_created, tsg_updated, tsg_updated_by, 
        		flowchart_filename, flowchart_appl, 
        		alarm_id, alarm_name, alarm_description, alarm_text, alarm_author, alarm_cost_section, 
        		alarm_department, alarm_created, alarm_updated, alarm_updated_by, 
        		ca_attribute, routing_address, 
        		chart_type_id, display_rule);
        
        // Only alarms are read from the large answer. alarm_num[i] gives how many consecutive
        // alarm ids belong to violation i. With alarm_num {2, 0, 1}, alarm ids 0-1 go to chart 0
        // and id 2 to chart 2.
        short[] alarmNum = alarm_num.value;
        int counter = 0;
        List<Integer> alarmIds = new ArrayList<Integer>();

        for (int i=0; i<viol_count.value; i++) {
        	ISampleChart sampleChart = sampleChartList.get(i);
        	for (int j=0; j<alarmNum[i]; j++) {
        		Alarm alarm = new Alarm(alarm_id.value[counter]);
        		alarmIds.add(Integer.valueOf(alarm.getId()));
        		sampleChart.addAlarm(viol_id[i], alarm);
        		counter++;
        	}
        }
        
        return alarmIds;
    }
    
    
    /**
     * Collects the event ids of every valuation, asks the server for their names in one call, and
     * writes each name back into every event with that id. A null list does nothing.
     */
    public void getEventNameDescription(List<ValuationsManager.AbstractValuation> pData) throws UserException {
		if (pData == null) {
			return;
		}
		
        List<Integer> allAlarm = new ArrayList<Integer>();
        List<Integer> allTsg = new ArrayList<Integer>();
        List<Integer> allCa = new ArrayList<Integer>();
        for (int i=0; i<pData.size(); i++) {
        	List<DataValuationEvent> tmpEvents = pData.get(i).getEventList();
        	for (int j=0; j<tmpEvents.size(); j++) {
        		DataValuationEvent tmpValue = tmpEvents.get(j);
        		switch (tmpValue.getType()) {
        		case DataValuationEvent.TYPE_CA: // corrective action
        			allCa.add(Integer.valueOf(tmpValue.getId()));
        			break;
        		case DataValuationEvent.TYPE_TSG: // sample tag
        			allTsg.add(Integer.valueOf(tmpValue.getId()));
        			break;
        		case DataValuationEvent.TYPE_ALARM: // alarm
        			allAlarm.add(Integer.valueOf(tmpValue.getId()));
        			break;
        		default:
        			break;
        		}
        	}
        }
 
        // Duplicates are removed so each id is asked for only once; the first occurrence is kept.
        // Walking back from the end keeps indexes valid after a remove. [5, 7, 5] becomes [5, 7]:
        // the last 5 matches index 0 and is removed, then 7 has no earlier match.
        List<Integer> tmpVec;

        // remove duplicate entries !!!
        for (int listIdx=0; listIdx < 3; listIdx++) {
        	switch (listIdx) {
			case 0:
				tmpVec = allAlarm;
				break;
			case 1:
			    tmpVec = allTsg;
			    break;
			case 2:
			    tmpVec = allCa;
			    break;
			default:
				tmpVec = new ArrayList<Integer>(0);
				break;
        	}
        	
        	for (int last = tmpVec.size() - 1; last > 0; last--) {
        		int idLast = tmpVec.get(last);
        		for (int prev = 0; prev < last; prev++) {
        			int idPrev = tmpVec.get(prev);
        			if (idLast == idPrev) {
        				tmpVec.remove(last);
        				break;
        			}
        		}
        	}
        }

        // The id array is laid out as all alarms, then all tags, then all CAs. The lookups below
        // rely on that order and these offsets.
        boolean retval = true;
        // The counts are cast to short, the type the remote call expects.
        short val_alarm_num = (short) allAlarm.size();
        short val_tsg_num = (short) allTsg.size();
        short val_ca_num = (short) allCa.size();
        ShortHolder event_num = new ShortHolder((short) (val_alarm_num + val_tsg_num + val_ca_num));
        long_sequenceHolder event_id = new long_sequenceHolder(new int[event_num.value]);
        string_sequenceHolder event_name = new string_sequenceHolder();
        string_sequenceHolder event_discription = new string_sequenceHolder();
        
        int counter = 0;
        for (int i=0; i<val_alarm_num; i++)
        	event_id.value[counter++] = (allAlarm.get(i)).intValue();
        for (int i=0; i<val_tsg_num; i++)
        	event_id.value[counter++] = (allTsg.get(i)).intValue();
        for (int i=0; i<val_ca_num; i++)
        	event_id.value[counter++] = (allCa.get(i)).intValue();
        
        // call  w_ev_gnd() use the lists to set the Arrays
        getFunctions().w_ev_gnd(val_alarm_num, val_tsg_num, val_ca_num,
        		event_num, event_id, event_name, event_discription);
        
        // Names are matched by id within each type's block. With 2 alarms, 1 tag and 3 CAs, CA
        // names sit at indexes 3-5 and the tag name at index 2. An id that cannot be found keeps
        // its old name.
        if (retval) {
            for (int dataIdx=0; dataIdx<pData.size(); dataIdx++) {
            	List<DataValuationEvent> tmpEvents = pData.get(dataIdx).getEventList();
            	for (int eventIdx=0; eventIdx < tmpEvents.size(); eventIdx++) {
            		DataValuationEvent tmpValue = tmpEvents.get(eventIdx);
            		switch(tmpValue.getType()) {
            		case DataValuationEvent.TYPE_CA: // corrective action
            			int caId = tmpValue.getId();
            			for (int nameIdx = 0; nameIdx < val_ca_num; nameIdx++) {
            				if (caId == event_id.value[nameIdx + val_alarm_num + val_tsg_num]) {
            					tmpValue.setName(event_name.value[nameIdx + val_alarm_num+val_tsg_num]);
            					break;
            				}
            			}
            			break;
            		case DataValuationEvent.TYPE_TSG: // sample tag
            			int tsgId = tmpValue.getId();
            			for (int nameIdx = 0; nameIdx < val_tsg_num; nameIdx++) {
            				if (tsgId == event_id.value[nameIdx + val_alarm_num]) {
            					tmpValue.setName(event_name.value[nameIdx + val_alarm_num]);
            					break;
            				}
            			}
            			break;
            		case DataValuationEvent.TYPE_ALARM: // alarm
            			int alarmId = tmpValue.getId();
            			for (int nameIdx = 0; nameIdx < val_alarm_num; nameIdx++) {
            				if (alarmId == event_id.value[nameIdx]) {
            					tmpValue.setName(event_name.value[nameIdx]);
            					break;
            				}
            			}
            			break;
            		default:
            			break;
            		}
            	}
            }
        }
    }
    
    /**
     * Only the chart design id is returned; norm_mode is discarded.
     */
    public int getChartDesignId(int chId, int ckcId) throws UserException {
		// call i_ch_chk
		IntHolder chart_design_id = new IntHolder();
		ShortHolder norm_mode = new ShortHolder();
		getFunctions().i_ch_chk(chId, ckcId, chart_design_id, norm_mode);
		
		return chart_design_id.value;
    }
    
    /**
     * The count is in/out: 1 requested, and the answer is the number of valid pairs. The ID path,
     * not the navigator path, is returned, or null when nothing valid was found.
     */
    public String getChannelPath(int chId) throws UserException {
        IntHolder ckc_num_l2 = new IntHolder(); // in/out number of valid chCkc pairs (note: in/out)
        
        long_sequenceHolder ch_id = new long_sequenceHolder(); // I list of channel IDs.
        
        string_sequenceHolder nav_path = new string_sequenceHolder(); // O list of navigator paths
        string_sequenceHolder id_path = new string_sequenceHolder(); // O list of ID paths
        
        ckc_num_l2.value = 1;
        ch_id.value = new int[] {chId};
        // call i_ch_path
        getFunctions().i_ch_path(ckc_num_l2, ch_id, nav_path, id_path);
        
        if (ckc_num_l2.value > 0) {
        	return id_path.value[0];
        }
        return null;
    }
    
    /**
     * Same in/out count and null rule as getChannelPath, but for any object type, with sub type
     * and sub id both 0.
     */
    public String getIdPath(ProxyType objType, int chId) throws UserException {
    	ShortHolder f_obj_num = new ShortHolder((short)1);
    	short f_obj_type = objType.getId();
    	short f_obj_sub_type = 0;
    	
        long_sequenceHolder object_id = new long_sequenceHolder(new int[] {chId});
        short_sequenceHolder object_sub_id = new short_sequenceHolder(new short[] {0});
        
        string_sequenceHolder nav_path = new string_sequenceHolder(); // O list of navigator paths
        string_sequenceHolder id_path = new string_sequenceHolder(); // O list of ID paths
        
        // call i_obj_path
        getFunctions().i_obj_path(f_obj_num, f_obj_type, f_obj_sub_type, object_id, object_sub_id, nav_path, id_path);
        
        if (f_obj_num.value > 0) {
        	return id_path.value[0];
        }
        return null;
    }
    
    public String getNFMIorString() throws UserException {
    	// The IOR is fetched at most once per instance; a null answer from the server is fetched
    	// again next time.
    	if (nfmIorString != null) {  // cache the result
    		return nfmIorString;
    	}
        StringHolder ior = new StringHolder();
        // call i_nfm_ior
        getFunctions().i_nfm_ior(ior);
        nfmIorString = ior.value;
        
        // Parsing the address is debug-only, so it never affects the returned value.
        if (log4j.isDebugEnabled()) {
	        // extract the address
	        org.omg.CORBA.ORB orbObject;
	        orbObject = CORBAFactory.getInstance().getORB();
	        
			String address = extractAddressFromIOR(orbObject, ior.value);
	        log4j.debug(address);
        }
        return nfmIorString;
    }
    /**
     * Always returns a string, either host:port:objectKey or an explanation, and never throws. The
     * parsing needs JacORB's ORB and IIOP classes. The UnknownHostException is thrown only so the
     * catch below turns it into a message, and any Throwable, including a bad IOR, is reported the
     * same way.
     */
    private static String extractAddressFromIOR(org.omg.CORBA.ORB orb, String ior) {
    	try {
			if (! (orb instanceof org.jacorb.orb.ORB) ) {
			    return "Cannot parse IOR: wrong ORB class "+orb.getClass();
			}
			org.jacorb.orb.ParsedIOR parsedIOR = new org.jacorb.orb.ParsedIOR((org.jacorb.orb.ORB)orb, ior);
			if (!(parsedIOR.getEffectiveProfile() instanceof org.jacorb.orb.iiop.IIOPProfile) ) {
			    throw new java.net.UnknownHostException("Could not cast to IIOP profile -> no known server address details");
			} else {
			    org.jacorb.orb.iiop.IIOPProfile profile = (org.jacorb.orb.iiop.IIOPProfile)parsedIOR.getEffectiveProfile();
			    if (!(profile.getAddress() instanceof org.jacorb.orb.iiop.IIOPAddress)) {
			        return "Could not cast to IIOP Address -> no known server address details";
			    }
			    org.jacorb.orb.iiop.IIOPAddress iiopAddress = (org.jacorb.orb.iiop.IIOPAddress)profile.getAddress();
			    // The object key bytes are rendered as US-ASCII text after the host and port.
			    return iiopAddress.getHostName()+":"+iiopAddress.getPort()+":"+new String(profile.get_object_key(), "US-ASCII");
			}
		} catch (Throwable th) {
		    return "Cannot parse IOR: wrong ORB class: "+th;
		}
    }
}
