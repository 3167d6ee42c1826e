/*
 * Models one row of a table of process indexes across several data sources, with a Key and a Name
 * column taken from the DataProcIndex and one text column per data source, filled by index through
 * setValue. When isLeft() is true the row exposes all these columns, otherwise only the first two.
 * The constructor builds table settings with one column setting per data source and gives the
 * current data source's column a light blue background. Rows are equal and hash by their
 * DataProcIndex alone, and sort by its sequence number.
 */
package com.talriro.space.chart.ui;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.utility.Localizer;

import java.awt.Color;
import java.util.Arrays;

import org.apache.log4j.Logger;

class ProcTableEntry extends DefaultCamTableEntry implements Comparable<ProcTableEntry>
{
    private static Logger log4j = Logger.getLogger(ProcTableEntry.class);
    private final static Color LIGHT_BLUE = new Color(220, 249, 249);
    private TableSettings tableSettings;
    private ColumnSettings crtColSettings;
    private ColumnSettings normalColSettings;
    private DataProcIndex dpi;
    /**one piValue for each dataSource*/
    private String[] piValues;
    private ISpcDataProvider[] dss;
    /**
     * Index into dss of the current data source, whose column gets the highlighted settings.
     */
    private int crtDsIdx;
    
    ProcTableEntry(DataProcIndex pi, ISpcDataProvider[] theDss, int aCrtDsIdx)
    {
        this.dpi = pi;
        this.dss = theDss;
        // Sized to the number of data sources so that slot i holds the value for dss[i]; every
        // slot is null until setValue fills it.
        this.piValues = new String[dss.length];
        this.crtDsIdx = aCrtDsIdx;
        this.tableSettings = new TableSettings(Boolean.TRUE, Boolean.TRUE, 2);
        
        ISpcDataProvider ds = dss[aCrtDsIdx];
        
        crtColSettings = new ColumnSettings((String) ds.get(DsKey.PARAM_NAME));
        crtColSettings.setBackground(LIGHT_BLUE);
        
        // Column settings are added in dss order, so the k-th setting belongs to dss[k]; for
        // example, with 3 sources and crtDsIdx 1, the middle setting is the light blue one.
        for(int i=0;i<dss.length;i++)
        {   
            if(i==crtDsIdx)
            {
                tableSettings.addColumnSettings(crtColSettings);
            }else{
                String colName = (String) dss[i].get(DsKey.PARAM_NAME);
                normalColSettings = new ColumnSettings(colName, Color.black);
                tableSettings.addColumnSettings(normalColSettings);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
     */
    public int getColumnCount()
    {
        // With 3 data sources a left-side row has 5 columns: Key, Name and one per source.
        return isLeft() ? 2+dss.length : 2;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
     */
    public String getColumnName(int pCol)
    {
        if(pCol == 0)
        {
            return Localizer.localize(this, "label._key", "Key");
        }else if(pCol == 1)
        {
            return Localizer.localize(this, "label.name", "Name");
        }else if((pCol >= 2) && (pCol < 2+dss.length))
        {
            // Columns from 2 upward map to data source pCol-2, so column 3 is titled with dss[1]'s
            // parameter name.
            ISpcDataProvider ds = dss[pCol-2];
            return (String) ds.get(DsKey.PARAM_NAME);
        }else{
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.DefaultCamTableEntry#getTableSettings()
     */
    public TableSettings getTableSettings()
    {
        return tableSettings;
    }
    
    public int getDefaultColumnWidth(int pCol)
    {
        if(pCol == 0)
        {
            return 50;
        }else if(pCol == 1)
        {
            return 150;
        }else if((pCol >= 2) && (pCol < 2+dss.length))
        {
            return 100;
        }else{
            return 0;
        }
    }

    public Object getColumnValue(int pCol)
    {
        if(pCol == 0)
        {
            return dpi.getKey();
        }else if(pCol == 1)
        {
            return dpi.getName();
        }else if((pCol >= 2) && (pCol < 2+dss.length))
        {
            return piValues[pCol-2];
        }else{
            return null;
        }
    }
    
    void setValue(String piValue, int idx)
    {
        // An index at or beyond the array length is logged at debug level and the value is
        // dropped.
        if(idx < piValues.length)
        {
            piValues[idx] = piValue;
        }else{
            log4j.debug("index idx = "+idx+" is out of bounds "+piValues.length);
        }
    }
    
    DataProcIndex getDpi()
    {
        return dpi;
    }
    
    void adjustPiValues(int dssLength)
    {
        // A null array counts as length 0.
        int piValuesLength = piValues != null ? piValues.length : 0;
        int diff = dssLength - piValuesLength;
        if(diff != 0)
        {
            // Any change in length replaces the array with an empty one, so all stored values are
            // lost; for example, going from 3 to 4 sources leaves four nulls, while an unchanged
            // length keeps the values.
            piValues = new String[dssLength];
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return dpi.toString()+" ::: "+Arrays.asList(piValues);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ProcTableEntry))
        {
            return false;
        }
        
        ProcTableEntry pte = (ProcTableEntry) obj;
        // Only the DataProcIndex is compared, so rows with different values or data sources still
        // count as equal, which matches hashCode.
        return dpi.equals(pte.dpi);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return dpi.hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(ProcTableEntry pte)
    {
        // Rows are ordered by ascending sequence number, and equal sequence numbers compare as 0
        // even when equals is false.
        if(dpi.getSeqNum() < pte.dpi.getSeqNum())
        {
            return -1;
        }else if(dpi.getSeqNum() > pte.dpi.getSeqNum())
        {
            return 1;
        }else{
            return 0;
        }
    }
}
