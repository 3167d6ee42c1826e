/*
 * Reads chart-related user settings from a Properties object once, in the constructor, and stores
 * them in fields exposed through read-only getters. Most values go through Property's read helpers
 * keyed by Property constants. The reset date setting is instead read by its raw key and mapped by
 * the nested ResetMovingChartsType enum. Building an instance also reads the plugin settings and
 * initializes the shared SpacePluginsManager singleton with the resulting plugins, so each
 * construction re-initializes that manager.
 */
package com.talriro.space.common;

import com.talriro.space.Plugin;
import com.talriro.space.PluginPropertiesReader;
import com.talriro.space.core.Property;
import com.talriro.space.plugins.SpacePluginsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Contains user properties specific to charts.
 */
public final class BasicChartProperties {

    private static Logger            log4j = Logger.getLogger(BasicChartProperties.class);
    
    private boolean isNormOrigScaleButton;
    private boolean isNormOrigScaleHidden;
    
    /**
     * Class names of the annotation providers in configured order; filled only by the constructor
     * and handed out as an unmodifiable view.
     */
    private List<String> chartAnnotationProviders = new ArrayList<String>();
    
    private boolean clAdditionalInfo;
    private boolean resetAllMPCcharts;
    private int minCommentLength;

    private String tsgOutputFileName;
    
    private boolean mergeTsgCalls;
    
    // true - do not search measurements history for sample
    private boolean disableHistoryCriteria;
    
    // true - menu for reseting chart "available"
    private boolean resetAnnotationsAvailable;
    
    // comment added for reseting chart revision
    private String movingChartResetRevComment;
    
    // file where using comments are stored
    private String commentFile;
    
    // date range for reset
    private ResetMovingChartsType resetType;

    private String serializationDir;
    
    private String contextOutputFileName; 
    
    private boolean disablePrinting;
    
    private List<Plugin> plugins;
    
    /**
     * Replaced in the constructor by the value PluginPropertiesReader derives from the space
     * properties, and passed along with the plugins to SpacePluginsManager.
     */
    private double pluginsContainerVerticalWeight = 40;
    
    // Controls how many label keys should appear in the chart title
    private int maxLabelKeys = 10;
    
    /**
     * Creates object. Extract properties from the given <code>Properties</code> object.
     * 
     * @param spaceProps chart related properties
     * @param pluginPropertiesList properties of the plugins
     * 
     * @throws IllegalArgumentException if <code>spaceProps</code> object is null.
     */
    public BasicChartProperties(Properties spaceProps, List<Properties> pluginPropertiesList) {
        // Checked before any read, so a null argument fails here with a clear message instead of
        // inside a helper call.
        if (spaceProps == null) {
            throw new IllegalArgumentException("Expected properties object not null. Found null!");
        }
        
        isNormOrigScaleButton = 
            Property.readBooleanProperty(spaceProps, Property.TOOLBAR_BUTTON_NORM_ORIG_SCALE_SHOWN);
        isNormOrigScaleHidden = Property.readBooleanProperty(spaceProps, Property.NORM_ORIG_SCALE_HIDDEN);
        
        // chart annotation providers init
        int chartAnnotationsProvidersNum =
            Property.readIntProperty(spaceProps, Property.CHART_ANNOTATIONS_PROVIDERS_NUM);
        // Provider keys are numbered from 1, so a count of 3 reads the indices "1", "2" and "3"; a
        // count of zero or less leaves the list empty.
        for (int i = 0; i < chartAnnotationsProvidersNum; i++) {
            String className =
                Property.readDynStringProperty(spaceProps, Property.CHART_ANNOTATIONS_PROVIDER, Integer.toString(i+1));
            chartAnnotationProviders.add(className);
        }
        
        clAdditionalInfo = Property.readBooleanProperty(spaceProps, Property.CL_CALCULATION_ADDITIONAL_INFO);
        
        resetAllMPCcharts = Property.readBooleanProperty(spaceProps, Property.RESET_ALL_MPC_CHARTS);
        
        // Stored as read; nothing in this class enforces a range on it.
        minCommentLength = Property.readIntProperty(spaceProps, Property.MIN_COMMENT_LENGTH);
        
        // Path-like settings such as this one use the read variant that substitutes system
        // properties in the value, unlike the plain string read used for the revision comment.
        tsgOutputFileName = 
            Property.readStringPropertyReplaceSystemProperties(spaceProps, Property.TSG_OUTPUT);

        mergeTsgCalls = Property.readBooleanProperty(spaceProps, Property.MERGE_TSG_CALLS);
        
        disableHistoryCriteria = 
            Property.readBooleanProperty(spaceProps, Property.DISABLE_HISTORY_SEARCH_CRITERIA);
        
        resetAnnotationsAvailable = Property.readBooleanProperty(spaceProps, Property.RESET_ANNOTATIONS);
        
        movingChartResetRevComment = Property.readStringProperty(spaceProps, Property.MOVING_CHART_RESET_REV_COMMENT);
        
        commentFile = Property.readStringPropertyReplaceSystemProperties(spaceProps, Property.COMMENT_FILE);
        
        // Read by its literal key rather than through Property, so the raw value, possibly null,
        // goes straight to getValueOf.
        String s = spaceProps.getProperty("reset_date_default");
        resetType = ResetMovingChartsType.getValueOf(s);
        log4j.info("resetType = " + resetType);
        
        serializationDir = Property.readStringPropertyReplaceSystemProperties(spaceProps, Property.SERIALIZATION_DIR);
        
        contextOutputFileName = 
            Property.readStringPropertyReplaceSystemProperties(spaceProps, Property.UTILITY_CONTEXT_OUTPUT);
        
        disablePrinting = Property.readBooleanProperty(spaceProps, Property.DISABLE_PRINTING);
        
        // Must be read before the plugin manager is initialized two steps later, since that call
        // receives this weight together with the plugin list.
        pluginsContainerVerticalWeight = PluginPropertiesReader.getPluginsContainerVerticalWeight(spaceProps);
        
        plugins = PluginPropertiesReader.initPlugins(spaceProps, pluginPropertiesList);
        
        // Side effect on a shared singleton: every BasicChartProperties built re-initializes the
        // manager with its own plugins.
        SpacePluginsManager.SPACE_PLUGINS_MANAGER_INSTANCE.init(plugins, pluginsContainerVerticalWeight);
        
        // Read last, after the plugin setup; the initializer value of 10 is always replaced here.
        maxLabelKeys = Property.readIntProperty(spaceProps, Property.MAX_LABEL_KEYS_NUM_IN_TITLE);
    }
    
    

