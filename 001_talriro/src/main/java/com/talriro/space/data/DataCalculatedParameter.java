/*
 * Holds one calculated parameter of a parent LDS (name, unit, factor, formula and formula text,
 * trigger parameter with trigger exkeys, reference parameters with their own exkeys, active flag
 * and notification settings) and moves it to and from the application server. fetchDetails fills
 * every field from one w_bm_gdt call and marks the object cached. getTrgExkeys and getRefParams
 * call fetchDetails first, so that data loads on first use. insert and update both go through
 * setDetails, which flattens the trigger and reference exkeys into parallel arrays for w_bm_sdt
 * and stores back the id and timestamps it returns. canPaste decides whether chosen attribute
 * groups of another calculated parameter may be copied onto this one, doPaste copies them and
 * saves, and compare lists the change codes against another revision.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.short_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.StatCalcFormula;
import com.talriro.space.core.StatCalcFormulaManager;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.omg.CORBA.DoubleHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.UserException;

public final
class DataCalculatedParameter extends SPACEDefaultRevs implements IPasteAttributes
{

  /**
   * Receives the warnings logged when a lazy fetch fails in getTrgExkeys or getRefParams.
   */
  private static Logger log4j = Logger.getLogger( DataCalculatedParameter.class );
    /**
     * Flag values used for the active field and for the mail-owner string sent to and read from
     * the server; a new object starts active.
     */
    static private final String Y			= "Y";
    static private final String N			= "N";
    /**
     * Returned by column 6 when there are no reference parameters.
     */
    static private final String EMPTY		= "";
    private String calcParamName          = "";
    private String calcParamUnit;
    /**
     * Multiplier sent to and read from the server as is; it is 1 until set or fetched.
     */
    private double calcParamFactor        = 1d;
    private String triggerParamName       = "";
    private String formulaText            = "";
    /**
     * Resolved from the server's calc_operation string in fetchDetails; setDetails turns
     * formulaText into the stored operation through it, so it must be set before insert or update.
     */
    private StatCalcFormula formula;
    /**
     * Decimal id of formula, kept in step by setFormula and overwritten in fetchDetails by the id
     * string StatCalcFormulaManager derives from calc_operation.
     */
    private String formulaIdStr           = "";
    private String active                 = Y;

  /**
   * Trigger conditions as exkey id to value; setDetails sends each id as a short, so an id above
   * 32767 would wrap when sent.
   */
  private Map<Integer,String> trgExkeys = new HashMap<Integer,String>();

  /**
   * Ordered reference parameters, each with its own exkey map; the list index is the index
   * canPaste uses when checking the formula's per-index sample ranges.
   */
  private List<DataCPRefParam> refParams;
    
    /**
     * Sent as Y or N in calc_mail_owner; fetchDetails sets it true only when the server returns
     * exactly Y.
     */
    private boolean isOwnerNotify		= false;
    private String calcMailAddr			= "";
    /**
     * Holds -1 until set or fetched.
     */
    private int calcTemplId				= -1;
    
    /**
     * Set by compare: true when the last comparison found a formula, trigger, reference or
     * notification difference.
     */
    private boolean isDeep = false;
    
    /**
     * Localized labels of the pasteable attribute groups; canPaste and doPaste match the caller's
     * attribute strings against these exact values, so the strings passed in must be the localized
     * ones.
     */
    private static final String PA_FORMULA_TEXT = Localizer.localize(DataCalculatedParameter.class,
            "label.formula_text", "Formula Text");
    private static final String PA_TRIGGER_CONDITION = Localizer.localize(DataCalculatedParameter.class,
            "label.trigger_tab", "Trigger Tab");
    private static final String PA_REFERENCE_CONDITION = Localizer.localize(DataCalculatedParameter.class,
            "label.reference_tab", "Reference Tab");
    private static final String PA_SECURITY = Localizer.localize(DataCalculatedParameter.class,
            "label.security_tab", "Security Tab");
    private static final String PA_NOTIFICATION_RECEIVER = Localizer.localize(DataCalculatedParameter.class,
            "label.notification_receiver", "Notification Receiver");
    private static final String PA_NOTIFICATION_TEMPLATE = Localizer.localize(DataCalculatedParameter.class,
            "label.notification_template", "Notification Template");
    /**
     * Handed to the paste dialog through getPasteableAttributes, each entry built with true as its
     * second argument.
     */
    private static final PasteAttributesInfo[] PASTEABLE_ATTRIBUTES_INFO = {
        new PasteAttributesInfo(PA_FORMULA_TEXT, true),
        new PasteAttributesInfo(PA_NOTIFICATION_RECEIVER, true),
        new PasteAttributesInfo(PA_NOTIFICATION_TEMPLATE, true),
        new PasteAttributesInfo(PA_TRIGGER_CONDITION, true),
        new PasteAttributesInfo(PA_REFERENCE_CONDITION, true),
        new PasteAttributesInfo(PA_SECURITY, true)};
    /**
     * Same labels as a plain array; canPaste refuses any requested attribute that is not in it.
     */
    private static final String[] PASTEABLE_ATTRIBUTES = {
        PA_FORMULA_TEXT,
        PA_TRIGGER_CONDITION,
        PA_REFERENCE_CONDITION,
        PA_SECURITY,
        PA_NOTIFICATION_RECEIVER,
        PA_NOTIFICATION_TEMPLATE};
 

  public DataCalculatedParameter()
  {
    // Uses the class description as the label.
    this( ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETER );
  }


  public DataCalculatedParameter( String pLabel )
  {
    super( pLabel );

    // Starts with one placeholder reference parameter with an empty name, so a fresh object
    // already has one entry and column 6 shows an empty name.
    refParams = new CamVector();
    
    refParams.add(new DataCPRefParam("", 0));
  }



    @Override
  public String getClassIdent()
  {
    return "DataCalculatedParameter";
  }

  /**
   * Returns the class description, while getClassIdent returns the fixed identifier string.
   */
  public String getClassLabel()
  {
    return ClassIdentifiers.CLASS_DESC_DATA_CALCULATED_PARAMETER;
  }

    /**
     * Read, write and delete permissions under the SPACE_DataCalculatedParameter name; a new
     * PermissionObject is built on each call.
     */
    @Override
  public PermissionObject getPermissionObject()
  {
    return
      new PermissionObject(  "SPACE_DataCalculatedParameter",
                             new Permission[] {
                               PermissionAdapter.READ_PERMISSION,
                               PermissionAdapter.WRITE_PERMISSION,
                               PermissionAdapter.DELETE_PERMISSION
                             });
  }

  /**
   * Copies name, calc parameter name, unit, factor, trigger parameter name, the reference list and
   * the audit and security fields from another DataCalculatedParameter, then saves through
   * update(). Formula, formula text, trigger exkeys, active flag and notification settings are not
   * copied here. Any other type returns without saving. The reference list is taken over as the
   * same object, not copied.
   */
  public void update( IHierarchy clone )
    throws UserException
  {
    if ( !( clone instanceof DataCalculatedParameter ) )
      return;

    DataCalculatedParameter cp = ( DataCalculatedParameter ) clone;

    this.setName( cp.getName() );
    this.setCalcParamName( cp.getCalcParamName() );
    this.setCalcParamUnit( cp.getCalcParamUnit() );
    this.setCalcParamFactor( cp.getCalcParamFactor() );
    this.setTriggerParamName( cp.getTriggerParamName() );

    this.setRefParams(cp.getRefParams());
    this.setAuthor( cp.getAuthor() );
    this.setCreated( cp.getCreated() );
    this.setUpdatedBy( cp.getUpdatedBy() );
    this.setUpdated( cp.getUpdated() );
    this.setOwner( cp.getOwner() );
    this.setDivision( cp.getDivision() );

    this.update();
  }

    @Override
  public String[] getColumnHeaders()
  {
    return null;
  }

    /**
     * Maps table columns 0 to 13 to display values, and any other index yields the text "wrong
     * index". Column 6 goes through getRefParams, so it can load details from the server.
     */
    @Override
  public Object getColumnValue( int pIndex )
  {
    switch ( pIndex )
    {
      case 0: return getId();
      case 1: return getName();
      case 2: return getCalcParamName();
      // Columns 3 and 4 are null until a formula is set.
      case 3: return formula == null ? null : Integer.valueOf(formula.getId());
      case 4: return formula == null ? null : formula.getName();
      case 5: return getTriggerParamName();
      // Only the first reference parameter's name is shown; with none the column is empty.
      case 6: if (getRefParams().size() == 0)
                return EMPTY;
              else
                return getRefParams().get(0).getParamName();
      // Any active value other than Y, including N, shows as false.
      case 7: return (getActive().equals(Y)) ? Boolean.TRUE : Boolean.FALSE;
      case 8: return getAuthor();
      case 9: return getCreated();
      case 10: return getUpdated();
      case 11: return getUpdatedBy();
      case 12: return getOwner();
      case 13: return getDivision();
    }

    return "wrong index";
  }
  
    @Override
  public ArrayList<DataObject> getChildren()
  {
    return null;
  }

  /**
   * Sends the id and the last-updated time in whole seconds to w_bm_del; getUpdated must already
   * be set, for example by fetchDetails or a previous save.
   */
  public void delete()
    throws UserException
  {
    int calc_param_id = getId();

    // Milliseconds to seconds, truncated: 5250 ms becomes 5.
    int inp_updated = ( int ) ( getUpdated().getTime() / 1000 );

    SpaceServersWrapper.getAppServer().getFunctions().w_bm_del(
      calc_param_id, inp_updated
    );
  }

    @Override
  public void update()
    throws UserException
  {
    // Flag 1 makes setDetails save an existing object and, if it was moved, record a move
    // revision.
    setDetails( ( short ) 1 );
  }

    @Override
  public void insert() throws UserException
  {
    // Flag 0 makes setDetails create the object; the server returns the new id and the creation
    // time.
    setDetails( ( short ) 0 );
  }

  /**
   * Gathers all fields into the argument list of one w_bm_sdt call. The id and the updated time
   * travel in IntHolders and are written back after the call. Needs a parent LDS and folder, a
   * formula, an owner, a division, an updated time and a current user to be present.
   */
  private void setDetails( short function_flag )
    throws UserException
  {
    int lds_id = getLdsId();
    int folder_id = getParentLdsFolder().getId();
    IntHolder calc_param_id = new IntHolder( getId() );
    String calc_def_name = this.getName();
    String calc_def_desc = this.getDescription();
    String calc_param_name = this.getCalcParamName();
    String calc_param_unit = this.getCalcParamUnit();
    double calc_param_factor = this.getCalcParamFactor();

    // The stored operation string is produced by the formula from formulaText, so formula must not
    // be null here.
    String calc_operation = formula.getCalcOperation(formulaText);
    String trigger_param_name = this.getTriggerParamName();
    String calc_active = this.getActive();
    int calc_templ_id = this.getCalcTemplId();
    String calc_mail_addr = this.getCalcMailAddr();
    String calc_mail_owner = isOwnerNotify() ? "Y" : "N";
    String owner = this.getOwner().getLoginName();

    String author = this.getAuthor();

    // On insert the local updated-by becomes the owner's login; the value sent to the server is
    // the current user's login in both cases.
    if ( function_flag == 0 )
    {
      setUpdatedBy( owner );
    }

    // An update of a moved object prepares the inherited newRev with only the move change code,
    // marked unavailable, with a localized "object moved" comment; its presence sets
    // revision_type, the comment and the change ids below.
    if ( function_flag == 1 && isMoved() )
    {
      newRev = new SPACEDefaultRev();
      newRev.setChangeIds(new short[]{
        DataCalcParameterChangeLegend.getIdFor( SPACEChangeLegendUtils.M )
      });
      newRev.setAvailable("N");
      newRev.setComment(
        Localizer.localize(this, "msg.object_moved", "object moved")
      );
    }


    // The updated time is sent in seconds and comes back in the same holder.
    IntHolder updated = new IntHolder(
      ( int ) ( this.getUpdated().getTime() / 1000 )
    );
    String updated_by = getCurrentUser().getLoginName();
    int perm_domain_id = ( int ) getDivision().getId();

    // These getters run fetchDetails first, so the loops below that read trgExkeys and refParams
    // directly see loaded data.
    short trg_exkey_num = ( short ) getTrgExkeys().size();
    short ref_par_num   = ( short ) getRefParams().size();
    short ref_exkey_num = 0;

    // Total of all reference exkeys, which sizes the flat id and value arrays; two reference
    // parameters with 2 and 3 exkeys give 5.
    for (int i = 0; i< ref_par_num; i++)
    {
      ref_exkey_num = (short) ( ref_exkey_num + refParams.get(i).getRefParamExkeys().size());
    }

    // 0 when no revision is pending, 1 for a deep revision, 2 otherwise.
    short revision_type    = newRev != null ?
                             newRev.isDeep() ? ( short ) 1 : ( short ) 2 : ( short ) 0;

    String revision_comment = newRev != null ? newRev.getComment() : "";

    short changes_count = newRev != null ? ( short ) newRev.getChangeIds().length : ( short ) 0;
    // With no revision this is an empty array, since changes_count is 0.
    short[] change_id = newRev != null ? newRev.getChangeIds() : new short[changes_count];

    short[] trg_exkey_id = new short[trg_exkey_num];
    String[] trg_exkey_val = new String[trg_exkey_num];
    String[] ref_param_name = new String[ref_par_num];
    int[] ref_param_max_age = new int[ref_par_num];
    short[] ref_par_exkeys = new short[ref_par_num];
    short[] ref_exkey_id = new short[ref_exkey_num];
    String[] ref_para_exkey_val = new String[ref_exkey_num];

    int i = 0;
    // Ids and values fill the two arrays at the same index, in the map's iteration order, so each
    // id stays paired with its value.
    for (Integer key : trgExkeys.keySet())
    {
      trg_exkey_id[i] = key.shortValue();
      trg_exkey_val[i++] = trgExkeys.get(key);
    }

    int[] ref_param_min_smp = new int[ref_par_num];
    int[] ref_param_max_smp = new int[ref_par_num];

    // count is the offset of the current parameter's exkeys in the flat arrays: with 2 and 3
    // exkeys the first fills slots 0-1 and the second slots 2-4, while ref_par_exkeys holds {2, 3}
    // so a reader can slice them back.
    int count = 0;
    Map<Integer,String> tempRefExeysMap = null;
    for (i =0; i< ref_par_num; i++)
    {
      DataCPRefParam tmpCPRefPar = refParams.get(i);

      ref_param_name[i] = tmpCPRefPar.getParamName();
      ref_param_max_age[i] = tmpCPRefPar.getParamAge();
      ref_param_min_smp[i] = tmpCPRefPar.getRef_param_min_smp();
      ref_param_max_smp[i] = tmpCPRefPar.getRef_param_max_smp();
      ref_par_exkeys[i] = (short) tmpCPRefPar.getRefParamExkeys().size();

      tempRefExeysMap = tmpCPRefPar.getRefParamExkeys();
      int j = 0;
      for (Map.Entry<Integer, String> entry : tempRefExeysMap.entrySet())
      {
        Integer key = entry.getKey();
        ref_exkey_id[j+count] = key.shortValue();
        ref_para_exkey_val[j+count] = entry.getValue();
        j++;
      }

      count = count + ref_par_exkeys[i];
    }

    SpaceServersWrapper.getAppServer().getFunctions().w_bm_sdt(
      function_flag, lds_id, folder_id, calc_param_id, calc_def_name, calc_def_desc,
      calc_param_name, calc_param_unit, calc_param_factor, calc_operation, trigger_param_name,
      calc_active, calc_templ_id, calc_mail_addr, calc_mail_owner, owner, author, updated, updated_by,
      perm_domain_id, trg_exkey_num, ref_par_num, ref_exkey_num, revision_type, revision_comment,
      changes_count,
      trg_exkey_id, trg_exkey_val, ref_param_name, ref_param_max_age, ref_param_min_smp, ref_param_max_smp,
      ref_par_exkeys,
      ref_exkey_id, ref_para_exkey_val, change_id
    );

    // The server's id replaces the local one, which is how insert learns the new id.
    setId( calc_param_id.value );

    // Widened to long before multiplying, because a seconds value above 2,147,483 times 1000 would
    // overflow int arithmetic.
    setUpdated( new Date( ( ( long) updated.value ) * 1000 ) );

    // Only on insert does the returned time also become the creation time.
    if ( function_flag == 0 )
    {
      setCreated( new Date( ( ( long) updated.value ) * 1000 ) );
    }
  }

    /**
     * Loads every detail field for currentRevId from w_bm_gdt unless they are already cached. The
     * cache flag is set only at the end, so if the call throws, the next getter call tries again.
     * trgExkeys and refParams are replaced by new collections, so references taken earlier stop
     * reflecting this object.
     */
    @Override
  public void fetchDetails()
    throws UserException
  {
    if ( isDetailsCached() )
    {
      return;
    }
  	
    DataLDS lds = getParentLds();
    		
    int lds_id = lds.getId();
    				  
    int folder_id = getParentLdsFolder().getId();
  	  
    IntHolder calc_param_id = new IntHolder( getId() );
         
    String inp_owner = getCurrentUser().getLoginName();
         
    short revision_id = currentRevId;
         
    // Read divisions come from a freshly constructed instance and are passed together with their
    // count.
    int[] inp_perm_domain_id = new DataCalculatedParameter().getReadDivisions();
    short perm_num = ( short ) inp_perm_domain_id.length;
         
    IntHolder perm_domain_id = new IntHolder();
    StringHolder owner = new StringHolder();
    StringHolder calc_def_name = new StringHolder();
    StringHolder calc_def_desc = new StringHolder();
    StringHolder calc_param_name = new StringHolder();
    StringHolder calc_param_unit = new StringHolder();
    DoubleHolder calc_param_factor = new DoubleHolder();
    StringHolder calc_operation = new StringHolder();
    StringHolder trigger_param_name = new StringHolder();
    StringHolder calc_active = new StringHolder();
    org.omg.CORBA.IntHolder created = new org.omg.CORBA.IntHolder();
    StringHolder calc_mail_addr = new StringHolder();
    StringHolder calc_mail_owner = new StringHolder();
    StringHolder author = new StringHolder();
    IntHolder calc_templ_id = new IntHolder();

    IntHolder updated = new IntHolder();
    StringHolder updated_by = new StringHolder();
  	  
    IntHolder trg_exkey_num = new IntHolder();
    ShortHolder ref_par_num = new ShortHolder();
    ShortHolder ref_exkey_num = new ShortHolder();

   short_sequenceHolder trg_exkey_id   = new short_sequenceHolder();
    string_sequenceHolder trg_exkey_val  = new string_sequenceHolder();
    string_sequenceHolder ref_param_name = new string_sequenceHolder();
    long_sequenceHolder ref_param_max_age = new long_sequenceHolder();
    long_sequenceHolder ref_param_min_smp  = new long_sequenceHolder();
    long_sequenceHolder ref_param_max_smp   = new long_sequenceHolder();
    short_sequenceHolder ref_par_exkeys = new short_sequenceHolder();

    short_sequenceHolder ref_exkey_id      = new short_sequenceHolder();
    string_sequenceHolder ref_para_exkey_val = new string_sequenceHolder();

    SpaceServersWrapper.getAppServer().getFunctions().w_bm_gdt(
      lds_id, folder_id, calc_param_id, inp_owner, perm_num, revision_id, perm_domain_id, owner,
      calc_def_name, calc_def_desc, calc_param_name, calc_param_unit, calc_param_factor,
      calc_operation,
      trigger_param_name, calc_active, calc_templ_id, calc_mail_addr, calc_mail_owner, author,
      created,
      updated, updated_by, trg_exkey_num, ref_par_num, ref_exkey_num, inp_perm_domain_id,
      trg_exkey_id,
      trg_exkey_val, ref_param_name, ref_param_max_age, ref_param_min_smp, ref_param_max_smp,
      ref_par_exkeys,
      ref_exkey_id, ref_para_exkey_val
    );

    setId( calc_param_id.value );
    setName(calc_def_name.value);
    setDescription(calc_def_desc.value);
    setAuthor(author.value);
    // Server times are seconds; each is widened to long and then scaled to milliseconds.
    setCreated(new Date(((long)created.value)*1000 ));
    setUpdated(new Date(((long)updated.value)*1000));
    setUpdatedBy(updated_by.value);
    // The owner is rebuilt from its login name alone.
    setOwner(new User(owner.value));
    setDivision(perm_domain_id.value);
    setCalcParamName(calc_param_name.value);
    setCalcParamUnit(calc_param_unit.value);
    setCalcParamFactor(calc_param_factor.value);
    // Formula, formula text and id string all derive from the single calc_operation string;
    // formulaIdStr is assigned after setFormula, so the manager's id string replaces the one
    // setFormula computed.
    setFormula(
      StatCalcFormulaManager.getFormulaForCalcOperation(calc_operation.value)
    );
    setFormulaText(
      StatCalcFormulaManager.getFormulaTextForCalcOperation(calc_operation.value)
    );
    formulaIdStr =
      StatCalcFormulaManager.getFormulaIdStrFromCalcOperation(calc_operation.value);
    setTriggerParamName(trigger_param_name.value);
    setActive(calc_active.value);
    setCalcTemplId(calc_templ_id.value);
    setCalcMailAddr(calc_mail_addr.value);
    // Owner notification is true only for exactly Y.
    setOwnerNotify(calc_mail_owner.value.equals(Y));
    
    // Trigger ids arrive as shorts and become Integer keys; a repeated id keeps its last value.
    trgExkeys = new HashMap<Integer,String>();
    
    for (int i = 0; i<trg_exkey_num.value;i++) 
    {
      String tmpTrgValue = trg_exkey_val.value[i];
      Integer tmpTrgexKey = ( int ) trg_exkey_id.value[i];
      this.trgExkeys.put(tmpTrgexKey, tmpTrgValue);
    }
    setTrgExkeys(trgExkeys);

    refParams = new CamVector();

    // reference exkeys arrive as one flat list, sliced per reference parameter
    int count = 0;
    // Parameter i takes ref_par_exkeys[i] entries starting at count: sizes {2, 3} read slots 0-1
    // and then 2-4.
    for (int i =0; i< ref_par_num.value; i++)
    {
      DataCPRefParam tmpRefParam = new DataCPRefParam(
        ref_param_name.value[i],
        ref_param_max_age.value[i],
        ref_param_min_smp.value[i],
        ref_param_max_smp.value[i]);

      for (int j = 0; j<ref_par_exkeys.value[i]; j++)
      {
        tmpRefParam.addRefParamExkeys((int) ref_exkey_id.value[j+count], ref_para_exkey_val.value[j+count]);
      }

      count = count + ref_par_exkeys.value[i];
      this.refParams.add(tmpRefParam);
    }
    setRefParams(this.refParams);

    setCalcTemplId(calc_templ_id.value);
    setCalcMailAddr(calc_mail_addr.value);
    setOwnerNotify(calc_mail_owner.value.equals(Y));
    // Marked cached only after every field has been set.
    setDetailsCached(true);
  }

    @Override
  public boolean isParent()
  {
    return false;
  }

    @Override
  public String toString()
  {
    return getName();
  }
  
    /**
     * super.clone copies the fields as they are, so the trigger map and the reference list are
     * replaced with copies and each reference parameter is cloned; edits on the clone then leave
     * this object unchanged. Both getters used here may fetch details first. The parent is set on
     * the copy explicitly.
     */
    @Override
  public DataCalculatedParameter clone()
  {
    DataCalculatedParameter tmpObj = (DataCalculatedParameter) super.clone();
    tmpObj.setParent(this.getParent());

    Map<Integer,String> orig = this.getTrgExkeys();
    Map<Integer,String> copy = new HashMap<Integer, String>(orig.size());
    copy.putAll(orig);
    tmpObj.setTrgExkeys(copy);

    List<DataCPRefParam> origRefParams = this.getRefParams();
    List<DataCPRefParam> copyRefParams = new CamVector();
    for (int i =0; i< origRefParams.size(); i++)
      copyRefParams.add((DataCPRefParam) origRefParams.get(i).clone());
    tmpObj.setRefParams(copyRefParams);

    return tmpObj;
  }



  /**
   * Needs a parent LDS.
   */
  public int getLdsId()
  {
    return getParentLds().getId();
  }

  public void setCalcParamName( String newCalcParamName )
  {
    this.calcParamName = newCalcParamName;
  }

  public String getCalcParamName()
  {
    return this.calcParamName;
  }

  public void setTriggerParamName( String newTrgParamName )
  {
    this.triggerParamName = newTrgParamName;
  }

  public String getTriggerParamName()
  {
    return this.triggerParamName;
  }

  public void setFormulaText(String newFormulaText)
  {
    this.formulaText = newFormulaText;
  }

  public String getFormulaText()
  {
    return this.formulaText;
  }

  public StatCalcFormula getFormula()
  {
      return this.formula;
  }

  public void setFormula(StatCalcFormula formula)
  {
      this.formula = formula;
      // A null formula leaves the previous id string in place.
      if (formula != null)
          this.formulaIdStr = Integer.toString(formula.getId());
  }

  public String getFormulaIdStr()
  {
      return this.formulaIdStr;
  }
  /**
   * Package-private, so code in this package can set the id string without a formula object.
   */
  void setFormulaIdStr(String idStr)
  {
      this.formulaIdStr = idStr;
  }

  public void setActive( String newActive )
  {
    this.active = newActive;
  }

  public String getActive()
  {
    return this.active;
  }

  /**
   * Null becomes an empty map; otherwise the given map itself is kept, so later changes the caller
   * makes to it show here.
   */
  public void setTrgExkeys( Map<Integer, String> newtrgExkeyMap )
  {
    if ( newtrgExkeyMap == null )
    {
      this.trgExkeys = new HashMap<Integer,String>();
    }
    else
    {
      this.trgExkeys = newtrgExkeyMap;
    }
  }

  /**
   * Loads details on the first call; a fetch failure is only logged, and the current map is
   * returned as it stands.
   */
  public Map<Integer, String> getTrgExkeys()
  {
    try
    {
      fetchDetails();
    }
    catch ( UserException e )
    {
      log4j.warn( "" ,e );
    }

    return this.trgExkeys;
  }

  /**
   * Null becomes an empty list; otherwise the given list itself is kept, not copied.
   */
  public void setRefParams( List<DataCPRefParam> newrefParamList )
  {
    if ( newrefParamList == null )
    {
      this.refParams = new CamVector();
    }
    else
    {
      this.refParams = newrefParamList;
    }
  }

  /**
   * Same lazy loading as getTrgExkeys; until a fetch succeeds, the result may still be the
   * constructor's one-entry placeholder list.
   */
  public List<DataCPRefParam> getRefParams()
  {
    try
    {
      fetchDetails();
    }
    catch ( UserException e )
    {
      log4j.warn( "" ,e );
    }

    return this.refParams;
  }

  /**
   * Exkeys defined on the parent LDS, not the ones selected in this parameter's trigger or
   * reference conditions.
   */
  public List<DataLDSExKey> getExKeys()
  {
    return getParentLds().getExKeys();
  }

  public void setCalcParamFactor( double newValue )
  {
    this.calcParamFactor = newValue;
  }

  public double getCalcParamFactor()
  {
    return this.calcParamFactor;
  }

  public void setCalcParamUnit( String newValue )
  {
    this.calcParamUnit = newValue;
  }

  public String getCalcParamUnit()
  {
    return this.calcParamUnit;
  }

  public boolean isCopyable()
  {
    return true;
  }

  public boolean isMoveable()
  {
    return true;
  }

    @Override
  public PasteAttributesInfo[] getPasteableAttributes()
  {
    return PASTEABLE_ATTRIBUTES_INFO;
  }

    /**
     * Decides whether the chosen attributes of template may be pasted onto this object. Returns
     * null when allowed, or a PasteAttributesErrorEntry with the first failing reason. The checks
     * run in order: template type, write permission, known attribute names, security changes,
     * formula text, reference parameter count, then sample ranges. Each check runs only while no
     * earlier one has failed.
     */
    @Override
  public VetoDescription canPaste(IPasteAttributes template,
                                  String[] attributes,
                                  Hashtable<String, Object> mementoHolder,
                                  Component prnt)
  {
    boolean error = false;
    try
    {
      // Details are loaded so that formula and refParams are current; a failure is shown to the
      // user and checking goes on with what is loaded.
      fetchDetails();
    }
    catch ( UserException e )
    {
      Navigator.getErrorCode().displayException( e, "errors", null,
        Localizer.localize(this, "label.error_fetching_details",
                           "Error fetching details for [{0}/{1}]",
                           new Object[]{getName(), Integer.valueOf(getId())}),
        Navigator.getNavigator()
      );
    }

    String errorMessage = null;
    // Sorted in place, so the caller's array order changes; binarySearch below needs this sorted
    // order.
    Arrays.sort(attributes);
    if (!(template instanceof DataCalculatedParameter))
    {
        return new PasteAttributesErrorEntry(getId(), getName(),
            PasteAttributesErrorMessages.TEMPLATE_MISSMATCH);
    }
    DataCalculatedParameter source = (DataCalculatedParameter)template;
    if (!error)
    {
        if (isWriteAllowed())
        {
            error = false;
        }
        else
        {
            error = true;
            errorMessage = PasteAttributesErrorMessages.WRITE_NOT_ALLOWED;
        }
    }
    if (!error)
    {
        if (!Arrays.asList(PASTEABLE_ATTRIBUTES).containsAll(
            Arrays.asList(attributes)))
        {
            error = true;
            errorMessage = PasteAttributesErrorMessages.UNRECOGNIZED_ATTRIBUTES;
        }
    }
    if (!error)
    {
        // Pasting security needs an owner-change permission when the owners differ and a
        // division-change permission when the divisions differ, both judged against the source's
        // division.
        if (Arrays.binarySearch(attributes, PA_SECURITY) >= 0)
        {
            if (!getOwner().equals(source.getOwner())
                && !isOwnerChangeAllowed(source.getDivision()))
            {
                error = true;
                errorMessage = PasteAttributesErrorMessages.OWNER_CHANGE_NOT_ALLOWED;
            }
            if (!error
                && !getDivision().equals(source.getDivision())
                && !isDivisionChangeAllowed(source.getDivision()))
            {
                error = true;
                errorMessage = PasteAttributesErrorMessages.DIVISION_CHANGE_NOT_ALLOWED;
            }
        }
    }
    if (!error)
    {
        source.fetchDetailsExt();
        int ft = Arrays.binarySearch(attributes, PA_FORMULA_TEXT);
        // Formula text may only be pasted between parameters whose formulas share an id; a missing
        // formula on either side also refuses it.
        if (ft >= 0)
        {
            if (formula == null || source.formula == null
                || formula.getId() != source.formula.getId())
            {
                error = true;
                errorMessage = Localizer.localize(this,
                    "msg.formula_text_cannot_be_pasted",
                    "Formula Text cannot be pasted on " +
                    "calculated parameters with different formulas");
            }
            if (!error)
            {
                try
                {
                    // An empty result means the text is valid here; any other text becomes the
                    // error message.
                    String validationResult = validateFormulaText(source);
                    if (validationResult.length() != 0)
                    {
                        error = true;
                        errorMessage = validationResult;
                    }
                }
                catch ( UserException e )
                {
                    Navigator.getErrorCode().displayException( e, "errors", null,
                        Localizer.localize(this, "label.error_validating_calculated_param",
                                           "Error validating Calculated Parameter [{0}/{1}]",
                                           new Object[]{Integer.valueOf(getId()), getName()}),
                        Navigator.getNavigator()
                    );
                }
            }
        }
        // A different number of reference parameters is refused unless this formula's count is -1,
        // for which a branch below applies the range at index 0 to every source parameter.
        if (!error
            && refParams.size() != source.refParams.size()
            && formula.getRefParamNum() != -1)
        {
            error = true;
            errorMessage = Localizer.localize(this,
                "msg.ref_params_cannot_be_pasted",
                "Reference parameters cannot be pasted on calculated " +
                "parameters with different number of reference parameters");
        }
        // Both counts fixed: each source parameter's own min and max samples must lie within this
        // formula's range for the same index. With a range of 2 to 10, a source with min 1 or max
        // 12 is refused, while min 3 and max 8 pass.
        if (!error && getFormula().getRefParamNum() != -1 && source.getFormula().getRefParamNum() != -1)
        {
            for (int i = 0; i < refParams.size(); i++)
            {
                DataCPRefParam sourceRefParam = source.getRefParams().get(i);
                int sMinSamples = sourceRefParam.getRef_param_min_smp();
                int sMaxSamples = sourceRefParam.getRef_param_max_smp();
                int tMinSamples = getFormula().getRefParamMinSmp(i);
                int tMaxSamples = getFormula().getRefParamMaxSmp(i);
                if (sMinSamples < tMinSamples || sMinSamples > tMaxSamples
                    || sMaxSamples > tMaxSamples || sMaxSamples < tMinSamples)
                {
                    error = true;
                    errorMessage = Localizer.localize(this,
                        "msg.ref_params_samples_cannot_be_pasted",
                        "Reference parameters cannot be pasted on calculated " +
                        "parameters with different number of needed samples for " +
                        "reference parameters");
                    break;
                }
            }
        }
        else if (!error && getFormula().getRefParamNum() == -1)
        {
            int tMinSamples = getFormula().getRefParamMinSmp(0);
            int tMaxSamples = getFormula().getRefParamMaxSmp(0);
            for (int i = 0; i < source.refParams.size(); i++)
            {
                DataCPRefParam sourceRefParam = source.getRefParams().get(i);
                int sMinSamples = sourceRefParam.getRef_param_min_smp();
                int sMaxSamples = sourceRefParam.getRef_param_max_smp();
                if (sMinSamples < tMinSamples || sMinSamples > tMaxSamples
                    || sMaxSamples > tMaxSamples || sMaxSamples < tMinSamples)
                {
                    error = true;
                    errorMessage = Localizer.localize(this,
                        "msg.ref_params_samples_cannot_be_pasted",
                        "Reference parameters cannot be pasted on calculated " +
                        "parameters with different number of needed samples for " +
                        "reference parameters");
                    break;
                }
            }
        }
        else if (!error)
        {
            if (source.refParams.size() == getFormula().getRefParamNum())
            {
                int sMinSamples = source.getFormula().getRefParamMinSmp(0);
                int sMaxSamples = source.getFormula().getRefParamMaxSmp(0);
                for (int i = 0; i < source.refParams.size(); i++)
                {
                    int tMinSamples = getFormula().getRefParamMinSmp(i);
                    int tMaxSamples = getFormula().getRefParamMaxSmp(i);
                    if (sMinSamples < tMinSamples || sMinSamples > tMaxSamples
                        || sMaxSamples > tMaxSamples || sMaxSamples < tMinSamples)
                    {
                        error = true;
                        errorMessage = Localizer.localize(this,
                            "msg.ref_params_samples_cannot_be_pasted",
                            "Reference parameters cannot be pasted on calculated " +
                            "parameters with different number of needed samples for " +
                            "reference parameters");
                        break;
                    }
                }
            }
            else
            {
                error = true;
                errorMessage = Localizer.localize(this,
                    "msg.ref_params_cannot_be_pasted",
                    "Reference parameters cannot be pasted on calculated " +
                    "parameters with different number of reference parameters");
            }
        }
    }
    return error ? new PasteAttributesErrorEntry(getId(), getName(), errorMessage)
                 : null;
  }

  /**
   * Builds the calc operation from the source's formula text using this object's formula, then
   * validates it in this object's context: its LDS id, its id, trigger parameter, trigger exkeys
   * and reference parameters. The caller treats an empty result as valid.
   */
  private String validateFormulaText(DataCalculatedParameter source) throws UserException
  {
    String newCalcOperation = formula.getCalcOperation(source.getFormulaText());

    Map<Integer,String> triggerKeyMap = getTrgExkeys();
    List<DataCPRefParam> refParamVector = getRefParams();
    int numRefParams= refParamVector.size();
    DataCPRefParam[] refParamArray = new DataCPRefParam[numRefParams];
    refParamVector.toArray(refParamArray);

    FormulaContextValidator fcv =
      new FormulaContextValidator(getLdsId(),
                                  getId(), newCalcOperation, getTriggerParamName(),
                                  triggerKeyMap, refParamArray);
    return fcv.validateFormulaText();
  }

    /**
     * Copies each chosen attribute group from the template's real object, then saves with
     * update(); a save error is shown to the user instead of being thrown.
     */
    @Override
  public void doPaste(IPasteAttributes template,
                      String[] attributes,
                      String revComment,
                      Hashtable<String, Object> mementoHolder)
    throws UserException
  {
    DataCalculatedParameter source =
      (DataCalculatedParameter)((DataObject)template).getRealObject();

    Arrays.sort(attributes);
    // Formula text is copied only when both formulas exist and share an id, the same rule canPaste
    // applies, so text meant for another formula is never stored here.
    if (Arrays.binarySearch(attributes, PA_FORMULA_TEXT) >= 0
        && formula != null
        && source.formula != null
        && formula.getId() == source.formula.getId())
    {
        setFormulaText(source.getFormulaText());
    }

    // The trigger map is cleared and refilled in place, so it remains the same map object with the
    // source's entries.
    if (Arrays.binarySearch(attributes, PA_TRIGGER_CONDITION) >= 0)
    {
        triggerParamName = source.triggerParamName;
        trgExkeys.clear();
        Map<Integer, String> sourceKeyMap = source.getTrgExkeys();
        trgExkeys.putAll(sourceKeyMap);
    }

    // Each source reference parameter is cloned, so later edits on either side stay separate.
    if (Arrays.binarySearch(attributes, PA_REFERENCE_CONDITION) >= 0)
    {
        refParams.clear();
        for (int i = 0; i < source.refParams.size(); i++)
        {
            DataCPRefParam rp = source.refParams.get(i);
            refParams.add((DataCPRefParam)rp.clone());
        }
    }

    // Owner and division are built anew from the source's values rather than shared with it.
    if (Arrays.binarySearch(attributes, PA_SECURITY) >= 0)
    {
        setOwner(new User(source.getOwner()));
        setDivision(new Division(source.getDivision()));
    }

    // The receiver group covers the mail address and the owner-notify flag; the template id is a
    // separate group.
    if (Arrays.binarySearch(attributes, PA_NOTIFICATION_RECEIVER) >= 0)
    {
        setCalcMailAddr(source.getCalcMailAddr());
        setOwnerNotify(source.isOwnerNotify);
    }

    if (Arrays.binarySearch(attributes, PA_NOTIFICATION_TEMPLATE) >= 0)
    {
        setCalcTemplId(source.getCalcTemplId());
    }

    try
    {
        update();
    }
    catch ( UserException e )
    {
        Navigator.getErrorCode().displayException( e, "errors", null,
            Localizer.localize(this, "label.error_updating_calculated_param",
                                    "Error updating Calculated Parameter [{0}/{1}]",
                                    new Object[] {getName(), Integer.valueOf(getId())}),
            Navigator.getNavigator()
        );
    }
  }

    @Override
  public void setBookmark(IHierarchy theParent, Hashtable<String, IHierarchy> mementoHolder) throws UserException
  {
    // Delegates to a BmDataCalcParam keyed by this object's id.
    new BmDataCalcParam(getId()).insertBookmark(this, theParent, mementoHolder);
  }
  
    @Override
  public String[][] getLegend()
  {
    return DataCalcParameterChangeLegend.getLegend();
  }

    @Override
  public IRevision[] getRevisions() throws UserException
  {
    // Asks call_i_revisions for this parameter's revisions under TYPE_CALC_PARAM, with 0 as the
    // third argument.
    return call_i_revisions(
      TYPE_CALC_PARAM,
      getId(),
      0
    );
  }

    /**
     * Translates change codes to legend ids one to one, keeping their order; setDetails uses the
     * same legend for the move code.
     */
    @Override
  public short[] getChangeIds( String[] changes )
  {
    short[] changeIds = new short[changes.length];

    for (int i = 0; i < changes.length; i++)
    {
      changeIds[i] = DataCalcParameterChangeLegend .getIdFor(changes[i]);
    }

    return changeIds;
  }

    /**
     * Returns the sorted change codes between this object and rev, which must be a
     * DataCalculatedParameter or the cast throws. Name, calc parameter name, active flag and move
     * give codes without setting isDeep. Formula, trigger, reference and notification differences
     * also set isDeep. A missing formula on either side always counts as a formula change.
     */
    @Override
  public String[] compare( IHierarchy rev )
  {
    isDeep = false;
    DataCalculatedParameter revCalcParam = ( DataCalculatedParameter ) rev;

    Vector<String> tmpChanges = new Vector<String>();

    if ( !getName().equals( revCalcParam.getName() ) )
    {
      tmpChanges.add( SPACEChangeLegendUtils.NA );
    }

    if ( !getCalcParamName().equals( revCalcParam.getCalcParamName() ) )
    {
      tmpChanges.add( SPACEChangeLegendUtils.P );
    }

    if ( formula == null
         || revCalcParam.formula == null
         || formula.getId() != revCalcParam.formula.getId()
         || ! formulaText.equals(revCalcParam.formulaText))
    {
      tmpChanges.add( SPACEChangeLegendUtils.Ft );
      isDeep = true;
    }

    if( !getActive().equals(revCalcParam.getActive()) )
    {
      tmpChanges.add( SPACEChangeLegendUtils.En );
    }

    // The size check together with isTriggersEquals' one-way key check means the two maps hold the
    // same entries.
    if (!getTriggerParamName().equals(revCalcParam.getTriggerParamName()) ||
        this.getTrgExkeys().size() != revCalcParam.getTrgExkeys().size() ||
        !isTriggersEquals(revCalcParam.getTrgExkeys()))
    {
      tmpChanges.add( SPACEChangeLegendUtils.T );
      isDeep = true;
    }

    // Sizes are compared first, so isRefParsEquals can index both lists in step.
    if (getRefParams().size() != revCalcParam.getRefParams().size() ||
        ! isRefParsEquals(revCalcParam.getRefParams()))
    {
      tmpChanges.add( SPACEChangeLegendUtils.Rf );
      isDeep = true;
    }

    if ( isOwnerNotify() != revCalcParam.isOwnerNotify() ||
         getCalcTemplId() != revCalcParam.getCalcTemplId() ||
            !getCalcMailAddr().equals( revCalcParam.getCalcMailAddr() ) )
    {
      tmpChanges.add( SPACEChangeLegendUtils.E );
      isDeep = true;
    }

    if ( isMoved() )
    {
      tmpChanges.add( SPACEChangeLegendUtils.M );
    }

    String[] changes = new String[tmpChanges.size()];
    tmpChanges.toArray( changes );
    // Sorted, so callers get an order that does not depend on the order of the checks.
    Arrays.sort( changes );
    return changes;
  }

  /**
   * True when every key of this map is in revTrgKeysMap with an equal value; keys found only in
   * revTrgKeysMap are not seen here, which is why compare also checks the sizes.
   */
  private boolean isTriggersEquals(Map<Integer,String> revTrgKeysMap) {
    boolean result = true;
    Map<Integer,String> trgKeysMap = getTrgExkeys();
    for (Map.Entry<Integer, String> entry : trgKeysMap.entrySet())
    {
      Integer key = entry.getKey();
      if (!revTrgKeysMap.containsKey(key))
      {
        result = false;
        break;
      }
      if(! revTrgKeysMap.get(key).equals(entry.getValue()) ) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Compares the lists index by index: name, age, min and max samples, then the exkey maps by size
   * and by each key and value. revRefParamList needs at least as many entries as this list, which
   * compare ensures by checking sizes first.
   */
  private boolean isRefParsEquals(List<DataCPRefParam> revRefParamList)
  {
    boolean result = true;
    List<DataCPRefParam> refParamList = getRefParams();
    for (int i = 0; i< refParamList.size(); i++)
    {
      DataCPRefParam refParam = refParamList.get(i);
      DataCPRefParam revRefParam = revRefParamList.get(i);
      if (!refParam.getParamName().equals(revRefParam.getParamName()) ||
          refParam.getParamAge() != revRefParam.getParamAge() ||
          refParam.getRef_param_min_smp() != revRefParam.getRef_param_min_smp() ||
          refParam.getRef_param_max_smp() != revRefParam.getRef_param_max_smp())
      {
        result = false;
        break;
      }

      if (refParam.getRefParamExkeys().size() != revRefParam.getRefParamExkeys().size())
      {
        result = false;
        break;
      }
      for(Integer key : refParam.getRefParamExkeys().keySet())
      {
        if (revRefParam.getRefParamExkeys().containsKey(key))
        {
          if (!(revRefParam.getRefParamExkeys().get(key)).equals(refParam.getRefParamExkeys().get(key)))
          {
            result = false;
            break;
          }
        }
        else
        {
          result = false;
          break;
        }
      }
      // The inner break leaves only the key loop, so this check stops the outer loop too.
      if (!result)
        break;
    }
    return result;
  }


  public boolean isOwnerNotify()
  {
    return isOwnerNotify;
  }

  public void setOwnerNotify( boolean isOwnerNotify )
  {
    this.isOwnerNotify = isOwnerNotify;
  }

  public String getCalcMailAddr()
  {
    return calcMailAddr;
  }

  public void setCalcMailAddr( String aCalcMailAddr )
  {
    // Null becomes an empty string, so compare can call equals on the result.
    this.calcMailAddr = aCalcMailAddr != null ? aCalcMailAddr : "";
  }

  public int getCalcTemplId()
  {
    return calcTemplId;
  }

  public void setCalcTemplId( int calcTemplId )
  {
    this.calcTemplId = calcTemplId;
  }

  /**
   * Reflects the most recent call to compare.
   */
  public boolean isDeep() {
    return isDeep;
  }
}
