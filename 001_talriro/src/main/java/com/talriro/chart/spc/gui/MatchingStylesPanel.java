package com.talriro.chart.spc.gui;

import com.talriro.chart.deco.LineDecoration;
import com.talriro.chart.deco.LineDecorator;
import com.talriro.jfc.utility.CamPanel;
import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.DefaultVectorTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableCounter;
import com.talriro.jfc.utility.editors.LineStyleCellEditor;
import com.talriro.jfc.utility.renderer.LineStyleTableRenderer;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.RenderedSymbol;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Editable table of line styles (style, width, colour) for matching lines, converted from and back
 * to LineDecorators.
 */
public class MatchingStylesPanel extends CamPanel {
	private static final long serialVersionUID = 0L;
	private TableAddMovePanel<LineStyleTableEntry> tamp;
	/**
	 * Shared width choices, in the order THIN, MEDIUM, THICK. Each row's width selection indexes
	 * into this list.
	 */
	private static CamVector<RenderedSymbol.Thickness> widthChoices;
    /**
     * One counter object shared by every row's number column.
     */
    private static TableCounter counter = new TableCounter(false, false, false, false);
	private LineDecorator[] lineDecos;
    static {
    	widthChoices = new CamVector<RenderedSymbol.Thickness>();
        widthChoices.add(RenderedSymbol.Thickness.THIN);
        widthChoices.add(RenderedSymbol.Thickness.MEDIUM);
        widthChoices.add(RenderedSymbol.Thickness.THICK);
    }

	public MatchingStylesPanel() {
        //
		LineStyleTableEntry leftPrototype = new LineStyleTableEntry(new LineStyle());
		LineStyleTableEntry rightPrototype = new LineStyleTableEntry(new LineStyle());
		int flags = 1049707;
        this.tamp = new TableAddMovePanel<LineStyleTableEntry>(flags, rightPrototype, leftPrototype);
        // The table keeps between 1 and 50 rows.
        this.tamp.getLeftViewPanel().setMinEntries(1);
        this.tamp.getLeftViewPanel().setMaxEntries(50);
        //
        this.tamp.setLeftGlobalEditingEnable(true);
        this.tamp.setLeftTablePreferredSize(new Dimension(400, 143));
        this.tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        //
        JComboBox<LineStyle.Style> cb = new JComboBox<LineStyle.Style>();
        LineStyleCellEditor ce = new LineStyleCellEditor(cb);
        // The editor and renderer are registered per column class, for columns of type
        // LineDecoration.
        this.tamp.getLeftViewPanel().getTableView().setDefaultEditor(LineDecoration.class, ce);
        this.tamp.getLeftViewPanel().getTableView().setDefaultRenderer(LineDecoration.class, new LineStyleTableRenderer());
        this.tamp.setName("TableMatchingStylesPanel");
        //
        setName("MatchingStylesPanel");
        setLayout(new BorderLayout());
        setInsets(new Insets(20, 70, 260, 120));
        add(this.tamp, BorderLayout.CENTER);
		//
	}
    public void setMatchingDecos(LineDecorator[] theLineDeco) {
    	// Only the array is copied. The rows below wrap each decorator's own LineStyle, so table
    	// edits change those objects directly.
    	this.lineDecos = theLineDeco.clone();
	    //
    	LineStyle[] lineStyles = new LineStyle[this.lineDecos.length];
        for (int i = 0; i < lineStyles.length; i++) {
        	if (this.lineDecos[i] != null) {
        		lineStyles[i] = this.lineDecos[i].getLineDecoration();
        	}
        	else {
        		lineStyles[i] = new LineStyle();
        	}
        }
        setMachingStyles(lineStyles);
    }

