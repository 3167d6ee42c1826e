/*
 * Raw-values tab of the sample properties panel: a table of the sample's raw values with their
 * keys, or of attribute counts when the chart is attributive. The table is built on the first
 * activate and kept, guarded by the active flag; dispose clears it so a later activate rebuilds
 * it. A failed or empty fetch shows a bold "No data available" label in place of the table.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.AttributeCount;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightRaw;
import com.talriro.space.core.LightSample;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class SampleRawValuesPanel extends TabInitPanel 
{
    private static final long serialVersionUID = 0L;
	private static final Logger logger = Logger.getLogger(SampleRawValuesPanel.class);

    /**
     * True once content has been added; an exception during building leaves it false, so the next
     * activation tries again.
     */
    boolean active = false;
    private Dimension prefsize = new Dimension (200, 300);
    private JComponent comp = null;
	private JFrame frame = null;
    
    SampleRawValuesPanel(ISampleChart aSample, JFrame parentFrame)
    {
        this.sampleChart = aSample;
        this.frame = parentFrame;
    }
    
    /**
     * Server exceptions from building are passed to ServerExceptionHandler; the finally block
     * stops the progress display on every path, including success.
     */
    public void activate()
    {
        try 
        {
        	if( !active )
        	{
                this.comp = this.getRawsAttributesViewer();
	            this.setLayout(new BorderLayout());
	            this.add(this.comp, BorderLayout.CENTER);
	            validate();
	            this.active = true;
	    	}
        } 
        catch(UserException e)
        {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(e, Navigator.getNavigator());
        }
        catch(SystemException e)
        {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(e, Navigator.getNavigator());
        }
        finally
        {
            Navigator.stopProgressDisplay();
        }
    }

    public Dimension getPreferredSize()
    {
        return this.prefsize;
    }

    /**
     * Picks the data by chart type: raw values with a 6-digit Double renderer for variable charts,
     * attribute counts otherwise. A fetch error is logged and shown in a dialog, then handled like
     * empty data.
     */
    private JComponent getRawsAttributesViewer() throws UserException
    {
    	if (this.sampleChart == null)
            throw new IllegalStateException("There is no sample selected");

    	short digits = 6;
    	
    	LightSample sample = this.sampleChart.getSample();
    	List<LightRaw> rawValuesList = new ArrayList<LightRaw>();
    	
    	if( !this.sampleChart.isAttributive())
    	{
            try
            {
                rawValuesList = sample.getLightRaws();
            }
            catch (UserException e)
            {
				logger.error("Exception occurred", e);
                JOptionPane.showMessageDialog(this.frame, CommonLocalizedTexts.getErrorFetchingRawValues(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
            }
            
            // Covers both an empty result and a failed fetch, which leaves the empty list created
            // above.
            if (rawValuesList == null || rawValuesList.isEmpty())
            {
                this.comp = new JLabel(Localizer.localize(this, "label.no.data", "No data available"), JLabel.CENTER);
                this.comp.setFont(this.comp.getFont().deriveFont(Font.BOLD));
                return this.comp;
            }

            CamVector<RawTableEntry> rawTableEntries = new CamVector<RawTableEntry>();
            for(int i=0;i<rawValuesList.size();i++)
            {
            	LightRaw lightRawValue = rawValuesList.get(i);
                // Row numbers start at 1, so the first raw shows "#" 1.
                RawTableEntry rawEntry = new RawTableEntry(lightRawValue, i + 1);
                rawTableEntries.add(rawEntry);
            }
            
            CamTableModel<RawTableEntry> model;
            model = new CamTableModel<RawTableEntry>(rawTableEntries);
            // The first entry is the prototype, so column count and key-name headers come from the
            // first raw; other raws are read with the same column indexes.
            model.setPrototype(rawTableEntries.get(0));
            
            // then create the view
            CamTableViewPanel<RawTableEntry> tablePanel;
            tablePanel = new CamTableViewPanel<RawTableEntry>(model,"",7);
            tablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            
            tablePanel.getTableView().setDefaultRenderer(Double.class, new ShapedDoubleCellRenderer(digits));
            return tablePanel;
    	}

    	List<AttributeCount> attributes = new ArrayList<AttributeCount>();
        try
        {
            attributes = sample.getSampleAttributes();
        }
        catch (UserException e)
        {
			logger.error("Exception occurred", e);
            JOptionPane.showMessageDialog(this.frame, CommonLocalizedTexts.getErrorFetchingRawValues(), CommonLocalizedTexts.getErrLabel(), JOptionPane.ERROR_MESSAGE);
        }

        if (attributes == null || attributes.isEmpty())
        {
            this.comp = new JLabel(Localizer.localize(this, "label.no.data", "No data available"), JLabel.CENTER);
            this.comp.setFont(this.comp.getFont().deriveFont(Font.BOLD));
            return this.comp;
        }

        CamTableModel<AttributeCount> model = new CamTableModel<AttributeCount>(new CamVector<AttributeCount>(attributes));
        model.setPrototype(attributes.get(0));

        // then create the view
        CamTableViewPanel<AttributeCount> tablePanel = new CamTableViewPanel<AttributeCount>(model, "", 7);
        tablePanel.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        return tablePanel;
    }    

    /**
     * Row type for raw values: column 0 is the row number, column 1 the raw value, and columns
     * from 2 on the raw's key values. With key names [A, B] there are 4 columns, and column 3
     * returns B's value.
     */
    static private class RawTableEntry extends DefaultCamTableEntry
    {
        private LightRaw lightRaw;
        private int idx;

        public RawTableEntry(LightRaw aLightRaw, int anIdx)
        {
            this.lightRaw = aLightRaw;
            this.idx = anIdx;
        }
        
        public String getColumnName(int col)
        {
        	if (col == 0)
        		return "#";
        	else if (col == 1)
        		return "Value";
        	else
        	{
        		List<String> keyNames = lightRaw.getKeyNames();
        		return keyNames.get(col - 2);
        	}
        }

        public int getColumnCount()
        {
        	List<String> keyNames = lightRaw.getKeyNames();
        	return keyNames.size() + 2;
        }

        public Object getColumnValue(int col)
        {
        	if (col == 0)
        		return this.idx;
        	else if (col == 1)
        		return this.lightRaw.getRawValue();
        	else
        	{
        		List<String> keyValues = this.lightRaw.getKeyValues();
        		return keyValues.get(col - 2);
        	}
        }

        public int getDefaultColumnWidth(int c)
        {
            return c == 0 ? 30 : 100;
        }        
    }
    
	/**
	 * Only a table is disposed; a "No data" label is simply removed. Resetting active lets the
	 * next activate rebuild.
	 */
	public void dispose()
    {
        removeAll();
        if ( this.comp instanceof CamTableViewPanel)
        {
        	((CamTableViewPanel)this.comp).dispose();
        	this.comp = null;
        }
        this.active = false;
    }
}
