/*
 * Modal dialog that asks how to calculate control limits when a selection mixes samples with raw
 * values and compressed samples. Two radio buttons share a ButtonGroup, with raw values
 * preselected. OK maps the selection to FROM_RAW_VALUES or FROM_STATISTICS, while Cancel or
 * closing the window leaves CANCELED. The caller shows the dialog, which blocks, and then reads
 * getCalculationType.
 */
package com.talriro.space.chart.ui;

import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.common.CalculationType;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * This class implement a dialog windows to support calculation
 * options for SpaceCalculator.
 * 
 */
public final class CalculationOptionDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 0L;
	private JRadioButton rbFromRawValues = (JRadioButton)Localizer.localizeButton(
			this, 
			"rb.from_raw_values",
			new LocalizedMenuText("From raw values", '\0', "", "", 6));
	private JRadioButton rbFromAllSamples = (JRadioButton)Localizer.localizeButton(
			this, 
			"rb.from_samples_without_raw_values",
			new LocalizedMenuText("From all the samples, without raw values", '\0', "", "", 6));
	private JButton btOk = CommonLocalizedComponents.getOkBt();
	private JButton btCancel = CommonLocalizedComponents.getCancelBt();
	private JButtonPanel pnButtons;
	/**
	 * Starts as CANCELED and only actionPerformed on OK changes it, so Cancel or a window close
	 * returns this value.
	 */
	private CalculationType calculationType = CalculationType.CANCELED;

	/**
	 * Constructor for a modal dialog.
	 * @param parent
	 * @param title
	 */
	public CalculationOptionDialog(Window parent, String title) {
		
		super(parent, title);
		// Modal, so setVisible(true) blocks until actionPerformed hides the dialog or the window
		// is closed.
		setModal(true);
		
		String information = Localizer.localize(
				this,
				"msg.information_space_calculator",
				"Your selection contains a mix of samples with raw values and compressed samples. How would you like to calculate the control limits?");
		CamTextArea taInformation = new CamTextArea();
		taInformation.setWrapStyleWord(true);
		taInformation.setText(information);
		taInformation.setSelectionOnFocusGained(false);
		taInformation.setEditable(false);
		
		// buttons configurations
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbFromRawValues);
		bg.add(rbFromAllSamples);
		rbFromRawValues.setSelected(true);
		
		JPanel pnOptions = new JPanel();
		int maxW, maxH;
		pnOptions.setLayout(new BoxLayout(pnOptions, BoxLayout.Y_AXIS));
		
		Dimension dim1 = rbFromRawValues.getPreferredSize();
		Dimension dim2 = rbFromAllSamples.getPreferredSize();
		// Both radio buttons get the wider width and the first button's height, so they line up
		// when centered. Widths 180 and 260 make both 260.
		maxW = Math.max(dim1.width, dim2.width);
		
		Dimension prefDim = new Dimension(maxW, dim1.height);
		rbFromAllSamples.setMinimumSize(prefDim);
		rbFromAllSamples.setPreferredSize(prefDim);
		rbFromAllSamples.setMaximumSize(prefDim);
		rbFromRawValues.setMinimumSize(prefDim);
		rbFromRawValues.setPreferredSize(prefDim);
		rbFromRawValues.setMaximumSize(prefDim);
		
		rbFromAllSamples.setAlignmentX(Component.CENTER_ALIGNMENT);
		rbFromRawValues.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		pnOptions.add(Box.createRigidArea(new Dimension(0, 5)));
		pnOptions.add(rbFromRawValues);
		pnOptions.add(rbFromAllSamples);
		
		// setting options container dimensions
		maxW = Math.max(maxW, prefDim.width);
		// The options panel is at least 300 wide and 80 high: a 260 width becomes 300, while 350
		// stays 350.
		maxW = maxW < 300 ? 300 : maxW;
		maxH = 80;
		pnOptions.setMinimumSize(new Dimension(maxW, maxH));
		pnOptions.setPreferredSize(new Dimension(maxW, maxH));
		pnOptions.setMaximumSize(new Dimension(maxW, Integer.MAX_VALUE));
		
		pnButtons = new JButtonPanel();
		pnButtons.addButton(btOk);
		pnButtons.addButton(btCancel);
		pnButtons.equalizeButtonsToMax();
		
		// The text area's minimum and maximum are pinned to its preferred size as computed from
		// the wrapped message.
		Dimension dim = taInformation.getPreferredSize();
		taInformation.setMinimumSize(dim);
		taInformation.setMaximumSize(dim);

		// This replaces the unbounded maximum height set above: the min and max become the
		// preferred size, maxW by 80.
		dim = pnOptions.getPreferredSize();
		pnOptions.setMinimumSize(dim);
		pnOptions.setMaximumSize(dim);

		JPanel pnCenter = new JPanel();
		pnCenter.setLayout(new BorderLayout());
		pnCenter.add(taInformation, BorderLayout.NORTH);
		pnCenter.add(pnOptions, BorderLayout.CENTER);
		pnCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(pnCenter, BorderLayout.CENTER);

		getContentPane().add(pnButtons, BorderLayout.SOUTH);

		// A window close disposes the dialog without going through actionPerformed, so
		// calculationType stays CANCELED.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Button clicks from the panel reach actionPerformed; dispose removes this registration
		// again.
		pnButtons.addActionListener(this);
		pack();
		SomeUtilities.centerDialog(this);
	}

	/**
	 * free window resources
	 */
	@Override
	public void dispose() {

		super.dispose();
		pnButtons.removeActionListener(this);
	}

	/**
	 * Implementation of the ActionListener interface.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		
		// A null event is ignored and changes nothing.
		if (e == null) {
			return;
		}
		// Only OK records a choice, based on which radio button is selected at the moment of the
		// click.
		if (e.getSource() == btOk) {
			calculationType = rbFromRawValues.isSelected() ?
					CalculationType.FROM_RAW_VALUES : CalculationType.FROM_STATISTICS;
		}
		if (e.getSource() == btOk || e.getSource() == btCancel) {
			// The dialog is only hidden here, not disposed, so getCalculationType can still be
			// read once the blocking showing returns.
			setVisible(false);
		}
	}

	/**
	 * Return the calculation type.
	 * @return calculationType
	 */
	public CalculationType getCalculationType() {
		return calculationType;
	}
}
