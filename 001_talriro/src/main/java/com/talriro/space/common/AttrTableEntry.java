/*
 * Wraps a SpaceCAAttribute as a one-column table row whose localized header is "CA Attributes" and
 * whose cell value is the attribute object itself; any other column index yields an empty name and
 * value.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.SpaceCAAttribute;
import com.talriro.utility.Localizer;

class AttrTableEntry extends DefaultCamTableEntry
{
    protected SpaceCAAttribute spaceCAAttr;


    AttrTableEntry(SpaceCAAttribute attr)
    {
        this.spaceCAAttr = attr;
    }


    @Override
    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0:
                return Localizer.localize(this, "label.ca_attr", "CA Attributes");
            default:
                return "";
        }
    }


    @Override
    public int getColumnCount()
    {
        return 1;
    }


    @Override
    public Object getColumnValue(int col)
    {
        switch (col)
        {
        case 0:
            return spaceCAAttr;
        default:
            return "";
        }
    }
}
