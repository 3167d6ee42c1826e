/*
 * Shows one configurable label template as a caption above a read-only text field, with an Edit
 * button beside the field. The panel starts empty: setAndUpdateTFText fills the field from a
 * ConfigurableChartLabel. The button does nothing until setSpcChartSetup attaches its listener.
 * Clicking Edit then opens a TemplateEditorDialog for this panel's label type, and that dialog
 * hands the edited configuration back to the ChartAndWindowConfigurationPanel passed in.
 */
package com.talriro.chart.spc.configurablechart;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LabelEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int HEIGHT_COMP = 23;
	private static final int HEIGHT_RA = 5;
	private static final int WIDTH_RA = 5;
	/**
	 * Preferred and maximum size are both 200 by 23, so BoxLayout cannot stretch the field. The
	 * glue on both sides then centres the field and the button together.
	 */
	private static final Dimension DIM_TF = new Dimension(200, HEIGHT_COMP);
	
	private static final Dimension DIM_HORIZONTAL_RA = new Dimension(WIDTH_RA, 0);
	private static final Dimension DIM_VERTICAL_RA = new Dimension(0, HEIGHT_RA);
	
	private JLabel lbTitle;
	private JTextField tfTemplate;
	private JButton btEdit;
	private EditButtonListener btEditListener;
	private LabelTemplateType labelTemplateType;

	public LabelEditorPanel(LabelTemplateType aLabelType) {
		labelTemplateType = aLabelType;
		
		lbTitle = new JLabel(labelTemplateType.getTitleText());
		tfTemplate = new JTextField();
		// The field only displays the rendered template; changes are made through the Edit dialog.
		tfTemplate.setEditable(false);
		tfTemplate.setBackground(Color.WHITE);
		tfTemplate.setPreferredSize(DIM_TF);
		tfTemplate.setMaximumSize(DIM_TF);
		
		String labelFormatEdit = Localizer.localize(this, "bt.label_format_edit", "Edit...");
		btEdit = new JButton(labelFormatEdit);
		
		JPanel pnHorizontal = new JPanel();
		pnHorizontal.setLayout(new BoxLayout(pnHorizontal, BoxLayout.X_AXIS));
		pnHorizontal.add(Box.createHorizontalGlue());
		pnHorizontal.add(tfTemplate);
		pnHorizontal.add(Box.createRigidArea(DIM_HORIZONTAL_RA));
		pnHorizontal.add(btEdit);
		pnHorizontal.add(Box.createHorizontalGlue());
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(lbTitle);
		add(Box.createRigidArea(DIM_VERTICAL_RA));
		add(pnHorizontal);
	}

	/**
	 * Each call adds one more listener to the button, and btEditListener keeps only the latest.
	 * The listener captures aSetup and the calling panel and uses them on every later click.
	 */
	public void setSpcChartSetup(SpcChartSetup aSetup, ChartAndWindowConfigurationPanel pnChartAndWindowPanel) {
		btEditListener = new EditButtonListener(labelTemplateType, aSetup, pnChartAndWindowPanel);
		btEdit.addActionListener(btEditListener);
	}
	
	void setReadOnly(boolean isReadOnly) {
		lbTitle.setEnabled(!isReadOnly);
		tfTemplate.setEnabled(!isReadOnly);
		btEdit.setEnabled(!isReadOnly);
		
	}
	
	/**
	 * The tooltip repeats the rendered text so that text wider than the fixed 200-pixel field can
	 * still be read in full.
	 */
	public void setAndUpdateTFText(ConfigurableChartLabel conf, SpcChartSetup setup) {
		String confText = conf.getText(setup);
		tfTemplate.setText(confText);
		tfTemplate.setToolTipText(confText);
		tfTemplate.revalidate();
	}

	private static class EditButtonListener implements ActionListener {
		private LabelTemplateType labelType;
		private ChartAndWindowConfigurationPanel parent;
		private SpcChartSetup setup;
		
		public EditButtonListener(LabelTemplateType whichLabel, SpcChartSetup aSetup,  ChartAndWindowConfigurationPanel pnChartAndWindowPanel) {
			this.labelType = whichLabel;
			this.parent = pnChartAndWindowPanel;
			this.setup = aSetup;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// A new dialog is built on every click, so it reads the calling panel's current
			// configuration each time. The dialog is modal, so setVisible blocks until it is
			// closed.
			TemplateEditorDialog confDialog = new TemplateEditorDialog(parent, setup, labelType);
			confDialog.pack();
			SomeUtilities.centerDialog(confDialog);
			confDialog.setVisible(true);
		}
	}
}
