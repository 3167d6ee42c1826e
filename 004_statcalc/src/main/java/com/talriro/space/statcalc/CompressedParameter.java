/*
 * Represents a sample known only by its summary statistics (min, max, mean, median, sigma, range,
 * sample size), plus optional attributive defect counts, and implements formula arithmetic on it.
 * Scalar operations shift or scale the statistics directly, while adding two multi-value samples
 * combines their sigmas and rebuilds range, min and max from the result. Functions such as log,
 * exp, trig, power, abs, mod and inv accept only a sample size of 1 and collapse the result to one
 * value with zero spread. Operations on raw values or individuals are rejected with a
 * FormulaException. Attributive data is read lazily from t_ext_samples_attr through the formula
 * context's connection the first time getAttrData finds the field null.
 */
package com.talriro.space.statcalc;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.jdbc.PreparedStatementSupport;
import com.talriro.utility.nr.NrException;
import com.talriro.utility.nr.NrLib;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class <I>CompressedParameter</I> contains the additional properties and
 * methods for a compressed sample. A compressed sample is represented by its
 * statistics only. It can also contain information about attributive defects.
 *
 * @see Parameter
 * @see CalculatedParameter
 */
public final class CompressedParameter extends Parameter {

    /**
     * Log4j object
     */
    private static Logger log4j = Logger.getLogger(CompressedParameter.class);

    /**
     * Null means the defect data has not been loaded yet and getAttrData will try to load it; an
     * empty list means there is none and no query is made.
     */
    private List<SpaceAttributiveData> attrData;

    /**
     * Constructor
     *
     * Not yet persisted parameter
     *
     * @param theStatistics
     *            statistics structure
     */
    public CompressedParameter(SpaceStatistics theStatistics) {
        // Starts with an empty list rather than null, so getAttrData returns it directly and never
        // queries the database for this instance.
        this(theStatistics, new ArrayList<SpaceAttributiveData>());
    }

    /**
     * Constructor
     *
     * Not yet persisted parameter
     *
     * @param theStatistics
     *            statistics structure
     * @param theAttrData
     *            attribute defect data
     */
    public CompressedParameter(SpaceStatistics theStatistics, List<SpaceAttributiveData> theAttrData) {
        // Passes -1 as the sample id for parameters that have not been stored yet.
        this(-1, theStatistics, theAttrData);
    }

    /**
     * Constructor
     *
     * @param sampleId
     *            database primary key of T_EXT_SAMPLES_ATTR
     * @param theStatistics
     *            statistics structure
     * @param theAttrData
     *            attribute defect data
     */
    CompressedParameter(long sampleId, SpaceStatistics theStatistics, List<SpaceAttributiveData> theAttrData) {
        super(sampleId, theStatistics);
        this.attrData = theAttrData;
    }

    /**
     * Always null for a compressed sample; plus relies on this to tell a compressed operand (null)
     * from one that carries raw values (non-null).
     */
    @Override
    public SpaceRawValue[] getRawValue() {
        return null;
    }

    /**
     * Method to create an instance of class
     * <I>CompressedParameter</I>, by giving the sample
     * value as input.
     *
     * @param value
     * @return new compressed Parameter
     */
    public static Parameter createCompressedFromValue(double value) {
        // Builds statistics for a single observation: the value fills four statistic slots, zero
        // fills two, and the sample size argument is 1, so the result is accepted by the
        // single-value functions below.
        SpaceStatistics newStats = new SpaceStatistics(value, value, value, value,
                0.0, 0.0, 1);
        CompressedParameter resultParam = new CompressedParameter(newStats);
        return resultParam;
    }

