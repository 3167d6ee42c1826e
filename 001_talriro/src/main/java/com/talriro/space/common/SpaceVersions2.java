package com.talriro.space.common;

import com.talriro.version.Versions;

/**
 * <p>Versionrelated Constants.</p>
 * 
 */
public class SpaceVersions2 extends SpaceVersions {
  
  public static final String SPACE_VERSION = "6.1.0b8";
  public static final String STAT_CALC_VERSION = "6.1.0b8";
  public static final String COPYRIGHT = "Copyright (c) 1998-2011 Example Corp";
  public static final String COPYRIGHT2 = "All rights reserved.";
  public static final String PRODUCT_NAME = "Lineworks SPACE";

  // Array allowed server versions which need not have the same maj.min version than space app
  private static String[] allowedServerVersions = new String[] { };
  private static String serverVersionStr;
  
  /**
   * This method must registers the own versions.
   */
  public static void initializeVersions() {
    Versions.setProductName(PRODUCT_NAME);
    Versions.setProductVersion("Version 6.1.0");
    Versions.setProductBuild("b8");
    Versions.setCopyright1(COPYRIGHT);
    Versions.setCopyright2(COPYRIGHT2);
    Versions.setProductNameLogoResource("/com/talriro/space/navigator/space.jpg");
  }
  
  /**
   * Compare the version of the server against the supported version
   * and the list of additionally allowed server versions.
   * 
   * @param serverVersion Version of the server App
   * @return true, if versions are compatible
   */
  // enpassant store version for later queries
  public static boolean checkAndStoreServerVersion(String serverVersion) {
    // The version is stored before the null check, so a null or rejected version still replaces
    // the stored one and is what getServerVersion returns afterwards.
    serverVersionStr = serverVersion;
    if (serverVersion == null)
      return false;
    // Only the exact string "6.1.0" passes here; any other string, e.g. "6.1.1", must be listed in
    // allowedServerVersions, which is empty, so it is rejected.
    if ("6.1.0".equals(serverVersion))
      return true;
    for (int i = 0; i < allowedServerVersions.length; i++) {
      if (allowedServerVersions[i].equals(serverVersion))
        return true;
    }
    return false;
  }
 
  public static String getServerVersion() {
    return serverVersionStr;
  }
}
