package com.talriro.space.core;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SampleChCkcId;
import com.talriro.space.common.ValuationConstants;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * The SampleChart class is the Client class used to represent a combination of
 * a particular space_server Sample and the Chart instance associated to it.
 * 
 * 
 */
public final class SampleChart implements ISampleChart
{
  /**
   * Holds references to the given sample and ChCkcId, not copies; the constructor and setters
   * write to those shared objects.
   */
  private LightSample sample;
  private ChCkcId chCkcId;
  private NormalizationMode normMode;
  private Limit meanLimits;
  private List<Violation> violations;
  private int caId;

  /**
   * Initializes this instance with the given data.
   * 
   * @param aSample -> Sample
   * @param theChCkcId -> ChCkcId
   * @param ldsId Integer[i]
   * @param mode -> NormalizationMode[i]
   * @param theUcl Double[i]
   * @param theLcl Double[i]
   * @param theCenter Double[i]
   * @param theViolIdsList List <Number> [i]
   * @param aViolComment String[i]
   * @param theCaId int[i]
   */
  public SampleChart(LightSample aSample, ChCkcId theChCkcId, Integer ldsId, NormalizationMode mode, Double theUcl,
      Double theLcl, Double theCenter, List<Number> theViolIdsList, String aViolComment, int theCaId)
  {
    this.sample = aSample;
    // aSample must not be null, since it is used right away. The LDS ID set here changes the
    // caller's sample too.
    sample.setLdsId(ldsId);
    this.chCkcId = theChCkcId;
    this.normMode = mode;
    // The limits arrive as UCL, LCL, center and are passed on as low, center, high.
    this.meanLimits = new Limit(theLcl, theCenter, theUcl);
    this.violations = new ArrayList<Violation>();
    // A null list leaves no violations. List order is kept: index 0 is the top violation and the
    // rest are the additional ones.
    if (theViolIdsList != null)
    {
      for (Number number : theViolIdsList)
      {
        Violation violation = new Violation(number.intValue());
        this.violations.add(violation);
      }
    }
    // Overwrites any violation comment the sample already has.
    sample.setViolationComment(aViolComment);
    this.caId = theCaId;
  }
  
  /**
   * Returns the Sample ID
   * 
   * @return long (i)
   */
  public long getId()
  {
    return sample.getId();
  }
  
  /**
   * Returns the Sample
   * 
   * @return LightSample (i)
   */
  @Override
  public LightSample getSample()
  {
    return sample;
  }
  
  /**
   * Returns the Chart name.
   * 
   * @return String[i] the name of this SampleChart-instance
   */
  public String getChName()
  {
    return chCkcId.getName();
  }

  /**
   * Sets the given name as name of this SampleChart-instance.
   * 
   * @param aChName String[i] the name to set
   */
  @Override
  public void setChName(String aChName)
  {
    // Renames the ChCkcId passed to the constructor, so every holder of it sees the new name.
    this.chCkcId.setName(aChName);
  }

  /**
   * Returns the CkCId combination this sample belongs to.
   * 
   * @return CkCId[i] ChCkcId object
   */
  @Override
  public ChCkcId getChCkcId()
  {
    return chCkcId;
  }

  /**
   * Returns the Chart ID.
   * 
   * @return Integer (i)
   */
  public Integer getChId()
  {
    return chCkcId.getChId();
  }

  /**
   * Returns the SampleChCkCId combination this sample belongs to.
   * 
   * @return SampleChCkCId[i] the SampleChCkcId instance based on this SampleChart-instance.
   */
  @Override
  public SampleChCkcId getSampleChCkcId()
  {
    // Builds a new instance on every call.
    return new SampleChCkcId(sample.getId(), chCkcId.getChId(), chCkcId.getCkcId());
  }

  /**
   * Returns the CK ID of this CkC_Id instance
   * 
   * @return Interger (i)
   */
  public Integer getCkcId()
  {
    return chCkcId.getCkcId();
  }

  /**
   * Sets the LDS ID.
   * 
   * @param ldsId Integer[i]
   */
  public void setLdsId(Integer ldsId)
  {
    sample.setLdsId(ldsId);
  }

  /**
   * Returns the LDS ID
   * 
   * @return Integer (i)
   */
  public Integer getLdsId()
  {
	  return sample.getLdsId();
  }

  /**
   * Returns whether this chart is Attributive or not.
   * 
   * @return boolean[i] flag for Attributive status
   */
  @Override
  public boolean isAttributive() throws UserException
  {
    return chCkcId.isAttributive();
  }

