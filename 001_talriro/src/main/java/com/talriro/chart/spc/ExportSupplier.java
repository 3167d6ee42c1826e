package com.talriro.chart.spc;

import com.talriro.chart.views.ChartView;
import com.talriro.space.core.ISpcDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The exporter supplier supplies where the exporter works with. It can export parts of chart display like the current parameter or 
 * other parameters if needed. 
 *
 */
public class ExportSupplier implements IExportSupplier {

    private ChartDisplayPanel cdp;

    /**
     * Constructor.
     * 
     * @param aCdp the chartdisplaypanel the supplier is linked to
     */
    public ExportSupplier(final ChartDisplayPanel aCdp) {
        cdp = aCdp;
    }

    @Override
    public List<ISpcDataProvider> getDataSources(final MpcChoices choice) {
        ISpcDataProvider[] allDss = cdp.getDataSources();
        // The capacity is sized for the ALL_PARAMS case. The other choices add fewer sources.
        List<ISpcDataProvider> dss2BeExported = new ArrayList<>(allDss.length);
        switch (choice) {
            case ALL_PARAMS:
                for (ISpcDataProvider ds : allDss) {
                    dss2BeExported.add(ds);
                }
                break;
            case FOCUSED_PARAMS:
                int crtDsIdx = cdp.getCrtDatasourceIdx();
                // An index of -1 or past the end means no source has focus, so the list stays
                // empty.
                if (crtDsIdx > -1 && crtDsIdx < allDss.length) {
                    ISpcDataProvider focusedDs = allDss[cdp.getCrtDatasourceIdx()];
                    dss2BeExported.add(focusedDs);
                }
                break;
            case VISIBLE_PARAMS:
                for (int i = 0; i < allDss.length; i++) {
                    List<ChartView> chartViews = cdp.getNormalChartViews(i);
                    // A source counts as visible only if it has at least one normal chart view.
                    // Null is treated like an empty list.
                    if (chartViews != null && !chartViews.isEmpty()) {
                        dss2BeExported.add(allDss[i]);
                    }
                }
                break;
            default:
                // An unknown choice exports nothing.
                break;
        }
        return dss2BeExported;
    }

}
