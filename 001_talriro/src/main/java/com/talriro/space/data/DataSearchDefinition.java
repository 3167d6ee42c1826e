/*
 * Represents a saved search definition in the navigator tree. It stores and updates the definition
 * on the application server, runs it through a server-side result set, and turns each page of rows
 * into proxy children shown in a table. getResultSet is the hub: on first use it clones the
 * editable search, prompts for condition values unless automation is set, lets a subclass build
 * the result set and executes it under a cancel dialog; later calls reuse that result set or
 * re-execute it once it has expired. Paging, sorting, column filters and export all go back
 * through it, and resetResultSet clears the shared state so the next access starts over. Table
 * layout preferences live in preferencesHolder, loaded from a local serialized file or copied from
 * the search's global table settings.
 */
package com.talriro.space.data;

import com.talriro.jfc.utility.CTVPPreferences;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ChoiceFilter;
import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.jfc.utility.DateFilter;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IChoiceFilterModel;
import com.talriro.jfc.utility.IExportTableModelProvider;
import com.talriro.jfc.utility.IPreferenceProvider;
import com.talriro.jfc.utility.ISortListener;
import com.talriro.jfc.utility.JTableColumnSelector;
import com.talriro.jfc.utility.JTableFilter;
import com.talriro.jfc.utility.NumberFilter;
import com.talriro.jfc.utility.NumberInterval;
import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableColumnPanelEvent;
import com.talriro.jfc.utility.TableColumnPanelListener;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.jfc.utility.abstractions.AbstractActionProvider;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.jfc.utility.abstractions.IActionProvider;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.search.Condition;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.search.SearchException;
import com.talriro.server.space.search.SearchResultSet;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.SpaceSystemProperties;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.navigator.icons.SpaceIcons;
import com.talriro.space.search.SearchColumnFilter;
import com.talriro.space.search.SpaceSearch;
import com.talriro.space.search.conditions.Util;
import com.talriro.space.search.conditions.gui.PromptSearchEdPanel;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.UserException;

/**
 * Subclasses supply the result set construction, the column name and index mapping, the per-type
 * column index arrays and the proxy built for each row; this class owns the execution lifecycle,
 * the cached paging state and the table glue.
 */
