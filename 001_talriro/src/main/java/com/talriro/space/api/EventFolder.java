package com.talriro.space.api;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataAlarm;
import com.talriro.space.data.DataAlarmNode;
import com.talriro.space.data.DataCA;
import com.talriro.space.data.DataCANode;
import com.talriro.space.data.DataEventFolder;
import com.talriro.space.data.DataEvents;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataTSG;
import com.talriro.space.data.DataTSGNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for one event folder. Alarms, corrective actions and TSGs are not direct children; each
 * kind sits under its own container node among the folder's data children, found by type rather
 * than by position.
 */
final class EventFolder extends SpaceAPIObject implements com.talriro.space.api.IEventFolder
{

	/**
	 *  Empty Event Folder array.
	 */
	
	static final IEventFolder[] NO_EVENT_FOLDERS = new IEventFolder[0];
	
    /**
     *	Constructor
     */

    EventFolder( DataEventFolder newDataEventFolder )
			throws ServerException, CommunicationException
	{
		super( newDataEventFolder );
	}

	
    /**
    *	Refreshes object data from the SPACE server.
	* 
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
	public void refresh() throws CommunicationException, ServerException
	{
		// Retrieve parent data object

		DataEventFolder	evFolder = (DataEventFolder)getDataObject();
		// Refresh works through the parent: the parent's child list is reloaded and the entry
		// carrying this folder's id replaces the current data object.
		DataEvents	evFolderNode = (DataEvents)evFolder.getParent();
		
		// A folder without a parent cannot be refreshed; this is reported as an unchecked
		// IllegalStateException, not as a ServerException.
		if ( evFolderNode == null)
			throw new IllegalStateException( "Invalid API object" );
		
		// Refresh parent data object

		evFolderNode.forgetChildren();
		
		List<DataObject> children = null;
		
		try
		{
			children	= evFolderNode.getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		// Also reached with null children if the exception mapper returns instead of throwing.
		if (children == null || children.size() == 0)
			throw new IllegalStateException( "Invalid API object" );
		
		// Find and assign data object for this EventFolder

		for (int i = 0; i < children.size(); i++)
		{
			DataObject localObject = children.get( i );

			// Both type and id must match, so a child of another kind that shares the id is
			// skipped.
			if (localObject instanceof DataEventFolder && localObject.getId() == evFolder.getId())
			{
				setDataObject( localObject );
				// Stops at the first match; any later entry with the same id is ignored.
				return;
			}
		}

		// The parent's current children do not include an event folder with this folder's id.
		throw new IllegalStateException( "Invalid API object" );
	}
	 
    /**
    *	Deletes this Event Folder. Returns 0 if successful, and 1 if Event 
    * Folder (that gets deleted now or earlier) is not empty.
	* 
    * @throws ServerException If any server problem occurs.
    * @throws CommunicationException If any communication problem occurs.
	* @throws NotPermittedException if the current user is not permitted to
	* perform the desired action in the tree.
     */
	
