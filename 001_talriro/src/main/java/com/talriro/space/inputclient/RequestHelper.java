/*
 * Turns a Request into a line-oriented properties text, reconciles key lists against LDS details
 * fetched from the application server, and saves a Request to a file. writeFile prints a general
 * section, an LDS section, one block per parameter and an optional input-option section, in that
 * fixed order. Per-parameter keys take the form p<index>.<name>=value. write opens the target file
 * and hands a PrintStream to writeFile, showing open and close failures in a dialog instead of
 * throwing them. fillUpKeyNames calls the remote w_lds_gdt, copies the server's exkey and dakey
 * names into the given lists and trims the lists to the server's counts. All methods are static,
 * so instances hold no shared state.
 */
package com.talriro.space.inputclient;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.core.SampleTag;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.models.AcceptanceLimits;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

public class RequestHelper {
    /**
     * Starts with '#', so a properties reader treats it as a comment line; it is printed above and
     * below every section heading.
     */
    private static final String DELIMITER = "#----------------------------------------------------------------------------";

    private static final String EQUAL = "=";

    /**
     * Joined with the parameter index and DOT to build per-parameter keys, e.g. index 2 gives the
     * prefix "p2.".
     */
    private static final String P = "p";

    private static final String DOT = ".";

    /**
     * Write all properties to a file.
     *
     * @param ps
     *            The file we write to.
     */
    public static void writeFile(PrintStream ps, Request request) {

        // global section
        {
            // Each section is framed by a delimiter, the section's comment text, a second
            // delimiter and usually a blank line.
            ps.println(DELIMITER);
            ps.println(Section.GENERAL.getComment());
            ps.println(DELIMITER);
            ps.println();

            ps.println(Property.SPACE_ONLINE_SERVER.getComment());
            ps.println(Property.SPACE_ONLINE_SERVER.getName() + EQUAL + request.getBindString());
            ps.println();

            ps.println(Property.COMPUTER_NAME.getComment());
            // The computer-name key is written commented out with an empty value, so the file
            // shows the key but a properties loader reads nothing from it.
            ps.println("#" + Property.COMPUTER_NAME.getName() + EQUAL);
            ps.println();

            ps.println(Property.NUMBER_OF_AUTOMATIC_TESTING_CALLS.getComment());
            ps.println(Property.NUMBER_OF_AUTOMATIC_TESTING_CALLS.getName() + EQUAL + request.getNumTestingCalls());
            ps.println();

            ps.println(Property.AUTOMATIC_TESTING_INTERVAL.getComment());
            ps.println(Property.AUTOMATIC_TESTING_INTERVAL.getName() + EQUAL + request.getTestingInterval());
            ps.println();

            ps.println(Property.LONG_REQUEST_TIMEOUT.getComment());
            // The timeout is also written behind '#', but unlike the computer name it carries the
            // request's current value.
            ps.println("#" + Property.LONG_REQUEST_TIMEOUT.getName() + EQUAL + request.getTimeout());
            ps.println();

            ps.println(Property.SPCINP_VERSION.getComment());
            // The version is stored as the id of the request's SpcInp object, not as its name.
            ps.println(Property.SPCINP_VERSION.getName() + EQUAL + request.getSpcInp().getId());
            ps.println();
        }

        // LDS section
        {
            ps.println(DELIMITER);
            ps.println(Section.LDS.getComment());
            ps.println(DELIMITER);
            ps.println();

            ps.println(Property.LDS_ID.getComment());
            ps.println(Property.LDS_ID.getName() + EQUAL + request.getLdsId());
            ps.println();

            ps.println(Property.LDS_NUM_EXKEYS.getComment());
            // Only the counts of LDS exkeys and dakeys are written here; the individual keys
            // appear per parameter below.
            ps.println(Property.LDS_NUM_EXKEYS.getName() + EQUAL + request.getLdsExkeys().size());
            ps.println();

            ps.println(Property.LDS_NUM_DAKEYS.getComment());
            ps.println(Property.LDS_NUM_DAKEYS.getName() + EQUAL + request.getLdsDakeys().size());
            ps.println();
        }

        // parameter section
        {
            ps.println(DELIMITER);
            ps.println(Section.PARAMETERS.getComment());
            ps.println(DELIMITER);

            // The parameter's list index i is also used to fetch that parameter's exkeys and
            // dakeys, so getExkeys(i) and getDakeys(i) must accept every index of this list.
            final List<Parameter> parameters = request.getParameters();
            ps.println(Property.PARAMETERS_NUM.getComment());
            ps.println(Property.PARAMETERS_NUM.getName() + EQUAL + parameters.size());
            ps.println();

            for (int i = 0; i < parameters.size(); ++i) {
                final Parameter param = parameters.get(i);

                {
                    final List<KeyData> exkeys = request.getExkeys(i);
                    final List<Integer> rawExkeyIndexes = new ArrayList<Integer>();

                    for (int k = 0; k < exkeys.size(); ++k) {
                        final KeyData key = exkeys.get(k);

                        // The key name goes out as a comment line keyed by the parameter index i,
                        // not the key index k, so several keys of one parameter produce the same
                        // "#exkey.name.<i>" key.
                        ps.println("#exkey.name." + i + EQUAL + key.getName());

                        // Raw keys get no value line; their positions k are collected so they can
                        // be listed as rawlevel entries after the loop.
                        if (key.isRawKey()) {
                            rawExkeyIndexes.add(Integer.valueOf(k));

                            ps.println();
                        } else {
                            // A non-raw key whose sample-level value is null gets only its name
                            // comment and a blank line.
                            if (key.getValueAtSmplLevel() != null) {
                                ps.println(P + i + DOT + Property.EXKEY_VALUE_PROP.getName() + k + EQUAL
                                        + key.getValueAtSmplLevel());
                            }
                            ps.println();
                        }
                    }

                    // The raw positions are renumbered densely by l. Example: if keys 0 and 2 of
                    // parameter 1 are raw, the lines are p1.<rawlevel>0=0 and p1.<rawlevel>1=2.
                    final int[] ldsRawExkeyIndexesArray = new int[rawExkeyIndexes.size()];
                    for (int l = 0; l < ldsRawExkeyIndexesArray.length; ++l) {
                        ldsRawExkeyIndexesArray[l] = rawExkeyIndexes.get(l);
                        ps.println(P + i + DOT + Property.LDS_EXKEY_RAWLEVEL_PROP.getName() + l + EQUAL
                                + rawExkeyIndexes.get(l));
                        ps.println();
                    }
                }

                {
                    // Dakeys follow the same scheme as exkeys: a name comment per key, value lines
                    // for non-raw keys, then the raw positions renumbered densely.
                    List<KeyData> dakeys = request.getDakeys(i);
                    List<Integer> rawDakeyIndexes = new ArrayList<Integer>();

                    for (int k = 0; k < dakeys.size(); k++) {
                        KeyData key = dakeys.get(k);

                        ps.println("#dakey.name." + i + EQUAL + key.getName());

                        if (key.isRawKey()) {
                            rawDakeyIndexes.add(Integer.valueOf(k));

                            ps.println();
                        } else {
                            if (key.getValueAtSmplLevel() != null) {
                                ps.println(P + i + DOT + Property.DAKEY_VALUE_PROP.getName() + k + EQUAL
                                        + key.getValueAtSmplLevel());
                            }
                            ps.println();
                        }
                    }

                    final int[] rawDakeyIndexesArray = new int[rawDakeyIndexes.size()];
                    for (int l = 0; l < rawDakeyIndexesArray.length; ++l) {
                        rawDakeyIndexesArray[l] = rawDakeyIndexes.get(l);
                        ps.println(P + i + DOT + Property.LDS_DAKEY_RAWLEVEL_PROP.getName() + l + EQUAL
                                + rawDakeyIndexesArray[l]);
                        ps.println();
                    }
                }

                // Name and unit are written unconditionally, so a null name or unit is printed as
                // the text "null".
                ps.println(P + i + DOT + Property.PARAMETER_NAME.getName() + EQUAL + param.getName());

                ps.println(P + i + DOT + Property.PARAMETER_UNIT.getName() + EQUAL + param.getUnit());
                ps.println();

                // Boolean flags in this format are written as "Y" or "N".
                ps.println(P + i + DOT + Property.SPEC_IS_SENT.getName() + EQUAL + (param.isSpecSent() ? "Y" : "N"));

                final SpaceSpecLimits specLimits = param.getSpecLimit();
                {
                    // Limit-enable and target-enable are concatenated into a single value under
                    // one key.
                    final String limitEnable = specLimits.getLimitEnable() + specLimits.getTargetEnable();
                    ps.println(P + i + DOT + Property.SPEC_LIMITS_ENABLE.getName() + EQUAL + limitEnable);
                }

                {
                    // A missing spec limit is written as an empty value rather than omitted, so
                    // the key is always present. The same holds for target and lower below.
                    final String upperSpec = (specLimits.getUpperSpecLimit() != null) ? Double.toString(specLimits
                            .getUpperSpecLimit().doubleValue()) : "";
                    ps.println(P + i + DOT + Property.SPEC_UPPER.getName() + EQUAL + upperSpec);
                }

                {
                    final String targetSpec = (specLimits.getSpecTarget() != null) ? Double.toString(specLimits
                            .getSpecTarget().doubleValue()) : "";
                    ps.println(P + i + DOT + Property.SPEC_TARGET.getName() + EQUAL + targetSpec);
                }

                {
                    final String lowerSpec = (specLimits.getLowerSpecLimit() != null) ? Double.toString(specLimits
                            .getLowerSpecLimit().doubleValue()) : "";
                    ps.println(P + i + DOT + Property.SPEC_LOWER.getName() + EQUAL + lowerSpec);
                }

                ps.println();

                ps.println(P + i + DOT + Property.EXT_SPEC_IS_SENT.getName() + EQUAL
                        + (param.isExtSpecSent() ? "Y" : "N"));

                final SpaceExtSpecLimits specExtLimits = param.getExtSpecLimit();

                {
                    // The extended limits are written whatever the EXT_SPEC_IS_SENT flag says.
                    final String extLimitEnable = specExtLimits.getLimitEnable();
                    ps.println(P + i + DOT + Property.EXT_SPEC_LIMITS_ENABLE.getName() + EQUAL + extLimitEnable);
                }

                {
                    final double extUpperSpec = specExtLimits.getUpperSpecLimit();
                    ps.println(P + i + DOT + Property.EXT_SPEC_UPPER.getName() + EQUAL + extUpperSpec);
                }

                {
                    final double extLowerSpec = specExtLimits.getLowerSpecLimit();
                    ps.println(P + i + DOT + Property.EXT_SPEC_LOWER.getName() + EQUAL + extLowerSpec);
                }

                ps.println();

                ps.println(P + i + DOT + Property.ACCEPTANCE_IS_SENT.getName() + EQUAL
                        + (param.isAcceptanceLimitSent() ? "Y" : "N"));
                // Unlike the spec and extended limits, acceptance limits are written only when
                // their flag is "Y".
                if (param.isAcceptanceLimitSent()) {
                    final AcceptanceLimits acceptLimits = param.getAcceptanceLimits();
                    {
                        final double acceptUpper = acceptLimits.getUpper();
                        ps.println(P + i + DOT + Property.ACCEPTANCE_UPPER.getName() + EQUAL + acceptUpper);
                    }

                    {
                        final double acceptLower = acceptLimits.getLower();
                        ps.println(P + i + DOT + Property.ACCEPTANCE_LOWER.getName() + EQUAL + acceptLower);
                    }
                }

                ps.println();

                // The tag count is written first, then one tag id per index k, so a reader can
                // loop from 0 to count minus 1.
                final List<SampleTag> tags = param.getSampleTags();
                ps.println(P + i + DOT + Property.SAMPLE_TAGS.getName() + EQUAL + tags.size());
                for (int k = 0; k < tags.size(); ++k) {
                    final SampleTag tag = tags.get(k);
                    ps.println(P + i + DOT + Property.SAMPLE_TAG_ID.getName() + k + EQUAL + tag.getTagId());
                }

                ps.println();

                SpaceStatistics statistics = param.getStatistics();

                // The parameter type selects the statistics keys. RAW_VALUES writes size, mean and
                // range; COMPRESSED writes size, mean, sigma, min, max and median; ATTRIBUTIVE
                // writes size, mean and count rows; any other type writes none.
                switch (param.getType()) {

                    case RAW_VALUES:
                        ps.println(P + i + DOT + Property.RV_NUM.getName() + EQUAL + statistics.getSampleSize());
                        ps.println(P + i + DOT + Property.RV_MEAN.getName() + EQUAL + statistics.getMean());
                        ps.println(P + i + DOT + Property.RV_RANGE.getName() + EQUAL + statistics.getRange());
                        ps.println();
                        break;

                    case COMPRESSED:
                        ps.println(P + i + DOT + Property.STAT_SAMPLE_SIZE.getName() + EQUAL
                                + statistics.getSampleSize());
                        ps.println(P + i + DOT + Property.STAT_MEAN.getName() + EQUAL + statistics.getMean());
                        ps.println(P + i + DOT + Property.STAT_SIGMA.getName() + EQUAL + statistics.getSigma());
                        ps.println(P + i + DOT + Property.STAT_MIN.getName() + EQUAL + statistics.getMin());
                        ps.println(P + i + DOT + Property.STAT_MAX.getName() + EQUAL + statistics.getMax());
                        ps.println(P + i + DOT + Property.STAT_MEDIAN.getName() + EQUAL + statistics.getMedian());
                        ps.println();
                        break;

                    case ATTRIBUTIVE:
                        ps.println(P + i + DOT + Property.ATTR_SAMPLE_SIZE.getName() + EQUAL
                                + statistics.getSampleSize());
                        ps.println(P + i + DOT + Property.ATTR_MEAN.getName() + EQUAL + statistics.getMean());

                        ps.println();

                        List<SpaceAttributiveData> spaceAttrData = param.getAttributiveDataAt();
                        ps.println(P + i + DOT + Property.ATTR_COUNTS_NUM_ROWS.getName() + EQUAL
                                + spaceAttrData.size());
                        // Each attributive row becomes four keys suffixed with its row index k:
                        // type, location, cause and count.
                        for (int k = 0; k < spaceAttrData.size(); ++k) {
                            final SpaceAttributiveData attrRow = spaceAttrData.get(k);

                            ps.println(P + i + DOT + Property.ATTR0_VALUE.getName() + k + EQUAL + attrRow.getType());
                            ps.println(P + i + DOT + Property.ATTR1_VALUE.getName() + k + EQUAL
                                    + attrRow.getLocation());
                            ps.println(P + i + DOT + Property.ATTR2_VALUE.getName() + k + EQUAL + attrRow.getCause());
                            ps.println(P + i + DOT + Property.ATTR_COUNT_VALUE.getName() + k + EQUAL
                                    + attrRow.getCount());

                            ps.println();
                        }
                        ps.println();
                        break;

                    default:
                        break;
                }

                ps.println();
            }
        }

        // input options section
        {
            // The whole section, delimiters included, is skipped when there are no input options.
            final Map<String, String> inputOptions = request.getInputOptions();
            final int numInpOpt = inputOptions.size();
            if (numInpOpt > 0) {
                ps.println(DELIMITER);
                ps.println(Section.INPUT_OPTIONS.getComment());
                ps.println(DELIMITER);

                String optValue = null;
                // Option numbering starts at 1, unlike parameter and key indexes, and follows the
                // map's iteration order.
                int idx = 1;
                for (Map.Entry<String, String> opt : inputOptions.entrySet()) {
                    ps.println(Property.INPUT_OPTION_NAME.getName() + idx + EQUAL + opt.getKey());
                    optValue = opt.getValue();
                    ps.println(Property.INPUT_OPTION_VALUE.getName() + idx + EQUAL + optValue);
                    ++idx;
                }
                ps.println();
            }
        }
    }

