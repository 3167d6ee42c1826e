/*
 * Parses a string-keyed map of server settings once, in the constructor, into typed flags, a
 * sample id, a spec-change cut-off, an expiry date and the Kerberos realm and KDC strings, logging
 * each value as it is read. Numeric settings are parsed as int or long. Most flags are true when
 * their int is above zero, one is true for a "yes" text, and the expiry date is read as seconds
 * since the epoch. After construction the object only holds these values. The getters read them,
 * enableNavigatorFeatures pushes three flags into the Navigator, applyKerberosSettings sets or
 * clears the JVM Kerberos system properties, and displayLimitation shows the edition text on a
 * splash window.
 */
package com.talriro.space.servers;

import com.talriro.jfc.utility.SplashWindow;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.Settings;
import com.talriro.space.core.SpecChangeCutOff;
import com.talriro.utility.Localizer;
import com.talriro.version.Versions;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class to deal with the server settings
 * in the context of Space
 */
public final class SpaceAdminServerSettings
{
   private static Logger log4j = Logger.getLogger(SpaceAdminServerSettings.class);

   /**
    * Map keys read by the constructor are matched exactly, so a constant's name and its key text
    * may differ, as with SPEC_CHANGE_CUTOFF and WARN64BIT.
    */
   private static final String REVISIONING_ENABLED = "REVISIONING_ENABLED";
   private static final String UNDELETE_ENABLED = "UNDELETE_ENABLED";
   private static final String SIGNATURES_ENABLED = "SIGNATURES_ENABLED";
   private static final String IS_REPLICATED = "IS_REPLICATED";
   private static final String IVERSION_ENABLED = "IVERSION_ENABLED";
   private static final String SPEC_CHANGE_CUT_OFF = "SPEC_CHANGE_CUTOFF";
   private static final String LIMITED_TO = "LIMITED_TO";
   private static final String WARN_64_BIT = "WARN64BIT";
   private static final String LAST_SAMPLE_ID = "LAST_SAMPLE_ID";
   private static final String T_CHART_AUTH = "T_CHART_AUTH";
   private static final String KERBEROS_REALM = "KERBEROS_REALM";
   private static final String KERBEROS_KDC = "KERBEROS_KDC";

   /**
    * Localized once when the class loads; getLimitedTo picks one of these two texts depending on
    * whether an expiry date was given.
    */
   private static final String UNLIMITED_EDITION = Localizer.localize(SpaceAdminServerSettings.class, "space.version.unlimited",
           "Unlimited edition");
   private static final String LIMITED_EDITION_EXPIRES_AT = Localizer.localize(SpaceAdminServerSettings.class, "space.version.limited",
           "Limited edition. Expires at ");

   private boolean revisioningEnabled;
   private boolean undeleteEnabled;
   private boolean signaturesEnabled;
   private boolean spaceReplicationEnabled;
   private boolean internationalVersion;
   /**
    * TARGET when the cut-off setting parses to an int above zero, otherwise SPEC, including when
    * the key is missing.
    */
   private SpecChangeCutOff specChangeCutoff;
   /**
    * Null when the LIMITED_TO key is missing, which getLimitedTo reports as the unlimited edition.
    */
   private Date limitedTo;
   private long lastSampleId;
   private boolean isWarn64Bits;
   private boolean chartAuthentication;
   /**
    * Never null after construction: a missing key becomes the empty string and a present value is
    * trimmed.
    */
   private String kerberosRealm;
   private String kerberosKdc;

   /**
    * @param aSettings a map of server settings
    */
   public SpaceAdminServerSettings(Map<String, String> aSettings)
   {
      // A numeric setting that is present but not a valid number makes the parse throw
      // NumberFormatException out of the constructor, so no object is returned; aSettings must not
      // be null.
      revisioningEnabled = getBooleanValue(aSettings, REVISIONING_ENABLED);
      log4j.info("Revisioning enabled = " + getStringForBoolean(revisioningEnabled));

      undeleteEnabled = getBooleanValue(aSettings, UNDELETE_ENABLED);
      log4j.info("Undelete support enabled = " + getStringForBoolean(undeleteEnabled));

      signaturesEnabled = getBooleanValue(aSettings, SIGNATURES_ENABLED);
      log4j.info("Signatures enabled = " + getStringForBoolean(signaturesEnabled));

      spaceReplicationEnabled = getBooleanValue(aSettings, IS_REPLICATED);
      log4j.info("Replication enabled = " + getStringForBoolean(spaceReplicationEnabled));

      // Unlike the other flags this one is a yes/no text, not a number.
      isWarn64Bits = isYes(aSettings, WARN_64_BIT);
      log4j.info("Warning for 64 Bits = " + getStringForBoolean(isWarn64Bits));

      lastSampleId = getLongValue(aSettings, LAST_SAMPLE_ID);
      log4j.info("Last used Sample Id = " + lastSampleId);

      // For example a value of "1" gives TARGET, while "0", "-3" or a missing key give SPEC.
      if (getBooleanValue(aSettings, SPEC_CHANGE_CUT_OFF))
         specChangeCutoff = SpecChangeCutOff.TARGET;
      else
         specChangeCutoff = SpecChangeCutOff.SPEC;
      log4j.info("SPEC change cut off = " + specChangeCutoff);

      internationalVersion = getBooleanValue(aSettings, IVERSION_ENABLED);
      log4j.info("Internation version enabled = " + getStringForBoolean(internationalVersion));

      // Must be assigned before the next line, since getLimitedTo formats this field.
      limitedTo = getDate(aSettings, LIMITED_TO);
      log4j.info(getLimitedTo());

      chartAuthentication = getBooleanValue(aSettings, T_CHART_AUTH);
      log4j.info("isChartAuthentication = " + chartAuthentication);

      kerberosRealm = aSettings.get(KERBEROS_REALM);
      if (kerberosRealm == null)
         kerberosRealm = "";
      else
         kerberosRealm = kerberosRealm.trim();
      log4j.info("kerberosRealm = " + kerberosRealm);

      kerberosKdc = aSettings.get(KERBEROS_KDC);
      if (kerberosKdc == null)
         kerberosKdc = "";
      else
         kerberosKdc = kerberosKdc.trim();
      log4j.info("kerberosKdc = " + kerberosKdc);
   }

