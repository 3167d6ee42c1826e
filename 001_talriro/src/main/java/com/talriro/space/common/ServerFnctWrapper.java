package com.talriro.space.common;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.server.space.offline.functions;
import com.talriro.space.annotations.ChartAnnotationsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Wrapper class managing the Orb server object together with calling the server directly. 
 * 
 */
public final class ServerFnctWrapper {
	
    /**
     * Shared by every static helper; the three server references stay null until init has run, so
     * any call before it fails with a NullPointerException.
     */
    private static Logger logger = Logger.getLogger(ServerFnctWrapper.class);
	
    
    private static functions appServerFunctions = null;
    private static functions appServerFunctionsAlt = null;
    private static functions appHistoryServer = null;

    private static ChartAnnotationsService annotationsService;
	
    
    /**
     * Must run before any call_ method or getter is used. Calling it again replaces all three
     * servers and builds a new annotations service from the given properties.
     */
    public static void init(functions theAppServerFunctions, functions theAppServerFunctionsAlt, functions theAppHistoryServer, Properties props) {
 		appServerFunctions = theAppServerFunctions;
 		appServerFunctionsAlt = theAppServerFunctionsAlt;
		appHistoryServer = theAppHistoryServer;
 		
 		annotationsService = new ChartAnnotationsService(props);
        }
	

	public static functions getAppHistoryServer() {return appHistoryServer;}
	public static functions getAppServerFunctions() {return appServerFunctions;}
	public static functions getAppServerFunctionsAlt() {return appServerFunctionsAlt;}
	public static ChartAnnotationsService getChartAnnotationsService() {return annotationsService;}
	
	/**
	 * Wrapper/Helper for calling IDL w_flg_com2
	 * 
	 * @param sample
	 * @param set_viol_comment
	 * @param val_type_id
	 * @param viol_comment
	 * @param set_spc_flag
	 * @param set_com_intern
	 * @param spc_com_intern
	 * @param author
	 * @throws UserException
	 */
	public static void call_w_flg_com(SampleChCkcId sample, String set_viol_comment,
                                          int val_type_id, String viol_comment,
		                                  String set_spc_flag, String set_com_intern, 
		                                  String spc_com_intern, String author) throws UserException {
		
        int sampleId = sample.getSample();
        int chId = sample.getCh();
        int ckcId = sample.getCkc();
        // Server time stamp in whole seconds since the epoch, truncated to int. For example,
        // 1,700,000,123,456 ms becomes 1,700,000,123. It stays valid only while the seconds fit
        // into an int (up to 2,147,483,647).
        int viol_comment_date = (int) (System.currentTimeMillis()/1000);


        // --- Wrapper for w_flg_com2
		
		if (logger.isInfoEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("input w_flg_com2");
			dbgBuf.append("\nsample_id = ").append(sampleId);
			dbgBuf.append("\nch_id = ").append(chId);
			dbgBuf.append("\nckc_id = ").append(ckcId);
			dbgBuf.append("\nset_viol_comment = ").append(set_viol_comment);
			dbgBuf.append("\nval_type_id = ").append(val_type_id);
			dbgBuf.append("\nviol_comment = ").append(viol_comment);
			dbgBuf.append("\nviol_comment_date = ").append(viol_comment_date);
			dbgBuf.append("\nset_spc_flag = ").append(set_spc_flag);
			dbgBuf.append("\nset_com_intern = ").append(set_com_intern);
			dbgBuf.append("\nspc_com_intern = ").append(spc_com_intern);
			dbgBuf.append("\nauthor = ").append(author);
			
			logger.info(dbgBuf.toString());
		}
		
		// The duration is logged in the finally block, so it is reported for failed calls as well
		// as successful ones.
		long start = System.currentTimeMillis();
		try {
			appServerFunctions.w_flg_com2(sampleId, chId, ckcId, 
										  set_viol_comment, 
										  val_type_id,
										  viol_comment,
										  viol_comment_date, 
										  set_spc_flag,
										  set_com_intern, 
										  spc_com_intern, 
										  author);
		}
		catch (UserException e) {
			// The exception is logged here and rethrown, so callers still see the server error.
			logger.error("w_flg_com2", e);
			throw e;
		}
		finally {
			if (logger.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				logger.info("w_flg_com2: " + (end - start) + " msec");
			}
		}
	}
	




