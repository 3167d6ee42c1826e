/*
 * Shows a modal dialog in which the user picks process indexes and has them calculated for the
 * current parameter or for every parameter of the display panel. The constructor wraps each data
 * source in a StatCalcDs and settles the strategy name. It then builds the two-table chooser and
 * fills it from SpaceCalculator.getProcInds, split by attributive and variable type. Calculate
 * clears old values and runs a SpaceCalculator per chosen source over clones of the selected
 * indexes. It stores the results in that source under PROC_INDEXES and writes them into the
 * selected entries, one value column per source. The selected list is static, so every instance of
 * this dialog shares it, and closing, Close and dispose all clear its stored values.
 */
package com.talriro.space.chart.ui;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.ProcessIndexType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpaceDisplayFrame;
import com.talriro.space.common.SpaceDisplayPanel;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SpecChangeCutOff;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.space.servers.SpaceAdminServerSettings;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class ProcessIndexCalculationDialog extends JDialog implements ActionListener
{
	private static final long													serialVersionUID		= 0L;
	
	private static Logger														log4j					= Logger
																												.getLogger(ProcessIndexCalculationDialog.class);

	/**
	 * Static, so the left-table selection outlives one dialog and is reused by the next one; the
	 * constructor resizes each entry's values to the new source count and prunes entries that do
	 * not fit the current source's type.
	 */
	private static CamVector<ProcTableEntry>									selectedProcessIndexes	= new CamVector<ProcTableEntry>();

	/**
	 * Right-table content, rebuilt from scratch by adjustPIEntries.
	 */
	private CamVector<ProcTableEntry>											availableProcessIndexes	= new CamVector<ProcTableEntry>();

	/**
	 * attrOnlyPi and varOnlyPi hold only ATTRIBUTIVE or only VARIABLE indexes; the two "Both"
	 * lists add every index of any other type to those, so an untyped index sits in both of them.
	 */
	private List<ProcTableEntry>												attrOnlyPi				= new ArrayList<ProcTableEntry>();
	private List<ProcTableEntry>												varOnlyPi				= new ArrayList<ProcTableEntry>();
	private List<ProcTableEntry>												attrBothPi				= new ArrayList<ProcTableEntry>();
	private List<ProcTableEntry>												varBothPi				= new ArrayList<ProcTableEntry>();

	private SpaceDisplayPanel													sdp;

	private TableAddMovePanel<ProcTableEntry>									tamp;
	private JCheckBox															cbCutSpec;
	private JCheckBox															cbForAllParameters;
	private JButton																btCalculate;
	private JButton																btClose;

	private int																	chartDesignId;
	private String																strategyName;
	/**
	 * Position in getDataSources() and statCalcDss of the parameter this dialog was opened for.
	 */
	private int																	crtIdxDs				= -1;
	/**
	 * Parallel to the panel's data sources; an entry stays null when its source failed to make raw
	 * values available.
	 */
	private StatCalcDs[]														statCalcDss;
	private ErrorCode															errcod					= new ErrorCode(true, Locale.ENGLISH);

	/**
	 * construct a dialog for process index calculation from samples
	 * 
	 * @param aSdp
	 * @param aCurrentParamIdx the index of the current data source in the statCalcDss array
	 * @param aStrategyName the name of the strategy to be used for filtering the samples
	 */
	public ProcessIndexCalculationDialog(SpaceDisplayPanel aSdp, int aCurrentParamIdx, String aStrategyName)
	{
		// Modal; this localized title is reused as {0} when the title is rebuilt further down.
		super(aSdp.getParentFrame(), Localizer.localize(ProcessIndexCalculationDialog.class,
				"label.calculate_process_index", "Calculate Process Indexes"), true); //$NON-NLS-1$

		sdp = aSdp;
		SpaceDisplayFrame frame = sdp.getParentFrame();
		crtIdxDs = aCurrentParamIdx;
		strategyName = aStrategyName;

		ISpcDataProvider[] dss = sdp.getDataSources();

		statCalcDss = new StatCalcDs[dss.length];
		for (int i = 0; i < dss.length; i++)
		{
			// Each source makes its raw values available before it is wrapped. A UserException
			// is shown and leaves only this source's statCalcDss entry null.
			try
			{
				dss[i].makeAllRawValuesAvailableAndInformDs();
				statCalcDss[i] = new StatCalcDs(dss[i]);
			} catch (UserException ex)
			{
				sdp.getErrorCode().displayException(ex, "errors", null, Localizer.localize(this, "msg.refresh_data_source", "Error refreshing data source."), frame);
			}
		}

		// aCurrentParamIdx must be a valid index into the data sources, and CHART_DESIGN_ID must
		// hold an Integer, since the unboxing cast fails on null.
		ISpcDataProvider dsProvider = dss[crtIdxDs];
		chartDesignId = (Integer) dsProvider.get(DsKey.CHART_DESIGN_ID);
		// Only a null or empty name falls back to the stored statistical setup; a failed fetch is
		// merely logged, and a missing strategy leaves the name as "".
		if (strategyName == null || strategyName.length() == 0)
		{
			DataSpaceStatSetup statSetup = new DataSpaceStatSetup(chartDesignId);
			try
			{
				statSetup.fetchDetails();
			} catch (UserException e)
			{
				log4j.debug("Could not fetch details for statistical setup with chartDesignId = " + chartDesignId
						+ " for calculating process indexes");
			}

			QSEvaluationStrategy strategy = statSetup.getStrategy();
			strategyName = strategy != null ? strategy.getName() : ""; //$NON-NLS-1$
		}


		// With the default texts and parameter P1 using strategy S this gives "Calculate Process
		// Indexes for Parameter P1 [S]".
		setTitle(Localizer.localize(this, "label.pi_dialog_title", "{0} for Parameter {1}", getTitle(), (String) dsProvider.get(DsKey.PARAM_NAME)) + " [" + strategyName
				+ "]");

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				clearProcIndResults();
			}
		});

		// Must be registered before initProcessIndexTableEntries, whose error path displays
		// through this category.
		errcod.addCategory("errors", "com.talriro.space.navigator.sverrors");

		getContentPane().setLayout(new GridBagLayout());

		ProcTableEntry leftPrototype = new ProcTableEntry(new DataProcIndex("", "", ""), dss, crtIdxDs);
		ProcTableEntry rightPrototype = new ProcTableEntry(new DataProcIndex("", "", ""), dss, crtIdxDs);

		tamp = new TableAddMovePanel<ProcTableEntry>(260, rightPrototype, leftPrototype);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets = new Insets(0, 10, 10, 10);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		getContentPane().add(tamp, gbc);

		gbc.gridy = 1;
		gbc.weighty = 0;
		gbc.weightx = 0;

		// Two rows: the cutoff checkbox, which exists only for non-normalized data, and the
		// all-parameters checkbox; when cbCutSpec is not created it stays null and the cut flag is
		// treated as false.
		JPanel pnMain = new JPanel(new GridLayout(2, 1));

		NormalizationMode normalizationMode = (NormalizationMode) dsProvider.get(DsKey.NORMALIZATION_MODE);
		if (normalizationMode == NormalizationMode.NOT_NORMALIZED)
		{
			SpaceAdminServer spaceAdminServer = SpaceServersWrapper.getAppServer();
			SpaceAdminServerSettings adminServerSettings = spaceAdminServer.getAdminSettings();
			
			// Only the label differs, spec limit or target limit change, depending on the server
			// setting; both variants feed the same flag to calcProcInds.
			if (adminServerSettings.getSpecChangeCutoff() == SpecChangeCutOff.SPEC)
			{
				cbCutSpec = (JCheckBox) Localizer.localizeButton(this, "cb.only_from_sample", new LocalizedMenuText("Only from samples after last spec limit change", (char) 0, "", "",
							7));
			}
			else
			{
				cbCutSpec = (JCheckBox) Localizer.localizeButton(this, "cb.spec_cutoff_target", new LocalizedMenuText("Only from samples after last target limit change", (char) 0,
						"", "", 7));
			}
			pnMain.add(cbCutSpec);
		}

		cbForAllParameters = (JCheckBox) Localizer.localizeButton(this, "cb.for_all_params_in_mpc", new LocalizedMenuText("For all parameters in MPC", (char) 0, "", "",
				7));
		// With a single source the option is disabled and unchecked, so Calculate works on
		// crtIdxDs alone.
		cbForAllParameters.setEnabled(dss.length > 1);
		cbForAllParameters.setSelected(dss.length > 1);
		pnMain.add(cbForAllParameters);

		gbc.anchor = GridBagConstraints.NORTH;
		getContentPane().add(pnMain, gbc);

		JButtonPanel pnButtons = new JButtonPanel();
		btCalculate = (JButton) Localizer.localizeButton(this, "bt.calculate",
				new LocalizedMenuText("Calculate", (char) 0, "", "", 5));
		pnButtons.addButton(btCalculate);
		btClose = CommonLocalizedComponents.getCloseBt();
		pnButtons.addButton(btClose);
		pnButtons.addActionListener(this);
		pnButtons.equalizeButtonsToMax();
		gbc.gridy = 2;
		getContentPane().add(pnButtons, gbc);

		// Order matters: the four type lists must be loaded before adjustPIEntries uses them to
		// fill the available table and prune the shared selection, and both vectors are final
		// before being handed to the table panel.
		initProcessIndexTableEntries(frame, dss);
		for (ProcTableEntry pte : selectedProcessIndexes)
		{
			pte.adjustPiValues(dss.length);
		}
		adjustPIEntries(selectedProcessIndexes, availableProcessIndexes, dsProvider);
		tamp.setPreferredSize(new Dimension(800, 350));
		tamp.setLeftTablePreferredSize(new Dimension(550, 350));
		tamp.setRightTablePreferredSize(new Dimension(350, 350));

		tamp.setLeftDataVector(selectedProcessIndexes);
		tamp.setRightDataVector(availableProcessIndexes);
		tamp.setCompleteList(availableProcessIndexes);

		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		tamp.setLeftTitle(Localizer.localize(this, "label.selected_indexes_for_calc", "Selected Indexes for Calculation"));
		tamp.setRightTitle(Localizer.localize(this, "label.available_indexes", "Available Indexes"));

		SomeUtilities.setEscape(this, tamp);

		pack();
	}

	/**
	 * Loads every process index and sorts it into the four type lists; TreeSet orders the entries
	 * by ProcTableEntry's comparison and drops entries that compare equal. The lists are appended
	 * to, not cleared, so this runs once per dialog. On a server error the error is shown and the
	 * lists keep what they had, which is nothing on the first call. The progress display is
	 * stopped in every case.
	 */
	private void initProcessIndexTableEntries(SpaceDisplayFrame frame, ISpcDataProvider[] dss)
	{
		try
		{
			frame.startProgressDisplay(Localizer.localize(this, "msg.searching_for_available_indexes", "Searching for available indexes..."));
			DataProcIndex[] indexes = SpaceCalculator.getProcInds();
			TreeSet<ProcTableEntry> attrSet = new TreeSet<ProcTableEntry>();
			TreeSet<ProcTableEntry> varSet = new TreeSet<ProcTableEntry>();
			TreeSet<ProcTableEntry> attrBothSet = new TreeSet<ProcTableEntry>();
			TreeSet<ProcTableEntry> varBothSet = new TreeSet<ProcTableEntry>();

			ProcTableEntry pte = null;
			for (int i = 0; i < indexes.length; i++)
			{
				ProcessIndexType attrType = indexes[i].getProcessIndexType();
				pte = new ProcTableEntry(indexes[i], dss, crtIdxDs);
				// Example: an ATTRIBUTIVE index goes to attrSet and attrBothSet, a VARIABLE one to
				// varSet and varBothSet, and any other type only to both "Both" sets.
				if (attrType == ProcessIndexType.ATTRIBUTIVE)
				{
					attrSet.add(pte);
					attrBothSet.add(pte); // adds the pi even if not visible in attr context
				} else if (attrType == ProcessIndexType.VARIABLE)
				{
					varSet.add(pte);
					varBothSet.add(pte);// adds the pi even if not visible in var context
				} else
				{
					attrBothSet.add(pte);
					varBothSet.add(pte);
				}
			}

			attrBothPi.addAll(attrBothSet);
			varBothPi.addAll(varBothSet);
			attrOnlyPi.addAll(attrSet);
			varOnlyPi.addAll(varSet);
		} catch (SystemException e)
		{
			handle(e);
		} catch (UserException e)
		{
			handle(e);
		} finally
		{
			frame.stopProgressDisplay();
		}
	}

	private void handle(Exception e)
	{
		errcod.displayException(e, "errors", null, Localizer.localize(this, "label.error_in_initialization", "Error in initialization"), this);
	}

	/**
	 * Depending on the attributive property, that comes from the current data source, re-arrange
	 * process index for both selected and available lists
	 * 
	 * @param leftModel the selected process indexes
	 * @param rightModel the available process indexes
	 * @param dsProvider the provider whose attributive property is used
	 */
	private void adjustPIEntries(CamVector<ProcTableEntry> leftModel, CamVector<ProcTableEntry> rightModel, ISpcDataProvider dsProvider)
	{
		// The source's ATTRIBUTIVE flag decides the pool. Attributive offers attrBothPi and drops
		// variable-only entries from the selection. Otherwise it offers varBothPi and drops
		// attributive-only ones. Example: selected {Cpk (variable), X (untyped)} on an attributive
		// source leaves {X}, and available becomes attrBothPi without X.
		boolean attributivePI = (Boolean) dsProvider.get(DsKey.ATTRIBUTIVE);
		rightModel.clear();
		if (attributivePI)
		{
			rightModel.addAll(attrBothPi);
			leftModel.removeAll(varOnlyPi);
		} else
		{
			rightModel.addAll(varBothPi);
			leftModel.removeAll(attrOnlyPi);
		}
		// Removing the selection afterwards keeps any index from appearing in both tables at once.
		rightModel.removeAll(leftModel);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Runs for both buttons, so any earlier values vanish before a new calculation or on
		// close; Close only hides the dialog.
		clearProcIndResults();
		if (e.getSource() == btClose)
		{
			setVisible(false);
			if (sdp != null)
			{
				sdp.refreshCursorInfoPanel();
			}
			return;
		}

		if (selectedProcessIndexes.size() == 0)
		{
			ErrorCode.displayError(CommonLocalizedTexts.getWarnLabel(), Localizer.localize(this, "msg.please_select_process_indexes", "Please select some process indexes"),
					this);
			return;
		}

		GroupChartSetup gcs = sdp.getGroupChartSetup();
		SpaceDisplayFrame frame = sdp.getParentFrame();
		String title = Localizer.localize(ProcessIndexCalculationDialog.class, "label.calculate_process_index", "Calculate Process Indexes");

		// In all-parameters mode each source is processed in turn and may ask for its own
		// calculation type; a cancel or error skips only that source.
		if (!cbForAllParameters.isSelected())
		{
			calculateProcessIndexes(frame, title, gcs, crtIdxDs);
		} else
		{
			for (int i = 0; i < statCalcDss.length; i++)
			{
				calculateProcessIndexes(frame, title, gcs, i);
			}
		}
		tamp.repaint();
	}

	/**
	 * Pi2BeCalculated holds clones of the process indexes from the selected process
	 * index table entries
	 * 
	 * @return the cloned process indexes
	 */
	private static List<DataProcIndex> getPi2BeCalculated()
	{
		// Clones keep calcProcInds from writing into the table entries' own objects; list position
		// k matches selectedProcessIndexes position k, which the write-back loop relies on.
		List<DataProcIndex> pi2BeCalculated = new ArrayList<DataProcIndex>();
		for (int i = 0; i < selectedProcessIndexes.size(); i++)
		{
			DataProcIndex dpi = selectedProcessIndexes.get(i).getDpi();
			pi2BeCalculated.add(dpi.clone());
		}
		return pi2BeCalculated;
	}

	/**
	 * calculate process indexes for the given data source index
	 * 
	 * @param frame
	 * @param title
	 * @param gcs
	 * @param idx data source index
	 */
	private void calculateProcessIndexes(SpaceDisplayFrame frame, String title, GroupChartSetup gcs, int idx)
	{
		// A source whose raw values could not be made available has no entry and is not calculated.
		if (statCalcDss[idx] == null)
		{
			return;
		}
		try
		{
			SpcChartSetup setup = gcs.getSpcChartSetup(idx);
			// A forced BPW setup always uses FROM_STATISTICS without asking; otherwise the user
			// chooses, and CANCELED returns at once, though the finally block still calls
			// stopProgressDisplay.
			CalculationType calculationType = CalculationType.FROM_STATISTICS;
			if (!setup.isBpwForced()) // calculate from statistics if bpw is forced
			// and don't ask for calculation type
			{
				calculationType = statCalcDss[idx].getCalculationType(this, title);
				if (calculationType == CalculationType.CANCELED)
				{
					return;
				}
			}

			frame.startProgressDisplay(Localizer.localize(this, "msg.contacting_stat_server_", "Contacting STAT server for [{0}] parameter...", (String) statCalcDss[idx].get(DsKey.PARAM_NAME)));
			SpaceCalculator sc = new SpaceCalculator(statCalcDss[idx], setup, chartDesignId, calculationType, strategyName);

			List<DataProcIndex> pi2BeCalculated = getPi2BeCalculated();
			// The cut flag is false when the cutoff checkbox was not created for normalized data.
			sc.calcProcInds(pi2BeCalculated, cbCutSpec == null ? false : cbCutSpec.isSelected());

			// Stores the calculated process indexes list to the data source
			ISpcDataProvider dsProvider = (ISpcDataProvider) statCalcDss[idx].getDataSource();
			// Replaces whatever list this source held under PROC_INDEXES with the newly calculated
			// clones.
			dsProvider.put(DsKey.PROC_INDEXES, pi2BeCalculated);

			// Updates the TableEntry list that is used for the selected process indexes table
			for (int k = 0; k < selectedProcessIndexes.size(); k++)
			{
				// Writes each result into column idx of the matching entry, so each source keeps
				// its own value per index.
				selectedProcessIndexes.get(k).setValue(pi2BeCalculated.get(k).getValue(), idx);
			}
		} catch (Exception ex)
		{
			// Any failure for one source is reported with its parameter name, and the
			// all-parameters loop goes on with the next index.
			errcod.displayException(ex, "errors", null, Localizer.localize(this, "label.pi_error_for_param", "Error for [{0}] parameter", (String) statCalcDss[idx].get(DsKey.PARAM_NAME)),
					this);
		} finally
		{
			frame.stopProgressDisplay();
		}
	}

	/**
	 * clear the calculated PI values of the selected and available entries for every data source
	 */
	private void clearProcIndResults()
	{
		// Nulls the value for every source column k in both tables, so moving an entry between
		// tables never carries a stale result.
		for (int k = 0; k < statCalcDss.length; k++)
		{
			for (int i = 0; i < selectedProcessIndexes.size(); i++)
			{
				selectedProcessIndexes.get(i).setValue(null, k);
			}

			for (int i = 0; i < availableProcessIndexes.size(); i++)
			{
				availableProcessIndexes.get(i).setValue(null, k);
			}
		}
	}

	@Override
	public void dispose()
	{
		// Escape only hides the dialog, so the shared entries are cleared here as well.
		clearProcIndResults();
		// Tears down the component tree, releases the table panel, detaches this listener from
		// both buttons and disposes each created StatCalcDs before the window itself.
		removeAll();
		getRootPane().removeAll();
		getContentPane().removeAll();
		if (tamp != null)
		{
			tamp.dispose();
			tamp = null;
		}

		if (btCalculate != null)
		{
			btCalculate.removeActionListener(this);
			btCalculate = null;
		}

		if (btClose != null)
		{
			btClose.removeActionListener(this);
			btClose = null;
		}

		for (int i = 0; i < statCalcDss.length; i++)
		{
			// Entries are null for sources whose raw values could not be made available.
			if (statCalcDss[i] != null)
			{
				statCalcDss[i].dispose();
				statCalcDss[i] = null;
			}
		}

		super.dispose();
	}


}
