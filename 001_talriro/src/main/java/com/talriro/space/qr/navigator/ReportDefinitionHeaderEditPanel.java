/*
 * A Swing panel for editing a report definition's name, description and id, the key that groups
 * detail report rows, and for browsing the queries of a query group. setRootObject builds the
 * query group tree once. Selecting a node in it runs selectTree_valueChanged, which calls
 * displayQueries to refill the read-only table and then notifies the process-index panel. When the
 * selected group uses a different query template, the table columns and the grouping combo are
 * rebuilt from that template's exkeys. The grouping key is stored as one int: 0 for none, a
 * positive extra-key id, or a negated data-key id.
 */
package com.talriro.space.qr.navigator;

import com.talriro.jfc.utility.CamTree;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.navigator.NameDescriptionEditPanel;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataQueryGroup;
import com.talriro.space.qr.data.DataQueryTemplate;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The upper, static part of the ReportDefinitionEditor with definition name, id
 * and query groups.
 * 
 */
class ReportDefinitionHeaderEditPanel extends JPanel {

    private static final long serialVersionUID = 0L;

    private static Logger log4j = Logger.getLogger(ReportDefinitionHeaderEditPanel.class);

    private static final String DETAIL_REPORT_LABEL = Localizer.localize(ReportDefinitionHeaderEditPanel.class,
            "label.detail_report_row_by", "Detail report rows by");

    /**
     * Template whose exkeys define the current table columns; displayQueries rebuilds columns and
     * the grouping combo only when a group's template differs from this one.
     */
    DataQueryTemplate lastQueryTemplate;

    /** DataQueryGroup of last displayed Queries */
    private DataQueryGroup lastQueryGroup;

    /** Vector to store all exkeys from QueryTemplate (to display columns) */
    private List<DataExkeyValueExclude> qtExkeys = new CamVector();

    /**
     * Built with the shared label width so its labels line up with the detail-report label below
     * it.
     */
    private NameDescriptionEditPanel nameDescriptionEditPanel = new NameDescriptionEditPanel(getLabelMaxWidth());

    /**
     * Table model that reports every cell as non-editable, so the queries table is display only.
     */
    private static class QueriesTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 0L;

        QueriesTableModel() {
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

    }

    private QueriesTableModel queriesTableModel = new QueriesTableModel();

    private JTable queriesTable = new JTable(queriesTableModel);
    private JScrollPane jScrollPaneTable = new JScrollPane(queriesTable);

    private JSplitPane treeTableSplitPane = new JSplitPane();
    private JLabel lbDetailReport = new JLabel();
    private JComboBox jComboBoxGroupKey = new JComboBox(); // key for grouping report data
    private JPanel jPanelScrollTree = new JPanel();

    private JLabel lbQueryInGroup = new JLabel();

    /** Tree Model for Query Group Tree */
    private QueryTreeModel modelQueryTree;
    private CamTree qgSelectTree;
    private JScrollPane jScrollPaneTreee;
    private JLabel lbQueryGroupSelection = new JLabel();

    private static String QUERY_IN_GROUP = Localizer.localize(ReportDefinitionHeaderEditPanel.class,
            "label.queries_in_selected_group_", "Queries in Selected Query Group: ");

    /**
     * Kept so dispose can unregister it from the current KeyboardFocusManager.
     */
    private KeyEventDispatcher keyEventDispatcher;

    /**
     * Told about every tree selection change, including a null group; the calls are guarded, so it
     * may be null.
     */
    private ProcessIndexesEditPanel processIndexEditPanel;

