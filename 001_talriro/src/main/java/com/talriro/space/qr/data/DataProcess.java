/*
 * Holds one report process as a list of columns, each pairing an indicator key with a chart style
 * number, plus flags for multiple axes and hiding the group key. Column.setGraph turns a bar, line
 * or point style object into a number from 0 to 18, and Column.getGraph turns that number back
 * into a style by looking it up in the shared DataVisualReportSetup. That setup is held in a
 * static field, so one call to setDataVisualReportSetup on any instance serves every process and
 * column, and it must be made before getGraph is asked for a non-zero number. Equality, hashing
 * and cloning cover the flags, the key and the column vector.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.utility.CamVector;

import org.apache.log4j.Logger;

/**
 * This is the value object class to store a process for report.
 *
 * The process can be shown as table in a standard look as well
 * as visualized in a line/bar/symbol diagram.
 * <br>
 */
public class DataProcess implements Cloneable {
    /**
     * Used by the nested Column.clone to log a failed copy.
     */
    private static Logger log4j = Logger.getLogger(DataProcess.class);
    
    private boolean multipleAxes;

    /**
     * Starts empty rather than null, because equals calls equals on it directly.
     */
    private String lmtProcIndKey = "";
    private boolean hideGroupKey;

    /**
     * One entry per column or axis of the process, in the order held by the vector.
     */
    private CamVector<Column> columns = new CamVector<Column>();
    /**
     * Static, so every DataProcess and every Column reads the same setup, and the last call to
     * setDataVisualReportSetup on any instance wins.
     */
    private static DataVisualReportSetup dvrs;

    DataProcess() {
    }

    public boolean isMultipleAxes() {
        return multipleAxes;
    }

    public void setMultipleAxes(boolean newValue) {
        multipleAxes = newValue;
    }

    public String getLmtProcIndKey() {
        return lmtProcIndKey;
    }

    public void setLmtProcIndKey(String newValue) {
        lmtProcIndKey = newValue;
    }

    public boolean isHideGroupKey() {
        return hideGroupKey;
    }

    public void setHideGroupKey(boolean newValue) {
        hideGroupKey = newValue;
    }

    public CamVector<Column> getColumns() {
        return columns;
    }

    public void setColumns(CamVector<Column> newValue) {
        columns = newValue;
    }

    /**
     * An instance method that writes the static field, so it changes the setup seen by all
     * processes.
     */
    public void setDataVisualReportSetup(DataVisualReportSetup vs) {
        dvrs = vs;
    }

    static DataVisualReportSetup getDataVisualReportSetup() {
        return dvrs;
    }

    /**
     * returns true, if the string pass is any additional process
     * indicator.
     * Those strings start with one of the prefixes _PN_, _EK_ or _GK_.
     *
     * @param key to check
     * @return true if any additional process indicator
     */
    public static boolean isAdditionalPI(String key) {
        // Keys shorter than four characters cannot hold a prefix; a null key throws here from
        // length().
        if (key.length() < 4) {
            return false;
        }

        // For example "_EK_sales" gives "_EK_", which matches, while "_XX_a" gives "_XX_", which
        // does not.
        String code = key.substring(0, 4);

        return ("_PN_".equals(code) || "_EK_".equals(code) ||
                "_GK_".equals(code));
    }

    // pojo stuff