public abstract class DataSearchDefinition
    extends DataObject
    implements IPreferenceProvider, IActionProvider, IChoiceFilterModel,
               IExportTableModelProvider {

    private static Logger log4j = Logger.getLogger(DataSearchDefinition.class);

    /**
     * Filled lazily by initLdsKeys on the first getChildren call from the parent LDS's external
     * keys, and not refilled while it is non-null.
     */
    protected String[] ldsExKeyNames;

    public static final int NO_EX_KEY = 20;
    public static final int NO_DA_KEY = 20;
    public static final int NO_CF_VAL = 50;

    protected SpaceSearch search; //editable client side search
    protected SpaceSearch serverSearch; //copy of the 'search' which is used for session on search server side
    protected SearchResultSet resultSet;
    protected boolean initExecuted; //true if the result set was (re-)executed by the last getResultSet() call
    /**
     * Set when the user cancels the execution dialog; while true getResultSet returns null, until
     * refresh or resetResultSet clears it.
     */
    protected boolean initInterrupted;
    /**
     * Kind of objects the search returns; used for the localized type column, as object_type when
     * storing, and when creating a bookmark.
     */
    protected ProxySubTypeSearch type;

    /**
     * Static, so one list is shared by every search definition instance and returned by
     * getChildrenInTree.
     */
    private static ArrayList<DataObject> childrenInTree = new ArrayList<DataObject>();

    /**
     * Attached by setTablePanel; null before that and again after clean releases it.
     */
    protected CamTableViewPanel<ICamTableEntry> table;
    /**
     * Registered on the table in setTablePanel and removed in resetResultSet; clone gives each
     * copy fresh instances instead of these.
     */
    private TableColumnListener tcl = new TableColumnListener();
    private TableSorterListener tsl = new TableSorterListener();


    /**
     * Null means no local layout is in memory yet; getSerializationFileName and
     * isUsedGlobalSettings read that null as a state, and getTblSettings creates it on demand.
     */
    protected Hashtable<String, Object> preferencesHolder;

    private boolean tblSettingsLoaded; // avoids loading the settings more than once
    /**
     * One entry per column, 1 for visible and 0 for hidden; null until initVisibleColumns builds
     * it, and set back to null by resetResultSet.
     */
    protected short[] visibleColumns;

    /**
     * Built by getTableFilterForChildren and dropped on reset, clean and local layout deletion so
     * it is rebuilt from the current preferences.
     */
    protected TableFilter tableFilter;
    /**
     * Enabled, non-default filters recorded by the last isFilterValueChanged call; the next call
     * compares against this set.
     */
    protected TreeSet<FilterInfo> oldFilterValues = new TreeSet<FilterInfo>();

    /**
     * Cached tri-state values: -1 unknown, 0 false, 1 true. While -1, isForwardScrollable and
     * isBackwardScrollable ask the result set again, which can execute the whole search.
     */
    protected short scrollForward = -1;
    protected short scrollBack = -1;
    /**
     * -1 means unknown; getTotalChildNum then asks the server, and getPage refreshes it with each
     * page.
     */
    protected int totalChildren = -1;

    /**
     * Page number returned by scroll, starting at 1; RIGHT adds one, any other direction subtracts
     * one, and reset or re-execution after expiry puts it back to 1.
     */
    private int numPage = 1;

    /**
     * True only while the modal prompt dialog is on screen; getResultSet returns null then, so
     * events that arrive during the dialog cannot start a second execution.
     */
    private boolean guiStatePrompting;
    /**
     * Set when the prompt is cancelled or closed; getResultSet returns null while it holds, and
     * treeFocusLost then discards the result set instead of keeping it alive.
     */
    protected boolean promptCanceled;

    // true if the search is executed without displaying the prompt panel
    private boolean automation;

    /**
     * Passes an empty name to the DataObject constructor; the real fields are filled later through
     * the setters.
     */
    public DataSearchDefinition() {
        super("");
    }

    /**
     * A new PermissionObject naming read, write and delete for the search definition object type
     * is built on every call.
     */
    public PermissionObject getPermissionObject() {
        return new PermissionObject("SPACE_DataSearchDefinition", new Permission[] {
                PermissionAdapter.READ_PERMISSION,
                PermissionAdapter.WRITE_PERMISSION,
                PermissionAdapter.DELETE_PERMISSION});
    }

    /**
     * Menu action writing the current table layout to the local serialized file; the localized
     * menu item only serves as the source of name, tooltip, accelerator and mnemonic.
     */
    private final class SearchSaveSettingsLocally extends CamAbstractAction {
        private static final long serialVersionUID=0;
        SearchSaveSettingsLocally() {
            JMenuItem mi = Localizer.localizeMenu(DataSearchDefinition.this, "mn.save_layout_localy",
                                                  new LocalizedMenuText("Save Layout Locally", (char) 0,
                                                      "Save table settings on local machine", "",
                                                      1));
            putValue(Action.NAME, mi.getText());
            putValue(Action.SHORT_DESCRIPTION, mi.getToolTipText());
            putValue(Action.ACCELERATOR_KEY, mi.getAccelerator());
            putValue(Action.MNEMONIC_KEY, mi.getMnemonic());
            putValue(Action.SMALL_ICON, Icons.getIcon(DataSearchDefinition.class, "table_save_settings_locally"));
        }
        public void actionPerformed(ActionEvent e) {
            saveSettingsLocally();
        }
        /**
         * enable together with a null disabled icon keeps this action always available.
         */
        public void enable() {
            setEnabled(true);
        }
        public Icon getDisabledIcon(String iconKey) {
            return null; //this action has enable all time
        }
        /**
         * Nothing to detach, since the action registers nothing on its target.
         */
        public void disconnectFrom(Object target) {}
    }

    /**
     * Same pattern as the local save action, but stores the layout inside the search definition on
     * the server, which requires write permission.
     */
    private final class SearchSaveSettingsGlobally extends CamAbstractAction {
        private static final long serialVersionUID=0;
        SearchSaveSettingsGlobally() {
            JMenuItem mi = Localizer.localizeMenu(DataSearchDefinition.this, "mn.save_layout_globaly",
                new LocalizedMenuText("Save Layout Globally", (char) 0,
                    "Save table settings in database", "",
                    1));
            putValue(Action.NAME, mi.getText());
            putValue(Action.SHORT_DESCRIPTION, mi.getToolTipText());
            putValue(Action.ACCELERATOR_KEY, mi.getAccelerator());
            putValue(Action.MNEMONIC_KEY, mi.getMnemonic());
            putValue(Action.SMALL_ICON, Icons.getIcon(DataSearchDefinition.class, "table_save_settings_globally"));
        }
        public void actionPerformed(ActionEvent e) {
            saveSettingsGlobally();
        }
        public void enable() {
            setEnabled(true);
        }
        public Icon getDisabledIcon(String iconKey) {
            return null; //this action has enable all time
        }
        public void disconnectFrom(Object target) {}
    }

    /**
     * Removes the local layout file, so the table falls back to the global settings stored in the
     * search or to an empty layout.
     */
    private final class SearchDeleteLocalLayout extends CamAbstractAction {
        private static final long serialVersionUID=0;
        SearchDeleteLocalLayout() {
            JMenuItem mi = Localizer.localizeMenu(DataSearchDefinition.class, "mn.del_local_layout",
                                                  new LocalizedMenuText("Delete Local Layout", (char) 0,
                                                                        "Reset table settings", "",
                                                                        1));
            putValue(Action.NAME, mi.getText());
            putValue(Action.SHORT_DESCRIPTION, mi.getToolTipText());
            putValue(Action.ACCELERATOR_KEY, mi.getAccelerator());
            putValue(Action.MNEMONIC_KEY, mi.getMnemonic());
            putValue(Action.SMALL_ICON, Icons.getIcon(DataSearchDefinition.class, "table_delete_layout_locally"));
        }
        public void actionPerformed(ActionEvent e) {
            deleteLocalSettings();
        }
        public void enable() {
            setEnabled(true);
        }
        public Icon getDisabledIcon(String iconKey) {
            return null; //this action has enable all time
        }
        public void disconnectFrom(Object target) {}
    }

    /**
     * Returns the actions offered for the table layout of this search
     *
     * @return the list of actions
     */
    public List<IAction> getActions() {
        // New action instances are built on every call, so getAction also searches a freshly built
        // list each time.
        List<IAction> actions=new ArrayList<IAction> ();
        actions.add(null);
        actions.add(new SearchSaveSettingsLocally());
        actions.add(new SearchSaveSettingsGlobally());
        actions.add(new SearchDeleteLocalLayout());
        return actions;
    }

    /**
     * Finds the action of the given class in the list returned by getActions.
     */
    public IAction getAction(Class<?> k) {
        return AbstractActionProvider.getAction(getActions(), k);
    }

    public IAction getAction(String className) {
        return AbstractActionProvider.getAction(getActions(), className);
    }

    /**
     * Nothing to release here; server-side cleanup goes through cleanForExit and resetResultSet.
     */
    public void dispose() {
    }

    /**
     * Called when the tree leaves this node. A cancelled prompt discards all search state;
     * otherwise the parent node is asked to keep this search alive, so the parent must be a
     * DataSearchesDefsNode or the cast fails.
     */
    public void treeFocusLost() {
        if (guiStatePrompting){
            log4j.info("tree focus lost event processed during guiStatePrompting promptCanceled=" +promptCanceled);
        }
        if(promptCanceled) {
            resetResultSet();
        } else {
            ((DataSearchesDefsNode) getParent()).keepSearchAlive(this);
        }
    }

    /**
     * Resets the result set before exit
     * (destroys server wrappers and sets local objects for retrieving results to null)
    */
    public void cleanForExit() {
        resetResultSet();
    }

    /**
     * Returns the value of the corresponding column in the table
     *
     * @param index - the index of the column
     * @return - the value that is on the row "this" and column "index"
     */
    public Object getColumnValue(int index) {
        // Columns 0 to 10 show the definition's own fields in a list of searches; any other index
        // yields the text "wrong index".
        switch (index) {
            case 0:
                return getId();
            case 1:
                return getName();
            case 2:
                // Column 2 localizes the search type; a type not listed in the switch leaves the
                // empty string.
                String strType = "";
                switch (type) {
                    case SAMPLE_SEARCH:
                        strType = Localizer.localize(this, "label.samples", "Samples");
                        break;
                    case CHART_SEARCH:
                        strType = Localizer.localize(this, "label.charts", "Charts");
                        break;
                    case SPEC_SEARCH:
                        strType = Localizer.localize(this, "label.specifications", "Specifications");
                        break;
                    case CALC_PARAM_SEARCH:
                        strType = Localizer.localize(this, "label.calc_parameters", "Calc Parameters");
                        break;
                    case MPC_SEARCH:
                        strType = Localizer.localize(this, "label.mpc_s", "MPC's");
                        break;
                    case QUERY_SEARCH:
                        strType = Localizer.localize(this, "label.queries", "Queries");
                        break;
                    case REP_DEF_SEARCH:
                        strType = Localizer.localize(this, "label.rep_definitions", "Rep Definitions");
                        break;
                }
                return strType;
            // Column 3 is always empty.
            case 3:
                return "";
            case 4:
                return getDescription();
            case 5:
                return getAuthor();
            case 6:
                return getOwner();
            case 7:
                return getDivision();
            case 8:
                return getCreated();
            case 9:
                return getUpdated();
            case 10:
                return getUpdatedBy();
        }
        return "wrong index";
    }

    /**
     * Returns the actual number of children returned by get children
     *
     * @return The actual number of children returned by get children
     */
    public int getChildNum() {
        // Counts only the children currently held, which is one page at most, unlike
        // getTotalChildNum, which asks the server for the total over all pages.
        if (children == null) {
            return 0;
        } else {
            return children.size();
        }
    }

    /**
     * Nothing is fetched; the details are only marked as cached.
     */
    public void fetchDetails() {
        setDetailsCached(true);
    }

    /**
     * Deletes the definition on the server, sending the last update time in whole seconds, e.g.
     * 1,700,000,000,500 ms is sent as 1,700,000,000. Returns 1 whenever the server call does not
     * throw.
     */
    public int delete(int flags) throws UserException {
        int srch_def_id =  this.getId();
        int inp_updated = (int) (this.getUpdated().getTime() / 1000);

        SpaceServersWrapper.getAppServer().getFunctions().w_srch_del(srch_def_id, inp_updated);

        return 1;
    }

    /**
     * Sends every field to the server in one call; flag 0 inserts and 1 updates, as insert and
     * update pass them. Times travel as seconds truncated to int, and the id and update time come
     * back through the IntHolders.
     */
    protected void setDetails(short functionFlag) throws UserException {
        short function_flag = functionFlag;
        IntHolder search_def_id = new IntHolder(getId());
        IntHolder updated = new IntHolder(((int) (getUpdated().getTime() / 1000)));
        int lds_id = getLdsId();
        String search_def_name = getName();
        String search_def_desc = getDescription();
        String key_value = "";
        // The editable search, not the server copy, is serialized as the stored condition.
        byte[] search_condition = this.search.toByteArray();
        short object_type = this.type.getId();
        String owner = getOwner().getLoginName();
        String author = getAuthor();
        int created = (int) (getCreated().getTime() / 1000);
        // The updater sent is the current user, not the stored updatedBy.
        String updated_by = getCurrentUser().getLoginName();
        int perm_domain_id = (int) getDivision().getId();

        SpaceServersWrapper.getAppServer().getFunctions().w_srch_sdt(function_flag,
                                                                     search_def_id,
                                                                     updated,
                                                                     lds_id,
                                                                     search_def_name,
                                                                     search_def_desc,
                                                                     key_value,
                                                                     search_condition,
                                                                     object_type,
                                                                     owner,
                                                                     author,
                                                                     created,
                                                                     updated_by,
                                                                     perm_domain_id);

        // Takes over the server-assigned id and update time; the long cast before multiplying by
        // 1000 keeps seconds above about 2,147,483 from overflowing int.
        setId(search_def_id.value);
        setUpdated(new Date((long) updated.value * 1000));
        setUpdatedBy(updated_by); //if changed on the "server"

        // 0 means insert
        if (functionFlag == 0) {
            // On insert the creation time becomes the server's update time, so both match after
            // the first store.
            setCreated(new Date((long) updated.value * 1000)); //if changed on the "server"
        }

    }

    /**
     * One file per user and search in the config directory, e.g. user u and id 42 give the config
     * directory plus u_search_42.properties.
     */
    private String getPropertiesPath() {
        String searchAuthor = Util.getUserThatExecuteCurrentSearch(); //the prompt values are stored per user and search on the local machine
        return Navigator.getConfigDirectory() + SpaceSystemProperties.FILE_SEPARATOR + searchAuthor + "_search_" + getId() + ".properties";
    }

    /**
     * Saves the prompt values of the server copy's selected conditions so the next prompt for this
     * search starts from them; serverSearch must already be set, and write failures are only
     * logged.
     */
    private void storePromptProperties() {
        Properties prop = new Properties();
        Condition[] conds = serverSearch.getSelectedConditions();
        for (int i = 0; i < conds.length; i++) {
            conds[i].writeProperties(prop);
        }

        String propFilePath = getPropertiesPath();
        File f = new File(propFilePath);

        FileOutputStream fos = null;
        try {
            // The inner try handles open and write errors; the outer finally closes the stream
            // whether or not writing succeeded.
            try {
                fos = new FileOutputStream(f);
                prop.store(fos, "Default prompt values");
            } catch (FileNotFoundException e) {
                log4j.warn("Unable to find: " + propFilePath, e);
            } catch (IOException e) {
                log4j.warn("Unable to access: " + propFilePath, e);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                log4j.warn("Unable to close the file stream for: " + propFilePath, e);
            }
        }
    }

    /**
     * A missing or unreadable file yields an empty Properties, so the conditions are then prompted
     * without stored values.
     */
    private Properties retrievePromptProperties() {
        Properties prop = new Properties();

        String propFilePath = getPropertiesPath();
        File f = new File(propFilePath);

        FileInputStream fis = null;
        try {
            try {
                fis = new FileInputStream(f);
                prop.load(fis);
            } catch (FileNotFoundException e) {
                log4j.info("Unable to find file: " + propFilePath);
            } catch (IOException e) {
                log4j.info("Unable to access file: " + propFilePath);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                log4j.warn("Unable to close the file stream for: " + propFilePath, e);
            }
        }
        return prop;
    }

    /**
     * File.delete reports failure through its return value, which is ignored here, so only a
     * SecurityException gets logged.
     */
    public void removePromptProperties() {
        String propFilePath = getPropertiesPath();
        File f = new File(propFilePath);
        try {
            f.delete();
        } catch (SecurityException e) {
            log4j.warn("Unable to delete file: " + propFilePath, e);

        }
    }

    /**
     * Subclass hook that creates resultSet from serverSearch; getResultSet calls it with the table
     * settings temporarily detached from serverSearch.
     */
    protected abstract void initResultSet() throws UserException;

    /**
     * Executes the prepared result set under the cancel dialog and returns true when it ran to
     * completion. The page size, deleted-objects flag, stored sort column and table filters are
     * applied first, so resultSet must already exist when this is called.
     */
    protected final boolean executeResultSet() {
        initInterrupted = false;

        resultSet.setPageSize(Navigator.getSettings().getRealMaximumSelectionLimit());
        resultSet.setViewDeleted(Navigator.isViewDeletedObjects());
        CTVPPreferences preferences = CTVPPreferences.readFrom(this);
        initResultSetSort(preferences.getSortedColumnName(), preferences.isSortAsc());
        try {
            // Filter failures are rethrown unchecked through ExceptionWrapper before any execution
            // starts.
            setFilters(); // the new filters that will be set in server object for execution
        } catch (Exception e) {
            throw new ExceptionWrapper(e);
        }

        SearchCancelDialog cancelDialog = new SearchCancelDialog(Navigator.getNavigator());
        // A cancelled execution drops the result set; initInterrupted then makes getResultSet
        // return null until refresh or resetResultSet clears the flag.
        initInterrupted = cancelDialog.execute(resultSet);
        if (initInterrupted) {
            resultSet = null;
        }

        // An execution error is shown to the user but does not change the returned value.
        if (cancelDialog.getException() != null) {
            Navigator.getErrorCode().displayException(cancelDialog.getException(), "errors", null,
                                                      Localizer.localize(this, "label.exception", "Exception"),
                                                      Navigator.getNavigator());
        }

        return !initInterrupted;
    }

    // prompts the user for the values of the prompted conditions, if there are any
    private void promptSearch() {
        // Cleared first so a cancel from an earlier prompt does not carry over.
        promptCanceled = false;

        Navigator.stopProgressDisplay(); //restore cursor to default after is use during drag'n'drop

        Properties prop = retrievePromptProperties();

        Condition[] refConds = serverSearch.getSelectedConditions();
        //does postprocessings to the initialized conditions before prompting
        for (int i = 0; refConds != null && i < refConds.length; i++) {
            Condition refCond = refConds[i];
            refCond.readProperties(prop, true, false);
            //fill in the DataLDS object to be used by conditions for initialization
            refCond.setCustomProperty("com.talriro.space.data.DataLDS", getParentLds());
            refCond.refresh();
        }
        PromptSearchEdPanel promptPanel = new PromptSearchEdPanel(refConds);
        // With nothing to prompt the dialog is skipped, and the progress display stopped above is
        // started again.
        if (!promptPanel.isAnythingPrompt()) {
            Navigator.startProgressDisplay("");
            return;
        }

        // A prompt already on screen means this call arrived through an event during the modal
        // dialog; it returns without showing a second one.
        if (guiStatePrompting) {
            Exception e = new IllegalStateException("re-entrant prompt");
            log4j.debug("workaround for #26334", e);

            return;
        }

        // displayPromptDialog blocks until the modal dialog is hidden, so panel and dialog are
        // disposed only after the user has answered.
        JDialog d = displayPromptDialog(promptPanel);
        promptPanel.dispose();
        d.dispose();
    }

    /**
     * Builds a modal dialog holding the condition panel and OK and Cancel; setVisible blocks until
     * a button hides it or the window is closed, and guiStatePrompting is true for exactly that
     * span.
     */
    private JDialog displayPromptDialog(final PromptSearchEdPanel promptPanel) {
        JButton btOK = CommonLocalizedComponents.getOkBt();
        JButton btCancel = CommonLocalizedComponents.getCancelBt();
        JPanel pnButtons = new JPanel();

        pnButtons.add(btOK);
        pnButtons.add(btCancel);

        // Both buttons get the wider of the two preferred widths and OK's height, e.g. widths 70
        // and 90 both become 90.
        double w1 = btOK.getPreferredSize().getWidth();
        double w2 = btCancel.getPreferredSize().getWidth();
        double w = Math.max(w1, w2);
        double h = btOK.getPreferredSize().getHeight();
        btOK.setPreferredSize(new Dimension((int) w, (int) h));
        btCancel.setPreferredSize(new Dimension((int) w, (int) h));

        String dTitle =  Localizer.localize(this, "label.parameters_search_for_", "Parameters for Search: <{0}>", getName());
        final JDialog d = new JDialog(Navigator.getNavigator(),
                                dTitle,
                                true);

        d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Closing through the window frame counts as a cancel.
        d.addWindowListener(new WindowAdapter() {
                      public void windowClosing(WindowEvent evt) {
                          promptCanceled = true;
                      }
        });
        btOK.addActionListener(new ActionListener() {
                               public void actionPerformed(ActionEvent e) {
                                   String optPaneTitle = Localizer.localize(this, "label.input_error", "Input error");

                                   // OK first checks the panel's raw input, then applies it to the
                                   // conditions and validates those; on either failure the dialog
                                   // stays open with an error message.
                                   if (!promptPanel.isInputValidated()) {
                                       JOptionPane.showMessageDialog(d,
                                                       promptPanel.getErrorText(),
                                                       optPaneTitle ,
                                                       JOptionPane.ERROR_MESSAGE);
                                       return;
                                   }
                                   promptPanel.applyEdit();
                                   String errMes = isSearchObjectValid();
                                   if (errMes != null) {
                                       JOptionPane.showMessageDialog(d, errMes, optPaneTitle, JOptionPane.ERROR_MESSAGE);
                                       return;
                                   }
                                   d.setVisible(false);
                                   // Prompt values are stored only after both checks pass.
                                   storePromptProperties();
                                   promptCanceled = false;
                               }
        });
        btCancel.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                       d.setVisible(false);
                                       promptCanceled = true;
                                   }
        });
        d.getContentPane().add(promptPanel, BorderLayout.CENTER);
        d.getContentPane().add(pnButtons, BorderLayout.SOUTH);
        // Pressing Enter triggers OK.
        d.getRootPane().setDefaultButton(btOK);
        promptPanel.beginEdit();
        d.pack(); //has to be before centering
        //set escape to element
        SomeUtilities.setEscape(d, promptPanel);

        SomeUtilities.centerDialog(d);
        guiStatePrompting = true;
        d.setVisible(true);
        guiStatePrompting = false;

        return d;
    }

    //get selected conditions (the one added to the condition tree) and check
    //if they are valid
    private String isSearchObjectValid() {
        // Returns the localized message for the first invalid selected condition, or null when all
        // are valid; null entries and a null array are skipped.
        Condition[] selectedConds = serverSearch.getSelectedConditions();
        for (int i = 0; selectedConds != null && i < selectedConds.length; i++) {
            if ((selectedConds[i] != null) && (!selectedConds[i].isValid(true))) {
                return Localizer.localize(this, "msg._condition_not_valid", "{0} condition is not valid !", selectedConds[i].getName());
            }
        }

        return null;
    }

    /**
     * Builds the visibility array on first use and returns the shared array itself.
     */
    protected short[] getVisibleColumns() {
        initVisibleColumns();
        return visibleColumns;
    }

    /**
     * Starts with every column visible, then hides each column named in the stored column selector
     * settings; names mapping to no index or beyond the array are ignored, e.g. 5 columns with
     * hidden names mapping to 1 and 7 give 1,0,1,1,1.
     */
    private void initVisibleColumns() {
        if (visibleColumns == null) {
            visibleColumns = new short[getColNr()];
            Arrays.fill(visibleColumns, (short) 1);

            // loadSettings runs before the preferences are read, so a local layout file, if
            // present, is already in preferencesHolder.
            if (tblSettingsLoaded == false) {
                loadSettings();
            }

            CTVPPreferences preferences = CTVPPreferences.readFrom(this);
            JTableColumnSelector.ColumnSelectorSettings css = preferences.getColumnSelectorSettings();
            if (css != null) {
                CamVector<String> hiddenCols = css.getColumnsToHide();
                if (hiddenCols != null && hiddenCols.size() > 0) {
                    for (int i = 0; i < hiddenCols.size(); i++) {
                        int idx = getIndexForColumn(hiddenCols.get(i));
                        if (idx >= 0 && idx < visibleColumns.length) {
                            visibleColumns[idx] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index for a column header, or -1 when the column has no server counterpart;
     * getTableFilterForChildren and getChoicesFor rely on -1 for that case.
     */
    protected abstract int getIndexForColumn(String colName);

    /**
     * Number of columns; sizes the visibility and sort arrays.
     */
    protected abstract int getColNr();

    //called from treeFocusLost and from cleanForExit
    public void resetResultSet() {
        if (resultSet != null) {
            // A failed existence check counts as already gone, so deactivate is not attempted.
            boolean non_existent = true;
            try {
                non_existent = resultSet._non_existent();
            } catch (Exception e){
                non_existent = true;
            }

            try {

              if (! non_existent)
                resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);
            } catch (Exception e) {
                // A deactivate error is shown, but the local state below is still cleared.
                Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.exception", "Exception"),
                                                          Navigator.getNavigator());
            }
        }

        resultSet = null;
        serverSearch = null;
        forgetChildren(); //previous results != current results (scroll out of the state)

        //if table has filtered values, they are not valid anymore.
        tblSettingsLoaded = false;
        visibleColumns = null;
        tableFilter = null;
        // The listeners are removed here and come back only through a later setTablePanel call.
        if (table != null) {
            table.removeColumnCamTableListener(tcl);
            table.removeTableSorterListener(tsl);
        }
        //if the server search doesn't exist anymore, scrollForward and scrollBack might not have the correct values !
        scrollForward = -1;
        scrollBack = -1;
        totalChildren = -1;
        numPage = 1;
        // Clearing both flags lets the next access prompt and execute again.
        promptCanceled = false;
        initInterrupted = false;
    }

    /**
     * Returns the live result set, building and executing it on first use or after server expiry.
     * It returns null while a prompt is open or was cancelled, or after an interrupted execution,
     * so every caller must handle null. initExecuted tells callers such as scroll and refresh
     * whether this call has just executed the search.
     */
    protected SearchResultSet getResultSet() throws UserException {
        if (promptCanceled || guiStatePrompting) {
            return null;
        }
        if (initInterrupted) {
            return null;
        }
        Navigator navi = Navigator.getNavigator();
        if (navi!= null)
            navi.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        initExecuted = false;
        if (resultSet == null) {
            // Visibility and layout settings are loaded before the prompt, from the stored layout.
            initVisibleColumns();
            //clone serverSearch
            serverSearch = search.clone();

            //prompt dialog popup
            if (!automation) {
                promptSearch();
            }
            if (promptCanceled || guiStatePrompting) {
                return null;
            }

            //serverSearch decoupled of its customSettings
            Hashtable<String, Object> tmpTableSettings = serverSearch.getTableSettings();
            // The finally puts the settings back even when initResultSet throws, so the clone
            // keeps them for later calls.
            serverSearch.setTableSettings(null);
            try {
              //serverSearch is sent without the gui settings
              initResultSet(); //call specialized calls for init of the resultset
            } finally {
              serverSearch.setTableSettings(tmpTableSettings);
            }
            initExecuted = executeResultSet();

        } else { //resultSet != null - search already executed
            // A failed existence check on a reused result set is treated as expiry.
            boolean non_existent = true;
            try {
                non_existent = resultSet._non_existent();
            } catch (Exception e){
                non_existent = true;
            }

            // An expired server object triggers a message and a full re-execution starting again
            // at page 1.
            if (non_existent) {
                JOptionPane.showMessageDialog(navi,
                    Localizer.localize(this, "msg.search_result_expired_reexecute",
                    "The search result has expired.\nThe search will be re-executed and\nthe first page will be displayed."),
                    Localizer.localize(this, "label.search_rezult_expired", "Search result has expired"),
                    JOptionPane.ERROR_MESSAGE);
                numPage = 1;

                //serverSearch decoupled of its customSettings
                Hashtable<String, Object> tmpTableSettings = serverSearch.getTableSettings();
                serverSearch.setTableSettings(null);
                try {
                  //serverSearch is sent without the gui settings
                  initResultSet(); //call specialized calls for init of the resultset
                } finally {
                  serverSearch.setTableSettings(tmpTableSettings);
                }
                initExecuted = executeResultSet();

            }

        }

        if (navi != null)
            navi.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Right after an execution, a result set that already does not exist means the server
        // dropped it before it could be read.
        if (initExecuted && resultSet._non_existent()) {
            JOptionPane.showMessageDialog(navi,
                Localizer.localize(this, "msg.search_result_not_retrieved",
                    "The search results cannot be retrieved.\nPlease increase the expire time for the server search object."),
                Localizer.localize(this, "label.cannot_retrieve_search_result", "Cannot retrieve search results"),
                JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return resultSet;

    }

    /**
     * Builds a sort vector with one entry per column: 1 ascending, -1 descending, 0 unsorted; e.g.
     * column 2 descending among 5 columns gives 0,0,-1,0,0. An unknown column leaves the current
     * sort as it is, and nothing is sent while resultSet is null.
     */
    private void initResultSetSort(String colName, boolean isAsc) {
        int idx = getIndexForColumn(colName);
        if (idx >= 0) {
            short[] sort = new short[getColNr()];
            sort[idx] = isAsc ? (short) 1 : (short) -1;
            if (resultSet != null) {
                resultSet.setSorter(sort);
            }
        }
    }

    /**
     * The first call after a reset can run the whole search, including the prompt; if that yields
     * null the cache stays -1 and the method returns false.
     */
    public boolean isForwardScrollable() {
        //execute resultSet and establish scrollForward/scrollBack
        if (scrollForward == -1) {
            try {
                SearchResultSet rs = getResultSet();
                if (rs != null) {
                    scrollForward = rs.isForwardScrollable() ? (short) 1 : (short) 0;
                }
            } catch (Exception e) {
                Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.exception", "Exception"),
                                                          Navigator.getNavigator());
            }
        }

        return scrollForward == 1;
    }

    /**
     * Same lazy pattern as isForwardScrollable, for the backward direction.
     */
    public boolean isBackwardScrollable() {
        //execute resultSet and establish scrollForward/scrollBack
        if (scrollBack == -1) {
            try {
                SearchResultSet rs = getResultSet();
                if (rs != null) {
                    scrollBack = rs.isBackwardScrollable() ? (short) 1 : (short) 0;
                }
            } catch (Exception e) {
                Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.exception", "Exception"),
                                                          Navigator.getNavigator());
            }
        }

        return scrollBack == 1;
    }

    /**
     * Returns the page number after the move. NO_SCROLL comes from filtering and refreshes instead
     * of moving.
     */
    public int scroll(ScrollDir dir) {
        //reset since the new page for search contains new range
        scrollForward = -1;
        scrollBack = -1;
        totalChildren = -1; //if access the next page, totalChildren are not known

        if (dir == ScrollDir.NO_SCROLL) { //filtering case
            refresh();
        } else {
            try {
                SearchResultSet rs = getResultSet();
                
                // scroll only if the result set exists and was not just (re-)executed
                if (rs != null) {
                	// When getResultSet has just executed the search, the result set is already on
                	// its first page, so no scroll happens and numPage keeps its reset value.
                	if (!initExecuted) {
                		rs.scroll(dir.getOldShort());
                        //refresh
                        forgetChildren();
                        // Any direction other than RIGHT counts as going back, e.g. page 3 moved
                        // LEFT becomes 2.
                        numPage = (dir == ScrollDir.RIGHT) ? numPage + 1 : numPage - 1;
                    }
                }
            } catch (Exception e) {
                throw new ExceptionWrapper(e);
            }
        }

        return numPage;
    }

    // pressing refresh should allow the opportunity to select again the filter
    // value(in case previous value results into 0 objects).
    // the table filters are not reseted by refresh operation
    protected void refresh() {
        promptCanceled = false; //force prompt
        initInterrupted = false; //force re-execution
        try {
            SearchResultSet rs = getResultSet();
            if (rs != null) {
                // Re-executes only when the filters are unchanged and the search did not just run;
                // changed filters are pushed to the server by setFilters below instead.
                // isFilterValueChanged also records the current filters, so a second call in a row
                // reports no change.
                if (!isFilterValueChanged()) {
                    if (!initExecuted) {                     //and the search has not just been re-executed
                        executeResultSet();
                    }
                }
                if (table != null) {
                    setFilters();
                }
            }
        } catch (Exception e) {
            throw new ExceptionWrapper(e);
        }
    }

    /**
     * Caches the server's row count over all pages; returns 0 when no result set is available or
     * on error, and that 0 is not cached.
     */
    public int getTotalChildNum() {
        if (totalChildren == -1) {
            try {
                SearchResultSet rs = getResultSet();
                if (rs == null) {
                    return 0;
                } else {
                    totalChildren = rs.getTotalRows();
                }
            } catch (Exception e) {
                Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.exception", "Exception"),
                                                          Navigator.getNavigator());
                return 0;
            }
        }
        return totalChildren;

    }

    //uninitialized SearchDefinition objects have isParent set to true in order to be able to preserve their graphical rep. in tree
    public boolean isParent() {
        return true;
    }

    /**
     * With reset, the search state is cleared before storing, and the navigator panel is told to
     * rebuild when this search is the selected parent; saveSettingsGlobally passes false to keep
     * the current results open.
     */
    private void update(boolean reset) throws UserException {
        if (reset) {
            resetResultSet();
        }

        // 1 means update
        setDetails((short) 1);

        if ((reset) && (this == HierarchySelectionModel.getHierarchySelectionModel().getParent())) {
            Navigator.getNavigatorPanel().parentChanged(this);
        }
    }

    public void update() throws UserException {
        update(true);
    }

    public void insert() throws UserException {
        // 0 means insert
        setDetails((short) 0);
    }

    /**
     * Replaces the mutable parts: a deep copy of the search, fresh listeners and a serialization
     * copy of preferencesHolder, while result set, table and filter are dropped. Fields not
     * reassigned here, such as serverSearch, oldFilterValues and the cached scroll values, keep
     * what super.clone gives them.
     */
    public DataSearchDefinition clone() {
        DataSearchDefinition searchDef = (DataSearchDefinition)super.clone();
        searchDef.search = this.search.clone();
        searchDef.tcl = new TableColumnListener();
        searchDef.tsl = new TableSorterListener();
        searchDef.resultSet = null;
        searchDef.table = null;
        searchDef.tableFilter = null;
        if (this.preferencesHolder != null) {
            searchDef.preferencesHolder = cloneSerializableObject(this.preferencesHolder);
        }
        searchDef.visibleColumns = null;
        return searchDef;
    }

    /**
     * This method clone search definition and mark the new search as for a automation.
     * A search for automation will not display the prompt panel.
     * @return the cloned search definition
     */
    public DataSearchDefinition cloneForAutomation() {
        // The copy skips the prompt in getResultSet and runs with the conditions as stored.
        DataSearchDefinition searchDef = clone();
        searchDef.automation = true;
        return searchDef;
    }

    /**
     * Requires a parent LDS; the id is taken from it.
     */
    public int getLdsId() {
        return getParentLds().getId();
    }

    public SpaceSearch getSpaceSearch() {
        return search;
    }

    public ImageIcon getIcon(boolean isSelected, boolean isExpanded, boolean isLeaf, boolean hasFocus) {
        return SpaceIcons.getIcon(getClassIdent());
    }

    public String toString() {
        return getName();
    }

    /**
     * Appends the id, so each search definition gets its own layout file name.
     */
    public String getSerializationName() {
        return super.getSerializationName() + getId();
    }

    /**
     * Fetches the current page as a serialized Object[][] and refreshes the scroll and total
     * caches from the same result set. A null page and a missing result set both return a 0x0
     * array, but only a null page sets totalChildren to 0.
     */
    protected Object[][] getPage() throws Exception {
        SearchResultSet rs = getResultSet();

        if (rs != null) {
            	    byte[] serPage = rs.getPage();
            	    Object[][] page = (Object[][]) getObjectFromByteArray(serPage);

            	    if (page != null) {
                scrollForward = (rs.isForwardScrollable()) ? (short) 1 : (short) 0;
                scrollBack = (rs.isBackwardScrollable()) ? (short) 1 : (short) 0;
                totalChildren = rs.getTotalRows();

                return page;
            } else {
                totalChildren = 0;
                scrollForward = 0;
                scrollBack = 0;
            }
        } else {
            scrollForward = 0;
            scrollBack = 0;

        }

        return new Object[0][0];
    }

    /**
     * getPage and getChoicesFor treat a null result from here as no data.
     */
    protected Object getObjectFromByteArray(byte[] serialInfo) {
        return Utilities.deserializeFromByteArrayNoEx(serialInfo);
    }

    /**
     * setFilters sends nothing when this returns null.
     */
    protected byte[] getByteArrayFromObject(Serializable serializable) {
        return Utilities.serializeToByteArrayNoEx(serializable);
    }

    public ArrayList<DataObject> getChildrenInTree() {
        return childrenInTree;
    }

    /*GUI settings*/
    /* methods to be used for preserving GUI settings when saving the search object */
    public Object getPreference(String key) {
        return getTblSettings().get(key);
    }

    /**
     * Names the local .ser file only while local preferences are in memory; otherwise returns a
     * localized label rather than a file name.
     */
    public String getSerializationFileName() {
        if (preferencesHolder != null) {
            return createSerializationName() + ".ser";
        }

        return Localizer.localize(this, "label.global_settings", "Global Settings");
    }

    /**
     * Returns true when any layout exists: already in memory, in the local file, or as global
     * settings in the search. The loaded flag is set first, so the attempt happens once per reset
     * even when nothing is found.
     */
    public boolean loadSettings() {
        //loads the table preferences stored on the client file system
        tblSettingsLoaded = true;

        if (preferencesHolder != null) {
            return true; //gui settings were accessed previously
        }
        String serName = createSerializationName() + ".ser";
        try {
            // Unchecked cast; the file is expected to hold the Hashtable written by
            // saveSettingsLocally.
            preferencesHolder = (Hashtable<String, Object>) Utilities.deserializeFromFile(serName);
        } catch (ClassNotFoundException e) {
            log4j.info(serName + " could not be deserialized");
        } catch (IOException e) {
            log4j.info(serName + " could not be deserialized");
        }

        if (preferencesHolder != null) {
            return true; //stored local tbl pref. found on the fs.
        }

        //no local settings
        if (search.getTableSettings() != null) {
            // Global settings are not copied here; getTblSettings copies them on first access.
            return true; //global settings found for search
        }

        return false;
    }

    /**
     * Saves only when local preferences exist, so a layout still backed purely by global settings
     * is not written to a local file.
     */
    public boolean saveSettings() {
        if (preferencesHolder != null) {
          return saveSettingsLocally();
        }
        return false;
    }

    /**
     * Asks the table to save its current layout, then serializes preferencesHolder to the local
     * file; an I/O failure is shown to the user and returns false.
     */
    boolean saveSettingsLocally() {
        if (table != null) {
            table.saveSettings();
        }
        
        // The throw happens before any file is touched.
        if (preferencesHolder == null) {
            throw new IllegalStateException("preferenceHolder should always be not null.");
        }
        
        String serName = createSerializationName() + ".ser";
        try {
          Utilities.serializeToFile(preferencesHolder, serName);
          return true;
        } catch (IOException e) {
          JOptionPane.showMessageDialog(Navigator.getNavigator(),
            Localizer.localize(this, "msg.cannot_save_layout_locally", "Cannot save Layout locally"),
            CommonLocalizedTexts.getErrLabel(),
            JOptionPane.ERROR_MESSAGE);
          return false;
        }
    }

    /**
     * Needs write permission; copies the preferences into the search's table settings and stores
     * the definition through update(false), so the open results stay as they are.
     */
    boolean saveSettingsGlobally() {
        if (isWriteAllowed() == false) {
            JOptionPane.showMessageDialog(Navigator.getNavigator(),
              Localizer.localize(this, "msg.no_write_permission_on_search", "No Write Permission on Search !"),
              CommonLocalizedTexts.getWarnLabel(),
              JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        if (table != null) {
            table.saveSettings();
        }

        if (preferencesHolder != null) {
            // A separate copy, so later edits to preferencesHolder do not alter the stored search
            // settings until saved again; a failed copy returns false before anything is stored.
            Hashtable<String, Object> obj = cloneSerializableObject(preferencesHolder);
            
            if ( obj == null) { return false; }
            
            search.setTableSettings(obj);
        }
        
        try {
            update(false);
            return true;
        } catch (UserException e) {
            Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.error_saving_search_definition", "Error Saving search definition"),
                                                      Navigator.getNavigator());
            return false;
        }
    }

    /**
     * Deep copy through a byte array round trip; the result is cast to a Hashtable without a
     * check, so only Hashtable inputs are expected.
     */
    private static Hashtable<String, Object> cloneSerializableObject(Serializable ser) {
        byte[] blob = Utilities.serializeToByteArrayNoEx(ser);
        return (Hashtable<String, Object>) Utilities.deserializeFromByteArrayNoEx(blob);
    }
    
    /**
     * A missing file counts as success. After deletion the in-memory preferences and filter are
     * dropped, so the next read falls back to the global settings or an empty table.
     */
    boolean deleteLocalSettings() {
        String serName = createSerializationName() + ".ser";
        File file = new File(serName);
        if (file.exists() && !file.delete()) {
          JOptionPane.showMessageDialog(Navigator.getNavigator(),
            Localizer.localize(this, "msg.cannot_delete_local_layout", "Cannot delete local layout"),
            CommonLocalizedTexts.getErrLabel(),
            JOptionPane.ERROR_MESSAGE);
          return false;
        }
        preferencesHolder = null;
        tableFilter = null;
        return true;
    }
    
    public boolean deleteSettings() {
        return deleteLocalSettings();
    }

    /**inject for synchronizing with preferencesHolder */
    public Object setPreference(String key, Object o) {
        // Writes go into preferencesHolder, created on demand, and never straight into the
        // search's global settings.
        return getTblSettings().put(key, o);
    }

    /**
     * Ignores null; registers the column and sort listeners, which resetResultSet later removes.
     */
    public void setTablePanel(CamTableViewPanel<ICamTableEntry> ctvp) {
        if (ctvp == null) {return;}
        table = ctvp;
        table.addColumnCamTableListener(tcl);
        table.addTableSorterListener(tsl);
    }

    /**
     * Config directory plus the serialization name, which ends with the id.
     */
    private String createSerializationName() {
        return Navigator.getConfigDirectory() + SpaceSystemProperties.FILE_SEPARATOR + 
               getSerializationName();
    }

    /**
     * Lazily creates preferencesHolder: a deep copy of the search's global table settings if
     * present, otherwise an empty table.
     */
    private Hashtable<String, Object> getTblSettings() {
        if (preferencesHolder != null) {
            return preferencesHolder;
        }

        if (search.getTableSettings() != null) {
            preferencesHolder = cloneSerializableObject(search.getTableSettings());
            return preferencesHolder;
        }

        preferencesHolder = new Hashtable<String, Object>();
        return preferencesHolder;
    }

    /**
     * True while no local preferences are in memory and the search carries global ones.
     */
    public boolean isUsedGlobalSettings() {
        return ((preferencesHolder == null) && (search.getTableSettings() != null));
    }

    /**
     * Supplies the choice filter values for a column by asking the server result set; a column
     * without an index, no result set, a null deserialized array or an error all give an empty
     * array.
     */
    public Object[] getChoicesFor(ColumnFilter filter) {
        short idx = (short) getIndexForColumn(filter.getColumnName());
        if (idx == -1) {
            return new Object[0];
        }

        try {
            SearchResultSet rs = getResultSet();
            if (rs != null) {
                byte[] serInfo = rs.getFilters(idx);
                Object[] filters =  (Object[]) getObjectFromByteArray(serInfo);

                if (filters == null) {
                    return new Object[0];
                } else {
                    return filters;
                }
            }
        } catch (Exception e) {
            Navigator.getErrorCode().displayException(e, "errors", null,
                                                      Localizer.localize(this, "label.search_exception", "Search Exception"),
                                                      Navigator.getNavigator());
        }

        return new Object[0];
    }

    /**
     * Subclass hook called by TableColumnListener with the new 0/1 array before visibleColumns is
     * replaced, so an override can still compare against the old array.
     */
    protected void columnVisibilityChanged(short[] newVisCols) {
    }

    /**
     * When this search is the parent shown in the table, its filters describe the result columns;
     * otherwise the inherited filter for this object as a row applies.
     */
    public TableFilter getTableFilter() {
        HierarchySelectionModel<IHierarchy> hsm = HierarchySelectionModel.getHierarchySelectionModel();
        if ((hsm != null) && (hsm.getParent() == this)) {
            return getTableFilterForChildren();
        }

        return super.getTableFilter();
    }

    /**
     * Rebuilds when missing or empty, one filter per header: columns without an index get a
     * disabled, read-only choice filter; date columns a DateFilter; long and double columns a
     * NumberFilter of type 0 or 1; all others an editable choice filter fed by getChoicesFor.
     */
    private TableFilter getTableFilterForChildren() {
        if ((tableFilter == null) || (tableFilter.isEmpty())) {
            tableFilter = new TableFilter();
            String[] colHeaders = getColumnHeaders();

            // Arrays.binarySearch below requires these index arrays to be sorted ascending.
            int[] dateCols = getDateColumnsIdx();
            int[] longCols = getLongColumnsIdx();
            int[] doubleCols = getDoubleColumnsIdx();

            for (int i = 0; i < colHeaders.length; i++) {
                if (getIndexForColumn(colHeaders[i]) == -1) {
                    ChoiceFilter cf = new ChoiceFilter();
                    cf.setColumnName(colHeaders[i]);
                    cf.setEditable(false);
                    cf.setModel(this);
                    cf.setMatchMethod(1);
                    cf.setEnabled(false);
                    cf.setColumnIndex(i);
                    tableFilter.addColumnFilter(cf);
                } else {
                    if (Arrays.binarySearch(dateCols, i) >= 0) {
                        DateFilter df = new DateFilter();
                        df.setColumnName(colHeaders[i]);

                        df.setEditable(false);
                        df.setEnabled(true);
                        df.setColumnIndex(i);
                        tableFilter.addColumnFilter(df);
                    } else {
                        if (Arrays.binarySearch(longCols, i) >= 0) {
                            NumberFilter nf = new NumberFilter((short) 0);
                            nf.setColumnName(colHeaders[i]);
                            nf.setEditable(false);
                            nf.setEnabled(true);
                            nf.setColumnIndex(i);
                            tableFilter.addColumnFilter(nf);
                        } else {
                            if (Arrays.binarySearch(doubleCols, i) >= 0) {
                                NumberFilter nf = new NumberFilter((short) 1);
                                nf.setColumnName(colHeaders[i]);

                                nf.setEditable(false);
                                nf.setEnabled(true);
                                nf.setColumnIndex(i);
                                tableFilter.addColumnFilter(nf);
                            } else {
                                ChoiceFilter cf = new ChoiceFilter();
                                cf.setColumnName(colHeaders[i]);

                                cf.setEditable(true);
                                cf.setModel(this);
                                cf.setMatchMethod(1);
                                cf.setEnabled(true);
                                cf.setColumnIndex(i);
                                tableFilter.addColumnFilter(cf);
                            }
                        }
                    }
                }
            }

            // The filter set receives this object as its preference provider and is enabled
            // afterwards.
            tableFilter.initFrom(this);
            tableFilter.setEnabled(true);
        }
        return tableFilter;
    }

    /**
     * Column index arrays for each value type; each must be sorted ascending for the binary
     * searches in getTableFilterForChildren.
     */
    protected abstract int[] getDateColumnsIdx();

    protected abstract  int[] getLongColumnsIdx();

    protected abstract int[] getDoubleColumnsIdx();

    /**
     * Installs a relative round-trip timeout on the ORB policy manager, so later calls through
     * this ORB are bounded; a configured value of 5 becomes 50,000,000 units. ADD_OVERRIDE keeps
     * existing overrides, and any lookup or policy error is only logged.
     */
    protected static void setTimeout(ORB theOrb) {
        PolicyManager policyManager = null;
        try {
            policyManager = PolicyManagerHelper.narrow(theOrb.resolve_initial_references("ORBPolicyManager"));
            Any rrtPolicyAny = theOrb.create_any();
            //timeout in units of 100 nanoseconds
            rrtPolicyAny.insert_ulonglong(((long) SpaceSystemProperties.getTimeOut()) * 10000000);
            //32: relative round trip timeout policy type
            Policy rrtPolicy = theOrb.create_policy(
                    32,
                    rrtPolicyAny);
            policyManager.set_policy_overrides(new Policy[] {rrtPolicy}, SetOverrideType.ADD_OVERRIDE);
        } catch (InvalidName e) {
            log4j.warn("", e);
        } catch (PolicyError e) {
            log4j.warn("", e);
        } catch (InvalidPolicies e) {
            log4j.warn("", e);
        }
    }

    public boolean isCopyable() {
        return true;
    }

    public boolean isPasteable() {
        return true;
    }

    /**
     * Creates a bookmark carrying this search's id and type under the given parent.
     */
    public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException {

       BmDataSearchDefinition bmSearch = new BmDataSearchDefinition(this.getId(),type);
       bmSearch.insertBookmark(this,theParent,mementoHolder);
    }

    //maps indexes in local Search to the indexes in Server Search
    protected abstract int mapTableColIndexToServerColIndex(int index);

    /**
     * Sets filters which are added in column header (in the table)
     * @throws Exception
     */
    protected void setFilters() throws Exception  {
        TableFilter tf;

        // if filtering is switched off in the table, the filters of the server object are cleared
        if (table != null && table.getTableView() != null) {
            JTableFilter<?> filter = table.getTableView().getFilter();
            if (filter == null || !filter.getFilterEnabled()){
                // An empty array is still sent so the server drops any filters it held.
                byte[] ser = getByteArrayFromObject(new SearchColumnFilter[0]);
                if (ser != null) {
                    SearchResultSet rs = getResultSet();
                    if (rs != null) {
                        rs.setFilters(ser);
                    }
                }
                return;
            }
        }

        tf = getTableFilterForChildren();

        CamVector<ColumnFilter> columnCamVector = tf.getColumnFilters();
        Vector<SearchColumnFilter> filters = new Vector<SearchColumnFilter>();
        SearchColumnFilter[] colFilters;

        for (int i = 0; i < columnCamVector.size() ; i++) {
            ColumnFilter columnFilter = columnCamVector.get(i);
            if (columnFilter.isEnabled() && !columnFilter.isDefault()) {
                Object filterValue = columnFilter.getFilterValue();
                int idx = columnFilter.getColumnIndex();
                idx = mapTableColIndexToServerColIndex(idx); //map column i on table to server column index
                if (filterValue instanceof String) {
                    filters.add(new SearchColumnFilter((short) idx, (String) filterValue));
                } else {
                    if (filterValue instanceof  SelectionInterval) {
                        filters.add(new SearchColumnFilter((short) idx, (SelectionInterval) filterValue));
                    } else {
                        // Values reaching this branch must be NumberIntervals, since the cast is
                        // not checked.
                        filters.add(new SearchColumnFilter((short) idx, (NumberInterval) filterValue));
                    }
                }
            }
        }

        colFilters = new SearchColumnFilter[filters.size()];
        filters.toArray(colFilters);
        byte[] ser = getByteArrayFromObject(colFilters);
        if (ser != null) {
            SearchResultSet rs = getResultSet();
            if (rs != null) {
                rs.setFilters(ser);
            }
        }
    }

    /**
     * Rebuilds the 0/1 visibility array from the columns the selector shows, mapping each table
     * index to its server index and dropping out-of-range results; e.g. shown table columns
     * mapping to 0 and 3 give 1,0,0,1 for four columns.
     */
    class TableColumnListener implements TableColumnPanelListener {

        public void columnChanged(TableColumnPanelEvent e) {
            if (table == null) {
                return;
            }
            int[] visCols = table.getColumnSelector().getMapColumnsToShow(); //map to table

            //convert indexes on table to index on view panel
            short[] tmpVisCols = new short[visibleColumns.length];
            for (int i = 0; i < visCols.length; i++) {
                int k = mapTableColIndexToServerColIndex(visCols[i]);
                if ((k >= 0) && (k < tmpVisCols.length)) {
                    tmpVisCols[k] = 1;
                }
            }

            columnVisibilityChanged(tmpVisCols); //informs the subclasses
            visibleColumns = tmpVisCols;
        }
    }

    class TableSorterListener implements ISortListener {

        /**
         * Forwards table header sort requests to sortEntries.
         */
        public void sort(String colName, boolean asc) {
            sortEntries(colName, asc);
        }
    }

    /**
     * Applies the new sort to the live result set, then drops the cached children and details and
     * tells the panel to rebuild, so the next getChildren reads from the server again. Nothing
     * happens while getResultSet returns null.
     */
    void sortEntries(String colName, boolean asc) {
        try {
            // sort children
            SearchResultSet rs = getResultSet();
            if (rs != null) {
                initResultSetSort(colName, asc); // execute sorter
                forgetChildren(); // forget current children

                // rebuild parent and its children
                forgetDetails();
                Navigator.getNavigatorPanel().parentChanged(this);
                HierarchySelectionModel.getHierarchySelectionModel().setFocusedComponent(this, false);
            }
        } catch (Exception ex) {
            Navigator.getErrorCode().displayException(ex, "errors", null, Localizer.localize(this, "label.exception", "Exception"), Navigator.getNavigator());
        }
    }


    /**
     * Offers one automation action for this search.
     */
    public IAutomationAction[] getAutomationActions() {
        return new IAutomationAction[] { new DataSearchAutomationAction() };
    }

    /**
     * Presents the collected rows in the column layout of the visible table: columnMap sends each
     * view column to the entry column with the same name, e.g. view columns Name, Id over entry
     * columns Id, Name give 1, 0. View columns without a matching name keep 0.
     */
    private static class ExportTableModel extends CamTableModel<ICamTableEntry> {

        private static final long serialVersionUID = 0L;

        private int columnCount;
        private int [] columnMap;

        ExportTableModel(CamVector<ICamTableEntry> content, TableModel orig) {
            super(content);
            columnCount = orig.getColumnCount();
            columnMap = new int[columnCount];
            if (content.size() > 0) {
                ICamTableEntry icte = content.get(0);
                for (int j = 0; j < icte.getColumnCount(); j++) {
                    for (int i = 0; i < columnCount; i++) {
                        if (orig.getColumnName(i).equals(icte.getColumnName(j))) {
                            columnMap[i] = j;
                            break;
                        }
                    }
                }
            }
        }

        public int getColumnCount() {
            return columnCount;
        }

        public String getColumnName(int col) {
            return super.getColumnName(columnMap[col]);
        }

        public Object getValueAt(int row, int col) {
            return super.getValueAt(row, columnMap[col]);
        }
    }

    /**
     * Collects every row across all pages into one model, then restores normal paging. It saves
     * view settings and stops saving on dispose, switches to pages of 500, walks forward while the
     * result set allows, and finally restores the page size, forgets children and rebuilds the
     * panel. Returns null without a table view or result set, or when there are no rows.
     */
    public TableModel getExportModel() throws Exception {
        if (table != null && table.getTableView() != null) {
            TableModel tm = table.getTableView().getModel();
            NavigatorPanel<?> np = Navigator.getNavigatorPanel();
            
            ViewPanel viewPanel = np.getViewPanel();
           	if (viewPanel.isSaveSettingsOnDispose()) {
            	viewPanel.saveSettings();
            	viewPanel.setSaveSettingsOnDispose(false);
           	}
           	
            setChildrenCached(false);  //forces the children to be fetched again
            SearchResultSet rs = getResultSet();
            if (rs == null) {
              return null;
            }
            rs.setPageSize(500);
            rs.scroll((short) 0);

            CamVector<IHierarchy> tmpCh = new CamVector<IHierarchy>(getChildren());
            CamVector<ICamTableEntry> childrenVector = new CamVector<ICamTableEntry>(tmpCh);

            while (rs.isForwardScrollable())  {
                rs.scroll((short) 1);
                setChildrenCached(false);
                tmpCh = new CamVector<IHierarchy>(getChildren());
                // The first entry of each later page is removed before the rest is appended.
                tmpCh.remove(0);
                childrenVector.addAll(tmpCh);
            }

            ExportTableModel expModel = null;
            if (childrenVector.size() > 0) {
                expModel = new ExportTableModel(childrenVector, tm);
                expModel.setPrototype(childrenVector.get(0));
            }

            //reset results
            scrollForward = -1;
            scrollBack = -1;
            totalChildren = -1;
            rs = getResultSet();
            if (rs == null) {
              return null;
            }
            rs.setPageSize(Navigator.getSettings().getRealMaximumSelectionLimit());
            rs.scroll((short) 0);
            forgetChildren();
            Navigator.getNavigatorPanel().parentChanged(this);
            HierarchySelectionModel.getHierarchySelectionModel().setFocusedComponent(this, false);
            return expModel;
        }
        return null;
    }

    /**
     * Is invoked to determine if table filters changed.
     *
     * @return true, if table filters changed
     */
    private boolean isFilterValueChanged() {
        TableFilter tf = getTableFilterForChildren();
        CamVector<ColumnFilter> columnCamVector = tf.getColumnFilters();
        TreeSet<FilterInfo> tmpSet = new TreeSet<FilterInfo>();;

        for (int i = 0; i < columnCamVector.size() ; i++) {
            ColumnFilter columnFilter = columnCamVector.get(i);
            if (columnFilter.isEnabled() && !columnFilter.isDefault()) {
                tmpSet.add(new FilterInfo(columnFilter.getColumnName(), columnFilter.getFilterValue()));
            }
        }

        boolean retVal = !oldFilterValues.equals(tmpSet);
        oldFilterValues.clear();
        oldFilterValues = tmpSet;

        return retVal;
    }

    /**
     * Column name and filter value pair; two pairs are equal when names match and values are equal
     * or both null.
     */
    private static class FilterInfo implements Comparable<FilterInfo> {
        private String colName;
        private Object filterValue;

      FilterInfo(String theColName, Object theFilterValue) {
        this.colName = theColName;
        this.filterValue = theFilterValue;
      }

      public boolean equals(Object obj) {
        if (!(obj instanceof FilterInfo)) {
            return false;
        }
        FilterInfo fi = (FilterInfo) obj;

        if (colName.equals(fi.colName)) {
            if (filterValue == null && fi.filterValue != null) {
                return false;
            }
            if (filterValue != null && !filterValue.equals(fi.filterValue)) {
                return false;
            }
            return true;
        }
        return false;
      }

      /**
       * Calls throwIfEnabled before returning the identity hash, so instances are kept in the
       * sorted TreeSet rather than hash-based collections.
       */
      public int hashCode() {
        UnsupportedHashCodeException.throwIfEnabled();
        return super.hashCode();
      }

      public String toString() {
        return colName+":"+filterValue;
      }

      /**
       * Orders by column name; the same name with a different value gives 1, so the TreeSet keeps
       * both pairs.
       */
      public int compareTo(FilterInfo obj) {
        FilterInfo fi = obj;
        int x = colName.compareTo(fi.colName);
        if (x == 0) {
          return equals(fi) ? 0 : 1;
        }
        return x;
      }
    }

    public boolean isBookmarkable() {
        return true;
    }

    /**
     * Modal dialog shown while a result set executes on a SwingWorker thread; Cancel hides it, and
     * execute then cancels the worker and deactivates the server result set.
     */
    public static class SearchCancelDialog extends JDialog {
        private static final long serialVersionUID = 0L;

        private boolean cancelPressed;
        private JButton cancelButton;
        private Exception ex;


        public SearchCancelDialog(Frame parent) {
            super(parent, Localizer.localize(DataSearchDefinition.class, "label.executing_the_search", "Executing the search..."), true);
            // The frame close button does nothing, so Cancel is the only way for the user to end
            // the wait.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            setSize(300, 100);
            SomeUtilities.centerDialog(this);

            JLabel cancelLabel = new JLabel(Localizer.localize(DataSearchDefinition.class, "label.press_cancel_to_stop_search", 
              "Press \"Cancel\" if you want to stop the search"), SwingConstants.CENTER);

            cancelButton = CommonLocalizedComponents.getCancelBt();
            cancelButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                cancelPressed = true;
                setVisible(false);
              }
            });
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(cancelButton);
            JPanel cancelPanel = new JPanel(new BorderLayout());
            cancelPanel.add(cancelLabel, BorderLayout.CENTER);
            cancelPanel.add(buttonPanel, BorderLayout.SOUTH);
            getContentPane().add(cancelPanel);
        }


        public boolean isCancelPressed() {
            return cancelPressed;
        }

        /**
         * Returns true when the user cancelled. setVisible on the modal dialog blocks until done
         * or Cancel hides it. Errors other than interruption are returned by the worker and
         * exposed through getException, and the dialog disposes itself, so each instance serves
         * one execution.
         */
        public boolean execute(final SearchResultSet resultSet) {
            ex = null;

            SwingWorker<Exception, Object> worker = new SwingWorker<Exception, Object>() {

                @Override
                public Exception doInBackground() {
                    try {
                        //we need to check this,
                        // to be sure that we don't run the search if the user pressed
                        // Cancel between calling ,,SearchCancelDialog.execute'' and getting here
                        if (!isCancelled()) {
                            log4j.debug("Search will execute");
                            resultSet.execute(SpaceSearch.SEARCH_USER_ID);
                            log4j.debug("Search executed");
                        } else {
                            log4j.debug("The user pressed cancel before the search was executed");
                        }
                    }  catch (Exception e) {
                        // 1013: the search was interrupted
                        if ((e instanceof SearchException) && ((SearchException) e).exceptionId == 1013) {
                            log4j.info("Search cancelled by the user");
                        } else {
                            log4j.warn("Exception: " + e);
                            return e;
                        }
                    }
                    return null;
                }

                // Runs on the event thread after the background work ends and closes the dialog if
                // Cancel has not already done so.
                public void done() {
                    if (isVisible()) {
                        // The worker did not succeeded in cancelling the dialog
                        log4j.info("SwingWorker.done(): cancel dialog will disappear");
                        setVisible(false);
                    }
                }
            };
            worker.execute();

            log4j.debug("After SwingWorker.execute()");
            // we check for already done, because "execute" may have finished before we reached this code
            if (!worker.isDone()) {
                log4j.debug("CancelDialog will pop up");
                setVisible(true);
                log4j.debug("CancelDialog closed");
            }

            if (cancelPressed) {
                log4j.debug("Cancel pressed");
                // cancel(false) does not interrupt the worker thread; the server-side deactivate
                // stops the running search.
                worker.cancel(false);
                resultSet.deactivate(SpaceSearch.SEARCH_USER_ID);  // interrupt the search on the server
            } else {
                // here the worker should be done
                if (worker.isDone()) {
                    try {
                        // The short wait only collects a result the finished worker has already
                        // produced.
                        ex = worker.get(200, TimeUnit.MILLISECONDS);
                        if (ex != null) {
                            log4j.debug("Exception in search: " + ex);
                        }
                    } catch (InterruptedException e) {
                        // This should never happen, since the worker is done!
                        log4j.warn("Interrupted Exception in search: ", e);
                        ex = e;
                    } catch (ExecutionException e) {
                        // This should never happen, since we handle all exceptions
                        // in doInBackground
                        log4j.warn("Execution Exception in search: ", e);
                        ex = e;
                    } catch (TimeoutException e) {
                        // This should never happen!
                        // If it does, the exception is reported to the caller
                        log4j.warn("Unexpected timeout in search: ", e);
                        ex = e;
                    }
                }
            }
            dispose(); //created dynamically
            return cancelPressed;
        }

        public Exception getException() {
            return ex;
        }

        /**
         * Also detaches the Cancel listener and empties the content, so the dialog releases its
         * components.
         */
        public void dispose() {
            super.dispose();
            SomeUtilities.removeListeners(cancelButton);
            cancelButton = null;
            removeAll();
            getContentPane().removeAll();
        }

     }

    /**
     * Return the result of the search as children
     *
     * @return an ArrayList containing the hierarchy objects of the children
     */
    public List<DataObject> getChildren() throws UserException {
        //Fill in with columns and then with rows
        if (isChildrenCached()){
            return children;
        }
        initLdsKeys();
        //returns the Object[][] with the result set of search
        Object[][] page;
        // UserException and runtime exceptions pass through unchanged; other checked ones are
        // wrapped.
        try {
          page = getPage();
        } catch (UserException ue) {
          throw ue;
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new ExceptionWrapper(e);
        }
        children = new ArrayList<DataObject>();

        List<SourceProxyData> proxyList = new ArrayList<SourceProxyData>();
        DefaultProxy proxyResult = null;

        int[] colIndexes = getColIndexes();

        for (int i = 0; i < page.length; i++) {
            Object[] colValues = page[i];
            proxyResult = getResultClassInstance(colValues);

            // Values are cast directly: positions 0 to 4 must hold Strings, 5 and 6 Numbers, 7 and
            // 8 Dates and 9 a String.
            proxyList.add(new SourceProxyData(proxyResult, (String) colValues[colIndexes[0]], (String) colValues[colIndexes[1]],
                                              (String) colValues[colIndexes[2]], (String) colValues[colIndexes[3]],
                                              (String) colValues[colIndexes[4]], ((Number) colValues[colIndexes[5]]).intValue()));

            proxyResult.setId(((Number) colValues[colIndexes[6]]).intValue());
            proxyResult.setCreated((Date) colValues[colIndexes[7]]);
            proxyResult.setUpdated((Date) colValues[colIndexes[8]]);
            proxyResult.setUpdatedBy((String) colValues[colIndexes[9]]);

            proxyResult.setParent(this);
            children.add(proxyResult);
        }

        // Proxies are initialized as one batch after all rows are read.
        SourceProxyData.initializeProxies(proxyList);
        setChildrenCached(true);
        return children;
    }

    protected int[] getColIndexes() {
        return null;
    }

    protected DefaultProxy getResultClassInstance(Object[] colValues){
        return null;
    }

    /**
     * Fills {@link #ldsExKeyNames} if it is still null
     */
    protected void initLdsKeys() {
        // Copies the parent LDS's external key names in order; no keys give an empty array, which
        // is non-null and is not refilled.
        if (ldsExKeyNames == null) {
            DataLDS lds = getParentLds();
            List<DataLDSExKey> exKeys = lds.getExKeys();
            ldsExKeyNames = new String[exKeys.size()];
            for (int i = 0; i < exKeys.size(); i++) {
                ldsExKeyNames[i] = exKeys.get(i).getName();
            }
        }
    }

    /**
     * Drops the filter; when children are cached, decouples each proxy's real object and releases
     * the table reference. With no cached children the table reference is kept.
     */
    public void clean() {
        if (tableFilter != null) {
          tableFilter = null;
        }

        if (!isChildrenCached()) {
            return;
        }
        for (Iterator<DataObject> it=children.iterator(); it.hasNext(); ) {
            IHierarchy child=(IHierarchy)it.next();
            if (child instanceof DefaultProxy) {
                DefaultProxy proxy=(DefaultProxy)child;
                proxy.decoupleRealObject();
            }
        }
        table = null;
    }
}
