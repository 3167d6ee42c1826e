/*
 * Builds a table of host, port and timeout settings for each SPACE server from
 * MultiServerProperties, logs it, and later turns it into live server objects. The constructor
 * fills the table through readServersConfig, which reads the timeouts, asks each SpaceServer entry
 * for its config, resolves the HTTP port and logs the result. initServers must run after that,
 * because it only looks up entries already stored in the map. It disposes earlier instances, then
 * builds the admin, QR admin, stat, search and UA servers and hands them to SpaceServersWrapper
 * and CapsServerRegistry. The insertion-ordered map is the state shared between the reading phase
 * and the initialization phase.
 */
package com.talriro.space.navigator;

import com.talriro.caps.ServerConfig;
import com.talriro.space.core.Property;
import com.talriro.space.core.SpaceEnvProperties;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceQrAdminServer;
import com.talriro.space.servers.SpaceServer;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.space.servers.SpaceStatServer;
import com.talriro.space.servers.UaServer;
import com.talriro.ua.MultiServerProperties;
import com.talriro.version.CapsServerRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

/**
 * Encapsulates server configurations for the Navigator and initializes servers.
 */
public final class NavigatorServersConfig {

  /** Logger */
  private static Logger log4j = Logger.getLogger(NavigatorServersConfig.class);

  /**
   * Host name passed, together with the properties, to every SpaceServer getConfig call below.
   */
  private static final String DEF_HOST = "space";

  // Request timeouts
  private int requestTimeout = 60;
  /**
   * Read from LONG_REQUEST_TIME_OUT. It is used for the search server, the alternative admin
   * server and the alternative QR admin server built in initServers.
   */
  private int longRequestTimeout;
  /**
   * Read from HISTORY_REQUEST_TIMEOUT and used only for the history server config.
   */
  private int historyRequestTimeout;

  /** Port of the HTTP server */
  private int httpPort;

  // Servers config store
  private Map<SpaceServer, ServerConfig> serversConfigMap = new LinkedHashMap<SpaceServer, ServerConfig>();

  private boolean spaceBasic;

  /**
   * Creates NavigatorServersConfig.
   * 
   * @param msp
   *          Properties for the MultiServer.
   */
  public NavigatorServersConfig(MultiServerProperties msp, boolean isPostLogin) {
    // With null properties nothing is read: the map stays empty and httpPort stays 0 until
    // readServersConfig is called explicitly.
    if (msp == null) {
      return;
    }
    // The same reading path that a later explicit readServersConfig call uses, so both calls fill
    // the map the same way.
    readServersConfig(msp, isPostLogin);
  }

  /**
   * Read servers configurations.
   * 
   * @param msp
   *          MultiServerProperties.
   */
  public void readServersConfig(MultiServerProperties msp, boolean isPostLogin) {
    // Logging comes after reading so the message shows the entries just stored. A repeated call
    // overwrites existing keys through put; no entry is ever removed.
    readNavigatorServersConfig(msp, isPostLogin);
    logHostsPorts();
  }

  /**
   * Read servers config of the SpaceNavigator.
   */
  private void readNavigatorServersConfig(MultiServerProperties msp, boolean isPostLogin) {
    // Reset on every read and not taken from the properties, so the normal timeout is always 60.
    requestTimeout = 60;

    longRequestTimeout = Property.readIntProperty(msp, Property.LONG_REQUEST_TIME_OUT);
    historyRequestTimeout = Property.readIntProperty(msp, Property.HISTORY_REQUEST_TIMEOUT);

    ServerConfig uaConfig = SpaceServer.UA.getConfig(msp, DEF_HOST,
        requestTimeout);
    ServerConfig spaceSearchConfig = SpaceServer.SPACE_SEARCH.getConfig(msp,
        DEF_HOST, longRequestTimeout);
    ServerConfig spaceStatConfig = SpaceServer.SPACE_STAT.getConfig(msp,
        DEF_HOST, requestTimeout);
    ServerConfig spaceAdminConfig = SpaceServer.SPACE_OFFLINE.getConfig(msp,
        DEF_HOST, requestTimeout);
    ServerConfig spaceAltServerConfig = SpaceServer.SPACE_OFFLINE_ALT.getConfig(msp,
        DEF_HOST, longRequestTimeout);
    ServerConfig spaceQrAdminConfig = SpaceServer.SPACE_QR_ADMIN.getConfig(msp,
        DEF_HOST, requestTimeout);
    // The four-argument getConfig is given -1, and the port check further down treats -1 as no
    // history server configured.
    ServerConfig spaceHistServerConfig = SpaceServer.SPACE_HISTORY.getConfig(msp,
        DEF_HOST, -1, historyRequestTimeout);
    // Must run before httpConfig is built, because it sets the httpPort field. The cast to short
    // wraps ports above 32767, for example 40000 becomes -25536.
    readHttpPort(msp, isPostLogin);
    ServerConfig httpConfig = new ServerConfig("local machine", (short) httpPort,
        requestTimeout);

    // LinkedHashMap keeps this insertion order for anything that iterates the map.
    serversConfigMap.put(SpaceServer.UA, uaConfig);
    serversConfigMap.put(SpaceServer.SPACE_SEARCH, spaceSearchConfig);
    serversConfigMap.put(SpaceServer.SPACE_STAT, spaceStatConfig);
    serversConfigMap.put(SpaceServer.SPACE_OFFLINE_ALT, spaceAltServerConfig);
    serversConfigMap.put(SpaceServer.SPACE_OFFLINE, spaceAdminConfig);
    serversConfigMap.put(SpaceServer.SPACE_QR_ADMIN, spaceQrAdminConfig);
    // the history server port defaults to -1,
    // so add it only if something else is configured
    if (spaceHistServerConfig.getPort() != -1) {
      // Only a port other than -1 puts a history entry in the map, and that entry is what makes
      // initServers build a history admin server.
      serversConfigMap.put(SpaceServer.SPACE_HISTORY, spaceHistServerConfig);
    }
    serversConfigMap.put(SpaceServer.SPACE_HTTP, httpConfig);
  }

