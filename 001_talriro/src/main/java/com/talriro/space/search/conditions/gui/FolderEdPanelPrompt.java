package com.talriro.space.search.conditions.gui;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.jfc.utility.WildCard;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.data.BmDataLdsFolder;
import com.talriro.space.data.BmDataOrgFolder;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.DataOrganizationalFolder;
import com.talriro.space.data.DefaultProxy;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.space.search.conditions.FolderCondition;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * An instance of this class is used to handle a {@link FolderCondition} in the 
 * user interface.
 */
public class FolderEdPanelPrompt extends EditorPanel implements TableMovePanelListener {
  /**
	* The log object.
	*/
  private static Logger log4j = Logger.getLogger(FolderEdPanelPrompt.class);
  /**
	* The serial version UID.
	*/
  private static final long serialVersionUID = 0L;

  // Some constants
  private static final char STAR = '*';
  /**
   * STAR and QUEST are the wildcard characters. Any alias containing either one is treated as an
   * expression and not as a single folder.
   */
  private static final char QUEST = '?';

  /**
	* Indicates if the child folders of the LDS are already loaded and cached.
	*/
  private boolean foldersLoaded = false;

  /**
	* Holds the available folders. Whenever the <code>cacheFolders</code> field is used 
	* the cache must be checked with the method {@link #getAllInfo()}
	* and the <code>foldersLoaded</code> field.
    */
  private List<SearchFolder> cacheFolders;

  /**
	* LDS object whose folders are offered.
	*/
  private DataLDS dataLds;

  /**
	* Option panel choosing between "one of" and "none of" the selected folders.
	*/
  protected OptionPanel pnOpt = new OptionPanel(new short[] { 2, 3 }, new String[] { CondConsts.STR_ONE_OF,
      CondConsts.STR_NONE_OF }, new short[] { 0, 0 });
  /**
	* Table panel for selected and available folders.
	*/
  protected TableAddMovePanel<FolderCamTableEntry> tamp;

  /**
	* Creates folder condition panel.
	* 
	* @param extraFrame  If <code>true</code> a border will be placed around the contents of the right and left side tables of the add/move panel.  
	* Otherwise, there will be no border.
	* @param hasAddRemove If <code>true</code> the Add and Remove buttons between the left and right sides of the add/move panel 
	* will be used and the left and right side table models are different.
	*/
  FolderEdPanelPrompt(boolean extraFrame, boolean hasAddRemove) {
    JPanel pnCond = createPnCond(extraFrame, hasAddRemove);
    setLayout(new BorderLayout());
    add(pnCond, BorderLayout.CENTER);
  }

  /**
	* Creates the folder condition panel.
	*/
  private JPanel createPnCond(boolean extraFrame, boolean hasAddRemove) {
    // The prototype entries only give each side its column layout: two columns on the left and
    // three on the right. The dummy folder with id -1 and name "x" is never shown as data.
    BmDataOrgFolder orgFolder = new BmDataOrgFolder(-1);
    orgFolder.setName("x");
    SearchFolder searchFolderprototype = new SearchFolder(orgFolder, SearchFolder.FolderType.ORG);
    FolderCamTableEntry leftPrototype = new FolderCamTableEntry(searchFolderprototype, true);
    FolderCamTableEntry rightPrototype = new FolderCamTableEntry(searchFolderprototype, false);
    tamp = new TableAddMovePanel<FolderCamTableEntry>(4118, rightPrototype, leftPrototype);
    tamp.setExtraSelectFrame(extraFrame);
    tamp.setAddRemoveButtons(hasAddRemove);
    tamp.setLeftGlobalEditingEnable(true);
    tamp.removeTitle();

    tamp.setLeftTablePreferredSize(new Dimension(500, 100));
    tamp.setRightTablePreferredSize(new Dimension(500, 150));
    tamp.getLeftViewPanel().setMinimumSize(new Dimension(250, 50));
    tamp.getRightViewPanel().setMinimumSize(new Dimension(250, 50));
    tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tamp.getRightViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tamp.setLeftTitle(Localizer.localize(this, "label.selected", "Selected Entries"));
    tamp.setRightTitle(Localizer.localize(this, "label.available", "Available Entries"));
    tamp.getLeftViewPanel().setGlobalEditingEnable(true);

    tamp.addTableMovePanelListener(this);
    // Layout arrangement
    JPanel pn = new JPanel();
    pn.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    pn.add(pnOpt, gbc);
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;

    pn.add(tamp, gbc);

    return pn;
  }

