/*
 * Builds the Swing editor for the multi-panel chart part of an SpcChartSetup. It edits the
 * histogram and sample-information widths, keeping or sorting and aligning the sample order, and
 * hiding chart-type labels, and it embeds an x-axis settings panel. The constructor creates and
 * lays out the controls. setMpcChartSetup must then store the master setup and an optional group
 * setup and copy their values into the controls, before apply or getMpcChartSetup is used. apply
 * lets the x-axis panel produce the master, writes the controls into it and into each setup of the
 * group, then fires one state change on the master.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.MpcChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.input.CamIntInputField;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.IEditorPanel;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *	Panel to setup the MpcChart
 */
public final class MpcChartSetupPanel
	extends		JPanel
	implements	ActionListener, IEditorPanel
{
	private static final long serialVersionUID = 0;
	/**
	 * The setup being edited: set by setMpcChartSetup, replaced in apply by whatever the x-axis
	 * panel returns, and cleared by dispose.
	 */
	private SpcChartSetup	master = null;
	/**
	 * Optional group whose member setups receive the same values in apply; when it is null only
	 * the master is written.
	 */
	private GroupChartSetup gcs;
    private XAxisSettingsPanel	pnXaxis = null;
    private CamPanel				pnDisplayMode = null;
    private CamPanel				pnWidth = null;
    private JRadioButton			rbPreserveOrder = null;
    private JRadioButton			rbSortAndAlign = null;
    private CamIntInputField		ifHistoWidth = null;
    private CamIntInputField		ifSampleInfoWidth = null;
    private JLabel					lbPercent1 = null;
    private JLabel					lbPercent2 = null;
    private JLabel					lbHistoWidth = null;
    private JLabel					lbSampleInfoWidth = null;
    /**
     * Holds the two ordering buttons so that selecting one deselects the other.
     */
    private ButtonGroup			bgDisplayMode = null;
    private JCheckBox				chkSupress = null;
										
    
    
	/**
	 *	Constructor
	 */
	public MpcChartSetupPanel()
	{
		super();
		// Creation must come before loading, because loadComponents measures and places the
		// labels, buttons and fields that createComponents builds.
		initGUI();
		
	}
	public void initGUI()
	{
		createComponents();
        loadComponents();
    }

	/* CREATE */
	private void createComponents()
	{
		// The x-axis panel receives a reference back to this panel.
		this.pnXaxis = new XAxisSettingsPanel(this, true);
    	this.pnDisplayMode = new CamPanel(Localizer.localize(this, "label.display_mode", "Sample Ordering"));
    	this.pnWidth = new CamPanel(Localizer.localize(this, "label.width", "Width"));

    	LocalizedMenuText lmt;
		// Each width label takes its text and mnemonic from a LocalizedMenuText, with the English
		// text as the default.
		lmt = Localizer.localizeMenu(this, "mn.histo_width", "Histogram ", 'o', "", "", 1);
		this.lbHistoWidth = new JLabel(lmt.getLabel());
		this.lbHistoWidth.setDisplayedMnemonic(lmt.getMnemonic());
		
		lmt = Localizer.localizeMenu(this, "mn.sample_width", "Sample information", 'i', "", "", 1);
		this.lbSampleInfoWidth = new JLabel(lmt.getLabel());
		this.lbSampleInfoWidth.setDisplayedMnemonic(lmt.getMnemonic());

		this.rbPreserveOrder = (JRadioButton)Localizer.localizeButton(this, "rb.preserve", new LocalizedMenuText("Preserve order of samples", 'P', "", "", 6));
		this.rbSortAndAlign = (JRadioButton)Localizer.localizeButton(this, "rb.sort_align", new LocalizedMenuText("Sort and align samples", 'a', "", "", 6));

		this.bgDisplayMode = new ButtonGroup();
    	// Both width fields are built with the same 0 and 100 arguments and are each followed by a
    	// percent label in loadPnWidth.
    	this.ifHistoWidth = new CamIntInputField(0, 100);
    	this.ifSampleInfoWidth = new CamIntInputField(0, 100);
    	// Only the sample-information field is given a yellow background for invalid content; the
    	// histogram field is not changed here.
    	this.ifSampleInfoWidth.setInvalidBackground(Color.yellow);
    	this.lbPercent1 = new JLabel("%");
    	this.lbPercent2 = new JLabel("%");

    	this.chkSupress = (JCheckBox)Localizer.localizeButton(this, "cb.hide_chart_spec_label", new LocalizedMenuText("Hide chart type specific labels", 'c', "", "", 7));
    	
    	// Linking each label to its field lets the label's mnemonic move focus to that field.
    	this.lbHistoWidth.setLabelFor(this.ifHistoWidth);
    	this.lbSampleInfoWidth.setLabelFor(this.ifSampleInfoWidth);
    	
    }

	/*  LOAD  */
	private void loadComponents()
	{
		// The two sub-panels are filled first, because they are placed into pnMix below.
		this.loadPnDisplayMode();
    	this.loadPnWidth();
    	
		JPanel pnMix = new JPanel();
		{
    	// Column 0 holds the width panel on top and the ordering panel beneath it, anchored south.
    	// Column 1 holds the x-axis panel, which spans both rows. All three stretch horizontally
    	// with equal weight.
    	pnMix.setLayout(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.weightx = 1;
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.gridx = 0;
    	gbc.gridy = 0;
    	pnMix.add(this.pnWidth, gbc);
    	gbc.gridy = 1;
    	gbc.anchor = GridBagConstraints.SOUTH;
    	pnMix.add(this.pnDisplayMode, gbc);
    	
    	gbc.gridx = 1;
    	gbc.gridy = 0;
    	gbc.gridheight = 2;
    	pnMix.add(this.pnXaxis, gbc);
    	
    	gbc.fill = GridBagConstraints.NONE;
		}
		
		
		
		JPanel pnSupressXAxis = new JPanel();
		{
		 // The glue in front of the checkbox pushes it to the right edge of its row.
		 pnSupressXAxis.setLayout(new BoxLayout(pnSupressXAxis, BoxLayout.X_AXIS));
		 pnSupressXAxis.add(Box.createHorizontalGlue());
		 pnSupressXAxis.add(this.chkSupress);
		}
		
		// NORTH and SOUTH keep both blocks at their preferred height, so any extra height stays
		// empty in the unused center.
		this.setLayout(new BorderLayout());
		this.add(pnMix, BorderLayout.NORTH);
		this.add(pnSupressXAxis, BorderLayout.SOUTH);
	}

	private void loadPnDisplayMode()
	{
		// Each radio button sits in its own row with trailing glue, so it stays at the left inside
		// the vertical box.
		this.pnDisplayMode.setLayout(new BoxLayout(this.pnDisplayMode, BoxLayout.Y_AXIS));
		JPanel pnPreserveOrder = new JPanel();
		pnPreserveOrder.setLayout(new BoxLayout(pnPreserveOrder, BoxLayout.X_AXIS));
		pnPreserveOrder.add(this.rbPreserveOrder);
		pnPreserveOrder.add(Box.createHorizontalGlue());
		JPanel pnSortAlign = new JPanel();
		pnSortAlign.setLayout(new BoxLayout(pnSortAlign, BoxLayout.X_AXIS));
		pnSortAlign.add(this.rbSortAndAlign);
		pnSortAlign.add(Box.createHorizontalGlue());
		this.pnDisplayMode.add(pnPreserveOrder);
		this.pnDisplayMode.add(pnSortAlign);

		this.bgDisplayMode.add(this.rbPreserveOrder);
		this.bgDisplayMode.add(this.rbSortAndAlign);
	}

	private void loadPnWidth()
	{
    	
    	
    	// Both labels get the wider of the two preferred widths so the fields line up. For
    	// example, widths of 70 and 110 give both labels 110, so each field starts after 110 plus
    	// the 20 of the rigid gap.
    	int w1 = (int)this.lbHistoWidth.getPreferredSize().getWidth();
    	int w2 = (int)this.lbSampleInfoWidth.getPreferredSize().getWidth();
    	int maxw = Math.max(w1, w2);
    	
    	
    	JPanel pnHistoWidth = new JPanel();
    	pnHistoWidth.setLayout(new BoxLayout(pnHistoWidth, BoxLayout.X_AXIS));
    	this.lbHistoWidth.setPreferredSize(new Dimension(maxw, 20));
    	this.lbSampleInfoWidth.setPreferredSize(new Dimension(maxw, 20));
    	this.lbHistoWidth.setMaximumSize(new Dimension(maxw, 20));
    	this.lbSampleInfoWidth.setMaximumSize(new Dimension(maxw, 20));
    	
    	// One 25 by 20 size is shared by both fields and set as preferred, minimum and maximum, so
    	// the horizontal BoxLayout never stretches or squeezes them.
    	Dimension dim = new Dimension(25, 20);
    	this.ifHistoWidth.setPreferredSize(dim);
    	this.ifHistoWidth.setMinimumSize(dim);
    	this.ifHistoWidth.setMaximumSize(dim);
    	
    	
       	pnHistoWidth.add(this.lbHistoWidth);
    	pnHistoWidth.add(Box.createRigidArea(new Dimension(20, 0)));
    	pnHistoWidth.add(this.ifHistoWidth);
    	pnHistoWidth.add(this.lbPercent1);
    	
    	
    	JPanel pnSampleInfoWidth = new JPanel();
    	pnSampleInfoWidth.setLayout(new BoxLayout(pnSampleInfoWidth, BoxLayout.X_AXIS));
    	this.ifSampleInfoWidth.setPreferredSize(dim);
    	this.ifSampleInfoWidth.setMinimumSize(dim);
    	this.ifSampleInfoWidth.setMaximumSize(dim);
    	
       	pnSampleInfoWidth.add(this.lbSampleInfoWidth);
    	pnSampleInfoWidth.add(Box.createRigidArea(new Dimension(20, 0)));
    	pnSampleInfoWidth.add(this.ifSampleInfoWidth);
    	pnSampleInfoWidth.add(this.lbPercent2);
    	
    	this.pnWidth.setLayout(new BoxLayout(this.pnWidth, BoxLayout.Y_AXIS));
    	
    	// The vertical BoxLayout aligns children by alignmentX, so both rows need LEFT_ALIGNMENT
    	// for their left edges to line up.
    	pnHistoWidth.setAlignmentX(LEFT_ALIGNMENT);
    	pnSampleInfoWidth.setAlignmentX(LEFT_ALIGNMENT);
    	this.pnWidth.add(pnHistoWidth);
    	this.pnWidth.add(Box.createRigidArea(new Dimension(0, 5)));
    	this.pnWidth.add(pnSampleInfoWidth);
    	
	}

	/* APPLY DATA, BUTTONS AND OTHER 	*/
	/**
	 * @param theMaster
	 */
	public void setMpcChartSetup(SpcChartSetup theMaster)
	{
		// Edits a single setup; the null group means apply writes only to the master.
		this.setMpcChartSetup(theMaster, null);
	}
	/**
	 * @param theMaster
	 * @param aGcs
	 */
	public void setMpcChartSetup(SpcChartSetup theMaster, GroupChartSetup aGcs)
	{
		this.master = theMaster;
		this.gcs = aGcs;

		// theMaster must not be null, since its MPC setup is read at once. Exactly one ordering
		// button ends up selected, chosen by isSortAlign.
		MpcChartSetup	mpcSetup = theMaster.getMpcChartSetup();
		this.pnXaxis.setSpcSetup(theMaster);
		this.rbPreserveOrder.setSelected(!mpcSetup.isSortAlign());
		this.rbSortAndAlign.setSelected(mpcSetup.isSortAlign());
        this.ifHistoWidth.setValue(mpcSetup.getPreferredHistogramWidth());
        // The field shows getRealPreferredCursorInfoWidth, while apply writes back through
        // setPreferredCursorInfoWidth.
        this.ifSampleInfoWidth.setValue(mpcSetup.getRealPreferredCursorInfoWidth());
		this.chkSupress.setSelected(mpcSetup.isXaxisSupressed());
	}
		
    public void init()
    {
    }
  
    /**
     * Indicates that this ChartSetup can be applied
     * @return true if it can be applied false otherwise
     */
    public boolean canApply()
    {
    	// Always true, so no input check here stops apply.
    	return true;
    }

    /**
     * An error occured while applying this ChartSetup
     */
    public void displayErrorMessage()
    {
    }
    
    
	/**
	 *	Apply user settings to the setup
	 */
	public void apply()
	{
	    // The setup returned by the x-axis panel replaces master first, so the later writes and
	    // the fired event go to that returned setup.
	    this.master = this.pnXaxis.applySpcSetup();
		this.apply(this.master);
		// Each group member first gets the master's x date mode copied, then the same control
		// values as the master.
		if (this.gcs != null)
		{
			SpcChartSetup[] setups = this.gcs.getSpcChartSetups();
			for (SpcChartSetup setup : setups)
			{
				setup.setXDateMode(this.master.getMpcChartSetup().isXDateMode());
				this.apply(setup);
			}
		}
		// Fires once, after the master and all group members have been written, and only on the
		// master.
		this.master.fireStateChanged();
	}
	/**
	 * @param aSetup
	 */
	private void apply(SpcChartSetup aSetup)
	{
	    MpcChartSetup	mpcSetup = aSetup.getMpcChartSetup();
		mpcSetup.setXaxisSupressed(this.chkSupress.isSelected());
		mpcSetup.setSortAlign(this.rbSortAndAlign.isSelected());
		// The histogram width is passed with an extra true argument; the cursor-info width below
		// is passed on its own.
		mpcSetup.setPreferredHistogramWidth(this.ifHistoWidth.intValue(), true);
		mpcSetup.setPreferredCursorInfoWidth(this.ifSampleInfoWidth.intValue());
	}
	
	public MpcChartSetup getMpcChartSetup()
	{
		// Needs setMpcChartSetup to have run; master is null before that and after dispose.
		return this.master.getMpcChartSetup();
	}
	/**
	 * @param state
	 */
	public void setReadOnly(boolean state)
	{
		// Read-only mode is passed on to the x-axis panel and disables every input on this panel.
		this.pnXaxis.setReadOnly(state);
		this.rbPreserveOrder.setEnabled(!state);
		this.rbSortAndAlign.setEnabled(!state);
		this.ifHistoWidth.setEnabled(!state);
		this.ifSampleInfoWidth.setEnabled(!state);
		this.chkSupress.setEnabled(!state);
	}
	
	
	//********************************************************************************************************************************************
	//****	INTERFACE ActionListener
	//********************************************************************************************************************************************
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		
    	// Only radio-button events are handled. A button whose action command equals "DATE_MODE"
    	// disables both ordering buttons, and any other command enables them again.
    	if (e.getSource() instanceof JRadioButton)
    	{
    		String actionCommand = ((JRadioButton)e.getSource()).getActionCommand();
    		boolean enableDisplay = "DATE_MODE".compareTo(actionCommand)!=0;
    		this.rbPreserveOrder.setEnabled(enableDisplay);
    		this.rbSortAndAlign.setEnabled(enableDisplay);
    	}

	}
	
	   /**
     * Frees all data and references
     */
    public void dispose()
    {
    	// After this call pnXaxis is null, so apply, setReadOnly and setMpcChartSetup can no
    	// longer be used on this panel.
    	this.master = null;
    	this.pnXaxis.dispose();
    	this.pnXaxis = null;
    }
    
}