    /**
     * fill up keynames
     *
     * @param aHost
     *            name of application host
     * @param aPort
     *            port of application server
     * @param aLdsId
     *            id of lds used during Space request
     * @param exkeys
     *            list of all exkeys + global keys (just contents have to be refreshed)
     * @param dakeys
     *            list of all dakeys + global keys (just contents have to be refreshed)
     * @throws CollectorException
     */
    public static void fillUpKeyNames(String aHost,
            short aPort, int aLdsId, List<KeyData> exkeys, List<KeyData> dakeys,
            boolean isCheckKeysLength) throws CollectorException {
        // The owner is fixed to "_INTERNAL_" and the permission count is 0, so the
        // permission-domain array passed below has length zero.
        int lds_id = aLdsId;
        String inp_owner = "_INTERNAL_";
        short perm_num = 0;
        // These holders are out parameters filled by w_lds_gdt. Only exkey_num, datkey_num,
        // exkey_name and datkey_name are read afterwards.
        StringHolder owner = new StringHolder();
        StringHolder lds_name = new StringHolder();
        StringHolder lds_description = new StringHolder();
        ShortHolder lds_extr_type = new ShortHolder();
        StringHolder lds_extr_bind_par = new StringHolder();
        ShortHolder exkey_num = new ShortHolder();
        ShortHolder datkey_num = new ShortHolder();
        StringHolder ilds_name = new StringHolder();
        IntHolder ilds_id = new IntHolder();
        StringHolder ilds_description = new StringHolder();
        StringHolder mail_addr = new StringHolder();
        StringHolder inherit_mail = new StringHolder();
        ShortHolder tsg_display_mode = new ShortHolder();
        ShortHolder ext_sample_window = new ShortHolder();
        ShortHolder ext_chart_samples = new ShortHolder();
        ShortHolder ext_cl_mode = new ShortHolder();
        ShortHolder ext_spec_mode = new ShortHolder();
        DoubleHolder accept_factor = new DoubleHolder();
        ShortHolder digits = new ShortHolder();
        IntHolder chart_design_id = new IntHolder();
        StringHolder inherit_charts = new StringHolder();
        StringHolder inherit_routing = new StringHolder();
        StringHolder author = new StringHolder();
        IntHolder created = new IntHolder();
        IntHolder updated = new IntHolder();
        StringHolder updated_by = new StringHolder();
        StringHolder cl_in_prerun = new StringHolder();
        ShortHolder prerun_length = new ShortHolder();
        StringHolder send_prerun_mail = new StringHolder();
        StringHolder autostart_prerun = new StringHolder();
        ShortHolder chart_num = new ShortHolder();
        ShortHolder routing_num = new ShortHolder();
        octet_sequenceHolder chart_setup_blob = new octet_sequenceHolder();
        int[] inp_perm_domain_id = new int[perm_num];
        short_sequenceHolder exkey_id = new short_sequenceHolder();
        string_sequenceHolder exkey_name = new string_sequenceHolder();
        string_sequenceHolder exkey_description = new string_sequenceHolder();
        string_sequenceHolder exkey_type = new string_sequenceHolder();
        string_sequenceHolder reference_only = new string_sequenceHolder();
        short_sequenceHolder datkey_id = new short_sequenceHolder();
        string_sequenceHolder datkey_name = new string_sequenceHolder();
        string_sequenceHolder datkey_description = new string_sequenceHolder();
        long_sequenceHolder chart_type_id = new long_sequenceHolder();
        long_sequenceHolder display_rule = new long_sequenceHolder();
        long_sequenceHolder chart_created = new long_sequenceHolder();
        long_sequenceHolder chart_updated = new long_sequenceHolder();
        string_sequenceHolder chart_updated_by = new string_sequenceHolder();
        short_sequenceHolder routing_nr = new short_sequenceHolder();
        string_sequenceHolder routing_address = new string_sequenceHolder();
        long_sequenceHolder routing_created = new long_sequenceHolder();
        long_sequenceHolder routing_updated = new long_sequenceHolder();
        string_sequenceHolder routing_updated_by = new string_sequenceHolder();

        try {
            // This remote call fills every holder in one round trip; its failures are wrapped at
            // the end of the method.
            SpaceServersWrapper.getAppServer().getFunctions().w_lds_gdt(lds_id, inp_owner, perm_num, owner, lds_name,
                    lds_description, lds_extr_type, lds_extr_bind_par, exkey_num, datkey_num, ilds_name, ilds_id,
                    ilds_description, mail_addr, inherit_mail, tsg_display_mode, ext_sample_window, ext_chart_samples,
                    ext_cl_mode, ext_spec_mode, accept_factor, digits, chart_design_id, inherit_charts,
                    inherit_routing, author, created, updated, updated_by, cl_in_prerun, prerun_length,
                    send_prerun_mail, autostart_prerun, chart_num, routing_num, chart_setup_blob, inp_perm_domain_id,
                    exkey_id, exkey_name, exkey_description, exkey_type, reference_only, datkey_id, datkey_name,
                    datkey_description, chart_type_id, display_rule, chart_created, chart_updated, chart_updated_by,
                    routing_nr, routing_address, routing_created, routing_updated, routing_updated_by);

            {
                // With the check on, the list size must equal the server's count exactly. Without
                // it, the list must still hold at least that many entries, or the get below throws
                // IndexOutOfBoundsException.
                if (isCheckKeysLength) {
                    if (exkeys.size() != exkey_num.value) {
                        throw new CollectorException("Illegal number of exkeys in Collector properties.");
                    }
                }

                // write names to key objects
                for (short i = 0; i < exkey_num.value; i++) {
                    // Names are copied by position: entry i of the list receives server name i,
                    // and all its other data stays as it was.
                    final KeyData key = exkeys.get(i);
                    key.setName(exkey_name.value[i]);
                }

                final int totNumExkeys = exkeys.size();
                // Removes surplus entries from the end backwards so the remaining indexes stay
                // valid. Example: 5 entries and a server count of 3 removes index 4, then index 3,
                // leaving entries 0 to 2.
                for (int i = totNumExkeys - 1; i >= exkey_num.value; --i) {
                    exkeys.remove(i);
                }
            }
            {
                if (isCheckKeysLength) {
                    // The same count rule as for exkeys, applied to dakeys against datkey_num.
                    if (dakeys.size() != datkey_num.value) {
                        throw new CollectorException("Illegal number of dakeys in Collector properties.");
                    }
                }

                // write names to key objects
                for (short i = 0; i < datkey_num.value; i++) {
                    final KeyData key = dakeys.get(i);
                    key.setName(datkey_name.value[i]);
                }
                // Surplus dakeys are trimmed from the end, as for exkeys.
                final int totNumDakeys = dakeys.size();
                for (int i = totNumDakeys - 1; i >= datkey_num.value; --i) {
                    dakeys.remove(i);
                }
            }
        } catch (DefaultException e) {
            // All four failure types become a CollectorException with the same message; the
            // original exception is kept as its cause.
            throw new CollectorException("Could not get LDS details (call of w_lds_gdt failed).", e);
        } catch (ApplicationException e) {
            throw new CollectorException("Could not get LDS details (call of w_lds_gdt failed).", e);
        } catch (UserException e) {
            throw new CollectorException("Could not get LDS details (call of w_lds_gdt failed).", e);
        } catch (TRANSIENT e) {
            throw new CollectorException("Could not get LDS details (call of w_lds_gdt failed).", e);
        }
    }

    /**
     * Opening with FileOutputStream creates the file or truncates an existing one. A missing or
     * unwritable path is shown in a dialog over parentFrame, and the method then returns normally.
     */
    public static void write(File aFile, Request request, final JFrame parentFrame) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(aFile);
            final PrintStream ps = new PrintStream(os);

            writeFile(ps, request);
        } catch (FileNotFoundException e) {
            final CollectorException ce = new CollectorException(aFile.getName() + " not found", e);
            ce.displayException(parentFrame);
        } finally {
            // Only the underlying stream is closed; it is null when opening failed, so nothing is
            // closed in that case.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    final CollectorException ce = new CollectorException("Could not close the stream", e);
                    ce.displayException(parentFrame);
                }
            }
        }
    }

}
