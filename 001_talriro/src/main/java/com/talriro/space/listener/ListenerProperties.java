/*
 * Reads listener settings once, from a properties file or a URL, and answers the path where the
 * listener's IOR is written. getListenerIorPath calls getProperties, which loads on first use and
 * caches the result in the properties field. A read failure is logged at debug level and leaves
 * the defaults in force.
 */
package com.talriro.space.listener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ListenerProperties {

    /* ***** private ************************************************************************ */
    private URL url;
    private Logger logger;
    /**
     * Filled by getProperties; null means nothing has been loaded yet.
     */
    Properties properties;

    private String propFileName = "space_listener.properties";
    
    /* ***** public constants ******************************************************************* */
    public static final String KEY_LISTENER_IOR_PATH = "listener_ior_path";

    public static final String DEFAULT_LISTENER_IOR_PATH = "space_listener.ior";

    /* ***** public methods ***************************************************************** */
    public ListenerProperties(String pFileName, Logger listenerLogger) {
        propFileName = pFileName;
        logger = listenerLogger;
    }

    public ListenerProperties(URL pUrl) {
        url = pUrl;
        logger = Logger.getLogger(ListenerProperties.class);
    }


    /**
     * Returns the properties read from the property file or URL.
     *
     * @return                   Properties from property file or URL.
     */
    private Properties getProperties() {
        // After a failed read the field is already non-null, so the load is never retried and
        // later calls get the same empty or partly filled object.
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream sf = null;
                // Only the URL constructor sets url. Giving that constructor null still reads the
                // default file name.
                if (url == null) {
                    String dbgMsg = "Using custom properties from file <" + propFileName + ">";
                    logger.debug(dbgMsg);
                    sf = new FileInputStream(propFileName);
                } else {
                    String dbgMsg = "Using custom properties from URL <" + url + ">";
                    logger.debug(dbgMsg);
                    sf = url.openStream();
                }
                // The inner finally closes the stream even when load throws; that exception, or
                // one from close, goes to the catch below.
                try {
                    properties.load(sf);
                } finally {
                    sf.close();
                }
            } catch (IOException e) {
                String dbgMsg = "Using default properties";
                logger.debug(dbgMsg, e);
            }
        }
        return properties;
    }


    public String getListenerIorPath() {
        // An absent key gives the default, so empty properties yield "space_listener.ior".
        String tmpListenerIorPath = getProperties().getProperty(KEY_LISTENER_IOR_PATH,  DEFAULT_LISTENER_IOR_PATH);

        if (logger.isDebugEnabled()) {
            String dbgMsg = "listener_ior_path <" + tmpListenerIorPath + ">";
            logger.debug(dbgMsg);
        }
        return tmpListenerIorPath;
    }
}