  /**
   * Builds one log line per server in a fixed order of its own, skipping keys with no entry, and
   * writes them as one info message.
   */
  private void logHostsPorts() {
    StringBuffer dbgMsg = new StringBuffer();
    dbgMsg.append("\n");

    ServerConfig uaConfig = serversConfigMap.get(SpaceServer.UA);
    if (uaConfig != null) {
      dbgMsg.append(uaConfig.combine("CAPS UA............ <"));
      dbgMsg.append("\n");
    }

    // Space Admin server
    ServerConfig spaceAdminConfig = serversConfigMap.get(SpaceServer.SPACE_OFFLINE);
    if (spaceAdminConfig != null) {
      dbgMsg.append(spaceAdminConfig.combine("SPACE Admin........ <"));
      dbgMsg.append("\n");
    }

    // Space Admin server alternative
    ServerConfig spaceAltServerConfig = serversConfigMap.get(SpaceServer.SPACE_OFFLINE_ALT);
    if (spaceAltServerConfig != null) {
      dbgMsg.append(spaceAltServerConfig.combine("SPACE Admin altern. <"));
      dbgMsg.append("\n");
    }

    // Space QR Admin server
    ServerConfig spaceQrAdminConfig = serversConfigMap.get(SpaceServer.SPACE_QR_ADMIN);
    if (spaceQrAdminConfig != null) {
      dbgMsg.append(spaceQrAdminConfig.combine("SPACE QR Admin..... <"));
      dbgMsg.append("\n");
    }

    // Space History Admin server
    ServerConfig spaceHistServerConfig = serversConfigMap.get(SpaceServer.SPACE_HISTORY);
    if (spaceHistServerConfig != null) {
      dbgMsg.append(spaceHistServerConfig.combine("SPACE HISTORY...... <"));
      dbgMsg.append("\n");
    }

    // Space Stat server
    ServerConfig spaceStatConfig = serversConfigMap.get(SpaceServer.SPACE_STAT);
    if (spaceStatConfig != null) {
      dbgMsg.append(spaceStatConfig.combine("SPACE Stat......... <"));
      dbgMsg.append("\n");
    }

    ServerConfig spaceSearchConfig = serversConfigMap.get(SpaceServer.SPACE_SEARCH);
    if (spaceSearchConfig != null) {
      dbgMsg.append(spaceSearchConfig.combine("SPACE SEARCH....... <"));
      dbgMsg.append("\n");
    }

    ServerConfig spaceEventServerConfig = serversConfigMap.get(SpaceServer.SPACE_EVENT);
    if (spaceEventServerConfig != null) {
      dbgMsg.append(spaceEventServerConfig.combine("SPACE EVENT........ <"));
      dbgMsg.append("\n");
    }

    // Event Generator
    ServerConfig eventServerConfig = serversConfigMap.get(SpaceServer.EVENT);
    if (eventServerConfig != null) {
      dbgMsg.append(eventServerConfig.combine("EVENT.............. <"));
      dbgMsg.append("\n");
    }

    // HTTP
    ServerConfig httpConfig = serversConfigMap.get(SpaceServer.SPACE_HTTP);
    if (httpConfig != null) {
      dbgMsg.append(httpConfig.combine("SPACE HTTP PORT.... <"));
      dbgMsg.append("\n");
    }

    log4j.info(dbgMsg.toString());
  }

