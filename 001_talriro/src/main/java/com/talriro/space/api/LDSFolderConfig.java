package com.talriro.space.api;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.ua.Division;
import com.talriro.ua.User;

/**
 * the <CODE>LDSFolderConfig</CODE> class represents an LDS folder object. It is
 * used to get detailed information about the LDS Folder when passing them to
 * client calling a corresponding method of <CODE>SPACEAPIManager</CODE>.
 * 
 * @see SPACEAPIManager
 * @see SpaceAPIObjectConfig
 */
public final class LDSFolderConfig extends SpaceAPIObjectConfig
{

    /** LDS folder email addresses */
    private String email = null;

    /** Flag for inherited LDS folder email addresses */
    private boolean emailInherited = true;

    /** Dashboard in folder dashboard config information */
    private DashboardConfig dashboardConfig = null;

    /** LDSFolderSettingsConfig object, containing all settings information */
    private LDSFolderSettingsConfig ldsFolderSettingsConfig = null;

    /** VisualChartConfig object, containing all tab information */
    private VisualChartConfig visualChartConfig = null;

    /** "inherited" flag for VisualChartConfig object */
    private boolean visualChartConfigInherited = true;

    /** StatisticalConfig object, containing tab information */
    private StatisticalConfig statisticalConfig = null;

    /** "inherited" flag for StatisticalConfig object */
    private boolean statisticalConfigInherited = true;

    /**
     * MPCLayoutConfig object. Its MPC chart setup is also written into the
     * Visual Chart config.
     */
    private MPCLayoutConfig mpcLayoutConfig = null;

    /**
     * Constructs an LDSFolder Config object for the given owner / division.
     * 
     * @param theOwner Owner user
     * @param theDivision Owner division
     */
    LDSFolderConfig(User theOwner, Division theDivision)
    {
        // Only owner and division are set here. The email, visual chart, and statistical configs
        // start as inherited.
        super(theOwner, theDivision);
    }

    /**
     * Retrieves the email field
     * 
     * @return String that contains the mail address
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * sets the email field
     * 
     * @param newEmail new email address
     */
    public void setEmail(final String newEmail)
    {
        // Null is stored as-is, so getEmail may return null.
        this.email = newEmail;
    }

    /**
     * Retrieves the "inherited" flag for the LDS Folder email
     * 
     * @return boolean flag for inheritance
     */
    public boolean isEmailInherited()
    {
        return emailInherited;
    }

    /**
     * Sets the "inherited" flag for the LDS Folder email
     * 
     * @param newInherited boolean flag for inheritance
     */
    public void setEmailInherited(final boolean newInherited)
    {
        this.emailInherited = newInherited;
    }

    /**
     * Retrieves the Visual Chart tab config of the LDS Folder
     * 
     * @return <code>VisualChartConfig</code> with contents
     */
    public VisualChartConfig getVisualChartConfig()
    {
        return (visualChartConfig == null ? null : visualChartConfig.clone());
    }

    /**
     * Sets the visual chart config to use with this LDS folder
     * 
     * @param newVisualChartConfig new <code>VisualChartConfig</code> object
     */
    public void setVisualChartConfig(VisualChartConfig newVisualChartConfig)
    {
        if (newVisualChartConfig != null)
        {
            // The clone is made before the merge below, so the caller's object is never changed.
            newVisualChartConfig = newVisualChartConfig.clone();
            // With no current visual config, the new config keeps its own MPC chart setup.
            if (this.visualChartConfig != null)
            {
                SpcChartSetup oldSpcChartSetup =
                    this.visualChartConfig.getSpcChartSetup();
                SpcChartSetup newSpcChartSetup =
                    newVisualChartConfig.getSpcChartSetup();

                /*
                 * Keep the current MPC layout; it is set through the
                 * MPCLayoutConfig interface
                 */
                if (oldSpcChartSetup != null && newSpcChartSetup != null)
                {
                    // The current MPC layout survives a new visual config. It changes only through
                    // setMPCLayoutConfig.
                    newSpcChartSetup.setMpcChartSetup(
                            oldSpcChartSetup.getMpcChartSetup());
                    // The blob is rebuilt so the stored bytes match the merged chart setup.
                    newVisualChartConfig.setBlob(newSpcChartSetup.getBytesArray());
                }
            }
            this.visualChartConfig = newVisualChartConfig;
        }
        else
        {
            this.visualChartConfig = null;
        }
    }

    /**
     * Retrieves the "inherited" flag for the VisualChart configuration
     * 
     * @return boolean flag for inheritance
     */
    public boolean isVisualChartConfigInherited()
    {
        return visualChartConfigInherited;
    }

