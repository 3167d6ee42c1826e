/*
 * Supplies per-position export data (DFD blob, data provider and key filters) for a list of CKCs
 * taken from a channel hierarchy or from open charts. Construction reads the saved export
 * properties from a per-LDS file and builds the list of exportable items. The first call to
 * getDFDBlob, getDisplayContainer, getDisplayContainerCount or getFilters runs init3, which
 * expands the list into ckcs; done() clears the flag so the next export rebuilds it. In DFD mode
 * CKCs with an attributive unit are left out of counts and positions, and providers that came from
 * charts are never disposed here.
 */
package com.talriro.space.export;

import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCKCkey;
import com.talriro.space.data.DataChannelExclude;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataSPCChannel;
import com.talriro.space.data.DataSpaceStatSetup;
import com.talriro.space.navigator.offrk.SpaceOfflineCKCDataSource;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.StringShort;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * A specialized instance of the export orders to hold the parameters of the export
 * initiated from channel hierarchy.
 *
 */
public class ChannelExportOrder extends ExportOrder
{
	/**
	 * The local Logger
	 */
	private static Logger log4j = Logger.getLogger(ChannelExportOrder.class);

	/**
	 * The items available for the export.
	 */
	private List<StringShort> availableItems;

	/**
	 * The CKCs to export.
	 */
	private DataCKC[] ckcs;

	/**
	 * LDS object
	 */
	private DataLDS lds;


	// implementation internal fields
	private boolean initialized;
	/**
	 * The list given to the constructor, kept so init3 can expand it again; exportObject is the
	 * expanded result, which ckcs mirrors.
	 */
	private List<DataCKC> originalExportObject;
	private List<DataCKC> exportObject;

	private boolean channelExport;

	/**
	 * Meant for channel overview export.
	 */
	public ChannelExportOrder(List<DataCKC> ckcList)
	{
		// init reads the first element, so the list must not be empty.
		init(ckcList);
	}

	/**
	 * Meant for channel detailed diagram export.
	 */
	public ChannelExportOrder(DataCKC[] dataCKCs, StatCalcDs[] statCalcs)
	{
		// This array is replaced by init3 on first access, so the providers and ckcs line up only
		// while that expansion keeps the list as given.
		ckcs = dataCKCs;
		mpcDataSources = new ISpcDataProvider[statCalcs.length];
		for (int i = 0; i < statCalcs.length; i++)
			mpcDataSources[i] = (ISpcDataProvider) statCalcs[i].getDataSource();

		List<DataCKC> ckcList = new CamVector<DataCKC>();
		for (int i = 0; i < ckcs.length; i++)
			ckcList.add(ckcs[i]);
		init(ckcList);

		// The selection interval of the first chart provider becomes the export interval, so at
		// least one StatCalcDs is required.
		SpcSelectionInterval si = (SpcSelectionInterval) mpcDataSources[0].get(DsKey.SELECTION_INTERVAL);
		exProp.setSelectionInterval( si);
	}

	private void init(List<DataCKC> ckcList)
	{
		originalExportObject = ckcList;
		lds = ckcList.get(0).getParentLds();

		// Must follow the lds assignment, because getFileName builds the property file path from
		// lds.
		loadExportProperties();

		// creates available items
		availableItems = new CamVector<StringShort>();
		List<DataLDSExKey> exKeys = lds.getExKeys();
		
		for (int i = 0; i < exKeys.size(); i++)
			availableItems.add(new StringShort( exKeys.get(i).getName(), (short)0));
		exProp.removeExKey(exKeys);

		List<DataLDSDatKey> datKeys = lds.getDatKeys();
		for (int i = 0; i < datKeys.size(); i++)
			availableItems.add(new StringShort( datKeys.get(i).getName(), (short)1));
		exProp.removeDaKey(datKeys);

		// The base-class items get the channel-specific columns (tag 2) and are appended after the
		// extended keys (tag 0) and data keys (tag 1).
		List<StringShort> items = super.getAvailableItems();
		items.add(new StringShort( VIOLS_COL, (short) 2));
		items.add(new StringShort( MOVVALS_COL, (short) 2));
		items.add(new StringShort( MOVLIMS_COL, (short) 2));

                items.add(new StringShort ( ALARM_LIMS_COL, (short) 2));
                
		items.add(new StringShort( EXT_SPECS_COL, (short) 2));

		// The normalized columns are added once if any CKC is normalized; the break prevents
		// duplicates.
		for (DataCKC ckc : ckcList)
		{
			if (ckc.getNormalizationMode() != NormalizationMode.NOT_NORMALIZED)
			{
				items.add(new StringShort( NORM_VALS_COL, (short) 2));
				items.add(new StringShort( NORM_LIMS_COL, (short) 2));
				break;
			}
		}
		
		for (int i = 0; i < items.size(); i++)
			availableItems.add(items.get(i));

		// fill in some internal structures
		if (originalExportObject.get(0) instanceof DataSPCChannel)
			channelExport = true;
	}

