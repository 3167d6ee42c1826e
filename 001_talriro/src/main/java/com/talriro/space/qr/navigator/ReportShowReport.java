package com.talriro.space.qr.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.qr.data.ReportType;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.omg.CORBA.UserException;

/**
 * Menu action and toolbar button to show and create a report of a given type.
 * 
 */
public final class ReportShowReport extends NavigatorTableAction<DataObject> {

    private static final long serialVersionUID = 0L;

    private static final LocalizedMenuText LMT_SHOW_COMPARISON_REPORT = Localizer.localizeMenu(
            ReportShowReport.class, "mn.show_comparison_report", "Show Comparison Report", '\0', "C", "", 1);
    private static final LocalizedMenuText LMT_SHOW_DEV_REPORT = Localizer.localizeMenu(
            ReportShowReport.class, "mn.show_development_report", "Show Development Report", '\0', "D", "", 1);
    private static final LocalizedMenuText LMT_SHOW_PERC_DEV_REP = Localizer.localizeMenu(
            ReportShowReport.class, "mn.show_perc_development_report", "Show Perc. Development Report", '\0', "P",
            "", 1);
    private static final LocalizedMenuText LMT_SHOW_DEV_COMP_REPORT = Localizer.localizeMenu(
            ReportShowReport.class, "mn.show_development_comp_report", "Show Development Comparison Report", '\0',
            "", "", 1);

    private ReportType type;
    private DataObject target;

    /**
     * Create an action to show a report of the given type for the given result object.
     * 
     * @param aTarget
     *            the result for which to show the report.
     * @param aType
     *            the report type.
     */
    public ReportShowReport(DataObject aTarget, ReportType aType) {
        // The label must reach super before the fields are set, so getLmt is static and takes the
        // type directly.
        super(getLmt(aType).getLabel(), aTarget);
        this.target = aTarget;
        this.type = aType;
        LocalizedMenuText lmt = getLmt(aType);
        putValue(Action.NAME, lmt.getLabel());
        // Assumes the menu text has at least one keystroke.
        putValue(Action.ACCELERATOR_KEY, lmt.getKeyStroke()[0]);
        putValue(Action.SHORT_DESCRIPTION, getLmt(aType).getLabel());
        putValue(Action.SMALL_ICON, getReportIcon(aType, Icons.Size.SMALL, Icons.State.ENABLED));
        putValue(Action.LARGE_ICON_KEY, getReportIcon(aType, Icons.Size.MEDIUM, Icons.State.ENABLED));
    }

    /**
     * Get the localized menu item for the given type.
     * 
     * @param aType
     *            the report type.
     * @return the menu item.
     */
    private static LocalizedMenuText getLmt(ReportType aType) {
        // Unlisted types fall back to the comparison text, although getReportIcon returns null for
        // them.
        switch (aType) {
        case COMPARISION:
            return LMT_SHOW_COMPARISON_REPORT;
        case DEVELOPMENT:
            return LMT_SHOW_DEV_REPORT;
        case PERCENTAGE_DEVELOPMENT:
            return LMT_SHOW_PERC_DEV_REP;
        case DEVELOPMENT_COMPARISON:
            return LMT_SHOW_DEV_COMP_REPORT;
        default:
            return LMT_SHOW_COMPARISON_REPORT;
        }
    }

    /**
     * Get the small or medium report icon in the given state and type.
     * 
     * @param repType
     *            the report type.
     * @param size
     *            the icon size.
     * @param state
     *            the enable state.
     * @return the associated icon.
     */
    private static ImageIcon getReportIcon(ReportType repType, Icons.Size size, Icons.State state) {
        switch (repType) {
        case COMPARISION:
            return CommonLocalizedComponents.getComparisonReportIcon(size, state);
        case DEVELOPMENT:
            return CommonLocalizedComponents.getDevelopmentReportIcon(size, state);
        case PERCENTAGE_DEVELOPMENT:
            return CommonLocalizedComponents.getPercentageDevelopmentReportIcon(size, state);
        case DEVELOPMENT_COMPARISON:
            return CommonLocalizedComponents.getDevelopmentComparisonReportIcon(size, state);
        default:
            return null;
        }
    }

    public int getActivationPolicy() {
        return 1;
    }

    /**
     * Serves disabled variants only for the two icon keys set in the constructor; any other key
     * gets null.
     */
    public Icon getDisabledIcon(String iconKey) {
        if (Action.SMALL_ICON.equals(iconKey)) {
            return getReportIcon(type, Icons.Size.SMALL, Icons.State.DISABLED);
        } else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
            return getReportIcon(type, Icons.Size.MEDIUM, Icons.State.DISABLED);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The target's real object must be a DataResult; the cast is outside the UserException
            // handler.
            DataResult result = (DataResult) target.getRealObject();
            result.createReport(type);
        } catch (UserException ex) {
            // Only UserException is shown to the user; other exceptions propagate.
            Navigator.getErrorCode().displayException(ex, "errors", null, CommonLocalizedTexts.getErrLabel(),
                    Navigator.getNavigator());
        }
    }
}
