/*
 * Action that shows offline charts for the chart providers the navigator currently offers. enable
 * turns it on when the proxy-object iterator reports at least one object passing the
 * read-permission check. actionPerformed collects the chart providers under a progress display and
 * reports an error when there are none. Otherwise it hands them all to an AllChartsWorker titled
 * with the action's label and executes it.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.AllChartsWorker;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IChartConfigProvider;
import com.talriro.space.data.ChartProvidersIterator;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.ProxyObjectsIterator;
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

public final class ShowOfflineCharts extends NavigatorTableAction<DataObject> {

    private static final long serialVersionUID = 0;

    /**
     * The label, tooltip and accelerator all come from one localized text. Only the first
     * keystroke in its list becomes the accelerator.
     */
    public ShowOfflineCharts(DataObject aDataObject) {
        super(CommonLocalizedTexts.getShowOfflineCharts().getLabel(), aDataObject);

        putValue(Action.NAME, CommonLocalizedTexts.getShowOfflineCharts().getLabel());
        putValue(Action.SHORT_DESCRIPTION, CommonLocalizedTexts.getShowOfflineCharts().getLabel());
        putValue(Action.ACCELERATOR_KEY, CommonLocalizedTexts.getShowOfflineCharts()
                                                        .getKeyStroke()[0]);
        putValue(Action.SMALL_ICON, CommonLocalizedComponents.getShowChartIcon(Icons.Size.SMALL, Icons.State.ENABLED));
        putValue(Action.LARGE_ICON_KEY,
                 CommonLocalizedComponents.getShowChartIcon(Icons.Size.MEDIUM, Icons.State.ENABLED));
    }

    /**
     * Returns the same value as the other actions in this package.
     */
    public int getActivationPolicy() {
        return 2;
    }

    public void enable() {
        ProxyObjectsIterator proxyObjsIter = new ProxyObjectsIterator();
        // Despite its name, allValid is true as soon as one object passes the read check.
        boolean allValid =
            proxyObjsIter.isAtLeastOneValid(new Permission[] { PermissionAdapter.READ_PERMISSION });
        setEnabled(allValid);
    }

    /**
     * The disabled icons are the greyed small and medium versions of the enabled ones. Any other
     * key gets null.
     */
    public Icon getDisabledIcon(String iconKey) {
        if (Action.SMALL_ICON.equals(iconKey)) {
            return CommonLocalizedComponents.getShowChartIcon(Icons.Size.SMALL, Icons.State.DISABLED);
        } else if (Action.LARGE_ICON_KEY.equals(iconKey)) {

            return CommonLocalizedComponents.getShowChartIcon(Icons.Size.MEDIUM, Icons.State.DISABLED);
        }

        return null;
    }

    public void actionPerformed(ActionEvent e) {
        ChartProvidersIterator chProvidersIter = new ChartProvidersIterator();
        try {
            Navigator.startProgressDisplay(CommonLocalizedTexts.getCollectingData());
            // iterate can throw the CORBA exceptions caught below. Each catch stops the progress
            // display because no finally block does.
            chProvidersIter.iterate();
            Navigator.stopProgressDisplay();
            List<IChartConfigProvider> chProviders = chProvidersIter.getChartProviders();
            // A null provider list and an empty one are treated alike: an error dialog and no
            // charts.
            if ((chProviders == null) || chProviders.isEmpty()) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(), 
                		CommonLocalizedTexts.getNoObjectsFound(), 
                		CommonLocalizedTexts.getErrLabel(),
                		JOptionPane.ERROR_MESSAGE);

                return;
            }

            AllChartsWorker allChartsDisplayer =
                new AllChartsWorker(CommonLocalizedTexts.getShowOfflineCharts()
                                                        .getLabel(), chProviders);
            // Reached only with a non-empty provider list.
            allChartsDisplayer.execute();
        } catch (UserException ex) {
            Navigator.stopProgressDisplay();
            // Only UserException gets the extra context message. SystemException goes to the
            // handler alone.
            ServerExceptionHandler.handle("Show offline charts interrupted...Cause: " , ex, Navigator.getNavigator());
        } catch (SystemException ex) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(ex, Navigator.getNavigator());
        }
    }
}
