package com.talriro.space.inputclient;

import com.talriro.space.api.AttributiveValue;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.api.RawValue;
import com.talriro.space.api.SampleSpecLimits;
import com.talriro.space.api.SampleStatistics;
import com.talriro.space.core.DisplayRule;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.core.SimulationFlag;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.models.KeyData;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which is needed to get an Input Client Request object.
 */
public final class RequestProvider {

    /**
     * Gets instance for input client properties set by user.
     * @param props An instance of input client properties.
     */
    public RequestProvider(InputClientProperties props) {
        // A null properties object is rejected here, before any request is built.
        if (props == null) {
            throw new IllegalArgumentException("Expected properties object. Found null");
        }

        // Every request setting is copied from the properties object, including its parameter list
        // and input options.
        request = new Request();
        request.setBindString(props.getBindString());
        request.setSenderAddress(props.getSenderAddress());
        request.setTimeout(props.getTimeout());
        request.setSpcInpVersion(props.getSpcinpVersion());
        request.setNumTestingCalls(props.getTestingCalls());
        request.setTestingInterval(props.getTestingInterval());
        request.setLdsId(props.getLdsId());
        request.setLdsExkeys(props.getLdsExkeys());
        request.setLdsDakeys(props.getLdsDakeys());
        request.setLdsRawLevelExkeys(props.getLdsRawLevelExKeys());
        request.setLdsRawLevelDakeys(props.getLdsRawLevelDaKeys());
        request.setParameters(props.getParameters());
        request.setInputOptions(props.getInputOptions());

        /* Make sure that there is at least an empty standard tags map. */
        SampleTagManager.getSampleTagsMap(SampleTagType.STANDARD, true);
    }

    /**
     * Gets instance for charts.
     * @param host An SPC host.
     * @param port An SPC port.
     * @param senderAddress A sender address.
     * @param ldsId An LDS ID.
     * @param charts A list of charts.
     * @throws CollectorException If it happens.
     */
    public RequestProvider(String host, short port, String senderAddress, int ldsId, List<IChart> charts)
            throws CollectorException {
        // Prepare KeyData instances for EXKEYs
        List<KeyData> ldsExkeys = new ArrayList<KeyData>();
        // This gives twenty EXKEY entries, each named "?" with a null value. The list is then
        // passed to RequestHelper.fillUpKeyNames.
        String[] exkeyValues = new String[20];
        for (int i = 0; i < exkeyValues.length; i++) {
            KeyData key = new KeyData("?", exkeyValues[i], KeyData.Type.EXKEY);
            ldsExkeys.add(key);
        }

        // Prepare KeyData instances for DAKEYs
        List<KeyData> ldsDakeys = new ArrayList<KeyData>();
        // This gives twenty DAKEY entries, built the same way as the EXKEYs above.
        String[] dakeyValues = new String[20];
        for (int i = 0; i < dakeyValues.length; i++) {
            KeyData key = new KeyData("?", dakeyValues[i], KeyData.Type.DAKEY);
            ldsDakeys.add(key);
        }

        // The key lists go to fillUpKeyNames before they are attached to the request and to each
        // parameter. The last argument is false here and true in the sample constructor.
        RequestHelper.fillUpKeyNames(host, port, ldsId, ldsExkeys, ldsDakeys, false);
        request = new Request();
        request.setBindString(host + ":" + port);
        request.setSenderAddress(senderAddress);
        // The chart and sample constructors share the same fixed settings: a 60 timeout, one
        // testing call, a zero interval and W_SPC_INP6.
        request.setTimeout(60);
        request.setNumTestingCalls(1);
        request.setTestingInterval(0);
        request.setSpcInpVersion(WSpcInp.W_SPC_INP6);
        request.setExternalDisplayRule(DisplayRule.USE_INTERNAL_RULES);
        request.setSimulationFlag(SimulationFlag.NO_SIMULATION);
        request.setLdsId(ldsId);
        request.setLdsExkeys(ldsExkeys);
        request.setLdsDakeys(ldsDakeys);
        List<Parameter> parameters = new ArrayList<Parameter>();

        // Prepare a request for charts:
        for (IChart ch : charts) {
            // Every chart parameter gets the same two key list instances. The sample constructor
            // instead builds separate key objects for each sample.
            Parameter pam = new Parameter(ldsExkeys, ldsDakeys);

            pam.setName(ch.getParameterName());
            pam.setUnit(ch.getParameterUnit());
            parameters.add(pam);
        }

        request.setParameters(parameters);
    }