   private static String getStringForBoolean(boolean aValue)
   {
      return aValue ? "yes" : "no";
   }

   // reads the value for the key and parses it as int, 0 if missing
   private static int getIntValue(Map<String, String> aSettings, String aKey)
   {
      String res = aSettings.get(aKey);
      if (res == null)
         return 0;
      else
         return Integer.parseInt(res);
   }

   // reads the value for the key and parses it as long, 0 if missing
   private static long getLongValue(Map<String, String> aSettings, String aKey)
   {
      String res = aSettings.get(aKey);
      if (res == null)
         return 0;
      else
         return Long.parseLong(res);
   }

   // converts the value for the key to boolean. true only if the int read is > 0
   private static boolean getBooleanValue(Map<String, String> aSettings, String aKey)
   {
      // For example "2" gives true; "0", "-1" and a missing key give false; a text such as "true"
      // is not an int and throws.
      int readInt = getIntValue(aSettings, aKey);
      return readInt > 0;
   }

   // converts the value for the key to boolean. true only if the string read is "yes"
   private static boolean isYes(Map<String, String> aSettings, String aKey)
   {
      String res = aSettings.get(aKey);
      // The comparison ignores case, so "YES" counts, but spaces are not trimmed, so "yes " does
      // not.
      return res == null ? false : res.toLowerCase().equals("yes");
   }

   // the value is read as seconds since the epoch
   private static Date getDate(Map<String, String> aSettings, String aKey)
   {
      String strDate = aSettings.get(aKey);
      if (strDate == null)
         return null; // the setting may be missing

      // Seconds are multiplied by 1000 because Date takes milliseconds: "60" becomes 60000 ms
      // after the epoch.
      long longDate = Long.parseLong(strDate);
      return new Date(longDate * 1000);
   }

   public String getLimitedTo()
   {
      // DateFormat.getInstance uses the default locale's short date and time style, so the text
      // after the expiry prefix depends on the client's locale.
      DateFormat sdf = DateFormat.getInstance();
      return limitedTo == null ? UNLIMITED_EDITION : LIMITED_EDITION_EXPIRES_AT + sdf.format(limitedTo);
   }

   public boolean isRevisioningEnabled()
   {
      return revisioningEnabled;
   }

   public boolean isUndeleteEnabled()
   {
      return undeleteEnabled;
   }

   public boolean isSignaturesEnabled()
   {
      return signaturesEnabled;
   }

   public boolean isSpaceReplicationEnabled()
   {
      return spaceReplicationEnabled;
   }

   public SpecChangeCutOff getSpecChangeCutoff()
   {
      return specChangeCutoff;
   }

   public long getLastSampleId()
   {
      return lastSampleId;
   }

   public boolean isWarn64Bits()
   {
      return isWarn64Bits;
   }

   public boolean isInternationalVersion()
   {
      return internationalVersion;
   }

   public boolean isChartAuthentication()
   {
      return chartAuthentication;
   }

   public void displayLimitation(SplashWindow sw)
   {
      if (sw == null)
         return;

      // Also hands the text to Versions, and draws it at position 100, 35 of the splash window.
      String expiration = getLimitedTo();
      Versions.setLimitTo(expiration);
      sw.displayDynamicText(expiration, 100, 35);

      // wait a little to allow the user to read the limitation
      try
      {
         // Blocks the calling thread for two seconds; an interrupt only ends the wait early and is
         // printed, not rethrown.
         Thread.sleep(2000);
      }
      catch (InterruptedException ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Enables/disables different features of the client, based on the properties.
    */
   public void enableNavigatorFeatures()
   {
      // Only these three flags reach the Navigator; overlapped items are switched off and their
      // default set to 0 whatever the settings hold.
      Navigator.setRevisioningEnabled(isRevisioningEnabled());
      Navigator.setUndeleteSupportEnabled(isUndeleteEnabled());
      Navigator.setSignaturesSupportEnabled(isSignaturesEnabled());

      Settings navSettings = Navigator.getSettings();
      navSettings.setDefaultOverlappedItems(0);
      navSettings.setOverlappedItemsUsed(false);
   }

   public void applyKerberosSettings()
   {
      // Kerberos is configured only when both the realm and the KDC are non-empty; if either is
      // missing both system properties are removed, so neither stays set on its own.
      if (kerberosRealm.isEmpty() || kerberosKdc.isEmpty())
      {
         // disable kerberos
         log4j.info("Not all Kerberos settings are set, disable Kerberos");
         System.getProperties().remove("java.security.krb5.realm");
         System.getProperties().remove("java.security.krb5.kdc");
      }
      else
      {
         System.setProperty("java.security.krb5.realm", kerberosRealm);
         System.setProperty("java.security.krb5.kdc", kerberosKdc);
      }
   }
}
