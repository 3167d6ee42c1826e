/*
 * Runs a saved search without user interaction and writes its results to a CSV file. performAction
 * works on a copy of the search definition, fills its conditions from the action parameters and
 * gathers result rows from every page. It then works out which column of each row feeds each
 * exported column. Next it passes itself to CSVTableExporter as the export model, which pulls the
 * header through getColumnHeaders and the rows through getRowValues until that returns null. rows,
 * columnNames and columnIndexes must be filled by performAction before the exporter reads them.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.CTVPPreferences;
import com.talriro.jfc.utility.ColNamePos;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.AbstractAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.search.Condition;
import com.talriro.space.search.SpaceSearch;
import com.talriro.utility.Utilities;
import com.talriro.utility.export.CSVTableExporter;
import com.talriro.utility.export.ITableExportModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DataSearchAutomationAction extends AbstractAutomationAction implements
	ITableExportModel {

	private static Logger log4j = Logger.getLogger(DataSearchAutomationAction.class);

	/**
	 * Result rows from all pages, read by getRowValues; set to null when the export ends or the
	 * action is cancelled.
	 */
	private List<DataObject> rows;

	/**
	 * Index of the next row getRowValues returns.
	 */
	private int curRowNr;

	/**
	 * Exported column names, taken from the saved table preferences if present, else from the
	 * search's own headers.
	 */
	private String[] columnNames;

	// indexes into the column values row array of the object to access column value
	private int[] columnIndexes;

	/**
	 * constructor
	 */
	public DataSearchAutomationAction() {
		super();
	}

	public String getActionName() {
		return "search";
	}

	public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream log)
		throws IllegalArgumentException {
		PrintStream errorPrintStream = new PrintStream(log);

		// clone the search in order to change the appearance
		theTarget = (IHierarchy)(((DataSearchDefinition)theTarget).cloneForAutomation());

		// first call super to set up as usual
		if (!super.performAction(theTarget, theActionParameters, log)) {
			errorPrintStream.println("error calling super.performAction");
			return false;
		}

		// get file property
		String csvFileName = theActionParameters.getProperty("file");
		// The file property is required; the CSV is written to that path, replacing any existing
		// file.
		if (csvFileName == null) {
			errorPrintStream.println("file property not specified");
			return false;
		}

		File csvFile = new File(csvFileName);
		FileOutputStream os = null;
		PrintWriter pw = null;

		try {
			os = new FileOutputStream(csvFile);

			// fill prompts and return false on errors
			if (!this.fillPrompts()) {
				// Returning here still runs the finally block, which closes the file already
				// opened.
				return false;
			}
			// collect all entries
			List<DataObject> children = this.target.getChildren();
			// The first page is copied so that adding later pages leaves the target's own child
			// list unchanged.
			rows = new ArrayList<DataObject>(children);
			// scroll
			while (this.target.isForwardScrollable()) {
				// Each scroll to the right loads the next page, whose first entry is dropped
				// before the rest is appended.
				this.target.scroll(ScrollDir.RIGHT);
				List<DataObject> v = this.target.getChildren();
				v.remove(0);
				rows.addAll(v);
			}

			DataSearchDefinition dsd = (DataSearchDefinition)this.target;
			// ensure the parameters are present
			dsd.loadSettings();
			// 1. get column names
			CTVPPreferences preferences = CTVPPreferences.readFrom(dsd);
			ColNamePos[] cnp = null;
			// 1.1 from preferences
			if (preferences != null) {
				cnp = preferences.getCnp();
			}
			int colCount = 0;
			if (cnp != null) {
				// 1.2 do we have col name+pos ?
				colCount = cnp.length;
				// 1.2.1 then fill columnNames
				columnNames = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					columnNames[i] = cnp[i].getName();
				}
			}
			else {
				//1.3 else take them from us
				columnNames = ((DataSearchDefinition)this.target).getColumnHeaders();
				// Without a saved layout, every header of the search is exported.
				colCount = columnNames.length;
			}

			// allocate columnIndexes array
			columnIndexes = new int[colCount];
			// 2. gather headers of our target
			String[] columnHeaders = ((DataObject)this.target).getColumnHeaders();
			// populate a map for the indexes, key=columnHeader value=index
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			int i;
			for (i = 0; i < columnHeaders.length; i++) {
				// Maps header text to its column index, so a repeated header keeps its last index.
				map.put(columnHeaders[i], i);
			}
			// 3. now run through the column names and see if we have the
			// header in our map to get the index
			for (i = 0; i < colCount; i++) {
				String colHeader = columnNames[i];
				Integer value = map.get(colHeader);
				// A name with no matching header gets -1; e.g. names Name and X against headers Id
				// and Name give indexes 1 and -1.
				columnIndexes[i] = (value != null) ? value.intValue() : -1;
			}

			pw = new PrintWriter(os);
			CSVTableExporter exp = new CSVTableExporter(pw, this);
			// The exporter calls back into getColumnHeaders and getRowValues on this object.
			exp.export();

		}
		catch (Exception e) {
			// Any failure while collecting or exporting is logged and makes the action return
			// false.
			log4j.warn(errorPrintStream, e);
			return false;
		} finally {
			try {
				// The writer is closed before the stream it wraps.
				if (pw != null) pw.close();
				if (os != null) os.close();
			}
			catch (IOException e) {
				log4j.warn(errorPrintStream, e);
				return false;
			}
			finally {
				errorPrintStream.flush();
			}
		}

		String exeFileName = theActionParameters.getProperty("app_link");
		if (exeFileName != null) {
			// When app_link is set, that command is run with the CSV path once the file is
			// written.
			Utilities.executeCommand(exeFileName, csvFileName, null);
		}

		return true;
	}

	/**
	 * fills the prompts
	 */
	private boolean fillPrompts() {
		// Stops with false at the first condition whose parameters fail to read or which is
		// invalid after being given the parent LDS and refreshed.
		DataSearchDefinition search = (DataSearchDefinition)target;
		SpaceSearch ss = search.getSpaceSearch();

		// check the new conditions
		Condition[] conditions = ss.getSelectedConditions();

		// update the conditions attributes
		for (int i = 0; i < conditions.length; i++) {
			Condition cond = conditions[i];

			log4j.info("Processing condition " + cond.getName());

			// 1. set the parameters
			String errorMsg = cond.readProperties(this.actionParameters, false, true);
			if (errorMsg != null) {
				log4j.error("Error : " + errorMsg);
				return false;
			}
			// 2. pass the parent LDS to the condition
			cond.setCustomProperty("com.talriro.space.data.DataLDS", search.getParentLds());
			// 3. refresh
			cond.refresh();
			// 4. validness ?
			if (!cond.isValid(false)) {
				log4j.info("Condition " + cond.getName() + " is invalid!!");
				return false;
			}
		}

		return true;
	}

	public void cancel() {
		super.cancel();
		// With rows cleared, later getRowValues calls return null at once.
		rows = null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talriro.utility.export.ITableExportModel#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		// The header is one preformatted line of quoted names joined by commas, e.g. Id and Name
		// give "Id","Name".
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < columnNames.length; i++) {
			if (i > 0) {
				buf.append(',');
			}
			buf.append('\"').append(columnNames[i]).append('\"');
		}
		return new String[] {buf.toString()};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talriro.utility.export.ITableExportModel#getHeaderLines()
	 */
	public String[] getHeaderLines() {
		return new String[] {};
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.talriro.utility.export.ITableExportModel#getRowValues()
	 */
	public Object[] getRowValues() throws Exception {
		if (rows != null && curRowNr < rows.size()) {
			// get the object
			DataObject child = rows.get(curRowNr++);
			// allocate new array
			int colCount = columnNames.length;
			Object[] rawValues = new Object[colCount];
			// get column values
			for (int i = 0; i < colCount; i++) {
				// A column whose index is -1 becomes an empty string.
				rawValues[i] = (columnIndexes[i] >= 0) ? child.getColumnValue(columnIndexes[i]) : "";
			}
			return rawValues;
		}
		// Once all rows are returned, rows is released and null tells the exporter no rows remain.
		rows = null;
		return null;
	}
}
