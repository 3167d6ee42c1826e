/*
 * Builds a panel that stacks a chart editor above an optional routing editor and a column of
 * buttons. The buttons open dialogs for visual setup, manual scale limits and statistical setup.
 * Each of these settings has a local copy and one or two parent copies, and inherit checkboxes
 * choose which copy is active; the getters return that choice. setChartSetup and setStatSetup must
 * run before setCharts, because setCharts hands the stored setups to the chart editor. Changes to
 * the statistical choice go through statSetupChanged to an optional limits panel and then refresh
 * the chart labels.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.gui.ScaleFixedLimitsPanel;
import com.talriro.chart.spc.gui.VisualSetupEditPanel;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamCheckBox;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataRouting;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class CommonChartRoutingEditPanel extends JPanel{
	private static final long serialVersionUID = 0;
	
	private ChartEditPanel2 pnChart;
	private RoutingEditPanel2 pnRouting;
	private JPanel pnButtons;
	private JButton btVisualSetup;
	private JButton btManualScaling;
	private JButton btStatiscalSetup;
	private CamCheckBox ckInheritVS;
	private CamCheckBox ckInheritSL;
	private CamCheckBox ckInheritSS;
	private CamCheckBox ckInheritSS2;
	/**
	 * Local visual setup; pVSetup is the parent shown and returned while visual setup or scale
	 * limits are inherited.
	 */
	private SpcChartSetup vSetup;
	private SpcChartSetup pVSetup;
	/**
	 * Taken from the LDS in setChartSetup and only passed on to the chart editor.
	 */
	private SpcChartSetup newVSetup;
	/**
	 * statSetup is the local copy; pStatSetup and pStatSetup2 are the parents chosen by
	 * ckInheritSS and ckInheritSS2 respectively.
	 */
	private DataSpaceStatSetup statSetup, pStatSetup, pStatSetup2;
	/**
	 * Optional; it is notified of statistical setup changes and label updates only when non-null.
	 */
	private ControlLimitsEditPanel2 limitsPanel;
	private JPanel pnVSButton;
	private JPanel pnSSButton;
	private JPanel pnScaleLimits;
	/**
	 * Decimal precision given to the scale limits panel; it stays 6 until setCharts replaces it.
	 */
	private int precision = 6;
	
	/**
	 * includingOnlineDR goes straight to the chart editor. When withRouting is false the routing
	 * editor is hidden and never added, so only the buttons sit in the lower row.
	 */
	public CommonChartRoutingEditPanel(final boolean includingOnlineDR, final boolean withRouting){
		this.pnChart = new ChartEditPanel2(includingOnlineDR);
		this.pnRouting = new RoutingEditPanel2();
		this.createPnButtons();
		
		final JPanel pnRoutingAndButtons = new JPanel();
		pnRoutingAndButtons.setLayout(new BoxLayout(pnRoutingAndButtons, BoxLayout.X_AXIS));
		if(withRouting){
			pnRoutingAndButtons.add(this.pnRouting);
			this.pnRouting.setAlignmentY(0);
			pnRoutingAndButtons.add(Box.createRigidArea(new Dimension(50, 0)));
		} else this.pnRouting.setVisible(false);
		this.pnButtons.setAlignmentY(0);
		
		pnRoutingAndButtons.add(this.pnButtons);
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		pnChart.setAlignmentX(0);
		pnRoutingAndButtons.setAlignmentX(0);
		
		// Without routing, both rows are centred at 0.5 in the vertical BoxLayout instead of left
		// aligned at 0.
		if(!withRouting){
			pnRoutingAndButtons.setAlignmentX((float)0.5);
			pnChart.setAlignmentX((float)0.5);
			pnRoutingAndButtons.setAlignmentY((float)0.5);
			pnChart.setAlignmentY((float)0.5);
		}
		
		this.add(pnChart);
		if(withRouting){
			this.add(Box.createRigidArea(new Dimension(0, 25)));
		}
		this.add(pnRoutingAndButtons);
		
		// Captured in a local so the anonymous listener can reach the chart editor.
		final ChartEditPanel2 pnlChart = this.pnChart; 
		this.btVisualSetup.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				CommonChartRoutingEditPanel.this.displayVisualChartSetup();
				// After the dialog returns, the current inherit-VS state is pushed to the chart
				// editor and its own inherit-charts flag is re-applied to it.
				pnlChart.setInheritVS(isInheritVS());
				pnlChart.setInheritCharts(pnlChart.isInheritCharts());
			}
		});
		
		this.btStatiscalSetup.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				CommonChartRoutingEditPanel.this.displayStatSetup();
			}
		});
		
		this.btManualScaling.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				CommonChartRoutingEditPanel.this.displayFixedScaleLimits();
			}
		});
		// Runs after createPnButtons, since it measures checkboxes created there.
		this.adjustments();
	}
	
	/**
	 * Setting preferred, minimum and maximum to the same size stops BoxLayout from stretching or
	 * shrinking the chart editor.
	 */
	public void setPreferredDim(final Dimension theDim){
		this.pnChart.setPreferredDim(theDim);
		this.pnChart.setMaximumSize(theDim);
		this.pnChart.setMinimumSize(theDim);
	}
	
	/**
	 * Creates the buttons and the four inherit checkboxes, groups each button with its checkboxes
	 * in a row, and wires a listener shared by three of the checkboxes.
	 */
	private void createPnButtons(){
		LocalizedMenuText lmt = null;
		this.btVisualSetup = (JButton)Localizer.localizeButton(this, "bt.visual_setup",
				new LocalizedMenuText("Visual Setup", 'V', "", "", 5));
		this.btManualScaling = (JButton)Localizer.localizeButton(this, "bt.manual_scaling",
				new LocalizedMenuText("Manual Scaling", 'L', "", "", 5));
		this.btStatiscalSetup = (JButton)Localizer.localizeButton(this, "bt.statistical_setup",
				new LocalizedMenuText("Statistical Setup", 'S', "", "", 5));
		
		// All three buttons get the wider of the Visual Setup and Statistical Setup widths, e.g.
		// 110 and 130 give 130 each. Equal minimum and maximum sizes keep BoxLayout from resizing
		// them.
		double w1 = this.btVisualSetup.getPreferredSize().getWidth();
		double w2 = this.btStatiscalSetup.getPreferredSize().getWidth();
		double max = Math.max(w1, w2);
		final Dimension btDim = new Dimension((int)max, (int)this.btVisualSetup.getPreferredSize().getHeight());
		this.btVisualSetup.setPreferredSize(btDim);
		this.btVisualSetup.setMinimumSize(btDim);
		this.btVisualSetup.setMaximumSize(btDim);
		this.btManualScaling.setPreferredSize(btDim);
		this.btManualScaling.setMinimumSize(btDim);
		this.btManualScaling.setMaximumSize(btDim);
		// Hidden until setBtSalceLimitsVisible(true).
		this.btManualScaling.setVisible(false);
		this.btStatiscalSetup.setPreferredSize(btDim);
		this.btStatiscalSetup.setMinimumSize(btDim);
		this.btStatiscalSetup.setMaximumSize(btDim);
		
		lmt = Localizer.localizeMenu(this, "cb.inheritvs", "Inherit", 'I', "", "", 7);
		this.ckInheritVS = new CamCheckBox(lmt.getLabel());
		this.ckInheritVS.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.inheritsl", "Inherit", 'r', "", "", 7);
		this.ckInheritSL = new CamCheckBox(lmt.getLabel());
		this.ckInheritSL.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.inheritss", "Inherit", 'h', "", "", 7);
		this.ckInheritSS = new CamCheckBox(lmt.getLabel());
		this.ckInheritSS.setMnemonic(lmt.getMnemonic());
		lmt = Localizer.localizeMenu(this, "cb.inheritss2", "Inherit", 't', "", "", 7);
		this.ckInheritSS2 = new CamCheckBox(lmt.getLabel());
		this.ckInheritSS2.setMnemonic(lmt.getMnemonic());
		
		// The checkboxes start hidden. getChartSetup, getScaleLimitsSetup and the dialogs treat a
		// hidden VS or SL checkbox as not inheriting, even if it is selected.
		this.ckInheritVS.setVisible(false);
		this.ckInheritSL.setVisible(false);
		this.ckInheritSS.setVisible(false);
		this.ckInheritSS2.setVisible(false);
		
		this.pnVSButton = new JPanel();
		this.pnVSButton.setLayout(new BoxLayout(this.pnVSButton, BoxLayout.X_AXIS));
		this.pnVSButton.add(this.btVisualSetup);
		this.pnVSButton.add(Box.createRigidArea(new Dimension(5,0)));
		this.pnVSButton.add(this.ckInheritVS);
		
		this.pnSSButton = new JPanel();
		this.pnSSButton.setLayout(new BoxLayout(this.pnSSButton, BoxLayout.X_AXIS));
		this.pnSSButton.add(this.btStatiscalSetup);
		this.pnSSButton.add(Box.createRigidArea(new Dimension(5,0)));
		this.pnSSButton.add(this.ckInheritSS);
		this.pnSSButton.add(Box.createRigidArea(new Dimension(5,0)));
		this.pnSSButton.add(this.ckInheritSS2);
		
		this.pnScaleLimits = new JPanel();
		this.pnScaleLimits.setLayout(new BoxLayout(this.pnScaleLimits, BoxLayout.X_AXIS));
		this.pnScaleLimits.add(this.btManualScaling);
		this.pnScaleLimits.add(Box.createRigidArea(new Dimension(5,0)));
		this.pnScaleLimits.add(this.ckInheritSL);
		
		this.pnButtons = new JPanel();
		// The first layout uses the smaller 42-pixel top gap.
		this.loadButtons(false); 
		
		this.pnVSButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.pnScaleLimits.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.pnSSButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		final CamCheckBox cbInheritSS = this.ckInheritSS;
		final CamCheckBox cbInheritSS2 = this.ckInheritSS2;
		final CamCheckBox cbInheritVS = this.ckInheritVS;
		final ChartEditPanel2 pnlChart = this.pnChart;
		
		// Selecting one SS checkbox clears the other, so at most one parent statistical setup is
		// chosen at a time. A VS toggle is forwarded to the chart editor, and every toggle
		// refreshes the chart labels.
		ActionListener al = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Object obj = e.getSource();
				if(obj == cbInheritSS && cbInheritSS2.isSelected()){
					cbInheritSS2.setSelected(false);
				}
				if(obj == cbInheritSS2 && cbInheritSS.isSelected()){
					cbInheritSS.setSelected(false);
				}
				if(obj == cbInheritVS){
					pnlChart.setInheritVS(isInheritVS());
				}
				CommonChartRoutingEditPanel.this.updateChartLabels();
			}
		};
		
		this.ckInheritSS.addActionListener(al);
		this.ckInheritSS2.addActionListener(al);
		this.ckInheritVS.addActionListener(al);
	}
	
	
	/**
	 * removeAll first makes repeated calls rebuild the column instead of adding duplicate rows.
	 * The top gap is 67 when visible is true and 42 otherwise.
	 */
	private void loadButtons(boolean visible){
		this.pnButtons.removeAll();
		
		this.pnButtons.setLayout(new BoxLayout(this.pnButtons, BoxLayout.Y_AXIS));
		if (visible) {
			this.pnButtons.add(Box.createRigidArea(new Dimension(0, 67)));
		} else {
			this.pnButtons.add(Box.createRigidArea(new Dimension(0, 42)));				
		}
		this.pnButtons.add(this.pnVSButton);
		this.pnButtons.add(Box.createRigidArea(new Dimension(0, 10)));
		this.pnButtons.add(this.pnSSButton);
		this.pnButtons.add(Box.createRigidArea(new Dimension(0, 10)));
		this.pnButtons.add(this.pnScaleLimits);
	}
	
	
	/**
	 * Gives the VS and SS checkboxes the same preferred width, the wider of the two, with the VS
	 * height. It is rerun after setInheritSSVisible changes their labels.
	 */
	private void adjustments(){
		int maxWidth = Math.max(this.ckInheritVS.getPreferredSize().width, this.ckInheritSS.getPreferredSize().width);
		final Dimension dim = new Dimension(maxWidth, this.ckInheritVS.getPreferredSize().height);
		this.ckInheritVS.setPreferredSize(dim);
		this.ckInheritSS.setPreferredSize(dim);
	}
	
	/**
	 * Read-only only when the SL checkbox is visible and selected; the parent setup is shown in
	 * that case.
	 */
	private void displayFixedScaleLimits(){
		final String title = Localizer.localize(this, "label.manual_scaling", "Manual Scaling");
		final boolean isFLReadOnly = this.ckInheritSL.isVisible() && this.ckInheritSL.isSelected();
		final SpcChartSetup setup = isFLReadOnly ? this.pVSetup : this.vSetup;
		final ScaleFixedLimitsPanel pnFixedLimits = new ScaleFixedLimitsPanel(isFLReadOnly, this.precision, setup);
		final JDialog d = new OkApplyCancelDialog(this.getParentDialog(), title, pnFixedLimits, isFLReadOnly);
		d.setVisible(true);
		d.dispose();
		pnFixedLimits.dispose();
	}
	
	/**
	 * The same visible-and-selected rule picks the parent setup and makes the editor read-only.
	 */
	private void displayVisualChartSetup(){
		final boolean isVSInherited = this.ckInheritVS.isVisible() && this.ckInheritVS.isSelected();
		final VisualSetupEditPanel visualSetupPanel = new VisualSetupEditPanel(Navigator.getHelpManager());
		visualSetupPanel.setSpcSetup(isVSInherited ? this.pVSetup : this.vSetup);
		visualSetupPanel.setReadOnly(isVSInherited);
		final String title = Localizer.localize(this, "label.visual_setup", "Visual Setup");
		final JDialog d = new OkApplyCancelDialog(this.getParentDialog(), title, visualSetupPanel, isVSInherited, false);
		d.setVisible(true);
		d.dispose();
		visualSetupPanel.dispose();
	}
	
	/**
	 * The visual setup is chosen as in displayVisualChartSetup. The statistical source is
	 * pStatSetup if SS is selected, else pStatSetup2 if SS2 is selected, else the local copy; only
	 * the local copy is editable. If the panel refuses the setup, the method returns before any
	 * dialog opens and before statSetupChanged runs.
	 */
	private void displayStatSetup(){
        final StatisticalSetupEditorPanel statSetupPanel = new StatisticalSetupEditorPanel();
        final boolean isVSInherited = this.ckInheritVS.isVisible() && this.ckInheritVS.isSelected();
        statSetupPanel.setSpcSetup(isVSInherited ? this.pVSetup : this.vSetup);
        boolean retVal = true;
    	if(this.ckInheritSS.isSelected()){
    		retVal = statSetupPanel.setSpaceStatSetup(this.pStatSetup);
    		if(!retVal){
    			return;
    		}
    		statSetupPanel.setEditable(false);
    	}else if(this.ckInheritSS2.isSelected()){
    		retVal = statSetupPanel.setSpaceStatSetup(this.pStatSetup2);
    		if(!retVal){
    			return;
    		}
    		statSetupPanel.setEditable(false);
    	}else{
    		retVal = statSetupPanel.setSpaceStatSetup(this.statSetup);
    		if(!retVal){
    			return;
    		}
    		statSetupPanel.setEditable(true);
    	}    	
    	// This flag looks only at ckInheritSS; in the SS2 case the panel was already made
    	// non-editable above.
    	final boolean isSSReadOnly = this.ckInheritSS.isVisible() && this.ckInheritSS.isSelected();
    	final String title = Localizer.localize(this, "label.statistical_setup", "Statistical Setup");
		final OkApplyCancelDialog d = new OkApplyCancelDialog(this.getParentDialog(), title, statSetupPanel, isSSReadOnly, false);
		d.setVisible(true);
		d.dispose();
		statSetupPanel.dispose();
        // Runs however the dialog was closed, so the limits panel and labels match the current
        // choice.
        this.statSetupChanged();
	}
	
	/**
	 * Returns null when the enclosing window is not a JDialog; that null is passed as the dialog
	 * owner.
	 */
	private JDialog getParentDialog(){
		final Window w = SomeUtilities.getParentWindow(this);
		JDialog parentDlg = null;
		if(w instanceof JDialog){
			parentDlg = (JDialog)w;
		}
		return parentDlg;
	}
	
	/**
	 * flag to specify whether chart & routing information shall be inheritable or not.
	 * @param visible
	 */
	public void setInheritChartsVisible(final boolean visible){
		this.pnChart.setInheritChartsVisible(visible);
	}
	
	/**
	 * flag to specify whether routing information shall be inheritable or not.
	 * @param visible
	 */
	public void setInheritRoutingVisible(final boolean visible){
		// Only true rebuilds the button column with the 67-pixel gap; false leaves the current
		// layout as it is.
		if(visible){
			this.loadButtons(visible);
		}
		this.pnRouting.setInheritVisible(visible);
	}
	
	/**
	 * flag to specify whether visual setup information shall be inheritable or not.
	 * @param visible
	 */
	public void setInheritVSVisible(final boolean visible){
		this.ckInheritVS.setVisible(visible);
	}
	
	/**
	 * flag to specify whether scale limits information shall be inheritable or not.
	 * @param visible
	 */
	void setInheritSLVisible(final boolean visible){
		this.ckInheritSL.setVisible(visible);
	}
	
	public void setBtSalceLimitsVisible(final boolean visible){
		this.btManualScaling.setVisible(visible);
	}
	
	/**
	 * flag to specify whether statistical setup information shall be inheritable or not.
	 * @param visible
	 */
	public void setInheritSSVisible(final boolean visible, final boolean visible2){
		// With visible2, the two labels name their sources; otherwise both read Inherit. Only the
		// text is replaced, so the mnemonics set in createPnButtons stay.
		this.ckInheritSS.setVisible(visible);
		this.ckInheritSS2.setVisible(visible2);
		LocalizedMenuText lmt = null;
		if(visible2){
			lmt = Localizer.localizeMenu(this, "cb.inherit_qt", "Inherit from QT", '\0', "", "", 7);
			this.ckInheritSS.setText(lmt.getLabel());
			lmt = Localizer.localizeMenu(this, "cb.inherit_channel", "Inherit from Channel", '\0', "", "", 7);
			this.ckInheritSS2.setText(lmt.getLabel());
		}else{
			lmt = Localizer.localizeMenu(this, "cb.inherit", "Inherit", '\0', "", "", 7);
			this.ckInheritSS.setText(lmt.getLabel());
			this.ckInheritSS2.setText(lmt.getLabel());
		}
		this.adjustments();
	}

	public void setInheritCharts(final boolean inherit){
		this.pnChart.setInheritCharts(inherit);
	}

	public void setInheritRouting(final boolean inherit){
		this.pnRouting.setInheritRouting(inherit);
	}
	
	public void setInheritVS(final boolean inherit){
		this.ckInheritVS.setSelected(inherit);
	}
	
	public void setInheritSL(final boolean inherit){
		this.ckInheritSL.setSelected(inherit);
	}
	
	/**
	 * Nothing here makes the two exclusive. If both are true, getStatSetup returns pStatSetup.
	 */
	public void setInheritSS(final boolean inherit, final boolean inherit2){
		this.ckInheritSS.setSelected(inherit);
		this.ckInheritSS2.setSelected(inherit2);
	}
	
	public void setInheritVSEnable(final boolean enable){
		this.ckInheritVS.setEnabled(enable);
	}
	
	public void setInheritSLEnable(final boolean enable){
		this.ckInheritSL.setEnabled(enable);
	}
	
	public void setInheritSSEnable(final boolean enable){
		this.ckInheritSS.setEnabled(enable);
	}
	
	public boolean isInheritCharts(){
		return this.pnChart.isInheritCharts();
	}
	
	public boolean isInheritRouting(){
		return this.pnRouting.isInheritRouting();
	}
	
	public boolean isInheritVS(){
		return this.ckInheritVS.isSelected();
	}
	
	public boolean isInheritSL(){
		return this.ckInheritSL.isSelected();
	}
	
	public boolean isInheritSS(){
		return this.ckInheritSS.isSelected();
	}
	
	public boolean isInheritSS2(){
		return this.ckInheritSS2.isSelected();
	}
	
	public void setAttributive(final boolean b){
		this.pnChart.setAttributive(b);
	}
	
	/**
	 * precision is stored only after the chart editor is set up. The chart setups must already
	 * come from setChartSetup.
	 */
	public void setCharts(final List<DataChartSetup> charts, 
			final List<DataChartSetup> parentCharts, final int precision){
		this.pnChart.setCharts(charts, parentCharts, this.vSetup, this.pVSetup, this.newVSetup);
		this.pnChart.setInheritVS(this.isInheritVS());
		this.pnChart.updateGUI();
		this.precision = precision;
	}
	
	public void setRouting(final List<DataRouting> routingData,
			final List<DataRouting> parentRoutingData){
		this.pnRouting.setRoutingData(routingData, parentRoutingData);
	}
	
	public void setChartSetup(final SpcChartSetup setup, final SpcChartSetup parent, 
			final DataLDS dataLds){
		this.vSetup = setup;
		this.pVSetup = parent;
		// dataLds is dereferenced, so it must not be null.
		this.newVSetup = dataLds.getNewSpcChartSetup();
	}
	
	
	/**
	 * 
	 * @param setup
	 * @param parent A parent (linked S.S.) to show inherited statistical setup value.
	 */
	public void setStatSetup(final DataSpaceStatSetup setup, final DataSpaceStatSetup parent){
        // The local setup is cloned so edits work on a copy. pStatSetup2 is left unchanged. The
        // three-argument overload keeps the caller's references.
        this.statSetup = setup.clone();
        this.pStatSetup = parent;
        this.statSetupChanged();
	}
	
	public void setStatSetup(final DataSpaceStatSetup setup, final DataSpaceStatSetup parent,
			final DataSpaceStatSetup parent2){
		this.statSetup = setup;
		this.pStatSetup = parent;
		this.pStatSetup2 = parent2;
		this.statSetupChanged();
	}

	public List<DataChartSetup> getCharts(){
		return this.pnChart.getCharts();
	}

	public List<DataRouting> getRouting(){
		return this.pnRouting.getRoutingData();
	}
	
	/**
	 * Precedence is SS, then SS2, then local. Unlike getChartSetup, visibility is not checked.
	 */
	public DataSpaceStatSetup getStatSetup(){
		if(this.ckInheritSS.isSelected()){
			return this.pStatSetup;
		}else if(this.ckInheritSS2.isSelected()){
			return this.pStatSetup2;
		}
		return this.statSetup;
	}
	
	public SpcChartSetup getChartSetup(){
		// The parent is returned only while the VS checkbox is both visible and selected.
		return this.ckInheritVS.isVisible() && this.ckInheritVS.isSelected() ? this.pVSetup : this.vSetup;
	}
	
	public SpcChartSetup getScaleLimitsSetup(){
		return this.ckInheritSL.isVisible() && this.ckInheritSL.isSelected() ? this.pVSetup : this.vSetup;
	}

	/**
	 * Also enables all four checkboxes and passes the same flag to both editors through the
	 * two-argument overload.
	 */
	public void setEnabled(final boolean enabled){
		super.setEnabled(enabled);
		this.ckInheritVS.setEnabled(enabled);
		this.ckInheritSL.setEnabled(enabled);
		this.ckInheritSS.setEnabled(enabled);
		this.ckInheritSS2.setEnabled(enabled);
		this.setEnabled(enabled, enabled);
	}
	
	/**
	 * dynamic enable or disable chart or routing editor.
	 * 
	 * @param enableCharts
	 * @param enableRouting
	 */
	public void setEnabled(final boolean enableCharts, final boolean enableRouting){
		this.pnChart.setEnabled(enableCharts);
		// For routing this sets editability, not the enabled state.
		this.pnRouting.setEditable(enableRouting);		
	}
	
	public void setLimitsPanel(final ControlLimitsEditPanel2 controlLimitPanel){
		this.limitsPanel = controlLimitPanel;
	}
	
	/**
	 * Called after either statistical setter, after the statistical dialog, and with the active
	 * setup chosen by getStatSetup.
	 */
	void statSetupChanged(){
		final DataSpaceStatSetup sss = this.getStatSetup();
		if(this.limitsPanel != null){
			this.limitsPanel.spaceStatSetupChanged(sss);
		}
		this.updateChartLabels();
	}
	
	/**
	 * Rebuilds the MS chart label from its current text and the active statistical setup. When VS
	 * is inherited it writes this into the parent setup, and it needs a non-null setup.
	 */
	private void updateChartLabels(){
		final DataSpaceStatSetup sss = this.getStatSetup();
		final SpcChartSetup vs = this.getChartSetup();
		vs.setMsChartLabel(vs.getChartLabel(ChartType.MS), sss);
		if (this.limitsPanel != null) {	
			this.limitsPanel.updateChartLabels(sss, vs);
		}
		this.pnChart.updateGUI();
	}
	
	/**
	 * Checks run in order: statistical setup, routing (only if visible), then charts. The first
	 * non-null message is returned, and null means all passed.
	 */
	public String getInputValidatedMsg(){
		String text = null;
		// the statistical setup is only validated when it is not fully inherited
		if((this.ckInheritSS.isVisible() || this.ckInheritSS2.isVisible()) && 
				(!this.ckInheritSS.isVisible() || this.isInheritSS()) && (!this.ckInheritSS2.isVisible() || this.isInheritSS2())){
		}else {
            // Reached unless at least one SS checkbox is visible and every visible one is
            // selected. E.g. with only SS visible and selected, validation is skipped; with both
            // visible and only SS selected, pStatSetup is validated.
            text = this.getStatSetup().isValid();
            if (text != null) {
            		return text;
            }
		}
		if (this.pnRouting.isVisible()) {
			text = this.pnRouting.getInputValidatedMsg();
			if (text != null) {
				return text;
			}
		}
		text = this.pnChart.getInputValidatedMsg();
		if (text != null) {
			return text;
		}
		return null;
	}
	
	
	/**
	 * Nulls the setups, disposes the child editors and removes button and checkbox listeners.
	 * pnChart and pnRouting become null, so most methods cannot be used afterwards.
	 */
	public void dispose(){
		this.statSetup = null;
		this.pStatSetup = null;
		this.pStatSetup2 = null;
		this.vSetup = null;
		this.pVSetup = null;
		if(this.pnChart != null){
			this.pnChart.dispose();
			this.pnChart = null;
		}
		if(this.pnRouting != null){
			this.pnRouting.dispose();
			this.pnRouting = null;
		}		
		if(this.limitsPanel != null){
			this.limitsPanel.dispose();
			this.limitsPanel = null;
		}
		SomeUtilities.removeListeners(this.btVisualSetup);
		SomeUtilities.removeListeners(this.btStatiscalSetup);
		SomeUtilities.removeListeners(this.btManualScaling);
		SomeUtilities.removeListeners(this.ckInheritSL);
		SomeUtilities.removeListeners(this.ckInheritSS);
		SomeUtilities.removeListeners(this.ckInheritSS2);
		SomeUtilities.removeListeners(this.ckInheritVS);
	}
}
