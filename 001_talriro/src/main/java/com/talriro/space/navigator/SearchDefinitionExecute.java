/*
 * Action that reruns a search definition. It only acts when the definition is the current parent
 * in the hierarchy selection model. It removes the view panel, resets the definition's result set
 * and refreshes the current parent, in that order.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.data.DataSearchDefinition;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

public final class SearchDefinitionExecute extends
		NavigatorTableAction<DataSearchDefinition> {

	private static final long serialVersionUID = 0L;

	/**
	 * The menu text supplies the label and an "ALT R" keystroke, and the first keystroke becomes
	 * the accelerator.
	 */
	private static final LocalizedMenuText LMT_EXECUTE = Localizer
			.localizeMenu(SearchDefinitionExecute.class, "mn.execute",
					"Execute", (char) 0x000, "", "ALT R",
					1);

	/**
	 * Holds the same object passed to the superclass and is used for the identity check in
	 * actionPerformed.
	 */
	private DataSearchDefinition target;

	public SearchDefinitionExecute(DataSearchDefinition aTarget) {
		super(LMT_EXECUTE.getLabel(), aTarget);
		target = aTarget;
		putValue(NAME, LMT_EXECUTE.getLabel());
		putValue(ACCELERATOR_KEY, LMT_EXECUTE.getKeyStroke()[0]);
		putValue(SMALL_ICON, Icons.getIcon(SearchDefinitionExecute.class,
				"search", Icons.Size.SMALL, Icons.State.ENABLED, null));
		putValue(LARGE_ICON_KEY, Icons.getIcon(SearchDefinitionExecute.class,
				"search", Icons.Size.MEDIUM, Icons.State.ENABLED, null));
	}

	public int getActivationPolicy() {
		return 1;
	}

	public void actionPerformed(ActionEvent e) {
		// we do not support search if not current parent
		if (HierarchySelectionModel.getHierarchySelectionModel().getParent() != target) {
			return;
		}
		// The view panel is removed before the reset, and the refresh runs only after the result
		// set has been cleared.
		Navigator.getNavigatorPanel().removeViewPanel();
		target.resetResultSet();
		Navigator.getNavigatorPanel().refreshCurrentParent();
	}

}
