package com.talriro.space.dashboard.refresh;

import java.util.Date;

/**
 * A violation.
 */
public class DbViolations {
  /**
   * A mutable holder for one violation. Identity rests only on channel, ckcId, sampleId and
   * valTypeId. Every other field plays no part in equals or hashCode and may change freely.
   */
  private Integer ckcId;
  private Long sampleId;
  private Integer valTypeId;
  private String prioViolation;
  /**
   * Both Date fields are stored and returned as given, so the caller and this object share the
   * same Date instance.
   */
  private Date sampleDate;
  private String parameterName;
  private Integer caIdSelected;
  private String caName;
  private String violCommentFlag;
  private String violComment;
  private Date violCommentDate;
  private String spcComIntern;
  private String spcFlagIntern;
  private String spcComExtern;
  private String spcFlagExtern;
  /**
   * Twenty fixed ex value slots, exval00 to exval19, each with its own accessor pair; there is no
   * indexed access.
   */
  private String exval00;
  private String exval01;
  private String exval02;
  private String exval03;
  private String exval04;
  private String exval05;
  private String exval06;
  private String exval07;
  private String exval08;
  private String exval09;
  private String exval10;
  private String exval11;
  private String exval12;
  private String exval13;
  private String exval14;
  private String exval15;
  private String exval16;
  private String exval17;
  private String exval18;
  private String exval19;
  /**
   * Twenty fixed da value slots, daval00 to daval19, each with its own accessor pair; there is no
   * indexed access.
   */
  private String daval00;
  private String daval01;
  private String daval02;
  private String daval03;
  private String daval04;
  private String daval05;
  private String daval06;
  private String daval07;
  private String daval08;
  private String daval09;
  private String daval10;
  private String daval11;
  private String daval12;
  private String daval13;
  private String daval14;
  private String daval15;
  private String daval16;
  private String daval17;
  private String daval18;
  private String daval19;
  private Double extMin;
  private Double extMax;
  private Double extSigma;
  private Double extMean;
  private Integer extSampleSize;
  private Double specLsl;
  private Double specTarget;
  private Double specUsl;
  private Double extMvUcl;
  private Double extMvCenter;
  private Double extMvLcl;
  private Double extRawUcl;
  private Double extRawCenter;
  private Double extRawLcl;
  private Double extSigmaUcl;
  private Double extSigmaCenter;
  private Double extSigmaLcl;
  private Double extRangeUcl;
  private Double extRangeCenter;
  private Double extRangeLcl;
  /**
   * This field is part of the equality key together with ckcId, sampleId and valTypeId.
   */
  private DbChannelData channel;
  /**
   * Gets the attribute caIdSelected. 
   * @return Returns the attribute caIdSelected.
   */
  public Integer getCaIdSelected() {
    return caIdSelected;
  }
  /**
   * Sets the attribute caIdSelected. 
   * @param theCaIdSelected The caIdSelected to set. 
   */
  public void setCaIdSelected(Integer theCaIdSelected) {
    caIdSelected = theCaIdSelected;
  }
  /**
   * Gets the attribute caName. 
   * @return Returns the attribute caName.
   */
  public String getCaName() {
    return caName;
  }
  /**
   * Sets the attribute caName. 
   * @param theCaName The caName to set. 
   */
  public void setCaName(String theCaName) {
    caName = theCaName;
  }
  /**
   * Gets the attribute channel. 
   * @return Returns the attribute channel.
   */
  public DbChannelData getChannel() {
    return channel;
  }
  /**
   * Sets the attribute channel. 
   * @param theChannel The channel to set. 
   */
  public void setChannel(DbChannelData theChannel) {
    // Changing an equality key field while the object sits in a hash-based set or map leaves it
    // filed under its old hash, so it can no longer be found there.
    channel = theChannel;
  }
  /**
   * Gets the attribute ckcId. 
   * @return Returns the attribute ckcId.
   */
  public Integer getCkcId() {
    return ckcId;
  }
  /**
   * Sets the attribute ckcId. 
   * @param theCkcId The ckcId to set. 
   */
  public void setCkcId(Integer theCkcId) {
    // This is an equality key field, so the same rule applies as for setChannel.
    ckcId = theCkcId;
  }
  /**
   * Gets the attribute daval00. 
   * @return Returns the attribute daval00.
   */
  public String getDaval00() {
    return daval00;
  }
  /**
   * Sets the attribute daval00. 
   * @param theDaval00 The daval00 to set. 
   */
  public void setDaval00(String theDaval00) {
    daval00 = theDaval00;
  }
  /**
   * Gets the attribute daval01. 
   * @return Returns the attribute daval01.
   */
  public String getDaval01() {
    return daval01;
  }
  /**
   * Sets the attribute daval01. 
   * @param theDaval01 The daval01 to set. 
   */
  public void setDaval01(String theDaval01) {
    daval01 = theDaval01;
  }
  /**
   * Gets the attribute daval02. 
   * @return Returns the attribute daval02.
   */
  public String getDaval02() {
    return daval02;
  }
  /**
   * Sets the attribute daval02. 
   * @param theDaval02 The daval02 to set. 
   */
  public void setDaval02(String theDaval02) {
    daval02 = theDaval02;
  }
  /**
   * Gets the attribute daval03. 
   * @return Returns the attribute daval03.
   */
  public String getDaval03() {
    return daval03;
  }
  /**
   * Sets the attribute daval03. 
   * @param theDaval03 The daval03 to set. 
   */
  public void setDaval03(String theDaval03) {
    daval03 = theDaval03;
  }
  /**
   * Gets the attribute daval04. 
   * @return Returns the attribute daval04.
   */
  public String getDaval04() {
    return daval04;
  }
  /**
   * Sets the attribute daval04. 
   * @param theDaval04 The daval04 to set. 
   */
  public void setDaval04(String theDaval04) {
    daval04 = theDaval04;
  }
  /**
   * Gets the attribute daval05. 
   * @return Returns the attribute daval05.
   */
  public String getDaval05() {
    return daval05;
  }
  /**
   * Sets the attribute daval05. 
   * @param theDaval05 The daval05 to set. 
   */
  public void setDaval05(String theDaval05) {
    daval05 = theDaval05;
  }
  /**
   * Gets the attribute daval06. 
   * @return Returns the attribute daval06.
   */
  public String getDaval06() {
    return daval06;
  }
  /**
   * Sets the attribute daval06. 
   * @param theDaval06 The daval06 to set. 
   */
  public void setDaval06(String theDaval06) {
    daval06 = theDaval06;
  }
  /**
   * Gets the attribute daval07. 
   * @return Returns the attribute daval07.
   */
  public String getDaval07() {
    return daval07;
  }
  /**
   * Sets the attribute daval07. 
   * @param theDaval07 The daval07 to set. 
   */
  public void setDaval07(String theDaval07) {
    daval07 = theDaval07;
  }
  /**
   * Gets the attribute daval08. 
   * @return Returns the attribute daval08.
   */
  public String getDaval08() {
    return daval08;
  }
  /**
   * Sets the attribute daval08. 
   * @param theDaval08 The daval08 to set. 
   */
  public void setDaval08(String theDaval08) {
    daval08 = theDaval08;
  }
  /**
   * Gets the attribute daval09. 
   * @return Returns the attribute daval09.
   */
  public String getDaval09() {
    return daval09;
  }
  /**
   * Sets the attribute daval09. 
   * @param theDaval09 The daval09 to set. 
   */
  public void setDaval09(String theDaval09) {
    daval09 = theDaval09;
  }
  /**
   * Gets the attribute daval10. 
   * @return Returns the attribute daval10.
   */
  public String getDaval10() {
    return daval10;
  }
  /**
   * Sets the attribute daval10. 
   * @param theDaval10 The daval10 to set. 
   */
  public void setDaval10(String theDaval10) {
    daval10 = theDaval10;
  }
  /**
   * Gets the attribute daval11. 
   * @return Returns the attribute daval11.
   */
  public String getDaval11() {
    return daval11;
  }
  /**
   * Sets the attribute daval11. 
   * @param theDaval11 The daval11 to set. 
   */
  public void setDaval11(String theDaval11) {
    daval11 = theDaval11;
  }
  /**
   * Gets the attribute daval12. 
   * @return Returns the attribute daval12.
   */
  public String getDaval12() {
    return daval12;
  }
  /**
   * Sets the attribute daval12. 
   * @param theDaval12 The daval12 to set. 
   */
  public void setDaval12(String theDaval12) {
    daval12 = theDaval12;
  }
  /**
   * Gets the attribute daval13. 
   * @return Returns the attribute daval13.
   */
  public String getDaval13() {
    return daval13;
  }
  /**
   * Sets the attribute daval13. 
   * @param theDaval13 The daval13 to set. 
   */
  public void setDaval13(String theDaval13) {
    daval13 = theDaval13;
  }
  /**
   * Gets the attribute daval14. 
   * @return Returns the attribute daval14.
   */
  public String getDaval14() {
    return daval14;
  }
  /**
   * Sets the attribute daval14. 
   * @param theDaval14 The daval14 to set. 
   */
  public void setDaval14(String theDaval14) {
    daval14 = theDaval14;
  }
  /**
   * Gets the attribute daval15. 
   * @return Returns the attribute daval15.
   */
  public String getDaval15() {
    return daval15;
  }
  /**
   * Sets the attribute daval15. 
   * @param theDaval15 The daval15 to set. 
   */
  public void setDaval15(String theDaval15) {
    daval15 = theDaval15;
  }
  /**
   * Gets the attribute daval16. 
   * @return Returns the attribute daval16.
   */
  public String getDaval16() {
    return daval16;
  }
  /**
   * Sets the attribute daval16. 
   * @param theDaval16 The daval16 to set. 
   */
  public void setDaval16(String theDaval16) {
    daval16 = theDaval16;
  }
  /**
   * Gets the attribute daval17. 
   * @return Returns the attribute daval17.
   */
  public String getDaval17() {
    return daval17;
  }
  /**
   * Sets the attribute daval17. 
   * @param theDaval17 The daval17 to set. 
   */
  public void setDaval17(String theDaval17) {
    daval17 = theDaval17;
  }
  /**
   * Gets the attribute daval18. 
   * @return Returns the attribute daval18.
   */
  public String getDaval18() {
    return daval18;
  }
  /**
   * Sets the attribute daval18. 
   * @param theDaval18 The daval18 to set. 
   */
  public void setDaval18(String theDaval18) {
    daval18 = theDaval18;
  }
  /**
   * Gets the attribute daval19. 
   * @return Returns the attribute daval19.
   */
  public String getDaval19() {
    return daval19;
  }
  /**
   * Sets the attribute daval19. 
   * @param theDaval19 The daval19 to set. 
   */
  public void setDaval19(String theDaval19) {
    daval19 = theDaval19;
  }
  /**
   * Gets the attribute extMax. 
   * @return Returns the attribute extMax.
   */
  public Double getExtMax() {
    return extMax;
  }
  /**
   * Sets the attribute extMax. 
   * @param theExtMax The extMax to set. 
   */
  public void setExtMax(Double theExtMax) {
    extMax = theExtMax;
  }
  /**
   * Gets the attribute extMean. 
   * @return Returns the attribute extMean.
   */
  public Double getExtMean() {
    return extMean;
  }
  /**
   * Sets the attribute extMean. 
   * @param theExtMean The extMean to set. 
   */
  public void setExtMean(Double theExtMean) {
    extMean = theExtMean;
  }
  /**
   * Gets the attribute extMin. 
   * @return Returns the attribute extMin.
   */
  public Double getExtMin() {
    return extMin;
  }
  /**
   * Sets the attribute extMin. 
   * @param theExtMin The extMin to set. 
   */
  public void setExtMin(Double theExtMin) {
    extMin = theExtMin;
  }
  /**
   * Gets the attribute extMvCenter. 
   * @return Returns the attribute extMvCenter.
   */
  public Double getExtMvCenter() {
    return extMvCenter;
  }
  /**
   * Sets the attribute extMvCenter. 
   * @param theExtMvCenter The extMvCenter to set. 
   */
  public void setExtMvCenter(Double theExtMvCenter) {
    extMvCenter = theExtMvCenter;
  }
  /**
   * Gets the attribute extMvLcl. 
   * @return Returns the attribute extMvLcl.
   */
  public Double getExtMvLcl() {
    return extMvLcl;
  }
  /**
   * Sets the attribute extMvLcl. 
   * @param theExtMvLcl The extMvLcl to set. 
   */
  public void setExtMvLcl(Double theExtMvLcl) {
    extMvLcl = theExtMvLcl;
  }
  /**
   * Gets the attribute extMvUcl. 
   * @return Returns the attribute extMvUcl.
   */
  public Double getExtMvUcl() {
    return extMvUcl;
  }
  /**
   * Sets the attribute extMvUcl. 
   * @param theExtMvUcl The extMvUcl to set. 
   */
  public void setExtMvUcl(Double theExtMvUcl) {
    extMvUcl = theExtMvUcl;
  }
  /**
   * Gets the attribute extRangeCenter. 
   * @return Returns the attribute extRangeCenter.
   */
  public Double getExtRangeCenter() {
    return extRangeCenter;
  }
  /**
   * Sets the attribute extRangeCenter. 
   * @param theExtRangeCenter The extRangeCenter to set. 
   */
  public void setExtRangeCenter(Double theExtRangeCenter) {
    extRangeCenter = theExtRangeCenter;
  }
  /**
   * Gets the attribute extRangeLcl. 
   * @return Returns the attribute extRangeLcl.
   */
  public Double getExtRangeLcl() {
    return extRangeLcl;
  }
  /**
   * Sets the attribute extRangeLcl. 
   * @param theExtRangeLcl The extRangeLcl to set. 
   */
  public void setExtRangeLcl(Double theExtRangeLcl) {
    extRangeLcl = theExtRangeLcl;
  }
  /**
   * Gets the attribute extRangeUcl. 
   * @return Returns the attribute extRangeUcl.
   */
  public Double getExtRangeUcl() {
    return extRangeUcl;
  }
  /**
   * Sets the attribute extRangeUcl. 
   * @param theExtRangeUcl The extRangeUcl to set. 
   */
  public void setExtRangeUcl(Double theExtRangeUcl) {
    extRangeUcl = theExtRangeUcl;
  }
  /**
   * Gets the attribute extRawCenter. 
   * @return Returns the attribute extRawCenter.
   */
  public Double getExtRawCenter() {
    return extRawCenter;
  }
  /**
   * Sets the attribute extRawCenter. 
   * @param theExtRawCenter The extRawCenter to set. 
   */
  public void setExtRawCenter(Double theExtRawCenter) {
    extRawCenter = theExtRawCenter;
  }
  /**
   * Gets the attribute extRawLcl. 
   * @return Returns the attribute extRawLcl.
   */
  public Double getExtRawLcl() {
    return extRawLcl;
  }
  /**
   * Sets the attribute extRawLcl. 
   * @param theExtRawLcl The extRawLcl to set. 
   */
  public void setExtRawLcl(Double theExtRawLcl) {
    extRawLcl = theExtRawLcl;
  }
  /**
   * Gets the attribute extRawUcl. 
   * @return Returns the attribute extRawUcl.
   */
  public Double getExtRawUcl() {
    return extRawUcl;
  }
  /**
   * Sets the attribute extRawUcl. 
   * @param theExtRawUcl The extRawUcl to set. 
   */
  public void setExtRawUcl(Double theExtRawUcl) {
    extRawUcl = theExtRawUcl;
  }
  /**
   * Gets the attribute extSampleSize. 
   * @return Returns the attribute extSampleSize.
   */
  public Integer getExtSampleSize() {
    return extSampleSize;
  }
  /**
   * Sets the attribute extSampleSize. 
   * @param theExtSampleSize The extSampleSize to set. 
   */
  public void setExtSampleSize(Integer theExtSampleSize) {
    extSampleSize = theExtSampleSize;
  }
  /**
   * Gets the attribute extSigma. 
   * @return Returns the attribute extSigma.
   */
  public Double getExtSigma() {
    return extSigma;
  }
  /**
   * Sets the attribute extSigma. 
   * @param theExtSigma The extSigma to set. 
   */
  public void setExtSigma(Double theExtSigma) {
    extSigma = theExtSigma;
  }
  /**
   * Gets the attribute extSigmaCenter. 
   * @return Returns the attribute extSigmaCenter.
   */
  public Double getExtSigmaCenter() {
    return extSigmaCenter;
  }
  /**
   * Sets the attribute extSigmaCenter. 
   * @param theExtSigmaCenter The extSigmaCenter to set. 
   */
  public void setExtSigmaCenter(Double theExtSigmaCenter) {
    extSigmaCenter = theExtSigmaCenter;
  }
  /**
   * Gets the attribute extSigmaLcl. 
   * @return Returns the attribute extSigmaLcl.
   */
  public Double getExtSigmaLcl() {
    return extSigmaLcl;
  }
  /**
   * Sets the attribute extSigmaLcl. 
   * @param theExtSigmaLcl The extSigmaLcl to set. 
   */
  public void setExtSigmaLcl(Double theExtSigmaLcl) {
    extSigmaLcl = theExtSigmaLcl;
  }
  /**
   * Gets the attribute extSigmaUcl. 
   * @return Returns the attribute extSigmaUcl.
   */
  public Double getExtSigmaUcl() {
    return extSigmaUcl;
  }
  /**
   * Sets the attribute extSigmaUcl. 
   * @param theExtSigmaUcl The extSigmaUcl to set. 
   */
  public void setExtSigmaUcl(Double theExtSigmaUcl) {
    extSigmaUcl = theExtSigmaUcl;
  }
  /**
   * Gets the attribute exval00. 
   * @return Returns the attribute exval00.
   */
  public String getExval00() {
    return exval00;
  }
  /**
   * Sets the attribute exval00. 
   * @param theExval00 The exval00 to set. 
   */
  public void setExval00(String theExval00) {
    exval00 = theExval00;
  }
  /**
   * Gets the attribute exval01. 
   * @return Returns the attribute exval01.
   */
  public String getExval01() {
    return exval01;
  }
  /**
   * Sets the attribute exval01. 
   * @param theExval01 The exval01 to set. 
   */
  public void setExval01(String theExval01) {
    exval01 = theExval01;
  }
  /**
   * Gets the attribute exval02. 
   * @return Returns the attribute exval02.
   */
  public String getExval02() {
    return exval02;
  }
  /**
   * Sets the attribute exval02. 
   * @param theExval02 The exval02 to set. 
   */
  public void setExval02(String theExval02) {
    exval02 = theExval02;
  }
  /**
   * Gets the attribute exval03. 
   * @return Returns the attribute exval03.
   */
  public String getExval03() {
    return exval03;
  }
  /**
   * Sets the attribute exval03. 
   * @param theExval03 The exval03 to set. 
   */
  public void setExval03(String theExval03) {
    exval03 = theExval03;
  }
  /**
   * Gets the attribute exval04. 
   * @return Returns the attribute exval04.
   */
  public String getExval04() {
    return exval04;
  }
  /**
   * Sets the attribute exval04. 
   * @param theExval04 The exval04 to set. 
   */
  public void setExval04(String theExval04) {
    exval04 = theExval04;
  }
  /**
   * Gets the attribute exval05. 
   * @return Returns the attribute exval05.
   */
  public String getExval05() {
    return exval05;
  }
  /**
   * Sets the attribute exval05. 
   * @param theExval05 The exval05 to set. 
   */
  public void setExval05(String theExval05) {
    exval05 = theExval05;
  }
  /**
   * Gets the attribute exval06. 
   * @return Returns the attribute exval06.
   */
  public String getExval06() {
    return exval06;
  }
  /**
   * Sets the attribute exval06. 
   * @param theExval06 The exval06 to set. 
   */
  public void setExval06(String theExval06) {
    exval06 = theExval06;
  }
  /**
   * Gets the attribute exval07. 
   * @return Returns the attribute exval07.
   */
  public String getExval07() {
    return exval07;
  }
  /**
   * Sets the attribute exval07. 
   * @param theExval07 The exval07 to set. 
   */
  public void setExval07(String theExval07) {
    exval07 = theExval07;
  }
  /**
   * Gets the attribute exval08. 
   * @return Returns the attribute exval08.
   */
  public String getExval08() {
    return exval08;
  }
  /**
   * Sets the attribute exval08. 
   * @param theExval08 The exval08 to set. 
   */
  public void setExval08(String theExval08) {
    exval08 = theExval08;
  }
  /**
   * Gets the attribute exval09. 
   * @return Returns the attribute exval09.
   */
  public String getExval09() {
    return exval09;
  }
  /**
   * Sets the attribute exval09. 
   * @param theExval09 The exval09 to set. 
   */
  public void setExval09(String theExval09) {
    exval09 = theExval09;
  }
  /**
   * Gets the attribute exval10. 
   * @return Returns the attribute exval10.
   */
  public String getExval10() {
    return exval10;
  }
  /**
   * Sets the attribute exval10. 
   * @param theExval10 The exval10 to set. 
   */
  public void setExval10(String theExval10) {
    exval10 = theExval10;
  }
  /**
   * Gets the attribute exval11. 
   * @return Returns the attribute exval11.
   */
  public String getExval11() {
    return exval11;
  }
  /**
   * Sets the attribute exval11. 
   * @param theExval11 The exval11 to set. 
   */
  public void setExval11(String theExval11) {
    exval11 = theExval11;
  }
  /**
   * Gets the attribute exval12. 
   * @return Returns the attribute exval12.
   */
  public String getExval12() {
    return exval12;
  }
  /**
   * Sets the attribute exval12. 
   * @param theExval12 The exval12 to set. 
   */
  public void setExval12(String theExval12) {
    exval12 = theExval12;
  }
  /**
   * Gets the attribute exval13. 
   * @return Returns the attribute exval13.
   */
  public String getExval13() {
    return exval13;
  }
  /**
   * Sets the attribute exval13. 
   * @param theExval13 The exval13 to set. 
   */
  public void setExval13(String theExval13) {
    exval13 = theExval13;
  }
  /**
   * Gets the attribute exval14. 
   * @return Returns the attribute exval14.
   */
  public String getExval14() {
    return exval14;
  }
  /**
   * Sets the attribute exval14. 
   * @param theExval14 The exval14 to set. 
   */
  public void setExval14(String theExval14) {
    exval14 = theExval14;
  }
  /**
   * Gets the attribute exval15. 
   * @return Returns the attribute exval15.
   */
  public String getExval15() {
    return exval15;
  }
  /**
   * Sets the attribute exval15. 
   * @param theExval15 The exval15 to set. 
   */
  public void setExval15(String theExval15) {
    exval15 = theExval15;
  }
  /**
   * Gets the attribute exval16. 
   * @return Returns the attribute exval16.
   */
  public String getExval16() {
    return exval16;
  }
  /**
   * Sets the attribute exval16. 
   * @param theExval16 The exval16 to set. 
   */
  public void setExval16(String theExval16) {
    exval16 = theExval16;
  }
  /**
   * Gets the attribute exval17. 
   * @return Returns the attribute exval17.
   */
  public String getExval17() {
    return exval17;
  }
  /**
   * Sets the attribute exval17. 
   * @param theExval17 The exval17 to set. 
   */
  public void setExval17(String theExval17) {
    exval17 = theExval17;
  }
  /**
   * Gets the attribute exval18. 
   * @return Returns the attribute exval18.
   */
  public String getExval18() {
    return exval18;
  }
  /**
   * Sets the attribute exval18. 
   * @param theExval18 The exval18 to set. 
   */
  public void setExval18(String theExval18) {
    exval18 = theExval18;
  }
  /**
   * Gets the attribute exval19. 
   * @return Returns the attribute exval19.
   */
  public String getExval19() {
    return exval19;
  }
  /**
   * Sets the attribute exval19. 
   * @param theExval19 The exval19 to set. 
   */
  public void setExval19(String theExval19) {
    exval19 = theExval19;
  }
  /**
   * Gets the attribute parameterName. 
   * @return Returns the attribute parameterName.
   */
  public String getParameterName() {
    return parameterName;
  }
  /**
   * Sets the attribute parameterName. 
   * @param theParameterName The parameterName to set. 
   */
  public void setParameterName(String theParameterName) {
    parameterName = theParameterName;
  }
  /**
   * Gets the attribute prioViolation. 
   * @return Returns the attribute prioViolation.
   */
  public String getPrioViolation() {
    return prioViolation;
  }
  /**
   * Sets the attribute prioViolation. 
   * @param thePrioViolation The prioViolation to set. 
   */
  public void setPrioViolation(String thePrioViolation) {
    prioViolation = thePrioViolation;
  }
  /**
   * Gets the attribute sampleDate. 
   * @return Returns the attribute sampleDate.
   */
  public Date getSampleDate() {
    return sampleDate;
  }
  /**
   * Sets the attribute sampleDate. 
   * @param theSampleDate The sampleDate to set. 
   */
  public void setSampleDate(Date theSampleDate) {
    sampleDate = theSampleDate;
  }
  /**
   * Gets the attribute sampleId. 
   * @return Returns the attribute sampleId.
   */
  public Long getSampleId() {
    return sampleId;
  }
  /**
   * Sets the attribute sampleId. 
   * @param theSampleId The sampleId to set. 
   */
  public void setSampleId(Long theSampleId) {
    // This is an equality key field, so the same rule applies as for setChannel.
    sampleId = theSampleId;
  }
  /**
   * Gets the attribute spcComExtern. 
   * @return Returns the attribute spcComExtern.
   */
  public String getSpcComExtern() {
    return spcComExtern;
  }
  /**
   * Sets the attribute spcComExtern. 
   * @param theSpcComExtern The spcComExtern to set. 
   */
  public void setSpcComExtern(String theSpcComExtern) {
    spcComExtern = theSpcComExtern;
  }
  /**
   * Gets the attribute spcComIntern. 
   * @return Returns the attribute spcComIntern.
   */
  public String getSpcComIntern() {
    return spcComIntern;
  }
  /**
   * Sets the attribute spcComIntern. 
   * @param theSpcComIntern The spcComIntern to set. 
   */
  public void setSpcComIntern(String theSpcComIntern) {
    spcComIntern = theSpcComIntern;
  }
  /**
   * Gets the attribute spcFlagExtern. 
   * @return Returns the attribute spcFlagExtern.
   */
  public String getSpcFlagExtern() {
    return spcFlagExtern;
  }
  /**
   * Sets the attribute spcFlagExtern. 
   * @param theSpcFlagExtern The spcFlagExtern to set. 
   */
  public void setSpcFlagExtern(String theSpcFlagExtern) {
    spcFlagExtern = theSpcFlagExtern;
  }
  /**
   * Gets the attribute spcFlagIntern. 
   * @return Returns the attribute spcFlagIntern.
   */
  public String getSpcFlagIntern() {
    return spcFlagIntern;
  }
  /**
   * Sets the attribute spcFlagIntern. 
   * @param theSpcFlagIntern The spcFlagIntern to set. 
   */
  public void setSpcFlagIntern(String theSpcFlagIntern) {
    spcFlagIntern = theSpcFlagIntern;
  }
  /**
   * Gets the attribute specLsl. 
   * @return Returns the attribute specLsl.
   */
  public Double getSpecLsl() {
    return specLsl;
  }
  /**
   * Sets the attribute specLsl. 
   * @param theSpecLsl The specLsl to set. 
   */
  public void setSpecLsl(Double theSpecLsl) {
    specLsl = theSpecLsl;
  }
  /**
   * Gets the attribute specTarget. 
   * @return Returns the attribute specTarget.
   */
  public Double getSpecTarget() {
    return specTarget;
  }
  /**
   * Sets the attribute specTarget. 
   * @param theSpecTarget The specTarget to set. 
   */
  public void setSpecTarget(Double theSpecTarget) {
    specTarget = theSpecTarget;
  }
  /**
   * Gets the attribute specUsl. 
   * @return Returns the attribute specUsl.
   */
  public Double getSpecUsl() {
    return specUsl;
  }
  /**
   * Sets the attribute specUsl. 
   * @param theSpecUsl The specUsl to set. 
   */
  public void setSpecUsl(Double theSpecUsl) {
    specUsl = theSpecUsl;
  }
  /**
   * Gets the attribute valTypeId. 
   * @return Returns the attribute valTypeId.
   */
  public Integer getValTypeId() {
    return valTypeId;
  }
  /**
   * Sets the attribute valTypeId. 
   * @param theValTypeId The valTypeId to set. 
   */
  public void setValTypeId(Integer theValTypeId) {
    // This is an equality key field, so the same rule applies as for setChannel.
    valTypeId = theValTypeId;
  }
  /**
   * Gets the attribute violComment. 
   * @return Returns the attribute violComment.
   */
  public String getViolComment() {
    return violComment;
  }
  /**
   * Sets the attribute violComment. 
   * @param theViolComment The violComment to set. 
   */
  public void setViolComment(String theViolComment) {
    violComment = theViolComment;
  }
  /**
   * Gets the attribute violCommentDate. 
   * @return Returns the attribute violCommentDate.
   */
  public Date getViolCommentDate() {
    return violCommentDate;
  }
  /**
   * Sets the attribute violCommentDate. 
   * @param theViolCommentDate The violCommentDate to set. 
   */
  public void setViolCommentDate(Date theViolCommentDate) {
    violCommentDate = theViolCommentDate;
  }
  /**
   * Gets the attribute violCommentFlag. 
   * @return Returns the attribute violCommentFlag.
   */
  public String getViolCommentFlag() {
    return violCommentFlag;
  }
  /**
   * Sets the attribute violCommentFlag. 
   * @param theViolCommentFlag The violCommentFlag to set. 
   */
  public void setViolCommentFlag(String theViolCommentFlag) {
    violCommentFlag = theViolCommentFlag;
  }
  
 /**
   * @see Object#hashCode() 
   */
    @Override
    public int hashCode() {
      // Equal objects get equal hashes because the same four fields decide equals. For example,
      // channel hash 2, ckcId 3, sampleId 4 and valTypeId 5 give 2000 + 300 + 40 + 5 = 2345. The
      // terms overlap, so different keys can share a value, and the sum wraps silently in int
      // arithmetic. The cast keeps only the low 32 bits of sampleId. All four fields must be
      // non-null, or a NullPointerException is thrown.
      return channel.hashCode() * 1000 + ckcId.intValue() * 100 + (int)sampleId.longValue() * 10 + valTypeId.intValue();
  }
    /**
     * Compares only the four key fields. A null key field on obj throws NullPointerException,
     * while a null key field on this object just makes the result false. The instanceof test also
     * admits subclass instances.
     */
    @Override
    public boolean equals(Object obj) {
    if (obj == this) {
        return true;
    }
    if (!(obj instanceof DbViolations)) {
        return false;
    }
    DbViolations other = (DbViolations) obj;
    return (other.getChannel().equals(channel)) && (other.getCkcId().equals(ckcId)) && (other.getSampleId().equals(sampleId)) && (other.getValTypeId().equals(valTypeId));
  }
}
