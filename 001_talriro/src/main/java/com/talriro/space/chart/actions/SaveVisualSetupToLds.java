/*
 * Menu action that writes the chart setup shown for the selected data source into the LDS that
 * owns that source's data object. The constructor registers it in the FILE group, FILE_SAVE
 * section, with one localized menu item and no toolbar parts. isEnabled requires write permission
 * on the parent LDS and at least one displayed chart. actionPerformed reloads the LDS details,
 * copies the setup at the panel's current data source index out of the shared GroupChartSetup, and
 * stores everything with a single updateExt call.
 */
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
import com.talriro.space.data.DataLDS;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

/**
 * Save the Visual Chart Setup to the LDS
 *
 */
public final class SaveVisualSetupToLds extends TAction {

    private static final long serialVersionUID = 0L;

    /**
     * Panel that supplies the selected data source, the shared GroupChartSetup and the current
     * index; set once in the constructor.
     */
    private SpaceDisplayPanel sdp; 

    /** Constructor */
    public SaveVisualSetupToLds(SpaceDisplayPanel aSdp) {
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

        // The menu text is looked up under the "mn.save_visual_setup_in_lds" key, with "LDS" as
        // the given English text.
        return Localizer.localizeMenu(
                SaveVisualSetupToLds.class,
                "mn.save_visual_setup_in_lds",
                new LocalizedMenuText(
                        "LDS",
                        'L',
                        "", "", 1));
    }




    @Override
    public String getName() {
        return Localizer.localize(SaveVisualSetupToLds.class, "lb.save_visual_chart_setup_to_lds", "Save Visual Chart Setup to LDS");
    }

    public IActionCategory getCategory() {
        return ActionCategory.SAVE;
    }

    public int getOrdinal() {
        return 0;
    }



    /**
    * returns true if write permission is given on the parent LDS and a chart is displayed
    * @return true if write permission is given on the parent LDS and a chart is displayed
    * 
    */
    @Override
    public boolean isEnabled() {
        ISpcDataProvider crtDs = sdp.getSelectedDataSource();
        // Without a selected data source or data object there is no LDS whose permission could be
        // checked, so the action stays disabled.
        if (crtDs == null) {
            return false;
        }

        IChartConfigProvider o = crtDs.getDataObject();
        if (o == null) {
            return false;
        }

        DataLDS lds = o.getParentLds();
        PermissionAdapter permAdapter = o.getPermissionAdapter();
        // The permission is computed before the chart check, so this lookup runs even when no
        // chart is displayed.
        boolean isWritePerm = permAdapter.isWriteAllowed(lds);

        return sdp.isAnyChartDisplayed() && isWritePerm;
    }

    
	@Override
    public void actionPerformed(ActionEvent arg0) {

        ISpcDataProvider crtDs = sdp.getSelectedDataSource();
        IChartConfigProvider o = crtDs.getDataObject();
        if (o == null) {
            return;
        }
        DataLDS lds = o.getParentLds();

        // reset cached properties and reload them before saving
        lds.forgetDetails();
        lds.fetchDetailsExt();
        
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The index chooses which entry of the GroupChartSetup is saved; the scaling actions use
        // the same index for their toggles.
        int crtIdx = sdp.getCrtDatasourceIdx();
        SpcChartSetup currentSetup = gcs.getSpcChartSetup(crtIdx);
        // The setup is placed after the reload, so it is the last change made before updateExt
        // stores the LDS.
        lds.setSpcChartSetup(currentSetup);
        
        // at the end.. save all in one
        lds.updateExt();

    }

}
