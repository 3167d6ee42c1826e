/*
 * Presents one DataLDSDatKey as a two-column table row, giving localized headers, the key's name
 * and description as values, and default column widths.
 */
package com.talriro.space.navigator;

import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.utility.Localizer;

class LDSKeyTableEntry
    extends DefaultCamTableEntry
{
    /**
     * Set only by the constructor; getColumnValue dereferences it, so a null key fails on the
     * first value lookup.
     */
    DataLDSDatKey data = null;

    LDSKeyTableEntry(DataLDSDatKey key)
    {
        data = key;
    }

    DataLDSDatKey getData()
    {
        return data;
    }

    public int getColumnCount()
    {
       return 2;
    }

    public String getColumnName(int col)
    {
       // Any column other than 0 gets the Description header.
       if (col==0)
         return Localizer.localize(this, "label.name","Name");
       else
         return Localizer.localize(this, "label.description","Description");
    }

    public Object getColumnValue(int col)
    {
       Object value = null;
       switch (col)
       {
         case 0:
           value = data.getName();
           break;
         case 1:
           value = data.getDescription();
           break;
         // Other column numbers yield null.
         default:
       }
       return value;
    }

    public int getDefaultColumnWidth(int col)
    {
       return col==0?80:100;
    }

}
