/*
 * Collects MPC definitions for a set of CKCs, asks the user to resolve choices where needed, and
 * hands the resulting MpcData to an MpcWorker for display. computeAllMpcs runs one MpcCkcProvider
 * per CKC, with all providers sharing a set of caches. The results are grouped by MpcInfo, and
 * CKCs that have no MPC are reported. Dialogs then narrow the choice of MpcInfos and MPC groups,
 * and the MpcData of the retained entries is gathered without duplicates. display must be given
 * that result; null, returned on errors and cancellations, is ignored there.
 */
package com.talriro.space.navigator;

import com.talriro.chart.spc.workers.IMpcManager;
import com.talriro.chart.spc.workers.MpcData;
import com.talriro.chart.spc.workers.MpcWorker;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.common.ChCkcId;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.data.DataCKC;
import com.talriro.space.data.DataCkcCache;
import com.talriro.space.qr.data.SpaceDataSourceCache;
import com.talriro.space.servers.ServerExceptionHandler;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Class to handle the creation and display of MPC for a list of CKCs and
 * their optionally given {@link ISampleChart} objects.
 */
public final class MpcCkcManager implements IMpcManager {

    private static Logger log4j = Logger.getLogger(MpcCkcManager.class);
    private static final String NO_MPC_FOR_CKCS = Localizer.localize(
            MpcInfo.class, "msg.no_mpc_for_channels",
            "There is no MPC for the folowing channels or CKCs");

    /**
     * Both lists are owned by this instance; the constructors copy the given elements into them
     * instead of keeping the caller's lists.
     */
    private List<DataCKC> allCkcs = new ArrayList<DataCKC>();
    private List<ISampleChart> sampleCharts = new ArrayList<ISampleChart>();

    // /////////////////////////////////////////////////////////////////////////////
    // construction
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor of this class with only one DataCKC object
     */
    public MpcCkcManager(final DataCKC ckc) {
        // sampleCharts stays empty here, so getSample finds no chart and the provider falls back
        // to the data source's last sample.
        this.allCkcs.add(ckc);
    }

