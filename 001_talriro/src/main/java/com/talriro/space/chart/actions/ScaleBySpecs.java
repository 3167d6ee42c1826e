/*
 * Toggle action that turns Y-axis scaling by specification limits on or off for the chart setup at
 * the panel's current data source index. isSelected reads the flag back from the shared
 * GroupChartSetup, so the menu and toolbar state follow the stored setup. actionPerformed takes
 * the new state from the button that fired the event, writes it while the parent frame shows a
 * progress message, and calls internalStateChanged to reformat the charts. The action is enabled
 * whenever any chart is displayed.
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
 * Implementation of ScaleBySpecs action.
 * 
 *
 */
public final class ScaleBySpecs extends TAction {
    private static final long serialVersionUID = 0L;

    private static final Logger logger = Logger.getLogger( ScaleByValues.class);
    
    /**
     * Panel that supplies the chart setup, current index, parent frame and chart reformatting; set
     * once in the constructor.
     */
    private SpaceDisplayPanel sdp;
    
    public ScaleBySpecs(SpaceDisplayPanel aSdp) {
    	
        // Two separate getLocalizedMenu calls give each menu slot its own item; the toolbar button
        // follows in the same VIEW_AXIS section as the other scaling actions.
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
        		ScaleBySpecs.class,
                        "cb.y_spec",
                        new LocalizedMenuText(
                                "Specifications",
                                'c',
                                "Y-Scaling by specification limits", "", 2));
    }
    
    /** get Toolbar button */
    private static AbstractButton getLocalizedButton() {    	
    	
        // The button has empty text and no character, so it is identified by its descriptive text
        // and the icon from getIcon.
        return Localizer.localizeButton(
        		ScaleBySpecs.class,
                        "bt.y_spec",
                        new LocalizedMenuText(
                                "",
                                '\0',
                                "Y-Scaling by specification limits", "", 4));
        
    }
    
    public Icon getIcon(Icons.Size size, Icons.State state, Icons.ToggleState toggleState) {
    	// The icon is looked up under "scale_by_spec" for the requested size, state and toggle
    	// state.
    	return Icons.getIcon(ScaleBySpecs.class, "scale_by_spec", size, state, toggleState);
    }
    
    @Override
    public String getName() {
    	return Localizer.localize(ScaleBySpecs.class, "lb.scale_by_specifications", "Scale by Specifications");
    }
    
    public IActionCategory getCategory() {
        return ActionCategory.APPEARANCE;
    }    
    
    
    public int getOrdinal() {
        return 0;
    }
    
    @Override
    public boolean isEnabled() {
        // Only a displayed chart is needed, since this action changes the view and saves nothing.
        return sdp.isAnyChartDisplayed();
    }
     
    @Override
    public boolean isSelected() {
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The flag belongs to the current data source index, so the toggle can change when another
        // data source is selected.
        return gcs.isScaledFromSpecLimits(sdp.getCrtDatasourceIdx());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        long start = System.currentTimeMillis();
        AbstractButton bt = (AbstractButton)e.getSource();
        // The source must be an AbstractButton; its state after the click is the value stored
        // below.
        boolean isSelected = bt.isSelected();

        String msg = Localizer.localize(SpaceDisplayPanel.class, "msg.scaling", "Please wait...the charts are re-scaled.");
        SpaceDisplayFrame frame = sdp.getParentFrame();
        frame.startProgressDisplay(msg);
        
        // Reformat the charts
        GroupChartSetup gcs = sdp.getGroupChartSetup();
        // The flag is stored only for the current data source index; entries for other data
        // sources are not touched here.
        gcs.setScaleFromSpecLimits(
                sdp.getCrtDatasourceIdx(),
                isSelected);
        // Runs after the setter, so the charts are reformatted with the new scaling choice.
        sdp.internalStateChanged();
        
        frame.stopProgressDisplay();
        
        // Timing is computed only at debug level; for example, a start of 2000 and an end of 2040
        // logs "40 msec".
        if (logger.isDebugEnabled()) {
        	long end = System.currentTimeMillis();
            logger.debug(((end-start) + " msec"));
        }
    }
}
