/*
 * Edits a DataSpaceStatSetup through four tabs: sample sizes, moving-value charts, qs-STAT options
 * and control-limit checks. setSpaceStatSetup keeps the setup and copies its values into the tab
 * panels, and applyDataTo copies the panel values back. canApply and displayErrorMessage validate
 * by writing into a clone, so only apply changes the kept setup. Call setSpcSetup before
 * setSpaceStatSetup if the moving-value charts are to get labels. setSpaceStatSetup must run
 * before the validate and apply methods, because they dereference the kept setup.
 */
package com.talriro.space.navigator;

import com.talriro.browser.HelpManager;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.MsChartType;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

final class StatisticalSetupEditorPanel extends JPanel implements IEditorPanel {
	private static Logger log4j = Logger.getLogger(StatisticalSetupEditorPanel.class);
	
	private static final long serialVersionUID = 0;

	private StatisticalSetupPanel ssp = new StatisticalSetupPanel();
	private MovingValuesSetupPanel mvp = new MovingValuesSetupPanel();
	private QsStatSetupPanel qsp = new QsStatSetupPanel();
	private PrerunCtlPanel pnlCLChecks = new PrerunCtlPanel();
	private JTabbedPane pntbStat = new JTabbedPane();

	/**
	 * The setup being edited. It is null until setSpaceStatSetup runs, and only apply writes the
	 * edited values into it.
	 */
	private DataSpaceStatSetup dataSpaceStatSetup;
	/**
	 * Optional. It is read only inside setSpaceStatSetup, to label the moving-value charts.
	 */
	private SpcChartSetup spcSetup;

	/**
	 * Constructor for StatisticalSetupEditorPanel .
	 */
	StatisticalSetupEditorPanel() {
		super();

		setLayout(new BorderLayout());
		add(pntbStat, BorderLayout.CENTER);

		String[] tabs = {
				Localizer.localize(this,"label.statistical_setup", "Statistical Setup"),
				Localizer.localize(this,"label.moving_values", "Moving Values"),
				Localizer.localize(this,"label.qs_stat", "qs-STAT")
		};

		pntbStat.addTab(tabs[0], ssp);
		pntbStat.addTab(tabs[1], mvp);
		pntbStat.addTab(tabs[2], qsp);
		pnlCLChecks = new PrerunCtlPanel();
		pntbStat.addTab(Localizer.localize(this, "label.cl_checks", "CL Checks"), pnlCLChecks);
		
		pntbStat.setSelectedIndex(0);
		pntbStat.validate();


		// The ancestor-of-focused condition lets Shift+F1 open help while focus is in a field on
		// any tab, not only when this panel itself has focus.
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_DOWN_MASK);
		im.put(ks, "helperManager");