	@Override
    public short delete( )
			throws ServerException, CommunicationException, NotPermittedException
	{
		// Permission is checked locally, so a refused delete makes no server call.
		if( ! isDeleteAllowed() )
			throw new NotPermittedException( "No delete permission for SPACE "
					+ "Event Folder object " + getId() );

		try
		{
			getDataObject().delete( 32 );
		}
		catch( org.omg.CORBA.UserException ue )
		{
			if ( ue instanceof ApplicationException )
			{
				ApplicationException	ae = (ApplicationException)ue;
	
				// Only these three application error codes become return value 1. Every other
				// server error, including an ApplicationException with another code, goes through
				// the mapper.
				if ( ae.aplerr == 25
				|| ae.aplerr == 26
				|| ae.aplerr == 27 )
					return 1;
			}
		
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		return 0;
	}

	@Override
	public EventFolderConfig getConfig() throws ServerException,
			CommunicationException
	{
		try
		{
			// Details are fetched before owner and division are read below, so both come from the
			// server's current state.
			getDataObject().fetchDetails();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		EventFolderConfig config = new EventFolderConfig(
				getDataObject().getOwner(),
				getDataObject().getDivision() );
		fillConfig( config );
		return config;
	}

	@Override
	public void setConfig( EventFolderConfig config )
			throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException
	{
		// The order is write permission, then client-side check, then local apply, then update().
		// A refusal or an invalid config stops before applyConfig runs.
		if( ! isWriteAllowed() )
			throw new NotPermittedException( "No write permission for "
					+ "SPACE EventFolder object " + getId() );
		
		checkConfig( config, false ); // perform client-side config check
		applyConfig( config );
		update();
	}


    /**
    *	Returns Alarm objects that are contained in this event folder.
	* 
    * @return array of IAlarm objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
    public IAlarm[] getAllAlarms( ) throws CommunicationException, ServerException
    {
		// The no-argument form always passes true, so the cached child list is dropped first; call
		// the boolean form with false to reuse it.
		return getAllAlarms( true );
    }


    /**
    *	Returns Alarm objects that are contained in this event folder.
	* 
    * @param refreshChildren
    *				Fetch recent data from the server if true.
    * @return array of IAlarm objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
    public IAlarm[] getAllAlarms( boolean refreshChildren )
			throws CommunicationException, ServerException
    {
		// Find the alarm node

		DataAlarmNode	dataAlarmNode = getAlarmNode();

		// A folder without an alarm node gives the shared empty array, never null; so does a node
		// without children.
		if ( dataAlarmNode == null)
			return Alarm.NO_ALARMS;
		
		// Refresh to get actual data from the server

		if ( refreshChildren )
			dataAlarmNode.forgetChildren();
		
		List<DataObject> children = null;
		
		try
		{
			children	= dataAlarmNode.getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0)
			return Alarm.NO_ALARMS;

		// Map children

		List<Alarm> alarmList = new ArrayList<Alarm>();
		
		for ( int j = 0; j < children.size(); j++ )
		{
			// Assumes every child of the alarm node is a DataAlarm; any other child type would
			// throw ClassCastException.
			DataAlarm dataAlarm = (DataAlarm)children.get( j );
			// Each alarm wrapper gets this folder as its parent.
			alarmList.add( new Alarm( dataAlarm, this ) );
		}

		IAlarm[]	alarms = new IAlarm[alarmList.size()];
		alarms = alarmList.toArray( alarms );
		return alarms;
    }

	@Override
	public AlarmConfig getAlarmDefaultConfig() throws ServerException,
			CommunicationException
	{
		// With no alarm node there is no prototype, and the default config is null rather than an
		// exception.
		DataAlarm dataAlarmPrototype = getDataAlarmPrototype();
		if( dataAlarmPrototype == null )
			return null;

		Alarm alarmPrototype = new Alarm( dataAlarmPrototype, this );
		return alarmPrototype.getConfig();
	}

	@Override
	public IAlarm createAlarm( AlarmConfig config )
			throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException
	{
		// Create permission is checked before the prototype lookup, which costs a fetchDetails
		// round trip.
		if( ! isCreateChildrenAllowed() )
			throw new NotPermittedException( "No create Alarm permission for "
					+ "SPACE Event Folder object " + getId() );
		
		// Unlike getAlarmDefaultConfig, a missing prototype is reported here as
		// NotPermittedException.
		DataAlarm dataAlarmPrototype = getDataAlarmPrototype();
		if ( dataAlarmPrototype == null )
			throw new NotPermittedException( "No Alarm prototype could be offered "
					+ "for SPACE Event Folder object " + getId() );

		// The new alarm is built from clone() of the prototype, not from the prototype itself. It
		// is checked with the creation flag set to true, whereas setConfig passes false, and it is
		// inserted only after the check and apply steps pass.
		Alarm newApiAlarm = new Alarm( (DataAlarm)dataAlarmPrototype.clone(), this );
		newApiAlarm.checkConfig( config, true ); // perform client-side config check
		newApiAlarm.applyConfig( config );
		newApiAlarm.insert();
		return newApiAlarm;
	}
	
    /**
    *	Returns Corrective Action objects that are contained in this event folder.
	* 
    * @return array of ICorrectiveAction objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
    public ICorrectiveAction[] getAllCorrectiveActions( ) throws CommunicationException, ServerException
    {
		return getAllCorrectiveActions( true );
    }


    /**
    *	Returns Corrective Action objects that are contained in this event folder.
	* 
    * @param refreshChildren
    *				Fetch recent data from the server if true.
    * @return array of ICorrectiveAction objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
    public ICorrectiveAction[] getAllCorrectiveActions( boolean refreshChildren )
			throws CommunicationException, ServerException
    {
		// Find the corrective action node

		DataCANode	dataCANode = getCANode();

		// Same rules as for alarms: a missing node or an empty child list gives the shared empty
		// array.
		if ( dataCANode == null )
			return CorrectiveAction.NO_CAS;
		
		// Refresh to get actual data from the server

		if ( refreshChildren )
			dataCANode.forgetChildren();
		
		List<DataObject> children = null;
		
		try
		{
			children	= dataCANode.getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0)
			return CorrectiveAction.NO_CAS;

		// Map children

		List<CorrectiveAction> caList = new ArrayList<CorrectiveAction>();
		
		for ( int j = 0; j < children.size(); j++ )
		{
			// Assumes every child of the corrective action node is a DataCA.
			DataCA dataCA = (DataCA)children.get( j );
			caList.add( new CorrectiveAction( dataCA, this ) );
		}

		ICorrectiveAction[]	cas = new ICorrectiveAction[caList.size()];
		cas = caList.toArray( cas );
		return cas;
    }

	@Override
	public CorrectiveActionConfig getCorrectiveActionDefaultConfig()
			throws ServerException, CommunicationException
	{
		DataCA dataCAPrototype = getDataCAPrototype();
		if( dataCAPrototype == null )
			return null;

		CorrectiveAction caPrototype = new CorrectiveAction( dataCAPrototype, this );
		return caPrototype.getConfig();
	}

	@Override
	public ICorrectiveAction createCorrectiveAction( CorrectiveActionConfig config )
			throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException
	{
		// Same order as createAlarm: permission, then prototype, then client-side check, apply and
		// insert.
		if( ! isCreateChildrenAllowed() )
			throw new NotPermittedException( "No create CA permission for "
					+ "SPACE Event Folder object " + getId() );
		
		DataCA dataCAPrototype = getDataCAPrototype();
		if ( dataCAPrototype == null )
			throw new NotPermittedException( "No CA prototype could be offered "
					+ "for SPACE Event Folder object " + getId() );

		CorrectiveAction newApiCA = new CorrectiveAction( dataCAPrototype.clone(), this );
		newApiCA.checkConfig( config, true ); // perform client-side config check
		newApiCA.applyConfig( config );
		newApiCA.insert();
		return newApiCA;
	}
	
    /**
    *	Returns TSG objects that are contained in this event folder.
	* 
    * @return array of ITSG objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */
	@Override
    public ITSG[] getAllTSGs() throws CommunicationException, ServerException
    {
		return getAllTSGs( true );
    }


    /**
    *	Returns TSG objects that are contained in this event folder.
	* 
    * @param refreshChildren
    *				Fetch recent data from the server if true.
    * @return array of ITSG objects.
    * @throws CommunicationException If any communication problem occurs.
    * @throws ServerException If any server problem occurs.
     */

	@Override
    public ITSG[] getAllTSGs( boolean refreshChildren )
			throws CommunicationException, ServerException
    {
		// Find the TSG node

		DataTSGNode	dataTSGNode = getTSGNode();

		// Same rules as for alarms: a missing node or an empty child list gives the shared empty
		// array.
		if ( dataTSGNode == null )
			return TSG.NO_TSGS;
		
		// Refresh to get actual data from the server

		if ( refreshChildren )
			dataTSGNode.forgetChildren();
		
		List<DataObject> children = null;
		
		try
		{
			children	= dataTSGNode.getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0)
			return TSG.NO_TSGS;

		// Map children

		List<TSG> tsgList = new ArrayList<TSG>();
		
		for ( int j = 0; j < children.size(); j++ )
		{
			// Assumes every child of the TSG node is a DataTSG.
			DataTSG dataTSG = (DataTSG)children.get( j );
			tsgList.add( new TSG( dataTSG, this ) );
		}

		ITSG[] tsgs = new ITSG[tsgList.size()];
		tsgs = tsgList.toArray( tsgs );
		return tsgs;
    }

	@Override
	public TSGConfig getTSGDefaultConfig() throws ServerException,
			CommunicationException
	{
		DataTSG dataTSGPrototype = getDataTSGPrototype();
		if( dataTSGPrototype == null )
			return null;

		TSG tsgPrototype = new TSG( dataTSGPrototype, this );
		return tsgPrototype.getConfig();
	}

	@Override
	public ITSG createTSG( TSGConfig config )
			throws CommunicationException, ServerException,
			InvalidConfigException, NotPermittedException
	{
		if( ! isCreateChildrenAllowed() )
			throw new NotPermittedException( "No create TSG permission for "
					+ "SPACE Event Folder object " + getId() );
		
		DataTSG dataTSGPrototype = getDataTSGPrototype();
		if ( dataTSGPrototype == null )
			throw new NotPermittedException( "No TSG prototype could be offered "
					+ "for SPACE Event Folder object " + getId() );

		TSG newApiTSG = new TSG( (DataTSG)dataTSGPrototype.clone(), this);
		newApiTSG.checkConfig( config, true ); // perform client-side config check
		newApiTSG.applyConfig( config );
		newApiTSG.insert();
		return newApiTSG;
	}

    /*****************************************
    *	Private implementation details
    */

    private DataAlarm getDataAlarmPrototype()
			throws ServerException, CommunicationException
    {
		// Make sure the structure is refreshed.

		try
		{
			// Details are fetched before the node lookup, so the prototype is taken from the
			// refreshed structure.
			getDataObject().fetchDetails();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		DataAlarmNode	dataAlarmNode = getAlarmNode();

		if ( dataAlarmNode == null)
			return null;
		
		// Only the first prototype offered by the node is used.
		return (DataAlarm)dataAlarmNode.getChildPrototypes().get( 0 );
    }
	
    /**
     * Same steps as getDataAlarmPrototype: fetch details, find the node, then take the first
     * prototype; null when there is no node.
     */
    private DataCA getDataCAPrototype()
			throws ServerException, CommunicationException
    {
		// Make sure the structure is refreshed.

		try
		{
			getDataObject().fetchDetails();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		DataCANode	dataCANode = getCANode();

		if ( dataCANode == null)
			return null;
		
		return (DataCA)dataCANode.getChildPrototypes().get( 0 );
    }
	
    /**
     * Same steps as getDataAlarmPrototype, applied to the TSG node.
     */
    private DataTSG getDataTSGPrototype()
			throws ServerException, CommunicationException
    {
		// Make sure the structure is refreshed.

		try
		{
			getDataObject().fetchDetails();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}

		DataTSGNode	dataTSGNode = getTSGNode();

		if ( dataTSGNode == null)
			return null;
		
		return (DataTSG)dataTSGNode.getChildPrototypes().get( 0 );
    }
	
    /**
     * Returns the first child that is a DataAlarmNode, or null when there are no children or no
     * such node. forgetChildren is not called here, so the list the data object currently holds is
     * searched.
     */
    private DataAlarmNode getAlarmNode()
			throws ServerException, CommunicationException
    {
		List<DataObject> children = null;
		
		try
		{
			children = getDataObject().getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0 )
			return null;
		
		for ( int i = 0; i < children.size(); i++ )
		{
			if ( children.get( i ) instanceof DataAlarmNode )
				return (DataAlarmNode)children.get( i );
		}

		return null;
    }
	
    /**
     * Same lookup as getAlarmNode for the first DataCANode.
     */
    private DataCANode getCANode()
			throws ServerException, CommunicationException
    {
		List<DataObject> children = null;
		
		try
		{
			children = getDataObject().getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0 )
			return null;
		
		for ( int i = 0; i < children.size(); i++ )
		{
			if ( children.get( i ) instanceof DataCANode )
				return (DataCANode)children.get( i );
		}

		return null;
    }
	
    /**
     * Same lookup as getAlarmNode for the first DataTSGNode.
     */
    private DataTSGNode getTSGNode()
			throws ServerException, CommunicationException
    {
		List<DataObject> children = null;
		
		try
		{
			children = getDataObject().getChildren();
		}
		catch( org.omg.CORBA.UserException ue )
		{
			SpaceAPIExceptionMapper.throwAPIException( ue );
		}
		catch( RuntimeException re )
		{
			SpaceAPIExceptionMapper.throwAPIException( re );
		}
		
		if ( children == null || children.size() == 0 )
			return null;
		
		for ( int i = 0; i < children.size(); i++ )
		{
			if ( children.get( i ) instanceof DataTSGNode )
				return (DataTSGNode)children.get( i );
		}

		return null;
    }
	
}
