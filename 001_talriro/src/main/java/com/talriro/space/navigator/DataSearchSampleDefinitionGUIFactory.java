/*
 * Builds the view panel for sample search definitions on top of the base view panel. Cells whose
 * class is SampleSearch_Sample_Result are drawn by a 300x100 stat-info panel, and BigDecimal cells
 * by ShapedDoubleCellRenderer(10). The column named SampleStatInfoRenderer.statColumnName gets a
 * shared header renderer and that name as its identifier. Existing columns are scanned once when
 * the panel is created. Columns added later reach the same setup through a column-model listener
 * and are also widened to 250.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.space.common.ISampleStatInfo;
import com.talriro.space.common.SampleStatInfoRenderer;
import com.talriro.space.common.ShapedDoubleCellRenderer;
import com.talriro.space.data.SampleSearch_Sample_Result;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DataSearchSampleDefinitionGUIFactory extends DataSearchDefinitionGUIFactory
{
	/**
	 * Builds a new header panel on every call, copying the header's colours and font; the
	 * UIManager border set last replaces the bevel border.
	 */
	private TableCellRenderer sampleStatColRenderer = new TableCellRenderer()
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			SampleStatInfoRenderer.TableHeaderRendererPanel headerRenderer = new SampleStatInfoRenderer.TableHeaderRendererPanel();
			headerRenderer.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				headerRenderer.setForeground(header.getForeground());
				headerRenderer.setBackground(header.getBackground());
				headerRenderer.setFont(header.getFont());
			}
			headerRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			headerRenderer.setTable(table);
			return headerRenderer;
		}
	};

	public DataSearchSampleDefinitionGUIFactory()
	{
		super();
	}
	public EditorPanel getEditorPanel()
	{
		return new DataSearchSampleDefinitionEditorPanel();
	}
	
	public ITableViewPanel getViewPanel()
	{
		ITableViewPanel viewPanel = super.getViewPanel();

		// renderer for column
		TableCellRenderer aCellRenderer = new TableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
			{
				// Builds a new panel for every cell and casts the value to ISampleStatInfo.
				SampleStatInfoRenderer.TableCellRendererPanel cellRenderer = new SampleStatInfoRenderer.TableCellRendererPanel();
				cellRenderer.setPreferredSize(new Dimension(300,100));
				cellRenderer.setStatInfo((ISampleStatInfo)value, isSelected);
				return cellRenderer;
			}
		};

		CamTableViewPanel<ICamTableEntry> ctvp = viewPanel.getTable();
		// Only columnAdded does anything; it passes the event's index range with resize on, so
		// columns added after creation are widened.
		ctvp.getTableView().addColumnModelListener(new TableColumnModelListener()
		{

			public void columnMoved(TableColumnModelEvent e)
			{
			}

			public void columnMarginChanged(ChangeEvent e)
			{
			}

			public void columnAdded(TableColumnModelEvent e)
			{
				addedColumns(viewPanel, e.getFromIndex(), e.getToIndex(), true);
			}

			public void columnRemoved(TableColumnModelEvent e)
			{
			}

			public void columnSelectionChanged(ListSelectionEvent e)
			{
			}

		});


		ctvp.getTableView().setDefaultRenderer(SampleSearch_Sample_Result.class, aCellRenderer);

		// Covers the columns present now without resizing; with zero columns toColIdx is -1 and
		// the loop does nothing.
		addedColumns(viewPanel, 0, ctvp.getTableView().getColumnModel().getColumnCount() - 1, false);

        //shaped double
        ctvp.getTableView().setDefaultRenderer(BigDecimal.class, new ShapedDoubleCellRenderer(10));
        
		return viewPanel;
	}

	/**
	 * Scans view indices fromColIdx to toColIdx inclusive and sets up only the first stat column
	 * it finds, e.g. for columns A, Stat, B with range 0..2 it skips 0, configures 1 and breaks.
	 */
	private void addedColumns(ITableViewPanel viewPanel, int fromColIdx, int toColIdx, boolean resize)
	{
		for (int i = fromColIdx; i <= toColIdx; i++)
		{
			CamTableViewPanel<ICamTableEntry> ctvp = viewPanel.getTable();

			if (!ctvp.getTableView().getColumnName(i).equals(SampleStatInfoRenderer.statColumnName))
				continue;

			TableColumn col = ctvp.getTableView().getColumnModel().getColumn(i);
			if (resize)
			{
				// Minimum, current and preferred widths are set together so the new column opens
				// at 250.
				col.setMinWidth(250);
				col.setWidth(250);
				col.setPreferredWidth(250);
			}
			col.setHeaderRenderer(sampleStatColRenderer);
			col.setIdentifier(SampleStatInfoRenderer.statColumnName);
			break;
		}
	}

}
