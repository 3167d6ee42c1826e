package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.data.DataCPRefParam;
import com.talriro.space.data.DataCalculatedParameter;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.UserException;

/**
 * <p>
 * This class is an internal (package protected) sub type of {@link ICalcParam} and encapsulates the local delegate implementation
 * for the {@link ICalcParam} interface API.
 */
final class CalculatedParameter extends BookmarkableObject implements ICalcParam {

	
	/**
	 * Static prototype needed for type safe conversions. 
	 * <p>Note: do not use the created array for anything else than casting purposes.
	 */
	final static ICalcParam[] NO_CALC_PARAM = new ICalcParam[0];

	/**
	 * Constant used for the internal data object to express "no active calculation" for the data object 
	 */
	private static final String NO_FLAG = "N";

	/**
	 * Constant used for the internal data object to express "active calculation" for the data object 
	 */
	private static final String YES_FLAG = "Y";
    
    /**
     * Never null after construction; the constructor rejects a null parent.
     */
    private ILDSFolder parent;

	/**
	 * Constructor. Create a new ICalcParam base on the passed argument. If provided parent is <i>null</i>, then an
	 * IllegalArgumentException is thrown.
	 *
	 * @param calcParam use as delegate for the new ICalcParam
	 * @param theParent defines the parent of the new object (cannot be <i>null</i>).
	 * @throws ServerException error during object construction 
	 */
	CalculatedParameter(DataCalculatedParameter calcParam, ILDSFolder theParent) throws ServerException,CommunicationException {
		// The Java rule that super comes first means the base object is built before a null parent
		// is rejected.
		super(calcParam);
		if (theParent == null) {
			throw new IllegalArgumentException("The parent of an Calculated Parameter cannot be null");
		}
		this.parent = theParent;
	}


	/**
	 * Sets the provided configuration attributes for the CalcParam.
	 */
	public void setConfig(CalcParamConfig config) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException {
		// Order matters: permission first, then validation, and only then are the changes applied
		// and saved. An invalid config therefore never touches the data object.
		if (!this.isWriteAllowed()) throw new NotPermittedException("No write permission for SPACE Calculated Parameter object " + getId());
		checkConfig(config, false/* no Create */);
		applyConfig(config);
		update();
	}

