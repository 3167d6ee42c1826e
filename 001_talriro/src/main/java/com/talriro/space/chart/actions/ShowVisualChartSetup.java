package com.talriro.space.chart.actions;

import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.VisualSetupEditPanel;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.actions.ActionGroup;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * Action to show/edit the visual SPACE chart setup.
 */
public final class ShowVisualChartSetup extends TAction {
	private static final long serialVersionUID = 0L;

	/** Related <code>ChartDisplayPanel</code> */
    private ChartDisplayPanel cdp;

    /** What page is shown by this object */
    private short page;

    /** Data source whose setup is shown, or <code>null</code> for the current one */
    private IDataSource ds;

    /**
     * Creates a new instance of ShowVisualChartSetup.
     *
     * @param aPage what page of setup to display
     * @param aSdp SpaceDisplayPanel
     */
    public ShowVisualChartSetup(SpaceDisplayPanel aSdp, short aPage) {
        // A page of 0 selects the full setup menu text; any other value selects the sample
        // information text. The helper runs twice, so the menu and the second item each get their
        // own instance.
        super(ActionGroup.EDIT,
              ActionsSection.EDIT_SPC_PROPERTIES.name(),
              ((aPage == 0)?
                 getLocalizedMenuForAll():
                 getLocalizedMenuForSampleInfo()),
              ((aPage == 0)?
                 getLocalizedMenuForAll():
                 getLocalizedMenuForSampleInfo()),
              getLocalizedButton());

        cdp = aSdp.getChartDisplayPanel();
        page = aPage;
    } //end constructor

    /**
     * Creates a new instance of ShowVisualChartSetup.
     *
     * @param aCdp ChartDisplayPanel relative to this action
     * @param aPage what page of setup to display
     */
    public ShowVisualChartSetup(ChartDisplayPanel aCdp, short aPage) {
        // This constructor also sets the action name from the page, so with no data source set it
        // reads "Visual Chart Setup..." or "Sample Information...".
        super(ActionGroup.EDIT,
              "",
              ((aPage == 0)?  getLocalizedMenuForAll():  getLocalizedMenuForSampleInfo()),
              ((aPage == 0)?  getLocalizedMenuForAll():  getLocalizedMenuForSampleInfo()),
              getLocalizedButton());

        cdp = aCdp;
        page = aPage;

        putValue(Action.NAME, getActionName(page));
    } //end constructor

    /**
     * Provides localized button
     *
     * @return AbstractButton
     */
    private static AbstractButton getLocalizedButton() {
        return Localizer.localizeButton(
                                        ShowVisualChartSetup.class,
                                        "bt.show_visual_chart_setup",
                                        new LocalizedMenuText(
                                        "",
                                        '\0',
                                        "Show Visual Chart Setup",
                                        "",
                                        5));
    }

    /**
     * Provides a consistently labelled action name.
     *
     * @param aPage action page id.
     * @return the basic name of this type of action.
     */
    private static String getBasicName(short aPage) {
        // Page 0 means the whole visual setup; every other page value is treated as sample
        // information.
        return aPage == 0?
               "Visual Chart Setup" : "Sample Information";
    } //END getBasicName

    /**
     * Provides a consistently labelled action name.
     *
     * @param aPage the type of action.
     * @return a string suitable as action name.
     */
    private String getActionName(short aPage) {
        String basicName = getBasicName(aPage);
        // With no data source the name ends in "..." to show that a dialog follows. With one set,
        // page 1 and a source printing as "Thickness" give "Sample Information for Thickness".
        if (ds == null)
            return  basicName + "...";

        return  basicName + " for " + ds.toString();
    } //END getActionName

    /**
     * Provides localized JMenuItem.
     *
     * @return JMenuItem
     */
    private static JMenuItem getLocalizedMenuForAll() {
        return Localizer.localizeMenu(
                                          ShowVisualChartSetup.class,
                                          "mn.visual",
                                          new LocalizedMenuText(
                                          "Visual Chart Setup...",
                                          'v',
                                          "",
                                          "F3",
                                          1));
    } //END getLocalizedMenuForAll

    /**
     * Provides localized JMenuItem.
     *
     * @return JMenuItem
     */
    private static JMenuItem getLocalizedMenuForSampleInfo() {
        return Localizer.localizeMenu(
                                          ShowVisualChartSetup.class,
                                          "mn.sample_info",
                                          new LocalizedMenuText(
                                          "Sample Information for...",
                                          '\0',
                                          "",
                                          "",
                                          1));
    } //END getLocalizedMenuForSampleInfo

    /**
     * Localized name of the action.
     *
     * @see TAction#getName()
     */
    @Override
    public String getName() {
        return Localizer.localize(ShowVisualChartSetup.class,
                                  "lb.edit_visual_chart_setup",
                                  "Edit Visual Chart Setup");
    }

    /**
     * Get the category of the item.
     */
    public IActionCategory getCategory() {
        return ActionCategory.CONFIGURATION;
    }

