/*
 * Extends the table import contract with ex and da key-value arrays, a sample date, an end() call
 * and registration of sample-read listeners.
 */
package com.talriro.space.inputclient.csvimp;

import com.talriro.utility.export.ITableImportModel;

import java.util.Date;

public interface ICSVImportModel extends ITableImportModel
{
	public String[] getExKeyValues();
	public String[] getDaKeyValues();
	public Date getSampleDate();
	public void addImportListener(IImportListener l);
	public void removeImportListener(IImportListener l);
	public void end();
}
