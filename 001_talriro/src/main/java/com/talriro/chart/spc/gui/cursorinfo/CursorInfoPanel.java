/*
 * Shows the sample details at the current chart cursor positions in a scrolling table. The panel
 * listens to cursor changes and to changes of every chart setup it is given; each event rebuilds
 * the item list with evaluate and installs a fresh table model. The data source list is shared by
 * reference with the table, which uses it to map a clicked section back to its data source.
 * dispose detaches the setup listeners and drops the state, so no event or evaluate call may
 * follow it.
 */
package com.talriro.chart.spc.gui.cursorinfo;

import com.talriro.chart.base.IDataSource;
import com.talriro.chart.cursor.CursorChangedEvent;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.cursor.ICursorChangedListener;
import com.talriro.chart.spc.ChartDisplayPanel;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.sample.SampleContext;
import com.talriro.chart.spc.sample.SampleContextData;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class CursorInfoPanel extends JPanel implements ICursorChangedListener, ChangeListener
{
    private static final long serialVersionUID = 0L;
    private JScrollPane scrollPane;
    private CursorInfoTable table;
    private SpcChartSetup[] setups;

    private List<CursorPosition> cursorPositions = new CamVector<CursorPosition>();
    /**
     * This is the same list instance the table holds. Replacing it instead of clearing and
     * refilling it would leave the table searching a stale list.
     */
    private List<IDataSource> dsSections = new ArrayList<IDataSource>();
    /**
     * This fixed size is reported both as the preferred size and as the scrollable viewport size,
     * so the panel asks for 100 by 100 pixels whatever the table holds.
     */
    private Dimension prefSize = new Dimension(100, 100);
    private SampleContext sampleContext;
    private ChartDisplayPanel cdp;

	public CursorInfoPanel(ChartDisplayPanel aCdp, SpcChartSetup[] newSetups)
	{
		cdp = aCdp;
        setName("CursorInfoPanel");
        setDoubleBuffered(false);
        this.setups = newSetups;
        for (int i = 0; i < setups.length; i++)
        {
            setups[i].addChangeListener(this);
        }

        sampleContext = new SampleContext(this.setups);

        table = new CursorInfoTable(cdp, dsSections);

        //adjust the table header
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setPreferredSize(new Dimension(table.getPreferredSize().width, 5));
        tableHeader.setDefaultRenderer(new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void processMouseEvent(MouseEvent e)
            {
                //disable the table header (no mouse actions working)
            }
        });

        scrollPane = new JScrollPane(table);
        scrollPane.getVerticalScrollBar().setUnitIncrement(30);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(30);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

	/**
	 * Rebuilds the items from the current cursor positions rather than reading the table model, so
	 * it also refills the shared data source list.
	 */
	public List<SampleContextData> getPrintItems()
	{
		return evaluate();
	}
	
    @Override
    public Dimension getPreferredSize()
    {
        return prefSize;
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return prefSize;
    }

    public List<SampleContextData> evaluate()
    {
        List<SampleContextData> allItems = new ArrayList<SampleContextData>();

        dsSections.clear(); 
        if (cursorPositions.size() > 0) // from CursorChanged
        {
            CursorPosition cp = null;
            dsSections.clear();
            for (int k = 0; k < cursorPositions.size(); k++)
            {
                cp = cursorPositions.get(k);
                // Invalid positions add neither items nor a data source. Each data source enters
                // the list once, even when several positions point to it.
                if (cp.isValid())
                {
                    IDataSource ds = cp.getCv().getDataSource();
                    if (!dsSections.contains(ds)) dsSections.add(ds);
                    
                    // Only the position at index 0 passes true as the first flag. If that position
                    // is invalid, no call gets true.
                    List<SampleContextData> dsItems = sampleContext.evaluateDatasource(cp, (k == 0), false);
                    for (int i=0; i<dsItems.size(); i++)
                    {
                    	allItems.add(dsItems.get(i));
                    }
                }        

            }
        }

        return allItems;
    }

    public void cursorChanged(CursorChangedEvent e)
    {
    	// The list the event returned is kept as it is, so the clear in stateChanged empties that
    	// same list.
    	cursorPositions = e.getCursorPositions();
        List<SampleContextData> allItems = evaluate();
        updateTableModel(allItems);
    }

    public void stateChanged(ChangeEvent e)
    {
        // With the positions cleared, evaluate returns an empty list. Any setup change therefore
        // empties the table until the next cursor event.
        cursorPositions.clear();
        sampleContext.reset();
        List<SampleContextData> allItems = evaluate();
        updateTableModel(allItems);
    }

    private void updateTableModel(List<SampleContextData> allItems)
    {
        // Separator heights are set after the new model is installed so that they apply to its
        // rows. Item row heights are raised by the renderer while painting.
        table.setModel(new CursorInfoTableModel(allItems));
        //reset the separator rows
        table.resizeSeparatorCells(allItems);
    }

    public void dispose()
    {
        if (sampleContext != null)
        {
            sampleContext = null;
        }
        if (setups != null)
        {
            for (int i=0; i<setups.length; i++)
            {
                setups[i].removeChangeListener(this);
            }
            setups = null;
        }
        cursorPositions = null;
        dsSections = null;
    }
    
}
