package com.talriro.chart.spc;

/**
 * Global chart settings that apply regardless of chart type.
 */
public interface IGeneralSetup {

    boolean isXDateMode();
    void setXDateMode(boolean dateMode);
    int getMinPointDistance();
    void setMinPointDistance(int minPointDistance);
    boolean isXgrid();
    void setXgrid(boolean xgrid);
    int getPreferredHistogramWidth();
    void setPreferredHistogramWidth(int preferredHistogramWidth, boolean action);

    /**
     * @return true to show an additional cursor information panel
     */
    boolean isCursorInfoVisible();

    /**
     * @param visible true to show an additional cursor information panel
     */
    void setCursorInfoVisible(final boolean visible);

    /**
     * Preferred width of the cursor information panel when being shown.
     */
    int getPreferredCursorInfoWidth();

    /**
     * Returns the same as {@link #getPreferredCursorInfoWidth} if visible or <code>0</code> if not visible.
     *
     * @return the applied cursor info width for that panel
     */
    int getRealPreferredCursorInfoWidth();

    /**
     * getRealPreferredCursorInfoWidth returns this width while the panel is visible and 0 while it
     * is hidden.
     */
    void setPreferredCursorInfoWidth(final int preferredCursorInfoWidth);

}
