/*
 * Adapts a server data source to the API, lists its LDS children and creates new ones. Each
 * listing clears the source's held children, fetches them again, keeps only DataLDS entries and
 * wraps each in an LDS whose parent is this source. New LDSes and default configs come from the
 * first DataLDS among the source's child prototypes. CORBA user exceptions and runtime exceptions
 * during fetches go to SpaceAPIExceptionMapper.
 */
package com.talriro.space.api;

import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSource;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.UserException;

final class Source extends SpaceAPIObject implements ISource
{
	/**
	 * Shared empty array that callers can return when there are no sources.
	 */
	static final ISource[] NO_SOURCE = new ISource[0];

	Source(DataSource dataSource) throws ServerException, CommunicationException
	{
		super(dataSource);
	}

	public String getName()
	{
		return getDataObject().getName();
	}

	public SourceConfig getConfig() throws ServerException, CommunicationException
	{
		DataSource dataSource = (DataSource)getDataObject();
		try
		{
			// Details are fetched before the SourceConfig is built from the data source.
			dataSource.fetchDetails();
		}
		catch(org.omg.CORBA.UserException e)
		{
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		catch(RuntimeException re)
		{
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		SourceConfig config = new SourceConfig(dataSource);
		super.fillConfig(config);
		return config;
	}

	public ILDS[] getAllLDSes() throws CommunicationException, ServerException
	{
		List<DataLDS> allDataLDS = getAllExistingDataLDS();

		// An empty list returns the shared LDS.NO_LDS array instead of allocating a new one.
		if( allDataLDS.size() > 0 )
		{
			ILDS[] allLDS = new ILDS[allDataLDS.size()];
			Iterator<DataLDS> iterator = allDataLDS.iterator();
			int counter = 0;
			DataLDS dataLds = null;

			while(iterator.hasNext())
			{
				dataLds = iterator.next();
				allLDS[counter++] = new LDS(dataLds, this);
			}

			return allLDS;
		}

		return LDS.NO_LDS;
	}

	private List<DataLDS> getAllExistingDataLDS() throws CommunicationException, ServerException
	{
		DataSource dataSource = (DataSource)getDataObject();
		// Children held by the data source are dropped first, so getChildren lists them afresh on
		// each call.
		dataSource.forgetChildren();

		List<DataObject> children = null;
		try
		{
			children = dataSource.getChildren();
		}
		catch(org.omg.CORBA.UserException e)
		{
			SpaceAPIExceptionMapper.throwAPIException(e);
		}
		catch(RuntimeException re)
		{
			SpaceAPIExceptionMapper.throwAPIException(re);
		}

		// The result is never null: no children, or a mapper that returns after an error, gives an
		// empty list.
		List<DataLDS> allLDS = new LinkedList<DataLDS>();

		if( children != null && children.size() > 0 )
		{
			for( int i = 0; i < children.size(); i++ )
				if( children.get(i) instanceof DataLDS )
					allLDS.add((DataLDS)children.get(i));
		}
		return allLDS;
	}

	public ILDS[] getAllLDSNamed(String ldsName) throws CommunicationException, ServerException
	{
		// A null name is rejected before any server call.
		if( ldsName == null )
			throw new IllegalArgumentException("Null value is not allowed");

		List<DataLDS> allDataLDS = getAllExistingDataLDS();

		if( allDataLDS.size() > 0 )
		{
			List<ILDS> allMatchingLDSs = new LinkedList<ILDS>();
			Iterator<DataLDS> iterator = allDataLDS.iterator();
			DataLDS dataLds = null;

			while(iterator.hasNext())
			{
				dataLds = iterator.next();
				// Each LDS name is tested against ldsName with SpaceAPISession.match; if nothing
				// matches, the method returns LDS.NO_LDS.
				if( SpaceAPISession.match(dataLds.getName(), ldsName) )
					allMatchingLDSs.add(new LDS(dataLds, this));
			}

			if( allMatchingLDSs.size() > 0 )
			{
				ILDS[] retArray = new ILDS[allMatchingLDSs.size()];
				allMatchingLDSs.toArray(retArray);
				return retArray;
			}
		}
		return LDS.NO_LDS;
	}

	public LDSConfig getLDSDefaultConfig() throws ServerException, CommunicationException
	{
		DataLDS dataLds = getLDSPrototype();
		if( dataLds == null )
			return null;

		// The default config is read from the prototype after it gets the placeholder name and no
		// SPC chart setup.
		dataLds.setName("DefaultName");
		dataLds.setSpcChartSetup(null);

		LDS lds = new LDS(dataLds, this);

		return lds.getConfig();
	}

	private DataLDS getLDSPrototype()
	{
		// scan the childPrototypes for a DataLDS
		List<DataObject> prototypes = getDataObject().getChildPrototypes();
		if( prototypes != null && prototypes.size() > 0 )
		{
			// The first DataLDS in the prototype list is used; if there is none, the method throws
			// IllegalStateException.
			for( int i = 0; i < prototypes.size(); i++ )
				if( prototypes.get(i) instanceof DataLDS )
					return (DataLDS)prototypes.get(i);
		}
		throw new IllegalStateException("The prototype for a new LDS could not be found");
	}

	public ILDS createLDS(int id, LDSConfig config) throws CommunicationException, InvalidConfigException, NotPermittedException, ServerException
	{
		if( config == null )
			throw new IllegalArgumentException("config = null");

		// Permission is checked before the prototype is looked up.
		if( !isCreateChildrenAllowed() )
			throw new NotPermittedException("No create children permission for SPACE Data Source object" + getId());

		// we only can create a LDS if we own a LDS prototype
		DataLDS dataLds = getLDSPrototype();
		if( dataLds == null )
			throw new NotPermittedException("No LDS prototype could be offered for SPACE Data Source object " + getId());

		// Name and id are written to the prototype found above. The object cloned next comes from
		// a second getLDSPrototype lookup, and the id is also set on the new wrapper.
		dataLds.setName(config.getName());
		dataLds.setId(id);
		LDS newLDS = new LDS(getLDSPrototype().clone(), this);
		newLDS.setId(id);

		// checkConfig with insert=true validates before applyConfig, and insert stores the LDS
		// only after both succeed.
		newLDS.checkConfig(config, true);
		newLDS.applyConfig(config);

		newLDS.insert();
		return newLDS;
	}
}
