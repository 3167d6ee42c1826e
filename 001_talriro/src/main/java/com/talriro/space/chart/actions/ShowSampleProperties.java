/*
 * Base action that opens a properties dialog for the sample currently selected in a display panel.
 * actionPerformed brackets the work with the panel's beginAction and endAction. The work first
 * checks that there is a current data source and a selected sample. It then asks that data source
 * to make the sample's raw values available and notifies listeners when that call ran. Finally it
 * builds and shows the dialog. Subclasses supply only the menu items, the button and the
 * startWithRaw flag.
 */
package com.talriro.space.chart.actions;

import com.talriro.chart.base.ChDsChangeEvent;
import com.talriro.chart.spc.DsEventType;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.actions.IActionCategory;
import com.talriro.jfc.actions.TAction;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.chart.ActionsSection;
import com.talriro.space.chart.SpecialActionGroup;
import com.talriro.space.common.ActionCategory;
import com.talriro.space.common.SamplePropertiesDialog;
import com.talriro.space.common.SamplePropertiesPanel;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SampleChart;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public abstract class ShowSampleProperties extends TAction {

	private static final long serialVersionUID = 0L;
	
	private SpaceDisplayPanel sdp;

	/**
	 * Flag chosen by the subclass at construction and handed unchanged to SamplePropertiesPanel.
	 */
	private boolean startWithRaw;
	
	public ShowSampleProperties(SpaceDisplayPanel aSdp, SpecialActionGroup groupId, boolean isStartWithRaw, JMenuItem mi, JMenuItem ctxMi, AbstractButton ab, JMenu theMenu) {
		super(groupId, ActionsSection.SAMPLE_SHOW_PROPERTIES.name(), theMenu, mi, ctxMi, ab);
		startWithRaw = isStartWithRaw;
		sdp = aSdp;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.IAction#getCategory()
	 */
	public IActionCategory getCategory() {
		return ActionCategory.EDIT_SAMPLE;
	}

	/**
	 * @see com.talriro.jfc.actions.IAction#getOrdinal()
	 */
	public int getOrdinal() {
		return 1;
	}
	
	/* (non-Javadoc)
	 * @see com.talriro.jfc.actions.AbstractAction#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return sdp.isAnySampleSelected();
	}

	/**
	 * Shows the properties of the currently selected sample.
	 *
	 * @see com.talriro.jfc.actions.AbstractAction#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		sdp.beginAction();
		// The finally block makes endAction run even if building the dialog throws, so every
		// beginAction is paired with an endAction.
		try {
			showSampleProperties();
		} finally {
			sdp.endAction();
		}
	}
	
	/**
	 * Retrieves the selected sample and opens a Sample Properties Dialog for
	 * this sample.
	 */
	private void showSampleProperties() {
		int crtParamIdx = sdp.getCrtDatasourceIdx();
		// An index of -1 means there is no current data source; the action then ends silently
		// without any message.
		if (crtParamIdx == -1) {
			return;
		}
		
		SpcSample currSample = sdp.getCurrentSelectedSample();
		if (currSample == null) {
			// A missing sample is reported to the user as a warning, and no dialog is opened.
			JOptionPane.showMessageDialog(sdp, CommonLocalizedTexts.getSampleNotFound(), Localizer.localize(this, "label.no_sample", "No sample"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		ISpcDataProvider[] dss = sdp.getDataSources();
		ISpcDataProvider dsProvider = dss[crtParamIdx];
		try {
			ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN aReturn = dsProvider.makeRawValuesAvailable(currSample);
			// NOT_CALLED means nothing was loaded, so no event is fired; any other result fires
			// DS_RAW_VALUES_MADE_AVAILABLE so listeners of this data source can react to the newly
			// loaded raw values.
			if (aReturn != ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN.NOT_CALLED) {
				ChDsChangeEvent dsEvent = new ChDsChangeEvent(dsProvider, DsEventType.DS_RAW_VALUES_MADE_AVAILABLE);
				dsProvider.fireDataSourceChanged(dsEvent);
			}
		} catch (UserException e) {
			// A failure to load raw values is shown to the user, but the dialog is still opened
			// afterwards.
			sdp.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "msg.refresh_data_source", "Error refreshing data source."), sdp.getParentFrame());
		}
		
		try {
			SampleChart sampleChart = currSample.getSampleChart();
			SamplePropertiesPanel pnSampleProperties = new SamplePropertiesPanel(sampleChart, sdp.isOffline(), startWithRaw, sdp.getParentFrame());
			SamplePropertiesDialog d = new SamplePropertiesDialog(sdp, pnSampleProperties);
			d.pack();
			SomeUtilities.centerDialog(d);
			d.setVisible(true);
		} catch (UserException e) {
			// The progress display is stopped before the error handler runs, and the finally block
			// stops it again on every path.
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		} catch (SystemException e) {
			Navigator.stopProgressDisplay();
			ServerExceptionHandler.handle(e, Navigator.getNavigator());
		} finally {
			Navigator.stopProgressDisplay();
		}
	}
}
