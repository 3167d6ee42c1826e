/*
 * Computes and shows MPC data like SearchShowMpc, except that its iterator is built with true and
 * the user can edit the selection interval in a dialog before anything is computed. It gathers
 * charts, CKCs and the interval under a progress display. It then shows the interval dialog,
 * builds an MpcCkcManager, computes all MPCs and displays them with the chosen interval.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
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

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

final class SearchShowMpcSelInt extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0L;

	SearchShowMpcSelInt() {
		// The label, tooltip and accelerator all come from the shared CommonLocalizedTexts entry,
		// which is fetched anew for each value.
		super(CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
		
		putValue(Action.NAME, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
		putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getLabel());
		// Indexes element 0, so the shared entry must supply at least one keystroke.
		putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowMpcSelIntCtrlM().getKeyStroke()[0]);
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowMpcSelIntIcon(Size.SMALL, State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getShowMpcSelIntIcon(Size.MEDIUM, State.ENABLED));
	}

	@Override
	public int getActivationPolicy() {
		// Returns 2, the same as SearchShowMpc.
		return 2;
	}

	@Override
	public Icon getDisabledIcon(String iconKey) {
		if (Action.SMALL_ICON.equals(iconKey)) {
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Size.SMALL, State.DISABLED);

		} else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
			return CommonLocalizedComponents.getShowMpcSelIntIcon(Size.MEDIUM, State.DISABLED);
		}
		return null;
	}

	public void actionPerformed(ActionEvent ae) {
		// The true flag is the only difference in how charts are gathered compared with
		// SearchShowMpc.
		SampleChartsMpcIterator samplesIter = new SampleChartsMpcIterator(true);
		try {
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			samplesIter.iterate();
			// Unlike SearchShowMpc, the chart list is read before the progress display is stopped.
			List<ISampleChart> samplesInChart = samplesIter.getSampleCharts();
			Navigator.stopProgressDisplay();

			if (samplesInChart == null || samplesInChart.isEmpty()) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(),
						CommonLocalizedTexts.getChartsCouldNotBeFound(), CommonLocalizedTexts.getErrLabel(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// let the user change the selection interval
			SpcSelectionInterval si = samplesIter.getSelectionInterval();

			// The dialog starts from the iterator's interval.
			SpcSelectionIntervalDialog dialog = new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
			dialog.setVisible(true);
			// The result is read after setVisible returns and before dispose, so the dialog's
			// state is still available.
			si = dialog.getSelectionInterval();
			dialog.dispose();

			// A null interval ends the action before any MPC computation.
			if (si == null) {
				return;
			}

			// CKCs come from the same iterator pass as the charts, so both lists describe the same
			// gathering.
			List<DataCKC> ckcs = samplesIter.getAllCkcs();
			IMpcManager mpcManager = new MpcCkcManager(ckcs, samplesInChart);

			List<MpcData> allMpcData = mpcManager.computeAllMpcs();

			// No MPC data ends the action without a message.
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