    /**
     * Constructor
     * 
     */
    public ReportDefinitionHeaderEditPanel(ProcessIndexesEditPanel procIdPanel) {
        super();
        processIndexEditPanel = procIdPanel;
        this.setLayout(new BorderLayout());

        lbDetailReport.setText(DETAIL_REPORT_LABEL);

        JPanel pnDetail = new JPanel();
        pnDetail.setLayout(new BoxLayout(pnDetail, BoxLayout.X_AXIS));
        final Dimension labelDim = new Dimension(getLabelMaxWidth(), 23);
        lbDetailReport.setMinimumSize(labelDim);
        lbDetailReport.setPreferredSize(labelDim);
        lbDetailReport.setMaximumSize(labelDim);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        Dimension dimCombo = new Dimension(250, 23);
        jComboBoxGroupKey.setMinimumSize(dimCombo);
        jComboBoxGroupKey.setPreferredSize(dimCombo);
        jComboBoxGroupKey.setMaximumSize(dimCombo);
        // Stays disabled until a query template is displayed, because refreshGroupKeyCombo is what
        // fills and enables it.
        jComboBoxGroupKey.setEnabled(false);

        nameDescriptionEditPanel.setAlignmentX(LEFT_ALIGNMENT);
        pnDetail.setAlignmentX(LEFT_ALIGNMENT);

        topPanel.add(nameDescriptionEditPanel, BorderLayout.NORTH);
        topPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        topPanel.add(pnDetail, BorderLayout.CENTER);
        topPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 20, 10));

        pnDetail.add(lbDetailReport, null);
        pnDetail.add(Box.createRigidArea(new Dimension(5, 0)));
        pnDetail.add(jComboBoxGroupKey, null);

        lbQueryInGroup.setText(QUERY_IN_GROUP);
        lbQueryGroupSelection.setText(Localizer.localize(this, "label.query_group_selection", "Query Group Selection"));

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());

        this.add(topPanel, BorderLayout.NORTH);
        this.add(treeTableSplitPane, BorderLayout.CENTER);

        jPanelScrollTree.setLayout(new BorderLayout());
        jPanelScrollTree.setPreferredSize(new Dimension(200, 100));
        treeTableSplitPane.setLeftComponent(jPanelScrollTree);
        JPanel panel1 = new JPanel();
        jPanelScrollTree.add(panel1, BorderLayout.NORTH);
        panel1.add(lbQueryGroupSelection, null);
        treeTableSplitPane.setRightComponent(rightPanel);
        rightPanel.add(jScrollPaneTable, BorderLayout.CENTER);
        JPanel panel2 = new JPanel();
        rightPanel.add(panel2, BorderLayout.NORTH);
        panel2.add(lbQueryInGroup, null);

        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        queriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        queriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        keyEventDispatcher = Utilities.dispatchEscapeKeyEvent(queriesTable, this);
    }

    /**
     * Static because field initializers call it before the constructor body runs; the result is
     * the wider of the detail-report label and the name/description panel's default label width.
     */
    private static int getLabelMaxWidth() {
        return Math.max(new JLabel(DETAIL_REPORT_LABEL).getPreferredSize().width, NameDescriptionEditPanel
                .getDefaultLabelsMaxDim());
    }

    /**
     * Get Vector of information about the query
     * 
     * @param query
     *            the Query
     * @return vector of information
     */
    Vector<Object> getRowFromQuery(DataQuery query) {
        // Row layout matches the columns built in displayQueries: name, parameter, then one cell
        // per exkey of the last displayed template, in that template's order.
        Vector<Object> values = new Vector<Object>();
        values.add(query.getName());
        values.add(query.getParameterName());
        List<DataChannelExkey> qDefExkeys = query.getExkeyVector();

        DataQueryTemplate qt = query.getQueryTemplate();
        if (qt != null) {
            // Add Extra keys (defined in QueryTemplate)
            List<DataExkeyValueExclude> qtDefExkeys = qt.getDefinedExkeys();
            // Template-defined exkeys are appended after the query's own, so the search below
            // finds the query's filter first when both define the same id.
            for (int i = 0; i < qtDefExkeys.size(); i++) {
                qDefExkeys.add(qtDefExkeys.get(i));
            }
        }

        // find exkeys
        for (int i = 0; i < qtExkeys.size(); i++) {
            DataExkeyValueExclude undefKey = qtExkeys.get(i);
            int id = undefKey.getId();
            boolean found = false;
            for (int j = 0; j < qDefExkeys.size(); j++) {
                DataChannelExkey qExkeyEntry = qDefExkeys.get(j);
                // Matching is by id only, and the first match wins. For example, with template
                // columns for ids 3 and 7, a query filter "x" on id 7 and a template filter "y" on
                // id 3, the row ends with "y", "x".
                if (id == qExkeyEntry.getId()) {
                    // defined
                    values.add(qExkeyEntry.getFilter());
                    found = true;
                    break;
                }
            }
            // An empty cell keeps the row the same width as the column count when the query leaves
            // that exkey undefined.
            if (!found) {
                // undefined
                values.add("");
            }
        }

        return values;
    }

    /**
     * Set ReportDefinitionName
     * 
     * @param name
     *            New ReportDefinitionName
     */
    void setReportDefinitionName(String name) {
        nameDescriptionEditPanel.setTextName(name);
    }

    /**
     * Get ReportDefinitionName
     */
    String getReportDefinitionName() {
        return nameDescriptionEditPanel.getTextName();
    }

    /**
     * Set Description
     */
    void setDescription(String newDescription) {
        nameDescriptionEditPanel.setDescriptionTextArea(newDescription);
    }

    /**
     * Get Description
     */
    String getDescription() {
        return nameDescriptionEditPanel.getDescriptionTextArea();
    }

    /**
     * Set Id
     */
    void setId(int newId) {
        nameDescriptionEditPanel.setIdNumber(newId);
    }

    /**
     * Get Id
     */
    int getId() {
        return nameDescriptionEditPanel.getIdNumber();
    }

    /** Current selected keyId from grouping ComboBox */
    private int groupKeyId = 0;

    private List<DataLDSDatKey> dataKeys = new CamVector();
    private List<DataLDSExKey> extKeys = new CamVector();
    private Vector<DataLDSExKey> lastKeys = new Vector<DataLDSExKey>();

    /**
     * Set GroupKeyId
     */
    void setGroupKeyId(int id) {
        // Only affects which combo item refreshGroupKeyCombo preselects, so it should be set
        // before a template is displayed; 0 means none, a positive value is an extra-key id, and a
        // negative value is a negated data-key id.
        groupKeyId = id;
    }

    /**
     * Get GroupKeyId
     */
    int getGroupKeyId() {
        // Re-reads the combo first, so the result reflects the user's current choice rather than
        // the value last passed to setGroupKeyId.
        getGroupKeyFromSelectedItem();
        return groupKeyId;
    }

    /**
     * Set selected sub tree object to <code>obj</code>
     * 
     * @param obj
     *            the tree object to be set selected
     */
    void setSelectedTreeObject(Object obj) {
        // Does nothing until setRootObject has created the tree.
        if (qgSelectTree == null || obj == null) {
            return;
        }
        // get all parents of obj
        Vector<IHierarchy> parents = new Vector<IHierarchy>();
        // Collects obj and all its ancestors; any of them can match a child on the way down, so
        // the walk follows the path to obj.
        for (IHierarchy h = (IHierarchy) obj; h != null; h = h.getParent()) {
            parents.add(h);
        }

        TreeModel model = qgSelectTree.getModel();

        // start at root node
        int curParentRow = 0;
        // Rows are counted from the root at row 0 and expanded as the walk descends, so the path
        // rows become visible.
        int childCount = 0;
        int parentsCount = parents.size();

        Object o = model.getRoot();
        qgSelectTree.expandPath(qgSelectTree.getPathForRow(curParentRow));

        // iterate over all Parents including obj
        while (o != null && !obj.equals(o)) {
            boolean found = false;
            childCount = model.getChildCount(o);

            // iterate over all Children for one parent until matching parent
            for (int i = 0; i < childCount && !found; i++) {
                Object curObj = model.getChild(o, i);
                Class<?> curClass = curObj.getClass();

                // iterate over each parent for each child
                int j = 0;
                // A child is chosen if it has the same class as, and equals, any collected
                // ancestor.
                while (j < parentsCount) {
                    Object o1 = parents.get(j);
                    if (o1.getClass().equals(curClass) && o1.equals(curObj)) {
                        // increment curParentRow by i (index of child) + 1 (Parent itself)
                        curParentRow += i + 1;

                        // expand it
                        qgSelectTree.expandPath(qgSelectTree.getPathForRow(curParentRow));

                        // The row offset i + 1 counts the parent row plus one row for each
                        // preceding sibling, so it is exact only while those siblings are
                        // collapsed. For example, child index 2 of the root gives row 3, and then
                        // its child index 1 gives row 5.
                        o = curObj;
                        found = true;
                        break;
                    }
                    j++;
                }
            }
            // stop if no matching child was found
            if (!found) {
                // If no child matches, the deepest node reached so far is selected instead of obj.
                break;
            }
        }

        // Selecting the row fires the tree listener, which refreshes the queries table for the new
        // selection.
        qgSelectTree.setSelectionRow(curParentRow);
    }

    /**
     * Get selected sub tree object
     * 
     * @return selected tree object
     */
    Object getSelectedTreeObject() {
        // Returns the group last shown in the table, not the raw tree selection, so it is null
        // after a non-group node is selected.
        return lastQueryGroup;
    }

    /**
     * Requires setRootObject to have been called, since the tree exists only after it.
     */
    void disableQgSelect() {
        jComboBoxGroupKey.setEnabled(false);
        qgSelectTree.setEnabled(false);
    }

    void setAllFieldsEnabled(boolean newEnabled) {
        nameDescriptionEditPanel.setAllFieldsEnable(newEnabled);
    }

    /**
     * A null list is ignored and the previous list is kept; the combo reads these lists only when
     * a template changes.
     */
    void setDataKeys(List<DataLDSDatKey> pDataKeys) {
        if (pDataKeys != null) {
            dataKeys = pDataKeys;
        }
    }

    void setExtKeys(List<DataLDSExKey> pExtKeys) {
        if (pExtKeys != null) {
            extKeys = pExtKeys;
        }
    }

    /**
     * Get Tree Model Root Object
     * 
     * @return Model Root Object
     */
    Object getRootObject() {
        if (modelQueryTree != null) {
            return modelQueryTree.getRoot();
        }
        return null;
    }

    /**
     * Set Tree Root Object. Must be null befor.
     * 
     * @param parentLds
     *            an DataLDS
     */
    void setRootObject(DataLDS parentLds) {
        // Only the first call builds the model, the tree and its listener; later calls are
        // ignored, so the root cannot be replaced.
        if (modelQueryTree == null) {
            modelQueryTree = new QueryTreeModel(parentLds);

            qgSelectTree = new CamTree();
            jScrollPaneTreee = new JScrollPane(qgSelectTree);
            jPanelScrollTree.add(jScrollPaneTreee, BorderLayout.CENTER);

            qgSelectTree.setModel(modelQueryTree);
            qgSelectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            qgSelectTree.addTreeSelectionListener(new TreeSelectionListener() {
                @Override
                public void valueChanged(TreeSelectionEvent e) {
                    selectTree_valueChanged(e);
                }
            });
        }
    }

    /**
     * Any node that is not a query group, such as the root, yields null, which clears the table
     * and is passed on as null.
     */
    void selectTree_valueChanged(TreeSelectionEvent event) {
        DataQueryGroup qg = null;

        Object nodeSelected = qgSelectTree.getSelectedObject();
        // Get selected queryGroup
        if (nodeSelected instanceof DataQueryGroup) {
            qg = (DataQueryGroup) nodeSelected;
        }
        displayQueries(qg);

        if (processIndexEditPanel != null) {
            processIndexEditPanel.queryGroupChanged(qg);
        }
    }

    /**
     * Set Table to new QueryGroup and show all Queries
     * 
     * @param queryGroup
     *            Query Group
     */
    private void displayQueries(DataQueryGroup queryGroup) {
        // A null group always counts as new, so the table is cleared even when null was already
        // shown.
        boolean newGroup = queryGroup == null || !queryGroup.equals(lastQueryGroup);
        lastQueryGroup = queryGroup;
        // remove all rows of the previous group
        if (newGroup) {
            int size = queriesTableModel.getRowCount();
            // Rows are removed from last to first so that indexes of rows not yet removed stay
            // valid.
            for (int i = size - 1; i >= 0; i--) {
                queriesTableModel.removeRow(i);
            }
        }
        // The label loses its group name, and the columns from the last template stay in place.
        if (queryGroup == null) {
            lbQueryInGroup.setText(QUERY_IN_GROUP);
            return;
        }

        // Column rebuilding depends on the template, not the group, so groups that share a
        // template keep their columns and combo selection.
        if (!queryGroup.getQueryTemplate().equals(lastQueryTemplate)) {
            lastQueryTemplate = queryGroup.getQueryTemplate();
            // Get exkeys from template and set Table Columns
            qtExkeys = lastQueryTemplate.getExkeyVector();

            // An empty identifier vector drops all columns before the fixed and exkey columns are
            // added again.
            queriesTableModel.setColumnIdentifiers(new Vector());
            queriesTableModel.addColumn(Localizer.localize(this, "label.name", "Name"));
            queriesTableModel.addColumn(Localizer.localize(this, "label.parameter", "Parameter"));
            for (int i = 0; i < qtExkeys.size(); i++) {
                DataExkeyValueExclude undefKey = qtExkeys.get(i);
                queriesTableModel.addColumn(undefKey.getName());
            }

            // The combo depends on the template's exkeys, so it is refreshed together with the
            // columns.
            refreshGroupKeyCombo();
        }

        if (newGroup) {
            lbQueryInGroup.setText(QUERY_IN_GROUP + queryGroup.getName());
            // If fetching the children fails, the error is logged and the table keeps the rows
            // added so far, which may be none.
            try {
                List<DataObject> queriesInGroup = lastQueryGroup.getChildren();
                for (int i = 0; i < queriesInGroup.size(); i++) {
                    queriesTableModel.addRow(getRowFromQuery((DataQuery) queriesInGroup.get(i)));
                }
                queriesTable.repaint();
            } catch (UserException e) {
                log4j.warn("", e);
            }
        }
        // Runs on every call, so column widths are refit even when the rows are unchanged.
        queriesTable.sizeColumnsToFit(-1);
    }

    private void refreshGroupKeyCombo() {
        if (lastQueryTemplate == null) {
            return;
        }

        // The combo is rebuilt from scratch, and lastKeys is cleared alongside it, so item indexes
        // and lastKeys stay in step.
        jComboBoxGroupKey.removeAllItems();
        jComboBoxGroupKey.setEnabled(true);

        // add exkeys to key combo
        lastKeys.clear();
        jComboBoxGroupKey.addItem(Localizer.localize(this, "label.none", "<none>"));
        int selIndex = 0; // default = "None"
        for (int j = 0; j < extKeys.size(); j++) {
            boolean definedInQt = false;
            DataLDSExKey ldsExkey = extKeys.get(j);
            // Extra keys already used as template columns are left out of the combo.
            for (int i = 0; i < lastQueryTemplate.getExkeyVector().size(); i++) {
                DataChannelExkey qtExkey = (DataChannelExkey) lastQueryTemplate.getExkeyVector().get(i);
                if (ldsExkey.getId() == qtExkey.getId()) {
                    definedInQt = true;
                    break;
                }
            }
            if (!definedInQt) {
                lastKeys.add(ldsExkey);
                jComboBoxGroupKey.addItem(ldsExkey.getName());
                if (ldsExkey.getId() == groupKeyId) {
                    selIndex = jComboBoxGroupKey.getItemCount() - 1;
                }
            }
        }
        // add keys to key combo
        for (int i = 0; i < dataKeys.size(); i++) {
            // Every data key is listed after the extra keys, in dataKeys order, with no filtering.
            DataLDSDatKey datkey = dataKeys.get(i);
            jComboBoxGroupKey.addItem(datkey.getName());
            // Data keys are stored negated, so a groupKeyId of -4 selects the data key with id 4.
            if (datkey.getId() == -groupKeyId) {
                selIndex = jComboBoxGroupKey.getItemCount() - 1;
            }
        }
        jComboBoxGroupKey.setSelectedIndex(selIndex);
    }

    void getGroupKeyFromSelectedItem() {
        int selIndex = jComboBoxGroupKey.getSelectedIndex();
        if (selIndex < 0) {
            return;
        }
        // <none>
        if (selIndex == 0) {
            groupKeyId = 0;
            return;
        }
        selIndex--;
        if (selIndex < lastKeys.size()) {
            DataLDSExKey exkey = lastKeys.get(selIndex);
            groupKeyId = exkey.getId();
            return;
        }
        selIndex -= lastKeys.size();
        if (selIndex < dataKeys.size()) {
            DataLDSDatKey datkey = dataKeys.get(selIndex);
            groupKeyId = -datkey.getId();
            return;
        }
    }

    /**
     * The dispatcher is unregistered before its reference is dropped. The tree must exist, and the
     * panel must not be used after this call because its components are nulled.
     */
    void dispose() {
        removeAll();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
        keyEventDispatcher = null;
        jComboBoxGroupKey = null;
        jScrollPaneTable = null;
        jScrollPaneTreee = null;
        lastQueryGroup = null;
        lastQueryTemplate = null;
        modelQueryTree = null;
        qgSelectTree.dispose();
        qgSelectTree = null;
        queriesTable.removeAll();
        queriesTable = null;
        queriesTableModel = null;
        treeTableSplitPane.removeAll();
        treeTableSplitPane = null;
        processIndexEditPanel = null;
    }

}
