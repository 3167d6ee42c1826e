/*
 * Wraps one row of a channel search result. It hands the row to a helper that maps table columns
 * to row values, and it keeps three report-result lists taken from fixed row positions.
 * getChoosenResult turns comma-separated id paths into full navigator paths and loads each object.
 * Each full path holds fixed node ids, the parsed ids and organization folders fetched from the
 * app server in one call. No loaded object gives a warning and null, one is returned directly, and
 * several open a modal table dialog that preselects the latest select end time.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.DataResult;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Helper class for results of a channel search<br>
 * Its purpose is to help reading the values from the result set
 * and to store the result's parameter which are used by other classes. 
 */
final class DataSearchChannelResult  {

/**
Variables
**/	
	private static final Class<?> clz = DataSearchChannelResult.class;
	private static Logger log4j = Logger.getLogger(clz);
	private DataSearchChannelResultHelper helper;

    /**
     * The ids of the report results associated with this result
     */
    private List<Number> reportResultIDs;
    /**
     * Comma-separated id paths, one per report result, in the form getRepResultsFromIdPaths
     * parses.
     */
    private List<String> reportResultIdPaths;
    private List<String> reportResultNamePaths;
    
/**
Constructor
**/



/**
 * Reads the report result lists from the column values
 */
DataSearchChannelResult(Object[] colValues, String []exKeyNames, CustomField[] cfs) {
    helper = new DataSearchChannelResultHelper(exKeyNames, cfs);
    helper.setColValues(colValues);

	// Row positions 134 to 136 hold the report-result lists; the casts are unchecked, so an
	// element of another type only fails when it is read.
	reportResultIDs = (List)colValues[134];
	reportResultIdPaths = (List)colValues[135];
	reportResultNamePaths = (List)colValues[136];
	if (log4j.isDebugEnabled()) {
	    log4j.debug("reportResultIDs = " + reportResultIDs);
	    log4j.debug("reportResultIdPaths = " + reportResultIdPaths);
	    log4j.debug("reportResultNamePaths = " + reportResultNamePaths);
	}
}


/**
Methods
**/

/**
 * Returns true if this result has related report results
 */
public boolean isReportResults() {
	// Only null counts as no report results; an empty but non-null list still returns true.
	return this.reportResultIDs != null;
}

public DataSearchChannelResultHelper getHelper() {
    return helper;
}


DataResult getChoosenResult() {
	// Expects isReportResults() to be true, since the static overload calls size() on this list.
	return getChoosenResult(this.reportResultIdPaths);
}


/**
 * If more than one, the user is asked to choose the one he wants.<br>
 * Else, the one available rep res is returned.<br>
 * If no one is available, a Message is shown and null is returned.<br>
 */
static DataResult getChoosenResult(List<String> repResultIdPaths) {
	List<DataResult> results = getRepResultsFromIdPaths(repResultIdPaths);
	if (results.size() == 0) {
		JOptionPane.showMessageDialog(Navigator.getNavigator(),
			Localizer.localize(clz,"msg.report_result_not_exists", 
				"The Report Result does not exist any more or " +
				"you don't have the read permission for them."),
			Localizer.localize(clz, "label.object_not_found", "Object not found"),
			JOptionPane.WARNING_MESSAGE);
		return null;	
	}	
	// With exactly one loaded result, index 0 is returned without asking.
	int choosenIdx = 0;
		
	if (results.size() > 1) {
		//ask if ambiguous
		choosenIdx = chooseFromAvailableRepResults(results);
		// A negative index means the dialog ended without a confirmed selection.
		if (choosenIdx < 0) return null;
	}

	return results.get(choosenIdx);						
}


/**
 * @param idPaths a list of id-path strings (each seperated by comma)
 * @return a list of the corresponding DataResult objects (if available)
 */	
static List<DataResult> getRepResultsFromIdPaths(List<String> idPaths) {
	List<DataResult> objects = new ArrayList<DataResult>();
	String idPath = null;
	int num = idPaths.size();
	// Every path starts with 8 entries: data-source node, three parsed ids, report-definitions
	// node, fourth id, report-result node, fifth id. "3,7,12,40,95" gives [DS,3,7,12,RD,40,RR,95].
	// Fewer than five tokens or a non-number throws an unchecked exception, which is not caught
	// here.
	int[][] idPathArr = new int[num][8];
	StringTokenizer tokenizer = null;
	DataResult result = null;
	try {
		for (int i = 0; i < num; i++) {
			idPath = idPaths.get(i);
			tokenizer = new StringTokenizer(idPath, ",");
			idPathArr[i][0] = FixedNodeId.DATA_SOURCE_NODE_ID.getId();
			idPathArr[i][1] = Integer.parseInt(tokenizer.nextToken().trim());
			idPathArr[i][2] = Integer.parseInt(tokenizer.nextToken().trim());
			idPathArr[i][3] = Integer.parseInt(tokenizer.nextToken().trim());
			idPathArr[i][4] = FixedNodeId.REPORT_DEFINITIONS_NODE_ID.getId();
			idPathArr[i][5] = Integer.parseInt(tokenizer.nextToken().trim());
			idPathArr[i][6] = FixedNodeId.REPORT_RESULT_NODE_ID.getId();
			idPathArr[i][7] = Integer.parseInt(tokenizer.nextToken().trim());
		}		
	
		// Replaces each row of idPathArr with a longer path that has organization folders inserted
		// before the entry at position 3.
		addOrgFolderToPath(idPathArr);
	
		for (int i = 0; i < idPathArr.length; i++) {
			// Paths the navigator resolves to null are skipped, so the list can be shorter than
			// idPaths.
			result = (DataResult)Navigator.getRealObject(null, idPathArr[i]);	
			if (result != null) {
				objects.add(result);
			}
		}		
	}	
	catch (UserException e) {
		// A UserException from the folder lookup or any load ends the work; results already
		// collected are still returned.
		Navigator.getErrorCode().displayException(
			e, "errors",
			null, Localizer.localize(clz, "label.exception", "Exception"),
			Navigator.getNavigator());
	}
	return objects;
}


/**
 * Sends the id at position 3 of every path in one server call. The server fills a parent count per
 * folder and one flat list of all parent ids, which idx walks in path order.
 */
private static void addOrgFolderToPath(int[][] idPathArr) throws UserException {
	int num = idPathArr.length;
	IntHolder folder_num = new IntHolder(num);
	IntHolder all_parent_folders = new IntHolder();
	int[] folder_id = new int[num];
	long_sequenceHolder num_parent_folders = new long_sequenceHolder();
	long_sequenceHolder parent_folder_id = new long_sequenceHolder();
	string_sequenceHolder folder_name = new string_sequenceHolder();
	int idx = 0;
	for (int i = 0; i < num; i++) {
		folder_id[i] = idPathArr[i][3];
	}	
	SpaceServersWrapper.getAppServer().getFunctions().i_parent_folders(
			folder_num, all_parent_folders, 
			folder_id, num_parent_folders, parent_folder_id, folder_name);	
	
	for (int i = 0; i < num; i++) {
		int numOrg = num_parent_folders.value[i];		
		// Skipping leaves idx unchanged, which is correct because this path owns no entries in the
		// flat list.
		if (numOrg == 0) continue;
		
		int[] oldPath = idPathArr[i];
		int[] newPath = new int[oldPath.length + numOrg];
		newPath[0] = oldPath[0];
		newPath[1] = oldPath[1];
		newPath[2] = oldPath[2];
		for (int j = 0; j < numOrg; j++) {
			// Parents are written back to front. With numOrg 2, the first id lands at index 4 and
			// the second at index 3, so both sit between position 2 and the original folder id.
			newPath[numOrg - j + 2] = parent_folder_id.value[idx];
			idx = idx + 1;
		}	
		// Moves the last five original entries, folder id through report result id, behind the
		// inserted folders; an 8-entry path with numOrg 2 becomes 10 long with them at 5 to 9.
		System.arraycopy(oldPath, 3, newPath, 3 + numOrg, 5);
		idPathArr[i] = newPath;
	}	
						
}



private static int chooseFromAvailableRepResults(List<DataResult> results) {
	CamVector<ReportResultEntry> v = new CamVector<ReportResultEntry>();
	// The epoch baseline lets any later end time win; on equal end times the earlier row stays
	// preselected.
	Date lastSelEndTime = new Date(0);
	int lastSelIdx = 0;
	for (int i = 0; i < results.size(); i++) {
		DataResult result = results.get(i);
		if (result.getSelEndTime().after(lastSelEndTime)) {
			lastSelEndTime = result.getSelEndTime();
			lastSelIdx = i;
		}
		v.add(new ReportResultEntry(result));
	}
		
	final CamTableModel<ReportResultEntry> model = new CamTableModel<ReportResultEntry>(v);
	// Safe to take index 0: this dialog only opens for two or more results.
	model.setPrototype(v.get(0));
	final CamTableViewPanel<ReportResultEntry> repResTable = 
			new CamTableViewPanel<ReportResultEntry>(model, "", ListSelectionModel.SINGLE_SELECTION);
	repResTable.setSaveSettingsOnDispose(false);
	repResTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Preselects the row with the latest select end time so that OK alone accepts it.
	repResTable.getTableView().getSelectionModel().setSelectionInterval(lastSelIdx, lastSelIdx);
	repResTable.setPreferredSize(new Dimension(540, 150));

	final JDialog dialog = new JDialog(Navigator.getNavigator(),
		Localizer.localize(clz, "label.available_report_results", "Available Report Results"),
		true);
		
	JButton btOk = CommonLocalizedComponents.getOkBt();
	JButton btCancel = CommonLocalizedComponents.getCancelBt();
		
	btOk.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// OK without a selection keeps the dialog open. Otherwise it tags the OK button with a
			// client property, which is read once the modal setVisible(true) returns.
			if (repResTable.getTableView().getSelectedRow() < 0) {
				JOptionPane.showMessageDialog(dialog,
					Localizer.localize(this,"msg.pls_select_a_report_result", "Please select a Report Result."),
					Localizer.localize(this, "label.no_result_selected", "No result selected"),
					JOptionPane.WARNING_MESSAGE);
			}
			else {
				((JButton)e.getSource()).putClientProperty("OK", Boolean.TRUE);
				dialog.setVisible(false);
			}
		}
	});	

	btCancel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Hides without tagging OK, so the method returns -1.
			dialog.setVisible(false);
		}
	});	
	
	JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));	
	buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));	
	buttonsPanel.add(btOk);
	buttonsPanel.add(btCancel);
	
	dialog.getContentPane().add(repResTable, BorderLayout.CENTER);
	dialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	dialog.getRootPane().setDefaultButton(btOk);
	
	dialog.pack();
	SomeUtilities.centerDialog(dialog);
	
	dialog.setVisible(true);	// this does not return before dialog.setVisible(false) is called
	
	// We want to return the selected row only if user clicked ok.
	dialog.getContentPane().removeAll();
	dialog.dispose();
	int retVal = -1;
	// Cancel or closing the window leaves the property unset, so -1 is returned.
	if (btOk.getClientProperty("OK") != null) {
		retVal = repResTable.getTableView().getSelectedRow();
	}

	repResTable.dispose();	
	
	return retVal;	
}


