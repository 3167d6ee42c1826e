/*
 * Runs a sample-history search for the selected sample's chart and adds the result panel to the
 * display panel. A criteria panel is built and initialised from the date of the current data
 * source's first sample. The panel then either searches at once or is shown as a dialog. Which
 * path runs depends on the action's mode, on whether initialisation succeeded, and on the global
 * chart property that can disable the criteria dialog. The criteria panel is disposed at the end
 * of the normal path.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.spc.keys.DpKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.common.HistoryCriteriaPanel;
import com.talriro.space.common.HistoryResultPanel;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

/**
 * An action to show the history criteria dialog in order to get a RawValue list from the history archive.
 *
 */
public final class ShowHistoryCriteria extends TAction {

	private static final long serialVersionUID = 0L;
	private SpaceDisplayPanel sdp;
	/**
	 * Mode flag. When false and the criteria could be initialised, the search runs directly with
	 * no dialog.
	 */
	private boolean criteriaDialogShown;

	/**
	 * Create a new action for displaying the history search criteria.
	 * 
	 * @param aSdp
	 *            The parent component.
	 * @param isCriteriaShown
	 *            If true the criteria dialog will be shown. Otherwise the history search is run directly with the
	 *            initialized criteria.
	 * @param theMenu
	 *            the history menu of the {@link SpaceDisplayPanel}
	 */
	public ShowHistoryCriteria(final SpaceDisplayPanel aSdp, final boolean isCriteriaShown, final JMenu theMenu) {
		// Only one of the menu item and the toolbar button is non-null, chosen by the mode. With
		// criteria shown the action appears in the menu with F8; otherwise it appears as a toolbar
		// button.
		super(SpecialActionGroup.SEARCH, ActionsSection.SEARCH.toString(), theMenu,
				ShowHistoryCriteria.getLocalizedMenu(isCriteriaShown), ShowHistoryCriteria
						.getLocalizedMenu(isCriteriaShown), ShowHistoryCriteria.getToolbarButton(isCriteriaShown));
		this.criteriaDialogShown = isCriteriaShown;
		this.sdp = aSdp;
	}

	/**
	 * Returns null in direct-search mode, so that instance adds no menu entry.
	 */
	private static JMenuItem getLocalizedMenu(final boolean isCriteriaShown) {
		JMenuItem locMi = null;
		if (isCriteriaShown) {
			locMi = Localizer.localizeMenu(ShowHistoryCriteria.class, "mn.view_history", new LocalizedMenuText(
					"Sample History...", 'h', "", "F8", 1));
		}
		return locMi;
	}

	private static AbstractButton getToolbarButton(final boolean isCriteriaShown) {
		if (!isCriteriaShown) {
			return Localizer.localizeButton(ShowHistoryCriteria.class, "bt.history_group",
					new LocalizedMenuText("", (char) 0, "Show sample history", "", 5));
		}
		return null;
	}

	public Icon getIcon(final Icons.Size size, final Icons.State state, final Icons.ToggleState toggleState) {
		return CommonLocalizedComponents.getHistoryIcon(size, state);
	}

	@Override
	public String getName() {
		return Localizer.localize(ShowHistoryCriteria.class, "lb.show_sample_search_criterias",
				"Show Sample Search Criteria");
	}

	public IActionCategory getCategory() {
		return ActionCategory.SEARCH;
	}

	public int getOrdinal() {
		return 1;
	}

	@Override
	public boolean isEnabled() {
		// History needs a selected sample, because showHistoryCriteriaPanel reads the current
		// selected sample.
		return this.sdp.isAnySampleSelected();
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
		// The search is bracketed by beginAction and endAction on the panel; endAction is reached
		// only if the search returns normally.
		this.sdp.beginAction();
		this.showHistoryCriteriaPanel();
		this.sdp.endAction();
	}

	private void showHistoryCriteriaPanel() {
		int crtIdx = this.sdp.getCrtDatasourceIdx();
		// An index of -1 means no data source is current, so there is no chart to search from and
		// no data source to index.
		if (crtIdx == -1) {
			throw new IllegalStateException("The charts are not displayed");
		}
		SpcSample sample = this.sdp.getCurrentSelectedSample();
		HistoryCriteriaPanel pnHistoryCriteria = new HistoryCriteriaPanel(sample.getSampleChart(), this.sdp);
		ISpcDataProvider[] dss = this.sdp.getDataSources();
		ISpcDataProvider ds = dss[crtIdx];
		SpcSample firstSample = ds.getFirstSample();
		// The stored sample-date value is expected to be an Integer. initData uses it as the
		// starting point and reports whether usable criteria were set.
		int firstSampleDate = ((Integer) firstSample.get(DpKey.ISAMPLE_DATE)).intValue();
		boolean panelInitialized = pnHistoryCriteria.initData(firstSampleDate);
		SpaceDisplayFrame frame = this.sdp.getParentFrame();
		BasicChartProperties basicChartProps = SpaceDisplayFrame.getChartProperties();
		boolean enabledCriteriaDialog = !basicChartProps.isHistoryCriteriaDisabled();
		// Decision table. With the dialog enabled, the action either searches directly (direct
		// mode with initialised criteria) or shows the dialog. With the dialog disabled, it shows
		// an error if there are no criteria and otherwise searches directly.
		if (enabledCriteriaDialog) {
			HistoryResultPanel hrp = null;
			// In criteria-shown mode, or when initialisation failed, the user must supply criteria
			// through the dialog.
			if (!this.criteriaDialogShown && panelInitialized) {
				try {
					hrp = pnHistoryCriteria.call_i_history2();
				} catch (UserException ex) {
					// A server failure leaves hrp null, so nothing is added below.
					ServerExceptionHandler.handle(CommonLocalizedTexts.getHistoryError(), ex, pnHistoryCriteria);
				}
			} else {
				hrp = pnHistoryCriteria.showDialog();
			}
			// hrp can be null after a failed direct search, or whenever showDialog returns no
			// result.
			if (hrp != null) {
				this.sdp.addHistResultPanel(hrp);
			}
		} else if (!panelInitialized) {
			// With the dialog disabled and no criteria, no search is possible, so only an error
			// message is shown.
			JOptionPane
					.showMessageDialog(
							frame,
							Localizer
									.localize(this, "msg.no_history_search",
											"No search condition for the sample history could be found.\nTherefore the search condition dialog has been disabled.\nSample history cannot be displayed! Ask your system administrator\nto specify history search for the LDS."),
							CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
		} else {
			// With the dialog disabled but the criteria initialised, the search runs at once
			// regardless of the action's mode.
			try {
				HistoryResultPanel hrp = pnHistoryCriteria.call_i_history2();
				this.sdp.addHistResultPanel(hrp);
			} catch (UserException ex) {
				ServerExceptionHandler.handle(CommonLocalizedTexts.getHistoryError(), ex, pnHistoryCriteria);
			}
		}
		// Runs on every path that gets this far, including the error-message path.
		pnHistoryCriteria.dispose();
	}

}