  // EditorPanel interface

  /**
	* overridden to set on begin of an edit session the folder condition stored inside the 
	* target object.
	*/
  public void beginEdit() {
    FolderCondition origFC = (FolderCondition) getTarget();
    // The edit works on a clone, so the target stays unchanged until applyEdit.
    setFolderCond((FolderCondition) origFC.clone());
  }

  /**
	* overridden to get on apply of an edit session the folder condition out of the 
	* target object.
	*/
  public void applyEdit() {
    FolderCondition origFC = (FolderCondition) getTarget();
    applyFolderCond(origFC);
  }

  /**
	* overridden to validate the selected folders. Invalid entries or an empty selection
	* set an error text.
	* 
	* @return <code>true</code> if the selection is valid and not empty.
	*/
  public boolean isInputValidated() {

    // Update folder information
    List<String> garbage = new CamVector<String>(10);
    // The garbage list is checked before emptiness, so invalid entries are reported even when no
    // valid folder remains.
    List<SearchFolder> allSelFolders = synchronizeFolders(garbage);

    // Handle invalid entries
    if (garbage.size() > 0) {
      StringBuilder invalidEntries = new StringBuilder();
      for (int i = 0; i < garbage.size(); i++) {
        if (i > 0) {
          invalidEntries.append(",");
        }
        invalidEntries.append(garbage.get(i));
      }
      setErrorText(Localizer.localize(this, "msg.folder_list_invalid_entries", "Your selection contains invalid entries: {0}.\n Please correct or remove them.",
          invalidEntries.toString()));
      return false;
    }

    // Handle empty list
    if (allSelFolders == null || allSelFolders.size() == 0) {
      setErrorText(Localizer.localize(this, "msg.empty_folder_list_not_allowed", "Empty folder list is not allowed."));
      return false;
    }

    return true;
  }

  // Own methods

  /**
	* Sets the folder condition information in the GUI.
	* 
	* @param fc The given folder condition used to set the data in the GUI.
	*/
  void setFolderCond(FolderCondition fc) {
    pnOpt.setSelected(fc.getWhichFolder());
    dataLds = fc.getDataLds();

    // Create default entries
    List<SearchFolder> selInfo = getFoldersFor(fc.getFolderIds(), fc.getFolderNames());

    // Synchronize the right and left side entries of the table panel
    if (selInfo != null) {
      CamVector<FolderCamTableEntry> leftEntries = new CamVector<FolderCamTableEntry>(selInfo.size());
      for (int i = 0; i < selInfo.size(); i++) {
        SearchFolder searchFolder = selInfo.get(i);
        leftEntries.addElement(new FolderCamTableEntry(searchFolder, true));
      }
      tamp.setLeftDataVector(leftEntries);
    } else {
      tamp.setLeftDataVector(new CamVector<FolderCamTableEntry>()); // Reset entries
    }

    // Synchronize right side available entries
    synchronizeFolders(new CamVector<String>(10));
  }

  /**
	* Converts the selected table entries to a folder condition. The given condition is set accordingly.
	* 
	* @param fc The given folder condition is changed according to the input data from the user.
	*/
  void applyFolderCond(FolderCondition fc) {
    // A wildcard entry yields one id per matched folder, so the arrays can be longer than the
    // number of left rows.
    fc.setWhichFolder(pnOpt.whichIsSelected());
    List<SearchFolder> allSelFolders = synchronizeFolders(new CamVector<String>(10));

    // With no selection, the condition gets empty arrays and never null.
    int[] folderIds = new int[0];
    String[] folderNames = new String[0];
    if (allSelFolders != null) {
      folderIds = new int[allSelFolders.size()];
      folderNames = new String[allSelFolders.size()];
      for (int i = 0; i < allSelFolders.size(); i++) {
        SearchFolder searchFolder = allSelFolders.get(i);
        folderIds[i] = searchFolder.getId();
        folderNames[i] = searchFolder.getAlias();
      }
    }
    fc.setFolderIds(folderIds);
    fc.setFolderNames(folderNames);
  }