    /**
     * Define "+". The specs are added, if both operands have specs.
     *
     * @param secondOperand
     *            operand on which operation is to be performed
     * @param enableCompressed
     *            <i>true</I>, if operation is allowed on two compressed samples
     * @return sum of inputs
     */
    @Override
    public Parameter plus(Parameter secondOperand, boolean enableCompressed)
            throws FormulaException {
        Parameter resultParam;
        // A second operand of size 1 is treated as a scalar, so only location statistics shift and
        // this sample's spread and size are kept.
        if (secondOperand.getStatistics().getSampleSize() == 1) {

            resultParam = plusWithoutSpecs(secondOperand.getStatistics()
                                                        .getMean());
        } else {
            // When only this side has size 1, the roles swap: the second operand's own
            // plusWithoutSpecs is used, so the result has the second operand's type rather than
            // necessarily a CompressedParameter.
            if (getStatistics().getSampleSize() == 1) {
                // turn things around
                resultParam = secondOperand.plusWithoutSpecs(getStatistics()
                                                                 .getMean());
            } else
            //check, whether both operands are compressed
            {
                // Adding two samples that both have size above 1 is allowed only when the caller
                // enables it; otherwise COMPRESSION_MISMATCH is thrown.
                if (enableCompressed) {
                    // The operand carries raw values, so its statistics are wrapped in a temporary
                    // compressed copy with the same specs and the call repeats; the copy returns
                    // null raw values, so the repeat cannot loop, and it applies the specs itself
                    // before returning.
                    if (secondOperand.getRawValue() != null) {
                        //in that case, secondOperand is not a compressed
                        // parameter
                        // -> reverse the operand order
                        CompressedParameter tmpCompressed = new CompressedParameter(secondOperand.getStatistics());
                        tmpCompressed.setSpecs(secondOperand.getSpecs());
                        return plus(tmpCompressed, enableCompressed);
                    }
                    //---- Hereinafter, we can reason that secondOperand has
                    // sample size > 1
                    int n2 = 0; //larger sample size
                    // n1 and n2 are filled only after deciding which operand is the smaller
                    // sample, below.
                    int n1 = 0; //smaller sample size
                    SpaceStatistics resultStats = new SpaceStatistics();
                    SpaceStatistics stats1; //statistics of the parameter with
                    // smaller sample size
                    SpaceStatistics stats2; //statistics of the parameter with
                    // larger sample size
                    //decide, which sample size is larger:
                    if (getStatistics().getSampleSize() >= secondOperand.getStatistics()
                                                                            .getSampleSize()) {
                        stats1 = secondOperand.getStatistics();
                        stats2 = getStatistics();
                    } else {
                        stats2 = secondOperand.getStatistics();
                        stats1 = getStatistics();
                    }
                    n1 = stats1.getSampleSize();
                    n2 = stats2.getSampleSize();
                    double stdDev_delta = 0.0;
                    double op_1 = 0.0;
                    double op_2 = 0.0;
                    try {
                        // c4(n2) is kept because it is needed twice: to rescale the smaller
                        // sample's sigma and to convert the combined sigma back to a range.
                        double c4_n2 = NrLib.c4(n2);
                        // The smaller sample's sigma is rescaled by c4(n2)/c4(n1) to the larger
                        // sample size before the two sigmas are combined.
                        op_1 = stats1.getSigma() * c4_n2 / NrLib.c4(n1);
                        op_2 = stats2.getSigma();
                        // Sigmas are combined as the root of the sum of squares; for example,
                        // sigma 3 and sigma 4 at equal sample sizes give 5.
                        stdDev_delta = Math.sqrt((op_1 * op_1) + (op_2 * op_2));

                        //General Formula: r = stdDev * d2(n) / c4(n)
                        //->  r = stdDev_delta * d2(n2) / c4(n2) [according to
                        // doku]
                        resultStats.setRange(stdDev_delta * NrLib.d2(n2) / c4_n2);
                        resultStats.setSigma(stdDev_delta);
                    } catch (NrException e) {
                        // should not happen here
                        log4j.warn("", e);
                    }
                    //mean: (x\over^2 = x^ 1 + x\over^2)
                    resultStats.setMean(stats1.getMean() + stats2.getMean());
                    //min, max:
                    resultStats.setMax(resultStats.getMean() + resultStats.getRange() / 2.0);
                    resultStats.setMin(resultStats.getMean() - resultStats.getRange() / 2.0);
                    //median of result can be out of result min, max
                    resultStats.setMedian(stats1.getMedian() + stats2.getMedian());
                    //sample size:
                    resultStats.setSampleSize(n2);
                    //check, whether median is inside min..max
                    if (resultStats.getMedian() > resultStats.getMax() ||
                            resultStats.getMedian() < resultStats.getMin()) {
                        resultStats.setMedian(resultStats.getMean());
                    }
                    resultParam = new CompressedParameter(resultStats);
                } else {
                    throw new FormulaException(FormulaException.COMPRESSION_MISMATCH,
                            "Both parameters have a sample size > 1");
                }
            }
        }

        //set specifications
        if ((this.getSpecs() != null) && (secondOperand.getSpecs() != null)) {
            resultParam.setSpecs(new Spec(getSpecs()));
            resultParam.getSpecs().plus(secondOperand.getSpecs());
        }
        return resultParam;
    }

