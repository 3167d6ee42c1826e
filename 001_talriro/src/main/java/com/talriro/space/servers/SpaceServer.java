/*
 * Lists the servers the client can address, each with a default configuration key and a default
 * port, and turns them into ServerConfig objects through MultiServerProperties.
 */
package com.talriro.space.servers;

import com.talriro.caps.ServerConfig;
import com.talriro.ua.MultiServerProperties;

/**
 * Enumeration of the possible Servers covered by these settings
 */
public enum SpaceServer
{
   UA("ua_server", 10023),
   EVENT("event_server", 10022),

   SPACE_OFFLINE("space_offline_server", 10020),
   SPACE_OFFLINE_ALT("space_alt_offline_server", 10030),
   SPACE_STAT("space_stat_server", 10021),

   SPACE_QR_ADMIN("space_qr_admin_server", 10025),
   SPACE_HISTORY("space_history_server", 10039),
   SPACE_SEARCH("space_search_server", 10032),
   SPACE_EVENT("space_event_server", 10001),
   SPACE_HTTP("SPACE HTTP PORT", 80);

   private String defaultKey;
   private short defaultPort;

   SpaceServer(String aDefaultKey, int aDefaultPort)
   {
      defaultKey = aDefaultKey;
      // Ports are kept as short; every listed default is below 32767, so the cast leaves them
      // unchanged.
      defaultPort = (short) aDefaultPort;
   }

   public String getDefaultKey()
   {
      return defaultKey;
   }

   public short getDefaultPort()
   {
      return defaultPort;
   }

   public ServerConfig getConfig(MultiServerProperties aMultiServerProperties, String aHost, int aTimeout)
   {
      return aMultiServerProperties.getServerConfig(defaultKey, aHost, defaultPort, aTimeout);
   }

   public ServerConfig getConfig(MultiServerProperties aMultiServerProperties, String aHost, int aPort, int aTimeout)
   {
      // A port above 32767 wraps when cast to short, for example 40000 becomes -25536; the key is
      // always this constant's default key.
      return aMultiServerProperties.getServerConfig(defaultKey, aHost, (short) aPort, aTimeout);
   }
}
