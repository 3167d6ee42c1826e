package com.talriro.space.data;

import com.talriro.jfc.utility.customerFields.CustomField;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Caches custom field definitions per object type for the client session. Only the three OBJ_TYPE
 * constants are cached, and nothing shown ever clears the cache.
 */
public class CustomFieldsManager {
    
    private static Logger log4j = Logger.getLogger(CustomFieldsManager.class);
    
    /**
     * Length of the array built by getStringValuesFor. A field's value sits at index id-1, so
     * field ids must lie in 1..MAX.
     */
    public static final short MAX = 50;
    
    /**
     * Constants defining the object types for saving custom fields
     */
    public static final short OBJ_TYPE_SPC_CHANNEL = 1;
    public static final short OBJ_TYPE_REPORT      = 100;
    public static final short OBJ_TYPE_QUERY       = 101;
    
    /**
     * Each cache stays null until the first successful fetch for its type.
     */
    private static CustomField[] channelCustomFields;
    private static CustomField[] reportCustomFields;
    private static CustomField[] queryCustomFields;
    
    /**
     * Fetch the CustomField objects from the server
     * @return CustomFields[]
     * @throws UserException
     */
    public static CustomField[] getCustomFields(short objType) throws UserException {
        // Returns the shared cached array itself. Callers that set values must copy the entries
        // first, as getCustomFieldsFor does.
        if (objType == OBJ_TYPE_SPC_CHANNEL && channelCustomFields != null){
            return channelCustomFields;
        } else if (objType == OBJ_TYPE_REPORT && reportCustomFields != null) {
            return reportCustomFields;
        } else if (objType == OBJ_TYPE_QUERY && queryCustomFields != null) {
            return queryCustomFields;
        }
        // Object types other than the three constants are fetched from the server on every call.
        List<CustomField> customerFields = SpaceServersWrapper.getAppServer().getCustomerFields(objType);
        CustomField[] cfs = new CustomField[customerFields.size()];
        customerFields.toArray(cfs);
        if (objType == OBJ_TYPE_SPC_CHANNEL){
            channelCustomFields = cfs;
        } else if (objType == OBJ_TYPE_REPORT) {
            reportCustomFields = cfs;
        } else if (objType == OBJ_TYPE_QUERY) {
            queryCustomFields = cfs;
        }
        return cfs;
    }
    
    /**
     * Converts the char value to the Object related to the type.
     * @param type the type of the char value
     * @param value the char value
     * @return Object the value casted to the type
     */
    private static Object getObjectValue(short type, String value) {
        Object retval = null;
        switch(type) {
        // Only the exact string "Y" gives TRUE; any other text, including "y", gives FALSE.
        case 1: // boolean stored as "Y"/"N"
            if (value.compareTo("Y") == 0){
                retval = Boolean.TRUE;
            } else {
                retval = Boolean.FALSE;
            }
            break;
        case 2:
            retval = value;
            break;
        case 3:
            retval = value;
            break;
        case 4: // file path
            retval = new File(value);
            break;
        case 5:
            // Non-numeric text makes parseInt (and parseDouble below) throw NumberFormatException.
            retval = Integer.valueOf(Integer.parseInt(value));
            break;
        case 6:
            retval = new Double(Double.parseDouble(value));
            break;
        }
        // A type outside 1..6 yields null.
        return retval;
    }
    
    /**
     * Adds the value to the (complete) CustomField objects missing the value.
     * Values must contain empty strings for null values.
     * @param values
     * @return CustomField[]
     */
    public static CustomField[] getCustomFieldsFor(String[] values, short objType) throws UserException {
        CustomField[] cfs = getCustomFields(objType);
        // Copies each definition with a null value, so values set below never reach the cached
        // definitions.
        CustomField[] copy = new CustomField[cfs.length];
        for (int i=0; i < cfs.length; i++){
            copy[i] = new CustomField(cfs[i].getType(), cfs[i].getId(), cfs[i].getName(), null, cfs[i].getChoices());
        }
        cfs = copy;
        String currentValue = "";
        int k = 0;
        // values[i] goes to the field whose id is i+1; for example, values[2] fills the field with
        // id 3. Entries with no matching field are ignored, fields without an entry stay null, and
        // "" stores null.
        for (int i=0; i < values.length; i++){
            currentValue = values[i];
            for (k=0 ; k < cfs.length; k++){
                if (i == cfs[k].getId()-1){
                    if ("".equals(currentValue)){
                        cfs[k].setValue(null);
                    } else {
                        cfs[k].setValue(getObjectValue(cfs[k].getType(), currentValue));
                    }
                    break;
                }
            }
        }
        return cfs;
    }
    
    /**
     * List version of getCustomFieldsFor(String[], short)
     * @param values
     * @param objType
     * @return List  of the CustomField objects
     */
    public static List<CustomField> getCustomFields(String[] values, short objType){
        try {
            return Arrays.asList(CustomFieldsManager.getCustomFieldsFor(values, objType));
        } catch (UserException e) {
            throw new RuntimeException("Unable to get the customer fields");
        }
    }
   
    /**
     * Converts the CustemField array into a String array
     * @param cfs the CustomField[]
     * @return String[]
     */
    public static String[] getStringValuesFor(CustomField[] cfs){
        // The result always has MAX entries. A field id outside 1..MAX raises
        // ArrayIndexOutOfBoundsException.
        String[] values = new String[MAX];
        for (int i=0; i < cfs.length; i++){
            if (cfs[i].getValue() == null){
                values[cfs[i].getId()-1] = "";
            } else if (cfs[i].getType() == 1) {
               // Writes booleans back as "Y"/"N", so the result reads back through
               // getCustomFieldsFor unchanged.
               values[cfs[i].getId()-1] = (cfs[i].getValue().equals(Boolean.TRUE)) ? "Y" : "N" ; 
            } else {
               values[cfs[i].getId()-1] = cfs[i].getValue().toString();
            }
        } 
        // Slots with no field become "" rather than null.
        for (int i=0; i < MAX; i++){
            if (values[i] == null){
                values[i] = "";
            }
        }
        return values;
    }
    