  /*
	* Adds the given object and, for organizational folders, its children recursively as search folders.
	*
	* @param parent The parent to consider as organizational folder.
	* @param folders The list of the search folders to add to. 
	*/
  private void addFolders(DataObject parent, List<SearchFolder> folders) {
    // A LDS folder can be added
    if (parent instanceof DataLdsFolder) {
      BmDataLdsFolder proxy = new BmDataLdsFolder(parent.getId());
      proxy.setTargetObject(parent);
      SearchFolder searchFolder = new SearchFolder(proxy, SearchFolder.FolderType.LDS);
      folders.add(searchFolder);
      return;
    }

    // An Organizational folder is added in case it has at least one child LDS folder
    if (parent instanceof DataOrganizationalFolder) {
      // Only direct child LDS folders are checked here. An organizational folder without them is
      // skipped together with everything nested below it.
      if (((DataOrganizationalFolder) parent).getChildLdsFolders().size() == 0) {
        return;
      }
      BmDataOrgFolder proxy = new BmDataOrgFolder(parent.getId());
      proxy.setTargetObject(parent);
      SearchFolder searchFolder = new SearchFolder(proxy, SearchFolder.FolderType.ORG);
      folders.add(searchFolder);
      List<DataObject> children;
      try {
        children = parent.getChildren();
      } catch (UserException ue) {
        log4j.warn("Corba user exception: ", ue);
        // If the children cannot be read, the organizational folder stays in the list but its
        // subtree is missing.
        return;
      }
      for (int i = 0; i < children.size(); i++) {
        addFolders(children.get(i), folders);
      }
    }
  }

  /*
   * Gets all folder information available for the LDS.
   */
  private List<SearchFolder> getAllInfo() {
    // The folder tree is loaded once per panel and then served from the cache. Each call returns a
    // clone so callers may change the list and its elements freely.
    if (foldersLoaded) {
      return cloneFolders(cacheFolders);
    }
    // When there is no LDS or loading fails, null is returned and foldersLoaded stays false, so
    // the next call tries again.
    if (dataLds == null) {
      return null;
    }
    List<DataObject> children;
    try {
      children = dataLds.getChildren();
    } catch (UserException ue) {
      log4j.warn("Corba user exception: ", ue);
      return null;
    }
    cacheFolders = new CamVector<SearchFolder>();
    for (int i = 0; i < children.size(); i++) {
      addFolders(children.get(i), cacheFolders);
    }
    foldersLoaded = true;
    return cloneFolders(cacheFolders);
  }

  /**
	* Gets the search folders for the corresponding IDs and aliases. 
	* The data has to be copied in order avoid changes outside this method.
	* 
	* @param ids Folder IDs.
	* @param aliases Folder name aliases.
	* @return New search folders or <code>null</code>, in case no IDs are given or no folder information is available.
	*/
  private List<SearchFolder> getFoldersFor(int[] ids, String[] aliases) {
    if (ids == null || ids.length == 0) {
      return null;
    }
    /*
		 * The detection of the doubles relay in the one-to-one correspondence between expressions and
		 * folder IDs. Once the same expression has occured, other pairs that contain an expression with possible
		 * wildcards are treated as invalid pairs and will be excluded from the effective list.
		 */

    // Copy data for internal modifications
    int[] tmpIds = new int[ids.length];
    // Aliases are paired with ids by index, so the array needs at least ids.length elements or the
    // alias lookup below fails.
    String[] tmpAliases = new String[aliases.length];
    System.arraycopy(ids, 0, tmpIds, 0, ids.length);
    System.arraycopy(aliases, 0, tmpAliases, 0, aliases.length);

    List<String> reduceAliases = new CamVector<String>(tmpAliases.length);
    for (int i = 0; i < tmpAliases.length; i++) {
      // Plain aliases are always kept. A wildcard alias is kept only the first time it appears, so
      // later pairs with the same expression are dropped. applyFolderCond stores one pair per
      // matched folder: if "ab*" matched ids 4 and 9, the pairs are (4,"ab*") and (9,"ab*"). Only
      // (4,"ab*") survives here, and the resync expands it again.
      if ((tmpAliases[i].indexOf(STAR) == -1) && (tmpAliases[i].indexOf(QUEST) == -1) || !reduceAliases.contains(tmpAliases[i])) {
        reduceAliases.add(tmpAliases[i]);
      } else {
        // An id of -1 with a null alias marks a dropped pair.
        tmpIds[i] = -1;
        tmpAliases[i] = null;
      }
    }
    List<SearchFolder> allSearchFolders = getAllInfo();
    // Eventually no information could be found
    if (allSearchFolders == null || allSearchFolders.size() == 0) {
      return null;
    }
    List<SearchFolder> folders = new CamVector<SearchFolder>(tmpIds.length);
    for (int i = 0; i < tmpIds.length; i++) {
      for (int k = 0; k < allSearchFolders.size(); k++) {
        SearchFolder searchFolder = allSearchFolders.get(k);
        if (tmpIds[i] == searchFolder.getId()) {
          SearchFolder copySearchFolder = (SearchFolder) searchFolder.clone();
          copySearchFolder.setAlias(tmpAliases[i]);
          folders.add(copySearchFolder);
          break;
        }
      }
    }
    return folders;
  }

