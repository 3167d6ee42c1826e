package com.talriro.space.export;

import com.talriro.navigator.hierarchy.AbstractAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.utility.CamVector;
import com.talriro.utility.StringShort;

import java.io.File;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * <p>This class represents process automation export of data using DataAcquisition format (DFD)
 * and ASCII formats (TXT) and (CSV).</p>
 * <p>The first phase after action initialization is check of the parameters. Then the exporter
 * is constructed and started using parameters set.</p>
 */
public abstract class AutomationExport extends AbstractAutomationAction
{
	/**
	 * The local Logger
	 */
	private static Logger log4j = Logger.getLogger(AutomationExport.class);

	/**
	 * The starting date of the data export.
	 */
	protected Date selectFrom;

	/**
	 * The ending date of the data export.
	 */
	protected Date selectTo;
	
	/**
	 * The exporter that is used to perform the data export.
	 */
	protected Exporter exporter;


	// implementation of the abstract methods
	/**
	 * {@inheritDoc}
	 */
	public String getActionName()
	{
		return "export";
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream log) throws IllegalArgumentException
	{
		// Runs before the parameter check, which reads actionParameters.
		super.performAction(theTarget, theActionParameters, log);
		// Cleared so that a cancel() arriving before the new exporter exists is ignored instead of
		// reaching an earlier one.
		exporter = null;

		if (!isParametersOK())
			return false;
		
		ExportOrder expOrder = getExportOrder();
		if (expOrder == null)
		{
			printLogMessage("ERROR: The export cannot be done");
            return false;
		}
	
        // sets properties and exports the data set
		ExportProperties ep = expOrder.getExportProperties();
		setParameters(ep);
		exporter = Exporter.createExporter(expOrder,false);
		exporter.startExport();
	
		// The follow-up application starts only when the export was not cancelled.
		if (exporter.isCanceled())
			printLogMessage("WARNING: The export was interrupted by user");
		else
			expOrder.startApplication(null);
	
		// A cancelled export counts as failed even if the exporter reports success.
		boolean result = exporter.isExportOK() && !exporter.isCanceled();
		Exception e = exporter.getException();
		if (e!=null)
			log4j.warn("", e);
	
		// Cleared so that a later cancel() does nothing.
		exporter = null;
		return result;
	}
	
	/**
	 * The abstract method for properties collection.
	 * 
	 * @return The proper export order depending on the implementation type
	 */
    protected abstract ExportOrder getExportOrder();
	
    
    /**
	 * Check the set of arguments for validity and sets internal fields to its needed formats.
	 *
	 * @return     true, if parameters are valid, false otherwise
	 */
	protected boolean isParametersOK()
	{
		// the property file
		String filePath = actionParameters.getProperty("file", "");
		if (filePath.length() == 0)
		{
			printLogMessage("ERROR: The path and name of the resulting export file is not provided");
			return false;
		}
	
		File file = new File(filePath);
	
		if (file.isDirectory())
		{
			printLogMessage("ERROR: The export file name should be specified");
			return false;
		}
	
		// Tests writability by deleting any existing file at the path and creating an empty one in
		// its place. An existing file is therefore removed even when a later check fails.
		try
		{
			boolean created = true;
			if (file.exists())
				created = file.delete();
	
			if (!created || !file.createNewFile())
			{
				printLogMessage("ERROR: The export file cannot be created");
				return false;
			}
			file.delete();	// deletes this temporary created file
		}
		catch (Exception e)
		{
			printLogMessage("ERROR: " + e.getMessage());
			return false;
		}
	
		// the file format
		String fileType = actionParameters.getProperty("file_type", "");
		if (fileType.length() == 0)
		{
			printLogMessage("ERROR: The format of the export file is not provided");
			return false;
		}
	
		// Accepted formats, ignoring case. setParameters maps them to fileType 1, 2 and 3.
		if (fileType.compareToIgnoreCase("dfd") != 0 &&
			fileType.compareToIgnoreCase("txt") != 0 &&
			fileType.compareToIgnoreCase("csv") != 0)
		{
			printLogMessage("ERROR: The format of the export file is not suported");
			return false;
		}
	
	
		// the selection interval properties
		String select_from = actionParameters.getProperty("select_from", "");
		String select_to = actionParameters.getProperty("select_to", "");
	
		// parses date format: 29/01/2004 15:46:00
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// An empty select_from means the epoch (Date(0)), and an empty select_to means now.
		if (select_from.length() == 0)
			selectFrom = new Date(0);
		else
		{
			// With a ParsePosition, parse returns null on failure instead of throwing. Trailing
			// text after a valid date is ignored.
			selectFrom = sdf.parse(select_from, new ParsePosition(0));
			if (selectFrom == null)
			{
				printLogMessage("ERROR: The format of the select_from date is wrong");
				return false;
			}
		}
		if (select_to.length() == 0)
			selectTo = new Date();
		else
		{
			selectTo = sdf.parse(select_to, new ParsePosition(0));
			if (selectTo == null)
			{
				printLogMessage("ERROR: The format of the select_to date is wrong");
				return false;
			}
		}
		// Equal dates are accepted.
		if (selectFrom.after(selectTo)) {
			printLogMessage("ERROR: The select_from date is after select_to date");
			return false;
        }
	
		try {
			// Parsed here so that setParameters can parse it again without catching the exception.
			// Zero is allowed and means no sample limit.
			int selectLast = Integer.parseInt(actionParameters.getProperty("select_last", "0"));
			if (selectLast >= 0)
				return true;
			printLogMessage("ERROR: The select_last is a negative number");
			return false;
		}
		catch (NumberFormatException e) {
			printLogMessage("ERROR: The select_last is not an integer number");
			return false;
		}
	}
	