	private void init3()
	{
		exportObject = new CamVector<DataCKC>();
		if (originalExportObject.get(0) instanceof DataSPCChannel)
		{
			// exportCKCs 1 exports the channels as given, 2 exports each channel followed by its
			// children, and any other value only the children. Example: a channel with children A,
			// an exclude entry X and a deleted B gives [channel, A] for 2 and [A] for 3.
			if (getExportProperties().exportCKCs != 1)
			{
				for (int i = 0; i < originalExportObject.size(); i++)
				{
					try
					{
						DataCKC ckcTmp = originalExportObject.get(i);
						// If getChildren throws, the channel is not added even in mode 2, and the
						// loop goes on with the next channel.
						List<DataObject> children = ckcTmp.getChildren();
						if (getExportProperties().exportCKCs == 2)
							exportObject.add(ckcTmp);
						for (int j = 0; j < children.size(); j++)
						{
							// Every child that is neither an exclude entry nor deleted is cast to
							// DataCKC.
							if (!(children.get(j) instanceof DataChannelExclude) && !children.get(j).isDeleted())
								exportObject.add((DataCKC) children.get(j));
						}
					}
					catch (UserException e)
					{
						log4j.warn("", e);
					}
				}
			}
			else
				exportObject = originalExportObject;
		}
		else
		{
			for (int i = 0; i < originalExportObject.size(); i++)
				exportObject.add(originalExportObject.get(i));
		}

		ckcs = new DataCKC[exportObject.size()];
		for (int i = 0; i < exportObject.size(); i++)
			ckcs[i] = exportObject.get(i);

		initialized = true;
	}


	// implementation of the abstract methods
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getDFDBlob(int pos) throws UserException
	{
		if (!initialized)
			init3();

		// The chart design id of the CKC at this position selects the statistical setup whose blob
		// is returned.
		int i = ckcs[keptIndex(pos, ckcs.length)].getChartDesignId();
		DataSpaceStatSetup dsss = new DataSpaceStatSetup(i);
		dsss.fetchDetails();

		return dsss.getQsBlob();
	}


