/*
 * Presents the exclude entries of a parent LDS as a filterable, paged child list backed by
 * application-server calls. getChildren turns the column filters into arguments for w_ilex_gch2,
 * builds DataILDSExcludeEntry children and caches them. It also keeps the total count and the
 * min/max exclude ids that drive the scroll checks. scroll records a direction and a boundary
 * exclude id, then reloads through getChildren. computeSelectedChildren must run before update or
 * delete, which send the gathered entries to w_ilex_updel and reload. getChoicesFor, as the model
 * of the ChoiceFilters built here, asks w_ilex_filter for the values one column may take under the
 * other filters.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.jfc.utility.ChoiceFilter;
import com.talriro.jfc.utility.ColumnFilter;
import com.talriro.jfc.utility.DateFilter;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IChoiceFilterModel;
import com.talriro.jfc.utility.SelectionInterval;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.CamVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

public class DataILDSExclude extends DataObject implements IChoiceFilterModel {
  private static Logger           log4j                    =
        Logger.getLogger(DataILDSExclude.class);

  /**
   * Entries gathered by computeSelectedChildren; update and delete do nothing while this is null
   * or empty.
   */
  private DataILDSExcludeEntry[]  selectedChildren;

  /**
   * Direction of the last scroll; getChildren sends it to the server and uses it to decide whether
   * new entries are appended or prepended.
   */
  private ScrollDir               scrollDirection          = ScrollDir.RIGHT;
  /**
   * Boundary exclude id for the next page: the last child's id when scrolling right, the first
   * child's when scrolling left, and -1 again after scroll(NO_SCROLL).
   */
  private int                     compareExcludeId         = -1;
  /**
   * Total count reported by the server (count_asterisk), compared with the loaded child count by
   * the scroll checks.
   */
  private int                     totalChildNum            = 0;
  /**
   * Largest and smallest exclude ids reported by the last load; isForwardScrollable and
   * isBackwardScrollable compare the edge children against them.
   */
  private int                     maxExcludeId             = 0;
  private int                     minExcludeId             = 0;
  /**
   * Page counter returned by scroll: incremented on RIGHT, decremented on LEFT, and reset to the
   * number of pages walked by computeSelectedChildren.
   */
  private int                     numPage                  = 1;

  public DataILDSExclude() {
    this("");
  }

  public DataILDSExclude(String pLabel) {
    super(pLabel);
  }

  @Override
  public String getClassIdent() {
    return "DataILDSExclude";
  }

  @Override
  public PermissionObject getPermissionObject() {
    // The permission key is the class ident with a SPACE_ prefix, giving SPACE_DataILDSExclude
    // with read, write, delete and create-children rights.
    return new PermissionObject("SPACE_" + this.getClassIdent(),
                new Permission[] { PermissionAdapter.READ_PERMISSION,
                      PermissionAdapter.WRITE_PERMISSION,
                      PermissionAdapter.DELETE_PERMISSION,
                      PermissionAdapter.CREATE_CHILDREN_PERMISSION });
  }

  @Override
  public String toString() {
    return ClassIdentifiers.CLASS_DESC_DATA_ILDS_EXCLUDE;
  }

  @Override
  public boolean isViewable() {
    return false;
  }

  @Override
  public String[] getColumnHeaders() {
    // Columns are the fixed exclude fields followed by the names of the ex-keys that are not
    // reference-only, in ex-key order; e.g. five fixed fields and ex-keys A(N), B(Y), C(N) give
    // seven headers ending in A, C.
    String[] toAppend = this.getExkeyNames();
    if (toAppend == null)
      return ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE;

    int offset = ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE.length;
    int size = offset + toAppend.length;

    String[] retval = new String[size];
    for (int i = 0; i < offset; i++)
      retval[i] = ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE[i];
    for (int i = 0; i < toAppend.length; i++)
      retval[i + offset] = toAppend[i];

    return retval;
  }

  @Override
  public List<DataObject> getChildren() throws UserException {
    // Returns the cached list without a server call until update, delete or scroll clears the
    // cache.
    if (isChildrenCached() == true)
      return this.children;

    String inp_exclude_flag = "";
    String inp_parameter_name = "";
    String inp_parameter_unit = "";
    long startDate = 0L;
    long endDate = 0L;
    short excludeReason = 0;
    // The first five headers are treated as the fixed columns (exclude flag, parameter name,
    // parameter unit, sample date, exclude reason), so the ex-key arrays get one slot per
    // remaining header.
    String[] columnHeaders = this.getColumnHeaders();
    short[] exkey_id = new short[columnHeaders.length - 5];
    String[] exkey_value_in = new String[columnHeaders.length - 5];
    // Ex-key values start as empty strings so a column without an active filter still sends a
    // value.
    Arrays.fill(exkey_value_in, "");

    // A fresh TableFilter is built on every load, so the filter settings come from what
    // getTableFilterForChildren sets up, not from a filter kept on this object.
    TableFilter tf = getTableFilterForChildren();
    List<ColumnFilter> columnFilters = tf.getColumnFilters();

    for (short i = 0; i < columnFilters.size(); i++) {
      short index = -1;
      ColumnFilter columnFilter = columnFilters.get(i);
      String columnFilterName = columnFilter.getColumnName();
      boolean isDefault = true;

      // A disabled filter counts as default and contributes no value.
      if (columnFilter.isEnabled())
        isDefault = columnFilter.isDefault();

      // Maps the filter to its column by header name; index stays -1 if no header matches.
      for (short j = 0; j < columnHeaders.length; j++) {
        if (columnFilterName.equals(columnHeaders[j])) {
          index = j;
          break;
        }
      }

      if (!isDefault) {
        Object fVal = columnFilter.getFilterValue();

        switch (index) {
        case 0: {
          // The flag filter may hold the string "true" or Boolean.TRUE; either becomes "Y", any
          // other value "N".
          inp_exclude_flag =
                (fVal.equals("true") || fVal.equals(Boolean.TRUE)) ? "Y"
                      : "N";
          break;
        }
        case 1: {
          inp_parameter_name = (String) fVal;
          break;
        }
        case 2: {
          inp_parameter_unit = (String) fVal;
          break;
        }
        case 3: {
          // The date filter supplies a processed interval; both ends are later narrowed to int for
          // the server call.
          SelectionInterval s = (SelectionInterval) fVal;
          startDate =
                (s.getProcessedStart());
          endDate = (s.getProcessedEnd());
          break;
        }
        case 4: {
          excludeReason = ((DataExcludeReason) fVal).getId();
          break;
        }
        default:
          exkey_value_in[index - 5] = (String) fVal;
          break;
        }
      }

      // Every ex-key column gets its 1-based position among the visible ex-keys, whether or not
      // its filter is active; e.g. header index 6 gives id 2 in slot 1.
      if (index > 4)
        exkey_id[index - 5] = (short) (index - 4);
    }

    // Shifts the ex-key ids past reference-only keys so they index the full ex-key list; the
    // returned filter code is not needed here.
    this.refOnlyCorrection((short) 0, exkey_id);

    int lds_id = getLdsId();
    String inp_owner = getCurrentUser().getLoginName();
    // The permission domain count and the read-division array are sent together.
    short perm_num = (short) this.getReadDivisions().length;
    short inp_exclude_reason = excludeReason;
    int inp_sample_date_from = (int) startDate;
    int inp_sample_date_to = (int) endDate;
    short recnum_exkey = (short) exkey_id.length;
    // Upper bound of values per filter, taken from the navigator settings and cast to short.
    short max_filter_vals =
          (short) Navigator.getSettings()
                .getRealMaximumSelectionLimit();
    IntHolder exclude_num = new IntHolder();
    ShortHolder lds_exkeynum = new ShortHolder();
    IntHolder exkey_value_num = new IntHolder();
    // Scroll direction and boundary id tell the server which page to return relative to the
    // previous one.
    short scroll_direction = scrollDirection.getOldShort();
    int comp_excl_id = this.compareExcludeId;
    int[] inp_perm_domain_id = this.getReadDivisions();

    long_sequenceHolder exclude_id = new long_sequenceHolder();
    string_sequenceHolder parameter_name = new string_sequenceHolder();
    string_sequenceHolder parameter_unit = new string_sequenceHolder();
    string_sequenceHolder exclude_flag = new string_sequenceHolder();
    short_sequenceHolder exclude_reason = new short_sequenceHolder();
    long_sequenceHolder sample_date = new long_sequenceHolder();
    string_sequenceHolder exkey_value = new string_sequenceHolder();

    IntHolder count_asterisk = new IntHolder();
    IntHolder max_exclude_id = new IntHolder();
    IntHolder min_exclude_id = new IntHolder();

    // The server fills the output holders: entry count, ex-key count per entry, parallel per-entry
    // arrays, one flat exkey_value array, and the total/min/max figures.
    SpaceServersWrapper.getAppServer().getFunctions().w_ilex_gch2(lds_id,
          inp_owner, perm_num, inp_parameter_name, inp_parameter_unit,
          inp_exclude_flag, inp_exclude_reason, inp_sample_date_from,
          inp_sample_date_to, recnum_exkey, max_filter_vals,
          scroll_direction, comp_excl_id, exclude_num, lds_exkeynum,
          exkey_value_num, count_asterisk, max_exclude_id, min_exclude_id,
          inp_perm_domain_id, exkey_id, exkey_value_in, exclude_id,
          parameter_name, parameter_unit, exclude_flag, exclude_reason,
          sample_date, exkey_value);

    List<DataLDSExKey> v = getParentLds().getExKeys();
    if (exclude_num.value > 0) {
      int count = 0;
      DataILDSExcludeEntry dexe = null;
      CamVector<DataCKCkey> values = null;
      // exkey_value is laid out entry by entry with lds_exkeynum values each; count walks it
      // across all entries, so entry i starts at i*lds_exkeynum, e.g. with 3 keys entry 2 starts
      // at slot 6.
      for (int i = 0; i < exclude_num.value; i++) {
        values = new CamVector<DataCKCkey>();
        for (int j = 0; j < lds_exkeynum.value; j++) {
          // Only values of non-reference-only keys are kept, matching the visible ex-key columns,
          // but count still advances past the skipped ones.
          if (v.get(j).getReferenceOnly().equals("N"))
            values.add(new DataCKCkey(v.get(j).getId(),
                  exkey_value.value[count]));
          count++;
        }

        // Sample dates are multiplied by 1000 to get milliseconds, and the cast makes the product
        // use long arithmetic; each entry then inherits parent, owner and division from this node.
        dexe =
              new DataILDSExcludeEntry(exclude_id.value[i],
                    parameter_name.value[i], parameter_unit.value[i],
                    exclude_flag.value[i], exclude_reason.value[i], new Date(
                          (long) sample_date.value[i] * 1000), values);
        dexe.setParent(this);
        dexe.setOwner(this.getOwner());
        dexe.setDivision(this.getDivision());
        // Right scrolls and fresh loads append in server order; a left scroll inserts each entry
        // at the front, reversing the order received.
        if (scrollDirection == ScrollDir.RIGHT
              || scrollDirection == ScrollDir.NO_SCROLL)
          this.children.add(dexe);
        else
          this.children.add(0, dexe);
      }
    }

    // The cache flag and totals are set only after the server call returns; a UserException from
    // it leaves the cache unset.
    childrenSize = exclude_num.value;

    this.setChildrenCached(true);
    this.totalChildNum = count_asterisk.value;
    this.maxExcludeId = max_exclude_id.value;
    this.minExcludeId = min_exclude_id.value;
    return children;
  }

  @Override
  public void update() throws UserException {
    // Requires computeSelectedChildren to have filled selectedChildren; otherwise nothing is sent.
    if (selectedChildren == null || selectedChildren.length == 0)
      return;

    // Function flag 1 selects the update path of w_ilex_updel.
    short function_flag = 1;
    int lds_id = getLdsId();
    int exclude_num = selectedChildren.length;
    int[] exclude_id = new int[selectedChildren.length];
    String[] exclude_flag = new String[selectedChildren.length];

    // Ids and current exclude flags go in parallel arrays, so flags toggled by
    // computeSelectedChildren(true) reach the server here.
    for (int i = 0; i < selectedChildren.length; i++) {
      exclude_id[i] = selectedChildren[i].getId();
      exclude_flag[i] =
            selectedChildren[i].getExcludeFlag();
    }

    SpaceServersWrapper.getAppServer().getFunctions().w_ilex_updel(
          function_flag, lds_id, exclude_num, exclude_id, exclude_flag);

    // Clears and reloads the cache before notifying the parent, so listeners see the server's
    // state after the change.
    this.setChildrenCached(false);
    forgetChildren();
    this.getChildren();
    ((DataObject) getParent()).fireUpdated(this, 0);
  }

  public void delete() throws UserException {
    if (selectedChildren == null || selectedChildren.length == 0)
      return;

    // Flag 0 selects the delete path; ids and flags are sent exactly as in update, followed by the
    // same reload and notification.
    short function_flag = 0;
    int lds_id = getLdsId();
    int exclude_num = selectedChildren.length;
    int[] exclude_id = new int[selectedChildren.length];
    String[] exclude_flag = new String[selectedChildren.length];

    for (int i = 0; i < selectedChildren.length; i++) {
      exclude_id[i] = selectedChildren[i].getId();
      exclude_flag[i] = selectedChildren[i].getExcludeFlag();
    }

    SpaceServersWrapper.getAppServer().getFunctions().w_ilex_updel(
          function_flag, lds_id, exclude_num, exclude_id, exclude_flag);

    this.setChildrenCached(false);
    forgetChildren();
    this.getChildren();
    ((DataObject) getParent()).fireUpdated(this, 0);
  }

  public boolean isEditable() {
    return false;
  }

  public boolean isRemoveable() {
    return false;
  }

  /**
   * The parent LDS id keys every server call here and the serialization name.
   */
  int getLdsId() {
    return this.getParentLds().getId();
  }

  private String[] getExkeyNames() {
    // Two passes over the ex-keys: count the non-reference-only ones, then copy their names in
    // order; the result is an array even when no key qualifies.
    List<DataLDSExKey> v = getParentLds().getExKeys();
    short length = 0;
    for (int i = 0; i < v.size(); i++) {
      if (v.get(i).getReferenceOnly().equals("N"))
        length++;
    }
    String[] retval = new String[length];
    int k = 0;
    for (int i = 0; i < v.size(); i++) {
      if (v.get(i).getReferenceOnly().equals("N")) {
        retval[k] = v.get(i).getName();
        k++;
      }
    }

    return retval;
  }

  DataILDSExcludeEntry[] getSelectedChildren() {
    return selectedChildren;
  }

  /**
   * Walks every page of the navigator's page iterator and gathers the entries; with setFlag each
   * entry's exclude flag is flipped, "Y" to "N" and any other value to "Y".
   */
  void computeSelectedChildren(boolean setFlag) {
    HierarchySelectionModel<IHierarchy> selectionModel =
          HierarchySelectionModel.getHierarchySelectionModel();
    // With no focused node the selection is empty, so a later update or delete does nothing.
    if (selectionModel.getFocusCount() == 0) {
      selectedChildren = new DataILDSExcludeEntry[0];
      return;
    }

    PageIterator<DataILDSExcludeEntry> pageIter =
          Navigator.getNavigatorPanel().getPageIterator();
    // Read before iterating because paging moves the panel; the finally block uses it to return to
    // the first page.
    final boolean allSelected = pageIter.isAllSelected();
    List<DataILDSExcludeEntry> selEntries =
          new ArrayList<DataILDSExcludeEntry>();
    DataILDSExcludeEntry entry = null;

    try {
      /*
       * collect the entries of all pages into selEntries,
       * skipping the first entry of every page after the first
       */
      numPage = 0;
      while (pageIter.hasNext()) {
        List<DataILDSExcludeEntry> l = pageIter.nextPage();

        // numPage doubles as the page index here, so it ends equal to the number of pages walked.
        for (int i = (numPage == 0 ? 0 : 1); i < l.size(); i++) {
          entry = l.get(i);
          if (setFlag)
            entry.setExcludeFlag(entry.getExcludeFlag().equals("Y") ? "N"
                  : "Y");
          selEntries.add(entry);
        }
        numPage++;
      }

      selectedChildren =
            selEntries.toArray(new DataILDSExcludeEntry[selEntries.size()]);
    } finally {
      // Runs even if paging throws, so a walk over all pages does not leave the panel on the last
      // page.
      if (allSelected)
        Navigator.getNavigatorPanel().scrollToFirstPage();
    }
  }

  /**
   * Builds the query from every other filter and turns the asked-for filter cf into the server's
   * filter code: 0 flag, 1 name, 2 unit, 3 reason, 4 and up for ex-keys; the date column has no
   * code and leaves -1.
   */
  public Object[] getChoicesFor(ColumnFilter cf) {
    List<ColumnFilter> columnFilters =
          cf.getTableFilter().getColumnFilters();

    short whichFilter = -1;
    String excludeFlag = "";
    String parameter = "";
    long startDate = 0L;
    long endDate = 0L;
    short excludeReason = 0;
    String[] columnHeaders = this.getColumnHeaders();
    short[] exkeyId = new short[columnHeaders.length - 5];
    String[] exkeyValue = new String[columnHeaders.length - 5];
    Arrays.fill(exkeyValue, "");

    for (short i = 0; i < columnFilters.size(); i++) {
      short index = -1;
      ColumnFilter columnFilter = columnFilters.get(i);
      String columnFilterName = columnFilter.getColumnName();
      boolean isDefault = true;

      if (columnFilter.isEnabled())
        isDefault = columnFilter.isDefault();

      for (short j = 0; j < columnHeaders.length; j++) {
        if (columnFilterName.equals(columnHeaders[j])) {
          index = j;
          break;
        }
      }

      // Filters other than cf narrow the choices; cf itself only picks the column to list.
      if (columnFilter != cf) {
        switch (index) {
        case 0: {
          if (!isDefault)
            excludeFlag =
                  (columnFilter.getFilterValue().equals("true")
                        || columnFilter.getFilterValue().equals(Boolean.TRUE)) ? "Y" : "N";
          break;
        }
        case 1: {
          if (!isDefault)
            parameter = (String) columnFilter.getFilterValue();
          break;
        }
        case 2: {
          // Name and unit share one parameter argument; a non-default name wins, since the name
          // case overwrites and the unit case only fills an empty value.
          if (!isDefault && parameter.length() == 0)
            parameter = (String) columnFilter.getFilterValue();
          break;
        }
        case 3: {
          if (!isDefault) {
            SelectionInterval s =
                  (SelectionInterval) columnFilter.getFilterValue();
            startDate = s.getProcessedStart();
            endDate = s.getProcessedEnd();
          }
          break;
        }
        case 4: {
          if (!isDefault)
            excludeReason =
                  ((DataExcludeReason) columnFilter.getFilterValue())
                        .getId();
          break;
        }
        default:
          // Here the ex-key slot offset is the length of the fixed-field array, where getChildren
          // uses a literal 5.
          exkeyId[index -
                ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE.length] =
                (short) (index - 4);
          if (!isDefault)
            exkeyValue[index - ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE.length] =
                  (String) columnFilter.getFilterValue();
          break;
        }
      }
      else {
        switch (index) {
        case 0:
        case 1:
        case 2: {
          whichFilter = index;
          break;
        }
        case 3:
          break;
        case 4: {
          whichFilter = 3;
          break;
        }
        default: {
          // Ex-key codes are index - 1, a 0-based ex-key position plus 4; e.g. the first ex-key
          // column at index 5 gives code 4.
          whichFilter = (short) (index - 1);
          exkeyId[index - ClassIdentifiers.DATA_FIELDS_DATA_ILDS_EXCLUDE.length] =
                (short) (index - 4);
          break;
        }
        }
      }
    }

    // Both the code and the ex-key ids are moved past reference-only keys before the call.
    whichFilter = this.refOnlyCorrection(whichFilter, exkeyId);

    Object[] resultObjectArray = new Object[0];
    // Any failure is logged and yields an empty choice list instead of propagating.
    try {
      resultObjectArray =
            this.call_w_ilex_filter(excludeFlag, parameter, excludeReason,
                  (int) startDate, (int) endDate, exkeyId, exkeyValue,
                  whichFilter);
    }
    catch (Exception e) {
      log4j.warn("", e);
    }
    return resultObjectArray;
  }

  /**
   * Caps the answer at 1000 values; the two count holders are sent pre-set to that limit and come
   * back with the actual counts.
   */
  private Object[] call_w_ilex_filter(String inp_exclude_flag,
        String inp_parameter_name, short inp_exclude_reason,
        int inp_sample_date_from, int inp_sample_date_to, short[] exkey_id,
        String[] exkey_value, short which_filter) throws Exception {
    int lds_id = getLdsId();
    short recnum_exkey = 0;

    short max_filter_vals = 0;
    ShortHolder rec_filter_strings = new ShortHolder();
    ShortHolder rec_filter_num = new ShortHolder();
    string_sequenceHolder filter_strings = new string_sequenceHolder();
    long_sequenceHolder filter_num = new long_sequenceHolder();

    recnum_exkey = (short) exkey_id.length;
    max_filter_vals = 1000;
    rec_filter_strings.value = max_filter_vals;
    rec_filter_num.value = max_filter_vals;

    SpaceServersWrapper.getAppServer().getFunctions().w_ilex_filter(lds_id,
          which_filter, inp_parameter_name, inp_exclude_flag,
          inp_exclude_reason, inp_sample_date_from, inp_sample_date_to,
          recnum_exkey, max_filter_vals, rec_filter_strings, rec_filter_num,
          exkey_id, exkey_value, filter_strings, filter_num);

    Object[] result;
    // A zero numeric count means the answer is strings; for the flag column (code 0) "Y" becomes
    // true and anything else false, matching the Boolean values the flag filter uses.
    if (rec_filter_num.value == 0) {
      result = new Object[rec_filter_strings.value];

      for (short i = 0; i < rec_filter_strings.value; i++) {
        if (which_filter == 0)
          result[i] = (filter_strings.value[i].equals("Y")) ? true : false;
        else
          result[i] = filter_strings.value[i];
      }
    }
    else {
      result = new Object[rec_filter_num.value];

      // Numeric answers are boxed as Long.
      for (int i = 0; i < rec_filter_num.value; i++)
        result[i] = (long) filter_num.value[i];
    }

    return result;
  }

  @Override
  public TableFilter getTableFilter() {
    // While this node is the parent in the hierarchy selection model its table shows entries, so
    // the column filters built for them are returned; otherwise the inherited filter applies.
    HierarchySelectionModel<IHierarchy> hsm =
          HierarchySelectionModel.getHierarchySelectionModel();

    if (hsm != null && hsm.getParent() == this)
      return this.getTableFilterForChildren();

    return super.getTableFilter();
  }

  private TableFilter getTableFilterForChildren() {
    TableFilter tableFilter = new TableFilter();
    String[] colHeaders = getColumnHeaders();

    // Column 3 gets a non-editable date filter and column 4 an exclude-reason filter; every other
    // column is an editable ChoiceFilter whose choices come from getChoicesFor.
    for (int i = 0; i < colHeaders.length; ++i) {
      if (i == 3) {
        DateFilter df = new DateFilter();
        df.setColumnName(colHeaders[i]);
        df.setEditable(false);
        df.setEnabled(true);
        tableFilter.addColumnFilter(df);
      }
      else if (i == 4) {
        ExcludeReasonFilter rf = new ExcludeReasonFilter();
        rf.setColumnName(colHeaders[i]);
        rf.setEditable(false);
        rf.setEnabled(true);
        tableFilter.addColumnFilter(rf);
      }
      else {
        ChoiceFilter cf = new ChoiceFilter();
        cf.setColumnName(colHeaders[i]);
        cf.setEditable(true);
        cf.setModel(this);
        cf.setMatchMethod(1);
        cf.setEnabled(true);
        tableFilter.addColumnFilter(cf);
      }
    }

    // After the defaults above, the filter is initialised from the file Navigator names for this
    // node.
    tableFilter.initFrom(Navigator.getSerializationFileName(this));
    return tableFilter;
  }

  /**
   * Converts positions among visible ex-keys to positions in the full ex-key list. Each
   * reference-only key at index i bumps every 1-based id above i, and bumps a filter code whose
   * 0-based position (code - 4) is at least i; checks run in key order, so earlier bumps count.
   * E.g. keys A(N), B(Y), C(N): C's id 2 becomes 3 and its code 5 becomes 6, while codes 0 to 3,
   * -1 and unset ids of 0 stay as they are.
   */
  private short refOnlyCorrection(short whichFilter, short[] exkeyId) {
    List<DataLDSExKey> v = getParentLds().getExKeys();

    for (int i = 0; i < v.size(); i++) {
      if (v.get(i).getReferenceOnly().equals("Y")) {
        for (int j = 0; j < exkeyId.length; j++) {
          if (exkeyId[j] > i)
            exkeyId[j]++;
        }
        if ((whichFilter - 4) >= i)
          whichFilter++;
      }
    }
    return whichFilter;
  }

  @Override
  public boolean isForwardScrollable() {
    // Nothing to scroll when every entry is loaded or none are; otherwise the last child's id is
    // compared with the server's maximum, which treats children as ordered by ascending exclude
    // id.
    if ((getChildNum() == getTotalChildNum()) || (getChildNum() == 0))
      return false;
    DataILDSExcludeEntry tmpLastOne =
          (DataILDSExcludeEntry) children.get(children.size() - 1);
    return tmpLastOne.getId() < this.maxExcludeId;
  }

  /**
   * Mirror of isForwardScrollable: the first child's id is compared with the server's minimum.
   */
  public boolean isBackwardScrollable() {
    if ((getChildNum() == getTotalChildNum()) || (getChildNum() == 0))
      return false;
    DataILDSExcludeEntry tmpFirstOne =
          (DataILDSExcludeEntry) children.get(0);
    return tmpFirstOne.getId() > this.minExcludeId;
  }

  @Override
  public int scroll(ScrollDir direction) {
    // The direction is stored even when nothing reloads, and the next getChildren sends it.
    scrollDirection = direction;
    // NO_SCROLL drops the boundary id and the cached children without reloading and leaves numPage
    // unchanged.
    if (direction == ScrollDir.NO_SCROLL) {
      compareExcludeId = -1;
      forgetChildren();
    }
    else if (this.children.size() > 0) {
      // Reached only when children exist; with none there is no boundary entry, so only the
      // direction changes.
      if (direction == ScrollDir.RIGHT) {
        DataILDSExcludeEntry exc =
              (DataILDSExcludeEntry) this.children.get(this.children.size() - 1);
        compareExcludeId = exc.getId();
        numPage++;
      }
      else {
        DataILDSExcludeEntry exc =
              (DataILDSExcludeEntry) this.children.get(0);
        compareExcludeId = exc.getId();
        numPage--;
      }

      // The boundary id must be set before the reload because getChildren passes it to the server;
      // reload errors are logged and the page count is still returned.
      forgetChildren();

      try {
        getChildren();
      }
      catch (UserException ue) {
        log4j.warn("", ue);
      }
    }
    return numPage;
  }

  @Override
  public ICamTableEntry getTableEntryPrototype() {
    // The prototype is an empty entry whose every column reads as an empty string, parented to
    // this node.
    DataILDSExcludeEntry dcee = new DataILDSExcludeEntry() {
      @Override
      public Object getColumnValue(int col) {
        return "";
      }
    };
    dcee.setParent(this);
    return dcee;
  }

  public int getTotalChildNum() {
    // getChildNum is called and its result discarded; totalChildNum is written only by
    // getChildren.
    this.getChildNum();
    return this.totalChildNum;
  }

  @Override
  public String getSerializationName() {
    // E.g. LDS id 42 gives "excl42_0"; the suffix is always 0.
    return "excl" + getLdsId() + "_" + 0;
  }

  @Override
  public boolean isBookmarkable() {
    return false;
  }
}