		//Now associate an Action with the String
		ActionMap am = getActionMap();
		am.put("helperManager", new AbstractAction(){
			private static final long serialVersionUID = 0;
			@Override
			public void actionPerformed(ActionEvent e){
				// getClass() here is the anonymous action class, e.g.
				// "com.talriro.space.navigator.StatisticalSetupEditorPanel$1". Its name has '$'
				// but no extra '.', so the cut leaves "com.talriro.space.navigator." and the help
				// topic becomes "com.talriro.space.navigator.DataSpaceStatSetup".
				String packageName = getClass().getName();
				//cut off class name
				packageName = packageName.substring(0, packageName.lastIndexOf('.')+1);
				// When no help manager is available, Shift+F1 does nothing.
				HelpManager hm = Navigator.getHelpManager();
				if (hm != null)
					hm.displayHelpFor(packageName + "DataSpaceStatSetup");
			}
		});

	}

	/**
	 * Copies every editor field into the given setup without validating. Callers pass either a
	 * clone, to check the data, or the kept setup, from apply. The qs-STAT mean range, sigma and
	 * process indexes come from whichever strategy is chosen in the qs-STAT panel.
	 */
	private void applyDataTo(DataSpaceStatSetup aStatSetup) {
		aStatSetup.setSetupId(ssp.nfSetupId.intValue());
		aStatSetup.setSetupName(ssp.tfSetupName.getText());
		aStatSetup.setDescription(ssp.taDescription.getText());

		aStatSetup.setMinSampleSize(ssp.nfMinimum.intValue());
		aStatSetup.setNormSampleSize(ssp.nfNormal.intValue());
		aStatSetup.setMaxSampleSize(ssp.nfMaximum.intValue());
		
		aStatSetup.setEwmaDisableFlag(mvp.getResetWindowDisable());
		aStatSetup.setOocResetFlag(mvp.getResetWindowSample());
		aStatSetup.setCenterChangeResetFlag(mvp.getResetWindowCenter());
		aStatSetup.setEwmaMFactor(mvp.getEwmaFactor());
		aStatSetup.setEwmaMMvCenterEst(mvp.getCenterEstimatorM());
		aStatSetup.setEwmaMMvAlpha(mvp.getFalseAlarmProbEwmaMv());
		aStatSetup.setEwmaSFactor(mvp.getEwmaFactorS());
		aStatSetup.setEwmaSMVCenterEst(mvp.getCenterEstimatorS());
		aStatSetup.setEwmaSLimitFactor(mvp.getEwmaFactorS2());
		aStatSetup.setEwmaRFactor(mvp.getEwmaFactorR());
		aStatSetup.setEwmaRMVCenterEst(mvp.getCenterEstimatorR());
		aStatSetup.setEwmaRLimitFactor(mvp.getEwmaFactorR2());

		aStatSetup.setMaWindow(mvp.getWindowSize());
		// The trim percentage encodes the MA/MM choice: MA gives 100.0 and MM gives 0.0. A loaded
		// value of 50.0 therefore shows as MM and is saved back as 0.0.
		aStatSetup.setMaTrimPct(mvp.isMASelected() ? 100.0 : 0.0);

		aStatSetup.setMaMvCenterEst(mvp.getCenterEstimatorMA());
		aStatSetup.setMaMvAlpha(mvp.getFalseAlarmProbMa());

		aStatSetup.setFxsModel(mvp.getModel());

		aStatSetup.setMsMvWindow(mvp.getWindowSizeMS());
		aStatSetup.setMsMvAlpha(mvp.getFalseAlarmProbMs());
		aStatSetup.setMsChartType(mvp.getMSChartType());

		aStatSetup.setQsStatDirectory(qsp.getDirectory());
		aStatSetup.setQsStatHeaderFile(qsp.getHeaderFile());
		QSEvaluationStrategy evStrat = qsp.getChosenStrategy();
		aStatSetup.setQsStatMeanRange(evStrat.getMeanRange());
		aStatSetup.setQsStatSigma(evStrat.getSigma());
		aStatSetup.setQsStatProc(evStrat.getProcIndexes());
		aStatSetup.setQsBlob(qsp.getBlob());
		
		aStatSetup.setQccWarnFlags(pnlCLChecks.getStringValue());
		
	}
	/**
	 * set actual spc chart setup
	 * used to label the moving value charts
	 */
	public void setSpcSetup(SpcChartSetup setup) {
		// The setup is only stored here. Its labels reach the moving-values panel the next time
		// setSpaceStatSetup runs.
		spcSetup = setup;
	}

	/**
	 * set space statistical setup object
	 *
	 * @param pDataSpaceStatSetup
	 *                            all setups are in here
	 * @return result of passing the setup to the qs-STAT panel
	 */
	boolean setSpaceStatSetup(DataSpaceStatSetup pDataSpaceStatSetup) {

		dataSpaceStatSetup = pDataSpaceStatSetup;

		if(log4j.isDebugEnabled())
			log4j.debug("Start");

		ssp.nfSetupId.setValue(dataSpaceStatSetup.getSetupId());
		ssp.tfSetupName.setText(dataSpaceStatSetup.getSetupName());
		ssp.taDescription.setText(dataSpaceStatSetup.getDescription());

		ssp.nfMinimum.setValue(dataSpaceStatSetup.getMinSampleSize());
		ssp.nfNormal.setValue(dataSpaceStatSetup.getNormSampleSize());

		ssp.nfMaximum.setValue(dataSpaceStatSetup.getMaxSampleSize());
		mvp.setResetWindowDisable(dataSpaceStatSetup.getEwmaDisableFlag());
		mvp.setResetWindowSample(dataSpaceStatSetup.getOocResetFlag());
		mvp.setResetWindowCenter(dataSpaceStatSetup.getCenterChangeResetFlag());
		// Chart labels are set only when an SPC setup is known. Otherwise the panel keeps whatever
		// labels it already has.
		if (spcSetup != null)
			mvp.setEwmaMeanChartName(spcSetup.getChartLabel(ChartType.EWMA_MEAN));
		mvp.setEwmaFactor(dataSpaceStatSetup.getEwmaMFactor());
		mvp.setCenterEstimatorM(dataSpaceStatSetup.getEwmaMMvCenterEst());
		mvp.setFalseAlarmProbM(dataSpaceStatSetup.getEwmaMMvAlpha());

		mvp.setEwmaFactorS(dataSpaceStatSetup.getEwmaSFactor());
		if (spcSetup != null)
			mvp.setEwmaSChartName(spcSetup.getChartLabel(ChartType.EWMA_S));
		mvp.setCenterEstimatorS(dataSpaceStatSetup.getEwmaSMVCenterEst());
		mvp.setEwmaFactorS2(dataSpaceStatSetup.getEwmaSLimitFactor());

		if (spcSetup != null)
			mvp.setEwmaRChartName(spcSetup.getChartLabel(ChartType.EWMA_R));
		mvp.setEwmaFactorR(dataSpaceStatSetup.getEwmaRFactor());
		mvp.setCenterEstimatorR(dataSpaceStatSetup.getEwmaRMVCenterEst());
		mvp.setEwmaFactorR2(dataSpaceStatSetup.getEwmaRLimitFactor());

		if (spcSetup != null)
			mvp.setMAChartName(spcSetup.getChartLabel(ChartType.MA));
		mvp.setWindowSize(dataSpaceStatSetup.getMaWindow());
		// Exactly one of MA and MM ends up selected: a trim of 100.0 selects MA, and 0.0 selects
		// MM.
		mvp.setMASelected(dataSpaceStatSetup.getMaTrimPct() >= 100.);
		mvp.setMMSelected(dataSpaceStatSetup.getMaTrimPct() < 100.);
		mvp.setCenterEstimatorMA(dataSpaceStatSetup.getMaMvCenterEst());
		mvp.setFalseAlarmProb(dataSpaceStatSetup.getMaMvAlpha());

		mvp.setModel(dataSpaceStatSetup.getFxsModel());

		if (spcSetup != null)
			mvp.setMSChartName(spcSetup.getChartLabel(ChartType.MS));
		mvp.setWindowSizeMS(dataSpaceStatSetup.getMsMvWindow());
		mvp.setFalseAlarmProb1(dataSpaceStatSetup.getMsMvAlpha());
		mvp.setMSChartType(dataSpaceStatSetup.getMsChartType());

		qsp.setDirectory(dataSpaceStatSetup.getQsStatDirectory());
		qsp.setHeaderFile(dataSpaceStatSetup.getQsStatHeaderFile());		
		qsp.setBlob(dataSpaceStatSetup.getQsBlob());
		
		pnlCLChecks.setStringValue(dataSpaceStatSetup.getQccWarnFlags());

		// The qs-STAT panel receives the whole setup last, and its result becomes this method's
		// return value.
		return qsp.setStatSetup(dataSpaceStatSetup);

	}

	void setEditable(boolean isEditable) {

		// The moving-values panel takes a read-only flag, so the editable flag is inverted for it
		// alone.
		mvp.setReadOnly(!isEditable);
		qsp.setEditable(isEditable);
		ssp.setEditable(isEditable);

		pnlCLChecks.setEditable(isEditable);
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.utility.IEditorPanel#init()
	 */
	public void init() {
	}

	/**
	 * Returns true if the edited data, applied to a copy of the setup, is valid.
	 * Returns false if the editor has inconsistent data. Informs the user when
	 * the MS chart type has been changed.
	 */
	public boolean canApply() {

		// Validation works on a clone so that a rejected edit leaves the kept setup unchanged.
		// isValid returns null for valid data and an error text otherwise.
		DataSpaceStatSetup copy = dataSpaceStatSetup.clone();
		applyDataTo(copy);

		String errMsg = copy.isValid();

		if (errMsg != null)
			return false;

		MsChartType msChartTypeOld = dataSpaceStatSetup.getMsChartType();
		MsChartType msChartTypeNew = mvp.getMSChartType();
		// This notice appears only after validation passes and the MS chart type differs from the
		// kept setup. It does not stop the apply.
		if (msChartTypeOld != msChartTypeNew) {
			String msg = Localizer.localize(this, "msg.ms_chart_type_changed", "MS chart type changed: For charts in independent moving limit mode, control limits should be recalculated");
			javax.swing.JOptionPane.showMessageDialog(this, msg);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.utility.IEditorPanel#apply()
	 */
	public void apply() {
		// Writes straight into the kept setup without validating, so invalid entries reach it
		// unless canApply was checked first.
		applyDataTo(dataSpaceStatSetup);
	}

	public DataSpaceStatSetup getSpaceStatSetup() {
		return dataSpaceStatSetup;
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.utility.IEditorPanel#displayErrorMessage()
	 */
	public void displayErrorMessage() {
		// Repeats canApply's clone-and-validate step to get the error text. Nothing is shown when
		// the data is valid.
		DataSpaceStatSetup copy = dataSpaceStatSetup.clone();
		applyDataTo(copy);

		String errorMessage = copy.isValid();
		if (errorMessage != null) {
            StringBuffer myBuffer = new StringBuffer(Localizer.localize(this, "msg.error_entered_data_not_valid", " ERROR: Entered data is not valid, please correct it"));
            myBuffer.append(Localizer.localize(this, "msg.cause_", "\n CAUSE: ")).append(errorMessage);
			JOptionPane.showMessageDialog(
				SomeUtilities.getParentWindow(this),
				myBuffer.toString(),
				Localizer.localize(this,"label.validation_error","Validation Error"),
				JOptionPane.ERROR_MESSAGE);

		}
	}

	/* (non-Javadoc)
	 * @see com.talriro.jfc.utility.IManagedComponent#dispose()
	 */
	public void dispose() {
		// Removes the Shift+F1 binding before the children are dropped. mvp is the only sub-panel
		// that gets its own dispose call.
		resetKeyboardActions();
		removeAll();
		setLayout(null);
		if (pntbStat != null) {
			pntbStat.removeAll();
			pntbStat = null;
		}
		ssp = null;
		if (mvp != null) {
			mvp.dispose();
			mvp = null;
		}
		qsp = null;
		pnlCLChecks = null;
		pntbStat = null;
	}

}
