/*
 * Builds the data source for one chart of a query, loading samples when it is constructed and
 * again on each refresh. The constructor keeps the query's template and calls fetchDetailsExt on
 * the inherited data object, then runs loadDataSource. loadDataSource works in four steps. It
 * hands the selection interval to ds, then has initServerCall fetch the normalization mode from
 * the app server and push the query properties into ds. It then calls call_i_ckc_smp3_x on the
 * server chosen for the interval, and finally builds the result with createDataSource(I_CKC_SMP).
 * refreshLastSamples reruns the same load with the stored interval.
 */
package com.talriro.space.qr.navigator.offrk;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataLDS;
import com.talriro.space.navigator.offrk.AbstractCKCDataSource;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.space.servers.SpaceServersWrapper;

import java.util.List;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public final
class SpaceCKCQueryDataSource extends AbstractCKCDataSource

{
	/**
	 * Assigned once in the constructor, and read by initServerCall for the template id and name it
	 * passes to ds.
	 */
	private DataQueryTemplate           queryTemplate;   



	public
	SpaceCKCQueryDataSource( DataQuery  aQuery, SpcSelectionInterval selInterval )
			throws UserException
	{
		super(aQuery);
		

		// Must be assigned before loadDataSource runs, because initServerCall dereferences
		// queryTemplate and would otherwise hit a null.
		queryTemplate       =  aQuery.getQueryTemplate();      
		dataObject.fetchDetailsExt();

		
		
		
		loadDataSource(selInterval);
	}



	
	public void
	refreshLastSamples()
			throws UserException
	{		
		// Reuses the interval stored under SELECTION_INTERVAL, which is cast to
		// SpcSelectionInterval. setEnd(0) changes that same object in place before the reload.
		SpcSelectionInterval currSelInterval = (SpcSelectionInterval)get(DsKey.SELECTION_INTERVAL);
		currSelInterval.setEnd(0);                  
		loadDataSource(currSelInterval);
	}	



	
	@Override
	protected void
	loadSamplesCKCViolations(int parentChannelId) {

	}



	@Override
	public void 
	refresh2(boolean selectRawFlag) throws UserException {
	}



	/**
	 * Shared by the constructor and refreshLastSamples. ds must hold the interval and the query
	 * properties before the server call, and createDataSource runs only after call_i_ckc_smp3_x
	 * returns. A UserException from any step stops the sequence.
	 */
	private void                
	loadDataSource(SpcSelectionInterval selInterval)
			throws UserException
	{	
		ds.initSelectionInterval(selInterval);
		
		initServerCall();

		call_i_ckc_smp3_x(getAppServer(selInterval));

		createDataSource(I_CKC_SMP);
	}	



	private void
	initServerCall()
			throws UserException
	{         
		// CORBA out parameters, which i_ch_chk fills in.
		IntHolder   chart_design_id  =  new IntHolder();
		ShortHolder norm_mode        =  new ShortHolder();


		// Sends the channel id and ckc id, and receives the normalization mode in norm_mode.
		SpaceServersWrapper.getAppServer()
		.getFunctions()
		.i_ch_chk(  dataObject.getChId(),dataObject.getCkcId(),
				chart_design_id,norm_mode
				);

		String[]                cfValues             =   dataObject.getCFValues();
		List<CustomField>       cfs                  =   CustomFieldsManager.getCustomFields(cfValues, CustomFieldsManager.OBJ_TYPE_SPC_CHANNEL);
		DataLDS                 lds                  =   getLDS(); 

		// norm_mode.value is used as an ordinal into NormalizationMode.values(). For example, 1
		// selects the second constant, and a value outside the array's range throws
		// ArrayIndexOutOfBoundsException.
		ds.initQueryProperties(     
				NormalizationMode.values()[norm_mode.value],
				dataObject.getParameterName(),
				dataObject.getParameterUnit(),
				dataObject.getDigits(),
				lds.getId(),
				lds.getName(),
				dataObject.getParentLdsFolder().getId(),
				dataObject.getParentLdsFolder().getName(),
				queryTemplate.getId(),
				queryTemplate.getName(),
				dataObject.getId(),
				dataObject.getName(),
				dataObject.getChId(), 
				dataObject.getCkcId(),
				dataObject.getDivision().getId(),
				dataObject.getOwner().getLoginName(),
				dataObject.getLimits(),
				cfs,
				dataObject.getStatSetup().getSetupId()
				);

		initExkeysAndDakeys(lds);
		
		// Set on every load, after keys and properties are initialised.
		select_raw_flag		=  "Y";
	}
}
