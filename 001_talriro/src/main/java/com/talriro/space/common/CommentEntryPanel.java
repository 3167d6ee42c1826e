package com.talriro.space.common;

import com.talriro.input.CamTextArea;
import com.talriro.jfc.utility.CamTableEvent;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.space.core.SpaceProperties;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * This <code>JPanel</code> shows a JTable with all the comments; the user 
 * can either select a predefined comment from the table or type an individual 
 * comment.
 * </p>
 * 
 */
public final class CommentEntryPanel extends JPanel
        implements ICamTableListener, ActionListener, FocusListener {

    /** auto generated serial version UID */
    private static final long serialVersionUID = 0L;

    // list with the comments
    private CamVector<CommentEntry> cvAllEntries = 
            new CamVector<CommentEntry>();

    // table view showing the predefined comments
    private CamTableViewPanel<CommentEntry> ctvpPredefinedComments;
    // model of the predefined comments table
    private CamTableModel<CommentEntry> ctmPredefinedComments;

    // text area to display the comment (selected or typed in)
    private CamTextArea ctaIndivComment;

    // free comment
    private JRadioButton rbFreeComment = 
            (JRadioButton)Localizer
            .localizeButton(this, "rb.individual_comment",
                            new LocalizedMenuText("Enter individual comment", 
                                                  'i', "", "", 
                                                 6));
    // select comment
    private JRadioButton rbSelComment = 
            (JRadioButton)Localizer
            .localizeButton(this, "rb.select_comment_from",
                            new LocalizedMenuText("Select comment from", 's', 
                                                  "", "", 
                                                 6));
    /** to display the comments */
    private TableCellRenderer clr = new CommentListCellRenderer();


    /**
     * Creates a <code>CommentEntryPanel</code> object.
     */
    CommentEntryPanel(int[] alarms) {
        // Built once; later changes to the comment properties do not reach this panel.
        this.cvAllEntries = getCommentsListFrom(alarms);

        Dimension areaDim = new Dimension(300, 120);
        ctmPredefinedComments = new CamTableModel<CommentEntry>(cvAllEntries);
        ctmPredefinedComments.setPrototype(new CommentEntry());

        ctvpPredefinedComments =
                new CamTableViewPanel<CommentEntry>(ctmPredefinedComments,
                                                    null,
                                                    0);
        // Cells are never edited in place; the text of a selected comment is edited in the text
        // area instead.
        ctvpPredefinedComments.setGlobalEditingEnable(false);
        ctvpPredefinedComments.setSelectionMode(ListSelectionModel
                                    .SINGLE_SELECTION);

        ctvpPredefinedComments.setPreferredSize(areaDim);

        ctvpPredefinedComments.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        ctvpPredefinedComments.getTableView().setDefaultRenderer(Comment.class, 
                                                                 clr);

        ctaIndivComment = new CamTextArea();
        JScrollPane spnCommentToAppend = new JScrollPane(ctaIndivComment);
        spnCommentToAppend.setPreferredSize(areaDim);
        ctaIndivComment.setRange(0, 1500);
        ctaIndivComment.setLineWrap(true);
        // On focus loss the typed text is written back to the selected table entry.
        ctaIndivComment.addFocusListener(this);
        ctaIndivComment.setName("ctaIndivComment");

        ctvpPredefinedComments.addCamTableListener(this);

        rbFreeComment.addActionListener(this);
        rbSelComment.addActionListener(this);

        ButtonGroup bgSelection = new ButtonGroup();
        rbFreeComment.setSelected(true);
        bgSelection.add(rbFreeComment);
        bgSelection.add(rbSelComment);

        // using the GridBagLayout to position the four components
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(10, 0, 10, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(rbSelComment, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 5, 10, 10);
        gbc.fill = GridBagConstraints.BOTH;
        add(ctvpPredefinedComments, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 5, 10, 10);
        gbc.fill = GridBagConstraints.BOTH;
        add(spnCommentToAppend, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(10, 0, 10, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(rbFreeComment, gbc);

        // Order matters. Setting a grouped radio button to false does nothing; selecting
        // rbSelComment is what deselects the free button. With no predefined comments only free
        // mode remains. setSelected fires no action event, so the text area state is set here by
        // hand; in select mode it stays disabled until a row is picked.
        rbFreeComment.setSelected(cvAllEntries.isEmpty());
        rbSelComment.setEnabled(!cvAllEntries.isEmpty());
        rbSelComment.setSelected(!cvAllEntries.isEmpty());
        ctaIndivComment.setEnabled(rbFreeComment.isSelected());
    }

    /**
     * Delivers a <code>List</code> with all the comments defined for a 
     * given alarm.
     * @return a list with the comments defined for the Alarm
     */
    private static List<CommentEntry>
                              getCommentsListForAlarm(Integer alarmId) {
        List<CommentEntry> newCommentsListEntry = new CamVector<CommentEntry>();
        CommentProperties commProperties = 
            SpaceProperties.getCommentProperties();
        Map<Integer, List<Comment>> alarmsComments = 
            commProperties.getAlarmsComments();
        
        Set<Map.Entry<Integer, List<Comment>>> alarmsCommentsSet = 
                alarmsComments.entrySet();
        // Every map entry is scanned and compared with equals. An alarm without an entry
        // contributes an empty list.
        for (Map.Entry<Integer, List<Comment>> entry : alarmsCommentsSet) {
            if (entry.getKey().equals(alarmId)) {
                List<Comment> commentsPerAlarm = entry.getValue();
                for(Comment comment: commentsPerAlarm) {
                    // The entry is editable exactly when its comment is selectable. It wraps the
                    // Comment from the map without cloning it.
                    CommentEntry auxCommentsListEntry = 
                        new CommentEntry(comment, comment.isSelectable());
                    newCommentsListEntry.add(auxCommentsListEntry);
                }
            }
        }
        return newCommentsListEntry;
    }

    /**
     * Delivers a list with all the comments defined for the alarms;
     * includes the global comment defined (it has alarmId as -1).
     * @param alarms
     * @return the <code>List</code> with all the <code>CommentEntry</code>
     *             contained in the preferences for a given list of alarms
     */
    private static CamVector<CommentEntry> getCommentsListFrom(int[] alarms) {
        // The LinkedHashSet puts the global id -1 first, keeps the caller's order and drops
        // repeats, so no alarm's comments are listed twice. For example, alarms {5, 3, 5} give the
        // order -1, 5, 3. An empty array still yields the global comments.
        Set<Integer> alarmsSet = new LinkedHashSet<Integer>();
        alarmsSet.add(-1);

        for (int i = 0; i < alarms.length; i++) {
            alarmsSet.add(alarms[i]);
        }
        CamVector<CommentEntry> allComments = new CamVector<CommentEntry>();
        List<Integer> alarmsList = new ArrayList<Integer>(alarmsSet);
        for(Integer alarmId: alarmsList) {
            List<CommentEntry> commentsAlarmto = 
                getCommentsListForAlarm(alarmId);
            allComments.addAll(commentsAlarmto);
        }
        return allComments;
    }

    /**
     * <p>
     * Returns the comment selected or typed in, in the 
     * <code>CommentEntryPanel</code>.
     * </p>
     * @return the comment
     */
    Comment getComment() {
        // Free mode builds a new comment named "<free comment>" with alarm id -1 and the untrimmed
        // text; the caller trims it.
        if (rbFreeComment.isSelected()) {
            return new Comment("<free comment>", ctaIndivComment.getText(), 
                               -1, true);
        }// print the selected/typed-in comment
        else {
            // retrieve comment, element selected in the list
            List<CommentEntry> selectEntry = 
                    ctvpPredefinedComments.getSelectedItemsCamVector();

            // Returns null when no row is selected or the selected comment is not selectable. The
            // entry is cloned before the text area content replaces the text, so the table entry
            // keeps its own text.
            if (selectEntry.size() > 0) {
                Comment copy = selectEntry.get(0).getComment();
                if(!copy.isSelectable()) {
                    return null;
                }
                
                // get a copy of the selected comment
                copy = copy.clone();
                // append any text appended to the comment
                copy.setText(ctaIndivComment.getText());
                
                return copy;
            } else
                return null;
        }
    }

    /**
     * Marks the global comments and the comments of the selected alarms as
     * selected, all others as not selected.
     * @param selAlarms the alarms to be shown as preselected.
     */
    void setSelectedAlarms(int[] selAlarms) {
        // binarySearch needs a sorted array, and this sort reorders the caller's array. Global
        // comments (-1) are always marked selected. With selAlarms {7, 2}, sorted to {2, 7}, a
        // comment of alarm 7 is selected and one of alarm 4 is not.
        Arrays.sort(selAlarms); // sort for binary search
        for (int i = 0; i < cvAllEntries.size(); ++i) { // loop over comments
            Comment com = cvAllEntries.get(i).getComment();
            int alarmId = com.getAlarmId();
            if (alarmId == -1 || // get global comments
                            Arrays.binarySearch(selAlarms, alarmId) >= 0) 
                com.setSelected(true);
            
            else
                // preselect for each comment the corresponding alarm
                com.setSelected(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#requestFocusInWindow()
     */
    public boolean requestFocusInWindow() {
        // Returns true whether or not the focus request succeeds.
        if (rbSelComment.isSelected())
            ctvpPredefinedComments.getTableView().requestFocus();
        else if (rbFreeComment.isSelected())
            ctaIndivComment.requestFocusInWindow();
        else
            ctvpPredefinedComments.getTableView().requestFocus();
        return true;
    }

    /**
     * Called when the text area gets the focus.
     */
    public void focusGained(FocusEvent e) {
        /*
         * don't do anything, don't touch the initial string - the user maybe
         * decide to select the entire string and work with the predefined
         * string
         */
    }

    /**
     * Called when the text area loses the focus. The new string typed in the
     * text area will be stored within the selection of the table.
     */
    public void focusLost(FocusEvent e) {
        // only in select mode
        List<CommentEntry> newV =
                ctvpPredefinedComments.getSelectedItemsCamVector();
        // Only in select mode with a selected row does the typed text replace the text of that
        // entry's comment. Name, alarm id and selectable flag are taken from the old comment.
        if (rbSelComment.isSelected() && newV.size() > 0) {
            CommentEntry cle = newV.get(0);
            // comment which will be modified
            // create new comment with modified string
            Comment commentAux = new Comment(cle.getComment().getName(),
                                             ctaIndivComment.getText(),
                                             cle.getComment().getAlarmId(),
                                             cle.getComment().isSelectable());
            // set entry
            cle.setComment(commentAux);

            for (int i = 0; i < cvAllEntries.size(); i++) {
                CommentEntry cleAux = cvAllEntries.get(i);
                if (cleAux.getComment().equals(cle.getComment()))
                    cvAllEntries.set(i, cle);
            }
        }
    }

    /**
     * Triggered when a predefined comment(row) in the table was
     * selected/deselected.
     */
    public void actionPerformed(CamTableEvent e) {

        // Only reacts in select mode. A selected row loads its text, and editing is allowed only
        // if the entry is editable. With rows but no selection the area is disabled; with an empty
        // table free typing is allowed.
        if (e.getType() == 100 &&
            rbSelComment.isSelected()) { 

            // retrieve comment, element selected in the list
            List<CommentEntry> selCommentEntries =
                    ctvpPredefinedComments.getSelectedItemsCamVector();

            if (selCommentEntries.size() > 0) {
                CommentEntry commentEntry = selCommentEntries.get(0);

                // setText fires the document events that enable or disable Done in
                // CommentDisplayPanel.
                ctaIndivComment.setText(commentEntry.getComment().getText());

                ctaIndivComment.setEnabled(commentEntry.isEditable());
            } else if (ctvpPredefinedComments.getTableView().getRowCount() > 0)
                ctaIndivComment.setEnabled(false);
            else
                ctaIndivComment.setEnabled(true);
        }
    }

    /**
     * Triggered when a radio button (e.g. free text comment, Select comment
     * form) in this dialog was selected/deselected. Sets the enabled state of
     * the table and the selection itself.
     */
    public void actionPerformed(ActionEvent e) {
        if (rbFreeComment.isSelected()) {
            ctvpPredefinedComments.getTableView().setEnabled(false);
            // Switching to free mode clears the table selection and the text, so a free comment
            // always starts empty.
            ctvpPredefinedComments.setSelectedItems(new CamVector());
            ctaIndivComment.setEnabled(true);
            ctaIndivComment.setText("");
        } else {
            // Switching back to select mode restores the selected row's text and applies the same
            // enable rules as a table selection.
            ctvpPredefinedComments.getTableView().setEnabled(true);

            List<CommentEntry> newV =
                    ctvpPredefinedComments.getSelectedItemsCamVector();
            if (newV.size() > 0) {
                CommentEntry cle = newV.get(0);

                ctaIndivComment.setText(cle.getComment().getText());
                ctaIndivComment.setEnabled(cle.isEditable());

            } else if (ctvpPredefinedComments.getTableView().getRowCount() > 0)
                ctaIndivComment.setEnabled(false);
            else
                ctaIndivComment.setEnabled(true);

        }
    }

    /**
     * @return Returns the <code>CamTextArea</code> where the comment can be
     *          typed in
     */
    JTextArea getCommentArea() {
        return ctaIndivComment;
    }

    /**
     * @return Returns the <code>CamTableViewPanel</code> of the
     *         <code>CommentEntryPanel</code>
     */
    CamTableViewPanel<CommentEntry> getCommentTable() {
        return ctvpPredefinedComments;
    }

    /**
     * @return Returns the <code>JRadioButton</code> corresponding to the free
     *         comment option
     */
    JRadioButton getFreeCommentButton() {
        return rbFreeComment;
    }

    /**
     * @return Returns the <code>Dimension</code> corresponding to the
     *         sel-comment or indiv-comment label
     */
    Dimension getLabelDimension() {
        Dimension dim1 = rbFreeComment.getPreferredSize();
        Dimension dim2 = rbSelComment.getPreferredSize();
        // On equal widths the select button's size is returned.
        return dim1.width > dim2.width ? dim1 : dim2;
    }

    /**
     * @return Returns the <code>JRadioButton</code> corresponding to the
     *         selected comment option
     */
    JRadioButton getSelCommentButton() {
        return rbSelComment;
    }

    /**
     * <p>
     * Prepares for garbage-collection.
     * </p>
     * 
     */
    void dispose() {
        // should set the parents of all children to 'null'
        this.removeAll();

        // Listeners are removed before the text area and table are disposed and nulled. Afterwards
        // getCommentArea and getCommentTable return null.
        SomeUtilities.removeListeners(rbFreeComment);
        SomeUtilities.removeListeners(rbSelComment);
        SomeUtilities.removeCompListeners(ctaIndivComment);

        if (ctaIndivComment != null) {
            ctaIndivComment .dispose();
            ctaIndivComment = null;
        }

        if (ctvpPredefinedComments != null) {
            ctvpPredefinedComments.dispose();
            ctvpPredefinedComments = null;
        }

        clr = null;
    }

}
