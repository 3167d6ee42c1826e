/*
 * Edits one DataProcessDevelopment for each report cycle, chosen through a combo box, on top of
 * the process-index editing inherited from the superclass. Choosing another cycle first saves the
 * fields into the current entry, then points the shared dataProc at the chosen entry and redraws
 * it. getLayoutObject saves the same way and returns the whole array. cyclesChanged rebuilds the
 * array and the combo items when the cycle list differs, reusing entries by interval.
 * setProcessIndexes drops columns whose index key is no longer known before handing over to the
 * superclass.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.qr.data.DataProcess;
import com.talriro.space.qr.data.DataProcessDevelopment;
import com.talriro.space.qr.data.DataProcessIndex;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class LayoutDevelopmentEditPanel extends SelectedProcessIndexesEditPanel {

	private static final long serialVersionUID = 0L;

	/**
	 * Kept index-aligned with the cbInterval items; cyclesChanged builds both together.
	 */
	DataProcessDevelopment[] dataProcDevs;
	private JPanel pnInterval;
	private JLabel lbInterval;
	JComboBox cbInterval;
	private JLabel lbReports;

	private JPanel pnNoCycles;
	private JLabel lbCycles;
	private JLabel lbShowNo;
	CamIntInputField txNoCycles;

	LayoutDevelopmentEditPanel() {
		// The create methods must run first, since the layout code below adds the panels and
		// fields they assign.
		createPnInterval();
		createTampPI();
		createPnShowCenteringLimit();
		createNoCycles();
		createPnMisc();

		JPanel pnAlignNorth = new JPanel();
		JPanel pnAlignWest = new JPanel();

		pnAlignNorth.setLayout(new BoxLayout(pnAlignNorth, BoxLayout.Y_AXIS));
		pnInterval.setAlignmentX(0f);
		pnAlignNorth.add(pnInterval);
		tampPI.setAlignmentX(0f);
		tampPI.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		pnAlignNorth.add(tampPI);

		JPanel cbPanel = new JPanel();
		cbPanel.setLayout(new BoxLayout(cbPanel, BoxLayout.Y_AXIS));
		cbPanel.add(pnNoCycles);
		cbPanel.add(pnShowCenteringLimit);
		cbPanel.setAlignmentX(0f);
		pnAlignNorth.add(cbPanel);

		pnMisc.setAlignmentX(0f);
		pnAlignNorth.add(pnMisc);

		pnAlignWest.setLayout(new BorderLayout());
		pnAlignWest.add(pnAlignNorth, BorderLayout.WEST);

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(pnAlignNorth, BorderLayout.NORTH);
	}

	private void createPnInterval() {
		pnInterval = new JPanel();
		lbInterval = new JLabel(Localizer.localize(this, "label.layout_for", "Layout for "));
		cbInterval = new JComboBox();
		lbReports = new JLabel(Localizer.localize(this, "label.reports", "reports"));

		pnInterval.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnInterval.add(lbInterval);
		pnInterval.add(cbInterval);
		pnInterval.add(lbReports);

		// Also fires when setSelectedIndex is called in cyclesChanged and
		// calledFromReportViewFrame.
		cbInterval.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saving must come before dataProc is switched, otherwise the fields of the old
				// cycle would be written into the newly chosen entry.
				saveLayout();
				DataProcessDevelopment currData = dataProcDevs[cbInterval.getSelectedIndex()];
				txNoCycles.setValue(currData.getNoCycles());

				dataProc = currData;
				displayLayout();
			}
		});
	}

	private void createNoCycles() {
		pnNoCycles = new JPanel();
		lbShowNo = new JLabel(Localizer.localize(this, "label.show", "Show"));
		lbCycles = new JLabel(Localizer.localize(this, "label.cycles", "cycles"));
		// Accepts 0 to 999999 cycles.
		txNoCycles = new CamIntInputField(0, 999999);

		// Fixes the width at 45 pixels while keeping the field's own preferred height.
		Dimension dim = new Dimension(45, (int) txNoCycles.getPreferredSize().getHeight());
		txNoCycles.setPreferredSize(dim);
		txNoCycles.setMinimumSize(dim);

		pnNoCycles.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnNoCycles.add(lbShowNo);
		pnNoCycles.add(txNoCycles);
		pnNoCycles.add(lbCycles);
	}

	/*
	 * ///////////////////////////// PACKAGE PRIVATE METHODES
	 * //////////////////////////////////////////////////////
	 */
	void setLayoutObject(DataProcessDevelopment[] layouts) {
		// Only the array is replaced here; the combo items come from cyclesChanged, which compares
		// against this array.
		dataProcDevs = new DataProcessDevelopment[layouts.length];

		for (int i = 0; i < layouts.length; i++)
			dataProcDevs[i] = layouts[i].clone();
	}

	DataProcessDevelopment[] getLayoutObject() {
		saveLayout();

		return dataProcDevs;
	}

	@Override
	protected void saveLayout() {

		super.saveLayout();

		// An empty field leaves the stored cycle count unchanged.
		if (txNoCycles.getValue() != null) {
			int noCy = txNoCycles.getValue();
			((DataProcessDevelopment) dataProc).setNoCycles(noCy);
		}
	}

	/**
	 * Selects the entry whose interval matches (the combo listener then loads it) and locks the
	 * controls; if no interval matches, nothing is changed or locked.
	 */
	void calledFromReportViewFrame(String intervalType) {
		for (int i = 0; i < dataProcDevs.length; i++) {
			if (dataProcDevs[i].getReportInterval().equals(intervalType)) {
				cbInterval.setSelectedIndex(i);
				cbInterval.setEnabled(false);
				txNoCycles.setEditable(false);
				disablePIAddRemoveButtons();
				return;
			}
		}
	}

	void cyclesChanged(DataReportCycle[] cycles) {

		String interval = null;
		String s = null;
		// A change is found when the counts differ, or at some position the interval or the combo
		// label differs; the loop stops at the first difference.
		boolean changed = (cycles.length != dataProcDevs.length);
		int i;
		for (i = 0; !changed && i < dataProcDevs.length; i++) {

			interval = cycles[i].getInterval();
			if (!dataProcDevs[i].getReportInterval().equals(interval)) {
				changed = true;
			}

			// Label format is the cycle name followed by the interval in parentheses, e.g. name
			// "Year" with interval "Y" gives "Year (Y)".
			s = cycles[i].getCycleName() + " (" + interval + ")";
			if (!s.equals(cbInterval.getItemAt(i))) {
				changed = true;
			}
		}
		if (!changed) {
			return;
		}

		DataProcessDevelopment[] newArr = new DataProcessDevelopment[cycles.length];
		String[] cbItems = new String[cycles.length];
		// The interval of the selected entry is remembered so that the same interval stays
		// selected after a reorder; with no match the first item is selected.
		int oldIdx = cbInterval.getSelectedIndex();
		String oldInterval = null;
		int newIdx = 0;
		if (oldIdx >= 0) {
			oldInterval = dataProcDevs[oldIdx].getReportInterval();
		}

		// Maps each interval to its existing entry so edits survive a reorder; if intervals
		// repeat, the later entry wins.
		HashMap<String, DataProcessDevelopment> map = new HashMap<String, DataProcessDevelopment>(dataProcDevs.length);
		for (i = 0; i < dataProcDevs.length; i++) {
			interval = dataProcDevs[i].getReportInterval();
			map.put(interval, dataProcDevs[i]);
		}

		Object o = null;
		for (i = 0; i < cycles.length; i++) {
			interval = cycles[i].getInterval();

			o = map.get(interval);
			if (o == null) {
				// An interval with no existing entry gets a new DataProcessDevelopment.
				newArr[i] = new DataProcessDevelopment(interval);
			} else {
				newArr[i] = (DataProcessDevelopment) o;
			}

			cbItems[i] = cycles[i].getCycleName() + " (" + interval + ")";
			if (interval.equals(oldInterval)) {
				newIdx = i;
			}
		}

		dataProcDevs = newArr;

		// setSelectedIndex fires the combo listener, which saves into the old dataProc and then
		// loads newArr[newIdx].
		cbInterval.setModel(new DefaultComboBoxModel(cbItems));
		cbInterval.setSelectedIndex(newIdx);
	}

	@Override
	void setProcessIndexes(List<DataProcessIndex> allPI) {
		// Stored before the null check, so null clears the field and nothing else happens.
		allProcessIndexes = allPI;

		if (allProcessIndexes == null)
			return;

		List<DataProcess.Column> v = null;
		DataProcessIndex dpi = null;

		// Maps index keys to their objects so that each column's key can be checked for existence.
		Hashtable<String, DataProcessIndex> ht = new Hashtable<String, DataProcessIndex>();
		for (int i = 0; i < allPI.size(); i++) {
			dpi = allPI.get(i);
			ht.put(dpi.getKey(), dpi);
		}

		for (int i = 0; i < dataProcDevs.length; i++) {
			v = dataProcDevs[i].getColumns();

			// Walking backwards keeps the positions still to be visited valid as columns are
			// removed from the list returned by getColumns.
			for (int j = v.size() - 1; j >= 0; j--) {
				if (ht.get(v.get(j).getProcIndKey()) == null)
					v.remove(j);
			}
		}

		super.setProcessIndexes(allPI);
	}

	@Override
	void dispose() {
		// The superclass cleanup runs first, then this class's listener removal and the clearing
		// of its own fields.
		super.dispose();

		SomeUtilities.removeListeners(cbInterval);

		dataProcDevs = null;
		lbCycles = null;
		lbInterval = null;
		lbReports = null;
		lbShowNo = null;
		pnInterval = null;
		pnNoCycles = null;
		txNoCycles = null;
	}

	/*
	 * The following overrides intentionally do nothing for this layout.
	 */
	@Override
	protected void loadSCTable(DataProcess.Column elem, DataProcessIndex dpi) {
	}

	@Override
	protected void loadSCRightTable(DataProcessIndex dpi) {
	}

	@Override
	protected void loadCbShowPercentage(DataProcessIndex dpi) {
	}

	@Override
	protected void setOrderByNum(DataProcess.Column elem, PICamTableEntry piEntry) {
	}
}
