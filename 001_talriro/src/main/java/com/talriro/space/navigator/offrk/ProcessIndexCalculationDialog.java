/*
 * A modal Swing dialog lets the user move process indexes from an available table into a selected
 * table and compute their values for one or several data sources. On the first construction that
 * gets a non-empty list from the server, it sorts the index definitions by sequence number into
 * four static lists. Those lists, and the selected and available vectors, are static and shared by
 * every instance, so a selection survives reopening. setDataSources must be called before
 * Calculate is pressed, because actionPerformed indexes dataSources with idxCurrDataSource.
 * Results are stored as properties on each source wrapper, and the current source's values are
 * shown in the selected table.
 */
package com.talriro.space.navigator.offrk;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.MatchSelCombsWrapper;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.errcod.ErrorCode;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.space.CamDecimalFormat;
import com.talriro.space.common.ServerSettings;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public class ProcessIndexCalculationDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 0L;
	/**
	 * The left table holds the selected indexes and the right table the available ones; both are
	 * backed by the static vectors below.
	 */
	private TableAddMovePanel<ProcTableEntry> addMovePanel;
	/**
	 * Created only for non-normalized charts and null otherwise, which is why
	 * calculateProcessIndexes treats null as unchecked.
	 */
	private JCheckBox cbCutSpec;
	/**
	 * Enabled by setDataSources only when more than one data source exists.
	 */
	private JCheckBox cbForAllParameters;
	/**
	 * A single shared formatter whose pattern is reapplied before each value is formatted, so it
	 * holds no per-entry state.
	 */
	static CamDecimalFormat cdf = new CamDecimalFormat();
	
	/**
	 * Static, so the user's selection carries over to the next dialog instance; it is the left
	 * table's data vector.
	 */
	private static CamVector<ProcTableEntry> selectedProcessIndexes = new CamVector<ProcTableEntry>();
	/**
	 * Rebuilt on every construction by adjustPIEntries from the static index lists.
	 */
	private static CamVector<ProcTableEntry> availableProcessIndexes = new CamVector<ProcTableEntry>();
	
	private JPanel jParentPanel = null;
	
	/** the static index lists are filled at the first successful opening of this dialog */
	private static boolean initialized = false;
	/**
	 * Entries with attrType 2; they are removed from the selection when the chart is variable.
	 */
	private static Vector<ProcTableEntry> attrOnlyPi = new Vector<ProcTableEntry>();
	private static Vector<ProcTableEntry> varOnlyPi = new Vector<ProcTableEntry>();
	/**
	 * Union of attributive-only and both-type indexes, in sequence order; offered as available for
	 * attributive charts.
	 */
	private static Vector<ProcTableEntry> attrBothPi = new Vector<ProcTableEntry>();
	private static Vector<ProcTableEntry> varBothPi = new Vector<ProcTableEntry>();
	
	private int chartDesignId;
	private String strategyName;
	
	private JButton btCalculate;
	private JButton btClose;
	/**
	 * Stays -1 until setDataSources is called.
	 */
	private int idxCurrDataSource = -1;
	private MatchSelCombsWrapper[] dataSources;
	
	private SpcChartSetup setup;
	private ErrorCode errcod = new ErrorCode(true, Locale.ENGLISH);
	
	/**
	 * one entry in the procTable
	 */
	static class ProcTableEntry extends DefaultCamTableEntry implements Comparable<ProcTableEntry> {
		/**
		 * Equality and hashCode go by this index, while ordering goes by its sequence number. Two
		 * entries with equal sequence numbers therefore compare as 0, and a TreeSet keeps only the
		 * first one added.
		 */
		private DataProcIndex dpi;
		private Object val;
		
		ProcTableEntry(DataProcIndex pi) {
			dpi = pi;
			val = null;
		}
		@Override
		public int getColumnCount() {
			// Only the selected (left) side shows the third Value column; the available side shows
			// just key and name.
			return isLeft() ? 3 : 2;
		}
		
		@Override
		public String getColumnName(int pCol) {
			switch (pCol) {
			case 0:
				return Localizer.localize(this, "label._key", "Key");
			case 1:
				return Localizer.localize(this, "label.name", "Name");
			case 2:
				return Localizer.localize(this, "label.value", "Value");
			}
			return null;
		}
		
		@Override
		public int getDefaultColumnWidth(int pCol) {
			switch (pCol) {
			case 0:
				return 50;
			case 1:
				return 200;
			case 2:
				return 100;
			}
			return 0;
		}
		
		@Override
		public Object getColumnValue(int col) {
			switch (col) {
			case 0:
				return dpi.getKey();
			case 1:
				return dpi.getName();
			case 2:
				// A Double is formatted with the index's own pattern and the string replaces val,
				// so later calls return the cached string unchanged.
				if (val != null && val instanceof Double) {
					cdf.applyPattern(dpi.format);
					val = cdf.format(((Double)val).doubleValue());
				}
				return val;
			}
			return null;
		}
		
		void setValue(Object o) {
			val = o;
		}
		
		DataProcIndex getDpi() {
			return dpi;
		}
		
		public String toString() {
			return dpi.toString() + " ::: " + val;
		}
		
		public boolean equals(Object obj) {
			if (!(obj instanceof ProcTableEntry)) {
				return false;
			}
			ProcTableEntry pte = (ProcTableEntry) obj;
			return dpi.equals(pte.dpi);
		}
		
		public int hashCode() {
			return dpi.hashCode();
		}
		
		public int compareTo(ProcTableEntry pte) {
			if (dpi.getSeqNum() < pte.dpi.getSeqNum()) {
				return -1;
			} else if (dpi.getSeqNum() > pte.dpi.getSeqNum()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/** Construct JDialog for process indexes calculation */
	public ProcessIndexCalculationDialog(JFrame frame, JPanel jPanel, boolean attributivePI, NormalizationMode normalizationMode, SpcChartSetup cs) {
		// The final true makes the dialog modal.
		super(frame, Localizer.localize(ProcessIndexCalculationDialog.class, "label.calculate_process_index", "Calculate Process Indexes"), true);
		jParentPanel = jPanel;
		setup = cs;
		
		// Closing through the window frame clears computed values the same way Close and Escape
		// do.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){ clearProcIndResults(); }
		});
		
		errcod.addCategory("errors", "com.talriro.space.navigator.sverrors");
		getContentPane().setLayout(new GridBagLayout());
		// Empty prototype entries give each table its column layout; they carry no real index.
		ProcTableEntry leftPrototype = new ProcTableEntry(new DataProcIndex("", "", ""));
		ProcTableEntry rightPrototype = new ProcTableEntry(new DataProcIndex("", "", ""));
		addMovePanel = new TableAddMovePanel<ProcTableEntry>(260, rightPrototype, leftPrototype);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0; gbc.gridx = 0;
		gbc.insets = new Insets(0, 10, 10, 10);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0d;
		gbc.weightx = 1.0d;
		getContentPane().add(addMovePanel, gbc);
		gbc.gridy = 1;
		gbc.weighty = 0.0d; gbc.weightx = 0.0d;
		
		// Two rows so the optional cutoff checkbox and the all-parameters checkbox stack
		// vertically.
		JPanel p = new JPanel(new GridLayout(2, 1));
		// The cutoff checkbox appears only for non-normalized data. Its label depends on whether
		// the server cuts off at spec or at target limit changes.
		if (normalizationMode == NormalizationMode.NOT_NORMALIZED) {
			if (ServerSettings.getSpecChangeCutoffSetting() == ServerSettings.SPEC_CHANGE_CUTOFF.SPEC) {
				cbCutSpec = (JCheckBox) Localizer.localizeButton(this, "cb.only_from_sample", new LocalizedMenuText("Only from samples after last spec limit change", (char)0, "", "", 7));
			} else {
				cbCutSpec = (JCheckBox) Localizer.localizeButton(this, "cb.spec_cutoff_target", new LocalizedMenuText("Only from samples after last target limit change", (char)0, "", "", 7));
			}
			p.add(cbCutSpec);
		}
		cbForAllParameters = (JCheckBox) Localizer.localizeButton(this, "cb.for_all_params_in_mpc", new LocalizedMenuText("For all parameters in MPC", (char)0, "", "", 7));
		p.add(cbForAllParameters);
		gbc.anchor = GridBagConstraints.NORTH;
		getContentPane().add(p, gbc);
		
		JButtonPanel calcCancPanel = new JButtonPanel();
		btCalculate = (JButton) Localizer.localizeButton(this, "bt.calculate", new LocalizedMenuText("Calculate", (char)0, "", "", 5));
		calcCancPanel.addButton(btCalculate);
		btClose = CommonLocalizedComponents.getCloseBt();
		calcCancPanel.addButton(btClose);
		calcCancPanel.addActionListener(this);
		calcCancPanel.equalizeButtonsToMax();
		gbc.gridy = 2;
		getContentPane().add(calcCancPanel, gbc);
		
		// initialize static fields
		if (!initialized) {
			try {
				SpaceOfflineDisplayFrame.getInstance().startProgressDisplay(
						Localizer.localize(this, "msg.searching_for_available_indexes", "Searching for available indexes..."));
				// get process indexes from the Space server
				DataProcIndex[] indexes = SpaceCalculator.getProcInds();
				TreeSet<ProcTableEntry> attrSet = new TreeSet<ProcTableEntry>();
				TreeSet<ProcTableEntry> varSet = new TreeSet<ProcTableEntry>();
				TreeSet<ProcTableEntry> attrBothSet = new TreeSet<ProcTableEntry>();
				TreeSet<ProcTableEntry> varBothSet = new TreeSet<ProcTableEntry>();
				
				ProcTableEntry pte = null;
				for (int i = 0; i < indexes.length; i++) {
					int attrType = indexes[i].getAttrType();
					pte = new ProcTableEntry(indexes[i]);
					// 2: attributive only, 1: variable only, otherwise both
					if (attrType == 2) {
						attrSet.add(pte);
						attrBothSet.add(pte);
					} else if (attrType == 1) {
						varSet.add(pte);
						varBothSet.add(pte);
					} else {
						attrBothSet.add(pte);
						varBothSet.add(pte);
					}
				}
				attrBothPi.addAll(attrBothSet);
				varBothPi.addAll(varBothSet);
				attrOnlyPi.addAll(attrSet);
				varOnlyPi.addAll(varSet);
				if (indexes.length > 0) {
					initialized = true;	
				}
			} catch (SystemException e) {
				handle(e);
			} catch (UserException e) {
				handle(e);
			} finally {
				// The progress display is stopped on success and on both exception paths.
				SpaceOfflineDisplayFrame.getInstance().stopProgressDisplay();
			}
		}
		
		// adjust entries in tables
		adjustPIEntries(selectedProcessIndexes, availableProcessIndexes, attributivePI);
		addMovePanel.setPreferredSize(new Dimension(650, 200));
		addMovePanel.setLeftTablePreferredSize(new Dimension(350, 200));
		addMovePanel.setRightTablePreferredSize(new Dimension(250, 200));
		// The panel receives the static vectors themselves, so moves in the tables change the
		// shared selection.
		addMovePanel.setLeftDataVector(selectedProcessIndexes);
		addMovePanel.setRightDataVector(availableProcessIndexes);
		addMovePanel.setCompleteList(availableProcessIndexes);
		addMovePanel.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		addMovePanel.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		addMovePanel.setLeftTitle(Localizer.localize(this, "label.selected_indexes_for_calc", "Selected Indexes for Calculation"));
		addMovePanel.setRightTitle(Localizer.localize(this, "label.available_indexes", "Available Indexes"));
		
		InputMap im = getRootPane().getInputMap();
		// Escape is bound at the root pane so it works whatever component has focus; it clears
		// values and disposes the dialog.
		im.put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
		ActionMap am = getRootPane().getActionMap();
		am.put("cancel", new AbstractAction() {
			private static final long serialVersionUID = 0L;
			public void actionPerformed(ActionEvent e) {
				clearProcIndResults();
				dispose();
			}
		});
		
		pack();
	}
	
	/**
	 * Shows initialization failures from the server call under the "errors" category registered in
	 * the constructor.
	 */
	private void handle(Exception e) {
		errcod.displayException(e, "errors", null, Localizer.localize(this, "label.error_in_initialization", "Error in initialization"), this);
	}
	
	/**
	 * adjust content of tables given attributality of the chart.
	 * @param leftModel selected PIs
	 * @param rightModel available PIs
	 * @param attributive whether the chart is attributive
	 */
	private void adjustPIEntries(CamVector<ProcTableEntry> leftModel, CamVector<ProcTableEntry> rightModel, boolean attributive) {
		// adjust the content of procTable according to the given attributality
		rightModel.clear();
		// Example: the user selected a variable-only index on a variable chart and now opens an
		// attributive chart. The right side gets attrBothPi, and the variable-only entry is
		// dropped from the left. Removing the left entries from the right keeps an index from
		// appearing on both sides; matching uses equals on the index.
		if (attributive) {
			rightModel.addAll(attrBothPi);
			leftModel.removeAll(varOnlyPi);
		} else {
			rightModel.addAll(varBothPi);
			leftModel.removeAll(attrOnlyPi);
		}
		rightModel.removeAll(leftModel);
	}
	
	/**
	 * implement <tt>ActionListener</tt> interface
	 */
	public void actionPerformed(ActionEvent e) {
		// Any other source is the Close button, which only hides the dialog and clears values.
		if (e.getSource() == btCalculate) {
			SpaceCalculator sc = new SpaceCalculator();
			sc.setParentDialog(this);
			// The three arrays are parallel and follow the order of selectedProcessIndexes, which
			// the value assignment below relies on.
			String[] names = new String[selectedProcessIndexes.size()];
			String[] keys = new String[selectedProcessIndexes.size()];
			String[] patterns = new String[selectedProcessIndexes.size()];
			for (int i = 0; i < selectedProcessIndexes.size(); i++) {
				DataProcIndex dpi = selectedProcessIndexes.get(i).getDpi();
				names[i] = dpi.getName();
				keys[i] = dpi.getKey();
				patterns[i] = dpi.format;
			}
			// An empty selection only warns and computes nothing.
			if (keys.length == 0) {
				errcod.displayError(CommonLocalizedTexts.getWarnLabel(), Localizer.localize(this, "msg.please_select_process_indexes", "Please select some process indexes"), this);
				return;
			}
			// Other sources are computed first; their results are only stored on their wrappers
			// and never shown here.
			if (cbForAllParameters.isSelected()) {
				for (int i = 0; i < dataSources.length; i++) {
					if (i != idxCurrDataSource) {
						calculateProcessIndexes(sc, dataSources[i], names, keys, patterns);
					}
				}
			}
			// values for the current param are necessary - assign them into table's model
			String[] procIndValues = calculateProcessIndexes(sc, dataSources[idxCurrDataSource], names, keys, patterns);
			if (procIndValues != null) {
				getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				for (int i = 0; i < selectedProcessIndexes.size(); i++) {
					// Value i belongs to the selected entry i because the keys were built in that
					// same order.
					selectedProcessIndexes.get(i).setValue(procIndValues[i]);
				}
				addMovePanel.repaint();
				// Only a SpaceOfflineDisplayPanel parent is notified. The calculator's parent
				// dialog is cleared only when a parent panel exists.
				if (jParentPanel != null) {
					if (jParentPanel instanceof SpaceOfflineDisplayPanel) {
						((SpaceOfflineDisplayPanel)jParentPanel).processIndexesCalculated();
					}
					sc.setParentDialog(null);
				}
				getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			// Close hides instead of disposing, so the same instance can be shown again with its
			// selection kept.
			setVisible(false);
			for (int i = 0; i < selectedProcessIndexes.size(); i++) {
				selectedProcessIndexes.get(i).setValue(null);
			}
			for (int i = 0; i < availableProcessIndexes.size(); i++) {
				availableProcessIndexes.get(i).setValue(null);
			}
		}
	}
	
    private String[] calculateProcessIndexes(SpaceCalculator sc, MatchSelCombsWrapper ds, String[] procIndNames, 
    		String[] keys, String[] patterns) {
    	// A source whose raw values could not be made available has no wrapper and is not calculated.
    	if (ds == null) {
    		return null;
    	}
    	// The cursor and progress display are restored on both the success and the exception path.
    	try {
    		SpaceOfflineDisplayFrame.getInstance().startProgressDisplay(Localizer.localize(this, "msg.contacting_stat_server_", "Contacting STAT server for [{0}] parameter...", (String)ds.get(SpcConstants.K_PARAM_NAME)));
    		getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    		// A missing cutoff checkbox counts as unchecked; the two literal flags are passed
    		// unchanged for every call.
    		String[] procIndValues = sc.calcProcInds(
    				ds, keys, patterns, chartDesignId,
    				cbCutSpec == null ? false : cbCutSpec.isSelected(),
    				true, false,
    				strategyName, setup);
    		// Names and values are stored together on the wrapper, so whatever reads them gets
    		// matching arrays.
    		ds.setProperty(SpcConstants.K_PROC_IND_NAMES, procIndNames);
    		ds.setProperty(SpcConstants.K_PROC_IND_VALUES, procIndValues);
    		getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		SpaceOfflineDisplayFrame.getInstance().stopProgressDisplay();
    		return procIndValues;
    	} catch (Exception ex) {
    		SpaceOfflineDisplayFrame.getInstance().stopProgressDisplay();
    		getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		errcod.displayException(ex, "errors", null, 
    				Localizer.localize(this, "label.pi_error_for_param", "Error for [{0}] parameter", (String)ds.get(SpcConstants.K_PARAM_NAME)), this);
    	}
    	return null;
    }
    
    /** Setter */
    public void setChartDesignId(int newChartDesignId) {
    	chartDesignId = newChartDesignId;
    }
    
    /** Setter */
    public void setStrategyName(String newStrategyName) {
    	strategyName = newStrategyName;
    }
    
    /** Setter */
    public void setDataSources(MatchSelCombsWrapper[] dss, int idx) {
    	// idx must be a valid index into dss, or the lookup below throws.
    	dataSources = dss;
    	idxCurrDataSource = idx;
    	MatchSelCombsWrapper currDs = dataSources[idxCurrDataSource];
    	// The title is built from the current title, so each call wraps whatever title is already
    	// set.
    	setTitle(Localizer.localize(this, "label.pi_dialog_title", "{0} for Parameter {1}", getTitle(), (String)currDs.get(SpcConstants.K_PARAM_NAME)));
    	// With a single source, calculating for all parameters adds nothing, so the checkbox is
    	// disabled.
    	cbForAllParameters.setEnabled(dss.length > 1);
    }
    
    /**
     * Resets cached values on both sides so the next opening shows no stale results; entries and
     * selection are kept.
     */
    void clearProcIndResults() {
    	for (int i = 0; i < selectedProcessIndexes.size(); i++) {
    		selectedProcessIndexes.get(i).setValue(null);
    	}
    	for (int i = 0; i < availableProcessIndexes.size(); i++) {
    		availableProcessIndexes.get(i).setValue(null);
    	}
    }
    
    @Override
    public void dispose() {
    	// Components are removed and listeners detached before the superclass dispose. The null
    	// checks make a second call harmless.
    	removeAll();
    	getRootPane().removeAll();
    	getContentPane().removeAll();
    	
    	if (addMovePanel != null) {
    		addMovePanel.dispose();
    		addMovePanel = null;
    	}
    	if (btCalculate != null) {
    		btCalculate.removeActionListener(this);
    		btCalculate = null;
    	}
    	if (btClose != null) {
    		btClose.removeActionListener(this);
    		btClose = null;
    	}
    	
    	super.dispose();
    }

}
