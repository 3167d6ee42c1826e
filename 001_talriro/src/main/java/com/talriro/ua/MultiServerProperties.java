/*
 * Loads key/value settings from a URL, a file or the class path and reads them with an optional
 * server prefix: getProperty first tries "server.key" for the selected server, then the plain key.
 * The server list comes from the unprefixed servers key, and without an explicit selection the
 * first listed server is used. getNode, getPort and getServerConfig split a "host:port" value read
 * this way and fill in what is missing from the caller's defaults. A missing or unreadable file
 * only logs a warning and leaves the settings empty.
 */
package com.talriro.ua;

import com.talriro.caps.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings of a program read from its properties file, for one server or several.
 * <p>
 * A multi server installation lists its servers under the key <code>servers</code> (comma
 * separated, e.g. <code>servers=plant1,plant2</code>). A key given with a server name in front
 * (<code>plant1.ua_server=host1:10023</code>) is that server's value and wins over the plain key
 * while the server is selected. Server settings have the form <code>host:port</code>.
 */
public class MultiServerProperties extends Properties
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(MultiServerProperties.class);

    /** The key listing the servers of a multi server installation. */
    public static final String SERVERS_KEY = "servers";

    /**
     * Null means no explicit choice, and getSelectedServer then falls back to the first listed
     * server.
     */
    private String selectedServer;

    /**
     * Reads the settings from a file, or from the class path if there is no such file.
     *
     * @param fileName the properties file name
     */
    public MultiServerProperties(String fileName)
    {
        this(fileName, null);
    }

    /**
     * Reads the settings from a file, or from the class path if there is no such file.
     *
     * @param fileName the properties file name
     * @param aSelectedServer the selected server of a multi server installation, or null
     */
    public MultiServerProperties(String fileName, String aSelectedServer)
    {
        selectedServer = aSelectedServer;
        if (fileName == null) {
            // With no file name the settings stay empty, so every lookup returns null.
            return;
        }
        try (InputStream in = open(null, fileName)) {
            if (in != null) {
                load(in);
            } else {
                log4j.warn("Properties file not found: " + fileName);
            }
        } catch (IOException e) {
            log4j.warn("Properties file not read: " + fileName, e);
        }
    }

    /**
     * Reads the settings from a file relative to a base URL.
     *
     * @param baseURL the base URL, or null for the file system and class path
     * @param fileName the properties file name
     */
    public MultiServerProperties(URL baseURL, String fileName)
    {
        // This constructor leaves selectedServer null, so lookups use the first listed server if
        // there is one.
        try (InputStream in = open(baseURL, fileName)) {
            if (in != null) {
                load(in);
            } else {
                log4j.warn("Properties file not found: " + fileName);
            }
        } catch (IOException e) {
            log4j.warn("Properties file not read: " + fileName, e);
        }
    }

    private static InputStream open(URL baseURL, String fileName) throws IOException
    {
        if (baseURL != null) {
            // A relative name resolves against the base, so a base ending in conf/ with
            // "app.properties" gives conf/app.properties under it. An unreachable resource throws
            // IOException, which the constructors log.
            return new URL(baseURL, fileName).openStream();
        }
        java.io.File file = new java.io.File(fileName);
        if (file.isFile()) {
            return new java.io.FileInputStream(file);
        }
        // Reached only when no such file exists, and returns null when the class path has no such
        // resource either, which the callers log as not found.
        return MultiServerProperties.class.getClassLoader().getResourceAsStream(fileName);
    }

    /**
     * @return the server names of a multi server installation; empty for a single server
     */
    public List<String> getServerNames()
    {
        List<String> names = new ArrayList<String>();
        // Reads the list through super.getProperty, without a prefix. The overridden getProperty
        // calls getSelectedServer, which calls back here, so using it would recurse without end.
        String list = super.getProperty(SERVERS_KEY);
        if (list != null) {
            // Blank entries are dropped, so " plant1, ,plant2" gives [plant1, plant2].
            for (String name : list.split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /**
     * @return true if the settings list servers to choose from
     */
    public boolean isMultiple()
    {
        return !getServerNames().isEmpty();
    }

    /**
     * @return the selected server; in a multi server installation without a selection the first
     *         listed server, else null
     */
    public String getSelectedServer()
    {
        if (selectedServer == null && isMultiple()) {
            return getServerNames().get(0);
        }
        return selectedServer;
    }

    /**
     * @param aServer the server whose values are read from now on
     */
    public void setSelectedServer(String aServer)
    {
        selectedServer = aServer;
    }

    /**
     * Gets a value: that of the selected server if it has one, else the plain one.
     */
    @Override
    public String getProperty(String key)
    {
        // With servers=plant1,plant2 and no selection this is plant1, so plant1.ua_server is tried
        // before ua_server.
        String server = getSelectedServer();
        if (server != null) {
            String value = super.getProperty(server + "." + key);
            if (value != null) {
                return value;
            }
        }
        return super.getProperty(key);
    }

    /**
     * Gets the host of a server setting "host:port".
     *
     * @param key the key of the server setting
     * @return the host, or null if the key is not set
     */
    public String getNode(String key)
    {
        String value = getProperty(key);
        if (value == null) {
            return null;
        }
        int colon = value.indexOf(':');
        // "host1:10023" gives "host1", a value without a colon is all host, and "" gives "".
        return (colon < 0 ? value : value.substring(0, colon)).trim();
    }

    /**
     * Gets the port of a server setting "host:port".
     *
     * @param key the key of the server setting
     * @return the port, or 0 if the key or its port is not set or no number
     */
    public short getPort(String key)
    {
        String value = getProperty(key);
        int colon = (value == null) ? -1 : value.indexOf(':');
        // A value without a colon has no port, so "host1" yields 0, just like an unset key.
        if (colon < 0) {
            return 0;
        }
        try {
            // For "host1:10023" this parses "10023", while text such as "host1:abc" fails, is
            // logged and yields 0.
            int port = Integer.parseInt(value.substring(colon + 1).trim());
            if (port < Short.MIN_VALUE || port > 0xFFFF) {
                throw new NumberFormatException(String.valueOf(port));
            }
            return (short) port;
        } catch (NumberFormatException e) {
            log4j.warn("Wrong port in " + key + "=" + value);
            return 0;
        }
    }

    /**
     * Gets the config of a server from its setting "host:port"; what the setting leaves out is
     * taken from the defaults.
     *
     * @param key the key of the server setting
     * @param defaultHost the host if none is set
     * @param defaultPort the port if none is set
     * @param timeout the request timeout in seconds
     * @return the server config
     */
    public ServerConfig getServerConfig(String key, String defaultHost, short defaultPort, int timeout)
    {
        String host = getNode(key);
        short port = getPort(key);
        // An empty host and a port of 0 both count as unset, so "host1" alone keeps defaultPort
        // and ":10023" keeps defaultHost.
        return new ServerConfig((host == null || host.length() == 0) ? defaultHost : host,
            port == 0 ? defaultPort : port, timeout);
    }
}