    /**
     * Gets instance when samples sent. The samples count must be greater than zero.
     * @param host An SPC host.
     * @param port An SPC port.
     * @param senderAddress A sender address.
     * @param theSamples A list of samples.
     * @throws CollectorException If it fails.
     */
    public RequestProvider(String host, short port, String senderAddress, List<ISample> theSamples)
            throws CollectorException {

        List<ISample> samples = theSamples;
        // An empty list throws IndexOutOfBoundsException here. The first sample alone supplies the
        // LDS id and the request-level key values.
        ISample aSample = samples.get(0);

        // Prepare a list of request's EXKEYs:
        List<KeyData> ldsExkeys = new ArrayList<KeyData>();
        String[] exkeyValues = aSample.getExtractorKeys();
        for (int i = 0; i < exkeyValues.length; i++) {
            KeyData key = new KeyData("?", exkeyValues[i], KeyData.Type.EXKEY);
            ldsExkeys.add(key);
        }

        // Prepare a list of request's DAKEYs:
        List<KeyData> ldsDakeys = new ArrayList<KeyData>();
        String[] dakeyValues = aSample.getDataKeys();
        for (int i = 0; i < dakeyValues.length; i++) {
            KeyData key = new KeyData("?", dakeyValues[i], KeyData.Type.DAKEY);
            ldsDakeys.add(key);
        }

        // All samples are sent under the first sample's LDS id and key layout.
        RequestHelper.fillUpKeyNames(host, port, aSample.getLdsId(), ldsExkeys, ldsDakeys, true);

        // Fill up the request:

        request = new Request();
        request.setBindString(host + ":" + port);
        request.setSenderAddress(senderAddress);
        request.setTimeout(60);
        request.setNumTestingCalls(1);
        request.setTestingInterval(0);
        request.setSpcInpVersion(WSpcInp.W_SPC_INP6);
        request.setExternalDisplayRule(DisplayRule.USE_INTERNAL_RULES);
        request.setSimulationFlag(SimulationFlag.NO_SIMULATION);
        request.setLdsId(aSample.getLdsId());
        request.setLdsExkeys(ldsExkeys);
        request.setLdsDakeys(ldsDakeys);
        List<Parameter> parameters = new ArrayList<Parameter>(samples.size());
        for (ISample sample : samples) {
            // Keys are matched to the LDS list by position. A sample with more key values than the
            // first sample throws IndexOutOfBoundsException.
            List<KeyData> smplExkeys = getSampleExkeys(ldsExkeys, sample.getExtractorKeys());
            List<KeyData> smplDakeys = getSampleDakeys(ldsDakeys, sample.getDataKeys());
            Parameter param = new Parameter(smplExkeys, smplDakeys);
            param.setName(sample.getParameterName());
            param.setUnit(sample.getParameterUnit());
            param.setIsSpecSent(true);
            param.setExtSpecSent(true);
            param.setComment(sample.getExternalComment());
            // An empty parameter unit makes charAt(0) throw StringIndexOutOfBoundsException.
            Parameter.Type type = null;
            // A unit starting with '@' marks an attributive parameter.
            if (sample.getParameterUnit().charAt(0) == '@') {
                type = Parameter.Type.ATTRIBUTIVE;

            } else {
                RawValue[] raws = sample.getRaws();
                // Raw values are sent only when the array is non-null and non-empty. Otherwise the
                // sample goes out as compressed statistics.
                type = raws != null && raws.length > 0 ?
                        Parameter.Type.RAW_VALUES
                        : Parameter.Type.COMPRESSED;
            }

            param.setType(type);
            SampleSpecLimits sampleSpec = sample.getSpecifications();
            param.setSpecLimit(sampleSpec);

            SampleSpecLimits extSampleSpec = sample.getExtSpecifications();
            param.setExtSpecLimit(extSampleSpec);

            switch (type) {
                case COMPRESSED: {
                    SampleStatistics smplStatistics = sample.getStatistics();
                    param.setStatistics(smplStatistics);
                    break;
                }
                case RAW_VALUES: {
                    RawValue[] raws = sample.getRaws();
                    param.setIndividuals(raws, smplExkeys, smplDakeys);
                    // For raw values only sample size, mean and range are copied. All other
                    // statistics keep SpaceStatistics defaults.
                    SpaceStatistics spaceStatistics = new SpaceStatistics();
                    SampleStatistics smplStatistics = sample.getStatistics();
                    // Initialize only sample statistics for raw values.
                    spaceStatistics.setSampleSize(smplStatistics.getSampleSize());
                    spaceStatistics.setMean(smplStatistics.getMean());
                    spaceStatistics.setRange(smplStatistics.getRange());
                    param.setStatistics(spaceStatistics);
                    break;
                }
                case ATTRIBUTIVE: {
                    SampleStatistics smplStatistics = sample.getStatistics();
                    // Attributive samples copy all seven statistics, unlike the raw value case.
                    SpaceStatistics spaceStatistics = new SpaceStatistics();
                    spaceStatistics.setSampleSize(smplStatistics.getSampleSize());
                    spaceStatistics.setMean(smplStatistics.getMean());
                    spaceStatistics.setMedian(smplStatistics.getMedian());
                    spaceStatistics.setSigma(smplStatistics.getSigma());
                    spaceStatistics.setRange(smplStatistics.getRange());
                    spaceStatistics.setMin(smplStatistics.getMin());
                    spaceStatistics.setMax(smplStatistics.getMax());
                    AttributiveValue[] attrData = sample.getAttributes();
                    param.setAttributiveDataAt(attrData);
                    param.setStatistics(spaceStatistics);
                    break;
                }
                default: {
                    break;
                }
            }

            // The object returned by createNewParam is the one added to the list, not the one
            // built above.
            param = request.createNewParam(param);
            parameters.add(param);
        }

        request.setParameters(parameters);
    }

