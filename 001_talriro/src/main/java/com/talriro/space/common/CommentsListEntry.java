/*
 * Table row entry that wraps one Comment for a one-column list of predefined comments. Column 0
 * supplies a localized header and the Comment object itself, and any other index yields an empty
 * string. Both constructors register the shared columnSettings with this entry's own
 * TableSettings, so getTableSettings and getColumnSettingsFor hand out the same settings object.
 * Whether the row can be edited combines the constructor flag with the comment's own
 * selectability.
 */
package com.talriro.space.common;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.utility.Localizer;

import java.awt.Color;

/**
 * diese Eintragsklasse enthält den Kommentar, Zugriffsmethoden und ergänzt
 * das Interface um andere Spezifikationen (z.B. Fontname, Breite etc....)
 */

class CommentsListEntry extends DefaultCamTableEntry
{
    /**
     * A default comment lets the getters and isEditable work on an entry built with the
     * no-argument constructor, until setComment replaces it.
     */
    private Comment     comment  = new Comment();
    private boolean     editable = true;

    //--------------------------------------------------------------------------
//    delegating getter and setter

    void setComment(Comment newComment)
    {
        comment = newComment;
    }

	/**
	 * getComment method comment.
	 * @return Comment
	 */
	Comment getComment()
    {
        return comment;
    }

    //--------------------------------------------------------------------------

    boolean isEditable()
    {
        // Both must hold, so an entry built as editable still reports false when its comment is
        // not selectable.
        return editable && comment.isSelectable();
    }


	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnCount()
	 */
	public int getColumnCount() { return 1; }


	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnName(int)
	 */
	public String getColumnName(int col)
	{
		String str = Localizer
					   .localize(this,
                                 "label.predef_comments",
                                 "Predefined Comments");
		// getColumnCount reports one column, so only index 0 has a header and any other index gets
		// an empty string.
		if( col == 0 ) {
			return str;
		}
		return "";
	}


	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnValue(int)
	 */
	public Object getColumnValue(int col)
    {
		if( col==0 ) {
			// The Comment object itself is returned, not its text, so the table's renderer decides
			// how it is shown.
			return comment;
		}
		return "";
	}

    /**
     * A single instance serves every column index and is reused on each call.
     */
    private ColumnSettings columnSettings = new ColumnSettings("",Color.black);

	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getColumnSettingsFor(int)
	 */
	public ColumnSettings getColumnSettingsFor(int col)
    {
		// The background is reset to white on every call, so a caller's change to this object
		// lasts only until the next call.
		columnSettings.setBackground(Color.white);

		return columnSettings;
	}

    TableSettings ts        = new TableSettings(null,null,3,
                                                null, null,null);
    boolean       left;

    //--------------------------------------------------------------------------
	/**
	 * @see com.talriro.jfc.utility.DefaultCamTableEntry#getTableSettings()
	 */
	public TableSettings getTableSettings()
    {
		return ts;
	}

    //--------------------------------------------------------------------------
    public int getDefaultColumnWidth(int c)
    {
        return 125;
    }


    //--------------------------------------------------------------------------
    /**
     * setLeft legt fest, welche der Spalten angezeigt werden soll
     *
     * @param     theLeft
     */
	public void setLeft(boolean theLeft)
	{
		left = theLeft;
	}
    //--------------------------------------------------------------------------

	boolean isMoveAllowed()
    {
		return false;
	}

    //--------------------------------------------------------------------------
    public CommentsListEntry()
    {
        // Row height is cleared before the column settings are registered; the other constructor
        // repeats the same steps, so both kinds of entry get matching table settings.
        ts.setRowHeight(null);
    	ts.addColumnSettings(columnSettings);
    }

    //--------------------------------------------------------------------------
    /**
     *
     * @param     newComment
     * @param     newEditable
     */
    public CommentsListEntry(Comment newComment, boolean newEditable)
    {
        ts.setRowHeight(null);
    	ts.addColumnSettings(columnSettings);
        // newComment must not be null, because isEditable calls isSelectable on it directly.
        comment  = newComment;
        editable = newEditable;
    }
}
