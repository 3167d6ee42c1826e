/*
 * Persists one frame's location and size as four integer properties in a per-user file, falling
 * back to defaults. The constructor resolves the directory, reads the file, centres the frame when
 * no position was read, and then raises the size to at least 800x650. save overwrites the
 * in-memory values and writes all four keys back.
 */
package com.talriro.space.common;

import com.talriro.space.core.SpaceSystemProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings of the ChartsFrame's position and size.
 *
 */
public final class SpaceDisplayFrameSettings implements Serializable {

    private static final long serialVersionUID = 8992565157796226976L;
    private static final Logger log4j = Logger.getLogger(SpaceDisplayFrameSettings.class);

    private static final String CHARTS = "SPACE_Charts";
    private static final String CHARTS_LOC_X = "SPACE_Charts.loc.x";
    private static final String CHARTS_LOC_Y = "SPACE_Charts.loc.y";
    private static final String CHARTS_WIDTH = "SPACE_Charts.width";
    private static final String CHARTS_HEIGHT = "SPACE_Charts.height";
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 650;
    
    private int xLoc;
    private int yLoc;
    private int width;
    private int height;

    private String configDirectory;
    private boolean configDirectoryCreated;
    private String fileName;

    public SpaceDisplayFrameSettings(String aFileName) {
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;        
        // -1 for both coordinates marks "no stored position"; if only one is -1 no centring
        // happens.
        xLoc  = -1; 
        yLoc  = -1;
        fileName = aFileName;

        setConfigDirectory();
        read();

        if ((xLoc == -1) && (yLoc == -1)) {
            // Center the frame
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Centred with the size read so far, e.g. on a 1920x1080 screen with defaults:
            // x=(1920-800)/2=560, y=(1080-650)/2=215.
            xLoc = (screen.width - width) /2;
            yLoc = (screen.height - height) /2;
        }
        // Applied after centring, so a stored width of 600 centres as 600 and then grows to 800.
        if (width < DEFAULT_WIDTH) width = DEFAULT_WIDTH; 
        if (height < DEFAULT_HEIGHT) height = DEFAULT_HEIGHT;
    }


    public Rectangle getSize() {
        return new Rectangle(xLoc, yLoc, width, height);
    }

    private void setSize(Rectangle newSize) {
        // A null leaves the current values, so save(null) rewrites what is already held.
        if (newSize == null) return;
        xLoc = newSize.x;
        yLoc = newSize.y;
        width = newSize.width;
        height = newSize.height;
    }
    
    
    private void read() {
        if (configDirectory == null) {
        	if (log4j.isDebugEnabled()) { 
        		log4j.debug("Charts settings config directory is null.");	
        	}
            return;
        }
        FileInputStream is = null;
        String path = configDirectory + SpaceSystemProperties.FILE_SEPARATOR + fileName;
        try {
            is = new FileInputStream(path);
                            
            Properties props = new Properties();
            props.load(is);
            // parseInt(null) throws NumberFormatException, so a missing key stops the reading;
            // fields already parsed keep the file values, e.g. x and y present but width missing
            // gives the stored position with 800x650.
            xLoc = Integer.parseInt(props.getProperty(CHARTS_LOC_X, null));
            yLoc = Integer.parseInt(props.getProperty(CHARTS_LOC_Y, null));
            width = Integer.parseInt(props.getProperty(CHARTS_WIDTH, null));   
            height = Integer.parseInt(props.getProperty(CHARTS_HEIGHT, null));   
            if (log4j.isInfoEnabled()) {
                log4j.debug(CHARTS+"-Frame-settings successfully read from: "+path);
            }
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so it lands here rather
            // than in the generic catch.
            log4j.warn("Could not open or read the stream !", e);
        } catch (NumberFormatException e) {
            log4j.warn("Unable to parse "+CHARTS_LOC_X+" or "+CHARTS_LOC_Y+" or "+CHARTS_WIDTH+" or "+CHARTS_HEIGHT+" into int. ", e);
        } catch (Exception e) {
            if (log4j.isDebugEnabled()) {
                log4j.debug("No user settings found.", e);                
                log4j.debug("We will use the default settings, no problem.");                
            }
        } finally {
        	try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                log4j.warn("Could not close the stream for reading properties", e);
            }
        }
    }


    public void save(Rectangle bounds) {
        // The fields are updated first, so the in-memory copy matches the bounds even if writing
        // fails.
        setSize(bounds);
        OutputStream os = null;
        try {
            Properties props = new Properties();
            // FileOutputStream truncates any existing file; with null comments store writes only
            // its timestamp line before the four keys.
            os = new FileOutputStream(configDirectory + SpaceSystemProperties.FILE_SEPARATOR + fileName);
            props.setProperty(CHARTS_LOC_X, Integer.toString(xLoc));
            props.setProperty(CHARTS_LOC_Y, Integer.toString(yLoc));
            props.setProperty(CHARTS_WIDTH, Integer.toString(width));
            props.setProperty(CHARTS_HEIGHT, Integer.toString(height));
            props.store(os, null);
        } catch (IOException e) {
            log4j.warn("Error opening or writing settings: ", e);
        } finally {
            try {

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                log4j.warn("Could not close the streams for writing properties", e);
            }
        }
    }



    private void setConfigDirectory() {
        if (configDirectory == null) {
            // The default is user home / SPACE_Charts / user name; the else branch appends the
            // user name at most once.
            configDirectory = SpaceSystemProperties.USER_HOME + SpaceSystemProperties.FILE_SEPARATOR + 
                              CHARTS + SpaceSystemProperties.FILE_SEPARATOR + 
                              SpaceSystemProperties.USER_NAME;
        } else {
            //append the user name if not yet done
            if (!configDirectoryCreated) {
                configDirectory += SpaceSystemProperties.FILE_SEPARATOR + SpaceSystemProperties.USER_NAME;
            }
        }

        // Only do this once
        if (!configDirectoryCreated) {
            File file = new File(configDirectory);
            if (!file.exists()) {
                // If the directories cannot be created the current directory "." is used; the flag
                // is set either way, so this runs only once.
                if (file.mkdirs() == false) {
                    log4j.info("Cannot create directory \""+configDirectory +
                                    "\" for configuration files");
                    configDirectory = ".";
                }
            }
            configDirectoryCreated = true;
        }
    }
    
}
