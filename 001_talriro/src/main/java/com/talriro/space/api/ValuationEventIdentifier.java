/*
 * Identifies a valuation event by id, type code and name, taken either from a data-layer event or
 * from an alarm, corrective action or TSG. Equality compares only type and id, never the name.
 */
package com.talriro.space.api;

import com.talriro.space.data.DataValuationEvent;

public final class ValuationEventIdentifier 
{
	public final static int CORRECTIVE_ACTION = 1;
	public final static int TSG = 2;
	public final static int ALARM = 3;
	
	private int id = 0;
	private int type = 0;
	private String name = "";
	
	private ValuationEventIdentifier(int theId, int theType, String theName)
	{
		id = theId;
		type = theType;
		name = theName;
	}
	
	ValuationEventIdentifier(DataValuationEvent theDVE)
	{
		this(theDVE.getId(),theDVE.getType(),theDVE.getName());
	}
	
	public ValuationEventIdentifier(IAlarm theAlarm)
	{
		// The cast to the concrete class means any other IAlarm implementation throws
		// ClassCastException.
		this(theAlarm.getId(),ALARM,((Alarm) theAlarm).getDataObject().getName());
	}
	
	public ValuationEventIdentifier(ICorrectiveAction theCA)
	{
		this(theCA.getId(),CORRECTIVE_ACTION,((CorrectiveAction) theCA).getDataObject().getName());
	}
	
	public ValuationEventIdentifier(ITSG theTSG)
	{
		this(theTSG.getId(),TSG,((TSG) theTSG).getDataObject().getName());
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
	
	public int getType()
	{
		return type;
	}
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof ValuationEventIdentifier))
			return false;
		
		ValuationEventIdentifier vei = (ValuationEventIdentifier) obj;
		
		return type == vei.getType() && id == vei.getId();
	}
	
	/**
	 * Hashing the id alone agrees with equals; identifiers with the same id but different types
	 * share a bucket.
	 */
	public int hashCode()
	{
		return id;
	}
}