  /**
	* Synchronies the selected and available entries. The entries are set to valid/invalid according to the actual
	* state of the selected folders. Invalid entries are taken out of the effective selected entries list.
	* 
	* @param garbage This data is filled with the aliases of the invalid entries.
	* @return The selected and valid folders. Be aware that changing this data directly in this list will have 
	*         <b>no</b> consistency on the selected entries data of the table panel.  
	*         Remark also that these entries may differ in size from the selected entries 
	*         since multiple search folders may be computed from the same wildcard expression.  
	*/
  List<SearchFolder> synchronizeFolders(List<String> garbage) {
    List<FolderCamTableEntry> leftEntries = tamp.getLeftModel().getContentCamVector();
    List<SearchFolder> avFolders = getAllInfo();
    if (avFolders == null) {
      // With no folder information, the result is an empty list and not null. isInputValidated
      // then reports an empty selection.
      return new CamVector<SearchFolder>();
    }
    List<SearchFolder> allSelFolders = new CamVector<SearchFolder>(leftEntries != null ? leftEntries.size() : 0);
    for (int i = 0; leftEntries != null && i < leftEntries.size(); i++) {
      FolderCamTableEntry entry = leftEntries.get(i);
      // Organizational entries on the left add nothing to the selection. objectMoved replaces them
      // with their child LDS folders.
      if (entry.getSearchFolder().getType() == SearchFolder.FolderType.ORG) {
        continue; // no the expected type
      }
      String colValue = entry.getSearchFolder().getAlias();
      if (colValue.indexOf(STAR) > -1 || colValue.indexOf(QUEST) > -1) {
        // We have a wildcard expression - try to get the matching folders
        List<SearchFolder> selFoldersPerEntry = new CamVector<SearchFolder>(10);
        // The matches are cloned so that giving them the wildcard alias below does not rename the
        // entries in avFolders, which later fill the right table.
        List<SearchFolder> matchingFolders = cloneFolders(getMatchingFoldersFor(avFolders, colValue));
        selFoldersPerEntry.addAll(matchingFolders);
        if (selFoldersPerEntry.size() == 0) {
          // No matching folder found - the entry is considered to be invalid
          entry.setValid(false);
          garbage.add(colValue);
          continue;
        }
        entry.setValid(true);
        allSelFolders.addAll(selFoldersPerEntry);
        // change here the alias of the obtained folder with the generic name
        for (int j = 0; j < selFoldersPerEntry.size(); j++) {
          SearchFolder searchFolder = selFoldersPerEntry.get(j);
          // Each expanded folder carries the wildcard expression as its alias. This lets
          // applyFolderCond store the expression, not the folder name.
          searchFolder.setAlias(colValue);
        }
        continue;
      }

      // Only the ID is considered as valid criteria in case no wildcard is specified 
      if (entry.getSearchFolder().getId() == entry.getSearchFolder().getId()) {
        entry.setValid(true);
        allSelFolders.add(entry.getSearchFolder());
      } else {
        entry.setValid(false);
        garbage.add(entry.getSearchFolder().getAlias());
      }

    }

    // Eliminate all selected folders from all folders
    avFolders.removeAll(allSelFolders);

    // Set the remaining folders for available folders
    CamVector<FolderCamTableEntry> rightEntries = new CamVector<FolderCamTableEntry>();
    for (int i = 0; i < avFolders.size(); i++) {
      SearchFolder searchFolder = avFolders.get(i);
      if (searchFolder.getType() != SearchFolder.FolderType.LDS) {
        // Since only LDS folders are relevant for the search, we have
        // to consider at organization level only the LDS folders that do
        // not belong yet to the previously created list all
        DataOrganizationalFolder orgFolder = (DataOrganizationalFolder) searchFolder.getFolder().getRealObject();
        List<DataLdsFolder> ldsFolders = orgFolder.getChildLdsFolders();
        // Determine if there is at least one LDS folder that can be added from this organizational folder
        for (int j = 0; j < ldsFolders.size(); j++) {
          boolean found = false;
          // See if this LDS folder has some correspondent in the all prev. created list
          for (int k = 0; !found && k < allSelFolders.size(); k++) {
            SearchFolder selFolder = allSelFolders.get(k);
            // An organizational folder stays on the right only while at least one of its child LDS
            // folders is unselected. With children 7 and 8 both selected, it is hidden.
            if (ldsFolders.get(j).getId() == selFolder.getId()) {
              found = true;
            }
          }
          if (!found) {
            // Add the organizational folder to the right table model - 
            // It will be left to the user, to see which are it's child LDS folder
            FolderCamTableEntry entry = new FolderCamTableEntry(searchFolder, false);
            rightEntries.add(entry);
            break;
          }
        }
      } else {
        FolderCamTableEntry entry = new FolderCamTableEntry(searchFolder, false);
        rightEntries.add(entry);
      }
    }
    tamp.setRightDataVector(rightEntries);
    return allSelFolders;
  }

