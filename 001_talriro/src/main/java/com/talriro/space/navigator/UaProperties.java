/*
 * Reads four authentication settings from a Properties object once, in the constructor: single
 * sign-on, its user, the Windows-authentication preference and case-insensitive user names. There
 * are no setters, so the values stay fixed afterwards. Property's read helpers decide how values
 * are parsed and what missing keys give.
 */
package com.talriro.space.navigator;

import com.talriro.space.core.Property;

import java.util.Properties;

public final class UaProperties {

  private boolean  sso;
  private String   ssoUser;
  private boolean  preferWindowsAuthentication;
  private boolean  userNameCaseInsensitive;

  public UaProperties(Properties props) {
    sso = Property.readBooleanProperty(props, Property.SSO);
    ssoUser = Property.readStringProperty(props, Property.SSO_USER);
    preferWindowsAuthentication = Property.readBooleanProperty(props, Property.PREFER_WINDOWS_AUTHENTICATION);
    userNameCaseInsensitive = Property.readBooleanProperty(props, Property.USER_NAME_CASE_INSENSITIVE);
  }

  public boolean isSso() {
    return sso;
  }

  public String getSsoUser() {
    return ssoUser;
  }

  public boolean isPreferWindowsAuthentication() {
    return preferWindowsAuthentication;
  }

  public boolean isUserNameCaseInsensitive() {
    return userNameCaseInsensitive;
  }
}
