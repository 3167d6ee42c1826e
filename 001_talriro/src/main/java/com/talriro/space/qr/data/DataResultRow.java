/*
 * Wraps one row of a shared report result table as a leaf navigator object that cannot be edited,
 * removed or bookmarked. Its last table column holds the reporting row whose query decides whether
 * the row resolves to that query or to a chart's CKC. Its display columns sit two table columns
 * further on. Process-index cells are unwrapped for display and colored by their rolling-and-trend
 * presenter. The row is also its own sample selection: it builds a default interval from the
 * parent result's time range, the navigator's day limit and the matching report cycle's sample
 * rule.
 */
package com.talriro.space.qr.data;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.core.ISampleSelection;
import com.talriro.space.core.SpaceProperties;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.Paths;
import com.talriro.space.navigator.DataLdsFolderCache;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * This class represents an entry in a result
 *
 */
public final class DataResultRow extends DataObject implements ISampleSelection {

    /**
     * Table holding all result rows; every lookup in this class reads row rowNr of it, and a null
     * table makes the lookups return null or false.
     */
    private TableLens allRows = null;
    private int rowNr;

    /**
     * Only compared with null here, to decide whether process-index columns may be colored; the
     * presenter that picks the colors comes from the cell itself.
     */
    private RollingAndTrendPresenter[] presenters = null;

    public DataResultRow(TableLens newAllRows, RollingAndTrendPresenter[] ratp, int theRowNr) {
        super("");
        allRows = newAllRows;
        rowNr = theRowNr;
        presenters = ratp;
    }

    public PermissionObject getPermissionObject() {
        return new PermissionObject("SPACE_DataRoot", new Permission[] {
                PermissionAdapter.READ_PERMISSION, PermissionAdapter.DELETE_PERMISSION, PermissionAdapter.WRITE_PERMISSION,
                PermissionAdapter.CREATE_CHILDREN_PERMISSION });
    }

    /**
     * @return the query of this row if it references no chart, otherwise the referenced CKC
     * @throws UserException
     */

    public IChartConfigProvider getChartConfigProvider(DataLdsFolderCache folderCache) throws UserException {
        if (allRows == null) {
            return null;
        }

        // The last column carries the reporting row; any other cell content there means no
        // provider and null is returned.
        Object o = allRows.getObject(rowNr, allRows.getColCount() - 1);
        if (!(o instanceof ReportViewData.DataReportingRow)) {
            return null;
        }

        ReportViewData.DataReportingRow rr = (ReportViewData.DataReportingRow) o;
        DataQuery qu = rr.getQuery();
        // A negative chart id means the query is not tied to a chart, so the query itself acts as
        // the provider.
        if (qu.getChId() < 0) {
            return (IChartConfigProvider) qu;
        }
        int ckcId = qu.getCkcId();
        // A negative CKC id is clamped to 0 before the path is built, so chart 7 with CKC -1
        // resolves Paths(7, 0).
        if (ckcId < 0)
            ckcId = 0;
        Paths path = new Paths(qu.getChId(), ckcId);
        DataCKC ckc = path.getCKC(this, folderCache);
        return ckc;
    }

    public List<DataObject> getChildPrototypes() {
        return new ArrayList<DataObject>();
    }

    /**
     * The clone method returns a copy of this object sharing the parent; the clone gets its own list holding the same
     * children.
     * 
     * @return a DataObject with the same content
     */

    public DataResultRow clone() {
        DataResultRow obj2 = (DataResultRow) super.clone();
        obj2.setParent(this.getParent());
        obj2.setChildrenCached(this.isChildrenCached());
        obj2.children = new ArrayList<DataObject>(this.children);
        obj2.setDetailsCached(true);
        return obj2;
    }

    /**
     * Updates the given hierarchy object.
     */
    public void update(IHierarchy clone) throws UserException {
        clone.update();
    }

    @Override
    public String getClassIdent() {
        return "DataResultRow";
    }

    public String getClassLabel() {
        return "ReportRow";
    }

