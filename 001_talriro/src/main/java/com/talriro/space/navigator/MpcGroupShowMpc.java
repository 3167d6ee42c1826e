package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataMPCGroupDef;
import com.talriro.space.data.DataObject;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * 
 * <p>
 * Description: Action class for launching SPC worker, from the navigator window. It displays the MPC for the selected MPC groups. 
 * </p>
 */
public final class MpcGroupShowMpc extends NavigatorTableAction<DataObject> {

	private static final long serialVersionUID = 0L;

	/**
	 * Constructor.
	 * 
	 * @param aTarget Specifies the target to the action.
	 */
	public MpcGroupShowMpc(final DataObject aTarget) {
		super(CommonLocalizedTexts.getShowMpc().getLabel(), aTarget);
		
		putValue(Action.NAME, CommonLocalizedTexts.getShowMpc().getLabel());
		// the tooltip text
		putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpc().getLabel());
		// the short cut key
		putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowMpc().getKeyStroke()[0]);
		// the small or large icon
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcIcon(Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}
	
	@Override
	public int getActivationPolicy() {
		return 2;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// start the progress monitor - start displaying it
		Navigator.startProgressDisplay(CommonLocalizedTexts.getShowMpc().getLabel());

		// iterate all the objects in the HierarchySelectionModel
		HierarchySelectionModel<IHierarchy> selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		// Every selected entry must resolve to a DataMPCGroupDef. Another type throws
		// ClassCastException in the cast below, which is not caught.
		List<IHierarchy> dataObjs = selectionModel.getFocusCamVector();

		List<DataMPCGroupDef> mpcGroups = new ArrayList<>();
		
		for (IHierarchy h : dataObjs) {
			DataMPCGroupDef mpcGroup = null;
			// A failing group is reported on its own and skipped, so the other selected groups are
			// still shown.
			try {
				// resolve the objects if needed
				mpcGroup = (DataMPCGroupDef) h.getRealObject();
			} catch (UserException ex) {
				// show the error
				Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator
						.getNavigator());
				// Without this, the unresolved null would be added to the list.
				continue;
			}
			
			// The list may end up empty. MpcGroupManager then shows the "No MPC" dialog rather
			// than failing.
			mpcGroups.add(mpcGroup);
		}	// iterate all objects...
		
		// stop the progress monitor - stop displaying it
		Navigator.stopProgressDisplay();

		// create a new collecting thread instance
		IMpcManager mpcManager = new MpcGroupManager(mpcGroups);
		// collect the required data
		List<MpcData> allMpcData = mpcManager.computeAllMpcs();
		
		// Null means a server error was already reported. Empty means the "No MPC" dialog was
		// already shown. Either way there is nothing to display.
		if (allMpcData != null && !allMpcData.isEmpty()) {
			// display the MPC
			mpcManager.display(allMpcData, null);
		}
	}

}
