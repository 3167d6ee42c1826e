/*
 * Adds a report interval and a cycle count to a report process, with cloning inherited from
 * DataProcess.
 */
package com.talriro.space.qr.data;

import org.apache.log4j.Logger;

/**
 * This is the value object class to store a process for report.
 * <br>
 */
public class DataProcessDevelopment extends DataProcess {
    private static Logger log4j = Logger.getLogger(DataProcessDevelopment.class);
    
    private String reportInterval;
    private int noCycles;

    public DataProcessDevelopment() {
        // The interval starts as an empty string rather than null.
        this("");
    }

    public DataProcessDevelopment(String pInterval) {
        this.reportInterval = pInterval;
    }

    public String getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(String newValue) {
        reportInterval = newValue;
    }

    public int getNoCycles() {
        return noCycles;
    }

    public void setNoCycles(int newValue) {
        noCycles = newValue;
    }

    // pojo stuff

    @Override
    public DataProcessDevelopment clone() {
        try {
            // DataProcess.clone copies the column vector, and Object.clone carries over the
            // interval and cycle count.
            return (DataProcessDevelopment)super.clone();
        } catch (CloneNotSupportedException e) {
            log4j.debug("Unable to clone DataProcessDevelopment object", e);
            return null;
        }
    }
}