    /**
     * Sets the "inherited" flag for the VisualChart configuration
     * 
     * @param newInherited boolean flag for inheritance
     */
    public void setVisualChartConfigInherited(final boolean newInherited)
    {
        this.visualChartConfigInherited = newInherited;
    }

    /**
     * Retrieves the Statistics tab config of the LDS Folder
     * 
     * @return <code>StatisticalConfig</code> with contents
     */
    public StatisticalConfig getStatisticalConfig()
    {
        return (statisticalConfig == null ? null
                : (StatisticalConfig)statisticalConfig.clone());
    }

    /**
     * Sets the statistics config to use with this LDS folder
     * 
     * @param newStatisticalConfig new <code>StatisticalConfig</code> object
     */
    public void setStatisticalConfig(StatisticalConfig newStatisticalConfig)
    {
        statisticalConfig = (newStatisticalConfig == null ? null
                : (StatisticalConfig)newStatisticalConfig.clone());
    }

    /**
     * Retrieves the "inherited" flag for the statistical configuration
     * 
     * @return boolean flag for inheritance
     */
    public boolean isStatisticalConfigInherited()
    {
        return statisticalConfigInherited;
    }

    /**
     * Sets the "inherited" flag for the statistical configuration
     * 
     * @param newInherited boolean flag for inheritance
     */
    public void setStatisticalConfigInherited(final boolean newInherited)
    {
        this.statisticalConfigInherited = newInherited;
    }

    /**
     * Retrieves the MPC Layout config of the LDS Folder
     * 
     * @return <code>MPCLayoutConfig</code> object with contents
     */
    public MPCLayoutConfig getMPCLayoutConfig()
    {
        return (mpcLayoutConfig == null ? null
                : (MPCLayoutConfig)mpcLayoutConfig.clone());
    }

    /**
     * Sets the MPC layout config to use with this LDS folder
     * 
     * @param newMPCLayoutConfig new <code>MPCLayoutConfig</code> object
     */
    public void setMPCLayoutConfig(MPCLayoutConfig newMPCLayoutConfig)
    {
        /*
         * The MPC layout is also written into the Visual Chart config, so
         * both stay in sync
         */
        this.mpcLayoutConfig = (newMPCLayoutConfig == null ? null
                : (MPCLayoutConfig)newMPCLayoutConfig.clone());

        // With no visual config, the layout is held only in mpcLayoutConfig. A later
        // setVisualChartConfig then keeps the MPC setup of its argument, not this layout.
        if (this.visualChartConfig != null)
        {
            // Assumes the visual config has a chart setup. A null one throws NullPointerException.
            SpcChartSetup spcChartSetup = this.visualChartConfig.getSpcChartSetup();

            if (this.mpcLayoutConfig != null)
            {
                spcChartSetup.setMpcChartSetup(this.mpcLayoutConfig.getMpcChartSetup());
            }
            else
            {
                // A null layout also removes the MPC setup from the visual chart config.
                spcChartSetup.setMpcChartSetup(null);
            }

            // The blob is rewritten so the serialized bytes carry the changed MPC setup.
            this.visualChartConfig.setBlob(spcChartSetup.getBytesArray());
        }
    }

    /**
     * Retrieves the LDS folder settings config of the LDS Folder
     * 
     * @return <code>LDSFolderSettingsConfig</code> with contents
     */
    public LDSFolderSettingsConfig getLDSFolderSettingsConfig()
    {
        return (ldsFolderSettingsConfig == null ? null
                : (LDSFolderSettingsConfig)ldsFolderSettingsConfig.clone());
    }

    /**
     * Sets the LDS folder setting to use with this LDS folder
     * 
     * @param newConfig new <code>LDSFolderSettingsConfig</code> object
     */
    public void setLDSFolderSettingsConfig(LDSFolderSettingsConfig newConfig)
    {
        ldsFolderSettingsConfig = (newConfig == null ? null
                : (LDSFolderSettingsConfig)newConfig.clone());
    }

    /**
     * @return Returns the dashboardConfig.
     */
    public DashboardConfig getDashboardConfig()
    {
        return (dashboardConfig == null ? null
                : (DashboardConfig)dashboardConfig.clone());
    }

    /**
     * @param newConfig The dashboardConfig to set.
     */
    public void setDashboardConfig(DashboardConfig newConfig)
    {
        this.dashboardConfig = (newConfig == null ? null
                : (DashboardConfig)newConfig.clone());
    }
}
