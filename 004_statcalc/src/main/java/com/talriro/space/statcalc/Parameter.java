/*
 * Abstract base for a statistical parameter that formulas compute with. It holds the parameter's
 * name, unit, spec, SpaceStatistics, key arrays, tag ids and a read-only flag. Subclasses supply
 * the arithmetic primitives (plus, times, inv, log and others). This class builds derived
 * operations on top of them: minus is plus of the negation, divide is times of the inverse, and
 * times of two parameters falls back to a scalar multiply when either side has a single sample.
 * After a calculation, check() rejects infinite or NaN statistics, and the public setters guarded
 * by checkReadOnly ignore writes once the parameter is marked read-only.
 */
package com.talriro.space.statcalc;

import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceStatistics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Parameter {
	
	/**
	 * Shared by all instances: checkReadOnly writes its warnings here and getLogger hands it out.
	 */
	private static Logger log4j = Logger.getLogger(Parameter.class);
  
  /**
   * Default for all four key arrays, and the value that setExkeys and setDakeys store in place of
   * null.
   */
  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  
  /**
   * countDots matches whole array elements against this string, not characters inside an element.
   */
  private static final String DOT = ".";
  
  private String name;
  private String unit;
  
  /** DB-Key of parameter, otherwise -1. */
  private long sampleId;
  
  private int sampleDate;
  
  /**
   * Once true, each setter that calls checkReadOnly keeps the old value and logs a warning;
   * setStatistics, the raw-key setters and setSampleDate do not consult it.
   */
  private boolean readOnly = false;
  
  private int[] tagIds = new int[0];
  
  private String[] exkeys  = EMPTY_STRING_ARRAY; 
  private String[] dakeys  = EMPTY_STRING_ARRAY; 
  private String[] rawExkeys  = EMPTY_STRING_ARRAY; 
  private String[] rawDakeys  = EMPTY_STRING_ARRAY; 
  /**
   * Starts empty, and setExtComment skips null, so the setter never makes it null.
   */
  private String extComment = "";
  
  /**
   * Null means no spec: isEqualTo, check, times and logObject all test for null before using it.
   */
  private Spec specs; 
  private ExternalSpec externalSpec;
  
  /**
   * Stays null after the no-argument constructor, yet times, check, isEqualTo, toCompressed and
   * the createCompressedFrom methods dereference it directly, so it must be set before they are
   * called.
   */
  private SpaceStatistics statistics;
  
  private FormulaContext formContext;
  
  /**
   * Formula option: keep the spec of the calculated result.
   */
  public static final String SPEC_CALCULATION = "TransformedSpec";
  /**
   * Formula option: take the specification from the trigger parameter.
   */
  public static final String SPEC_FROM_TRIGGER = "TriggerSpec";
  
  //Commands:
  public static final String MEAN_OPTION = "#mean";
  public static final String COMP_OPTION = "#comp";
  public static final String MATCH_RAW_KEYS_OPTION = "#MatchRawKeys";
  
  /**
   * Name starts null and unit starts empty, so the isXChart tests and isAttributive return false
   * until setUnit is called.
   */
  Parameter(long id, SpaceStatistics theStatistics) {
    sampleId = id;
    name = null;
    unit = "";;
    statistics = theStatistics;
  }

  /**
   * Id -1 marks a parameter that has no database key, and statistics stay null.
   */
  public Parameter() {
	  this(-1);
  }
  
  Parameter(long id) {
    this(id, null);
  } 
  
  public void setName(String newName) {
    // A read-only parameter keeps its old name, and the caller gets no error, only a logged
    // warning.
    if(checkReadOnly()) {
      return;
    } // if
    
    name = newName;
  }
  
  public String getName() {
    return( name );
  }
  
  public void setUnit(String newUnit) {
    if(checkReadOnly()) {
      return;
    } // if
    
    unit = newUnit;
  }
  
  public String getUnit() {
    return( unit );
  }
  
  public void setSpecs(Spec newSpecs) {
    if(checkReadOnly()) {
      return;
    } // if
    
    specs = newSpecs;
  }
  
  public Spec getSpecs() {
    return( specs );
  }
  
  void setStatistics(SpaceStatistics stat) {
    statistics = stat;
  }
  
  public SpaceStatistics getStatistics() {
    return( statistics );
  }
  
  public abstract SpaceRawValue[] getRawValue();
  
  public String getExtComment() {
	  return extComment;
  }
  
  public void setExtComment(String comment) {
    // The null check comes before the read-only check, so a null comment is dropped without
    // logging a warning even on a read-only parameter.
    if( comment == null ) {
      return;
    } // if
    
    if(checkReadOnly()) {
      return;
    } // if
    
    extComment = comment;
  }
  
  /**
   * Returns true only when both sides are RawValuesParameter, or both are CompressedParameter, and
   * every compared field matches exactly; any other pairing of types returns false. All doubles
   * are compared with ==, with no tolerance, so 1.0 and 1.0000001 differ.
   */
  public boolean isEqualTo(final Parameter aParameter) {
    boolean ret = true;
    
    if(this instanceof RawValuesParameter && aParameter instanceof RawValuesParameter) {
  	  SpaceRawValue[] rawValues1 = this.getRawValue();
  	  SpaceRawValue[] rawValues2 = aParameter.getRawValue();
  	  // Raw values are compared position by position, so the same values in a different order make
  	  // the parameters unequal.
  	  if( rawValues1.length != rawValues2.length ) {
  		  return false;
  	  } // if
  	  for(int i = 0; i < rawValues1.length; i++) {
  		  ret &= (rawValues1[i].getRawValue() == rawValues2[i].getRawValue());
        // The key arrays of each raw value match when both are null or when both have the same
        // strings in the same order; if only one side is null, the result is false at once.
        if( rawValues1[i].getDatkeyValues() != null && rawValues2[i].getDatkeyValues() != null ) {
          String[] dakeys1 = rawValues1[i].getDatkeyValues();
          String[] dakeys2 = rawValues2[i].getDatkeyValues();
          if( dakeys1.length != dakeys2.length ) {
          	return( false );
          } // if
          for(int ii = 0; ii < dakeys1.length; ii++) {
          	ret &= dakeys1[ii].equals(dakeys2[ii]);
          } // for
        } else {
          if( rawValues1[i].getDatkeyValues() == null && rawValues2[i].getDatkeyValues() != null ||
              rawValues2[i].getDatkeyValues() == null && rawValues1[i].getDatkeyValues() != null ) {
            return( false );
          } // if
        }
        if( rawValues1[i].getExkeyValues() != null && rawValues2[i].getExkeyValues() != null ) {
          String[] extk1 = rawValues1[i].getExkeyValues();
          String[] extk2 = rawValues2[i].getExkeyValues();
          if( extk1.length != extk2.length ) {
          	return( false );
          } // if
          for(int ii = 0; ii < extk1.length; ii++) {
          	ret &= extk1[ii].equals(extk2[ii]);
          } // for
        } else {
          if( rawValues1[i].getExkeyValues() == null && rawValues2[i].getExkeyValues() != null ||
              rawValues2[i].getExkeyValues() == null && rawValues1[i].getExkeyValues() != null ) {
            return( false );
          } // if
        }
      } // for
    }
    // For both raw-value and compressed pairs, ret is then ANDed with the seven statistics and the
    // four spec fields; the sample size is compared as well.
    if( (this instanceof RawValuesParameter && aParameter instanceof RawValuesParameter) || 
    		(this instanceof CompressedParameter && aParameter instanceof CompressedParameter) ) {
    	SpaceStatistics stat1 = this.getStatistics();
    	SpaceStatistics stat2 = aParameter.getStatistics();
	    ret &= (stat1.getMin() == stat2.getMin());
	    ret &= (stat1.getMax() == stat2.getMax());
	    ret &= (stat1.getMean() == stat2.getMean());
	    ret &= (stat1.getMedian() == stat2.getMedian());
	    ret &= (stat1.getRange() == stat2.getRange());
	    ret &= (stat1.getSigma() == stat2.getSigma());
	    ret &= (stat1.getSampleSize() == stat2.getSampleSize());
	    Spec spec1 = this.getSpecs();
	    Spec spec2 = aParameter.getSpecs(); 
	    // A spec on only one side makes the parameters unequal, whatever the statistics are.
	    if(( spec1 == null && spec2 != null ) || ( spec1 != null && spec2 == null )) {
	    	return( false );
	    } // if
	    if( spec1 != null && spec2 != null ) {
		    ret &= (spec1.getSpecLower() == spec2.getSpecLower());
		    ret &= (spec1.getSpecTarget() == spec2.getSpecTarget());
		    ret &= (spec1.getSpecTargetOrigin() == spec2.getSpecTargetOrigin());
		    ret &= (spec1.getSpecUpper() == spec2.getSpecUpper());
	    }
        return( ret );
    } // if
    // Reached only for mixed or other subclass pairs.
    return( false );
  }
  
  // to be overwritten in subclasses
  public abstract Parameter plus(Parameter secondOperand, boolean createCompressedFormula)
      throws FormulaException;
  
  /**
   * Returns resulted parameter.
   *  
   * @param number - value to add
   * @return resulted parameter
   */
  public abstract Parameter plus(double number);
  
	protected abstract Parameter plusWithoutSpecs(double number);

  public abstract Parameter plusMatchRawKeys(Parameter other, int[] options) throws FormulaException;
  
  public abstract Parameter times(double number);

  public abstract Parameter timesWithoutSpecs(double number);

  /**
   * When either side has sample size 1, its mean is used as a scalar; for example, a 10-sample
   * parameter times a 1-sample parameter with mean 2.5 becomes timesWithoutSpecs(2.5). If both
   * sides have size 1, the first branch wins and this is scaled by the mean of secondOperand. If
   * neither side has size 1, the work goes to the subclass's timesIndividuals.
   */
  public Parameter times(Parameter secondOperand) throws FormulaException {
    SpaceStatistics s1 = getStatistics();
    SpaceStatistics s2 = secondOperand.getStatistics();
    
    if( s2.getSampleSize() == 1 || s1.getSampleSize() == 1 ) {
      Parameter result = null;
      if( s2.getSampleSize() == 1 ) {
        result = timesWithoutSpecs(s2.getMean());
      } // if
      else {
        // The operands are swapped here, so the result takes its type and keys from secondOperand
        // rather than this.
        result = secondOperand.timesWithoutSpecs(s1.getMean());
      } // else
      
      // Calculate result specs
      
      if(this.getSpecs() != null && secondOperand.getSpecs() != null) {
        // create new Spec instance
        result.setSpecs(new Spec(this.getSpecs()));
        
        // do time operation
        result.getSpecs().times(secondOperand.getSpecs());
      	}
      
      return( result );
    }
    
    return( timesIndividuals(secondOperand) );
  }
  
  public abstract Parameter timesMatchRawKeys(Parameter other, int[] options) throws FormulaException;
  
  public abstract Parameter log() throws FormulaException;
  
  public abstract Parameter exp() throws FormulaException;
  
  public abstract Parameter clip(double lower, double upper) throws FormulaException;

  public abstract Parameter pickRaw(int[] chosenNumbers) throws FormulaException;

  public abstract Parameter inv() throws FormulaException;
  
  protected abstract Parameter timesIndividuals(Parameter secondOperand) throws FormulaException;

  public abstract Object abs() throws FormulaException;

  public Parameter minus(Parameter secondOperand) throws FormulaException {
	  // a - b is computed as a + (b * -1.0) through minus() and times(-1.0), so it inherits the
	  // spec handling of the subclass's plus and times.
	  return( plus(secondOperand.minus(), false) );
  }

  public Parameter minus(Parameter secondOperand, boolean createCompressedFormula) throws FormulaException {
	  return( plus(secondOperand.minus(), createCompressedFormula) );
  }
  
  public abstract Parameter minusMatchRawKeys(Parameter other, int[] options) throws FormulaException;

  public Parameter minus(double number) {
    // Shifts by the negated number, so minus(3) is plus(-3).
    return plus(-number);
  }

  public Parameter minus() {
    return times(-1.0);
  }

  public Parameter divide(Parameter denominator) throws FormulaException {
    // Goes through times(Parameter), so the single-sample shortcut and spec multiplication apply
    // to the inverted denominator.
    return times(denominator.inv());
  }

  public Parameter divide(double number) {
    // divide(4) becomes times(0.25). A divisor of 0.0 gives a factor of +Infinity (and -0.0 gives
    // -Infinity), which check() reports as a NUMERIC_ERROR if it is called on the result.
    return times(1.0 / number);
  }

  public abstract Parameter divideMatchRawKeys(Parameter other, int[] options) throws FormulaException;

  /**
   * The result is a single-sample compressed parameter: the first four SpaceStatistics arguments
   * all take the maximum, the next two are 0 and the sample size is 1. Because the Spec instance
   * is shared, a change made through the result's getSpecs() also shows on this parameter.
   */
  public Parameter createCompressedFromMax() {
  	double max = getStatistics().getMax();
	  SpaceStatistics newStats = new SpaceStatistics( max, max, max, max, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }
	/**
	 * Same construction as createCompressedFromMax, using the minimum.
	 */
	public Parameter createCompressedFromMin() {
	  double min = getStatistics().getMin();
	  SpaceStatistics newStats = new SpaceStatistics( min, min, min, min, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }
	/**
	 * Same construction, using the mean.
	 */
	public Parameter createCompressedFromMean() {
	  double mean = getStatistics().getMean();
	  SpaceStatistics newStats = new SpaceStatistics( mean, mean, mean, mean, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }
	/**
	 * Same construction, using the median.
	 */
	public Parameter createCompressedFromMedian() {
	  double median = getStatistics().getMedian();
	  SpaceStatistics newStats = new SpaceStatistics( median, median, median, median, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }
	/**
	 * Same construction, using sigma, so the result's mean and median equal the spread of the
	 * source.
	 */
	public Parameter createCompressedFromSigma() {
	  double sigma = getStatistics().getSigma();
	  SpaceStatistics newStats = new SpaceStatistics( sigma, sigma, sigma, sigma, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }
	/**
	 * Same construction, using the range.
	 */
	public Parameter createCompressedFromRange() {
	  double range = getStatistics().getRange();
	  SpaceStatistics newStats = new SpaceStatistics( range, range, range, range, 0, 0, 1 );
	  CompressedParameter resultParam = new CompressedParameter(newStats);
	  // note: compressed parameter shares the spec of this origin
	  resultParam.setSpecs(this.getSpecs());
	  return( resultParam );
  }

  public abstract Parameter sin() throws FormulaException;

  public abstract Parameter cos() throws FormulaException;

  public abstract Parameter tan() throws FormulaException;

  public abstract Parameter cot() throws FormulaException;

  public abstract Parameter power(double exponent) throws FormulaException;

	public abstract Parameter mod(double divisor) throws FormulaException;

	/*
	 * Check the result of calculations: infinite and NaN values! 
	 */
  void check() throws FormulaException {
  	// Runs the subclass's per-value check before the summary statistics, so errors in individual
  	// values are reported first.
  	checkIndividuals(); // if it is needed...
  	
  	SpaceStatistics stats = getStatistics();
  	// The statistics are tested in a fixed order (min, max, mean, median, sigma, range), and the
  	// first bad one throws a NUMERIC_ERROR naming it; the sample size is not tested.
  	if( Double.isInfinite(stats.getMin()) || Double.isNaN(stats.getMin()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Minimun is infinite or NaN" ) );
  	}
  	if( Double.isInfinite(stats.getMax()) || Double.isNaN(stats.getMax()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Maximum is infinite or NaN" ) );
  	}
  	if( Double.isInfinite(stats.getMean()) || Double.isNaN(stats.getMean()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Mean is infinite or NaN" ) );
  	}
  	if( Double.isInfinite(stats.getMedian()) || Double.isNaN(stats.getMedian()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Median is infinite or NaN" ) );
  	}
  	if( Double.isInfinite(stats.getSigma()) || Double.isNaN(stats.getSigma()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Sigma is infinite or NaN" ) );
  	}
  	if( Double.isInfinite(stats.getRange()) || Double.isNaN(stats.getRange()) ) {
  		throw( new FormulaException( FormulaException.NUMERIC_ERROR, "Range is infinite or NaN" ) );
  	}
  	
  	if( specs != null ) {
  		specs.check();
  	}
  	
	// Only compressed parameters have their attributive data checked here, even though every
	// subclass implements checkAttrData.
	if(this instanceof CompressedParameter) {
		CompressedParameter compressed = (CompressedParameter)this;
		compressed.checkAttrData();
	} // if
  }

        protected abstract void checkIndividuals() throws FormulaException;

	/**
	 * Suppress the specification and replace it by the no specification.
	 * if nothing is set then the default behaviour is to replace the spec by no spec at all.
	 */
	public Parameter maskSpec(String formula) {
		// The spec survives only when SPEC_CALCULATION appears anywhere in the formula text; for
		// example, "x*2;TransformedSpec" keeps it and "x*2" clears it. The formula must not be
		// null. Because the change goes through setSpecs, a read-only parameter keeps its spec and
		// logs a warning.
		if(formula.indexOf(SPEC_CALCULATION) == -1) {
			// default case: no transformation of the spec. Then suppress it.
			setSpecs(null);
		} // if 
		return this;
	}

	/**
	 * Suppress the specification and replace it by the trigger one or none.
	 * if nothing is set then the default behaviour is to replace the spec by no spec at all.
	 */
	public Parameter maskSpec(Parameter triggerParam, String formula) {
		// SPEC_CALCULATION is tested first, so it takes precedence when both options appear in the
		// formula.
		if(formula.indexOf(SPEC_CALCULATION) != -1) {
			return this;
		}
		if(formula.indexOf(SPEC_FROM_TRIGGER) != -1) {
			// Shares the trigger's Spec instance rather than a copy; a null trigger spec also
			// clears this one.
			setSpecs(triggerParam.getSpecs());
			return this;
		}
		// no option set
		setSpecs(null);
		return this;
	}
  
  /**
   * Reduces any accepted parameter to its mean with zero spread and sample size 1. Unlike
   * createCompressedFromMean, it passes on no spec, so the result starts with a null spec. The
   * mean is read before the type test, so statistics must be set even for a type that ends up
   * rejected.
   */
  public CompressedParameter toCompressed() throws FormulaException {
    // get statistics
    double mean = getStatistics().getMean();
    // create new statistics for compressed parameter
    SpaceStatistics spaceStat = new SpaceStatistics();
    spaceStat.setMean( mean );
    spaceStat.setMin( mean );
    spaceStat.setMax( mean );
    spaceStat.setMedian( mean );
    spaceStat.setSigma( 0 );
    spaceStat.setRange( 0 );
    spaceStat.setSampleSize( 1 );

    // create new parameter
    if( this instanceof RawValuesParameter ||
        this instanceof CompressedParameter ) {
      return(new CompressedParameter(spaceStat));
    } // if
    else {
      // Any subclass other than RawValuesParameter and CompressedParameter is rejected with
      // INVALID_INPUT_DATA.
      throw(new FormulaException(FormulaException.INVALID_INPUT_DATA,
          "Cannot replace by a compressed value for type " + this.getClass()));
    } // else
  }

  /**
   * @deprecated ID may get too large
   */
  @Deprecated
  public int getSampleId() {
    // The narrowing cast keeps only the low 32 bits, so an id of 2147483648 comes back as
    // -2147483648.
    return (int) sampleId;
  }

  /**
   * @return ID
   */
  public long getId() {
    return sampleId;
  }

  /**
   * Convenience overload that never asks for a compressed formula.
   */
  public Parameter plus(Parameter secondOperand) throws FormulaException {
    return plus(secondOperand, false);
  }
  
  /**
   * Default implementation. To be overriden in attributive parameters.
   * @return empty list
   */
  public List<SpaceAttributiveData> getAttrData() {
    // The returned list is immutable, so callers cannot add entries through it.
    return Collections.emptyList();
  }

  abstract void checkAttrData() throws FormulaException;

  protected abstract boolean hasAttrData();
  
  FormulaContext getFormulaContext() {
    return formContext;
  }

  void setFormulaContext(FormulaContext formulaContext) {
    formContext = formulaContext;
  }

	@Override
	public String toString() {
		// Delegates to logObject, which writes a multi-line description.
		StringBuffer output = new StringBuffer();
		logObject(output);
		return output.toString();
	}
  
	public boolean isAttributive() {
		// Attributive status comes only from an exact, case-sensitive match of the unit against
		// the four chart markers; a null unit matches none of them.
		return isPChart() || isNPChart() || isUChart() || isCChart();
	}
	public boolean isPChart() {
		return( "@p".equals(unit) );
	}
	public boolean isNPChart() {
		return( "@np".equals(unit) );
	}
	public boolean isCChart() {
		return( "@c".equals(unit) );
	}
	public boolean isUChart() {
		return( "@u".equals(unit) );
	}
	
  public abstract boolean isCompressed();
  
  public final int[] getTagIds() {
    // Returns the stored array itself, so a caller can change the tags even when the parameter is
    // read-only.
    return tagIds;
  }

  public final void setTagIds(int[] tagIds) {
    if(checkReadOnly()) {
      return;
    } // if
    // Unlike setExkeys and setDakeys, null is stored as given; logObject checks tagIds for null
    // before printing it.
    this.tagIds = tagIds;
  }

  public String[] getExkeys() {
    return( exkeys );
  }
  
  public void setExkeys(String[] exkeys) {
    if(checkReadOnly()) {
      return;
    } // if
    // Null is replaced by the shared empty array, so getExkeys does not return null after this
    // setter.
    if( exkeys == null ) {
      exkeys = EMPTY_STRING_ARRAY;
    }
    this.exkeys = exkeys;
  }
  
  public String[] getDakeys() {
    return( dakeys );
  }
  
  public void setDakeys(String[] daKeys) {
    if(checkReadOnly()) {
      return;
    } // if
    if(daKeys == null) {
      daKeys = EMPTY_STRING_ARRAY;
    }
    this.dakeys = daKeys;
  }
  
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Package-private, so only code in this package can lock or unlock a parameter.
   */
  void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * @return true if parameter is read-only
   */
  private boolean checkReadOnly() {
    // A writable parameter returns right away without building a stack trace.
    if(!readOnly) {
      return( false );
    }
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    String methodName = "??";
    if(stackTrace != null && stackTrace.length > 1) {
      // Index 1 of the stack trace is the method that called checkReadOnly (for example setUnit),
      // and its name is placed in the warning; "??" is used if the JVM supplies no such frame.
      methodName = stackTrace[1].getMethodName();
    }
    Parameter.log4j.warn(new StringBuilder().append(methodName).
        append( " method was called for a read-only parameter, parameter_name = " ).
        append( name ).toString());
    return( true );
  }
  
  /**
   * Return raw exkeys.
   * 
   * @return rawExkeys
   */
  String[] getRawExkeys() {
    // Returns null only when getExkeys() reports null; otherwise it returns the stored raw array.
    if( getExkeys() == null ) {
      return null;
    } // if
    else {
      return( rawExkeys );
    } // else
  } // getRawExkeys()

  /**
   * Set raw exkeys.
   * 
   * @param rawExkeys
   */
  void setRawExkeys(String[] rawExkeys) {
    // No read-only check and no null normalization, unlike setExkeys.
    this.rawExkeys = rawExkeys;
  } // setRawExkeys(String[] rawExkeys)
  
  /**
   * Return raw dakeys.
   * 
   * @return rawDakeys
   */
  String[] getRawDakeys() {
    if( getDakeys() == null ) {
      return null;
    } // if
    else {
      return( rawDakeys );
    } // else
  } // getRawDakeys()

  /**
   * Set raw dakeys.
   * 
   * @param rawDakeys
   */
  void setRawDakeys(String[] rawDakeys) {
    this.rawDakeys = rawDakeys;
  } // setRawDakeys(String[] rawDakeys)
  
	/**
	 * Package-private and not guarded by the read-only flag.
	 */
	void setSampleDate(int date) {
		this.sampleDate = date;
	}
	public int getSampleDate() {
		return( sampleDate );
	}
        
        public final ExternalSpec getExternalSpec() {
          return externalSpec;
        }

        public final void setExternalSpec(ExternalSpec externalSpec) {
          if (checkReadOnly()) {
            return;
          } // if
          this.externalSpec = externalSpec;
        }
	
	/**
	 * Counts elements equal to "." as a whole: {"A", ".", "."} gives 2, {"a.b"} gives 0, and a
	 * null array gives 0.
	 */
	private static final int countDots(String[] arr) {
		if(arr == null) {
			return 0;
		}
		int num = 0;
		for(int i = 0; i < arr.length; i++) {
			if(DOT.equals(arr[i])) {
				num++;
			}
		}
		return num;
	}
	/**
	 * @return the number of dots in <code>exkeys</code>
	 */
	final int getRawLevelExkeyNum() {
		return countDots(this.exkeys);
	}
  /**
   * @return the number of dots in <code>dakeys</code>
   */
	final int getRawLevelDakeyNum() {
		return countDots(this.dakeys);
	}

	/**
	 * Returns information about this parameter.
	 * @param buf Destination buffer.
	 */
	void logObject(StringBuffer buf) {
		log4j = Logger.getLogger(Parameter.class);
		log4j = Logger.getLogger(Parameter.class);
    // The first line always holds name, unit, id and date; the spec, key, comment and tag lines
    // are added only when present, and the comment and tags only when non-empty.
    buf.append("parameter name <").append(name).append(">; ");
    buf.append("unit <").append(unit).append(">; ");
    buf.append("sample id <").append(sampleId).append(">; ");
    buf.append("sample date <").append(sampleDate).append(">");
    buf.append('\n');
    if( specs != null ) {
    	buf.append(" spec: ");
    	specs.logObject(buf);
    	buf.append('\n');
    }
    if( exkeys != null ) {
    	buf.append(" exkeys: ");
    	buf.append(Arrays.toString(exkeys));
    	buf.append('\n');
    }
    if( dakeys != null ) {
    	buf.append(" dakeys: ");
    	buf.append(Arrays.toString(dakeys));
    	buf.append('\n');
    }
    if( extComment != null && !extComment.isEmpty() ) {
    	buf.append(" ext comment: ");
    	buf.append(extComment);
    	buf.append('\n');
    }
    if( tagIds != null && tagIds.length > 0 ) {
    	buf.append(" tags: ");
    	buf.append(Arrays.toString(tagIds));
    	buf.append('\n');
    }
	}
	
	/**
	 * Method formats parameter to string for "log"/"print" messages
	 * @param loggingBuf destination buffer
	 * @param logger logger
	 */
	public abstract void logParameter(StringBuffer loggingBuf, Logger logger);
	
	/**
	 * Returns the shared static logger that this class's warnings also go to.
	 */
	public static Logger getLogger() {
		return( log4j );
	}
}
