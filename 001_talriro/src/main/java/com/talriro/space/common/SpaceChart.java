package com.talriro.space.common;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.space.data.DataChartSetup;
import com.talriro.utility.CamVector;

import java.util.List;

/**
 * Encapsulates running app support for specific chart display setup<br>
 * Set of all supported charts is static.
 */
public enum SpaceChart
{
  /**
   * Declaration order matters: getAllSupportedCharts returns the constants in this order, and
   * initOrCompleteCharts inserts missing charts at the matching positions.
   */
  C_MEAN(new DataChartSetup(ChartType.MEAN.getServerId(), 258)),
  C_SIGMA(new DataChartSetup(ChartType.SIGMA.getServerId(), 512)),
  C_RANGE(new DataChartSetup(ChartType.RANGE.getServerId(), 512)),
  C_RAW(new DataChartSetup(ChartType.RAW.getServerId(), 512)),

  C_EWMA_MEAN(new DataChartSetup(ChartType.EWMA_MEAN.getServerId(), 512)),
  C_MA(new DataChartSetup(ChartType.MA.getServerId(), 512)),
  C_MS(new DataChartSetup(ChartType.MS.getServerId(), 512)),
  C_EWMA_S(new DataChartSetup(ChartType.EWMA_S.getServerId(), 512)),

  C_EWMA_R(new DataChartSetup(ChartType.EWMA_R.getServerId(), 512));

  /** default ordinary chart setup */
  private transient DataChartSetup chartSetup;

  SpaceChart(DataChartSetup setup)
  {
    this.chartSetup = setup;
  }

  /** @return list of all supported charts */
  public static List<SpaceChart> getAllSupportedCharts()
  {
    // Builds a new list on every call.
    return new CamVector(SpaceChart.values());
  }
  /**
   * Return default chart for supported id
   * @param id to be used
   * @return the default chart setup, or null if not supported
   */
  public static DataChartSetup getChartFor(int id)
  {
    // Linear search by id that returns the first matching constant's setup.
    List<SpaceChart>allConsts = getAllSupportedCharts();
    SpaceChart charts = null;
    for(int i = 0; allConsts != null && i < allConsts.size(); i++){
      charts = allConsts.get(i);
      if(id == charts.getId()){
        return charts.chartSetup;
      }
    }
    return null;
  }

  /** Get default user chart setup object which has same set of settings as original space chart*/
  public DataChartSetup getChart()
  {
    return chartSetup;
  }

  /** Get charts internal id */
  public int getId()
  {
    return chartSetup.getId();
  }

  /** Get default chart display rule keys */
  public int getDisplayRule()
  {
    return chartSetup.getDisplayRule();
  }

  /** Set chart display rule for servers supported charts */
  public void setDisplayRule(int newDisplayRule)
  {
    chartSetup.setDisplayRule(newDisplayRule);
  }

  /** Helper method to check if key chart exist in charts list based on id attribute */
  private static boolean isChartPresent(List<DataChartSetup> charts, SpaceChart chart)
  {
    for(int i = 0; i < charts.size(); i++){
      // Charts count as present by id alone.
      if(chart.getId() == charts.get(i).getId()){
        return true;
      }
    }
    return false;
  }

  /**
   * If charts list is empty complete all server supported charts first<br>
   * Otherwise based on id attribute complete all missing charts<br>
   * Priority of display is sequential as it is f.x. C_MEAN, C_SIGMA
   * @param charts list to be initialized with all supported charts if it is incomplete!
   * @exception NullPointerException if list is null
   */
  public static void initOrCompleteCharts(List<DataChartSetup> charts)
  {
    // Completion only runs when the list has fewer entries than there are constants. After each
    // check, the list holds at least as many entries as the charts checked so far, so each insert
    // index stays within bounds. Example: for [C_RAW], C_MEAN, C_SIGMA and C_RANGE are inserted at
    // 0, 1 and 2 in front of it. The entries added are the shared default setups.
    if(charts.size() < getAllSupportedCharts().size()){
      // not all is there - check which one and complete
      if(!isChartPresent(charts, C_MEAN)){
        charts.add(0, C_MEAN.getChart());
      }
      if(!isChartPresent(charts, C_SIGMA)){
        charts.add(1, C_SIGMA.getChart());
      }
      if(!isChartPresent(charts, C_RANGE)){
        charts.add(2, C_RANGE.getChart());
      }
      if(!isChartPresent(charts, C_RAW)){
        charts.add(3, C_RAW.getChart());
      }

      if(!isChartPresent(charts, C_EWMA_MEAN)){
        charts.add(4, C_EWMA_MEAN.getChart());
      }
      if(!isChartPresent(charts, C_MA)){
        charts.add(5, C_MA.getChart());
      }
      if(!isChartPresent(charts, C_MS)){
        charts.add(6, C_MS.getChart());
      }
      if(!isChartPresent(charts, C_EWMA_S)){
        charts.add(7, C_EWMA_S.getChart());
      }

      if(!isChartPresent(charts, C_EWMA_R)){
        charts.add(8, C_EWMA_R.getChart());
      }

    }//end if for complete set of charts
  }
}
