/*
 * Holds one valuation event as a numeric id, a short nr, a type code and a display name. Equality,
 * hashing and isEqualEvent use only id and type, so events that differ only in nr or name count as
 * the same.
 */
package com.talriro.space.data;

import org.apache.log4j.Logger;

public class DataValuationEvent implements Cloneable
{
    static private Logger log4j = Logger.getLogger(DataValuationEvent.class);
    // bestimmt welches Feld gefüllt werden muss
    public static final int TYPE_CA         = 1;
    public static final int TYPE_TSG        = 2;
    public static final int TYPE_ALARM      = 3;

    private short       nr;
    private int         id;

    /**
     * Starts as TYPE_ALARM, and setType keeps the current value for any code outside 1 to 3; for
     * example, the constructor given type 7 logs a warning and leaves TYPE_ALARM.
     */
    private int         type = TYPE_ALARM;
    private String      name        = "";

    /**
     * Constructor
     */
    public DataValuationEvent()
    {
    }


    public DataValuationEvent(short pNr, int pId, int pType)
    {
        this.nr = pNr;
        this.id = pId;
        setType(pType);
    }

    public boolean isEqualEvent(DataValuationEvent pTest)
    {
        if (pTest.getId() != this.getId()) return false;
        if (pTest.getType() != this.getType()) return false;
        return true;
    }

    public void setId(int pId)    { id = pId; }
    public int  getId()    { return id; }

    public void setNr(short pNr)    { nr = pNr; }
    public short  getNr()    { return nr; }

    public void setType(int pType)
    {
        if ((pType > 0) &&
            (pType < 4))
        {
            type = pType;
        }
        else
        {
            log4j.warn("Wrong eventtype specified");
        }
    }
    public int  getType()    { return type; }

    public void setName(String pName)    { name = pName; }
    public String  getName()    { return name; }




    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DataValuationEvent)) return false;
        DataValuationEvent e = (DataValuationEvent) o;
        return (id == e.getId() && type == e.getType());
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals; id 10 with type 2 hashes to 10*31+2 = 312.
        return id * 31 + type;
    }

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // When cloning fails, the warning is logged and the method returns null instead of a
            // copy.
            log4j.warn("Unable to clone", e);
        }

        return null;
    }

    @Override
    public String toString()
    {
        return name + "-" + id;
    }

}