  /**
   * Returns the mean center value
   * 
   * @return Double(i)
   */
  public Double getMeanCenter()
  {
    return meanLimits.getNominal();
  }

  /**
   * Returns whether LCL is enabled in this chart
   * 
   * @return boolean[i]
   */
  @Override
  public boolean isLclEnabled()
  {
    return meanLimits.isLowLimitEnabled();
  }

  /**
   * Returns whether UCL is enabled in this chart
   * 
   * @return boolean[i]
   */
  @Override
  public boolean isUclEnabled()
  {
    return meanLimits.isHighLimitEnabled();
  }

  /**
   * Returns normalized LCL value as double. This value is normalized to target
   * in case of normMode = NORMALIZED_TO_TARGET, and normalized by the sample
   * in any other mode.
   * In case of normMode = NORMALIZED_TO_SPEC it is returned as is.
   * 
   * @return double[i]
   */
  @Override
  public double getNormLcl()
  {
    Double meanLcl = meanLimits.getLow();
    if (meanLcl == null)
    {
      // NaN marks a chart without LCL.
      return Double.NaN;
    }

    if (NormalizationMode.NORMALIZED_TO_SPEC == normMode)
    {
      return meanLcl;
    }
    // In target mode the spec target is added before normalizing: an LCL of -0.5 with target 10 is
    // normalized as 9.5. Without a target the raw limit is returned. Any other mode, including a
    // null one, is normalized by the sample directly.
    if (NormalizationMode.NORMALIZED_TO_TARGET == normMode)
    {
      if (sample.getSpecTarget() != null)
      {
        return sample.getNormalizedValue(meanLcl.doubleValue() + sample.getSpecTarget().doubleValue());
      }
      return meanLcl;
    }
    return sample.getNormalizedValue(meanLcl.doubleValue());
  }

  /**
   * Returns normalized UCL value as double. This value is normalized to target
   * in case of normMode = NORMALIZED_TO_TARGET, and normalized by the sample
   * in any other mode.
   * In case of normMode = NORMALIZED_TO_SPEC it is returned as is.
   *  
   * @return double[i]
   */
  @Override
  public double getNormUcl()
  {
    Double meanUcl = meanLimits.getHigh();
    if (meanUcl == null)
    {
      // NaN marks a chart without UCL; the branches below follow getNormLcl.
      return Double.NaN;
    }

    if (NormalizationMode.NORMALIZED_TO_SPEC == normMode)
    {
      return meanUcl;
    }
    if (NormalizationMode.NORMALIZED_TO_TARGET == normMode)
    {
      if (sample.getSpecTarget() != null)
      {
        return sample.getNormalizedValue(meanUcl.doubleValue() + sample.getSpecTarget().doubleValue());
      }
      return meanUcl;
    }
    return sample.getNormalizedValue(meanUcl.doubleValue());
  }

  /**
   * Returns either this Sample results in a Violation or not.
   * 
   * @return boolean[i]
   */
  @Override
  public boolean isViolation()
  {
    return violations != null && violations.size() > 0;
  }

  /**
   * Sets the top Violation ID
   * 
   * @param topViolId int[i]
   */
  @Override
  public void setTopViolId(int topViolId)
  {
    Violation violation = new Violation(topViolId);
    // The new ID goes in front and the old top becomes the first additional one, so [3, 7] becomes
    // [5, 3, 7]. Duplicates are not checked.
    this.violations.add(0, violation);
  }

  /**
   * Returns the top ID of the Violation
   * 
   * @return Integer[i]
   */
  @Override
  public Integer getTopViolId()
  {
    if (!isViolation())
    {
      return null;
    }
    Violation topViolation = violations.get(0);
    return topViolation.getId();
  }

  /**
   * Returns the top ID of the Violation in a textual representation
   * 
   * @return String[i]
   */
  @Override
  public String getTopViolIdText()
  {
    Integer topViolId = getTopViolId();
    if (topViolId == null)
    {
      return null;
    }

    return ValuationConstants.getConstFor(topViolId.intValue()).getName();
  }

  /**
   * Returns either this Violation has additional Violations or not.
   * 
   * @return boolean[i]
   */
  public boolean isAddtionalViolations()
  {
    return violations != null && violations.size() > 1;
  }

