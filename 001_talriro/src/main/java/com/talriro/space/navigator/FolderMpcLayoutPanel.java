package com.talriro.space.navigator;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.MpcChartSetupPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.SortAlignRule;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel to edit the MPC layout of a folder:
 * 
 * XAxis
 *      inherit or not
 * Sort and Align
 *      inherit or not
 * 
 */
class FolderMpcLayoutPanel extends JPanel {
	private static final long serialVersionUID = 0L;

	private JPanel pnXaxis = new JPanel();
	protected MpcChartSetupPanel pnMpc;
	protected JCheckBox chkInheritXaxis;

	private JPanel pnSAR = new JPanel();
	protected SortAlignRulesPanel pnSortAlign;
	protected JCheckBox chkInheritSA;

	FolderMpcLayoutPanel(boolean saveSpace) {
		super();
		pnMpc = new MpcChartSetupPanel();
		pnSortAlign = new SortAlignRulesPanel(saveSpace);
		// Each sub-panel needs its own checkbox because a component can have only one parent. Both
		// use the same key, so they show the same text.
		chkInheritXaxis = (JCheckBox) Localizer.localizeButton(this, "bt.inherit",
				new LocalizedMenuText("Inherit", '\0', "", "", 7));
		chkInheritSA = (JCheckBox) Localizer.localizeButton(this, "bt.inherit",
				new LocalizedMenuText("Inherit", '\0', "", "", 7));
		
		// The checkboxes must exist before loadCpXaxis and loadPnSAR add them. The x-axis part
		// goes on top and sort and align fills the rest.
		setLayout(new BorderLayout());
		loadCpXaxis();
		loadPnSAR();
		add(pnXaxis, BorderLayout.NORTH);
		add(pnSAR, BorderLayout.CENTER);
		
		// Both checkboxes are laid out but hidden. Callers can show them through the protected
		// fields without re-adding them.
		chkInheritXaxis.setVisible(false);
		chkInheritSA.setVisible(false);
	}

	/**
	 * Initialize the lower part of the panel: SortAlign rules
	 */
	private void loadPnSAR() {
		Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border outsideBorder = BorderFactory
				.createTitledBorder(Localizer.localize(this, "label.sample_sort_and_align", "Sample Sorting and Alignment "));
		Border compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		pnSAR.setBorder(compoundBorder);
		// Giving both children LEFT_ALIGNMENT keeps the checkbox and the rules panel flush left,
		// since BoxLayout offsets children whose X alignments differ.
		pnSAR.setLayout(new BoxLayout(pnSAR, BoxLayout.Y_AXIS)); 
		chkInheritSA.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnSortAlign.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnSAR.add(chkInheritSA);
		pnSAR.add(pnSortAlign);
	}

	/**
	 * Initialize the upper part of the panel: XAxis
	 */
	private void loadCpXaxis() {
		pnXaxis.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnXaxis.setLayout(new BoxLayout(pnXaxis, BoxLayout.Y_AXIS)); 
		chkInheritXaxis.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnMpc.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnXaxis.add(chkInheritXaxis);
		pnXaxis.add(pnMpc);
	}

	/**
	 * Set the folder settings in the leaf panel.
	 * 
	 * @param sar List&lt;SortAlignRule&gt; local SortAlignRule in this FOLDER.
	 * @param allSARs List&lt;SortAlignRule&gt; all avail SortAlignRules: global & local.
	 */
	void setSortAlignRules(List<SortAlignRule> sar, List<SortAlignRule> allSARs) {
		pnSortAlign.setSortAlignRules(sar, allSARs);
	}

	/**
	 * Apply the SortAlign settings: return all rules which are valid and in the list.
	 * 
	 * @return new list of SortAlignRules
	 */
	List<SortAlignRule> applySortAlignRules() {
		return pnSortAlign.applySortAlignRules();
	}

	/**
	 * Set the folder and global chart setup in the leaf panel.
	 * 
	 * @param masterSpcSetup the global SPC/MPC chart properties.
	 */
	void setMpcChartSetup(SpcChartSetup masterSpcSetup) {
		pnMpc.setMpcChartSetup(masterSpcSetup);
	}

	/**
	 * Method applyMpcChartSetup.
	 * 
	 * @return returns folderSetup
	 */
	MpcChartSetup applyMpcChartSetup() {
		// apply must come first so the values edited in the panel are in the setup that is
		// returned.
		pnMpc.apply();
		return pnMpc.getMpcChartSetup();
	}

	/**
	 * Put this panel to read-only state? Block all changes in this panel.
	 * 
	 * @param state true if the panel is read-only, false otherwise.
	 */
	void setReadOnly(boolean state) {
		pnMpc.setReadOnly(state);
		pnSortAlign.setReadOnly(state);
		chkInheritXaxis.setEnabled(!state);
		chkInheritSA.setEnabled(!state);
	}
	
	/**
	 * Dispose the panel: remove all listeners.
	 */
	void dispose() {
		// Listeners are removed before the components are taken out. Then the sub-panels release
		// their own.
		SomeUtilities.removeListeners(chkInheritSA);
		SomeUtilities.removeListeners(chkInheritXaxis);
		removeAll();
		setLayout(null);
		pnMpc.dispose();
		pnSortAlign.dispose();
	}
}
