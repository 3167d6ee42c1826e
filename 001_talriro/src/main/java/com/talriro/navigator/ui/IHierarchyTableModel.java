package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * The table model of the navigator's view: one row per child of the selected node, the columns
 * named by the node (its column headers name those of its children).
 *
 * @param <T> the type of the children
 */
public class IHierarchyTableModel<T extends IHierarchy> extends CamTableModel<ICamTableEntry>
{
    private static final long serialVersionUID = 1L;

    /** the class of each column's values in the rows shown, Object where they differ */
    private Class<?>[] columnClasses = new Class<?>[0];
    /** the column headers of the node whose children are shown, or null */
    private String[] columns;

    /**
     * Creates an empty model.
     */
    public IHierarchyTableModel()
    {
        super(new CamVector<ICamTableEntry>());
    }

    /**
     * Shows the children of a node; the node names the columns, its table entry prototype is the
     * entry that the rows are compared with.
     *
     * @param parent the node
     * @param children its children
     */
    public void setChildren(IHierarchy parent, List<? extends IHierarchy> children)
    {
        CamVector<ICamTableEntry> rows = new CamVector<ICamTableEntry>(children);
        if (parent != null) {
            columns = parent.getColumnHeaders();
            setPrototype(parent.getTableEntryPrototype());
        }
        columnClasses = new Class<?>[getColumnCount()];
        for (int col = 0; col < columnClasses.length; col++) {
            for (ICamTableEntry row : rows) {
                Object value = row.getColumnValue(col);
                if (value != null) {
                    columnClasses[col] = (columnClasses[col] == null || columnClasses[col] == value.getClass())
                        ? value.getClass() : Object.class;
                }
            }
        }
        setContentCamVector(rows);
    }

    @Override
    public int getColumnCount()
    {
        return columns != null ? columns.length : super.getColumnCount();
    }

    @Override
    public String getColumnName(int col)
    {
        return columns != null && col < columns.length ? columns[col] : super.getColumnName(col);
    }

    /**
     * The class of a column is that of its values in the rows shown, as the values of the
     * prototype may be of other classes than those of the children.
     */
    @Override
    public Class<?> getColumnClass(int col)
    {
        return (col < columnClasses.length && columnClasses[col] != null) ? columnClasses[col] : Object.class;
    }
}
