/*
 * Turns comma-separated id paths into report results and lets the user pick one result in a modal
 * table dialog. getRepResultsFromIdPaths parses each path into an int array, has
 * addOrgFolderToPath insert the parent folders from a single server call, then asks Navigator for
 * each object. A UserException is shown in an error dialog. chooseFromAvailableRepResults wraps
 * each result in a ReportResultEntry row, preselects the most recent one and returns the index of
 * the chosen row.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.space.core.CommonLocalizedComponents;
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

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

/**
 * Helper class for displaying Report Results.
 */

public class ReportResultDisplayHelper {
  /**
   * Each id path must hold at least five comma-separated integers, and any further tokens are
   * ignored. Null lookups are dropped, so the returned list can be shorter than the input and its
   * indices need not match the input.
   */
  public static List<DataResult> getRepResultsFromIdPaths(List<String> idPaths) {
    List<DataResult> objects = new ArrayList<DataResult>();
    String idPath = null;
    int num = idPaths.size();
    int idPathArr[][] = new int[num][8];
    StringTokenizer tokenizer = null;
    DataResult result = null;
    try {
      for (int i = 0; i < num; i++) {
        idPath = idPaths.get(i);
        tokenizer = new StringTokenizer(idPath, ",");
        // The five tokens are placed between fixed marker values, so "1,2,3,4,5" becomes
        // [-2,1,2,3,-4,4,-1,5]. Index 3 holds the folder that addOrgFolderToPath expands.
        idPathArr[i][0] = -2;
        idPathArr[i][1] = Integer.parseInt(tokenizer.nextToken().trim());
        idPathArr[i][2] = Integer.parseInt(tokenizer.nextToken().trim());
        idPathArr[i][3] = Integer.parseInt(tokenizer.nextToken().trim());
        idPathArr[i][4] = -4;
        idPathArr[i][5] = Integer.parseInt(tokenizer.nextToken().trim());
        idPathArr[i][6] = -1;
        idPathArr[i][7] = Integer.parseInt(tokenizer.nextToken().trim());
      }
      // Runs only after every path is parsed, so the parent folders of all paths come from one
      // server call. It may replace rows with longer arrays.
      addOrgFolderToPath(idPathArr);
      for (int i = 0; i < idPathArr.length; i++) {
        result = (DataResult) Navigator.getRealObject(null, idPathArr[i]);
        if (result != null) {
          objects.add(result);
        }
      }
    } catch (UserException e) {
      // A UserException from the folder lookup or from any getRealObject call ends the loop, but
      // the results found before it are still returned.
      Navigator.getErrorCode().displayException(e, "errors", null,
          Localizer.localize(ReportResultDisplayHelper.class, "label.exception", "Exception"), Navigator.getNavigator());
    }
    return objects;
  }

  /**
   * Inserts the parent folders of the folder at index 3 of each id path into that path.
   * 
   * @param idPathArr
   *          idPathArrays
   * @throws UserException
   *           User exceptions
   */
  private static void addOrgFolderToPath(int idPathArr[][]) throws UserException {
    int num = idPathArr.length;
    IntHolder folder_num = new IntHolder(num);
    IntHolder all_parent_folders = new IntHolder();
    int folder_id[] = new int[num];
    long_sequenceHolder num_parent_folders = new long_sequenceHolder();
    long_sequenceHolder parent_folder_id = new long_sequenceHolder();
    string_sequenceHolder folder_name = new string_sequenceHolder();
    int idx = 0;
    for (int i = 0; i < num; i++) {
      folder_id[i] = idPathArr[i][3];
    }
    // The counts come back with one entry per folder, in row order. The parent ids come back as
    // one flat sequence, which idx reads across all rows in turn.
    ApplicationServer.getFunctions().i_parent_folders(folder_num, all_parent_folders, folder_id, num_parent_folders, parent_folder_id, folder_name);
    for (int i = 0; i < num; i++) {
      // Rows with no parents keep their array and consume no entries of the flat sequence.
      int numOrg = num_parent_folders.value[i];
      if (numOrg != 0) {
        int[] oldPath = idPathArr[i];
        int[] newPath = new int[oldPath.length + numOrg];
        newPath[0] = oldPath[0];
        newPath[1] = oldPath[1];
        newPath[2] = oldPath[2];
        for (int j = 0; j < numOrg; j++) {
          // Parents are written from the highest slot downward, so the first id read sits next to
          // the original folder. With two parents p0 and p1, [-2,1,2,3,-4,4,-1,5] becomes
          // [-2,1,2,p1,p0,3,-4,4,-1,5].
          newPath[numOrg - j + 2] = parent_folder_id.value[idx];
          idx++;
        }
        // Moves the five original entries from index 3 onward (the folder, a marker, an id, a
        // marker, an id) to follow the inserted parents.
        System.arraycopy(oldPath, 3, newPath, numOrg + 3, 5);
        idPathArr[i] = newPath;
      }
    }
  }
  
