/*
 * Holds one editable input request as a list of Parameter entries plus a current-parameter index,
 * LDS key data, timing settings and free-form input options, and turns it into a SpaceRequest.
 * Most setters that change a parameter fire a RequestEvent to every registered IRequestObserver so
 * views can refresh. The spcInp version decides whether key changes reach all parameters or only
 * the current one. It also decides whether createSpaceRequest puts key values on the request or on
 * each sample. Callers fill the parameters and keys first, may check them with isRequestValid,
 * then call createSpaceRequest with an empty vector.
 */
package com.talriro.space.inputclient.models;

import com.talriro.space.core.AttributiveChart;
import com.talriro.space.core.DisplayRule;
import com.talriro.space.core.SimulationFlag;
import com.talriro.space.core.WSpcInp;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceExtSpecLimits;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;
import com.talriro.space.inputapi.SpaceSpecLimits;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.inputclient.CollectorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class Request {

    private Date date = null;
    /**
     * While true, getDate ignores the stored date and returns the current time on each call.
     */
    private boolean now = true;
    /**
     * The version chosen here switches between the all-parameter and current-parameter key paths
     * below.
     */
    private WSpcInp spcInp = WSpcInp.W_SPC_INP6;
    private String bindString;
    private DisplayRule externalDisplayRule = DisplayRule.USE_INTERNAL_RULES;
    private SimulationFlag simulationFlag = SimulationFlag.NO_SIMULATION;
    private String senderAddress;
    private int numTestingCalls;
    private int testingInterval;
    private int timeout;
    private int ldsId;
    
    /**
     * Key lists for the whole request; getLdsExkeyNames and createSpaceRequest need ldsExkeys set
     * and non-null.
     */
    private List<KeyData> ldsExkeys;
    private List<KeyData> ldsDakeys;
    private int[] ldsRawExkeyIndexes;
    private int[] ldsRawDakeyIndexes;
    
    /**
     * Every current-parameter accessor indexes params with this value directly, so it must stay
     * below params.size() whenever those methods run.
     */
    private int crtParamIdx = 0;
    private Vector<Parameter> params = new Vector<Parameter>();
    private Map<String, String> inputOptions = new HashMap<String, String>();
    private String result;
    
    /**
     * Observers are called in the order they were added; addObserver keeps out nulls and equal
     * duplicates.
     */
    private List<IRequestObserver> reqObservers = new ArrayList<IRequestObserver>();
    
    public void addObserver(IRequestObserver reqObserver) {
        if (reqObserver != null && !reqObservers.contains(reqObserver)) 
            reqObservers.add(reqObserver);
    }
    
    public void removedObserver(IRequestObserver reqObserver) {
        // Removing an observer that was never added leaves the list unchanged.
        reqObservers.remove(reqObserver);
    }
    
    /**
     * Delivery is synchronous; an exception from one observer stops delivery to the rest.
     */
    public void notifyObservers(RequestEvent ev) {
        for (IRequestObserver ro : reqObservers) {
            ro.update(ev);
        }
    }
    
    public void setBindString(String aBindString) {
        this.bindString = aBindString;
        
    }
    
    public String getBindString() {
        return bindString;
    }

    public void setNumTestingCalls(int numCalls) {
        this.numTestingCalls = numCalls;
    }

    public int getNumTestingCalls() {
        return numTestingCalls;
    }

    public void setTestingInterval(int aTestInterval) {
        this.testingInterval = aTestInterval;
    }

    public int getTestingInterval() {
        return testingInterval;
    }

    public void setTimeout(int aTimeOut) {
        this.timeout = aTimeOut;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setSenderAddress(String aSenderAddress) {
        this.senderAddress = aSenderAddress;
    }
    
    public void setLdsId(int id) {
        this.ldsId = id;
    }
    
    public int getLdsId() {
        return this.ldsId;
    }
    
    /**
     * With a current parameter named "Temp", createTitle("Chart") returns "Chart: Temp"; with no
     * parameters it returns "Chart: ?".
     */
    public String createTitle(String title) {
        Parameter crtParam = getCurrentParameter();
        title += ": " + ((crtParam != null) ? crtParam.getName() : "?");
        return title;
    }
    
    public void setLdsExkeys(List<KeyData> keys) {
        this.ldsExkeys = keys;
    }
    
    public List<KeyData> getLdsExkeys() {
        return ldsExkeys;
    }
    
    /**
     * Names keep the order of ldsExkeys, so index i of the result matches key i.
     */
    public String[] getLdsExkeyNames() {
        String[] exkeyNames = new String[ldsExkeys.size()];
        for (int i = 0; i < ldsExkeys.size(); i++) {
            KeyData key = ldsExkeys.get(i);
            exkeyNames[i] = key.getName();
        }
        return exkeyNames;
    }
    
    public void setLdsDakeys(List<KeyData> keys) {
        this.ldsDakeys = keys;
    }
    
    public List<KeyData> getLdsDakeys() {
        return ldsDakeys;
    }
    
    public void setLdsRawLevelExkeys(int[] exkeyIndexes) {
        this.ldsRawExkeyIndexes = exkeyIndexes;
    }
    
    public int[] getLdsRawLevelExKeys() {
        return this.ldsRawExkeyIndexes;
    }
    
    public void setLdsRawLevelDakeys(int[] dakeyIndexes) {
        this.ldsRawDakeyIndexes = dakeyIndexes;
    }
    
    public int[] getLdsRawLevelDaKeys() {
        return this.ldsRawDakeyIndexes;
    }
    
    /**
     * Copies the elements into a fresh Vector, so later changes to the caller's list do not reach
     * this request; crtParamIdx is left as it was and no event fires.
     */
    public void setParameters(List<Parameter> theParameters) {
        this.params = new Vector<Parameter>();
        for (Parameter p : theParameters) {
            params.add(p);
        }
    }
    
    /**
     * Returns the live Vector, so edits made through it bypass observer notification.
     */
    public List<Parameter> getParameters() {
        return params;
    }

    /**
     * The cast to short wraps if more than 32767 parameters exist.
     */
    public short getParametersNumber() {
        return (short)params.size();
    }
    
    /**
     * Appends a copy made by the Parameter copy constructor and fires CREATE_PARAM; a null
     * argument returns null with no event. The current index is not moved to the new entry.
     */
    public Parameter createNewParam(Parameter aParam) {
        Parameter newParam = null;
        if (aParam != null) {
            newParam = new Parameter(aParam);
            params.add(newParam);
            notifyObservers(RequestEvent.CREATE_PARAM);
        }
        return newParam;
    }
    
    /**
     * Returns null for an empty list instead of indexing it.
     */
    public Parameter getCurrentParameter() {
        return (!params.isEmpty()) ? params.get(crtParamIdx) : null;
    }
    
    /**
     * No range check is done, and SELECT_PARAM fires even when the index does not change.
     */
    public void setCrtParamIdx(int theCrtParamIdx) {
        crtParamIdx = theCrtParamIdx;
        notifyObservers(RequestEvent.SELECT_PARAM);
    }
    
    public int getCrtParamIdx() {
        return crtParamIdx;
    }
    
    /**
     * Later parameters shift down by one, so the unchanged index now points at the next one. If
     * the last one was removed, the index equals the size until setCrtParamIdx is called.
     */
    public void deleteParam() {
        params.remove(crtParamIdx);
        notifyObservers(RequestEvent.DELETE_PARAM);
    }
    
    public void setParameterName(String name, int position) {
        params.get(position).setName(name);
        notifyObservers(RequestEvent.CHANGE_PARAM_NAME);
    }
    
    public String getParameterName(int position) {
        return params.get(position).getName();
    }
    
    public void setParameterUnit(String aUnit, int position) {
        params.get(position).setUnit(aUnit);
        notifyObservers(RequestEvent.ANY);
    }
    
    public String getParameterUnit(int position) {
        return params.get(position).getUnit();
    }
    
    public void setInputOptions(Map<String, String> options) {
        this.inputOptions = options;
    }
    
    public Map<String, String> getInputOptions() {
        return this.inputOptions;
    }
    
    public List<KeyData> getExkeys(int position) {
        return params.get(position).getExkeys();
    }
    
    public List<KeyData> getDakeys(int position) {
        return params.get(position).getDakeys();
    }
    
    public List<KeyData> getAllKeys() {
        return params.get(crtParamIdx).getAllKeys();
    }
    
    public void setAllKeys(int position, List<KeyData> theExkeys, List<KeyData> theDakeys) {
        params.get(position).setAllKeys(theExkeys, theDakeys);
        notifyObservers(RequestEvent.CHANGE_KEYS);
    }
    
    /**
     * The two listed versions push the key into every parameter, while versions with id 3 or more
     * touch only the current one. CHANGE_KEYS fires in every case, even when neither branch
     * matched.
     */
    public void setKeyValue(KeyData key) {
        if (spcInp == WSpcInp.W_SPC_INP || spcInp == WSpcInp.W_SPC_INP2) {
            for (Parameter param : params) {
                param.setKeyValue(key);
            }
        }
        if (spcInp.getId() >= 3) {
            params.get(crtParamIdx).setKeyValue(key);
        }
        notifyObservers(RequestEvent.CHANGE_KEYS);
    }
    
    /**
     * Uses the same version-based choice of target parameters as setKeyValue.
     */
    public void setKeyAsRawKey(KeyData key) {
        if (spcInp == WSpcInp.W_SPC_INP || spcInp == WSpcInp.W_SPC_INP2) {
            for (Parameter param : params) {
                param.setKeyAsRawKey(key);
            }
        }
        if (spcInp.getId() >= 3) {
            params.get(crtParamIdx).setKeyAsRawKey(key);
        }
        notifyObservers(RequestEvent.CHANGE_KEYS);
    }
    
    /**
     * Uses the same version-based choice of target parameters as setKeyValue.
     */
    public void setKeyLocked(KeyData key) {
        if (spcInp == WSpcInp.W_SPC_INP || spcInp == WSpcInp.W_SPC_INP2) {
            for (Parameter param : params) {
                param.setKeyLocked(key);
            }
        }
        if (spcInp.getId() >= 3) {
            params.get(crtParamIdx).setKeyLocked(key);
        }
        notifyObservers(RequestEvent.CHANGE_KEYS);
    }
    
    String[] getDakeyNames(int position) {
        return params.get(position).getDakeyNames();
    }
    
    public List<KeyData> getRawExkeys(int position) {
        return params.get(position).getRawExkeys();
    }
    
    public List<KeyData> getRawDakeys(int position) {
        return params.get(position).getRawDakeys();
    }
    
    public List<KeyData> getRawKeys(int position) {
        return params.get(position).getRawKeys();
    }
    
    public WSpcInp getSpcInp() {
        return spcInp;
    }
    
    /**
     * Changing the version changes which parameters later key setters reach and where
     * createSpaceRequest stores key values.
     */
    public void setSpcInpVersion(WSpcInp aSpcInp) {
        this.spcInp = aSpcInp;
        notifyObservers(RequestEvent.CHANGE_SPC_INP_VER);
    }
    
    
    /**
     * When aNow is true, aSampleDate is kept but not returned by getDate.
     */
    public void setDate(Date aSampleDate, boolean aNow) {
        this.date= aSampleDate;
        this.now = aNow;
        notifyObservers(RequestEvent.ANY);
    }
    public Date getDate() {
        return now ? new Date() : date;
    }
    
    public void setExternalDisplayRule(DisplayRule anExternalDisplayRule) {
        this.externalDisplayRule = anExternalDisplayRule;
    }
    
    public void setSimulationFlag(SimulationFlag aSimulationFlag) {
        this.simulationFlag = aSimulationFlag;
    }
    
    public void setIsSpec(boolean isSpec, int position) {
        params.get(position).setIsSpecSent(isSpec);
        notifyObservers(RequestEvent.ANY);
    }
    
    public void setIsExtSpec(boolean isExtSpec, int position) {
        params.get(position).setExtSpecSent(isExtSpec);
        notifyObservers(RequestEvent.ANY);
    }
    
    public boolean isSpecSent(int position) {
        return params.get(position).isSpecSent();
    }
    
    public boolean isExtSpecSent(int position) {
        return params.get(position).isExtSpecSent();
    }
    
    public boolean isAcceptSent(int position) {
        return params.get(position).isAcceptanceLimitSent();
    }
    
    public void setType(Parameter.Type aType, int position) {
        Parameter p = params.get(position);
        p.setType(aType);
        // An attributive parameter with an empty unit gets the NP chart's unit as a default; the
        // unit must be non-null for this check.
        if (aType == Parameter.Type.ATTRIBUTIVE && p.getUnit().equals("")) {
            p.setUnit(AttributiveChart.NP.getUnit());
        }
        RequestEvent ev = getAppropiateEvent(aType);
        notifyObservers(ev);
    }
    
    /**
     * Maps a parameter type to its creation event; a type outside the three cases yields null,
     * which is then passed to observers as is.
     */
    private static RequestEvent getAppropiateEvent(Parameter.Type aType) {
        RequestEvent ev = null;
        
        switch (aType) {
          case RAW_VALUES:
                ev = RequestEvent.CREATE_RAW_VALUES;
                break;
            case COMPRESSED:
                ev = RequestEvent.CREATE_COMPRESED_SAMPLE;
                break;
            case ATTRIBUTIVE:
                    ev = RequestEvent.CREATE_ATTRIBUTIVE;
                break;
        }
        return  ev;
    }
    
    public Parameter.Type getType() {
        return getType(crtParamIdx);
    }
    
    public Parameter.Type getType(int position) {
        return params.get(position).getType();
    }
    
    public String getComment() {
        return params.get(crtParamIdx).getComment();
    }
    
    public void setComment(String newComment) {
        params.get(crtParamIdx).setComment(newComment);
    }
    
    public SpaceStatistics getStatistics() {
        return params.get(crtParamIdx).getStatistics();
    }
   
    public void setStatistics(SpaceStatistics newStat) {
        params.get(crtParamIdx).setStatistics(newStat);
    }

    public void setSpecLimit(SpaceSpecLimits spec) {
        params.get(crtParamIdx).setSpecLimit(spec);
        notifyObservers(RequestEvent.ANY);
    }
    
    public void setExtSpecLimit(SpaceExtSpecLimits extSpec) {
        params.get(crtParamIdx).setExtSpecLimit(extSpec);
        notifyObservers(RequestEvent.ANY);
    }

    public SpaceSpecLimits getSpecLimit(int position) {
        return  params.get(position).getSpecLimit();
    }

    public SpaceExtSpecLimits getExtSpecLimit(int position) {
        return params.get(position).getExtSpecLimit();
    }
    
    public AcceptanceLimits getAcceptanceLimits() {
        return params.get(getCrtParamIdx()).getAcceptanceLimits();
    }
    
    public void setAcceptanceLimits(AcceptanceLimits acceptLimits) {
        params.get(getCrtParamIdx()).setAcceptanceLimits(acceptLimits);
    }
    
    /**
     * Fires the creation event for the current parameter's type, as setType does, so observers
     * rebuild that view.
     */
    public void setRandomRawValues(boolean isMeanExact, boolean isRangeExact) {
        params.get(crtParamIdx).setRandomRawValues(isMeanExact, isRangeExact);
        RequestEvent ev = getAppropiateEvent(getType());
        notifyObservers(ev);
    }

    public List<Individual> getIndividuals() {
        return getIndividuals(crtParamIdx);
    }

    private List<Individual> getIndividuals(int position) {
        return params.get(position).getIndividuals();
    }
    
    /**
     * Unlike most parameter mutators here, this fires no event.
     */
    public void addNewIndividual() {
        Parameter param = params.get(crtParamIdx);
        param.addNewIndividual();
    }
    void setAttributiveDataAt(Vector<SpaceAttributiveData> theAttributiveData, int position) {
        params.get(position).setAttributiveDataAt(theAttributiveData);
    }
    
    public List<SpaceAttributiveData> getAttributiveDataAt(int position) {
        return params.get(position).getAttributiveDataAt();
    }
    
    public String getResult() {
        return this.result;
    }
    
    public void setResult(String aResult) {
        this.result = aResult;
        notifyObservers(RequestEvent.UPDATE_RESULT);
    }
    
    /**
     * Stores an empty string, not null, and therefore also fires UPDATE_RESULT.
     */
    public void clearResult() {
        setResult("");
    }

    /**
     * Checks parameters in list order, giving each its index, and throws on the first non-null
     * message. It never returns false, and an empty list passes.
     */
    public boolean isRequestValid() throws CollectorException {
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            String msg = param.isValid(i);
            if (msg != null) {
                throw new CollectorException(msg);
            }
        }
        return true;
    }
    
    public SpaceRequest createSpaceRequest(Vector<SpaceSample> spaceSamples) {
        
        // The date is read once so the request and the stored date hold the same instant. setDate
        // keeps the now flag and fires ANY.
        Date reqDate = getDate();
        setDate(reqDate, now);    // needs to set the crt date to the request
        
        // getLdsExkeyNames supplies the exkey names, so ldsExkeys must already be set.
        SpaceRequest spaceRequest = new SpaceRequest(ldsId, "", reqDate,
                                                     externalDisplayRule.getId(),
                                                     getLdsExkeyNames());
        spaceRequest.setServerPool(null);
        spaceRequest.setTimeout(timeout);
        spaceRequest.setBindString(bindString);
        
        // A sender is added only when one is set and non-empty.
        if (senderAddress != null && senderAddress.length() != 0)
            spaceRequest.setSenderAddresses(new String[] { senderAddress });
        
        spaceRequest.setSimulationFlag(simulationFlag.getId());
        spaceRequest.setSpcInpVersion(getSpcInp().getId());
        
        short numParams = getParametersNumber();
        // rv_store_flag is reused across iterations. For parameters [RAW, COMPRESSED], sample 1 is
        // built with "N" and set to "Y", and sample 2 is built with "Y" and set to "N" at the
        // setRvStoreFlag call.
        String spc_flag_extern = "N";
        String rv_store_flag = "N";
        for (int p = 0; p < numParams; p++) {
            Parameter param = params.get(p);

            SpaceSample spaceSample = new SpaceSample(param.getName(), param.getUnit(),
                                                      spc_flag_extern, param.getComment(),
                                                      rv_store_flag);

            // For the two listed versions the key values sit on the request itself, and each
            // iteration overwrites them. With three parameters, the request ends up carrying the
            // third parameter's values.
            if (getSpcInp() == WSpcInp.W_SPC_INP || getSpcInp() == WSpcInp.W_SPC_INP2) {
                spaceRequest.setExkeyValues(param.getExkeyValues());
                spaceRequest.setDatkeyValues(param.getDakeyValues());
            }
            // Versions with id 3 or more carry key values on each sample, so every parameter keeps
            // its own.
            if (getSpcInp().getId() >= 3) {
                spaceSample.setExkeyValue(param.getExkeyValues());
                spaceSample.setDakeyValue(param.getDakeyValues());
            }

            // Raw values are sent for RAW_VALUES and statistics for the other two types;
            // attributive data is added as well for ATTRIBUTIVE.
            switch (param.getType()) {
            case RAW_VALUES:
                rv_store_flag = "Y";
                spaceSample.setRawValues(param.getSpaceRawValues());
                break;
            case COMPRESSED:
                rv_store_flag = "N";
                spaceSample.setStatistics(param.getStatistics());
                break;
            case ATTRIBUTIVE:
                rv_store_flag = "N";
                spaceSample.setStatistics(param.getStatistics());
                List<SpaceAttributiveData> attrData = param.getAttributiveDataAt();
                for (SpaceAttributiveData data : attrData) {
                    spaceSample.addAttributiveData(data);
                }
                    break;
            }

            spaceSample.setRvStoreFlag(rv_store_flag);
            // An unsent spec is sent as SPECS_DISABLED, while an unsent extended spec is sent as
            // null.
            spaceSample.setSpecLimit((param.isSpecSent()) ? param.getSpecLimit()
                                                          : SpaceSpecLimits.SPECS_DISABLED);
            spaceSample.setExtSpecLimit((param.isExtSpecSent()) ? param.getExtSpecLimit() : null);

            // Acceptance limits are set only when flagged as sent, so getAcceptanceLimits is only
            // read in that case.
            if (param.isAcceptanceLimitSent()) {
                spaceSample.setAcceptanceLimits(param.isAcceptanceLimitSent(), 
                        param.getAcceptanceLimits().getLower(),
                        param.getAcceptanceLimits().getUpper());
            }
            spaceSample.setTagIds(param.getSampleTagIds());

            // Samples are appended to the caller's vector, and any entries already in it are
            // passed to setSamples too.
            spaceSamples.add(spaceSample);
        }
        spaceRequest.setSamples(spaceSamples);
        
        // Options are copied in the map's iteration order; nothing here sorts them.
        for (String optName : inputOptions.keySet()) {
            spaceRequest.addIputOption(optName, inputOptions.get(optName));
        }
        return spaceRequest;
        
    }

}
