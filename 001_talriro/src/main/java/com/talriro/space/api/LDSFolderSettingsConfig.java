package com.talriro.space.api;

/**
 * Configuration object for LDS folder Settings.<br>
 *
 * This object is constructed and returned by LDSFolder if
 * the getter methods are called on a LDSFolder.<br>
 *
 * This object is passed to LDSFolder if
 * the setter methods are called on a LDSFolder.<br>
 */
public final class LDSFolderSettingsConfig implements Cloneable {

  /**
   * chart display mode
   */
  private ChartDisplayModeConfig chartDMConfig = null;
  /**
   * flag if auto created user events flag is to be set
   */
  private boolean autocreateCKCs = false;
  /**
   * Indicates if the configuration of the flag autocreateCKCs is inherited by the
   * parent Folder.
   */
  private boolean inheritAutocreateCKCs = true;
  /**
   * collecting interval for prerun, clear collecting buffer in every few days.
   */
  private int collectionInterval = -1;
  /**
   * reference for violation template
   */
  private int violTemplateId = -1; // might be -1
  /**
   * Indicates if the configuration of the flag violTemplateId is inherited by the
   * parent Folder.
   */
  private boolean inheritVIolTemplateId = true;

  /**
   * Creates a LDSFolderSettingsConfig object.
   */
  LDSFolderSettingsConfig() {  }
  /**
   * Gets chart display configuration for lds
   */
  ChartDisplayModeConfig getChartDMConfig() {
    // Getters and setters are package-private, so only this package can read or change these
    // settings. The display mode config is cloned on the way out and on the way in.
    return this.chartDMConfig == null ? null : (ChartDisplayModeConfig)this.chartDMConfig.clone();
  }

  /**
   * Gets the bCreate automatic user events flag
   */
  boolean isAutocreateCKCs() {
    return this.autocreateCKCs;
  }
  
  /**
   * Indicates if the configuration of the flag autocreateCKCs is inherited by the
   * parent Folder.
   */
  boolean isInheritAutocreateCKCs() {
    return this.inheritAutocreateCKCs;
  }

  /**
   * Gets collecting interval for prerun, clear collecting buffer in every few
   * days.
   */
  int getCollectionInterval() {
    // -1 is the initial value, and the setter accepts any int.
    return this.collectionInterval;
  }

  /**
   * Gets reference for a violation template
   * @return must be checked for -1
   */
  int getViolTemplateId() {
    // -1 is also the initial value, so a config that was never set returns -1.
    return this.violTemplateId;
  }
  
  /**
   * Indicates if the configuration of the flag violTemplateId is inherited by the
   * parent Folder.
   */
  boolean isInheritViolTemplateId() {
    return this.inheritVIolTemplateId;
  }

  /**
   * Sets chart display configuration for lds
   */
  void setChartDMConfig(ChartDisplayModeConfig config) {
    // Null clears the config. Otherwise a clone is kept, so the caller's object is not shared.
    this.chartDMConfig = (config==null) ? null : (ChartDisplayModeConfig)config.clone();
  }

  /**
   * Sets the bCreate automatic user events flag
   */
  void setAutocreateCKCs(boolean b) {
    this.autocreateCKCs = b;
  }
  
  /**
   * Sets the flag which indicates, if the configuration of the flag 
   * autocreateCKCs is inherited by the parent folder.
   */
  void setInheritAutocreateCKCs(boolean b) {
    this.inheritAutocreateCKCs = b;
  }

  /**
   * Sets collecting interval for prerun, clear collecting buffer in every few
   * days.
   */
  void setCollectionInterval(int newCollectionInterval) {
    this.collectionInterval = newCollectionInterval;
  }

  /**
   * Sets reference for a violation template.
   */
  void setViolTemplateId(int id) {
    this.violTemplateId = id;
  }
  
  /**
   * Sets the flag which indicates, if the configuration of the flag 
   * violTemplateId is inherited by the parent folder.
   */
  void setInheritViolTemplateId(boolean b) {
    this.inheritVIolTemplateId = b;
  }

  /**
   * is used whenever a clone is requested from an object which implements Cloneable.
   * The chart display mode configuration is cloned as well.
   */
  @Override
  protected Object clone() {
    try {
      // super.clone copies the chartDMConfig reference. Passing it through the setter replaces
      // that reference with its own clone, so the two copies share no display mode config.
      LDSFolderSettingsConfig obj = (LDSFolderSettingsConfig) super.clone();
      obj.setChartDMConfig(this.chartDMConfig);
      return obj;
    }
    catch (CloneNotSupportedException e) {
      // This should never happen
      throw new Error("Assertion failure");
    }
  }
}
