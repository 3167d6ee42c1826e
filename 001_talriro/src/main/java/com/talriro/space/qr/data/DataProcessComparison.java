/*
 * Extends the report process with a key for percentage values and a flag for page breaks between
 * queries. Its equality, hash and copy first apply the DataProcess rules and then add these two
 * fields. The nested ColumnComparison adds an order number to each column in the same way.
 */
package com.talriro.space.qr.data;

import org.apache.log4j.Logger;

/**
 * This is the value object class to store a process for report.
 * <br>
 */
public final class DataProcessComparison extends DataProcess {
    private static Logger log4j = Logger.getLogger(DataProcessComparison.class);
    
    /**
     * Page break flag between queries; it takes part in equals, hashCode and clone.
     */
    private boolean pbBetweenQueries;
    /**
     * Starts empty rather than null, because equals calls equals on it directly.
     */
    private String percProcIndKey = "";

    DataProcessComparison() {
    }

    public boolean isPbBetweenQueries() {
        return pbBetweenQueries;
    }

    public void setPbBetweenQueries(boolean newValue) {
        pbBetweenQueries = newValue;
    }

    public String getPercProcIndKey() {
        return percProcIndKey;
    }

    public void setPercProcIndKey(String percPik) {
        percProcIndKey = percPik;
    }

    // pojo stuff

    @Override
    public boolean equals(Object obj) {
        // super.equals checks the shared DataProcess fields; the instanceof test is then needed
        // before the cast, so a plain DataProcess never equals a comparison from this side.
        if (!super.equals(obj) || !(obj instanceof DataProcessComparison)) {
            return false;
        } else {
            DataProcessComparison dpc = (DataProcessComparison) obj;
            return (this.percProcIndKey.equals(dpc.percProcIndKey) &&
                 (this.pbBetweenQueries == dpc.pbBetweenQueries));
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Builds on the parent hash so the inherited fields still count.
        int result = super.hashCode();
        result =
                (prime * result) +
                ((percProcIndKey == null) ? 0 : percProcIndKey.hashCode());
        result =
                (prime * result) +
                (pbBetweenQueries ? 1231 : 1237);
        return result;
    }

    /**
     * Narrows the return type; the catch is needed because DataProcess.clone declares the
     * exception, and null is returned after logging.
     */
    @Override
    public DataProcessComparison clone() {
        DataProcessComparison obj2 = null;
        try {
            obj2 = (DataProcessComparison)super.clone();
            obj2.percProcIndKey = percProcIndKey;
            obj2.pbBetweenQueries = pbBetweenQueries;
        } catch (CloneNotSupportedException e) {
            log4j.debug("Unable to clone DataProcessComparison object", e);
            return null;
        }
        return obj2;
    }
    /**
     * This is the value object class to store the order for a process column
     * of a DataProcessComparison object.
     *
     * <br>
     */
    public static class ColumnComparison extends DataProcess.Column {
        /**
         * Sort order value for the column; it takes part in equals and hashCode.
         */
        private short orderByNum;

        public short getOrderByNum() {
            return orderByNum;
        }

        public void setOrderByNum(short newValue) {
            orderByNum = newValue;
        }

        // pojo stuff

        @Override
        public Object clone() {
            ColumnComparison obj2 = null;
            // Column.clone copies the key and style code; only the order number is set here.
            obj2 = (ColumnComparison) super.clone();
            obj2.orderByNum = this.orderByNum;
            return obj2;
        }

        @Override
        public boolean equals(Object obj) {
            // super.equals compares the key and style code first, so all three fields must match.
            if (!super.equals(obj) || !(obj instanceof ColumnComparison)) {
                return false;
            } else {
                ColumnComparison cc = (ColumnComparison) obj;
                return (getOrderByNum() == cc.getOrderByNum());
            }
        }

        @Override
        public int hashCode() {
            return (super.hashCode() * 31) + orderByNum;
        }
    }
}
