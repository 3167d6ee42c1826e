/*
 * Exposes one chart group's SPC data and display settings to chart plugins through
 * ISpaceChartPluginContext. Each per-chart call first maps the plugin's IChart to one of the held
 * data providers by matching ids (findDs). It then finds that provider's position in the array
 * (findDsIndex), and that position is the index the group chart setup uses for its per-chart
 * settings. Charts, samples, custom fields and process indexes are turned into plugin API objects
 * through InternalAPIFactory or wrapper constructors. The provider array, setup, cursor positions
 * and chart type are fixed at construction, and calculateProcessIndexes runs
 * makeAllRawValuesAvailable before building its calculator.
 */
package com.talriro.space.plugins.adapters;

import com.talriro.chart.base.IDataPoint;
import com.talriro.chart.cursor.CursorPosition;
import com.talriro.chart.spc.GroupChartSetup;
import com.talriro.chart.spc.SpcChartSetup;
import com.talriro.chart.spc.filter.MAContainer;
import com.talriro.chart.spc.filter.MatchingLine;
import com.talriro.chart.spc.filter.StatCalcDs;
import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.DsKey;
import com.talriro.chart.spc.keys.KeyTranslator;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.chart.spc.sample.SpcSample;
import com.talriro.errcod.SimpleTextException;
import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.CustomerField;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.api.ISamplesSelectionInterval;
import com.talriro.space.api.InternalAPIFactory;
import com.talriro.space.api.ProcessIndex;
import com.talriro.space.api.SamplesSelectionInterval;
import com.talriro.space.api.ServerException;
import com.talriro.space.api.core.SpaceAPIExceptionMapper;
import com.talriro.space.common.CalculationType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.common.SpcSelectionInterval;
import com.talriro.space.core.ISpcDataProvider;
import com.talriro.space.core.SortAlignRule;
import com.talriro.space.data.QSEvaluationStrategy;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.plugins.core.IMatchingSupplier;
import com.talriro.space.plugins.core.IPermissionManager;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.LdsKey;
import com.talriro.space.plugins.core.QsStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.omg.CORBA.UserException;

/**
 * Plugin interface to space.
 *
 *
 */
public final class SpacePluginContextAdapter implements ISpaceChartPluginContext {

  // data source providers - the index of a provider is the index of its chart
  private ISpcDataProvider[] dsProviders;
  /**
   * Handed out unchanged by getPermissionManager; the constructor guarantees it is non-null.
   */
  private IPermissionManager permManager;

  // MA container 
  private MAContainer maContainer;

  // group chart setup
  private GroupChartSetup gcs;
  
  // cursor positions
  private List<CursorPosition> cursorPositions;
  
  // chart type
  private ChartType ct;

  // the index of the current chart / data source
  private int crtDsIdx;
  
