/*
 * Toggle action that turns manual Y-axis scaling by fixed borders on or off for the chart setup at
 * the panel's current data source index. isSelected reads the flag from the shared
 * GroupChartSetup, so the displayed toggle follows the stored setup. actionPerformed reads the
 * clicked button's state, writes it into the GroupChartSetup while the parent frame shows a
 * progress message, and calls internalStateChanged so the panel reformats the charts. The action
 * is enabled whenever any chart is displayed.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 *  Implementation of ScaleByFixedLimits action.
 * 
 *
 */
public final class ScaleByFixedLimits extends TAction {
    private static final long serialVersionUID = 0L;

    private static final Logger logger = Logger.getLogger(ScaleByValues.class);
    
    /**
     * Panel that supplies the chart setup, the current index, the parent frame and the chart
     * reformatting; set once in the constructor.
     */
    private  SpaceDisplayPanel sdp; 
    
    public ScaleByFixedLimits(SpaceDisplayPanel aSdp) {
    	
        // Two separate getLocalizedMenu calls give each menu slot its own item, followed by the
        // toolbar button, in the same VIEW group and VIEW_AXIS section as the other scaling
        // actions.
        super(
        		ActionGroup.VIEW,
        		ActionsSection.VIEW_AXIS.name(),
        		getLocalizedMenu(),
        		getLocalizedMenu(),
        		getLocalizedButton()
        );
        
		sdp = aSdp;
    }
    
    
    /** get Menu item */
    private static JMenuItem getLocalizedMenu() {
        return Localizer.localizeMenu(
        		ScaleByFixedLimits.class,
                        "cb.manual_y_scale",
                        new LocalizedMenuText(
                                "Fixed Borders",
                                'F',
                                "Manual Y-Scaling", "", 2));
    }
    
    /** get Toolbar button */
    private static AbstractButton getLocalizedButton() {    	
    	
        // The button has empty text and no character, so it is identified by the "Manual
        // Y-Scaling" text and the icon from getIcon.
        return Localizer.localizeButton(
        		ScaleByFixedLimits.class,
                        "bt.manual_y_scale",
                        new LocalizedMenuText(
                                "",
                                '\0',
                                "Manual Y-Scaling", "", 4));
        
    }
    
    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
    	// The icon is looked up under "scale_fixed" for the requested size, state and toggle
    	// state.
    	return Icons.getIcon(ScaleByFixedLimits.class, "scale_fixed", size, state, toggleState);
    }
    
    @Override
    public String getName() {
    	return Localizer.localize(ScaleByFixedLimits.class, "lb.y_scaling_by_fix_borders", "Y-Scaling by Fixed Borders");
    }
    
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }
    
    public int getOrdinal() {
        return 0;
    }
    
    @Override
    public boolean isEnabled() {
        // Only a displayed chart is needed; nothing here writes to storage.
        return sdp.isAnyChartDisplayed();
    }
    
    @Override
    public boolean isSelected() {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The flag belongs to the current data source index, so the toggle can change when another
        // data source is selected.
        return gcs.isScaledFromFixedLimits(sdp.getCrtDatasourceIdx());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        long start = System.currentTimeMillis();
        // The event source must be an AbstractButton; its selection is read after the progress
        // display has started.
        AbstractButton bt = (AbstractButton)e.getSource();
        
        String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.scaling", "Please wait...the charts are re-scaled.");
        SpaceDisplayFrame frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);
        
        // Reformat the charts
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        gcs.setScaleFromFixedLimits(
                sdp.getCrtDatasourceIdx(),
                bt.isSelected());
        // Called after the setter, so the reformatted charts already use the new scaling flag.
        sdp.internalStateChanged();
        
        frame.stopProgressDisplay();
        
        // Timing is computed only at debug level; for example, a start of 500 and an end of 620
        // logs "120 msec".
        if (logger.isDebugEnabled()) {
        	long end = System.currentTimeMillis();
            logger.debug(((end-start) + " msec"));
        }
    }
}
