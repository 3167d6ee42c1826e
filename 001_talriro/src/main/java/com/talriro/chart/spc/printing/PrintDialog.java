/*
 * Builds a modal dialog where the user picks which parameters to print, which extras to include
 * and page options, then records whether Print (or Preview) or Cancel was pressed. The constructor
 * lays out up to three groups of toggles, depending on the MPC and preview flags, and gives all of
 * them one common size. Because the dialog is modal, showing it blocks until a button disposes it.
 * After that the caller reads getOption and copies the choices into a PrintSettings with
 * applyPrintSettings.
 */
package com.talriro.chart.spc.printing;

import com.talriro.chart.spc.MpcChoices;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The chart print dialog class
 */
public final class PrintDialog extends JDialog {
	/** the serial version UID control */
	private static final long serialVersionUID = 0L;
	
	/**
	 * The dialog result option
	 */
	public enum Option {
		/** print is requested */
		PRINT,
		/** the cancel is requested */
		CANCEL;
	}
	private static final String sTitle = Localizer.localize(PrintDialog.class,
        "label.title", "Chart Printing Properties"); //$NON-NLS-1$
    /**
     * Preview and print texts share one mnemonic character, and the constructor picks one of the
     * two for the single action button.
     */
    private static final LocalizedMenuText lmtpreview =
        Localizer.localizeMenu(PrintDialog.class, "bt.preview", "Preview", //$NON-NLS-1$
                'P', ""//$NON-NLS-1$
        , "", 5); //$NON-NLS-1$
    private static final LocalizedMenuText lmtprint =
        Localizer.localizeMenu(PrintDialog.class, "bt.print", "Print", //$NON-NLS-1$
                'P', ""//$NON-NLS-1$
        , "", 5); //$NON-NLS-1$
    private static final String PARAMETERS_TITLE = Localizer.localize(PrintDialog.class,
			"lb.print.parameters", "Parameters"); //$NON-NLS-1$
    private static final String CHARTS_INFO_TITLE = Localizer.localize(PrintDialog.class,
			"lb.print.charts_info", "Charts Info"); //$NON-NLS-1$
    private static final String PRINTER_SETTINGS_TITLE = Localizer.localize(PrintDialog.class,
			"lb.print.printer_settings", "Printing Settings"); //$NON-NLS-1$
    
	/**
	 * Both radio buttons are created even when the parameter group is never shown, so
	 * getPrintedParams can still read them.
	 */
	private JRadioButton rbAllParams = (JRadioButton) Localizer.localizeButton(this, "rb.all_params",
			new LocalizedMenuText("All Parameters",'A',"","",6)); //$NON-NLS-1$
	private JRadioButton rbVisibleParam = (JRadioButton) Localizer.localizeButton(this, "rb.visble_params",
			new LocalizedMenuText("Visible Parameters",'V',"","",6)); //$NON-NLS-1$
	private JRadioButton rbFocusedParam;
	private JCheckBox cbIsHistogram;
	private JCheckBox cbIsSampleInfo;
	private JCheckBox cbIsMatchingInfo;
	private JCheckBox cbIsLandscape;
	private JCheckBox cbIsPageBreak;
	/**
	 * Stays null until the Print or Cancel button is pressed, so closing the window another way
	 * leaves it null.
	 */
	private Option option;

