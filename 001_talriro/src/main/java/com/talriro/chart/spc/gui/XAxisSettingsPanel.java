/*
 * Edits the x-axis options of a chart setup: scaling by date or by samples, the minimum sample
 * distance in pixels, the x grid and the common x-axis, plus a button that opens a dialog for the
 * common axis labels. The constructor builds and lays out the components, setSpcSetup copies
 * values from a setup into them, and applySpcSetup writes them back into that same setup object.
 * The useMpc flag, fixed at construction, decides whether every read and write goes to the nested
 * MPC setup or to the top-level setup. The scaling radio buttons report to an external observer
 * given at construction.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.OkApplyCancelDialog;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * X-Axis settings panel.
 */
public final class XAxisSettingsPanel extends CamPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 0L;	
	// Constants
	/** mode to scale using date */
	public final static String DATE_MODE = "DATE_MODE";
	// Data
	private SpcChartSetup spcSetup;
	
	/**
	 * Fixed at construction; when true, all values are read from and written to the MPC setup held
	 * inside spcSetup.
	 */
	private boolean useMpc;
	
	/** enables/disables the panel */
	private boolean readOnly;
	
	/**
	 * External observer that receives the action events of both scaling radio buttons.
	 */
	private ActionListener listener;
	// Components:
	// scaling mode
	private JLabel lbModeX;
	private JRadioButton rbDate;
	private JRadioButton rbSamples;
	// min distance window
	private JLabel lbMinDist;
	private CamIntInputField cifMinDist;
	private JLabel lbPixel;
	// other options
	private JCheckBox chkGridX;
	private JCheckBox chkHasCommonAxis;
	private JButton btLabel;

	// Methods
	/**
	 * Constructs a X-Axis settings panel.
	 * 
	 * @param obs observer for <code>ActionEvent</code>s
	 * @param mpc <code>true</code> means the MPC setup is edited
	 */
	public XAxisSettingsPanel(ActionListener obs,boolean mpc) {
		// The localized "X-Axis" title is handed to the CamPanel superclass.
		super(Localizer.localize(XAxisSettingsPanel.class, "label.x_axis",
				"X-Axis"));
		this.listener = obs;
		this.useMpc = mpc;
		// createComponents must run before loadComponents, which lays out and wires the fields it
		// fills.
		this.createComponents();
		this.loadComponents();
	}

	/**
	 * Shows the data of a <code>SpcChartSetup</code>.
	 * 
	 * @param newSetup the new setup object
	 */
	public void setSpcSetup(SpcChartSetup newSetup) {
		this.spcSetup = newSetup;
		// doClick is used rather than setSelected so the action listeners run. That sets the
		// enabled state of the distance field and notifies the external observer.
		// setSelected follows, since doClick does nothing while the buttons are disabled.
		if(this.useMpc){
			if(this.spcSetup.getMpcChartSetup().isXDateMode()) {
				this.rbDate.doClick();
				this.rbDate.setSelected(true);
			} else {
				this.rbSamples.doClick();
				this.rbSamples.setSelected(true);
			}
		} else {
			if(this.spcSetup.isXDateMode()) {
				this.rbDate.doClick();
				this.rbDate.setSelected(true);
			} else {
				this.rbSamples.doClick();
				this.rbSamples.setSelected(true);
			}
		}
		// Each value comes from the MPC setup or from the top-level setup, depending on useMpc.
		this.cifMinDist.setValue(this.useMpc ? this.spcSetup.getMpcChartSetup().getMinPointDistance() : this.spcSetup.getMinPointDistance());
		this.chkGridX.setSelected(this.useMpc ? this.spcSetup.getMpcChartSetup().isXgrid() : this.spcSetup.isXgrid());
		// The common axis is read with isXAxis in MPC mode but with isChartOrdered2BDisplayed
		// otherwise, matching the setters used in applySpcSetup.
		this.chkHasCommonAxis.setSelected(this.useMpc ? this.spcSetup.getMpcChartSetup().isXAxis(ChartType.COMMON) : this.spcSetup.isChartOrdered2BDisplayed(ChartType.COMMON));
	}

	/**
	 * Applies the data to the managed <code>SpcChartSetup</code> object.
	 * 
	 * @return the <code>SpcChartSetup</code> object managed by this panel
	 */
	public SpcChartSetup applySpcSetup() {
		// Writes into the setup object last passed to setSpcSetup (or replaced by the label
		// dialog), so setSpcSetup must have been called first.
		if(!this.useMpc){
			spcSetup.setXDateMode(this.rbDate.isSelected());
			spcSetup.setMinPointDistance(this.cifMinDist.intValue());
			spcSetup.setXgrid(this.chkGridX.isSelected());
			spcSetup.setCharts2BDisplayed(ChartType.COMMON,this.chkHasCommonAxis.isSelected());
		} else {
			MpcChartSetup mpcSetup = this.spcSetup.getMpcChartSetup();
			
			mpcSetup.setXDateMode(this.rbDate.isSelected());
			mpcSetup.setMinPointDistance(this.cifMinDist.intValue());
			mpcSetup.setXgrid(this.chkGridX.isSelected());
			mpcSetup.setXAxis(ChartType.COMMON,this.chkHasCommonAxis.isSelected());
			
			// The edited MPC setup is stored back on the top-level setup before that setup is
			// returned.
			spcSetup.setMpcChartSetup(mpcSetup);
		}
		
		return spcSetup;
	}

	/**
	 * Creates components.
	 */
	private void createComponents() {
		// scaling mode
		lbModeX = new JLabel(Localizer.localize(this, "label.scaling_by",
				"Scaling by "));
		rbDate = (JRadioButton) Localizer.localizeButton(this, "rb.date",
				new LocalizedMenuText("Date", 'D', "", "", 6));
		rbSamples = (JRadioButton) Localizer.localizeButton(this, "rb.samples",
				new LocalizedMenuText("Samples", 'S', "", "", 6));
		// min distance
		LocalizedMenuText lmt = Localizer.localizeMenu(this, "mn.min_dist", "Minimum sample distance of", 'M',"","",1);
		lbMinDist = new JLabel(lmt.getLabel());
		lbMinDist.setDisplayedMnemonic(lmt.getMnemonic());
		// The numeric field's arguments are left as given; its width is set in loadComponents.
		cifMinDist = new CamIntInputField(0, 300);
		lbMinDist.setLabelFor(cifMinDist);
		lbPixel = new JLabel(Localizer.localize(this, "label.pixels", "pixels"));
		// other
		chkGridX = (JCheckBox) Localizer.localizeButton(this, "cb.grid",
				new LocalizedMenuText("Grid", 'G', "", "", 7));
		chkHasCommonAxis = (JCheckBox) Localizer.localizeButton(this, "cb.common_axis",
				new LocalizedMenuText("Common X-axis", 'C', "", "", 7));
		btLabel = (JButton) Localizer.localizeButton(this, "bt.labels_",
				new LocalizedMenuText("Labels...", 'L', "", "", 5));
	}

	/**
	 * Loads components.
	 */
	private void loadComponents() {
		// scaling mode
		JPanel pnDate = new JPanel();
		pnDate.setLayout(new BoxLayout(pnDate, BoxLayout.X_AXIS));
		pnDate.add(lbModeX);
		pnDate.add(Box.createRigidArea(new Dimension(5, 0)));
		pnDate.add(rbDate);
		
		JPanel pnSample = new JPanel();
		pnSample.setLayout(new BoxLayout(pnSample, BoxLayout.X_AXIS));
		pnSample.add(Box.createRigidArea(new Dimension(5, 0)));
		pnSample.add(rbSamples);
		
		JPanel pnMode = new JPanel();
		pnMode.setLayout(new BoxLayout(pnMode, BoxLayout.X_AXIS));
		pnMode.add(pnDate);
		pnMode.add(pnSample);
		
		// Grouping the two radio buttons makes them mutually exclusive, so exactly one scaling
		// mode is selected once setSpcSetup has run.
		ButtonGroup bgModeGroup = new ButtonGroup();
		bgModeGroup.add(rbDate);
		bgModeGroup.add(rbSamples);
		
		// min distance
		JPanel pnMinDist = new JPanel();
		pnMinDist.setLayout(new BoxLayout(pnMinDist, BoxLayout.X_AXIS));
		// The same 25 by 20 size is used as preferred, minimum and maximum so the horizontal
		// BoxLayout cannot stretch or shrink the field.
		Dimension ifDim = new Dimension(25, 20);
		cifMinDist.setPreferredSize(ifDim);
		cifMinDist.setMinimumSize(ifDim);
		cifMinDist.setMaximumSize(ifDim);
		pnMinDist.add(lbMinDist);
		pnMinDist.add(Box.createRigidArea(new Dimension(5, 0)));
		pnMinDist.add(cifMinDist);
		pnMinDist.add(Box.createRigidArea(new Dimension(5, 0)));
		pnMinDist.add(lbPixel);
		
		// mixtum compositum
		JPanel pnMixt = new JPanel();
		pnMixt.setLayout(new BoxLayout(pnMixt, BoxLayout.Y_AXIS));
		// Every child of a vertical BoxLayout gets LEFT_ALIGNMENT so the boxes line up along their
		// left edges.
		chkGridX.setAlignmentX(Component.LEFT_ALIGNMENT);
		chkHasCommonAxis.setAlignmentX(Component.LEFT_ALIGNMENT);
		btLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnMixt.add(chkGridX);
		pnMixt.add(Box.createRigidArea(new Dimension(0, 5)));
		pnMixt.add(chkHasCommonAxis);
		pnMixt.add(Box.createRigidArea(new Dimension(0, 5)));
		pnMixt.add(btLabel);
		
		// panel layout
		BoxLayout panelLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.setLayout(panelLayout);
		pnMode.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnMinDist.setAlignmentX(Component.LEFT_ALIGNMENT);
		pnMixt.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(pnMode);
		this.add(Box.createRigidArea(new Dimension(0, 5)));
		this.add(pnMinDist);
		this.add(Box.createRigidArea(new Dimension(0, 5)));
		this.add(pnMixt);
		
		// add listeners
		rbDate.addActionListener(listener);
		rbSamples.addActionListener(listener);
		
		/*
		 * Disable input field in date mode automatically.
		 */
		rbDate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(rbDate.isSelected())
					cifMinDist.setEnabled(false);
			}
		});
		// Clicking the samples button re-enables the distance field, as long as the samples button
		// is itself enabled.
		rbSamples.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(rbSamples.isEnabled())
					cifMinDist.setEnabled(true);
			}
		});
		
		// The date button's action command is DATE_MODE, so the external observer can tell the two
		// scaling buttons apart by command.
		rbDate.setActionCommand(XAxisSettingsPanel.DATE_MODE);

		// Show a label panel as frame to let the user edit custom labels
		btLabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The parent window becomes the dialog owner only when it is a JDialog; otherwise
				// null is passed as owner.
				Window w = SomeUtilities.getParentWindow(XAxisSettingsPanel.this);
				JDialog parentDlg = null;
				if(w instanceof JDialog) {
					parentDlg = (JDialog)w;
				}
				
				// The label editor is limited to the COMMON chart type and gets the same MPC flag
				// and read-only state as this panel.
				VisualSetupEditPanel2 vsep2 = new VisualSetupEditPanel2(true,useMpc);
				vsep2.setSpcSetup(spcSetup, new ChartType[]{ChartType.COMMON});
				vsep2.setReadOnly(readOnly);
				
				String title = Localizer.localize(this, "label.common_x", "Common X-Axis Labels");
				
				JDialog dialog = new OkApplyCancelDialog(parentDlg, title, vsep2, readOnly);
				// spcSetup is replaced with the label editor's setup only after setVisible
				// returns, so later apply calls write into that object.
				dialog.setVisible(true);
				
				//the modified setup from the vsep2 panel
				spcSetup = vsep2.getSetup();
			}
		});
	}
	
	/**
	 * Enables/disables the panel
	 * @param readOnlyValue <code>true</code> means panel is read-only
	 */
	public void setReadOnly(boolean readOnlyValue) {
		this.readOnly = readOnlyValue;
		
		// btLabel is left enabled; the read-only flag reaches the label dialog instead, through
		// the readOnly field.
		lbModeX.setEnabled(!readOnly);
		rbDate.setEnabled(!readOnly);
		rbSamples.setEnabled(!readOnly);
		
		lbMinDist.setEnabled(!readOnly);
		cifMinDist.setEnabled(!readOnly);
		lbPixel.setEnabled(!readOnly);
		
		chkGridX.setEnabled(!readOnly);
		chkHasCommonAxis.setEnabled(!readOnly);
	}	
	
	void dispose() {
		// Listeners are removed from the three buttons before their references are cleared, and
		// the layout and children are dropped so the panel holds no components afterwards.
		SomeUtilities.removeListeners(this.btLabel);
		SomeUtilities.removeListeners(this.rbDate);
		SomeUtilities.removeListeners(this.rbSamples);
		this.btLabel = null;
		this.rbDate = null;
		this.rbSamples = null;
		this.listener = null;
		
		this.setLayout(null);
		SomeUtilities.removeCompListeners(this);
		this.removeAll();
	}
}
