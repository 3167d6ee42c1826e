package com.talriro.space.data;

import com.talriro.space.servers.SpaceServersWrapper;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 * These class represents a formula validator so it can check the
 * parameters that were introduced and validates the formula text.
 *
 *
 */
public final class FormulaContextValidator {

    private int ldsId;
    private int calcParamId;
    private String formulaText;
    private String triggerParamName;
    private Map<Integer, String> triggerParamKeys;
    private DataCPRefParam[] referenceParameter;

    /**
     * Constructor sets private variables to be used with the validate
     * method. Reference parameters must not be null.
     * 
     * @param theLdsId
     * @param theCalcParamId
     * @param theFormulaText
     * @param theTriggerParamName
     * @param theTriggerKeys
     * @param theReferenceParameters
     */
    public FormulaContextValidator(int theLdsId,
                                   int theCalcParamId,
                                   String theFormulaText,
                                   String theTriggerParamName,
                                   Map<Integer, String> theTriggerKeys,
                                   DataCPRefParam theReferenceParameters[]) {
        this.ldsId = theLdsId;
        this.calcParamId = theCalcParamId;
        this.formulaText = theFormulaText;
        this.triggerParamName = theTriggerParamName;
        // A null map becomes empty, so validateFormulaText can always call size().
        if (theTriggerKeys == null) {
            this.triggerParamKeys = new HashMap<Integer, String>();
        }
        else {
            this.triggerParamKeys = theTriggerKeys;
        }
        // Not checked; validateFormulaText reads its length and throws if it is null.
        this.referenceParameter = theReferenceParameters;
    }

    /**
     * validates the formula text. It checks the syntax of the text
     * 
     * @return the validation text returned by the server.
     * @throws UserException
     */
    public String validateFormulaText() throws UserException {
        int lds_id = 0;
        int calc_param_id = 0;
        short trg_exkey_num = 0;
        short ref_par_num = 0;
        short ref_exkey_num = 0;
        StringHolder validation_text = new StringHolder();

        lds_id = this.ldsId;
        calc_param_id = this.calcParamId;
        String calc_operation = this.formulaText;
        String trigger_param_name = this.triggerParamName;

        // Sizes are sent as short, so counts above 32767 would wrap.
        trg_exkey_num = (short)this.triggerParamKeys.size();
        short[] trg_exkey_id = new short[trg_exkey_num];
        String[] trg_exkey_val = new String[trg_exkey_num];

        int i = 0;

        // Ids and values are filled at the same index, in the map's iteration order.
        for (Integer key : triggerParamKeys.keySet()) {
            // the CORBA interface expects short ids
            trg_exkey_id[i] = key.shortValue();
            trg_exkey_val[i++] = triggerParamKeys.get(key);
        }

        ref_par_num = (short)referenceParameter.length;

        int totalRefExkeys = 0;
        String[] ref_param_name = new String[ref_par_num];
        int[] ref_param_max_age = new int[ref_par_num];
        short[] ref_par_exkeys = new short[ref_par_num];

        // get overall number of ref_exkeys
        for (int j = 0; j < ref_par_num; j++) {
            // The keys of all reference parameters go into one flat array, with ref_par_exkeys[k]
            // giving the count for parameter k. With 2 and 3 keys: total 5, counts {2,3}, indices
            // 0–1 and 2–4.
            totalRefExkeys += this.referenceParameter[j].getRefParamExkeys().size();
        }
        short[] ref_exkey_id = new short[totalRefExkeys];
        String[] ref_para_exkey_val = new String[totalRefExkeys];

        int refKeyIndex = 0;
        Map<Integer, String> tempRefExeysMap = null;

        for (int k = 0; k < ref_par_num; k++) {
            ref_param_name[k] = this.referenceParameter[k].getParamName();
            ref_param_max_age[k] = this.referenceParameter[k].getParamAge();
            ref_par_exkeys[k] = (short)this.referenceParameter[k].getRefParamExkeys().size();

            tempRefExeysMap = this.referenceParameter[k].getRefParamExkeys();
            for (Integer key : tempRefExeysMap.keySet()) {
                // the CORBA interface expects short ids
                ref_exkey_id[refKeyIndex] = key.shortValue();
                ref_para_exkey_val[refKeyIndex] = tempRefExeysMap.get(key);
                refKeyIndex++;
            }
        }

        ref_exkey_num = (short)totalRefExkeys;

        // The server writes its result into validation_text; a UserException from the call
        // propagates to the caller.
        SpaceServersWrapper.getAppServer().getFunctions()
            .c_val_formula_text(lds_id, calc_param_id, calc_operation, trigger_param_name,
                                trg_exkey_num, ref_par_num, ref_exkey_num, validation_text,
                                trg_exkey_id, trg_exkey_val,
                                ref_param_name, ref_param_max_age, ref_par_exkeys,
                                ref_exkey_id, ref_para_exkey_val);

        return validation_text.value;
    }
}
