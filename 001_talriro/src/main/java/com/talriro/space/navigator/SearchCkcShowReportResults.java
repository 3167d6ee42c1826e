/*
 * Action for one channel search row that opens a comparison report for the row's chosen result.
 * The result is taken from either a CH or a CKC result target, and when none is found the action
 * returns without doing anything. The constructor sets the enabled comparison icons, and
 * getDisabledIcon returns the disabled versions for the small and large icon keys.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSearchChannelCHResult;
import com.talriro.space.data.DataSearchChannelCKCResult;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.utility.Icons;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class SearchCkcShowReportResults extends
		NavigatorTableAction<DataObject> {

	private static final long serialVersionUID = 0L;

	private static final String LMT_SHOW_RESULT = Localizer.localize(
			SearchCkcShowReportResults.class, "label.show_result",
			"Show Comparison Report Result");

	public SearchCkcShowReportResults(DataObject aTarget) {
		super(LMT_SHOW_RESULT, aTarget);
		putValue(NAME, LMT_SHOW_RESULT);
		putValue(SHORT_DESCRIPTION, LMT_SHOW_RESULT);
		putValue(
				SMALL_ICON,
				CommonLocalizedComponents.getComparisonReportIcon(
						Icons.Size.SMALL, Icons.State.ENABLED));
		putValue(LARGE_ICON_KEY, CommonLocalizedComponents
				.getComparisonReportIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
	}

	public void actionPerformed(ActionEvent e) {

		DataResult result = null;
		// A target that is neither result type leaves result null, which ends the action.
		if (actionTarget instanceof DataSearchChannelCHResult) {
			result = ((DataSearchChannelCHResult) actionTarget).getChoosenResult();
		} else if (actionTarget instanceof DataSearchChannelCKCResult) {
			result = ((DataSearchChannelCKCResult) actionTarget).getChoosenResult();
		}
		if (result == null) {
			return;
		}
		// The constant's spelling COMPARISION is the one declared in ReportType.
		result.createReport(ReportType.COMPARISION);
	}

	public int getActivationPolicy() {
		return 1;
	}

	/**
	 * Any key other than the two icon keys returns null.
	 */
	public Icon getDisabledIcon(String iconKey) {
		if (SMALL_ICON.equals(iconKey)) {
			return CommonLocalizedComponents.getComparisonReportIcon(Icons.Size.SMALL, Icons.State.DISABLED);
		}
		if (LARGE_ICON_KEY.equals(iconKey)) {
			return CommonLocalizedComponents.getComparisonReportIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
		}
		return null;
	}
}
