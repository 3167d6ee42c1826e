/*
 * Writes the chart context of one sample as a flat list of key/value properties into a file whose
 * writer comes from WriteUtilities. The constructor rejects a null or empty chart list and any
 * null element. writeContextFile creates the writer, hands it to write, logs any IOException at
 * debug level instead of rethrowing it, and closes the writer in a finally block. write reads all
 * sample-level data from the first chart's sample: key names, sample header, key values, then
 * either attribute counts or raw values with their per-raw keys, then statistics, spec limits and
 * comments. It ends with one datasource block per chart. Most property keys carry positional
 * indices, so each value loop must number its entries the same way as the loop that wrote the
 * matching names.
 */
package com.talriro.space.core;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.chart.spc.Category;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.data.DataLDSDatKey;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class SampleChartContext {

    private static Logger log4j = Logger.getLogger(SampleChartContext.class);
    /**
     * The first entry supplies the sample whose data is written, and every entry adds its own
     * datasource block.
     */
    private List<ISampleChart> sampleCharts;
    private String fileName;

    /**
     * The validation below lets write call sampleCharts.get(0) and per-chart getters without
     * meeting null. The list is stored by reference, so changes the caller makes to it later show
     * up when writing.
     */
    public SampleChartContext(List<ISampleChart> theSampleCharts, String aFileName) {
        if (theSampleCharts == null || theSampleCharts.size() == 0)
            throw new IllegalArgumentException("theSampleCharts array can not be null or empty!");
        // An index loop is used so the exception message can name the offending position.
        for (int i = 0; i < theSampleCharts.size(); i++) {
            if (theSampleCharts.get(i) == null)
                throw new IllegalArgumentException("The element at index " + i + " of theSampleCharts array can is null!");
        }
        this.sampleCharts = theSampleCharts;
        this.fileName = aFileName;
    }

    /**
     * Writes the context file.
     *
     * @return fileName  Full-qualified name of the written file, or the given file name
     *             if no writer could be created.
     * @throws UserException
     *             if the context writer can't be created.
     */
    public String writeContextFile() throws UserException {
        // The name returned after writing comes from wu.getFileName(), not from the fileName
        // field.
        WriteUtilities wu = new WriteUtilities(fileName);

        BufferedWriter writer = wu.createContextWriter();
        // With no writer, nothing is written and the caller gets back the unchanged input name.
        if (writer == null)
            return fileName;
        try {
            // An IOException is only logged, so a partly written file still returns its name. A
            // UserException propagates to the caller once the finally block has run.
            write(writer);
        } catch (IOException e) {
            log4j.debug("Could not write the file " + wu.getFileName(), e); //$NON-NLS-1$
        } finally {
            try {
                // Closing sits in finally so the stream is released even when write throws.
                writer.close();
            } catch (IOException e) {
                log4j.debug("Could not close the stream to file " + wu.getFileName(), e); //$NON-NLS-1$
            }
        }
        return wu.getFileName();
    }

    private void write(BufferedWriter writer) throws IOException, UserException {
        // Only the first chart's sample is read; the other charts contribute nothing but their
        // datasource fields.
        LightSample lightSample = sampleCharts.get(0).getSample();

        // the number of exkeys
        Set<Map.Entry<DataLDSDatKey, String>> exkeySet = lightSample.getExkeys().entrySet();
        // The count comes before the indexed names, e.g. two keys give exkey_num=2, exkey.name.0
        // and exkey.name.1.
        WriteUtilities.writeProperty(writer, "exkey_num", exkeySet.size()); //$NON-NLS-1$
        int numExkeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : exkeySet) {
            DataLDSDatKey key = entry.getKey();
            WriteUtilities.writeProperty(writer, "exkey.name." + numExkeys, key.getName()); //$NON-NLS-1$
            ++numExkeys;
        }

        // the number of dakeys
        Set<Map.Entry<DataLDSDatKey, String>> dakeySet = lightSample.getDakeys().entrySet();
        WriteUtilities.writeProperty(writer, "dakey_num", dakeySet.size()); //$NON-NLS-1$
        int numDakeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : dakeySet) {
            DataLDSDatKey key = entry.getKey();
            WriteUtilities.writeProperty(writer, "dakey.name." + numDakeys, key.getName()); //$NON-NLS-1$
            ++numDakeys;
        }

        // The prefix is empty for the sample-level keys and is reassigned to "datasource.j." in
        // the final loop.
        String strPrefix = ""; //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "name", lightSample.getParameterName()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "sample_id", lightSample.getId()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "sample_date", lightSample.getSampleDate()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "sample_size", lightSample.getSampleSize()); //$NON-NLS-1$
        
        // The counter restarts and the same set object is walked again, so exkey.value.i pairs
        // with exkey.name.i through identical iteration order.
        numExkeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : exkeySet) {
            WriteUtilities.writeProperty(writer, strPrefix + "exkey.value." + numExkeys, entry.getValue()); //$NON-NLS-1$
            ++numExkeys;
        }

        numDakeys = 0;
        for (Map.Entry<DataLDSDatKey, String> entry : dakeySet) {
            WriteUtilities.writeProperty(writer, strPrefix + "dakey.value." + numDakeys, entry.getValue()); //$NON-NLS-1$
            ++numDakeys;
        }

        List<LightRaw> lightRaws = lightSample.getLightRaws();
        List<AttributeCount> sampleAttributes = lightSample.getSampleAttributes();
        
        // A non-empty attribute list marks an attribute chart; raw values are then not written at
        // all.
        if (sampleAttributes != null && !sampleAttributes.isEmpty()) {
            WriteUtilities.writeProperty(writer, strPrefix + "attributes", sampleAttributes.size()); //$NON-NLS-1$
            for (int i = 0; i < sampleAttributes.size(); i++) {
                AttributeCount attribute = sampleAttributes.get(i);
                // For example, attribute 2 gets keys starting with "attribute.2." followed by each
                // category's export key.
                String attributePrefix = strPrefix + "attribute." + i + "."; //$NON-NLS-1$ //$NON-NLS-2$
                WriteUtilities.writeProperty(writer, attributePrefix + Category.TYPE.getExportKey(), attribute.getValue(Category.TYPE)); //$NON-NLS-1$
                WriteUtilities.writeProperty(writer, attributePrefix + Category.LOCATION.getExportKey(), attribute.getValue(Category.LOCATION)); //$NON-NLS-1$
                WriteUtilities.writeProperty(writer, attributePrefix + Category.CAUSE.getExportKey(), attribute.getValue(Category.CAUSE)); //$NON-NLS-1$
                WriteUtilities.writeProperty(writer, attributePrefix + Category.COUNT.getExportKey(), attribute.getValue(Category.COUNT)); //$NON-NLS-1$
            }
        } else {
            // sample not an attribute chart
            if (lightRaws != null) {
                // A null raw list writes neither rvnum nor any raw entries.
                WriteUtilities.writeProperty(writer, strPrefix + "rvnum", lightRaws.size()); //$NON-NLS-1$
                for (int i = 0; i < lightRaws.size(); i++) {
                    LightRaw lightRawValue = lightRaws.get(i);
                    WriteUtilities.writeProperty(writer, strPrefix + "rawval." + i, lightRawValue.getRawValue()); //$NON-NLS-1$
                }

                for (int i = 0; i < lightRaws.size(); i++) {
                    LightRaw lightRawValue = lightRaws.get(i);
                    // Key ids are 1-based, so subtracting one gives a zero-based key index: id 3
                    // on raw 5 yields "exkey.raw.2.5". rawExkeyIds needs at least as many entries
                    // as each raw has exkey values.
                    int[] rawExkeyIds = lightSample.getRawExkeyIds();
                    String[] rawExkeys = lightRawValue.getExkeyValues();
                    for (int j = 0; j < rawExkeys.length; j++) {
                        WriteUtilities.writeProperty(writer, strPrefix + "exkey.raw." + (rawExkeyIds[j]-1) + "." + i, rawExkeys[j]); //$NON-NLS-1$
                    }
                }

                for (int i = 0; i < lightRaws.size(); i++) {
                    LightRaw lightRawValue = lightRaws.get(i);
                    int[] rawDakeyIds = lightSample.getRawDakeyIds();
                    String[] rawDakeys = lightRawValue.getDakeyValues();
                    for (int j = 0; j < rawDakeys.length; j++) {
                        // Same layout as the exkey block: zero-based key index first, then the
                        // raw's index.
                        WriteUtilities.writeProperty(writer, strPrefix + "dakey.raw." + (rawDakeyIds[j]-1) + "." + i, rawDakeys[j]); //$NON-NLS-1$
                    }
                }
            }
        }

        // The statistics, spec limits and comments below are written for both attribute and
        // raw-value samples.
        WriteUtilities.writeProperty(writer, strPrefix + "mean.value", lightSample.getMean()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "sigma.value", lightSample.getSigma()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "range.value", lightSample.getRange()); //$NON-NLS-1$
        // A disabled limit is written as the text "disabled" instead of a number; the target has
        // no such switch.
        if (lightSample.isUpperSpecEnabled()) {
            WriteUtilities.writeProperty(writer, strPrefix + "usl", lightSample.getSpecUpper()); //$NON-NLS-1$
        } else {
            WriteUtilities.writeProperty(writer, strPrefix + "usl", "disabled"); //$NON-NLS-1$
        }
        WriteUtilities.writeProperty(writer, strPrefix + "target", lightSample.getSpecTarget()); //$NON-NLS-1$
        if (lightSample.isLowerSpecEnabled()) {
            WriteUtilities.writeProperty(writer, strPrefix + "lsl", lightSample.getSpecLower()); //$NON-NLS-1$
        } else {
            WriteUtilities.writeProperty(writer, strPrefix + "lsl", "disabled"); //$NON-NLS-1$
        }
        WriteUtilities.writeProperty(writer, strPrefix + "int_comment", lightSample.getCommentIntern()); //$NON-NLS-1$
        WriteUtilities.writeProperty(writer, strPrefix + "ext_comment", lightSample.getCommentExtern()); //$NON-NLS-1$

        if (sampleCharts != null) {
            WriteUtilities.writeProperty(writer, strPrefix + "datasource.num", sampleCharts.size());
            // basePrefix keeps the empty prefix, so each iteration builds "datasource.j." fresh
            // instead of appending to the previous block's prefix.
            String basePrefix = strPrefix;
            for (int j = 0; j < sampleCharts.size(); j++) {
                strPrefix = basePrefix + "datasource." + j + ".";
                ISampleChart aSampleChart = sampleCharts.get(j);
                ChCkcId chCkcId = aSampleChart.getChCkcId();

                // lds_id is taken from the first chart's sample, so it repeats in every block. The
                // channel, ckc, violation and ca values come from chart j.
                WriteUtilities.writeProperty(writer, strPrefix + "lds_id", lightSample.getLdsId());
                WriteUtilities.writeProperty(writer, strPrefix + "ch_id", chCkcId.getChId());
                WriteUtilities.writeProperty(writer, strPrefix + "ckc_id", chCkcId.getCkcId());
                WriteUtilities.writeProperty(writer, strPrefix + "violation_id", aSampleChart.getTopViolId());
                WriteUtilities.writeProperty(writer, strPrefix + "viol_comment", aSampleChart.getViolationComment());
                WriteUtilities.writeProperty(writer, strPrefix + "selected_ca_id", aSampleChart.getCaId());
            }
        }
    }

}