	/**
	 * Sets the export properties to the properties set through this action (after
	 * check).
	 *
	 * @param		ep The export properties to fill in.
	 */
	protected void setParameters(ExportProperties ep)
	{
		ep.fileName = actionParameters.getProperty("file", "");
		String fileType = actionParameters.getProperty("file_type", "");
		// "dfd" maps to TYPE_QS, "csv" to TYPE_CSV, and anything else to TYPE_ASCII, which after the
		// check can only be "txt". ChannelExportOrder tests TYPE_QS for DFD.
		if (fileType.compareToIgnoreCase("dfd") == 0)
			ep.fileType = ExportProperties.TYPE_QS;
		else if (fileType.compareToIgnoreCase("csv") == 0)
			ep.fileType = ExportProperties.TYPE_CSV;
		else
			ep.fileType = ExportProperties.TYPE_ASCII; 
	
		// Boolean.valueOf is true only for "true", ignoring case. Any other text gives false.
		ep.exportFlaggedSamples = Boolean.valueOf( actionParameters.getProperty("export_flagged", "false"));
	
		ep.exportRawValues = Boolean.valueOf( actionParameters.getProperty("export_raw_values", "false"));
		ep.exportRawLevelFlags = Boolean.valueOf( actionParameters.getProperty("export_raw_level_flags", "false"));
		ep.exportAttributiveDetails = Boolean.valueOf( actionParameters.getProperty("export_attributive_data", "false"));
		ep.generateHeader = Boolean.valueOf( actionParameters.getProperty("generate_header", "false"));
		ep.generateColumnHeaders = Boolean.valueOf( actionParameters.getProperty("generate_column_header", "false"));
		ep.applLink = actionParameters.getProperty("app_link", "");
	
		int selectLast = Integer.parseInt(actionParameters.getProperty("select_last", "0"));
	
		// Milliseconds become whole seconds. For example, 1000000000000 ms gives 1000000000. A
		// null date, possible only if the check was skipped, gives 0.
		int from = selectFrom == null ? 0 :(int) (selectFrom.getTime()/1000);
		int to = selectTo == null ? 0 :(int) (selectTo.getTime()/1000);
	
		SpcSelectionInterval se = new SpcSelectionInterval(from, to, 7, selectLast, false);
		// The at-most-samples restriction is set only for a positive select_last.
		if (selectLast > 0)
			se.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
	
		ep.setSelectionInterval(se);

		CamVector<StringShort> columns = new CamVector();
		String fieldsToExport = actionParameters.getProperty("fields_to_export", "");
		// Tokens are not trimmed. "Flags, Comments" yields " Comments", which does not match and
		// is added as a plain field name of kind 3. An empty value gives no columns.
		StringTokenizer tokenizer = new StringTokenizer(fieldsToExport, ",");
		while (tokenizer.hasMoreElements())
		{
			String key = tokenizer.nextToken();
			if (key.equals("Flags"))
				columns.add(new StringShort(ExportOrder.FLAGS_COL, (short) 2));
			else if (key.equals("Comments"))
				columns.add(new StringShort(ExportOrder.COMMS_COL, (short) 2));
			else if (key.equals("Spec Limits"))
				columns.add(new StringShort(ExportOrder.SPECS_COL, (short) 2));
			else if (key.equals("External Spec Limits"))
				columns.add(new StringShort(ExportOrder.EXT_SPECS_COL, (short) 2));
			else if (key.equals("Control Limits"))
				columns.add(new StringShort(ExportOrder.LIMS_COL, (short) 2));
			else if (key.equals("Violations"))
				columns.add(new StringShort(ExportOrder.VIOLS_COL, (short) 2));
			else if (key.equals("Moving Values"))
				columns.add(new StringShort(ExportOrder.MOVVALS_COL, (short) 2));
			else if (key.equals("Moving Limits"))
				columns.add(new StringShort(ExportOrder.MOVLIMS_COL, (short) 2));
			else if (key.equals("Alarm Limits"))
				columns.add(new StringShort(ExportOrder.ALARM_LIMS_COL, (short) 2));
			else if (key.equals("Normalized Values"))
				columns.add(new StringShort(ExportOrder.NORM_VALS_COL, (short) 2));
			else if (key.equals("Normalized Limits"))
				columns.add(new StringShort(ExportOrder.NORM_LIMS_COL, (short) 2));
			else
				columns.add(new StringShort(key, (short) 3));
		}
		ep.columnSelect = columns;

		// export only samples for this channel
		ep.exportCKCs = 1;
	}

    @Override
    public void cancel()
    {
    	// exporter is non-null only while performAction is exporting.
    	if (exporter != null)
    		exporter.cancel();
    }

		
}