  /*
	* Gets the list of the matching folders for the specified expression and the available folders.
	* 
	* @param avFolders Available folders. One is candidat only if it is LDS folder.
	* @param genericName Wildcard expression.
	* @return Matching folders. Empty list in case not match was detected.
	*/
  static private List<SearchFolder> getMatchingFoldersFor(List<SearchFolder> avFolders, String genericName) {
    List<SearchFolder> matchingFolders = new CamVector<SearchFolder>(10);
    for (int i = 0; i < avFolders.size(); i++) {
      SearchFolder searchFolder = avFolders.get(i);
      if (searchFolder.getType() == SearchFolder.FolderType.LDS && WildCard.match(searchFolder.getName(), genericName)) {
        matchingFolders.add(searchFolder);
      }
    }
    return matchingFolders;
  }

  /**
	* Gets triggered when an move action is detected between the left and/or right panel. 
	*/
  public void objectMoved(TableMovePanelEvent e) {
    // Event type 6 only needs a resync. Only type 5 goes on to expand organizational folders.
    if (e.getType() == 6) {
      synchronizeFolders(new CamVector<String>(10));
      return;
    }

    if (e.getType() != 5) {
      return;
    }

    // Consider the different organizational folders and determine which of
    // the child LDS folder were selected in the right side
    List<FolderCamTableEntry> leftEntries = tamp.getLeftModel().getContentCamVector();
    List<FolderCamTableEntry> rightEntries = tamp.getRightModel().getContentCamVector();
    CamVector<FolderCamTableEntry> newLeftEntries = new CamVector<FolderCamTableEntry>(10);
    for (int i = 0; leftEntries != null && i < leftEntries.size(); i++) {
      FolderCamTableEntry entry = leftEntries.get(i);
      // LDS entries are carried over, and duplicate ids are removed through
      // FolderCamTableEntry.equals. Organizational entries are not carried over, so they leave the
      // left table once their children are pulled in.
      if (entry.getSearchFolder().getType() == SearchFolder.FolderType.LDS) {
        if (!newLeftEntries.contains(entry)) {
          newLeftEntries.add(entry);
        }
        continue;
      }

      // Remaining organizational folders - determine if some of its children
      // were selected in the right side - they have to be considered automatically
      // in the left table model
      DataOrganizationalFolder orgFolder = (DataOrganizationalFolder) entry.getSearchFolder().getFolder().getRealObject();
      List<DataLdsFolder> ldsFolders = orgFolder.getChildLdsFolders();
      for (int j = 0; j < rightEntries.size(); j++) {
        FolderCamTableEntry rightEntry = rightEntries.get(j);
        if (rightEntry.getSearchFolder().getType() == SearchFolder.FolderType.ORG) {
          continue;
        }
        for (int k = 0; k < ldsFolders.size(); k++) {
          if (rightEntry.getSearchFolder().getId() == ldsFolders.get(k).getId()) {
            // This LDS child folder corresponds to the children IDs of the organizational folder
            if (!newLeftEntries.contains(rightEntry)) {
              // The moved entry switches to the left layout with two columns and an editable
              // alias.
              rightEntry.setLeft(true);
              newLeftEntries.add(rightEntry);
            }
            break;
          }
        }
      }
    }
    tamp.setLeftDataVector(newLeftEntries);

    // Determine if some folders of the previous selected entries are now invalid
    synchronizeFolders(new CamVector<String>(10));
  }

