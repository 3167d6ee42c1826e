/*
 * Opens the control chart that holds a sample picked from a sample search result. The shared GUI
 * factory supplies the result, chooses one chart id from the result's list and gives the parent
 * frame for dialogs. When the action runs, it bookmarks the result in the navigator panel and
 * checks the chosen id. It then resolves the chart's DataCKC through Paths while a progress
 * display is shown. Finally it moves the navigator to that chart and opens the SPC display for the
 * sample.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.ActionType;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.GotoRealObject;
import com.talriro.space.core.LightSample;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.Paths;
import com.talriro.space.data.SampleSearch_Sample_Result;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons.Size;
import com.talriro.utility.Icons.State;
import com.talriro.utility.Localizer;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class SearchGoToSampleChart extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0L;

	/**
	 * The label is looked up with GotoRealObject as the owning class rather than this class, and
	 * it serves as both the action name and the tooltip.
	 */
	private static final String GO_TO_REAL_OBJ = Localizer.localize(GotoRealObject.class,
			"label.go_to_real_object", "Go to real object");

	/**
	 * Held from construction and dereferenced without a null check in actionPerformed, so it must
	 * be non-null by the time the action fires.
	 */
	private SampleSearch_Sample_ResultGUIFactory sampleGUIFactory = null;

	public SearchGoToSampleChart(SampleSearch_Sample_ResultGUIFactory sampleSearchSampleResultGUIFactory) {
		super(GO_TO_REAL_OBJ);

		sampleGUIFactory = sampleSearchSampleResultGUIFactory;

		putValue(Action.NAME, GO_TO_REAL_OBJ);
		putValue(Action.SHORT_DESCRIPTION, GO_TO_REAL_OBJ);
		// The accelerator is Alt+G.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.ALT_MASK));
		putValue(Action.SMALL_ICON, CommonLocalizedComponents.getGoToRealObjectIcon(Size.SMALL, State.ENABLED));
		putValue(Action.LARGE_ICON_KEY, CommonLocalizedComponents.getGoToRealObjectIcon(Size.MEDIUM,
				State.ENABLED));
	}

	@Override
	public int getActivationPolicy() {
		// Fixed policy value for the NavigatorTableAction base; the two search query result
		// actions return the same 1, while the MPC actions return 2.
		return 1;
	}

	@Override
	public Icon getDisabledIcon(String iconKey) {
		if (Action.SMALL_ICON.equals(iconKey)) {
			return CommonLocalizedComponents.getGoToRealObjectIcon(Size.SMALL, State.DISABLED);

		} else if (Action.LARGE_ICON_KEY.equals(iconKey)) {
			return CommonLocalizedComponents.getGoToRealObjectIcon(Size.MEDIUM, State.DISABLED);
		}
		return null;
	}

	public void actionPerformed(ActionEvent ae) {
		SampleSearch_Sample_Result sampleResult = sampleGUIFactory.getTarget();

		List<ChCkcId> chCkcList = sampleResult.getChCkcIDs();
		// The bookmark is set before the null check below, so a result with a null id list is
		// still bookmarked before the exception is thrown.
		Navigator.getNavigatorPanel().setBookmark(sampleResult);

		if (chCkcList == null) {
			throw new IllegalStateException("chCkcIdList should never be null. Found null!");
		}

		LightSample sample = sampleResult.getSample();
		// The factory decides which chart id to use; a null return ends the action with no
		// message.
		ChCkcId chCkcId = sampleGUIFactory.pickCkc(chCkcList);

		if (chCkcId == null) {
			return;
		}

		// An undefined id produces a warning whose title carries the sample id, for example
		// "Sample ID: 42", and no chart is opened.
		if (chCkcId.isUndefined()) {
			JOptionPane.showMessageDialog(sampleGUIFactory.getParentFrame(),
					CommonLocalizedTexts.getSampleNotInChart(),
					CommonLocalizedTexts.getSampleId() + ": " + sample.getId(), JOptionPane.WARNING_MESSAGE);
			return;
		}

		Paths paths = new Paths(chCkcId);

		try {
			Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
			// Only this fetch is wrapped by the progress display; if it throws, the stop call
			// below is skipped, which is why each catch stops the display itself.
			DataCKC ckc = paths.getCKC(null);
			Navigator.stopProgressDisplay();

			if (ckc == null) {
				return;
			}

			// Navigation happens first, then the SPC display is opened with the sample's id passed
			// alongside the chart.
			ActionType.GO_TO_NAVIGATOR.doJob(ckc);
			ActionType.DISPLAY_SPC.doJob(ckc, null, sample.getId(), false);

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
