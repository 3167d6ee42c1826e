package com.talriro.navigator.abstractions;

import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * The revisions tab of the editors: the revisions of the edited object, newest first, and the
 * legend of the change abbreviations.
 */
public class RevisionsEditPanel extends EditorPanel
{
    private static final long serialVersionUID = 1L;
    private static Logger log4j = Logger.getLogger(RevisionsEditPanel.class);

    private transient IRevisions revisions;
    private DefaultTableModel model;
    private JLabel lbLegend = new JLabel();

    /**
     * Creates the panel.
     */
    public RevisionsEditPanel()
    {
        setLayout(new BorderLayout());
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
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        add(lbLegend, BorderLayout.SOUTH);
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
        if (revisions != null) {
            return revisions;
        }
        if (getTarget() instanceof IRevisions) {
            return (IRevisions) getTarget();
        }
        EditorPanel editor = (EditorPanel) SwingUtilities.getAncestorOfClass(EditorPanel.class, this);
        return (editor != null && editor.getTarget() instanceof IRevisions) ? (IRevisions) editor.getTarget() : null;
    }

    /**
     * Loads the revisions and shows them.
     */
    public void loadRevisions()
    {
        model.setRowCount(0);
        IRevisions revs = findRevisions();
        if (revs == null) {
            return;
        }
        try {
            IRevision[] all = revs.getRevisions();
            if (all != null) {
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
                    legend.append(legend.length() == 0 ? "" : ",  ").append(entry[0]).append(" = ").append(entry[1]);
                }
            }
            lbLegend.setText(legend.toString());
        } catch (Exception e) {
            log4j.warn("Revisions not loaded", e);
            lbLegend.setText(Localizer.localize(this, "msg.revisions_not_loaded", "The revisions could not be loaded"));
        }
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
        Hashtable<String, String> legend = new Hashtable<String, String>();
        IRevisions revs = findRevisions();
        String[][] entries = (revs == null) ? null : revs.getLegend();
        if (entries != null) {
            for (String[] entry : entries) {
                legend.put(entry[0], entry[1]);
            }
        }
        RevisionCommentEditPanel panel = new RevisionCommentEditPanel(legend, nextRevisionId, changes, "", false, signature);
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this),
            Localizer.localize(this, "label.revision_comment", "Revision Comment"), Dialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        panel.setFocusToComment();
        String comment;
        do {
            dialog.setVisible(true);
            comment = panel.getComment();
            if (comment != null && comment.length() == 0) {
                JOptionPane.showMessageDialog(this, Localizer.localize(this, "msg.enter_a_comment", "Please enter a comment"),
                    Localizer.localize(this, "label.comment_missing", "Comment missing"), JOptionPane.ERROR_MESSAGE);
            }
        } while (comment != null && comment.length() == 0);
        dialog.dispose();
        return comment;
    }

    @Override
    public void dispose()
    {
        revisions = null;
        super.dispose();
    }
}
