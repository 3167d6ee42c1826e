/*
 * Action for one channel search row that navigates to the report result chosen in that row.
 * actionPerformed takes the chosen DataResult from a CH or CKC result target, bookmarks the row in
 * the navigator panel and then selects the result. The constructor sets the enabled icons, and
 * getDisabledIcon returns the disabled versions for the same two icon keys.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchChannelCHResult;
import com.talriro.space.data.DataSearchChannelCKCResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SearchCkcGoToReportResult extends
		NavigatorTableAction<DataObject> {

	private static final long serialVersionUID = 0L;

	private static final String LMT_GOTO_RESULT = Localizer.localize(
			SearchCkcGoToReportResult.class, "label.go_to_result",
			"Go to Report Result");

	public SearchCkcGoToReportResult(DataObject aTarget) {
		super(LMT_GOTO_RESULT, aTarget);
		putValue(NAME, LMT_GOTO_RESULT);
		putValue(SHORT_DESCRIPTION, LMT_GOTO_RESULT);
		putValue(
				SMALL_ICON,
				CommonLocalizedComponents.getGoToReportResultIcon(
						Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(LARGE_ICON_KEY, CommonLocalizedComponents
				.getGoToReportResultIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}

	public void actionPerformed(ActionEvent e) {

		DataResult result = null;
		// Targets of any other type leave result null, so the action does nothing.
		if (actionTarget instanceof DataSearchChannelCHResult) {
			result = ((DataSearchChannelCHResult) actionTarget).getChoosenResult();
		} else if (actionTarget instanceof DataSearchChannelCKCResult) {
			result = ((DataSearchChannelCKCResult) actionTarget).getChoosenResult();
		}
		if (result == null) {
			return;
		}
		
		NavigatorPanel <?> np = Navigator.getNavigatorPanel();
		// When there is no navigator panel, neither the bookmark nor the selection happens.
		if (np != null) {
			// The row is bookmarked before the selection moves away from it to the result.
			np.setBookmark(actionTarget);
			
			np.select(result);
		}
	}

	public int getActivationPolicy() {
		return 1;
	}

	/**
	 * Keys other than SMALL_ICON and LARGE_ICON_KEY get null.
	 */
	public Icon getDisabledIcon(String iconKey) {
		if (SMALL_ICON.equals(iconKey)) {
			return CommonLocalizedComponents.getGoToReportResultIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}
		if (LARGE_ICON_KEY.equals(iconKey)) {
			return CommonLocalizedComponents.getGoToReportResultIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}
		return null;
	}

}
