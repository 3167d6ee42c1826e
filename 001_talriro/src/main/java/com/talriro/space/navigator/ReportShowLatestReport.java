/*
 * Creates a Swing action that shows the latest result of a report definition for one of four
 * report types. The constructor picks the label and the small and medium icons through two static
 * lookups keyed by the report type. The disabled-icon override reuses the icon lookup with the
 * disabled state. When triggered, the action resolves the target to its report definition and asks
 * it to show the latest result of the stored type, sending CORBA user exceptions to the
 * navigator's error display.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataReportDefinition;
import com.talriro.space.qr.data.ReportType;
import com.talriro.space.qr.navigator.ReportShowReport;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

/**
 * The action class to display the latest result of a report. 
 */
public final class ReportShowLatestReport extends NavigatorTableAction<DataObject> {
	
	//=========================== constants ===========================//
	private static final long serialVersionUID = 0;

	private static final LocalizedMenuText LMT_SHOW_LATEST_COMP_REPORT = 
		Localizer.localizeMenu(ReportShowReport.class, 
				"mn.show_latest_comparison_report", "Show Latest Comparison Report", (char) 0, "C", "", 1);

	private static final LocalizedMenuText LMT_SHOW_LATEST_DEV_REPORT = 
		Localizer.localizeMenu(ReportShowReport.class, 
				"mn.show_latest_development_report", "Show Latest Development Report", (char) 0, "D", "", 1);

	private static final LocalizedMenuText LMT_SHOW_LATEST_PERC_DEV_REPORT = 
		Localizer.localizeMenu(ReportShowReport.class, 
				"mn.show_latest_perc_development_report", "Show Latest Perc. Development Report", (char) 0, "P", "", 1);

	private static final LocalizedMenuText LMT_SHOW_LATEST_DEV_COMP_REPORT = 
		Localizer.localizeMenu(ReportShowReport.class, 
				"mn.show_latest_development_comp_report", "Show Latest Development Comparison Report", (char) 0, "", "", 1);
	
	//========================== member variables =====================//
	private ReportType repType;
	/**
	 * Kept here because actionPerformed needs the target to resolve the real report definition
	 * object.
	 */
	private DataObject target;

	//============================ constructor ========================//
	/**
	 * constructor of ReportShowLatestReport. Here after the constructor of the parent class 
	 * all other needed attributes are set.
	 * @param aTarget the report data to which this action refers
	 * @param aRepType the type of the report of which this action shows the latest result
	 */
	public ReportShowLatestReport(DataObject aTarget, ReportType aRepType) {
        // getLmt is static, so it can run inside the super call, before repType is assigned; the
        // later calls read the field once it is set.
        super(getLmt(aRepType).getLabel(), aTarget);
        target = aTarget;
        repType = aRepType;
        putValue(Action.NAME, getLmt(repType).getLabel());
        // Only the first keystroke of the localized menu text is used as the accelerator.
        putValue(Action.ACCELERATOR_KEY, getLmt(repType).getKeyStroke()[0]);
		putValue(Action.SHORT_DESCRIPTION, getLmt(aRepType).getLabel());
		putValue(Action.SMALL_ICON, getReportIcon(aRepType, Size.SMALL,
				State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, getReportIcon(aRepType,
				Size.MEDIUM, State.ENABLED));
	}
	
	/**
	 * Any report type outside the four cases falls back to the comparison text, so such an action
	 * is still labelled, though as a comparison report.
	 */
	private static LocalizedMenuText getLmt(ReportType aRepType) {
		switch (aRepType) {
		case COMPARISION: return LMT_SHOW_LATEST_COMP_REPORT;
		case DEVELOPMENT: return LMT_SHOW_LATEST_DEV_REPORT;
		case PERCENTAGE_DEVELOPMENT: return LMT_SHOW_LATEST_PERC_DEV_REPORT;
		case DEVELOPMENT_COMPARISON: return LMT_SHOW_LATEST_DEV_COMP_REPORT;
		default: return LMT_SHOW_LATEST_COMP_REPORT;
		}
	}

	private static ImageIcon getReportIcon(ReportType repType, Size size,
			State state) {
		switch (repType) {
		case COMPARISION:
			return CommonLocalizedComponents.getComparisonReportIcon(
					size, state);
		case DEVELOPMENT:
			return CommonLocalizedComponents.getDevelopmentReportIcon(
					size, state);
		case PERCENTAGE_DEVELOPMENT:
			return
				CommonLocalizedComponents.getPercentageDevelopmentReportIcon(
					size, state);
		case DEVELOPMENT_COMPARISON:
			return CommonLocalizedComponents.getDevelopmentComparisonReportIcon(
					size, state);
		// Unlike getLmt, an unlisted type gets no icon here: the SMALL_ICON and LARGE_ICON_KEY
		// values and the disabled icons become null.
		default: return null;
		}
	}

	//============================ Actions ===========================//
	@Override
	public Icon getDisabledIcon(String iconKey) {
		// Maps the two Swing icon keys to the disabled state in the same sizes the constructor
		// uses, small for SMALL_ICON and medium for LARGE_ICON_KEY. Any other key yields null.
		if (Action.SMALL_ICON.equals(iconKey)) {
			return getReportIcon(repType, Size.SMALL, State.DISABLED);
		} else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
			return getReportIcon(repType, Size.MEDIUM, State.DISABLED);
		} else {
			return null;
		}
	}

    public void actionPerformed(ActionEvent e) {
    	try {
    		// The target's real object must be a DataReportDefinition; only UserException is
    		// caught below.
    		DataReportDefinition dataRepDef =
    			(DataReportDefinition) target.getRealObject();
    		dataRepDef.showLatestResult(repType);
        } catch (UserException ex) {
        	// The error dialog is parented on the navigator window, using the shared error label
        	// from the common texts.
        	Navigator.getErrorCode().displayException(ex, "errors", null, 
        			CommonLocalizedTexts.getErrLabel(), Navigator.getNavigator());
        }
    }
}