    /**
     * Sets extractor keys of list of keys defined in the Local Data Set at
     * the 'Sample Level'.
     * @param ldsExkeys A list of the Local Data Set EXKEYs.
     * @param exkeyValues Values for list of keys.
     * @return A list of the Local Data Set EXKEYs having set values for keys.
     */
    private static List<KeyData> getSampleExkeys(List<KeyData> ldsExkeys, String[] exkeyValues) {
        // A new KeyData is built from each LDS key, so the sample-level value is set on that new
        // instance and not on the LDS entry. The result has one entry per value.
        List<KeyData> smplExkeys = new ArrayList<KeyData>();
        for (int i = 0; i < exkeyValues.length; i++) {
            KeyData ldsExkey = ldsExkeys.get(i);
            KeyData smplExkey = new KeyData(ldsExkey);
            smplExkey.setValueAtSmplLevel(exkeyValues[i]);
            smplExkeys.add(smplExkey);
        }

        return smplExkeys;
    }

    /**
     * Sets data keys of list of keys defined in the Local Data Set at
     * the 'Sample Level'.
     * @param ldsDakeys A list of the Local Data Set DAKEYs.
     * @param dakeyValues Values for list of keys.
     * @return A list of the Local Data Set DAKEYs having set values for keys.
     */
    private static List<KeyData> getSampleDakeys(List<KeyData> ldsDakeys, String[] dakeyValues) {
        // This works the same way as getSampleExkeys, by position, for data keys.
        List<KeyData> smplDakeys = new ArrayList<KeyData>();
        for (int i = 0; i < dakeyValues.length; i++) {
            KeyData ldsDakey = ldsDakeys.get(i);
            KeyData smplDakey = new KeyData(ldsDakey);
            smplDakey.setValueAtSmplLevel(dakeyValues[i]);
            smplDakeys.add(smplDakey);
        }

        return smplDakeys;
    }

    /**
     * Gets instance of input client request.
     * @return An input client request.
     */
    public Request getRequest() {
        // The same instance is returned on every call, so changes made by callers show up here.
        return request;
    }


    /** An input client request. */
    private Request request;
}
