/*
 * Keeps one report definition node in step with the report admin server. fetchDetails fills every
 * part of the definition from one w_rd_gdt call. insert and update flatten the same parts into
 * scalars and parallel arrays for one w_rd_sdt call, and delete goes through w_rd_del. Most
 * getters call fetchDetailsExt first, so details are loaded lazily and then kept while the cache
 * flag is set. The query group is found apart from that, by walking the log data structure along a
 * folder path from i_parent_folders, and it stays cached until setQueryGroupId clears it. Paste
 * support checks and copies chosen attribute groups from another definition and keeps the process
 * index list in line with the layouts that use it.
 */
package com.talriro.space.qr.data;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.types.double_sequenceHolder;
import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.octet_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.common.ProcessIndexType;
import com.talriro.space.common.SpaceCalculator;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.data.BmDataReportDefinition;
import com.talriro.space.data.CustomFieldsManager;
import com.talriro.space.data.DataExkeyValueExclude;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataObject;
import com.talriro.space.data.FixedNodeId;
import com.talriro.space.data.PasteAttributesErrorEntry;
import com.talriro.space.data.PasteAttributesErrorMessages;
import com.talriro.space.navigator.offrk.DataProcIndex;
import com.talriro.space.qr.navigator.LayoutDevComparisonEditPanel;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

/**
 *
 * This class represents a report definition node in navigator. Data in
 * this class is retrieved from w_rd_gdt and it is inserted and updated
 * using w_rd_sdt.
 *
 */