	/**
	 * Wrapper/Helper for resetting a control chart
	 * 
	 * @param ckcNum  the number of channels + cind to reset
	 * @param chId    an array containing the channel ids
	 * @param ckcId   an array containing the cind ids
	 * @param resetDate
	 * @param revisionComment
	 * @throws UserException
	 */
	public static void call_w_reset_date(short ckcNum, int [] chId, int [] ckcId,
			                    Date resetDate, String revisionComment, String updatedBy) throws UserException {
		
		if (logger.isInfoEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("input w_reset_date");
			dbgBuf.append("\nckcNum = ").append(ckcNum);
			dbgBuf.append("\nchId = ").append(Arrays.toString(chId));
			dbgBuf.append("\nckcId = ").append(Arrays.toString(ckcId));
			dbgBuf.append("\nreset date = ").append(resetDate);
			dbgBuf.append("\nrev comm = ").append(revisionComment);
			dbgBuf.append("\nupdated by = ").append(updatedBy);
			
			logger.info(dbgBuf.toString());
		}
		
		long start = System.currentTimeMillis();
		try {
			// The reset date is sent as int seconds, so a null resetDate fails here. ckcNum is
			// passed as given and is not checked against the lengths of chId and ckcId.
			appServerFunctions.w_reset_date2(ckcNum, (int)(resetDate.getTime() / 1000), 
					                         revisionComment, updatedBy, chId, ckcId);
		}
		catch (UserException e) {
			logger.error("w_reset_date", e);
			throw e;
		}
		finally {
			if (logger.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				logger.info("w_reset_date: " + (end - start) + " msec");
			}
		}
	}

	/**
	 * Wrapper/Helper for getting static channel information 
	 * 
	 * @param appServer  the console server
	 * @param chIds      an array of channel ids
	 * @param chNames    the channels names are returned in this array
	 * @param owners     the channels owners are returned in this array
	 * @param divisions  the channels owning divisions are returned in this array 
	 * @return  true if successful
	 * @throws UserException
	 */
	public static boolean getChInfo(functions appServer, 
									int [] chIds, String [] chNames,
			                        String [] owners, int [] divisions) 
		throws UserException {
		
		// The channel count is narrowed to short, so more than 32,767 ids would wrap. The holder
		// is in/out, and the check after the call compares the value the server returned with the
		// input length.
		ShortHolder channel_number = new ShortHolder((short) chIds.length);
		IntHolder ch_keys_num = new IntHolder();
		long_sequenceHolder ch_id = new long_sequenceHolder(chIds);
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		string_sequenceHolder owner = new string_sequenceHolder();
		long_sequenceHolder perm_domain_id = new long_sequenceHolder();
		
		string_sequenceHolder ch_name = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		string_sequenceHolder author = new string_sequenceHolder();
		long_sequenceHolder created = new long_sequenceHolder();
		long_sequenceHolder updated = new long_sequenceHolder();
		string_sequenceHolder updated_by = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		IntHolder cf_num = new IntHolder();
		string_sequenceHolder cf_values = new string_sequenceHolder();
		
		// extended ch keys
		long_sequenceHolder ch_id_key = new long_sequenceHolder();
		short_sequenceHolder exkey_id = new short_sequenceHolder();
		string_sequenceHolder exkey_filter = new string_sequenceHolder();
		
		if (logger.isInfoEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("input i_ch_info");
			dbgBuf.append("\nchannel_number = ").append(channel_number.value);
			
			for (int i = 0; i < chIds.length; i++) {
				dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
			}
			logger.info(dbgBuf.toString());
		}
		
		long start = System.currentTimeMillis();
		try {
			appServer.i_ch_info(channel_number, cf_num,
					ch_keys_num, ch_id,	parameter_name,
					parameter_unit,	owner, perm_domain_id, 
					ch_name, ch_state, author, created, updated, updated_by,
					folder_id, cf_values,
					ch_id_key, exkey_id, exkey_filter);
		}
		catch (UserException e) {
			logger.error("i_ch_info", e);
			throw e;
		}
		finally {
			if (logger.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				logger.info("i_ch_info: " + (end - start) + " msec");
			}
		}
		
		if (logger.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("output i_ch_info");
			dbgBuf.append("\nch_num = ").append(ch_keys_num.value);
						
			// The extended-key sequences are indexed by ch_keys_num, not by the channel count.
			for (int i = 0; i < ch_keys_num.value; i++) {
				dbgBuf.append("\nch_id[" + i + "] = " + ch_id_key.value[i]);
				dbgBuf.append("\nexkey_id[" + i + "] = " + exkey_id.value[i]);
				dbgBuf.append("\nexkey_filter[" + i + "] = " + exkey_filter.value[i]);
			}
			logger.debug(dbgBuf.toString());
		}
		
		// On a count mismatch the output arrays are left untouched and false is returned.
		if (channel_number.value != chIds.length) {
			logger.error("input channels != output channels");
			return false;
		}
		
		// copy output data according to input channels
		System.arraycopy(ch_name.value, 0, chNames, 0, chNames.length);
		// Copies as many entries as each caller array holds, so a caller array longer than the
		// returned sequence throws ArrayIndexOutOfBoundsException. Index j in the output matches
		// index j of the server's result.
		System.arraycopy(owner.value, 0, owners, 0, owners.length);
		System.arraycopy(perm_domain_id.value, 0, divisions, 0, divisions.length);
		
		return true;
	}
	

