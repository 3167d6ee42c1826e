/*
 * Toggle action that turns Y-axis scaling by the plotted values on or off for the chart setup at
 * the panel's current data source index. isSelected reads the flag back from the shared
 * GroupChartSetup, so the displayed toggle follows the stored setup. actionPerformed takes the
 * clicked button's state, writes it into the GroupChartSetup while the parent frame shows a
 * progress message, and calls internalStateChanged so the panel reformats its charts. The action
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
 * Implementation of ScaleByValues action.
 * 
 *
 */
public final class ScaleByValues extends TAction {
    private static final long serialVersionUID = 0L;

    /**
     * Package-visible logger, used here only for the debug timing of actionPerformed.
     */
    static final Logger logger = Logger.getLogger(ScaleByValues.class);
    
    private SpaceDisplayPanel sdp;
    
    public ScaleByValues(SpaceDisplayPanel aSdp) {
    	
        // Two separate getLocalizedMenu calls give each menu slot its own item, then the toolbar
        // button, in the VIEW group and VIEW_AXIS section.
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
        		ScaleByValues.class,
                "cb.y_values",
                new LocalizedMenuText(
                        "Values",
                        'a',
                        "Y-Scaling by values", "", 2));
    }
    
    /** get Toolbar button */
    private static AbstractButton getLocalizedButton() {    	
        // The button has empty text and no character, so only its descriptive text and the icon
        // from getIcon identify it.
        return Localizer.localizeButton(
                ScaleByValues.class,
                "bt.y_values",
                new LocalizedMenuText(
                        "",
                        '\0',
                        "Y-Scaling by values", "", 4));
    }
    
    
    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
    	// The icon is looked up under "scale_by_values" for the requested size, state and toggle
    	// state.
    	return Icons.getIcon(ScaleByValues.class, "scale_by_values", size, state, toggleState);
    }
    
    @Override
    public String getName() {
    	return Localizer.localize(ScaleByValues.class, "lb.scale_by_values", "Scale by Values");
    }
    
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }

    public int getOrdinal() {
        return 0;
    }
    
    @Override
    public boolean isEnabled() {
        // Only a displayed chart is needed; the action changes the view and saves nothing.
        return sdp.isAnyChartDisplayed();
    }
     
    @Override
    public boolean isSelected() {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The flag belongs to the current data source index, so the toggle can change when another
        // data source is selected.
        return gcs.isScaledFromValues(sdp.getCrtDatasourceIdx());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        long start = System.currentTimeMillis();
        SpaceDisplayFrame frame = sdp.getParentFrame();
        // The source must be an AbstractButton; its selection after the click is the new value.
        AbstractButton bt = (AbstractButton)e.getSource();
        boolean isSelected = bt.isSelected();
       
        String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.scaling", "Please wait...the charts are re-scaled.");
        frame.startProgressDisplay(msg);
        
        // Reformat the charts
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // Only the entry for the current data source index is changed.
        gcs.setScaleFromValues(
                sdp.getCrtDatasourceIdx(),
                isSelected);
        // Runs after the setter, so the reformatted charts use the new flag.
        sdp.internalStateChanged();
        
        frame.stopProgressDisplay();
        
        // Timing is computed only at debug level; for example, a start of 100 and an end of 180
        // logs "80 msec".
        if (logger.isDebugEnabled()) {
        	long end = System.currentTimeMillis();
        	logger.debug(((end-start) + " msec"));
        }
    }
}
