package com.talriro.space.dashboard.refresh;

import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.statcalc.Sample;

import org.omg.CORBA.UserException;

/**
 * A sample data object.
 */
public final class DbSample {
  /**
   * Flag strings are read one character at a time. A limit is copied only where its position holds
   * Y; otherwise its field stays null, so a null Double here means that limit was not enabled.
   */
  private static final char Y_FLAG = 'Y';
  private static final char N_FLAG = 'N';
  private Sample statSample;
  /**
   * Holds 1000 times the retriever's sample_date value, for example 1,700,000,000 becomes
   * 1,700,000,000,000.
   */
  private long	sampleDate;
  private Double	specUpper;
  private Double	specTarget;
  private Double	specLower;
  private String	specTargetOrigin;
  private String	specLimitEnable;
  private Double	extSpecUpper;
  private Double	extSpecLower;
  private String	spcFlagIntern;
  private String	spcFlagExtern;
  private Double	extMvUcl;
  private Double	extMvLcl;
  private Double	extMvCenter;
  private Double	extSUcl;
  private Double	extSLcl;
  private Double	extSCenter;
  private Double	extRUcl;
  private Double	extRLcl;
  private Double	extRCenter;
  private Double	extRawUcl;
  private Double	extRawLcl;
  private Double	extRawCenter;
  private int[]	valTypeId;
  private String[]	prioViol; 
  private int	caIdSelected;
  private String	violComment;
  private String	violCommentFlag;
  private long	violDate;
  private String	spcComIntern;
  private String	spcComExtern;
  private String[]	exKeys;
  private String[]	datKeys;
  
