/*
 * Writes key/value property records that describe a set of violation data providers to a
 * BufferedWriter. The header comes from the first provider: the chosen parameter and tsg pair, the
 * lds id, the routing list, and the counts and names of the exkeys and dakeys. The number of
 * providers follows. Then each provider in array order makes its raw values available and writes
 * its sample data and its tsg CA alarm data under its index. IOException propagates to the caller.
 */
package com.talriro.space.common;

import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyKey;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.space.core.WriteUtilities;

import java.io.BufferedWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Minimal class for write info for user defined violation events.
 */
public final class SpcDataProviderWriter {
	
	private static Logger logger = Logger.getLogger(SpcDataProviderWriter.class);
	
	private IViolationDataProvider[] dataProviders;
	private int paramIdx;
	private int tsgIdx;
	
	SpcDataProviderWriter(IViolationDataProvider[] theDataProviders, int displayedParamIdx, int displayedTsgIdx) {
		dataProviders = theDataProviders;
		paramIdx = displayedParamIdx;
		tsgIdx = displayedTsgIdx;
	}
	
	public void writeInfo(BufferedWriter writer) throws IOException {
		// The array must hold at least one provider, since the header is always taken from index
		// 0.
		IViolationDataProvider provider = dataProviders[0];
		SpcSample dp = provider.getSample();
		String[] exkeyNames = (String[])dp.get(KeyKey.ALL_EXKEY_NAMES);
		int exkeyCount = exkeyNames.length;
		String[] dakeyNames = (String[])dp.get(KeyKey.ALL_DAKEY_NAMES);
		int dakeyCount = dakeyNames.length;

		ViolationEventContext violEvCtx = provider.getViolationEventContext();
		// write information about content
		WriteUtilities.writeProperty(writer, "tsg.chosen", paramIdx + "." + tsgIdx);
		WriteUtilities.writeProperty(writer, "lds_id", dp.get(DsKey.LDS_ID));
		WriteUtilities.writeProperty(writer, "routing_list", violEvCtx.getRoutingList());
		WriteUtilities.writeProperty(writer, "exkey_num", exkeyCount);
		WriteUtilities.writeProperty(writer, "dakey_num", dakeyCount);
		for(int i=0;i<exkeyCount;++i) {
			WriteUtilities.writeProperty(writer, "exkey.name." + i, exkeyNames[i]);
		}
		for(int i=0;i<dakeyCount;++i) {
			WriteUtilities.writeProperty(writer, "dakey.name."+i, dakeyNames[i]);
		}
		WriteUtilities.writeProperty(writer, "parameter_num", dataProviders.length);
		//for all dataproviders write...
		for(int dsIdx=0;dsIdx<dataProviders.length;++dsIdx) {
			IViolationDataProvider ds = dataProviders[dsIdx];
			try {
				// This is called before this provider's sample is read and written.
				ds.makeRawValuesAvailable();
				
				SpcSample sample = ds.getSample();
				violEvCtx = ds.getViolationEventContext();
				
				sample.writeSampleData(writer, violEvCtx, dsIdx);
				// The prefix carries the provider index, for example "parameter.0." for the first
				// one.
				violEvCtx.writeTsgCaAlarmData(writer, "parameter." + dsIdx + ".");
			}
			catch(UserException ue) {
				// A provider that raises UserException is skipped, so later providers are still
				// written while any output already written for it stays in the writer.
				logger.error("UserException ocured", ue);
			}
		}
	}
}