    /**
     * Gets value of <code>isNormOrigScaleButton</code> property.
     * 
     * <b>Read only</b>
     * 
     * @return - <code>isNormOrigScaleButton</code> property
     */
    public boolean isNormOrigScaleButton() {
        return isNormOrigScaleButton;
    }
    
    

    /**
     * Returns if the normalized/original scale is hidden <code>true/false</code>.
     * 
     * @return if normalized/original scale is hidden <code>true/false</code>.
     */
    public boolean isNormOrigScaleHidden() {
        return isNormOrigScaleHidden;
    }
    
    

    /**
     * @return class names of all configured chart annotation providers
     */
    public List<String> getChartAnnotationProviders() {
        // Read-only view over the internal list, so callers cannot add or remove providers;
        // calling add on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(chartAnnotationProviders);
    }

    /**
     * @return if in centerline calculation additional information should be included
     */
    public boolean isClAdditionalInfo() {
        return clAdditionalInfo;
    }

    /**
     * @return if all MPC charts should be reset
     */
    public boolean isResetAllMPCcharts() {
        return resetAllMPCcharts;
    }

    /**
     * @return minimum comment length entered on chart
     */
    public int getMinCommentLength() {
        return minCommentLength;
    }


    public String getTsgOutputFileName() {
        return tsgOutputFileName;
    }



    /**
     * @return the mergeTsgCalls
     */
    public boolean isMergeTsgCalls() {
        return mergeTsgCalls;
    }



    public boolean isHistoryCriteriaDisabled() {
        return disableHistoryCriteria;
    }



    public String getMovingChartResetRevComment() {
        return movingChartResetRevComment;
    }



    public String getCommentFile() {
        return commentFile;
    }



    public ResetMovingChartsType getResetType() {
        return resetType;
    }



    public String getSerializationDir() {
        return serializationDir;
    }



    public String getContextOutputFileName() {
        return contextOutputFileName;
    }



    public boolean isPrintingDisabled() {
        return disablePrinting;
    }



    public int getMaxLabelKeys() {
        return maxLabelKeys;
    }

    public boolean isResetAnnotationsAvailable() {
        return resetAnnotationsAvailable;
    }


    /**
     * Which range of a moving chart a reset covers; the choice comes from the reset_date_default
     * setting.
     */
    public static enum ResetMovingChartsType {
        RESET_MOV_CHART_2_NOW, RESET_MOV_CHART_2_CURSOR, RESET_MOV_CHART_2_LAST, RESET_MOV_CHART_ALL;
        
        /**
         * Matches the setting exactly and case-sensitively: "now", "last" and "cursor" pick their
         * constants. Null, an empty value or a spelling like "Now" all fall back to
         * RESET_MOV_CHART_ALL.
         */
        private static ResetMovingChartsType getValueOf(String resetProperty) {
            if (resetProperty == null) {
                return RESET_MOV_CHART_ALL;
            } else if (resetProperty.equals("now")) {
                return RESET_MOV_CHART_2_NOW;
            } else if (resetProperty.equals("last")) {
                return RESET_MOV_CHART_2_LAST;
            } else if (resetProperty.equals("cursor")) {
                return RESET_MOV_CHART_2_CURSOR;
            } else {
                return RESET_MOV_CHART_ALL;
            }
        }
    }
}