  /**
   * Each source is tried in turn: system property, then environment variable, then property file,
   * then the Property default. A null or empty value moves on to the next source.
   */
  private void readHttpPort(MultiServerProperties properties, boolean isPostLogin) {
    String sHttpPort = null;
    // Only in multi-server mode after login are the lookups scoped to the selected server.
    // Otherwise the empty server name is used.
    if (properties.isMultiple() && isPostLogin) {
      String selectedServer = properties.getSelectedServer();
      String systemHttpPort = SpaceSystemProperties.getHttpPort(selectedServer);
      String envHttpPort = SpaceEnvProperties.getHttpPort(selectedServer);
      if (systemHttpPort != null && !systemHttpPort.isEmpty()) {
        sHttpPort = systemHttpPort;
        log4j.info("HTTP port taken from System Properties: " + sHttpPort);
      } else if (envHttpPort != null && !envHttpPort.isEmpty()) {
        sHttpPort = envHttpPort;
        log4j.info("HTTP port taken from System Environment: " + sHttpPort);
      } else {
        // The server-scoped key comes first, for a selected server named A the key is A followed
        // by a dot and the HTTP port key. A hit is copied into the unscoped key so later readers
        // of that key see the selected server's port.
        sHttpPort = properties.getProperty(selectedServer + "." + Property.HTTP_PORT.getKey());
        if (sHttpPort == null) {
          // No scoped entry, so the plain key is used and the properties are left unchanged.
          sHttpPort = properties.getProperty(Property.HTTP_PORT.getKey());
        } else {
          properties.put(Property.HTTP_PORT.getKey(), sHttpPort);
        }
        if (sHttpPort != null) {
          log4j.info("HTTP port taken from property file: " + sHttpPort);
        }
      }
    } else {
      String systemHttpPort = SpaceSystemProperties.getHttpPort("");
      String envHttpPort = SpaceEnvProperties.getHttpPort("");
      if (systemHttpPort != null && !systemHttpPort.isEmpty()) {
        sHttpPort = systemHttpPort;
        log4j.info("HTTP port taken from System Properties: " + sHttpPort);
      } else if (envHttpPort != null && !envHttpPort.isEmpty()) {
        sHttpPort = envHttpPort;
        log4j.info("HTTP port taken from System Environment: " + sHttpPort);
      } else {
        sHttpPort = properties.getProperty(Property.HTTP_PORT.getKey());
        if (sHttpPort != null) {
          log4j.info("HTTP port taken from property file: " + sHttpPort);
        }
      }
    }
    // Reached when every source gave null, and also when the property file had no entry for the
    // port.
    if (sHttpPort == null) {
      sHttpPort = Property.HTTP_PORT.getDefaultValue();
      log4j.info("HTTP port taken as default value: " + sHttpPort);
    }
    // seed the default port, kept if the configured value cannot be parsed
    httpPort = Integer.parseInt(Property.HTTP_PORT.getDefaultValue());
    // Trimming accepts a value like " 8080 " as 8080. A non-numeric value only logs, and httpPort
    // keeps the default seeded just above.
    try {
      sHttpPort = sHttpPort.trim();
      httpPort = Integer.parseInt(sHttpPort);
    } catch (NumberFormatException e) {
      log4j.info("Error when parsing httpPort = " + sHttpPort);
    }
  }