    /**
     * Constructor of this class with 2 lists of objects, one for DataCKC and
     * one for ISampleChart objects. The list of ISampleChart objects may be
     * null.
     */
    public MpcCkcManager(final List<DataCKC> theCkcs,
            final List<ISampleChart> theSampleChCkcIds) {
        this.allCkcs.addAll(theCkcs);
        if (theSampleChCkcIds != null) {
            this.sampleCharts.addAll(theSampleChCkcIds);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////
    // IMpcManager Interface methods
    // /////////////////////////////////////////////////////////////////////////////
    @Override
    public List<MpcData> computeAllMpcs() {
        // A server error is reported through ServerExceptionHandler, and null comes back in its
        // place, which display treats as nothing to show.
        try {
            return computeMpcs();
        } catch (UserException e) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(e, Navigator.getNavigator());
            return null;
        } catch (SystemException e) {
            Navigator.stopProgressDisplay();
            ServerExceptionHandler.handle(e, Navigator.getNavigator());
            return null;
        } finally {
            Navigator.stopProgressDisplay();
        }
    }

    @Override
    public void display(final List<MpcData> allMpcData,
            final SpcSelectionInterval si) {
        // null means an error, a cancelled dialog or no MPC at all; an empty list is still passed
        // on to the worker.
        if (allMpcData != null) {
            final MpcWorker mpcWorker = new MpcWorker(allMpcData, si,
                    sampleCharts);
            mpcWorker.execute();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////////////////////
    private List<MpcData> computeMpcs() throws UserException {
        log4j.info("Show MPC\n");
        Navigator.startProgressDisplay("Get MPC info for " + this.allCkcs);

        // These caches are created once per computation and shared by every provider in the loop,
        // so data fetched for one CKC is reused for the next.
        final DataLdsFolderCache folderCache = new DataLdsFolderCache();
        final DataCkcCache ckcCache = new DataCkcCache(folderCache,
                this.allCkcs);
        final DataMpcCache mpcCache = new DataMpcCache();
        final SpaceDataSourceCache dataSourceCache = new SpaceDataSourceCache();

        final Map<MpcInfo, List<CkcMpcInfo>> mpcInfosMap = new HashMap<MpcInfo, List<CkcMpcInfo>>();
        final List<DataCKC> ckcWoMpcs = new ArrayList<DataCKC>();
        // Loop over all CKCs to find their corresponding MpcInfos
        for (int i = 0; i < this.allCkcs.size(); i++) {
            final DataCKC ckc = this.allCkcs.get(i);
            // A null result is allowed; MpcCkcProvider then takes the last sample from the CKC's
            // data source.
            final ISampleChart sampleChart = getSample(ckc, this.sampleCharts);

            final MpcCkcProvider mpcCkcProvider = new MpcCkcProvider(ckc,
                    sampleChart, ckcCache, folderCache, mpcCache, dataSourceCache);

            final List<CkcMpcInfo> ckcMpcInfos = mpcCkcProvider
                    .getCkcMpcInfoList();
            // A null or empty list puts the CKC among those reported as having no MPC; it adds
            // nothing to the map.
            if ((ckcMpcInfos == null) || ckcMpcInfos.isEmpty()) {
                ckcWoMpcs.add(ckc);
            } else {
                // Add ckcMpcInfo in the table associated with MpcInfo so that
                // we can get all CKCs associated with a MpcInfo
                for (final CkcMpcInfo ckcMpcInfo : ckcMpcInfos) {
                    final MpcInfo mpcInfo = ckcMpcInfo.getMpcInfo();
                    // Entries are grouped by MpcInfo through HashMap, so two CKCs that share an
                    // equal MpcInfo end up in the same list. That list gives every CKC tied to a
                    // definition.
                    List<CkcMpcInfo> ckcMpcInfosList = mpcInfosMap.get(mpcInfo);
                    if (ckcMpcInfosList == null) {
                        ckcMpcInfosList = new ArrayList<CkcMpcInfo>();
                    }
                    ckcMpcInfosList.add(ckcMpcInfo);
                    mpcInfosMap.put(mpcInfo, ckcMpcInfosList);
                }
            }
        }

        // The progress display is stopped before any modal dialog appears.
        Navigator.stopProgressDisplay();

        // Check if there was any CKC without MPC
        if (!ckcWoMpcs.isEmpty()) {
            // Up to two CKCs fit in a plain message box; three or more are listed in an
            // MpcWarningDialog, which is shown modally and disposed straight after.
            if (ckcWoMpcs.size() <= 2) {
                JOptionPane.showMessageDialog(Navigator.getNavigator(),
                        NO_MPC_FOR_CKCS + ": " + ckcWoMpcs, MpcInfo.NO_MPC,
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                final MpcWarningDialog d = new MpcWarningDialog(
                        Navigator.getNavigator(), MpcInfo.NO_MPC, ckcWoMpcs,
                        NO_MPC_FOR_CKCS);
                d.pack();
                SomeUtilities.centerDialog(d);
                d.setVisible(true);
                d.dispose();
            }
        }

        // Special case where the CKCs have no MPC
        if (mpcInfosMap.isEmpty()) {
            // Every CKC lacked an MPC, and the user has already been told so above.
            return null;
        }

        // Check if there is any ambiguity, i.e. if 2 CKC can be linked to the
        // same sample
        final boolean isAnyMpcAmbiguity = isAnyAmbiguity(mpcInfosMap);

        // Let the user choose the MpcInfos if there is an ambiguity
        List<MpcInfo> mpcInfos = new ArrayList<MpcInfo>(mpcInfosMap.keySet());
        // Sorting fixes the order in which MpcDialog lists the definitions.
        Collections.sort(mpcInfos);
        List<MpcInfo> selectedMpcInfos = new ArrayList<MpcInfo>();
        // The user picks only when two entries point at the same sample and there is more than one
        // MpcInfo to choose from; otherwise every MpcInfo is kept.
        if (isAnyMpcAmbiguity && (mpcInfos.size() > 1)) {
            Navigator.stopProgressDisplay();
            final MpcDialog mpcDialog = new MpcDialog(Navigator.getNavigator(),
                    mpcInfos);
            mpcDialog.setVisible();
            selectedMpcInfos = mpcDialog.getSelectedMpc();
        } else {
            selectedMpcInfos.addAll(mpcInfos);
        }

        // The dialog can return null, which ends the computation with nothing to display.
        if (selectedMpcInfos == null) {
            return null;
        }

        // Determine which MPC group are possible for the selected MPC
        List<MpcGroup> mpcGroupsSelected = new ArrayList<MpcGroup>();
        for (final MpcInfo mpcInfo : selectedMpcInfos) {
            final List<CkcMpcInfo> ckcMpcInfosList = mpcInfosMap.get(mpcInfo);
            for (final CkcMpcInfo ckcMpcInfo : ckcMpcInfosList) {
                final List<MpcGroup> ckcMpcInfoGroups = ckcMpcInfo
                        .getMpcGroups();
                for (final MpcGroup mpcGroup : ckcMpcInfoGroups) {
                    // Groups are de-duplicated with equals, so a group shared by several CKCs or
                    // MpcInfos is offered once.
                    if (!mpcGroupsSelected.contains(mpcGroup)) {
                        mpcGroupsSelected.add(mpcGroup);
                    }
                }
            }
        }

        // Check if there are 2 Mpc Groups possible
        if (mpcGroupsSelected.size() > 1) {
            Navigator.stopProgressDisplay();
            final MpcGroupDialog mpcGroupDialog = new MpcGroupDialog(
                    Navigator.getNavigator(), mpcGroupsSelected);
            mpcGroupDialog.setVisible();
            mpcGroupsSelected = mpcGroupDialog.getSelectedMpcGroup();
            if (mpcGroupsSelected == null) {
                return null;
            }
        }

        // Determine which groups will be selected for the retained CKCs
        // (i.e. ckcMpcInfo) for the selected MpcInfos
        List<CkcMpcInfo> selectedMpcInfosFinalists = new ArrayList<CkcMpcInfo>();
        for (final MpcInfo mpcInfo : selectedMpcInfos) {
            final List<CkcMpcInfo> ckcMpcInfosList = mpcInfosMap.get(mpcInfo);
            for (final CkcMpcInfo ckcMpcInfo : ckcMpcInfosList) {
                if (!ckcMpcInfo.hasGroup()) {
                    selectedMpcInfosFinalists.add(ckcMpcInfo);
                }
                final List<MpcGroup> selectedGroupsForThisCkcMpc = ckcMpcInfo
                        .getMpcGroups();
                selectedGroupsForThisCkcMpc.retainAll(mpcGroupsSelected);
                if (!selectedGroupsForThisCkcMpc.isEmpty()) {
                    selectedMpcInfosFinalists.add(ckcMpcInfo);
                }
            }
        }

        // Now create the MpcData for each retained CKC
        final List<MpcData> allMpcDataList = new ArrayList<MpcData>();
        // A CkcMpcInfo can yield several MpcData; any already collected from another entry, by
        // equals, are skipped.
        for (final CkcMpcInfo ckcMpcInfo : selectedMpcInfosFinalists) {
            final List<MpcData> mpcDataList = ckcMpcInfo
                    .getMpcDataList(dataSourceCache);
            for (final MpcData mpcData : mpcDataList) {
                if (!allMpcDataList.contains(mpcData)) {
                    allMpcDataList.add(mpcData);
                }
            }
        }

        // The user is told there is no MPC, but the empty list is still returned rather than null.
        if (allMpcDataList.isEmpty()) {
            Navigator.stopProgressDisplay();
            JOptionPane.showMessageDialog(Navigator.getNavigator(),
                    MpcInfo.NO_MPC, MpcInfo.NO_MPC,
                    JOptionPane.INFORMATION_MESSAGE);
        }
        return allMpcDataList;
    }

    /**
     * Method to get the ISampleChart from list of selected ISampleChart
     * objects. Shall normally not be null but there might be cases where the
     * last sample from the data source should be taken instead.
     */
    private static ISampleChart getSample(final DataCKC ckc,
            final List<ISampleChart> sampleCharts) {
        // The first chart whose channel id and CKC id both equal the CKC's is returned, and null
        // if there is none.
        for (final ISampleChart sampleChart : sampleCharts) {
            final ChCkcId chCkcId = sampleChart.getChCkcId();
            if ((chCkcId.getChId() == ckc.getChId())
                    && (chCkcId.getCkcId() == ckc.getCkcId())) {
                return sampleChart;
            }
        }
        return null;
    }

    /**
     * Returns true as soon as one sample id shows up in two CkcMpcInfo entries anywhere in the
     * map; entries with no sample chart are skipped. For example, ids 7, 9, 7 give true at the
     * second 7, while 7 and 9 give false.
     */
    private static boolean isAnyAmbiguity(
            final Map<MpcInfo, List<CkcMpcInfo>> mpcInfosMap) {
        final Collection<List<CkcMpcInfo>> allCkcMpcInfos = mpcInfosMap
                .values();
        final List<Long> sampleIds = new ArrayList<Long>();
        for (final List<CkcMpcInfo> ckcMpcInfoList : allCkcMpcInfos) {
            for (final CkcMpcInfo ckcMpcInfo : ckcMpcInfoList) {
                final ISampleChart sampleChart = ckcMpcInfo.getSampleChart();
                if (sampleChart == null) {
                    continue;
                }
                final long sampleId = sampleChart.getSample().getId();
                // The id is boxed so that List.contains compares by Long.equals value.
                final Long sampleIdL = sampleId;
                if (sampleIds.contains(sampleIdL)) {
                    return true;
                }
                sampleIds.add(sampleIdL);
            }
        }
        return false;
    }

    /**
     * String representation for logging purpose only
     */
    @Override
    public String toString() {
        return this.allCkcs + "," + this.sampleCharts;
    }

}
