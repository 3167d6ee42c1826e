/*
 * Menu action that stores the chart setup of the selected data source directly in that source's
 * data object, which is handled here as a DataQuery. It is enabled only when the data object
 * itself allows writing and a chart is displayed. On action it reloads the query's details, copies
 * the setup at the panel's current data source index from the shared GroupChartSetup, and calls
 * update. A UserException from the save is logged and shown in an error dialog instead of being
 * thrown on to the caller.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/** 
 * Save the Visual Chart Setup to the query of the current datasource
 *
 */
public final class SaveVisualSetupToQuery extends TAction {
    private static final long serialVersionUID = 0L;

    private SpaceDisplayPanel sdp;
    /**
     * Shared by all instances; it is used only to record failed saves.
     */
    private static Logger log4j = Logger.getLogger(SaveVisualSetupToQuery.class);

    public SaveVisualSetupToQuery(SpaceDisplayPanel aSdp) {
        super(
                ActionGroup.FILE,
                ActionsSection.FILE_SAVE.name(),
                getLocalizedMenu(),
                null,
                null);

        sdp = aSdp;
    }


    /** get Menu item */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(
                SaveVisualSetupToQuery.class,
                "mn.save_visual_setup_to_spc_channel",
                new LocalizedMenuText(
                        "SPC Channel",
                        'C',
                        "", "", 1));
    }


    @Override
    public String getName() {
        return Localizer.localize(
                SaveVisualSetupToQuery.class,
                "lb.save_visual_chart_setup_to_spc_channel",
                "Save Visual Chart Setup to SPC Channel");
    }

    /**
     * returns true if the current query has write permission and a chart is displayed
     */
    @Override
    public boolean isEnabled() {
        ISpcDataProvider crtDs = sdp.getSelectedDataSource();

        if (crtDs == null) {
            return false;
        }

        IChartConfigProvider o = crtDs.getDataObject();
        if (o == null) {
            return false;
        }

        // Permission is asked of the data object itself, not of a parent folder or LDS through a
        // PermissionAdapter as in the other save actions.
        boolean isWritePermission = o.isWriteAllowed();
        return sdp.isAnyChartDisplayed() && isWritePermission; 
    }


	@Override
    public void actionPerformed(ActionEvent arg0) {

        GroupChartSetup gcs = sdp.getGroupChartSetup();
        ISpcDataProvider crtDs = sdp.getSelectedDataSource();

        IChartConfigProvider o = crtDs.getDataObject();

        if (o == null) {
            return;
        }
        // The data object must be a DataQuery at this point; any other IChartConfigProvider makes
        // this cast throw a ClassCastException.
        DataQuery localQuery = (DataQuery) o;
        
        // Cached details are dropped and fetched again, so update writes freshly loaded state
        // together with the new setup.
        localQuery.forgetDetails();
        localQuery.fetchDetailsExt();

        int crtIdx = sdp.getCrtDatasourceIdx();
        // The index chooses which per-source entry of the GroupChartSetup is copied into the
        // query.
        SpcChartSetup currentSetup = gcs.getSpcChartSetup(crtIdx);
        localQuery.setSpcChartSetup(currentSetup);

        // save the query with the new setup
        try {
            localQuery.update();
        }
        catch (UserException e) {
            // A failed save is logged and reported to the user.
            log4j.warn("Error saving Visual Chart Setup to query " + localQuery, e);
            // The dialog has no parent component and uses the localized action name from getName()
            // as its title.
            JOptionPane.showMessageDialog(
                    null,
                    Localizer.localize(
                            SaveVisualSetupToQuery.class,
                            "msg.save_visual_chart_setup_failed",
                            "The Visual Chart Setup could not be saved to the SPC Channel."),
                    getName(),
                    JOptionPane.ERROR_MESSAGE);
        }

    }

}
