/*
 * Works like ShowOfflineCharts, but the user first picks a selection interval for the charts. The
 * constructor picks one of two localized texts for the label, tooltip and accelerator by the
 * target's type: one for DataCKC and CH search results, the other for queries and result rows.
 * actionPerformed collects the chart providers and shows a SpcSelectionIntervalDialog that starts
 * from the iterator's interval. It then passes the chosen interval and the providers to an
 * AllChartsWorker. Cancelling the dialog, which yields a null interval, ends the action without
 * charts.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.AllChartsWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.chart.ui.SpcSelectionIntervalDialog;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.ChartProvidersIterator;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxyObjectsIterator;
import com.talriro.space.data.SampleSearch_CH_Result;
import com.talriro.space.qr.data.DataQuery;
import com.talriro.space.qr.data.DataResultRow;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

public final class ShowOfflineChartsSelInt extends NavigatorTableAction<DataObject> {

    private static final long serialVersionUID = 0;

    public ShowOfflineChartsSelInt(DataObject aDataObject) {
        super(CommonLocalizedTexts.getShowOfflineChartsSelIntCtrlO().getLabel(), aDataObject);

        // For targets of any other type, no name, tooltip or accelerator is put here. Only the
        // label given to super and the icons apply.
        if ((aDataObject instanceof DataCKC) ||
            (aDataObject instanceof SampleSearch_CH_Result)) {
            putValue(Action.NAME, CommonLocalizedTexts.getShowOfflineChartsSelIntCtrlO().getLabel());
            putValue(Action.SHORT_DESCRIPTION,
                     CommonLocalizedTexts.getShowOfflineChartsSelIntCtrlO().getLabel());
            putValue(Action.ACCELERATOR_KEY,
                     CommonLocalizedTexts.getShowOfflineChartsSelIntCtrlO()
                                                            .getKeyStroke()[0]);
        }

        // This is a separate if, not an else. An object matching both checks ends up with this
        // group's values, which overwrite the first group's.
        if ((aDataObject instanceof DataQuery) ||
            (aDataObject instanceof DataResultRow)) {
            putValue(Action.NAME,
                     CommonLocalizedTexts.getShowOfflineChartsSelIntO().getLabel());
            putValue(Action.SHORT_DESCRIPTION,
                     CommonLocalizedTexts.getShowOfflineChartsSelIntO().getLabel());
            putValue(Action.ACCELERATOR_KEY,
                     CommonLocalizedTexts.getShowOfflineChartsSelIntO()
                                                            .getKeyStroke()[0]);
        }

        putValue(Action.SMALL_ICON,
                 CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        putValue(Action.LARGE_ICON_KEY,
                 CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
    }

    public void enable() {
        ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
        // Enabled when at least one proxy object passes the read-permission check, the same rule
        // as ShowOfflineCharts.
        boolean allValid =
            proxyObjsIter.isAtLeastOneValid(new Permission[] { PermissionAdapter.READ_PERMISSION });
        setEnabled(allValid);
    }

    public int getActivationPolicy() {
        return 2;
    }

    /**
     * The disabled icons are the greyed versions of the selection-interval icons. Unknown keys get
     * null.
     */
    public Icon getDisabledIcon(String iconKey) {
        if (Action.SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Icons.Size.SMALL, Icons.State.DISABLED);
        } else if (Action.LARGE_ICON_KEY.equals(iconKey)) {

            return CommonLocalizedComponents.getShowChartSelectionIntervalIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
        }

        return null;
    }

    public void actionPerformed(ActionEvent e) {
        ChartProvidersIterator chProvidersIter = new ChartProvidersIterator();
        try {
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
            // iterate can throw the CORBA exceptions below, so each catch stops the progress
            // display.
            chProvidersIter.iterate();
            Navigator.stopProgressDisplay();
            List<IChartConfigProvider> chProviders = chProvidersIter.getChartProviders();
            // A null provider list and an empty one are treated alike: an error dialog and no
            // interval dialog.
            if ((chProviders == null) || chProviders.isEmpty()) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(), 
                		CommonLocalizedTexts.getNoObjectsFound(), 
                		CommonLocalizedTexts.getErrLabel(),
                		JOptionPane.ERROR_MESSAGE);

                return;
            }

            // The iterator's interval is only the dialog's starting value; the dialog's result
            // replaces it.
            SpcSelectionInterval si = chProvidersIter.getSelectionInterval();
            SpcSelectionIntervalDialog dialog =
                new SpcSelectionIntervalDialog(Navigator.getNavigator(), si);
            dialog.setVisible(true);
            // The interval is read back after setVisible returns, and only then is the dialog
            // disposed.
            si = dialog.getSelectionInterval();
            dialog.dispose();
            // A null interval from the dialog ends the action with no charts shown.
            if (si == null) {
                return;
            }

            AllChartsWorker allChartsDisplayer =
                new AllChartsWorker(CommonLocalizedTexts.getShowOfflineChartsSelIntO()
                                                        .getLabel(), chProviders,
                                                                     si);
            allChartsDisplayer.execute();
        } catch (UserException ex) {
            Navigator.stopProgressDisplay();
            // Both exception types go to the same handler with no extra context message, unlike
            // ShowOfflineCharts.
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        } catch (SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    }
}
