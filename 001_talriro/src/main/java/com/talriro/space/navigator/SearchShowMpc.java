/*
 * Computes and shows MPC data for the charts gathered by SampleChartsMpcIterator. The iterator
 * collects sample charts, their CKCs and a selection interval under a progress display.
 * MpcCkcManager then computes the MPCs from the CKCs and charts and displays them with the
 * iterator's interval. Server errors from any step stop the progress display and go to
 * ServerExceptionHandler.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class SearchShowMpc extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0L;

	/**
	 * Both the label and the accelerator come from this localized menu text; the constructor takes
	 * element 0 of its keystroke array, so the entry must yield at least one keystroke.
	 */
	private static final LocalizedMenuText LMT_SHOW_MPC = Localizer.localizeMenu(SearchShowMpc.class,
			"mn.show_mpc", "Show MPC", '\0', "", "M", 1);

	SearchShowMpc() {
		super(LMT_SHOW_MPC.getLabel());
		
		putValue(Action.NAME, LMT_SHOW_MPC.getLabel());
		putValue(Action.SHORT_DESCRIPTION, LMT_SHOW_MPC.getLabel());
		putValue(Action.ACCELERATOR_KEY, LMT_SHOW_MPC.getKeyStroke()[0]);
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcIcon(Size.SMALL, State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcIcon(Size.MEDIUM, State.ENABLED));
	}

	@Override
	public int getActivationPolicy() {
		// Returns 2, unlike the single-target search result actions that return 1; the base class
		// gives the value its meaning.
		return 2;
	}

	@Override
	public Icon getDisabledIcon(String iconKey) {
		if (Action.SMALL_ICON.equals(iconKey)) {
			return CommonLocalizedComponents.getShowMpcIcon(Size.SMALL, State.DISABLED);

		} else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
			return CommonLocalizedComponents.getShowMpcIcon(Size.MEDIUM, State.DISABLED);
		}
		return null;
	}

	public void actionPerformed(ActionEvent ae) {
		// Built with false, while SearchShowMpcSelInt passes true; everything else read below
		// comes from this one iterator after iterate().
		SampleChartsMpcIterator samplesIter = new SampleChartsMpcIterator(false);
		try {
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			samplesIter.iterate();
			// The display is stopped before any dialog; if iterate throws, the catch blocks stop
			// it instead.
			Navigator.stopProgressDisplay();

			List<ISampleChart> samplesInChart = samplesIter.getSampleCharts();

			// Both a null and an empty chart list show the same error dialog and end the action.
			if (samplesInChart == null || samplesInChart.isEmpty()) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						CommonLocalizedTexts.getChartsCouldNotBeFound(), CommonLocalizedTexts.getErrLabel(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The iterator's interval is used as is; SearchShowMpcSelInt lets the user edit it
			// first.
			SpcSelectionInterval si = samplesIter.getSelectionInterval();

			List<DataCKC> ckcs = samplesIter.getAllCkcs();
			IMpcManager mpcManager = new MpcCkcManager(ckcs, samplesInChart);

			List<MpcData> allMpcData = mpcManager.computeAllMpcs();

			// An empty or null MPC list ends the action silently, unlike the missing-charts case.
			if (allMpcData == null || allMpcData.isEmpty()) {
				return;
			}

			mpcManager.display(allMpcData, si);

		} catch (UserException e) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());

		} catch (ExceptionWrapper e) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator(), Navigator.getErrorCode());

		} catch (SystemException e) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		}
	}
}