    @Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof DataProcess)) {
            DataProcess dp = (DataProcess) obj;
            // Column vectors are compared with the vector's own equals, so the result also depends
            // on how Column.equals judges each element.
            return (((this.multipleAxes == dp.isMultipleAxes()) &&
                    this.lmtProcIndKey.equals(dp.getLmtProcIndKey()) &&
                    (this.hideGroupKey == dp.isHideGroupKey()) &&
                    this.columns.equals(dp.getColumns())));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; 1231 and 1237 are the values
        // Boolean.hashCode uses for true and false.
        final int prime = 31;
        int result = 1;
        result = (prime * result) +
                (multipleAxes ? 1231 : 1237);
        result = (prime * result) +
                (hideGroupKey ? 1231 : 1237);
        result =
                (prime * result) +
                ((lmtProcIndKey == null) ? 0 : lmtProcIndKey.hashCode());
        result =
                (prime * result) +
                ((columns == null) ? 0 : columns.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Gives an identity string like Object.toString, so two equal processes still print
        // differently.
        return this.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone already copies every field shallowly; only the column vector needs more
        // work.
        DataProcess obj2 = (DataProcess) super.clone();
        obj2.multipleAxes = this.multipleAxes;
        obj2.lmtProcIndKey = this.lmtProcIndKey;
        obj2.hideGroupKey = this.hideGroupKey;
        // Replaces the copied reference with CamVector's clone; how deep that copy goes, including
        // whether Column elements are copied, is decided by CamVector.
        obj2.columns = (CamVector<Column>) this.columns.clone();
        return obj2;
    }
    
    /**
     * This is the value object class to store the column/axis
     * of a DataProcess object.
     *
     * The axis can be shown as bar, line or point.
     *
     * <br>
     */
    public static class Column implements Cloneable {
        private String procIndKey = "";
        /**
         * Chart style code: 0 is none, 1 to 6 are bar styles, 7 to 12 line styles and 13 to 18
         * symbol styles.
         */
        private short barNum;

        public String getProcIndKey() {
            return procIndKey;
        }

        /**
         * For example "_GK_region" is stored as plain "_GK_", so every grouping key compares
         * equal; other values, null included, are stored as given.
         */
        public void setProcIndKey(String newValue) {
            // check if procIndKey is a groupingKey
            if ((newValue != null) && newValue.startsWith("_GK_")) {
                this.procIndKey = "_GK_";
            } else {
                this.procIndKey = newValue;
            }
        }

        public void setBarNum(short newValue) {
            this.barNum = newValue;
        }

        public short getBarNum() {
            return this.barNum;
        }

        /**
         * The none string sets 0; a bar, line or point style sets the code matching its
         * description; anything else leaves barNum as it was.
         */
        public void setGraph(Object newValue) {
            if (DataVisualReportSetup.NONE_STRING.equals(newValue)) {
                this.barNum = 0;
            }
            // Stays null for the none string and for unknown objects, so none of the branches
            // below change barNum.
            String description = null;
            if (newValue instanceof BarStyle) {
                description = ((BarStyle) newValue).getDescription();
            } else if (newValue instanceof LineStyle) {
                description = ((LineStyle) newValue).getDescription();
            } else if (newValue instanceof PointStyle) {
                description = ((PointStyle) newValue).getDescription();
            }
            // For example a line style described as LINE2_STRING sets 8, which getGraph maps back
            // to getLineStyles()[1].
            if (DataVisualReportSetup.BAR1_STRING.equals(description)) {
                this.barNum = (short) 1;
            } else if (DataVisualReportSetup.BAR2_STRING.equals(description)) {
                this.barNum = 2;
            } else if (DataVisualReportSetup.BAR3_STRING.equals(description)) {
                this.barNum = 3;
            } else if (DataVisualReportSetup.BAR4_STRING.equals(description)) {
                this.barNum = 4;
            } else if (DataVisualReportSetup.BAR5_STRING.equals(description)) {
                this.barNum = 5;
            } else if (DataVisualReportSetup.BAR6_STRING.equals(description)) {
                this.barNum = 6;
            } else if (DataVisualReportSetup.LINE1_STRING.equals(description)) {
                this.barNum = 7;
            } else if (DataVisualReportSetup.LINE2_STRING.equals(description)) {
                this.barNum = 8;
            } else if (DataVisualReportSetup.LINE3_STRING.equals(description)) {
                this.barNum = 9;
            } else if (DataVisualReportSetup.LINE4_STRING.equals(description)) {
                this.barNum = 10;
            } else if (DataVisualReportSetup.LINE5_STRING.equals(description)) {
                this.barNum = 11;
            } else if (DataVisualReportSetup.LINE6_STRING.equals(description)) {
                this.barNum = 12;
            } else if (DataVisualReportSetup.SYMBOL1_STRING.equals(description)) {
                this.barNum = 13;
            } else if (DataVisualReportSetup.SYMBOL2_STRING.equals(description)) {
                this.barNum = 14;
            } else if (DataVisualReportSetup.SYMBOL3_STRING.equals(description)) {
                this.barNum = 15;
            } else if (DataVisualReportSetup.SYMBOL4_STRING.equals(description)) {
                this.barNum = 16;
            } else if (DataVisualReportSetup.SYMBOL5_STRING.equals(description)) {
                this.barNum = 17;
            } else if (DataVisualReportSetup.SYMBOL6_STRING.equals(description)) {
                this.barNum = 18;
            }
        }

        public Object getGraph() {
            // Read from the static field, so setDataVisualReportSetup must already have been
            // called before any code from 1 to 18 is looked up.
            final DataVisualReportSetup vrs =
                    DataProcess.getDataVisualReportSetup();

            // Each code indexes its style array at (code - 1) mod 6, such as 14 giving
            // getPointStyles()[1].
            switch (this.barNum) {
                case 0:
                    return DataVisualReportSetup.NONE_STRING;
                case 1:
                    return vrs.getBarStyles()[0];
                case 2:
                    return vrs.getBarStyles()[1];
                case 3:
                    return vrs.getBarStyles()[2];
                case 4:
                    return vrs.getBarStyles()[3];
                case 5:
                    return vrs.getBarStyles()[4];
                case 6:
                    return vrs.getBarStyles()[5];
                case 7:
                    return vrs.getLineStyles()[0];
                case 8:
                    return vrs.getLineStyles()[1];
                case 9:
                    return vrs.getLineStyles()[2];
                case 10:
                    return vrs.getLineStyles()[3];
                case 11:
                    return vrs.getLineStyles()[4];
                case 12:
                    return vrs.getLineStyles()[5];
                case 13:
                    return vrs.getPointStyles()[0];
                case 14:
                    return vrs.getPointStyles()[1];
                case 15:
                    return vrs.getPointStyles()[2];
                case 16:
                    return vrs.getPointStyles()[3];
                case 17:
                    return vrs.getPointStyles()[4];
                case 18:
                    return vrs.getPointStyles()[5];
                // Codes outside 0 to 18, such as 19 or a negative value, show as none.
                default:
                    return DataVisualReportSetup.NONE_STRING;
            }
        }

        // pojo stuff

        @Override
        public boolean equals(Object obj) {
            if ((obj != null) && (obj instanceof Column)) {
                Column c = (Column) obj;
                // Two columns are equal only when both the style code and the key match;
                // procIndKey must be non-null on this side.
                return ((this.barNum == c.getBarNum()) &&
                     this.procIndKey.equals(c.getProcIndKey()));
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // For example key "a" (hash 97) with code 2 gives 97 * 31 + 2 = 3009.
            return (procIndKey.hashCode() * 31) + barNum;
        }

        @Override
        public Object clone() {
            // Returns null after logging if Object.clone refuses, so callers must allow for a null
            // copy.
            Column obj2 = null;
            try {
                obj2 = (Column) super.clone();
                obj2.procIndKey = this.procIndKey;
                obj2.barNum = this.barNum;
            } catch (CloneNotSupportedException e) {
                log4j.debug("Unable to clone Column object", e);
                return null;
            }
            return obj2;
        }
    }
}