	/**
     * Changes the table view
     * 
     * @param matchingStyles
     */
    private void setMachingStyles(LineStyle[] matchingStyles) {
    	LineStyleTableEntry entry = null;
        CamVector<LineStyleTableEntry> matchingEntries = new CamVector<LineStyleTableEntry>(matchingStyles.length);
        LineStyle ls = null;
        for (int i = 0; i < matchingStyles.length; i++) {
            ls = matchingStyles[i];
            entry = new LineStyleTableEntry(ls);
            matchingEntries.addElement(entry);
        }
        this.tamp.setLeftDataVector(matchingEntries);
    }
    /**
     * The edited style objects, in row order.
     */
    private LineStyle[] getMatchingStyles() {
        CamVector<LineStyleTableEntry> matchingEntries = this.tamp.getLeftDataVector();
        LineStyleTableEntry entry = null;
        LineStyle[] matchingStyles = new LineStyle[matchingEntries.size()];
        for (int i = 0; i < matchingEntries.size(); i++) {
            entry = matchingEntries.elementAt(i);
            matchingStyles[i] = entry.getEditedLineStyle();
        }
        return matchingStyles;
    }

    /**
     * Color, style and thickness come from the table row. Ref key, ref value, rule and on-top come
     * from the decorator at the same index. Rows past the original array, or at a null slot, take
     * those fields from a dark gray D_D_D default instead. The row count may differ from the
     * original, since rows can be added or removed. setMatchingDecos must have been called first.
     */
    public LineDecorator[] getMatchingDecos() {
    	LineStyle[] matchingStyles = getMatchingStyles();
    	LineDecorator[] newMatchingDecos = new LineDecorator[matchingStyles.length];
        for (int i = 0; i < matchingStyles.length; i++) {
			if (i >= this.lineDecos.length) {
        		// Built only to supply the non-style fields.
        		LineDecorator ldHelp = new LineDecorator(Color.darkGray, LineStyle.Style.D_D_D);
        		newMatchingDecos[i] = new LineDecorator(
            			ldHelp.getRefKey(),
            			ldHelp.getRefValue(),
            			ldHelp.getRule(),
            			matchingStyles[i].getColor(),
            			matchingStyles[i].getStyle(),
            			matchingStyles[i].getThickness(),
            			ldHelp.isOnTop()
            							);
			}
			else {
				if (this.lineDecos[i] != null) {
					LineDecorator ld = this.lineDecos[i];
	        		newMatchingDecos[i] = new LineDecorator(
	            			ld.getRefKey(),
	            			ld.getRefValue(),
	            			ld.getRule(),
	            			matchingStyles[i].getColor(),
	            			matchingStyles[i].getStyle(),
	            			matchingStyles[i].getThickness(),
	            			ld.isOnTop()
	            							);
				}
				else {
	        		LineDecorator ldHelp = new LineDecorator(Color.darkGray, LineStyle.Style.D_D_D);
	        		newMatchingDecos[i] = new LineDecorator(
	            			ldHelp.getRefKey(),
	            			ldHelp.getRefValue(),
	            			ldHelp.getRule(),
	            			matchingStyles[i].getColor(),
	            			matchingStyles[i].getStyle(),
	            			matchingStyles[i].getThickness(),
	            			ldHelp.isOnTop()
	            							);
				}
			}
        }
        return newMatchingDecos;
    }
    
    public void setReadOnly(boolean readOnly) {
    	this.tamp.setLeftGlobalEditingEnable(!readOnly);
    	this.tamp.setEnabled(!readOnly);
    }

	/**
	 * Requires setMatchingDecos to have been called. The panel cannot be used afterwards.
	 */
	void dispose() {
		//
		for (int i = 0; i < this.lineDecos.length; i++) {
			this.lineDecos[i] = null;
		}
		this.lineDecos = null;
		//
		if (this.tamp != null) {
			this.tamp.dispose();
		}
		this.tamp = null;
		this.removeAll();
		SomeUtilities.removeCompListeners(this);
	}

    /**
     * LineStyleTableEntry is the table entry for a line style item.
     * It is responsible for the number, style, width, and color of a line style item.
     */
    public static class LineStyleTableEntry extends DefaultCamTableEntry {
    
