/*
 * Adapts a server-side schedule data object to the API and checks permission and deletion state
 * before any read, write or delete. Config writes follow a fixed order: checkConfig validates,
 * applyConfig copies the exec time and report cycle onto the DataSchedule, then update persists
 * them. delete refuses objects already marked for deletion, and permanentlyDelete refuses objects
 * not yet marked. CORBA user exceptions from the data object are passed to
 * SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataObject;
import com.talriro.space.qr.data.DataReportCycle;
import com.talriro.space.qr.data.DataSchedule;

import org.omg.CORBA.UserException;

public class Schedule extends SpaceAPIObject implements ISchedule
{
	private IReportDefinition parent;
	/**
	 * Shared empty array that callers can return when there are no schedules.
	 */
	public static final ISchedule[] NO_SCHEDULE = new ISchedule[0];

	Schedule(DataObject newDataObject, IReportDefinition theParent) throws ServerException, CommunicationException
	{
		super(newDataObject);
		// The parent is required here, so getParent never returns null.
		if( theParent == null )
			throw new IllegalArgumentException("The parent of a Query must be a valid IQueryTemplate object!");
		parent = theParent;
	}

	void checkConfig(ScheduleConfig config, boolean insert) throws InvalidConfigException
	{
		super.checkConfig(config, insert);

		// Exec time and report cycle are both mandatory, and the cycle must also carry a next
		// report time.
		if( config.getExecTime() == null )
			throw new InvalidConfigException("<execTime> is null");

		if( config.getDataReportCycle() == null )
			throw new InvalidConfigException("<reportCycle> is null");

		DataReportCycle dataReportCycle = config.getDataReportCycle();
		if( dataReportCycle.getNextReportTime() == null )
			throw new InvalidConfigException("Invalid Report Cycle: <nextReportTime> is null");
	}

	void fillConfig(ScheduleConfig config)
	{
		super.fillConfig(config);

		DataSchedule dataSchedule = (DataSchedule)getDataObject();
		// Details are fetched first so the exec time is read from the loaded data.
		dataSchedule.fetchDetails();
		config.setExecTime(dataSchedule.getExecTime());
	}

	void applyConfig(ScheduleConfig config)
	{
		super.applyConfig(config);

		DataSchedule dataSchedule = (DataSchedule)getDataObject();
		dataSchedule.setExecTime(config.getExecTime());
		dataSchedule.setReportCycle(config.getDataReportCycle());
	}

	public short delete(boolean cascade)
		throws CommunicationException, ServerException, NotPermittedException
	{
		if( isMarkedForDeletion() )
			throw new IllegalStateException("The SPACE Schedule object is already deleted!");

		if( !isDeleteAllowed() )
			throw new NotPermittedException("No delete permission for SPACE Schedule object " + getId());

		if( cascade && !isDeleteCascadeAllowed() )
			throw new NotPermittedException("No delete cascade permission for SPACE Schedule object " + getId());

		DataSchedule dataSchedule = (DataSchedule)getDataObject();
		try{
			// 128: cascading delete, 32: plain delete
			int result = dataSchedule.delete(cascade ? 128 : 32);

			// A result of 1 is success and maps to return code 0. Any other result returns 1 for a
			// plain delete but throws IllegalStateException for a cascading one.
			if( result == 1 )
				return 0;

			if( cascade )
				throw new IllegalStateException("The SPACE Schedule object could no be deleted!");
			else
				return 1;
		}
		catch(org.omg.CORBA.UserException ue){
			// If the mapper returns instead of throwing, execution reaches the
			// NotPermittedException after the try.
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}

		throw new NotPermittedException("The SPACE Schedule object could no be deleted!");
	}

	public ScheduleConfig getConfig()
	{
		ScheduleConfig config = null;
		DataSchedule dataSchedule = (DataSchedule)getDataObject();
		dataSchedule.fetchDetails();
		// The config is seeded with the owner and division from the fetched details, and
		// fillConfig then adds the base fields and exec time.
		config = new ScheduleConfig(dataSchedule.getOwner(), dataSchedule.getDivision());

		fillConfig(config);
		return config;
	}

	public IReportDefinition getParent()
	{
		return parent;
	}

	public short permanentlyDelete()
		throws CommunicationException, ServerException, NotPermittedException
	{
		if( !isMarkedForDeletion() )
			throw new IllegalStateException("The SPACE Schedule object is not marked for deletion!");

		if( !isPermanentlyDeleteAllowed() )
			throw new NotPermittedException("No permanently delete permission for SPACE Schedule object " + getId());

		DataSchedule dataSchedule = (DataSchedule)getDataObject();

		try{
			// The result of this call is not inspected; 0 is returned whenever no exception is
			// thrown.
			dataSchedule.delete(8192);
			return 0;
		}
		catch(org.omg.CORBA.UserException ue){
			SpaceAPIExceptionMapper.throwAPIException(ue);
		}
		throw new NotPermittedException("The SPACE Schedule object could no be permanently deleted!");
	}

	public void setConfig(ScheduleConfig config, String revisionComment)
		throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
	{
		if( isMarkedForDeletion() )
			throw new IllegalStateException("The SPACE Schedule object is marked for deletion!");

		if( !isWriteAllowed() )
			throw new NotPermittedException("No write permission for SPACE Schedule object " + getId());

		// Validation runs with insert=false before applyConfig, so a rejected config changes
		// nothing; update persists only after both steps.
		checkConfig(config, false);
		applyConfig(config);
		update();
	}

	public int getObjectId() {
		return getId();
	}
}