  /**
   * Constructor.
   * 
   * @param  aPermManager   permission manager implementation
   * @param  theDsProviders data source providers
   * @param  aMaContainer   MA container
   * @param  aGcs           group chart setup
   * @param  theCursorPositions cursor positions
   * @param  aCt            chart type
   * @param  aCrtDsIdx      index of the current chart/data source / -1 if none is selected
   */
  public SpacePluginContextAdapter(IPermissionManager aPermManager, ISpcDataProvider[] theDsProviders, MAContainer aMaContainer,
      GroupChartSetup aGcs, List<CursorPosition> theCursorPositions, ChartType aCt, int aCrtDsIdx) {
    // Only the permission manager and the provider array, including each of its elements, are
    // checked. The MA container, setup, cursor positions and chart type may be null, and
    // getSelectedSamples allows the last two to be null.
    if (aPermManager == null) {
      throw new IllegalArgumentException("Expected aPermManager not null. Found null!");
    }

    if (theDsProviders == null) {
      throw new IllegalArgumentException("Expected theDsProviders not null. Found null!");
    }

    // Rejecting null elements here means findDsIndex(null) always falls through to -1, since no
    // array element can equal null.
    for (ISpcDataProvider dsProvider : theDsProviders) {
      if (dsProvider == null) {
        throw new IllegalArgumentException("Expected a full array of data source providers...");
      }      
    }

    permManager = aPermManager;
    // The array reference is kept rather than copied, so the caller's ordering defines the chart
    // indexes used by gcs and crtDsIdx.
    dsProviders = theDsProviders;
    maContainer = aMaContainer;
    gcs = aGcs;
    cursorPositions = theCursorPositions;
    ct  = aCt;
    crtDsIdx = aCrtDsIdx;
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getPermissionManager()
   */
  @Override
  public IPermissionManager getPermissionManager() {
    return permManager;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getDivisionIds(java.util.List)
   */
  @Override
  public List<Long> getDivisionIds(List<IChart> charts) {
    // Ids come out in the same order as the charts. Each chart must match one of this context's
    // providers, because the division id is read from the provider that findDs returns.
    List<Long> divisionIds = new ArrayList<Long> ();
    
    for (IChart aChart : charts) {
      ISpcDataProvider dsProvider = findDs(aChart);
      Long divId = (Long)dsProvider.get(DsKey.DIVISION_ID);
      divisionIds.add(divId);
    }
    
    return divisionIds;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getDivisionIds(com.talriro.space.api.IChart[])
   */
  @Override
  public List<Long> getDivisionIds(IChart[] charts) {
    // Copies the array into a list in the same order and reuses the list overload, so both
    // overloads give the same result.
    List<IChart> chartsList = new ArrayList<IChart> ();
    for (int i = 0; i < charts.length; i++) {
      chartsList.add(charts[i]);
    }
    return getDivisionIds(chartsList);
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getContextCharts()
   */
  @Override
  public List<IChart> getContextCharts() {
    // A fresh IChart is created per provider on each call, in array order, so list position i
    // corresponds to dsProviders[i] and to crtDsIdx.
    List<IChart> charts = new ArrayList<IChart>();
    
    for (ISpcDataProvider dsProvider : dsProviders) {
      IChart chart = InternalAPIFactory.createChart(dsProvider);
      charts.add(chart);
    }
    return charts;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getCurrentChart()
   */
  @Override
  public IChart getCurrentChart() {
    List<IChart> contextCharts = getContextCharts();
    // -1 means no current chart and gives null; any other value is used as a list position, e.g.
    // crtDsIdx 2 returns the chart built from dsProviders[2].
    return (crtDsIdx > -1) ? contextCharts.get(crtDsIdx) : null;
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getSamplesInChart(com.talriro.space.api.IChart)
   */
  @Override
  public List<ISample> getSamplesInChart(IChart aChart) {
    // Reads the matched provider's samples and converts the whole list in one call.
    ISpcDataProvider dsProvider = findDs(aChart);
    List<SpcSample> spcSamples = dsProvider.getSamples();
    List<ISample> samples = InternalAPIFactory.createSamples(spcSamples);
  
    return samples;
  }
  
  /**
   * Makes all raw values of the chart's data source available.
   * If quartiles were returned, the box plot is forced for the chart.
   * 
   * @throws ServerException
   * @throws CommunicationException 
   */
  @Override
  public MakeRawsAvailResponse makeAllRawValuesAvailable(IChart aChart) throws ServerException, CommunicationException {
    ISpcDataProvider dsProvider = findDs(aChart);
    
    // res stays NOT_CALLED unless the provider call returns; a UserException is handed to
    // SpaceAPIExceptionMapper.throwAPIException instead.
    MakeRawsAvailResponse res = MakeRawsAvailResponse.NOT_CALLED;
    try {
      ISpcDataProvider.MAKE_RAWS_AVAIL_RETURN internalRes = dsProvider.makeAllRawValuesAvailable();
      // The internal return code is translated to the plugin-facing enum by valueOf.
      res = MakeRawsAvailResponse.valueOf(internalRes);
      if (res == MakeRawsAvailResponse.QUARTILES_RETURNED) {
        // forceBpw gets this provider's array position and a one-element array holding only this
        // provider, so no other chart of the group is passed.
        int dsIndex = findDsIndex(dsProvider);
        gcs.forceBpw(dsIndex, new ISpcDataProvider[] {dsProvider});
      }
    } catch (UserException e) {
      SpaceAPIExceptionMapper.throwAPIException(e);
    }
    return res;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getSampleSelectionInterval(com.talriro.space.api.IChart)
   */
  @Override
  public ISamplesSelectionInterval getSampleSelectionInterval(IChart aChart) {
    ISpcDataProvider ds = findDs(aChart);
    // An unmatched chart and a provider without a SELECTION_INTERVAL entry both yield null rather
    // than an interval.
    if (ds == null) {
      return null;
    }
    
    SpcSelectionInterval spcSi = (SpcSelectionInterval)ds.get(DsKey.SELECTION_INTERVAL);
    if (spcSi == null) {
      return null;
    }
    
    List<SpcSample> dsSamples = ds.getSamples();
    // A null sample list counts as 0 samples. For example, 250 loaded samples give an interval
    // with the processed start and end and a count of 250.
    long numSamples = (dsSamples != null) ? dsSamples.size() : 0; 
    return new SamplesSelectionInterval(spcSi.getProcessedStart(), spcSi.getProcessedEnd(), numSamples);
  }
  
  /**
   * Get the user selected samples. 
   * @return  a list containing all selected samples 
   */
  @Override
  public List<ISample> getSelectedSamples() {
    List<ISample> selectedSamples = new ArrayList<ISample> ();

    // Both the cursor list and the chart type are needed to rebuild samples; if either is null the
    // empty list is returned. Each cursor position contributes one sample, built from its data
    // point, in cursor order.
    if ((cursorPositions != null) && (ct != null)) {
      for (CursorPosition cp : cursorPositions) {
        IDataPoint dp = cp.getDp();
        SpcSample spcSample = SpaceChartPluginAdapter.createSpcSample(dp, ct);
        ISample sample = InternalAPIFactory.createSample(spcSample);
        selectedSamples.add(sample);
      }
      return selectedSamples;
    } else {
      return selectedSamples;
    }
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getMatchingSupplier()
   */
  @Override
  public IMatchingSupplier getMatchingSupplier() {
    // Matching lines come from the MA container and key ids from the group setup. Key names are
    // resolved against the first provider, so at least one provider must exist.
    List<MatchingLine> matchingLines = maContainer.getAllMatchingLines();
    List<LdsKey> matchingKeys = new ArrayList<LdsKey>();
    
    for (short keyId : gcs.getMatchingKeyIds()) {
      LdsKey ldsKey = new LdsKey(keyId, KeyTranslator.getSpcNameKey(keyId, dsProviders[0])); 
      matchingKeys.add(ldsKey);
    }
    
    MatchingSupplier matchingAdapter = new MatchingSupplier(matchingLines, matchingKeys);
    return matchingAdapter;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isMatchingEnabled()
   */
  @Override
  public boolean isMatchingEnabled() {
    return gcs.isMatchingEnabled();
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isFlaggedSamplesShown(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isFlaggedSamplesShown(IChart aChart) {
    // Same two-step lookup as the other per-chart getters: chart to provider by ids, then provider
    // to its array position, which is the index gcs expects. An unmatched chart gives findDs null
    // and therefore findDsIndex -1.
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isFlaggedSamplesDisplayed(dsIdx);
  }

  @Override
  public boolean isSpecLimitsShown(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isSpecificationsDisplayed(dsIdx);
  }
  
  @Override
  public boolean isAlarmLimitsShown(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isAlarmsDisplayed(dsIdx);    
  }

  @Override
  public boolean isZonesShown(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isZonesDisplayed(dsIdx);
  }

  @Override
  public boolean isOverlayModeOn(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isOverlayMode(dsIdx);
  }

  @Override
  public boolean isMatchingSorted() {
    return gcs.isMatchingSorted();
  }

  @Override
  public boolean isAdditionalAnnotationsShown(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isAdditionalAnnotationsShown(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isScaleByValues(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isScaleByValues(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isScaledFromValues(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isScaleByControlLimits(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isScaleByControlLimits(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isScaledFromControlLimits(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isScaleBySpecLimits(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isScaleBySpecLimits(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isScaledFromSpecLimits(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isScaleByFixedLimits(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isScaleByFixedLimits(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isScaledFromFixedLimits(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getDefectsBarStyles(com.talriro.space.api.IChart)
   */
  @Override
  public List<BarStyle> getDefectsBarStyles(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.getDefectBarStyles(dsIdx);
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isDefectPerType(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isDefectPerType(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isDefectPerType(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isDefectPerLocation(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isDefectPerLocation(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isDefectPerLocation(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isDefectPerCause(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isDefectPerCause(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isDefectPerCause(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getManualLowerLimit(com.talriro.space.api.IChart, com.talriro.chart.spc.keys.ChartType)
   */
  @Override
  public Double getManualLowerLimit(IChart aChart, ChartType aCt) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.getManualLowerLimit(dsIdx, aCt);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getManualUpperLimit(com.talriro.space.api.IChart, com.talriro.chart.spc.keys.ChartType)
   */
  @Override
  public Double getManualUpperLimit(IChart aChart, ChartType aCt) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.getManualUpperLimit(dsIdx, aCt);
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getBasicLineStyle(com.talriro.space.api.IChart, com.talriro.chart.spc.keys.LineType)
   */
  @Override
  public LineStyle getBasicLineStyle(IChart aChart, LineType aLineType) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    
    return gcs.getBasicLineStyle(dsIdx, aLineType);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getHistogramBarStyle(com.talriro.space.api.IChart)
   */
  @Override
  public BarStyle getHistogramBarStyle(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);

    return gcs.getHistogramBarStyle(dsIdx);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getHistogramNormDistribStyle(com.talriro.space.api.IChart)
   */
  @Override
  public LineStyle getHistogramNormDistribStyle(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    
    // Returns only the line decoration of the setup's normal-distribution style, not the style
    // object itself.
    return gcs.getHistogramNormDistribStyle(dsIdx).getLineDecoration();
  }
  
  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#getMpcAlignKeys()
   */
  @Override
  public List<LdsKey> getMpcAlignKeys() {
    // Each sort/align rule contributes one key, in rule order; as in getMatchingSupplier, key
    // names are looked up with dsProviders[0].
    List<SortAlignRule> mpcSars = gcs.getMpcSortAlignRules(true);

    List<LdsKey> mpcAlignKeys = new ArrayList<LdsKey>();
    for (SortAlignRule sa : mpcSars) {
      short keyId = sa.getKeyId();
      String keyName = KeyTranslator.getSpcNameKey(keyId, dsProviders[0]);
      LdsKey ldsKey = new LdsKey(keyId, keyName);
      mpcAlignKeys.add(ldsKey);
    }
    
    return mpcAlignKeys;
  }

  /* (non-Javadoc)
   * @see com.talriro.space.plugins.core.ISpaceChartPluginContext#isParameterVisible(com.talriro.space.api.IChart)
   */
  @Override
  public boolean isParameterVisible(IChart aChart) {
    ISpcDataProvider dsProvider = findDs(aChart);
    int dsIdx = findDsIndex(dsProvider);
    return gcs.isParameterVisible(dsIdx);
  }

  //
  // privates
  //
  
  private int findDsIndex(ISpcDataProvider dsProvider) {
    // Compares by reference, so only the exact provider instance held in the array is found; null
    // or a provider from elsewhere gives -1.
    for (int i = 0; i < dsProviders.length; i ++) {
      if (dsProviders[i] == dsProvider) {
        return i;
      }
    }
    
    return -1;
  }

  // matches by channel/ckc ids first, then by qt/qu ids
  private ISpcDataProvider findDs(IChart aChart) {
    // Providers are scanned in array order and the first match wins. Both id pairs are compared
    // against the chart's channel id and ckc id, and each id must be present and not negative. For
    // example, a provider with CH_ID 5 and CKC_ID 7 matches a chart with channel 5 and ckc 7,
    // while one with CH_ID -1 can only match through its QT_ID/QU_ID pair.
    for (ISpcDataProvider ds : dsProviders) {
      Integer chId = (Integer)ds.get(DsKey.CH_ID);
      Integer ckcId = (Integer)ds.get(DsKey.CKC_ID);
      if ((chId != null) && (chId > -1) && 
          (ckcId != null) && (ckcId > -1) && 
          (chId == aChart.getChannelId()) &&
          (ckcId == aChart.getCkcId())) {
        return ds;
      }
      
      Integer qtId= (Integer)ds.get(DsKey.QT_ID);
      Integer quId = (Integer)ds.get(DsKey.QU_ID);
      if ((qtId != null) && (qtId > -1) && 
          (quId != null) && (quId > -1) && 
          (qtId == aChart.getChannelId()) &&
          (quId == aChart.getCkcId())) {
        return ds;
      }
    }
    
    // No provider matched. getSampleSelectionInterval and getCustomerFields check for this, while
    // the setting getters pass it on to findDsIndex.
    return null;
  }

  @Override
  public List<CustomerField> getCustomerFields(IChart aChart) {
    List<CustomerField> cfVals = new ArrayList<CustomerField>();

    ISpcDataProvider ds = findDs(aChart);
    // An unmatched chart yields an empty list rather than null.
    if (ds == null) {
      return cfVals;
    }
    
    @SuppressWarnings("unchecked")
    List<CustomField> cfs = (List<CustomField>)ds.get(DsKey.CUSTOM_FIELDS);
    // Each CustomField stored under CUSTOM_FIELDS becomes one CustomerField, in stored order.
    for (CustomField cf : cfs) {
      cfVals.add(InternalAPIFactory.createCustomerField(cf));
    }

    return cfVals;
  }
  
  @Override
  public List<ProcessIndex> getAllProcessIndexes() throws UserException {    
  
    // The collection comes from SpaceCalculator and does not depend on any chart in this context.
    Collection<DataProcIndex> allDataProcessIndexes = SpaceCalculator.getProcessIndexCollection();  
  
    List<ProcessIndex> allProcessIndexes = new ArrayList<ProcessIndex>();
    
    for ( DataProcIndex dpi : allDataProcessIndexes) {
      // The ProcessIndex wraps the result of clone() on the calculator's entry, not the entry
      // itself.
      ProcessIndex pi = new ProcessIndex(dpi.clone());
      allProcessIndexes.add(pi);     
    }
    
    return allProcessIndexes;
  }
  
  @Override
  public Vector<QsStrategy> getQsStrategies() throws UserException {
    Vector<QSEvaluationStrategy> allStrategies = QSEvaluationStrategy.getQSStrategies();
    
    // Sized to the strategy count; only each strategy's name is passed on to the plugin-side
    // QsStrategy.
    Vector <QsStrategy> allStrategiesForPlugins = new Vector<QsStrategy>(allStrategies.size());
    
    for ( QSEvaluationStrategy qsEvStrategy: allStrategies ) {
      allStrategiesForPlugins.add(new QsStrategy(qsEvStrategy.getName()));
    }   
    
    return allStrategiesForPlugins;
  }
  
  @Override
  public void calculateProcessIndexes(List<ProcessIndex> processIndexes, IChart aChart, boolean cutSpecChange,
      CalculationType aCalcType, String strategyName) throws ServerException, CommunicationException, UserException, SimpleTextException {
  
    // The provider's index selects the chart setup below. makeAllRawValuesAvailable runs before
    // StatCalcDs wraps the provider, so loaded values and any forced box plot are in place when
    // the calculator is built.
    ISpcDataProvider dsProvider = findDs(aChart);
    int idxDs = findDsIndex(dsProvider);
    
    makeAllRawValuesAvailable(aChart);
    StatCalcDs statCalcDs = new StatCalcDs(dsProvider);
    
    SpcChartSetup chSetup = gcs.getSpcChartSetup(idxDs);
    
    // The calculator combines the provider's statistics view, this chart's setup, the chart's
    // design id, and the caller's calculation type and strategy name.
    SpaceCalculator spaceCalc = new SpaceCalculator(statCalcDs, chSetup, aChart.getChartDesignId(), aCalcType, strategyName);
    
    List<DataProcIndex> dataProcessIndexes = new ArrayList<DataProcIndex>();
    // dataProcessIndexes keeps the order of processIndexes, so position i in both lists refers to
    // the same index; calcProcInds works on these DataProcIndex objects.
    for (ProcessIndex pi : processIndexes) {
      DataProcIndex dpi = pi.getDataProcessIndex();
      dataProcessIndexes.add(dpi);
    }
    
    spaceCalc.calcProcInds(dataProcessIndexes, cutSpecChange);
  
    for (int i = 0; i < dataProcessIndexes.size(); i++) {
      String value = processIndexes.get(i).getValue();
      processIndexes.get(i).setValue(value);
    }            
  }

  
}
