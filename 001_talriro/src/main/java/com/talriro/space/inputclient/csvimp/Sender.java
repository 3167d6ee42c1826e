/*
 * Collects samples delivered by a CSV import model and sends them in batches as SpaceRequest
 * objects. sampleRead buffers each sample, and before adding it sends the buffered batch if the
 * sample date differs from the batch date or, for interface versions below W_SPCINP3, if the
 * extractor or data key values changed. The key values and date of the last buffered sample are
 * shared state that sendSamples reads to build the request. end must be called after the import so
 * that the final batch is sent.
 */
package com.talriro.space.inputclient.csvimp;

import com.talriro.space.core.DisplayRule;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputclient.InputClientProperties;
import com.talriro.space.inputclient.RequestInvoker;
import com.talriro.space.inputclient.models.KeyData;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Final class used to send SpaceSample objects.
 *
 */
final class Sender implements IImportListener {

    Sender(InputClientProperties aProps) {
        props = aProps;

        defaultDate = new Date();

        // Extractor key names are taken once from the properties' LDS key list, in list order, and
        // reused for every request.
        List<KeyData> exkeys = props.getLdsExkeys();
        short exkey_recnum = (short) exkeys.size();
        short[] exkey_id = new short[exkey_recnum];
        exkey_name = new String[exkey_recnum];
        for (short i = 0; i < exkey_recnum; i++) {
            KeyData key = exkeys.get(i);
            exkey_id[i] = i;
            exkey_name[i] = key.getName();
        }
        List<KeyData> dakeys = props.getLdsDakeys();
        short datkey_recnum = (short) dakeys.size();
        short[] datkey_id = new short[datkey_recnum];
        for (short i = 0; i < datkey_recnum; i++) {
            datkey_id[i] = i;
        }
    }

    @Override
    public void sampleRead(ICSVImportModel model, SpaceSample sample) {
        boolean nullDate = false;
        String[] localExkeyValue = model.getExKeyValues();
        String[] localDatkeyValue = model.getDaKeyValues();

        Date sample_date = model.getSampleDate();
        // An undated sample falls back to defaultDate, so consecutive undated samples share one
        // date and stay in one batch.
        if (sample_date == null) {
            sample_date = defaultDate;
            nullDate = true;
        }

        // Send the collected samples when the date changes or, for older
        // interface versions, when the key values change.
        if (spaceSampleVector.size() > 0) {
            if (!sample_date.equals(dateOfPrevSamples)
                    || (props.getSpcinpVersion().getId() < SpaceRequest.W_SPCINP3 &&
                    (!isArraysEquals(localExkeyValue, exkey_value) ||
                            !isArraysEquals(localDatkeyValue, datkey_value)))) {
                sendSamples();
                spaceSampleVector.clear();
                // defaultDate is renewed after a send, so an undated sample that starts the next
                // batch gets a new date rather than the date of the batch just sent.
                defaultDate = new Date();
                if (nullDate) {
                    sample_date = defaultDate;
                }
            }
        }

        // These are overwritten only after any pending send, so each request carries the keys and
        // date of its own samples.
        exkey_value = localExkeyValue;
        datkey_value = localDatkeyValue;
        dateOfPrevSamples = sample_date;

        spaceSampleVector.addElement(sample);
    }

    private void sendSamples() {
        // The request is built from the LDS id of the properties, the date of the buffered batch
        // and its key values.
        SpaceRequest spaceRequest = new SpaceRequest(props.getLdsId(),
                "",
                0L,
                dateOfPrevSamples,
                DisplayRule.USE_INTERNAL_RULES.getId(),
                exkey_value,
                exkey_name,
                datkey_value);

        spaceRequest.setSamples(spaceSampleVector);
        spaceRequest.setBindString(props.getBindString());
        spaceRequest.setTimeout(props.getTimeout());

        String sender = props.getSenderAddress();
        if (sender != null && sender.length() != 0) {
            spaceRequest.setSenderAddresses(new String[] {sender});
        }

        spaceRequest.setSpcInpVersion(props.getSpcinpVersion().getId());
        StringBuffer resultBuf = new StringBuffer();
        RequestInvoker reqInvoker = new RequestInvoker(null);
        reqInvoker.makeCall(null, resultBuf, spaceRequest, spaceSampleVector);
    }

    public void end() {
        if (spaceSampleVector.size() > 0) {
            sendSamples();
        }
    }

    /**
     * Compares element by element; arrays of different length are unequal, e.g. {"A","B"} against
     * {"A","C"} yields false at index 1.
     */
    private static boolean isArraysEquals(String[] first, String[] second) {
        if (first.length != second.length) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < first.length; i++) {
            if (!first[i].equals(second[i])) {
                result = false;
                break;
            }
        }
        return result;
    }

    private String[] exkey_name;

    /** Extractor keys values of the last parsed line. */
    private String[] exkey_value;

    /** Data keys values of the last parsed line. */
    private String[] datkey_value;

    /**
     * Samples read since the last send; it is cleared in sampleRead after each send.
     */
    private Vector<SpaceSample> spaceSampleVector = new Vector<SpaceSample>();

    private Date dateOfPrevSamples = null;
    private Date defaultDate = null;

    private InputClientProperties props;
}