  /**
   * Show a dialog displying a list of available report results and let the user chose one.
   * 
   * @param results list of report results. The list must contain at least one element.
   * @return index of chosen element of the list or -1 if none is selected.
   */
  public static int chooseFromAvailableRepResults(List<DataResult> results) {
    CamVector<ReportResultEntry> v = new CamVector<ReportResultEntry>();
    // Preselects the result with the latest select end time. Because the test is strictly after,
    // the first of several equal times wins, and row 0 stays selected if no end time is after the
    // epoch.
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
    CamTableModel<ReportResultEntry> m = new CamTableModel<ReportResultEntry>(v);
    // The prototype row is taken from the first entry, which is why the list must not be empty.
    m.setPrototype(v.get(0));
    final CamTableViewPanel<ReportResultEntry> repResTable = new CamTableViewPanel<ReportResultEntry>(m, "", 0);
    repResTable.setSaveSettingsOnDispose(false);
    repResTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    repResTable.getTableView().getSelectionModel().setSelectionInterval(lastSelIdx, lastSelIdx);
    repResTable.setPreferredSize(new Dimension(540, 150));

    final JDialog dialog = new JDialog(Navigator.getNavigator(), Localizer.localize(ReportResultDisplayHelper.class,
        "label.available_report_results", "Available Report Results"), true);
    JButton btOk = CommonLocalizedComponents.getOkBt();
    JButton btCancel = CommonLocalizedComponents.getCancelBt();
    btOk.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // OK closes the dialog only when a row is selected, so a confirmed choice carries a row
        // index.
        if (repResTable.getTableView().getSelectedRow() < 0) {
          // No entry selected.
          JOptionPane.showMessageDialog(dialog,
              Localizer.localize(ReportResultDisplayHelper.class, "msg.pls_select_a_report_result",
                  "Please select a Report Result."), Localizer.localize(
                  ReportResultDisplayHelper.class, "label.no_result_selected", "No result selected"),
              JOptionPane.WARNING_MESSAGE);
        } else {
          // An entry is selected.
          ((JButton) e.getSource()).putClientProperty("OK", Boolean.TRUE);
          // The client property on the OK button is the only record that OK, rather than Cancel or
          // closing the window, ended the dialog. It is read after the modal call returns.
          dialog.setVisible(false);
        }
      }
    });
    btCancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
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
    // The dialog is modal, so this call blocks until OK or Cancel hides it or the window is
    // closed.
    dialog.setVisible(true);

    dialog.getContentPane().removeAll();
    dialog.dispose();

    int retVal = -1;
    // Without the OK mark the result stays -1. The selection is read before repResTable is
    // disposed.
    if (btOk.getClientProperty("OK") != null) {
      retVal = repResTable.getTableView().getSelectedRow();
    }

    repResTable.dispose();

    return retVal;
  }

  /**
   * Adapts one DataResult to a five-column table row. getColumnValue, getColumnName and
   * getDefaultColumnWidth share one column order (id, name, cycle, start time, end time), and they
   * must change together with getColumnCount.
   */
  private static class ReportResultEntry extends DefaultCamTableEntry {
    private Integer repId;
    private String repName;
    private String cycle;
    private Date selStartTime;
    private Date selEndTime;

    ReportResultEntry(DataResult result) {
      repId = new Integer(result.getReportDefinition().getId());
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
      case 0:
        return repId;
      case 1:
        return repName;
      case 2:
        return cycle;
      case 3:
        return selStartTime;
      case 4:
        return selEndTime;
      default:
        return null;
      }
    }

    public String getColumnName(int col) {
      switch (col) {
      case 0:
        return Localizer.localize(ReportResultDisplayHelper.class, "label.report_id", "Report Id");
      case 1:
        return Localizer.localize(ReportResultDisplayHelper.class, "label.report_name", "Report Name");
      case 2:
        return Localizer.localize(ReportResultDisplayHelper.class, "label.cycle", "Cycle ");
      case 3:
        return Localizer.localize(ReportResultDisplayHelper.class, "label.select_start_time", "Select Start Time");
      case 4:
        return Localizer.localize(ReportResultDisplayHelper.class, "label.select_end_time", "Select End Time");
      default:
        return "";
      }
    }

    public int getDefaultColumnWidth(int col) {
      switch (col) {
      case 0:
        return 80;
      case 1:
        return 150;
      case 2:
        return 50;
      case 3:
        return 130;
      case 4:
        return 120;
      default:
        return 0;
      }
    }
  }
}
