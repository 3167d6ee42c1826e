package com.talriro.jfc.utility;

import javax.swing.table.TableModel;

/**
 * Gives the model of a table for an export, e.g. with all the rows that the view shows only page
 * by page.
 */
public interface IExportTableModelProvider
{
	/**
	 * @return the model to export, or null if there is nothing to export
	 * @throws Exception if the rows cannot be read
	 */
	TableModel getExportModel() throws Exception;
}
