/*
 * Shows a read-only, one-column table of chart labels in the setup's display order, with the
 * charts passed to setSpcSetup drawn in bold. The constructor builds the table and its renderer,
 * setSpcSetup fills the model and the selected list, and dispose unregisters the Escape key
 * dispatcher. The renderer reads setup and selectedCharts, so setSpcSetup has to be called before
 * any row is painted.
 */
package com.talriro.chart.spc.gui;

import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class SelectedChartTypesPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	private SpcChartSetup setup;
	private Vector<ChartType> selectedCharts;
	private ChartsTableModel chartsTableModel;
	/**
	 * Dispatcher returned by Utilities in the constructor, kept so dispose can remove it from the
	 * keyboard focus manager.
	 */
	private KeyEventDispatcher ked;

	public SelectedChartTypesPanel() {

		setBorder(BorderFactory.createCompoundBorder(new TitledBorder(Localizer.localize(this,
				"label.selected_chart_types", "Selected Chart Types")), BorderFactory.createEmptyBorder(10, 20, 10, 20)));

		setLayout(new BorderLayout());

		//defining table
		chartsTableModel = new ChartsTableModel();
		final JTable chartsTable = new JTable(chartsTableModel);

		chartsTable.setPreferredSize(new Dimension(80, 170));
		chartsTable.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		// The panel is 60 pixels wider and 40 taller than the table, leaving room for the titled
		// and empty borders around it.
		this.setPreferredSize(new Dimension(80 + 60, 200 + 10));
		chartsTable.setShowHorizontalLines(false);

		add(chartsTable, BorderLayout.CENTER);

		//setting renderer for rows
		TableColumnModel colModel = chartsTable.getColumnModel();
		colModel.getColumn(0).setCellRenderer(new BoldCellRenderer());

		//Selection is disabled.
		chartsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Any selection is cleared as soon as it is made, so rows never stay highlighted; the
			// clear fires one more event, which finds nothing selected and ends there.
			public void valueChanged(ListSelectionEvent e) {
				chartsTable.clearSelection();
			}
		});

		//to close dialog by <ESC>:
		ked = Utilities.dispatchEscapeKeyEvent(chartsTable , this);
	}
	public void setSpcSetup(SpcChartSetup theSetup, ChartType[] theSelectedCharts) {
		this.setup = theSetup;

		//set charts labels to the table
		Vector<String> vCharts = new Vector<String>();
		List<ChartType> chartsDisplayOrder = theSetup.getChartsDisplayOrder();
		for(ChartType ct:chartsDisplayOrder) {
			vCharts.add(theSetup.getChartLabel(ct));
		}
		chartsTableModel.setChartsVector(vCharts);

		// The renderer only asks contains on this list, so the order and duplicates of the given
		// array make no difference.
		selectedCharts = new Vector<ChartType>();
		for(int i = 0; i < theSelectedCharts.length; i++)
			selectedCharts.add(theSelectedCharts[i]);


	}

	/**
	 * Reason to have own TableCellRenderer is to set the font bold for selected charts.
	 */
	private class BoldCellRenderer extends DefaultTableCellRenderer{

		private static final long serialVersionUID = 0L;

		/**
		 * Starts from the default rendering for the cell, then switches to bold when the chart
		 * that setup.getChartFor returns for the row index is among the selected charts.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,Object dp,boolean isSelected,boolean hasFocus,int row,int column) {

			//gets a renderer object appropiate for this cell.
			super.getTableCellRendererComponent(table, dp, isSelected, hasFocus, row, column);

			//if selectedCharts contains currentChart bold font.
			if(selectedCharts.contains(setup.getChartFor(row)))
				setFont(getFont().deriveFont(Font.BOLD));

			return this;
		}

	}

	/**
	 * Removes the dispatcher from the current keyboard focus manager before dropping all child
	 * components.
	 */
	public void dispose() {
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.removeKeyEventDispatcher(ked);
		ked = null;
		removeAll();
	}

}
