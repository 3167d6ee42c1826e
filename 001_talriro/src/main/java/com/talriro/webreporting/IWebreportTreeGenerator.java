package com.talriro.webreporting;

import java.util.Hashtable;

/**
 * Builds property files for the report browsing tree. The genTree arrays are parallel, indexed by
 * the same report row.
 */
public interface IWebreportTreeGenerator
{
	/**
	 * Sets the path to the directory, where to put the properties file.
	 * 
	 * @param propertiesDirectory The path to the directory for the properties file.
	 */
	public void setPropertiesPath(String propertiesDirectory);

	/**
	 * Generate a new webreporting selection tree.
	 * 
	 * @param htRdCustomerFields report contexts with key 'report_def_id'
	 */
	public void genTree(String[] lds_name, String[] folder_name, int[] report_def_id,
						String[] rep_def_name, int[] report_id, String[] report_type,
						int[] execution_time, int[] rep_sel_end_time,
						short[] report_display_type, String[] report_filename, 
						String[] report_filetype, Hashtable<Integer, WebReportContext> htRdCustomerFields);
}