    /**
     * Define "+".
     * Calls <i>plusWithoutSpecs</i>, and then manipulates the spec, if set.
     *
     * @param secondOperand
     *            operand by which operation is to be performed
     * @return sum of this value and double secondOperand.
     */
    @Override
    public Parameter plus(double secondOperand) {
        // Statistics are shifted first; a spec, if present, is shifted by the same amount on a new
        // Spec object built from this one.
        Parameter resultParam = this.plusWithoutSpecs(secondOperand);
        if (this.getSpecs() != null) {
            resultParam.setSpecs(new Spec(this.getSpecs()));
            resultParam.getSpecs().plus(secondOperand);
        }
        return resultParam;
    }

    @Override
    protected Parameter plusWithoutSpecs(double secondOperand) {
        // A constant shift moves min, max, mean and median but leaves sigma, range and sample size
        // unchanged; min 2 and max 5 plus 3 become 5 and 8 with the same range of 3.
        SpaceStatistics tmpStats = getStatistics();
        SpaceStatistics resultStats = new SpaceStatistics();
        resultStats.setMin(tmpStats.getMin() + secondOperand);
        resultStats.setMax(tmpStats.getMax() + secondOperand);
        resultStats.setMean(tmpStats.getMean() + secondOperand);
        resultStats.setMedian(tmpStats.getMedian() + secondOperand);
        resultStats.setSigma(tmpStats.getSigma());
        resultStats.setRange(tmpStats.getRange());
        resultStats.setSampleSize(tmpStats.getSampleSize());
        return new CompressedParameter(resultStats);
    }