    @Override
    public List<DataObject> getChildren() {
        if (!isChildrenCached()) {
            if (children.size() != 0) {
                return children;
            }
        }
        return children;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isRemoveable() {
        return false;
    }

    public boolean isParent() {
        return false;
    }

    public String[] getColumnHeaders() {
        return new String[0];
    }

    @Override
    public ColumnSettings getColumnSettingsFor(int c) {
        ColumnSettings cs = super.getColumnSettingsFor(c);
        // The parent must be a DataResult; columns before its first process-index key column keep
        // the inherited settings unchanged.
        int idx = ((DataResult) getParent()).getFirstProcIndKeyColIdx();
        if ((presenters == null) || (c < idx))
            return cs;
        // Display column c lives at table column c + 2, the same offset getColumnValue uses.
        Object v = allRows.getObject(rowNr, c + 2);

        if (!(v instanceof ReportViewData.CamPresenterPainter))
            return cs;
        ReportViewData.CamPresenterPainter cpp = (ReportViewData.CamPresenterPainter) v;
        if (!(cpp.getPresenter() instanceof RollingAndTrendPresenter))
            return cs;
        if (!(cpp.getObj() instanceof RollingAndTrendPresenter.Data)) {
            return cs;
        }
        RollingAndTrendPresenter ratp = (RollingAndTrendPresenter) cpp.getPresenter();
        RollingAndTrendPresenter.Data data = (RollingAndTrendPresenter.Data) cpp.getObj();
        // Error texts carry no usable number, so such cells keep the default colors.
        if (data.isErrorText(false))
            return cs;

        double procIndVal = data.getDoubleValue(false);
        // When the base class supplies no settings, new ones named after the column are created so
        // the colors can be stored.
        if (cs == null) {
            cs = new ColumnSettings(this.getColumnName(c));

        }

        RollingAndTrendPresenter p = ratp;
        // Both colors come from the same numeric process-index value.
        Color b = p.getBackGroundColor(procIndVal, false);
        cs.setBackground(b);
        Color f = p.getForeGroundColor(procIndVal, false);
        cs.setForeground(f);
        return cs;

    }

    public Object getColumnValue(int c) {

        if (allRows == null)
            return null;
        Object o = allRows.getObject(rowNr, c + 2);
        if (o instanceof ReportViewData.CamPresenterPainter) {
            ReportViewData.CamPresenterPainter p = (ReportViewData.CamPresenterPainter) o;
            // Cells drawn by a bar presenter are returned as the painter itself, not unwrapped to
            // their payload.
            if (p.getPresenter() instanceof ReportViewBarPresenter)
                return p;

            Object obj = p.getObj();

            if (!(obj instanceof RollingAndTrendPresenter.Data))
                return obj;
            RollingAndTrendPresenter.Data data = (RollingAndTrendPresenter.Data) obj;

            // An error cell yields its text from getValue(false); otherwise the raw value field of
            // the data is returned.
            if (data.isErrorText(false)) {
                return data.getValue(false);
            }
            return data.value;
        }
        return (o);
    }

    public boolean isCkcReferenced() {
        if (allRows == null)
            return false;

        // True exactly when getChartConfigProvider would resolve a CKC instead of returning the
        // query.
        Object o = allRows.getObject(rowNr, allRows.getColCount() - 1);
        if (!(o instanceof ReportViewData.DataReportingRow)) {
            return false;
        }

        ReportViewData.DataReportingRow rr = (ReportViewData.DataReportingRow) o;
        DataQuery qu = rr.getQuery();
        if (qu.getChId() < 0) {
            return false;
        }
        return true;
    }

    public boolean isBookmarkable() {
        return false;
    }

    @Override
    public ISampleSelection getSampleSelection() {
        return this;
    }

    @Override
    public SpcSelectionInterval getDefaultSelectionInterval(DataLdsFolderCache folderCache) throws UserException {
        DataResult result = (DataResult) getParent();

        // Take results time interval wich might be different compared to full range
        int start = (int) (result.getSelStartTime().getTime() / 1000);
        // Both bounds are converted from milliseconds to whole seconds and narrowed to int.
        int end = (int) (result.getSelEndTime().getTime() / 1000);
        // A positive setting keeps the result's start and caps the span at that many days; 0 sets
        // start to 0 and uses DEFAULT_NUM_DAYS; -30 sets start to 0 and allows 30 days.
        int atMostDays = SpaceProperties.getNavigatorProperties().getSelectFromDays();
        if (atMostDays <= 0) {
            start = 0;
            if (atMostDays == 0)
                atMostDays = SpcSelectionInterval.DEFAULT_NUM_DAYS;
            else
                atMostDays = -atMostDays;
        }
        // Stays equal to the day limit unless the cycle asks for a minimum sample count.
        int extendDays = atMostDays;
        // A start of 0 counts atMostDays back from the end.
        SpcSelectionInterval si = new SpcSelectionInterval(start, end, atMostDays, true);

        IChartConfigProvider chProvider = this.getChartConfigProvider(folderCache);

        // The provider's most-samples value is the default for both sample bounds; it is read
        // before the cycle may override one of them.
        int atMostSamples = chProvider.getMostSamples();
        int atLeastSamples = atMostSamples;

        SpcSelectionInterval.RestrictionOption ro = SpcSelectionInterval.RestrictionOption.NO_RESTRICTION;

        // A cycle selSamples of 50 gives AT_MOST_SAMPLES with at most 50; -20 gives
        // AT_LEAST_SAMPLES with at least 20 and the cycle's extend days; 0 or no cycle leaves
        // NO_RESTRICTION.
        DataReportCycle cycle = getReportCycle();
        if (cycle != null) {
            int val = cycle.getSelSamples();
            if (val != 0) {
                if (val > 0) {
                    atMostSamples = val;
                    ro = SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES;
                } else {
                    atLeastSamples = -val;
                    extendDays = cycle.getExtendDays();
                    ro = SpcSelectionInterval.RestrictionOption.AT_LEAST_SAMPLES;
                }
            }
        }

        si.setAllOptions(ro, atMostDays, atMostSamples, atLeastSamples, extendDays, true);
        return si;
    }

    /**
     * Returns the first cycle of the parent's report definition whose interval equals the result's
     * type string, or null when none matches.
     */
    private DataReportCycle getReportCycle() {
        DataResult result = (DataResult) getParent();

        String cycleType = result.getType();
        DataReportDefinition rd = result.getReportDefinition();
        DataReportCycle[] cycles = rd.getReportCycles();
        DataReportCycle cycle = null;
        for (int i = 0; i < cycles.length; i++) {
            if (cycleType.equals(cycles[i].getInterval())) {
                cycle = cycles[i];
                break;
            }
        }
        return cycle;
    }

}