  /**
   * Returns the array of additional violation IDs.
   * 
   * @return int[i] Or null if no additional violations.
   */
  @Override
  public int[] getAdditionalViolationIds()
  {
    if (!isAddtionalViolations())
    {
      return null;
    }
    // Skips the top violation: for three violations the array holds the IDs at indexes 1 and 2.
    // Fewer than two violations give null, not an empty array.
    int[] addViolIds = new int[violations.size() - 1];
    for (int i = 1; i < violations.size(); i++)
    {
      Violation violation = violations.get(i);
      addViolIds[i - 1] = violation.getId();
    }
    return addViolIds;
  }

  /**
   * Returns the Violation Comment
   * 
   * @return String[i]
   */
  @Override
  public String getViolationComment()
  {
    return sample.getViolationComment();
  }

  /**
   * Returns the array of texts for the further Violations.
   * 
   * @return String[i] Extracted from the IDs. Or null if no additional violations.
   */
  public String[] getAdditionalViolationsTexts()
  {
    int[] addViolIds = getAdditionalViolationIds();
    if (addViolIds == null)
    {
      return null;
    }
    String[] addViolTexts = new String[addViolIds.length];
    for (int i = 0; i < addViolIds.length; i++)
    {
      int id = addViolIds[i];
      addViolTexts[i] = ValuationConstants.getConstFor(id).getName();
    }
    return addViolTexts;
  }

  /**
   * Add Alarm to a particular Violation.
   * 
   * @param violId int[i]
   * @param alarm Alarm[i]
   */
  @Override
  public void addAlarm(int violId, Alarm alarm)
  {
    // Every violation with this ID gets the alarm. If none matches, the alarm is dropped.
    for (Violation violation : violations)
    {
      if (violation.getId() == violId)
      {
        violation.addAlarm(alarm);
      }
    }
  }

  /**
   * Retrieve all Alarms for all Violations
   * 
   * @return List<Alarm>[i]
   */
  @Override
  public List<Alarm> getAlarms()
  {
    // A new list on each call, grouped in violation order.
    List<Alarm> allAlarms = new ArrayList<Alarm>();
    for (Violation violation : violations)
    {
      allAlarms.addAll(violation.getAlarms());
    }
    return allAlarms;
  }

  /**
   * Sets the internal sample Comment.
   * 
   * @param aComment
   */
  @Override
  public void setInternalComment(String aComment)
  {
    sample.setCommentIntern(aComment);
  }

  /**
   * Sets the Violation Comment.
   * 
   * @param aComment
   */
  @Override
  public void setViolationComment(String aComment)
  {
    sample.setViolationComment(aComment);
  }

  /**
   * Sets the internal sample Flag.
   * 
   * @param flag
   */
  @Override
  public void setInternalFlag(Boolean flag)
  {
	  sample.setInternalFlag(flag);
  }

  /**
   * Sets the tags of the sample.
   * 
   * @param attachedTags List of sample tags to be attached to the sample
   * @param detachedTags List of sample tags to be detached from the sample
   */
  @Override
  public void setSampleTags(List<SampleTag> attachedTags, List<SampleTag> detachedTags)
  {
    sample.setSampleTags(attachedTags, detachedTags);
  }
  /**
   * Get the sample tag IDs list.
   * 
   * @return the list of sample tag IDs. 
   */
  @Override
  public List<Integer> getSampleTagIdsList()
  {
	  return sample.getSampleTagIds();
  }

  /**
   * Get the CA ID of the sample
   * 
   * @return the CA ID
   */
  @Override
  public Integer getCaId()
  {
    return caId;
  }

  
  /**
   * Sets the CA ID of the sample
   * 
   * @param aCaId the CA ID
   */
  @Override
  public void setCaId(int aCaId)
  {
    caId = aCaId;
  }

  /**
   * Checks if the sample and the ChCkcId combination are equal to those of another SampleChart instance.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Also false for null. The class is final, so this check stays symmetric.
    if (!(obj instanceof SampleChart))
    {
      return false;
    }
    SampleChart other = (SampleChart) obj;
    return other.sample.equals(sample) && other.chCkcId.equals(chCkcId);
  }

  /**
   * Generates the hashCode of this object instance.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // The cast keeps the low 32 bits of the long ID, so IDs that differ only above them hash
    // alike.
    result = prime * result + (int) (sample.getId());
    result = prime * result + chCkcId.hashCode();
    return result;
  }

  /**
   * Returns a string representation of a SampleChart
   * 
   * @return String
   */
  @Override
  public String toString()
  {
    return sample.toString() + SpaceSystemProperties.LINE_SEPARATOR + chCkcId;
  }
}