    @Override
    public Parameter plusMatchRawKeys(Parameter summand, int[] keysToConsider)
            throws FormulaException {
        // Key-matched arithmetic needs raw values, which a compressed sample does not have.
        throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "plusMatchRawKeys not applicable for compressed sample");
    }

    @Override
    public Parameter minusMatchRawKeys(Parameter p2, int[] keysToConsider)
            throws FormulaException {
        throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "plusMatchRawKeys not applicable for compressed sample");
    }

    /**
     * Define "*".
     * Calls timesWithoutSpecs, and then manipulates the spec, if set.
     *
     * @param factor
     *            scalar to multiply with
     * @return product of the inputs
     */
    @Override
    public Parameter times(double factor) {
        // Scales the statistics, then scales a new copy of the spec by the same factor when a spec
        // is set.
        Parameter resultParam = this.timesWithoutSpecs(factor);
        if (this.getSpecs() != null) {
            resultParam.setSpecs(new Spec(this.getSpecs()));
            resultParam.getSpecs().times(factor);
        }
        return resultParam;
    }

    @Override
    public Parameter timesMatchRawKeys(Parameter p2, int[] keysToConsider)
            throws FormulaException {
        throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "timesMatchRawKeys not applicable for compressed sample");
    }

    /**
     * Define "*".
     * Note: use this method with care, it might not handle statistics statistically correct
     *
     * @param factor
     *            scalar to multiply with
     * @return product of the inputs
     */
    @Override
    public Parameter timesWithoutSpecs(double factor) {
        SpaceStatistics tmpStats = getStatistics();
        SpaceStatistics resultStats = new SpaceStatistics();
        // A negative factor reverses the order, so min and max swap; min 2 and max 5 times -2 give
        // min -10 and max -4. A factor of 0 takes the else branch and both become 0.
        if (factor > 0.0) {
            resultStats.setMin(tmpStats.getMin() * factor);
            resultStats.setMax(tmpStats.getMax() * factor);
        } else {
            resultStats.setMin(tmpStats.getMax() * factor);
            resultStats.setMax(tmpStats.getMin() * factor);
        }
        resultStats.setMean(tmpStats.getMean() * factor);
        resultStats.setMedian(tmpStats.getMedian() * factor);
        // Sigma and range are spreads, so the absolute value keeps them non-negative for negative
        // factors.
        resultStats.setSigma(Math.abs(tmpStats.getSigma() * factor));
        resultStats.setRange(Math.abs(tmpStats.getRange() * factor));
        resultStats.setSampleSize(tmpStats.getSampleSize());
        // Passing null attribute data means getAttrData on the result will go through the lazy
        // loader.
        return new CompressedParameter(resultStats, null);
    }

    @Override
    public Parameter divideMatchRawKeys(Parameter divisor, int[] keysToConsider)
            throws FormulaException {
        throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "divideMatchRawKeys not applicable for compressed sample");
    }

    @Override
    public Parameter log() throws FormulaException {
        // Only a single value can be transformed; the log is taken of the mean, and a mean of
        // exactly 0 passes the check and yields negative infinity from Math.log10.
        checkSampleSize("log()");
        double mean = getStatistics().getMean();
        if (mean < 0) {
            throw new FormulaException(FormulaException.INVALID_INPUT_DATA, "cannot perform log operation, mean value is negative");
        }
        double log = Math.log10(mean);
        // The result is one value with zero spread, so min, max, mean and median all equal the
        // log.
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMin(log);
        calcStats.setMax(log);
        calcStats.setMean(log);
        calcStats.setMedian(log);
        calcStats.setSigma(0);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        Parameter resultParam = new CompressedParameter(calcStats);
        if (getSpecs() != null) {
            Spec newSpec = new Spec(getSpecs());
            newSpec.log();
            resultParam.setSpecs(newSpec);
        }
        return resultParam;
    }

    @Override
    public Parameter exp() throws FormulaException {
        checkSampleSize("exp()");
        // Like log, this works on the mean of a size-1 sample and returns a single value with zero
        // spread; the spec, if any, is transformed separately by Spec.exp.
        double expMean = Math.exp(getStatistics().getMean() * AbstractStatCalculation.LOG_10);
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMin(expMean);
        calcStats.setMax(expMean);
        calcStats.setMean(expMean);
        calcStats.setMedian(expMean);
        calcStats.setSigma(0);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        Parameter resultParam = new CompressedParameter(calcStats);
        if (getSpecs() != null) {
            Spec newSpec = new Spec(getSpecs());
            newSpec.exp();
            resultParam.setSpecs(newSpec);
        }
        return resultParam;
    }

    @Override
    public Parameter clip(double lower, double upper)
            throws FormulaException {
        throw new FormulaException(FormulaException.COMPRESSION_MISMATCH, "Cannot clip off values from compressed sample");
    }

    /**
     * A compressed sample has no individual values, so there is nothing to check.
     */
    @Override
    protected void checkIndividuals() {
    }

    @Override
    protected Parameter timesIndividuals(Parameter secondOperand)
            throws FormulaException {
        // Multiplying individuals element by element needs raw values, so this always fails with
        // NUMERIC_ERROR.
        throw new FormulaException(FormulaException.NUMERIC_ERROR,
                "Cannot compute timesIndividuals on compressed parameters");
    }

    /**
     *  Returns 1 divided by calling <i>this</i>
     *
     * @return 1 divided by the mean of calling <i>this</i>
     */
    @Override
    public Parameter inv() throws FormulaException {
        SpaceStatistics tmpStats = getStatistics();
        // The statistics reference is taken before the check, but nothing is computed until the
        // sample size is confirmed to be 1.
        checkSampleSize("inv()");
        SpaceStatistics resultStats = new SpaceStatistics();
        // Division is in doubles, so a mean of 0 gives Infinity instead of throwing; 4 gives 0.25.
        double newMean = 1 / tmpStats.getMean();
        resultStats.setMin(newMean);
        resultStats.setMax(newMean);
        resultStats.setMean(newMean);
        resultStats.setMedian(newMean);
        resultStats.setSigma(0);
        // Range is not set here, and the copied sample size is always 1 because of the check
        // above.
        resultStats.setSampleSize(tmpStats.getSampleSize());

        Parameter resultParam = new CompressedParameter(resultStats);
        if (getSpecs() != null) {
            Spec newSpec = new Spec(getSpecs());
            newSpec.invSpec();
            resultParam.setSpecs(newSpec);
        }
        return resultParam;
    }

    @Override
    public List<SpaceAttributiveData> getAttrData() {
        // The first call on a parameter whose field is null triggers the database load; later
        // calls return the cached list.
        if (this.attrData == null) {
            makeAttrDataAvailable();
        }
        return this.attrData;
    }

    @Override
    void checkAttrData() throws FormulaException {
        // Null or empty defect data is accepted; only entries with a negative count are rejected.
        if (attrData == null || attrData.size() == 0) {
            return;
        }

        for (SpaceAttributiveData sad : this.attrData) {
            if (sad.getCount() < 0) {
                throw new FormulaException(FormulaException.NUMERIC_ERROR,
                    "Attributive defect data count < 0");
            }
        }
    }

    @Override
    protected boolean hasAttrData() {
        // Reads the field directly and never triggers loading, so unloaded data counts as absent.
        return attrData != null && attrData.size() > 0;
    }

    void makeAttrDataAvailable() {
        // Without a formula context nothing is loaded, and getAttrData keeps returning null.
        if (attrData == null && this.getFormulaContext() != null) { // may be null only in test cases
            if (getId() < 0) { //not yet persisted
                attrData = Collections.emptyList();
            }
            // Defect rows are selected by this parameter's id, and each row's type, location,
            // cause and count become one SpaceAttributiveData in result order.
            Connection conn = getFormulaContext().getSpaceConnection();
            String sql =
                "SELECT attr_type, attr_location, attr_cause, attr_count " +
                    "FROM t_ext_samples_attr " +
                    "WHERE sample_id = ?";
            PreparedStatementSupport pst = null;
            try {
                // The field is assigned before the query runs, so if reading a row fails the field
                // keeps the rows read so far and a later getAttrData call sees a non-null list and
                // does not reload.
                attrData = new ArrayList<SpaceAttributiveData>();
                pst = new PreparedStatementSupport(sql, conn, StatCalc.logger, true);
                pst.setLong(1, getId());
                ResultSet resultSet = pst.executeQuery();
                SpaceAttributiveData sad = null;
                while (resultSet.next()) {
                    sad = new SpaceAttributiveData(resultSet.getString(1),
                        resultSet.getString(2),
                        resultSet.getString(3),
                        resultSet.getInt(4));
                    attrData.add(sad);
                }
            } catch (SQLException e) {
                // SQLException is checked, so it is wrapped in ExceptionWrapper to leave the
                // method without a throws clause.
                throw new ExceptionWrapper(e);
            } finally {
                // The statement is closed whether or not the query succeeded; a failure while
                // closing is only logged so it cannot hide the original outcome.
                if (pst != null) {
                    try {
                        pst.close();
                    } catch (SQLException e) {
                        log4j.warn("SQL Exception: ", e);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#pickRaw(int[])
     */
    @Override
    public Parameter pickRaw(int[] indexList) throws FormulaException {
        // Picking by index needs raw values, which are not kept for a compressed sample.
        throw new FormulaException(FormulaException.COMPRESSION_MISMATCH, "Cannot pick raw values from compressed sample");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#sin()
     */
    @Override
    public Parameter sin() throws FormulaException {
        checkSampleSize("sin()");
        // Math.sin treats the mean as radians; the result has zero spread and sample size 1.
        double sinMean = Math.sin(getStatistics().getMean());
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMin(sinMean);
        calcStats.setMax(sinMean);
        calcStats.setMean(sinMean);
        calcStats.setMedian(sinMean);
        calcStats.setSigma(0);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        Parameter resultParam = new CompressedParameter(calcStats);
        // trig functions die the specs
        resultParam.setSpecs(null);
        return resultParam;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#cos()
     */
    @Override
    public Parameter cos() throws FormulaException {
        checkSampleSize("cos()");
        double cosMean = Math.cos(getStatistics().getMean());
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMin(cosMean);
        calcStats.setMax(cosMean);
        calcStats.setMean(cosMean);
        calcStats.setMedian(cosMean);
        calcStats.setSigma(0);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        Parameter resultParam = new CompressedParameter(calcStats);
        // trig functions die the specs
        resultParam.setSpecs(null);
        return resultParam;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#tan()
     */
    @Override
    public Parameter tan() throws FormulaException {
        checkSampleSize("tan()");
        double tanMean = Math.tan(getStatistics().getMean());
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMin(tanMean);
        calcStats.setMax(tanMean);
        calcStats.setMean(tanMean);
        calcStats.setMedian(tanMean);
        calcStats.setSigma(0);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        Parameter resultParam = new CompressedParameter(calcStats);
        // trig functions die the specs
        resultParam.setSpecs(null);
        return resultParam;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#cot()
     */
    @Override
    public Parameter cot() throws FormulaException {
        checkSampleSize("cot()");
        // Computed as 1/tan of the mean, so a mean whose tangent is 0 gives Infinity through inv.
        return tan().inv();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#power(double)
     */
    @Override
    public Parameter power(double scalar) throws FormulaException {
        checkSampleSize("power()");
        // Negative exponents are handled as the reciprocal of the positive power, so the spec goes
        // through power and then invSpec; mean 2 with -3 gives 8 and then 0.125.
        if (scalar < 0) {
            return this.power(-scalar).inv();
        }
        // Math.pow returns NaN for a negative mean with a non-integer exponent; no exception is
        // raised.
        double mean = Math.pow(getStatistics().getMean(), scalar);
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMax(mean);
        calcStats.setMin(mean);
        calcStats.setMean(mean);
        calcStats.setMedian(mean);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        calcStats.setSigma(0);
        CompressedParameter resultParam = new CompressedParameter(calcStats);
        if (getSpecs() != null) {
            Spec newSpec = new Spec(getSpecs());
            newSpec.power(scalar);
            resultParam.setSpecs(newSpec);
        }
        return resultParam;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#abs()
     */
    @Override
    public Object abs() throws FormulaException {
        checkSampleSize("abs()");
        // The result carries no specs.
        double abs = Math.abs(getStatistics().getMean());
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMax(abs);
        calcStats.setMin(abs);
        calcStats.setMean(abs);
        calcStats.setMedian(abs);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        calcStats.setSigma(0);
        CompressedParameter resultParam = new CompressedParameter(calcStats);
        resultParam.setSpecs(null);
        return resultParam;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talriro.space.statcalc.Parameter#mod(double)
     */
    @Override
    public Parameter mod(double number) throws FormulaException {
        checkSampleSize("mod()");
        double mean = getStatistics().getMean();
        // Java's % keeps the sign of the dividend, so a mean of -7 mod 3 gives -1; a divisor of 0
        // gives NaN.
        double remainder = mean % number;
        SpaceStatistics calcStats = new SpaceStatistics();
        calcStats.setMax(remainder);
        calcStats.setMin(remainder);
        calcStats.setMean(remainder);
        calcStats.setMedian(remainder);
        calcStats.setRange(0);
        calcStats.setSampleSize(1);
        calcStats.setSigma(0);
        CompressedParameter resultParam = new CompressedParameter(calcStats);
        // this has no meaning whatsoever, might confuse during control charts specs
        resultParam.setSpecs(getSpecs());
        return resultParam;
    }

    /**
     * Guards the single-value functions: any sample size other than exactly 1 raises
     * SAMPLE_SIZE_MISMATCH with the function name in the message.
     */
    private void checkSampleSize(String functionName) throws FormulaException {
        if (getStatistics().getSampleSize() != 1) {
            throw new FormulaException(FormulaException.SAMPLE_SIZE_MISMATCH, " ERROR: sample size is greater than 1, " +
                functionName +
                " calculation cannot be performed");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talriro.space.statcalc.Parameter#isCompressed()
     */
    @Override
    public boolean isCompressed() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.talriro.space.statcalc.Parameter#logObject(java.lang.StringBuffer)
     */
    @Override
    void logObject(StringBuffer buf) {
        // Attributive entries are printed only if already loaded, because the field is read
        // directly instead of through getAttrData.
        super.logObject(buf);
        SpaceStatistics stat = getStatistics();
        buf.append(" sample size: ").append(stat.getSampleSize()).append("\n");
        buf.append(" mean: ").append(stat.getMean()).append("\n");
        buf.append(" min: ").append(stat.getMin()).append("\n");
        buf.append(" max: ").append(stat.getMax()).append("\n");
        buf.append(" median: ").append(stat.getMedian()).append("\n");
        buf.append(" sigma: ").append(stat.getSigma()).append("\n");
        buf.append(" range: ").append(stat.getRange()).append("\n");

        if (attrData != null && attrData.size() > 0) {
            buf.append(" attributive data count: ").append(attrData.size()).append("\n");
            for (SpaceAttributiveData attr : attrData) {
                buf.append("  ");
                attr.logObject(buf);
                buf.append('\n');
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talriro.space.statcalc.Parameter#logParameter(java.lang.StringBuffer, org.apache.log4j.Logger)
     */
    @Override
    public void logParameter(StringBuffer buf, Logger logger) {
        // Falls back to the parameter's own logger when none is given, and skips building the text
        // when debug output is off.
        Logger l = logger == null ? getLogger() : logger;
        if (!l.isDebugEnabled()) {
            return;
        }
        logObject(buf);
        l.debug(buf);
    }
}