/**
 * A table row copied from one DataResult when it is built. It has five columns: report id, report
 * name, cycle, and the select start and end times.
 */
private static class ReportResultEntry extends DefaultCamTableEntry {
	
	private Integer repId;
	private String repName;
	private String cycle;
	private Date selStartTime;
	private Date selEndTime;	
	
	ReportResultEntry(DataResult result) {
		repId = result.getReportDefinition().getId();
		repName = result.getReportDefinition().getName();
		cycle = result.getType();
		selStartTime = result.getSelStartTime();
		selEndTime = result.getSelEndTime();	
	}


	public int getColumnCount() {
		return 5;
	}
			
	public Object getColumnValue(int col) {
		switch (col) {
			case 0: return repId;
			case 1: return repName;
			case 2: return cycle;
			case 3: return selStartTime;
			case 4: return selEndTime;
		}
		// Column indexes outside 0 to 4 give null here, an empty name and a width of 0.
		return null;
	}
	
	public String getColumnName(int col) {
		switch (col) {
			case 0: return Localizer.localize(this, "label.report_id", "Report Id");
			case 1: return Localizer.localize(this, "label.report_name", "Report Name");
			case 2: return Localizer.localize(this, "label.cycle", "Cycle ");
			case 3: return Localizer.localize(this, "label.select_start_time", "Select Start Time");
			case 4: return Localizer.localize(this, "label.select_end_time", "Select End Time");
		}
		return "";
	}
	
	public int getDefaultColumnWidth(int col) {
		switch (col) {
			case 0: return 80;
			case 1: return 150;
			case 2: return 50;
			case 3: return 130;
			case 4: return 120;
		}
		return 0;
	}

}


}
