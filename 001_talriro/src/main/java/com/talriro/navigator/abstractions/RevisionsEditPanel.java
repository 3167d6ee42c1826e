/*
 * Lists the revisions of an object in a read-only table with a legend of the change abbreviations,
 * and can revert the object to the selected revision. The source of the revisions is looked up on
 * each use. loadRevisions refills the table and an array that maps rows back to revisions;
 * revertToSelected asks the object for permission, gets a comment through getRevisionComment where
 * one is needed, checks the signature, reverts, refreshes the object and the editor, and reloads
 * the list.
 */
package com.talriro.navigator.abstractions;

import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * The revisions tab of the editors: the revisions of the edited object, oldest first, and the
 * legend of the change abbreviations. In an editor opened for a change, an object that supports
 * reverting is reverted here to the selected revision.
 */
public class RevisionsEditPanel extends EditorPanel
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(RevisionsEditPanel.class);

    private transient IRevisions revisions;
    private DefaultTableModel model;
    private JTable table;
    private JLabel lbLegend = new JLabel();
    private JButton btRevert = new JButton(Localizer.localize(this, "label.revert", "Revert..."));
    /** the revisions as the rows show them */
    private transient IRevision[] shown = new IRevision[0];

    /**
     * Creates the panel.
     */
    public RevisionsEditPanel()
    {
        setLayout(new BorderLayout());
        // Six fixed columns; the anonymous model refuses all cell edits, so the table serves only
        // for display and selection.
        model = new DefaultTableModel(new Object[] {
            Localizer.localize(this, "label.revision", "Revision"),
            Localizer.localize(this, "label.valid_from", "Valid from"),
            Localizer.localize(this, "label.valid_to", "Valid to"),
            Localizer.localize(this, "label.updated_by", "Updated by"),
            Localizer.localize(this, "label.changes", "Changes"),
            Localizer.localize(this, "label.comment", "Comment") }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lbLegend, BorderLayout.CENTER);
        south.add(btRevert, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        // The button starts hidden and disabled; loadRevisions decides whether it is visible, and
        // the selection listener enables it only while a row is selected.
        btRevert.setVisible(false);
        btRevert.setEnabled(false);
        btRevert.addActionListener(e -> revertToSelected());
        table.getSelectionModel().addListSelectionListener(e -> btRevert.setEnabled(table.getSelectedRow() >= 0));
    }

    /**
     * @param theRevisions the revisions to show; without them those of the edited object are shown
     */
    public void setIRevisions(IRevisions theRevisions)
    {
        revisions = theRevisions;
    }

    private IRevisions findRevisions()
    {
        // The source is looked up in a fixed order: an object set with setIRevisions, then this
        // panel's target, then the target of an enclosing EditorPanel; null when none of them
        // holds revisions.
        if (revisions != null) {
            return revisions;
        }
        if (getTarget() instanceof IRevisions) {
            return (IRevisions) getTarget();
        }
        EditorPanel editor = (EditorPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, this);
        return (editor != null && editor.getTarget() instanceof IRevisions) ? (IRevisions) editor.getTarget() : null;
    }

    /** @return the editor the panel is a tab of, else the panel itself */
    private EditorPanel editor()
    {
        // Mode and beginEdit belong to the enclosing editor when this panel is one of its tabs;
        // used alone, the panel answers for itself.
        EditorPanel editor = (EditorPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, this);
        return editor == null ? this : editor;
    }

    /**
     * Loads the revisions and shows them.
     */
    public void loadRevisions()
    {
        // Rows and the row-to-revision array are emptied first, so after a failed load no stale
        // row can be reverted.
        model.setRowCount(0);
        shown = new IRevision[0];
        IRevisions revs = findRevisions();
        // Revert is offered only with a source of revisions, an editor not in VIEW mode and a
        // non-zero supported revert mode.
        btRevert.setVisible(revs != null && editor().getMode() != EditorMode.VIEW && revs.getSupportedRevertMode() != 0);
        if (revs == null) {
            return;
        }
        try {
            IRevision[] all = revs.getRevisions();
            if (all != null) {
                // Assigned before the rows are added, so row i always shows shown[i].
                shown = all;
                for (IRevision rev : all) {
                    model.addRow(new Object[] { rev.getId(), rev.getValidFrom(), rev.getValidTo(), rev.getUpdatedBy(),
                        rev.getChanges() == null ? "" : String.join(", ", Arrays.asList(rev.getChanges())),
                        rev.getComment() });
                }
            }
            StringBuilder legend = new StringBuilder();
            String[][] entries = revs.getLegend();
            if (entries != null) {
                for (String[] entry : entries) {
                    // Entries are joined as key = text with a comma and two spaces, for example N
                    // = Name,  D = Date.
                    legend.append(legend.length() == 0 ? "" : ",  ").append(entry[0]).append(" = ").append(entry[1]);
                }
            }
            lbLegend.setText(legend.toString());
        } catch (Exception e) {
            // A failure keeps the rows already added and replaces the legend with a message.
            log4j.warn("Revisions not loaded", e);
            lbLegend.setText(Localizer.localize(this, "msg.revisions_not_loaded", "The revisions could not be loaded"));
        }
    }

    /**
     * Reverts the edited object to the selected revision: a veto of the object is shown, else the
     * revision comment is asked for where the object requires one, the object is reverted with it
     * and loaded again.
     */
    private void revertToSelected()
    {
        IRevisions revs = findRevisions();
        int row = table.getSelectedRow();
        // The bounds check keeps a selected row outside the loaded revisions from indexing past
        // the array.
        if (revs == null || row < 0 || row >= shown.length) {
            return;
        }
        IRevision rev = shown[row];
        // The same memento goes to isRevertAllowed and to revert, so what the check records
        // reaches the revert.
        Hashtable<String, Object> memento = new Hashtable<String, Object>();
        try {
            VetoDescription veto = revs.isRevertAllowed(rev, memento, this);
            if (veto != null) {
                List<VetoDescription> vetoes = new ArrayList<VetoDescription>();
                // Vetoes form a chain through getNext and are all collected, but a canceled first
                // veto shows nothing; either way the method returns without reloading the list.
                for (VetoDescription next = veto; next != null; next = next.getNext()) {
                    vetoes.add(next);
                }
                if (!veto.isCanceled()) {
                    NavigatorPanel.showVetoes(this, vetoes, Localizer.localize(this, "msg.not_reverted", "Not reverted"));
                }
                return;
            }
            String comment = "";
            if (revs.isCommentRequired()) {
                // The new revision number is one more than the highest shown, and at least 1: ids
                // 1, 2 and 5 give 6.
                int next = 1;
                for (IRevision each : shown) {
                    next = Math.max(next, each.getId() + 1);
                }
                // Only a DefaultIHierarchyImpl can list the changes between itself and the chosen
                // revision's object; other sources pass null.
                String[] changes = (revs instanceof DefaultIHierarchyImpl)
                    ? ((DefaultIHierarchyImpl<?>) revs).compare(rev.getIHierarchyObject()) : null;
                comment = getRevisionComment(next, changes, false);
            }
            // A cancelled comment dialog or a failed signature check stops before anything is
            // reverted; when no comment is required, the empty string goes to revert.
            if (comment == null || !Navigator.checkSignature()) {
                return;
            }
            revs.revert(rev, comment, memento);
            if (revs instanceof DefaultIHierarchyImpl) {
                DefaultIHierarchyImpl<?> node = (DefaultIHierarchyImpl<?>) revs;
                // The cached details are dropped and fetched again so the reverted state is read,
                // then listeners are told the node changed.
                node.forgetDetails();
                node.fetchDetails();
                node.fireUpdated(node, 0);
            }
            // The editor is filled again from the reverted target.
            editor().beginEdit();
        } catch (Exception e) {
            Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(this, "label.revert", "Revert..."), this);
        }
        // Reached after a successful revert or after an error shown to the user, not after the
        // earlier returns.
        loadRevisions();
    }

    /**
     * Asks for the comment of a new revision of the edited object until one is given or the
     * user cancels.
     *
     * @param nextRevisionId the number of the new revision
     * @param changes the abbreviations of the changes
     * @param signature true to ask for the electronic signature too
     * @return the comment, or null if cancelled
     */
    public String getRevisionComment(int nextRevisionId, String[] changes, boolean signature)
    {
        // Legend entries become a map from abbreviation to text for the comment panel.
        Hashtable<String, String> legend = new Hashtable<String, String>();
        IRevisions revs = findRevisions();
        String[][] entries = (revs == null) ? null : revs.getLegend();
        if (entries != null) {
            for (String[] entry : entries) {
                legend.put(entry[0], entry[1]);
            }
        }
        RevisionCommentEditPanel panel = new RevisionCommentEditPanel(legend, nextRevisionId, changes, "", false, signature);
        // Application-modal, so each setVisible(true) below blocks until the panel's buttons hide
        // the dialog.
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this),
            Localizer.localize(this, "label.revision_comment", "Revision Comment"), Dialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        panel.setFocusToComment();
        String comment;
        // An empty comment after OK shows an error and opens the dialog again; only a non-empty
        // comment, or a cancel giving null, ends the loop.
        do {
            dialog.setVisible(true);
            comment = panel.getComment();
            if (comment != null && comment.length() == 0) {
                JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.enter_a_comment", "Please enter a comment"),
                    Localizer.localize(this, "label.comment_missing", "Comment missing"), JOptionPane.ERROR_MESSAGE);
            }
        } while (comment != null && comment.length() == 0);
        // The dialog is disposed here because the panel only hides it.
        dialog.dispose();
        return comment;
    }

    @Override
    public void dispose()
    {
        // The source set with setIRevisions is dropped along with the rest of the panel.
        revisions = null;
        super.dispose();
    }
}
