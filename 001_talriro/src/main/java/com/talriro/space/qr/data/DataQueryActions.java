/*
 * Builds the two navigator table actions for data queries. One shows offline SPC charts for every
 * selected query; the other shows one MPC chart for a single query. Both actions start with a
 * modal selection-interval dialog. Each query gets a data provider: the plain query source when
 * its channel id is -1, the CKC source otherwise. The provider and a chart setup taken from the
 * query's blob are placed as a panel in the shared SpaceOfflineDisplayFrame. The MPC path sends
 * the exkey values of the query's last sample to the server function i_mpc, lets the user pick one
 * result, and collects the sibling queries that fit the definition's parameters and trigger exkeys
 * into one group chart.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.spc.FixedScalingLimits;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.keys.SpcConstants;
import com.talriro.chart.spc.sample.SpcDataRow;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.WildCard;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.server.space.offline.ApplicationServer;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.common.SpcSelectionIntervalPanel;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.IMpcMatchingProvider;
import com.talriro.space.core.ISimpleMatchingProvider;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.data.DataChannelExkey;
import com.talriro.space.data.DataChartSetup;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.space.data.DataLdsFolder;
import com.talriro.space.data.DataMPCDef;
import com.talriro.space.data.DataMatchingDefinition;
import com.talriro.space.data.DefaultProxy;
import com.talriro.space.navigator.MPCChooser;
import com.talriro.space.navigator.SpaceCAPSFactory;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayFrame;
import com.talriro.space.navigator.offrk.SpaceOfflineDisplayPanel;
import com.talriro.space.qr.navigator.offrk.SpaceCKCQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDataSource;
import com.talriro.space.qr.navigator.offrk.SpaceQueryDisplayPanel;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class DataQueryActions {
  /**
   * Shared static flag between showMpcOfflineChart and its dialog listener: reset to false before
   * the dialog opens, set true only when the interval panel fires its action, and read after the
   * modal dialog returns to decide whether any chart is built.
   */
  private static boolean success;

  /**
   * Returns the offline-charts action followed by the MPC action. Each takes its accelerator from
   * the first keystroke of its localized menu text and is marked "Default".
   */
  public CamVector<Action> getActions(Object target) {
    LocalizedMenuText showOfflineChartMenu =
        Localizer.localizeMenu(this, "mn.show_offline_charts", "Show Offline Charts...", '\0', "", "O", 1);
    NavigatorTableAction showOfflineChartsAction = new NavigatorTableAction(showOfflineChartMenu.getLabel(), target) {
      private static final long serialVersionUID = 0L;

      // Walks every page of the navigator's page iterator, dereferencing proxies and casting each
      // element to DataQuery. The default interval is derived from the first collected query only,
      // and the user is asked to confirm it.
      public void actionPerformed(ActionEvent e) {
        CamVector<DataQuery> v = new CamVector();
        PageIterator pageIter = Navigator.getNavigatorPanel().getPageIterator();
        // Captured before the pages are walked; when everything was selected the panel is scrolled
        // back to the first page afterwards.
        boolean bAllSelected = pageIter.isAllSelected();
        while(pageIter.hasNext()) {
          CamVector<IHierarchy> realObjs = DefaultProxy.dereferenceVectorElements(pageIter.nextPage());
          for(IHierarchy dq : realObjs) {
            v.add((DataQuery)dq);
          }
        }
        // With no selection nothing is opened.
        if(v.size() > 0) {
          SpcSelectionInterval si = DataQueryActions.createSelectionInterval((DataQuery)v.get(0));
          DataQueryActions.showOfflineCharts(v, si, true);
        }
        if(bAllSelected)
          Navigator.getNavigatorPanel().scrollToFirstPage();
      }

      public int getActivationPolicy() {
        return 2;
      }
    };
    LocalizedMenuText showMPCMenu =
        Localizer.localizeMenu(this, "mn.show_mpc_", "Show MPC...", '\0', "", "M", 1);
    NavigatorTableAction showMPCAction = new NavigatorTableAction(showMPCMenu.getLabel(), target) {
      private static final long serialVersionUID = 0L;

      public void actionPerformed(ActionEvent e) {
        // Passes a null interval so showMpcOfflineChart builds the default one from this query.
        DataQueryActions.showMpcOfflineChart((DataQuery)actionTarget, null);
      }

    };
    // Only index 0 of the keystroke array is used, so the localized menu text must yield at least
    // one keystroke.
    KeyStroke[] offlineKSs = showOfflineChartMenu.getKeyStroke();
    showOfflineChartsAction.putValue("AcceleratorKey", offlineKSs[0]);
    showOfflineChartsAction.putValue("Default", Boolean.TRUE);
    KeyStroke[] showMPCKSs = showMPCMenu.getKeyStroke();
    showMPCAction.putValue("AcceleratorKey", showMPCKSs[0]);
    showMPCAction.putValue("Default", Boolean.TRUE);
    CamVector<Action> v = new CamVector();
    v.addElement(showOfflineChartsAction);
    v.addElement(showMPCAction);
    return v;
  }

  /**
   * Combines the configured day count with the query's sample count, and caps the result at that
   * many samples. Example: 30 configured days and a query with 125 samples give a 30-day interval
   * of at most 125 samples.
   */
  static SpcSelectionInterval createSelectionInterval(DataQuery query) {
    int offset = SpaceCAPSFactory.properties.getSelectFromDays();
    SpcSelectionInterval si = new SpcSelectionInterval(0, 0, offset, query.getSampleCount());
    si.setRestrictionOption(SpcSelectionInterval.RestrictionOption.AT_MOST_SAMPLES);
    return si;
  }

  /**
   * A null or empty vector does nothing. A null interval defaults from the first query. With the
   * panel shown, charts are created only inside the panel's action listener, so closing the dialog
   * without firing it opens no chart. Without the panel, charts are created at once with si.
   */
  public static void showOfflineCharts(final CamVector<DataQuery> v, SpcSelectionInterval si, boolean showSelIntervalPnl) {
    if(v != null && v.size() != 0) {
      if(si == null) {
        si = createSelectionInterval((DataQuery)v.get(0));
      }

      if(showSelIntervalPnl) {
        JDialog dialog =
            new JDialog(Navigator.getNavigator(),
                Localizer.localize(DataQueryActions.class, "label.selection_interval", "Selection Interval"), true);
        final SpcSelectionIntervalPanel panel = new SpcSelectionIntervalPanel(dialog, false, true, false);
        panel.setSelectionInterval(si);
        panel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The interval read from the panel at this moment is applied to every query in v, not
            // only the first.
            DataQueryActions.setSelectionInterval(v, panel.getSelectionInterval());
          }
        });

        dialog.getContentPane().add(panel);
        dialog.pack();
        SomeUtilities.centerDialog(dialog);
        // On a modal dialog this call blocks until the dialog is hidden; only then are the dialog
        // and panel released.
        dialog.setVisible(true);
        dialog.dispose();
        dialog.removeAll();
        panel.dispose();
      } else {
        setSelectionInterval(v, si);
      }

    }
  }

  /**
   * Creates charts for each query under one progress display. An exception for one query is shown
   * as an error and the loop continues with the next, so the progress display is always stopped at
   * the end.
   */
  static void setSelectionInterval(CamVector<DataQuery> v, SpcSelectionInterval si) {
    Navigator.startProgressDisplay("");
    DataQuery query = null;

    for(int i = 0; i < v.size(); ++i) {
      try {
        query = (DataQuery)v.get(i);
        displaySPCOfflineCharts(query, si);
      } catch (Exception e) {
        Navigator.getErrorCode().displayException(e, "errors", null, Localizer.localize(DataQueryActions.class, "label.error_creating_data_source", "Error creating data source"), Navigator.getNavigatorPanel());
      }
    }

    Navigator.stopProgressDisplay();
  }

  /**
   * Builds one chart panel for a single query; exceptions go to the caller. Both provider types
   * are capped by the configured maximum of raw values. The deserialized setup then gets the
   * displayed charts, the fixed scale limits and the attribute/unit restrictions of the query
   * before it is wrapped in a GroupChartSetup.
   */
  public static void displaySPCOfflineCharts(DataQuery query, SpcSelectionInterval si) throws Exception {
    ISpcDataProvider dsProvider;
    if(query.getChId() == -1) {
      dsProvider = new SpaceQueryDataSource(query, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
    } else {
      dsProvider = new SpaceCKCQueryDataSource(query, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
    }

    ISpcDataProvider[] allDsProviders = new ISpcDataProvider[]{dsProvider};
    SpcChartSetup setup = SpcChartSetup.getJavaObjectFrom(query.getChartSetupBlob());
    DataChartSetup.setDisplayedChartsInOfflineSPC(setup, query.getDataChartSetupVector());
    setup.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(query.getFixedScaledLimits()));
    setup.disableNonAttrCharts(query.isAttributive(), query.isUnitsChart());
    // The query is its own matching provider. Its default matching definition and the combinations
    // excluded for that definition drive the group setup.
    ISimpleMatchingProvider matchingProvider = query;
    DataMatchingDefinition currMatchingDef = matchingProvider.getDefaultMatchingDefinition();
    Vector<Vector<String>> exclCombs = matchingProvider.getExcludedMatchingCombinations(currMatchingDef);
    GroupChartSetup gcs =
        new GroupChartSetup(setup, currMatchingDef, exclCombs, matchingProvider.isMatchingModeRequired(), matchingProvider.isMatchingModeAllowed());
    // A single shared frame; each call adds another chart frame to it.
    SpaceOfflineDisplayFrame sodf = SpaceOfflineDisplayFrame.getInstance();
    SpaceOfflineDisplayPanel pn = new SpaceQueryDisplayPanel(sodf, gcs, allDsProviders, query);
    sodf.createChartFrame(pn);
    sodf.setIconImage(Navigator.getNavigator().getIconImage());
    pn.setPopupMenu(sodf.getPopupMenu());
    pn.resetZoomAndLayout();
  }

  /**
   * Asks for an interval, then finds the matching MPC definitions and shows one group chart. Every
   * early return that follows a startProgressDisplay stops the display first, so a failed lookup
   * does not leave it running.
   */
  static void showMpcOfflineChart(DataQuery query, SpcSelectionInterval si) {
    // Reset first so a true left over from an earlier call cannot open charts when the user
    // cancels this dialog.
    success = false;
    JDialog dialog =
        new JDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "label.selection_interval", "Selection Interval"), true);
    if(si == null) {
      si = createSelectionInterval(query);
    }

    SpcSelectionIntervalPanel panel = new SpcSelectionIntervalPanel(dialog, false);
    panel.setSelectionInterval(si);
    panel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DataQueryActions.success = true;
      }
    });
    dialog.getContentPane().add(panel);
    dialog.pack();
    SomeUtilities.centerDialog(dialog);
    dialog.setVisible(true);
    dialog.dispose();
    dialog.removeAll();
    // Read after the dialog closes whatever the outcome; it is used only when success is true.
    si = panel.getSelectionInterval();
    panel.dispose();
    if(success) {
      Navigator.startProgressDisplay("");

      ISpcDataProvider ds;
      try {
        // Same provider choice as in displaySPCOfflineCharts. This ds is reused later for the
        // original query and supplies the sample that i_mpc and the trigger checks read.
        if(query.getChId() == -1) {
          ds = new SpaceQueryDataSource(query, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
        } else {
          ds = new SpaceCKCQueryDataSource(query, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
        }
      } catch (UserException e) {
        Navigator.stopProgressDisplay();
        Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
        return;
      }

      MPCInfo[] infos = null;

      try {
        infos = call_i_mpc(query, ds);
      } catch (UserException e) {
        Navigator.stopProgressDisplay();
        Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
        return;
      }

      Navigator.stopProgressDisplay();
      // null means the data row held no samples; an empty array means the server reported no MPC.
      // Each case gets its own message.
      if(infos == null) {
        JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "msg.no_sample_for_query", "There are no samples for this Query"), Localizer.localize(DataQueryActions.class, "label.no_sample_in_database", "No samples in database"), 1);
        return;
      }

      if(infos.length == 0) {
        JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "msg.no_mpc_for_query", "There is no MPC for this Query"), Localizer.localize(DataQueryActions.class, "label.no_mpc", "No MPC"), 1);
        return;
      }

      MPCInfo choose = null;
      // A single result is taken without asking; otherwise the chooser decides, and null there
      // means the user chose nothing.
      if(infos.length == 1) {
        choose = infos[0];
      } else {
        choose = (MPCInfo)MPCChooser.getSelectedMPC(infos);
      }

      if(choose == null) {
        // Cursor 0 is Cursor.DEFAULT_CURSOR, so the normal cursor is restored before returning.
        Navigator.getNavigator().setCursor(Cursor.getPredefinedCursor(0));
        Navigator.getNavigatorPanel().repaint();
        return;
      }

      Navigator.startProgressDisplay("");
      // The chosen row's folder id is resolved in the query's LDS; when it is not found, the
      // message tells the user to check read permission.
      DataLdsFolder folder = query.getParentLds().getFolderForId(choose.folderId);
      if(folder == null) {
        Navigator.stopProgressDisplay();
        JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "msg.the_folder", "The folder with ID={0} is not found.\nMake sure that you have the permission to read it", choose.folderId), Localizer.localize(DataQueryActions.class, "label.no_folder", "No folder"), 1);
        return;
      }

      DataMPCDef mpcDef = folder.getMPCForId(choose.mpcDefId);
      if(mpcDef == null) {
        Navigator.stopProgressDisplay();
        JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "msg.the_mpc_definition", "The MPC definition with ID={0} was not found.\nMake sure that you have the right to read it.", choose.mpcDefId), Localizer.localize(DataQueryActions.class, "label.no_mpc_definition", "No MPC definition"), 1);
        return;
      }

      DataQuery[] queries = null;

      try {
        // Returns the sibling queries whose parameter names and trigger exkeys fit mpcDef.
        queries = getQueriesForMPC(mpcDef, query, ds);
      } catch (UserException e) {
        Navigator.stopProgressDisplay();
        Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrLabel(), Navigator.getNavigator());
        return;
      }

      // No remaining sibling means there is nothing to chart, even though the definition itself
      // was found.
      if(queries.length == 0) {
        Navigator.stopProgressDisplay();
        JOptionPane.showMessageDialog(Navigator.getNavigator(), Localizer.localize(DataQueryActions.class, "msg.no_query_for_mpc", "There is no query for this MPC"), Localizer.localize(DataQueryActions.class, "label.no_query", "No query"), 1);
        return;
      }

      Vector<ISpcDataProvider> vSources = new Vector();
      Vector<SpcChartSetup> vSetups = new Vector();
      CamVector<String> params = new CamVector(mpcDef.getParameterNames());
      Vector<DataQuery> vQueries = new Vector();

      // order the queries by the parameter order of the MPC definition
      int i;
      for(i = 0; i < params.size(); ++i) {
        String aParam = (String)params.elementAt(i);

        for(int j = 0; j < queries.length; ++j) {
          DataQuery aQuery = queries[j];
          if(aQuery.getParameterName().equals(aParam)) {
            vQueries.add(aQuery);
          }
        }
      }

      try {
        String[] displayRules = mpcDef.getDisplayRules();

        for(i = 0; i < vQueries.size(); ++i) {
          DataQuery aQuery = (DataQuery)vQueries.elementAt(i);
          ISpcDataProvider aDs;
          // Identity comparison: the original query reuses the already loaded ds, while every
          // other query gets a new source with the same interval.
          if(aQuery == query) {
            aDs = ds;
          } else if(aQuery.getChId() == -1) {
            aDs = new SpaceQueryDataSource(aQuery, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
          } else {
            aDs = new SpaceCKCQueryDataSource(aQuery, si, SpaceCAPSFactory.properties.getMaxRawValuesInChart());
          }

          SpcChartSetup aSetup = SpcChartSetup.getJavaObjectFrom(aQuery.getChartSetupBlob());
          String paramName = aQuery.getParameterName();
          // Display rules run parallel to the parameter names. Example: params [A, B] with rules
          // [r0, r1] give a query on parameter B the rule r1.
          String dr = displayRules[params.indexOf(paramName)];
          DataChartSetup.setDisplayedChartsInOfflineMPC(aSetup, aQuery.getDataChartSetupVector(), dr);
          aSetup.setFixedScaleLimits(FixedScalingLimits.getFixedScaleLimits(aQuery.getFixedScaledLimits()));
          aSetup.disableNonAttrCharts(aQuery.isAttributive(), aQuery.isUnitsChart());
          vSources.addElement(aDs);
          vSetups.addElement(aSetup);
        }
      } catch (Exception e) {
        Navigator.stopProgressDisplay();
        Navigator.getErrorCode().displayException(e, "errors", null, CommonLocalizedTexts.getErrFetchDataLabel(), Navigator.getNavigator());
        return;
      }

      ISpcDataProvider[] allDsProviders = new ISpcDataProvider[vSources.size()];
      vSources.copyInto(allDsProviders);
      SpcChartSetup[] setups = new SpcChartSetup[vSetups.size()];
      vSetups.copyInto(setups);
      // Query ids are taken from each source through K_QU_ID, in the same order as the sources and
      // setups. The sources must therefore also be IDataSource instances holding an Integer under
      // that key.
      int[] quIds = new int[vSources.size()];

      IDataSource crtDs;
      for(i = 0; i < vSources.size(); ++i) {
        crtDs = (IDataSource)vSources.get(i);
        quIds[i] = ((Integer)crtDs.get(SpcConstants.K_QU_ID)).intValue();
      }

      // Here the MPC definition is the matching provider; its excluded combinations depend on the
      // collected query ids.
      IMpcMatchingProvider matchingProvider = mpcDef;
      DataMatchingDefinition currMatchingDef = matchingProvider.getDefaultMatchingDefinition();
      Vector<Vector<String>> exclCombs = matchingProvider.getExcludedMatchingCombinations(currMatchingDef, quIds, DataMPCDef.Type.QUERY);
      // Unlike the single-query path, the group setup receives one setup per parameter plus the
      // MPC setup and the sort/align rules.
      GroupChartSetup gcs =
          new GroupChartSetup(setups, mpcDef.getMpcSetup(), mpcDef.getSortAlignRules(), currMatchingDef, exclCombs, matchingProvider.isMatchingModeRequired(), matchingProvider.isMatchingModeAllowed());
      SpaceOfflineDisplayFrame sodf = SpaceOfflineDisplayFrame.getInstance();
      SpaceOfflineDisplayPanel pn = new SpaceQueryDisplayPanel(sodf, gcs, allDsProviders, mpcDef);
      sodf.createChartFrame(pn);
      sodf.setIconImage(Navigator.getNavigator().getIconImage());
      pn.setPopupMenu(sodf.getPopupMenu());
      pn.resetZoomAndLayout();
      Navigator.stopProgressDisplay();
    }
  }

  /**
   * Candidates are all children of the query's parent, including the query itself, and each is
   * cast to DataQuery. The outer loop runs over the parameters, so the selection is grouped in
   * parameter order before it is filtered.
   */
  private static DataQuery[] getQueriesForMPC(DataMPCDef mpc, DataQuery query, ISpcDataProvider ds) throws UserException {
    String[] mpcParameters = mpc.getParameterNames();
    CamVector<IHierarchy> allQueries = query.getParent().getChildren();
    Vector<DataQuery> selQueries = new Vector();

    for(int j = 0; j < mpcParameters.length; ++j) {
      for(int i = 0; i < allQueries.size(); ++i) {
        DataQuery qu = (DataQuery)allQueries.elementAt(i);
        if(mpcParameters[j].equals(qu.getParameterName())) {
          selQueries.addElement(qu);
        }
      }
    }

    // keep only the queries whose exkeys fit the MPC trigger settings
    int counter = 0;
    int size = selQueries.size();

    // Runs the original size times. counter always points at the next unchecked element, because a
    // removal shifts the later elements down. Example: for [Q1, Q2, Q3] where Q2 fails, Q1 is
    // kept, Q2 is removed at index 1, and Q3 is then checked at index 1.
    for(int i = 0; i < size; ++i) {
      if(isQueryMatchingMPC((DataQuery)selQueries.elementAt(counter), mpc, ds)) {
        ++counter;
      } else {
        selQueries.removeElementAt(counter);
      }
    }

    DataQuery[] queries = new DataQuery[selQueries.size()];
    selQueries.copyInto(queries);
    return queries;
  }

  /**
   * Trigger values, filter flags and ids are parallel arrays, one entry per trigger exkey. A
   * query's effective value comes from its template's exkey filter, or from the query's own exkey
   * when the template says "*". The triggers fall into three cases: an empty value, "=", or any
   * other value. A failing trigger sets the result to false, and the result is never set back to
   * true.
   */
  private static boolean isQueryMatchingMPC(DataQuery query, DataMPCDef mpc, ISpcDataProvider ds) {
    CamVector<DataChannelExkey> quExkeys = query.getExkeyVector();
    CamVector<DataExkeyValueExclude> qtExkeys = query.getQueryTemplate().getExkeyVector();
    CamVector<DataExkeyValueExclude> qtExcluded = query.getQueryTemplate().getExcludeVector();
    String[] mpcExkeyValues = mpc.getTriggerExkeyValues();
    String[] mpcExkeyFilters = mpc.getTriggerExkeyFilterFlags();
    short[] mpcExkeyIDs = mpc.getTriggerExkeyIds();
    // The last point of ds's STAT row is the original query's sample, so "=" triggers compare
    // every candidate against that same sample.
    SpcDataRow dataRow = (SpcDataRow)ds.getDataRow("STAT");
    SpcSample currentSample = (SpcSample)dataRow.getDataPoint(dataRow.getCount() - 1);
    boolean retValue = true;

    for(int i = 0; i < mpcExkeyValues.length; ++i) {
      String exkeyValue;
      // Empty trigger value. With the filter flag, the exkey must be set to something other than
      // "*", either in the template or in the query. Without it, the template must lack the exkey,
      // or both the template and the query must hold "*".
      if(mpcExkeyValues[i].length() == 0) {
        if(mpcExkeyFilters[i].equals(DataMPCDef.FILTER_YES)) {
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue == null) {
            retValue = false;
            break;
          }

          if(exkeyValue.equals("*")) {
            exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            if(exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }
        } else {
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue != null) {
            if(exkeyValue.equals("*")) {
              exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            }

            if(!exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }
        }
      } else if(!mpcExkeyValues[i].equals("=")) {
        if(mpcExkeyFilters[i].equals(DataMPCDef.FILTER_YES)) {
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue == null) {
            retValue = false;
            break;
          }

          if(exkeyValue.equals("*")) {
            exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            if(exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }

          // The trigger value is tested against each whitespace-separated token of the query's
          // filter.
          if(!isStringMatchingKeyvalue(mpcExkeyValues[i], exkeyValue)) {
            retValue = false;
            break;
          }
        } else {
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue != null) {
            if(exkeyValue.equals("*")) {
              exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            }

            if(!exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }

          for(int j = 0; j < qtExcluded.size(); ++j) {
            DataExkeyValueExclude deve = (DataExkeyValueExclude)qtExcluded.elementAt(j);
            if(deve.getId() == mpcExkeyIDs[i]) {
              CamVector<String> v = deve.getExcludedValues();

              for(int k = 0; k < v.size(); ++k) {
                if(((String)v.elementAt(k)).toString().equals(mpcExkeyValues[i])) {
                  retValue = false;
                  break;
                }
              }

              // This break only leaves the exclude loop, and the loop over triggers goes on. The
              // result stays false anyway, because retValue is never reset.
              if(!retValue) {
                break;
              }
            }
          }
        }
      } else if(mpcExkeyValues[i].equals("=")) {
        // "=" compares against the exkey value of the current sample
        if(mpcExkeyFilters[i].equals(DataMPCDef.FILTER_YES)) {
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue == null) {
            retValue = false;
            break;
          }

          if(exkeyValue.equals("*")) {
            exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            if(exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }

          // K_EXKEYS is indexed by id - 1 because exkey ids start at 1. Example: exkey id 3 reads
          // K_EXKEYS[2] from the sample.
          if(!isStringMatchingKeyvalue(currentSample.get(SpcConstants.K_EXKEYS[mpcExkeyIDs[i] - 1]).toString(), exkeyValue)) {
            retValue = false;
            break;
          }
        } else {
          // Same rule as the unfiltered literal case, except that the sample's value, not the
          // trigger string, must be absent from the template's excluded list.
          exkeyValue = findExkey(qtExkeys, mpcExkeyIDs[i]);
          if(exkeyValue != null) {
            if(exkeyValue.equals("*")) {
              exkeyValue = findExkey(quExkeys, mpcExkeyIDs[i]);
            }

            if(!exkeyValue.equals("*")) {
              retValue = false;
              break;
            }
          }

          for(int j = 0; j < qtExcluded.size(); ++j) {
            DataExkeyValueExclude deve = (DataExkeyValueExclude)qtExcluded.elementAt(j);
            if(deve.getId() == mpcExkeyIDs[i]) {
              CamVector<String> v = deve.getExcludedValues();

              for(int k = 0; k < v.size(); ++k) {
                String s = currentSample.get(SpcConstants.K_EXKEYS[mpcExkeyIDs[i] - 1]).toString();
                if(((String)v.elementAt(k)).toString().equals(s)) {
                  retValue = false;
                  break;
                }
              }

              if(!retValue) {
                break;
              }
            }
          }
        }
      }
    }

    return retValue;
  }

  /**
   * Splits keyValue on StringTokenizer's default whitespace delimiters and returns true at the
   * first token WildCard.match accepts for str. A blank or empty keyValue has no tokens and yields
   * false. Example: keyValue "A B" is tried as "A" and then as "B".
   */
  private static boolean isStringMatchingKeyvalue(String str, String keyValue) {
    StringTokenizer st = new StringTokenizer(keyValue);

    String token;
    do {
      if(!st.hasMoreTokens()) {
        return false;
      }

      token = st.nextToken();
    } while(!WildCard.match(str, token));

    return true;
  }

  /**
   * Returns the filter of the first entry with the given id, or null when none has it. It serves
   * both query exkeys and template exkeys, since DataExkeyValueExclude lists are passed here as
   * DataChannelExkey lists.
   */
  private static String findExkey(CamVector<? extends DataChannelExkey> exkeys, short keyId) {
    for(int i = 0; i < exkeys.size(); ++i) {
      DataChannelExkey deve = (DataChannelExkey)exkeys.get(i);
      if(deve.getId() == keyId) {
        return deve.getFilter();
      }
    }

    return null;
  }

  /**
   * Gathers the template's LDS and folder ids, the parameter name, the owner and the read
   * divisions. For every LDS exkey it adds the value in the last sample plus a Y/N flag. It calls
   * i_mpc and turns the output holders into MPCInfo rows. It returns null when the STAT row has no
   * samples.
   */
  private static MPCInfo[] call_i_mpc(DataQuery theQuery, ISpcDataProvider dataSource) throws UserException {
    int lds_id = theQuery.getQueryTemplate().getLdsId();
    int parent_folder_id = theQuery.getQueryTemplate().getFolderId();
    String parameter_name = theQuery.getParameterName();
    String inp_owner = theQuery.getOwner().toString();
    ShortHolder mpc_num = new ShortHolder();
    long_sequenceHolder mpc_def_id = new long_sequenceHolder();
    string_sequenceHolder mpc_name = new string_sequenceHolder();
    long_sequenceHolder folder_id = new long_sequenceHolder();
    string_sequenceHolder folder_name = new string_sequenceHolder();
    string_sequenceHolder owner = new string_sequenceHolder();
    long_sequenceHolder perm_domain_id = new long_sequenceHolder();
    DataLDS lds = theQuery.getParentLds();
    CamVector<DataLDSExKey> exKeys = lds.getExKeys();
    short lds_exkeynum = (short)exKeys.size();
    SpcDataRow dataRow = (SpcDataRow)dataSource.getDataRow("STAT");
    if(dataRow.getCount() == 0) {
      return null;
    } else {
      SpcSample currentSample = (SpcSample)dataRow.getDataPoint(dataRow.getCount() - 1);
      // The arrays are sized by the LDS exkey count, with ids 1..n, and every exkey starts as not
      // defined.
      short[] exkey_id = new short[lds_exkeynum];
      String[] exkey_value = new String[lds_exkeynum];
      String[] exkey_defined = new String[lds_exkeynum];

      int i;
      for(i = 0; i < lds_exkeynum; ++i) {
        exkey_id[i] = (short)(i + 1);
        exkey_value[i] = currentSample.get(SpcConstants.K_EXKEYS[i]).toString();
        exkey_defined[i] = "N";
      }

      CamVector<DataExkeyValueExclude> qtExkey = theQuery.getQueryTemplate().getExkeyVector();

      // "Y" marks each exkey the template restricts: any filter other than "*", or "*" when the
      // query does not give "*" itself, which includes a query with no entry for it, since
      // findExkey then returns null. Example: template exkey 2 is "*" and the query has "LOT7", so
      // exkey_defined[1] becomes "Y".
      for(i = 0; i < qtExkey.size(); ++i) {
        DataExkeyValueExclude dce = (DataExkeyValueExclude)qtExkey.elementAt(i);
        if("*".equals(dce.getFilter())) {
          CamVector<DataChannelExkey> quExkeys = theQuery.getExkeyVector();
          if(!"*".equals(findExkey(quExkeys, dce.getId()))) {
            exkey_defined[dce.getId() - 1] = "Y";
          }
        } else {
          exkey_defined[dce.getId() - 1] = "Y";
        }
      }

      int[] inp_perm_domain_id = theQuery.getReadDivisions();
      short perm_num = (short)inp_perm_domain_id.length;
      // i_mpc writes its results into the holders: mpc_num.value is the row count, and the
      // sequences are read in parallel at the same index.
      ApplicationServer.getFunctions().i_mpc(lds_id, parent_folder_id, parameter_name, lds_exkeynum, inp_owner, perm_num, mpc_num, exkey_id, exkey_value, exkey_defined, inp_perm_domain_id, mpc_def_id, mpc_name, folder_id, folder_name, owner, perm_domain_id);
      UserPermissionManager upm = PermissionAdapter.getHierarchyPermissionAdapter().getUserPermissionManager();
      // A count of zero gives an empty array, which the caller reports as "no MPC".
      MPCInfo[] infos = new MPCInfo[mpc_num.value];

      for(i = 0; i < infos.length; ++i) {
        // The folder name is resolved locally from the LDS and the division name through the
        // permission manager; only the ids come from the server.
        infos[i] = new MPCInfo(mpc_def_id.value[i], mpc_name.value[i], folder_id.value[i], lds.getNameForFolderId(folder_id.value[i]), owner.value[i], upm.getNameForDivisionId(perm_domain_id.value[i]));
      }

      return infos;
    }
  }

  /**
   * One row of the MPC chooser table. Its five columns are id, name, division, folder and owner,
   * which is not the constructor's order. folderId is not displayed but is kept for the folder
   * lookup after the choice.
   */
  static class MPCInfo extends DefaultCamTableEntry {
    private int mpcDefId;
    private String mpcName;
    private String folder;
    private int folderId;
    private String owner;
    private String division;

    public MPCInfo(int aMpcDefId, String aMpcName, int aFolderId, String aFolder, String aOwner, String aDivision) {
      this.mpcDefId = aMpcDefId;
      this.mpcName = aMpcName;
      this.folder = aFolder;
      this.folderId = aFolderId;
      this.owner = aOwner;
      this.division = aDivision;
    }

    public String getColumnName(int col) {
      switch(col) {
        case 0:
          return Localizer.localize(this, "label.id", "Id");
        case 1:
          return Localizer.localize(this, "label.name", "Name");
        case 2:
          return Localizer.localize(this, "label.division", "Division");
        case 3:
          return Localizer.localize(this, "label.folder", "Folder");
        case 4:
          return Localizer.localize(this, "label.owner", "Owner");
        default:
          return "";
      }
    }

    /**
     * Edits are ignored; a row's values come only from its constructor.
     */
    @Override
    public void setColumnValue(Object value, int col) {
    }

    public Object getColumnValue(int col) {
      switch(col) {
        case 0:
          return Integer.valueOf(this.mpcDefId);
        case 1:
          return this.mpcName;
        case 2:
          return this.division;
        case 3:
          return this.folder;
        case 4:
          return this.owner;
        default:
          return null;
      }
    }

    public int getColumnCount() {
      return 5;
    }

    /**
     * Default widths for the five columns; any other index gets 0.
     */
    public int getDefaultColumnWidth(int col) {
      switch(col) {
        case 0:
          return 90;
        case 1:
          return 220;
        case 2:
          return 120;
        case 3:
          return 120;
        case 4:
          return 120;
        default:
          return 0;
      }
    }
  }
}