  // Free allocated object 
  public void dispose() {
    pnOpt.dispose();
    pnOpt = null;
    // The table panel is disposed before super.dispose, which runs last.
    tamp.dispose();
    tamp = null;
    super.dispose();
  }

  private static List<SearchFolder> cloneFolders(List<SearchFolder> folders) {
    if (folders == null) {
      return null;
    }
    List<SearchFolder> copyFolders = new CamVector<SearchFolder>(folders.size());
    for (int i = 0; i < folders.size(); i++) {
      copyFolders.add((SearchFolder) folders.get(i).clone());
    }
    return copyFolders;
  }

  static final String COLNAME0 = Localizer.localize(FolderCamTableEntry.class, "label.folder", "Folder");

  static final String COLNAME1 = Localizer.localize(FolderCamTableEntry.class, "label.type", "Type");

  static final String COLNAME2 = Localizer.localize(FolderCamTableEntry.class, "label.nav_path", "Navigator Path");

  static final String MULTIPLE_NAV_PATH = Localizer.localize(FolderCamTableEntry.class, "label._all_paths_of_matching_folders_",
      "<all paths containing an LDS folder that matches the wildcard expression>");

  /**
	* A table entry that describes a user defined search folder. It can represent either 
	* a LDS folder or an organizational folder.
	*/
  class FolderCamTableEntry extends DefaultCamTableEntry {

    private SearchFolder searchFolder;
    private boolean valid = true;
    private TableSettings ts = null;
    private ColumnSettings validSettings = null;
    private ColumnSettings invalidSettings = null;

    // Entry constructor
    FolderCamTableEntry(SearchFolder folder, boolean left) {
      searchFolder = folder;
      ts = new TableSettings(null, null, 3, null, Color.orange, null);
      ts.setRowHeight(null);
      validSettings = new ColumnSettings(COLNAME0, Color.black);
      validSettings.setBackground(Color.WHITE);
      invalidSettings = new ColumnSettings(COLNAME0, Color.black);
      invalidSettings.setBackground(Color.YELLOW);
      setLeft(left);
    }

    void setValid(boolean isValid) {
      valid = isValid;
    }

    public void setColumnValue(Object value, int col) {
      String alias = value != null ? value.toString() : "";
      // A null value becomes an empty alias. The resync right away re-validates the edited entry
      // and refreshes the available list.
      searchFolder.setAlias(alias);

      // Update the table to reflect the current case
      synchronizeFolders(new CamVector<String>(10));
    }

    public Object getColumnValue(int col) {
      // First column always contains the alias value
      switch (col) {
      case 0:
        return searchFolder.getAlias();
      case 1:
        // The right side shows the type in column 1. The left side shows the path there and has no
        // column 2.
        if (!isLeft()) {
          return searchFolder.getType();
        }
        // A wildcard alias can match folders on several paths, so a fixed placeholder is shown in
        // place of a single path.
        if ((searchFolder.getAlias().indexOf(STAR) > -1) || (searchFolder.getAlias().indexOf(QUEST) > -1)) {
          return MULTIPLE_NAV_PATH;
        }
        return searchFolder.getNavPath();
      case 2:
        return searchFolder.getNavPath();
      }
      return null;
    }

    public String getColumnName(int col) {
      switch (col) {
      case 0:
        return COLNAME0;
      case 1:
        return isLeft() ? COLNAME2 : COLNAME1;
      case 2:
        return COLNAME2;
      }
      return "";
    }

