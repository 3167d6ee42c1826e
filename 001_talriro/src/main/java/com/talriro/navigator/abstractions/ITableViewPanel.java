package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IExportTableModelProvider;

/**
 * A view panel that shows the children as a table.
 */
public interface ITableViewPanel extends ViewPanel
{
    /**
     * @return the table of the view
     */
    CamTableViewPanel<ICamTableEntry> getTable();

    /**
     * @param provider the provider of the model that the table export writes
     */
    void setExportModelProvider(IExportTableModelProvider provider);
}