  /**
   * Instances come only from getDbSamples, which sets every field once; there are no setters.
   */
  private DbSample() {
  }
  /**
   * Retrieve the DBSample or DBSamples.
   * @param chId the database channel id.
   * @param ckcId the database ckc id.
   * @param selectRawIfNotInBlob passed on to the sample retrieval.
   * @return the samples, or null if there are none.
   */
  public static DbSample[] getDbSamples(Integer chId, Integer ckcId, boolean selectRawIfNotInBlob) throws UserException {
    // Per-sample columns are indexed by the sample position i. Violation ids and key values come
    // from flat arrays shared by all samples, and running indexes consume them in sample order.
    DbSample[] dbSamples = null;
    if (chId == null || ckcId == null) {
      throw new IllegalArgumentException("Channel Id or ckc Id can not be null!");
    }
    SampleRetriever retirever = new SampleRetriever();
    Sample [] samples = retirever.getSamples(chId, ckcId, selectRawIfNotInBlob);
    // Null, not an empty array, is returned when there are no samples. Returning here also keeps
    // the per-sample divisions below from dividing by zero.
    if (samples == null || samples.length == 0) { 
      return null;
    }
    dbSamples = new DbSample[samples.length];
    int violIndex = 0;
    int exKeyIndex = 0;
    int datKeyIndex = 0;
    int exKeyNo = retirever.sample_exval_tot_l2.value;
    int datKeyNo = retirever.sample_datval_tot_l2.value;
    // Key totals are split evenly with integer division. For example, 10 ex keys over 3 samples
    // give 3 per sample, and the tenth key is never read.
    int exkeyPerSample = exKeyNo/dbSamples.length;
    int datkeyPerSample = datKeyNo/dbSamples.length;
    DbSample dbSample = null;
    for (int i = 0; i < dbSamples.length; i++) {
      dbSample = new DbSample();
      dbSamples[i] = dbSample;
      dbSample.statSample = samples[i];
      // The 1000L factor makes the product a long, so large values cannot wrap in int arithmetic.
      dbSample.sampleDate = 1000L*  retirever.sample_date.value[i];
      String targetOrg = retirever.spec_target_origin.value[i];
      String specLimitEnabled = retirever.spec_limit_enable.value[i];
      dbSample.specTargetOrigin = targetOrg;
      dbSample.specLimitEnable = specLimitEnabled;
      // spec_limit_enable must hold at least two characters. Position 0 gates the upper limit and
      // position 1 gates the lower limit.
      if (Y_FLAG == specLimitEnabled.charAt(0)) {
        dbSample.specUpper = new Double(retirever.spec_upper.value[i]);
      }
      if (Y_FLAG == specLimitEnabled.charAt(1)) {
        dbSample.specLower = new Double(retirever.spec_lower.value[i]);
      }
      // A null origin maps to character 0, and then the target is read. A non-null origin must not
      // be empty, or charAt throws. Only M or ? leave specTarget null.
      char target = (targetOrg != null) ? targetOrg.charAt(0): 0;
      if (('M' != target) && ('?' != target)) {
        dbSample.specTarget = new Double(retirever.spec_target.value[i]);
      }
      // Uses the same two-position layout as spec_limit_enable, and must also hold at least two
      // characters.
      String extSpecLimitEnabled = retirever.ext_spec_lim_enable.value[i];
      if (Y_FLAG == extSpecLimitEnabled.charAt(0)) {
        dbSample.extSpecUpper = new Double(retirever.ext_spec_upper.value[i]);
      }
      if (Y_FLAG == extSpecLimitEnabled.charAt(1)) {
        dbSample.extSpecLower = new Double(retirever.ext_spec_lower.value[i]);
      }
      dbSample.spcFlagIntern = retirever.spc_flag_intern.value[i];
      dbSample.spcFlagExtern = retirever.spc_flag_extern.value[i];
      String limitEnabled = retirever.limit_enable.value[i];
      // limit_enable must be at least 29 characters long because position 28 is read. An N at
      // position 9 leaves all twelve external control limits null, whatever the other positions
      // hold.
      if (N_FLAG != limitEnabled.charAt(9)) {
        if (Y_FLAG ==limitEnabled.charAt(0)) {
          dbSample.extMvLcl = new Double(retirever.ext_mv_lcl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(6)) {
          dbSample.extMvCenter = new Double(retirever.ext_mv_center.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(1)) {
          dbSample.extMvUcl = new Double(retirever.ext_mv_ucl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(2)) {
          dbSample.extSLcl = new Double(retirever.ext_sigma_lcl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(7)) {
          dbSample.extSCenter = new Double(retirever.ext_sigma_center.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(4)) {
          dbSample.extSUcl = new Double(retirever.ext_sigma_ucl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(28)) {
          dbSample.extRLcl = new Double(retirever.ext_range_lcl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(8)) {
          dbSample.extRCenter = new Double(retirever.ext_range_center.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(3)) {
          dbSample.extRUcl = new Double(retirever.ext_range_ucl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(19)) {
          dbSample.extRawLcl = new Double(retirever.ext_raw_lcl.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(20)) {
          dbSample.extRawCenter = new Double(retirever.ext_raw_center.value[i]);
        }
        if (Y_FLAG ==limitEnabled.charAt(21)) {
          dbSample.extRawUcl = new Double(retirever.ext_raw_ucl.value[i]);
        }
      }
      // This sample takes viol_count entries from val_type_ids, starting where the previous sample
      // stopped. If tot_viol_count is reached first, the remaining valTypeId slots stay 0 and
      // their prioViol entries stay null.
      short violCount = retirever.viol_count.value[i];
      dbSample.valTypeId = new int[violCount]; 
      dbSample.prioViol =new String[violCount]; 
      int prioViolId = retirever.prio_val_type_id.value[i];
      for (int j = 0; (j < violCount) && (violIndex < retirever.tot_viol_count.value); j++) {
        int violId = retirever.val_type_ids.value[violIndex++];
        dbSample.valTypeId[j] = violId; 
        // Every entry equal to prio_val_type_id is marked Y, so a repeated id gives more than one
        // Y.
        if (violId == prioViolId) {
          dbSample.prioViol[j] = "Y";
        } else {
          dbSample.prioViol[j] = "N";
        }
      }
      dbSample.caIdSelected =  retirever.ca_id_selected.value[i];
      dbSample.violComment = retirever.viol_comment.value[i];
      dbSample.violCommentFlag = retirever.viol_comment_flag.value[i];
      // Uses the same 1000L scaling as sampleDate.
      dbSample.violDate = 1000L * retirever.viol_comment_date.value[i];
      dbSample.spcComIntern = retirever.spc_com_intern.value[i];
      dbSample.spcComExtern = retirever.spc_com_extern.value[i];
      
      // Sample i takes the keys i*per through i*per+per-1 of the flat array. With 3 per sample,
      // for example, sample 1 takes keys 3 to 5.
      dbSample.exKeys = new String[exkeyPerSample];
      for (int j = 0; (j < exkeyPerSample) && (exKeyIndex < exKeyNo); j++) {
        dbSample.exKeys[j] = retirever.exkey_value.value[exKeyIndex++]; 
      }
      dbSample.datKeys= new String[datkeyPerSample];
      for (int j = 0; (j < datkeyPerSample) && (datKeyIndex < datKeyNo); j++) {
        dbSample.datKeys[j] = retirever.dakey_value.value[datKeyIndex++]; 
      }
    }
    return dbSamples;
  }
  /**
   * Gets the attribute extMvCenter. 
   * @return Returns the attribute extMvCenter.
   */
  public Double getExtMvCenter() {
    return extMvCenter;
  }
  /**
   * Gets the attribute extMvLcl. 
   * @return Returns the attribute extMvLcl.
   */
  public Double getExtMvLcl() {
    return extMvLcl;
  }
  /**
   * Gets the attribute extMvUcl. 
   * @return Returns the attribute extMvUcl.
   */
  public Double getExtMvUcl() {
    return extMvUcl;
  }
  /**
   * Gets the attribute extRawCenter. 
   * @return Returns the attribute extRawCenter.
   */
  public Double getExtRawCenter() {
    return extRawCenter;
  }
  /**
   * Gets the attribute extRawLcl. 
   * @return Returns the attribute extRawLcl.
   */
  public Double getExtRawLcl() {
    return extRawLcl;
  }
  /**
   * Gets the attribute extRawUcl. 
   * @return Returns the attribute extRawUcl.
   */
  public Double getExtRawUcl() {
    return extRawUcl;
  }
  /**
   * Gets the attribute extRCenter. 
   * @return Returns the attribute extRCenter.
   */
  public Double getExtRCenter() {
    return extRCenter;
  }
  /**
   * Gets the attribute extRLcl. 
   * @return Returns the attribute extRLcl.
   */
  public Double getExtRLcl() {
    return extRLcl;
  }
  /**
   * Gets the attribute extRUcl. 
   * @return Returns the attribute extRUcl.
   */
  public Double getExtRUcl() {
    return extRUcl;
  }
  /**
   * Gets the attribute extSCenter. 
   * @return Returns the attribute extSCenter.
   */
  public Double getExtSCenter() {
    return extSCenter;
  }
  /**
   * Gets the attribute extSLcl. 
   * @return Returns the attribute extSLcl.
   */
  public Double getExtSLcl() {
    return extSLcl;
  }
  /**
   * Gets the attribute extSUcl. 
   * @return Returns the attribute extSUcl.
   */
  public Double getExtSUcl() {
    return extSUcl;
  }
  /**
   * Gets the attribute sampleDate. 
   * @return Returns the attribute sampleDate.
   */
  public long getSampleDate() {
    return sampleDate;
  }
  
  /**
   * Gets the attribute spcFlagExtern. 
   * @return Returns the attribute spcFlagExtern.
   */
  public String getSpcFlagExtern() {
    return spcFlagExtern;
  }
  /**
   * Gets the attribute spcFlagIntern. 
   * @return Returns the attribute spcFlagIntern.
   */
  public String getSpcFlagIntern() {
    return spcFlagIntern;
  }
  /**
   * Gets the attribute specLimitEnable. 
   * @return Returns the attribute specLimitEnable.
   */
  public String getSpecLimitEnable() {
    return specLimitEnable;
  }
  /**
   * Gets the attribute specLower. 
   * @return Returns the attribute specLower.
   */
  public Double getSpecLower() {
    return specLower;
  }
  /**
   * Gets the attribute specTarget. 
   * @return Returns the attribute specTarget.
   */
  public Double getSpecTarget() {
    return specTarget;
  }
  /**
   * Gets the attribute specTargetOrigin. 
   * @return Returns the attribute specTargetOrigin.
   */
  public String getSpecTargetOrigin() {
    return specTargetOrigin;
  }
  public Double getExtSpecUpper() {
    return extSpecUpper;
  }
  public Double getExtSpecLower() {
    return extSpecLower;
  }
  /**
   * Gets the attribute specUpper. 
   * @return Returns the attribute specUpper.
   */
  public Double getSpecUpper() {
    return specUpper;
  }
  /**
   * Gets the attribute statSample. 
   * @return Returns the attribute statSample.
   */
  public Sample getStatSample() {
    return statSample;
  }
  /**
   * Gets the attribute caIdSelected. 
   * @return Returns the attribute caIdSelected.
   */
  public int getCaIdSelected() {
    return caIdSelected;
  }
  /**
   * Gets the attribute prioViol. 
   * @return Returns the attribute prioViol.
   */
  public String[] getPrioViol() {
    return prioViol;
  }
  /**
   * Gets the attribute spcComExtern. 
   * @return Returns the attribute spcComExtern.
   */
  public String getSpcComExtern() {
    return spcComExtern;
  }
  /**
   * Gets the attribute spcComIntern. 
   * @return Returns the attribute spcComIntern.
   */
  public String getSpcComIntern() {
    return spcComIntern;
  }
  /**
   * Gets the attribute valTypeId. 
   * @return Returns the attribute valTypeId.
   */
  public int[] getValTypeId() {
    return valTypeId;
  }
  /**
   * Gets the attribute violComment. 
   * @return Returns the attribute violComment.
   */
  public String getViolComment() {
    return violComment;
  }
  /**
   * Gets the attribute violCommentFlag. 
   * @return Returns the attribute violCommentFlag.
   */
  public String getViolCommentFlag() {
    return violCommentFlag;
  }
  /**
   * Gets the attribute violDate. 
   * @return Returns the attribute violDate.
   */
  public long getViolDate() {
    return violDate;
  }

  /**
   * Gets the attribute datKeys. 
   * @return Returns the attribute datKeys.
   */
  public String[] getDatKeys() {
    return datKeys;
  }
  /**
   * Gets the attribute exKeys. 
   * @return Returns the attribute exKeys.
   */
  public String[] getExKeys() {
    return exKeys;
  }
  
  /**
   * Get the info IF XPI
   */
    public boolean hasXPITagEffect() {
	  // Reads the tag effect from the wrapped statistics sample.
	  return statSample.hasTagEffect(SampleTagEffect.EXCLUDE_FROM_PI_CALCULATION);
	}
	/**
	   * Get the info IF RRW
	 */
	 public boolean hasRRWTagEffect() {
	   return statSample.hasTagEffect(SampleTagEffect.RESET_REPORT_WINDOW);
	 }
}