    public int getColumnCount() {
      return isLeft() ? 2 : 3;
    }

    public int getDefaultColumnWidth(int col) {
      switch (col) {
      case 0:
        return 150;
      case 1:
        // Column 1 is wide on the left, where it holds the path, and narrow on the right, where it
        // holds the one-letter type.
        return isLeft() ? 350 : 30;
      case 2:
        return 320;
      }
      return 0;
    }

    public boolean isColumnValueEditable(int col) {
      // Only the alias on the left side can be edited. That is where wildcard expressions are
      // typed.
      return isLeft() && col == 0;
    }

    public ColumnSettings getColumnSettingsFor(int col) {
      // Invalid entries are drawn on a yellow background in every column.
      return valid ? validSettings : invalidSettings;
    }

    public TableSettings getTableSettings() {
      return ts;
    }

    public int hashCode() {
      if (searchFolder != null) {
        // The hash uses only the folder id, which agrees with equals. contains() in objectMoved
        // therefore removes duplicates by id, whatever the alias or side.
        return searchFolder.getId();
      }
      return 0;
    }

    public boolean equals(Object obj) {
      if (!(obj instanceof FolderCamTableEntry)) {
        return false;
      }
      FolderCamTableEntry other = (FolderCamTableEntry) obj;
      SearchFolder otherSearchFolder = other.searchFolder;
      if (otherSearchFolder == null && searchFolder == null) {
        return true;
      }
      if (otherSearchFolder != null && searchFolder == null || otherSearchFolder == null && searchFolder != null) {
        return false;
      }
      if (otherSearchFolder != null && searchFolder != null) {
        // Entries for different folders with the same id count as equal, even when one is LDS and
        // one is organizational.
        return searchFolder.getId() == otherSearchFolder.getId();
      }
      return false;
    }

    SearchFolder getSearchFolder() {
      return searchFolder;
    }

  }

  /*
	 * Data abstraction for a folder including its name alias. This object avoids to have heterogeneous structures
	 * for considered objects as folder candidates.
	 */
  static class SearchFolder implements Cloneable {
    /*
		 * Referenced folder.
		 */
    private DefaultProxy folder;
    /*
		 * SearchFolder Name alias.
		 */
    private String alias;
    /*
		 * The type of this folder.
		 */
    private FolderType type;

    enum FolderType {
      LDS(Localizer.localize(SearchFolder.FolderType.class, "label.type_lds_folder", "L")), ORG(Localizer.localize(SearchFolder.FolderType.class, "label.type_org_folder",
          "O"));

      private FolderType(String localizedName) {
        name = localizedName;
      }

      public String toString() {
        return name;
      }

      private String name;
    }

    /**
		* Constructor - creates instance using the given arguments.
		* 
		* @param proxy Target folder. Must not be <code>null</code>.
		*/
    SearchFolder(DefaultProxy proxy, FolderType theType) {
      if (proxy == null) {
        throw new IllegalArgumentException("proxy = null");
      }
      folder = proxy;
      // The default alias is the folder name, which getName also returns. Only setAlias makes them
      // differ.
      alias = folder.toString(); // default alias is the folder name
      type = theType;
    }

    DefaultProxy getFolder() {
      return folder;
    }

    String getNavPath() {
      return folder.getTargetNavPath();
    }

    String getAlias() {
      return alias;
    }

    void setAlias(String newAlias) {
      alias = newAlias;
    }

    int getId() {
      return folder.getTargetId();
    }

    FolderType getType() {
      return type;
    }

    String getName() {
      return folder.toString();
    }

    // Object interface implementation - allows to copy this object

    public Object clone() {
      try {
        // This is a shallow copy: the clone shares the proxy and can only change its own alias.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new Error("Assertion failure"); // cannot happen, the class is Cloneable
      }
    }

    public boolean equals(Object obj) {
      if (!(obj instanceof SearchFolder)) {
        return false;
      }
      SearchFolder searchFolder = (SearchFolder) obj;
      // The type is part of equality, so an LDS folder and an organizational folder with the same
      // id stay distinct in removeAll.
      return searchFolder.getId() == getId() && searchFolder.type == this.type;
    }

    public int hashCode() {
      // This matches equals, which uses id and type.
      return getId() * 31 + type.hashCode();
    }
  }
}
