/*
 * Builds a four-tab Swing editor for the chart styles of a DataVisualReportSetup: six bar editors,
 * six line editors, six point editors and three limit-line editors. The constructor fills each
 * tab's panel through the load methods before adding the tabs. setData copies the setup's style
 * arrays into the editors, and applyEdit reads the editors back into new arrays and stores them in
 * the setup. The expected order is construct, then setData, then applyEdit as often as needed,
 * then dispose last.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.BarStyleEditPanel;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.LineStyleEditPanel;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.jfc.utility.styles.PointStyleEditPanel;
import com.talriro.space.qr.data.DataVisualReportSetup;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class ProcessIndexGraphColumnStylesPanel extends JPanel {

	private static final long serialVersionUID = 5107344383229395056L;

	private JTabbedPane tp;
	
	private JPanel pnBarColor;
	private JPanel pnLines;
	private JPanel pnSymbols;
	private JPanel pnLimits;
	
	/**
	 * Slot i of each editor array edits element i of the matching setup array, so row order in a
	 * tab equals array order in the setup.
	 */
	private BarStyleEditPanel[] pnBarColorX = new BarStyleEditPanel[6];
	private LineStyleEditPanel[] pnLineX = new LineStyleEditPanel[6];
	private PointStyleEditPanel[] pnSymbolX = new PointStyleEditPanel[6];
	private LineStyleEditPanel pnLimit1,pnLimit2,pnLimit3;

	/**
	 * The load methods must run before the tabs are added, because addTab takes the panels they
	 * create. In the SOUTH region of a BorderLayout, the tabbed pane gets its preferred height.
	 */
	ProcessIndexGraphColumnStylesPanel() {
		loadPnBars();
		loadPnLines();
		loadPnSymbols();
		loadPnLimits();

		tp = new JTabbedPane();

		tp.addTab(Localizer.localize(this,"label.bars", "Bars"), pnBarColor);
		tp.addTab(Localizer.localize(this,"label.lines", "Lines"), pnLines);
		tp.addTab(Localizer.localize(this,"label.symbols", "Symbols"), pnSymbols);
		tp.addTab(Localizer.localize(this,"label.limits", "Limits"), pnLimits);

		setLayout(new BorderLayout());
		add(tp, BorderLayout.SOUTH);
	}

	private void loadPnBars() {
		this.pnBarColor = new JPanel();
		this.pnBarColor.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// With HORIZONTAL fill and weightx 1.0, each editor stretches across the panel width.
		// Raising gridy by one per editor stacks the six editors in rows 0 to 5.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		for (int i = 0; i < this.pnBarColorX.length; i++) {
			this.pnBarColorX[i] = new BarStyleEditPanel();
			this.pnBarColor.add(this.pnBarColorX[i], gbc);
			gbc.gridy += 1;
		}
	}

	private void loadPnLines() {
		this.pnLines = new JPanel();
		this.pnLines.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		for (int i = 0; i < this.pnLineX.length; i++) {
			this.pnLineX[i] = new LineStyleEditPanel();
			this.pnLines.add(this.pnLineX[i], gbc);
			gbc.gridy += 1;
		}
	}

	private void loadPnSymbols() {
		this.pnSymbols = new JPanel();
		this.pnSymbols.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		for (int i = 0; i < this.pnSymbolX.length; i++) {
			this.pnSymbolX[i] = new PointStyleEditPanel(false);
			this.pnSymbols.add(this.pnSymbolX[i], gbc);
			gbc.gridy += 1;
		}
	}

	private void loadPnLimits() {
		this.pnLimit1 = new LineStyleEditPanel();
		this.pnLimit2 = new LineStyleEditPanel();
		this.pnLimit3 = new LineStyleEditPanel();
		this.pnLimits = new JPanel();
		this.pnLimits.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		this.pnLimits.add(this.pnLimit1, gbc);
		gbc.gridy = 1;
		this.pnLimits.add(this.pnLimit2, gbc);
		// Row 2 is left empty. GridBagLayout gives an empty row no height, so the third limit
		// editor appears directly below the second.
		gbc.gridy = 3;
		this.pnLimits.add(this.pnLimit3, gbc);
	}

	/**
	 * bar, line and symbol must have at most six entries each, or the editor arrays are indexed
	 * past their end. limits must have at least three entries.
	 */
	void setData(DataVisualReportSetup data) {
		BarStyle[] bar = data.getBarStyles();
		LineStyle[] line = data.getLineStyles();
		PointStyle[] symbol = data.getPointStyles();
		LineStyle[] limits = data.getLimitLineStyles();

		for (int i = 0; i < bar.length; i++) {
			this.pnBarColorX[i].setBarStyle(bar[i]);
		}
		for (int i = 0; i < line.length; i++) {
			this.pnLineX[i].setLineStyle(line[i]);
		}
		for (int i = 0; i < symbol.length; i++) {
			this.pnSymbolX[i].setPointStyle(symbol[i]);
		}
		this.pnLimit1.setLineStyle(limits[0]);
		this.pnLimit2.setLineStyle(limits[1]);
		this.pnLimit3.setLineStyle(limits[2]);
	}

	void applyEdit(DataVisualReportSetup data) {
		// Each new array has six slots to match its editor array, so every slot receives a style.
		BarStyle[] bar = new BarStyle[6];
		int i = 0;
		while (i < this.pnBarColorX.length) {
			bar[i] = this.pnBarColorX[i].getBarStyle();
			i++;
		}
		data.setBarStyles(bar);

		LineStyle[] line = new LineStyle[6];
		for (i = 0; i < this.pnLineX.length; i++) {
			line[i] = this.pnLineX[i].getLineStyle();
		}
		data.setLineStyles(line);

		PointStyle[] symbol = new PointStyle[6];
		for (i = 0; i < this.pnSymbolX.length; i++) {
			symbol[i] = this.pnSymbolX[i].getPointStyle();
		}
		data.setPointStyles(symbol);

		// Limit editors 1 to 3 map to indices 0 to 2, the same indices setData reads, so a
		// setData-then-applyEdit round trip leaves each limit style in place.
		data.setLimitLineStyles(new LineStyle[]{this.pnLimit1.getLineStyle(), this.pnLimit2.getLineStyle(), this.pnLimit3.getLineStyle()});
	}

	/**
	 * Components are detached before the editors are disposed. Because the editor arrays are set
	 * to null here, any later setData, applyEdit or second dispose would throw
	 * NullPointerException.
	 */
	void dispose() {
		this.tp.removeAll();

		this.pnBarColor.removeAll();
		this.pnLines.removeAll();
		this.pnSymbols.removeAll();
		this.pnLimits.removeAll();

		for (int i = 0; i < this.pnBarColorX.length; i++) {
			this.pnBarColorX[i].dispose();
		}
		this.pnBarColorX = null;

		for (int i = 0; i < this.pnLineX.length; i++) {
			this.pnLineX[i].dispose();
		}
		this.pnLineX = null;

		for (int i = 0; i < this.pnSymbolX.length; i++) {
			this.pnSymbolX[i].dispose();
		}
		this.pnSymbolX = null;
		this.pnLimit1.dispose();
		this.pnLimit2.dispose();
		this.pnLimit3.dispose();
	}
}
