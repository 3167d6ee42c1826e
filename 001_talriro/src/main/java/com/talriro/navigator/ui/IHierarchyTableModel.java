package com.talriro.navigator.ui;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * The table model of the navigator's view: one row per child of the selected node, the columns
 * named by the children.
 *
 * @param <T> the type of the children
 */
public class IHierarchyTableModel<T extends IHierarchy> extends CamTableModel<ICamTableEntry>
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty model.
     */
    public IHierarchyTableModel()
    {
        super(new CamVector<ICamTableEntry>());
    }

    /**
     * Shows the children of a node; the node's table entry prototype names the columns.
     *
     * @param parent the node
     * @param children its children
     */
    public void setChildren(IHierarchy parent, List<? extends IHierarchy> children)
    {
        CamVector<ICamTableEntry> rows = new CamVector<ICamTableEntry>(children);
        if (parent != null) {
            setPrototype(parent.getTableEntryPrototype());
        }
        setContentCamVector(rows);
    }
}
