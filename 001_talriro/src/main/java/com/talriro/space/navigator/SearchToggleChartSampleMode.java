/*
 * Builds a toggle action that switches a search-sample definition between sample view and chart
 * view. The constructor takes its label and icons from the view the action is created in, so the
 * action always names the mode the user will switch to. actionPerformed closes the current view
 * panel, sets the opposite view on the target's parent definition, drops that parent's cached
 * children and details, and then refocuses the parent so the navigator panel rebuilds it.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchSampleDefinition;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class SearchToggleChartSampleMode extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0;

    private static final String DISPLAY_CHART_MODE = Localizer.localize(SearchToggleChartSampleMode.class, "label.chart_mode", "Chart Mode");
	private static final String DISPLAY_SAMPLE_MODE = Localizer.localize(SearchToggleChartSampleMode.class, "label.sample_mode", "Sample Mode");

    /**
     * The view the action was created for. actionPerformed stores the opposite value on the
     * parent, so an action built with true switches the parent to chart view.
     */
    private boolean sampleView;

	SearchToggleChartSampleMode(DataObject target, boolean isSampleView)
	{
		super(getName(isSampleView), target);
        sampleView = isSampleView;

        ImageIcon smallIcon  = null;
        ImageIcon mediumIcon = null;
        // When already in sample view, the icons show the chart-mode target, matching the label
        // that getName returns for true.
        if(sampleView) {
            smallIcon = CommonLocalizedComponents.getChangeToChartModeIcon(Icons.Size.SMALL, Icons.State.ENABLED);
            mediumIcon = CommonLocalizedComponents.getChangeToChartModeIcon(Icons.Size.MEDIUM, Icons.State.ENABLED);
        }
        else {
            smallIcon = CommonLocalizedComponents.getChangeToSampleModeIcon(Icons.Size.SMALL, Icons.State.ENABLED);
            mediumIcon = CommonLocalizedComponents.getChangeToSampleModeIcon(Icons.Size.MEDIUM, Icons.State.ENABLED);
        }
        putValue(Action.NAME, getName(isSampleView));
        putValue(Action.SHORT_DESCRIPTION, getName(isSampleView));
        putValue(Action.SMALL_ICON, smallIcon);
        putValue(Action.LARGE_ICON_KEY, mediumIcon);
	}

    /**
     * Example: getName(true) gives the chart-mode label and getName(false) gives the sample-mode
     * label.
     */
    private static String getName(boolean isSampleView) {
        return isSampleView ? DISPLAY_CHART_MODE : DISPLAY_SAMPLE_MODE;
    }

    public void actionPerformed(ActionEvent e)
    {
        NavigatorPanel<IHierarchy> np = Navigator.getNavigatorPanel();
        DataSearchSampleDefinition parent;

        // keep the action target across removeViewPanel()
        DataObject savedActionTarget = actionTarget;
        np.removeViewPanel();
        actionTarget = savedActionTarget;

        try
        {
            // The target's parent must be a DataSearchSampleDefinition. Any other parent type
            // throws ClassCastException, which is not caught here.
            parent = (DataSearchSampleDefinition) actionTarget.getParent();

            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());

            parent.setTmpSampleView(!sampleView);
            // Forgetting the children and details after the flag changes makes the next load fetch
            // them again under the new view.
            parent.forgetChildren();
            parent.forgetDetails();

            HierarchySelectionModel.getHierarchySelectionModel().setFocusedComponent(parent, false);
            np.parentChanged(parent);

            Navigator.stopProgressDisplay();
        }
        catch(UserException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        } 
        catch(SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    }

	public int getActivationPolicy()
	{
		return 2;
	}
}