  /**
   * Initializes the connection to the SPACE servers.
   * 
   * @param msp
   *          CapsMultiServerProperties.
   * @return Base server name.
   * @throws UserException
   */
  public String initServers(MultiServerProperties msp) throws UserException {
    // Passes null jacorbProperties, so every server is built with the constructors that take no
    // extra properties.
    return initServers(msp, null);
  }
  public String initServers(MultiServerProperties msp, Properties jacorbProperties) 
      throws TRANSIENT, UserException {
    // Dispose previous server instances.
    SpaceServersWrapper.dispose();

    // Each of the three admin slots stays null when its config is absent, and is passed on as null
    // to initSpaceAdminServers.
    SpaceAdminServer spaceAdminServer = null;
    SpaceAdminServer spaceAltAdminServer = null;
    SpaceAdminServer spaceHistAdminServer = null;

    // Name under which the main admin server is registered. It is also the value returned to the
    // caller.
    String baseServerName = "SPACE_SERVER";
    
    ServerConfig spaceAdminConfig = serversConfigMap.get(SpaceServer.SPACE_OFFLINE);

    if (spaceAdminConfig != null) {
      if (jacorbProperties != null){
        spaceAdminServer = new SpaceAdminServer(spaceAdminConfig, jacorbProperties, true);
      } else {
        spaceAdminServer = new SpaceAdminServer(spaceAdminConfig, true);
      }
      // Registered first, then the Kerberos settings from its own admin settings are applied.
      CapsServerRegistry.getInstance().register(baseServerName, spaceAdminServer);
      spaceAdminServer.getAdminSettings().applyKerberosSettings();
    }

    ServerConfig spaceAltServerConfig = serversConfigMap.get(SpaceServer.SPACE_OFFLINE_ALT);
    ServerConfig spaceAltAdminConfig = spaceAltServerConfig;

    // The SPACE_OFFLINE_ALT entry is always put by readNavigatorServersConfig, so after a normal
    // read this server is always created.
    if (spaceAltAdminConfig != null) {
      if (jacorbProperties == null) {
        spaceAltAdminServer = new SpaceAdminServer(spaceAltAdminConfig, false);
      } else {
        spaceAltAdminServer = new SpaceAdminServer(spaceAltAdminConfig, jacorbProperties, false);
      }
    }
    ServerConfig spaceHistServerConfig = serversConfigMap.get(SpaceServer.SPACE_HISTORY);
    ServerConfig spaceHistAdminConfig = spaceHistServerConfig;

    // Present only when the history port was not -1 at reading time.
    if (spaceHistAdminConfig != null) {
      if (jacorbProperties == null) {
        spaceHistAdminServer = new SpaceAdminServer(spaceHistAdminConfig, false);
      } else {
        spaceHistAdminServer = new SpaceAdminServer(spaceHistAdminConfig, jacorbProperties, false);
      }
    }
    
    // All three admin servers are handed over in one call, after every one of them has been
    // constructed.
    SpaceServersWrapper.initSpaceAdminServers(spaceAdminServer, spaceAltAdminServer, spaceHistAdminServer);

    SpaceServersWrapper.initAnnotationService(msp);

    ServerConfig spaceQrAdminConfig = serversConfigMap.get(SpaceServer.SPACE_QR_ADMIN);

    if (spaceQrAdminConfig != null) {
      SpaceQrAdminServer spaceQrAdmin = new SpaceQrAdminServer(spaceQrAdminConfig);
      // The primary QR admin server uses the plain constructor even when jacorbProperties are
      // given. Only the alternative server below receives them.
      CapsServerRegistry.getInstance().register("QRADMIN_SERVER", spaceQrAdmin);

      // alternative QR admin server on the same host and port, using the long request timeout
      ServerConfig spaceQrAltAdminConfig = new ServerConfig(spaceQrAdminConfig.getHost(),
          spaceQrAdminConfig.getPort(), longRequestTimeout);
      SpaceQrAdminServer spaceAltQrAdmin = null;
      if (jacorbProperties == null){
        spaceAltQrAdmin = new SpaceQrAdminServer(spaceQrAltAdminConfig);
      } else {
        spaceAltQrAdmin = new SpaceQrAdminServer(spaceQrAltAdminConfig, jacorbProperties);
      }
      SpaceServersWrapper.initSpaceQrAdminServer(spaceQrAdmin, spaceAltQrAdmin);
    }

    ServerConfig spaceStatConfig = serversConfigMap.get(SpaceServer.SPACE_STAT);

    if (spaceStatConfig != null) {
      // The stat server is built, handed to the wrapper, and then registered.
      SpaceStatServer spaceStatServer = new SpaceStatServer(spaceStatConfig);
      SpaceServersWrapper.initSpaceStatServer(spaceStatServer);
      CapsServerRegistry.getInstance().register("SPACE_STAT_SERVER", spaceStatServer);
    }

    ServerConfig spaceSearchConfig = serversConfigMap.get(SpaceServer.SPACE_SEARCH);
    // The search config is passed as-is. The wrapper builds the search server from it, unlike the
    // other servers, which are constructed here.
    SpaceServersWrapper.initSpaceSearchServer(spaceSearchConfig);

    // Built without a null check. After a normal read the UA entry is always present.
    ServerConfig uaConfig = getUaServerConfig();
    UaServer uaServer = new UaServer(uaConfig);
    SpaceServersWrapper.initUaServer(uaServer);

    // Always the same fixed name, whichever servers were configured.
    return baseServerName;
  }

  /**
   * Gets the server configuration for the UA server.
   */
  public ServerConfig getUaServerConfig() {
    // Returns null if readServersConfig has not run.
    return serversConfigMap.get(SpaceServer.UA);
  }

  /**
   * Get the Http port.
   */
  public int getHttpPort() {
    // 0 until readHttpPort has run; afterwards it is the parsed value or the Property default.
    return httpPort;
  }

  /**
   * @return the spaceBasic
   */
  public boolean isSpaceBasic() {
    return spaceBasic;
  }

}