	/**
	 * The PrintDialog ctor
	 * @param aParentFrame the parent frame
	 * @param isPreviewMode whether this dialog is used for preview
	 * @param isMpc whether the parameter choice and page break options are offered
	 */
	public PrintDialog(JFrame aParentFrame, boolean isPreviewMode, boolean isMpc) {
		// Modal, so setVisible(true) on this dialog blocks the caller until one of the buttons
		// calls dispose.
		super(aParentFrame, sTitle, true /* modal */);

		// Visible parameters is the default choice, which is also what getPrintedParams returns
		// when the parameter group is hidden because isMpc is false.
		this.rbVisibleParam.setSelected(true);
		this.rbFocusedParam = (JRadioButton) Localizer.localizeButton(this, "rb.focused_param",
			new LocalizedMenuText("Focused Parameter",'F',"","",6)); //$NON-NLS-1$
		
		JPanel pnRadioButtons = null;
		
		// The parameter choice is offered only for MPC charts, and only then are the three radio
		// buttons made mutually exclusive.
		if (isMpc) {
			
			ButtonGroup bg = new ButtonGroup();
			
			bg.add(this.rbAllParams);
			bg.add(this.rbVisibleParam);
			bg.add(this.rbFocusedParam);
	  
			pnRadioButtons = new JPanel(new GridLayout(3, 1));
			pnRadioButtons.add(this.rbAllParams);
			pnRadioButtons.add(this.rbVisibleParam);
			pnRadioButtons.add(this.rbFocusedParam);
			pnRadioButtons.setBorder(BorderFactory.createTitledBorder(PARAMETERS_TITLE));
		}

		this.cbIsHistogram = (JCheckBox) Localizer.localizeButton(this, "cb.histogram",
			new LocalizedMenuText("Histogram",'H',"","",7)); //$NON-NLS-1$
		this.cbIsSampleInfo = (JCheckBox) Localizer.localizeButton(this, "bt.sample_info",
			new LocalizedMenuText("Sample Info",'S',"","",7)); //$NON-NLS-1$
		this.cbIsMatchingInfo = (JCheckBox) Localizer.localizeButton(this, "bt.matching_info",
			new LocalizedMenuText("Matching Info",'M',"","",7)); //$NON-NLS-1$
		
		this.cbIsLandscape = (JCheckBox) Localizer.localizeButton(this, "bt.landscape",
			new LocalizedMenuText("Landscape",'L',"","",7)); //$NON-NLS-1$
		this.cbIsPageBreak= (JCheckBox) Localizer.localizeButton(this, "bt.page_break",
			new LocalizedMenuText("Page break between Parameters",'b',"","",7)); //$NON-NLS-1$
		
		JPanel pnChartsInfo = new JPanel(new GridLayout(3, 1));
		pnChartsInfo.add(this.cbIsHistogram);
		pnChartsInfo.add(this.cbIsSampleInfo);
		pnChartsInfo.add(this.cbIsMatchingInfo);
		pnChartsInfo.setBorder(BorderFactory.createTitledBorder(CHARTS_INFO_TITLE));

		// The page-break box is added only for MPC and the landscape box only in preview mode, so
		// this panel can stay empty.
		JPanel pnPrinterSettings = new JPanel(new GridLayout(3, 1));
		if (isMpc) {
			pnPrinterSettings.add(this.cbIsPageBreak);
		}
		if (isPreviewMode) {
			pnPrinterSettings.add(this.cbIsLandscape);
		}
		pnPrinterSettings.setBorder(BorderFactory.createTitledBorder(PRINTER_SETTINGS_TITLE));
		
		JPanel pnCheckBoxes = new JPanel();
		pnCheckBoxes.add(pnChartsInfo);
		// An empty printer settings panel is left out, so no bare titled border is shown when
		// neither flag is set.
		if (pnPrinterSettings.getComponents().length > 0) {
			pnCheckBoxes.add(pnPrinterSettings);
		}

		JButton btPrint = new JButton();
		// A single action button acts as Preview or Print depending on the mode, and both results
		// are reported as Option.PRINT.
		btPrint.setText(isPreviewMode ? PrintDialog.lmtpreview.getLabel()
		        : PrintDialog.lmtprint.getLabel());
		btPrint.setMnemonic(isPreviewMode ? PrintDialog.lmtpreview.getMnemonic()
		        : PrintDialog.lmtprint.getMnemonic());
		btPrint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				option = Option.PRINT;
				// dispose ends the modal wait, so the caller continues right after setVisible with
				// option already set.
				dispose();
			}
		});
		JButton btCancel = CommonLocalizedComponents.getCancelBt();
		btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				option = Option.CANCEL;
				dispose();
			}
		});
		// Ties the escape key handling to the cancel button, so escaping should end with the
		// CANCEL option.
		SomeUtilities.setEscape(this, btCancel);
		JPanel pnButtons = new JPanel();
		pnButtons.add(btPrint);
		pnButtons.add(btCancel);
		
		JPanel pnAll = new JPanel();
		pnAll.setLayout(new BoxLayout(pnAll, BoxLayout.Y_AXIS));
		// The radio group is null when isMpc is false, and is then simply left out of the vertical
		// stack.
		if (pnRadioButtons != null) {
			pnAll.add(pnRadioButtons,BorderLayout.NORTH);
		}
		pnAll.add(pnCheckBoxes,BorderLayout.CENTER);
		pnAll.add(pnButtons, BorderLayout.SOUTH);
		pnAll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(pnAll, BorderLayout.CENTER);
		setResizable(false);
		// Sizes are forced before pack so the packed dialog uses the unified toggle sizes.
		applyMaxSize();
		SomeUtilities.centerDialog(this);
		pack();
	}

	/**
	 * Gives all eight toggles the widest preferred width and the all-parameters button's height,
	 * as minimum and preferred size, so the grid columns line up. Toggles that are not shown are
	 * sized too. Example: preferred widths 110, 140 and 95 give every toggle a width of 140.
	 */
	private void applyMaxSize() {
		int height = rbAllParams.getPreferredSize().height;
		int maxW = rbAllParams.getPreferredSize().width;
		
		maxW = Math.max(maxW, rbVisibleParam.getPreferredSize().width);
		maxW = Math.max(maxW, rbFocusedParam.getPreferredSize().width);
		maxW = Math.max(maxW, cbIsHistogram.getPreferredSize().width);
		maxW = Math.max(maxW, cbIsSampleInfo.getPreferredSize().width);
		maxW = Math.max(maxW, cbIsMatchingInfo.getPreferredSize().width);
		maxW = Math.max(maxW, cbIsLandscape.getPreferredSize().width);
		maxW = Math.max(maxW, cbIsPageBreak.getPreferredSize().width);
		Dimension dim = new Dimension(maxW,height);
		this.rbAllParams.setMinimumSize(dim);
		this.rbVisibleParam.setMinimumSize(dim);
		this.rbFocusedParam.setMinimumSize(dim);
		this.cbIsHistogram.setMinimumSize(dim);
		this.cbIsSampleInfo.setMinimumSize(dim);
		this.cbIsMatchingInfo.setMinimumSize(dim);
		this.cbIsLandscape.setMinimumSize(dim);
		this.cbIsPageBreak.setMinimumSize(dim);
		
		this.rbAllParams.setPreferredSize(dim);
		this.rbVisibleParam.setPreferredSize(dim);
		this.rbFocusedParam.setPreferredSize(dim);
		this.cbIsHistogram.setPreferredSize(dim);
		this.cbIsSampleInfo.setPreferredSize(dim);
		this.cbIsMatchingInfo.setPreferredSize(dim);
		this.cbIsLandscape.setPreferredSize(dim);
		this.cbIsPageBreak.setPreferredSize(dim);
	}

	/**
	 * Gets the user choice for the printed MPC parameters.
	 * @return the user choice for the printed MPC parameters
	 */
	private MpcChoices getPrintedParams() {
		MpcChoices result;
		// Checks the radio buttons in order, and focused parameters is the fallback when neither
		// of the first two is selected.
		if(rbAllParams.isSelected()) {
			result = MpcChoices.ALL_PARAMS;
		}
		else if (rbVisibleParam.isSelected()) {
			result = MpcChoices.VISIBLE_PARAMS;
		}
		else {
			result = MpcChoices.FOCUSED_PARAMS;
		}
		return result;
	}
	
	/**
	 * Gets the pushed agreement button option.
	 * @return the pushed agreement button option
	 */
	public Option getOption() {
		// PRINT, CANCEL, or null if the dialog was closed without pressing either button.
		return this.option;
	}

	/**
	 * Copies properties applied by the user to the given print settings instance.
	 * @param thePrintSettings the destination print settings
	 */
	public void applyPrintSettings(PrintSettings thePrintSettings) {
		// A null destination is ignored rather than rejected.
		if (thePrintSettings == null) {
			return;
		}
		
		// Every checkbox is read, including ones that were never shown, so a hidden box passes on
		// whatever state it was created with.
		thePrintSettings.setWithHistograms(this.cbIsHistogram.isSelected());
		thePrintSettings.setWithSampleInfo(this.cbIsSampleInfo.isSelected());
		thePrintSettings.setWithMatchingInfo(this.cbIsMatchingInfo.isSelected());
		thePrintSettings.setLandscape(this.cbIsLandscape.isSelected());
		thePrintSettings.setWithPageBreak(this.cbIsPageBreak.isSelected());
		thePrintSettings.setMpcParamChoice(getPrintedParams());
	}
}
