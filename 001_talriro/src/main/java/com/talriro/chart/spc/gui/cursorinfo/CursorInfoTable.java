/*
 * A table of cursor info rows with cell selection and a right-click menu for copying and for
 * opening the chart setup and sample info views. Every mouse press rebuilds the menu and its
 * actions, which also rebinds Ctrl+C to the newest copy action. The release then shows the menu
 * for the data source under the mouse. That source is found by walking up from the clicked row to
 * the nearest headline and matching its name against the toString of each entry in the list shared
 * with the panel.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.chart.spc.sample.SampleContextType;
import com.talriro.space.chart.actions.ShowVisualChartSetup;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public final class CursorInfoTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public static final int SEP_ROW_HEIGHT = 5;
    /**
     * The owning panel refills this list on each evaluation; this class only reads it.
     */
    private List<IDataSource> dss;
    private JPopupMenu popup;
    private AbstractAction copy;
    private ShowVisualChartSetup editVisualChartSetup;
    private ShowVisualChartSetup editSampleInfo;
    private ChartDisplayPanel cdp;

    public CursorInfoTable(ChartDisplayPanel aCdp, List<IDataSource> theDss)
    {
    	cdp = aCdp;
        dss = theDss;
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        MouseListener popupListener = new PopupListener();
        addMouseListener(popupListener);

        setDefaultRenderer(Object.class, new CursorInfoTableRenderer());
    }

    /**
     * Runs on each press. Until the first press, popup and the actions are null and Ctrl+C is not
     * bound to the copy action.
     */
    private void createContextMenu()
    {        
        popup = new JPopupMenu();
        copy = new CopyCursorInfo(this);
        editVisualChartSetup = new ShowVisualChartSetup(cdp, (short) 0);
        editSampleInfo = new ShowVisualChartSetup(cdp, (short) 2);
        
        popup.add(copy);
        popup.add(editVisualChartSetup);
        popup.add(editSampleInfo);
    }

    
    public void resizeSeparatorCells(List<SampleContextData> items)
    {
        // Index i is used as the row index, which holds because the model is built from this same
        // list. Only separator rows are set; other rows keep their height.
        for (int i = 0; i < items.size(); i++)
        {
            SampleContextData item = items.get(i);
            if (item.getType() == SampleContextType.SEP) setRowHeight(i, SEP_ROW_HEIGHT);
        }
    }


    @Override
    public String getToolTipText(MouseEvent e)
    {
        Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        Object cellValue = getValueAt(rowIndex, colIndex);

        if (cellValue instanceof SampleContextData)
        {
            SampleContextData tip = (SampleContextData) cellValue;
            repaint();
            // Column 0 shows the name, and any other column shows the value.
            return colIndex == 0 ? tip.getName() : tip.getValue();
        }
        repaint();
        return cellValue.toString();
    }

    private class PopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            IDataSource crtDs = getDataSource(e);
            // This must run before mouseReleased, which uses the popup and actions created here.
            createContextMenu();
            
            //double mouse click
            if (!e.isConsumed() && e.getClickCount() >= 2)
            {
            	// The data source under the mouse is passed as the event source; it is null when
            	// no section matched.
            	editSampleInfo.actionPerformed(new ActionEvent(crtDs, 0, "double click"));
                //mark the action as done
                e.consume();
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                IDataSource crtDs = getDataSource(e);
                editVisualChartSetup.setDataSource(crtDs);
                editSampleInfo.setDataSource(crtDs);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }

            repaint();
        }
    }

    private int getDsIndex(String sectionName)
    {
        // The search runs from the end, so with duplicate names the last matching entry wins. The
        // result -2 means no match and is checked in getDataSource.
        for (int i = dss.size() - 1; i > -1; i--)
        {
            IDataSource ds = dss.get(i);
            if (ds != null)
            {
                String dsName = ds.toString();
                if ( dsName != null &&
                	 dsName.equals(sectionName))
                {
                    return i;
                }
            }
        }
        return -2;
    }

    private String getSelectedSectionName(Point screenPoint)
    {
        String sectionName = "";

        int row = rowAtPoint(screenPoint);
        TableModel tm = getModel();
        // Example: with headline "X" at row 0 and items at rows 1 and 2, a click on row 2 checks
        // rows 2, 1 and 0 and returns "X". With no headline above, or no row under the point, the
        // result stays empty.
        for (int i = row; i >= 0; i--) //search for the headline item
        {
            SampleContextData ss = (SampleContextData) tm.getValueAt(i, 0);
            if (ss.getType() == SampleContextType.HEADLINE)
            {
                sectionName = ss.getName();
                break;
            }
        }
        return sectionName;
    }

    private IDataSource getDataSource(MouseEvent e)
    {
        Point screenPoint = new Point(e.getX(), e.getY());
        String sectionName = getSelectedSectionName(screenPoint);
        int dsIdx = getDsIndex(sectionName);
        if (dsIdx == -2)
            return null;
        return dss.get(dsIdx);
    }
}