	/**
	 * The file in the configuration directory holding the export properties of the LDS.
	 */
	protected String getFileName()
	{
		// For an LDS whose string form is "L1" this gives "<config dir>/L1_exps.ser".
		return Navigator.getConfigDirectory() + File.separator + lds.toString() + "_exps.ser";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadExportProperties()
	{
		loadExportProperties( getFileName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveExportProperties() throws IOException
	{
		saveExportProperties( getFileName());
	}

	/**
	 * The items available for the export.
	 */
	@Override
	public List<StringShort> getAvailableItems()
	{
		return availableItems;
	}

	/**
	 * ISpcDataProvider for the specified display container.
	 */
	@Override
	public ISpcDataProvider getDisplayContainer(int pos) throws UserException
	{
		if (!initialized)
			init3();
		if (mpcDataSources != null)
		{
			if (null != getIProgress())
			{
				// With chart providers the progress is started here and the provider is returned
				// as it is, without opening a new data source.
				getIProgress().start(Localizer.localize(this, "label.exporting_", "Exporting..."));
			}
			return mpcDataSources[keptIndex(pos, mpcDataSources.length)];
		}

		ISpcDataProvider spaceChartDataSource = null;
		SpcSelectionInterval si = getExportProperties().getSelectionInterval();
		if (exProp.fileType == ExportProperties.TYPE_QS)
		{
			// In DFD mode pos counts only non-attributive CKCs. Example: units [@p, x, y] and pos
			// 0: i=0 is skipped, i=1 raises idxNormal to 1 > 0, so ckcs[1] is used. A pos past the
			// last such CKC returns null.
			int idxNormal = 0;
			for (int i = 0; i < ckcs.length; i++)
			{
				if (!isIgnoredAttributive(i)) idxNormal++;
				if (idxNormal > pos)
				{
					// need valid spaceChartDataSource here.
					spaceChartDataSource = new SpaceOfflineCKCDataSource( ckcs[i], si);
					return spaceChartDataSource;					
				}
			}
			return spaceChartDataSource;
		}
		// standard returns
		spaceChartDataSource = new SpaceOfflineCKCDataSource( ckcs[pos], si);
		return spaceChartDataSource;
	}


	/**
	 * The maximum number of the display containers that this order supports.
	 */
	@Override
	public int getDisplayContainerCount()
	{
		if (!initialized)
			init3();
		if (mpcDataSources != null)
		{
			// need to take out the attributives
			int attr=0;
			boolean bAttributives=false;
			for (int i = 0; i < mpcDataSources.length; i++)
			{
				// isIgnoredAttributive indexes ckcs, so this count pairs provider i with ckcs[i].
				bAttributives = isIgnoredAttributive(i);
				if (bAttributives)
					attr++;
			}
			int maxNoOfDS = mpcDataSources.length - attr;
			if (null != getIProgress())
			{
				getIProgress().setProgressMax(maxNoOfDS);
			}
			return maxNoOfDS;
		}

		if (null != getIProgress())
		{
			// The progress maximum is the full CKC count, while the returned count leaves out
			// attributives.
			getIProgress().setProgressMax(ckcs.length);
		}
		int cntExportedContainers = 0;
		for (int i = 0; i < ckcs.length; i++)
		{
			if(!isIgnoredAttributive(i)) {
				// attributives are not counted to be exported
				cntExportedContainers++;
			}
		}
		// Records for the base class whether any CKC was dropped from the export.
		wereAttributives = cntExportedContainers < ckcs.length;
		return cntExportedContainers;
	}


	@Override
	public boolean isIgnoredAttributive(int pos)
	{
		boolean attributive = false;

		//if we open chart(i.e. there are attributives in the list) but we export in the csv and txt format -> ok.
		//but if we export in the dfd format we have a problem
		if(exProp.fileType == ExportProperties.TYPE_QS)
		{
			// Only the units "@np", "@p", "@u" and "@c" mark a CKC as attributive, and only when
			// the format is DFD.
			if ((ckcs[pos].getParameterUnit().compareTo("@np") == 0)
				|| (ckcs[pos].getParameterUnit().compareTo("@p") == 0)
				|| (ckcs[pos].getParameterUnit().compareTo("@u") == 0)
				|| (ckcs[pos].getParameterUnit().compareTo("@c") == 0)){

				attributive = true;
			}
		}
		return attributive;
	}


	/**
	 * Filters for the specified display container.
	 */
	@Override
	public Hashtable<String, String> getFilters(int pos)
	{
		if (!initialized)
			init3();

		Hashtable<String, String> hash = new Hashtable<String, String>();
		pos = keptIndex(pos, ckcs.length);

		DataSPCChannel ch;
		if (ckcs[pos] instanceof DataSPCChannel)
			ch = (DataSPCChannel) ckcs[pos];
		else
			ch = (DataSPCChannel)ckcs[pos].getParent();
		// Channel-level filters go in first; for a CKC, its own keys follow and replace any filter
		// with the same key name.
		List<DataChannelExkey> exkeys = ch.getExkeyCamVector();
		for (int i = 0; i < exkeys.size(); i++)
		{
			DataChannelExkey dce = exkeys.get(i);
			// "*" is skipped, so only restricting filters reach the result.
			if ("*".equals(dce.getFilter()))
				continue;
			// Key ids are 1-based, hence the -1 when indexing the LDS extended keys.
			hash.put(((DataLDSDatKey) lds.getExKeys().get(dce.getId()-1)).getName(), dce.getFilter());
		}
		if (!(ckcs[pos] instanceof DataSPCChannel))
		{
			List<DataCKCkey> ckcKeys = ckcs[pos].getCkckeyList();
			for (int i = 0; i < ckcKeys.size(); i++)
			{
				DataCKCkey dce = ckcKeys.get(i);
				if ("*".equals(dce.getFilter()))
					continue;
				hash.put(((DataLDSDatKey) lds.getExKeys().get(dce.getId()-1)).getName(), dce.getFilter());
			}
		}
		return hash;
	}

	@Override
	public void done()
	{
		super.done();
		// Forces init3 to rebuild the export list on the next access.
		initialized = false;
	}

	public boolean isChannelExport()
	{
		return channelExport;
	}

        // ensure that we will not dispose the data source in case of export from a chart
	@Override
	void disposeDisplayContainer(ISpcDataProvider container)
	{
		// Chart providers still belong to their charts, so only sources this order created are
		// disposed.
		if (mpcDataSources != null)
		{
			return;
		}
		if(container != null)
		{
			container.dispose();
		}
	}

	/**
	 * Disposes this object for GC purposes.
	 */
	@Override
	void dispose()
	{
		// Drops the references so the CKC data can be collected before the base class disposes its
		// own state.
		availableItems = null;
		ckcs = null;
		lds = null;
		originalExportObject = null;
		exportObject = null;
		super.dispose();
	}


}
