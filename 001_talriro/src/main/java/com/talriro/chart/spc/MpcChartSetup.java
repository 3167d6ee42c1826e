/*
 * Holds chart display settings (axis modes, grid, histogram, cursor info panel, legend, scroll
 * bar, and per-chart-type colors, fonts, tic-label keys and label rotation) and records change
 * events whenever a setter actually alters a value. Per-type settings live in parallel arrays
 * indexed by ChartType.getSpcK(). Events collect in an ordered set that callers read through
 * getChangeEventsSet and empty with clearEventsQueue; nothing here dispatches them. The set and
 * the cursor-info flag are transient, so the constructor, clone and getJavaObjectFrom each build a
 * fresh queue before any setter can run. Instances travel as byte arrays through getBytesArray and
 * getJavaObjectFrom.
 */
package com.talriro.chart.spc;

import com.talriro.chart.base.ChartViewEvent;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.ISpcK;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.utility.Utilities;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;

public final class MpcChartSetup implements
        Serializable,
        Cloneable,
        IMpcSetup
{

    // --- Static members -----------------------------------------------------

    static final long serialVersionUID = 1872602249627165919L;

    
    // --- Other private members -----------------------------------------------------
    
    /**
     * @see IMpcSetup#isCursorInfoVisible()
     */
    private transient boolean cursorInfoVisible = true;
    
    // ---- Members -------------------------------------------------------------

    /**
     * Pending change events, collected by the setters.
     */
    private transient Set<ChangeEvent> changeEvents;

    /**
     * @see IMpcSetup#isXDateMode()
     */
    private boolean xDateMode;

    /**
     * @see IMpcSetup#getMinPointDistance()
     */
    private int minPointDistance;

    /**
     * @see IMpcSetup#setXgrid(boolean)
     */
    private boolean xgrid;

    /**
     * @see IMpcSetup#isXAxis(ChartType)
     */
    private boolean xaxis;

    /**
     * @see IMpcSetup#setXaxisSupressed(boolean)
     */
    private boolean indivXaxisSupressed;

    /**
     * @see IMpcSetup#isSortAlign()
     */
    private boolean sortAligned;

    /**
     * @see IMpcSetup#getPreferredHistogramWidth()
     */
    private int preferredHistogramWidth;

    /**
     * @see IMpcSetup#isHistogramVisible(ChartType)
     */
    private boolean[] histogramVisible;

    /**
     * @see IMpcSetup#getPreferredCursorInfoWidth()
     */
    private int preferredCursorInfoWidth;

    /**
     * @see IMpcSetup#hasTimeRuler()
     */
    private boolean timeRuler;

    /**
     * @see IMpcSetup#hasScrollBar()
     */
    private boolean scrollBar;

    /**
     * @see IMpcSetup#hasLegend()
     */
    private boolean legend;

    /**
     * @see IMpcSetup#getAxisBackground(ChartType)
     */
    private Color[] axisBackground;

    /**
     * @see IMpcSetup#getForeground(ChartType)
     */
    private Color[] foreground;

    /**
     * @see IMpcSetup#getTicFont(ChartType)
     */
    private Font[] ticFont;

    /**
     * @see IMpcSetup#getOtherFont(ChartType)
     */
    private Font[] otherFont;

    /**
     * @see IMpcSetup#getTicLabelKeys(ChartType)
     */
    private Object[][] ticLabels;

    /**
     * @see IMpcSetup#getTicLabelSource()
     */
    private int commonUseStatRawOrMixed;

    /**
     * @see IMpcSetup#getRotation(ChartType)
     */
    private boolean[] rot45;

    // --- Constructor --------------------------------------------------------

    public MpcChartSetup() {
        // Defaults are assigned straight to the fields rather than through the setters, so a new
        // setup starts with no events. The queue is created next, before any caller can reach a
        // setter, because every setter adds to it and would fail on a null set.
        initDefaults();
        initEventsQueues(this);
    }

    // --- Intern -----------------------------------------------------

    private void initDefaults() {
        xDateMode = false;
        minPointDistance = 0;
        xgrid = true;
        xaxis = true;
        indivXaxisSupressed = true; // Used when xaxis == false
        sortAligned = true;
        // The histogram and cursor-info widths both start at 30; getPreferredCursorInfoWidth still
        // reports 0 whenever cursorInfoVisible is false.
        preferredHistogramWidth = 30;
        preferredCursorInfoWidth = 30;
        cursorInfoVisible = true;
        timeRuler = false;
        scrollBar = true;
        legend = true;
        // Every per-chart-type array is rebuilt with fresh defaults, which also discards any
        // values previously held in those slots.
        initArrays();
    }

    private void initArrays() {
        Font xOtherFont = new Font("SansSerif", Font.PLAIN, 12);
        Font xTicFont = new Font("Monospaced", Font.BOLD, 10);
        // Arrays get one slot per id from 0 to getMaxId(). For example, a maximum id of 5 gives
        // six slots, so any getSpcK() value from 0 to 5 indexes directly without translation.
        int lenghArrays = ChartType.getMaxId() + 1;

        axisBackground = new Color[lenghArrays];
        foreground = new Color[lenghArrays];
        ticFont = new Font[lenghArrays];
        otherFont = new Font[lenghArrays];
        // Rows are created as empty Integer arrays even though the field is typed Object[][];
        // getTicLabelKeys relies on this and casts each element to Integer.
        ticLabels = new Integer[lenghArrays][0];
        rot45 = new boolean[lenghArrays];
        histogramVisible = new boolean[lenghArrays];

        for (int i = 0; i < lenghArrays; i++) {
            // Each slot starts with black foreground, white axis background, no histogram and,
            // through the boolean default false in rot45, 90-degree label rotation.
            foreground[i] = Color.black;
            axisBackground[i] = Color.white;
            // The same two Font instances are placed in every slot, so all chart types start with
            // identical tic and other fonts.
            ticFont[i] = xTicFont;
            otherFont[i] = xOtherFont;
            histogramVisible[i] = false;
        }
    }

    @Override
    public MpcChartSetup clone() {
        try {
            // The shallow copy already carries every scalar field, including the transient
            // cursorInfoVisible, but it still points at this instance's arrays and event set. The
            // following steps replace those shared references.
            MpcChartSetup copy = (MpcChartSetup) super.clone();

            // Give the copy its own arrays instead of sharing this instance's.
            copy.initArrays();
            // The copy gets its own empty queue, so events pending on this instance are neither
            // shared with the copy nor reported by it.
            initEventsQueues(copy);

            // Only slots reached by some ChartType's getSpcK() are copied; any other slot keeps
            // the defaults that initArrays just wrote.
            for (ChartType ct : ChartType.values()) {
                int i = ct.getSpcK();
                // Colors are rebuilt from their packed int RGB value and fonts from their
                // attribute maps, so the copy holds separate objects for these settings; null
                // slots stay null.
                copy.axisBackground[i] = axisBackground[i] != null ? new Color(axisBackground[i]
                        .getRGB()) : null;
                copy.foreground[i] = foreground[i] != null ? new Color(foreground[i].getRGB())
                        : null;
                copy.ticFont[i] = ticFont[i] != null ? new Font(ticFont[i].getAttributes()) : null;
                copy.otherFont[i] = otherFont[i] != null ? new Font(otherFont[i].getAttributes())
                        : null;
                copy.rot45[i] = rot45[i];
                copy.histogramVisible[i] = histogramVisible != null ? histogramVisible[i] : false;
                // Tic-label keys are copied element by element into a new Integer array, so later
                // changes to either instance's label arrays do not affect the other.
                if (ticLabels[i] != null) {
                    copy.ticLabels[i] = new Integer[ticLabels[i].length];
                    for (int j = 0; j < ticLabels[i].length; j++) {
                        copy.ticLabels[i][j] = ticLabels[i][j];
                    }
                } else {
                    copy.ticLabels[i] = null;
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Only reached if super.clone refuses, which the Cloneable declaration on this class
            // is there to prevent.
            throw new Error("MpcChartSetup should implement Cloneable!"); //$NON-NLS-1$
        }
    }

    /**
     * Deserialize from a java object the MpcChartSetup data. It can be the
     * object serialized from a MpcChartSetup or from a SpcChartSetup.
     * 
     * @return The MpcChartSetup or {@code null}.
     */
    public static MpcChartSetup getJavaObjectFrom(byte[] buffer) {
        // Accepts bytes holding either this class or an SpcChartSetup, which supplies its embedded
        // setup. Any other object type leaves mpcSetup null, and null is returned.
        Object setup = Utilities.deserializeFromByteArrayNoEx(buffer);
        MpcChartSetup mpcSetup = null;
        if (setup instanceof MpcChartSetup) {
            mpcSetup = (MpcChartSetup) setup;
        } else if (setup instanceof SpcChartSetup) {
            SpcChartSetup spcChartSetup = (SpcChartSetup) setup;
            mpcSetup = spcChartSetup.getMpcChartSetup();
        }
        if (mpcSetup != null) {
            // Transient fields come back as null and false after deserialization. The queue must
            // be rebuilt first, because the next call posts an event into it; the cursor info is
            // then forced visible whatever state was in effect when the bytes were written.
            initEventsQueues(mpcSetup);
            mpcSetup.setCursorInfoVisible(true);
        }
        return mpcSetup;
    }

    /**
     * Static and package-visible so clone and getJavaObjectFrom can reset the queue on an instance
     * other than this one; the insertion-ordered set keeps events in the order the setters posted
     * them.
     */
    static void initEventsQueues(MpcChartSetup mpcSetup) {
        mpcSetup.changeEvents = new LinkedHashSet<>();
    }

    /**
     * @return This setup serialized as byte array
     */
    public byte[] getBytesArray() {
        // Transient fields (the queue and cursor visibility) are left out of the bytes;
        // getJavaObjectFrom restores them.
        return Utilities.serializeToByteArrayNoEx(this);
    }

    @Override
    public boolean isXDateMode() {
        return xDateMode;
    }

    /**
     * Sets the X axis mode. If {@code true}, the X axis shows the point
     * creation date of data values (the real scale is shown). If {@code false}
     * a uniform distance between the points is supposed. This uniform X axis
     * offers a fast data insert and control.
     * <p>
     * Note: Posts an event of type
     * {@link SpcChangeEvent.SpcEventType#X_REPRESENTATION_CHANGED} and one of
     * type {@link ChartViewEvent.EventType#REDRAW} for the chart.
     * </p>
     * 
     * @param newXDateMode {@code true} to show the points date instead of proportional
     *        distance on X axis
     */
    @Override
    public void setXDateMode(boolean newXDateMode) {

        // Like most setters here, this one posts events only when the value actually changes.
        // Setting the current value again leaves the queue untouched.
        if (this.xDateMode != newXDateMode) {
            this.xDateMode = newXDateMode;
            this.changeEvents.add(new SpcChangeEvent(this,
                    SpcChangeEvent.SpcEventType.X_REPRESENTATION_CHANGED));
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    @Override
    public int getMinPointDistance() {
        return minPointDistance;
    }

    @Override
    public void setMinPointDistance(int newMinPointDistance) {
        if (minPointDistance != newMinPointDistance) {
            minPointDistance = newMinPointDistance;
            // Posts only a point-distance change event, without a separate redraw.
            changeEvents.add(new ChartViewEvent(this,
                    ChartViewEvent.EventType.CHANGE_DIST_BETWEEN_POINTS));
        }
    }

    @Override
    public boolean isXgrid() {
        return xgrid;
    }

    @Override
    public void setXgrid(boolean newXgrid) {
        if (xgrid != newXgrid) {
            xgrid = newXgrid;
            // Posts only a redraw event, since the grid does not change the chart layout.
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    /**
     * @param newXAxis <ul>
     *        <li>If {@code true} enable the common X axis (at bottom) for all
     *        the charts.
     *        <li>If {@code false} disable the X axis for all the charts, but
     *        then the user can allow these separate axis for every individual
     *        chart to meet the compact or non-compact page layout
     *        </ul>
     * @param ct No longer used!
     * @see #isXaxisSupressed()
     * @see #setXaxisSupressed(boolean)
     * @see #isXAxis(ChartType)
     */
    @Override
    public void setXAxis(ChartType ct, boolean newXaxis) {
        // The ChartType argument is ignored; a single flag covers the common X axis of all charts,
        // and isXAxis returns it for any type.
        if (xaxis != newXaxis) {
            xaxis = newXaxis;

            // The event type follows the new state: turning the axis on posts an added event,
            // turning it off posts a removed event.
            changeEvents.add(new SpcChangeEvent(this,
                    xaxis ? SpcChangeEvent.SpcEventType.COMMON_X_AXIS_ADDED
                            : SpcChangeEvent.SpcEventType.COMMON_X_AXIS_REMOVED));
        }
    }

    /**
     * @param ct No longer used!
     * @see #setXAxis(ChartType, boolean)
     * @see #setXaxisSupressed(boolean)
     * @see #isXaxisSupressed()
     */
    @Override
    public boolean isXAxis(ChartType ct) {
        return xaxis;
    }

    /**
     * <pre>
     * Set the state of using the compact version for drawing the chart.
     * Note that this attribute is considered only if the {@link #xaxis} is false.
     * </pre>
     * 
     * @param newIndivXaxisSupressed <ul>
     *        <li>If {@code true} there is placed a separate (individual) X axis
     *        for the chart.. It is the case for non-compact page layout.
     *        <li>If {@code false} there is not placed a separate (individual) X
     *        axis for the chart, only for the last. It is the case for compact
     *        page layout
     *        </ul>
     *        <p>
     *        The default value is {@code true}
     * @see #setXAxis(ChartType, boolean)
     * @see #isXAxis(ChartType)
     * @see #isXaxisSupressed()
     */
    @Override
    public void setXaxisSupressed(boolean newIndivXaxisSupressed) {
        if (this.indivXaxisSupressed != newIndivXaxisSupressed) {
            this.indivXaxisSupressed = newIndivXaxisSupressed;

            // A true value posts COMMON_X_AXIS_ADDED and false posts COMMON_X_AXIS_REMOVED, the
            // same event types setXAxis uses; a content-change event follows in both cases.
            this.changeEvents
                    .add(new SpcChangeEvent(this, (indivXaxisSupressed)
                            ? SpcChangeEvent.SpcEventType.COMMON_X_AXIS_ADDED
                            : SpcChangeEvent.SpcEventType.COMMON_X_AXIS_REMOVED));

            this.changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    /**
     * @see #setXAxis(ChartType, boolean)
     * @see #isXAxis(ChartType)
     * @see #setXaxisSupressed(boolean)
     */
    @Override
    public boolean isXaxisSupressed() {
        return indivXaxisSupressed;
    }

    /**
     * 
     * @param newSortAlignedMode mode:
     *        <ul>
     *        <li>If {@code true} draws the data points in increasing order by
     *        time. The drawing of all data is aligned.
     *        <li>if {@code false} as they were entered by the user.
     *        </ul>
     *        <p>
     *        The default value is {@code true}
     */
    @Override
    public void setSortAlign(boolean newSortAlignedMode) {
        if (this.sortAligned != newSortAlignedMode) {
            this.sortAligned = newSortAlignedMode;
            // The event reports the stored flag change, even though isSortAlign may keep returning
            // true while xDateMode is on.
            this.changeEvents.add(new SpcChangeEvent(this,
                    SpcChangeEvent.SpcEventType.MPC_ALIGN_MODE_CHANGED));
            this.changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    /**
     * <pre>
     * Note: When the {@link #isXDateMode()} option (show points by date) is set,
     *       the method returns {@code true} in any case.
     * </pre>
     * 
     * @return {@code true} if the chart shows data sorted (or aligned) by
     *         successiv measurement of the component
     */
    @Override
    public boolean isSortAlign() {
        // With xDateMode on, sortAligned is ignored. For example, with sortAligned false and
        // xDateMode true this returns true; switching date mode off makes it return false again.
        if (xDateMode) {
            // Force MPC sort align
            return true;
        }
        return sortAligned;
    }

    /**
     * @return Returns the preferred histogram width.
     */
    @Override
    public int getPreferredHistogramWidth() {
        return preferredHistogramWidth;
    }

    /**
     * Set the new histogram preferred width.
     * 
     * @param newPreferredHistogramWidth
     * @param addEvent
     */
    @Override
    public void setPreferredHistogramWidth(int newPreferredHistogramWidth, boolean addEvent) {
        if (this.preferredHistogramWidth != newPreferredHistogramWidth) {
            this.preferredHistogramWidth = newPreferredHistogramWidth;

            // With addEvent false the width still changes, but no event is posted, so listeners
            // relying on the queue will not learn of it.
            if (addEvent) {
                changeEvents
                        .add(new SpcChangeEvent(this, SpcChangeEvent.SpcEventType.HISTO_CHANGE_WIDTH));
            }
        }
    }

    /**
     * Indicates if the histogram is added (is visible) to <strong>this</strong>
     * chart type. The method acts the same if the chart has valid data or not.
     * 
     * @return Return {@code true} if the Histogram is added (is visible) to
     *         <strong>this</strong> chart. Note: in the case of Scatter plot you
     *         must have two histograms for each axis'. Then the method has
     *         meaning only for Chart types which have histogram. See also
     *         {@link ChartType#isXY()}, {@link ChartType#isSingleAxis()
     *         ChartType.isSingleAxis()}
     */
    @Override
    public boolean isHistogramVisible(ChartType ct) {
        // Reads the flag for the slot of this chart type; types sharing a getSpcK() value share
        // one flag.
        return histogramVisible[ct.getSpcK()];
    }

    /**
     * <ul>
     * <li>Turn on the SPC Histogram for the chart type (for X-Y chart the
     * Y-Axis)
     * <li>Turn off the SPC Histogram for the chart type (for X-Y chart the
     * Y-Axis)
     * </ul>
     * 
     * @param newHistogramVisible state.
     */
    @Override
    public void setHistogramVisible(ChartType ct, boolean newHistogramVisible) {
        if (this.histogramVisible[ct.getSpcK()] != newHistogramVisible) {
            this.histogramVisible[ct.getSpcK()] = newHistogramVisible;
            // The event type is taken from the value just stored: HISTO_ADDED when it becomes
            // true, HISTO_REMOVED when it becomes false.
            this.changeEvents
                    .add(new SpcChangeEvent(this, (histogramVisible[ct.getSpcK()])
                            ? SpcChangeEvent.SpcEventType.HISTO_ADDED
                            : SpcChangeEvent.SpcEventType.HISTO_REMOVED));
        }
    }

    // ----------------------------------------------------
    // CursorInfo
    // ----------------------------------------------------

    /**
     * @return The preferred cursor info width saved. This is the real saved
     *         value. The user can call {@link #getPreferredCursorInfoWidth()}
     *         to get the value used to draw the chart.
     */
    @Override
    public int getRealPreferredCursorInfoWidth() {
        return this.preferredCursorInfoWidth;
    }

    /**
     * Return the preferred width for this divider (between the left part of SPC
     * Panel and the right side of SPC Panel). The value can change at run-time
     * by user. When the chart is created the width is set to some result based
     * on current drawings. <br>
     * <i>If the cursor information is not visible a return of 0 is forced.</i>
     * 
     * @return The preferred cursor info width, as it is shown on the chart. A
     *         return of 0 denotes that the cursor info is not visible.
     * @see #getRealPreferredCursorInfoWidth()
     * @see #isCursorInfoVisible()
     */
    @Override
    public int getPreferredCursorInfoWidth() {
        // Example: a stored width of 30 is returned as 30 while cursor info is visible and as 0
        // while it is hidden. getRealPreferredCursorInfoWidth always returns the 30.
        return cursorInfoVisible ? this.preferredCursorInfoWidth : 0;
    }

    /**
     * @param newPreferredCursorInfoWidth the width to set
     */
    @Override
    public void setPreferredCursorInfoWidth(int newPreferredCursorInfoWidth) {
        if (this.preferredCursorInfoWidth != newPreferredCursorInfoWidth) {
            this.preferredCursorInfoWidth = newPreferredCursorInfoWidth;

            changeEvents
                    .add(new SpcChangeEvent(this, SpcChangeEvent.SpcEventType.CURSOR_INFO_CHANGED_WIDTH));
        }
    }

    // ----------------------------------------------------

    @Override
    public boolean isCursorInfoVisible() {
        return cursorInfoVisible;
    }

    @Override
    public void setCursorInfoVisible(boolean newCursorInfoVisible) {
        // Unlike the other setters this one has no change check, so every call posts an event,
        // even when the value stays the same.
        this.cursorInfoVisible = newCursorInfoVisible;
        this.changeEvents.add(new SpcChangeEvent(this,
                SpcChangeEvent.SpcEventType.CURSOR_INFO_CHANGED_WIDTH));
    }

    // ----------------------------------------------------

    @Override
    public boolean hasTimeRuler() {
        return timeRuler;
    }

    /**
     * @param newTimeRuler switch:
     *        <ul>
     *        <li>{@code true} shows the time ruler on X-Axis for the selected
     *        point
     *        <li>{@code false} hide the time ruler
     *        </ul>
     */
    @Override
    public void setTimeRuler(boolean newTimeRuler) {
        if (timeRuler != newTimeRuler) {
            timeRuler = newTimeRuler;
            // A time-ruler toggle posts a selection event followed by a redraw, in that order,
            // into the ordered set.
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.SELECT));
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    // ----------------------------------------------------

    @Override
    public boolean hasScrollBar() {
        return scrollBar;
    }

    /**
     * Set the state of drawing ScrollBar under chart.
     * 
     * @param newScrollBar switch:
     *        <ul>
     *        <li>{@code true} sets visible ScrollBar.
     *        <li>{@code false} hides ScrollBar.
     *        </ul>
     *        <p>
     *        The default value is {@code true}
     */
    @Override
    public void setScrollBar(boolean newScrollBar) {
        if (scrollBar != newScrollBar) {
            scrollBar = newScrollBar;
            // The scroll bar affects the layout, so a content-change event is posted rather than a
            // simple redraw.
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    // ----------------------------------------------------

    @Override
    public boolean hasLegend() {
        return legend;
    }

    /**
     * Sets the state of drawing the chart Legend.
     * <ul>
     * <li>{@code true} sets visible the Legend.
     * <li>{@code false} hides the Legend.
     * </ul>
     * <p>
     * Default is set to {@code true}.
     * <p>
     * Method posts events of type {@link ChartViewEvent.EventType#SELECT} and
     * {@link ChartViewEvent.EventType#REDRAW} for charts.
     * 
     * @param newLegend switch showing Legend
     */
    @Override
    public void setLegend(boolean newLegend) {
        if (this.legend != newLegend) {
            this.legend = newLegend;
            // Same event pair and order as setTimeRuler: selection first, then redraw.
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.SELECT));
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    // ----------------------------------------------------

    @Override
    public Color getAxisBackground(ChartType ct) {
        return axisBackground[ct.getSpcK()];
    }

    /**
     * Set global axis background. This is shown for any spc chart draw.
     * 
     * @param ct
     * @param newAxisBackground
     */
    @Override
    public void setAxisBackground(ChartType ct, Color newAxisBackground) {
        // Compares with equals against the current slot, so passing a distinct but equal Color
        // stores nothing and posts no event.
        if (!axisBackground[ct.getSpcK()].equals(newAxisBackground)) {
            axisBackground[ct.getSpcK()] = newAxisBackground;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    @Override
    public Font getTicFont(ChartType ct) {
        return ticFont[ct.getSpcK()];
    }

    @Override
    public void setTicFont(ChartType ct, Font newTicFont) {
        // Font equality is by value, so a new Font equal to the current one is ignored without an
        // event.
        if (!ticFont[ct.getSpcK()].equals(newTicFont)) {
            ticFont[ct.getSpcK()] = newTicFont;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    @Override
    public Font getOtherFont(ChartType ct) {
        return otherFont[ct.getSpcK()];
    }

    @Override
    public void setOtherFont(ChartType ct, Font newOtherFont) {
        // Follows the same compare-then-store rule as setTicFont, for the non-tic font slot.
        if (!otherFont[ct.getSpcK()].equals(newOtherFont)) {
            otherFont[ct.getSpcK()] = newOtherFont;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    @Override
    public ISpcK[] getTicLabelKeys(ChartType ct) {
        // Stored keys are plain Integers and are translated back to ISpcK objects on every call,
        // so each call returns a new array.
        Object[] oldSpcKeys = ticLabels[ct.getSpcK()];

        // A null slot yields an empty array instead of null, so callers can always iterate the
        // result.
        ISpcK[] spcKeys = new ISpcK[oldSpcKeys != null ? oldSpcKeys.length
                : 0];

        if (oldSpcKeys != null) {
            for (int i = 0; i < oldSpcKeys.length; i++) {
                Integer oldSpcK = (Integer) oldSpcKeys[i];
                ISpcK spcK = KeyTranslator.getKeyFor(oldSpcK);
                spcKeys[i] = spcK;
            }
        }
        return spcKeys;
    }

    /**
     * Note: The method released an event of the type
     * {@link ChartViewEvent.EventType#CHANGE_CONTENT}
     * 
     * @param theTicLabelKeys a list of keys, if at least one key match a
     *        parameter, assigned to the procedure. Can be {@code null}.
     */
    @Override
    public void setTicLabelKeys(final ChartType ct, final List<ISpcK> theTicLabelKeys) {

        List<Integer> newTicLabelKeys;

        // A null list is treated like an empty one, so the slot ends up holding a zero-length
        // array rather than null.
        if (theTicLabelKeys == null) {
            newTicLabelKeys = new ArrayList<>(0);
        } else {
            newTicLabelKeys = new ArrayList<>(theTicLabelKeys.size());
            for (ISpcK spcK : theTicLabelKeys) {
                // Each key is reduced to its integer getSpcK() value, which is the only form the
                // serialized arrays hold.
                Integer oldSpcK = spcK.getSpcK();
                newTicLabelKeys.add(oldSpcK);
            }
        }

        List<Object> oldTicLabels = Arrays.asList(ticLabels[ct.getSpcK()]);

        // The comparison ignores order. For example, old keys [3, 5] and new keys [5, 3] count as
        // equal, so the method returns without storing the new order or posting an event.
        if (oldTicLabels.size() == newTicLabelKeys.size() && oldTicLabels.containsAll(newTicLabelKeys)
                && newTicLabelKeys.containsAll(oldTicLabels)) {
            return;
        }

        // A new array replaces the slot rather than filling the old one, so arrays handed out
        // earlier are not modified.
        Integer[] tmpNewTicLabelKeys = new Integer[newTicLabelKeys.size()];
        newTicLabelKeys.toArray(tmpNewTicLabelKeys);
        ticLabels[ct.getSpcK()] = tmpNewTicLabelKeys;

        changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
    }

    // ----------------------------------------------------

    /**
     * Return the state of source used to compute the labels on the axis.
     * 
     * @return {@code Raw} for calculation based on raw (original) data, e.g.
     *         the extreme value on each measured parameter.
     *         <p>
     *         {@code Mixed} for a calculation based on recomuted mpc parameters
     *         (mainly with the relative weight for each measurable).
     */
    @Override
    public TicLabelSource getTicLabelSource() {
        // The source is stored as its integer index and converted back to the enum on each read.
        return TicLabelSource.valueOf(commonUseStatRawOrMixed);
    }

    /**
     * @param ticLabelSource The source used to compute the labels on the axis.
     *        <p>
     *        {@code Raw} for calculation based on raw
     *        (original) data, e.g. the extreme value on each measured
     *        parameter.
     *        <p>
     *        {@code Mixed} for a calculation based on recomuted mpc parameters
     *        (mainly with the relative weight for each measurable).
     * 
     */
    @Override
    public void setTicLabelSource(TicLabelSource ticLabelSource) {
        // Only the index of the source is kept, which makes the change check a plain integer
        // comparison.
        int newCommonUseStatRawOrMixed = ticLabelSource.getIndex();

        if (commonUseStatRawOrMixed != newCommonUseStatRawOrMixed) {
            this.commonUseStatRawOrMixed = newCommonUseStatRawOrMixed;
            this.changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
            this.changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    // ----------------------------------------------------

    @Override
    public TicLabelRotation getRotation(ChartType ct) {
        // Only a true flag maps to ROT45; every other stored state is reported as ROT90.
        return (rot45[ct.getSpcK()]) ? TicLabelRotation.ROT45 : TicLabelRotation.ROT90;
    }

    @Override
    public void setRotation(ChartType ct, TicLabelRotation newRotation) {
        // Any rotation other than ROT45 is stored as false and will be read back as ROT90.
        boolean isNewRot45 = newRotation == TicLabelRotation.ROT45;
        if (rot45[ct.getSpcK()] != isNewRot45) {
            rot45[ct.getSpcK()] = isNewRot45;
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.CHANGE_CONTENT));
        }
    }

    // ----------------------------------------------------

    @Override
    public Color getForeground(ChartType ct) {
        return foreground[ct.getSpcK()];
    }

    @Override
    public void setForeground(ChartType ct, Color newForeground) {
        if (!foreground[ct.getSpcK()].equals(newForeground)) {
            foreground[ct.getSpcK()] = newForeground;
            // A foreground change posts only a redraw, while background and font changes post a
            // content change.
            changeEvents.add(new ChartViewEvent(this, ChartViewEvent.EventType.REDRAW));
        }
    }

    // ----------------------------------------------------

    @Override
    public String toString() {
        // Only three settings appear in the text, so two setups that differ elsewhere can print
        // identically.
        return "MpcChartSetup sortAlign = " + sortAligned + " Suppress XAxis = "
                + indivXaxisSupressed + " MinimalPointDistance " + minPointDistance;
    }

    // ----------------------------------------------------

    public Set<ChangeEvent> getChangeEventsSet() {
        // Returns the live set rather than a copy, so events added afterwards show up in it, and
        // clearEventsQueue empties what the caller holds.
        return this.changeEvents;
    }

    public void clearEventsQueue() {
        // Empties the set in place. Events posted after this call start a new batch in the same
        // set object.
        changeEvents.clear();
    }
}
