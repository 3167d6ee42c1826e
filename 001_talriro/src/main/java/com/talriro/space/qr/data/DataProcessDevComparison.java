/*
 * Holds layout settings for a development comparison: a grid of string cells, its row and column
 * counts, a cycle count, a page break flag and a group key flag. Cloning rebuilds the grid from
 * the stored counts, so the counts and the array must agree.
 */
package com.talriro.space.qr.data;

import org.apache.log4j.Logger;

public class DataProcessDevComparison implements Cloneable {
    
    private final static Logger log4j = Logger.getLogger(DataProcessDevComparison.class);
    
    private boolean pageBreak;
    private int cellRows;
    private int cellColumns;
    private int noCycles;
    private boolean hideGroupKey;
    /**
     * Empty by default; setCells does not update cellRows or cellColumns, so callers must keep the
     * counts in step with the array.
     */
    private String[][] cells = new String[0][0];
    
    public DataProcessDevComparison() {
    }

    // pojo stuff

    @Override
    public DataProcessDevComparison clone() {
        try {
            DataProcessDevComparison obj2 =
                (DataProcessDevComparison)super.clone();
            // Sized from the counts, not from the array: with cellRows 2 and cellColumns 3 the
            // copy is 2 by 3 and cells outside that range are dropped, while a smaller source
            // array throws ArrayIndexOutOfBoundsException.
            obj2.cells = new String[this.cellRows][this.cellColumns];
            for (int i = 0; i < cellRows; i++) {
                for (int j = 0; j < cellColumns; j++) {
                    obj2.cells[i][j] = this.cells[i][j];
                }
            }
            return obj2;
        } catch (CloneNotSupportedException e) {
            log4j.debug("error cloning object", e);
            return null;
        }
    }

    public boolean isPageBreak() {
        return pageBreak;
    }

    public void setPageBreak(boolean newValue) {
        pageBreak = newValue;
    }

    public int getCellRows() {
        return cellRows;
    }

    public void setCellRows(int newValue) {
        cellRows = newValue;
    }

    public int getCellColumns() {
        return cellColumns;
    }

    public void setCellColumns(int newValue) {
        cellColumns = newValue;
    }

    public int getNoCycles() {
        return noCycles;
    }

    public void setNoCycles(int newValue) {
        noCycles = newValue;
    }

    public boolean isHideGroupKey() {
        return hideGroupKey;
    }

    public void setHideGroupKey(boolean newValue) {
        hideGroupKey = newValue;
    }
    
    /**
     * Returns the live array, so changes made through it show up in this object.
     */
    public String[][] getCells() {
        return cells;
    }

    public void setCells(String[][] newValue) {
        cells = newValue;
    }
}