public class DataReportDefinition extends DataObject implements
    IPasteAttributes
{
  /**
   * Receives the server errors that fetchDetails logs before passing them on and that
   * getQueryGroup logs before returning null.
   */
  private static Logger log4j = Logger.getLogger(DataReportDefinition.class);

  /**
   * Passed to the server both as function flag and as cascade flag. As function flag it is the
   * insert path: updated is sent as 0, and the returned id and created time are stored. As cascade
   * flag it makes the server act without the dependency check.
   */
  public static final short UPDATE_FORCE = (short)0;
  /**
   * The opposite flag value. As function flag it saves an existing row together with its last
   * known updated time. As cascade flag it asks the server to report dependent data instead of
   * acting on it.
   */
  public static final short UPDATE_CHECK = (short)1;

  /**
   * Identifier of query group for the report.
   */
  private int queryGroupId = -1;
  /** Identifier of parent query template for query group. */
  private int queryGroupQtId = -1;
  /** Identifier of parent folder for query group folder. */
  private int queryGroupFolderId = -1;
  /**
   * Parent folder identifiers for query group.
   */
  private int[] queryGroupParentFoldersId = new int[]{};


  /** Identifier of group key for the report. */
  private int groupKeyId = 0;

  /**
   * Cached result of getQueryGroup. Null means not yet resolved, cleared by setQueryGroupId, or
   * not found, so the next getQueryGroup call searches again.
   */
  private DataQueryGroup queryGroup;

  /**
   * Query template of the query group (may not be set).
   */
  private DataQueryTemplate queryTemplate;

  /**
   * Contains custom field values that are associated with this report.
   */
  private String[] cfValues;

  /**
   * The Visual Report Setup object associated with this report definition.
   */
  private DataVisualReportSetup visualReportSetup = new DataVisualReportSetup();

  /**
   * A Vector of Process Index objects associated with this report definition
   * NOTE: multiple ProcessIndex nodes may be associated with a report
   * definition NOTE: each report definition should contain its own set of
   * ProcessIndex objects
   */
  private List<DataProcessIndex> processIndexes = new ArrayList<DataProcessIndex>();

  /**
   * An array of Report Cycle objects associated with this report definition.
   */
  private DataReportCycle[] reportCycles = DataReportCycle.getBuildInCycles();

  /**
   * Comparison report data.
   */
  private DataProcessComparison processComparison = new DataProcessComparison();

  /**
   * Process development definitions of this report definition.
   */
  private DataProcessDevelopment[] processDevelopment = new DataProcessDevelopment[0];

  /**
   * Percentage development definition. setDetails sends exactly one key and one cycle count for
   * it, and fetchDetails reads back only the first entry.
   */
  private DataPercDevelopment percDevelopment = new DataPercDevelopment();

  /** Definition of process development comparison report. */
  private DataProcessDevComparison processDevelopmentComparison = new DataProcessDevComparison();


  /**
   * Delegates with an empty label; the real name is set later, for example by fetchDetails from
   * the stored row.
   */
  public DataReportDefinition()
  {
    this("");
  }


  public DataReportDefinition(String pLabel)
  {
    super(pLabel);
  }


  @Override
  public String getClassIdent()
  {
    return "DataReportDefinition";
  }


  public String getClassLabel()
  {
    return ClassIdentifiers.CLASS_DESC_DATA_REPORT_DEFINITION;
  }


  /**
   * One fixed permission object name carries the five permissions that can be granted on report
   * definitions: read, write, delete, delete cascade and create children.
   */
  @Override
  public PermissionObject getPermissionObject()
  {
    return new PermissionObject("SPACE_DataReportDefinition",
                                                    new Permission[]{
            PermissionAdapter.READ_PERMISSION,
            PermissionAdapter.WRITE_PERMISSION,
            PermissionAdapter.DELETE_PERMISSION,
            PermissionAdapter.DELETE_CASCADE_PERMISSION,
            PermissionAdapter.CREATE_CHILDREN_PERMISSION
        }
    );
  }


  public boolean isMoveable()
  {
    return true;
  }


  public boolean isCopyable()
  {
    return true;
  }


  /**
   * Rows in the table view of this node are results nodes; the prototype is parented to this
   * definition so it can reach its report.
   */
  @Override
  public ICamTableEntry getTableEntryPrototype()
  {
    IHierarchy p = new DataResultsNode();
    p.setParent((IHierarchy)this);
    return (ICamTableEntry)p;
  }


  /**
   * No child prototypes are offered, because the only children are the two fixed nodes that
   * getChildren builds itself.
   */
  @Override
  public List<DataObject> getChildPrototypes()
  {
    return new ArrayList<DataObject>();
  }


  /**
   * Loads details first so the copy gets complete data, then deep-copies each sub-object so that
   * edits on the copy do not reach this definition. The copy is marked details-cached, so its
   * getters do not fetch from the server over the copied values, and children-uncached, so it
   * builds its own results and schedule nodes when first asked.
   */
  @Override
  public DataReportDefinition clone()
  {
    fetchDetailsExt();
    DataReportDefinition obj2 = (DataReportDefinition)super.clone();
    obj2.setParent(getParent());
    obj2.setDetailsCached(true);
    obj2.setChildrenCached(false);

    obj2.queryGroupId = queryGroupId;
    obj2.groupKeyId = groupKeyId;
    obj2.visualReportSetup = visualReportSetup.clone();
    // Each process index is cloned into a new CamVector sized like the source list, so the two
    // lists share no entries.
    List<DataProcessIndex> org = this.processIndexes;
    List<DataProcessIndex> copy = new CamVector<DataProcessIndex>(org.size());
    for(int i = 0; i < org.size(); i++)
      copy.add(org.get(i).clone());
    obj2.setProcessIndexes(copy);

    // Report cycles and process development definitions are copied element by element into new
    // arrays of the same length.
    obj2.reportCycles = new DataReportCycle[reportCycles.length];
    for(int i = 0; i < this.reportCycles.length; i++)
      obj2.reportCycles[i] = this.reportCycles[i].clone();
    obj2.processComparison = processComparison.clone();
    obj2.processDevelopment = new DataProcessDevelopment[processDevelopment.length];
    for(int i = 0; i < this.processDevelopment.length; i++)
      obj2.processDevelopment[i] = this.processDevelopment[i].clone();
    obj2.percDevelopment = this.percDevelopment.clone();
    obj2.processDevelopmentComparison = this.processDevelopmentComparison.clone();
    // getCFValues fills in 50 empty values if none exist.
    obj2.setCFValues(this.getCFValues().clone());
    return obj2;
  }


  /**
   * Saves the given hierarchy object through its own update method; this definition itself is not
   * written by this call.
   */
  public void update(IHierarchy clone)
      throws UserException
  {
    clone.update();
  }


  @Override
  public String toString()
  {
    return getName();
  }


  // Hierarchy
  @Override
  public List<DataObject> getChildren()
  {
    // The children are built once and then returned as they are for as long as the children-cached
    // flag stays set.
    if(isChildrenCached())
      return children;

    // The results node must be added first: showLatestResult takes index 0 of this list and casts
    // it to DataResultsNode.
    DataResultsNode resultsNode = new
        DataResultsNode(ClassIdentifiers.
                        CLASS_DESC_DATA_RESULTS_NODE);
    resultsNode.setParent(this);
    resultsNode.setOwner(getOwner());
    resultsNode.setDivision(getDivision());
    children.add(resultsNode);

    // The schedule node comes second; updateSchedules finds it by its type rather than by its
    // position in the list.
    DataScheduleNode scheduleNode = new
        DataScheduleNode(ClassIdentifiers.
                         CLASS_DESC_DATA_SCHEDULE_NODE);
    scheduleNode.setParent(this);
    scheduleNode.setOwner(getOwner());
    scheduleNode.setDivision(getDivision());
    children.add(scheduleNode);

    // childrenSize records the list size after both nodes have been added.
    childrenSize = children.size();
    setChildrenCached(true);
    return children;
  }


  //DataObject

  //Persistence
  // w_rd_del
  @Override
  public int delete(int flags)
      throws UserException
  {
    // DATA_FLOW
    // FQ_CLASS = com.talriro.space.qr.data.DataReportDefinition
    // FUNCTION = w_rd_del
    int report_def_id = this.getId();
    // The last updated time goes to the server in whole seconds, truncated from milliseconds and
    // cast to int; for example 1,500,000,000,999 ms gives 1,500,000,000.
    int updated = (int)(this.getUpdated().getTime() / 1000);
    // The dependency check is the default. Example: flags 0x81 has bit 0x80 set, so check_cascade
    // becomes UPDATE_FORCE, while flags 0x01 keeps UPDATE_CHECK.
    short check_cascade = UPDATE_CHECK;
    // flag 0x80 ignores dependencies
    if( (flags & 0x80) != 0)
      check_cascade = UPDATE_FORCE;
    // Out parameter filled by the server; a value of 1 together with a checked delete makes this
    // method return 8.
    ShortHolder exist_flag = new ShortHolder();
    SpaceServersWrapper.getQrAdminServer().getFunctions().w_rd_del(
        report_def_id, updated, check_cascade, exist_flag);
    // dependencies exist: refuse silently
    if( (check_cascade == UPDATE_CHECK) &&
       (exist_flag.value == 1))
    {
      // 8 is returned only when the dependency check was asked for and the server reported
      // dependent data.
      return 8;
    }
    else
    {
      // 1 is returned for every forced delete and for every checked delete that found no dependent
      // data.
      return 1;
    }
  }


  // w_rd_sdt
  private void setDetails( short function_flag, short check_cascade)
      throws UserException
  {
    // Flattens the whole definition into scalars and parallel arrays, sends them in one w_rd_sdt
    // call, then stores the id and times the server returns. function_flag chooses insert or
    // update, and check_cascade chooses whether dependent results block the save. When the visual
    // setup did not load correctly, nothing is sent and the method returns without error, so the
    // stored row stays as it was.
    if(visualReportSetup.isLoadOK() == false)
    {
      return;
    }
    // DATA_FLOW
    // FQ_CLASS = com.talriro.space.qr.data.DataReportDefinition
    // FUNCTION = w_rd_sdt

    // --- IN ----
    int updatedVal = (int)((function_flag == UPDATE_FORCE) ?
                           (0) :
                           (this.getUpdated().getTime() / 1000));
    // An insert sends updated as 0; an update sends the last known time in seconds. The holder is
    // also an out parameter: after the call it carries the new updated time, which is read back
    // below.
    IntHolder updated = new IntHolder(updatedVal);

    // Holder so that the server can return the id it assigns on insert.
    IntHolder report_def_id = new IntHolder(this.getId());
    int lds_id = this.getLdsId();
    int folder_id = this.getFolderId();
    int perm_domain_id = (int)this.getDivision().getId();
    String owner = this.getOwner().getLoginName();
    String rep_def_name = this.getName();

    String rep_def_desc = this.getDescription();

    // updated_by and author are both the current user's login name, and created is sent as 0.
    String updated_by = getCurrentUser().getLoginName();
    byte[] visual_setup_blob = visualReportSetup.getDataAsByteArray();

    int query_group_id = this.queryGroupId;
    int group_key_id = this.groupKeyId;
    String author = getCurrentUser().getLoginName();

    int created = 0;

    // The custom field count is fixed at 50, the same number of empty strings that getCFValues
    // fills in when no values exist, so the count and the array length agree.
    short cf_num = 50;
    String[] cf_values = this.getCFValues();


    // process comparison data:
    String pc_multiple_axes = processComparison.isMultipleAxes() ? "Y" : "N";
    String perc_proc_ind_key = processComparison.getPercProcIndKey();
    String pc_lmt_proc_ind_key = processComparison.getLmtProcIndKey();
    String pb_between_queries = processComparison.isPbBetweenQueries() ? "Y" :
        "N";
    short hide_group_key = (short)(processComparison.isHideGroupKey() ? 1 : 0);


    List<DataProcess.Column> procCompCols = processComparison.getColumns();
    // Each count is cast to short and sizes the parallel arrays that follow; entries at the same
    // index in those arrays describe one column.
    short num_results = (short)procCompCols.size();

    String[] pci_proc_ind_key = new String[num_results];
    short[] order_by_num = new short[num_results];
    short[] pci_bar_num = new short[num_results];
    int i;
    // Each comparison column is cast to ColumnComparison, so the list returned by getColumns must
    // hold only that subtype or the cast throws.
    for( i = 0; i < num_results; i++)
    {
      DataProcessComparison.ColumnComparison elem =
          (DataProcessComparison.ColumnComparison)procCompCols.get(i);
      pci_proc_ind_key[i] = elem.getProcIndKey();
      order_by_num[i] = elem.getOrderByNum();
      pci_bar_num[i] = elem.getBarNum();
    }

    // process development comparison data:
    String page_break = (processDevelopmentComparison.isPageBreak() ? "Y" : "N");
    int cell_rows = processDevelopmentComparison.getCellRows();
    int cell_columns = processDevelopmentComparison.getCellColumns();
    int no_cycles4 = processDevelopmentComparison.getNoCycles();
    short pdc_hide_group_key = (short)(processDevelopmentComparison.isHideGroupKey() ? 1 :
                                       0);


    // process indexes (key, name, etc)
    short num_proc_ind_key = (short)processIndexes.size();
    // One slot per process index in every array below. proc_ind_seq_num stores the list position i
    // itself, so the list order becomes the stored sequence.
    String[] proc_ind_key = new String[num_proc_ind_key];
    int[] proc_ind_seq_num = new int[num_proc_ind_key];
    String[] proc_ind_name = new String[num_proc_ind_key];
    String[] proc_ind_shortname = new String[num_proc_ind_key];
    double[] proc_ind_min = new double[num_proc_ind_key];
    double[] proc_ind_max = new double[num_proc_ind_key];
    double[] proc_ind_limit1 = new double[num_proc_ind_key];
    double[] proc_ind_limit2 = new double[num_proc_ind_key];
    double[] proc_ind_limit3 = new double[num_proc_ind_key];
    String[] proc_greater_better = new String[num_proc_ind_key];

    // one Y/N flag each for limit1, limit2, limit3, min and max
    String[] limit_enable = new String[num_proc_ind_key];

    // Each limit_enable string starts empty and grows by one character per check, giving five
    // characters in the order limit1, limit2, limit3, min, max, which fetchDetails reads back by
    // position. Example: only limit1 and max set gives "YNNNY". An absent limit leaves 0.0 in its
    // array, so only the flag marks it as unset.
    for( i = 0; i < num_proc_ind_key; i++)
    {
      limit_enable[i] = "";
      DataProcessIndex elem = processIndexes.get(i);
      proc_ind_key[i] = elem.getKey();
      proc_ind_seq_num[i] = i;
      proc_ind_name[i] = elem.getIndexName();
      proc_ind_shortname[i] = elem.getShortName();

      // set limit for values
      proc_greater_better[i] = elem.isGreaterBetter() ? "Y" : "N";
      if(elem.getLimit1() != null)
      {
        proc_ind_limit1[i] = elem.getLimit1().doubleValue();
        limit_enable[i] += 'Y';
      }
      else
      {
        limit_enable[i] += 'N';
      }
      if(elem.getLimit2() != null)
      {
        proc_ind_limit2[i] = elem.getLimit2().doubleValue();
        limit_enable[i] += 'Y';
      }
      else
      {
        limit_enable[i] += 'N';
      }
      if(elem.getLimit3() != null)
      {
        proc_ind_limit3[i] = elem.getLimit3().doubleValue();
        limit_enable[i] += 'Y';
      }
      else
      {
        limit_enable[i] += 'N';
      }
      if(elem.getMin() != null)
      {
        proc_ind_min[i] = elem.getMin().doubleValue();
        limit_enable[i] += 'Y';
      }
      else
      {
        limit_enable[i] += 'N';
      }
      if(elem.getMax() != null)
      {
        proc_ind_max[i] = elem.getMax().doubleValue();
        limit_enable[i] += 'Y';
      }
      else
      {
        limit_enable[i] += 'N';
      }
    } //i

    // report cycles
    short num_cycle_defs = (short)reportCycles.length;
    String[] report_interval = new String[num_cycle_defs];
    String[] cycle_name = new String[num_cycle_defs];
    int[] last_report_time = new int[num_cycle_defs];
    int[] next_report_time = new int[num_cycle_defs];
    int[] rep_interval = new int[num_cycle_defs];
    short[] rep_granularity = new short[num_cycle_defs];
    String[] report_active = new String[num_cycle_defs];
    int[] sel_samples = new int[num_cycle_defs];
    int[] sel_extend_days = new int[num_cycle_defs];
    int[] sel_interval = new int[num_cycle_defs];
    short[] sel_granularity = new short[num_cycle_defs];
    short[] prio = new short[num_cycle_defs];
    int[] rep_exec_offset = new int[num_cycle_defs];
    short[] rep_regen_offset = new short[num_cycle_defs];
    String[] rolling = new String[num_cycle_defs];
    int[] rolling_interval = new int[num_cycle_defs];
    short[] rolling_granularity = new short[num_cycle_defs];

    Date aDate = null; // type Date
    for( i = 0; i < num_cycle_defs; i++)
    {
      DataReportCycle elem = reportCycles[i];
      report_interval[i] = elem.getInterval();
      cycle_name[i] = elem.getCycleName();
      aDate = elem.getLastReportTime();
      // A cycle without a last report time is sent as 0, and fetchDetails turns any value of 0 or
      // less back into null. The next report time has no null check, so each cycle must have one.
      last_report_time[i] = (aDate == null) ? 0 : (int)(aDate.getTime() / 1000);
      next_report_time[i] = (int)(elem.getNextReportTime().getTime() / 1000);

      rep_interval[i] = elem.getRepInterval();
      rep_granularity[i] = elem.getRepGranularity().
          getShortValue();

      report_active[i] = ((elem.isReportActive()) ? "Y" : "N");
      sel_samples[i] = elem.getSelSamples();
      sel_extend_days[i] = elem.getExtendDays();
      sel_interval[i] = elem.getSelInterval();
      sel_granularity[i] = elem.getSelGranularity().
          getShortValue();

      // The real priority is stored as a short; fetchDetails wraps it again in a
      // ComposedReportPriority.
      prio[i] = elem.getUserPrio().getRealPriority();
      rep_exec_offset[i] = elem.getReportOffset();
      rep_regen_offset[i] = elem.getReportRegenOffset();

      rolling[i] = ((elem.isRolling()) ? "Y" : "N");
      rolling_interval[i] = elem.getRollingInterval();
      rolling_granularity[i] = elem.getRollingGranularity().
          getShortValue();
    } //i

    // process development data
    short num_interval_types = (short)processDevelopment.length;
    String[] pd_multiple_axes = new String[num_interval_types];
    int[] no_cycles2 = new int[num_interval_types];
    String[] report_interval2 = new String[num_interval_types];
    String[] pd_lmt_proc_ind_key = new String[num_interval_types];
    short[] pd_hide_group_key = new short[num_interval_types];

    // A first pass sums the column counts of all development definitions to size the flat arrays
    // below; the sum is held in a short.
    short num_proc_dev_inds = 0;
    for( i = 0; i < this.processDevelopment.length; i++)
    {
      num_proc_dev_inds += this.processDevelopment[i].getColumns().size();
    }
    String[] report_type = new String[num_proc_dev_inds];
    String[] proc_ind_key2 = new String[num_proc_dev_inds];
    short[] pdi_bar_num = new short[num_proc_dev_inds];

    // j is a short because the cell loop further down stores it directly into cell_column.
    short j = 0;
    int idx = 0;
    // The columns of all development definitions go into one flat list. report_type repeats the
    // owning definition's interval on each of its columns so fetchDetails can split them again.
    // Example: two definitions with intervals A and B holding 2 and 1 columns give report_type [A,
    // A, B] and num_proc_dev_inds 3.
    for( i = 0; i < this.processDevelopment.length; i++)
    {
      DataProcessDevelopment elem =
          processDevelopment[i];
      pd_multiple_axes[i] = elem.isMultipleAxes() ? "Y" : "N";
      no_cycles2[i] = elem.getNoCycles();
      report_interval2[i] = elem.getReportInterval();
      pd_lmt_proc_ind_key[i] = elem.getLmtProcIndKey();
      pd_hide_group_key[i] = (short)(elem.isHideGroupKey() ? 1 : 0);

      List<DataProcess.Column> columns = elem.getColumns();
      DataProcess.Column col = null;
      for( j = 0; j < columns.size(); j++)
      {
        report_type[idx] = elem.getReportInterval();
        col = columns.get(j);
        proc_ind_key2[idx] = col.getProcIndKey();
        pdi_bar_num[idx] = col.getBarNum();
        idx++;
      } //j

    } //i

    // percentage development data
    short num_perc_dev_inds = (short)1;
    // Percentage development always sends exactly one entry, taken from the single percDevelopment
    // object.
    String[] proc_ind_key3 = new String[num_perc_dev_inds];
    int[] no_cycles3 = new int[num_perc_dev_inds];

    proc_ind_key3[0] = percDevelopment.getProcIndKey();
    no_cycles3[0] = percDevelopment.getNoCycles();

    // The grid is read up to rowNum by columnNum, so the array from getCells must be at least that
    // large. This first pass only counts the cells that are neither null nor empty, to size the
    // arrays below.
    short rowNum = (short)processDevelopmentComparison.getCellRows();
    short columnNum = (short)processDevelopmentComparison.getCellColumns();
    String[][] cells = processDevelopmentComparison.getCells();
    int cellNums = 0;
    for( i = 0; i < rowNum; i++)
    {
      for( j = 0; j < columnNum; j++)
      {
        if(cells[i][j] != null && !cells[i][j].equals(""))
          cellNums++;
      }
    }

    short num_proc_dc_cls_inds = (short)cellNums;
    String[] proc_ind_key4 = new String[num_proc_dc_cls_inds];
    short[] cell_column = new short[num_proc_dc_cls_inds];
    short[] cell_row = new short[num_proc_dc_cls_inds];

    // The second pass repeats the same test in row-major order and records key, row and column for
    // each filled cell. Example: a 2x2 grid with keys only at [0][1] and [1][0] sends 2 entries
    // with rows [0, 1] and columns [1, 0].
    int index = 0;
    for( i = 0; i < rowNum; i++)
    {
      for( j = 0; j < columnNum; j++)
      {
        if(cells[i][j] != null && !cells[i][j].equals(""))
        {
          proc_ind_key4[index] = cells[i][j];
          cell_row[index] = (short)i;
          cell_column[index] = j;
          index++;
        }
      }
    } // rows


    // -- Call DB function --
    SpaceServersWrapper.getQrAdminServer().getFunctions().w_rd_sdt(
        function_flag, report_def_id, check_cascade, updated, lds_id, folder_id,
        perm_domain_id, owner,
        rep_def_name, rep_def_desc, visual_setup_blob, query_group_id, group_key_id,
        author, created,
        updated_by,

        num_proc_ind_key,
        num_cycle_defs,
        pc_multiple_axes, perc_proc_ind_key, pc_lmt_proc_ind_key,
        pb_between_queries, hide_group_key,
        num_results,

        num_interval_types, num_proc_dev_inds,
        num_perc_dev_inds,
        page_break, cell_rows, cell_columns, no_cycles4,
        pdc_hide_group_key,
        num_proc_dc_cls_inds,
        cf_num,

        proc_ind_key, proc_ind_seq_num, proc_ind_name, proc_ind_shortname,
        proc_ind_limit1, proc_ind_limit2, proc_ind_limit3,
        proc_greater_better,
        proc_ind_min, proc_ind_max, limit_enable,
        report_interval, cycle_name, last_report_time, next_report_time,
        rep_interval,
        rep_granularity, report_active, sel_samples, sel_extend_days,
        sel_interval,
        sel_granularity, prio, rep_exec_offset, rep_regen_offset, rolling,
        rolling_interval,
        rolling_granularity, pci_proc_ind_key, order_by_num, pci_bar_num,

        pd_multiple_axes, no_cycles2,
        report_interval2, pd_lmt_proc_ind_key, pd_hide_group_key, report_type,
        proc_ind_key2, pdi_bar_num,

        proc_ind_key3, no_cycles3,

        proc_ind_key4, cell_column, cell_row,
        cf_values);

    // -- get returns --
    if(function_flag == UPDATE_FORCE)
    {
      // Only an insert takes the id the server assigned and sets created to the returned time;
      // both paths store updated and set updatedBy locally. Seconds are widened to long before
      // multiplying by 1000, so the product cannot overflow int.
      setId(report_def_id.value);
      setCreated(new Date( (long)updated.value * 1000));
    }
    setUpdated(new Date( (long)updated.value * 1000));
    setUpdatedBy(getCurrentUser().getLoginName());
  }


  @Override
  public void insert()
      throws UserException
  {
    // Both flags force: the sent updated time is 0 and the row is written without a dependency
    // check.
    setDetails(UPDATE_FORCE, UPDATE_FORCE);
  }


  @Override
  public void update()
      throws UserException
  {
    // The first save checks dependencies. Only the server error with aplerr 22 and errcod -191 is
    // handled here, by asking the user about existing cycle results; every other
    // ApplicationException is rethrown unchanged.
    try
    {
      setDetails(UPDATE_CHECK, UPDATE_CHECK);
    }
    catch(ApplicationException e)
    {
      if( (e.aplerr != 22) || (e.errcod != -191))
      {
        throw e;
      }
      Navigator nav = Navigator.getNavigator();
      {
        // The cycle names shown in the message are the text after the last run of five blanks in
        // the first error text; for example "x     Daily" gives "Daily". Without such a run
        // lastIndexOf gives -1, so the substring starts at position 4.
        String s = e.aptext[0];
        String blanks = "     ";
        int idx = s.lastIndexOf(blanks);
        s = s.substring(idx + blanks.length());
        String msg = Localizer.localize(this, "msg.delete_report_results",
                                        "There are already results for the {0} cycles.\n" +
                                        "Deleting the cycle will delete the results too.\n" +
                                        "Proceed?",
                                        new Object[]{s});
        int answer = JOptionPane.showConfirmDialog(nav, msg,
                                                   CommonLocalizedTexts
                                                   .getWarnLabel(),
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE);
        // Declining throws away the local edits. forgetDetails must come before fetchDetails,
        // because fetchDetails returns at once while details are still cached.
        if(answer != JOptionPane.YES_OPTION)
        {
          this.forgetDetails();
          this.fetchDetails();
          return;
        }
      }
      // confirmed: save without the cascade check
      setDetails(UPDATE_CHECK, UPDATE_FORCE);
    }
  }


  // w_rd_gdt
  @Override
  public void fetchDetails()
      throws UserException
  {
    // Returns at once while details are cached, so a caller that needs fresh data has to clear the
    // cache first, as update does through forgetDetails.
    if(isDetailsCached())
    {
      return;
    }

    // DATA_FLOW
    // FQ_CLASS = com.talriro.space.qr.data.DataReportDefinition
    // FUNCTION = w_rd_gdt

    // --- IN ----
    int report_def_id = this.getId();
    // --- OUT ---


    StringHolder rep_def_name = new StringHolder();
    // Every result arrives in a CORBA holder; the sequence holders come back as arrays indexed in
    // parallel, matching the arrays that setDetails sends.
    StringHolder rep_def_desc = new StringHolder();

    IntHolder query_group_id = new IntHolder();
    IntHolder qt_id = new IntHolder();
    IntHolder folder_id = new IntHolder();
    IntHolder group_key_id = new IntHolder();
    octet_sequenceHolder visual_setup_blob = new octet_sequenceHolder();
    StringHolder owner = new StringHolder();
    IntHolder perm_domain_id = new IntHolder();

    StringHolder author = new StringHolder();

    IntHolder created = new IntHolder();
    IntHolder updated = new IntHolder();
    StringHolder updated_by = new StringHolder();
    ShortHolder num_proc_ind_key = new ShortHolder();
    ShortHolder num_cycle_defs = new ShortHolder();

    StringHolder pc_multiple_axes = new StringHolder();
    StringHolder perc_proc_ind_key = new StringHolder();
    StringHolder pc_lmt_proc_ind_key = new StringHolder();
    StringHolder pb_between_queries = new StringHolder();
    ShortHolder hide_group_key = new ShortHolder();
    ShortHolder num_results = new ShortHolder();
    ShortHolder num_interval_types = new ShortHolder();
    ShortHolder num_proc_dev_inds = new ShortHolder();
    ShortHolder num_perc_dev_inds = new ShortHolder();
    StringHolder page_break = new StringHolder();
    IntHolder cell_rows = new IntHolder();
    IntHolder cell_columns = new IntHolder();
    IntHolder pdc_no_cycles = new IntHolder();
    ShortHolder pdc_hide_group_key = new ShortHolder();
    ShortHolder num_proc_dc_cls_inds = new ShortHolder();
    ShortHolder cf_num = new ShortHolder();

    string_sequenceHolder proc_ind_key = new string_sequenceHolder();
    long_sequenceHolder proc_ind_seq_num = new long_sequenceHolder();
    string_sequenceHolder proc_ind_name = new string_sequenceHolder();
    string_sequenceHolder proc_ind_shortname = new string_sequenceHolder();

    double_sequenceHolder
        proc_ind_min = new double_sequenceHolder();
    double_sequenceHolder
        proc_ind_max = new double_sequenceHolder();
    double_sequenceHolder
        proc_ind_limit1 = new double_sequenceHolder();
    double_sequenceHolder
        proc_ind_limit2 = new double_sequenceHolder();
    double_sequenceHolder
        proc_ind_limit3 = new double_sequenceHolder();
    string_sequenceHolder proc_greater_better = new string_sequenceHolder();

    string_sequenceHolder report_interval = new string_sequenceHolder();
    string_sequenceHolder cycle_name = new string_sequenceHolder();
    long_sequenceHolder
        last_report_time = new long_sequenceHolder();
    long_sequenceHolder
        next_report_time = new long_sequenceHolder();
    long_sequenceHolder
        rep_interval = new long_sequenceHolder();
    short_sequenceHolder
        rep_granularity = new short_sequenceHolder();
    string_sequenceHolder report_active = new string_sequenceHolder();
    long_sequenceHolder
        sel_samples = new long_sequenceHolder();
    long_sequenceHolder
        sel_extend_days = new long_sequenceHolder();
    long_sequenceHolder
        sel_interval = new long_sequenceHolder();
    short_sequenceHolder
        sel_granularity = new short_sequenceHolder();
    short_sequenceHolder prio = new short_sequenceHolder();
    long_sequenceHolder
        rep_exec_offset = new long_sequenceHolder();
    short_sequenceHolder
        rep_regen_offset = new short_sequenceHolder();

    string_sequenceHolder rolling = new string_sequenceHolder();
    long_sequenceHolder
        rolling_interval = new long_sequenceHolder();
    short_sequenceHolder
        rolling_granularity = new short_sequenceHolder();

    string_sequenceHolder
        pci_proc_ind_key = new string_sequenceHolder();
    short_sequenceHolder
        order_by_num = new short_sequenceHolder();
    short_sequenceHolder
        pci_bar_num = new short_sequenceHolder();

    string_sequenceHolder
        report_interval2 = new string_sequenceHolder();
    long_sequenceHolder
        no_cycles2 = new long_sequenceHolder();
    string_sequenceHolder
        pd_multiple_axes = new string_sequenceHolder();
    string_sequenceHolder
        pd_lmt_proc_ind_key = new string_sequenceHolder();
    short_sequenceHolder pd_hide_group_key = new short_sequenceHolder();
    string_sequenceHolder report_type = new string_sequenceHolder();
    string_sequenceHolder proc_ind_key2 = new string_sequenceHolder();
    short_sequenceHolder pdi_bar_num = new short_sequenceHolder();
    string_sequenceHolder proc_ind_key3 = new string_sequenceHolder();
    long_sequenceHolder no_cycles3 = new long_sequenceHolder();
    string_sequenceHolder proc_ind_key4 = new string_sequenceHolder();
    short_sequenceHolder cell_column = new short_sequenceHolder();
    short_sequenceHolder cell_row = new short_sequenceHolder();
    string_sequenceHolder
        limit_enable = new string_sequenceHolder();
    string_sequenceHolder cf_values = new string_sequenceHolder();

    // -- Call DB function --
    SpaceServersWrapper.getQrAdminServer().getFunctions().w_rd_gdt(
        report_def_id, rep_def_name, rep_def_desc, query_group_id, qt_id,
        folder_id, group_key_id,
        visual_setup_blob, owner, perm_domain_id, author, created, updated,
        updated_by, num_proc_ind_key,
        num_cycle_defs,

        pc_multiple_axes, perc_proc_ind_key, pc_lmt_proc_ind_key,
        pb_between_queries, hide_group_key,
        num_results,
        num_interval_types, num_proc_dev_inds,
        num_perc_dev_inds,
        page_break, cell_rows, cell_columns, pdc_no_cycles,
        pdc_hide_group_key,
        num_proc_dc_cls_inds,
        cf_num,

        proc_ind_key, proc_ind_seq_num, proc_ind_name, proc_ind_shortname,
        proc_ind_limit1, proc_ind_limit2, proc_ind_limit3,
        proc_greater_better, proc_ind_min, proc_ind_max, limit_enable,
        report_interval, cycle_name,
        last_report_time, next_report_time, rep_interval, rep_granularity,
        report_active,
        sel_samples, sel_extend_days, sel_interval, sel_granularity, prio,
        rep_exec_offset, rep_regen_offset,
        rolling, rolling_interval, rolling_granularity,

        pci_proc_ind_key, order_by_num, pci_bar_num,

        report_interval2, no_cycles2, pd_multiple_axes, pd_lmt_proc_ind_key,
        pd_hide_group_key,
        report_type, proc_ind_key2, pdi_bar_num,

        proc_ind_key3, no_cycles3, proc_ind_key4, cell_column, cell_row,
        cf_values);

    // -- set values --
    this.setDivision(perm_domain_id.value);

    // setQueryGroupId also clears the cached query group and template, so the filters below
    // resolve the group for the id just read.
    this.setOwner(new User(owner.value));
    this.setName(rep_def_name.value);
    this.setDescription(rep_def_desc.value);
    this.setQueryGroupId(query_group_id.value, qt_id.value, folder_id.value);
    this.setGroupKeyId(group_key_id.value);
    this.visualReportSetup.setDataAsByteArray(visual_setup_blob.value);

    // Times come back in seconds and are widened to long before multiplying by 1000.
    setUpdated(new Date( (long)updated.value * 1000));
    setUpdatedBy(updated_by.value);

    // process indices (key, name, etc)

    Map<String, DataProcIndex> procInds = null;
    // A failure here is logged and passed on, so no partial details are cached.
    try
    {
      procInds = SpaceCalculator.getProcessIndexMap();
    }
    catch(UserException ue)
    {
      log4j.warn("", ue);
      throw ue;
    }

    // The type filters below depend on whether the query group has attributive queries; when no
    // group is found the report counts as non-attributive.
    DataQueryGroup qg = getQueryGroup(); // this can hinder performance a lot!
    boolean attributive = false;
    if(qg != null)
      attributive = qg.hasAttributiveQueries();

    List<DataProcessIndex> newProcInds = new CamVector<DataProcessIndex>();
    DataProcIndex pi = null;

    // When the process index map is null, no process index is kept, no comparison or development
    // column is kept, and every listed grid cell stays at NONE_PROC_INDEX_NAME.
    if(procInds != null)
    {
      // create new process indexes
      for(int i = 0; i < num_proc_ind_key.value; i++)
      {
        pi = procInds.get(proc_ind_key.value[i]);
        // A key is kept only if the process index map knows it and its type fits the query group.
        // An attributive group drops VARIABLE indexes; any other group, including no group, drops
        // ATTRIBUTIVE ones.
        if( (pi != null) &&
           ( (attributive && (pi.getProcessIndexType() != ProcessIndexType.VARIABLE)) ||
            ( (!attributive) && (pi.getProcessIndexType() != ProcessIndexType.ATTRIBUTIVE))))
        {
          // The display format comes from the global process index map; key, names, limits and the
          // greater-is-better flag come from the stored row.
          DataProcessIndex elem = new DataProcessIndex();
          elem.setFormat(pi.getFormat());

          elem.setKey(proc_ind_key.value[i]);
          elem.setIndexName(proc_ind_name.value[i]);
          elem.setShortName(proc_ind_shortname.value[i]);
          // Positions 0 to 2 of the five-character flag string written by setDetails select limit1
          // to limit3, position 3 min and position 4 max. Example: "NYNYN" keeps only limit2 and
          // min, and the others become null. The string must have all five characters.
          char[] limitEnable = limit_enable.value[i].toCharArray();
          elem.setMin( (limitEnable[3] == 'N') ? null :
                      new Double(proc_ind_min.value[i]));
          elem.setMax( (limitEnable[4] == 'N') ? null :
                      new Double(proc_ind_max.value[i]));
          elem.setLimit1( (limitEnable[0] == 'N') ? null :
                         new Double(proc_ind_limit1.value[i]));
          elem.setLimit2( (limitEnable[1] == 'N') ? null :
                         new Double(proc_ind_limit2.value[i]));
          elem.setLimit3( (limitEnable[2] == 'N') ? null :
                         new Double(proc_ind_limit3.value[i]));
          // Only an exact "Y" means greater is better; any other text reads as false.
          elem.setGreaterBetter(proc_greater_better.value[i].equals("Y"));
          newProcInds.add(elem);
        }
      } //i
    } //if

    // connect process indices to report definition
    setProcessIndexes(newProcInds);

    // populate reportCycles Array
    reportCycles = new DataReportCycle[num_cycle_defs.value];
    // The stored cycles replace the built-in defaults completely. A last report time of 0 or less
    // becomes null, matching the 0 that setDetails sends for a missing time.
    for(int i = 0; i < num_cycle_defs.value; i++)
    {
      reportCycles[i] = new DataReportCycle();
      DataReportCycle elem = reportCycles[i];
      elem.setInterval(report_interval.value[i]);
      elem.setCycleName(cycle_name.value[i]);
      elem.setLastReportTime(
          last_report_time.value[i] <= 0 ? null : new Date( (long)last_report_time.value[i] * 1000));
      elem.setNextReportTime(new Date( (long)next_report_time.value[i] * 1000));
      elem.setRepInterval(rep_interval.value[i]);
      elem.setRepGranularity(ReportGranularity.getValue(rep_granularity.
          value[i]));
      elem.setReportActive(report_active.value[i].equals("Y"));
      elem.setSelSamples(sel_samples.value[i]);
      elem.setExtendDays(sel_extend_days.value[i]);
      elem.setSelInterval(sel_interval.value[i]);
      elem.setSelGranularity(ReportGranularity.getValue(sel_granularity.value[
          i]));
      // The stored short priority is wrapped again as a ComposedReportPriority.
      elem.setPrio(new ComposedReportPriority(prio.value[i]));
      elem.setReportOffset( rep_exec_offset.value[i]);
      elem.setReportRegenOffset(rep_regen_offset.value[i]);
      // The rolling flag is compared ignoring case, unlike the other Y/N flags read in this
      // method.
      elem.setRolling(rolling.value[i].equalsIgnoreCase("Y"));
      elem.setRollingInterval( rolling_interval.value[i]);
      elem.setRollingGranularity(ReportGranularity.getValue(rolling_granularity.
          value[i]));
    } //i

    // process comparison data

    processComparison.setMultipleAxes(pc_multiple_axes.value.equals("Y"));
    processComparison.setPercProcIndKey(perc_proc_ind_key.value);
    processComparison.setLmtProcIndKey(pc_lmt_proc_ind_key.value);
    processComparison.setPbBetweenQueries(pb_between_queries.value.equals("Y"));
    processComparison.setHideGroupKey(hide_group_key.value != 0);

    CamVector<DataProcess.Column> procCompCols = new CamVector<DataProcess.Column>();

    if(procInds != null)
    {
      for(int i = 0; i < num_results.value; i++)
      {
        // The test keeps a column when its key is in the map with a type that fits the query
        // group, or when the map does not know the key and DataProcess.isAdditionalPI accepts it.
        // Example: in a non-attributive report an ATTRIBUTIVE key is dropped, and an unknown key
        // passes only if it is an additional index.
        pi = procInds.get(pci_proc_ind_key.value[i]);

        // The column is valid if its process index type fits the query group
        // (attributive or variable) or it is an additional process index key.

        if( ( (pi == null) ||
             ( (attributive && (pi.getProcessIndexType() != ProcessIndexType.VARIABLE)) ||
              ( (!attributive) && (pi.getProcessIndexType() != ProcessIndexType.ATTRIBUTIVE)))) &&
           ( (pi != null) ||
            (DataProcess.isAdditionalPI(pci_proc_ind_key.value[i]))))
        {
          DataProcessComparison.ColumnComparison elem =
              new DataProcessComparison.ColumnComparison();

          elem.setProcIndKey(pci_proc_ind_key.value[i]);
          elem.setOrderByNum(order_by_num.value[i]);
          elem.setBarNum(pci_bar_num.value[i]);
          procCompCols.add(elem);
        }
      } //i
    } //if

    // set the columns
    processComparison.setColumns(procCompCols);

    // process development data
    processDevelopment = new DataProcessDevelopment[num_interval_types.value];

    {
      // pdiColIdx walks the flat column arrays across all definitions. The while loop takes
      // columns as long as their report_type equals the current interval, so the rows must be
      // grouped by interval in the same order as the definitions. Example: intervals [A, B] with
      // report_type [A, A, B] give A two columns and B one; columns out of that order are not
      // assigned.
      int pdiColIdx = 0;
      String repInt = null;
      for(int i = 0; i < num_interval_types.value; i++)
      {
        processDevelopment[i] = new DataProcessDevelopment();
        DataProcessDevelopment elem = processDevelopment[
            i];
        repInt = report_interval2.value[i];
        elem.setReportInterval(repInt);
        elem.setNoCycles( no_cycles2.value[i]);
        elem.setMultipleAxes(pd_multiple_axes.value[i].equals("Y"));
        elem.setHideGroupKey(pd_hide_group_key.value[i] != 0);
        elem.setLmtProcIndKey(pd_lmt_proc_ind_key.value[i]);

        CamVector<DataProcess.Column> columns = new CamVector<DataProcess.Column>();
        while( (pdiColIdx < num_proc_dev_inds.value) &&
              (report_type.value[pdiColIdx].equals(repInt)))
        {
          if(procInds != null)
          {
            pi = procInds.get(proc_ind_key2.value[pdiColIdx]);
            // This is the reverse form of the filter above: a known key whose type is the excluded
            // one is skipped, while a key missing from the map is kept without the
            // additional-index test used for comparison columns.
            if( (pi != null) &&
               ( (attributive && (pi.getProcessIndexType() == ProcessIndexType.VARIABLE)) ||
                ( (!attributive) && (pi.getProcessIndexType() == ProcessIndexType.ATTRIBUTIVE))))
            {
              // skip process indexes whose type does not fit the query group
            }
            else
            {
              DataProcess.Column col = new DataProcess.Column();
              col.setProcIndKey(proc_ind_key2.value[pdiColIdx]);
              col.setBarNum(pdi_bar_num.value[pdiColIdx]);
              columns.add(col);
            } //if
          } //procInds
          // The index moves on even when a column is skipped or the map is null, so the next
          // definition starts at its own first column.
          ++pdiColIdx;
        } // pdiColIdx
        elem.setColumns(columns);
      } //i
    }

    // percentage development data
    DataPercDevelopment percDev = new DataPercDevelopment();
    // Only the first percentage row is read; when the server returns none, a new default
    // DataPercDevelopment is set instead.
    if(num_perc_dev_inds.value > 0)
    {
      percDev.setProcIndKey(proc_ind_key3.value[0]);
      percDev.setNoCycles( no_cycles3.value[0]);
    }
    setPercDevelopment(percDev);

    processDevelopmentComparison.setPageBreak(page_break.value.equals("Y"));
    processDevelopmentComparison.setCellRows(cell_rows.value);
    processDevelopmentComparison.setCellColumns(cell_columns.value);
    processDevelopmentComparison.setHideGroupKey(pdc_hide_group_key.value != 0);
    processDevelopmentComparison.setNoCycles(pdc_no_cycles.value);

    // A new grid of the stored size. Cells not listed stay null; each listed cell starts as
    // NONE_PROC_INDEX_NAME and gets its key only when the map is present and the key fits the
    // group or is unknown to the map. Stored coordinates must lie inside cell_rows by
    // cell_columns.
    String[][] cells = new String[cell_rows.value][cell_columns.value];

    for(int i = 0; i < num_proc_dc_cls_inds.value; i++)
    {
      cells[cell_row.value[i]][cell_column.value[i]] = LayoutDevComparisonEditPanel.
          NONE_PROC_INDEX_NAME;
      if(procInds != null)
      {
        // The cell is not filled with this proc. index if its type does not
        // fit the query group.
        pi = procInds.get(proc_ind_key4.value[i]);
        if( (pi == null) ||
           ( (attributive && (pi.getProcessIndexType() != ProcessIndexType.VARIABLE)) ||
            ( (!attributive) && (pi.getProcessIndexType() != ProcessIndexType.ATTRIBUTIVE))))
        {
          cells[cell_row.value[i]][cell_column.value[i]] = proc_ind_key4.value[
              i];
        } //if
      } //if
    } //i
    processDevelopmentComparison.setCells(cells);

    // The loaded custom field values replace the current ones; getCFValues falls back to 50 empty
    // strings only when this field is null.
    setCFValues(cf_values.value);

    // --- set the state variable ---
    setDetailsCached(true);
  }


  // DataObject
  @Override
  public String[] getColumnHeaders()
  {
    return ClassIdentifiers.DATA_FIELDS_DATA_REPORT_DEFINITION;
  }


  @Override
  public Object getColumnValue(int index)
  {

    // Any index outside 0 to 8 returns the text "wrong index" instead of throwing.
    switch(index)
    {

      case 0:
        return getId(); //id
      case 1:
        return getName(); //reportDefinitionName
      case 2:
        return getDescription(); //reportDefinitionDesc
      case 3:
        return getOwner().getLoginName(); //owner
      case 4:
        return getDivision().getName(); //permissionDomain
      case 5:
        return getAuthor(); //author
      case 6:
        return getCreated(); //created
      case 7:
        return getUpdated(); //updated
      case 8:
        return getUpdatedBy(); //updatedBy
    }
    return "wrong index";
  }


  @Override
  public boolean isParent()
  {
    // Always true, since every definition has the results and schedule nodes built by getChildren.
    return true;
  }


  /**
   * Get the identifier of the log data source that this report definition is
   * connected to. This is retrieved from parent structure.
   */
  public int getLdsId()
  {
    return this.getParentLds().getId();
  }


  /**
   * Get the identifier of the folder that this report definition is currently
   * in. This is retrieved from parent structure.
   */
  public int getFolderId()
  {
    return this.getParentLdsFolder().getId();
  }


  /**
   * Set query group identifier for this report definition.
   * @param newQueryGroupId A valid identifier or -1 to detach from query group
   * @param parentQtId Identifier of query template that is parent for query
   * group
   * @param parentFolderId Identifier of folder that is parent for query group
   * which is going to be attached to report.
   */
  public void setQueryGroupId(int newQueryGroupId, int parentQtId,
                              int parentFolderId)
  {
    this.queryGroupId = newQueryGroupId;
    // Gather path fragments for query group location for later use. The path
    // for query group is [query template, folder, ..., parent folder]
    this.queryGroupQtId = parentQtId;
    this.queryGroupFolderId = parentFolderId;

    // Signal that query group needs to be fetched from data area.
    this.queryGroup = null;
    this.queryTemplate = null;
  }


  /**
   * <p>Get query group identifier condition for this report
   * defintion. This fetches details of whether a query group is connected, and
   * if so, it's identifier. An identifier less than zero means that this report
   * definition is not connected to any query group.</p>
   * @return A valid integer identifier or negative value if
   * this report
   * definition is not connected to any query group.
   */
  int getQueryGroupId()
  {
    this.fetchDetailsExt();
    return this.queryGroupId;
  }


  /**
   * Sets the group key identifier for this report definition. This identifies
   * the key that is used as grouping parameter for this report. Zero means
   * that no group key is used.
   */
  public void setGroupKeyId(int newGroupKeyId)
  {
    this.groupKeyId = newGroupKeyId;
  }


  /**
   * Get the group key that is used by this report definition. This fetches
   * details about this report definition if necessary.
   */
  public int getGroupKeyId()
  {
    this.fetchDetailsExt();
    return this.groupKeyId;
  }


  /**
   * Set customer field values that should be used with this report definition.
   */
  public void setCFValues(String[] newValues)
  {
    cfValues = newValues;
  }


  /**
   * Get customer field values that are set for this report definition.
   */
  public String[] getCFValues()
  {
    this.fetchDetailsExt();
    // Creates 50 empty strings when no values were loaded or set, so setDetails always sends a
    // full array. The field's own array is returned, so changes a caller makes to it are saved
    // with the next update.
    if(cfValues == null)
    {
      cfValues = new String[50];
      java.util.Arrays.fill(cfValues, "");
    }
    return cfValues;
  }


  /**
   * Sets the visual report setup object for this report definition.
   */
  public void setVisualReportSetup(DataVisualReportSetup newValue)
  {
    // A null argument becomes a new empty setup, so setDetails and clone can call methods on the
    // field without a null check.
    if(newValue == null)
    {
      this.visualReportSetup = new DataVisualReportSetup();
    }
    else
    {
      this.visualReportSetup = newValue;
    }
  }


  /**
   * Returns the visual report setup object for this report definition.
   */
  public DataVisualReportSetup getVisualReportSetup()
  {
    this.fetchDetailsExt();
    return this.visualReportSetup;
  }


  /**
   * Sets the process index vector for this report definition. The vector should
   * contain DataProcessIndex objects.
   */
  public void setProcessIndexes(List<DataProcessIndex> newValue)
  {
    // A null argument becomes an empty CamVector, so the size and get calls in setDetails and the
    // paste code always have a list to work on.
    if(newValue == null)
    {
      this.processIndexes = new CamVector<DataProcessIndex>();
    }
    else
    {
      this.processIndexes = newValue;
    }
  }


  /**
   * Returns the vector of process index objects for this report definition.
   */
  public List<DataProcessIndex> getProcessIndexes()
  {
    this.fetchDetailsExt();
    return this.processIndexes;
  }


  /**
   * Returns the report cycle array for this report definition.
   */
  public DataReportCycle[] getReportCycles()
  {
    this.fetchDetailsExt();
    return reportCycles;
  }


  /**
   * Sets the report cycle array for this report definition.
   */
  public void setReportCycles(DataReportCycle[] newReportCycles)
  {
    // A null argument becomes an empty array, not the built-in cycles that the field holds at
    // construction.
    if(newReportCycles == null)
    {
      this.reportCycles = new DataReportCycle[0];
    }
    else
    {
      this.reportCycles = newReportCycles;
    }
  }


  /**
   * Sets the comparison information for this report definition.
   */
  public void setProcessComparison(DataProcessComparison newValue)
  {
    // A null argument becomes a new empty comparison, keeping the field non-null for setDetails,
    // clone and doPaste.
    if(newValue == null)
    {
      processComparison = new DataProcessComparison();
    }
    else
    {
      processComparison = newValue;
    }
  }


  /**
   * Returns the comparison information for this report definition.
   */
  public DataProcessComparison getProcessComparison()
  {
    this.fetchDetailsExt();
    return this.processComparison;
  }


  /**
   * Sets the process development data for this report definition.
   */
  public void setProcessDevelopment(DataProcessDevelopment[] newValue)
  {
    // A null argument becomes an empty array, so setDetails sends zero interval types.
    if(newValue == null)
    {
      processDevelopment = new DataProcessDevelopment[0];
    }
    else
    {
      processDevelopment = newValue;
    }
  }


  /**
   * Returns the process development data for this report definition.
   */
  public DataProcessDevelopment[] getProcessDevelopment()
  {
    this.fetchDetailsExt();
    return this.processDevelopment;
  }


  /**
   * Sets the percentage development data for this report definition.
   */
  public void setPercDevelopment(DataPercDevelopment newValue)
  {
    // A null argument becomes a new default object, so setDetails can always read one key and one
    // cycle count.
    if(newValue == null)
    {
      this.percDevelopment = new DataPercDevelopment();
    }
    else
    {
      this.percDevelopment = newValue;
    }
  }


  /**
   * Returns the percentage development data for this report definition.
   */
  public DataPercDevelopment getPercDevelopment()
  {
    this.fetchDetailsExt();
    return this.percDevelopment;
  }


  /**
   * Set definition for process development comparison report.
   */
  public void setProcessDevComparison(DataProcessDevComparison newValue)
  {
    this.processDevelopmentComparison = newValue;
  }


  /**
   * Get definition for process development comparison report.
   */
  public DataProcessDevComparison getProcessDevComparison()
  {
    this.fetchDetailsExt();
    return this.processDevelopmentComparison;
  }


  /**
   * Get query template that this report definition is based on. This call may
   * be slow for query groups deep in the query template structure.
   * @return A query template instance or null if it can't be found.
   */
  public DataQueryTemplate getQueryTemplate()
  {
    // Returns the cached template; otherwise getQueryGroup sets it as a side effect, and it stays
    // null when the group is not found.
    if(queryTemplate != null)
    {
      return queryTemplate;
    }

    // Calling this should populate queryTemplate as side effect.
    getQueryGroup();
    return queryTemplate;
  }


  /**
   * <p>Get query group that is connected to this report definition. If
   * necessary, makes some fetch from database server.</p>
   * @return A query group instance or null if it can't be found or an error
   * happens when trying to find out query group location.
   */
  public DataQueryGroup getQueryGroup()
  {
    // Returns the cached group. A null cache, after a failed search or after setQueryGroupId,
    // starts a new search on each call.
    if(queryGroup != null)
    {
      return queryGroup;
    }

    try
    {
      // Get the full path of the query group that stays under query template
      // in log data structure. The query group may be in folder
      // hierarchy.
      IntHolder folder_num = new IntHolder(1);
      // i_parent_folders is asked about one folder, the query group's own folder, and returns its
      // parent folder identifiers in parent_folder_id.
      IntHolder all_parent_folders = new IntHolder();
      int[] folder_id = new int[]{queryGroupFolderId};
      long_sequenceHolder num_parent_folders = new
                                               long_sequenceHolder();
      long_sequenceHolder parent_folder_id = new
                                             long_sequenceHolder();
      string_sequenceHolder folder_name = new
                                          string_sequenceHolder();

      // DATA_FLOW
      // FQ_CLASS = com.talriro.space.qr.data.DataReportDefinition
      // FUNCTION = i_parent_folders
      SpaceServersWrapper.getAppServer().getFunctions().i_parent_folders(
          folder_num,
          all_parent_folders, folder_id, num_parent_folders,
          parent_folder_id,
          folder_name);

      // Save the new parent folder identifiers for later use.
      queryGroupParentFoldersId = parent_folder_id.value;

      // The full path it an array starting from the end:
      // [Group Id, -3, query template Id, query template node Id, folder Id,
      // parent folder Id(s) ...]
      int[] idPath = new int[queryGroupParentFoldersId.length + 5];
      // Example: with parent folders [7, 3] idPath has 7 entries, [group, -3, template, template
      // node, folder, 7, 3], and the walk below starts with 3 among the children of the log data
      // source.
      idPath[0] = queryGroupId;
      idPath[1] = -3;
      idPath[2] = queryGroupQtId;
      idPath[3] = FixedNodeId.QUERY_TEMPLATE_NODE_ID.getId();
      idPath[4] = queryGroupFolderId;
      System.arraycopy(queryGroupParentFoldersId, 0, idPath, 5,
                       queryGroupParentFoldersId.length);

      // Get objects under log data structure and walk down in their structure
      // until the final query group object is found. Any of this calls to
      // database may be very slow.
      DataObject curParent = getParentLds();
      List<DataObject> childVect = null;
      // Each level looks for the child whose id equals the next path entry, moving from the end of
      // idPath toward index 0; the labeled continue goes to the next level once a match is found.
      // A level without a match sets curParent to null and stops the walk. Each getChildren call
      // may fetch from the server.
      walk: for(int i = idPath.length - 1; i >= 0; i--)
      {
        childVect = curParent.getChildren();
        for(int j = 0; j < childVect.size(); j++)
          if(childVect.get(j).getId() == idPath[i])
          {
            curParent = childVect.get(j);
            continue walk;
          }
        curParent = null;
        break;
      }
      // If all nodes on the path were found, the query group is found too.
      if(curParent != null)
      {
        // The last node reached is cast to DataQueryGroup, so idPath[0] has to identify a query
        // group node. The template is taken from that group and cached together with it.
        queryGroup = (DataQueryGroup)curParent;
        queryTemplate = queryGroup.getQueryTemplate();
      }
      return queryGroup;
    }
    catch(UserException ex)
    {
      // A server error is logged and treated as no query group: both caches are cleared and null
      // is returned.
      log4j.warn("", ex);
      // Assume that there's no query group any more in that case.
      queryTemplate = null;
      queryGroup = null;
    }
    return null;
  }


  /**
   * The labels are localized once when the class loads. They serve both as display text and as the
   * keys that canPaste and doPaste look up with binary search.
   */
  private static final String PA_VISUAL_REPORT_SETUP = Localizer.localize(
      DataReportDefinition.class, "label.visula_report_setup",
      "Visual Report Setup");
  private static final String PA_PROCESS_INDEXES = Localizer.localize(
      DataReportDefinition.class, "label.process_indexes",
      "Process Indexes");
  private static final String PA_SECURITY = Localizer.localize(
      DataReportDefinition.class, "label.owner_division",
      "Owner and Division");
  private static final String PA_CYCLES = Localizer.localize(
      DataReportDefinition.class, "label.report_cycles",
      "Report Cycles");
  private static final String PA_LAYOUT = Localizer.localize(
      DataReportDefinition.class, "label.report_layouts",
      "Report Layouts");
  private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO;
  /**
   * Base attribute list without custom fields; it holds the same five labels in the same order as
   * PASTEABLE_ATTRIBUTES_WO_CF below.
   */
  private static final PasteAttributesInfo[]
      PASTEABLE_ATTRIBUTES_INFO_WO_CF =
      new PasteAttributesInfo[]{
      new PasteAttributesInfo(PA_VISUAL_REPORT_SETUP, false),
      new PasteAttributesInfo(PA_PROCESS_INDEXES, false),
      new PasteAttributesInfo(PA_CYCLES, false),
      new PasteAttributesInfo(PA_LAYOUT, false),
      new PasteAttributesInfo(PA_SECURITY, false)};

  private static final String[] PASTEABLE_ATTRIBUTES;
  private static final String[] PASTEABLE_ATTRIBUTES_WO_CF =
      new String[]{
      PA_VISUAL_REPORT_SETUP,
      PA_PROCESS_INDEXES,
      PA_CYCLES,
      PA_LAYOUT,
      PA_SECURITY};
  /**
   * Custom field attributes are inserted from position 2, after visual report setup and process
   * indexes. doPaste passes the same position to CustomFieldsManager so the fields map back to the
   * same entries.
   */
  private static final int FIRST_CF_PASTE_ATTR_IDX = 2;

  /**
   * Runs once at class load. It must follow the label and base-list constants above, because
   * static initializers run in textual order.
   */
  static
  {
    // Insert pasteable attributes for custom fields to proper location.
    PASTEABLE_ATTRIBUTES = CustomFieldsManager.insertCFPasteableAttributes(
        PASTEABLE_ATTRIBUTES_WO_CF,
        FIRST_CF_PASTE_ATTR_IDX, (short)100
        );
    PASTEABLE_ATTRIBUTES_INFO =
        CustomFieldsManager.insertCFPasteableAttributesInfo(
        PASTEABLE_ATTRIBUTES_INFO_WO_CF,
        FIRST_CF_PASTE_ATTR_IDX, false, (short)100);
  }


  @Override
  public PasteAttributesInfo[] getPasteableAttributes()
  {
    return PASTEABLE_ATTRIBUTES_INFO;
  }


  @Override
  public VetoDescription canPaste(IPasteAttributes template,
                                  String[] attributes,
                                  Hashtable<String, Object> mementoHolder,
                                  Component theParent)
      throws Exception
  {
    // The checks run in a fixed order and the first failure wins: template type, write permission,
    // attribute names, pasting onto itself, then owner and division when security is included.
    // Null means the paste may go ahead; otherwise a PasteAttributesErrorEntry carries this
    // definition's id, name and the message.
    boolean error = false;
    this.fetchDetailsExt();
    String errorMessage = null;

    if(!(((DataObject)template).getRealObject() instanceof DataReportDefinition))
    {
      error = true;
      errorMessage = PasteAttributesErrorMessages.TEMPLATE_MISSMATCH;
    }

    if(!error)
    {
      if(!this.isWriteAllowed())
      {
        error = true;
        errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
      }
    }

    if(!error)
    {
      // Every requested attribute must be one of the known labels, custom field labels included;
      // an empty request passes this check.
      if(!java.util.Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(
                               java.util.Arrays.asList(attributes)))
      {
        error = true;
        errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
      }
    }

    if(!error)
    {
      DataReportDefinition source = (DataReportDefinition)(
          (DataObject)template).getRealObject();
      source.fetchDetailsExt();
      // The same id on both sides means source and target are the same definition.
      if(getId() == source.getId())
      {
        error = true;
        errorMessage = PasteAttributesErrorMessages.PASTE_ON_ITSELF;
      }
    }

    // The caller's array is sorted in place, because the binarySearch calls below need sorted
    // input.
    if(!error)
      java.util.Arrays.sort(attributes);

    if(!error && (java.util.Arrays.binarySearch(attributes, PA_SECURITY) >= 0))
    {
      DataReportDefinition source =
          (DataReportDefinition)((DataObject)template).getRealObject();
      // The owner change is checked only when the owners differ, and the division check runs only
      // if the owner check did not fail; both permission checks are made against the source's
      // division.
      if(!getOwner().equals(source.getOwner()))
      {
        if(!isOwnerChangeAllowed(source.getDivision()))
        {
          error = true;
          errorMessage = PasteAttributesErrorMessages.
                         OWNER_CHANGE_NOT_ALLOWED;
        }
      }
      if(!error)
      {
        if(!getDivision().equals(source.getDivision()))
        {
          if(!isDivisionChangeAllowed(source.getDivision()))
          {
            error = true;
            errorMessage = PasteAttributesErrorMessages.
                           DIVISION_CHANGE_NOT_ALLOWED;
          }
        }
      }
    }

    return error ?
        new PasteAttributesErrorEntry(getId(), getName(), errorMessage) : null;
  }


  @Override
  public void doPaste(IPasteAttributes template, String[] attributes,
                      String revComment, Hashtable<String, Object> mementoHolder)
      throws Exception
  {
    // Copies the selected attribute groups from the source's real object, then saves this
    // definition once. Process indexes are replaced before the layouts are copied, so references
    // to dropped indexes are cleaned from the old layouts first, and indexes needed by copied
    // layouts are added afterwards.
    DataReportDefinition source =
        (DataReportDefinition)((DataObject)template).getRealObject();
    // Sorting is needed for the binarySearch calls below; it also sorts the caller's array.
    java.util.Arrays.sort(attributes);

    if(java.util.Arrays.binarySearch(attributes, PA_VISUAL_REPORT_SETUP) >= 0)
    {
      this.visualReportSetup = source.visualReportSetup.clone();
    }

    if(java.util.Arrays.binarySearch(attributes, PA_PROCESS_INDEXES) >= 0)
    {
      // list ends up holding the indexes this definition had that the source lacks, as judged by
      // equals in removeAll. Example: this has A and B and the source has B and C, so list is [A],
      // the new list is clones of B and C, and A is then removed from the current layouts.
      ArrayList<DataProcessIndex> list = new ArrayList<DataProcessIndex>(this.
          processIndexes);
      list.removeAll(source.processIndexes);
      this.processIndexes.clear();

      for(int i = 0; i < source.processIndexes.size(); i++)
      {
        this.processIndexes.add(source.processIndexes.get(i).clone());
      }
      removeProcIndsFromLayouts(list.iterator());
    }

    // Runs on every paste with the full attribute lists and start position 2, so
    // CustomFieldsManager can pick out the selected custom fields; the target array passed is the
    // cfValues field itself.
    CustomFieldsManager.pasteCustomerFields(
        source.getCFValues(), cfValues,
        attributes, PASTEABLE_ATTRIBUTES, FIRST_CF_PASTE_ATTR_IDX, (short)100);

    if(java.util.Arrays.binarySearch(attributes, PA_CYCLES) >= 0)
    {
      // getReportCycles loads the source's details if needed; each cycle is cloned so the two
      // definitions share none.
      DataReportCycle[] sourceCycles = source.getReportCycles();
      this.reportCycles = new DataReportCycle[sourceCycles.length];
      for(int i = 0; i < sourceCycles.length; i++)
      {
        this.reportCycles[i] = sourceCycles[i].clone();
      }
    }

    if(java.util.Arrays.binarySearch(attributes, PA_LAYOUT) >= 0)
    {
      this.percDevelopment = source.percDevelopment.clone();
      this.processComparison = source.processComparison.clone();
      // After the comparison is copied, an additional-index column is kept only if its key is
      // among this definition's own sort columns, built from its group key and query template. The
      // loop runs backwards so removing by index skips nothing. Example: a copied "_GK_" column is
      // removed when this definition's group key is 0.
      List<DataProcess.Column> procCompColumns = this.processComparison.
          getColumns();
      List<DataProcessIndex> v =
          getAvailableSortColumns(this.getGroupKeyId(),
                                  this.getQueryTemplate());
      ArrayList<String> sortColProcIndKeys = new ArrayList<String>(v.size());
      for(DataProcessIndex procind : v)
        sortColProcIndKeys.add(procind.getKey());
      for(int i = procCompColumns.size() - 1; i >= 0; i--)
      {
        DataProcess.Column column =
            procCompColumns.get(i);
        if(DataProcess.isAdditionalPI(column.getProcIndKey()) &&
           !sortColProcIndKeys.contains(column.getProcIndKey()))
        {
          procCompColumns.remove(i);
        }

      }
      this.processDevelopmentComparison = source.
          processDevelopmentComparison.clone();
      this.processDevelopment[0] =
           source.processDevelopment[0].clone();
       this.processDevelopment[1] =
           source.processDevelopment[1].clone();
       this.processDevelopment[2] =
           source.processDevelopment[2].clone();
       this.processDevelopment[3] =
           source.processDevelopment[3].clone();

       // Adds here any process index that the copied layouts use but this list lacks, cloned from
       // the source.
       addNeededProcInds(source);
    }

    if(java.util.Arrays.binarySearch(attributes, PA_SECURITY) >= 0)
    {
      // Owner and division are copied as new objects built from the source's values.
      this.setOwner(new User(source.getOwner()));
      this.setDivision(new Division(source.getDivision()));
    }

    // One save after all the selected groups have been copied.
    this.updateExt();
  }


  private void addNeededProcInds(DataReportDefinition source)
  {
    // Collects the keys used by comparison columns, development-comparison cells, the percentage
    // key and the columns of the first four development definitions. For each key not yet in
    // processIndexes, matching source entries are cloned in; a key the source lacks adds nothing,
    // and null cells are skipped.
    List<DataProcess.Column> procCompColumns = this.processComparison.
        getColumns();
    for(int i = 0; i < procCompColumns.size(); i++)
    {
      DataProcess.Column column = procCompColumns.get(i);
      if(!foundProcInd(column.getProcIndKey()))
      {
        this.addProcInd(column.getProcIndKey(), source);
      }

    }
    String[][] procDevCompProcIndKeys = this.processDevelopmentComparison.
        getCells();
    for(int i = 0; i < procDevCompProcIndKeys.length; i++)
    {
      for(int j = 0; j < procDevCompProcIndKeys[i].length; j++)
      {
        String s = procDevCompProcIndKeys[i][j];
        if(s != null && !foundProcInd(s))
          this.addProcInd(s, source);
      }
    }
    String percDevProcIndKey = this.percDevelopment.getProcIndKey();
    if(!foundProcInd(percDevProcIndKey))
      this.addProcInd(percDevProcIndKey, source);

    for(int i = 0; i < 4; i++)
    {
      List<DataProcess.Column> procDevColumns = this.processDevelopment[i].
          getColumns();
      for(int j = 0; j < procDevColumns.size(); j++)
      {
        DataProcess.Column column =
            procDevColumns.get(j);
        if(!foundProcInd(column.getProcIndKey()))
        {
          this.addProcInd(column.getProcIndKey(), source);
        }
      }
    }
  }


  private void addProcInd(String string, DataReportDefinition source)
  {
    // Adds a clone of every source entry with the given key, so duplicate entries in the source
    // become duplicates here too.
    for(int i = 0; i < source.processIndexes.size(); i++)
    {
      DataProcessIndex dpi = source.processIndexes.get(i);
      if(string.equals(dpi.getKey()))
        this.processIndexes.add(dpi.clone());
    }
  }


  private boolean foundProcInd(String string)
  {
    // Linear search by key equality; equals is called on the argument, so it must not be null.
    for(int i = 0; i < this.processIndexes.size(); i++)
    {
      DataProcessIndex dpi = this.processIndexes.get(i);
      if(string.equals(dpi.getKey()))
        return true;
    }
    return false;
  }


  private void removeProcIndsFromLayouts(Iterator<DataProcessIndex> iterator)
  {
    // For each key in the iterator: matching comparison and development columns are dropped,
    // matching grid cells are set to "", and a matching percentage key is replaced by the first
    // entry of the current processIndexes, or by "" when that list is empty. The percentage key is
    // read once before the loop, so a key set inside the loop is not compared again.
    List<DataProcess.Column> procCompColumns = processComparison.getColumns();
    String[][] procDevCompProcIndKeys = processDevelopmentComparison.getCells();
    String percDevProcIndKey = percDevelopment.getProcIndKey();
    List<DataProcess.Column>[] procDevColumns = new List[4];
    procDevColumns[0] = processDevelopment[0].getColumns();
    procDevColumns[1] = processDevelopment[1].getColumns();
    procDevColumns[2] = processDevelopment[2].getColumns();
    procDevColumns[3] = processDevelopment[3].getColumns();


    while(iterator.hasNext())
    {
      DataProcessIndex procIndex = iterator.next();
      String key = procIndex.getKey();
      removeColumnFromVector(procCompColumns, key);
      for(int i = 0; i < procDevCompProcIndKeys.length; i++)
        for(int j = 0; j < procDevCompProcIndKeys[i].length; j++)
          if(key.equals(procDevCompProcIndKeys[i][j]))
            procDevCompProcIndKeys[i][j] = "";
      if(key.equals(percDevProcIndKey))
      {
        if(processIndexes.size() > 0)
        {
          DataProcessIndex dpi = processIndexes.get(0);
          percDevelopment.setProcIndKey(dpi.getKey());
        } // if
        else
          percDevelopment.setProcIndKey("");
      } // if

      removeColumnFromVector(procDevColumns[0], key);
      removeColumnFromVector(procDevColumns[1], key);
      removeColumnFromVector(procDevColumns[2], key);
      removeColumnFromVector(procDevColumns[3], key);
    }
  }


  private static void removeColumnFromVector(List<DataProcess.Column> vector,
                                             String procIndKey)
  {
    // Iterator.remove lets columns be dropped during iteration; every column with that key goes,
    // not only the first.
    Iterator<DataProcess.Column> iterator = vector.iterator();
    while(iterator.hasNext())
    {
      DataProcess.Column column = iterator.next();
      if(procIndKey.equals(column.getProcIndKey()))
        iterator.remove();
    }
  }

  /**
   * Creates Process Indexes which can be used to sort the report.
   * These represent the column Keys which are fixed names and are
     present for each report.
   * @param pGroupKeyId a key identifier number
   * @param qt the connected query template
   * @return a vector of process indexes
   */
  public List<DataProcessIndex> getAvailableSortColumns(int pGroupKeyId, DataQueryTemplate qt)
  {
    // The list always starts with the "_PN_" parameter name entry; without a template that entry
    // is all that is returned.
    List<DataProcessIndex> sortColumns = new CamVector<DataProcessIndex>();

    DataProcessIndex elem = null;

    elem = new DataProcessIndex();
    elem.setIndexName(Localizer.localize(this, "label.parameter_name",
                                         "Parameter Name"));
    elem.setShortName(Localizer.localize(this, "label.parameter_name",
                                         "Parameter Name"));
    elem.setKey("_PN_");
    sortColumns.add(elem);

    if(qt == null)
    {
      return sortColumns;
    }

    // add exkeys
    List<DataExkeyValueExclude> allExkeys = qt.getExkeyVector();
    DataExkeyValueExclude vex = null;
    String keyName = null;
    for(int i = 0; i < allExkeys.size(); i++)
    {
      vex = allExkeys.get(i);
      // Only exkeys whose filter is exactly "*" become sort columns, keyed "_EK_" plus the exkey
      // id; for example id 12 gives "_EK_12".
      if(vex.getFilter().equals("*"))
      {
        keyName = vex.getName();
        elem = new DataProcessIndex();
        elem.setIndexName(keyName);
        elem.setShortName(keyName);
        elem.setKey("_EK_" + vex.getId());
        sortColumns.add(elem);
      } //if
    } //i

    // A nonzero group key that the template's log data source knows adds a "_GK_" entry last; the
    // id is cast to short for that lookup.
    if(pGroupKeyId != 0)
    {
      DataLDSDatKey keyGroup = qt.getParentLds().getKey((short)pGroupKeyId);
      if(keyGroup != null)
      {
        keyName = keyGroup.getName();
        elem = new DataProcessIndex();
        elem.setIndexName(keyName);
        elem.setShortName(keyName);
        elem.setKey("_GK_");
        sortColumns.add(elem);
      } //if
    } //if

    return sortColumns;
  }


  @Override
  public void setBookmark(IHierarchy theParent,
                          Hashtable<String, IHierarchy> mementoHolder)
      throws UserException
  {
    // The bookmark is created for this definition's id and inserted under the given parent.
    new BmDataReportDefinition(this.getId()).insertBookmark(this, theParent, mementoHolder);
  }


  public void updateSchedules()
  {
    // Does nothing until getChildren has built the children. It then finds the first schedule node
    // and, if its children are cached, clears them through forgetChildren.
    if(!isChildrenCached())
    {
      return;
    }
    DataScheduleNode schNode = null;
    for(int i = 0; i < children.size(); ++i)
    {
      if(children.get(i) instanceof DataScheduleNode)
      {
        schNode = (DataScheduleNode)children.get(i);
        break;
      }
    }
    if( (schNode != null) && schNode.isChildrenCached())
    {
      schNode.forgetChildren();
    }
  }


  public void showLatestResult(ReportType type)
  {
    // getChildren builds the nodes if needed, and index 0 is the results node because getChildren
    // adds it first. When no latest result of that type exists, a warning dialog is shown;
    // otherwise the result creates the report.
    List<DataObject> repNodes = getChildren();
    DataResultsNode resultNode = (DataResultsNode)repNodes.get(0);
    DataResult latestResult = resultNode.getLatestResult(type);
    if(latestResult == null)
    {
      JOptionPane.showMessageDialog(
          Navigator.getNavigator(),
          Localizer.localize(this, "msg.no_such_report_results_found",
                              "No such report results were found"),
          CommonLocalizedTexts.getWarnLabel(),
          JOptionPane.WARNING_MESSAGE
          );
    }
    else
    {
      latestResult.createReport(type);
    }
  }

}
