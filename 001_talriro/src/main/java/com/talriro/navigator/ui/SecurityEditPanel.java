/*
 * Fills two combo boxes with the users and divisions known to the navigator's permission adapter,
 * selects the target's current owner and division, and writes the user's choice back to the
 * target. setTarget clears the filled flag and calls beginEdit, which refills the boxes and
 * enables them unless the editor mode is VIEW. applyEdit does nothing until beginEdit has filled
 * the boxes for an IOwnedObject target. It then changes owner and division only where they differ
 * and the change is allowed, and sets an error text otherwise. Both methods take the mode from the
 * nearest enclosing EditorPanel, or from this panel if there is none, so the mode that enabled the
 * boxes also decides whether the object counts as new.
 */
package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The security tab of the editors: owner and division of the edited object. The owner and
 * division can be changed where the current user may; {@link #applyEdit()} writes them into the
 * target.
 */
public class SecurityEditPanel extends EditorPanel
{
    private static final long serialVersionUID = 1L;

    private JComboBox<User> cbOwner = new JComboBox<User>();
    private JComboBox<Division> cbDivision = new JComboBox<Division>();
    /**
     * True only after beginEdit has run to its end with an IOwnedObject target; applyEdit checks
     * it so it never writes from boxes that are empty or still hold another target's lists.
     */
    private boolean filled;

    /**
     * Creates the panel.
     */
    public SecurityEditPanel()
    {
        // Two rows in a grid: the labels sit in column 0 and the combo boxes in column 1,
        // left-aligned with 5-pixel insets.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(new JLabel(Localizer.localize(this, "label.owner", "Owner")), gbc);
        gbc.gridx = 1;
        add(cbOwner, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(new JLabel(Localizer.localize(this, "label.division", "Division")), gbc);
        gbc.gridx = 1;
        add(cbDivision, gbc);
    }

    /**
     * Sets the object and shows its owner and division.
     */
    @Override
    public void setTarget(Object aTarget)
    {
        super.setTarget(aTarget);
        // Cleared before beginEdit, so if beginEdit returns early for a target that is not owned,
        // applyEdit stays inert.
        filled = false;
        beginEdit();
    }

    /**
     * Shows owner and division of the target with the users and divisions of the UA server.
     */
    @Override
    public void beginEdit()
    {
        super.beginEdit();
        // The boxes are emptied first, so a target that is not owned shows empty boxes rather than
        // the previous target's lists.
        cbOwner.removeAllItems();
        cbDivision.removeAllItems();
        if (!(getTarget() instanceof IOwnedObject)) {
            return;
        }
        IOwnedObject owned = (IOwnedObject) getTarget();
        // The adapter is null while the navigator has no factory; the boxes then hold only the
        // owner and division that select adds below.
        PermissionAdapter pa = PermissionAdapter.getHierarchyPermissionAdapter();
        if (pa != null) {
            List<User> users = pa.getAllUsers();
            // getAllUsers returns null when the server fails, while getAllDivisions returns an
            // empty list instead, so only the users need this check.
            if (users != null) {
                for (User user : users) {
                    cbOwner.addItem(user);
                }
            }
            for (Division division : pa.getAllDivisions()) {
                cbDivision.addItem(division);
            }
        }
        // select appends a value the list lacks, so an owner or division missing from the server
        // lists is still shown and kept.
        select(cbOwner, owned.getOwner());
        select(cbDivision, owned.getDivision());
        EditorPanel editor = (EditorPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, this);
        // Only VIEW disables the boxes; every other mode leaves them editable.
        boolean editable = (editor != null ? editor.getMode() : getMode()) != EditorMode.VIEW;
        cbOwner.setEnabled(editable);
        cbDivision.setEnabled(editable);
        filled = true;
    }

    /**
     * Selects the first item that equals the value. A null value leaves the box with whatever
     * selection it already has. A value not in the box is appended and selected; for example,
     * users [a, b] with owner c become [a, b, c] with c selected.
     */
    private static <E> void select(JComboBox<E> box, E value)
    {
        if (value == null) {
            return;
        }
        for (int i = 0; i < box.getItemCount(); i++) {
            if (value.equals(box.getItemAt(i))) {
                box.setSelectedIndex(i);
                return;
            }
        }
        box.addItem(value);
        box.setSelectedItem(value);
    }

    /**
     * Writes the chosen owner and division into the target where the change is allowed; else
     * the error text says why not.
     */
    @Override
    public void applyEdit()
    {
        // Without a completed beginEdit the selections do not belong to this target, so nothing is
        // written.
        if (!filled || !(getTarget() instanceof IOwnedObject)) {
            return;
        }
        IOwnedObject owned = (IOwnedObject) getTarget();
        User owner = (User) cbOwner.getSelectedItem();
        Division division = (Division) cbDivision.getSelectedItem();
        EditorPanel editor = (EditorPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, this);
        EditorMode mode = (editor != null) ? editor.getMode() : getMode();
        // NEW and INSERT both count as new; a new object skips the allowed checks below.
        boolean isNew = mode == EditorMode.NEW || mode == EditorMode.INSERT;
        // Only objects of DefaultIHierarchyImpl carry the change checks; any other IOwnedObject is
        // changed without a check.
        DefaultIHierarchyImpl<?> hierarchyObject = (owned instanceof DefaultIHierarchyImpl)
            ? (DefaultIHierarchyImpl<?>) owned : null;
        // A null selection, or one equal to the current owner, leaves the owner untouched and sets
        // no error.
        if (owner != null && !owner.equals(owned.getOwner())) {
            if (isNew || hierarchyObject == null || hierarchyObject.isOwnerChangeAllowed(division)) {
                owned.setOwner(owner);
            } else {
                setErrorText(Localizer.localize(this, "msg.owner_change_not_allowed", "Owner change not allowed"));
            }
        }
        // The division follows the same rule as the owner: it is only written when a different,
        // non-null division is chosen and either the object is new or the change is allowed.
        if (division != null && !division.equals(owned.getDivision())) {
            if (isNew || hierarchyObject == null || hierarchyObject.isDivisionChangeAllowed(division)) {
                owned.setDivision(division);
            } else {
                setErrorText(Localizer.localize(this, "msg.division_change_not_allowed", "Division change not allowed"));
            }
        }
    }
}
