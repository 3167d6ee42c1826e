package com.talriro.space.inputapi;

import com.talriro.caps.IServerPoolCall;
import com.talriro.caps.ServerConfig;
import com.talriro.caps.ServerPool;
import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.inputapi.functions;
import com.talriro.server.space.inputapi.functionsHelper;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.DisplayRule;
import com.talriro.space.core.SimulationFlag;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.servers.SpaceInputServer;
import com.talriro.utility.PluginManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Communication interface which imports sample and evaluation data into SPACE and returns the response data.
 * <p>
 * The published functions are: <code>w_spcinp</code>, <code>w_spcinp2</code>, <code>w_spcinp3</code>, <code>w_spcinp4</code> and
 * <code>w_spcinp5</code>, <code>w_spcinp6</code>. In order to use different versions of the API the method {@link SpaceRequest#setSpcInpVersion(int)} has to be
 * used.
 */
public class SpaceRequest implements Cloneable {
    private static final Logger log4j = Logger.getLogger(SpaceRequest.class);
    public static final short DISPLAY_INTERNAL = DisplayRule.USE_INTERNAL_RULES.getId();
    public static final short DISPLAY_NEVER = DisplayRule.NEVER.getId();
    public static final short DISPLAY_EVER = DisplayRule.ALWAYS.getId();
    public static final short DISPLAY_VIOLATION = DisplayRule.VIOLATION_ONLY.getId();
    public static final int W_SPCINP = WSpcInp.W_SPC_INP.getId();
    public static final int W_SPCINP2 = WSpcInp.W_SPC_INP2.getId();
    public static final int W_SPCINP3 = WSpcInp.W_SPC_INP3.getId();
    public static final int W_SPCINP4 = WSpcInp.W_SPC_INP4.getId();
    public static final int W_SPCINP5 = WSpcInp.W_SPC_INP5.getId();
    public static final int W_SPCINP6 = WSpcInp.W_SPC_INP6.getId();
    /**
     * New requests use w_spcinp6 unless setSpcInpVersion chooses another version.
     */
    private WSpcInp w_spcinpVersion = WSpcInp.W_SPC_INP6;
    /**
     * Functions objects per bind string, shared by all requests and never removed. Access is
     * guarded by synchronizing on the table itself.
     */
    private static Hashtable<String, functions> appFunctions = new Hashtable<String, functions>();
    private ServerPool serverPool;
    private static Map<String, String> serverDiagnosticsEmpty = Collections.<String, String> emptyMap();
    /**
     * Starts as the shared empty map so getDiagnosticAttributes never returns null.
     */
    private Map<String, String> serverDiagnostics = SpaceRequest.serverDiagnosticsEmpty;
    /**
     * Sent only with w_spcinp5 and w_spcinp6.
     */
    private Map<String, String> inputOptions = new HashMap<String, String>();
    private static final String EMPTY = "";
    private Date sampleDate;
    private String bindString;
    private String[] exkeyValue;
    private String[] dakeyValue;
    /**
     * Seconds.
     */
    private int timeout = 60;
    private SpaceRequestCKCHit spaceReqCKCHit;
    private Exception lastException;
    private String[] lastCapsExceptionText;
    private short lastCapsExceptionAplerr;
    private short lastCapsExceptionErrcod;
    private Vector<SpaceSample> samples;

    /**
     * Fields necessary for the corba call
     */
    private int lds_id;
    private String lds_name;
    private String simulation_flag = SimulationFlag.NO_SIMULATION.getId();
    private int sample_date;
    private int sender_address_count;
    private String[] sender_address;
    private short ext_display_rule = DisplayRule.USE_INTERNAL_RULES.getId();
    /**
     * For w_spcinp and w_spcinp2, the number of request-level keys. For versions 3 to 6, the total
     * over all samples.
     */
    private int exkey_recnum;
    private int dakey_recnum;
    /**
     * In: the number of samples sent. Out: the number of samples the server reports on.
     */
    private ShortHolder parameter_recnum;
    private int ext_rv_num;
    private int num_raw_exvals;
    private int num_raw_davals;
    /**
     * Out: the total number of violations of all samples. sample_viol_count splits them per
     * sample.
     */
    private ShortHolder viol_count;
    private short[] exkey_id;
    private String[] exkey_name;
    private String[] exkey_value;
    private short[] datkey_id;
    private String[] dakey_value;
    private String[] parameter_name;
    private String[] parameter_unit;
    private String[] spc_flag_extern;
    private String[] spc_com_extern;
    // control limits
    // mean value
    private short[] inp_cl_flag;
    private double[] ext_mv_ucl;
    private double[] ext_mv_center;
    private double[] ext_mv_lcl;
    // sigma
    private double[] ext_sigma_ucl;
    private double[] ext_sigma_center;
    private double[] ext_sigma_lcl;
    // range
    private double[] ext_range_ucl;
    private double[] ext_range_center;
    private double[] ext_range_lcl;
    // raw control limits
    private short[] inp_raw_cl_flag;
    private String[] raw_cl_flag;
    private double[] ext_raw_ucl;
    private double[] ext_raw_center;
    private double[] ext_raw_lcl;
    // spec limits
    private short[] inp_spec_flag;
    private double[] spec_upper;
    private double[] spec_target;
    private double[] spec_lower;
    private String[] spec_limit_enable;
    // acceptance limits
    private short[] inp_accept_flag;
    private double[] accept_lower;
    private double[] accept_upper;
    // statistics or raw values
    private short[] inp_ext_stat_flag;
    /*
     * ext_sigma, ext_mv, ext_min, ext_max and ext_median are initialised for all samples in function initCall()
     */
    private double[] ext_sigma;
    private double[] ext_mv;
    private double[] ext_min;
    private double[] ext_max;
    private double[] ext_median;
    private int[] ext_sample_size;
    private String[] rv_store_flag;

    /**
     * sample_id32 and sample_id_hit32 are filled up to w_spcinp5, sample_id64 and sample_id_hit64
     * only by w_spcinp6.
     */
    private long_sequenceHolder sample_id32;
    private short_sequenceHolder exclude_reason;
    private short_sequenceHolder sample_viol_count;
    private long_sequenceHolder ch_id;
    private long_sequenceHolder ckc_id;
    private long_sequenceHolder val_type_id;
    private String[] limit_enable;
    private String[] spec_target_enable;
    private int[] smp_attr_count;
    private string_sequenceHolder accept_flag;
    private string_sequenceHolder sample_offline_flag;
    /**
     * Per sample, the number of chart hits. The hits themselves follow back to back in the hit
     * holders.
     */
    private long_sequenceHolder ckc_hit;
    private IntHolder tot_ckc_hit;
    private double[] ext_raw_value;
    private String[] raw_exval;
    private String[] raw_daval;

    private long_sequenceHolder sample_id_hit32;
    private long_sequenceHolder ch_id_hit;
    private long_sequenceHolder ckc_id_hit;
    private string_sequenceHolder ckc_hit_is_calc;
    private string_sequenceHolder ckc_hit_is_oob;
    private string_sequenceHolder ckc_hit_is_ooo;
    private long_sequenceHolder calc_param_id_hit;

    private int attr_entry_num;
    private String[] attr_type;
    private String[] attr_location;
    private String[] attr_cause;
    private int[] attr_count;

    private IntHolder diag_attr_cnt;
    private string_sequenceHolder diag_attr_name;
    private string_sequenceHolder diag_attr_value;

    private int option_count;
    private String[] option_name;
    private String[] option_value;

    private int tag_num;
    private short[] inp_ext_spec_flag;
    private double[] ext_spec_upper;
    private double[] ext_spec_lower;
    private String[] ext_spec_lim_enable;
    private int[] smp_tag_count;
    private int[] tag_id;
    private longlong_sequenceHolder sample_id64;
    private longlong_sequenceHolder sample_id_hit64;
    private String[] quartile_flag;
    private double[] ext_q1;
    private double[] ext_q3;

    /**
     * The ildsId argument is ignored. The key arrays are kept by reference, not copied, so later
     * changes by the caller show up in the request.
     */
    public SpaceRequest(long ldsId, String ldsName, long ildsId, Date theSampleDate, short externalDisplayRule, String[] exkeyValues,
            String[] exkeyNames, String[] dakeyValues) {

        // If the local host cannot be resolved, the loopback address is sent instead.
        String address = createSenderAddress();
        if (address == null) {
            address = "127.0.0.1";
        }

        sender_address = new String[] {
                address
        };

        // Narrowed to int, so ids above Integer.MAX_VALUE wrap: 4294967301 becomes 5.
        lds_id = (int) ldsId;
        lds_name = ldsName;

        sampleDate = theSampleDate;

        // A missing date means the moment the request is built, not the moment it is invoked.
        if (sampleDate == null) {
            sampleDate = new Date();
        }

        ext_display_rule = externalDisplayRule;

        exkeyValue = exkeyValues;
        dakeyValue = dakeyValues;
        exkey_name = exkeyNames;

    }

    public SpaceRequest(long ldsId, String ldsName, Date theSampleDate, short externalDisplayRule, String[] exkeyNames) {
        this(ldsId, ldsName, 0, theSampleDate, externalDisplayRule, null, exkeyNames, null);
    }

    public SpaceRequest(long ldsId, String ldsName, Date theSampleDate, short externalDisplayRule) {
        this(ldsId, ldsName, 0, theSampleDate, externalDisplayRule, null, null, null);
    }

    /**
     * Arrays and the sample list are copied, but the SpaceSample objects, the server pool and the
     * CKC hit summary are shared, so results written during invoke show up through both requests.
     * Input options, user data and the last error start empty in the copy.
     */
    @Deprecated
    public SpaceRequest(SpaceRequest request) {
        // immutable values
        bindString = request.bindString;

        lds_id = request.lds_id;
        lds_name = request.lds_name;

        // mostly immutable values
        sampleDate = request.sampleDate;

        ext_display_rule = request.ext_display_rule;

        exkeyValue = null;
        if (request.exkeyValue != null) {
            exkeyValue = request.exkeyValue.clone();
        }

        exkey_name = null;
        if (request.exkey_name != null) {
            exkey_name = request.exkey_name.clone();
        }
        dakeyValue = null;
        if (request.dakeyValue != null) {
            dakeyValue = request.dakeyValue.clone();
        }
        samples = null;
        if (request.samples != null) {
            samples = new Vector<SpaceSample>(request.samples);
        }
        sender_address = null;
        if (request.sender_address != null) {
            sender_address = request.sender_address.clone();
        }

        // mutable values but can't be copied
        serverPool = request.serverPool;

        // mutable values
        simulation_flag = request.simulation_flag;
        spaceReqCKCHit = request.spaceReqCKCHit;

        timeout = request.timeout;
        w_spcinpVersion = request.w_spcinpVersion;
    }

    @Override
    public SpaceRequest clone() {
        try {
            // super.clone copies every field, then the key arrays, the sender addresses, the
            // sample list and the user data are replaced by copies. The SpaceSample objects, the
            // input options and the server pool stay shared with the original.
            SpaceRequest request = (SpaceRequest) super.clone();

            if (exkeyValue != null) {
                request.exkeyValue = exkeyValue.clone();
            }

            if (exkey_name != null) {
                request.exkey_name = exkey_name.clone();
            }
            if (dakeyValue != null) {
                request.dakeyValue = dakeyValue.clone();
            }
            if (samples != null) {
                request.samples = new Vector<SpaceSample>(samples);
            }
            if (sender_address != null) {
                request.sender_address = sender_address.clone();
            }
            if (spaceReqCKCHit != null) {

            }
            if (userData != null) {
                request.userData = new TreeMap<String, Object>(userData);
            }
            return request;
        } catch (CloneNotSupportedException e) {
            log4j.debug("Unable to clone SpaceRequest object", e);
            return null;
        }

    }

    /**
     * Returns the actual used version of the Space API
     * 
     * @return Space API version
     */
    public int getSpcInpVersion() {
        return w_spcinpVersion.getId();
    }

    /**
     * Defines the version of the space API which should be used
     * 
     * @param version
     */
    public void setSpcInpVersion(int version) {
        w_spcinpVersion = WSpcInp.valueOf(version);
    }

    /**
     * Returns ID of the LDS as defined in the setup
     * 
     * @return lds id
     */
    public long getLdsId() {
        return lds_id;
    }

    /**
     * Sets the ID of the LDS as defined in the setup
     * 
     * @param ldsId LDS Id
     */
    public void setLdsId(long ldsId) {
        // Narrowed to int as in the constructor.
        this.lds_id = (int) ldsId;
    }

    /**
     * Returns the name of the LDS as defined in the setup
     * 
     * @return LDS name
     */
    public String getLdsName() {
        return lds_name;
    }

    /**
     * Sets the name of the LDS as defined in the setup
     * 
     * @param ldsName LDS name
     */
    public void setLdsName(String ldsName) {
        this.lds_name = ldsName;
    }

    /**
     * Returns all samples which should be imported
     * 
     * @return Samples
     */
    public Vector<SpaceSample> getSamples() {
        return samples;
    }

    /**
     * Sets the list of samples that should be imported
     * 
     * @param theSamples Samples
     */
    public void setSamples(Vector<SpaceSample> theSamples) {
        // An empty vector is allowed; privateInvoke then returns true without contacting the
        // server.
        if (theSamples == null) {
            throw new IllegalArgumentException("parameter cannot be null");
        }

        samples = theSamples;
    }

    /**
     * This parameter is ignored
     * 
     * @param ildsId
     * @deprecated This interface doesn't support this parameter anymore
     */
    @Deprecated
    public void setIldsId(long ildsId) {
        // do absolutely nothing - only for compatibility
    }

    /**
     * sets the address of the sender system. This parameter can be used for authentication during import in the Space system. The destination server can
     * optionally check this address
     * 
     * @param pSenderAddress sender address
     * @deprecated use {@link #setSenderAddresses(String[])}
     */
    @Deprecated
    public void setSenderAddress(String pSenderAddress) {
        setSenderAddresses(new String[] {
            pSenderAddress
        });
    }

    /**
     * Sets the addresses of the sender systems. This parameter can be used for authentication during import into the Space system. The destination server can
     * optionally check these addresses.<br>
     * With the <code>W_SPCINP</code> version only the first address in the array is sent to the server
     * 
     * @param pSenderAddresses sender addresses
     */
    public void setSenderAddresses(String[] pSenderAddresses) {
        // At least one address is required because w_spcinp and getSenderAddress use the first
        // one. The array is copied, so later changes by the caller have no effect.
        if (pSenderAddresses == null || pSenderAddresses.length == 0) {
            throw new IllegalArgumentException("There should be at least one sender address");
        }

        sender_address = pSenderAddresses.clone();
        if (log4j.isDebugEnabled()) {
            final String logStr = "\n sender_address = " + Arrays.asList(sender_address);
            log4j.debug(logStr);
        }
    }

    /**
     * Allows to lookup a server using a nameserver. <b>Not for normal usage</b>
     * 
     * @return nameserver bind string
     */
    public String getBindString() {
        return bindString;
    }

    /**
     * @param theBindString
     * @see #getBindString()
     */
    public void setBindString(String theBindString) {
        this.bindString = theBindString;
    }

    /**
     * Returns the sender address passed during importing data.
     * 
     * @return Sender Address
     * @see #setSenderAddress(String)
     */
    @Deprecated
    public String getSenderAddress() {
        // Only the first address, which is the only one w_spcinp sends.
        return sender_address[0];
    }

    /**
     * Returns the sender addresses which were passed during importing data.
     * 
     * @return Sender Addresses
     * @see #setSenderAddresses(String[])
     */
    public String[] getSenderAddresses() {
        // A copy, so callers cannot change the addresses that are sent.
        return sender_address.clone();
    }

    /**
     * Create and return the senderAddress.
     */
    private static String createSenderAddress() {
        String retVal = null;
        String ipAddress;
        try {
            ipAddress = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            log4j.debug("Unable to connect to host", e);
            return null;
        }

        int slashIndex = ipAddress.indexOf((int) '/');
        if (slashIndex != -1) {
            int ipAddressSize = 0;
            ipAddressSize = ipAddress.length();
            retVal = ipAddress.substring(slashIndex + 1, ipAddressSize);
        } else {
            retVal = ipAddress;
        }

        return retVal;
    }

    /**
     * Sets the default Timeout for the import.
     * 
     * @param newTimeout timeout in seconds
     */
    public void setTimeout(int newTimeout) {
        // Not checked. Every pool call uses it. In bind string mode it counts only when the
        // functions object for that bind string is first created, since that object is cached.
        timeout = newTimeout;
    }

    /**
     * 
     * @return timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns the value for ext_display_rule. This value defines which data on Control Chart(S) are automatically shown in the EURAS Client.
     * <ul>
     * <li>DISPLAY_NEVER = never display - do nothing</li>
     * <li>DISPLAY_EVER = always display the Control Chart in EURAS Client</li>
     * <li>DISPLAY_VIOLATION = display the Control Chart in EURAS Client only the sample contains violations</li>
     * <li>DISPLAY_INTERNAL = use the display rules define in EURAS Client</li>
     * </ul>
     * 
     * @return ext_display_rule
     */
    public short getExtDisplayRule() {
        return ext_display_rule;
    }

    /**
     * Returns the date-time of the shift.
     * 
     * @return SampleDate the date-time of this shift.
     */
    public Date getSampleDate() {
        return sampleDate;
    }

    /**
     * The first plugin assignable to SpaceRequestHook wins. Without a plugin manager or a matching
     * plugin, null is returned.
     */
    private static SpaceRequestHook getSpaceRequestHook() {
        PluginManager pim = SpaceSystemProperties.getPluginManager();
        if (pim == null) {
            return null;
        }
        List<?> hookList = pim.getInstancesAssignableTo(SpaceRequestHook.class);
        if (hookList.size() > 0) {
            return (SpaceRequestHook) hookList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Performs actual invocation of the import action after the request was configured properly. To obtain the status of the operation or evaluation results,
     * you can use getters of the SpaceRequest object
     * 
     * @see #setTimeout(int)
     * @return true if successfully completed
     * @throws ApplicationException
     */
    public boolean invoke() throws ApplicationException {
        // A registered hook replaces the direct import completely. Of the hook's UserExceptions,
        // only an ApplicationException is rethrown; any other is recorded and turned into false.
        SpaceRequestHook hook = getSpaceRequestHook();
        if (hook != null) {
            try {
                return hook.invoke(this);
            } catch (UserException e) {
                setLastException(e);
                if (e instanceof ApplicationException) {
                    throw (ApplicationException) e;
                }
            }
            return false;
        } else {
            return privateInvoke();
        }
    }

    /**
     * Performs the import directly, without consulting a {@link SpaceRequestHook}.
     * 
     * @return true if successfully completed
     * @throws ApplicationException if the server call failed with an ApplicationException
     */
    public boolean privateInvoke() throws ApplicationException {
        // setSamples must have been called first. An empty list counts as success with no server
        // call, and diagnostics and the last exception from an earlier call remain.
        if (samples.size() == 0) {
            return true;
        }

        // Reset before the call so a failing call cannot expose diagnostics of an earlier one.
        serverDiagnostics = SpaceRequest.serverDiagnosticsEmpty;

        // A server pool takes precedence over the bind string.
        if (serverPool != null) {
            return callSpcInp(null);
        }

        if (log4j.isDebugEnabled()) {
            logDebug("start; bindString: " + bindString);
        }

        functions functionsObj = null;

        if (bindString == null) {
            throw new IllegalStateException("server pool or bind string must be set");
        }

        // try to find functions object (nameserver mode)
        if (bindString.indexOf(":") != -1) {
            // Lookup and creation run under the table's lock. Concurrent requests for the same
            // bind string therefore create only one server object, which is then shared by every
            // request of this class.
            synchronized (SpaceRequest.appFunctions) {
                functionsObj = SpaceRequest.appFunctions.get(bindString);

                if (functionsObj == null) {
                    // get node & port from bind string
                    String node = bindString.substring(0, bindString.indexOf(":"));
                    short port = (short) Integer.parseInt(bindString.substring(bindString.indexOf(":") + 1));
                    if (log4j.isDebugEnabled()) {
                        logDebug("analysing bindString; node: " + node + " port: " + port);
                    }

                    // Create a container (parameters) ...
                    ServerConfig spaceInputConfig = new ServerConfig(node, port, timeout);
                    SpaceInputServer spaceInputServer = new SpaceInputServer(spaceInputConfig);
                    functionsObj = spaceInputServer.getFunctions();

                    SpaceRequest.appFunctions.put(bindString, functionsObj);
                }
            }
        }

        if (log4j.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("the sender address:");
            for (int i = 0; i < sender_address.length; i++) {
                sb.append("\n").append(sender_address[i]);
            }
            logInfo(sb.toString());
        }

        try {
            boolean callSuccessful = callSpcInp(functionsObj);

            if (log4j.isDebugEnabled()) {
                logInfo("after the call; result: " + callSuccessful);
            }

            return callSuccessful;
        } catch (ApplicationException e) {
            logInfo("call caused application exception");
            throw e;
        }
    }

    private boolean callSpcInp(functions functionsObj) throws ApplicationException {
        try {
            // Cleared first, so a successful call leaves getException returning null.
            setLastException(null);
            // parameter_recnum is a ShortHolder and initCall casts the sample count to short, so
            // more than 32767 samples would wrap (32768 would become -32768). This check also
            // keeps the short loop counter in call_w_spcinp from overflowing. The check sits
            // inside the try, so the exception is recorded and the call returns false instead of
            // throwing.
            if (samples.size() > Short.MAX_VALUE) {
                throw new IllegalArgumentException("more than 32767 samples");
            }

            switch (w_spcinpVersion) {
            case W_SPC_INP:
                return call_w_spcinp(functionsObj);
            case W_SPC_INP2:
                return call_w_spcinp2(functionsObj);
            case W_SPC_INP3:
            case W_SPC_INP4:
            case W_SPC_INP5:
            case W_SPC_INP6:
                // versions 3 to 6 share one implementation
                return call_w_spcinp3456(functionsObj);
            default:
                logInfo("Invalid SpcInp version (" + w_spcinpVersion + "). Allowed versions are: 1-6");
            }
        } catch (Exception e) {
            setLastException(e);
            if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            }
        }

        return false;
    }

    /**
     * w_spcinp uses request-level keys with 1-based ids, and every raw value carries a value for
     * every key.
     */
    private boolean call_w_spcinp(functions functionsObj) throws Exception {
        initCall();

        // Without names, w_spcinp receives one empty name per extra key value.
        if (exkey_name == null) {
            exkey_name = new String[exkey_recnum];
            Arrays.fill(exkey_name, SpaceRequest.EMPTY);
        }

        // Key ids are 1-based positions: three extra keys get ids 1, 2 and 3.
        exkey_id = new short[exkey_recnum];
        datkey_id = new short[dakey_recnum];

        // set the exkey_id
        for (int t = 0; t < exkey_recnum; t++) {
            exkey_id[t] = (short) (t + 1);
        }

        // set the datkey_id
        for (int t = 0; t < dakey_recnum; t++) {
            datkey_id[t] = (short) (t + 1);
        }

        int rawNumExvals = 0;
        int rawNumDatvals = 0;
        int raw_num = 0;

        // count the raw values and raw level keys of all samples
        // and check them against the interface limits
        for (int j = 0; j < samples.size(); j++) {
            SpaceSample sampleTmp = samples.get(j);

            SpaceRawValue[] rvTmp = sampleTmp.getRawValues();
            // w_spcinp sends a value for every request-level key with each raw value. For example,
            // 2 samples with 10 and 5 raw values and 3 extra keys need 45 raw extra key values.
            // The interface takes these sizes as short, hence the 32767 limits, which are checked
            // after each sample.
            if (rvTmp != null) {
                // accumulate the size of raw level key arrays
                rawNumExvals += rvTmp.length * exkey_recnum;
                rawNumDatvals += rvTmp.length * dakey_recnum;

                // accumulate the size of the raw values
                raw_num += rvTmp.length;

                if (rawNumExvals > Short.MAX_VALUE || rawNumDatvals > Short.MAX_VALUE) {
                    throw new IllegalArgumentException("more than 32767 raw level keys");
                }

                if (raw_num > Short.MAX_VALUE) {
                    throw new IllegalArgumentException("more than 32767 raw values");
                }
            }
        }

        ext_rv_num = raw_num;
        num_raw_exvals = rawNumExvals;
        num_raw_davals = rawNumDatvals;
        ext_raw_value = new double[ext_rv_num];
        raw_exval = new String[num_raw_exvals];
        raw_daval = new String[num_raw_davals];

        // set the raw values, raw data keys (and data values) for every parameter_id
        int currentRvIndex = 0;
        int currentRvExtIndex = 0;
        int currentRvDatIndex = 0;
        // A short counter is enough because callSpcInp caps the sample count at 32767.
        for (short i = 0; i < samples.size(); i++) {
            SpaceSample sample = samples.get(i);

            // a sample can have either statistics or raw values
            // sample have only one of the two - test one is ok

            if (sample.getRawValues() != null) {
                SpaceRawValue[] rv = sample.getRawValues();
                ext_sample_size[i] = rv.length;

                for (short h = 0; h < rv.length; h++) {
                    // Raw values of all samples are packed back to back. For example, with 10 and
                    // 5 raw values the second sample's values land at indices 10 to 14.
                    ext_raw_value[currentRvIndex + h] = rv[h].getRawValue();

                    String[] rvExtKeys = rv[h].getExkeyValues();
                    // The array sizes assume each raw value carries exactly exkey_recnum extra key
                    // values and dakey_recnum data key values. More would overrun raw_exval or
                    // raw_daval.
                    for (short g = 0; g < rvExtKeys.length; g++) {
                        raw_exval[currentRvExtIndex + g] = rvExtKeys[g];
                    }

                    String[] rvDatKeys = rv[h].getDatkeyValues();
                    for (short g = 0; g < rvDatKeys.length; g++) {
                        raw_daval[currentRvDatIndex + g] = rvDatKeys[g];
                    }

                    currentRvExtIndex += rv[h].getExkeyValues().length;
                    currentRvDatIndex += rv[h].getDatkeyValues().length;
                }

                currentRvIndex += rv.length;

            }
        }

        // Cleared before the call, so a failed call leaves no hits from an earlier one.
        spaceReqCKCHit = null;

        logInput();

        // make the corba call
        IServerPoolCall call = new IServerPoolCall() {
            @Override
            public void call(org.omg.CORBA.Object obj) throws UserException {
                serverPoolCallSpcinp(obj);
            }
        };
        // With a pool, call2 receives the request timeout. Without one, the functions object found
        // through the bind string is used.
        if (serverPool != null) {
            serverPool.call2(call, timeout);
        } else {
            call.call(functionsObj);
        }

        if (log4j.isDebugEnabled()) {
            StringBuffer dbgBuf = new StringBuffer();
            dbgBuf.append("\nparameter_recnum = ").append(parameter_recnum.value);

            for (int i = 0; i < parameter_recnum.value; i++) {
                dbgBuf.append("\nsample_id[" + i + "] = " + sample_id32.value[i]);
                dbgBuf.append("\nexclude_reason[" + i + "] = " + exclude_reason.value[i]);
                dbgBuf.append("\nsample_viol_count[" + i + "] = " + sample_viol_count.value[i]);
                dbgBuf.append("\naccept_flag[" + i + "] = " + accept_flag.value[i]);
                dbgBuf.append("\nsample_offline_flag[" + i + "] = " + sample_offline_flag.value[i]);
            }

            dbgBuf.append("\nviol_count = ").append(viol_count.value);
            for (int i = 0; i < viol_count.value; i++) {
                dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
                dbgBuf.append("\nckc_id[" + i + "] = " + ckc_id.value[i]);
                dbgBuf.append("\nval_type_id[" + i + "] = " + val_type_id.value[i]);
            }

            logDebug(dbgBuf.toString());
        }

        // Violations of all samples arrive in one sequence, sample after sample, sized by
        // sample_viol_count, and violCounter walks that sequence. For example, counts {2, 0, 1}
        // give sample 0 entries 0 and 1 and sample 2 entry 2. In this version only each sample's
        // first violation is marked as top priority.
        int violCounter = 0;
        for (int i = 0; i < parameter_recnum.value; i++) {
            SpaceSample sampleTmp = samples.get(i);
            sampleTmp.setSampleId(sample_id32.value[i]);
            sampleTmp.setExcludeReason(exclude_reason.value[i]);
            sampleTmp.setAcceptFlag(accept_flag.value[i]);
            sampleTmp.setOfflineFlag(sample_offline_flag.value[i]);

            int tmp = sample_viol_count.value[i];
            SpaceViolation[] viol = new SpaceViolation[tmp];
            for (int k = 0; k < tmp; k++) {
                viol[k] = new SpaceViolation(k == 0, val_type_id.value[violCounter], ch_id.value[violCounter], ckc_id.value[violCounter]);
                violCounter++;
            }
            sampleTmp.setViolation(viol);
        }

        return true;
    }

    /**
     * Calls <code>w_spcinp</code> on the given server object.
     * 
     * @param obj
     * @throws org.omg.CORBA.UserException
     */
    /* package */void serverPoolCallSpcinp(org.omg.CORBA.Object obj) throws UserException {
        // w_spcinp takes a single sender address, a fixed 0 in place of the ildsId, and short
        // counts. The raw counts fit because call_w_spcinp rejects sizes above 32767.
        functions func = (functions) obj;
        func.w_spcinp(lds_id, lds_name, /* ildsId deprecated */0, sample_date, sender_address[0], ext_display_rule, (short) exkey_recnum,
                (short) dakey_recnum, parameter_recnum, (short) ext_rv_num, (short) num_raw_exvals, (short) num_raw_davals, viol_count, exkey_id, exkey_name,
                exkey_value, datkey_id, dakey_value, parameter_name, spc_flag_extern, spc_com_extern,

                // control limits
                inp_cl_flag, ext_mv_ucl, ext_mv_center, ext_mv_lcl, ext_sigma_ucl, ext_sigma_center, ext_sigma_lcl,

                ext_range_ucl, ext_range_center, ext_range_lcl,

                // spec limits
                inp_spec_flag, spec_upper, spec_target, spec_lower, spec_limit_enable,

                // statistics or raw values
                inp_ext_stat_flag, ext_sigma, ext_mv, ext_min, ext_max, ext_median, ext_sample_size, rv_store_flag,

                sample_id32, exclude_reason, sample_viol_count, limit_enable, spec_target_enable,

                accept_flag, sample_offline_flag, ext_raw_value, raw_exval, raw_daval,

                ch_id, ckc_id, val_type_id);
    }

    /**
     * Like w_spcinp but without key ids and names. Raw values send only the keys that are
     * raw-level at request level, and chart hits are read back as well.
     */
    private boolean call_w_spcinp2(functions functionsObj) throws Exception {
        initCall();

        int rawNum = 0;
        int rawExvalNum = 0;
        int rawDavalNum = 0;

        /*
         * Count the raw values and the exkey/dakey-levels
         */
        for (int j = 0; j < samples.size(); j++) {
            SpaceSample sampleTmp = samples.get(j);

            SpaceRawValue[] rvTmp = sampleTmp.getRawValues();
            if (rvTmp != null) {
                int countRawLevelExkeys = 0;
                int countRawLevelDatkeys = 0;

                for (int k = 0; k < exkey_recnum; k++) {
                    // A request-level key whose value is "." is a raw-level key; its values travel
                    // with each raw value. For example, exkey_value {"A", ".", "."} with a sample
                    // of 4 raw values needs 8 raw extra key values. The key values must not be
                    // null here.
                    if (exkey_value[k].equals(".")) {
                        countRawLevelExkeys++;
                    }
                }

                for (int k = 0; k < dakey_recnum; k++) {
                    if (dakey_value[k].equals(".")) {
                        countRawLevelDatkeys++;
                    }
                }

                rawExvalNum += rvTmp.length * countRawLevelExkeys;
                rawDavalNum += rvTmp.length * countRawLevelDatkeys;

                // Accumulate the size of the raw values
                rawNum += rvTmp.length;
            }
        }

        /*
         * Initialize the fields
         */
        ext_rv_num = rawNum;
        num_raw_exvals = rawExvalNum;
        num_raw_davals = rawDavalNum;
        ext_raw_value = new double[ext_rv_num];
        raw_exval = new String[num_raw_exvals];
        raw_daval = new String[num_raw_davals];

        /*
         * Set the raw values, raw data keys (and data values) for every parameter_id
         */
        int currentRvIndex = 0;
        int currentRvExtIndex = 0;
        int currentRvDatIndex = 0;
        for (short i = 0; i < samples.size(); i++) {
            SpaceSample sample = samples.get(i);

            // A sample can have either statistics or raw values
            // Sample has only one of the two - test one is ok
            if (sample.getRawValues() != null) {
                // If a sample has raw values then statistics are ignored
                inp_ext_stat_flag[i] = 0;

                SpaceRawValue[] rv = sample.getRawValues();
                ext_sample_size[i] = rv.length;

                for (int h = 0; h < rv.length; h++) {
                    ext_raw_value[currentRvIndex + h] = rv[h].getRawValue();

                    String[] rvExtKeys = rv[h].getExkeyValues();
                    for (short g = 0; g < rvExtKeys.length; g++) {
                        // Send only those extra keys which are on the raw level
                        if (exkey_value[g].equals(".")) {
                            raw_exval[currentRvExtIndex++] = rvExtKeys[g];
                        }
                    }

                    String[] rvDatKeys = rv[h].getDatkeyValues();
                    for (short g = 0; g < rvDatKeys.length; g++) {
                        // Send only those data keys which are on the raw level
                        if (dakey_value[g].equals(".")) {
                            raw_daval[currentRvDatIndex++] = rvDatKeys[g];
                        }
                    }
                }

                currentRvIndex += rv.length;
            }
        }

        spaceReqCKCHit = null;

        logInput();
        // Make the CORBA call
        IServerPoolCall call = new IServerPoolCall() {
            @Override
            public void call(org.omg.CORBA.Object obj) throws UserException {
                serverPoolCallSpcinp2(obj);
            }
        };
        if (serverPool != null) {
            serverPool.call2(call, timeout);
        } else {
            call.call(functionsObj);
        }

        if (log4j.isDebugEnabled()) {
            StringBuffer dbgBuf = new StringBuffer();
            dbgBuf.append("\nparameter_recnum = ").append(parameter_recnum.value);

            int i;
            for (i = 0; i < parameter_recnum.value; i++) {
                dbgBuf.append("\nsample_id[" + i + "] = " + sample_id32.value[i]);
                dbgBuf.append("\nexclude_reason[" + i + "] = " + exclude_reason.value[i]);
                dbgBuf.append("\nsample_viol_count[" + i + "] = " + sample_viol_count.value[i]);
                dbgBuf.append("\naccept_flag[" + i + "] = " + accept_flag.value[i]);
                dbgBuf.append("\nsample_offline_flag[" + i + "] = " + sample_offline_flag.value[i]);
                dbgBuf.append("\nckc_hit[" + i + "] = " + ckc_hit.value[i]);
            }

            dbgBuf.append("\nviol_count = ").append(viol_count.value);
            for (i = 0; i < viol_count.value; i++) {
                dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
                dbgBuf.append("\nckc_id[" + i + "] = " + ckc_id.value[i]);
                dbgBuf.append("\nval_type_id[" + i + "] = " + val_type_id.value[i]);
            }

            dbgBuf.append("\ntot_ckc_hit = ").append(tot_ckc_hit.value);
            for (i = 0; i < tot_ckc_hit.value; i++) {
                dbgBuf.append("\nch_id_hit[" + i + "] = " + ch_id_hit.value[i]);
                dbgBuf.append("\nckc_id_hit[" + i + "] = " + ckc_id_hit.value[i]);
                dbgBuf.append("\nckc_hit_is_calc[" + i + "] = " + ckc_hit_is_calc.value[i]);
                dbgBuf.append("\nckc_hit_is_oob[" + i + "] = " + ckc_hit_is_oob.value[i]);
            }

            logDebug(dbgBuf.toString());
        }

        /*
         * Save the information we received from CAPS
         */
        int violCounter = 0;
        int ckcHitCounter = 0;
        for (int i = 0; i < parameter_recnum.value; i++) {
            SpaceSample sampleTmp = samples.get(i);
            sampleTmp.setSampleId(sample_id32.value[i]);
            sampleTmp.setExcludeReason(exclude_reason.value[i]);
            sampleTmp.setAcceptFlag(accept_flag.value[i]);
            sampleTmp.setOfflineFlag(sample_offline_flag.value[i]);

            // Create the violations
            int tmp = sample_viol_count.value[i];
            Map<ChCkcId, List<SpaceViolation>> chartViolMaps = assignSmpViolations(violCounter, tmp, sampleTmp, ch_id, ckc_id, val_type_id);
            violCounter += tmp;

            // Create the chart hits
            sampleTmp.clear();
            tmp = ckc_hit.value[i];
            for (int k = 0; k < tmp; k++) {
                // w_spcinp2 returns no sample id per hit, hence -1. isCalc becomes 1 for "Y" and
                // -1 otherwise. Violations are taken from this sample's map, so a chart without
                // violations of this sample gets null.
                sampleTmp.addCKCHit(new SpaceSampleCKCHit(-1, ch_id_hit.value[ckcHitCounter], // chID
                        ckc_id_hit.value[ckcHitCounter], // ckcID
                        ckc_hit_is_calc.value[ckcHitCounter].equals("Y") ? 1 : -1, // isCalc
                        ckc_hit_is_oob.value[ckcHitCounter].equals("Y"), // isOob
                        ckc_hit_is_oob.value[ckcHitCounter].equals("Y"), // isOoo
                        chartViolMaps.get(new ChCkcId(ch_id_hit.value[ckcHitCounter], ckc_id_hit.value[ckcHitCounter]))));
                ckcHitCounter++;
            }

        }
        // Request-level hit summary, handed out once by getSpaceReqCKCHit.
        spaceReqCKCHit = new SpaceRequestCKCHit(tot_ckc_hit.value, // unique_ckc_hit_num
                ch_id_hit.value, // chID
                ckc_id_hit.value, // ckcID
                ckc_hit_is_calc.value, // isCalc
                ckc_hit_is_oob.value);

        return true;
    }

    /**
     * Links violations to the corresponding chart.
     * 
     * @param violCounter index of the sample's first violation in the holders
     * @param violCnt - Number of violations of the sample
     * @param sampleTmp
     * @param chIdHolder
     * @param ckcIdHolder
     * @param valTypeIdHolder
     * @return A map which links a list of violations to a given chart/ckc id
     */
    private static Map<ChCkcId, List<SpaceViolation>> assignSmpViolations(int violCounter, int violCnt, SpaceSample sampleTmp, long_sequenceHolder chIdHolder,
            long_sequenceHolder ckcIdHolder, long_sequenceHolder valTypeIdHolder) {
        SpaceViolation[] viol = new SpaceViolation[violCnt];

        Map<ChCkcId, List<SpaceViolation>> chartViolMaps = new HashMap<ChCkcId, List<SpaceViolation>>();

        List<SpaceViolation> violList = null;
        ChCkcId chCkc = null;
        boolean topPrio = false;
        for (int k = 0; k < violCnt; k++) {
            chCkc = new ChCkcId(chIdHolder.value[violCounter], ckcIdHolder.value[violCounter]);

            if ((violList = chartViolMaps.get(chCkc)) == null) {
                topPrio = true;
                violList = new Vector<SpaceViolation>();
                chartViolMaps.put(chCkc, violList);
            }

            viol[k] = new SpaceViolation(topPrio, valTypeIdHolder.value[violCounter], chIdHolder.value[violCounter], ckcIdHolder.value[violCounter]);

            violList.add(viol[k]);
            violCounter++;

            topPrio = false;
        }

        sampleTmp.setViolation(viol);
        return chartViolMaps;
    }

    /**
     * Calls <code>w_spcinp2</code> on the given server object.
     * 
     * @param obj
     * @throws org.omg.CORBA.UserException
     */
    /* package */void serverPoolCallSpcinp2(org.omg.CORBA.Object obj) throws UserException {
        functions func = (functions) obj;
        // w_spcinp2 sends all sender addresses and the simulation flag. Key counts are narrowed to
        // short, while raw counts go out as int.
        func.w_spcinp2(lds_id, // ldsID
                lds_name, // ldsName
                sample_date, // sampleDate
                sender_address_count, // senderAddressNum
                ext_display_rule, // extDisplayRule
                simulation_flag, // simulationFlag
                (short) exkey_recnum, // extKeyNum
                (short) dakey_recnum, // datKeyNum
                parameter_recnum, // sampleNum
                ext_rv_num, // extRvNum
                num_raw_exvals, // numRawExvals
                num_raw_davals, // numRawDavals
                viol_count, // violNum
                tot_ckc_hit, // totalUniqueCharts
                sender_address, // senderAddress
                exkey_value, // exkeyValue
                dakey_value, // datkeyValue
                parameter_name, // parameterName
                parameter_unit, // parameterUnit
                spc_flag_extern, // spc_flag_extern
                spc_com_extern, // spc_com_extern

                inp_cl_flag, // inp_cl_flag
                ext_mv_ucl, // ext_mv_ucl
                ext_mv_center, // ext_mv_center
                ext_mv_lcl, // ext_mv_lcl
                ext_sigma_ucl, // ext_sigma_ucl
                ext_sigma_center, // ext_sigma_center
                ext_sigma_lcl, // ext_sigma_lcl
                ext_range_ucl, // ext_range_ucl
                ext_range_center, // ext_range_center
                ext_range_lcl, // ext_range_lcl

                inp_spec_flag, // inp_spec_flag
                spec_upper, // spec_upper
                spec_target, // spec_target
                spec_lower, // spec_lower
                spec_limit_enable, // spec_limit_enable

                inp_ext_stat_flag, // inp_ext_stat_flag
                ext_sigma, // ext_sigma
                ext_mv, // ext_mv
                ext_min, // ext_min
                ext_max, // ext_max
                ext_median, // ext_median
                ext_sample_size, // ext_sample_size

                rv_store_flag, // rv_store_flag

                limit_enable, // limit_enable
                spec_target_enable, // spec_target_enable

                sample_id32, // sampleID
                exclude_reason, // excludeReason
                sample_viol_count, // violCount
                accept_flag, // acceptFlag
                sample_offline_flag, // sampleOfflineFlag
                ckc_hit, // ckcHitNum
                ext_raw_value, // extRawValue
                raw_exval, // rawExval
                raw_daval, // rawDaval

                ch_id, // chID
                ckc_id, // ckcID
                val_type_id, // valtypeID

                ch_id_hit, // chID
                ckc_id_hit, // ckcID
                ckc_hit_is_calc, // isCalc
                ckc_hit_is_oob); // isOob
    }

    /**
     * Shared by versions 3 to 6. Keys are taken per sample and concatenated, only keys marked "."
     * are repeated for each raw value, and afterwards the result holders of the active version are
     * read back.
     */
    private boolean call_w_spcinp3456(functions functionsObj) throws Exception {
        initCall();

        int rawNum = 0;
        int exkeyNum = 0;
        int dakeyNum = 0;
        int rawExvalNum = 0;
        int rawDavalNum = 0;
        int rawLevelExkeyNum = 0;
        int rawLevelDakeyNum = 0;

        // Input options go out as two parallel arrays. HashMap order is arbitrary, but each name
        // and its value share the same index. Only w_spcinp5 and w_spcinp6 send them.
        option_count = inputOptions.size();
        option_name = new String[option_count];
        option_value = new String[option_count];

        int optIdx = 0;
        for (String optName : inputOptions.keySet()) {
            option_name[optIdx] = optName;
            option_value[optIdx] = inputOptions.get(optName);
            optIdx++;
        }

        /*
         * Count the raw values and the exkey/dakey-levels
         */
        for (int j = 0; j < samples.size(); j++) {
            // Raw-level key counts depend on each sample's own keys, so they restart for every
            // sample.
            rawLevelExkeyNum = 0;
            rawLevelDakeyNum = 0;

            SpaceSample s = samples.get(j);

            // Keys come from each sample and are concatenated in sample order. exkey_recnum and
            // dakey_recnum therefore become totals over all samples, not per-request counts.
            String[] exkeyArr = s.getExkeyValue(this);
            String[] dakeyArr = s.getDakeyValue(this);

            // Size of the whole exkey arrays for w_spcinp3/4/5/6
            exkeyNum += exkeyArr.length;
            dakeyNum += dakeyArr.length;

            // calculate raw level key size for ex/da
            for (int k = 0; k < exkeyArr.length; k++) {
                if (".".equals(exkeyArr[k])) {
                    rawLevelExkeyNum++;
                }
            }

            for (int k = 0; k < dakeyArr.length; k++) {
                if (".".equals(dakeyArr[k])) {
                    rawLevelDakeyNum++;
                }
            }

            // Accumulate the size of raw level key arrays
            if (s.getRawValues() != null) {
                SpaceRawValue[] rawValues = s.getRawValues();

                // Each raw value of the sample adds one entry per raw-level key. For example, 3
                // raw values with sample keys {".", "X", "."} add 6 raw extra key values.
                for (int k = 0; k < rawValues.length; k++) {
                    rawExvalNum += rawLevelExkeyNum;
                    rawDavalNum += rawLevelDakeyNum;
                }

                // accumulate the size of the raw values
                rawNum += rawValues.length;
            }
        }

        /*
         * Initialize the fields
         */
        ext_rv_num = rawNum;
        num_raw_exvals = rawExvalNum;
        num_raw_davals = rawDavalNum;
        exkey_recnum = exkeyNum;
        dakey_recnum = dakeyNum;
        exkey_value = new String[exkey_recnum];
        dakey_value = new String[dakey_recnum];
        ext_raw_value = new double[ext_rv_num];
        raw_exval = new String[num_raw_exvals];
        raw_daval = new String[num_raw_davals];

        /*
         * Set the raw values, raw data keys (and data values) for every parameter_id
         */
        int currExIdx = 0;
        int currDaIdx = 0;
        int currRawIdx = 0;
        int currRawExIdx = 0;
        int currRawDaIdx = 0;

        // Versions are compared by their numeric ids here, in initCall, in logInput and in the
        // diagnostics step, so WSpcInp ids must grow with the interface version. Only w_spcinp6
        // returns 64-bit sample ids; older versions fill the 32-bit holders.
        boolean sId64Bit = w_spcinpVersion.getId() > WSpcInp.W_SPC_INP5.getId();

        for (int i = 0; i < samples.size(); i++) {
            SpaceSample sample = samples.get(i);

            String[] exkeyArr = sample.getExkeyValue(this);
            String[] dakeyArr = sample.getDakeyValue(this);

            // For example, sample 0 with extra keys {a, b} and sample 1 with {c} give exkey_value
            // {a, b, c} and exkey_recnum 3.
            System.arraycopy(exkeyArr, 0, exkey_value, currExIdx, exkeyArr.length);

            currExIdx += exkeyArr.length;
            System.arraycopy(dakeyArr, 0, dakey_value, currDaIdx, dakeyArr.length);

            currDaIdx += dakeyArr.length;

            // A sample can have either statistics or raw values
            // Sample has only one of the two - test one is ok
            if (sample.getRawValues() != null) {
                // if a sample has raw values then statistics are ignored
                SpaceRawValue[] rv = sample.getRawValues();

                ext_sample_size[i] = rv.length;

                for (int h = 0; h < rv.length; h++) {
                    ext_raw_value[currRawIdx + h] = rv[h].getRawValue();

                    String[] rvExtKeys = rv[h].getExkeyValues();
                    for (short g = 0; g < rvExtKeys.length; g++) {
                        // Send only those extra keys which are on the raw level
                        if (".".equals(exkeyArr[g])) {
                            raw_exval[currRawExIdx++] = rvExtKeys[g];
                        }
                    }

                    String[] rvDatKeys = rv[h].getDatkeyValues();
                    for (short g = 0; g < rvDatKeys.length; g++) {
                        // Send only those data keys which are on the raw level
                        if (".".equals(dakeyArr[g])) {
                            raw_daval[currRawDaIdx++] = rvDatKeys[g];
                        }
                    }
                }

                currRawIdx += rv.length;
            }
        }

        spaceReqCKCHit = null;

        logInput();
        // Make the CORBA call
        IServerPoolCall call = new IServerPoolCall() {
            @Override
            public void call(org.omg.CORBA.Object obj) throws UserException {
                serverPoolCallSpcinp3456(obj);
            }
        };

        if (serverPool != null) {
            serverPool.call2(call, timeout);
        } else {
            call.call(functionsObj);
        }

        if (log4j.isDebugEnabled()) {
            StringBuffer dbgBuf = new StringBuffer();
            dbgBuf.append("\nparameter_recnum = ").append(parameter_recnum.value);

            int i;
            for (i = 0; i < parameter_recnum.value; i++) {
                if (sId64Bit) {
                    dbgBuf.append("\nsample_id[" + i + "] = " + sample_id64.value[i]);
                } else {
                    dbgBuf.append("\nsample_id[" + i + "] = " + sample_id32.value[i]);
                }

                dbgBuf.append("\nexclude_reason[" + i + "] = " + exclude_reason.value[i]);
                dbgBuf.append("\nsample_viol_count[" + i + "] = " + sample_viol_count.value[i]);
                dbgBuf.append("\naccept_flag[" + i + "] = " + accept_flag.value[i]);
                dbgBuf.append("\nsample_offline_flag[" + i + "] = " + sample_offline_flag.value[i]);
                dbgBuf.append("\nckc_hit[" + i + "] = " + ckc_hit.value[i]);
            }

            dbgBuf.append("\nviol_count = ").append(viol_count.value);
            for (i = 0; i < viol_count.value; i++) {
                dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
                dbgBuf.append("\nckc_id[" + i + "] = " + ckc_id.value[i]);
                dbgBuf.append("\nval_type_id[" + i + "] = " + val_type_id.value[i]);
            }

            dbgBuf.append("\ntot_ckc_hit = ").append(tot_ckc_hit.value);
            for (i = 0; i < tot_ckc_hit.value; i++) {
                if (sId64Bit) {
                    dbgBuf.append("\nsample_id_hit[" + i + "] = " + sample_id_hit64.value[i]);
                } else {
                    dbgBuf.append("\nsample_id_hit[" + i + "] = " + sample_id_hit32.value[i]);
                }

                dbgBuf.append("\nch_id_hit[" + i + "] = " + ch_id_hit.value[i]);
                dbgBuf.append("\nckc_id_hit[" + i + "] = " + ckc_id_hit.value[i]);
                dbgBuf.append("\nckc_hit_is_ooo[" + i + "] = " + ckc_hit_is_ooo.value[i]);
                dbgBuf.append("\ncalc_param_id_hit[" + i + "] = " + calc_param_id_hit.value[i]);
            }

            logDebug(dbgBuf.toString());
        }

        /*
         * Save the information we received from CAPS
         */
        int violCounter = 0;
        int ckcHitCounter = 0;
        for (int i = 0; i < parameter_recnum.value; i++) {
            SpaceSample sampleTmp = samples.get(i);

            if (sId64Bit) {
                sampleTmp.setSampleId(sample_id64.value[i]);
            } else {
                sampleTmp.setSampleId(sample_id32.value[i]);
            }

            sampleTmp.setExcludeReason(exclude_reason.value[i]);
            sampleTmp.setAcceptFlag(accept_flag.value[i]);
            sampleTmp.setOfflineFlag(sample_offline_flag.value[i]);

            // Create the violations
            int tmp = sample_viol_count.value[i];
            Map<ChCkcId, List<SpaceViolation>> chartViolMaps = assignSmpViolations(violCounter, tmp, sampleTmp, ch_id, ckc_id, val_type_id);
            violCounter += tmp;

            // Create the chart hits
            sampleTmp.clear();
            tmp = ckc_hit.value[i];

            for (int k = 0; k < tmp; k++) {
                // w_spcinp6 fills the 64-bit hit holder, older versions the 32-bit one.
                long smpIdHit = sId64Bit ? sample_id_hit64.value[ckcHitCounter] : sample_id_hit32.value[ckcHitCounter];

                sampleTmp.addCKCHit(new SpaceSampleCKCHit(smpIdHit, // sampleID (hit)
                        ch_id_hit.value[ckcHitCounter], // chID
                        ckc_id_hit.value[ckcHitCounter], // ckcID
                        calc_param_id_hit.value[ckcHitCounter], // calcParamID
                        ckc_hit_is_ooo.value[ckcHitCounter].equals("y"), // isExcdOutOfOrder
                        ckc_hit_is_ooo.value[ckcHitCounter].equals("Y"), // isOob
                        chartViolMaps.get(new ChCkcId(ch_id_hit.value[ckcHitCounter], ckc_id_hit.value[ckcHitCounter]))));
                ckcHitCounter++;
            }

        }
        // Summary of all chart hits of the request, handed out once by getSpaceReqCKCHit.
        spaceReqCKCHit = new SpaceRequestCKCHit(tot_ckc_hit.value, // unique_ckc_hit_num
                sample_id_hit32.value, // sampleID (32 bit)
                sample_id_hit64.value, // sampleID (64 bit)
                ch_id_hit.value, // chID
                ckc_id_hit.value, // ckcID
                ckc_hit_is_ooo.value, // ckcHitOOO
                calc_param_id_hit.value); // calcParameterIDHit

        // Only w_spcinp4 and later return diagnostic attributes; for w_spcinp3 the empty map set
        // in privateInvoke stays. A repeated name keeps its last value, and the stored map is
        // read-only.
        if (getSpcInpVersion() >= W_SPCINP4) {
            Map<String, String> diags = new HashMap<String, String>();

            for (int i = 0; i < diag_attr_cnt.value; i++) {
                diags.put(diag_attr_name.value[i], diag_attr_value.value[i]);
            }
            serverDiagnostics = Collections.unmodifiableMap(diags);
        }

        return true;
    }

    /**
     * Calls <code>w_spcinp3</code> to <code>w_spcinp6</code> on the given server object, depending on the configured version.
     * 
     * @param obj
     * @throws org.omg.CORBA.UserException
     */
    /* package */void serverPoolCallSpcinp3456(org.omg.CORBA.Object obj) throws UserException {
        functions func = (functions) obj;

        // One branch per interface version. Compared with w_spcinp3, w_spcinp4 adds attributive
        // data and diagnostics, and w_spcinp5 also adds input options. w_spcinp6 further adds
        // tags, acceptance limits, external spec limits, quartiles and 64-bit sample ids. Key
        // counts go out as int here, while w_spcinp2 narrows them to short.
        if (getSpcInpVersion() == W_SPCINP3) {
            func.w_spcinp3(lds_id, // ldsID
                    lds_name, // ldsName
                    sample_date, // sampleDate
                    sender_address_count, // senderAddressNum
                    ext_display_rule, // extDisplayRule
                    simulation_flag, // simulationFlag
                    exkey_recnum, // extKeyNum
                    dakey_recnum, // datKeyNum
                    parameter_recnum, // sampleNum
                    ext_rv_num, // extRvNum
                    num_raw_exvals, // numRawExvals
                    num_raw_davals, // numRawDavals
                    viol_count, // violNum
                    tot_ckc_hit, // totalUniqueCharts
                    sender_address, // senderAddress
                    exkey_value, // exkeyValue
                    dakey_value, // datkeyValue
                    parameter_name, // parameterName
                    parameter_unit, // parameterUnit
                    spc_flag_extern, // spc_flag_extern
                    spc_com_extern, // spc_com_extern

                    inp_cl_flag, // inp_cl_flag
                    ext_mv_ucl, // ext_mv_ucl
                    ext_mv_center, // ext_mv_center
                    ext_mv_lcl, // ext_mv_lcl
                    ext_sigma_ucl, // ext_sigma_ucl
                    ext_sigma_center, // ext_sigma_center
                    ext_sigma_lcl, // ext_sigma_lcl
                    ext_range_ucl, // ext_range_ucl
                    ext_range_center, // ext_range_center
                    ext_range_lcl, // ext_range_lcl
                    inp_raw_cl_flag, // inp_raw_cl_flag
                    raw_cl_flag, // raw_cl_flag
                    ext_raw_ucl, // ext_raw_ucl
                    ext_raw_center, // ext_raw_center
                    ext_raw_lcl, // ext_raw_lcl

                    inp_spec_flag, // inp_spec_flag
                    spec_upper, // spec_upper
                    spec_target, // spec_target
                    spec_lower, // spec_lower
                    spec_limit_enable, // spec_limit_enable

                    inp_ext_stat_flag, // inp_ext_stat_flag
                    ext_sigma, // ext_sigma
                    ext_mv, // ext_mv
                    ext_min, // ext_min
                    ext_max, // ext_max
                    ext_median, // ext_median
                    ext_sample_size, // ext_sample_size

                    rv_store_flag, // rv_store_flag

                    limit_enable, // limit_enable
                    spec_target_enable, // spec_target_enable

                    sample_id32, // sampleID
                    exclude_reason, // excludeReason
                    sample_viol_count, // violCount
                    accept_flag, // acceptFlag
                    sample_offline_flag, // sampleOfflineFlag
                    ckc_hit, // ckcHitNum
                    ext_raw_value, // extRawValue
                    raw_exval, // rawExval
                    raw_daval, // rawDaval

                    ch_id, // chID
                    ckc_id, // ckcID
                    val_type_id, // valtypeID

                    sample_id_hit32, // sampleID
                    ch_id_hit, // chID
                    ckc_id_hit, // ckcID
                    ckc_hit_is_ooo, // ckcHitOOO
                    calc_param_id_hit); // calcParameterIDHit
        } else if (getSpcInpVersion() == W_SPCINP4) {
            func.w_spcinp4(lds_id, // ldsID
                    lds_name, // ldsName
                    sample_date, // sampleDate
                    sender_address_count, // senderAddressNum
                    ext_display_rule, // extDisplayRule
                    simulation_flag, // simulationFlag
                    exkey_recnum, // extKeyNum
                    dakey_recnum, // datKeyNum
                    parameter_recnum, // sampleNum
                    ext_rv_num, // extRvNum
                    num_raw_exvals, // numRawExvals
                    num_raw_davals, // numRawDavals
                    attr_entry_num, // attrEntryCount
                    viol_count, // violNum
                    tot_ckc_hit, // totalUniqueCharts
                    diag_attr_cnt, // diagnosticAttrCount;
                    sender_address, // senderAddress
                    exkey_value, // exkeyValue
                    dakey_value, // datkeyValue
                    parameter_name, // parameterName
                    parameter_unit, // parameterUnit
                    spc_flag_extern, // spc_flag_extern
                    spc_com_extern, // spc_com_extern

                    inp_cl_flag, // inp_cl_flag
                    ext_mv_ucl, // ext_mv_ucl
                    ext_mv_center, // ext_mv_center
                    ext_mv_lcl, // ext_mv_lcl
                    ext_sigma_ucl, // ext_sigma_ucl
                    ext_sigma_center, // ext_sigma_center
                    ext_sigma_lcl, // ext_sigma_lcl
                    ext_range_ucl, // ext_range_ucl
                    ext_range_center, // ext_range_center
                    ext_range_lcl, // ext_range_lcl
                    inp_raw_cl_flag, // inp_raw_cl_flag
                    raw_cl_flag, // raw_cl_flag
                    ext_raw_ucl, // ext_raw_ucl
                    ext_raw_center, // ext_raw_center
                    ext_raw_lcl, // ext_raw_lcl

                    inp_spec_flag, // inp_spec_flag
                    spec_upper, // spec_upper
                    spec_target, // spec_target
                    spec_lower, // spec_lower
                    spec_limit_enable, // spec_limit_enable

                    inp_ext_stat_flag, // inp_ext_stat_flag
                    ext_sigma, // ext_sigma
                    ext_mv, // ext_mv
                    ext_min, // ext_min
                    ext_max, // ext_max
                    ext_median, // ext_median
                    ext_sample_size, // ext_sample_size

                    rv_store_flag, // rv_store_flag

                    limit_enable, // limit_enable
                    spec_target_enable, // spec_target_enable

                    smp_attr_count, // smpAttrCount

                    sample_id32, // sampleID
                    exclude_reason, // excludeReason
                    sample_viol_count, // violCount
                    accept_flag, // acceptFlag
                    sample_offline_flag, // sampleOfflineFlag
                    ckc_hit, // ckcHitNum
                    ext_raw_value, // extRawValue
                    raw_exval, // rawExval
                    raw_daval, // rawDaval

                    attr_type, // attributiveType
                    attr_location, // attributiveLocation
                    attr_cause, // attributiveCause
                    attr_count, // attributiveCount

                    ch_id, // chID
                    ckc_id, // ckcID
                    val_type_id, // valtypeID

                    sample_id_hit32, // sampleID
                    ch_id_hit, // chID
                    ckc_id_hit, // ckcID
                    ckc_hit_is_ooo, // ckcHitOOO
                    calc_param_id_hit, // calcParameterIDHit

                    diag_attr_name, // diagAttrName
                    diag_attr_value); // diagAttrValue
        } else if (getSpcInpVersion() == W_SPCINP5) {
            func.w_spcinp5(lds_id, // ldsID
                    lds_name, // ldsName
                    sample_date, // sampleDate
                    sender_address_count, // senderAddressNum
                    ext_display_rule, // extDisplayRule
                    simulation_flag, // simulationFlag
                    option_count, // inputOptionCount
                    exkey_recnum, // extKeyNum
                    dakey_recnum, // datKeyNum
                    parameter_recnum, // sampleNum
                    ext_rv_num, // extRvNum
                    num_raw_exvals, // numRawExvals
                    num_raw_davals, // numRawDavals
                    attr_entry_num, // attrEntryCount
                    viol_count, // violNum
                    tot_ckc_hit, // totalUniqueCharts
                    diag_attr_cnt, // diagnosticAttrCount;
                    sender_address, // senderAddress
                    option_name, // inputOptNames
                    option_value, // inputOptValues
                    exkey_value, // exkeyValue
                    dakey_value, // datkeyValue
                    parameter_name, // parameterName
                    parameter_unit, // parameterUnit
                    spc_flag_extern, // spc_flag_extern
                    spc_com_extern, // spc_com_extern

                    inp_cl_flag, // inp_cl_flag
                    ext_mv_ucl, // ext_mv_ucl
                    ext_mv_center, // ext_mv_center
                    ext_mv_lcl, // ext_mv_lcl
                    ext_sigma_ucl, // ext_sigma_ucl
                    ext_sigma_center, // ext_sigma_center
                    ext_sigma_lcl, // ext_sigma_lcl
                    ext_range_ucl, // ext_range_ucl
                    ext_range_center, // ext_range_center
                    ext_range_lcl, // ext_range_lcl
                    inp_raw_cl_flag, // inp_raw_cl_flag
                    raw_cl_flag, // raw_cl_flag
                    ext_raw_ucl, // ext_raw_ucl
                    ext_raw_center, // ext_raw_center
                    ext_raw_lcl, // ext_raw_lcl

                    inp_spec_flag, // inp_spec_flag
                    spec_upper, // spec_upper
                    spec_target, // spec_target
                    spec_lower, // spec_lower
                    spec_limit_enable, // spec_limit_enable

                    inp_ext_stat_flag, // inp_ext_stat_flag
                    ext_sigma, // ext_sigma
                    ext_mv, // ext_mv
                    ext_min, // ext_min
                    ext_max, // ext_max
                    ext_median, // ext_median
                    ext_sample_size, // ext_sample_size

                    rv_store_flag, // rv_store_flag

                    limit_enable, // limit_enable
                    spec_target_enable, // spec_target_enable

                    smp_attr_count, // smpAttrCount

                    sample_id32, // sampleID
                    exclude_reason, // excludeReason
                    sample_viol_count, // violCount
                    accept_flag, // acceptFlag
                    sample_offline_flag, // sampleOfflineFlag
                    ckc_hit, // ckcHitNum
                    ext_raw_value, // extRawValue
                    raw_exval, // rawExval
                    raw_daval, // rawDaval

                    attr_type, // attributiveType
                    attr_location, // attributiveLocation
                    attr_cause, // attributiveCause
                    attr_count, // attributiveCount

                    ch_id, // chID
                    ckc_id, // ckcID
                    val_type_id, // valtypeID

                    sample_id_hit32, // sampleID
                    ch_id_hit, // chID
                    ckc_id_hit, // ckcID
                    ckc_hit_is_ooo, // ckcHitOOO
                    calc_param_id_hit, // calcParameterIDHit

                    diag_attr_name, // diagAttrName
                    diag_attr_value); // diagAttrValue
        } else if (getSpcInpVersion() == W_SPCINP6) {
            func.w_spcinp6(lds_id, // ldsID
                    lds_name, // ldsName
                    sample_date, // sampleDate
                    sender_address_count, // senderAddressNum
                    ext_display_rule, // extDisplayRule
                    simulation_flag, // simulationFlag
                    option_count, // inputOptionCount
                    exkey_recnum, // extKeyNum
                    dakey_recnum, // datKeyNum
                    parameter_recnum, // sampleNum
                    ext_rv_num, // extRvNum
                    num_raw_exvals, // numRawExvals
                    num_raw_davals, // numRawDavals
                    attr_entry_num, // attrEntryCount
                    tag_num, // tagCount
                    viol_count, // violNum
                    tot_ckc_hit, // totalUniqueCharts
                    diag_attr_cnt, // diagnosticAttrCount;
                    sender_address, // senderAddress
                    option_name, // inputOptNames
                    option_value, // inputOptValues
                    exkey_value, // exkeyValue
                    dakey_value, // datkeyValue
                    parameter_name, // parameterName
                    parameter_unit, // parameterUnit
                    spc_flag_extern, // spc_flag_extern
                    spc_com_extern, // spc_com_extern

                    inp_cl_flag, // inp_cl_flag
                    ext_mv_ucl, // ext_mv_ucl
                    ext_mv_center, // ext_mv_center
                    ext_mv_lcl, // ext_mv_lcl
                    ext_sigma_ucl, // ext_sigma_ucl
                    ext_sigma_center, // ext_sigma_center
                    ext_sigma_lcl, // ext_sigma_lcl
                    ext_range_ucl, // ext_range_ucl
                    ext_range_center, // ext_range_center
                    ext_range_lcl, // ext_range_lcl
                    inp_raw_cl_flag, // inp_raw_cl_flag
                    raw_cl_flag, // raw_cl_flag
                    ext_raw_ucl, // ext_raw_ucl
                    ext_raw_center, // ext_raw_center
                    ext_raw_lcl, // ext_raw_lcl

                    inp_spec_flag, // inp_spec_flag
                    spec_upper, // spec_upper
                    spec_target, // spec_target
                    spec_lower, // spec_lower
                    spec_limit_enable, // spec_limit_enable

                    inp_accept_flag, // inp_accept_flag
                    accept_upper, // accept_upper
                    accept_lower, // accept_lower

                    inp_ext_spec_flag, // inp_ext_spec_flag
                    ext_spec_upper, // ext_spec_upper
                    ext_spec_lower, // ext_spec_lower
                    ext_spec_lim_enable, // ext_spec_lim_enable

                    inp_ext_stat_flag, // inp_ext_stat_flag
                    ext_sigma, // ext_sigma
                    ext_mv, // ext_mv
                    ext_min, // ext_min
                    ext_max, // ext_max
                    ext_median, // ext_median
                    ext_sample_size, // ext_sample_size

                    quartile_flag, // quartile_flag
                    ext_q1, // ext_q1
                    ext_q3, // ext_q3

                    rv_store_flag, // rv_store_flag

                    limit_enable, // limit_enable
                    spec_target_enable, // spec_target_enable

                    smp_attr_count, // smpAttrCount

                    smp_tag_count, // smpTagCount

                    sample_id64, // sampleID
                    exclude_reason, // excludeReason
                    sample_viol_count, // violCount
                    accept_flag, // acceptFlag
                    sample_offline_flag, // sampleOfflineFlag
                    ckc_hit, // ckcHitNum
                    ext_raw_value, // extRawValue
                    raw_exval, // rawExval
                    raw_daval, // rawDaval

                    attr_type, // attributiveType
                    attr_location, // attributiveLocation
                    attr_cause, // attributiveCause
                    attr_count, // attributiveCount

                    tag_id, // tag ids for the sample

                    ch_id, // chID
                    ckc_id, // ckcID
                    val_type_id, // valtypeID

                    sample_id_hit64, // sampleID
                    ch_id_hit, // chID
                    ckc_id_hit, // ckcID
                    ckc_hit_is_ooo, // ckcHitOOO
                    calc_param_id_hit, // calcParameterIDHit

                    diag_attr_name, // diagAttrName
                    diag_attr_value); // diagAttrValue

        }
    }

    /**
     * Returns the external datkey values
     * 
     * @return Datkeyvalues whose value is set during evaluation with the method {@link #setDatkeyValues(String[])}
     */
    public String[] getDatkeyValue() {
        // The stored array itself, not a copy.
        return dakeyValue;
    }

    /**
     * sets the external datkey values
     * 
     * @catp the value of the external datkeys. If no data key values are sent, NULL should be submitted. The indices of the values
     *       in the datkey_value array have to correspond to the indices of the datkey_id array.
     * 
     *       The values only have to be sent if the values are defined in the client config file and the value is different from
     *       "<keep>".
     * @param dakeyValues see the catp docs
     */
    public void setDatkeyValues(String[] dakeyValues) {
        // Kept by reference, not copied.
        dakeyValue = dakeyValues;
    }

    /**
     * @catp Extra key name
     * @return the extkey names, if null then all will receive the empty string &quot;&quot;
     */
    public String[] getExkeyName() {
        return exkey_name;
    }

    /**
     * @see #getExkeyName()
     * @param exkeyNames
     */
    public void setExkeyNames(String[] exkeyNames) {
        // Used only by w_spcinp; null there means one empty name per extra key value.
        exkey_name = exkeyNames;
    }

    /**
     * Returns the external exkey values
     * 
     * @catp External extra keys. If no data keys values are sent, NULL should be submitted. The indices of the values in the
     *       exkey_value array have to correspond to the indices of the exkey_id array.
     * 
     *       The values only have to be sent if the values are defined in the client config file and the value is different from
     *       "<keep>".
     * @return the external exkey values
     */
    public String[] getExkeyValue() {
        return exkeyValue;
    }

    /**
     * @see #getExkeyValue()
     * @param exkeyValues
     */
    public void setExkeyValues(String[] exkeyValues) {
        exkeyValue = exkeyValues;
    }

    /**
     * @return the simulation flag
     * @see SimulationFlag
     */
    public String getSimulationFlag() {
        return simulation_flag;
    }

    /**
     * @see SimulationFlag
     * @see #getSimulationFlag()
     * @param simulationFlag
     */
    public void setSimulationFlag(String simulationFlag) {
        // Reset first, so null, empty or unrecognised input yields "0". Only the first character
        // is kept, and it must be one of 0 to 4: " 2x" becomes "2" and "7" becomes "0".
        simulation_flag = "0";

        if (simulationFlag == null || simulationFlag.length() == 0) {
            return;
        }

        simulationFlag = simulationFlag.trim();
        char simFlagChar = '0';

        // The length check is needed because input made only of spaces is empty after trim.
        if (simulationFlag.length() > 0 && "01234".indexOf(simulationFlag.charAt(0)) >= 0) {
            simFlagChar = simulationFlag.charAt(0);
        }

        simulation_flag = new String(new char[] {
            simFlagChar
        });

        if (log4j.isDebugEnabled()) {
            log4j.debug("simulation_flag = " + simulation_flag);
        }
    }

    /**
     * Returns the CKC hits (if any) in a special format. The object is cleared after calling. For API use only.
     * 
     * @return will be set to null after calling this method
     * @serial exclude
     */
    @Deprecated
    public SpaceRequestCKCHit getSpaceReqCKCHit() {
        // Read once: a second call returns null until the next invoke fills the summary again.
        SpaceRequestCKCHit ret = spaceReqCKCHit;
        spaceReqCKCHit = null;
        return ret;
    }

    /**
     * Creates a server pool which must be used for all SpaceRequests sent to the server
     * 
     * @return a new server pool
     */
    public static final ServerPool createServerPool() {
        // Only pools created here are accepted by setServerPool, since they narrow server objects
        // to the functions interface that the calls cast to.
        return new InputApiServerPool();
    }

    /**
     * @param pool the server pool which will be used for all requests
     */
    public void setServerPool(ServerPool pool) {
        // null is allowed and switches back to bind string mode.
        if (pool != null && !(pool instanceof SpaceRequest.InputApiServerPool)) {
            throw new IllegalArgumentException("pool not created with SpaceRequest.createServerPool()!");
        }

        serverPool = pool;

        if (log4j.isDebugEnabled()) {
            final String logStr = "\n server pool = " + serverPool;
            log4j.debug(logStr);
        }

    }

    /**
     * Supplies the repository id and the narrowing for the functions interface, so objects handed
     * to the serverPoolCall methods can be cast to functions.
     */
    private static class InputApiServerPool extends ServerPool {

        /**
         * Instances are created only by "createServerPool()"
         */
        InputApiServerPool() {
        }

        @Override
        protected String getRepositoryId() {
            return functionsHelper.id();
        }

        @Override
        protected org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObject) {
            return functionsHelper.narrow(corbaObject);
        }

    }

    /**
     * Every message carries the interface version in use.
     */
    private void logDebug(String msg) {
        log4j.debug(w_spcinpVersion + ": " + msg);
    }

    private void logInfo(String msg) {
        logInfo(msg, null);
    }

    private void logInfo(String msg, Throwable t) {
        log4j.info(w_spcinpVersion + ": " + msg, t);
    }

    /**
     * Rebuilds every outgoing array and every result holder from the current samples, so each call
     * starts without values from the previous one. It must run first in each call_* method. Those
     * methods rely on the key counts, parameter_recnum and the per-sample arrays set here, and
     * call_w_spcinp3456 overwrites the key fields afterwards.
     */
    private void initCall() {
        // Seconds since the epoch, truncated: 1700000000999 ms becomes 1700000000.
        sample_date = (int) (sampleDate.getTime() / 1000);
        // The request-level key arrays are used as they are, without copying. In versions 3 to 6
        // these fields are replaced by the concatenated per-sample keys.
        exkey_value = exkeyValue;
        dakey_value = dakeyValue;

        exkey_recnum = exkey_value == null ? 0 : exkey_value.length;
        dakey_recnum = dakey_value == null ? 0 : dakey_value.length;

        int parCnt = samples.size();
        // The cast cannot wrap because callSpcInp rejects more than 32767 samples before any
        // call_* method runs. After the call the holder contains the number of samples the server
        // reports on.
        parameter_recnum = new ShortHolder((short) parCnt);
        // Fresh holders on every call, so results of an earlier call cannot be read back as if
        // they came from this one.
        viol_count = new ShortHolder();

        parameter_name = new String[parCnt];
        spc_flag_extern = new String[parCnt];
        spc_com_extern = new String[parCnt];

        // control limits
        // mean value
        inp_cl_flag = new short[parCnt];
        ext_mv_ucl = new double[parCnt];
        ext_mv_center = new double[parCnt];
        ext_mv_lcl = new double[parCnt];

        // sigma
        ext_sigma_ucl = new double[parCnt];
        ext_sigma_center = new double[parCnt];
        ext_sigma_lcl = new double[parCnt];

        // range
        ext_range_ucl = new double[parCnt];
        ext_range_center = new double[parCnt];
        ext_range_lcl = new double[parCnt];

        // spec limits
        inp_spec_flag = new short[parCnt];
        spec_upper = new double[parCnt];
        spec_target = new double[parCnt];
        spec_lower = new double[parCnt];
        spec_limit_enable = new String[parCnt];

        inp_accept_flag = new short[parCnt];
        accept_upper = new double[parCnt];
        accept_lower = new double[parCnt];

        // statistics or raw values
        inp_ext_stat_flag = new short[parCnt];
        ext_sigma = new double[parCnt];
        ext_mv = new double[parCnt];
        ext_min = new double[parCnt];
        ext_max = new double[parCnt];

        ext_median = new double[parCnt];
        ext_sample_size = new int[parCnt];
        rv_store_flag = new String[parCnt];
        limit_enable = new String[parCnt];
        spec_target_enable = new String[parCnt];
        smp_attr_count = new int[parCnt];
        smp_tag_count = new int[parCnt];

        sample_id32 = new long_sequenceHolder();
        exclude_reason = new short_sequenceHolder();
        sample_viol_count = new short_sequenceHolder();
        ch_id = new long_sequenceHolder();
        ckc_id = new long_sequenceHolder();
        val_type_id = new long_sequenceHolder();
        accept_flag = new string_sequenceHolder();
        sample_offline_flag = new string_sequenceHolder();

        // All addresses are counted, though w_spcinp sends only the first.
        sender_address_count = sender_address.length;

        tot_ckc_hit = new IntHolder();
        parameter_unit = new String[parCnt];

        ckc_hit = new long_sequenceHolder();
        ch_id_hit = new long_sequenceHolder();
        ckc_id_hit = new long_sequenceHolder();
        ckc_hit_is_calc = new string_sequenceHolder();
        ckc_hit_is_oob = new string_sequenceHolder();

        inp_raw_cl_flag = new short[parCnt];
        raw_cl_flag = new String[parCnt];
        ext_raw_ucl = new double[parCnt];
        ext_raw_center = new double[parCnt];
        ext_raw_lcl = new double[parCnt];

        sample_id_hit32 = new long_sequenceHolder();
        ckc_hit_is_ooo = new string_sequenceHolder();
        calc_param_id_hit = new long_sequenceHolder();

        diag_attr_cnt = new IntHolder();
        diag_attr_name = new string_sequenceHolder();
        diag_attr_value = new string_sequenceHolder();

        attr_entry_num = 0;
        ArrayList<SpaceAttributiveData> attrDataList = new ArrayList<SpaceAttributiveData>();

        int tagCnt = 0;
        tag_num = 0;

        sample_id_hit64 = new longlong_sequenceHolder();
        sample_id64 = new longlong_sequenceHolder();

        quartile_flag = new String[parCnt];
        ext_q1 = new double[parCnt];
        ext_q3 = new double[parCnt];

        inp_ext_spec_flag = new short[parCnt];
        ext_spec_upper = new double[parCnt];
        ext_spec_lower = new double[parCnt];
        ext_spec_lim_enable = new String[parCnt];
        // arrays have been allocated

        for (int i = 0; i < parCnt; i++) {
            SpaceSample sample = samples.get(i);
            parameter_name[i] = sample.getParameterName();
            parameter_unit[i] = sample.getParameterUnit();

            spc_flag_extern[i] = sample.getFlagExt();
            spc_com_extern[i] = sample.getComExt();

            SpaceControlLimits scl = sample.getControlLimit();
            // Flag 1 tells the server that limits are given. Without limits the flag is 0 and all
            // values go out as 0.
            inp_cl_flag[i] = (short) (scl != null ? 1 : 0);

            ext_mv_ucl[i] = (scl != null ? scl.getExtMeanUpper() : 0);
            ext_mv_center[i] = (scl != null ? scl.getExtMeanCenter() : 0);
            ext_mv_lcl[i] = (scl != null ? scl.getExtMeanLower() : 0);

            ext_sigma_ucl[i] = (scl != null ? scl.getExtSigmaUpper() : 0);
            ext_sigma_center[i] = (scl != null ? scl.getExtSigmaCenter() : 0);
            ext_sigma_lcl[i] = (scl != null ? scl.getExtSigmaLower() : 0);

            ext_range_ucl[i] = (scl != null ? scl.getExtRangeUpper() : 0);
            ext_range_center[i] = (scl != null ? scl.getExtRangeCenter() : 0);
            ext_range_lcl[i] = (scl != null ? scl.getExtRangeLower() : 0);

            limit_enable[i] = (scl != null ? scl.getLimitEnable() : SpaceRequest.EMPTY);

            SpaceRawControlLimits rcl = sample.getRawControlLimit();
            inp_raw_cl_flag[i] = (short) (rcl != null ? 1 : 0);

            ext_raw_ucl[i] = (rcl != null ? rcl.getExtRawUpper() : 0);
            ext_raw_center[i] = (rcl != null ? rcl.getExtRawCenter() : 0);
            ext_raw_lcl[i] = (rcl != null ? rcl.getExtRawLower() : 0);
            // When a sample has no raw control limits, the enable string "NNN" is sent. Spec
            // limits and external spec limits send "NNNN" in the same case.
            raw_cl_flag[i] = (rcl != null ? rcl.getLimitEnable() : "NNN");

            SpaceSpecLimits ssl = sample.getSpecLimit();

            // Defaults are reset for every sample. A single limit is filled in only when it is
            // enabled, so a disabled limit goes out as 0.
            spec_upper[i] = 0;
            spec_target[i] = 0;
            spec_lower[i] = 0;
            inp_spec_flag[i] = 0;
            spec_limit_enable[i] = "NNNN";
            spec_target_enable[i] = SpaceRequest.EMPTY;
            inp_accept_flag[i] = 0;
            accept_lower[i] = 0;
            accept_upper[i] = 0;

            if (ssl != null) {
                inp_spec_flag[i] = 1;
                spec_limit_enable[i] = ssl.getLimitEnable();
                spec_target_enable[i] = ssl.getTargetEnable();

                if (ssl.isUpperSpecLimitEnabled()) {
                    spec_upper[i] = ssl.getUpperSpecLimit();
                }

                if (ssl.isTargetEnabled()) {
                    spec_target[i] = ssl.getSpecTarget();
                }

                if (ssl.isLowerSpecLimitEnabled()) {
                    spec_lower[i] = ssl.getLowerSpecLimit();
                }

            }

            // Acceptance limits are filled only when the sample asks for them; otherwise the flag
            // is 0 and the values are zeros. Only w_spcinp6 sends them.
            if (sample.isSendAcceptanceLimits()) {
                inp_accept_flag[i] = 1;
                accept_lower[i] = sample.getLowerAcceptanceLimit();
                accept_upper[i] = sample.getUpperAcceptanceLimit();
            }

            SpaceExtSpecLimits essl = sample.getExtSpecLimit();
            ext_spec_upper[i] = 0;
            ext_spec_lower[i] = 0;

            // External spec limits are sent only with w_spcinp6. As with spec limits, a disabled
            // single limit goes out as 0.
            if (essl != null) {
                inp_ext_spec_flag[i] = 1;
                ext_spec_lim_enable[i] = essl.getLimitEnable();

                if (essl.isUpperSpecLimitEnabled()) {
                    ext_spec_upper[i] = essl.getUpperSpecLimit();
                }

                if (essl.isLowerSpecLimitEnabled()) {
                    ext_spec_lower[i] = essl.getLowerSpecLimit();
                }

            } else {
                inp_ext_spec_flag[i] = 0;
                ext_spec_lim_enable[i] = "NNNN";
            }

            SpaceStatistics stats = sample.getStatistics();

            // Raw values take precedence. When a sample has them, its statistics are ignored and
            // zeros go out with flag 0; the call_* methods later set ext_sample_size to the raw
            // value count. Without raw values getStatistics must not return null.
            if (sample.getRawValues() != null) {
                inp_ext_stat_flag[i] = 0;

                double[] ext_sigma = this.ext_sigma, ext_mv = this.ext_mv, ext_min = this.ext_min, ext_max = this.ext_max;

                ext_median[i] = 0;
                ext_max[i] = 0;
                ext_min[i] = 0;
                ext_mv[i] = 0;
                ext_sigma[i] = 0;
                ext_sample_size[i] = 0;
            } else {
                inp_ext_stat_flag[i] = 1;
                ext_sigma[i] = stats.getSigma();
                ext_mv[i] = stats.getMean();
                ext_min[i] = stats.getMin();
                ext_max[i] = stats.getMax();
                ext_median[i] = stats.getMedian();
                ext_sample_size[i] = stats.getSampleSize();
            }

            rv_store_flag[i] = sample.getRvStoreFlag();

            // Attributive data are collected only for w_spcinp4 and later. Each sample's entries
            // are appended to one flat list in sample order, and smp_attr_count[i] tells how many
            // belong to sample i. For example, counts {2, 0, 1} place sample 0 at entries 0 and 1
            // and sample 2 at entry 2. getAttributiveData must not return null here.
            if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP3.getId()) {
                SpaceAttributiveData[] attrData = sample.getAttributiveData();

                smp_attr_count[i] = attrData.length;

                for (int j = 0; j < attrData.length; j++) {
                    attrDataList.add(attrData[j]);
                }

            }

            // Tags are sent only with w_spcinp6. They are counted here and copied into tag_id in a
            // second pass, once the total size is known. getTagIds must not return null.
            if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP5.getId()) {
                int[] tagIds = sample.getTagIds();
                smp_tag_count[i] = tagIds.length;
                tagCnt += tagIds.length;
            }

            // Quartiles are always collected, with flag "Y" or "N" from hasQuartiles, but only
            // w_spcinp6 sends them.
            ext_q1[i] = sample.getQ1();
            ext_q3[i] = sample.getQ3();
            quartile_flag[i] = (sample.hasQuartiles() ? "Y" : "N");

        }

        // Flattens the collected entries into four parallel arrays, one index per entry, in the
        // same order as the smp_attr_count slices.
        if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP3.getId()) {
            attr_entry_num = attrDataList.size();
            attr_location = null;
            SpaceAttributiveData sad = null;

            attr_type = new String[attr_entry_num];
            attr_location = new String[attr_entry_num];
            attr_cause = new String[attr_entry_num];
            attr_count = new int[attr_entry_num];

            for (int i = 0; i < attr_entry_num; i++) {
                sad = attrDataList.get(i);
                attr_type[i] = sad.getType();
                attr_location[i] = sad.getLocation();
                attr_cause[i] = sad.getCause();
                attr_count[i] = sad.getCount();
            }

            attrDataList.clear();
        }

        // Tags are flattened in sample order. For example, samples with tags {5, 7} and {9} give
        // tag_id {5, 7, 9} and smp_tag_count {2, 1}.
        if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP5.getId()) {
            tag_id = new int[tagCnt];
            int tagIdx = 0;

            for (int i = 0; i < parCnt; i++) {
                SpaceSample sample = samples.get(i);
                int[] tagIds = sample.getTagIds();
                System.arraycopy(tagIds, 0, tag_id, tagIdx, tagIds.length);
                tagIdx += tagIds.length;
            }

            tag_num = tagCnt;
        }

    }

    /**
     * Writes only at debug level, and only the fields the active version sends.
     */
    private void logInput() {
        if (log4j.isDebugEnabled()) {
            // request values
            StringBuffer dbgBuf = new StringBuffer();
            dbgBuf.append("\nlds_id = ").append(lds_id);
            if (w_spcinpVersion == WSpcInp.W_SPC_INP) {
                // dummy ilds parameter
                dbgBuf.append("\nilds_id = 0");
            }
            dbgBuf.append("\nlds_name = ").append(lds_name);
            dbgBuf.append("\nsample_date = ").append(sample_date);
            if (w_spcinpVersion == WSpcInp.W_SPC_INP) {
                dbgBuf.append("\nsender_address = ").append(sender_address[0]);

            } else {
                dbgBuf.append("\nsender_address_count = ").append(sender_address_count);
                for (int i = 0; i < sender_address_count; i++) {
                    dbgBuf.append("\nsender_address = [" + i + "] = " + sender_address[i]);
                }
            }
            dbgBuf.append("\next_display_rule = ").append(ext_display_rule);
            if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP.getId()) {
                dbgBuf.append("\nsimulation_flag = ").append(simulation_flag);
            }
            dbgBuf.append("\nexkey_recnum = ").append(exkey_recnum);
            int i;
            for (i = 0; i < exkey_recnum; i++) {
                if (w_spcinpVersion == WSpcInp.W_SPC_INP) {
                    dbgBuf.append("\nexkey_id[" + i + "] = " + exkey_id[i]);
                    dbgBuf.append("\nexkey_name[" + i + "] = " + exkey_name[i]);
                }
                dbgBuf.append("\nexkey_value[" + i + "] = " + exkey_value[i]);
            }
            dbgBuf.append("\ndakey_recnum = ").append(dakey_recnum);
            for (i = 0; i < dakey_recnum; i++) {
                if (w_spcinpVersion == WSpcInp.W_SPC_INP) {
                    dbgBuf.append("\ndatkey_id[" + i + "] = " + datkey_id[i]);
                }
                dbgBuf.append("\ndakey_value[" + i + "] = " + dakey_value[i]);
            }
            dbgBuf.append("\nparameter_recnum = ").append(parameter_recnum.value);
            for (i = 0; i < parameter_recnum.value; i++) {
                dbgBuf.append("\nparameter_name[" + i + "] = " + parameter_name[i]);
                if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP.getId()) {
                    dbgBuf.append("\nparameter_unit[" + i + "] = " + parameter_unit[i]);
                }

                dbgBuf.append("\nspc_flag_extern[" + i + "] = " + spc_flag_extern[i]);
                dbgBuf.append("\nspc_com_extern[" + i + "] = " + spc_com_extern[i]);

                // control limits
                // mean value

                dbgBuf.append("\ninp_cl_flag[" + i + "] = " + inp_cl_flag[i]);
                dbgBuf.append("\next_mv_ucl[" + i + "] = " + ext_mv_ucl[i]);
                dbgBuf.append("\next_mv_center[" + i + "] = " + ext_mv_center[i]);
                dbgBuf.append("\next_mv_lcl[" + i + "] = " + ext_mv_lcl[i]);

                // sigma

                dbgBuf.append("\next_sigma_ucl[" + i + "] = " + ext_sigma_ucl[i]);
                dbgBuf.append("\next_sigma_center[" + i + "] = " + ext_sigma_center[i]);
                dbgBuf.append("\next_sigma_lcl[" + i + "] = " + ext_sigma_lcl[i]);

                // range

                dbgBuf.append("\next_range_ucl[" + i + "] = " + ext_range_ucl[i]);
                dbgBuf.append("\next_range_center[" + i + "] = " + ext_range_center[i]);
                dbgBuf.append("\next_range_lcl[" + i + "] = " + ext_range_lcl[i]);

                // raw control limits

                if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP2.getId()) {
                    dbgBuf.append("\ninp_raw_cl_flag[" + i + "] = " + inp_raw_cl_flag[i]);
                    dbgBuf.append("\nraw_cl_flag[" + i + "] = " + raw_cl_flag[i]);
                    dbgBuf.append("\next_raw_ucl[" + i + "] = " + ext_raw_ucl[i]);
                    dbgBuf.append("\next_raw_center[" + i + "] = " + ext_raw_center[i]);
                    dbgBuf.append("\next_raw_lcl[" + i + "] = " + ext_raw_lcl[i]);
                }

                // spec limits

                dbgBuf.append("\ninp_spec_flag[" + i + "] = " + inp_spec_flag[i]);
                dbgBuf.append("\nspec_upper[" + i + "] = " + spec_upper[i]);
                dbgBuf.append("\nspec_target[" + i + "] = " + spec_target[i]);
                dbgBuf.append("\nspec_lower[" + i + "] = " + spec_lower[i]);
                dbgBuf.append("\nspec_limit_enable[" + i + "] = " + spec_limit_enable[i]);
                dbgBuf.append("\ninp_ext_stat_flag[" + i + "] = " + inp_ext_stat_flag[i]);
                dbgBuf.append("\next_sigma[" + i + "] = " + ext_sigma[i]);
                dbgBuf.append("\next_mv[" + i + "] = " + ext_mv[i]);
                dbgBuf.append("\next_min[" + i + "] = " + ext_min[i]);
                dbgBuf.append("\next_max[" + i + "] = " + ext_max[i]);
                dbgBuf.append("\next_median[" + i + "] = " + ext_median[i]);

                dbgBuf.append("\next_sample_size[" + i + "] = " + ext_sample_size[i]);
                dbgBuf.append("\nrv_store_flag[" + i + "] = " + rv_store_flag[i]);
                dbgBuf.append("\nlimit_enable[" + i + "] = " + limit_enable[i]);
                dbgBuf.append("\nspec_target_enable[" + i + "] = " + spec_target_enable[i]);

                if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP3.getId()) {
                    // smp_attr_count not in W_SPCINP3 and older
                    dbgBuf.append("\nsmp_attr_count[" + i + "] = " + smp_attr_count[i]);
                }

                if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP5.getId()) {
                    dbgBuf.append("\nsmp_tag_count[" + i + "] = " + smp_tag_count[i]);

                    dbgBuf.append("\ninp_ext_spec_flag[" + i + "] = " + inp_ext_spec_flag[i]);
                    dbgBuf.append("\next_spec_upper[" + i + "] = " + ext_spec_upper[i]);
                    dbgBuf.append("\next_spec_lower[" + i + "] = " + ext_spec_lower[i]);
                    dbgBuf.append("\next_spec_lim_enable[" + i + "] = " + ext_spec_lim_enable[i]);
                    dbgBuf.append("\naccept_upper[" + i + "] = " + accept_upper[i]);
                    dbgBuf.append("\naccept_lower[" + i + "] = " + accept_lower[i]);
                    dbgBuf.append("\ninp_accept_flag[" + i + "] = " + inp_accept_flag[i]);
                }

            }

            dbgBuf.append("\next_rv_num = ").append(ext_rv_num);
            for (i = 0; i < ext_rv_num; i++) {
                dbgBuf.append("\next_raw_value[" + i + "] = " + ext_raw_value[i]);
            }

            dbgBuf.append("\nnum_raw_exvals = ").append(num_raw_exvals);
            for (i = 0; i < num_raw_exvals; i++) {
                dbgBuf.append("\nraw_exval[" + i + "] = " + raw_exval[i]);
            }

            dbgBuf.append("\nnum_raw_davals = ").append(num_raw_davals);
            for (i = 0; i < num_raw_davals; i++) {
                dbgBuf.append("\nraw_daval[" + i + "] = " + raw_daval[i]);
            }

            if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP3.getId()) {
                // not in W_SPCINP3 and older
                dbgBuf.append("\nattr_entry_num = ").append(attr_entry_num);
                for (i = 0; i < attr_entry_num; i++) {
                    dbgBuf.append("\nattr_type[" + i + "] = " + attr_type[i]);
                    dbgBuf.append("\nattr_location[" + i + "] = " + attr_location[i]);
                    dbgBuf.append("\nattr_cause[" + i + "] = " + attr_cause[i]);
                    dbgBuf.append("\nattr_count[" + i + "] = " + attr_count[i]);
                }
            }

            if (w_spcinpVersion.getId() > WSpcInp.W_SPC_INP5.getId()) {
                dbgBuf.append("\ntag_num = ").append(tag_num);
                for (i = 0; i < tag_num; i++) {
                    dbgBuf.append("\ntag_id[" + i + "] = " + tag_id[i]);
                }
            }

            logDebug(dbgBuf.toString());
        }
    }

    /**
     * Null clears the recorded error. Otherwise aplerr, errcod and aptext are read by reflection,
     * in that order, from fields declared by the exception's own class; getDeclaredField does not
     * see inherited fields. When a field is missing or not accessible, the values not yet read
     * stay 0 or null.
     */
    private void setLastException(Exception e) {

        lastException = e;
        lastCapsExceptionText = null;
        lastCapsExceptionAplerr = 0;
        lastCapsExceptionErrcod = 0;

        if (lastException != null) {
            try {

                lastCapsExceptionAplerr = ((Short) e.getClass().getDeclaredField("aplerr").get(e)).shortValue();
                lastCapsExceptionErrcod = ((Short) e.getClass().getDeclaredField("errcod").get(e)).shortValue();
                lastCapsExceptionText = ((String[]) e.getClass().getDeclaredField("aptext").get(e));

            } catch (SecurityException e1) {
                log4j.debug("", e1);
            } catch (NoSuchFieldException e1) {
                log4j.debug("", e1);
            } catch (IllegalAccessException e1) {
                log4j.debug("", e1);
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Exception calling server function: ");
            sb.append(e);

            // Codes and text are logged only when the text field was found.
            if (lastCapsExceptionText != null) {
                sb.append("\n aplerr=").append(lastCapsExceptionAplerr);
                sb.append("\n errcod=").append(lastCapsExceptionErrcod);
                sb.append("\n errtxt=");
                for (int i = 0; i < lastCapsExceptionText.length; i++) {
                    sb.append(lastCapsExceptionText[i]).append("\n  ");
                }
            }

            String s = sb.toString();
            logInfo(s, e);
        }
    }

    /**
     * returns last UserException exception occured while invoking
     * 
     * @return UserException or null if no exception occured
     */
    public UserException getUserException() {
        if (lastException instanceof UserException) {
            return (UserException) lastException;
        } else {
            return null;
        }
    }

    /**
     * returns last exception occurred while invoking
     * 
     * @return the exception or null if no exception occured
     */
    public Exception getException() {
        return lastException;
    }

    /**
     * Last return error code from the Server
     * 
     * @return Last return error code from the Server
     */
    public short getErrcod() {
        return lastCapsExceptionErrcod;
    }

    /**
     * Last application error code from the Server
     * 
     * @return Last application error code from the Server
     */
    public short getAplerr() {
        return lastCapsExceptionAplerr;
    }

    /**
     * Full text errors from the last exception returned by the Server.<br>
     * 
     * @return Full text errors from the last exception returned by the Server
     */
    public String[] getErrtxt() {
        return lastCapsExceptionText;
    }

    /**
     * Returns additional diagnostics from the server in form of name-value pairs (of available).
     * 
     * @return an unmodifiable map (never <code>null</code>)
     */
    public Map<String, String> getDiagnosticAttributes() {
        // Never null. It is reset to the empty map at the start of every non-empty invoke, and
        // replaced by a read-only map after a successful w_spcinp4 or later call.
        return serverDiagnostics;
    }

    /**
     * Sets an input option value to be sent to the server.
     * 
     * @param name Option name.
     * @param value Option value.
     */
    public void addIputOption(String name, String value) {
        // A later value for the same name replaces the earlier one. Options are sent only with
        // w_spcinp5 and w_spcinp6.
        inputOptions.put(name, value);
    }

    /**
     * Returns all set input options.
     * 
     * @return all set input options.
     */
    public Map<String, String> getInputOptions() {
        // The live map, so changes affect the next call.
        return inputOptions;
    }

    /**
     * Sorted by key, so a null key throws NullPointerException. clone copies this map; the copy
     * constructor does not.
     */
    private TreeMap<String, Object> userData = new TreeMap<String, Object>();

    /**
     * Attaches custom data to this <code>SpaceRequest</code>.
     * 
     * @param key The identifier. Using the <em>getUserData</em> you can access data using the identifier as key.
     * @param value The data.
     * @return The previous value associated with the specified key, or null if there was no mapping for the key. (A null return can also indicate that the
     *         map previously associated null with the key.)
     */
    public Object setUserData(String key, Object value) {
        // Overwriting is allowed and only logged.
        if (userData.containsKey(key)) {
            log4j.warn("user data with for the key " + key + " is overwritten");
        }
        return userData.put(key, value);
    }

    /**
     * Accesses the custom data which is attached to this <code>SpaceRequest</code>.
     * 
     * @param key The identifier.
     * @return The attached data.
     */
    public Object getUserData(String key) {
        return userData.get(key);
    }

    /**
     * Removes all user data.
     */
    public void clearUserData() {
        userData.clear();
    }

}