    /**
     * Creates the pastable attributes of the passed pastable attributes and adds those of the custom Fields
     * @param pasteAttrs the pastable attributes to add the Custom Fields
     * @param insertIdx position to insert the custom fields
     * @param objType type of CustomField objects to use
     * 
     * @return the pastable attribute strings of the pasteAttrs with the custom fields also added
     */
    public static String[] insertCFPasteableAttributes(String[] pasteAttrs, int insertIdx, short objType){
        // A failed fetch is only logged and treated as "no custom fields", so the input array
        // itself is returned.
        CustomField[] cfs = new CustomField[0];
        try {
            cfs = CustomFieldsManager.getCustomFields(objType);
        } catch (UserException e) {
            CustomFieldsManager.log4j.warn("",e);
        }
        if (cfs.length == 0){
            return pasteAttrs;
        }
        // Example: pasteAttrs {A,B,C}, insertIdx 1 and fields X,Y give {A,"X (CF)","Y (CF)",B,C}.
        // insertIdx must lie in 0..pasteAttrs.length.
        String[] retVal = new String[cfs.length + pasteAttrs.length];
        int i;
        int idx = 0;
        for (i=0; i < insertIdx; i++){
            retVal[idx++] = pasteAttrs[i];
        }
        for (i=0; i < cfs.length; i++){
            retVal[idx++] = cfs[i].getName() + " (CF)";
        }
        for (i=insertIdx; i < pasteAttrs.length; i++){
            retVal[idx++] = pasteAttrs[i];
        }
        return retVal;
    }
    
    /**
     * Creates the pastable attributes information of the passed pastable attributes information and adds the information of the Custom Fields
     * @param pasteAttrs the pastable attributes information to add the Custom Fields
     * @param insertIdx position to insert the custom fields
     * @param isCommentRequired is a comment  required for pasting
     * @param objType for type of CustomField objects to use
     * 
     * @return the pastable attributes information of the pasteAttrs with the custom fields also added
     */
    public static PasteAttributesInfo[] insertCFPasteableAttributesInfo(PasteAttributesInfo[] pasteAttrs, int insertIdx, boolean isCommentRequired, short objType){
        CustomField[] cfs = new CustomField[0];
        try {
            cfs = CustomFieldsManager.getCustomFields(objType);
        } catch (UserException e) {
            CustomFieldsManager.log4j.warn("",e);
        }
        if (cfs.length == 0){
            return pasteAttrs;
        }
        // Same layout as insertCFPasteableAttributes, so positions in both results match.
        PasteAttributesInfo[] retVal = new PasteAttributesInfo[cfs.length + pasteAttrs.length];
        int i;
        int idx = 0;
        for (i=0; i < insertIdx; i++){
            retVal[idx++] = pasteAttrs[i];
        }
        for (i=0; i < cfs.length; i++){
            retVal[idx++] = new PasteAttributesInfo(cfs[i].getName() + " (CF)", isCommentRequired);
        }
        for (i=insertIdx; i < pasteAttrs.length; i++){
            retVal[idx++] = pasteAttrs[i];
        }
        return retVal;
    }
    
    /**
     * Finds the custom fields of the objType and modifies the values of the custom fields in dest.
     * The modification takes place if the custom field is part of the pasteAttributes 
     * @param source the source values
     * @param dest the destination values
     * @param pasteAttributes the attributes
     * @param pasteableAttributes the pastableAttributes information to insert the custom fields
     * @param firstCfPasteAttrIdx position of the first pastable attribute CustomField object
     * @param objType object type to use
     */
    public static void pasteCustomerFields(String[] source, String[] dest, String[] pasteAttributes, String[] pasteableAttributes, int firstCfPasteAttrIdx, short objType){
        CustomField[] cfPasteAttr = null;
        try {
            cfPasteAttr = CustomFieldsManager.getCustomFields(objType);
        } catch (UserException e) {
            CustomFieldsManager.log4j.warn("",e);
        }
        // If the fetch failed or there are no fields, dest is left untouched.
        if (cfPasteAttr == null || cfPasteAttr.length == 0){
            return;
        }
        // Assumes the custom field names start at firstCfPasteAttrIdx in the same order as
        // getCustomFields, as insertCFPasteableAttributes lays them out. binarySearch needs
        // pasteAttributes sorted in natural String order; otherwise matches are undefined.
        for (int i=0; i <cfPasteAttr.length; i++){
            String attr = pasteableAttributes[firstCfPasteAttrIdx + i];
            if (Arrays.binarySearch(pasteAttributes, attr) >=0){
                dest[cfPasteAttr[i].getId() -1] = source[cfPasteAttr[i].getId() -1];
            }
        }
    }
    
    /**
     * Get the CustomField by the objType and name
     * @param objType object type
     * @param aName name of Custom Field
     * @return CustomField or null if the CustomField was not found
     */
    public static CustomField getCustomerFieldByName(short objType, String aName){
        try{
            // Returns the first match, and it is the cached instance. Null entries are skipped.
            List<CustomField> cfs = Arrays.asList(CustomFieldsManager.getCustomFields(objType));
            for (CustomField cf : cfs){
                if (cf == null){
                    continue;
                }
                String cfName = cf.getName();
                if (cfName.equals(aName)){
                    return cf;
                }
            }
        } catch (UserException e){
            log4j.warn("Unable to get CustomerField objects", e);
        }
        return null;
    }
}