    /**
     * Get the ordinal of the sub-item inside a category.
     */
    public int getOrdinal() {
        // Places this item second within the CONFIGURATION category.
        return 0x1;
    }

    /**
     * Enabled if any chart is displayed.
     */
    @Override
    public boolean isEnabled() {
        return cdp.isAnyChartDisplayed();
    } //END isEnabled

    /**
     * Provides the icon of this action.
     *
     * @return the icon suitable for this action.
     */
    public Icon getIcon(final Icons.Size size,
                        final Icons.State state,
                        final Icons.ToggleState toggleState) {
        // The toggle state is ignored, so the icon is the same whether or not the action is
        // selected.
        return Icons.getIcon(ShowVisualChartSetup.class,
                             "visual_chart_setup",
                             size,
                             state,
                             null);
    } //END getIcon

    /**
     * Set the data source entitled to receive the setup
     *
     * @param aDs used by the action result for the related
     *            chart or <code>null</code> for using currently displayed
     *            parameter.
     */
    public void setDataSource(IDataSource aDs) {
        ds = aDs;

        // The name is rebuilt on every change so the menu text always names the data source
        // currently targeted.
        putValue(Action.NAME, getActionName(page));
    } //END setDataSource

    /**
     * Invoked when an action occurs.
     *
     * @param e  ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // beginAction and endAction bracket the whole dialog setup on the chart panel.
        cdp.beginAction();

        /**
         * Determine the data source if none. The data source
         * set on this action takes precedence.
         */
        IDataSource localDs = (ds != null)
                              ? ds                  // set via setDataSource
                              : cdp.getCrtDataSource(); // default

        final Object eventSource = e.getSource();
        // A data source sent as the event source, as the chart popup does, overrides both the one
        // set on this action and the current one.
        if (eventSource instanceof IDataSource)
        {   // sent by chart popup
            localDs = (IDataSource) eventSource;
        }

        showSetup(localDs, page);
        cdp.endAction();
    } //END actionPerformed

    /**
     * Show the setup for the designated datasource.
     *
     * @param localDs IDataSource
     * @param shownPage which part of VCS to show.
     */
    private void showSetup(final IDataSource localDs, final short shownPage) {
        // Throws IllegalStateException when the data source is not among the displayed ones, so no
        // dialog opens.
        final int dsIdx = getDsIndex(localDs);

        // The flag is true only for indexes above 0, so the first data source always gets false.
        final VisualSetupEditPanel vsep =
          new VisualSetupEditPanel(shownPage, dsIdx > 0,
              cdp.getHelpManager());

        final SpcChartSetup[] setups =
            cdp.getGroupChartSetup().getSpcChartSetups();
        // The setup array is indexed like the data source array; the index found for the data
        // source selects its setup.
        final SpcChartSetup activeSetup = setups[dsIdx];
        vsep.setSpcSetup(activeSetup);

        final JDialog vsepDialog = new OkApplyCancelDialog(
            cdp.getParentFrame(),
            getVCSWindowTitle(localDs),
            vsep, false);

        // The dialog is created afresh on each invocation.
        vsepDialog.setVisible(true);
    }

    /**
     * Finds the index of the given data source among the displayed ones.
     *
     * @param aLocalDs data source, possibly a wrapper
     * @return the index of the data source
     */
    private int getDsIndex(final IDataSource aLocalDs) {
        // get original data source if wrapper
        final IDataSource localDs =
            DataSourceHolder.getOriginalDataSourceOf(aLocalDs);
        // -2 marks "not found"; it cannot clash with a real index, which is 0 or more.
        int dsIdx = -2; // as yet undefined

        final ISpcDataProvider[] dss = cdp.getDataSources();

        for (int i = 0; i < dss.length; ++i) {
            // Matching is by identity, not equals, after unwrapping, so a wrapper around a
            // displayed source still finds its index.
            if (localDs == dss[i]) {
                dsIdx = i;
                break;
            }
        }

        if (dsIdx == -2) {
            throw new IllegalStateException(
                        "Did not find the index of specified datasource!");
        }
        return dsIdx;
    }

    /**
     * Builds the title of the setup dialog.
     *
     * @param localDs data source shown in the dialog
     * @return the dialog title
     */
    private String getVCSWindowTitle(final IDataSource localDs) {
        final StringBuffer sbTitle = new StringBuffer();
        sbTitle.append(Localizer.localize(this,
                                          "label.visual_setup",
                                          "Visual Setup for"));
        sbTitle.append(" ");
        // Parameter name and unit must be Strings, or the casts throw ClassCastException. Example
        // title: "Visual Setup for Thickness [nm]".
        sbTitle.append((String) localDs.get(DsKey.PARAM_NAME));
        sbTitle.append(" [");
        sbTitle.append((String) localDs.get(DsKey.PARAM_UNIT));
        sbTitle.append("]");
        return sbTitle.toString();
    } //END getVCSWindowTitle
} //end class ShowVisualChartSetup