        private LineStyle lineStyle; // the edited object
        private DefaultVectorTableEntry<RenderedSymbol.Thickness> widthEntry;
        
        /**
         * The plain constructor just creates a solid line style.
         */
        public LineStyleTableEntry() {
        	this(new LineStyle(LineStyle.Style.SOLID));
        }
        
        /**
         * Creates an entry for the given line style.
         * @param theLineStyle the line style to be edited.
         */
        public LineStyleTableEntry(LineStyle theLineStyle) {
            this.lineStyle = theLineStyle;
            // The shared choices, with the style's current thickness preselected.
            this.widthEntry =
                    new DefaultVectorTableEntry<RenderedSymbol.Thickness>(MatchingStylesPanel.widthChoices, this.lineStyle.getThickness());
        }
        /**
         * Returns the number of columns this table object is able to manage.
         * @return the number of columns
         */
        public int getColumnCount() {
            return 4;
        }
        /**
         * Returns the column name.
         * @param col the column index
         */
        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return Localizer.localize(this, "label.number", "No.");
                case 1:
                    return Localizer.localize(this, "label.style", "Style");
                case 2:
                    return Localizer.localize(this, "label.width", "Width");
                case 3:
                    return Localizer.localize(this, "label.color", "Color");
            }
            return "";
        }
        
        public Object getColumnValue(int col) {
            switch (col) {
                case 0:
                    // Every row returns the same counter object.
                    return MatchingStylesPanel.counter;
                case 1:
                    return this.lineStyle;
                case 2:
                    // widthEntry is a Vector with all 3 possible thickness values
                    // we return the "settings" vector, but putting the current
                    // width as initial selection
                    return this.widthEntry;
                case 3:
                    return this.lineStyle.getColor();
                default:
                    throw new IllegalArgumentException("Expected a column between 0 and 3. Found " + col);
            }
        }
        /**
         * Set the column value.
         * @param value the new value
         * @param col index of the column to change
         * @param ctm a reference to the table model, to execute the fireTableRowsUpdated()
         * method
         */
        public <T extends ICamTableEntry> void setColumnValue( Object value, int col, CamTableModel<T> ctm) {
        	LineStyle newLs;
        	Color c;
            switch (col) {
                case 0:
                    // can't do anything - not editable anyway !
                    break;
                case 1:  // style
                	// Only the style is taken from the edited value; colour and thickness stay
                	// unchanged. The value must be a LineStyle.
                	newLs = (LineStyle)value;
                	this.lineStyle.setStyle(newLs.getStyle());
                    break;
                case 2: // width
                    // The value is ignored; the thickness is read from the selection the editor
                    // left in widthEntry.
                    final int idxSel = this.widthEntry.getSelectedIndex();
                    RenderedSymbol.Thickness thickness = this.widthEntry.getDataVector().get(idxSel);
                    this.lineStyle.setThickness(thickness);
                    ctm.fireTableRowsUpdated(0, 0);
                    break;
                case 3:   // color
                	c = (Color)value;
                	this.lineStyle.setColor(c);
                    ctm.fireTableRowsUpdated(0, 0);
                    break;
                default:
            }
        }
        /**
         * The position 0 is reserved for the serial number and is for editing disabled.
         * The rest is read-write.
         * @return whether the value of this columns is editable.
         */
        public boolean isColumnValueEditable(int col) {
            // Every column except the number can be edited.
            return col != 0;
        }
        /**
         * Returns a default column width in pixels.
         * Each column usually has its own default width that is also the initialization
         * value.
         * @param col the column number.
         * @return the default column width.
         */
        public int getDefaultColumnWidth(int col) {
            // 40 + 3 × 120 = 400, which matches the preferred table width of 400.
            switch (col) {
                case 0: return 40;
                case 1: return 120;
                case 2: return 120;
                case 3: return 120;
            }
            return 0;
        }
        
        /**
         * Returns the result of this editing.
         * @return a line style object.
         */
        public LineStyle getEditedLineStyle() {
        	return this.lineStyle;
        }
        
    }
}
