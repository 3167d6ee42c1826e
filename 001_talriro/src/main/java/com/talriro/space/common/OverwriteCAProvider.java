package com.talriro.space.common;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.CorrectiveAction;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.space.data.SpaceCorrAction;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Provides data for overwrite of CAs, information on the violation
 * (like violation codes and associated CAs), and writes comments and CAs
 * for violated samples.
 */
public final class OverwriteCAProvider
implements IViolationDataProvider {

    /**
     * Violation could not be handled. Carries the message to show
     * to the user.
     */
    public static class ViolationHandledException extends Exception {
        private static final long serialVersionUID = 0L;

        ViolationHandledException(String message) {
            super(message);
        }
    }
    
    private static final Logger logger =
        Logger.getLogger(OverwriteCAProvider.class);
    
    /** Point on the primary violation */
    private SpcSample sample;
    private ISpcDataProvider dataProvider;
    private ViolationEventContext violEventCtx;

    /**
     * Creates an instance for overwriting CAs.
     * @param provider The data provider of the sample.
     * @param violSmpl The violated sample.
     */
    public OverwriteCAProvider(ISpcDataProvider provider, SpcSample violSmpl) {
        dataProvider = provider;
        sample = violSmpl;
    }

    public void setViolationEventContext (ViolationEventContext aViolEvCtx) {
        violEventCtx = aViolEvCtx;
    }

    /*
     * (non-Javadoc)
     * @see com.talriro.space.common.IViolationDataProvider#getSample()
     */
    public SpcSample getSample() {
        return sample;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.common.IViolationDataProvider#getViolationEventContext()
     */
    public ViolationEventContext getViolationEventContext() {
        return violEventCtx;
    }
    
    /* (non-Javadoc)
     * @see com.talriro.space.common.IViolationDataProvider#makeRawValuesAvailable()
     */
    public boolean makeRawValuesAvailable() throws UserException {
        // The data source change is fired whenever the provider was called, but true is returned
        // only when raw values came back.
        ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN retval =
            dataProvider.makeRawValuesAvailable(sample);
        if (retval != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED) {
            ChDsChangeEvent dsEvent = new ChDsChangeEvent(dataProvider,
                DsEventType.DS_RAW_VALUES_MADE_AVAILABLE);
            dataProvider.fireDataSourceChanged(dsEvent);
        }
        return retval == ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.RAWS_RETURNED;
    }
    
    /**
     * Writes a comment and the selected CA for the violated samples (or for all
     * samples if a selected CA has the MPC_FLAG attribute) through
     * <code>w_dspcom3</code> and updates the displayed data sets.
     * @param violDataProviders The providers of the violation data.
     * @param offlineHandler Whether the violation is handled offline.
     * @param commentText The text of the comment to be applied.
     * @param forceWriteComment Write the comment even if not requested.
     * @param routingList The routing entries.
     * @param triggerListener Passed on to <code>w_dspcom3</code>.
     * @param author Write CA/Comment by this user
     * @param sdp The current space display panel.
     * @return True on success
     * @throws ViolationHandledException if the data was not found or a
     * sample already has a CA assigned
     */
    public static boolean writeCommentAndCA(
            IViolationDataProvider[] violDataProviders,
            boolean offlineHandler,
            String commentText,
            boolean forceWriteComment,
            String[] routingList,
            int triggerListener,
            String author,
            SpaceDisplayPanel sdp) throws ViolationHandledException {
        // Taken before the empty check so the logged durations cover the whole method.
        long start = System.currentTimeMillis();
        // Null or empty input returns false without calling the server.
        if (violDataProviders == null || violDataProviders.length == 0) {
            return false;
        }

        IViolationDataProvider provider = null;
        SpcSample sample = null;
        Integer topViolId = null;
        short sampleCount = 0;
        int tot_viol_count = 0;
        boolean flagAllSamples = false;

        // find whether a selected CA has the MPC_FLAG attribute (flag all samples)
        for (int sourceIndex = 0;
             !flagAllSamples && (sourceIndex < violDataProviders.length);
             sourceIndex++) {
            provider = violDataProviders[sourceIndex];
            ViolationEventContext violEvCtx =
                provider.getViolationEventContext();
            SpaceCorrAction sCA = violEvCtx.getSelectedCA();
            if (sCA != null) {
                SpaceCAAttribute[] attrs = sCA.getCaAttributes();
                if (attrs != null) {
                    for (int i = 0; !flagAllSamples && (i < attrs.length); i++) {
                        // Exact, case-sensitive match on the attribute name.
                        if (attrs[i].getAttribute ().equals ("MPC_FLAG")) {
                            flagAllSamples = true;
                            break;
                        }
                    }
                }
            }
        }
        
        // find how many samples have to be involved
        if (flagAllSamples) {
            // With MPC_FLAG every provider takes a slot, violated or not. Otherwise only samples
            // with a nonzero TOP_VIOL_ID count. The sample left here (the first in flag mode, the
            // last otherwise) sets the key array sizes below.
            sampleCount = (short) violDataProviders.length;
            provider = violDataProviders[0];
            sample = provider.getSample();
        } else {
            for (int sourceIndex = 0;
                 sourceIndex < violDataProviders.length;
                 sourceIndex++) {
                provider = violDataProviders[sourceIndex];
                sample = provider.getSample();
                topViolId = (Integer) sample.get(DpKey.TOP_VIOL_ID);
                if ((topViolId != null) && (topViolId.intValue() != 0))
                    sampleCount++;
            }
        }
        
        // Parameters for w_dspcom3
        // All corresponding to sampleCounts
        String[]  comment_req_flag = new String[sampleCount];
        String[] violComment = new String[sampleCount];
        long[] sample_id = new long[sampleCount];
        int[] ch_id = new int[sampleCount];
        int[] ckc_id = new int[sampleCount];
        int[] prio_val_type_id = new int[sampleCount];
        String[] 	parameter_name = new String[sampleCount];
        String[] 	set_spc_flag = new String[sampleCount];
        String[] 	spc_flag_extern = new String[sampleCount];
        String[] 	spc_com_extern = new String[sampleCount];
        short[] 	sample_viol_count = new short[sampleCount];
        
        // number of violations is variable. A vector dumps its content
        // into 'all_violations'
        Vector<int[]> allViolsVector = new Vector<int[]>();
        
        // selected CA per sample
        int[] 		ca_id_selected = new int[sampleCount];
        String[] 	ca_name = new String[sampleCount];

        // number of CA attributes is variable. A vector dumps its content
        // into 'ca_attribute'
        short[] 	ca_attr_num = new short[sampleCount];
        Vector<String> caAttrVector = new Vector<String>();
        int k = 0;
        
        // extended keys output compatible with LDS server parameters
        String[] exkeyName = (sample == null)
            ? new String[0] : (String[]) sample.get(KeyKey.ALL_EXKEY_NAMES);
        int  ldsExkeyNum = exkeyName.length;
        String[] dakeyName = (sample == null)
            ? new String[0] : (String[]) sample.get(KeyKey.ALL_DAKEY_NAMES);
        int  ldsDakeyNum = dakeyName.length;        
        short exkey_recnum = 0;
        // Sized from one reference sample, but filled cumulatively across all sent samples. The
        // maps of the sent samples must together hold no more entries than sampleCount times the
        // reference key count.
        short[] exkey_id = new short[sampleCount * ldsExkeyNum];
        String[] exkey_name = new String[sampleCount * ldsExkeyNum];
        String[] exkey_value = new String[sampleCount * ldsExkeyNum];
        short datkey_recnum = 0;
        short[] datkey_id = new short[sampleCount * ldsDakeyNum];
        String[] datkey_name = new String[sampleCount * ldsDakeyNum];
        String[] datkey_value = new String[sampleCount * ldsDakeyNum];
        
        boolean sendSample = false;
        for (int sourceIndex = 0;
             sourceIndex < violDataProviders.length;
             sourceIndex++) {
            provider = violDataProviders[sourceIndex];
            ViolationEventContext violEvCtx =
                provider.getViolationEventContext();
            sample = provider.getSample();
            
            // a sample is sent if it is violated or if all samples are flagged
            topViolId = (Integer) sample.get(DpKey.TOP_VIOL_ID);
            // topViolId read here is also tested below for this same sample.
            sendSample = (topViolId != null  && (topViolId.intValue() != 0)) || flagAllSamples;
            
            if (sendSample) {
                // fill extended keys
                Map<DataLDSDatKey, String> sampleExkeys = (Map<DataLDSDatKey, String>)
                    sample.get(KeyKey.ALL_EXKEYS2);
                Set<Map.Entry<DataLDSDatKey, String>> exkeyEntries = sampleExkeys.entrySet();
                for (Map.Entry<DataLDSDatKey, String> entry : exkeyEntries) {
                    DataLDSDatKey exkey = entry.getKey();
                    exkey_id[exkey_recnum] = exkey.getId ();
                    exkey_name[exkey_recnum] = exkey.getName ();
                    exkey_value[exkey_recnum] = entry.getValue ();                 
                    exkey_recnum++;
                }
                // fill dakeys
                Map<DataLDSDatKey, String> sampleDakeys = (Map<DataLDSDatKey, String>)
                    sample.get(KeyKey.ALL_DAKEYS2);
                Set<Map.Entry<DataLDSDatKey, String>> dakeyEntries = sampleDakeys.entrySet();
                for (Map.Entry<DataLDSDatKey, String> entry : dakeyEntries) {
                    DataLDSDatKey dakey =  entry.getKey();
                    datkey_id[datkey_recnum] = dakey.getId ();
                    datkey_name[datkey_recnum] = dakey.getName ();
                    datkey_value[datkey_recnum] = entry.getValue ();                
                    datkey_recnum++;
                }
                
                // no violation type yet
                prio_val_type_id[k] = 0;
                
                // parameter
                parameter_name[k] = (String) sample.get(DsKey.PARAM_NAME);
                
                // keys of sample
                sample_id[k] = ((Long) sample.get(DpKey.SAMPLE_ID)).longValue();
                ch_id[k] = ((Integer) sample.get(DsKey.CH_ID)).intValue();
                ckc_id[k] = ((Integer) sample.get(DsKey.CKC_ID)).intValue();
                // 'comment required' defaults to 'N'
                comment_req_flag[k] = "N";
                violComment[k] = "";
                spc_flag_extern[k] = (String) sample.get(DpKey.FLAG_EXT);
                if (spc_flag_extern[k] == null)
                    spc_flag_extern[k] = "N";
                spc_com_extern[k] = (String) sample.get(DpKey.COMMENT_EXT);
                if (spc_com_extern[k] == null)
                    spc_com_extern[k] = "";
                
                set_spc_flag[k] = "Y";
                sample_viol_count[k] = 0;
                
                // no CA selected by default
                ca_id_selected[k] = -1;
                ca_name[k] = "";
                ca_attr_num[k] = 0;
            } // if known that anything has to be sent

            // Only violated samples get the violation type, comment, violation codes and CA. In
            // flag mode the remaining samples keep the defaults.
            if ((topViolId != null) && (topViolId.intValue() != 0)) {
                // to be sent when there is a violation
                prio_val_type_id[k] = topViolId.intValue();
                
                // comment text and required flag
                if (violEvCtx.isViolCommentRequested() || forceWriteComment) {
                    comment_req_flag[k] = "Y";
                    violComment[k] = commentText;
                }

                // flag in space server
                if (flagAllSamples) {
                    set_spc_flag[k] = "Y";
                } else {
                    set_spc_flag[k] = "N";
                }

                // get violation codes
                int[] allViolIds = (int[]) sample.get(DpKey.ALL_VIOL_IDS);
                // A violated sample must carry its violation codes.
                if (allViolIds == null)
                    throw new IllegalStateException
                        ("All violations array is null although the sample is " +
                         "violated");

                // collect the violation codes
                sample_viol_count[k] = (short) allViolIds.length;
                tot_viol_count += sample_viol_count[k];
                // Appended in slot order; sample_viol_count tells how many codes belong to each
                // slot.
                allViolsVector.add(allViolIds);
                
                SpaceCorrAction sCA = violEvCtx.getSelectedCA();
                if (sCA != null) {
                    ca_id_selected[k] = sCA.getId();
                    ca_name[k] = sCA.getName();
                    SpaceCAAttribute[] attrs = sCA.getCaAttributes();
                    if (attrs != null) {
                        ca_attr_num[k] = (short) attrs.length;
                        for (int i = 0; i < attrs.length; i++) {
                            if (attrs[i].getAttribute ().equals ("FLAG")) {
                                // a FLAG attribute sets the SPC flag
                                set_spc_flag[k] = "Y";
                            }
                            // Attribute strings of all slots go into one list; ca_attr_num gives
                            // the share of each slot.
                            caAttrVector.addElement(attrs[i].toString());
                        }
                    }
                }
                // k advances for every violated sample, and in flag mode for every sample. It
                // therefore ends equal to sampleCount.
                k++;
            } else {
                if (flagAllSamples) {
                    k++;
                }
            }
        }
        
        // all violations of all different samples
        k = 0;
        int[] all_violations = new int[tot_viol_count];
        for (int i = 0; i < allViolsVector.size(); i++) {
            final int[] array = allViolsVector.get(i);
            for (int j = 0; j < array.length; j++) {
                all_violations[k++] = array[j];
            }
        }
        
        // number of CA attributes
        short ca_attr_nr = (short) caAttrVector.size();
        
        // all CA attributes
        final String[] ca_attribute = new String[ca_attr_nr];
        caAttrVector.copyInto(ca_attribute);

        // total number of routing entries
        short routing_recnum = (short) routingList.length;
        
        // user
        final String stationUser = (offlineHandler) ? author : "not_used";
        
        // in/out holders for w_dspcom3
        final ShortHolder sample_count = new ShortHolder(sampleCount);
        final long_sequenceHolder prev_ca_id = new long_sequenceHolder();
        final string_sequenceHolder viol_comment = new string_sequenceHolder();
        viol_comment.value = violComment;
        
        final SpaceDisplayFrame parentFrame = sdp.getParentFrame();
        // The wait cursor is reset on both the success path and the failure path.
        parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        boolean retVal = true;
        try {
            // send data to the server
            SpaceServersWrapper.getAppServer().getFunctions().w_dspcom3(
                    triggerListener,
                    author,
                    stationUser,
                    sample_count,
                    routing_recnum,
                    viol_comment,
                    sample_id,
                    ch_id,
                    ckc_id,
                    ca_id_selected,
                    prev_ca_id,
                    routingList
                    );
            parentFrame.setCursor(Cursor.getDefaultCursor());
        } catch (Exception e) {
            Exception e1 = e;
            // Unwraps the exception thrown by the invoked call, so the checks below see the server
            // exception.
            if (e1 instanceof InvocationTargetException) {
                // unwrap the exception thrown by the invoked call
                final InvocationTargetException ite = (InvocationTargetException) e;
                e1 = (Exception) ite.getTargetException();
            }
            logger.error("w_dspcom3", e1);
            parentFrame.setCursor(Cursor.getDefaultCursor());
            if (e1 instanceof ApplicationException) {
                final ApplicationException ae = (ApplicationException) e1;
                // Data not found
                if (ae.errcod == -157) {
                    throw  new ViolationHandledException(
                        (ae.aptext.length > 0)
                            ? ae.aptext[0] : Localizer.localize(OverwriteCAProvider.class,
                                "msg.data_not_found", "Data not found"));
                }
            }
            // Any other failure is shown to the user and makes the method return false.
            sdp.getErrorCode().displayException(e1,
                "errors", null,
                Localizer.localize(OverwriteCAProvider.class,
                    "msg.could_not_write_comment", "Could not write comment"),
                parentFrame);
            retVal = false;
        } finally {
            // Logs the call duration on success and on failure, including when a
            // ViolationHandledException leaves the method.
            if (logger.isInfoEnabled()) {
                final long end = System.currentTimeMillis();
                logger.info("w_dspcom3: " + (end - start) + " msec");
            }            
        }
        if (retVal) {
            // check that the call kept the array sizes
            if (sampleCount != sample_count.value ||
                sampleCount != ca_id_selected.length ||
                sampleCount != prev_ca_id.value.length ||
                sampleCount != viol_comment.value.length) {
                throw new Error("w_dspcom3 trashed the input/output variables");
            }
            
            // copy the returned comments back
            for (int i = 0; i < sample_count.value; i++) {
                violComment[i] = viol_comment.value[i];
            }
            
            // online mode: report samples that already had a CA assigned
            final boolean offlineMode = offlineHandler;
            if (!offlineMode) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < sample_count.value; i++) {
                    // Online, a selected CA on a sample that already had one is reported. All such
                    // samples go into one message, and the local update is skipped. Offline, the
                    // write proceeds without this check.
                    if ((ca_id_selected[i] != -1) && (prev_ca_id.value[i] >= 0)) {
                        final String msg =
                            Localizer.localize(OverwriteCAProvider.class,
                                "msg.sample_has_ca", "The sample {0, number, #} has " +
                                "already a CA assigned (id = {1}).\n",
                                sample_id[i],
                                prev_ca_id.value[i]
                                );
                        sb.append(msg);
                        retVal = false;
                    }
                }
                if (!retVal) {
                    throw new ViolationHandledException(sb.toString());
                }
            }
        }
        
        if (retVal) {
            // update the displayed data sets locally:
            // 1. treat CA comments
            // 2. update the INT flags
            List<Long> sampleIds = new ArrayList<Long>();
            // Updates every slot. For a slot without a selected CA the id is -1. If the lookup
            // fails, ca stays null and the comment is still applied.
            for (int i = 0; i < sampleCount; ++i) {
                final Long sId = sample_id[i];
                
                // 1. treat CA comments locally
                CorrectiveAction ca = null;
                try {
                    ca = SpaceServersWrapper.getAppServer().getCorrectiveAction(ca_id_selected[i]);
                } catch (UserException e1) {
                    ServerExceptionHandler.handle("Error trying to get Corrective Action for "
                            + "caId = " + ca_id_selected[i], e1, sdp);
                }
                parentFrame.updateCaCommInDSs(CommentType.VIOLATION, ca, violComment[i],
                        new SampleChCkcId(sample_id[i], ch_id[i], ckc_id[i]));
                
                // 2. if something set, collect a list for INT flag update
                if (set_spc_flag[i].equals("Y")) {
                    sampleIds.add(sId);
                }
            }
            
            // refresh the INT flag of the corresponding points in the graphs
            if (sampleIds.size() > 0) {
                Long[] tmpSampleIds = new Long[sampleIds.size()];
                sampleIds.toArray(tmpSampleIds);
                parentFrame.updateIntFlagInDSs(tmpSampleIds, true);
            }            
        }

        // Logs the total time including the local display update.
        if (logger.isDebugEnabled()) {
            final long end = System.currentTimeMillis();
            logger.debug((end - start) + " msec");
        }        
        return retVal;
    }
}
