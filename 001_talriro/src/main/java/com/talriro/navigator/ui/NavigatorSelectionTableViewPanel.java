/*
 * Wraps a CamTableViewPanel in a BorderLayout panel and presents it to the navigator. Content goes
 * in through the hierarchy table model, and the selection comes out of the table and goes back
 * into it as table entries. The model given to the constructor is both kept here and handed to the
 * table, so setContent changes what the table shows without touching the table directly. Saving
 * settings is passed on to the table. dispose releases the table and empties the panel, so the
 * panel shows nothing afterwards.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IExportTableModelProvider;
import com.talriro.jfc.utility.IPreferenceProvider;
import com.talriro.jfc.utility.abstractions.IActionProvider;
import com.talriro.navigator.abstractions.ITableViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The navigator's table view of the children of the selected node.
 */
public class NavigatorSelectionTableViewPanel extends JPanel implements ITableViewPanel
{
    private static final long serialVersionUID = 1L;

    /** Flags of the table: sortable, with column selector. */
    private static final int DEFAULT_FLAGS = CamTableViewPanel.SORTABLE | CamTableViewPanel.COLUMN_SELECTOR;

    /**
     * The same instance the table displays; setContent writes through it.
     */
    private IHierarchyTableModel<?> model;
    private CamTableViewPanel<ICamTableEntry> table;
    private boolean saveSettingsOnDispose = true;
    private transient IExportTableModelProvider exportModelProvider;
    private transient IActionProvider actionProvider;

    /**
     * @param aModel the table model
     */
    public NavigatorSelectionTableViewPanel(IHierarchyTableModel<?> aModel)
    {
        // Empty title with the sortable and column-selector flags; no preference provider is set
        // on this path.
        this(aModel, "", DEFAULT_FLAGS);
    }

    /**
     * @param aModel the table model
     * @param title the title of the table
     * @param flags the flags of the table
     */
    public NavigatorSelectionTableViewPanel(IHierarchyTableModel<?> aModel, String title, int flags)
    {
        super(new BorderLayout());
        model = aModel;
        table = new CamTableViewPanel<ICamTableEntry>(aModel, title, flags);
        add(table, BorderLayout.CENTER);
    }

    /**
     * @param aModel the table model
     * @param preferences where the table keeps its settings
     * @param anActionProvider offers the actions of the table
     */
    public NavigatorSelectionTableViewPanel(IHierarchyTableModel<?> aModel, IPreferenceProvider preferences,
        IActionProvider anActionProvider)
    {
        // The chained constructor must run first, because it creates the table that receives the
        // preferences.
        this(aModel);
        table.setPreferenceProvider(preferences);
        actionProvider = anActionProvider;
    }

    @Override
    public CamTableViewPanel<ICamTableEntry> getTable()
    {
        return table;
    }

    /**
     * @return the provider of the table's actions, or null
     */
    public IActionProvider getActionProvider()
    {
        return actionProvider;
    }

    @Override
    public void setExportModelProvider(IExportTableModelProvider provider)
    {
        exportModelProvider = provider;
    }

    @Override
    public boolean isSaveSettingsOnDispose()
    {
        return saveSettingsOnDispose;
    }

    @Override
    public void setSaveSettingsOnDispose(boolean save)
    {
        // The flag is kept here and pushed to the table so both agree; isSaveSettingsOnDispose
        // reports this local copy.
        saveSettingsOnDispose = save;
        table.setSaveSettingsOnDispose(save);
    }

    @Override
    public void saveSettings()
    {
        table.saveSettings();
    }

    @Override
    public void setContent(IHierarchy parent, List<? extends IHierarchy> children)
    {
        // The new parent and children go to the model, not the table; the table shows whatever the
        // model holds.
        model.setChildren(parent, children);
    }

    @Override
    public List<IHierarchy> getSelection()
    {
        // The list is newly built on every call, so an empty table selection gives an empty list,
        // never null.
        List<IHierarchy> selection = new ArrayList<IHierarchy>();
        for (ICamTableEntry entry : table.getSelectedItemsCamVector()) {
            // Entries that are not IHierarchy are skipped, so the result can be shorter than the
            // table's selection.
            if (entry instanceof IHierarchy) {
                selection.add((IHierarchy) entry);
            }
        }
        return selection;
    }

    @Override
    public void setSelection(List<? extends IHierarchy> objects)
    {
        table.setSelectedItems(new CamVector<ICamTableEntry>(objects));
    }

    @Override
    public JComponent getComponent()
    {
        return this;
    }

    @Override
    public void dispose()
    {
        // The table is disposed first, then the panel's children are removed.
        table.dispose();
        removeAll();
    }
}
