package com.talriro.space.statcalc;

import com.talriro.caps.exceptions.ApplicationException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractStatCalculation {

    protected Context context;
    private Map<String, List<Object>> pluginMap = new HashMap<String, List<Object>>();

    private Sample[] getSamplesForMM() {
        Sample[] samples = this.getSamples();

        //  simple moving mean --> return original samples
        if (this.context.getMaWindow() == 1)
        {
            return samples;
        }

        // create new samples array as a copy of original samples array
        int sampleCount = samples.length;
        int sampleCountNew = sampleCount;
        Sample[] adjusted = new Sample[sampleCount];
        System.arraycopy(samples, 0, adjusted, 0, sampleCount);

        Sample sample = null;
        double mean = 0.0;

        double x1 = Double.NaN;
        double x2 = Double.NaN;
        double x3 = Double.NaN;
        double x4 = Double.NaN;
        double x5 = Double.NaN;

        double min = Double.NaN;
        double max = Double.NaN;
        double median = Double.NaN;
        double variance = Double.NaN;

        double e = Double.NaN;
        double f = Double.NaN;
        double delta = Double.NaN;

        boolean changeSampleArr = false;


        //  check all samples before calculation
        for (int i = 0; i < sampleCount; i++) {
            sample = adjusted[i];
            // Samples of up to five values can be rebuilt from their statistics. A larger sample
            // without raw values cannot be rebuilt, so the whole moving calculation gets null.
            if (sample.getRawValues() == null && sample.getSampleSize() > 5) {
                return null;
            }
            if (sample.getRawValues() == null) {
                changeSampleArr = true;
            }
        }

        //  if not needed to change sample array list -> return old sample list
        if (changeSampleArr == false) {
            return samples;
        }


        for (int i = 0; i < sampleCount; i++) {
            sample = adjusted[i];
            if (sample == null) {
                continue;
            }

            if (sample.getRawValues() != null) {
                continue;
            }

            mean = sample.getMean();
            min = sample.getMin();
            max = sample.getMax();

            if (sample.getSampleSize() == 1) {
                adjusted[i] = new Sample(sample.getId(), new double[] {mean});
            }
            else if (sample.getSampleSize() == 2) {
                adjusted[i] = new Sample(sample.getId(), new double[] {min, max});
            }
            else if (sample.getSampleSize() == 3) {
                // The third value follows from the sum 3*mean. For example, mean 5, min 2 and max
                // 9 give 15-2-9=4.
                adjusted[i] = new Sample(sample.getId(), new double[] {min, max, 3*mean-min-max});
            }
            else {

                // calculate original x1, x2, x3, x4 and x5 values
                x1 = min;
                x2 = max;
                variance = sample.getSigma() * sample.getSigma();

                if (sample.getSampleSize() == 4) {
                    // The four values share the mean and a variance with divisor n-1, so the sum
                    // of squares about the mean is 3*variance. e is the part of it left for x3 and
                    // x4, and mean+f is their sum x3+x4. Example: mean 3, min 1, max 6, variance
                    // 14/3 gives e=1, f=2 and delta=25-24=1, so x3=2 and x4=3.
                    e =  3*(variance) -  (mean-x1) * (mean-x1) - (mean - x2) * (mean-x2);

                    f = 3 * mean - x1 - x2;
                    delta = (mean + f) * (mean + f) - 2*(mean*mean + f*f - e);
                    // The data can be inconsistent, for example from rounded sigma or mean, and
                    // then delta is negative. It is clamped to zero, so x3 and x4 both become
                    // (mean+f)/2 instead of producing NaN.
                    if (delta < 0.0) {
                        delta = 0.0;
                    }
                    else {
                        delta = Math.sqrt(delta);
                    }

                    x3 = ((mean + f - delta)/2);
                    x4 = ((mean + f + delta)/2);
                    adjusted[i] = new Sample(sample.getId(), new double[] {x1, x2, x3, x4});
                }
                else if (sample.getSampleSize() == 5 ) {

                    median = sample.getMedian();
                    x5 = median;

                    // Same scheme with n=5: the median is taken as the fifth value, the sum of
                    // squares is 4*variance, and x3+x4 is again mean+f.
                    e = 4 * (variance) - (mean - x1) * (mean - x1) - (mean - x2) * (mean - x2) -
                        (mean - x5) * (mean - x5);
                    f = 4 * mean - x1 -x2 - x5;
                    delta = (mean + f) * (mean + f) - 2 * (mean * mean + f * f - e);
                    if (delta < 0.0) {
                        delta = 0.0;
                    }
                    else {
                        delta = Math.sqrt(delta);
                    }

                    x3 = (mean + f - delta) / 2;
                    x4 = (mean + f + delta) / 2;
                    adjusted[i] = new Sample(sample.getId(), new double[] {x1, x2, x3, x4, x5});
                }
            }
        }

        Sample[] mmSamples = new Sample[sampleCountNew];
        int idx = 0;
        for (int i = 0; i < sampleCount; i++) {
            if (adjusted[i] == null) continue;
            mmSamples[idx++] = adjusted[i];
        }

        return mmSamples;
    }


    // calculate the sigma of the moving values
    private double calculateSigmaOfMM(Sample[] samples, double[] mmValues) {

        double mvMedian = 0.0;
        double sigmaMM = 0.0;
        double sumMedian = 0.0;
        short maWindow = context.getMaWindow();
        int i = 0;

        // for window size 1 return the sigma of the sample medians
        if (maWindow == 1) {
            for (i = 0; i < samples.length; i++) {
                sumMedian += samples[i].getMedian();
            }

            mvMedian = sumMedian / samples.length;
            sigmaMM = 0.0;
            for (int j = 0; j < samples.length; j++) {
                sigmaMM += (samples[j].getMedian() - mvMedian) * (samples[j].getMedian() - mvMedian);
            }
            // Sample standard deviation with divisor n-1.
            sigmaMM /= (samples.length - 1);
            sigmaMM = Math.sqrt(sigmaMM);

            return sigmaMM;
        }

        // sigma moving values
        if (maWindow >= samples.length) {
            return 0.0;
        }

        // endIdx is the number of full windows. For example, 10 samples with window 3 give 8
        // moving values.
        int endIdx = samples.length - maWindow +1;
        for (i = 0; i < endIdx; i++) {
            mvMedian += mmValues[i];
        }
        mvMedian = mvMedian / (endIdx);
        sigmaMM = 0.0;

        for (i = 0; i < endIdx; i++) {
            sigmaMM += (mmValues[i] - mvMedian) * (mmValues[i] - mvMedian);
        }

        sigmaMM = sigmaMM / (endIdx - 1);
        sigmaMM = Math.sqrt(sigmaMM);

        return sigmaMM;
    }



    // computes the moving values
    private double[] calcMMValues(Sample[] samples) {
        double[] values = new double[samples.length];
        short maWindow = context.getMaWindow();
        int i = 0;
        int rawCountTot = 0;
        int rawCount = 0;

        // for window size 1 return the sample medians
        if (maWindow == 1) {
            for (i = 0; i < samples.length; i++) {
                values[i] = samples[i].getMedian();
            }
            return values;
        }

        // get maximal raw data values
        for (i = 0; i < samples.length; i++) {
            rawCountTot += samples[i].getSampleSize();
            // rawCount starts as the raw value count of the first maWindow-1 samples. Each window
            // then adds its newest sample and later drops its oldest.
            if (i == (maWindow-2)) {
                rawCount = rawCountTot;
            }
        }

        // raw data array including initial data
        double[] rawValues = new double[rawCountTot];
        Sample sample = null;
        int idx = 0;
        for (i = 0; i < samples.length; i++) {
            sample=samples[i];
            // Every sample must carry at least getSampleSize() raw values, otherwise arraycopy
            // throws.
            System.arraycopy(sample.getRawValues(), 0, rawValues, idx, sample.getSampleSize());
            idx += sample.getSampleSize();
        }

        // calculate median of moving values
        double[] tmpArr = new double[rawCountTot];

        idx = 0;
        // Window i pools the raw values of samples i to i+maWindow-1 and takes their joint median.
        // Example: sizes 3,2,4 with window 2 give windows of 5 values at offset 0, then 6 values
        // at offset 3.
        for (i = 0; i <= (samples.length - maWindow); i++) {
            rawCount += samples[i+maWindow-1].getSampleSize();
            // The window is copied before sorting, because sorting rawValues in place would
            // reorder the data that later windows read.
            System.arraycopy(rawValues, idx, tmpArr, 0, rawCount);
            Arrays.sort(tmpArr, 0, rawCount);

        // With an odd count the middle element is the median. With an even count it is the mean of
        // the two middle elements.
        int idxm = rawCount >>> 1;
        if (rawCount % 2 != 0) {
                values[i] = tmpArr[idxm];
        }
        else {
            values[i] =  (tmpArr[idxm - 1] + tmpArr[idxm]) / 2.0;
        }
            idx += samples[i].getSampleSize();
            rawCount -= samples[i].getSampleSize();
        }

        // set undefined value for remaining samples
        for (; i<samples.length; i++) {
            values[i] = Double.NaN;
        } // for

        return values;
    } // calcMMValues




    /**
     * Checks if there are formulas which are specified in the config file and
     * returns an array including their instances.
     *
     * @return an array including instances of the formulas mentioned in the
     * config, or null if one of them could not be instantiated
     */
    protected final IIndexFormula[] getIndexFormulas() {
        String strategy = this.context.getProcIndStrat();
        List<Object> lFormulas = getPluginsFor("ProcessIndexFormula" + "."
                + strategy);
        if (lFormulas == null) {
            return null;
        } else {
            IIndexFormula[] formulas = new IIndexFormula[lFormulas.size()];
            // toArray throws ArrayStoreException if a configured class does not implement
            // IIndexFormula. A null result means a plugin failed, while an empty array means none
            // are configured.
            lFormulas.toArray(formulas);
            return formulas;
        }
    }

    /**
     * Checks if there are report hooks configured in the config file.
     *
     * @return an array including instances for all report hooks
     */
    protected final IReportHook[] getReportHooks() {
        List<Object> lFormulas = getPluginsFor("ReportHook");
        // Callers always get an array here, and a plugin failure looks the same as having no
        // hooks.
        if (lFormulas == null) {
            return new IReportHook[0];
        }
        IReportHook[] formulas = new IReportHook[lFormulas.size()];
        lFormulas.toArray(formulas);
        return formulas;
    }

    /**
     * Returns a list of pre-instantiated formula pluggins for on formulaKey,
     * which would be something like "ReportHook", or "ProcessIndexFormula." +
     * strategy. The order of instantiation is from one to oo as long as properties
     * with numbers as names are available
     * 
     * @param formulaKey
     *            Key to check in the StatCalc config for instantiation
     * @return List of Objects, or null if a plugin could not be instantiated
     */
    private List<Object> getPluginsFor(String formulaKey) {
        // results are cached per formula key
        List<Object> formulas = this.pluginMap.get(formulaKey);
        if (formulas != null) {
            return formulas;
        }
        // not yet in cache
        formulas = new LinkedList<Object>();
        String className;
        int formulaIndex = 1;
        // Plugins are read from formulaKey.1, formulaKey.2 and so on, and the first missing number
        // ends the list. Without a .1 entry, an empty list is cached.
        while ((className = StatCalc.getStatCalcProperty(formulaKey + "."
                + formulaIndex, null)) != null) {
            try {
                // create a new instance
                Class<?> formulaClass = Class.forName(className);
                Object formula = formulaClass.newInstance();
                formulas.add(formula);
            } catch (InstantiationException ex) {
                StatCalc.logger.error("Could not instantiate " + className, ex);
                // A failed list is neither returned nor cached, so the next call tries the
                // configuration again.
                return null;
            } catch (IllegalAccessException ex) {
                StatCalc.logger.error(
                        "Illegal access exception during instantiation: "
                                + className, ex);
                return null;
            } catch (ClassNotFoundException ex) {
                StatCalc.logger.error("Class not found exception: " + className,
                        ex);
                return null;
            }
            formulaIndex++;
        }
        this.pluginMap.put(formulaKey, formulas);
        return formulas;
    }

    /**
     * Constructs the key used to find the right control limit formula.
     * It uses the quality rating evaluation strategy to identify the entry in
     * the config, e.g. "ControlLimitFormula." followed by the strategy.
     *
     * @return the config key of the control limit formula
     */
    private String getCLFormulaKey() {
        return "ControlLimitFormula" + "." + this.context.getQsREvStrat();
    }

    /**
     * fetches an ICLFormula instance from the config
     * 
     * @return the configured formula, or null if none is configured
     * @throws ApplicationException if the configured formula cannot be instantiated
     */
    protected final ICLFormula getCLFormula() throws ApplicationException {
        // check if there is a special formula
        String formulaKey = this.getCLFormulaKey();
        String className;
        // The configuration key ends in .attributive or .variable depending on the context.
        if (this.context.isAttributive()) {
            className = StatCalc.getStatCalcProperty(formulaKey
                    + ".attributive");
        } else {
            className = StatCalc.getStatCalcProperty(formulaKey + ".variable");
        }
        if (className == null) {
            // no configuration for that formula
            return null;
        } else {
            try {
                // create a new instance
                Class<?> formulaClass = Class.forName(className);
                Object formula = formulaClass.newInstance();
                // A configured class that is not an ICLFormula fails here with ClassCastException.
                return (ICLFormula) formula;
            } catch (InstantiationException ex) {
                String errorText = "Could not instantiate " + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, (short) 71,
                        (short) 1, new String[] { errorText });
            } catch (IllegalAccessException ex) {
                String errorText = "Illegal access exception during instantiation: "
                        + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, (short) 71,
                        (short) 1, new String[] { errorText });
            } catch (ClassNotFoundException ex) {
                String errorText = "Class not found exception: " + className;
                StatCalc.logger.error(errorText, ex);
                throw new ApplicationException((short) -206, (short) 71,
                        (short) 1, new String[] { errorText });
            }
        }
    }

    protected final boolean isCLFormulaOverridingQsStat() {
        String property = StatCalc.getStatCalcProperty(this.getCLFormulaKey()
                + ".overrideQsStat");
        // Only the exact lower-case string "true" enables the override. A missing property counts
        // as false.
        return "true".equals(property);
    }

}
