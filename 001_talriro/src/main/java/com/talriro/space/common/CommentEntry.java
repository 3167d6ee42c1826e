package com.talriro.space.common;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.utility.Localizer;

import java.awt.Color;

/**
 * Table entry holding a single comment for the table of predefined
 * comments.
 */

public final class CommentEntry extends DefaultCamTableEntry {

    /**
     * Shared by every entry, so the whole table uses one column setting and one table setting.
     */
    private static ColumnSettings columnSettings;

    private static TableSettings ts;

    // The comment.
    private Comment comment = new Comment();

    // whether the comment is editable.
    private boolean editable = true;
    // prototype of any column in the table
    static {
        columnSettings = new ColumnSettings("", Color.black);
        ts = new TableSettings(null, null, 3,
                               null, null, null);

        ts.setRowHeight(null);
        ts.addColumnSettings(columnSettings); // set the columnsettings

    }

    /**
     * Creates a <code>CommentEntry</code> object to hold a comment and a
     * boolean variable that determines whether it's editable or not.
     * 
     * @param newComment the new comment to be stored
     * @param newEditable the boolean variable for editing
     */
    public CommentEntry(Comment newComment, boolean newEditable) {

        comment = newComment;
        editable = newEditable;
    }

    /**
     * Creates an empty <code>CommentEntry</code> object with editable = true.
     */
    public CommentEntry() {

    }

    void setComment(Comment newComment) {
        comment = newComment;
    }

    Comment getComment() {
        return comment;
    }

    boolean isEditable() {
        // A row is editable only if both the entry flag and the comment's own selectable flag
        // allow it. The comment must not be null here or in toString.
        return editable && comment.isSelectable();
    }

    /**
     * Returns the number of columns
     */
    public int getColumnCount() {
        return 1;
    }

    /**
     * Returns the name of the requested column.
     */
    public String getColumnName(int col) {
        return Localizer.localize(this, "label.predef_comments", 
                                  "Predefined Comments");
    }

    /**
     * Returns the value of the requested column.
     */
    public Object getColumnValue(int col) {
        // Returns the Comment itself, not its text, for every column; CommentListCellRenderer
        // draws its name.
        return comment;
    }

    /**
     * Returns the columns settings for the requested column.
     */
    public com.talriro.jfc.utility.ColumnSettings
            getColumnSettingsFor(int col) {

        // Writes to the shared settings object on each call, so every row gets a white background.
        columnSettings.setBackground(Color.white); // set the basic color into
        // white
        return columnSettings;
    }

    public com.talriro.jfc.utility.TableSettings getTableSettings() {

        return ts;
    }

    public int getDefaultColumnWidth(int c) {
        return 125; // length in pixel
    }

    public String toString() {
        return (comment.toString());
    }
}
