package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Save the Visual Chart Setup to the LDS folder
 *
 */
public final class SaveVisualSetupToFolder extends TAction {
    private static final long serialVersionUID = 0L;

    /**
     * The panel that every method reads the selected data source, chart setup and current index
     * from. It is set once in the constructor.
     */
    private SpaceDisplayPanel sdp; 

    /** Constructor */
    public SaveVisualSetupToFolder(SpaceDisplayPanel aSdp) {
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
                SaveVisualSetupToFolder.class,
                        "mn.save_visual_setup_to_lds_folder",
                        new LocalizedMenuText(
                                "LDS Folder", 
                                'F', 
                                "", "", 1));
    }




    @Override
    public String getName() {
        return Localizer.localize(SaveVisualSetupToFolder.class, "lb.save_visual_chart_setup_to_lds_folder", "Save Visual Chart Setup to LDS Folder");
    }

    public IActionCategory getCategory() {
        return ActionCategory.SAVE;
    }

    public int getOrdinal() {
        return 0;
    }



    /**
    * returns true if write permission is given on the parent LDS folder and a chart is displayed
    * @return true if write permission is given on the parent LDS folder and a chart is displayed
    * 
    */
    @Override
    public boolean isEnabled() {
        // Without a selected data source or a data object the action is disabled rather than
        // failing on null.
        ISpcDataProvider crtDs = sdp.getSelectedDataSource();
        if (crtDs == null) {
            return false;
        }

        IChartConfigProvider o = crtDs.getDataObject();
        if (o == null) {
            return false;
        }

        DataLdsFolder folder = o.getParentLdsFolder();
        PermissionAdapter permAdapter = o.getPermissionAdapter();
        boolean isWritePermission = permAdapter.isWriteAllowed(folder);

        // The action needs both write permission on the parent folder and at least one displayed
        // chart.
        return isWritePermission && sdp.isAnyChartDisplayed();
    }

    
	@Override
    public void actionPerformed(ActionEvent arg0) {

        // -1 means no data source is current. Returning here keeps that index away from
        // getSpcChartSetup.
        int crtIdx = sdp.getCrtDatasourceIdx();
        if (crtIdx == -1) {
            return;
        }

        ISpcDataProvider crtDs = sdp.getSelectedDataSource();
        IChartConfigProvider o = crtDs.getDataObject();
        if (o == null) {
            return;
        }

        
        DataLdsFolder folder = o.getParentLdsFolder();

        // reset cached properties and reload them before saving
        folder.forgetDetails();
        // The cache is dropped and reloaded first, so that updateExt writes the folder's stored
        // properties plus the new setup, not a stale cached copy.
        folder.fetchDetailsExt();
        
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The same index checked against -1 above picks which setup of the group is saved.
        SpcChartSetup currentSetup = gcs.getSpcChartSetup(crtIdx);
        folder.setSpcChartSetup(currentSetup);
        if (folder.isInheritSpcChartSetup()) {
            // the Visual Chart Setup is set explicitly
            // for the current LDS Folder from now on
        	folder.setInheritSpcChartSetup(false);
        }
            
        // at the end.. save all in one
        folder.updateExt();
    }

}
