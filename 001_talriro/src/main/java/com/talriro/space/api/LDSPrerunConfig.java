package com.talriro.space.api;

/**
 * Configuration object for  LDS prerun<br>
 *
 * This object is constructed and returned by LDS if
 * the getter methods are called on a LDS.<br>
 *
 * This object is passed to LDS if
 * the setter methods are called on an LDS.<br>
 *
 * always keep in mind that after you changed the
 * object, you must call the setPrerunConfig(...)
 * method from the LDS object to reflect the
 * change in the database.<br>
 *
 * default values:<br>
 *
 * disablePrerun:false<br>
 * prerunLength:0<br>
 * template:null<br>
 * sendPrerunMail:true<br>
 * startPrerun:true<br>
 */
public final class LDSPrerunConfig implements Cloneable {

  /**
   * indicates if disabled
   */
  private boolean disablePrerun = false;
  /**
   * length of prerun
   */
  private short prerunLength = 0;
  /**
   * reference for template
   */
  private MailTemplate template = null; // might be NULL
  /**
   * indicates if prerun should be sent by mail
   */
  private boolean sendPrerunMail = true;
  /**
   * indicates if prerun is started
   */
  private boolean startPrerun = true;

  /**
   * Creates a LDSPrerunConfig object.
   */
  LDSPrerunConfig() {  }

  /**
   * Gets indicator if prerun is disabled
   */
  boolean isDisablePrerun() {
    // These accessors are package-private; only the template can be read and set from outside the
    // package.
    return this.disablePrerun;
  }

  /**
   * Sets indicator if prerun is disabled
   */
  void setDisablePrerun(boolean disable) {
    this.disablePrerun = disable;
  }

  /**
   * Gets length of prerun
   */
  short getPrerunLength() {
    return this.prerunLength;
  }

  /**
   * Sets length of prerun
   * @param length length of prerun
   */
  void setPrerunLength(short length) {
    // Any short is accepted; 0 is the initial value.
    this.prerunLength = length;
  }

  /**
   * Gets indicator if prerun should be send by mail
   */
  boolean isSendPrerunMail(){
    return this.sendPrerunMail;
  }

  /**
   * Sets indicator if prerun should be send by mail
   */
  void setSendPrerunMail(boolean send) {
    this.sendPrerunMail = send;
  }

  /**
   * Gets indicator if prerun is started
   */
  boolean isStartPrerun(){
    return this.startPrerun;
  }

  /**
   * Sets indicator if prerun is started
   */
  void setStartPrerun(boolean start) {
    this.startPrerun = start;
  }

  /**
   * Gets template used to create the prerun mail.
   */
  public MailTemplate getTemplate() {
    // Null until a template is set. The same instance is returned, not a copy.
    return this.template;
  }

  /**
   * Sets template used to create the prerun mail
   */
  public void setTemplate(MailTemplate theTemplate) {
    this.template = theTemplate;
  }

  /**
   * is used whenever a clone is requested from an object which implements Cloneable.
   */
  @Override
  protected Object clone() {
    try {
      // The copy is shallow. All fields are primitives except the template, which stays shared
      // between the original and the clone, including through LDSConfig's get and set of this
      // config.
      return (LDSPrerunConfig)super.clone();
    }
    catch(CloneNotSupportedException e) {
      // This should never happen
      throw new Error("Assert failure");
    }
  }
}
