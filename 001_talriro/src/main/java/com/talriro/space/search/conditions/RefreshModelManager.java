package com.talriro.space.search.conditions;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.servers.SpaceServersWrapper;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * Fetches names for id lists of four node kinds into static holders; each call replaces the
 * previous results for its kind only.
 */
public class RefreshModelManager {

	/**
	 * Shared empty holders passed in the slots of the kinds not requested.
	 */
	private static final ShortHolder ZERO_NUM        = new ShortHolder((short)0);
	private static final long_sequenceHolder ZERO_ID = 
		new long_sequenceHolder(new int[0]);
	private static final string_sequenceHolder ZERO_NAME = 
		new string_sequenceHolder();

	/** Global Id's and names of the modeling_tree nodes */
	/** Folders */
	static ShortHolder folder_num = null;
	static long_sequenceHolder folder_id = null;
	static string_sequenceHolder folder_name = null;
	/** CAs */
	static ShortHolder ca_num = null;
	static long_sequenceHolder ca_id = null;
	static string_sequenceHolder ca_name = null;
	/** Alarms */
	static ShortHolder alarm_num = null;
	static long_sequenceHolder alarm_id = null;
	static string_sequenceHolder alarm_name = null;
	/** TSGs */
	static ShortHolder tsg_num = null;
	static long_sequenceHolder tsg_id = null;
	static string_sequenceHolder tsg_name = null;

	public static void getFoldersFromServer(int[] ids) throws UserException{

		// Null ids makes no call and keeps the previous results.
		if (ids == null)
			return;
		// get Folders descriptions from the server
		// set global variables with names and id's
		folder_num  = new ShortHolder((short)ids.length);
		folder_id   = new long_sequenceHolder(ids);
		// The fields are set before the call, so if it throws they hold the new ids and an
		// unfilled name holder.
		folder_name = new string_sequenceHolder ();

		// Argument order is the counts for folders, CAs, alarms and TSGs, then id and name pairs
		// in the same order; only the folder slots carry data here.
		SpaceServersWrapper.getAppServer().getFunctions().i_get_names(
				folder_num, ZERO_NUM, ZERO_NUM, ZERO_NUM, folder_id, folder_name, 
				ZERO_ID, ZERO_NAME, ZERO_ID, ZERO_NAME, ZERO_ID, ZERO_NAME);
	}
	
	public static void getCAsFromServer(int[] ids) throws UserException{

		if (ids == null)
			return;
		// get CA's descriptions from the server
		// set global variables with names and id's
		ca_num  = new ShortHolder((short)ids.length);
		ca_id   = new long_sequenceHolder(ids);
		ca_name = new string_sequenceHolder ();

		// Same order; only the CA count and the CA id and name pair carry data.
		SpaceServersWrapper.getAppServer().getFunctions().i_get_names(
				ZERO_NUM, ca_num, ZERO_NUM, ZERO_NUM, ZERO_ID, ZERO_NAME, 
				ca_id, ca_name, ZERO_ID, ZERO_NAME, ZERO_ID, ZERO_NAME);
	}
	
	public static void getAlarmsFromServer(int[] ids) throws UserException{

		if (ids == null)
			return;
		// get Alarms descriptions from the server
		// set global variables with names and id's
		alarm_num  = new ShortHolder((short)ids.length);
		alarm_id   = new long_sequenceHolder(ids);
		alarm_name = new string_sequenceHolder ();

		// Same order; only the alarm count and the alarm id and name pair carry data.
		SpaceServersWrapper.getAppServer().getFunctions().i_get_names(
				ZERO_NUM, ZERO_NUM, alarm_num, ZERO_NUM, ZERO_ID, ZERO_NAME, 
				ZERO_ID, ZERO_NAME, alarm_id, alarm_name, ZERO_ID, ZERO_NAME);
	}

	public static void getTSGsFromServer(int[] ids) throws UserException{

		if (ids == null)
			return;
		// get TSGs descriptions from the server
		// set global variables with names and id's
		tsg_num  = new ShortHolder((short)ids.length);
		tsg_id   = new long_sequenceHolder(ids);
		tsg_name = new string_sequenceHolder ();

		// Same order; only the TSG count and the TSG id and name pair carry data.
		SpaceServersWrapper.getAppServer().getFunctions().i_get_names(
				ZERO_NUM, ZERO_NUM, ZERO_NUM, tsg_num, ZERO_ID, ZERO_NAME, ZERO_ID, 
				ZERO_NAME, ZERO_ID, ZERO_NAME, tsg_id, tsg_name);
	}
}