	public CalcParamConfig getConfig() throws CommunicationException, ServerException {
		CalcParamConfig config = null;
		try {
			DataCalculatedParameter dataCalcParam = (DataCalculatedParameter) getDataObject();
			// Details are loaded before any config field is read from the data object.
			dataCalcParam.fetchDetails();

			// initially set the set of possible extractor key values...
			config = new CalcParamConfig(dataCalcParam.getOwner(),dataCalcParam.getDivision(),getAvailableExtractorKeys());

			fillConfig(config);
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		return config;
	}

	public ILDSFolder getParent() {
		return parent;
	}

	/**
	 * @throws IllegalStateException if the the Calculated Parameter could not be deleted
	 */
	public short delete() throws ServerException, CommunicationException, NotPermittedException {
		if (!this.isDeleteAllowed()) throw new NotPermittedException("No delete permission for SPACE Calculated Parameter object " + getId());
		// Starts at -1 so that any result other than a reply of 1 ends in IllegalStateException.
		int answer = -1;
		try {
			answer = getDataObject().delete(32);
		} catch (UserException ue) {
			SpaceAPIExceptionMapper.throwAPIException(ue);
		} catch (RuntimeException re) {
			SpaceAPIExceptionMapper.throwAPIException(re);
		}
		// Only a reply of 1 from the data object counts as success, and success is reported as 0.
		if (answer == 1) {
            return 0;
        } else {
            throw new IllegalStateException("The Calculated Parameter could not be deleted");
        }
	}

	/**
	 * Applies the information contained in <i>config<i>. The previous config information
	 * is overwritten, without doing any checks!<br>
	 * This is an internal utility method, which quite low-level manipulates
	 * the internal DataObjects in preparation of the object <b>Update</b> or <b>Create</b>.
	 * @param config config to apply
	 */
	void applyConfig(CalcParamConfig config) {
		DataCalculatedParameter dataCalcParam = (DataCalculatedParameter) getDataObject();
		// Base attributes are applied before the calculated-parameter fields.
		super.applyConfig(config);
		dataCalcParam.setCalcParamName(config.getParamName());
		String cpUnit = null;
		// Without a factor, the literal unit "@trigger" is stored and the config's unit is
		// ignored. checkConfig requires a non-empty unit only when a factor is used.
		if (config.isUseFactor()) {
			cpUnit = config.getParamUnit();
		} else {
			cpUnit = "@trigger";
		}
		dataCalcParam.setCalcParamUnit(cpUnit);
		dataCalcParam.setCalcParamFactor(config.getParamFactor());
		dataCalcParam.setFormula(config.getFormula());
		dataCalcParam.setFormulaText(config.getFormulaText());
		dataCalcParam.setActive(config.isActiveCalculation() ? YES_FLAG : NO_FLAG);
		dataCalcParam.setCalcMailAddr(config.getMail());
		// The trigger is not null-checked here. This relies on checkConfig having rejected a
		// config without one.
		CalcParamTrigger paramTrigger = config.getTrigger();
		dataCalcParam.setTriggerParamName(paramTrigger.getParameterName());
		// Keys are stored as a map keyed by id, so two keys with the same id keep only the later
		// value.
		dataCalcParam.setTrgExkeys(getTriggersMap(paramTrigger.getTriggerKeys()));
		CalcParamReference[] references = config.getReferences();
		dataCalcParam.setRefParams(getRefParamList(references));
	}

	/**
	 * Retrieves the configuration information and stores it in <i>config</i>. The previous config information
	 * is overwritten, without any checks!<br>
	 * This is an internal utility method, which quite low-level collects
	 * the internal DataObject information into the extra provided argument.  
	 * @param config destination for retrieved configuration
	 */
	void fillConfig(CalcParamConfig config) {
		DataCalculatedParameter dataCalcParam = (DataCalculatedParameter) getDataObject();
		super.fillConfig(config);
		config.setParamName(dataCalcParam.getCalcParamName());
		config.setParamUnit(dataCalcParam.getCalcParamUnit());
		config.setParamFactor(dataCalcParam.getCalcParamFactor());
		StatCalcFormula formula = dataCalcParam.getFormula();
		// The formula id is narrowed to short for the config.
		config.setFormulaId((short)formula.getId());
		config.setReferenceParametersNo(formula.getRefParamNum());
		config.setFormulaText(dataCalcParam.getFormulaText());
		config.setActiveCalculation(YES_FLAG.equals(dataCalcParam.getActive()));
		config.setMail(dataCalcParam.getCalcMailAddr());
		CalcParamTrigger paramTrigger = new CalcParamTrigger();
		paramTrigger.setParameterName(dataCalcParam.getTriggerParamName());
		// An empty stored map becomes null here. The trigger stores it as null and reports it as
		// an empty array.
		paramTrigger.setTriggerKeys(getCPKeyIdValueArray(dataCalcParam.getTrgExkeys()));
		config.setTrigger(paramTrigger);
		List<DataCPRefParam> paramRefs = dataCalcParam.getRefParams();
		// References are set only when some are stored; otherwise config keeps whatever references
		// it already had.
		if (paramRefs != null && paramRefs.size() > 0) {
			CalcParamReference[] refConfig = new CalcParamReference[paramRefs.size()];
			CalcParamReference tmpRefConfig = null;
			for (int i = 0; i < paramRefs.size(); i++) {
				DataCPRefParam cpRef = paramRefs.get(i);
				tmpRefConfig = new CalcParamReference();
				tmpRefConfig.setParameterName(cpRef.getParamName());
				tmpRefConfig.setSelectionInterval(cpRef.getParamAge());
				tmpRefConfig.setReferenceKeys(getCPKeyIdValueArray(cpRef.getRefParamExkeys()));
				tmpRefConfig.setMinSmp(cpRef.getRef_param_min_smp());
				tmpRefConfig.setMaxSmp(cpRef.getRef_param_max_smp());
				refConfig[i] = tmpRefConfig;
			}
			config.setReferences(refConfig);
		}
	}

	/**
	 * Check if the passed config is valid. If this is the case, then the method returns otherwise
	 * a subclass of {@link InvalidConfigException} is thrown.
	 * @param config the config object to process
	 * @param insert flag if this config is used for creating (insert) a new object
	 * @throws InvalidConfigException if the provided config not contains valid information (see method description)
	 */
	void checkConfig(CalcParamConfig config, boolean insert) throws InvalidConfigException {
		super.checkConfig(config, insert);
		if (config.isUseFactor() && (config.getParamUnit() == null || config.getParamUnit().length() == 0 )) {
			throw new InvalidConfigException("Parameter Unit cannot be empty, when a factor should be applied");
		}
		// -1 is the value that means no formula was chosen.
		if (config.getFormulaId() == -1) {
			throw new InvalidConfigException("FormulaId was not set!");
		}
		CalcParamTrigger trigger = config.getTrigger();
		if (trigger == null) {
			throw new InvalidConfigException("It's not allowed to define an Calculated Parameter without a trigger");
		}
		String trigerParamName = trigger.getParameterName();
		if (trigerParamName == null || trigerParamName.length() == 0) {
			throw new InvalidConfigException("It's not allowed to define an Calculated Parameter without a trigger parameter name");
		}

		CPKeyIdValue[] keys = trigger.getTriggerKeys();
		if (keys != null) {
			String filter = null;
			// Every trigger filter value must be non-null and non-empty. An empty array passes and
			// means no filter.
			for (CPKeyIdValue key : keys) {
			    filter = key.getValue();
			    if (filter == null) {
			    	throw new InvalidConfigException("Filter value for trigger definition cannot be null or empty!");
				}
                if (filter.length() == 0) {
                    throw new InvalidConfigException("Filter value for trigger definition cannot be null or empty!");
                }
			}
		}
		// check reference parameter settings
		int refParamNo = config.getReferenceParametersNo();
		// With a count of 0 or less, the references are not checked at all.
		if (refParamNo > 0) {
			// then reference parameters defined
			if (config.getReferences()==null) {
				throw new InvalidConfigException("Number of reference parameters must be " + refParamNo + "but none is set.");
			} else {
			    // The count must match exactly; for example, a formula expecting 2 references
			    // rejects a config with 3.
			    if (config.getReferences().length!=refParamNo) {
                    throw new InvalidConfigException("Number of reference parameters must be " + refParamNo + " and now is " + config.getReferences().length);
				}
			}
			int minF = -1, maxF = -1;
			CalcParamReference ref = null;
			// Each reference needs min <= max, min >= the formula's min and max <= the formula's
			// max. For example, with formula bounds 2..10, min 3 and max 5 pass, but min 1 fails.
			for (int i = 0; i < refParamNo; i++) {
			       ref = config.getReferences()[i];
			       if (ref.getMinSmp() > ref.getMaxSmp()) {
			           throw new InvalidConfigException("Number of min samples "+ref.getMinSmp()+" for reference parameter at idx "+i+"must be >= max samples "+ref.getMaxSmp());
			       }
			       minF = config.getFormula().getRefParamMinSmp(i);
			       maxF = config.getFormula().getRefParamMaxSmp(i);
			       if (ref.getMinSmp() < minF) {
			           throw new InvalidConfigException("Number of min samples for reference parameter at idx "+i+"must be >= "+minF+", it is"+ref.getMinSmp());
			       }
                   if (ref.getMaxSmp() > maxF) {
                       throw new InvalidConfigException("Number of max samples for reference parameter at idx "+i+"must be <= "+maxF+", it is"+ref.getMaxSmp());
                   }
            }
		}

	}

    /**
     * Returns an empty list, never null, when there are no references.
     */
    private static List<DataCPRefParam> getRefParamList(CalcParamReference[] references){
		CamVector<DataCPRefParam> refVector = new CamVector<DataCPRefParam>();
        if (references == null || references.length == 0) {
        	return refVector;
        }

        DataCPRefParam tmpRef = null;
        for (CalcParamReference calcRef : references) {
            // The selection interval in seconds is stored as the parameter age.
            tmpRef = new DataCPRefParam(calcRef.getParameterName(), calcRef.getSelectionInterval());
            tmpRef.setRefParamExkeys(getTriggersMap(calcRef.getReferenceKeys()));
            tmpRef.setRef_param_min_smp(calcRef.getMinSmp());
            tmpRef.setRef_param_max_smp(calcRef.getMaxSmp());
            refVector.add(tmpRef);
        }
        return refVector;
    }

    /**
     * Returns null, not an empty array, for a missing or empty map. The CalcParam setters accept
     * null.
     */
    private static CPKeyIdValue[] getCPKeyIdValueArray(Map<Integer,String> keys){
        if (keys == null || keys.size() == 0) {
        	return null;
        }

        CPKeyIdValue[] keyArray = new CPKeyIdValue[keys.size()];
        int index = 0;
        CPKeyIdValue keyVal = null;
        for (Map.Entry<Integer, String> entry : keys.entrySet()) {
			// Integer ids are narrowed to short, so ids outside the short range would wrap.
			keyVal = new CPKeyIdValue(entry.getKey().shortValue(),entry.getValue());
			keyArray[index++] = keyVal;
		}
        return keyArray;
    }

    /**
     * This is a HashMap, so the key order is not kept. A round trip through getCPKeyIdValueArray
     * may return the keys reordered.
     */
    private static Map<Integer,String> getTriggersMap(CPKeyIdValue[] keys){
        Map<Integer,String> keysMap = new HashMap<Integer,String>();
        if (keys == null || keys.length == 0) {
        	return keysMap;
        }

        for (CPKeyIdValue key : keys) {
			keysMap.put((int)key.getId(),key.getValue());
		}
        return keysMap;
    }

    
    /**
     * Returns ids only, without values, as the set of keys a config may use. A missing data object
     * or an empty key list is an error.
     */
    private CPKeyIdValue[] getAvailableExtractorKeys(){
        DataCalculatedParameter dataCalcParam = (DataCalculatedParameter)getDataObject();
        if (dataCalcParam == null) {
            throw new IllegalStateException("The local dataCalcParam cannot be found");
        }
        List<DataLDSExKey> avKeys = dataCalcParam.getExKeys();
        if (avKeys == null || avKeys.size() == 0) {
        	throw new IllegalStateException("There are no extractor keys defined for the current object");
        }
        
        DataLDSExKey dataExkey = null;
        CPKeyIdValue[] calcParamExtKeys = new CPKeyIdValue[avKeys.size()];
        for (int i=0; i<avKeys.size(); i++) {          
          dataExkey = avKeys.get(i);
          calcParamExtKeys[i] = new CPKeyIdValue(dataExkey.getId());
        }
        return calcParamExtKeys;
      }
}