	/**
	 * Wrapper/Helper for getting static channel information with copy of its owner name and permission domain id
	 * 
	 * @param appServer
	 * @param ckcList  list of channel and cinds
	 * @return true if successful
	 * @throws UserException
	 */
	public static boolean getChInfo(functions appServer, ChCkcId [] ckcList)
		throws UserException {
		
		// Collect the distinct channel ids to query
		Set<Integer> chIds = new TreeSet<Integer>();
		// The TreeSet drops duplicate channel ids and orders them ascending, so each channel is
		// queried only once.
		for (int i = 0; i < ckcList.length; i++) {
			// only get it if owner hasn't been set
			if (ckcList[i].getOwner() == null) {
				// Only entries whose owner is still null trigger a query.
				chIds.add(ckcList[i].getCh());
			}
		}
		
		// if set is empty then we can return immediately
		if (chIds.size() == 0) 
			return true;
		
		// The ids array follows the set's ascending order, and names, owners and divs are filled
		// at the same indexes.
		int [] ids = new int[chIds.size()];
		int counter = 0;
		for (Integer chId : chIds) {
			ids[counter++] = chId;
		}
		String [] names = new String[ids.length];
		String [] owners = new String[ids.length];
		int [] divs = new int[ids.length];
		
		// On failure no entry of ckcList has been modified.
		if (!getChInfo(appServer, ids, names, owners, divs)) {
			return false;
		}
		
		// copy the channel owners to the corresponding ckc
		for (int i = 0; i < ckcList.length; i++) {
			// Every entry whose channel was queried is updated. This includes entries that already
			// had an owner, when another entry with the same channel had none. Ids are distinct,
			// so the break leaves after the only match.
			for (int j = 0; j < ids.length; j++) {
				if (ckcList[i].getCh() == ids[j]) {
					// set indicator names
					// set channel name only for channels (not for cinds)
					if (ckcList[i].getCkc() == 0) {
						ckcList[i].setName(names[j]);
					}
					else {
						// A cind entry (ckc != 0) always gets an empty name instead of the channel
						// name.
						ckcList[i].setName("");
					}
					ckcList[i].setOwner(owners[j]);
					ckcList[i].setDivision(Long.valueOf(divs[j]));
					break;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Wrapper/Helper for getting static channel information inclusive state.
	 * This is a more generic method compared to {@link #getChInfo(functions, int[], String[], String[], int[])}.
	 * 
	 * @param appServer the console server
	 * @param ckcs      the channels and cinds to query
	 * @return   the channels and cinds with state and custom field values, sorted
	 */
	public static List<ChCkcId> getChInfo2(functions appServer, 
	                                          List<ChCkcId> ckcs) { 
		
		// The holder is in/out. After the call, every loop below uses the count the server
		// returned, not ckcs.size().
		IntHolder channel_number = new IntHolder(ckcs.size());
		int [] chIds = new int[channel_number.value];
		int [] ckcIds = new int[channel_number.value];
		for (int i = 0; i < channel_number.value; i++) {
			chIds[i] = ckcs.get(i).getCh();
			ckcIds[i] = ckcs.get(i).getCkc();
		}
		
		long_sequenceHolder ch_id = new long_sequenceHolder(chIds);
		long_sequenceHolder ckc_id= new long_sequenceHolder(ckcIds);
		string_sequenceHolder parameter_name = new string_sequenceHolder();
		string_sequenceHolder parameter_unit = new string_sequenceHolder();
		string_sequenceHolder ch_state = new string_sequenceHolder();
		long_sequenceHolder folder_id = new long_sequenceHolder();
		IntHolder cf_num = new IntHolder();
		string_sequenceHolder cf_values = new string_sequenceHolder();

		if (logger.isInfoEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("input i_ch_info");
			dbgBuf.append("\nchannel_number = ").append(channel_number.value);
			
			for (int i = 0; i < chIds.length; i++) {
				dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
				dbgBuf.append("\nckc_id[" + i + "] = " + ckc_id.value[i]);
			}
			logger.info(dbgBuf.toString());
		}
		
		long start = System.currentTimeMillis();
		try {
			appServer.i_ch_info2(channel_number, cf_num,
					                 ch_id, ckc_id, 
					                 parameter_name, parameter_unit,
									 ch_state, folder_id, cf_values
					                );
					
					
		}
		catch (UserException e) {
			// The exception is logged and not rethrown; this overload declares no UserException.
			logger.error("i_ch_info2", e);
			channel_number.value = 0;
		}
		finally {
			if (logger.isInfoEnabled()) {
				long end = System.currentTimeMillis();
				logger.info("i_ch_info2: " + (end - start) + "msec");
			}
		}
		
		if (logger.isDebugEnabled()) {
			StringBuffer dbgBuf = new StringBuffer("output i_ch_info2");
			dbgBuf.append("\nch_num = ").append(channel_number.value);
			
			for (int i = 0; i < channel_number.value; i++) {
				dbgBuf.append("\nch_id[" + i + "] = " + ch_id.value[i]);
				dbgBuf.append("\nckc_id[" + i + "] = " + ckc_id.value[i]);
				dbgBuf.append("\nstate[" + i + "] = " + ch_state.value[i]);
			}
			logger.debug(dbgBuf.toString());
		}
		
		// create a result list
		List<ChCkcId> resultCkcs = new ArrayList<ChCkcId>();
		for (int i = 0; i < channel_number.value; i++) {
			ChCkcId ckc = new ChCkcId(ch_id.value[i], ckc_id.value[i]);
			ckc.setState(ch_state.value[i]);
			
			// There are 20 custom field slots; the server sends cf_num values per row, one row
			// after the other.
			String [] cfs = new String[20];
			System.arraycopy(cf_values.value, i * cf_num.value, cfs, 0, cfs.length);
			ckc.setCfValues(cfs);
			
			resultCkcs.add(ckc);
		}
		
		// sort them
		Collections.sort(resultCkcs);
		
		return resultCkcs;
	}	
		
}
